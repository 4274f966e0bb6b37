/*
 * Image helpers that work on whole bitmaps. One shrinks an image so that it fits a size limit. The
 * other fades an image by drawing it through a translucent paint onto a new ARGB_8888 bitmap.
 */
package com.draveto.blender.photos.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtil {

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that its longer side is at most
     * maxSize; a bitmap that already fits is returned as it is.
     */
    public static Bitmap resampleImage(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        // Integer division floors each side, so 3000x2000 at maxSize 1000 becomes 1000x666.
        // Math.max keeps a very thin side at one pixel or more: 5000x2 at 1000 would otherwise
        // give a height of 2*1000/5000 = 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * maxSize / longer),
                Math.max(1, bitmap.getHeight() * maxSize / longer), true);
    }

    /**
     * A copy of the bitmap with each pixel's alpha multiplied by percent / 100.
     */
    public static Bitmap alPhaBitmap(Bitmap bitmap, int percent) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The percentage maps onto the paint's 0..255 alpha, rounded down, so 50 gives 127 and 100
        // gives 255.
        paint.setAlpha(percent * 255 / 100);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
