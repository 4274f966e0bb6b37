/*
 * Carries no width or height.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service (stubs/): the banner size, which the empty AdView ignores.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
