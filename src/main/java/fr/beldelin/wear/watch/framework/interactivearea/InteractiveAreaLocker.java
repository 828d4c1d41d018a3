package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import fr.beldelin.wear.watch.framework.R;

/**
 * The locker: while locked, the other areas take no taps.
 */
public class InteractiveAreaLocker extends InteractiveAreaToggle {
    private final Bitmap mLockedBitmap;
    private final Bitmap mUnlockedBitmap;

    /**
     * @param context the context
     * @param key preferences key of the locked state
     */
    public InteractiveAreaLocker(Context context, String key) {
        super(context, key);
        mLockedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_on);
        mUnlockedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_off);
    }

    /**
     * Draw the locked or unlocked image at the locker's place.
     */
    public void display(Canvas canvas, Paint paint) {
        drawImage(canvas, get() ? mLockedBitmap : mUnlockedBitmap, mX, mY, paint);
    }
}
