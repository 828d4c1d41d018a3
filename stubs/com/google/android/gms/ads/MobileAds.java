package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (stubs/): initialises nothing, shows and loads no ad.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
