/*
 * Walks the app's screens in the order a user reaches them and saves each drawing through two save
 * helpers. One helper paints a view into a bitmap of the view's size. The other writes any bitmap
 * as a PNG file and prints where it went.
 */
package fr.beldelin.wear.watch.legend;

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
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import owm.WeatherServer;

/**
 * Starts the app as its hosts do and saves each screen as a PNG under target/screens: the launcher
 * screen, the settings screen, and the watch face on a 400×400 round surface. The replacement
 * weather server, a last known location and a battery level play the device's part.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        WeatherServer weather = new WeatherServer();
        // Set before any screen starts, so the app talks to the local server.
        System.setProperty("owm.url", weather.getUrl());
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location paris = new Location(LocationManager.NETWORK_PROVIDER);
        paris.setLatitude(48.86);
        paris.setLongitude(2.35);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, paris);

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        save(welcome.getWindow().getDecorView(), "welcome");
        welcome.findViewById(R.id.open_config).performClick();
        Intent config = shadowOf(welcome).getNextStartedActivity();
        // Building the settings screen from the recorded intent gives it the same extras that the
        // welcome button's launch carried.
        save(Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class, config).setup().get().getWindow().getDecorView(), "settings");

        // Round must be set before WatchHost is built, since the engine reads roundness when its
        // surface is set.
        RuntimeEnvironment.setQualifiers("+round");
        WatchHost watch = new WatchHost(400);
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // No condition is awaited here; the call lets the broadcast's effects be delivered before
        // the frame is saved.
        WatchHost.deliver(() -> false);
        save(watch.frame(), "watchface");
        weather.stop();
    }

    private static void save(View view, String name) throws IOException {
        // The view must already be laid out, since the bitmap takes its current width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if needed; FileOutputStream overwrites the file on each run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
