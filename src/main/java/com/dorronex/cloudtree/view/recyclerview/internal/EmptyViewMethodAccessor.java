package com.dorronex.cloudtree.view.recyclerview.internal;

import android.view.View;

/**
 * Keeps the internal empty-view setter apart from the public one.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Used internally to set the Empty View.
	 * 
	 * @param emptyView
	 *            - View to set as Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty View.
	 * 
	 * @param emptyView
	 *            - View to set as Empty View
	 */
	public void setEmptyView(View emptyView);
}
