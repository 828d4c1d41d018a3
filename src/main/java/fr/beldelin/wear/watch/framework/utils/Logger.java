/*
 * Passes each debug message unchanged to Android's Log.d.
 */
package fr.beldelin.wear.watch.framework.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
