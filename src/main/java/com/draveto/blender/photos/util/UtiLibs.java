/*
 * Two small platform lookups: the status bar height, read from the framework's dimension resource,
 * and a file-scheme Uri for a File.
 */
package com.draveto.blender.photos.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UtiLibs {

    /**
     * The system's status bar height in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource does not exist.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }
}
