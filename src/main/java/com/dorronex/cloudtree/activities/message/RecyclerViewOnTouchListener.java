/*
 * Touch listener that hands vertical drags to a WebView inside a container when the WebView sits
 * at top 0 and the container's bottom is near the WebView's height, so the web content scrolls
 * before the outer view does. It keeps the last Y across events in mLastY to turn each event into
 * a delta dy. shouldIntercept decides from dy and the WebView's scroll limits whether to forward
 * the event. onTouch returns true, consuming the event, only when it forwarded it.
 */
package com.dorronex.cloudtree.activities.message;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.util.LogUtil;
import com.zhy.autolayout.AutoLinearLayout;

public class RecyclerViewOnTouchListener implements View.OnTouchListener  {
    private static final String TAG = "tag21";
    private WebView mWebView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Y of the previous event in view pixels. It is reset to 0 on ACTION_UP and ACTION_CANCEL.
     */
    private int mLastY;
    private int mCurrentY;
    private int otherHeight;
    private AutoLinearLayout mLlRootWeb;

    public RecyclerViewOnTouchListener(WebView webView, LinearLayoutManager linearLayoutManager, AutoLinearLayout llContaintWeb){
        mWebView = webView;
        this.mLinearLayoutManager = linearLayoutManager;
        this.mLlRootWeb = llContaintWeb;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Stays false unless the event is forwarded, so the outer view handles it normally.
        boolean isWebViewOnTopOrBottom = false;
        if (mWebView != null) {
            View webView = mWebView;
            int webViewTop = webView.getTop();
            //将webview恢复原始位置
            if(webViewTop <= 0){
                if(webViewTop < 0){
                    // When the WebView's top edge is above 0, its content scroll is reset to the
                    // origin and the event is not forwarded.
                    webView.scrollTo(0,0);
                }else {
                    // Actions not listed below keep dy at 0, which shouldIntercept treats as
                    // forwardable.
                    int dy = 0;
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A down event only records the starting Y, so its dy is 0.
                            mLastY = (int) motionEvent.getY();
                            break;
                        // Example: previous Y 500, current Y 470 gives dy -30, a finger moving up.
                        case MotionEvent.ACTION_MOVE:
                            mCurrentY = (int) motionEvent.getY();
                            dy = mCurrentY - mLastY;
                            mLastY = mCurrentY;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Takes the final delta, then clears tracking so the next gesture
                            // starts fresh.
                            dy = (int) (motionEvent.getY() - mLastY);
                            mLastY = 0;
                            mCurrentY = 0;
                            break;
                    }
                    // Height of the container not taken by the WebView.
                    otherHeight =   mLlRootWeb.getHeight() - mWebView.getHeight();
                    LogUtil.e(TAG, "bottom = " + mLlRootWeb.getBottom() + " height = " + mWebView.getHeight() + " bottom2 = " + mLlRootWeb.getHeight());
                    LogUtil.e(TAG, "dy1 = " + (mLlRootWeb.getBottom() - otherHeight) + " dy2 = " + (mWebView.getHeight() - AppConst.SCREEN_HEIGHT * 111/1334));
                    // The threshold is computed in integer math, multiplying before dividing: a
                    // 1920-pixel screen gives 1920*111/1334 = 159, so this holds when the
                    // container bottom minus the other height is at least the WebView height minus
                    // 159.
                    if(mLlRootWeb.getBottom() - otherHeight >= mWebView.getHeight() - AppConst.SCREEN_HEIGHT * 111/1334){
                        //仍存在控件距离底部
                        if (shouldIntercept(mWebView, dy)){
                            //交给webview处理滑动
                            mWebView.onTouchEvent(motionEvent);
                            isWebViewOnTopOrBottom = true;
                        }
                    }
                }
            }
        }

        return isWebViewOnTopOrBottom;
    }


    /**
     * 判断webView是否需要处理事件
     *
     * @param view
     * @param dy
     * @return
     */
    private boolean shouldIntercept(View view, int dy) {
        // dy < 0 (finger up) is forwarded only if the WebView can still scroll its content in
        // direction 1. dy > 0 is forwarded only if it can scroll in direction -1.
        boolean result = false;
        //判断webView是否可以继续往上滑
        boolean canScrollUp = dy < 0 && ViewCompat.canScrollVertically(view, 1);
        //判断webView是否可以继续往下滑
        boolean canScrollDown = dy > 0 && ViewCompat.canScrollVertically(view, -1);
        if (dy > 0) {
            //向下滑动
            result = canScrollDown;
        } else if (dy < 0) {
            //向上滑动
            result = canScrollUp;
        } else {
            // A zero delta, for example from ACTION_DOWN, is always forwarded so the WebView sees
            // the start of the gesture.
            result = true;
        }
        return result;
    }
}
