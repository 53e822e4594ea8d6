package com.dorronex.cloudtree.view.sticker;

/**
 * One sticker of the sticker bar: the drawable it shows.
 */
public class BLStickerInfo {
    private int drawableId;

    public BLStickerInfo(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
