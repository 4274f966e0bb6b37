/*
 * Supplies a grid of square photo thumbnails. Each cell is inflated from item_image and sized pW
 * by pW, and Glide loads it from a file URI built from the photo's absolute path.
 */
package com.draveto.blender.photos.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draveto.blender.photos.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    public ImageAdapter(Activity activity, ArrayList<PhotoItemModel> list, int w) {
        mList = list;
        mActivity = activity;
        pW = w;
    }

    private Activity mActivity;

    private ArrayList<PhotoItemModel> mList = new ArrayList<PhotoItemModel>();

    /**
     * Side length in pixels, used for both the width and the height of each cell.
     */
    private int pW;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, the same value getItemId returns, not the
        // photo model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        View view = View.inflate(mActivity, R.layout.item_image, null);
        holder.image = (ImageView) view.findViewById(R.id.image);
        holder.image.getLayoutParams().height = pW;
        holder.image.getLayoutParams().width = pW;
        view.setTag(holder);
        String urlPath = "file:///" + mList.get(position).photoAbsolutePath;
        Glide.with(mActivity).load(urlPath).into(holder.image);
        // Tags the image with the same URI string that was passed to Glide.
        holder.image.setTag(urlPath);
        return view;
    }

    private class ViewHolder {
        ImageView image;
    }
}
