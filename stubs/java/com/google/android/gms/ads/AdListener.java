/*
 * Listeners override only the callbacks they need.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service (stubs/): the callbacks an ad reports; each does nothing.
 */
public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
