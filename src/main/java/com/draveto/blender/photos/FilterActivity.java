/*
 * Each tap filters the untouched source again rather than the last result, so filters never stack
 * and Original brings back the source colours. bitmapFiltered starts as the very same bitmap
 * object as the source, so Done without any tap hands back that object. Each row comes from
 * FILTER_NAMES, and a row's index is the k that filterMatrix switches on.
 */
package com.draveto.blender.photos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Filters the editor's background. The picture comes in and goes back through
 * MyApplication.getBitmapNew / setBitmapNew; Done answers RESULT_OK, back leaves it unchanged.
 */
public class FilterActivity extends BaseAppCompat {

    /**
     * The order matters because an entry's index is its filter number in filterMatrix.
     */
    private static final String[] FILTER_NAMES = {"Original", "Grey", "Sepia", "Invert"};

    private MyApplication myApplication;
    private Bitmap bitmapSource;
    private Bitmap bitmapFiltered;
    private ImageView imgFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        myApplication = (MyApplication) getApplicationContext();
        // Read once, so a bitmap set after this screen starts is not seen here.
        bitmapSource = myApplication.getBitmapNew();
        bitmapFiltered = bitmapSource;
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        imgFilter.setImageBitmap(bitmapSource);
        LinearLayout llFilters = (LinearLayout) findViewById(R.id.llFilters);
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            // Copied into a final local so that each listener keeps its own index.
            final int k = i;
            TextView item = (TextView) View.inflate(this, R.layout.item_filter, null);
            item.setText(FILTER_NAMES[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bitmapFiltered = applyFilter(bitmapSource, filterMatrix(k));
                    imgFilter.setImageBitmap(bitmapFiltered);
                }
            });
            llFilters.addView(item);
        }
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.setBitmapNew(bitmapFiltered);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The colour matrix of filter k, in FILTER_NAMES order; the identity for Original.
     */
    static ColorMatrix filterMatrix(int k) {
        ColorMatrix matrix = new ColorMatrix();
        // Any other k, 0 included, leaves the identity, which copies colours unchanged.
        switch (k) {
            case 1:
                matrix.setSaturation(0);
                break;
            case 2:
                // Sepia makes the picture grey first and then scales the channels toward a warm
                // tone: a grey of 200 becomes (200, 190, 164).
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.95f, 0.82f, 1f);
                matrix.postConcat(tint);
                break;
            case 3:
                // These are the rows of a 4x5 matrix. Each colour channel becomes 255 minus
                // itself, so 200 becomes 55, and alpha is kept.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
        }
        return matrix;
    }

    static Bitmap applyFilter(Bitmap source, ColorMatrix matrix) {
        // Always a new ARGB_8888 bitmap of the same size, so the source is never changed.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
