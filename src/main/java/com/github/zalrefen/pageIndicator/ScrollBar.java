/*
 * Contract for a page indicator's scroll bar style: its gravity, the view that slides, its size
 * worked out from the layout height and item width, and a per-scroll callback with page position
 * and offset.
 */
package com.github.zalrefen.pageIndicator;

import android.view.View;

/**
 * 滚动条样式
 */
public interface ScrollBar {
    /**
     * 滚动条位置
     */
    public static enum Gravity {
        TOP,
        TOP_FLOAT,
        BOTTOM,
        BOTTOM_FLOAT,
        CENTENT,
        CENTENT_BACKGROUND;
    }

    /**
     * 获取滚动条位置
     */
    public Gravity getGravity();

    /**
     * 滚动信息回调
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 获取滚动块View
     */
    public View getSlideView();

    /**
     * 滚动块高度
     */
    public int getHeight(int layoutHeight);

    /**
     * 滚动块宽度
     */
    int getWidth(int itemWidth);

}
