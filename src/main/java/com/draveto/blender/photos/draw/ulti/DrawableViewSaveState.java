/*
 * Carries a drawing view's list of SerializablePath objects through Android's saved-state Parcel
 * mechanism. writeToParcel writes the parent state and then the list as one Serializable. The
 * Parcel constructor reads them back in that same order and calls loadPathPointsAsQuadTo on each
 * restored path. CREATOR is what the system uses to rebuild the state from a parcel.
 */
package com.draveto.blender.photos.draw.ulti;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.draveto.blender.photos.draw.ulti.drawview.SerializablePath;

import java.util.ArrayList;

public class DrawableViewSaveState extends View.BaseSavedState {

    private ArrayList<SerializablePath> paths;

    public ArrayList<SerializablePath> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<SerializablePath> paths) {
        this.paths = paths;
    }

    public DrawableViewSaveState(Parcelable superState) {
        super(superState);
    }

    public DrawableViewSaveState(Parcel in) {
        super(in);
        this.paths = (ArrayList<SerializablePath>)in.readSerializable();
        // Each restored path runs loadPathPointsAsQuadTo before the state is handed back to the
        // view.
        for(SerializablePath path : paths)
            path.loadPathPointsAsQuadTo();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parent state has to be written first, because the Parcel constructor reads the super
        // state before it reads the paths.
        super.writeToParcel(out, flags);
        out.writeSerializable(this.paths);
    }

    public static final Creator<DrawableViewSaveState> CREATOR
            = new Creator<DrawableViewSaveState>() {

        public DrawableViewSaveState createFromParcel(Parcel in) {
            return new DrawableViewSaveState(in);
        }

        public DrawableViewSaveState[] newArray(int size) {
            return new DrawableViewSaveState[size];
        }
    };
}
