/*
 * Reads the path once in onCreate and keeps it in a field for the share button. The button passes
 * the app name and the store link with this package's name appended.
 */
package com.draveto.blender.photos;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the picture just saved (its path in the extra Config.MAIN_FILE) and offers to share it.
 */
public class ShareImageActivity extends BaseAppCompat {

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // decodeFile returns null for a missing or unreadable file, which leaves the image empty.
        filePath = getIntent().getStringExtra(Config.MAIN_FILE);
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(filePath));
        findViewById(R.id.btnShareImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImageAndText(filePath, getString(R.string.app_name), Config.linkApp + getPackageName());
            }
        });
    }
}
