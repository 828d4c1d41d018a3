/*
 * Draws the phone's preview of the watch face with the same WatchFacePainter the watch uses, fed
 * from the settings stored under BridgeConfig.PREF_KEY. While attached, it listens for changes to
 * that key and redraws. It measures as a square, always draws as a round face and redraws at each
 * minute.
 */
package fr.beldelin.wear.watch.legend;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

/**
 * The watch face preview on the phone: a square that draws the stored settings.
 */
public class WatchFaceView extends View implements IInteractiveAreaUser, PathGiver, SharedPreferences.OnSharedPreferenceChangeListener {
    private final SharedPreferences mPreferences;
    private final WatchFacePainter mPainter;

    public WatchFaceView(Context context) {
        super(context);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String pairs = mPreferences.getString(BridgeConfig.PREF_KEY, "");
        // The last argument is true here and false on the watch.
        mPainter = new WatchFacePainter(context, this, this, new BridgeConfig(pairs), true);
        mPainter.updateConfig(this, pairs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is active only while the view is attached; onDetachedFromWindow removes it.
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Other keys in the shared preferences are ignored.
        if (BridgeConfig.PREF_KEY.equals(key)) {
            mPainter.updateConfig(this, preferences.getString(key, ""));
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller offered size wins, so 360 by 500 gives a 360 by 360 view.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The preview is always drawn as a round face, whatever the phone's screen.
        mPainter.setSurface(width, height, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // At 15,000 ms past a minute, the next frame is asked for 45,000 ms later.
        mPainter.draw(canvas, now);
        // Next frame at the next minute.
        postInvalidateDelayed(60000 - now % 60000);
    }

    @Override
    public void computeWatchFaceStyle() {
        // A view has no face style, so the painter's style request just becomes a redraw.
        invalidate();
    }

    @Override
    public String getPath(int type) {
        return BridgeData.PATH_PREFIX + type;
    }
}
