/*
 * A plain mutable holder with no checks. Every field starts at zero or false, so a stroke begun
 * before setStrokeWidth and setStrokeColor gets width 0 and colour 0.
 */
package com.draveto.blender.photos.draw.ulti;

/**
 * How DrawableViewNew draws. It is read each time a stroke starts, so a change applies to the
 * next stroke. The zoom limits are kept for the caller; the view draws at scale 1.
 */
public class DrawableViewConfig {

    private float strokeWidth;
    private int strokeColor;
    /**
     * When true, DrawableViewNew draws a grey frame of canvasWidth by canvasHeight.
     */
    private boolean showCanvasBounds;
    private float minZoom;
    private float maxZoom;
    /**
     * Read only for the bounds frame, and only when showCanvasBounds is true.
     */
    private int canvasHeight;
    private int canvasWidth;

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public boolean isShowCanvasBounds() {
        return showCanvasBounds;
    }

    public void setShowCanvasBounds(boolean showCanvasBounds) {
        this.showCanvasBounds = showCanvasBounds;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }
}
