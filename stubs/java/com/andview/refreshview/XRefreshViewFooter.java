/* Stand-in for XRefreshView (com.huxq17.xrefreshview), not served: the load-more footer, a spinner
 * shown while its XRefreshView is loading more. */
package com.andview.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Only a spinner here; the library's footer also shows hint text and implements IFooterCallBack so
 * that XRefreshView can drive its state changes.
 */
public class XRefreshViewFooter extends FrameLayout {
    private final ProgressBar mProgress;

    public XRefreshViewFooter(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        setLoading(false);
    }

    void setLoading(boolean loading) {
        mProgress.setVisibility(loading ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent p = getParent();
        while (p != null && !(p instanceof XRefreshView)) p = p.getParent();
        setLoading(p != null && ((XRefreshView) p).isLoadingMore());
    }
}
