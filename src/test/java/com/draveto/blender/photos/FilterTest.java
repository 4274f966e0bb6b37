/*
 * Checks the filter screen opened from the editor's first tool. Done sends the filtered background
 * back to the same editor instance. Back returns to that editor without replacing the background
 * bitmap object.
 */
package com.draveto.blender.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class FilterTest extends Screens {

    /**
     * Reads the bitmap that the background ImageView currently shows. Comparing these objects
     * tells a replaced bitmap from an untouched one.
     */
    private Bitmap background(EditActivity editor) {
        return bitmapOf(editor.findViewById(R.id.ivBackgroundBlur));
    }

    @Test
    public void doneHandsTheFilteredBackgroundBack() throws Exception {
        EditActivity editor = openEditor();
        phone.tap(phone.view("imgStyle#1"));
        assertTrue(phone.top() instanceof FilterActivity);
        phone.tap(phone.view("Grey"));
        phone.tap(phone.view("Done"));
        assertSame(editor, phone.top());
        // (150, 80) lies outside the white square of the 200x100 red photo, which covers only x <
        // 50 and y < 25, so this pixel samples filtered red.
        int grey = background(editor).getPixel(150, 80);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        // Grey red comes out near 0.21 × 255 ≈ 54, within ±2.
        assertEquals(54, Color.red(grey), 2);
        // (5, 5) is inside the white square, and white stays white after the grey filter.
        assertEquals(Color.WHITE, background(editor).getPixel(5, 5));
    }

    @Test
    public void backLeavesTheBackgroundUnchanged() throws Exception {
        EditActivity editor = openEditor();
        Bitmap before = background(editor);
        phone.tap(phone.view("imgStyle#1"));
        phone.tap(phone.view("Sepia"));
        phone.back();
        assertSame(editor, phone.top());
        // assertSame requires the very same Bitmap object, not merely equal pixels.
        assertSame(before, background(editor));
    }
}
