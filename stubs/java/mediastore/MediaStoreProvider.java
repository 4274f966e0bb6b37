package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's media store (stubs/), registered under the authority "media" by the
 * start and the tests. It answers image queries from the image files really present on external
 * storage, looked up anew on each query: one row per file, _ID counting from 1 in path order;
 * the bucket is the file's folder (BUCKET_ID the hash of its lower-cased path, as the device
 * makes it, BUCKET_DISPLAY_NAME its name, or null for the storage's root folder); DATA the
 * absolute path; DATE_TAKEN the file's time.
 * Selection: none, or "bucket_id=N"; order: none or "_id"; a uri ending in an id gives that row.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN};
    private static final Pattern BUCKET_SELECTION = Pattern.compile("\\s*bucket_id\\s*=\\s*(-?\\d+)\\s*");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Integer bucket = null;
        if (selection != null) {
            Matcher matcher = BUCKET_SELECTION.matcher(selection);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("selection not served here: " + selection);
            }
            // selectionArgs are never read, so a "bucket_id=?" selection with its value in the
            // arguments is refused here, though the platform accepts it.
            bucket = Integer.valueOf(matcher.group(1));
        }
        // The platform takes any column list as a sort order; here only _id is allowed, and rows
        // already come in that order.
        if (sortOrder != null && !sortOrder.trim().equals(MediaStore.Images.Media._ID)) {
            throw new IllegalArgumentException("order not served here: " + sortOrder);
        }
        // Only the last path segment of the uri is read, so any media uri, video or audio too, is
        // answered with image files.
        String last = uri.getLastPathSegment();
        long onlyId = last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        ArrayList<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files);
        // _ID is the file's place in path order, counted anew on each query, so adding a file
        // shifts later ids, unlike the platform's lasting row ids.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            int bucketId = file.getParentFile().getAbsolutePath().toLowerCase().hashCode();
            if ((bucket != null && bucket != bucketId) || (onlyId >= 0 && onlyId != i + 1)) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], i + 1, bucketId, file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, int id, int bucketId, File file) {
        switch (column) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.BUCKET_ID:
                return bucketId;
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return file.getParentFile().equals(Environment.getExternalStorageDirectory())
                        ? null : file.getParentFile().getName();
            case MediaStore.Images.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Images.Media.DATE_TAKEN:
                // DATE_TAKEN here is the file's modification time, not the capture time the
                // platform stores.
                return file.lastModified();
            default:
                throw new IllegalArgumentException("column not served here: " + column);
        }
    }

    private static void collectImages(File dir, ArrayList<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, out);
            } else if (child.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                out.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The platform's media store accepts inserts, updates and deletes; all three throw here.
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }
}
