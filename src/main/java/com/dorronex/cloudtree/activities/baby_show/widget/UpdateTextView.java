/*
 * Text banner that slides in from the right with open and out to the right with close. It shows
 * upload progress through updateSchedule and hides itself 2 seconds after updateError. close
 * stores the distance it slid out, and the next open slides in from that distance; before any
 * close, open uses 300 px.
 */
package com.dorronex.cloudtree.activities.baby_show.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class UpdateTextView extends AppCompatTextView {
    private int width = 0;

    public UpdateTextView(Context context) {
        super(context);
        init(context);
    }

    public UpdateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpdateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {

    }

    public void open() {
        TranslateAnimation tAnim = new TranslateAnimation(width==0?300:width, 0, 0, 0);
        tAnim.setDuration(300);
        tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        this.startAnimation(tAnim);
        this.setVisibility(VISIBLE);
    }

    public void close() {
        if (this.getVisibility() != GONE) {
            // For example, a 250 px wide view slides 270 px to the right, and the next open starts
            // 270 px away.
            width = getWidth() + 20;
            TranslateAnimation tAnim = new TranslateAnimation(0, width, 0, 0);
            tAnim.setDuration(300);
            tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            this.startAnimation(tAnim);
            this.setVisibility(GONE);
        }
    }


    public void updateSchedule(int schedule) {
        // Any value of 100 or more shows the success text. Lower values show the number followed
        // by the uploading text, so 42 shows "42%".
        if (schedule >= 100) {
            this.setText("100%  视频上传成功");
        } else {
            this.setText(schedule + "%  视频上传中...");
        }
    }

    public void updateError(String errorInfo) {
        this.setText(errorInfo);
        autoClose(2000);
    }

    private void autoClose(int time) {
        // new Handler() binds to the calling thread's Looper, so updateError must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                close();
            }
        }, time);

    }
}
