/*
 * Builds a photo-blending editor: two photos chosen earlier are shown one over the other, the
 * first as the background in a CropperView and the second as a movable, partly transparent
 * CollageView layer. A bottom menu swaps the two photos, filters the background, cuts the layer,
 * flips or rotates it, and adds emoji or text as StickerViewEdit overlays stacked in
 * mContentRootView. Bitmaps pass to the filter and cut screens through shared MyApplication fields
 * and return in onActivityResult. Saving draws the square content area into a PNG on a worker and
 * then opens a share screen or shares it. iniUI must run before getData, because fitBitmap reads
 * heightmain and addData reads the blend slider.
 */
package com.draveto.blender.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.draveto.blender.photos.collage.CollageView;
import com.draveto.blender.photos.collage.MultiTouchListener;
import com.draveto.blender.photos.croper.CropperView;
import com.draveto.blender.photos.draw.DrawActivity;
import com.draveto.blender.photos.ui.edit.StickerFragment;
import com.draveto.blender.photos.ui.edit.entity.ItemView;
import com.draveto.blender.photos.ui.widget.EFStrokeTextView;
import com.draveto.blender.photos.ui.widget.StickerViewEdit;
import com.draveto.blender.photos.util.BitmapUtil;
import com.draveto.blender.photos.util.UtiLibs;
import com.draveto.mylibs.asyntask.IDoBackGround;
import com.draveto.mylibs.asyntask.IHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own click listener for the toolbar and text-tool buttons, receives colour picks from
 * the colour chooser, and listens to the blend-opacity slider; the text-opacity slider has a
 * separate listener class.
 */
public class EditActivity extends BaseAppCompat implements View.OnClickListener, ColorChooserDialog.ColorCallback, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = EditActivity.class.getSimpleName();
    /**
     * Height in pixels left for the picture between the top bar, the ad strip and the bottom menu;
     * fitBitmap scales portrait and landscape images to fit inside it.
     */
    int heightmain = 0;
    /**
     * Output file the camera writes to; takePhoto sets it, and request code 5 in onActivityResult
     * reads it back.
     */
    private String filePathNew = "";
    private MyApplication myApplication;
    private CollageView mCollageViewBlend;
    private RelativeLayout mContentRootView;
    private RelativeLayout mContentMainALl;
    /**
     * Bottom-menu item last tapped, or null; only the emoji and text items are highlighted through
     * it.
     */
    private View mViewOLdMenuBot;
    /**
     * Preset text chip currently highlighted, or null before the first tap.
     */
    private View mViewOLdText;
    /**
     * Sticker overlay in edit mode; setCurrentEdit keeps at most one overlay at a time in that
     * state.
     */
    private StickerViewEdit mCurrentView;
    private EFStrokeTextView tvTitle;
    private EditText edtMain;
    private RelativeLayout layoutComments;
    private RelativeLayout layoutTop;
    private LinearLayout llListText;
    private LinearLayout lltooltext;
    private LinearLayout llBottom;
    private LinearLayout llBottomAds;
    private LinearLayout llListMenuBot;
    private LinearLayout llListFont;
    private ImageView imgSetFont;
    private ImageView imgSetColor;
    private ImageView imgSetFinish;
    private ImageView imgSetCancel;
    private SeekBar sliderAlphaBlend;
    private SeekBar sliderAlphaText;
    private ImageView btnSave;
    private ImageView btnBackMain;
    private ImageView btnShare;
    private CropperView ivBackgroundMain;
    private Typeface type;
    private StickerFragment stickerFragment;
    private boolean isShowSticker = false;
    private boolean isShowFrame = false;
    private String filePath = "";
    /**
     * Set once a save completes, so onBackPressed then exits without asking.
     */
    private boolean checkSave = false;
    /**
     * Request codes for the filter and cut screens; they differ from the album (4) and camera (5)
     * codes used below.
     */
    public final int FILTER_RESULT = 245;
    public final int CUT_RESULT = 246;
    /**
     * Full-size background photo; it is passed to the filter and cut screens and replaced by the
     * filtered result.
     */
    private Bitmap bitmapMain;
    /**
     * Blend layer at full resolution; it stays null until a blend photo loads, and every menu
     * action is skipped while it is null.
     */
    private Bitmap bitmapCut;
    private Bitmap bitmapTmp;
    /**
     * True while the photos are swapped, so the second selected photo is the background.
     */
    private boolean checkIsTran = false;
    /**
     * Unit height for the bars, a quarter of the space above and below the square picture area.
     */
    private int height_rec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before any Config value is read below, including the screen sizes used just after.
        Config.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        myApplication = (MyApplication) getApplicationContext();
        mContentMainALl = (RelativeLayout) findViewById(R.id.rlMainALl);
        // The content area is a square as wide as the screen; saveContent takes its height from
        // this view.
        mContentMainALl.getLayoutParams().width = Config.SCREENWIDTH;
        mContentMainALl.getLayoutParams().height = Config.SCREENWIDTH;
        mContentRootView = (RelativeLayout) findViewById(R.id.rlMain);
        // Views, sliders and heightmain must exist before getData, because addData reads the blend
        // slider and fitBitmap reads heightmain.
        iniUI();
        initEmojiUI();
        getData();
    }

    private void iniUI() {
        // For example, a 1080×1920 screen gives (960 − 540) / 2 = 210.
        height_rec = (Config.SCREENHEIGHT / 2 - Config.SCREENWIDTH / 2) / 2;
        layoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
        // Integer division runs first, so with 210 the bar is 35 * 5 = 175, not 210 * 5 / 6
        // computed in one step.
        layoutTop.getLayoutParams().height = height_rec / 6 * 5;
        llBottomAds = (LinearLayout) findViewById(R.id.llBottomAds);
        llBottomAds.getLayoutParams().height = height_rec;
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llBottom.getLayoutParams().height = height_rec / 6 * 5;
        llListMenuBot = (LinearLayout) findViewById(R.id.llListMenuBot);
        ivBackgroundMain = (CropperView) findViewById(R.id.ivBackgroundBlur);
        mCollageViewBlend = (CollageView) findViewById(R.id.mCollageView);
        mCollageViewBlend.setOnTouchListener(new MultiTouchListener());
        layoutComments = (RelativeLayout) findViewById(R.id.layoutComments);
        // The text panel is four unit heights tall, 840 pixels with the 210 example.
        layoutComments.getLayoutParams().height = height_rec * 4;
        lltooltext = (LinearLayout) findViewById(R.id.lltooltext);
        lltooltext.getLayoutParams().height = height_rec / 6 * 5;
        llListText = (LinearLayout) layoutComments.findViewById(R.id.llListText);
        edtMain = (EditText) findViewById(R.id.edtMain);
        type = Typeface.createFromAsset(getAssets(), "font/ERASBD.TTF");
        edtMain.setTypeface(type);
        sliderAlphaText = (SeekBar) findViewById(R.id.sliderAlphaText);
        // edtMain is looked up above because setProgress can call this listener straight away, and
        // the listener sets the alpha of edtMain.
        sliderAlphaText.setOnSeekBarChangeListener(new TextAlphaChange());
        sliderAlphaText.setProgress(100);
        imgSetFont = (ImageView) findViewById(R.id.imgSetFont);
        imgSetColor = (ImageView) findViewById(R.id.imgSetColor);
        imgSetFinish = (ImageView) findViewById(R.id.imgSetFinish);
        imgSetCancel = (ImageView) findViewById(R.id.imgSetCancel);
        imgSetFont.setOnClickListener(this);
        imgSetColor.setOnClickListener(this);
        imgSetFinish.setOnClickListener(this);
        imgSetCancel.setOnClickListener(this);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnBackMain = (ImageView) findViewById(R.id.btnBackMain);
        btnBackMain.setOnClickListener(this);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        ivBackgroundMain.setVisibility(View.GONE);
        tvTitle = (EFStrokeTextView) findViewById(R.id.tvTitle);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/ERASBD.TTF");
        tvTitle.setTypeface(typeface);
        tvTitle.setStrokeWidth(2);
        tvTitle.setStrokeColor(Color.parseColor("#ffffff"));
        sliderAlphaBlend = (SeekBar) findViewById(R.id.sliderAlphaBlend);
        sliderAlphaBlend.setOnSeekBarChangeListener(this);
        // Starts the layer at half opacity; this can call onProgressChanged, which sets the alpha
        // of mCollageViewBlend found above.
        sliderAlphaBlend.setProgress(50);
        // With the 1920-high example: 1920 − 175 − 210 − 175 = 1360 pixels for the picture.
        heightmain = Config.SCREENHEIGHT - height_rec / 6 * 5 - height_rec - height_rec / 6 * 5;
        addMenuBot();
        addText();
        addFont();
        // The banner goes in the ad strip sized above; the full-screen ad loaded next is shown
        // later by saveContent before it shares.
        addAdmobBaner(R.id.llBottomAds, AdSize.BANNER, new AdListener());
        loadAdmobFullScreend();
    }

    private void getData() {
        // The first selected path becomes the background and the second the blend layer.
        if (myApplication.getmListPhotoSelected().size() > 0) {
            addData(myApplication.getmListPhotoSelected().get(0), myApplication.getmListPhotoSelected().get(1));
        }
    }

    /**
     * Switches the two photos between background and layer by reloading both from disk through
     * addData, so the layer returns to its uncut, unrotated state.
     */
    private void tranImag() {
        if (!checkIsTran) {
            addData(myApplication.getmListPhotoSelected().get(1), myApplication.getmListPhotoSelected().get(0));
            checkIsTran = true;
        } else {
            addData(myApplication.getmListPhotoSelected().get(0), myApplication.getmListPhotoSelected().get(1));
            checkIsTran = false;
        }
    }

    /**
     * The fragment is added hidden under the tag "Emoji", so the state methods below can find it
     * by that tag and show or hide it.
     */
    public void initEmojiUI() {
        //add sticker fragment
        stickerFragment = new StickerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fgEdit, stickerFragment, "Emoji");
        transaction.hide(stickerFragment);
        transaction.commit();
    }

    /**
     * Reads isShowSticker but never writes it: callers set the flag first, where false shows the
     * sticker set and true hides the fragment.
     */
    public void changeStickerState() {
        if (!isShowSticker) {
            stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
            stickerFragment.show(true);
        } else {
            stickerFragment.hide();
        }
    }

    /**
     * Same pattern as changeStickerState but shows the fragment with false; both methods act on
     * the one fragment tagged "Emoji".
     */
    public void changeFrameState() {
        if (!isShowFrame) {
            stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
            stickerFragment.show(false);
        } else {
            stickerFragment.hide();
        }
    }

    /**
     * Loads the asset named Config.ECOTICON + ecoIcon + (position + 1) + ".png", so position 0
     * reads file 1. It is resampled against SCREENHEIGHT, added as a full-size overlay and made
     * the active sticker.
     */
    public void addStickerView(String ecoIcon, final int position) {
        final StickerViewEdit edit = new StickerViewEdit(this);
        try {
            Bitmap bm = BitmapUtil.resampleImage(((BitmapDrawable) Config.getDrawableFromAssets(this,
                    Config.ECOTICON + ecoIcon + (position + 1) + ".png")).getBitmap(), Math.max(Config.SCREENHEIGHT, Config.SCREENHEIGHT));
            edit.setBitmap(bm, UtiLibs.getStatusBarHeight(this));
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Each overlay fills the root view; later views are drawn above earlier ones.
            mContentRootView.addView(edit, lp);
            final ItemView itemView = new ItemView(edit, bm);
            setCurrentEdit(edit);
            edit.setOperationListener(new StickerViewEdit.OperationListener() {

                @Override
                public void onDeleteClick() {
                    hideAll();
                    // Removing the view drops the sticker for good; no list of stickers is kept
                    // elsewhere in this class.
                    mContentRootView.removeView(itemView.view);
                }

                @Override
                public void onEdit(StickerViewEdit edit) {
                    hideAll();
                    mCurrentView.setInEdit(false);
                    mCurrentView = edit;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerViewEdit edit) {
                    hideAll();
                    // Removing and adding again moves the sticker to the end of the child list, so
                    // it is drawn on top.
                    mContentRootView.removeView(itemView.view);
                    mContentRootView.addView(edit, lp);
                }
            });
        } catch (Exception e) {
            // Any failure, such as a missing asset or a drawable that is not a BitmapDrawable,
            // happens before addView, so no overlay is added.
            Log.d(TAG, "-- error resize bitmap  in addStickerView function");
        }
    }

    /*
     * add blend and main image
     */
    private void addData(String pathMain, String pathBlend) {
        // Either decode can return null for an unreadable path; each bitmap is checked on its own
        // below.
        Bitmap bmpmain = BitmapFactory.decodeFile(pathMain);
        Bitmap bmpBlend = BitmapFactory.decodeFile(pathBlend);
        if (bmpmain != null) {
            ivBackgroundMain.setVisibility(View.VISIBLE);
            ivBackgroundMain.setImageBitmap(bmpmain);
            this.bitmapMain = bmpmain;
            // The unscaled background is stored in shared state for the other screens to read.
            myApplication.setBitmapOld(bitmapMain);
        }
        if (bmpBlend != null) {
            // bitmapCut keeps the decoded blend photo at full size, while the layer shows the
            // screen-fitted copy made next.
            bitmapCut = bmpBlend;
            Bitmap bm = fitBitmap(bmpBlend);
            // rotateImage and flipVImage turn this fitted copy along with bitmapCut.
            bitmapTmp = bm;
            mCollageViewBlend.setImageBitmap(bm);
            myApplication.setBitmapCut(bitmapCut);
            // The layer keeps the alpha that sliderAlphaBlend shows, 0.5 at its start of 50.
            mCollageViewBlend.setAlpha((float) sliderAlphaBlend.getProgress() / 100);
        } else {
            // Shown only when the blend photo fails to load; a failed background alone shows no
            // message.
            Toast.makeText(EditActivity.this, "Images error", Toast.LENGTH_SHORT).show();
        }

    }

    private void startCutPhoto() {
        Intent intent2 = new Intent(EditActivity.this, DrawActivity.class);
        // DrawActivity reads the background and layer from the shared MyApplication fields; its
        // result comes back under CUT_RESULT.
        myApplication.setBitmapNew(bitmapMain);
        // DrawActivity cuts the layer as it stands, rotated or flipped.
        myApplication.setBitmapCut(bitmapCut);
        startActivityForResult(intent2, CUT_RESULT);
    }

    /**
     * Loads a background picked from the album or camera, fits it to the picture area and shows
     * it. Only the view and the shared old-bitmap field change; bitmapMain keeps its earlier
     * value.
     */
    private void filterBachground(String path) {
        Bitmap bmpmain = BitmapFactory.decodeFile(path);
        if (bmpmain != null) {
            Bitmap bm = fitBitmap(bmpmain);
            myApplication.setBitmapOld(bm);
            ivBackgroundMain.setVisibility(View.VISIBLE);
            ivBackgroundMain.setImageBitmap(bm);
        } else {
            Toast.makeText(EditActivity.this, "Images error", Toast.LENGTH_SHORT).show();
        }
    }

    /*fit image into size screen*/
    public Bitmap fitBitmap(Bitmap bm) {
        // Portrait images are bound first by heightmain and landscape ones by screen width; either
        // is scaled down again if the other side overflows, keeping the aspect ratio with integer
        // maths.
        int targetWidth = 0;
        int targetHeight = 0;
        if (bm.getHeight() > bm.getWidth()) {
            targetHeight = heightmain;
            // Example: 3000×4000 with heightmain 1360 gives 1360 * 3000 / 4000 = 1020, below a
            // 1080 width, so 1020×1360 is kept.
            targetWidth = targetHeight * bm.getWidth() / bm.getHeight();
            if (targetWidth > Config.SCREENWIDTH) {
                int wTmp = targetWidth;
                targetWidth = Config.SCREENWIDTH;
                targetHeight = targetHeight * targetWidth / wTmp;
            }
        } else if (bm.getHeight() < bm.getWidth()) {
            targetWidth = Config.SCREENWIDTH;
            // Example: 4000×3000 with width 1080 gives 1080 * 3000 / 4000 = 810, within 1360, so
            // 1080×810 is kept.
            targetHeight = targetWidth * bm.getHeight() / bm.getWidth();
            if (targetHeight > heightmain) {
                int hTmp = targetHeight;
                targetHeight = heightmain;
                targetWidth = targetWidth * targetHeight / hTmp;
            }
        } else {
            // Square images fill the screen width on both sides, without checking heightmain.
            targetHeight = Config.SCREENWIDTH;
            targetWidth = Config.SCREENWIDTH;
        }
        // The false flag turns off bilinear filtering, so scaling picks the nearest pixels.
        return Bitmap.createScaledBitmap(bm, targetWidth, targetHeight, false);
    }

    /**
     * Takes the old sticker out of edit mode before the new one enters it.
     */
    private void setCurrentEdit(StickerViewEdit mView2) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = mView2;
        mCurrentView.setInEdit(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackMain:
                onBackPressed();
                break;
            case R.id.btnSave:
                saveContent("SAVE");
                break;
            case R.id.btnShare:
                saveContent("SHARE");
                break;
            case R.id.imgSetFont:
                setVisiableFont(View.VISIBLE);
                break;
            case R.id.imgSetColor:
                showColorChooserPrimary();
                break;
            // The text is turned into a sticker before hideAll closes the text panel and clears
            // the menu highlight.
            case R.id.imgSetFinish:
                onSaveText();
                hideAll();
                break;
            case R.id.imgSetCancel:
                hideAll();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After a save, back leaves straight away; otherwise a dialog offers save, stay or leave
        // without saving.
        if (checkSave) {
            finishResult();
            finish();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.prompt)
                    .content(R.string.save)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.no)
                    .neutralText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Saving from this dialog does not finish the activity; the save flow
                            // opens the share screen or sends the share instead.
                            saveContent("SAVE");
                            dialog.dismiss();
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            finishResult();
                            finish();
                        }
                    })
                    .show();
        }

    }

    /**
     * Reports RESULT_OK with an empty intent to the caller, then closes.
     */
    private void finishResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /*
     * save image to local
     */
    private void saveContent(final String content) {
        showLoading();
        // Each save writes a new file named with the current milliseconds, so earlier saves are
        // never overwritten.
        filePath = Environment.getExternalStorageDirectory()
                + Config.QUICKSQUARE + "/" + Config.QUICKSQUARE_NAME + System.currentTimeMillis() + ".png";
        if (mCurrentView != null) {
            // The active sticker leaves edit mode so it is drawn into the image in its normal
            // state.
            mCurrentView.setInEdit(false);
        }
        // The views are drawn here on the UI thread; only the file is written in the background.
        final Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentMainALl.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentMainALl.draw(canvas);
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isFail) {
                // filePath is replaced by the path saveBitmapToLocal returns.
                filePath = saveBitmapToLocal(filePath, bitmap);
            }

            @Override
            public void onComplelted() {
                // Marks the work as saved, adds the file to the media index, then waits for the
                // full-screen ad to close or fail before going on.
                checkSave = true;
                updateMedia(filePath);
                dismissLoading();
                showAdmobFullWithListener(new BaseAppCompat.AdLoadListener() {
                    @Override
                    public void onAdFailOrClose() {
                        // content is "SAVE" or "SHARE" from the callers; any value other than
                        // "SAVE" shares the file.
                        if (content.equals("SAVE")) {
                            Intent intent = new Intent(EditActivity.this, ShareImageActivity.class);
                            intent.putExtra(Config.MAIN_FILE, filePath);
                            startActivity(intent);
                        } else {
                            sentPhotosShare(filePath, getString(R.string.app_name),
                                    Config.linkApp + getPackageName(), Config.INSTA);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens on the last colour picked, because onColorSelection stores it in primaryPreselect.
     */
    public void showColorChooserPrimary() {
        new ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.colors)
                .preselect(primaryPreselect)
                .allowUserColorInput(false)
                .show(this);
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        primaryPreselect = selectedColor;
        // Only the live text changes; stickers already made from earlier text keep their colours.
        edtMain.setTextColor(primaryPreselect);
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog colorChooserDialog) {

    }

    /**
     * Order matters: the index of each icon is the case number in the menu click switch, 0 swap to
     * 6 rotate.
     */
    int[] lstMenuBot = {R.mipmap.ic_tranfer, R.mipmap.ic_filter, R.mipmap.ic_emoj,
            R.mipmap.ic_cutphoto, R.mipmap.ic_text_new, R.mipmap.ic_flip_h, R.mipmap.ic_rotate};

    public void addMenuBot() {
        for (int i = 0; i < lstMenuBot.length; i++) {
            final int k = i;
            final View vItem = View.inflate(this, R.layout.item_style, null);
            ImageView imgBg = (ImageView) vItem.findViewById(R.id.imgBg);
            // Each of the seven items is a sixth of the screen wide, so the row is 7/6 of the
            // screen width.
            imgBg.getLayoutParams().width = Config.SCREENWIDTH / 6;
            imgBg.getLayoutParams().height = height_rec / 6 * 5;

            ImageView imgStyle = (ImageView) vItem.findViewById(R.id.imgStyle);
            imgStyle.setImageResource(lstMenuBot[i]);
            imgStyle.getLayoutParams().width = Config.SCREENWIDTH / 6;
            imgStyle.getLayoutParams().height = height_rec / 6 * 4;
            TextView txtNumber = (TextView) vItem.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().width = Config.SCREENWIDTH / 6;
            txtNumber.getLayoutParams().height = height_rec / 6 * 5;
            txtNumber.setVisibility(View.GONE);
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("ABC", " mViewOLdMenuBot = " + mViewOLdMenuBot);
                    // The first tap on any item only records it here; its action still runs below.
                    if (mViewOLdMenuBot == null) {
                        mViewOLdMenuBot = vItem;
                    } else {
                        if (mViewOLdMenuBot == vItem) {
                            Log.e("ABC", " k = item = " + k);
                            // tapping the active sticker or text item again closes it
                            if (k == 2 || k == 4) {
                                hideText();
                                hideAllFragment();
                                ((ImageView) mViewOLdMenuBot.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_square));
                                mViewOLdMenuBot = null;
                                return;
                            }
                        }
                    }
                    Log.e("ABC", " k = " + k);
                    // No menu action runs until a blend layer has loaded.
                    if (bitmapCut != null) {
                        switch (k) {
                            case 0:
                                tranImag();
                                break;
                            case 1:
                                startFilter();
                                hideText();
                                hideAllFragment();
                                break;
                            case 2:
                                // The frame call hides the fragment first, then the sticker call
                                // shows it with the sticker set, so it ends up shown.
                                isShowSticker = false;
                                isShowFrame = true;
                                changeFrameState();
                                changeStickerState();
                                hideText();
                                break;
                            case 3:
                                startCutPhoto();
                                hideAllFragment();
                                break;
                            case 4:
                                setVisiableText(View.VISIBLE);
                                hideAllFragment();
                                break;
                            case 5:
                                flipVImage();
                                break;
                            case 6:
                                rotateImage();
                                break;
                        }
                    }
                    // With indexes 0 to 6 this holds only for 2 and 4: the emoji and text items
                    // take over the highlight from the previous one.
                    if (k != 0 && k != 1 && k != 3 && k != 5 && k != 6) {
                        if (mCurrentView != null) {
                            mCurrentView.setInEdit(false);
                        }
                        ((ImageView) mViewOLdMenuBot.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_square));
                        mViewOLdMenuBot = vItem;
                        ((ImageView) mViewOLdMenuBot.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_backfround));
                    }
                }
            });
            llListMenuBot.addView(vItem);
        }
        llListMenuBot.invalidate();
    }

    /**
     * Setting both flags to true makes both state methods hide the fragment.
     */
    public void hideAllFragment() {
        isShowSticker = true;
        isShowFrame = true;
        changeFrameState();
        changeStickerState();
    }

    public void hideAll() {
        // Returns early when no menu item is recorded, which leaves the text panel and font list
        // open as they are.
        if (mViewOLdMenuBot == null) return;
        ((ImageView) mViewOLdMenuBot.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_square));
        mViewOLdMenuBot = null;
        isShowSticker = true;
        isShowFrame = true;
        changeFrameState();
        changeStickerState();
        hideText();
        hideFont();
    }

    /**
     * After a cut, bitmapTmp is null and only the cut piece turns; otherwise the full-size layer
     * and its display copy both turn. Each call turns 90 degrees, so four calls bring the layer
     * back to its start.
     */
    private void rotateImage() {
        if (bitmapTmp == null) {
            if (bitmapCut == null) return;
            bitmapCut = Config.rotateBitmap(bitmapCut, 90);
            mCollageViewBlend.setImageBitmap(bitmapCut);
        } else {
            bitmapCut = Config.rotateBitmap(bitmapCut, 90);
            bitmapTmp = Config.rotateBitmap(bitmapTmp, 90);
            mCollageViewBlend.setImageBitmap(bitmapTmp);
        }
    }

    /**
     * Uses the same two-case rule as rotateImage, flipping with Config.flipVBitmap instead of
     * rotating.
     */
    private void flipVImage() {
        if (bitmapTmp == null) {
            if (bitmapCut == null) return;
            bitmapCut = Config.flipVBitmap(bitmapCut);
            mCollageViewBlend.setImageBitmap(bitmapCut);
        } else {
            bitmapCut = Config.flipVBitmap(bitmapCut);
            bitmapTmp = Config.flipVBitmap(bitmapTmp);
            mCollageViewBlend.setImageBitmap(bitmapTmp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void hideText() {
        if (layoutComments.getVisibility() == View.VISIBLE) {
            setVisiableText(View.GONE);
        }
    }

    public void setVisiableText(int visible) {
        layoutComments.setVisibility(visible);
    }

    private String TIME = "HH:mm";
    private String TIME_AM = "HH:mm a";
    private String TIME_S = "HH:mm:ss";
    private String DATE_M = "MM/dd/yyyy";
    private String DATE_D = "dd/MM/yyyy";
    private String DATE_US = "MMM dd, yyyy";
    private String DATE_US1 = "MMMM dd, yyyy";
    private String DATE_FR = "dd MMMM yyyy";
    private String DAY_WEEK1 = "EEE";
    private String DAY_WEEK2 = "EEEE";

    /**
     * Returns four fixed strings and ten built from one timestamp, such as "14:05" and "14:05 PM"
     * for HH:mm and HH:mm a. addText calls this once, so the times shown are those of when the
     * screen opened.
     */
    private String[] loadText() {
        long now = System.currentTimeMillis();
        String[] texts = {"#DemoLab",
                "#Quickeditor", "Merry Christmas", "Happy",
                DateFormat.format(TIME, new Date(now)).toString(),
                DateFormat.format(TIME_AM, new Date(now)).toString(),
                DateFormat.format(TIME_S, new Date(now)).toString(),
                DateFormat.format(DATE_D, new Date(now)).toString(),
                DateFormat.format(DATE_M, new Date(now)).toString(),
                DateFormat.format(DATE_US, new Date(now)).toString(),
                DateFormat.format(DATE_US1, new Date(now)).toString(),
                DateFormat.format(DATE_FR, new Date(now)).toString(),
                DateFormat.format(DAY_WEEK1, new Date(now)).toString(),
                DateFormat.format(DAY_WEEK2, new Date(now)).toString()};
        return texts;
    }

    private void addText() {
        final String[] listText = loadText();
        for (int i = 0; i < listText.length; i++) {
            final int k = i;
            // Each preset becomes a chip in the text list; tapping it copies the string into
            // edtMain.
            final View vItem = View.inflate(this, R.layout.item_text, null);
            ImageView imgBg = (ImageView) vItem.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().height = height_rec / 6 * 5;
            TextView txtNumber = (TextView) vItem.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().height = height_rec / 6 * 5;
            txtNumber.setText(listText[i]);
            txtNumber.setTypeface(type);
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewOLdText == null) {
                        // On the first tap the same chip is reset and then highlighted; tapping
                        // the highlighted chip again does nothing.
                        mViewOLdText = vItem;
                    } else {
                        if (mViewOLdText == vItem) return;
                    }
                    ((ImageView) mViewOLdText.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_backfround));
                    mViewOLdText = vItem;
                    ((ImageView) mViewOLdText.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_square));
                    edtMain.setText(listText[k]);
                    // type holds the last font chosen in the font list, so a preset keeps that
                    // font.
                    edtMain.setTypeface(type);
                }
            });
            llListText.addView(vItem);
        }
    }

    public void hideFont() {
        if (llListFont.getVisibility() == View.VISIBLE) {
            setVisiableFont(View.GONE);
        }
    }

    public void setVisiableFont(int visible) {
        llListFont.setVisibility(visible);
    }

    private void addFont() {
        ArrayList<String> listFontAsset = myApplication.getListFontAsset();
        llListFont = (LinearLayout) layoutComments.findViewById(R.id.llListFont);
        // (210) / 6 * 5 gives 175; the cells below use 210 * 5 / 6, also 175, but for 200 these
        // give 165 and 166.
        llListFont.getLayoutParams().height = (height_rec) / 6 * 5;
        for (int i = 0; i < listFontAsset.size(); i++) {
            View item = View.inflate(this, R.layout.row_typeface, null);
            // Each name is drawn in its own font; picking it stores the font in type for later
            // presets and closes the list.
            final Typeface mTypeface = Typeface.createFromAsset(getAssets(), "font/" + listFontAsset.get(i));
            TextView txtName = (TextView) item.findViewById(R.id.txt_name);
            txtName.setTypeface(mTypeface);
            txtName.getLayoutParams().height = height_rec * 5 / 6;
            txtName.getLayoutParams().width = height_rec * 5 / 6;
            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFont();
                    type = mTypeface;
                    edtMain.setTypeface(mTypeface);
                }
            });
            llListFont.addView(item);
        }
    }

    public void onSaveText() {
        // Empty text makes no sticker.
        if (edtMain.getText().toString().length() == 0) {
            return;
        }
        // The background, cursor, selection and error marker are cleared so the rendered bitmap
        // holds only the text; the background, cursor and place come back once it is drawn.
        Drawable background = edtMain.getBackground();
        edtMain.setBackgroundColor(getResources().getColor(R.color.app_tranparent));
        edtMain.setCursorVisible(false);
        edtMain.setSelectAllOnFocus(false);
        edtMain.setError(null);
        edtMain.setSelected(false);
        edtMain.clearComposingText();
        Bitmap bmap = Bitmap.createBitmap(edtMain.getWidth(), edtMain.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmap);
        // Lays edtMain out at the origin so draw paints it into the bitmap at position 0, 0.
        edtMain.layout(0, 0, edtMain.getWidth(), edtMain.getHeight());
        edtMain.draw(canvas);
        edtMain.setBackground(background);
        edtMain.setCursorVisible(true);
        edtMain.requestLayout();
        final StickerViewEdit edit = new StickerViewEdit(this, false);
        // The drawn text gets the opacity of the text slider, 0 to 100, set by TextAlphaChange.
        edit.setBitmap(BitmapUtil.alPhaBitmap(bmap, valueAlphaEditText), UtiLibs.getStatusBarHeight(this));
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(edit, lp);
        // ItemView gets the bitmap as drawn, before the opacity is applied.
        final ItemView itemView = new ItemView(edit, bmap);
        setCurrentEdit(edit);
        // Unlike emoji stickers, these callbacks do not call hideAll, so the menu highlight and
        // panels stay as they are.
        edit.setOperationListener(new StickerViewEdit.OperationListener() {
            @Override
            public void onDeleteClick() {
                mContentRootView.removeView(itemView.view);
            }

            @Override
            public void onEdit(StickerViewEdit edit) {
                mCurrentView.setInEdit(false);
                mCurrentView = edit;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewEdit edit) {
                mContentRootView.removeView(itemView.view);
                mContentRootView.addView(edit, lp);
            }
        });
    }

    private void startFilter() {
        Intent intent2 = new Intent(EditActivity.this, FilterActivity.class);
        // FilterActivity reads the background from the shared field and writes its result there,
        // read back under FILTER_RESULT.
        myApplication.setBitmapNew(bitmapMain);
        startActivityForResult(intent2, FILTER_RESULT);
    }

    private int primaryPreselect = Color.parseColor("#C2185B");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing; super runs in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CUT_RESULT:
                    bitmapCut = myApplication.getBitmapCut();
                    // The cut piece is shown as it is, so rotate and flip turn it alone.
                    bitmapTmp = null;
                    mCollageViewBlend.setImageBitmap(bitmapCut);
                    break;
                case FILTER_RESULT:
                    // The filtered bitmap is shown as is, without fitBitmap.
                    bitmapMain = myApplication.getBitmapNew();
                    ivBackgroundMain.setImageBitmap(bitmapMain);
                    break;
                case 4:
                    // Album picks deliver the image URI in data, which is turned into a file path
                    // before loading.
                    if (data == null) return;
                    Uri uri = data.getData();
                    filterBachground(Config.getFilePathFromUri(EditActivity.this, uri));
                    break;
                case 5:
                    // The camera returns no data here; the photo is read from the path set in
                    // takePhoto.
                    filterBachground(filePathNew);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showDialogPickPhotoPaste() {
        // The dialog offers the camera as the positive button and the album as the negative one;
        // both results return through onActivityResult.
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                new MaterialDialog.Builder(EditActivity.this)
                        .title(getResources().getString(R.string.from))
                        .negativeText(R.string.STR_BTN_AlBUM)
                        .positiveText(R.string.STR_BTN_CAM)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                takePhoto();
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                takeAlbum();
                            }
                        })
                        .show();
            }
        });
    }

    private void takePhoto() {
        // Uses the same folder and name pattern as saveContent; the result is handled by request
        // code 5.
        filePathNew = Environment.getExternalStorageDirectory()
                + Config.QUICKSQUARE + "/" + Config.QUICKSQUARE_NAME + System.currentTimeMillis() + ".png";
        File outPutFile = new File(filePathNew);
        Uri localImageUri = UtiLibs.getUri(outPutFile);
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, localImageUri);
        startActivityForResult(intent1, 5);
    }

    private void takeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 4);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0 to 100 onto layer alpha 0.0 to 1.0, so 75 gives 0.75.
        float v_alpha = (float) progress / 100;
        mCollageViewBlend.setAlpha(v_alpha);
    }

    /**
     * Text-slider listener: it previews the opacity on edtMain and keeps the raw value for the
     * next text sticker.
     */
    private class TextAlphaChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            valueAlphaEditText = progress;
            float v_alpha = (float) progress / 100;
            edtMain.setAlpha(v_alpha);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Starts fully opaque, matching setProgress(100) on the text slider in iniUI.
     */
    private int valueAlphaEditText = 100;
}
