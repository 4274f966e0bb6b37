/*
 * Draws the outline with the TextView's own paint and layout. It switches the shared paint to
 * stroke and draws the layout shifted by the padding, then switches back to fill before the normal
 * draw.
 */
package com.draveto.blender.photos.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * A TextView whose text is outlined: the text is drawn once as a stroke of the set width and
 * colour, then filled in its own colour on top.
 */
public class EFStrokeTextView extends AppCompatTextView {

    private float mStrokeWidth;
    private int mStrokeColor;

    public EFStrokeTextView(Context context) {
        super(context);
    }

    public EFStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No outline is drawn when the width is 0 or the text has no layout yet.
        if (mStrokeWidth > 0 && getLayout() != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(mStrokeColor);
            canvas.save();
            // Layout coordinates start at the text area, so the canvas is moved by the same
            // padding TextView uses, which keeps the outline under the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            // Back to fill so that super.onDraw fills the glyphs over the outline; about half the
            // stroke width shows outside each glyph.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
