/*
 * Adds an opt-in switch to a RecyclerView. When the switch is on, each touch it handles asks its
 * parent not to intercept the rest of the gesture, so enclosing scrollable containers do not take
 * the scroll away from the list.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisallowInterruptRecycler extends RecyclerView {

	private boolean disallowInterrupt = false;
	public DisallowInterruptRecycler(Context context) {
		super(context);
	}

	public DisallowInterruptRecycler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisallowInterruptRecycler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDisallowInterrupt(boolean b){
		disallowInterrupt = b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The request is repeated on every event while the flag is set. getParent() must be
		// non-null, so the view has to be attached.
		if(disallowInterrupt){
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

}
