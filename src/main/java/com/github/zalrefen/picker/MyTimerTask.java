/*
 * Timer task that scrolls a LoopView toward targetItem by a fixed 10 px per run. On the first run
 * it sets the distance to (targetItem - selected item) × l × h and points velocity against it.
 * Each run moves totalScrollY by one step and cuts the last step short so it cannot overshoot.
 * Under 1 px of distance left, it cancels the timer and posts WHAT_SMOOTH_SCROLL.
 */
package com.github.zalrefen.picker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask 
{
	final LoopView loopView;
	
    float distance;
    final int targetItem;
    float velocity;
    final Timer timer;

    MyTimerTask(LoopView loopview, int itemTarget, Timer timer) {
    	this.loopView = loopview;
        this.targetItem = itemTarget;
        this.timer = timer;
        this.distance = 2.147484E09F;
        this.velocity = 0.0F;
    }

    @Override
    public final void run() {
        if (distance == 2.147484E09F) {
        	distance = (this.targetItem - LoopView.getSelectItem(loopView)) * loopView.l * loopView.h;
            if (targetItem > LoopView.getSelectItem(loopView)) {
                velocity = -1000.0F;
            } else {
                velocity = 1000.0F;
            }
        }
        if (Math.abs(distance) < 1.0f) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
        } else {
            // Velocity -1000 gives a -10 px step; with a distance of 25, totalScrollY rises by 10,
            // then 10, and the last step is cut to 5, which leaves the distance at 0.
            int i = (int) (velocity * 10 / 1000.0F);
            int vel = i;
            if (Math.abs(distance) < Math.abs(vel)) {
                vel = (int) -distance;
            }
            loopView.totalScrollY -= vel;
            distance += vel;
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
        }
    }
}
