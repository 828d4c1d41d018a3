/*
 * Exercises the watch engine under Robolectric on a round screen through WatchHost, checking
 * pixels of its frames. It covers the interactive face and its one-second timer, the ambient
 * variants, the square layout, settings and data sent from the phone, and taps. The configure
 * helper sends pairs on /config through the phone app and waits until the watch has stored them.
 * The tap helper idles the main looper after each tap, and bg0 gives the background colour to
 * compare against.
 */
package fr.beldelin.wear.watch.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.wearable.watchface.WatchFaceService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "round")
public class WatchFaceServiceTest {
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * The colour of the seconds hand at the centre of the face.
     */
    private static final int SECONDS_HAND = 0xFFFF9090;

    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Test
    public void interactiveFaceShowsBackgroundAndHandsAndRedrawsEachSecond() {
        WatchHost watch = new WatchHost(400);
        assertEquals(bg0(), watch.pixel(20, 200));
        assertEquals(SECONDS_HAND, watch.pixel(200, 200));
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // updateTimer's delay, the rate minus now modulo the rate, always falls between 1 and 1000
        // ms.
        assertTrue(next > 0 && next <= 1000);
    }

    @Test
    public void ambientFollowsAmbientFullAndLowBit() throws Exception {
        WatchHost watch = new WatchHost(400);
        watch.engine.onAmbientModeChanged(true);
        ShadowLooper.idleMainLooper();
        // In ambient mode updateTimer posts nothing, so no redraw is queued.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        Bitmap none = watch.frame();
        assertNotEquals(bg0(), none.getPixel(20, 200));
        // Kept to compare with the low-bit frame at the end.
        int distinctColours = distinctColours(none);

        configure("AMBIENT_FULL=1;");
        // Partial ambient adds the battery tracks.
        assertNotEquals(none.getPixel(110, 270), watch.pixel(110, 270));

        configure("AMBIENT_FULL=2;");
        // Value 2 brings back the full background.
        assertEquals(bg0(), watch.pixel(20, 200));

        configure("AMBIENT_FULL=0;");
        Bundle lowBit = new Bundle();
        lowBit.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        watch.engine.onPropertiesChanged(lowBit);
        // Leaving and re-entering ambient mode draws a fresh ambient frame after the low-bit
        // property has changed.
        watch.engine.onAmbientModeChanged(false);
        watch.engine.onAmbientModeChanged(true);
        assertTrue(distinctColours(watch.frame()) < distinctColours);
    }

    @Test
    public void squareScreenHasItsOwnLayout() {
        int round = new WatchHost(400).pixel(30, 30);
        // Only the roundness changes, so the difference at 30,30 comes from the layout.
        RuntimeEnvironment.setQualifiers("+notround");
        int square = new WatchHost(400).pixel(30, 30);
        assertEquals(bg0(), round);
        assertNotEquals(round, square);
    }

    @Test
    public void settingsFromPhoneApplyAtOnceAndAreStored() throws Exception {
        WatchHost watch = new WatchHost(400);
        configure("BACKGROUND_SW=1;BACKGROUND_COL=-16776961;");
        // -16776961 is the signed form of 0xFF0000FF, so the pixel is that opaque colour.
        assertEquals(0xFF0000FF, watch.pixel(20, 200));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mApplication).getString("CONFIG", "").contains("BACKGROUND_COL=-16776961;"));
    }

    @Test
    public void tapsToggleHandsLockAndStartShortcuts() throws Exception {
        WatchHost watch = new WatchHost(400);
        // A centre tap hits the toggle, which hides the seconds hand; a second tap shows it again.
        tap(watch, 200, 200);
        assertNotEquals(SECONDS_HAND, watch.pixel(200, 200));
        tap(watch, 200, 200);
        assertEquals(SECONDS_HAND, watch.pixel(200, 200));

        // Top-right shortcut of the round face, type 4.
        tap(watch, 327, 73);
        assertEquals("android.intent.action.WEB_SEARCH", shadowOf(mApplication).getNextStartedActivity().getAction());
        // Top-left shortcut, type 0: none.
        tap(watch, 73, 73);
        assertNull(shadowOf(mApplication).getNextStartedActivity());

        configure("LOCKER=1;");
        // 200,67 is the locker. The first tap locks, so the centre and shortcut taps after it do
        // nothing, and a second tap unlocks.
        tap(watch, 200, 67);
        tap(watch, 200, 200);
        tap(watch, 327, 73);
        assertEquals(SECONDS_HAND, watch.pixel(200, 200));
        assertNull(shadowOf(mApplication).getNextStartedActivity());
        tap(watch, 200, 67);
        tap(watch, 200, 200);
        assertNotEquals(SECONDS_HAND, watch.pixel(200, 200));

        // LOCKER=1 stays from the earlier merge, but the locker is open now, so only the hidden
        // shortcuts stop this tap.
        configure("SHORTCUT_HIDE=1;");
        tap(watch, 327, 73);
        assertNull(shadowOf(mApplication).getNextStartedActivity());
    }

    @Test
    public void batteriesAndWeatherShowInTheirWidgets() throws Exception {
        WatchHost watch = new WatchHost(400);
        // Before any battery level arrives, the gauge pixel is not white.
        assertNotEquals(WHITE, watch.pixel(110, 290));
        mApplication.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // One battery broadcast fills both gauges: the watch's gauge from its own receiver, and
        // the phone's gauge from the level the phone app sends.
        WatchHost.deliver(() -> watch.pixel(140, 290) == WHITE);
        // The watch's gauge, then the phone's, filled to 42 %.
        assertEquals(WHITE, watch.pixel(110, 290));
        assertEquals(WHITE, watch.pixel(140, 290));
        assertNotEquals(WHITE, watch.pixel(153, 86));

        ((MobileApplication) mApplication).sendToWatch("/data/0", "12;C");
        WatchHost.deliver(() -> watch.pixel(153, 86) == WHITE);
        // The weather icon of the left widget.
        assertEquals(WHITE, watch.pixel(153, 86));
    }

    /**
     * Settings count as applied once every pair appears in the stored CONFIG, which the watch
     * writes only after updating the painter.
     */
    private void configure(String pairs) throws InterruptedException {
        ((MobileApplication) mApplication).sendToWatch("/config", pairs);
        // The watch stores the settings it applied.
        WatchHost.deliver(() -> Arrays.stream(pairs.split(";")).allMatch(PreferenceManager.getDefaultSharedPreferences(mApplication).getString("CONFIG", "")::contains));
    }

    private static void tap(WatchHost watch, int x, int y) {
        watch.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, x, y, 0);
        // Runs whatever the tap left on the main looper before the next check.
        ShadowLooper.idleMainLooper();
    }

    private int bg0() {
        // The drawable's top-left pixel serves as the plain background colour.
        return BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.bg0).getPixel(0, 0);
    }

    private static int distinctColours(Bitmap frame) {
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                colours.add(frame.getPixel(x, y));
            }
        }
        return colours.size();
    }
}
