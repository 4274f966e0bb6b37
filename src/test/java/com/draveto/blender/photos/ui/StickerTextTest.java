/*
 * Covers the sticker and text tools of the editor. Stickers are child views of rlMain, and the
 * topmost is the last child. The sticker panel is a fragment tagged "Emoji" that a second tap on
 * its tool hides. Drags, corner scaling, tap-to-front, deletion, and touches passing to the layer
 * are driven through Phone strokes. The text panel's font, colour and alpha carry over into the
 * text sticker it makes. The last tests check the outlined title and BitmapUtil's alpha and
 * resampling helpers.
 */
package com.draveto.blender.photos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draveto.blender.photos.Config;
import com.draveto.blender.photos.EditActivity;
import com.draveto.blender.photos.R;
import com.draveto.blender.photos.Screens;
import com.draveto.blender.photos.ui.widget.EFStrokeTextView;
import com.draveto.blender.photos.ui.widget.StickerViewEdit;
import com.draveto.blender.photos.util.BitmapUtil;

import org.junit.Test;

public class StickerTextTest extends Screens {

    private EditActivity editor;

    /**
     * The container of sticker views, in drawing order.
     */
    private ViewGroup stickers() {
        return (ViewGroup) editor.findViewById(R.id.rlMain);
    }

    private StickerViewEdit sticker(int i) {
        return (StickerViewEdit) stickers().getChildAt(i);
    }

    @Test
    public void stickerPanelAddsTheTappedStickerAndClosesOnASecondTap() throws Exception {
        editor = openEditor();
        // imgStyle#2 toggles the sticker panel.
        phone.tap(phone.view("imgStyle#2"));
        assertFalse(editor.getSupportFragmentManager().findFragmentByTag("Emoji").isHidden());
        assertEquals(6, phone.find("imgSticker").size());
        phone.tap(phone.view("imgSticker#2"));
        assertEquals(1, stickers().getChildCount());
        Bitmap drawn = Config.loadBitmapFromView(sticker(0));
        // Sticker #2 draws 0xFF4CAF50 at its centre.
        assertEquals(0xFF4CAF50, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        phone.tap(phone.view("imgStyle#2"));
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("Emoji").isHidden());

        // Saved, the sticker shows without its edit frame and handles.
        phone.tap(phone.view("btnSave"));
        // After saving, the next screen receives the saved file's path in the MAIN_FILE extra.
        Bitmap saved = BitmapFactory.decodeFile(phone.top().getIntent().getStringExtra(Config.MAIN_FILE));
        // The width serves for both coordinates, so this assumes a square save.
        int side = saved.getWidth();
        assertEquals(0xFF4CAF50, saved.getPixel(side / 2, side / 2));
        assertNotEquals(Color.RED, saved.getPixel(side / 3, side / 3));
        assertNotEquals(Color.BLUE, saved.getPixel(side * 2 / 3, side * 2 / 3));
    }

    @Test
    public void stickerIsDraggedScaledTakenToTopDeletedAndLetsMissesThrough() throws Exception {
        editor = openEditor();
        phone.tap(phone.view("imgStyle#2"));
        phone.tap(phone.view("imgSticker#0"));
        phone.tap(phone.view("imgSticker#1"));
        StickerViewEdit first = sticker(0);
        StickerViewEdit second = sticker(1);
        // c is the container's centre. A new sticker spans a third of the width, so half is its
        // half-side.
        float c = stickers().getWidth() / 2f;
        float half = stickers().getWidth() / 6f;

        // Drags the top sticker 80 pixels right. The edge checks stay 2 pixels inside the moved
        // square.
        phone.stroke(second, new float[][]{{c, c}, {c + 40, c}, {c + 80, c}});
        assertTrue(second.isOnBitmap(c + 80 + half - 2, c));
        assertFalse(second.isOnBitmap(c - half + 2, c));

        // The bottom-right handle, dragged out to twice the distance from the centre.
        float x = c + 80 + half;
        phone.stroke(second, new float[][]{{x, c + half}, {x + half / 2, c + half * 1.5f}, {x + half, c + half * 2}});
        assertTrue(second.isOnBitmap(c + 80 + half * 2 - 2, c + half * 2 - 2));

        // The first sticker, tapped where only it lies, takes edit mode and comes to the top.
        phone.stroke(stickers(), new float[][]{{c - half + 5, c}});
        // Coming to the top means becoming the last child.
        assertSame(first, sticker(1));
        Bitmap framed = Config.loadBitmapFromView(first);
        // The edit frame is drawn in red at the sticker's top-left corner.
        assertEquals(Color.RED, framed.getPixel((int) (c - half), (int) (c - half)));

        // A touch that misses every sticker moves the layer below.
        View layer = editor.findViewById(R.id.mCollageView);
        // A vertical move of 30 at x = 80 passes through to the layer, which translates by 30.
        phone.stroke(stickers(), new float[][]{{80, c}, {80, c + 20}, {80, c + 30}});
        assertEquals(30, layer.getTranslationY(), 0.5f);

        // A tap on the top-left corner of the sticker in edit mode deletes that sticker, leaving
        // only the other one.
        phone.stroke(stickers(), new float[][]{{c - half, c - half}});
        assertEquals(1, stickers().getChildCount());
        assertSame(second, sticker(0));
    }

    @Test
    public void textPanelMakesATextStickerWithItsFontColourAndAlpha() throws Exception {
        editor = openEditor();
        EditText field = (EditText) editor.findViewById(R.id.edtMain);
        phone.tap(phone.view("imgStyle#4"));
        assertTrue(phone.view("layoutComments").isShown());
        // A suggestion chip fills the field with its own text.
        phone.tap(phone.view("Happy"));
        assertEquals("Happy", field.getText().toString());

        phone.tap(phone.view("imgSetFont"));
        assertTrue(phone.view("llListFont").isShown());
        // Clears the typeface so the next assertion shows that the font tap set it.
        field.setTypeface(null);
        phone.tap(phone.view("txt_name#0"));
        assertFalse(editor.findViewById(R.id.llListFont).isShown());
        assertEquals(((android.widget.TextView) editor.findViewById(R.id.txt_name)).getTypeface(), field.getTypeface());

        phone.tap(phone.view("imgSetColor"));
        // The first swatch is 0xFFF44336.
        phone.tap(phone.view("md_grid/0"));
        phone.tap(phone.view("Done"));
        assertEquals(0xFFF44336, field.getCurrentTextColor());

        phone.seek(phone.view("sliderAlphaText"), 50);
        // A slider value of 50 maps to an alpha of 0.5 on the field.
        assertEquals(0.5f, field.getAlpha(), 0.01f);
        phone.tap(phone.view("imgSetFinish"));
        assertFalse(editor.findViewById(R.id.layoutComments).isShown());
        assertEquals(1, stickers().getChildCount());
        // Leaves edit mode so that the frame does not count among the pixels.
        sticker(0).setInEdit(false);
        Bitmap drawn = Config.loadBitmapFromView(sticker(0));
        // Finds the most opaque pixel, which must be text rather than frame. Half alpha gives 127
        // ± 2, and its colour must be reddish.
        int maxAlpha = 0;
        int reddest = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int alpha = Color.alpha(drawn.getPixel(x, y));
                if (alpha > maxAlpha) {
                    maxAlpha = alpha;
                    reddest = drawn.getPixel(x, y);
                }
            }
        }
        assertEquals(127, maxAlpha, 2);
        assertTrue(Color.red(reddest) > 200 && Color.blue(reddest) < 100);
    }

    @Test
    public void emptyTextAddsNothingAndCancelCloses() throws Exception {
        editor = openEditor();
        phone.tap(phone.view("imgStyle#4"));
        // Finishing with an empty field adds no sticker.
        phone.tap(phone.view("imgSetFinish"));
        assertEquals(0, stickers().getChildCount());
        phone.tap(phone.view("imgStyle#4"));
        // Typed text is dropped by Cancel.
        phone.type(phone.view("edtMain"), "kept out");
        phone.tap(phone.view("imgSetCancel"));
        assertFalse(editor.findViewById(R.id.layoutComments).isShown());
        assertEquals(0, stickers().getChildCount());
    }

    @Test
    public void titleIsOutlinedInItsStrokeColour() throws Exception {
        editor = openEditor();
        EFStrokeTextView title = (EFStrokeTextView) editor.findViewById(R.id.tvTitle);
        // The title's outline is drawn in white. With a stroke width of 0, no white pixel remains.
        assertTrue(countPixels(Config.loadBitmapFromView(title), Color.WHITE) > 20);
        title.setStrokeWidth(0);
        assertEquals(0, countPixels(Config.loadBitmapFromView(title), Color.WHITE));
    }

    /**
     * Counts pixels whose full ARGB value equals color exactly.
     */
    private static int countPixels(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void alphaAndResampleKeepTheirBounds() {
        Bitmap source = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        // An alpha level of 50 gives 127 (255 × 50 / 100 truncated), and 0 makes the bitmap fully
        // transparent.
        Bitmap half = BitmapUtil.alPhaBitmap(source, 50);
        assertEquals(127, Color.alpha(half.getPixel(10, 10)));
        assertEquals(0, Color.alpha(BitmapUtil.alPhaBitmap(source, 0).getPixel(10, 10)));
        // 2000x1000 is scaled to a longest side of 500, keeping the aspect ratio: 500x250.
        Bitmap small = BitmapUtil.resampleImage(source, 500);
        assertEquals(500, small.getWidth());
        assertEquals(250, small.getHeight());
        // A bitmap already at the limit comes back as the same object.
        assertSame(small, BitmapUtil.resampleImage(small, 500));
        assertNotEquals(0, Color.blue(small.getPixel(1, 1)));
    }
}
