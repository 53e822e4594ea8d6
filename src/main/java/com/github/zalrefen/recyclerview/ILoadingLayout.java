package com.github.zalrefen.recyclerview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 功能简介. 接口
 */

public interface ILoadingLayout {

    /**
     * 设置下拉刷新标签
     */
    public abstract void setPullLabel(CharSequence pullLabel);

    /**
     * 设置释放刷新标签
     */
    public abstract void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置刷新中标签
     */
    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置最后刷新时间标签
     */
    public abstract void setLastUpdatedLabel(CharSequence label);

    /**
     * 设置 刷新的图片
     */
    public abstract void setLoadingDrawable(Drawable imageDrawable);

    /**
     * 设置字体
     */
    public abstract void setTextTypeface(Typeface tf);

}
