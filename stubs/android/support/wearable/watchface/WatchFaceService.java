/*
 * Engine callbacks only store the ambient and visible flags; the others are empty.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;

/**
 * Stand-in for the Wear watch face library's WatchFaceService (stubs/). No Wear host runs here:
 * the host's part (a run or a test) creates the engine and calls its callbacks.
 */
public abstract class WatchFaceService extends Service {
    public static final int TAP_TYPE_TAP = 2;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, unlike the library's wallpaper-based service, which returns a binder.
        return null;
    }

    public class Engine {
        private boolean mAmbient;
        private boolean mVisible;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onDestroy() {
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        public boolean isInAmbientMode() {
            return mAmbient;
        }

        public boolean isVisible() {
            return mVisible;
        }
    }
}
