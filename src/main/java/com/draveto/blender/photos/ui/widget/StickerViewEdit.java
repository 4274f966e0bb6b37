/*
 * Keeps the sticker's whole placement in one Matrix that maps bitmap pixels to view pixels. onDraw
 * sets the starting scale and centring once the view has a width, and every later drag, scale or
 * turn is added to that matrix with post calls. A touch is tested first against the handles at the
 * mapped corners, then against the bitmap through the inverse matrix. The result sets a mode that
 * the following moves obey until the finger lifts.
 */
package com.draveto.blender.photos.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A sticker over the picture. The view fills the content area and draws its bitmap through a
 * matrix; touches that miss the bitmap are not taken, so they reach the views below. The
 * sticker in edit shows a frame with two handles: the top-left one deletes it, the bottom-right
 * one scales and rotates it about its centre; a finger on the bitmap drags it, and a tap brings
 * it to the top.
 */
public class StickerViewEdit extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewEdit edit);

        void onTop(StickerViewEdit edit);
    }

    /**
     * What the current gesture does: set on down and reset to NONE on up or cancel.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;

    private final boolean mFitToView;
    private final Matrix mMatrix = new Matrix();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mResizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handle radius in pixels, 12 dp, so 36 px at density 3.
     */
    private final float mHandleRadius;
    private Bitmap mBitmap;
    /**
     * False until onDraw sets the first placement; touches are refused until then, because the
     * matrix is still the identity.
     */
    private boolean mPlaced;
    private boolean mInEdit;
    private OperationListener mOperationListener;
    private int mMode = NONE;
    /**
     * The finger position from the previous event, so each move applies only the change since
     * then.
     */
    private float mLastX, mLastY;
    /**
     * Where the gesture began, used to tell a tap from a drag by the touch slop.
     */
    private float mDownX, mDownY;
    private boolean mMoved;

    /**
     * An image sticker: it starts a third as wide as the view.
     */
    public StickerViewEdit(Context context) {
        this(context, true);
    }

    /**
     * fitToView false (text stickers) starts the bitmap at its own size.
     */
    public StickerViewEdit(Context context, boolean fitToView) {
        super(context);
        mFitToView = fitToView;
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mDeletePaint.setColor(Color.RED);
        mResizePaint.setColor(Color.BLUE);
    }

    /**
     * statusBarHeight is not needed here: touches are read in the view's own coordinates.
     */
    public void setBitmap(Bitmap bitmap, int statusBarHeight) {
        mBitmap = bitmap;
        // A new bitmap is placed afresh on the next draw, which drops any earlier moves.
        mPlaced = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // Placement waits for onDraw because the view's size is known only after layout. A 300x300
        // view and a 500x200 bitmap with fitToView give scale 0.2, so the bitmap is drawn 100x40
        // at (100, 130).
        if (!mPlaced && getWidth() > 0) {
            float scale = mFitToView ? getWidth() / 3f / mBitmap.getWidth() : 1f;
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
                    (getHeight() - mBitmap.getHeight() * scale) / 2);
            mPlaced = true;
        }
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (mInEdit) {
            float[] c = corners();
            // Each corner is joined to the next, with corner 3 wrapping back to 0, so the frame
            // turns with the sticker.
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], mFramePaint);
            }
            // The delete handle sits on corner 0 and the resize handle on corner 2, matching the
            // hit tests in onTouchEvent.
            canvas.drawCircle(c[0], c[1], mHandleRadius, mDeletePaint);
            canvas.drawCircle(c[4], c[5], mHandleRadius, mResizePaint);
        }
    }

    /**
     * The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(c);
        return c;
    }

    private boolean nearHandle(float[] c, int corner, float x, float y) {
        // A hit counts within 1.5 times the drawn radius, which makes a handle easier to reach.
        return Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= mHandleRadius * 1.5;
    }

    /**
     * Whether the point falls on the bitmap as it is drawn.
     */
    public boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap pixels keeps the test exact for a turned or scaled
        // sticker. A matrix that cannot be inverted, such as scale 0, counts as a miss.
        if (mBitmap == null || !mPlaced || !mMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBitmap == null || !mPlaced) {
                    // Returning false on down means this view gets no more events from the
                    // gesture, so the touch goes to views below.
                    return false;
                }
                float[] c = corners();
                // The delete handle is tested first and the gesture ends there; the mode stays
                // NONE, so the later moves do nothing.
                if (mInEdit && nearHandle(c, 0, x, y)) {
                    mMode = NONE;
                    if (mOperationListener != null) {
                        mOperationListener.onDeleteClick();
                    }
                    return true;
                }
                if (mInEdit && nearHandle(c, 2, x, y)) {
                    mMode = RESIZE;
                } else if (isOnBitmap(x, y)) {
                    // A touch on a sticker that is not in edit asks the listener to start editing
                    // it and starts a drag right away.
                    if (!mInEdit && mOperationListener != null) {
                        mOperationListener.onEdit(this);
                    }
                    mMode = DRAG;
                } else {
                    return false;
                }
                mDownX = x;
                mDownY = y;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    // The move adds the change since the last event. Using post keeps that offset
                    // in view pixels whatever the current scale or turn.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == RESIZE) {
                    // The centre is computed again on each move because the matrix keeps moving
                    // it.
                    float[] center = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    mMatrix.mapPoints(center);
                    // The scale is the ratio of the finger's distances from the centre, so 60 px
                    // growing to 90 px scales by 1.5. The turn is the change in the finger's angle
                    // about the centre, so the handle stays under the finger.
                    double before = Math.hypot(mLastX - center[0], mLastY - center[1]);
                    double after = Math.hypot(x - center[0], y - center[1]);
                    // A finger exactly on the centre would divide by zero, so that move is
                    // skipped.
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        mMatrix.postScale(scale, scale, center[0], center[1]);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                                - Math.atan2(mLastY - center[1], mLastX - center[0]));
                        mMatrix.postRotate(degrees, center[0], center[1]);
                    }
                }
                // Once the finger goes past the system touch slop from its down point, the gesture
                // counts as moved even if it comes back.
                if (Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mMoved = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that never left the slop counts as a tap and brings the sticker to
                // the top.
                if (mMode == DRAG && !mMoved && mOperationListener != null) {
                    mOperationListener.onTop(this);
                }
                mMode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                break;
        }
        // Stored for every action, down included, so the first move is measured from the down
        // point.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
