/*
 * Hosts one WebView that opens a start page by POSTing device details, then keeps every http,
 * https and file navigation inside the view and tracks its own URL list instead of relying on the
 * WebView back stack. Link clicks and resource loads both pass through interceptUrlRequest, which
 * either reloads the start page for URLs carrying network=refresh or records the link through
 * visitedUrlAdd into loadHistoryUrls. A 15-second handler message and a countdown timer drive the
 * spinner and the fallback to a bundled no-network page; onPageFinished and onReceivedError cancel
 * the timeout. Page scripts call back through the XBL bridge, and a broadcast can force a fresh
 * reload.
 */
package com.dorronex.cloudtree.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * 友伴手机网页
 */
public class DorronexWeb extends BaseActivity {

    /**
     * Broadcast action that makes the activity re-post startUrl with its history cleared;
     * registered in registerBroadcast.
     */
    public static final String ACTION_RELOAD_XUETANG = "ACTION_RELOAD_XUETANG";
    /**
     * Handler message id for the load timeout check that initWebview queues 15 seconds after each
     * POST.
     */
    private static final int MSG_CHECK_TIMEOUT = 0x01;
    private MyBroadcastReceiver myReceiver;

    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    /**
     * Spinner timer: the constructor shows pb_waiting at once, so it must not be built before
     * onCreate assigns pb_waiting. onFinish hides it again and clears myCount; onTick does
     * nothing, since only the end matters.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            pb_waiting.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            pb_waiting.setVisibility(View.GONE);
            // Clearing the field lets setCountDown build a new timer with a new length next time.
            myCount = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private WebView webView;

    private MyCount myCount;
    private ImageView btnHailuowuClose;
    private ProgressBar pb_waiting;

    /**
     * Default start page; onCreate replaces it with the startUrl extra when one is given, and
     * visitedUrlAdd swaps any URL containing startUrlPrefix back to this value.
     */
    private String startUrl = "http://school.example/app/school/index?from=xt";//默认的初始url
    /**
     * Any URL containing this prefix counts as the start page: history is reset and startUrl is
     * loaded in its place.
     */
    private static final String startUrlPrefix = "http://school.example/app/school/index";

    /**
     * Own navigation history, oldest first and without duplicates; the back key drops the last
     * entry and re-posts the one before it.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

    private String versionName = "";
    private boolean hasSimCard = false;
    /**
     * Runs the load timeout: when MSG_CHECK_TIMEOUT fires and the WebView has reached less than 50
     * percent progress, the bundled no-network page replaces the stalled load.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("TREE_YBWEB", "msg:" + (String) msg.obj);
            switch (msg.what) {
                case MSG_CHECK_TIMEOUT:
                    LogUtil.i("TREE_YBWEB", "MSG_CHECK_TIMEOUT--->");
                    // Several initWebview calls can each queue a timeout, so any still pending are
                    // dropped here and the check runs once.
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    if (webView.getProgress() < 50) {
                        webView.loadUrl("file:///android_asset/nonetwork.html");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private boolean screenshotClick = false;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youbanweb);

        hasSimCard = Utils.hasSimCard(this);

        webView = (WebView) findViewById(R.id.wbAliPay);
        pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 21)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // http https 混合模式加载
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        String ua = webSettings.getUserAgentString();
        // Appends the app version and current network type to the default user agent, each as
        // NAME/value_END, so they travel with every request the WebView makes.
        webSettings.setUserAgentString(ua + ";" + "XBLVERSION/" + getVersion() + "_END;" + "XBLNETTYPE/"
                + CheckNet.GetNetworkType(this) + "_END");

        Intent intent = getIntent();
        screenshotClick = intent.getBooleanExtra("screenshotClick", false);
        webView.setWebChromeClient(new WebChromeClient());

        btnHailuowuClose = (ImageView) findViewById(R.id.btnHailuowuClose);
        btnHailuowuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_OK);
                goBack();
            }
        });

        // Spinner stays up for up to 15 seconds, the same span as the load timeout queued in
        // initWebview.
        setCountDown(15);

        setWebClient();

        // Exposes Android2JsBridge to page scripts as XBL; it is added before the first load so
        // the start page already sees it.
        webView.addJavascriptInterface(new Android2JsBridge(), "XBL");

        String url = intent.getStringExtra("startUrl");
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("\\/", "/");
            startUrl = url;
            if (!startUrl.startsWith("http://") && !startUrl.startsWith("https://"))
                startUrl = "http://" + startUrl;
        }

        registerBroadcast();

        // False here does not stop a reset: visitedUrlAdd still clears history when the URL
        // contains startUrlPrefix.
        initWebview(startUrl, false);
    }

    private String getVersion() {
        // Version name is read once and cached for the user agent and the POST body.
        if (TextUtils.isEmpty(versionName))
            versionName = Utils.getAppVersionName(this);
        return versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void setCountDown(int secs) {// 启动倒计时(处理进度圈)
        // A timer is only built when none exists; while one is alive it is restarted with its
        // original length, so setCountDown(6) during the first 15-second timer restarts 15
        // seconds, not 6.
        if (myCount == null)
            myCount = new MyCount(secs * 1000, 1000);
        myCount.start();
    }

    private void initWebview(String url, boolean needclearflag) {
        String nettype = CheckNet.GetNetworkType(this);
        // With no network type reported, the no-network page is shown without touching history and
        // without queuing a timeout.
        if (TextUtils.isEmpty(nettype)) {
            webView.loadUrl("file:///android_asset/nonetwork.html");
        } else {
            // Form body carries uid, udid (Android id), deviceid, device=1, havesim (1 when
            // onCreate found a SIM, else 0) and the app version.
            StringBuilder postData = new StringBuilder("uid=").append("").append("&").append("udid=").append(
                    SharePreferencesUtil.getAndroidId(this)).append("&").append("deviceid=").append(
                    SharePreferencesUtil.getDeviceId(this)).append("&")
                    .append("device=").append(1).append(
                    "&").append("havesim=").append(hasSimCard ? 1 : 0).append("&").append("version=").append(
                    getVersion());
            url = visitedUrlAdd(url, needclearflag);//判断地址是否为新的begin url 判断是否加入到visitedUrlAdd 一起 post过去
            webView.postUrl(url, EncodingUtils.getBytes(postData.toString(), "BASE64"));

            // Every POST queues a timeout check 15 seconds later; onPageFinished, onReceivedError
            // and onDestroy remove it.
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15 * 1000);
        }
    }

    private void registerBroadcast() {
        // The receiver is created once and kept in a field so onDestroy can unregister it.
        if (myReceiver == null)
            myReceiver = new MyBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RELOAD_XUETANG);
        filter.addAction("NET_CONNECT_FAIL");
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending timeout and the countdown so neither touches the WebView or spinner
        // after the activity is gone.
        mHandler.removeMessages(MSG_CHECK_TIMEOUT);
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
        if (myReceiver != null) {
            this.unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the reload action acts: it re-posts startUrl with history cleared.
            if (action.equals(ACTION_RELOAD_XUETANG))
                initWebview(startUrl, true);
        }
    }

    private void loadCustomUrl(String url) {
        // Plain GET load, without the device POST body or a timeout check, after the URL is
        // recorded; a start-page URL is replaced by startUrl.
        url = visitedUrlAdd(url, false);//判断地址是否为新的begin url 判断是否加入到visitedUrlAdd
        webView.loadUrl(url);
    }

    //return 需要加载的url
    private String visitedUrlAdd(String url, boolean needclearflag) {//判断地址是否为新的begin url
        // Returns the URL to load and records it. With needclearflag the history is emptied first;
        // otherwise a URL containing startUrlPrefix empties it and is replaced by startUrl. The
        // result is appended only when absent, so revisiting an older page does not move it: with
        // [start, A], loading A leaves [start, A], while loading any prefix URL leaves [startUrl].
        if (needclearflag)
            loadHistoryUrls.clear();
        else {
            if (!TextUtils.isEmpty(url) && url.contains(startUrlPrefix)) {
                loadHistoryUrls.clear();
                url = startUrl;
            }
        }
        if (loadHistoryUrls.indexOf(url) == -1)
            loadHistoryUrls.add(url);

        return url;
    }

    /**
     * Receives both navigations (isResource false) and every sub-resource (isResource true). Any
     * URL containing network=refresh, resource or not, restarts the spinner and re-posts the start
     * page with history cleared; other resources are left to the WebView, and navigations go
     * through loadCustomUrl.
     */
    private void interceptUrlRequest(boolean isResource, String url) { // 重新用webview加载url
        if (!TextUtils.isEmpty(url)) {
            //网络由断开 变为连接 时 把最原始的页面重新请求一下
            if (url.indexOf("network=refresh") > -1) {
                setCountDown(6);
                initWebview(startUrl, true);
            }
            else if (!isResource)
                loadCustomUrl(url);
        }
    }

    private void setWebClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("TREE_YBWEB", "shouldOverrideUrlLoading --->" + url);

                // Returning true for every URL means the WebView never navigates on its own: http,
                // https and file links are reloaded through interceptUrlRequest, and any other
                // scheme is dropped.
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                    interceptUrlRequest(false, url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages do not show.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                interceptUrlRequest(true, url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);//加载的URL
                // Hides the spinner as soon as a page finishes; the countdown keeps running and
                // hides it again when it ends.
                if (pb_waiting.getVisibility() == View.VISIBLE) {
                    pb_waiting.setVisibility(View.GONE);
                }

                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.i("TREE_YBWEB", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress()
                        + ",description:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Below half progress the main page is taken as failed and the no-network page is
                // shown; an error reported later in the load leaves the page as it is.
                if (view.getProgress() < 50) {
                    view.loadUrl("file:///android_asset/nonetwork.html");
                }

                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }
        });
    }

    private void goBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFinishing()) {
                return super.onKeyDown(keyCode, event);
            }
            // Back walks loadHistoryUrls, not the WebView stack: with [start, A, B] it drops B and
            // re-posts A. canGoBack is still required, so with no WebView back entry the activity
            // finishes with RESULT_OK even when history holds more.
            if (webView.canGoBack() && loadHistoryUrls.size() > 1) {
                // 去掉当前页, 重新加载历史中的上一页
                loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
                initWebview(loadHistoryUrls.get(loadHistoryUrls.size() - 1), false);
            } else {
                setResult(RESULT_OK);
                goBack();
            }
            // Back is always consumed here, whichever branch ran.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Methods page scripts call as XBL.*. They arrive off the UI thread, so those that touch views
     * or history post their work with runOnUiThread.
     */
    final class Android2JsBridge {

        @JavascriptInterface
        public void finish() {
            DorronexWeb.this.finish();
        }

        @JavascriptInterface
        public void copy(String text) {
        }

        @JavascriptInterface
        public void back() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Takes the same path as the hardware back key: a history step, or finishing
                    // the activity.
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            });
        }

        @JavascriptInterface
        public void refresh() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-posts the start page with history cleared, the same as the reload
                    // broadcast.
                    initWebview(startUrl, true);
                }
            });
        }

        @JavascriptInterface
        public void showCloseBtn() {
            if (btnHailuowuClose != null) {
                DorronexWeb.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnHailuowuClose.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void hideCloseBtn() {
            if (btnHailuowuClose != null) {
                DorronexWeb.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnHailuowuClose.setVisibility(View.GONE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            // Hands the URL to whichever app handles ACTION_VIEW, such as an external browser,
            // while this activity stays open.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_uri = Uri.parse(url);
            intent.setData(content_uri);
            startActivity(intent);
        }

    }

}
