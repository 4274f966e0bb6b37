/*
 * Receives a canvas, its canvas and content rectangles and the current scale, for implementations
 * to draw log output onto.
 */
package com.draveto.blender.photos.draw.ulti.log;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface CanvasLogger {
    void log(Canvas canvas, RectF canvasRect, RectF contentRect, float currentScale);
}
