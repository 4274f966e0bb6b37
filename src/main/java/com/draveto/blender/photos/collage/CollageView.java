/*
 * Adds nothing to AppCompatImageView beyond the two constructors, so it can be named in layouts
 * and inflated with XML attributes.
 */
package com.draveto.blender.photos.collage;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The blended layer: a picture over the background, made half transparent by setAlpha and moved
 * by its MultiTouchListener.
 */
public class CollageView extends AppCompatImageView {

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
