/*
 * Timer task that drives a LoopView fling. On each run it moves totalScrollY by velocity × 10 /
 * 1000 pixels, brings velocity 20 closer to zero and posts an invalidate through the view's
 * handler. Once |velocity| is 20 or less it cancels the timer and posts WHAT_SMOOTH_SCROLL
 * instead. When the view is not looping, reaching either end clamps the scroll and sets a small
 * velocity that pushes back inward.
 */
package com.github.zalrefen.picker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
 
    final LoopView loopView;
    final float initialVelocity;
    final Timer timer;
    
    float velocity;
    

    LoopTimerTask(LoopView loopview, float velocityY, Timer timer) {
    	this.loopView = loopview;
        this.initialVelocity = velocityY;
        this.timer = timer;
        // Marker value that tells run the velocity has not been taken from initialVelocity yet.
        this.velocity = 2.147484E09F;
    }

    @Override
    public final void run() {
        if (velocity == 2.147484E09F) {
            // The starting speed is capped at ±2000, so one run moves at most 20 px: 2000 × 10 /
            // 1000.
            if (Math.abs(initialVelocity) > 2000f) {
                if (initialVelocity > 0.0f) {
                    velocity = 2000f;
                } else {
                    velocity = -2000f;
                }
            } else {
            	velocity = initialVelocity;
            }
        }
        if (Math.abs(velocity) >= 0f && Math.abs(velocity) <= 20f) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
            return;
        }
        int yPix = (int)(velocity * 10 / 1000.0f);
        loopView.totalScrollY -= yPix;
        
        if (!loopView.isLoop) {
        	// The ends are -positon and (item count - 1 - positon) steps, each step being l × h
        	// pixels; past either end the scroll is clamped and velocity becomes ±40 pointing
        	// back.
        	if (loopView.totalScrollY <= (int)(-loopView.positon * (loopView.l * loopView.h))) {
                velocity = 40f;
                loopView.totalScrollY = (int)(-loopView.positon * (loopView.l * loopView.h));
            }else if (loopView.totalScrollY >= (int)((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.l * loopView.h))) {
            	loopView.totalScrollY = (int)((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.l * loopView.h));
                velocity = -40f;
            }
        }
        if (velocity < 0f) {
            velocity += 20f;
        } else {
            velocity -= 20f;
        }
        loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
    }

}
