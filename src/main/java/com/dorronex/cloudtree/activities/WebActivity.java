/*
 * Shows one web page passed in the webUrl extra, with a title bar, back handling and an optional
 * share panel. Loading runs behind a progress dialog that closes at 100 percent, the title bar
 * follows page titles, and the current page's URL and title are kept in forShareUrl and
 * forShareTitle. The share panel is inflated from a ViewStub on first use and passes the icon
 * downloaded in the background, the title and the URL to the share helper in Utils. Page scripts
 * can open article screens through the Tree JavaScript interface.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.NetRequestState;
import com.dorronex.cloudtree.activities.message.YunyingWebActivity;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private ImageView mIv_back;
    private TextView mTv_title_web;
    private String mIconUrl;
    private boolean hasNews = false;
    /**
     * Required webUrl extra; also compared with each page URL to hide the share button on the
     * first page.
     */
    private String startUrl = "";  // 首次启动时的url
    private ViewStub vs_shareoption;
    private View view_share;
    private View view_shareoption;
    private RelativeLayout rl_share_panel;
    private RelativeLayout rl_friend, rl_friendregion;
    private View view_friend, view_friendregion;
    private TextView tv_friend, tv_friendregion;
    /**
     * Filled by the background download started in onCreate; until it finishes, shares use the
     * initial value.
     */
    private String iconPath = "";  // 图标下载到本地后的 路径
    private String forShareTitle = "";   // 用于分享的title
    private String forShareUrl = "";  // 用于分享的url
    private NetRequestState loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        startUrl = getIntent().getStringExtra("webUrl");
        mIconUrl = getIntent().getStringExtra("iconUrl");
        String title = getIntent().getStringExtra("title");
        hasNews = getIntent().getBooleanExtra("hasNews", false);
        // Without a URL the activity finishes with a toast, and the return skips all view setup,
        // which is why onPause, onResume and onDestroy check mWebView for null.
        if (!TextUtils.isEmpty(startUrl)) {
            LogUtil.e("tag21", "webUrl = " + startUrl);
        } else {
            finish();
            ToastUtil.showToast("地址出错");
            return;
        }
        mIv_back = (ImageView) findViewById(R.id.iv_webactivity_back);
        mIv_back.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.web_push);
        mTv_title_web = (TextView) findViewById(R.id.tv_title_web);
        // Falls back to a fixed app title when the extra is null or empty.
        if(title != null && !"".equals(title))
            mTv_title_web.setText(title);
        else
            mTv_title_web.setText("云朵树");

        vs_shareoption = (ViewStub) findViewById(R.id.vs_shareoption_web);
        view_share = findViewById(R.id.view_share);
        view_share.setOnClickListener(this);

        WebSettings settings = mWebView.getSettings();
        // Keeps page text at its own size whatever the system font scale is.
        settings.setTextZoom(100);
        if(Build.VERSION.SDK_INT >= 21) // 需要加
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // http https 混合模式加载

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); // 使 H5 页面的 localStorage 存取 不消失
        if(Build.VERSION.SDK_INT >= 17)
            settings.setMediaPlaybackRequiresUserGesture(false); // 是否需要用户与webview交互后才能播放 多媒体 视频音频 默认true, 设为false 网页打开后直接自动播放 视频中有音频

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, whatever its scheme.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                forShareUrl = url;
                // Each page start records its URL for sharing; the share button is hidden only
                // when the URL equals startUrl ignoring case, so any other URL, even the same page
                // with another query, shows it.
                view_share.setVisibility(startUrl.equalsIgnoreCase(url) ? View.GONE : View.VISIBLE); // 首页时 不显示 分享
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d("tag21", "onReceivedSslError");
                // Any certificate error cancels the load.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog is closed only at 100, and that can happen more than once per page.
                // For news pages, flagged by the hasNews extra, each completed load also calls
                // MessageModel.countUnread.
                if (newProgress == 100) {
                    dismissProcess();  // 加载完后关闭弹出框
                    if (hasNews) {  // 只在打开新闻页面后,再网络网页内容后,去 消除文章列表中未读消息条数
                        MessageModel.countUnread();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!title.contains("http://") && !title.contains("https://")) {
                    //新闻网页时，更正标题
                    forShareTitle = title;
                    mTv_title_web.setText(title);
                }
            }
        });
        final JavaScriptInterface JSInterface = new JavaScriptInterface(this);
        // Page scripts reach JavaScriptInterface as Tree.
        mWebView.addJavascriptInterface(JSInterface, "Tree");

        // The dialog is shown before loading so the 100 percent progress callback has something to
        // dismiss.
        showProcee();
        mWebView.loadUrl(startUrl);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Download runs off the UI thread and stores the local path for later shares.
                iconPath = Utils.downPicfile(mIconUrl);
            }
        }).start();
    }

    /**
     * Inflates the ViewStub on the first share tap; a ViewStub inflates only once, which is why
     * onClick afterwards just toggles view_shareoption. Sizes are scaled with Utils.scalParamFix,
     * and both labels get a pixel text size (unit 0) of Utils.px() times 8.
     */
    private void initShareoption(){
        view_shareoption = vs_shareoption.inflate();
        rl_share_panel = (RelativeLayout) view_shareoption.findViewById(R.id.rl_share_panel);
        Utils.scalParamFix(rl_share_panel, 32);
        rl_friend = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friend);
        Utils.scalParamFix(rl_friend, 1);
        rl_friendregion = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friendregion);
        Utils.scalParamFix(rl_friendregion, 4);
        view_friend = view_shareoption.findViewById(R.id.view_friend);
        Utils.scalParamFix(view_friend, 48);
        view_friendregion = view_shareoption.findViewById(R.id.view_friendregion);
        Utils.scalParamFix(view_friendregion, 48);
        tv_friend = (TextView) view_shareoption.findViewById(R.id.tv_friend);
        tv_friend.setTextSize(0, Utils.px() * 8);
        tv_friendregion = (TextView) view_shareoption.findViewById(R.id.tv_friendregion);
        tv_friendregion.setTextSize(0, Utils.px() * 8);

        // The panel has no case in onClick, so taps on it do nothing, while taps on rl_shareoption
        // close the panel.
        rl_share_panel.setOnClickListener(this);
        rl_friend.setOnClickListener(this);
        rl_friendregion.setOnClickListener(this);
        view_shareoption.findViewById(R.id.rl_shareoption).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_webactivity_back:
                // The back arrow steps back through WebView history first and finishes only when
                // there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.rl_friend: // 好友
                // Targets 0 and 1 pick the share destination in Utils; each branch then hides the
                // panel and logs its own share event.
                Utils.wechatShare(this, 0, iconPath, forShareTitle, "", forShareUrl);
                view_shareoption.setVisibility(View.GONE);
                StatService.onEvent(this, "share", "xwfriend4", 1);
                break;
            case R.id.rl_friendregion: // 好友区
                Utils.wechatShare(this, 1, iconPath, forShareTitle, "", forShareUrl);
                view_shareoption.setVisibility(View.GONE);
                StatService.onEvent(this, "share", "wxpengyq4", 1);
                break;
            case R.id.rl_shareoption:
                view_shareoption.setVisibility(View.GONE);
                break;
            case R.id.view_share:
                // First tap inflates the panel, which shows it; later taps only make it visible
                // again.
                if(view_shareoption == null)
                    initShareoption();
                else
                    view_shareoption.setVisibility(View.VISIBLE);
                break;
        }
    }

    public class JavaScriptInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void WebviewShowDetail(final String id,final String url) {
            // Interface methods are called off the UI thread, so starting activities is posted to
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("tag21", "id = " + id);
                    LogUtil.e("tag21", "url = " + url);
                    StatService.onEvent(mContext, "qinziketangwenzhang", "qinziketangwenzhang", 1);
                    try {
                        // A positive numeric id opens YunyingWebActivity with the article id, URL,
                        // this page's title and icon; zero, negative, null or unparsable ids open
                        // a new WebActivity with just the URL. For example "12" opens the article
                        // screen and "abc" opens a plain web screen, which closes itself with a
                        // toast when url is empty.
                        if (Long.parseLong(id) > 0) {
                            Intent intent = new Intent(mContext, YunyingWebActivity.class);
                            intent.putExtra("articleId", Long.parseLong(id));
                            intent.putExtra("webUrl",url);
                            intent.putExtra("title",forShareTitle);
                            intent.putExtra("iconUrl",mIconUrl);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("webUrl", url);
                            mContext.startActivity(intent);
                        }
                    } catch (Throwable e) { // 解析id时出现 异常 跳本地webview
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("webUrl", url);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back first closes an open share panel, then steps back in WebView history, and only
            // otherwise falls through to the default handling.
            if(view_shareoption != null && view_shareoption.getVisibility() == View.VISIBLE){
                view_shareoption.setVisibility(View.GONE);
                return true;
            }
            if (mWebView.canGoBack()) { // 返回上一网页(在本应用中打开的网页)
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // Pauses the WebView along with the activity; onResume resumes it.
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
        LogUtil.e("tag21", "onResume");
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroyed and cleared so the null checks in onPause and onResume skip it afterwards.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void showProcee() {
        // Reuses one dialog and shows it only when hidden, so repeated calls never stack dialogs.
        if(loadingDialog == null)
            loadingDialog = new NetRequestState(this);
        if(!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    protected void dismissProcess() {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
