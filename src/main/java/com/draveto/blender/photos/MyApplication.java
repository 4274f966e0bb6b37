/*
 * As the Application object, it lives as long as the process, so a value set by one screen stays
 * for the next until it is replaced. Nothing here is ever cleared, and nothing outlives the
 * process.
 */
package com.draveto.blender.photos;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds what the screens hand each other: the paths picked in the gallery and the bitmaps passed
 * to and from the cut and filter screens.
 */
public class MyApplication extends Application {

    /**
     * Returned as the list itself, so callers add and remove paths in place.
     */
    private ArrayList<String> mListPhotoSelected = new ArrayList<>();
    private Bitmap bitmapOld;
    private Bitmap bitmapCut;
    private Bitmap bitmapNew;

    public ArrayList<String> getmListPhotoSelected() {
        return mListPhotoSelected;
    }

    public void setBitmapOld(Bitmap bitmapOld) {
        this.bitmapOld = bitmapOld;
    }

    public Bitmap getBitmapCut() {
        return bitmapCut;
    }

    public void setBitmapCut(Bitmap bitmapCut) {
        this.bitmapCut = bitmapCut;
    }

    public Bitmap getBitmapNew() {
        return bitmapNew;
    }

    public void setBitmapNew(Bitmap bitmapNew) {
        this.bitmapNew = bitmapNew;
    }

    /**
     * The names of the font files under assets/font/, sorted; empty when there are none.
     */
    public ArrayList<String> getListFontAsset() {
        // A new list is built on each call; an IOException is printed and leaves the list empty.
        ArrayList<String> list = new ArrayList<>();
        try {
            list.addAll(Arrays.asList(getAssets().list("font")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
