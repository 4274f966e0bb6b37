/*
 * Shows a photo picker split into two panes: folders fill the left quarter of the screen, and a
 * fragment grid of the chosen folder's photos fills the other three quarters. onCreate loads the
 * albums through DataControl, sorts them by name, and puts a made-up "All Photos" entry in front
 * that holds every folder's images. show then binds that list and swaps the fragment when the user
 * taps a different row. Picked photos are kept as absolute paths in the application-wide list from
 * MyApplication, and a thumbnail strip and a count label track that list. addSelectImageView adds
 * a photo only while fewer than two are picked, and Next opens EditActivity only when exactly two
 * are picked.
 */
package com.draveto.blender.photos.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draveto.blender.photos.Config;
import com.draveto.blender.photos.EditActivity;
import com.draveto.blender.photos.MyApplication;
import com.draveto.blender.photos.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryActivity extends CacheActivity implements View.OnClickListener {
    /**
     * Index 0 is the made-up All Photos entry and the sorted folders follow it. The same list
     * object goes to the adapter, so adapter positions match this list.
     */
    private ArrayList<PhotoFolderModel> mListFolderModels = new ArrayList<>();
    private ListForderAdapter mAdapter;
    private FragmentFGallery mFragmentFGallery;
    /**
     * Action codes that setListApplication compares keyadd against.
     */
    public static int KEY_ADD = 0;
    public int KEY_REMOVE = 1;
    /**
     * Starts at 0, which is the All Photos row that show displays first, so a first tap on row 0
     * changes nothing.
     */
    private int currentPosition;
    private ListView lstForder;
    private LinearLayout llListImgSelect, llNext, llForder, llPhoto;
    private TextView tvCount, tvPhotoName;
    private HorizontalScrollView hzMoveEnd;
    public MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before any read of Config.SCREENWIDTH or Config.SCREENHEIGHT in this class.
        Config.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galery_activity);
        llListImgSelect = (LinearLayout) findViewById(R.id.llListImgSelect);
        llNext = (LinearLayout) findViewById(R.id.llNext);
        llNext.setOnClickListener(this);
        hzMoveEnd = (HorizontalScrollView) findViewById(R.id.hzMoveEnd);
        tvCount = (TextView) findViewById(R.id.tvCount);
        myApplication = (MyApplication) getApplicationContext();
        lstForder = (ListView) findViewById(R.id.lstForder);
        tvPhotoName = (TextView) findViewById(R.id.tvPhotoName);
        llForder = (LinearLayout) findViewById(R.id.llForder);
        llPhoto = (LinearLayout) findViewById(R.id.llPhoto);
        // Uses integer division: a width of 1080 gives 270 for folders and 1080/4*3 = 810 for
        // photos, and a width of 1081 gives the same numbers, so the leftover pixel goes unused.
        llForder.getLayoutParams().width = Config.SCREENWIDTH / 4;
        llPhoto.getLayoutParams().width = Config.SCREENWIDTH / 4 * 3;


        DataControl d = new DataControl(this);
        ArrayList<PhotoFolderModel> list = d.loadAlbum();
        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple"; a null folder name
        // sorts first.
        Collections.sort(list, new CustomName());
        PhotoFolderModel model = new PhotoFolderModel();
        model.name = "All Photos";
        // Built from the sorted list, so All Photos shows the images folder by folder in name
        // order.
        model.imageList = allPhoto(list);
        mListFolderModels.add(model);
        for (PhotoFolderModel ite : list) {
            mListFolderModels.add(ite);
        }

        // show
        show(mListFolderModels);
    }

    /**
     * Joins every folder's images in list order and keeps duplicates; each folder's imageList must
     * be non-null.
     */
    private ArrayList<PhotoItemModel> allPhoto(ArrayList<PhotoFolderModel> list) {
        ArrayList<PhotoItemModel> listAll = new ArrayList<>();
        for (PhotoFolderModel mfModel : list) {
            for (PhotoItemModel mModel : mfModel.imageList) {
                listAll.add(mModel);
            }
        }
        return listAll;
    }


    /**
     * Does nothing once two photos are picked. Otherwise it adds a thumbnail with a remove button
     * to the strip and records the path.
     */
    public void addSelectImageView(final PhotoItemModel item) {
        if (myApplication.getmListPhotoSelected().size() < 2) {
            // Divides before it multiplies: a height of 1920 gives 19*15 = 285, not 288.
            final int w = (Config.SCREENHEIGHT / 100) * 15;
            final View vItem = View.inflate(this, R.layout.item_over, null);
            ImageView image = (ImageView) vItem.findViewById(R.id.image);
            image.getLayoutParams().width = w;
            image.getLayoutParams().height = w;
            String urlPath = "file:///" + item.photoAbsolutePath;
            Glide.with(this).load(urlPath).into(image);
            llListImgSelect.addView(vItem);
            llListImgSelect.invalidate();
            // The short delay gives the strip a chance to lay out the new child, so the scroll to
            // the right edge reaches the newest thumbnail.
            hzMoveEnd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hzMoveEnd.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100);

            ImageView imgBegin = (ImageView) vItem.findViewById(R.id.item_select_over);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imgBegin.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // The remove button is a third of the thumbnail side, for example 285/3 = 95, and is
            // pinned to the thumbnail's right edge.
            p.width = w / 3;
            p.height = w / 3;
            imgBegin.setLayoutParams(p);
            imgBegin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the view removal is posted; the selection list and count label change
                    // at once, so the label can update before the thumbnail leaves the strip.
                    hzMoveEnd.post(new Runnable() {
                        @Override
                        public void run() {
                            llListImgSelect.removeView(vItem);
                            llListImgSelect.invalidate();
                        }
                    });
                    setListApplication(item, KEY_REMOVE);
                }
            });
            // Recorded after the view is built, so the label then reads, for example, "1/2".
            setListApplication(item, KEY_ADD);
        }
    }

    /**
     * Adds or removes the photo's path in the shared list and refreshes the label as the current
     * size over a fixed 2. Any other key value only refreshes the label.
     */
    public void setListApplication(PhotoItemModel item, int keyadd) {
        if (keyadd == KEY_ADD) {
            myApplication.getmListPhotoSelected().add(item.photoAbsolutePath);
        } else if (keyadd == KEY_REMOVE) {
            myApplication.getmListPhotoSelected().remove(item.photoAbsolutePath);
        }
        tvCount.setText(myApplication.getmListPhotoSelected().size() + "/2");
    }

    /**
     * Loads the albums again from DataControl and joins their images in load order, not name
     * order, for the first grid.
     */
    private ArrayList<PhotoItemModel> initDatatoGridView() {
        ArrayList<PhotoItemModel> listAll = new ArrayList<>();
        listAll.clear();
        DataControl d = new DataControl(this);
        ArrayList<PhotoFolderModel> list = d.loadAlbum();
        for (PhotoFolderModel mfModel : list) {
            for (PhotoItemModel mModel : mfModel.imageList) {
                listAll.add(mModel);
            }
        }
        return listAll;
    }

    /**
     * A null or empty list binds nothing and shows no fragment; from onCreate the list always
     * holds at least the All Photos entry.
     */
    protected void show(ArrayList<PhotoFolderModel> list) {
        if (list != null && list.size() > 0) {
            mAdapter = new ListForderAdapter(this, list);
            lstForder.setCacheColorHint(Color.TRANSPARENT);
            lstForder.setAdapter(mAdapter);
            tvPhotoName.setText("All Photos");

            // The first grid shows every photo, which matches the "All Photos" title set above.
            mFragmentFGallery = FragmentFGallery.newInstance(this,
                    initDatatoGridView());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mFragmentFGallery).commit();
            lstForder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Tapping the row that is already shown is ignored, so the fragment is not
                    // replaced needlessly.
                    if (position != currentPosition) {
                        currentPosition = position;

                        // The new fragment gets the tapped folder's own image list, and the title
                        // takes that folder's name.
                        mFragmentFGallery = FragmentFGallery.newInstance(GalleryActivity.this,
                                mAdapter.getItem(currentPosition).imageList);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, mFragmentFGallery).commit();
                        tvPhotoName.setText(mAdapter.getItem(currentPosition).name);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends no extras; the picked paths stay in the MyApplication list.
     */
    public void startEditActivity() {
        Intent intent = new Intent(this, EditActivity.class);
        startActivity(intent);
    }

    /**
     * Orders folders by name with String.compareTo. The storage's root folder has no name and
     * sorts as "".
     */
    public class CustomName implements Comparator<PhotoFolderModel> {
        public int compare(PhotoFolderModel p1, PhotoFolderModel p2) {
            return (p1.name == null ? "" : p1.name).compareTo(p2.name == null ? "" : p2.name);
        }
    }

    /**
     * Each getView inflates a new row and sizes both images to a quarter of the screen width,
     * which matches the folder column.
     */
    private class ListForderAdapter extends BaseListAdapter<PhotoFolderModel> {
        private ArrayList<PhotoFolderModel> mListFolderModels = new ArrayList<>();
        private LayoutInflater inflater = null;
        private Activity context;

        public ListForderAdapter(Activity context,
                                 ArrayList<PhotoFolderModel> list) {
            super(context, list);
            this.context = context;
            // Keeps the same list object that was passed to the superclass, so get(position) and
            // getItem(position) refer to one list.
            this.mListFolderModels = list;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(int position, View v, ViewGroup parent) {
            ViewHolderForder holder = new ViewHolderForder();
            final View view = inflater.inflate(R.layout.item_forder, null);
            holder.image = (ImageView) view.findViewById(R.id.img_viewfd);
            holder.imfTmp = (ImageView) view.findViewById(R.id.imfTmp);
            holder.name = (TextView) view.findViewById(R.id.txt_info);
            holder.image.getLayoutParams().height = Config.SCREENWIDTH / 4;
            holder.image.getLayoutParams().width = Config.SCREENWIDTH / 4;
            holder.imfTmp.getLayoutParams().height = Config.SCREENWIDTH / 4;
            holder.imfTmp.getLayoutParams().width = Config.SCREENWIDTH / 4;
            PhotoFolderModel mModelFD = mListFolderModels.get(position);
            holder.name.setText(mModelFD.name);
            // A null or empty image list gets the nophotos drawable instead of a Glide load.
            if (getItem(position).imageList != null
                    && getItem(position).imageList.size() > 0) {
                // folder cover is the last image of the folder
                String urlPath = "file:///"
                        + mModelFD.imageList
                        .get(mModelFD.imageList.size() - 1).photoAbsolutePath;
                Glide.with(context).load(urlPath).into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.nophotos);
            }
            view.setTag(holder);
            return view;
        }
    }

    /**
     * Holds a row's views; it is set as the row's tag.
     */
    private class ViewHolderForder {
        ImageView image, imfTmp;
        TextView name;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reacts only to llNext. With any count other than exactly 2, for example 1, it shows a toast
     * and stays here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llNext) {
            if (myApplication.getmListPhotoSelected().size() == 2) {
                startEditActivity();
            } else {
                showToast("Please select 2 photos");
            }
        }
    }
}
