/*
 * Lets the user trace over a bitmap held by the application object, previews the cut result and
 * either hands it back to the caller or restarts the drawing. onCreate reads the bitmap, sizes the
 * menu bars and drawing area from Config screen sizes, scales the bitmap to fit, and sizes a
 * DrawableViewNew canvas to match it. A seek bar and a color chooser write the stroke width and
 * color into the shared DrawableViewConfig. onSave passes the drawn ObjectToado list to
 * Config.mCutBitmap and offers a preview dialog. The result goes back to the caller through
 * MyApplication.setBitmapCut plus RESULT_OK. A separate album pick path opens EditActivity with
 * the chosen image's file path.
 */
package com.draveto.blender.photos.draw;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.draveto.blender.photos.BaseAppCompat;
import com.draveto.blender.photos.Config;
import com.draveto.blender.photos.EditActivity;
import com.draveto.blender.photos.MyApplication;
import com.draveto.blender.photos.R;
import com.draveto.blender.photos.draw.ulti.DrawableViewConfig;
import com.draveto.blender.photos.draw.ulti.ObjectToado;
import com.draveto.mylibs.asyntask.IHandler;

import java.util.ArrayList;

public class DrawActivity extends BaseAppCompat implements View.OnClickListener,
        ColorChooserDialog.ColorCallback, SeekBar.OnSeekBarChangeListener {

    private Bitmap bm, bmResized;
    private RelativeLayout rlDraw, rlTopMenu, rlTopDraw, layoutAlphaOverlay;
    /**
     * Static, so other classes can reach these views through the static accessors; each onCreate
     * overwrites them with the newest instance's views.
     */
    private static RelativeLayout rlGetZoom, rlImgZoom;
    /**
     * Set to this in onCreate, so it always refers to the most recently created instance.
     */
    private static DrawActivity mDrawActivity;
    /**
     * Shared with drawableView after setConfig, so later stroke width and color changes here are
     * what the drawing code reads.
     */
    private DrawableViewConfig config = new DrawableViewConfig();
    private LinearLayout rlBottomDraw, llFunction, llAlphaColor;
    private DrawableViewNew drawableView;
    private String filePath;
    private SeekBar seekBarAlphaEffect;
    private ArrayList<ObjectToado> mObjectToados = new ArrayList<>();
    private MyApplication myApplication;
    private ImageView imgCut;
    private ImageView imgZoom;
    public static String URI_MAIN_PASTE = "uri_main";
    private TextView textView1;
    /**
     * Starts as the same white the stroke is given in onCreate, so the first color dialog
     * preselects the current stroke color.
     */
    private int primaryPreselect = Color.parseColor("#ffffff");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_draw);

        mDrawActivity = this;
        myApplication = (MyApplication) getApplicationContext();

        getIntent();
        // Must be set in the application before this activity starts, because the sizing code
        // below dereferences it.
        bm = myApplication.getBitmapCut();

        rlGetZoom = (RelativeLayout) findViewById(R.id.rlGetZoom);
        imgZoom = (ImageView) findViewById(R.id.imgZoom);
        imgZoom.getLayoutParams().height = Config.SCREENWIDTH / 2;
        imgZoom.getLayoutParams().width = Config.SCREENWIDTH / 2;

        rlImgZoom = (RelativeLayout) findViewById(R.id.rlImgZoom);
        rlImgZoom.setVisibility(View.GONE);

        // Each bar gets a quarter of the space left after a square of screen width. For example,
        // with a 1920 by 1080 screen, (960 - 540) / 2 = 210.
        float paddingTopBot = (Config.SCREENHEIGHT / 2.0f - Config.SCREENWIDTH / 2.0f) / 2;
        int heightMenuTopDraw = (Config.SCREENHEIGHT / 2 - Config.SCREENWIDTH / 2) / 2;

        rlTopMenu = (RelativeLayout) findViewById(R.id.rlTopMenu);
        rlTopMenu.getLayoutParams().height = (int) paddingTopBot;
        rlTopDraw = (RelativeLayout) findViewById(R.id.rlTopDraw);
        rlBottomDraw = (LinearLayout) findViewById(R.id.rlBottomDrawFunc);
        llFunction = (LinearLayout) findViewById(R.id.llFunction);
        llAlphaColor = (LinearLayout) findViewById(R.id.llAlphaColor);

        rlTopDraw.getLayoutParams().height = heightMenuTopDraw;
        rlBottomDraw.getLayoutParams().height = heightMenuTopDraw;
        llFunction.getLayoutParams().height = heightMenuTopDraw;

        // Two bars of heightMenuTopDraw are removed. With the 1920 by 1080 example the drawing
        // area is 1920 - 420 = 1500 tall.
        int rlDrawHeight = Config.SCREENHEIGHT - (heightMenuTopDraw * 2);

        rlDraw = (RelativeLayout) findViewById(R.id.rlDraw);
        imgCut = (ImageView) findViewById(R.id.imgCut);
        //resize phù hợp với màn hình
        int widthItem, heightItem;
        // Portrait bitmap: fit height first, then shrink both sides if the width overflows. With
        // rlDrawHeight 1600, a 1000 by 1200 bitmap and screen width 1080, the width is first 1333,
        // then the result becomes 1080 by 1296.
        if (bm.getHeight() > bm.getWidth()) { //height > width --> get
            widthItem = rlDrawHeight * bm.getWidth() / bm.getHeight();
            heightItem = rlDrawHeight;

            if (widthItem > Config.SCREENWIDTH) { // check width sau khi resized
                heightItem = rlDrawHeight * Config.SCREENWIDTH / widthItem;
                widthItem = Config.SCREENWIDTH;
            }

        } else if (bm.getHeight() < bm.getWidth()) { //width > height --> get
            widthItem = Config.SCREENWIDTH;
            heightItem = widthItem * bm.getHeight() / bm.getWidth();     // width đã là width màn hình = full width

            if (heightItem > rlDrawHeight) { // check height sau khi resized
                widthItem = rlDrawHeight * Config.SCREENWIDTH / heightItem;
                heightItem = rlDrawHeight;
            }
        } else {
            // A square bitmap takes the full screen width on both sides.
            widthItem = Config.SCREENWIDTH;
            heightItem = Config.SCREENWIDTH;
        }
        Log.e("", "widthItem = " + widthItem + ",heightItem=  " + heightItem);

        // The false flag turns off filtering. The drawing canvas is sized from this bitmap below,
        // so drawn coordinates match its pixels.
        bmResized = Bitmap.createScaledBitmap(bm, widthItem, heightItem, false);
        imgCut.setImageBitmap(bmResized);

        drawableView = (DrawableViewNew) rlDraw.findViewById(R.id.paintView);

        Button btnPlus = (Button) findViewById(R.id.btnPlus);
        Button btnColor = (Button) findViewById(R.id.btnColor);
        textView1 = (TextView) findViewById(R.id.textView1);

        textView1.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        btnColor.setOnClickListener(this);

        //--------------------------------------------------
        config.setStrokeColor(getResources().getColor(android.R.color.black));
        config.setShowCanvasBounds(true); // If the view is bigger than canvas, with this draw you can see the bounds(Recommended)
        config.setStrokeWidth(10.0f);
        config.setMinZoom(1.0f);
        // This later call wins over the black set above, so the first stroke is white.
        config.setStrokeColor(Color.parseColor("#ffffff"));
        config.setMaxZoom(1.0f);
        config.setCanvasHeight(bmResized.getHeight());
        config.setCanvasWidth(bmResized.getWidth());

        drawableView.setConfig(config);

        //center and size draw view
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawableView.getLayoutParams();
        // Centering the view at exactly the bitmap size lays the canvas over imgCut's fitted
        // image.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.height=bmResized.getHeight();
        layoutParams.width=bmResized.getWidth();
        drawableView.setLayoutParams(layoutParams);

        // Returning true consumes every touch on rlGetZoom, and only its x value is logged.
        rlGetZoom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.e("", "event = " + event.getX());
                return true;
            }
        });

        //layoutAlphaOverlay
        layoutAlphaOverlay = (RelativeLayout) findViewById(R.id.layoutAlphaOverlay);
        seekBarAlphaEffect = (SeekBar) layoutAlphaOverlay.findViewById(R.id.seekBarAlphaOverlay);
        seekBarAlphaEffect.setBackgroundColor(Color.parseColor("#33ccff"));
        // Set before the listener is attached, so it does not fire onProgressChanged. Progress 10
        // agrees with the stroke width of 10.0f set above.
        seekBarAlphaEffect.setProgress(10);
        seekBarAlphaEffect.setOnSeekBarChangeListener(this);
    }

    /**
     * Takes a snapshot of rlGetZoom through Config.loadBitmapFromView and shows a 100 by 100 crop
     * around the touch point in imgZoom, which is half the screen width on each side.
     */
    public void mBitMapView(float touchX, float touchY) {
        Bitmap viewBitmap = Config.loadBitmapFromView(rlGetZoom);
        imgZoom.setImageBitmap(zoomBitMap(viewBitmap, touchX, touchY));
    }

    public static Bitmap zoomBitMap(Bitmap source, float x, float y) {
        // Adds a 100 pixel margin on every side, so crops near an edge still have room. The margin
        // pixels come from a fresh ARGB_8888 bitmap, so they are transparent.
        Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth() + 200, source.getHeight() + 200, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(source, 100, 100, null);

        // Moves the touch into padded coordinates (+100), then back by half the crop (-50), so the
        // crop is centred on the touch. For touches inside the source, xx stays between 50 and
        // width+50, so no clamping is needed; a touch past an edge or a corner is kept inside on
        // each axis on its own.
        int xx = (int) x + 100 - 50;
        int yy = ((int) y + 100) - 50;

        // With a 500 by 400 source and a touch at (10, 20), xx is 60 and yy is 70, so no clamping
        // is needed.
        if (xx < 0) {
            xx = 0;
        }
        if (yy < 0) {
            yy = 0;
        }

        // The padded width here is 700, so a touch at x 700 gives xx 750, which is clamped to 600.
        if (xx + 100 > resultBitmap.getWidth()) {
            xx = resultBitmap.getWidth() - 100;
        }
        if (yy + 100 > resultBitmap.getHeight()) {
            yy = resultBitmap.getHeight() - 100;
        }

        return Bitmap.createBitmap(resultBitmap, xx, yy, 100, 100);
    }

    public static RelativeLayout getRlImgZoom() {
        return rlImgZoom;
    }

    public static void setRlImgZoom(RelativeLayout rlImgZoomm) {
        rlImgZoom = rlImgZoomm;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the brush size overlay.
            case R.id.btnPlus:
                clickButtonBrushSize();
                break;
            case R.id.btnColor:
                showColorChooserPrimary();
                // The overlay is closed while the color chooser is open.
                hideLayoutBrushSizek();
                break;
            // Leaves without a result bitmap. RESULT_CANCELED tells the caller to ignore the
            // application's bitmap.
            case R.id.textView1:
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                DrawActivity.this.finish();
                break;
        }
    }

    /**
     * set onclick button brush size
     */
    public boolean clickButtonBrushSize() {
        if (layoutAlphaOverlay.getVisibility() == View.GONE) {
            setVisiableLayoutBrushSize(View.VISIBLE);
            hideLayoutBrushSizek();

            return true;
        } else {
            setVisiableLayoutBrushSize(View.GONE);

            return false;
        }
    }

    public void hideLayoutBrushSizek() {
        if (layoutAlphaOverlay.getVisibility() == View.VISIBLE) {
            layoutAlphaOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * setVisibility layoutBrushSize
     */
    public void setVisiableLayoutBrushSize(final int visiable) {
        // The change is wrapped in an IHandler for BaseAppCompat.handlerDoWork rather than applied
        // directly. The parameter is final so the anonymous class can capture it.
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                layoutAlphaOverlay.setVisibility(visiable);
            }
        });
    }

    public void onSave() {
        // The shape list comes from the drawing view. mCutBitmap applies it to the scaled bitmap,
        // not to the original bm.
        mObjectToados = drawableView.getmObjectToados();
        final Bitmap mBitmapSave = Config.mCutBitmap(bmResized, mObjectToados);

        // A null result from mCutBitmap is treated as nothing drawn.
        if (mBitmapSave == null) {
            Config.showToast(DrawActivity.this, "Are you sure you drew?");
        } else {
            ImageView image = new ImageView(this);
            image.setImageBitmap(mBitmapSave);
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.cut) + "!")
                    .customView(image, true)
                    .positiveText(R.string.dialog_next)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Runs on every dismissal, so the drawing is cleared whichever way the
                            // dialog closes.
                            drawableView.clear();
                        }
                    })
                    .negativeText(R.string.retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Stored before finish so the caller sees the cut bitmap in the
                            // application when it handles RESULT_OK.
                            myApplication.setBitmapCut(mBitmapSave);

                            Intent intent = new Intent();
                            DrawActivity.this.setResult(RESULT_OK, intent);
                            DrawActivity.this.finish();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            drawableView.clear();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress maps one to one to stroke width, so position 25 gives a width of 25.0f.
        config.setStrokeWidth(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * show dialog choose color
     */
    public void showColorChooserPrimary() {
        new ColorChooserDialog.Builder(DrawActivity.this, R.string.color_palette)
                .titleSub(R.string.colors)
                .preselect(primaryPreselect)
                .allowUserColorInput(false)
                .show(DrawActivity.this);
    }

    public static DrawActivity getmDrawActivity() {
        return mDrawActivity;
    }

    public static void setmDrawActivity(DrawActivity mDrawActivity) {
        DrawActivity.mDrawActivity = mDrawActivity;
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        config.setStrokeColor(selectedColor);
        // Remembered so the next chooser opens with this color preselected.
        primaryPreselect = selectedColor;
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    private void takeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // Request code 4 is the case onActivityResult matches.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK skip the album handling and go straight to the superclass.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 4: // back from album
                // A missing Intent returns early, without the superclass call.
                if (data == null) {
                    return;
                }
                String filePath = Config.getFilePathFromUri(this, data.getData());
                startEditActivity(filePath);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startEditActivity(String imgPath) {
        Intent intent = new Intent(this, EditActivity.class);
        // String.valueOf turns a null path into the text "null", so the extra is always a non-null
        // string.
        intent.putExtra(URI_MAIN_PASTE, String.valueOf(imgPath));
        startActivity(intent);
    }
}
