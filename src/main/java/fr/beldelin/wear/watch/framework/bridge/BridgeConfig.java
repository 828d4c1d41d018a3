package fr.beldelin.wear.watch.framework.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The watch face settings, as KEY=VALUE; pairs. A key that was never set gives the Default
 * preset's value.
 */
public class BridgeConfig {
    /** Key of the stored settings in the default SharedPreferences. */
    public static final String PREF_KEY = "CONFIG";
    /** Bridge path on which the settings travel. */
    public static final String PATH = "/config";

    private final Map<String, String> mValues = new LinkedHashMap<>();

    /**
     * @param pairs the starting KEY=VALUE; pairs
     */
    public BridgeConfig(String pairs) {
        merge(pairs);
    }

    /**
     * Merge pairs into the settings. A key that the pairs lack keeps its value.
     *
     * @param pairs KEY=VALUE; pairs
     * @return the pairs merged, in their order
     */
    public Map<String, String> merge(String pairs) {
        Map<String, String> merged = new LinkedHashMap<>();
        for (String pair : pairs.split(";")) {
            int equal = pair.indexOf('=');
            if (equal > 0) {
                merged.put(pair.substring(0, equal), pair.substring(equal + 1));
            }
        }
        mValues.putAll(merged);
        return merged;
    }

    /**
     * @return all the settings as KEY=VALUE; pairs
     */
    public String getPairs() {
        StringBuilder pairs = new StringBuilder();
        for (Map.Entry<String, String> entry : mValues.entrySet()) {
            pairs.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
        }
        return pairs.toString();
    }

    private int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(mValues.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return getInt(key, defaultValue ? 1 : 0) == 1;
    }

    public int getAmbientFull() {
        return getInt("AMBIENT_FULL", 0);
    }

    public boolean getNeedlesAmb() {
        return getBoolean("NEEDLESAMB", true);
    }

    public boolean getNeedles() {
        return getBoolean("NEEDLES", true);
    }

    public int getSmoothAnim() {
        return getInt("SMOOTH_ANIM", 0);
    }

    public boolean getHideBattM() {
        return getBoolean("WIDGET_HIDE_BATTERY_M", false);
    }

    public boolean getHideBattW() {
        return getBoolean("WIDGET_HIDE_BATTERY_W", false);
    }

    /**
     * @return the name written on the dial, "" for none
     */
    public String getWfName() {
        String name = mValues.get("DRIVER_NAME");
        return name == null ? "" : name;
    }

    public boolean getBrandName() {
        return getBoolean("BRAND_NAME", true);
    }

    public boolean getDisplaySecondDots() {
        return getBoolean("SECOND_DOTS", true);
    }

    public boolean getTwelveMode() {
        return getBoolean("TWELVE_MODE", true);
    }

    public boolean getAmbientDeco() {
        return getBoolean("AMBIENT_DECO", true);
    }

    public boolean getBatteryAmb() {
        return getBoolean("BATTERYAMB", true);
    }

    public boolean getLockerActivated() {
        return getBoolean("LOCKER", false);
    }

    public boolean getShortcutHide() {
        return getBoolean("SHORTCUT_HIDE", false);
    }

    public boolean getLeadingZero() {
        return getBoolean("LEADING_ZERO", false);
    }

    public boolean getDigitalAmb() {
        return getBoolean("DIGITALAMB", true);
    }

    /**
     * @return 0 for none, else the 1-based index in the timezones array
     */
    public int getSecondTimezone() {
        return getInt("TIMEZONE", 0);
    }

    public boolean getDateAmb() {
        return getBoolean("DATEAMB", true);
    }

    public boolean getSmallDate() {
        return getBoolean("SMALL_DATE", false);
    }

    public boolean getForcedUsDate() {
        return getBoolean("FORCED_US_DATE", false);
    }

    /**
     * @return 0 for metric (°C), 1 for imperial (°F)
     */
    public int getWeatherUnit() {
        return getInt("WEATHER_UNIT", 0);
    }

    /**
     * @return hours between two weather updates
     */
    public int getWeatherRefresh() {
        return getInt("WEATHER_REFRESH", 1);
    }
}
