/*
 * The Builder offers only build(), with no targeting to add.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service (stubs/): a request carries nothing.
 */
public class AdRequest {

    // The error code that a load reports: the service had no ad to give.
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
