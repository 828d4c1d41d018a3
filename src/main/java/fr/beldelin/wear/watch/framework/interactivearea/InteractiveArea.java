package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An area of the face at a place, that a tap can hit.
 */
public class InteractiveArea {
    protected final Context mContext;
    protected float mX;
    protected float mY;
    protected float mScale = 1f;
    protected float mTouchSize;
    protected float mFactor = 1f;

    public InteractiveArea(Context context) {
        mContext = context;
    }

    /**
     * @param x centre in pixels
     * @param y centre in pixels
     * @param scale pixels per design unit
     * @param touchSize half-size of the touch area, in design units
     * @param factor size factor of the area's images
     */
    public void setAreaParameters(float x, float y, float scale, float touchSize, float factor) {
        mX = x;
        mY = y;
        mScale = scale;
        mTouchSize = touchSize;
        mFactor = factor;
    }

    /**
     * @param x tap in pixels
     * @param y tap in pixels
     * @return true when the tap is in the area
     */
    public boolean isTouched(int x, int y) {
        float half = mTouchSize * mScale;
        return Math.abs(x - mX) <= half && Math.abs(y - mY) <= half;
    }

    /**
     * Draw an image centred on a point, sized by scale and factor.
     */
    protected void drawImage(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        float halfWidth = bitmap.getWidth() * mScale * mFactor / 2f;
        float halfHeight = bitmap.getHeight() * mScale * mFactor / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight), paint);
    }
}
