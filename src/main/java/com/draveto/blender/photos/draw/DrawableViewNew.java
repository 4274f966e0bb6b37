/*
 * Keeps two records of the drawing. mPaths holds one SerializablePath per stroke, used for drawing
 * and saving. mObjectToados is one flat list of every point of every stroke in touch order, which
 * callers read as the outline. Touch down starts a stroke, moves extend it, and up or cancel end
 * it. After a configuration change, only the paths are restored, and the point list is rebuilt
 * from them.
 */
package com.draveto.blender.photos.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draveto.blender.photos.draw.ulti.DrawableViewConfig;
import com.draveto.blender.photos.draw.ulti.DrawableViewSaveState;
import com.draveto.blender.photos.draw.ulti.ObjectToado;
import com.draveto.blender.photos.draw.ulti.drawview.SerializablePath;

import java.util.ArrayList;

/**
 * The surface on which the outline to cut is drawn, over the picture in DrawActivity. Each
 * stroke takes the colour and width of the config as it is when the stroke starts; its points
 * are kept, in this view's pixels, as the ObjectToado list. While a finger moves, DrawActivity's
 * magnifier shows the place under it; when the finger lifts, DrawActivity.onSave runs.
 */
public class DrawableViewNew extends View {

    /**
     * setConfig replaces this; the default config is all zeros.
     */
    private DrawableViewConfig mConfig = new DrawableViewConfig();
    private ArrayList<SerializablePath> mPaths = new ArrayList<>();
    /**
     * Getters return this same list, so callers see points added later. Points from every stroke
     * are joined in order, so two strokes make one outline.
     */
    private ArrayList<ObjectToado> mObjectToados = new ArrayList<>();
    /**
     * Null between strokes; addPoint ignores points while it is null.
     */
    private SerializablePath mCurrentPath;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawableViewNew(Context context) {
        super(context);
    }

    public DrawableViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(DrawableViewConfig config) {
        mConfig = config;
        invalidate();
    }

    public ArrayList<ObjectToado> getmObjectToados() {
        return mObjectToados;
    }

    /**
     * Takes away every stroke and point.
     */
    public void clear() {
        mPaths.clear();
        mObjectToados.clear();
        // Dropping the stroke in progress stops a finger still moving from adding points to a
        // removed path.
        mCurrentPath = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Colour and width are copied from the config at this moment, so a later config
                // change does not alter this stroke.
                mCurrentPath = new SerializablePath(mConfig.getStrokeColor(), mConfig.getStrokeWidth());
                mPaths.add(mCurrentPath);
                DrawActivity.getRlImgZoom().setVisibility(View.VISIBLE);
                // The down point is recorded too, so even a tap leaves one point.
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                DrawActivity.getRlImgZoom().setVisibility(View.GONE);
                mCurrentPath = null;
                DrawActivity.getmDrawActivity().onSave();
                break;
            // Cancel ends the stroke and hides the magnifier but keeps its points, and it skips
            // onSave.
            case MotionEvent.ACTION_CANCEL:
                DrawActivity.getRlImgZoom().setVisibility(View.GONE);
                mCurrentPath = null;
                break;
        }
        // Returning true for every action, down included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    private void addPoint(float x, float y) {
        if (mCurrentPath == null) {
            return;
        }
        mCurrentPath.addPathPoint(x, y);
        mObjectToados.add(new ObjectToado(x, y));
        // The magnifier crops the area around the finger out of rlGetZoom, which this view sits
        // in at (getLeft(), getTop()).
        DrawActivity.getmDrawActivity().mBitMapView(x + getLeft(), y + getTop());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is shared by the frame and the strokes, so its style is set on every draw.
        mPaint.setStyle(Paint.Style.STROKE);
        if (mConfig.isShowCanvasBounds()) {
            mPaint.setStrokeWidth(1);
            mPaint.setColor(Color.GRAY);
            // The frame ends at width-1 and height-1 so the 1 px line falls inside the canvas.
            canvas.drawRect(0, 0, mConfig.getCanvasWidth() - 1, mConfig.getCanvasHeight() - 1, mPaint);
        }
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Strokes are drawn in the order they were made, so later strokes cover earlier ones.
        for (SerializablePath path : mPaths) {
            mPaint.setColor(path.getColor());
            mPaint.setStrokeWidth(path.getWidth());
            canvas.drawPath(path, mPaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        DrawableViewSaveState state = new DrawableViewSaveState(super.onSaveInstanceState());
        state.setPaths(mPaths);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof DrawableViewSaveState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        DrawableViewSaveState saved = (DrawableViewSaveState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // The points are rebuilt stroke by stroke in the order they were touched, so the outline
        // matches the restored strokes.
        mPaths = saved.getPaths();
        mObjectToados = new ArrayList<>();
        for (SerializablePath path : mPaths) {
            for (float[] point : path.getPathPoints()) {
                mObjectToados.add(new ObjectToado(point[0], point[1]));
            }
        }
        invalidate();
    }
}
