package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.R;
import fr.beldelin.wear.watch.framework.WidgetFormatter;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;

/**
 * A widget: the values of one data id, shown with the id's icon, their text and, for a level, a
 * gauge.
 */
public class InteractiveAreaWidget extends InteractiveArea {
    private final PathGiver mPathGiver;
    private int mType;
    private BridgeData mData;
    private Bitmap mIcon;
    private float mRangeSize;
    private float mIconX, mIconY, mTextX, mTextY;

    /**
     * @param context the context
     * @param site the interactive area user
     * @param name unique name
     * @param type the data id
     * @param pathGiver gives the path of the data id's values
     */
    public InteractiveAreaWidget(Context context, IInteractiveAreaUser site, String name, int type, PathGiver pathGiver) {
        super(context);
        mPathGiver = pathGiver;
        mType = -1;
        setType(type);
    }

    /**
     * A new type empties the data.
     *
     * @param type the data id
     */
    public void setType(int type) {
        if (type == mType) {
            return;
        }
        mType = type;
        mData = (type == 1 || type == 18) ? new BridgeBattery() : new BridgeData();
        int icon = type == 0 ? R.drawable.ic_weather : type == 1 ? R.drawable.smallphone : type == 18 ? R.drawable.smallwatch : 0;
        mIcon = icon == 0 ? null : BitmapFactory.decodeResource(mContext.getResources(), icon);
    }

    public BridgeData getBridgeData() {
        return mData;
    }

    @Override
    public void setAreaParameters(float x, float y, float scale, float touchSize, float factor) {
        super.setAreaParameters(x, y, scale, touchSize, factor);
        if (mData instanceof BridgeBattery) {
            ((BridgeBattery) mData).setScale(scale);
        }
    }

    /**
     * @param fullPictureSize size of a full picture, in design units
     * @param rangeSize radius of the level gauge, in design units
     */
    public void setAreaParameters(float x, float y, float scale, float touchSize, float factor, float fullPictureSize, float rangeSize) {
        setAreaParameters(x, y, scale, touchSize, factor);
        mRangeSize = rangeSize;
    }

    /**
     * Offsets from the centre, in design units, of the icon and of the text.
     */
    public void setIconDisplayOffset(float iconX, float iconY, float textX, float textY) {
        mIconX = iconX;
        mIconY = iconY;
        mTextX = textX;
        mTextY = textY;
    }

    /**
     * Take values offered on a path when the path is this widget's.
     *
     * @param path the bridge path
     * @param text the values joined by ';'
     * @return true when taken
     */
    public boolean offer(String path, String text) {
        if (!path.equals(mPathGiver.getPath(mType))) {
            return false;
        }
        mData.setValues(text);
        return true;
    }

    /**
     * @return true when there is nothing to show
     */
    public boolean isNone() {
        return mData.isEmpty();
    }

    /**
     * @return the values formatted, "" when none
     */
    public String getAsText(WidgetFormatter formatter) {
        return isNone() ? "" : formatter.format(mType, mData.getValues());
    }

    /**
     * Draw the icon, the text and, for a level in full mode, the gauge.
     */
    public void display(Canvas canvas, WidgetFormatter formatter, boolean full, Paint textPaint, Paint picPaint, Paint trackPaint, Paint levelPaint) {
        if (isNone()) {
            return;
        }
        if (mIcon != null) {
            drawImage(canvas, mIcon, mX + mIconX * mScale, mY + mIconY * mScale, picPaint);
        }
        canvas.drawText(getAsText(formatter), mX + mTextX * mScale, mY + mTextY * mScale, textPaint);
        if (full && mData instanceof BridgeBattery) {
            float radius = mRangeSize * mScale;
            RectF oval = new RectF(mX - radius, mY - radius, mX + radius, mY + radius);
            canvas.drawArc(oval, 0f, 360f, false, trackPaint);
            canvas.drawArc(oval, -90f, 360f * ((BridgeBattery) mData).getLevel() / 100f, false, levelPaint);
        }
    }
}
