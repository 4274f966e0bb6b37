/*
 * Shows a three-column grid of photos inside GalleryActivity, with the newest first. newInstance
 * hands in the activity and a photo list. onCreateView sorts that list in place by date, sizes the
 * cells from three quarters of Config.SCREENWIDTH, and builds an ImageAdapter. A tap passes the
 * chosen PhotoItemModel to the activity's addSelectImageView. Because the sort works on the shared
 * list, the caller's list ends up in this order too.
 */
package com.draveto.blender.photos.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.draveto.blender.photos.Config;
import com.draveto.blender.photos.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentFGallery extends Fragment implements View.OnClickListener {
    private ImageAdapter mAdapter;
    private ArrayList<PhotoItemModel> mList;
    private GridView gridView;
    private GalleryActivity mGalleryActivity;


    /**
     * Only this factory sets the fields. A fragment that the system makes anew with the no-arg
     * constructor takes its activity and an empty list in onCreateView.
     */
    public static final FragmentFGallery newInstance(GalleryActivity mGalleryActivity, ArrayList<PhotoItemModel> listPhotoPickUp) {
        FragmentFGallery f = new FragmentFGallery();
        f.mGalleryActivity = mGalleryActivity;
        f.mList = listPhotoPickUp;
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (mGalleryActivity == null) {
            // GalleryActivity.onCreate puts a new grid in the place of this one.
            mGalleryActivity = (GalleryActivity) getActivity();
            mList = new ArrayList<>();
        }
        View mainView = View.inflate(mGalleryActivity, R.layout.fragment_image, null);
        // The sort runs before the adapter and click handler read mList by position, so grid
        // positions match list indexes.
        Collections.sort(mList, new CustomTime());
        int withmain = Config.SCREENWIDTH/4*3;
        // Example: SCREENWIDTH 1080 gives withmain 810, and if dp(5) is 15 each cell is (810-60)/3
        // = 250, with four gaps around three columns.
        int itemWidth = (withmain-4*mGalleryActivity.dp(5))/3 ;
        Log.e("ABC","itemWidth = "+itemWidth +", withmain = "+withmain);
        mAdapter = new ImageAdapter(mGalleryActivity, mList,itemWidth);
        gridView = (GridView) mainView.findViewById(R.id.gridView);
        gridView.setNumColumns(3);
        gridView.setColumnWidth(itemWidth);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted mList, which is the same list the adapter displays.
                mGalleryActivity.addSelectImageView(mList.get(position));
            }
        });
        return mainView;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Uses Long.compareTo rather than subtraction, and photos with equal dates keep their relative
     * order because Collections.sort is stable.
     */
    public class CustomTime implements Comparator<PhotoItemModel> {

        @Override
        public int compare(PhotoItemModel o1, PhotoItemModel o2) {
            // Operands are reversed, so the later date sorts first.
            return Long.valueOf(o2.getPhotoDate()).compareTo(o1.getPhotoDate());
        }
    }
}
