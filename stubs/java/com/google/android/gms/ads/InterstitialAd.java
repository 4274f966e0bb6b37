/*
 * A full-screen ad that never becomes ready.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service (stubs/): a full-screen ad that never loads. isLoaded() is always
 * false, a load fails with no fill, and show() has nothing to show.
 */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Failure is reported during loadAd, not afterwards as the library does.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
