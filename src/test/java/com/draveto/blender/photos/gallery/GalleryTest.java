/*
 * Drives the gallery launched as the home-screen entry point. Three photos are written first: two
 * in "beach" and one in "Garden", each with its own timestamp. The tests check the folder list,
 * newest-first grids, a two-photo selection limit with removable badges, and the gate on Next
 * before the editor opens. They also cover survival across recreation, a photo in the storage
 * root, and DataControl's grouping read directly. Selections land in the application's list, which
 * the editor later reads.
 */
package com.draveto.blender.photos.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.draveto.blender.photos.EditActivity;
import com.draveto.blender.photos.R;
import com.draveto.blender.photos.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class GalleryTest extends Screens {

    /**
     * Absolute paths returned by photo(), compared against what the gallery selects.
     */
    private String old, newer, garden;
    private GalleryActivity gallery;

    @Before
    public void openGallery() throws Exception {
        // Times in milliseconds: newer (1.5e12) is the newest, then garden (1.2e12), then old
        // (1.0e12).
        old = photo("beach", "old.png", Color.YELLOW, 40, 30, 1_000_000_000_000L);
        newer = photo("beach", "newer.png", Color.CYAN, 40, 30, 1_500_000_000_000L);
        garden = photo("Garden", "rose.png", Color.RED, 30, 40, 1_200_000_000_000L);
        // Launched only after the files exist, so the gallery sees all three photos.
        launch();
    }

    private void launch() {
        // Same intent the home screen sends: ACTION_MAIN with the launcher category.
        gallery = (GalleryActivity) phone.launch(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, GalleryActivity.class.getName()));
    }

    private String count() {
        return ((TextView) gallery.findViewById(R.id.tvCount)).getText().toString();
    }

    @Test
    public void browseShowsFoldersAndTheirPhotosNewestFirst() {
        ListView folders = (ListView) gallery.findViewById(R.id.lstForder);
        // An "All Photos" row comes first, then one row per folder, in the order asserted next.
        assertEquals(3, folders.getCount());
        assertEquals(Arrays.asList("All Photos", "Garden", "beach"), Arrays.asList(
                ((PhotoFolderModel) folders.getItemAtPosition(0)).name,
                ((PhotoFolderModel) folders.getItemAtPosition(1)).name,
                ((PhotoFolderModel) folders.getItemAtPosition(2)).name));
        assertNotNull(((android.widget.ImageView) phone.view("img_viewfd#2")).getDrawable());
        // The All Photos grid holds every photo.
        assertEquals(3, phone.find("image").size());

        phone.tap(phone.view("beach"));
        assertEquals("beach", ((TextView) gallery.findViewById(R.id.tvPhotoName)).getText().toString());
        assertEquals(2, phone.find("image").size());
        phone.tap(phone.view("image#0"));
        // The first cell of a folder's grid is its newest photo.
        assertEquals(newer, app.getmListPhotoSelected().get(0));
    }

    @Test
    public void aPhotoAtTheStorageRootShowsInAFolderWithoutName() throws Exception {
        // A folder of "" puts the file in the storage root, giving four rows once the gallery is
        // relaunched.
        photo("", "root.png", Color.GREEN, 30, 30, 1_100_000_000_000L);
        launch();
        ListView folders = (ListView) gallery.findViewById(R.id.lstForder);
        assertEquals(4, folders.getCount());
        // The root folder has a null name and sorts second, right after All Photos.
        assertNull(((PhotoFolderModel) folders.getItemAtPosition(1)).name);
        phone.tap(phone.view("img_viewfd#1"));
        assertEquals(1, phone.find("image").size());
    }

    @Test
    public void turningThePhoneKeepsTheGrid() {
        // The grid must be rebuilt after recreation, with the same newest-first order.
        phone.recreate();
        assertEquals(3, phone.find("image").size());
        phone.tap(phone.view("image#0"));
        assertEquals(newer, app.getmListPhotoSelected().get(0));
    }

    @Test
    public void pickAddsUpToTwoAndTheBadgeRemoves() {
        // The counter reads picked/limit: after one pick it shows 1/2.
        phone.tap(phone.view("image#0"));
        assertEquals("1/2", count());
        phone.tap(phone.view("image#1"));
        // A third pick is ignored once two are chosen, so the counter and the badges stay at two.
        phone.tap(phone.view("image#2"));
        assertEquals("2/2", count());
        assertEquals(2, phone.find("item_select_over").size());

        // Tapping a badge removes that pick from the screen and from the application's list.
        phone.tap(phone.view("item_select_over#0"));
        assertEquals("1/2", count());
        assertEquals(1, phone.find("item_select_over").size());
        assertEquals(1, app.getmListPhotoSelected().size());
    }

    @Test
    public void nextOpensTheEditorOnlyWithTwoPhotos() {
        phone.tap(phone.view("image#0"));
        phone.tap(phone.view("Next"));
        // With only one photo, Next shows a toast and stays in the gallery.
        assertEquals("Please select 2 photos", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof GalleryActivity);

        phone.tap(phone.view("image#1"));
        phone.tap(phone.view("Next"));
        assertTrue(phone.top() instanceof EditActivity);
    }

    @Test
    public void dataControlGroupsPhotosByFolder() {
        // loadAlbum returns only real folders, without the All Photos row, so there are two.
        ArrayList<PhotoFolderModel> albums = new DataControl(app).loadAlbum();
        assertEquals(2, albums.size());
        // The order of albums is not assumed here, so beach is found by its name.
        PhotoFolderModel beach = albums.get(0).name.equals("beach") ? albums.get(0) : albums.get(1);
        assertEquals(2, beach.count);
        // Photos within an album come newest first.
        assertEquals(Arrays.asList(newer, old), Arrays.asList(beach.imageList.get(0).photoAbsolutePath,
                beach.imageList.get(1).photoAbsolutePath));
        // The photo date is the file's last-modified time.
        assertEquals(1_500_000_000_000L, beach.imageList.get(0).getPhotoDate());
        // Loads by the id of the other album, which must be Garden.
        assertEquals(garden, new DataControl(app).loadImageFromAlbum(
                albums.get(0) == beach ? albums.get(1).id : albums.get(0).id).get(0).photoAbsolutePath);
    }
}
