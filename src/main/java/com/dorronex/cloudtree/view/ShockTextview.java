/*
 * Text view that keeps shaking its text. Every onDraw queues a shake that decays from ±10 degrees
 * to 0 over about 1.1 seconds and asks for another draw 5 seconds later, so the shake repeats
 * while effect is true. Each queued step checks effect, so turning it off through invokeEffect
 * stops pending steps and levels the view.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 摇晃控件
 */

public class ShockTextview extends TextView {
    private int rotatevalue = 10;
    private boolean effect = true;

    public ShockTextview(Context context) {
        super(context);
        init();
    }

    public ShockTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShockTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShockTextview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!effect)
            return;
        // For i = 10, the view goes to -10° at 0 ms and +10° at 50 ms, and each later pair is 100
        // ms later and one degree smaller, ending at 0° at 1000 and 1050 ms; each rotation
        // animates for 50 ms.
        for (int i = rotatevalue; i >= 0; i--) {
            final int r = i;
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (effect)
                        ShockTextview.this.animate().rotation(-r).setDuration(50).start();
                }
            }, (rotatevalue - i) * 100);
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (effect)
                        ShockTextview.this.animate().rotation(r).setDuration(50).start();
                }
            }, (rotatevalue - i) * 100 + 50);
        }
        postInvalidateDelayed(5000);
    }

    /**
     * Turns the shake on or off; off also levels the text at once.
     */
    public void invokeEffect(boolean on) {
        // The early return stops an unchanged "on" call from forcing an extra redraw, which would
        // queue another shake.
        if (effect == on)
            return;
        effect = on;
        if (on) {
            invalidate();
        } else {
            animate().cancel();
            setRotation(0);
        }
    }

    private void init() {
        // Queues a redraw 5 seconds after construction, on top of the shake that the first draw
        // starts.
        postInvalidateDelayed(5000);
    }
}
