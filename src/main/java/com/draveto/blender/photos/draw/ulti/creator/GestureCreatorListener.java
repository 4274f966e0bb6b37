/*
 * Callbacks that receive a SerializablePath while a gesture is changing and again once it is
 * created.
 */
package com.draveto.blender.photos.draw.ulti.creator;

import com.draveto.blender.photos.draw.ulti.drawview.SerializablePath;

public interface GestureCreatorListener {
    void onCurrentGestureChanged(SerializablePath pathData);
    void onGestureCreated(SerializablePath pathData);
}
