/*
 * Drives the phone app under Robolectric on a 360 by 800 dp screen: the welcome screen, the
 * settings screen and its presets, a preset reaching both the preview and a WatchHost watch, and
 * battery and weather messages. Weather comes from a local WeatherServer whose address is passed
 * in the owm.url property. A last known network location gives the phone a place to ask about.
 * Messages are caught by a listener on the test's own MessageClient after it advertises the watch
 * capability.
 */
package fr.beldelin.wear.watch.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSystemClock;

import owm.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PhoneAppTest {
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Test
    public void welcomeShowsNameImageAdAndOpensSettings() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("Legend", welcome.getTitle().toString());
        assertNotNull(((ImageView) welcome.findViewById(R.id.preview)).getDrawable());
        assertTrue(((ViewGroup) welcome.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
        // The welcome screen's coarse location request is the last one recorded.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);

        welcome.findViewById(R.id.open_config).performClick();
        assertEquals(WatchFaceCompanionConfigActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowPreviewAndPresetsInOrderAndUpGoesHome() {
        Activity settings = Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class).setup().get();
        assertEquals("Legend Watch Face", settings.getTitle().toString());
        assertTrue(((ViewGroup) settings.findViewById(R.id.preview_container)).getChildAt(0) instanceof WatchFaceView);
        ListView presets = settings.findViewById(R.id.presets);
        String[] expected = {"Default", "DarkBlue", "Cloth", "Bee", "Carbon", "Canvas", "Military"};
        assertEquals(expected.length, presets.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // The presets must be listed in this exact order, because the next test clicks them by
            // position.
            assertEquals(expected[i], presets.getAdapter().getItem(i));
        }

        // Passing the home item id acts as a press on the up arrow in the action bar.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void choosingPresetStoresItRedrawsPreviewAndReachesWatch() throws Exception {
        WatchHost watch = new WatchHost(400);
        // Sampled before any preset is chosen, so a change on the watch can be seen.
        int watchBefore = watch.pixel(20, 200);
        Activity settings = Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class).setup().get();
        View preview = ((ViewGroup) settings.findViewById(R.id.preview_container)).getChildAt(0);
        ListView presets = settings.findViewById(R.id.presets);
        int previewDefault = pixel(preview);

        // Position 3 is Bee in the list checked above.
        presets.performItemClick(null, 3, 3);
        // deliver gets a condition that is met once the watch frame differs from before.
        WatchHost.deliver(() -> watch.pixel(20, 200) != watchBefore);
        String stored = PreferenceManager.getDefaultSharedPreferences(mApplication).getString("CONFIG", "");
        // The preset's pairs are stored under CONFIG.
        assertTrue(stored.contains("BG_BLEND_COLOR=-1754827;"));
        int previewBee = pixel(preview);
        assertNotEquals(previewDefault, previewBee);
        assertNotEquals(watchBefore, watch.pixel(20, 200));

        // Position 4 is Carbon, which changes the preview and the stored pairs again.
        presets.performItemClick(null, 4, 4);
        assertNotEquals(previewBee, pixel(preview));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mApplication).getString("CONFIG", "").contains("ELEMENTS_COLOR=-14776091;"));
    }

    @Test
    public void phoneSendsBatteryAndWeatherInTheChosenUnit() throws Exception {
        WeatherServer server = new WeatherServer();
        System.setProperty("owm.url", server.getUrl());
        // Coarse location is granted first so the phone can read the last known location set
        // below.
        shadowOf(mApplication).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location tokyo = new Location(LocationManager.NETWORK_PROVIDER);
        tokyo.setLatitude(35.6);
        tokyo.setLongitude(139.7);
        shadowOf((LocationManager) mApplication.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, tokyo);
        Map<String, String> received = new HashMap<>();
        Wearable.getCapabilityClient(mApplication).addLocalCapability(mApplication.getString(R.string.capabilityWear));
        Wearable.getMessageClient(mApplication).addListener(event -> received.put(event.getPath(), new String(event.getData())));
        try {
            // Battery 42 goes out on /data/1, and the weather goes out on /data/0 as 16;C.
            battery(42, () -> received.containsKey("/data/0"));
            assertEquals("42", received.get("/data/1"));
            assertEquals("16;C", received.get("/data/0"));

            // Within WEATHER_REFRESH hours the weather is not asked again.
            PreferenceManager.getDefaultSharedPreferences(mApplication).edit().putString("CONFIG", "WEATHER_UNIT=1;WEATHER_REFRESH=1;").commit();
            // Nothing new is expected on the weather path, so there is no condition to meet.
            battery(41, () -> false);
            assertEquals("41", received.get("/data/1"));
            assertEquals("16;C", received.get("/data/0"));

            // Advancing 61 minutes passes the one-hour refresh, and WEATHER_UNIT=1 asks for
            // Fahrenheit: 61;F matches 16 °C converted and rounded, since 16 × 9/5 + 32 = 60.8.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
            battery(40, () -> received.get("/data/0").endsWith("F"));
            assertEquals("61;F", received.get("/data/0"));
        } finally {
            server.stop();
        }
    }

    private void battery(int level, BooleanSupplier arrived) throws InterruptedException {
        // A sticky broadcast with a scale of 100, so the level is a percentage.
        mApplication.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        WatchHost.deliver(arrived);
    }

    private static int pixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples one twentieth in from the left at mid-height, the same spot as 20,200 on a
        // 400-pixel watch.
        return bitmap.getPixel(view.getWidth() / 20, view.getHeight() / 2);
    }
}
