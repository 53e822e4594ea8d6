/* Stand-in for XRefreshView (com.huxq17.xrefreshview), not served: the pull header's callbacks. */
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    /** offset: pulled distance over header height; offsetY: pulled distance; deltaY: last step. */
    void onHeaderMove(double offset, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
