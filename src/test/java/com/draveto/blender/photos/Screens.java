/*
 * Base class for the Robolectric screen tests. Before each test it makes a fresh Phone driver on
 * the application and empties FileProvider's static root cache. photo() writes a solid PNG with a
 * white top-left quarter to external storage and stamps its modification time. openEditor() puts
 * two such paths on the application's selection list and launches EditActivity. bitmapOf() reads
 * back what an ImageView displays. Tests call openEditor() or photo() only after setUpPhone() has
 * run, because both rely on app and phone.
 */
package com.draveto.blender.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.draveto.blender.photos.start.Phone;

import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * What the screens' tests share: the phone with the media store, photos written on its
 * external storage, and the editor opened on two of them as the gallery opens it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * The running application, cast to MyApplication so tests can reach its selection list; it is
     * set again before every test.
     */
    protected MyApplication app;
    protected Phone phone;

    @Before
    public void setUpPhone() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // A new Phone for each test, so no driver state is carried from one test to the next.
        phone = new Phone(app);
        // FileProvider keeps the roots it resolved in a static cache, which would still point
        // at an earlier test's external storage.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * A photo of one colour, with a white square in its top-left quarter, taken at time.
     */
    protected static String photo(String folder, String name, int color, int width, int height, long time) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The white square is width/4 by height/4 pixels, so a 200x100 photo gets a 50x25 square
        // at the origin. Tests sample either inside it or outside it.
        for (int x = 0; x < width / 4; x++) {
            for (int y = 0; y < height / 4; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        // With folder "" the file lands directly in the storage root, because File drops the
        // leading separator of its child path.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The time is in milliseconds since the epoch. Gallery tests depend on it to order photos
        // newest first.
        file.setLastModified(time);
        return file.getAbsolutePath();
    }

    /**
     * The editor on a red 200x100 background and a blue 100x200 layer, picked in that order.
     */
    protected EditActivity openEditor() throws IOException {
        // The order of the list matters: the first photo added becomes the background and the
        // second becomes the layer.
        app.getmListPhotoSelected().add(photo("A", "red.png", Color.RED, 200, 100, 1000));
        app.getmListPhotoSelected().add(photo("A", "blue.png", Color.BLUE, 100, 200, 2000));
        return (EditActivity) phone.launch(new Intent(app, EditActivity.class));
    }

    protected static Bitmap bitmapOf(View imageView) {
        // Throws ClassCastException when the view is not an ImageView or its drawable is not a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }
}
