package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.beldelin.wear.watch.framework.R;
import fr.beldelin.wear.watch.framework.utils.Logger;

/**
 * A shortcut: its type's label on the dial, and a tap that starts its type's action. Type 0 is none.
 */
public class InteractiveAreaShortcut extends InteractiveArea {
    private static final String TAG = "InteractiveAreaShortcut";

    private final String mName;
    private final String[] mLabels;
    private final String[] mActions;
    private int mType;

    /**
     * @param context the context
     * @param name unique name
     * @param key preferences key of a custom shortcut value
     * @param index the starting shortcut type
     */
    public InteractiveAreaShortcut(Context context, String name, String key, int index) {
        super(context);
        mName = name;
        mLabels = context.getResources().getStringArray(R.array.shortcut_labels);
        mActions = context.getResources().getStringArray(R.array.shortcut_actions);
        mType = index;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Draw the type's label along a path.
     */
    public void displayAsTextOnPath(Canvas canvas, Path path, float hOffset, float vOffset, Paint paint) {
        canvas.drawTextOnPath(mLabels[mType], path, hOffset, vOffset, paint);
    }

    /**
     * A tap starts the type's action.
     */
    public void onTap() {
        String action = mActions[mType];
        if (action.isEmpty()) {
            return;
        }
        Logger.d(TAG, "onTap: " + mName + " starts " + action);
        mContext.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
