/*
 * Handler that runs LoopView work on the thread that created it, for the timer tasks: 1000
 * invalidates the view, 2000 passes the view to LoopView.b, and 3000 calls loopView.c.
 */
package com.github.zalrefen.picker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	
    final LoopView loopView;
   
    static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
    static final int WHAT_SMOOTH_SCROLL = 2000;
    static final int WHAT_ITEM_SELECTED = 3000;
    
    MessageHandler(LoopView loopview) {
    	this.loopView = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == WHAT_INVALIDATE_LOOP_VIEW) {
        	loopView.invalidate();
        }

        if (msg.what == WHAT_SMOOTH_SCROLL) {
        	LoopView.b(loopView);
        } else if (msg.what == WHAT_ITEM_SELECTED) {
        	loopView.c();
        }

        super.handleMessage(msg);
    }

}
