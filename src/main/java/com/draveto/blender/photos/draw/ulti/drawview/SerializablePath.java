/*
 * Every point goes through addPathPoint, which both extends the Path and appends to pathPoints, so
 * the two always describe the same stroke. Colour and width are fixed at construction.
 */
package com.draveto.blender.photos.draw.ulti.drawview;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A drawn path that keeps its points, colour and width, so it can be saved and rebuilt: the
 * Path itself is not serialized, loadPathPointsAsQuadTo draws it again from the points.
 */
public class SerializablePath extends Path implements Serializable {

    private ArrayList<float[]> pathPoints = new ArrayList<>();
    private int color;
    private float width;

    public SerializablePath(int color, float width) {
        this.color = color;
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public ArrayList<float[]> getPathPoints() {
        return pathPoints;
    }

    /**
     * Adds a point to the path and to the saved points.
     */
    public void addPathPoint(float x, float y) {
        if (pathPoints.isEmpty()) {
            moveTo(x, y);
        } else {
            float[] last = pathPoints.get(pathPoints.size() - 1);
            // The last point is the control and the midpoint is the end. For example, from (0,0)
            // to (10,4) draws toward (5,2), so the newest point is reached only once the next
            // point arrives.
            quadTo(last[0], last[1], (x + last[0]) / 2, (y + last[1]) / 2);
        }
        pathPoints.add(new float[]{x, y});
    }

    /**
     * Rebuilds the path from the saved points: a curve through the midpoints between them.
     */
    public void loadPathPointsAsQuadTo() {
        // The old list is kept before the field is replaced. addPathPoint appends to pathPoints,
        // so looping over that same list would never end, and its isEmpty check needs an empty
        // list to start with moveTo.
        ArrayList<float[]> points = pathPoints;
        reset();
        pathPoints = new ArrayList<>();
        for (float[] point : points) {
            addPathPoint(point[0], point[1]);
        }
    }
}
