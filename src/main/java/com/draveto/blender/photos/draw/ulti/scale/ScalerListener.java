/*
 * Callback that receives the new scale factor each time a scale change is reported.
 */
package com.draveto.blender.photos.draw.ulti.scale;

public interface ScalerListener {
    void onScaleChange(float scaleFactor);
}
