package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * An on/off area that a tap flips, kept in the default SharedPreferences.
 */
public class InteractiveAreaToggle extends InteractiveArea {
    private final SharedPreferences mPreferences;
    private final String mKey;

    /**
     * @param context the context
     * @param key preferences key of the state
     */
    public InteractiveAreaToggle(Context context, String key) {
        super(context);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mKey = key;
    }

    /**
     * @return the state
     */
    public boolean get() {
        return mPreferences.getBoolean(mKey, false);
    }

    /**
     * A tap flips the state.
     */
    public void onTap() {
        mPreferences.edit().putBoolean(mKey, !get()).apply();
    }
}
