/*
 * Builds the sticker row once, when the view is created, from the asset folder listing. show and
 * hide then change only the fragment's visibility through the fragment manager, without rebuilding
 * the row.
 */
package com.draveto.blender.photos.ui.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draveto.blender.photos.Config;
import com.draveto.blender.photos.EditActivity;
import com.draveto.blender.photos.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sticker panel: a row of the sticker assets under Config.ECOTICON, named group + number +
 * ".png" with numbers from 1. Tapping one adds it to the editor's picture.
 */
public class StickerFragment extends Fragment {

    /**
     * Splits a name into its non-digit group and its number: "emoji12.png" gives group "emoji" and
     * number 12. Names that do not fit, such as ones with no number, are skipped.
     */
    private static final Pattern STICKER_NAME = Pattern.compile("(\\D+)(\\d+)\\.png");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_sticker, container, false);
        LinearLayout llSticker = (LinearLayout) mainView.findViewById(R.id.llSticker);
        // AssetManager.list takes the folder without its trailing slash, so the last character of
        // ECOTICON is dropped.
        String folder = Config.ECOTICON.substring(0, Config.ECOTICON.length() - 1);
        String[] names;
        try {
            names = getActivity().getAssets().list(folder);
        } catch (IOException e) {
            // An unreadable folder gives an empty row.
            names = new String[0];
        }
        // The sort compares strings, so within a group "a10.png" comes before "a2.png".
        Arrays.sort(names);
        for (String name : names) {
            Matcher matcher = STICKER_NAME.matcher(name);
            if (!matcher.matches()) {
                continue;
            }
            final String group = matcher.group(1);
            // The position counts from 0, so file number 1 is position 0.
            final int position = Integer.parseInt(matcher.group(2)) - 1;
            // An asset that cannot be read leaves the item's image empty, because
            // getDrawableFromAssets then gives null.
            View item = inflater.inflate(R.layout.item_sticker, llSticker, false);
            ((ImageView) item.findViewById(R.id.imgSticker)).setImageDrawable(
                    Config.getDrawableFromAssets(getActivity(), Config.ECOTICON + name));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditActivity) getActivity()).addStickerView(group, position);
                }
            });
            llSticker.addView(item);
        }
        return mainView;
    }

    /**
     * Shows the panel. There is one sticker list, shown whether isSticker is true or not.
     */
    public void show(boolean isSticker) {
        // commit runs the change later on the main thread, so the panel is not yet visible when
        // this returns.
        getFragmentManager().beginTransaction().show(this).commit();
    }

    public void hide() {
        getFragmentManager().beginTransaction().hide(this).commit();
    }
}
