package fr.beldelin.wear.watch.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.utils.WatchTime;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the watch face painters: the surface, the mode, the settings and the time, as the hosts
 * give them.
 */
public abstract class AbstractWatchFacePainter {
    protected final Context mContext;
    protected final BridgeConfig mConfig;
    protected final boolean mIsWidget;
    protected final WidgetFormatter mWidgetFormatter = new WidgetFormatter();
    protected final WatchTime mTime = new WatchTime();
    /** True once data from the phone has arrived. */
    public final AtomicBoolean mDataReady = new AtomicBoolean(false);
    protected int mAmbientColor = Color.WHITE;
    protected int mWidth;
    protected int mHeight;
    protected float mScale = 1f;
    protected boolean mIsRound = true;
    protected boolean mLowBitAmbient;
    private boolean mAmbient;

    /**
     * @param context the context
     * @param config the settings
     * @param isWidget true for a preview outside the watch
     */
    public AbstractWatchFacePainter(Context context, BridgeConfig config, boolean isWidget) {
        mContext = context;
        mConfig = config;
        mIsWidget = isWidget;
    }

    protected abstract float getScale();

    public abstract void changeSurface();

    public abstract void updateForAmbientMode(boolean inAmbientMode);

    public abstract void needGenerateBackgroundAmbient();

    public abstract void needGenerateBackgroundInteractive();

    protected abstract void drawNow(Canvas canvas);

    /**
     * A new surface: size, scale, then shape.
     */
    public void setSurface(int width, int height, boolean isRound) {
        mWidth = width;
        mHeight = height;
        mScale = getScale();
        changeSurface();
        setRound(isRound);
        needGenerateBackgroundAmbient();
        needGenerateBackgroundInteractive();
    }

    public void setRound(boolean isRound) {
        mIsRound = isRound;
    }

    /**
     * Switch the mode, then update the colours for it.
     */
    public void setAmbientMode(boolean inAmbientMode) {
        mAmbient = inAmbientMode;
        updateForAmbientMode(inAmbientMode);
    }

    public boolean isInAmbientMode() {
        return mAmbient;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        mLowBitAmbient = lowBitAmbient;
    }

    /**
     * Merge KEY=VALUE; pairs into the settings and apply each number at once.
     *
     * @param site the interactive area user
     * @param pairs KEY=VALUE; pairs
     */
    public void updateConfig(IInteractiveAreaUser site, String pairs) {
        for (Map.Entry<String, String> pair : mConfig.merge(pairs).entrySet()) {
            int value;
            try {
                value = Integer.parseInt(pair.getValue());
            } catch (NumberFormatException e) {
                continue;
            }
            updateUiForKey(site, pair.getKey(), value);
        }
        needGenerateBackgroundAmbient();
        needGenerateBackgroundInteractive();
    }

    /**
     * Update custom property.
     *
     * @return true if key exists and supported
     */
    public boolean updateUiForKey(IInteractiveAreaUser site, String key, int value) {
        if (key.equals("AMBIENT_LUMINOSITY")) {
            mAmbientColor = value;
            updateForAmbientMode(mAmbient);
            return true;
        }
        return false;
    }

    /**
     * Draw the face at a time.
     */
    public void draw(Canvas canvas, long timeMillis) {
        mTime.set(timeMillis);
        drawNow(canvas);
    }
}
