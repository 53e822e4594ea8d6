/*
 * Timer step that scrolls a LoopView by whole item heights, from the selected item to
 * targetPosition. It moves 10 pixels per run and posts 1000 to redraw. When less than one pixel
 * remains, it cancels the timer and posts 2000.
 */
package com.dorronex.cloudtree.view.picker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask
{
    float distance;
    final LoopView loopView;
    final int targetPosition;
    final Timer timer;
    float velocity;

    MyTimerTask(LoopView loopview, int i, Timer timer1)
    {
        loopView = loopview;
        targetPosition = i;
        timer = timer1;
        distance = 2.147484E+09F;
        velocity = 0.0F;
    }

    public final void run()
    {
        // On the first run, the remaining distance is (target minus selected) times l times h. The
        // sign is set so totalScrollY moves toward the target.
        if(distance == 2.147484E+09F)
        {
            distance = (float)(targetPosition - LoopView.getSelectItem(loopView)) * loopView.l * loopView.h;
            if(targetPosition > LoopView.getSelectItem(loopView))
                velocity = -1000F;
            else
                velocity = 1000F;
        }
        if(Math.abs(distance) < 1.0F)
        {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else
        {
            int i = (int)((10F * velocity) / 1000F);
            // The last step is cut to the remainder so the scroll lands exactly. With distance 25:
            // i = -10 leaves 15, then 5, then i = -5 leaves 0.
            if(Math.abs(distance) < (float)Math.abs(i))
                i = (int)(-distance);
            loopView.totalScrollY = loopView.totalScrollY - i;
            distance = (float)i + distance;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
