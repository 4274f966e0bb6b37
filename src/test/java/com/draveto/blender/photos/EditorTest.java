/*
 * Robolectric tests of the editor screen. Each test opens the editor with openEditor and acts
 * through phone as a user would. Assertions read pixels of the background and the layer to check
 * blending, swapping, flipping, rotating and saving. They also check sizes from fitBitmap,
 * scaleBitmap and getSquareBitmap. The expected colours and the 100x200 size depend on the images
 * the editor opens with.
 */
package com.draveto.blender.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.io.File;

public class EditorTest extends Screens {

    /**
     * Set at the start of each test; layer and background read from it.
     */
    private EditActivity editor;

    /**
     * The view that drags, pinches and the alpha slider act on.
     */
    private View layer() {
        return editor.findViewById(R.id.mCollageView);
    }

    private Bitmap background() {
        return bitmapOf(editor.findViewById(R.id.ivBackgroundBlur));
    }

    /**
     * Taps the item-th view named imgStyle. These tests use 0 for swap, 5 for flip and 6 for
     * rotate.
     */
    private void menu(int item) {
        phone.tap(phone.view("imgStyle#" + item));
    }

    @Test
    public void blendShowsTheLayerHalfTransparentAndTheSliderSetsIt() throws Exception {
        editor = openEditor();
        assertEquals(Color.RED, background().getPixel(150, 80));
        Bitmap layer = bitmapOf(layer());
        assertEquals(Color.BLUE, layer.getPixel(layer.getWidth() - 1, layer.getHeight() - 1));
        // Compared with fitBitmap of a blank 100x200 bitmap, so only that size matters to the
        // expected height.
        assertEquals(editor.fitBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)).getHeight(), layer.getHeight());
        // The layer starts at alpha 0.5, and slider progress 80 gives 0.8, that is, progress /
        // 100.
        assertEquals(0.5f, layer().getAlpha(), 0.001f);
        phone.seek(phone.view("sliderAlphaBlend"), 80);
        assertEquals(0.8f, layer().getAlpha(), 0.001f);
    }

    @Test
    public void oneFingerDragsTheLayerAndTwoScaleAndRotateIt() throws Exception {
        editor = openEditor();
        // The finger ends 30 px right and 20 px down from where it started, so the translation
        // must equal that movement.
        phone.stroke(layer(), new float[][]{{20, 20}, {35, 30}, {50, 40}});
        assertEquals(30, layer().getTranslationX(), 0.5f);
        assertEquals(20, layer().getTranslationY(), 0.5f);
        // Doubles the distance between the fingers while turning them by 30 degrees.
        phone.pinch(layer(), 2, 30);
        assertEquals(2, layer().getScaleX(), 0.05f);
        assertEquals(2, layer().getScaleY(), 0.05f);
        assertEquals(30, layer().getRotation(), 0.5f);
    }

    @Test
    public void swapExchangesBackgroundAndLayerAndSwapsBack() throws Exception {
        editor = openEditor();
        // After a swap the background shows blue and the layer red; a second swap brings the red
        // background back.
        menu(0);
        assertEquals(Color.BLUE, background().getPixel(90, 150));
        Bitmap layer = bitmapOf(layer());
        assertEquals(Color.RED, layer.getPixel(layer.getWidth() - 1, layer.getHeight() - 1));
        assertTrue(layer.getWidth() > layer.getHeight());
        menu(0);
        assertEquals(Color.RED, background().getPixel(150, 80));
    }

    @Test
    public void flipTurnsTheLayerUpsideDownAndRotateTurnsItAQuarter() throws Exception {
        editor = openEditor();
        menu(5);
        Bitmap flipped = bitmapOf(layer());
        // After the flip, white near the bottom-left and blue at the top-left show the layer
        // upside down. Samples sit one or two pixels inside the edges.
        assertEquals(Color.WHITE, flipped.getPixel(1, flipped.getHeight() - 2));
        assertEquals(Color.BLUE, flipped.getPixel(1, 1));
        menu(6);
        Bitmap rotated = bitmapOf(layer());
        Bitmap fitted = editor.fitBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        // A quarter turn swaps the sides, so the rotated width equals the fitted height and the
        // rotated height equals the fitted width.
        assertEquals(fitted.getWidth(), rotated.getHeight());
        assertEquals(fitted.getHeight(), rotated.getWidth());
        // Clockwise: the white corner, bottom-left after the flip, is now top-left.
        assertEquals(Color.WHITE, rotated.getPixel(1, 1));
        assertEquals(Color.BLUE, rotated.getPixel(rotated.getWidth() - 2, 1));
    }

    @Test
    public void saveWritesTheBlendAndTheShareScreenSharesIt() throws Exception {
        editor = openEditor();
        // A one-element array lets the anonymous view set a flag the test can read afterwards.
        final boolean[] drawnOffTheUiThread = {false};
        ((ViewGroup) editor.findViewById(R.id.rlMain)).addView(new View(app) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOffTheUiThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        phone.tap(phone.view("btnSave"));
        // Saving must draw views only on the main thread.
        assertFalse(drawnOffTheUiThread[0]);
        assertTrue(phone.top() instanceof ShareImageActivity);
        String path = phone.top().getIntent().getStringExtra(Config.MAIN_FILE);
        // The file goes into a PhotoBlender folder, named blend_ followed by digits and .png.
        assertTrue(path.matches(".*/PhotoBlender/blend_\\d+\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image is square, with sides equal to the screen width.
        assertEquals(Config.SCREENWIDTH, saved.getWidth());
        assertEquals(Config.SCREENWIDTH, saved.getHeight());
        // A point three quarters of the way down the middle mixes red and blue about evenly; the
        // tolerance of 3 absorbs rounding of the half alpha.
        int blend = saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4);
        assertEquals(128, Color.red(blend), 3);
        assertEquals(127, Color.blue(blend), 3);
        // The bottom-right corner is pure red, so the layer does not reach it.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1));

        phone.tap(phone.view("Share"));
        // The share screen's Share button sends a chooser, and the actual ACTION_SEND intent sits
        // inside it as EXTRA_INTENT.
        Intent chooser = phone.sentIntents.get(0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's content provider authority rather than as a file
        // path.
        assertEquals("com.draveto.blender.photos.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(path).getName()));
    }

    @Test
    public void shareGoesToInstagramWhenInstalledElseToItsStorePage() throws Exception {
        editor = openEditor();
        phone.tap(phone.view("btnShare"));
        // While no app handles a PNG send, the tap opens that package's store page instead.
        assertEquals("market://details?id=com.instagram.android", phone.sentIntents.get(0).getDataString());

        // A ResolveInfo registered for PNG sends makes the package manager report a handler, so
        // the second tap must target that handler directly with a PNG stream.
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.share.ShareHandler";
        instagram.activityInfo.applicationInfo = new ApplicationInfo();
        instagram.activityInfo.applicationInfo.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/png"), instagram);
        phone.tap(phone.view("btnShare"));
        Intent sent = phone.sentIntents.get(1);
        assertEquals("com.instagram.share.ShareHandler", sent.getComponent().getClassName());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getName().endsWith(".png"));
    }

    @Test
    public void backAsksBeforeTheFirstSaveOnly() throws Exception {
        editor = openEditor();
        // The first back shows a confirmation dialog, and Cancel keeps the editor open.
        phone.back();
        phone.tap(phone.view("Cancel"));
        assertFalse(editor.isFinishing());
        phone.back();
        // Yes moves on to the share screen. Two backs then close the share screen and the editor
        // without another question, leaving nothing on screen.
        phone.tap(phone.view("Yes"));
        assertTrue(phone.top() instanceof ShareImageActivity);
        phone.back();
        phone.back();
        assertNull(phone.top());

        editor = openEditor();
        phone.back();
        // In a new editor that has not saved, No closes the editor and with it the app.
        phone.tap(phone.view("No"));
        assertNull(phone.top());
    }

    @Test
    public void fitBitmapFitsEachShapeInsideTheFreeArea() throws Exception {
        editor = openEditor();
        // 100x1000 fills heightmain at width heightmain/10. 990x1000 and 1000x500 fill the screen
        // width, and 990x1000 then needs heightmain of at least width*1000/990. The 70x70 square
        // is scaled up to width by width, so small images grow as well as shrink.
        int width = Config.SCREENWIDTH;
        Bitmap tall = editor.fitBitmap(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888));
        Bitmap nearlySquare = editor.fitBitmap(Bitmap.createBitmap(990, 1000, Bitmap.Config.ARGB_8888));
        Bitmap wide = editor.fitBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        Bitmap square = editor.fitBitmap(Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888));
        assertEquals(editor.heightmain, tall.getHeight());
        assertEquals(editor.heightmain / 10, tall.getWidth());
        assertEquals(width, nearlySquare.getWidth());
        assertEquals(width * 1000 / 990, nearlySquare.getHeight(), 1);
        assertEquals(width, wide.getWidth());
        assertEquals(width / 2, wide.getHeight());
        assertEquals(width, square.getWidth());
        assertEquals(width, square.getHeight());
    }

    @Test
    public void scaleAndSquareHelpersKeepTheExpectedSides() throws Exception {
        editor = openEditor();
        Bitmap landscape = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Bitmap portrait = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        // The longer side becomes the given size: 400x200 at 100 gives 100x50, 200x400 gives
        // 50x100, and 300x300 gives 100x100.
        assertEquals(100, editor.scaleBitmap(landscape, 100).getWidth());
        assertEquals(50, editor.scaleBitmap(landscape, 100).getHeight());
        assertEquals(50, editor.scaleBitmap(portrait, 100).getWidth());
        assertEquals(100, editor.scaleBitmap(portrait, 100).getHeight());
        assertEquals(100, editor.scaleBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), 100).getHeight());
        // Squaring 400x200 gives 200x200 and keeps the green pixel at the top-left, so the
        // source's top-left corner stays at the square's top-left.
        landscape.setPixel(0, 0, Color.GREEN);
        Bitmap square = editor.getSquareBitmap(landscape);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(0, 0));
        assertEquals(200, editor.getSquareBitmap(portrait).getHeight());
    }
}
