/*
 * Two-method contract for setting an empty-state view: a public entry point and an internal one.
 */
package com.github.zalrefen.recyclerview.internal;

import android.view.View;

public interface EmptyViewMethodAccessor
{
	/**
	 * 目的是让派生类使用setEmptyView去调用setEmptyViewInternal
	 */
	public void setEmptyView(View emptyView);

	/**
	 * 用来使得子类去调用父类的setEmptyView方法
	 */
	public void setEmptyViewInternal(View emptyView);
}
