/*
 * Shows a web page in a WebView under a title bar with back, share and rank buttons. startActivity
 * passes the page and share addresses as intent extras. onCreate reads them, then looks up views,
 * attaches listeners, and configures and loads the WebView. The share button lazily builds one
 * WeChatShareUI and reuses it. The lifecycle methods pause, resume and finally destroy the
 * WebView.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.baby_show.widget.WeChatShareUI;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

/**
 * 萌宝秀
 */

public class BabyShowActivity extends BaseActivity {

    /**
     * Found by id in initView rather than bound by annotation.
     */
    RelativeLayout baby_show_act_title_bg;

    /**
     * The only field bound through ButterKnife, so it is set by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.goRank)
    View goRank;

    /**
     * Assigned in initView, used by setListener, setWebView and the lifecycle callbacks, and
     * nulled in onDestroy.
     */
    WebView baby_show_act_web;

    private String url = null;
    private String shareUrl = null;
    /**
     * Created on the first share tap and kept for later taps.
     */
    WeChatShareUI weChatShareUI = null;

    /**
     * onCreate reads both extras back under the same "url" and "shareUrl" keys.
     */
    public static void startActivity(Context context, String url, String shareUrl) {
        Intent intent = new Intent(context, BabyShowActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("shareUrl", shareUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_show_activity);
        // Must follow setContentView so that goRank can be found in the inflated layout.
        ButterKnife.bind(this);
        StatService.onEvent(getApplicationContext(), "babyshowact", "onCreate", 1);
        url = getIntent().getStringExtra("url");
        shareUrl = getIntent().getStringExtra("shareUrl");
        // For example, with no shareUrl extra, sharing sends the same address that the WebView
        // loads.
        if (Utils.isEmpty(shareUrl)) {
            shareUrl = url;
        }
        LogUtil.d("BABY_SHOW", "url=" + url);

        // Order matters: initView assigns baby_show_act_web, and both setListener and setWebView
        // dereference it.
        initView();
        setListener();
        setWebView();
    }

    private void setListener() {
        findViewById(R.id.baby_show_act_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.baby_show_act_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog and its selection listener are built once; later taps only show it
                // again.
                if (weChatShareUI == null) {
                    weChatShareUI = new WeChatShareUI(BabyShowActivity.this, AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, new WeChatShareUI.OnSelectTypeListener() {
                        @Override
                        public void onSelectType(int type) {
                            StatService.onEvent(getApplicationContext(), "babyshowactshare", "onSelectType", 1);
                            // WECHAT passes 0 and WECHAT_FRIENDS passes 1 as the second argument
                            // to Utils.wechatShare. Any other type shares nothing but still
                            // dismisses the dialog.
                            if (type == WeChatShareUI.WECHAT) {
                                Utils.wechatShare(BabyShowActivity.this, 0, "萌宝大乐逗，活动中奖名单！", "下载云朵树，轻松晒娃赢大奖", shareUrl);
                            } else if (type == WeChatShareUI.WECHAT_FRIENDS) {
                                Utils.wechatShare(BabyShowActivity.this, 1, "萌宝大乐逗，活动中奖名单！", "下载云朵树，轻松晒娃赢大奖", shareUrl);
                            }
                            // weChatShareUI is assigned before the dialog can be shown, so it is
                            // non-null whenever a selection fires.
                            weChatShareUI.dismiss();
                        }
                    });
                }
                weChatShareUI.show(BabyShowActivity.this);
            }
        });

        baby_show_act_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Every SSL error cancels the request instead of proceeding past it; the event is only
            // logged.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d("tag21", "onReceivedSslError");
                handler.cancel();
            }
        });

        goRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RankListActivity.startActivity(BabyShowActivity.this);
            }
        });
    }


    private void initView() {
        baby_show_act_web = (WebView) findViewById(R.id.baby_show_act_web);
        baby_show_act_title_bg = (RelativeLayout) findViewById(R.id.baby_show_act_title_bg);
    }


    private void setWebView() {
        // Wide viewport plus overview mode fits the page to the screen width, and zoom is turned
        // off.
        WebSettings webSettings = baby_show_act_web.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21, so older devices keep their default mixed
        // content handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // url is the intent extra, loaded as given.
        baby_show_act_web.loadUrl(url);
    }


    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers applies to every WebView in the process, not only this one; resumeTimers in
        // onResume undoes it.
        baby_show_act_web.onPause();
        baby_show_act_web.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        baby_show_act_web.resumeTimers();
        baby_show_act_web.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field is nulled, so nothing may
        // touch it afterwards.
        baby_show_act_web.destroy();
        baby_show_act_web = null;
        super.onDestroy();
    }
}
