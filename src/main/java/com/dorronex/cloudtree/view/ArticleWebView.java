/*
 * Subclasses WebView and passes each of the three constructor forms straight to it, keeping the
 * supplied Context in a field.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ArticleWebView extends WebView {

	private Context mContext;
	private boolean hasDraw = false;

	public ArticleWebView(Context context) {
		super(context);
		this.mContext = context;
	}

	public ArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ArticleWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
}
