/*
 * Callbacks that report a new visible viewport rectangle or a new canvas rectangle.
 */
package com.draveto.blender.photos.draw.ulti.scroller;

import android.graphics.RectF;

public interface ScrollerListener {
    void onViewPortChange(RectF newCurrentViewPort);
    void onCanvasChanged(RectF newCanvasRect);
}
