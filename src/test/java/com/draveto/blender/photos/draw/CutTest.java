/*
 * Exercises the cut screen opened by the editor's third tool. A traced outline cuts the layer
 * photo, and Next hands the cut piece back to the editor as its layer. Retry, Cancel, brush size
 * and colour, and state restored after recreation are also covered, including a Parcel round trip
 * of a saved path. The last tests call DrawActivity.zoomBitMap directly and check that its crop
 * stays 100x100 at every edge and corner. Each screen test starts from openEditor(), so the layer
 * is always the blue 100x200 photo.
 */
package com.draveto.blender.photos.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Parcel;
import android.view.View;

import com.draveto.blender.photos.Config;
import com.draveto.blender.photos.EditActivity;
import com.draveto.blender.photos.R;
import com.draveto.blender.photos.Screens;
import com.draveto.blender.photos.draw.ulti.DrawableViewSaveState;
import com.draveto.blender.photos.draw.ulti.ObjectToado;
import com.draveto.blender.photos.draw.ulti.drawview.SerializablePath;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class CutTest extends Screens {

    /**
     * A closed square outline from (20, 20) to (120, 120). It ends one pixel below its start, and
     * its five points are also the count that the restore test expects.
     */
    private static final float[][] SQUARE = {{20, 20}, {120, 20}, {120, 120}, {20, 120}, {20, 21}};

    /**
     * Kept so later assertions can check that the editor on top after Next or Cancel is the same
     * instance that opened the cut screen.
     */
    private EditActivity editor;

    private DrawActivity openCut() throws Exception {
        editor = openEditor();
        // imgStyle#3 is the editor tool that opens DrawActivity.
        phone.tap(phone.view("imgStyle#3"));
        return (DrawActivity) phone.top();
    }

    @Test
    public void outlineCutsTheLayerAndNextMakesItTheLayer() throws Exception {
        DrawActivity cut = openCut();
        Bitmap shown = bitmapOf(cut.findViewById(R.id.imgCut));
        // The 100x200 layer is displayed 500 pixels high on the cut screen.
        assertEquals(500, shown.getHeight());
        phone.stroke(phone.view("paintView"), SQUARE);
        // Once the finger lifts, the zoom panel is hidden, but its last 100-wide crop stays in the
        // view.
        assertFalse(cut.findViewById(R.id.rlImgZoom).isShown());
        assertEquals(100, bitmapOf(cut.findViewById(R.id.imgZoom)).getWidth());
        assertTrue(phone.texts().contains("Cut!"));
        phone.tap(phone.view("Next"));

        assertSame(editor, phone.top());
        Bitmap layer = bitmapOf(editor.findViewById(R.id.mCollageView));
        // The photo survives inside the outline, both its white square and its blue. Outside the
        // outline, past (120, 120) and before (20, 20), the layer turns transparent.
        assertEquals(Color.WHITE, layer.getPixel(30, 30));
        assertEquals(Color.BLUE, layer.getPixel(100, 100));
        assertEquals(0, Color.alpha(layer.getPixel(130, 130)));
        assertEquals(0, Color.alpha(layer.getPixel(10, 10)));
        // Rotate then turns the cut piece, not the photo as it was before the cut.
        phone.tap(phone.view("imgStyle#6"));
        Bitmap turned = bitmapOf(editor.findViewById(R.id.mCollageView));
        // A quarter turn swaps the sides, so the turned width equals the cut layer's height.
        assertEquals(layer.getHeight(), turned.getWidth());
        assertEquals(0, Color.alpha(turned.getPixel(0, 0)));
    }

    @Test
    public void retryClearsAndATapAloneCutsNothing() throws Exception {
        DrawActivity cut = openCut();
        DrawableViewNew paint = (DrawableViewNew) cut.findViewById(R.id.paintView);
        phone.stroke(paint, SQUARE);
        phone.tap(phone.view("Retry"));
        // Retry empties the recorded points list, not only the picture.
        assertTrue(paint.getmObjectToados().isEmpty());
        // A single point encloses nothing, so the screen warns instead of cutting.
        phone.stroke(paint, new float[][]{{50, 50}});
        assertEquals("Are you sure you drew?", ShadowToast.getTextOfLatestToast());
        // With an empty point list, mCutBitmap returns null rather than a bitmap.
        assertNull(Config.mCutBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new ArrayList<ObjectToado>()));
    }

    @Test
    public void cancelLeavesTheLayerUnchanged() throws Exception {
        DrawActivity cut = openCut();
        Bitmap before = bitmapOf(editor.findViewById(R.id.mCollageView));
        phone.tap(phone.view("Cancel"));
        assertSame(editor, phone.top());
        assertSame(before, bitmapOf(editor.findViewById(R.id.mCollageView)));
    }

    @Test
    public void brushSizeAndColourApplyToTheNextStroke() throws Exception {
        DrawActivity cut = openCut();
        // btnPlus toggles the brush-size panel: the first tap opens it and the second closes it.
        phone.tap(phone.view("btnPlus"));
        assertTrue(cut.findViewById(R.id.layoutAlphaOverlay).isShown());
        // A seek value of 30 becomes the brush width, which is measured below.
        phone.seek(phone.view("seekBarAlphaOverlay"), 30);
        phone.tap(phone.view("btnPlus"));
        assertFalse(cut.findViewById(R.id.layoutAlphaOverlay).isShown());
        phone.tap(phone.view("btnColor"));
        // The first swatch in the colour grid is 0xFFF44336.
        phone.tap(phone.view("md_grid/0"));
        phone.tap(phone.view("Done"));

        // A horizontal stroke at y = 100 that crosses x = 100.
        phone.stroke(phone.view("paintView"), new float[][]{{20, 100}, {110, 100}, {200, 100}});
        Bitmap drawn = Config.loadBitmapFromView(cut.findViewById(R.id.paintView));
        int thick = 0;
        // Counts the pixels of the brush colour in column x = 100 between y = 50 and 149. This
        // count is the stroke's thickness, expected to be 30 ± 2.
        for (int y = 50; y < 150; y++) {
            thick += drawn.getPixel(100, y) == 0xFFF44336 ? 1 : 0;
        }
        assertEquals(30, thick, 2);
    }

    @Test
    public void drawingSurvivesTheScreenBeingMadeAnew() throws Exception {
        openCut();
        phone.stroke(phone.view("paintView"), SQUARE);
        // The activity is destroyed and recreated, so the drawing must come back from saved state.
        phone.recreate();
        DrawActivity again = (DrawActivity) phone.top();
        DrawableViewNew paint = (DrawableViewNew) again.findViewById(R.id.paintView);
        assertEquals(SQUARE.length, paint.getmObjectToados().size());
        // (120, 70) lies on the right side of the square, so the restored drawing must have
        // painted it.
        assertEquals(Color.WHITE, Config.loadBitmapFromView(paint).getPixel(120, 70));

        SerializablePath path = new SerializablePath(Color.RED, 4);
        for (float[] point : SQUARE) {
            path.addPathPoint(point[0], point[1]);
        }
        DrawableViewSaveState state = new DrawableViewSaveState(View.BaseSavedState.EMPTY_STATE);
        ArrayList<SerializablePath> paths = new ArrayList<>();
        paths.add(path);
        state.setPaths(paths);
        // Writes the saved state into a Parcel and reads it back through CREATOR.
        // setDataPosition(0) rewinds the parcel so that reading starts at the first byte written.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SerializablePath back = DrawableViewSaveState.CREATOR.createFromParcel(parcel).getPaths().get(0);
        RectF before = new RectF();
        RectF after = new RectF();
        path.computeBounds(before, true);
        back.computeBounds(after, true);
        // Equal, non-empty bounds show that the points of the path survived the trip, not just an
        // empty path.
        assertEquals(before, after);
        assertFalse(after.isEmpty());
    }

    @Test
    public void cutStartsFromTheLayerAsRotated() throws Exception {
        editor = openEditor();
        // The layer is rotated with imgStyle#6 before the cut screen opens. The 100x200 layer then
        // reaches the cut screen wider than tall.
        phone.tap(phone.view("imgStyle#6"));
        phone.tap(phone.view("imgStyle#3"));
        Bitmap shown = bitmapOf(phone.top().findViewById(R.id.imgCut));
        assertTrue(shown.getWidth() > shown.getHeight());
    }

    @Test
    public void zoomStaysInsideAtEveryEdgeAndCorner() {
        // A 200x100 green source, touched beyond every edge and corner.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        float[][] touches = {{-80, -80}, {300, 200}, {-80, 200}, {300, -80}, {-80, 50}, {300, 50}, {100, -80}, {100, 200}};
        for (float[] touch : touches) {
            Bitmap zoom = DrawActivity.zoomBitMap(source, touch[0], touch[1]);
            assertEquals(100, zoom.getWidth());
            assertEquals(100, zoom.getHeight());
        }
        // At (50, 50) the crop's bottom-left pixel still falls on the source.
        assertEquals(Color.GREEN, DrawActivity.zoomBitMap(source, 50, 50).getPixel(0, 99));
        // Past the top-left corner the crop is the padding's own corner.
        assertEquals(0, Color.alpha(DrawActivity.zoomBitMap(source, -80, -80).getPixel(99, 99)));
        // Past the bottom-right corner, the crop's top-left pixel is padding as well.
        assertEquals(0, Color.alpha(DrawActivity.zoomBitMap(source, 300, 200).getPixel(0, 0)));
    }
}
