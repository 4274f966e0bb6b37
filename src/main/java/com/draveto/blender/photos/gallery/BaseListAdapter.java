/*
 * Generic base for list adapters that keeps the host activity and a data list, while subclasses
 * supply the views. getCount treats a null list as empty, getItem indexes the list directly, and
 * every item id is 0.
 */
package com.draveto.blender.photos.gallery;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mListDatas;

    protected Activity mActivity;

    public BaseListAdapter(Activity activity,ArrayList<T> listdatas) {
	super();
	mActivity = activity;
	mListDatas = listdatas;
    }

    @Override
    public int getCount() {
	return mListDatas != null ? mListDatas.size() : 0;
    }

    @Override
    public T getItem(int position) {
	return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

}
