package com.draveto.mylibs;

/**
 * The maker's accounts, named by the links that BaseAppCompat opens.
 */
public class ConfigLibs {
    // Instagram profile opened by followInstagram.
    public static final String DEV_INSTA = "draveto";
    // Store developer page opened by openStore.
    public static final String DEV_STORE = "Draveto";
}
