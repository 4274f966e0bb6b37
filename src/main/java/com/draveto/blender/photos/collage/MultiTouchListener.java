/*
 * Each event is first mapped to a fixed parent frame. Down and pointer-change events then only
 * reset the remembered reference. Moves apply the change since that reference and then remember
 * the new one. Scale and rotation are relative: each move multiplies the scale by the span ratio
 * and adds the angle difference.
 */
package com.draveto.blender.photos.collage;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it listens to: one finger drags it, two fingers scale and rotate it about its
 * centre. Finger positions are taken in the parent's coordinates, so the view's own movement
 * doesn't feed back into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * The reference from the last event: the first pointer's position, and the distance and angle
     * between the first two pointers.
     */
    private float mLastX, mLastY;
    private float mLastSpan, mLastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] points = toParent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            // The reference is reset whenever a finger goes down or up, so the view does not jump
            // when the finger count changes.
            case MotionEvent.ACTION_POINTER_UP:
                remember(points, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                // With one finger, a move 12 px to the right adds 12 to translationX.
                if (event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + points[0] - mLastX);
                    view.setTranslationY(view.getTranslationY() + points[1] - mLastY);
                } else {
                    float span = span(points);
                    // A span of zero would divide by zero, so scaling is skipped in that case.
                    if (mLastSpan > 0) {
                        // Fingers spreading from 100 px apart to 150 px apart turn a scale of 1.2
                        // into 1.8.
                        float scale = view.getScaleX() * span / mLastSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(view.getRotation() + angle(points) - mLastAngle);
                }
                remember(points, -1);
                break;
        }
        return true;
    }

    /**
     * Keeps the first pointer's place, and the span and angle of the first two, leaving out the
     * pointer at skip (one going up).
     */
    private void remember(float[] points, int skip) {
        // The kept pointers' pairs are packed to the front, and n counts the filled slots. With
        // fewer than two kept pointers, span and angle keep their old values.
        float[] kept = new float[points.length];
        int n = 0;
        for (int i = 0; i < points.length / 2; i++) {
            if (i != skip) {
                kept[n++] = points[2 * i];
                kept[n++] = points[2 * i + 1];
            }
        }
        mLastX = kept[0];
        mLastY = kept[1];
        if (n >= 4) {
            mLastSpan = span(kept);
            mLastAngle = angle(kept);
        }
    }

    private static float[] toParent(View view, MotionEvent event) {
        float[] points = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        // getMatrix applies the view's own translation, scale and rotation, so the points come out
        // in a frame that does not move with the view.
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float span(float[] p) {
        // Uses only the first two pairs of points.
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        // The angle is in degrees, measured from the first pointer to the second.
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
