/*
 * Holds screen size that is set once per run, plus helpers that keep no state. init must run, with
 * an activity whose window is up, before SCREENWIDTH and SCREENHEIGHT are read, because both stay
 * 0 until then. Each bitmap helper returns a new Bitmap and leaves its input untouched. mCutBitmap
 * reads an ObjectToado outline in the source bitmap's own pixel space.
 */
package com.draveto.blender.photos;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.draveto.blender.photos.draw.ulti.ObjectToado;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Screen size, constants and the bitmap helpers that the screens share.
 */
public class Config {

    /**
     * Pixel size of the default display, in the orientation current when init ran; only init sets
     * it, so it does not follow a later rotation.
     */
    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;

    // Ad ids: placeholders, the ad service is a stand-in.
    public static final String APP_ID = "app-id-placeholder";
    public static final String ADMOB_ID = "banner-id-placeholder";
    public static final String ADMOB_FULL = "interstitial-id-placeholder";

    // Saved pictures go to external storage + QUICKSQUARE + "/" + QUICKSQUARE_NAME + time + ".png".
    public static final String QUICKSQUARE = "/PhotoBlender";
    public static final String QUICKSQUARE_NAME = "blend_";
    // Extra key of the saved path handed to ShareImageActivity.
    public static final String MAIN_FILE = "main_file";
    // Store link, followed by the package name.
    public static final String linkApp = "https://play.google.com/store/apps/details?id=";
    public static final String INSTA = "com.instagram.android";
    // Sticker assets: ECOTICON + group + number + ".png".
    public static final String ECOTICON = "sticker/";

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SCREENWIDTH = metrics.widthPixels;
        SCREENHEIGHT = metrics.heightPixels;
    }

    /**
     * Null when the asset can't be read.
     */
    public static Drawable getDrawableFromAssets(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            // Data that cannot be decoded makes decodeStream return null, which gives a drawable
            // with no bitmap rather than a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        // postRotate turns about the origin, and createBitmap sizes the result to the turned
        // bounds, so a 400x300 bitmap at 90 degrees comes back 300x400; filter true smooths angles
        // that are not right angles.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns the picture upside down.
     */
    public static Bitmap flipVBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        // A y scale of -1 mirrors across the x axis, and createBitmap shifts the result back into
        // its bounds, so row 0 becomes the last row.
        matrix.preScale(1, -1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The file path of a picked picture: a file uri's own path, else the media store's DATA
     * column; null when neither is known.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // A file uri already holds the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested, which is why the value is read at index 0 below.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed whether or not it had a row.
            cursor.close();
        }
        return path;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws the view, as laid out, into a new bitmap of its size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Only what the view itself draws, background included, lands in the bitmap; its
        // translation, scale and rotation in the parent are not applied.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The part of source inside the outline through the points, transparent outside, at the
     * size of source. Null when nothing was drawn: fewer than three points enclose nothing.
     */
    public static Bitmap mCutBitmap(Bitmap source, ArrayList<ObjectToado> points) {
        if (points == null || points.size() < 3) {
            return null;
        }
        // The points are joined by straight lines and closed back to the first; for example (0,0),
        // (100,0), (0,100) make a right triangle in the top-left of the result.
        Path path = new Path();
        path.moveTo(points.get(0).getToadoX(), points.get(0).getToadoY());
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).getToadoX(), points.get(i).getToadoY());
        }
        path.close();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default paint style is fill, so this paints the whole inside opaque; anti-aliasing
        // gives the edge pixels partial alpha.
        canvas.drawPath(path, paint);
        // SRC_IN keeps each source pixel only where the mask already has alpha, scaled by that
        // alpha, so everything outside the outline stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}
