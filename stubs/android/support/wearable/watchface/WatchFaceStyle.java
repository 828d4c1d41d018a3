/*
 * Keeps only the tap flag; the builder ignores its service.
 */
package android.support.wearable.watchface;

import android.app.Service;

/**
 * Stand-in for the Wear watch face library's WatchFaceStyle (stubs/).
 */
public class WatchFaceStyle {
    private final boolean mAcceptsTapEvents;

    private WatchFaceStyle(boolean acceptsTapEvents) {
        mAcceptsTapEvents = acceptsTapEvents;
    }

    public static class Builder {
        private boolean mAcceptsTapEvents;

        public Builder(Service service) {
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            mAcceptsTapEvents = acceptsTapEvents;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(mAcceptsTapEvents);
        }
    }
}
