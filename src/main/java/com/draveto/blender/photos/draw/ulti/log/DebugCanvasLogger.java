/*
 * Implements CanvasLogger with an anti-aliased, dithered text paint of size 25 and private helpers
 * that format a rectangle and draw one text row.
 */
package com.draveto.blender.photos.draw.ulti.log;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DebugCanvasLogger implements CanvasLogger{

    private Paint paint;

    public DebugCanvasLogger(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG
                    | Paint.DITHER_FLAG);
        paint.setTextSize(25);
    }

    private static String toShortString(RectF rect){
        // Example: a rect from (0,0) to (100,50) gives "[0.0,0.0][100.0,50.0] B[100.0,50.0]".
        return "["+rect.left+","+rect.top+"]["+rect.right+","+rect.bottom+"]"
                +" B["+rect.width()+","+rect.height()+"]";
    }

    private void logLine(Canvas canvas, String line, int lineNumber){
        canvas.drawText(line, 5, lineNumber * 30, paint);
    }

    @Override
    public void log(Canvas canvas, RectF canvasRect, RectF contentRect, float currentScale) {

    }
}
