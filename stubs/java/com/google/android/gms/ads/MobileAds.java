package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service (stubs/): no ads are served here. Initializing does nothing.
 */
public class MobileAds {

    /**
     * The real SDK starts its setup here; this stub ignores both arguments.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
