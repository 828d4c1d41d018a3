/*
 * Runs the watch face on the watch through one Engine that draws everything with a
 * WatchFacePainter built from the settings stored under BridgeConfig.PREF_KEY. Settings messages
 * are merged into the shared BridgeConfig by the painter, written back to preferences and redrawn.
 * Other messages, and the watch's own battery broadcasts, go through offerData to the five
 * widgets. A main-thread handler redraws on a timer only while the face is visible and not
 * ambient. Taps are tried on the locker, then the toggle, then the four shortcuts.
 */
package fr.beldelin.wear.watch.legend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.SurfaceHolder;

import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.StandardCharsets;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;

/**
 * The watch face on the watch: the Wear host creates this service and its engine.
 */
public class WatchFaceService extends CanvasWatchFaceService {
    private static final long INTERACTIVE_UPDATE_RATE_MS = 1000;
    private static final long SMOOTH_UPDATE_RATE_MS = 50;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends CanvasWatchFaceService.Engine implements IInteractiveAreaUser, PathGiver, MessageClient.OnMessageReceivedListener {
        private final Handler mUpdateHandler = new Handler(Looper.getMainLooper());
        /**
         * Redraws, then reschedules itself through updateTimer, so the loop keeps going until that
         * method finds the face hidden or ambient.
         */
        private final Runnable mUpdate = () -> {
            invalidate();
            updateTimer();
        };
        /**
         * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once. The
         * level goes out as text on getPath(18), the same route as data from the phone.
         */
        private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                offerData(getPath(18), String.valueOf(BridgeBattery.levelOf(intent)));
            }
        };
        private SharedPreferences mPreferences;
        /**
         * Shared with the painter: painter.updateConfig merges into this same object, which is why
         * getPairs returns the merged settings.
         */
        private BridgeConfig mConfig;
        private WatchFacePainter mPainter;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mPreferences = PreferenceManager.getDefaultSharedPreferences(WatchFaceService.this);
            String pairs = mPreferences.getString(BridgeConfig.PREF_KEY, "");
            mConfig = new BridgeConfig(pairs);
            // The last argument is false here and true in the phone preview.
            mPainter = new WatchFacePainter(WatchFaceService.this, this, this, mConfig, false);
            // The stored pairs also go through updateConfig, so the painter applies each key
            // instead of only holding it in the config.
            mPainter.updateConfig(this, pairs);
            computeWatchFaceStyle();
            Wearable.getMessageClient(WatchFaceService.this).addListener(this);
            // Advertises the capability string so the phone side can find this node by it.
            Wearable.getCapabilityClient(WatchFaceService.this).addLocalCapability(getString(R.string.capabilityWear));
            registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public void onDestroy() {
            // The pending redraw is removed first, so no frame runs after teardown.
            mUpdateHandler.removeCallbacks(mUpdate);
            unregisterReceiver(mBatteryReceiver);
            Wearable.getMessageClient(WatchFaceService.this).removeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mPainter.setSurface(width, height, getResources().getConfiguration().isScreenRound());
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mPainter.setLowBitAmbient(properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false));
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // The host calls this about once a minute; in ambient mode it is the only redraw,
            // since updateTimer posts nothing then.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // The painter learns the mode before the redraw, and updateTimer then stops the timed
            // loop in ambient mode or restarts it on leaving.
            mPainter.setAmbientMode(inAmbientMode);
            invalidate();
            updateTimer();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            updateTimer();
        }

        /**
         * With the locker on, the locker takes its own taps and, while locked, no other area does.
         */
        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // Only a completed tap acts; touch and touch-cancel events return here.
            if (tapType != TAP_TYPE_TAP) {
                return;
            }
            if (mConfig.getLockerActivated()) {
                if (mPainter.mLocker.isTouched(x, y)) {
                    mPainter.mLocker.onTap();
                    invalidate();
                    return;
                }
                // While locked, a tap outside the locker goes nowhere, so the toggle and the
                // shortcuts stay dead until the locker is tapped again.
                if (mPainter.mLocker.get()) {
                    return;
                }
            }
            if (mPainter.mToggle.isTouched(x, y)) {
                mPainter.mToggle.onTap();
                invalidate();
                return;
            }
            // Shortcuts are checked in a fixed order and the first hit wins; unlike the toggle, a
            // shortcut tap triggers no redraw here.
            if (!mConfig.getShortcutHide()) {
                for (InteractiveAreaShortcut shortcut : new InteractiveAreaShortcut[]{mPainter.mShortcutTLeft, mPainter.mShortcutTRight, mPainter.mShortcutBLeft, mPainter.mShortcutBRight}) {
                    if (shortcut.isTouched(x, y)) {
                        shortcut.onTap();
                        return;
                    }
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            mPainter.draw(canvas, System.currentTimeMillis());
        }

        /**
         * Settings from the phone are stored and applied at once; data from the phone goes to the
         * widgets of its path.
         */
        @Override
        public void onMessageReceived(MessageEvent event) {
            String text = new String(event.getData(), StandardCharsets.UTF_8);
            if (event.getPath().equals(BridgeConfig.PATH)) {
                mPainter.updateConfig(this, text);
                // What is stored is the merged pairs from mConfig rather than just this message,
                // so a message carrying one key keeps the earlier keys.
                mPreferences.edit().putString(BridgeConfig.PREF_KEY, mConfig.getPairs()).apply();
                invalidate();
                // Settings can change SMOOTH_ANIM, hence the timer restart.
                updateTimer();
            } else {
                // Marks that phone data has arrived; the watch's own battery offers from the
                // receiver don't set it.
                mPainter.mDataReady.set(true);
                offerData(event.getPath(), text);
            }
        }

        private void offerData(String path, String text) {
            // Every widget gets every message and keeps only what matches its own path.
            for (InteractiveAreaWidget widget : new InteractiveAreaWidget[]{mPainter.mWBatteryWatch, mPainter.mWBatteryMobile, mPainter.mWidgetLeft, mPainter.mWidgetCenter, mPainter.mWidgetRight}) {
                widget.offer(path, text);
            }
            invalidate();
        }

        /**
         * While visible and interactive, redraw every second, or more often with SMOOTH_ANIM.
         */
        private void updateTimer() {
            mUpdateHandler.removeCallbacks(mUpdate);
            if (isVisible() && !isInAmbientMode()) {
                long rate = mConfig.getSmoothAnim() != 0 ? SMOOTH_UPDATE_RATE_MS : INTERACTIVE_UPDATE_RATE_MS;
                // The delay reaches the next multiple of the rate in wall time. At 12,345 ms with
                // a 1000 ms rate it is 655, and with 50 ms it is 5.
                mUpdateHandler.postDelayed(mUpdate, rate - System.currentTimeMillis() % rate);
            }
        }

        @Override
        public void computeWatchFaceStyle() {
            setWatchFaceStyle(new WatchFaceStyle.Builder(WatchFaceService.this).setAcceptsTapEvents(true).build());
        }

        @Override
        public String getPath(int type) {
            return BridgeData.PATH_PREFIX + type;
        }
    }
}
