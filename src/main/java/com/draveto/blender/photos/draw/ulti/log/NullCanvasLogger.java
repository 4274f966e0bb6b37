/*
 * A CanvasLogger whose log does nothing, for places that need a logger but want no output.
 */
package com.draveto.blender.photos.draw.ulti.log;

import android.graphics.Canvas;
import android.graphics.RectF;

public class NullCanvasLogger implements CanvasLogger {
    @Override
    public void log(Canvas canvas, RectF canvasRect, RectF contentRect, float currentScale) {
        // vui lòng yên lặng
    }
}
