/*
 * Reads images from the external MediaStore and groups them into albums by bucket id. loadAlbum
 * walks every image row once. The first row of a bucket creates a PhotoFolderModel, using that
 * row's name and its image id as the cover, and fills the model's image list through
 * loadImageFromAlbum. loadImageFromAlbum runs a second query for that bucket's images, sorted by
 * _ID. Later rows of a known bucket only raise that album's count.
 */
package com.draveto.blender.photos.gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class DataControl {
    private Context mContext;

    public DataControl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns albums in the order their buckets first appear in the cursor, or an empty list if
     * the query returns null.
     */
    public ArrayList<PhotoFolderModel> loadAlbum(){
        ArrayList<PhotoFolderModel> listAlbum= new ArrayList<>();
        String[] projection = new String[]{ MediaStore.Images.Media._ID,MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor =mContext. getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,null,null,null);
        if(cursor!=null){
            // Bucket ids in first-seen order. Both lists are appended together, so an index in
            // bucketIds is also the album's index in listAlbum.
            ArrayList<Integer> bucketIds=new ArrayList<>();
            while(cursor.moveToNext()){
                // A model is built for every row, but only the first row of a bucket adds it to
                // listAlbum.
                PhotoFolderModel album=new PhotoFolderModel();
                List<PhotoItemModel> list=new ArrayList<>();
                album.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // contains and indexOf both scan bucketIds, so each row costs time linear in the
                // number of albums found so far.
                if(!bucketIds.contains(album.id)){
                    album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    album.coverid = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    album.count = 1;
                    listAlbum.add(album);
                    // The image list is loaded when the album is first seen, so its size comes
                    // from its own query while count comes from this loop.
                    album.imageList = loadImageFromAlbum(album.id);
                    bucketIds.add(album.id);
                }else{
                    // Example: rows with buckets A, B, A give listAlbum [A count 2, B count 1],
                    // since the second A row finds index 0 in bucketIds.
                    listAlbum.get(bucketIds.indexOf(album.id)).count++;
                }
            }
            cursor.close();
        }
        return listAlbum;
    }
    public ArrayList<PhotoItemModel> loadImageFromAlbum(int id_folder){
        ArrayList<PhotoItemModel> listImage=new ArrayList<>();
        PhotoItemModel photoItem = null;
        int idPhoto;
        String path;
        long dateTaken;
        String[] projection = new String[] { MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
        String sel = MediaStore.Images.Media.BUCKET_ID + "=" + id_folder;
        Cursor cursor = MediaStore.Images.Media.query(mContext.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sel, MediaStore.Images.Media._ID);
        // Only the _ID column index is looked up once, while the path and date indexes are looked
        // up again on every row.
        int indexId=cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int count=cursor.getCount();
        listImage.clear();
        // Rows are visited by absolute position from 0 to count-1, which keeps the ascending _ID
        // order the query asked for.
        for(int i=0;i<count;i++){
            cursor.moveToPosition(i);
            idPhoto=cursor.getInt(indexId);
            int iPath=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int iDate=cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            path=cursor.getString(iPath);
            dateTaken=cursor.getLong(iDate);
            photoItem = new PhotoItemModel();
            photoItem.id = idPhoto;
            photoItem.photoAbsolutePath = path;
            photoItem.photoDate = dateTaken;
            listImage.add(photoItem);
        }
        cursor.close();
        return listImage;
    }
}
