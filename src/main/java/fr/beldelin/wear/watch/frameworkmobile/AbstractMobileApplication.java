/*
 * Keeps the watch fed with phone data: each battery-changed broadcast sends the phone's level on
 * data id 1 and, when weather is due, queues a fetch of the current temperature that is sent on
 * data id 0. Both the weather fetch and every watch message run as tasks on one single-thread
 * executor, in the order they were queued, off the main thread. mLastWeather links the broadcast
 * check to the fetch. Subclasses supply the capability name, the weather key, the ad ids and the
 * classes for the screens.
 */
package fr.beldelin.wear.watch.frameworkmobile;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;
import fr.beldelin.wear.watch.framework.utils.Logger;

/**
 * The phone application: it sends the settings, the phone battery and the weather to the watch.
 * Each watch face app gives its own activities, view, names and ids.
 */
public abstract class AbstractMobileApplication extends Application {
    private static final String TAG = "AbstractMobileApplication";
    /** OpenWeatherMap's current weather; the system property owm.url names another address. */
    private static final String OWM_URL = "https://api.openweathermap.org/data/2.5/weather";

    /**
     * One thread, so sends and fetches run one at a time in submission order; a fetch's own send
     * is queued behind it.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    /**
     * Elapsed-realtime ms of the last weather sent, 0 while none; volatile because the executor
     * writes it and the main thread reads it.
     */
    private volatile long mLastWeather;

    /**
     * Capability the watch side advertises; only nodes with it get messages.
     */
    public abstract String getWearCapability();

    public abstract Class<?> getConfigClass();

    public abstract Class<?> getWatchFaceViewClass();

    public abstract Class<?> getWelcomeClass();

    /**
     * Weather service key, sent URL-encoded as the appid parameter.
     */
    public abstract String getOwmId();

    public abstract String getAdAppId();

    public abstract String getAdUnitId();

    public abstract String getAppName();

    public abstract String getAppNameWF();

    public abstract int getPreviewIcon();

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, getAdAppId());
        // A sticky ACTION_BATTERY_CHANGED broadcast is also delivered once on registration, so the
        // first level and weather go out at start.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Level in percent via levelOf, e.g. EXTRA_LEVEL 45 of EXTRA_SCALE 50 gives "90",
                // sent on "/data/1".
                sendToWatch(BridgeData.PATH_PREFIX + 1, String.valueOf(BridgeBattery.levelOf(intent)));
                // Settings are reread on each broadcast, so a newly chosen refresh or unit applies
                // at once; with nothing stored every getter falls back to its default (refresh 1
                // hour, metric).
                BridgeConfig config = new BridgeConfig(PreferenceManager.getDefaultSharedPreferences(context).getString(BridgeConfig.PREF_KEY, ""));
                // Refresh hours to ms, e.g. 1 gives 3600000; the long literal keeps large hour
                // counts from overflowing int.
                if (mLastWeather == 0 || SystemClock.elapsedRealtime() - mLastWeather > config.getWeatherRefresh() * 3600000L) {
                    mSender.execute(() -> sendWeather(config.getWeatherUnit()));
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Send a message to each reachable watch of this watch face, off the main thread.
     *
     * @param path the bridge path
     * @param text the message
     */
    public void sendToWatch(final String path, final String text) {
        mSender.execute(() -> {
            try {
                // Tasks.await blocks, which is why this runs on the executor; with no reachable
                // node nothing is sent.
                CapabilityInfo info = Tasks.await(Wearable.getCapabilityClient(this).getCapability(getWearCapability(), CapabilityClient.FILTER_REACHABLE));
                for (Node node : info.getNodes()) {
                    // Nodes are sent to in turn; an exception on one skips the rest.
                    Tasks.await(Wearable.getMessageClient(this).sendMessage(node.getId(), path, text.getBytes(StandardCharsets.UTF_8)));
                }
            } catch (ExecutionException | InterruptedException e) {
                // A failed send is only logged and not retried.
                Logger.d(TAG, "sendToWatch: " + e);
            }
        });
    }

    /**
     * Send the current temperature at the last known location, as "temp;C" or "temp;F".
     *
     * @param unit 0 metric, 1 imperial
     */
    private void sendWeather(int unit) {
        // Without the permission nothing is fetched and mLastWeather stays unchanged, so the next
        // battery broadcast tries again.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only a cached network fix is used; null when the phone has none.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return;
        }
        try {
            // Locale.US keeps '.' as the decimal mark in the six-decimal %f coordinates, e.g.
            // lat=48.856600; the system property owm.url can replace the base address.
            URL url = new URL(String.format(Locale.US, "%s?lat=%f&lon=%f&units=%s&appid=%s", System.getProperty("owm.url", OWM_URL),
                    location.getLatitude(), location.getLongitude(), unit == 1 ? "imperial" : "metric", URLEncoder.encode(getOwmId(), "UTF-8")));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The "\A" delimiter makes the whole response body one token.
                JSONObject weather = new JSONObject(scanner.useDelimiter("\\A").next());
                // Rounded to whole degrees, e.g. 21.6 becomes 22 and is sent as "22;C".
                long temp = Math.round(weather.getJSONObject("main").getDouble("temp"));
                sendToWatch(BridgeData.PATH_PREFIX + 0, temp + (unit == 1 ? ";F" : ";C"));
                // Set only after the send is queued, so a failed fetch is retried on the next
                // broadcast.
                mLastWeather = SystemClock.elapsedRealtime();
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // Network errors, including HTTP error replies raised by getInputStream, and malformed
            // JSON are only logged.
            Logger.d(TAG, "sendWeather: " + e);
        }
    }
}
