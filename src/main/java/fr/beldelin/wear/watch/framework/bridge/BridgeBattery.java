package fr.beldelin.wear.watch.framework.bridge;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;

/**
 * A battery level in percent, and the gauge image for it.
 */
public class BridgeBattery extends BridgeData {
    private TypedArray mBitmaps;
    private float mScale = 1f;
    private Bitmap mScaledBitmap;
    private int mScaledIndex = -1;

    /**
     * @param battery an ACTION_BATTERY_CHANGED intent
     * @return its level in percent
     */
    public static int levelOf(Intent battery) {
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * @param bitmaps the gauge images, lowest level first
     */
    public void setBitmapArray(TypedArray bitmaps) {
        mBitmaps = bitmaps;
    }

    /**
     * @param scale the scale of the gauge images
     */
    public void setScale(float scale) {
        mScale = scale;
        mScaledBitmap = null;
    }

    /**
     * @return the level in percent
     */
    public int getLevel() {
        return Integer.parseInt(getValues()[0]);
    }

    /**
     * @return the gauge image for the level, scaled, or null while there is no level
     */
    public Bitmap getBitmapBattery() {
        if (isEmpty()) {
            return null;
        }
        int count = mBitmaps.length();
        int index = Math.min(count - 1, getLevel() * count / 100);
        if (mScaledBitmap == null || index != mScaledIndex) {
            Bitmap bitmap = ((BitmapDrawable) mBitmaps.getDrawable(index)).getBitmap();
            mScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * mScale), (int) (bitmap.getHeight() * mScale), true);
            mScaledIndex = index;
        }
        return mScaledBitmap;
    }
}
