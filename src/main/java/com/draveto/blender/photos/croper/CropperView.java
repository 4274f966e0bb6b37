/*
 * Adds nothing to AppCompatImageView beyond the two constructors, so it can be named in a layout
 * and given its scale type there.
 */
package com.draveto.blender.photos.croper;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The editor's background picture. It fills the square content area, cropping what overflows
 * (centerCrop, set in activity_edit).
 */
public class CropperView extends AppCompatImageView {

    public CropperView(Context context) {
        super(context);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
