/*
 * Fling step run repeatedly by a Timer against a LoopView. Each run moves totalScrollY by
 * velocity/100 pixels and lowers the speed by 20. It then posts message 1000 so the view redraws.
 * Once the speed is 20 or less, it cancels the timer and posts 2000. Without looping, the scroll
 * is clamped to the first and last item offsets.
 */
package com.dorronex.cloudtree.view.picker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask
{
    float velocity;

    final float initialVelocity;

    final LoopView loopView;

    final Timer timer;

    LoopTimerTask(LoopView loopview, float f, Timer timer1)
    {
        loopView = loopview;
        initialVelocity = f;
        timer = timer1;
        // Sentinel meaning the first run has not yet read initialVelocity.
        velocity = 2.147484E+09F;
    }

    public final void run()
    {
        if(velocity == 2.147484E+09F)
            if(Math.abs(initialVelocity) > 2000F)
            {
                // Caps the start speed at ±2000, so an initialVelocity of -3500 becomes -2000.
                if(initialVelocity > 0.0F)
                    velocity = 2000F;
                else
                    velocity = -2000F;
            } else
            {
                velocity = initialVelocity;
            }
        // Ends the fling once the speed has decayed to 20 or less, for example after 2000 has been
        // lowered by 20 ninety-nine times.
        if(Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F)
        {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else
        {
            // velocity 2000 gives i = 20, so totalScrollY drops by 20 pixels this tick.
            int i = (int)((10F * velocity) / 1000F);
            loopView.totalScrollY = loopView.totalScrollY - i;
            if(!loopView.isLoop)
            {
                // At either bound the scroll is pinned and the speed is set to ±40. After the
                // decay below it is ±20, so the next run stops.
                if(loopView.totalScrollY <= (int)((float)(-loopView.positon) * (loopView.l * loopView.h)))
                {
                    velocity = 40F;
                    loopView.totalScrollY = (int)((float)(-loopView.positon) * (loopView.l * loopView.h));
                } else
                if(loopView.totalScrollY >= (int)((float)(-loopView.positon + (loopView.arrayList.size() - 1)) * (loopView.l * loopView.h)))
                {
                    loopView.totalScrollY = (int)((float)(-loopView.positon + (loopView.arrayList.size() - 1)) * (loopView.l * loopView.h));
                    velocity = -40F;
                }
            }
            // Moves the speed 20 toward zero from either sign.
            if(velocity < 0.0F)
                velocity = velocity + 20F;
            else
                velocity = velocity - 20F;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
