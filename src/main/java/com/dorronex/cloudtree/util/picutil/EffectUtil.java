/*
 * Builds, once when the class loads, one shared static list of sticker entries, one per drawable
 * resource. Every caller reads the same list.
 */
package com.dorronex.cloudtree.util.picutil;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.sticker.BLStickerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers the photo editor offers.
 */
public class EffectUtil {
    public static final List<BLStickerInfo> stickerList = new ArrayList<BLStickerInfo>();

    static {
        // The order of the adds sets each sticker's index in the list.
        stickerList.add(new BLStickerInfo(R.drawable.sticker_heart));
        stickerList.add(new BLStickerInfo(R.drawable.sticker_star));
        stickerList.add(new BLStickerInfo(R.drawable.sticker_sun));
    }
}
