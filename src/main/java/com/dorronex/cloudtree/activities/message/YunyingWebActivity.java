/*
 * Shows one article in a WebView header above a RecyclerView of comments, and lets the user like,
 * comment on, reply to and share it. onCreate reads the article id, URL, title, icon and text from
 * the Intent, then loadData fetches the detail and first page of comments; the first response
 * builds the adapter and header through initRCV and initHeaderView, and later pages are appended
 * to the same comment list. Comment targets are chosen through adapter callbacks that set preId,
 * position and isReply, which onClick and postArticleComment read when the comment is sent. The
 * soft keyboard, a blur overlay and the comment box's hint are kept in step, and the hint text
 * also decides whether a comment is top-level or a reply.
 */
package com.dorronex.cloudtree.activities.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.activities.baby_show.widget.WeChatShareUI;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.ArticleWebView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Several callbacks share mutable fields (mData, preId, position, isReply, firstUrl), and all of
 * them run on the main thread because every request observes on AndroidSchedulers.mainThread().
 */
public class YunyingWebActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_yywebactivity_back)
    ImageView mIvYywebactivityBack;
    @BindView(R.id.rl_yywebactivity_title)
    AutoRelativeLayout mRlYywebactivityTitle;
    @BindView(R.id.rcv_yyweb)
    RecyclerView mRcvYyweb;
    @BindView(R.id.ll_commentBar)
    AutoLinearLayout mLlCommentBar;
    @BindView(R.id.et_yyweb)
    EditText mEtYyweb;
    @BindView(R.id.tv_comment_submit_yyweb)
    TextView mTvCommentSubmitYyweb;
    @BindView(R.id.ll_rootView_yyweb)
    AutoLinearLayout mLlRootViewYyweb;
    @BindView(R.id.tv_yywebactivity_back)
    TextView mTvYywebactivityBack;
    @BindView(R.id.tv_title_yyweb)
    TextView mTvTitleYyweb;
    @BindView(R.id.yywebview_share)
    View mYywebviewShare;
    @BindView(R.id.view_blur_comment_yyweb)
    View mViewBlurComment;
    private YYWebAdapter mYyWebAdapter;
    /**
     * Starts as an empty bean so that code reading it before the first response, or after a failed
     * first load, sees a non-null object; the first successful page replaces it and later pages
     * append to its new-comment list.
     */
    private ArticleBean mData = new ArticleBean();
    private Context mContext;
    private long articleId;
    private String startUrl;//网页起始url
    private String articleTitle;//传过来的标题
    /**
     * Passed to the adapter when initRCV builds it, so changing it later does not reach an adapter
     * that already exists.
     */
    private boolean isComArt = false;//是否够评论资格
    private ImageView mIvzanWebviewItemYyweb;
    private TextView mTvhotcountWebviewItemYyweb;
    private TextView mTvnocommentWebviewItemYyweb;
    private TextView mTvzancountWebviewItemYyweb;
    private ArticleWebView mWebWebviewItemYyweb;
    private TextView mTvreadcountWebviewItemYyweb;
    private String mContent;
    private WeChatShareUI shareDialog;
    private String mShareTitle;
    private String iconUrl;
    private int mLastHeight = 0;
    private boolean hasSetWeb =false;//是否setWbview
    private AutoLinearLayout mLlRootWeb;
    /**
     * Null until shouldOverrideUrlLoading first sees a URL other than startUrl; onPageFinished
     * also compares against it before scrolling to the comments.
     */
    private String firstUrl = null;
    /**
     * Id of the comment being replied to, with -1 meaning no target; 0 is what postArticleComment
     * receives for a top-level comment on the article.
     */
    private int preId = -1;
    /**
     * Adapter position of the comment being replied to, -1 when none; addAllTypeCom reads it after
     * the response arrives, so it is reset only in onCompleted or onError and not at submit time.
     */
    private int position = -1;
    /**
     * Chooses which comComment call addAllTypeCom makes: true passes replyNickName and true, false
     * passes null and false.
     */
    private boolean isReply = false;
    public String replyNickName = "";
    /**
     * Read only in onPageFinished, where it asks for a scroll to the comment list once the page
     * has loaded.
     */
    private boolean fromMsg;
    private boolean hasMore = true;
    /**
     * Its load-more step asks the server for the next 20 new comments, skipping as many as are
     * already held; the pull-down refresh does nothing.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {

        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // skip is the current list size, so with 20 comments held the next request asks for
            // items 20 to 39 using the tm value from the first response.
            if (mData != null && mData.getDetail() != null && mData.getDetail().getNlist() != null) {
                loadData(mData.getDetail().getNlist().size(), 20, mData.getTm());//加载最新的
            }
        }
    };
    private LinearLayoutManager linearLayoutManager;
    private float lastY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunyingweb);
        ButterKnife.bind(this);
        mContext = this;
        iconUrl = getIntent().getStringExtra("iconUrl");
        mContent = getIntent().getStringExtra("content");
        articleTitle = getIntent().getStringExtra("title");
        startUrl = getIntent().getStringExtra("webUrl");//获取URL
        // -1 is the default when the extra is missing, and checkUrlAndTitle treats that value as
        // an error.
        articleId = getIntent().getLongExtra("articleId", -1);
        fromMsg = getIntent().getBooleanExtra("fromMsg", false);//从消息来的，需要调整到评论区
        LogUtil.e("tag21", "articleId = " + articleId);
        LogUtil.e("tag21", "enterTime = " + (int) (System.currentTimeMillis() / 1000));
        checkUrlAndTitle(articleTitle);
        initRefreshView();
        initEvent();
        // The enter time is the current Unix time in seconds cast to int; skip 0 marks this as the
        // first load, which is what makes onNext replace mData and build the list.
        loadData(0, 20, (int) (System.currentTimeMillis() / 1000));//获取文章的内容
    }

    private void initEvent() {
        mIvYywebactivityBack.setOnClickListener(this);
        mYywebviewShare.setOnClickListener(this);
        mTvCommentSubmitYyweb.setOnClickListener(this);
        mViewBlurComment.setOnClickListener(this);
        // Shows the blur overlay while the comment box has focus and hides it when focus leaves,
        // so a tap outside the box lands on the overlay.
        mEtYyweb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LogUtil.e("tag21", "hasFocus");
                    mViewBlurComment.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.e("tag21", "missFocus");
                    mViewBlurComment.setVisibility(View.GONE);
                }
            }
        });

        View decorView = getWindow().getDecorView();
        // Runs on every layout pass of the root view and compares the bottom of the visible window
        // frame with the full screen height. When the frame ends higher, for example because the
        // soft keyboard covers the lower part, the blur overlay is shown; when it reaches the
        // bottom again the overlay is hidden.
        mLlRootViewYyweb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                decorView.getWindowVisibleDisplayFrame(r);
                if (r.bottom == AppConst.SCREEN_HEIGHT) {
                    mViewBlurComment.setVisibility(View.GONE);
                } else {
                    mViewBlurComment.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initRefreshView() {
        linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        mRcvYyweb.setLayoutManager(linearLayoutManager);
    }

    /**
     * skip and count page through the comments and enterTm is sent along with them. A skip of 0
     * means the first load: success replaces mData and builds the list, and failure still builds
     * the list with the empty bean so that at least the header is shown.
     */
    private void loadData(final int skip, int count, int enterTm) {
        ApiFactory.getMessageIndexApi()
                .getArticleDetail(Service.auth, AppConst.CURRENT_VERSION, articleId, enterTm, skip, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArticleBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("网络不给力");
                        LogUtil.e("tag21", e.toString());
                        if (skip == 0) initRCV();//初始加载失败的时候。只加头部
                    }

                    @Override
                    public void onNext(ArticleBean articleBean) {
                        LogUtil.e("tag21", "onNext1");
                        // A null bean on the first load keeps commenting off and the comment bar
                        // stays as the layout sets it; any other response, including a null one on
                        // a later page, turns commenting on and shows the bar.
                        if (articleBean == null && skip == 0)//没有收到评论消息
                        {
                            isComArt = false;
                        } else//够评论资格
                        {
                            isComArt = true;
                            mLlCommentBar.setVisibility(View.VISIBLE);
                        }
                        if (articleBean != null) {
                            // Intent values win over server values: the URL and title from the
                            // response are used only when the Intent gave none, and the title bar
                            // is updated in the same step.
                            if (TextUtils.isEmpty(startUrl) && articleBean.getDetail() != null && !TextUtils.isEmpty(articleBean.getDetail().getUrl())) {
                                startUrl = articleBean.getDetail().getUrl();
                            }
                            if (TextUtils.isEmpty(articleTitle) && articleBean.getDetail() != null && !TextUtils.isEmpty(articleBean.getDetail().getTitle())) {
                                articleTitle = articleBean.getDetail().getTitle();
                                mTvTitleYyweb.setText(articleTitle);
                            }
                            if (skip == 0)//首次加载，无论有无评论，都需要初始化Rcv
                            {
                                mData = articleBean;
                                LogUtil.e("tag21", "onNext2");
                                initRCV();//初始化Rcv
                            } else//初始之后
                            {
                                // Later pages only append their new-comment list to mData and
                                // refresh the adapter; an empty or missing list leaves everything
                                // unchanged.
                                if (articleBean.getDetail() != null) {
                                    List<ArticleBean.DetailBean.HlistBean> datas = articleBean.getDetail().getNlist();
                                    if (datas != null && datas.size() > 0)//有返回更多数据
                                    {
                                        // Assumes the first load filled mData's detail and list,
                                        // since onLoadMore only calls loadData when both are
                                        // present.
                                        mData.getDetail().getNlist().addAll(datas);
                                        if (mYyWebAdapter != null) {
                                            mYyWebAdapter.notifyDataSetChanged();//本地add数据，刷新RCV
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Creates a new adapter and header on each call; it is called once after the first load's
     * success or failure. The callbacks keep the target of the next comment in activity fields so
     * that onClick can send it later.
     */
    private void initRCV() {
        LogUtil.e("tag21", "initRCV");
        mYyWebAdapter = new YYWebAdapter(mData, mContext, isComArt, startUrl, articleId);
        mYyWebAdapter.setonCommentClick(new YYWebAdapter.OnCommentClickListener() {
            @Override
            public void onHotOrNewComment(int preId, String uniKName, int position) {
                isReply = false;
                mEtYyweb.setHint("回复 " + uniKName + ":");
                // Text already typed is kept when the same comment is tapped again and cleared
                // when another target is picked, so a draft never moves to a different comment.
                if (!TextUtils.isEmpty(mEtYyweb.getText().toString()) && YunyingWebActivity.this.preId != preId) {
                    mEtYyweb.setText("");
                }
                YunyingWebActivity.this.preId = preId;
                YunyingWebActivity.this.position = position;
                mEtYyweb.requestFocus();// 获取焦点 光标出现
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown, so tapping while the keyboard is already open can close it.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onReplyComment(int preId, String uniKName, int position) {
                isReply = true;
                mEtYyweb.setHint("回复 " + uniKName + ":");
                if (!TextUtils.isEmpty(mEtYyweb.getText().toString()) && YunyingWebActivity.this.preId != preId) {
                    mEtYyweb.setText("");
                }
                // Only reply taps record the nickname; addAllTypeCom passes it to the adapter only
                // when isReply is true.
                replyNickName = uniKName;
                YunyingWebActivity.this.preId = preId;
                YunyingWebActivity.this.position = position;
                mEtYyweb.requestFocus();// 获取焦点 光标出现
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onLoadMore() {
                if (mData != null && mData.getDetail() != null && mData.getDetail().getNlist() != null) {
                    // Same paging rule as the refresh listener: skip equals the number of new
                    // comments already held, 20 per page.
                    loadData(mData.getDetail().getNlist().size(), 20, mData.getTm());//加载最新的
                }
            }
        });
        View inflate = View.inflate(mContext, R.layout.item_web_yyweb, null);
        initHeaderView(inflate);
        // The header must be set before setAdapter so that the adapter already has it when the
        // list is first drawn.
        mYyWebAdapter.setHeaderView(inflate, mRcvYyweb);
        mRcvYyweb.setAdapter(mYyWebAdapter);
    }

    /**
     * Fills the article header: the web view, read and like counts, like icon and the labels for
     * new and hot comments. The like icon is only made clickable when detail exists, which
     * postZanArticle depends on.
     */
    private void initHeaderView(View inflate) {
        mWebWebviewItemYyweb = (ArticleWebView) inflate.findViewById(R.id.web_webview_item_yyweb);
        mTvreadcountWebviewItemYyweb = (TextView) inflate.findViewById(R.id.tvreadcount_webview_item_yyweb);
        mIvzanWebviewItemYyweb = (ImageView) inflate.findViewById(R.id.ivzan_webview_item_yyweb);
        mTvzancountWebviewItemYyweb = (TextView) inflate.findViewById(R.id.tvzancount_webview_item_yyweb);
        mTvhotcountWebviewItemYyweb = (TextView) inflate.findViewById(R.id.tvhotcount_webview_item_yyweb);
        mTvnocommentWebviewItemYyweb = (TextView) inflate.findViewById(R.id.tvnocomment_webview_item_yyweb);
        mLlRootWeb = (AutoLinearLayout) inflate.findViewById(R.id.rootview_headweb);
        // Keeps the header web view from taking focus on touch, so taps on the article do not pull
        // focus from the comment box.
        mWebWebviewItemYyweb.setFocusableInTouchMode(false);
        mTvhotcountWebviewItemYyweb.setVisibility(hasNewCom() ? View.VISIBLE : View.GONE);//是否需要新评论显示
        mTvnocommentWebviewItemYyweb.setVisibility(hasHotCom() ? View.GONE : View.VISIBLE);//没有热门评论时显示提示
        // setWebView runs at most once per activity instance, so the start URL is loaded only into
        // the first header's web view.
        if (!hasSetWeb) {
            hasSetWeb = true;
            setWebView(mWebWebviewItemYyweb, startUrl);
        }
        if (mData.getDetail() != null) {
            mIvzanWebviewItemYyweb.setOnClickListener(YunyingWebActivity.this);
            // isli is 0 when the user has not liked the article and 1 when they have, as the
            // existing note says; any non-zero value shows the pressed icon.
            if (mData.getDetail().getIsli() == 0)//达人对文章点赞 默认0:没点赞 1:点赞
            {
                mIvzanWebviewItemYyweb.setImageResource(R.mipmap.webzan_default);
            } else {
                mIvzanWebviewItemYyweb.setImageResource(R.mipmap.webzan_press);
            }
            mTvreadcountWebviewItemYyweb.setText("" + mData.getDetail().getRcnt());//阅读数
            // A count of 0 or less shows the text label instead of a number, the same rule
            // postZanArticle uses when it restores a count.
            mTvzancountWebviewItemYyweb.setText(mData.getDetail().getLcnt() > 0 ? ("" + mData.getDetail().getLcnt()) : "赞");//点赞数
        }
    }

    private void checkUrlAndTitle(String title) {
        // articleId is -1 only when the Intent had no id, in which case a toast is shown and the
        // activity finishes; a URL is not required here.
        if (articleId != -1) {
            LogUtil.e("tag21", "webUrl = " + startUrl);
        } else {
            ToastUtil.showToast("网址出错");
            finish();
        }
        // An empty or null title leaves the title bar as it is; loadData or onReceivedTitle can
        // fill it later.
        if (title != null && !"".equals(title)) {
            mTvTitleYyweb.setText(title);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag ;
        // While any view has focus, a touch reaching the activity only hides the keyboard, and the
        // result of that call is returned without passing the event to super.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
            flag = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            flag = super.onTouchEvent(event);// 处理 touch
        }
        return flag;
    }

    /**
     * Handles back, like, overlay, submit and share taps; the like icon gets this listener in
     * initHeaderView and the rest in initEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yywebactivity_back:
                finish();
                break;
            case R.id.ivzan_webview_item_yyweb://点赞
                postZanArticle();
                break;
            case R.id.view_blur_comment_yyweb://虚化view 点击事件
                // Tapping the overlay closes the keyboard and resets the box to top-level mode by
                // restoring the default hint.
                if (getCurrentFocus() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
                    mInputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
                    mViewBlurComment.setVisibility(View.GONE);
                    mEtYyweb.setHint("请输入你的评论内容");
                    // Text is cleared only when a reply target was set, so a draft top-level
                    // comment survives closing the keyboard.
                    if (preId != -1) {
                        mEtYyweb.setText("");
                    }
                    mEtYyweb.clearFocus();
                }
                break;
            case R.id.tv_comment_submit_yyweb:
                // Empty text shows a toast and stops before any request or state change.
                String comment = mEtYyweb.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.showToast("评论内容不能为空");
                    break;
                }
                // The hint tells top-level and reply comments apart: the default prompt sends
                // preId 0, and any other hint, set by the adapter callbacks, sends the stored
                // preId. Both reply branches make the same call, and it is skipped when preId or
                // position is -1.
                if ("请输入你的评论内容".equals(mEtYyweb.getHint().toString().trim()))//不是回复别人的评论
                {
                    String comContent = mEtYyweb.getText().toString();
                    postArticleComment(0, comContent);
                } else if (!isReply)//如果是回复文章评论
                {
                    String comContent = mEtYyweb.getText().toString();
                    if (preId != -1 && position != -1) postArticleComment(preId, comContent);
                } else//如果是回复某人
                {
                    String comContent = mEtYyweb.getText().toString();
                    if (preId != -1 && position != -1) postArticleComment(preId, comContent);
                }
                // postArticleComment already received preId as an argument, so clearing it here
                // does not affect the request; position stays set until the response has been
                // handled.
                preId = -1;
                // When the header is the first visible item, the list scrolls so that item 1, the
                // start of the comments, sits at the top and the new comment can be seen.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0)
                    linearLayoutManager.scrollToPositionWithOffset(1, 0);
                // The box is reset right away, before the server answers, so the result callbacks
                // never need to touch it.
                initEtAfterNet();//请求后，编辑框内容虚化
                // After a comment is sent the new-comment label is shown even if the list was
                // empty when the header was built.
                if (mTvhotcountWebviewItemYyweb.getVisibility() != View.VISIBLE)//解除新的评论隐藏
                {
                    mTvhotcountWebviewItemYyweb.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.yywebview_share://分享数据
                share();
                break;
        }
    }

    /**
     * Puts the comment box back in top-level mode: empty text, default hint, keyboard hidden and
     * focus cleared, which through the focus listener also hides the blur overlay.
     */
    private void initEtAfterNet() {
        mEtYyweb.setText("");
        mEtYyweb.setHint("请输入你的评论内容");
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
        // Uses the window token of mEtYyweb, so no view needs to hold focus when called.
        mInputMethodManager.hideSoftInputFromWindow(mEtYyweb.getWindowToken(), 0);
        mEtYyweb.clearFocus();
    }

    private void share() {
        // The dialog and its listener are created on the first share and reused afterwards, so
        // values such as iconUrl and mShareTitle are read when a share type is picked, not when
        // the dialog is built.
        if (shareDialog == null) {
            shareDialog = new WeChatShareUI(this, AppConst.SCREEN_WIDTH, WindowManager.LayoutParams.WRAP_CONTENT, new WeChatShareUI.OnSelectTypeListener() {
                @Override
                public void onSelectType(int type) {
                    // The two share types differ only in the second argument to Utils.wechatShare,
                    // 0 for WECHAT and 1 for WECHAT_FRIENDS. The thumbnail comes from iconUrl, or
                    // from a bundled icon when it is empty.
                    if (type == WeChatShareUI.WECHAT) {
                        if (!TextUtils.isEmpty(iconUrl)) {
                            Glide.with(BaseApplication.getContext()).load(iconUrl)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            LogUtil.e("tag21", "onResourceReady1");
                                            // The title is the page title from onReceivedTitle and
                                            // is null until the page has reported one; an empty
                                            // mContent is replaced by a fixed default text, and
                                            // the shared link is startUrl.
                                            Utils.wechatShare(mContext, 0, resource, mShareTitle, !TextUtils.isEmpty(mContent) ? mContent : "下载“云朵树APP”，获取更多亲子育儿早教知识", startUrl);
                                        }
                                    });
                        } else {
                            LogUtil.e("tag21", "onResourceReady2");
                            Glide.with(BaseApplication.getContext()).load(R.mipmap.msg_parent_icon)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            LogUtil.e("tag21", "onResourceReady1");
                                            Utils.wechatShare(mContext, 0, resource, mShareTitle, !TextUtils.isEmpty(mContent) ? mContent : "下载“云朵树APP”，获取更多亲子育儿早教知识", startUrl);
                                        }
                                    });
                        }
                    } else if (type == WeChatShareUI.WECHAT_FRIENDS) {
                        if (!TextUtils.isEmpty(iconUrl)) {
                            Glide.with(BaseApplication.getContext()).load(iconUrl)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Utils.wechatShare(mContext, 1, resource, mShareTitle, !TextUtils.isEmpty(mContent) ? mContent : "下载“云朵树APP”，获取更多亲子育儿早教知识", startUrl);
                                        }
                                    });
                        } else {
                            Glide.with(BaseApplication.getContext()).load(R.mipmap.msg_parent_icon)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Utils.wechatShare(mContext, 1, resource, mShareTitle, !TextUtils.isEmpty(mContent) ? mContent : "下载“云朵树APP”，获取更多亲子育儿早教知识", startUrl);
                                        }
                                    });
                        }
                    }
                    // Runs right after the image load is started, so the dialog closes before the
                    // bitmap arrives and the share call is made from Glide's callback.
                    shareDialog.dismiss();
                }
            });
        }
        shareDialog.show(this);
    }

    /**
     * 是否够热门评论
     */
    private boolean hasHotCom() {
        return mData != null && mData.getDetail() != null && mData.getDetail().getHlist() != null && mData.getDetail().getHlist().size() > 0;
    }

    /**
     * 是否需要新评论显示
     */
    private boolean hasNewCom() {
        return mData != null && mData.getDetail() != null && mData.getDetail().getNlist() != null && mData.getDetail().getNlist().size() > 0;
    }

    /**
     * Touch tracking for the header web view: mLastY holds the Y of the previous event and both
     * fields are reset to 0 when the gesture ends.
     */
    private int mLastY;
    private int mCurrentY;

    /**
     * Configures the header web view and loads startUrl. Page titles feed the title bar and share
     * title, link taps are routed as the existing comment below describes, and a touch listener
     * decides when the RecyclerView may take over scrolling.
     */
    private void setWebView(WebView mWebView, final String startUrl) {
        LogUtil.e("tag21", "setWebView");
        final WebSettings settings = mWebView.getSettings();
        // Fixes text zoom at 100 percent so the system font-size setting does not scale the page.
        settings.setTextZoom(100);
        // setMixedContentMode exists only from API 21, so older devices keep the web view's
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置webview属性
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag21", "url = " + url);

                // The first navigated URL that differs from startUrl is remembered as firstUrl.
                // Later navigations to that URL, or to any URL containing "channelId", load in
                // place, as does startUrl while no firstUrl is set. All others open in a separate
                // WebActivity. Returning true always stops the web view from navigating on its own.
                if (TextUtils.isEmpty(firstUrl) && !startUrl.equalsIgnoreCase(url)) {
                    firstUrl = url;
                }
                if (!TextUtils.isEmpty(firstUrl) && !firstUrl.equalsIgnoreCase(url) && !url.contains("channelId")) {//如果不是初次进来的url
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("webUrl", url);
                    intent.putExtra("iconUrl", iconUrl);
                    intent.putExtra("title", articleTitle);
                    mContext.startActivity(intent);
                } else
                {
                    mWebView.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                LogUtil.d("tag21", "onReceivedSslError");
                // Any certificate error cancels the load and the page is not shown; nothing is
                // shown to the user.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (fromMsg)//从消息进来的，需要将焦点移动，调整到评论区
                {
                    // The scroll happens only for pages whose URL equals firstUrl and only when
                    // new comments exist; the offset is the height of the header's new-comment
                    // label, and it runs on each matching load, not just once.
                    if (mYyWebAdapter != null && linearLayoutManager != null && hasNewCom() && url.equalsIgnoreCase(firstUrl)) {
                        LogUtil.e("tag21", "加载完成");
                        linearLayoutManager.scrollToPositionWithOffset(1, mTvhotcountWebviewItemYyweb.getHeight());
                    }
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page title replaces both the title bar text and the share title, so
                // navigating inside the web view changes what is shared.
                mShareTitle = title;
                mTvTitleYyweb.setText(mShareTitle);
            }
        });

        // The web view sits inside the RecyclerView, so each touch decides whether the list may
        // intercept the gesture. It returns false, so the web view still handles the event itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int dy = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = (int) event.getY();//获取按下时y轴数值
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentY = (int) event.getY();//获取实时变化后y轴数值
                        dy = mCurrentY - mLastY;//做差获取些许偏移量
                        mLastY = mCurrentY;//将改变后的值重新复制给全局变量
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dy = (int) (event.getY() - mLastY);
                        mLastY = 0;//复位全局变量
                        mCurrentY = 0;
                        break;
                }
                // Pixels of page left below the visible part: for content height 3000, scale 1.0,
                // view height 1800 and scrollY 1195, the value is 3000 - 2995 = 5.
                float dp = (mWebView.getContentHeight() * mWebView.getScale() - (mWebView.getHeight() + mWebView.getScrollY()));
                // The header's bottom is compared with the screen height, so the check applies
                // only while the header is at least as tall as the screen. With a 1920 pixel
                // screen the limit is 19200 / 1334 = 14 in integer division; dp 5 is within it, so
                // a finger moving up (dy < 0) lets the list intercept and scroll on to the
                // comments. Otherwise the web view keeps the gesture.
                if (linearLayoutManager.findViewByPosition(0).getBottom() >= AppConst.SCREEN_HEIGHT) {
                    //当webView完全填充屏幕后划屏操作，intercept为true
                    if (dp <= AppConst.SCREEN_HEIGHT * 10 / 1334 && dy < 0) {
                        mWebView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        if (mWebView.getScaleY() == 0f) {
                            mWebView.requestDisallowInterceptTouchEvent(true);
                        } else {
                            mWebView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                // Returning false lets the web view keep handling the touch after the intercept
                // decision.
                return false;
            }
        });
        // The first load goes straight to startUrl and does not pass through
        // shouldOverrideUrlLoading.
        mWebView.loadUrl(startUrl);//设置提前加载的Url地址
    }

    /**
     * The like state and count are toggled locally before the request. onError only shows a toast
     * and does not revert them; a refusal from the server does. The click listener is attached only when detail is non-null, which
     * this method requires.
     */
    private void postZanArticle() {
        // The values before the toggle are kept so that onNext can put them back exactly if the
        // server refuses.
        final int oldIsli = mData.getDetail().getIsli();
        final int oldLcnt = mData.getDetail().getLcnt();
        // Example: isli 0 and lcnt 4 become isli 1 and lcnt 5 showing "5"; from isli 1 and lcnt 1
        // the count becomes 0 and the text label is shown instead of "0".
        if (mData.getDetail().getIsli() == 0)//没点过赞
        {
            mData.getDetail().setIsli(1);//点赞
            mTvzancountWebviewItemYyweb.setText(("" + (mData.getDetail().getLcnt() + 1)));
            mData.getDetail().setLcnt(mData.getDetail().getLcnt() + 1);
            mIvzanWebviewItemYyweb.setImageResource(R.mipmap.webzan_press);
        } else {
            mData.getDetail().setIsli(0);
            int zanCount = mData.getDetail().getLcnt() - 1;
            mTvzancountWebviewItemYyweb.setText(zanCount == 0 ? "赞" : ("" + zanCount));
            mData.getDetail().setLcnt(mData.getDetail().getLcnt() - 1);
            mIvzanWebviewItemYyweb.setImageResource(R.mipmap.webzan_default);
        }
        ApiFactory.getMessageIndexApi()
                .postZanArticle(Service.auth, AppConst.CURRENT_VERSION, articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        // Any non-zero rc restores the saved state and redraws icon and count with
                        // the same rule initHeaderView uses.
                        if (commonBean.getRc() != 0) {
                            mData.getDetail().setIsli(oldIsli);
                            mData.getDetail().setLcnt(oldLcnt);
                            mIvzanWebviewItemYyweb.setImageResource(oldIsli == 1 ? R.mipmap.webzan_press : R.mipmap.webzan_default);
                            mTvzancountWebviewItemYyweb.setText(oldLcnt > 0 ? ("" + oldLcnt) : "赞");
                        }
                    }
                });
    }

    /**
     * preId and content are final so the callbacks use the values sent, even after onClick has
     * reset the field. On success with rc 0 the comment is added to the list with the server's id.
     * On error it is added anyway with id -1, and both reply fields are cleared.
     */
    private void postArticleComment(final int preId, final String content) {
        ApiFactory.getMessageIndexApi()
                .postArticleComment(Service.auth, AppConst.CURRENT_VERSION, articleId, preId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZanArtBean>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so addAllTypeCom has already read position
                        // before it is cleared here.
                        YunyingWebActivity.this.preId = -1;
                        YunyingWebActivity.this.position = -1;
                    }

                    @Override
                    public void onError(Throwable e) {
                        addAllTypeCom(preId, content, -1);
                        YunyingWebActivity.this.preId = -1;
                        YunyingWebActivity.this.position = -1;
                    }

                    @Override
                    public void onNext(ZanArtBean zanArtBean) {
                        // A response with a non-zero rc adds nothing to the list; onCompleted
                        // still clears the reply target.
                        if (zanArtBean.getRc() == 0) {
                            addAllTypeCom(preId, content, zanArtBean.getId());
                        }
                    }
                });
    }

    /**
     * preId 0 appends a new top-level comment. Any other value inserts under the comment at
     * position, with the stored nickname when isReply is true. Nothing happens when no adapter
     * exists yet.
     */
    private void addAllTypeCom(int preId, String content, int id) {
        if (preId == 0) {
            if (mYyWebAdapter != null)
                mYyWebAdapter.addNewComment(content, id);
        } else {
            if (isReply)//如果是回复别人
            {
                if (mYyWebAdapter != null)
                    mYyWebAdapter.comComment(position, content, replyNickName, true, id);
            } else {
                if (mYyWebAdapter != null)
                    mYyWebAdapter.comComment(position, content, null, false, id);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web view's own history and closes the activity only when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebWebviewItemYyweb != null && mWebWebviewItemYyweb.canGoBack()) {
            mWebWebviewItemYyweb.goBack();
            return true; // 返回true代表已经对该事件进行处理，如果返回false，代表系统还会继续处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
