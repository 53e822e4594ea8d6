/*
 * Contract for a page indicator's sliding marker: it supplies its view, placement and size for a
 * tab count, and follows page scroll progress.
 */
package com.dorronex.cloudtree.view.pageIndicator;

import android.view.View;

public interface ScrollBar {
	public enum Gravity {
		TOP,TOP_FLOAT,
		BOTTOM,BOTTOM_FLOAT,
		CENTENT,CENTENT_BACKGROUND
	};
	
	public View getSlideView();
	
	public Gravity getGravity();
	
	public int getHeight(int tabCount);
	
	public int getWidth(int tabCount);
	
	public void onPageScrolled(int position, float rate, int rateWidth);
}
