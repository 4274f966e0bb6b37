/*
 * Pairs a sticker view with the bitmap it came from, so one list entry holds both; the fields are
 * public and can be changed.
 */
package com.draveto.blender.photos.ui.edit.entity;

import android.graphics.Bitmap;

import com.draveto.blender.photos.ui.widget.StickerViewEdit;

/**
 * A sticker on the picture: its view and the bitmap it was made from.
 */
public class ItemView {

    public StickerViewEdit view;
    public Bitmap bitmap;

    public ItemView(StickerViewEdit view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
