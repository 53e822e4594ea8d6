/*
 * Runs on the handler's thread to turn timer-task messages into view work. 1000 redraws the
 * LoopView, 2000 calls LoopView.b, and 3000 calls c.
 */
package com.dorronex.cloudtree.view.picker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
    final LoopView loopView;

    MessageHandler(LoopView loopview)
    {
        loopView = loopview;
    }

    public final void handleMessage(Message paramMessage)
    {
        if(paramMessage.what == 1000)
            loopView.invalidate();
        // Separate from the 1000 check, so a 1000 message only redraws.
        if(paramMessage.what == 2000)
        {
            LoopView.b(loopView);
        } else
        if(paramMessage.what == 3000)
            loopView.c();
        super.handleMessage(paramMessage);
    }
}
