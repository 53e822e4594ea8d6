/*
 * Shows the lottery web page inside a WebView and links it to native screens. onCreate binds the
 * two header views and calls loadData. loadData fetches a response on an IO thread and, back on
 * the main thread, builds the WebView through initview only if that response body was non-empty.
 * initview sets caching, mixed content and JavaScript, POSTs the auth token and app version to the
 * lottery page, and registers JavaScriptInterface as "Tree", so page scripts can toggle the
 * rewards button, open the rewards or points screens and show an award dialog. The back arrow
 * steps back through WebView history before closing, and onDestroy cancels the pending request.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.view.AwardDlg;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.http.util.EncodingUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LotteryActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.tv_lottery_myaward)TextView mTvLotteryMyaward;//我的奖励

    @BindView(R.id.iv_back_lotterry)ImageView mIvBackLotterry;//返回键

    /**
     * Null until initview runs; onClick checks for this before using it.
     */
    private WebView webView;
    private ProgressBar pb;
    /**
     * Set in initview and handed to AwardDlg along with the WebView.
     */
    private String webUrl;
    /**
     * Filled in onNext and used only for the emptiness check in onCompleted; the page itself is
     * loaded by URL, not from this text.
     */
    private String mHtml;
    /**
     * Kept so onDestroy can unsubscribe if the activity closes before the request finishes.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        ButterKnife.bind(this);
        mTvLotteryMyaward.setOnClickListener(this);//我的奖励
        mIvBackLotterry.setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        mSubscription = ApiFactory.getSignInApi().getUrl(
                Service.auth,
                AppConst.CURRENT_VERSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // An empty body or a failed read leaves the WebView unconfigured, so only
                        // the native header is shown.
                        if(mHtml!=null && !"".equals(mHtml)) {
                            //为组件设置数据
                            initview();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No retry is attempted, so the page stays blank until the activity is
                        // reopened.
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body at once; on IOException mHtml stays
                            // null and onCompleted skips initview.
                            mHtml = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showToast("网络不给力");
                        }
                    }
                });
    }

    private void initview() {
        webView = (WebView) findViewById(R.id.wv_lottery);
        pb = (ProgressBar) findViewById(R.id.pb);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webView=(WebView)v;
                // Stops parent views from intercepting the gesture, so swipes inside the page
                // scroll the page rather than an enclosing container.
                webView.requestDisallowInterceptTouchEvent(true);
                // Returning false lets the WebView still handle the touch itself.
                return false;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
        // setMixedContentMode only exists from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // When CheckNet reports 0, cached pages are used even if stale; any other result uses the
        // normal cache policy.
        if (CheckNet.checkNet(AppConst.getActivity()) == 0) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView instead of being passed to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d("tag21", "onReceivedSslError");
                // Cancelling aborts the load, so a page with a certificate error is not shown.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The page stays hidden and the bar shows progress until loading reports 100.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        });

        webUrl = Service.baseUrl+"lottery/index.html";
        webView.setVisibility(View.GONE);
        // Sends "auth=…&version=…" as a POST body, so the page gets the same credentials that
        // loadData used.
        webView.postUrl(webUrl, EncodingUtils.getBytes("auth="+ Service.auth+"&version="+ AppConst.CURRENT_VERSION, "BASE64"));
        JavaScriptInterface JSInterface = new JavaScriptInterface(this);
        // Page scripts reach the methods below through the global name "Tree".
        webView.addJavascriptInterface(JSInterface,"Tree");

    }
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /*
        *
        * 调用此方法隐藏原生按钮
        * */
        @JavascriptInterface
        public void hideMyRewardListBtn() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvLotteryMyaward.setVisibility(View.GONE);
                }
            });

        }

        /*
        *
        * 调用此方法显示原生的按钮
        * */
        @JavascriptInterface
        public void showMyRewardListBtn() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvLotteryMyaward.setVisibility(View.VISIBLE);
                }
            });

        }
        /*
        *
        * 跳转到我的奖励页面
        * */
        @JavascriptInterface
        public void jumpToMyRewardList() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LotteryActivity.this,MyAwardActivity.class);
                    startActivity(intent);
                }
            });

        }
        /*
        *
        * 跳转到积分详情页面
        * */
        @JavascriptInterface
        public void jumpTOScoreDetail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LotteryActivity.this,JifenDetailActivity.class);
                    startActivity(intent);
                }
            });

        }

        /*
        *
        * 抽中奖品后弹框显示
        * */
        @JavascriptInterface
        public void showPopWhichMeGet(final String title, final String content, final String btn) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mContext is this activity; the dialog also gets the WebView and the page
                    // URL.
                    AwardDlg awardDlg = new AwardDlg(mContext,title,content,btn,webView,webUrl);
                    awardDlg.show();
                }
            });

        }

    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.tv_lottery_myaward://跳转至我的奖品
                intent = new Intent(this,MyAwardActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back_lotterry:
                // If initview never ran or there is no page history, the arrow simply closes the
                // activity.
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Prevents the observer from touching views after the activity is gone.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
