/*
 * Pull-to-refresh header for the andview refresh view. It inflates a layout holding one ImageView
 * whose drawable is used as an AnimationDrawable. The refresh view drives it through the
 * IHeaderCallBack methods: the ready and refreshing states start the frame animation, and the
 * normal state stops it. getHeaderHeight reports the measured height.
 */
package com.dorronex.cloudtree.activities.baby_show.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.LogUtil;

/**
 * <p>
 * 自定义HeaderView
 * <p>
 */

public class CustomHeaderView extends RelativeLayout implements IHeaderCallBack {
    private ImageView gifView1;

    public CustomHeaderView(Context context) {
        super(context);
        // Only this constructor sets the background; the XML constructor keeps what the attributes
        // give.
        setBackgroundColor(Color.parseColor("#f3f3f3"));
        initView(context);
    }

    public CustomHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycleview_refresh_header, this);
        gifView1 = (ImageView) findViewById(R.id.recycleView_refresh);
    }

    @Override
    public void setRefreshTime(long time) {

    }

    @Override
    public void hide() {
        Log.e("BABY_SHOW", "hide");
    }

    @Override
    public void show() {
        Log.e("BABY_SHOW", "show");
    }

    @Override
    public void onStateNormal() {
        LogUtil.d("BABY_SHOW", "onStateNormal");
        // Each state method casts the ImageView's drawable to AnimationDrawable, so the layout
        // must supply one there.
        if (((AnimationDrawable) gifView1.getDrawable()).isRunning()) {
            ((AnimationDrawable) gifView1.getDrawable()).stop();
        }
    }

    @Override
    public void onStateReady() {
        LogUtil.d("BABY_SHOW", "onStateReady");
        ((AnimationDrawable) gifView1.getDrawable()).start();
    }

    @Override
    public void onStateRefreshing() {
        LogUtil.d("BABY_SHOW", "onStateRefreshing");
        if (!((AnimationDrawable) gifView1.getDrawable()).isRunning()) {
            ((AnimationDrawable) gifView1.getDrawable()).start();
        }
    }

    @Override
    public void onStateFinish(boolean success) {
        LogUtil.d("BABY_SHOW", "onStateFinish，success=" + success);
    }

    @Override
    public void onHeaderMove(double offset, int offsetY, int deltaY) {

    }

    @Override
    public int getHeaderHeight() {
        // Returns 0 until the view has been measured.
        return getMeasuredHeight();
    }
}
