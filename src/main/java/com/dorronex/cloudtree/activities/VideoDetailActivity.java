/*
 * Shows a full-screen, vertically paged feed of short videos with a comment bar, starting at the
 * entry chosen by the caller and loading more pages as the user nears the end. onCreate reads the
 * entry list and source parameters from the Intent. initData turns each kept entry into a
 * VideoFragment, and FragmentAdapter serves those fragments to the pager. On each page change the
 * shared static player is torn down and the previous fragment released, then a Handler polls until
 * the new fragment is playing before lifting the blur overlays. A global-layout listener and a
 * focus listener move the comment bar around the soft keyboard.
 */
package com.dorronex.cloudtree.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowRankData;
import com.dorronex.cloudtree.adapter.VideoDetailAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.fragment.VideoFragment;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.view.MyViewPager;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoDetailActivity extends BaseActivity implements View.OnLayoutChangeListener, View.OnClickListener {

    /**
     * Source code from the Intent's "come_from" extra; requestMoreData picks its endpoint from it,
     * and the value 101 turns prefetching off.
     */
    public int TO_FROM = -1;
    public long enter_time = -1;
    public long huid=-1;
    /**
     * The activity id and the values read below are passed straight through as query parameters
     * when more entries are requested.
     */
    public String act_id = "";@BindView(R.id.vp) MyViewPager vp;
    @BindView(R.id.viewblur) View viewBlur;
    @BindView(R.id.et_videodetail) EditText etVideodetail;
    public final String ISSUE_COMMENT = "发布评论";
    @BindView(R.id.tv_comment_submit_videodetail) TextView tvCommentSubmitVideodetail;
    @BindView(R.id.ll_commentarea_videodetail) AutoLinearLayout llCommentareaVideodetail;
    @BindView(R.id.view_blur_activity) View viewBlurActivity;
    @BindView(R.id.rl_rootview) RelativeLayout rlRootview;
    /**
     * mDatas keeps every entry, including dropped ones, while mFragments holds only kept entries,
     * so an index into one differs from the other by the number of entries dropped before it.
     */
    private List<BabyShowData.ListBean> mDatas;private List<VideoFragment> mFragments = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    private Context mContext;
    /**
     * Static, so other classes can read the scaled comment-bar height; onCreate overwrites the
     * initial 110 with the scaled value.
     */
    public static int etHeight = 110;
    /**
     * Static and shared; 2000 is the sentinel meaning no value is pending. The focus listener
     * consumes the value once and then resets it.
     */
    public static int lastBottomMargin_fm = 2000;
    /**
     * -2 means no page has started playing yet. Otherwise it holds the last page whose video was
     * confirmed by the polling runnable, not merely the last page selected.
     */
    private int lastPosition = -2;
    private String TAG = "VideoDetailActivity";
    /**
     * Static fragment index of the visible page, exposed through getCurPos so code outside this
     * activity can compare against it.
     */
    public static int curPos = 0;
    /**
     * All delayed polling runnables go through this one handler, so
     * removeCallbacksAndMessages(null) cancels every pending poll at once.
     */
    private Handler myHandler = new Handler();
    public int lastBottomMargin = 0;
    private int mLastHeight = 0;

    public static int getCurPos() {
        return curPos;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.e("tag21","onCreate");
        if(savedInstanceState == null){
            LogUtil.e("testblur","savedInstanceState==null");
        }else{
            LogUtil.e("testblur","savedInstanceState!=null");
        }

        // The full-screen flag is applied before setContentView so the first layout already uses
        // the whole screen.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videodetail);
        mDatas = (List<BabyShowData.ListBean>) getIntent().getSerializableExtra("listobj");
        int babyshowIndex = getIntent().getIntExtra("babyshowIndex", -1);
        // The ranking hands over its own rows (listobjRank at babyshowRank): each becomes an entry.
        List<BabyShowRankData.ListBean> rank = (List<BabyShowRankData.ListBean>) getIntent().getSerializableExtra("listobjRank");
        if (rank != null) {
            mDatas = new ArrayList<>();
            for (BabyShowRankData.ListBean r : rank) {
                BabyShowData.ListBean entry = new BabyShowData.ListBean();
                entry.setShowId(r.getShowId());
                mDatas.add(entry);
            }
            babyshowIndex = getIntent().getIntExtra("babyshowRank", -1);
        }
        TO_FROM = getIntent().getIntExtra("come_from", -1);
        act_id=getIntent().getStringExtra("actId");
        enter_time=getIntent().getLongExtra("enterTime",-1);
        huid=getIntent().getLongExtra("huid",-1);
        LogUtil.e("tag27","TO_FROM = "+TO_FROM);
        // Closes at once when there is nothing to show or the caller gave no start index, so later
        // code can assume mDatas is non-empty and curPos was supplied.
        if (mDatas == null||mDatas.size()==0||babyshowIndex==-1) {
            finish();
            return;
        }
        curPos=babyshowIndex;

        LogUtil.e("tag27","curPos = "+curPos);
        // Converts the entry index into a fragment index by subtracting the entries dropped up to
        // and including it. Example: start index 5 with entries 1 and 3 dropped gives fixCount 2
        // and curPos 3.
        for(int i=0;i<mDatas.size();i++){
            if(mDatas.get(i).getType()==1||TextUtils.isEmpty(mDatas.get(i).getShowId()+"")||mDatas.get(i).getShowId()<0){
                fixCount++;
            }
            if(curPos==i){
                curPos-=fixCount;
                break;
            }
        }
        // Reset because initData relies on fixCount starting at zero for its own count.
        fixCount=0;
        mContext = this;
        ButterKnife.bind(this);
        ViewGroup.LayoutParams layoutParams = llCommentareaVideodetail.getLayoutParams();
        // Scales the layout height by screen height over 1334. Example: 110 pixels on a
        // 1920-pixel-tall screen gives 110 * 1920 / 1334 = 158.
        layoutParams.height = (int) (layoutParams.height * (AppConst.SCREEN_HEIGHT / 1334f));
        etHeight = layoutParams.height;
        LogUtil.e("tag26","etHeigt = "+etHeight);
        llCommentareaVideodetail.setLayoutParams(layoutParams);
       initEvent();

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The adapter receives this same list instance, so fragments appended later by
        // requestMoreData show up after notifyDataSetChanged.
        mFragments.addAll(initData(0, mDatas.size()));
        fragmentAdapter = new FragmentAdapter(supportFragmentManager, mFragments);
        vp.setAdapter(fragmentAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                LogUtil.e("tag28",TAG+" onPageSelected");
                curPos = position;
                // Returning to the page that is already playing only brings back the comment bar;
                // the teardown and replay below are skipped.
                if(curPos==lastPosition){
                    llCommentareaVideodetail.setVisibility(View.VISIBLE);
                }else{
                    // The layout manager can be null if the fragment's view has not been created
                    // yet.
                    if(mFragments.get(position).getmLayoutManager()!=null){
                        mFragments.get(position).getmLayoutManager().scrollToPosition(0);
                    }

                    viewBlurActivity.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams fl = (ViewGroup.MarginLayoutParams) llCommentareaVideodetail.getLayoutParams();
                    // Positions the comment bar from the new fragment's stored height minus the
                    // bar height, so the bar sits where that page last left it.
                    fl.setMargins(0, 0, 0,mFragments.get(curPos).getLastTmpHeight()-etHeight);
                    LogUtil.e("etbottom",TAG+" pos = "+curPos+" bottom = "+(mFragments.get(curPos).getLastTmpHeight()-etHeight));
                    llCommentareaVideodetail.setLayoutParams(fl);

                    // Skipped on the first selection because no earlier page exists to release.
                    // The static player is shared by all pages, so it is stopped and nulled before
                    // the new page builds its own.
                    if(lastPosition!=-2){
                        if(VideoDetailAdapter.player!=null){
                            VideoDetailAdapter.player.stop();
                            VideoDetailAdapter.player.release();
                            VideoDetailAdapter.player = null;
                        }
                        LogUtil.e("tag22",TAG+" pause pos = "+ lastPosition);
                        mFragments.get(lastPosition).setShouldAutoPlay(false);
                        mFragments.get(lastPosition).release();
                        if(mFragments.get(lastPosition).getBlur_fm()!=null){
                            mFragments.get(lastPosition).getBlur_fm().setVisibility(View.VISIBLE);
                        }
                    }
                    mFragments.get(position).setCommentClick();
                    // Drops any poll still pending for an earlier page so it cannot lift the
                    // overlays or record lastPosition for the wrong page.
                    myHandler.removeCallbacksAndMessages(null);

                    // Waits 600 ms, then re-checks every 100 ms until the fragment reports a
                    // player, or asks for the blur to close, and has its blur view. Each failed
                    // check calls initVideo again.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("tag22",TAG+" myHandlerin");
                            LogUtil.e("tag22",TAG+" position = "+position);
                            LogUtil.e("tag22",TAG+" mFragments.get(position).hasPlayer() = "+mFragments.get(position).hasPlayer());
                            LogUtil.e("tag22",TAG+" mFragments.get(position).isShouldCloseActivityBlut() = "+mFragments.get(position).isShouldCloseActivityBlut());
                            LogUtil.e("tag22",TAG+" mFragments.get(position).getBlur_fm() != null = "+(mFragments.get(position).getBlur_fm() != null));
                            if((mFragments.get(position).hasPlayer()||mFragments.get(position).isShouldCloseActivityBlut())&&mFragments.get(position).getBlur_fm() != null){
                                mFragments.get(position).getBlur_fm().setVisibility(View.GONE);
                            viewBlurActivity.setVisibility(View.GONE);
                            // lastPosition only advances here, so the comment bar hidden during a
                            // drag reappears on idle only after the new page is really playing.
                            lastPosition = position;
                            llCommentareaVideodetail.setVisibility(View.VISIBLE);
                            // A preference value of 1 makes the adapter show its like guide once
                            // playback starts.
                            if(SharePreferencesUtil.getLikeYindao()==1) {
                                if(mFragments.get(position).getmVideoDetailAdapter()!=null) {
                                    mFragments.get(position).getmVideoDetailAdapter().showYindao();
                                }
                            }
                            LogUtil.e("tag22",TAG+" continuePlay pos = "+curPos);
                        }else{
                                LogUtil.e("tag22","initVideo1");
                            if(mFragments.get(position).getmVideoDetailAdapter()!=null){
                                LogUtil.e("tag22","initVideo2");
                                mFragments.get(position).getmVideoDetailAdapter().initVideo();
                            }
                                myHandler.postDelayed(this,100);
                        }
                        }
                    },600);

                    LogUtil.e("tag28","requestMoreData4");
                    if(TO_FROM!= 101){
                        LogUtil.e("tag28","requestMoreData5");
                        LogUtil.e("tag28","position = "+position);
                        LogUtil.e("tag28","mFragments.size() = "+mFragments.size());
                        // Prefetches when the user is within the last three pages and no request
                        // is pending. Example: with 20 fragments, positions 17, 18 and 19 trigger a request.
                        if(position>=mFragments.size()-3&&!isLoadingMore){
                            LogUtil.e("tag28","requestMoreData6");
                            // Locks on the activity for the duration of the call; isLoadingMore
                            // becomes true only when requestMoreData actually builds a request.
                            synchronized (VideoDetailActivity.this){
                                requestMoreData();
                            }
                        }
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(state==ViewPager.SCROLL_STATE_DRAGGING){
                    // Only when the pager allows scrolling: the bar is hidden and the keyboard
                    // closed while the user drags.
                    if(vp.isCanScroll()) {
                        llCommentareaVideodetail.setVisibility(View.INVISIBLE);
                        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInputMethodManager.hideSoftInputFromWindow(vp.getWindowToken(), 0);
                    }
                }else if(state==ViewPager.SCROLL_STATE_IDLE){
                    if(lastPosition==curPos) {
                        llCommentareaVideodetail.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // For a nonzero start index this triggers onPageSelected while lastPosition is still -2,
        // so no earlier page is released. For index 0 the pager is already there and no callback
        // fires.
        vp.setCurrentItem(curPos);

        // Separate startup poll for the first page: checks every 100 ms until its fragment has a
        // player and a blur view, then lifts both overlays.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("tag22",TAG+" myHandler");
                LogUtil.e("tag22",TAG+" curPos = "+curPos);
                LogUtil.e("tag22",TAG+" mFragments.get(curPos).hasPlayer() = "+mFragments.get(curPos).hasPlayer());
                LogUtil.e("tag22",TAG+"  mFragments.get(curPos).getBlur_fm() != null "+( mFragments.get(curPos).getBlur_fm() != null));
                if(mFragments.get(curPos).hasPlayer()&&mFragments.get(curPos).getBlur_fm() != null) {
                    mFragments.get(curPos).getBlur_fm().setVisibility(View.GONE);
                    viewBlurActivity.setVisibility(View.GONE);
                    mFragments.get(curPos).setCommentClick();
                }else{
                    myHandler.postDelayed(this,100);
                }
            }
        },100);
        // Set only after setCurrentItem, so the selection callback above still sees -2.
        lastPosition=curPos;
    }

    /**
     * Running count of dropped entries, shared between onCreate, initData and the onNext handler,
     * which seeds it before calling initData.
     */
    private int fixCount = 0;
    private boolean isLoadingMore = false;
    /**
     * Builds one fragment for each kept entry in mDatas[skip, skip + count). Entries with a
     * negative showId or type 1 are dropped. "pos" is the entry's index minus fixCount, the entries
     * dropped before it.
     */
    private List<VideoFragment> initData(int skip, int count) {
        List<VideoFragment> newFragments = new ArrayList<>();
        for(int i=skip;i<(skip+count);i++){
            if(TextUtils.isEmpty(mDatas.get(i).getShowId()+"")||mDatas.get(i).getShowId()<0){//过滤掉没有用的数据
                fixCount++;
            }else {
                // Type 1 entries are dropped even when their showId is valid.
                if(mDatas.get(i).getType()==1){
                    fixCount++;
                }else {
                    VideoFragment videoFragment = new VideoFragment();
                    newFragments.add(videoFragment);
                    // Only the fragment landing at the start index is told to play on its own; the
                    // others wait for the page-change logic.
                    if (i - fixCount == curPos) {
                        videoFragment.setShouldAutoPlay(true);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("pos", i - fixCount);
                    bundle.putInt("showId", mDatas.get(i).getShowId());
                    bundle.putInt("TO_FROM", TO_FROM);
                    videoFragment.setArguments(bundle);
                }
            }
        }
        // Reset so the next caller starts counting from zero unless it seeds the value first.
        fixCount = 0;
        return newFragments;
    }

    private void requestMoreData() {
        Observable<BabyShowData> moreList=null;
        LogUtil.e("tag28","requestMoreData1");
        // The offset is always the total number of entries already held, including dropped ones,
        // and the page size is 10. Any source value other than 1 to 6 leaves moreList null, and no
        // request is made.
        switch (TO_FROM) {
            case 1:
                moreList = ApiFactory.getBabyShowApi()
                        .getShowList(Service.auth, mDatas.size(), 10, 2, enter_time,0);
                break;
            case 2:
                moreList =ApiFactory.getBabyShowApi()
                        .getShowList(Service.auth, mDatas.size(), 10, 0, enter_time,0);
                break;
            case 3:
                moreList = ApiFactory.getBabyShowApi()
                        .getShowList(Service.auth, mDatas.size(), 10, 1, enter_time,0);
                break;
            case 4:
                moreList = ApiFactory.getBabyShowApi()
                        .getAutoAct(Service.auth, act_id, mDatas.size(), 10, 0,enter_time);
                break;
            case 5:
                moreList = ApiFactory.getBabyShowApi()
                        .getAutoAct(Service.auth, act_id, mDatas.size(), 10, 1,enter_time);
                break;
            case 6:
                moreList = ApiFactory.getVideoDetailApi()
                        .getPersonalList(Service.auth, mDatas.size(),10,huid);
                break;
        }
        if(moreList==null){
            LogUtil.e("tag28","requestMoreData2");
        }else{
            LogUtil.e("tag28","requestMoreData3");
            // Blocks further prefetches until the request completes or fails; both callbacks clear
            // the flag.
            isLoadingMore = true;
            moreList.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BabyShowData>() {
                        @Override
                        public void onCompleted() {
                            isLoadingMore = false;
                        }
                        @Override
                        public void onError(Throwable e) {
                            isLoadingMore = false;
                            LogUtil.e("tag27",TAG+"onError datasize = "+mDatas.size());
                            LogUtil.e("tag27","onError = "+e.toString());
                        }

                        @Override
                        public void onNext(BabyShowData babyShowData) {
                            LogUtil.e("tag27",TAG+" onNext datasize1 = "+mDatas.size());
                            // Empty or missing pages are ignored, so nothing is appended and no
                            // fragment is created.
                            if(babyShowData!=null&&babyShowData.getList()!=null&&babyShowData.getList().size()>0){
                                int start = mDatas.size();
                                mDatas.addAll(babyShowData.getList());
                                // Seeds fixCount with the entries dropped so far so new pos values
                                // continue the fragment numbering. Example: 20 entries and 18
                                // fragments give fixCount 2, so entry 20 gets pos 18, its index in
                                // mFragments.
                                fixCount = start - mFragments.size();
                                mFragments.addAll(initData(start,babyShowData.getList().size()));
                                LogUtil.e("tag27",TAG+" onNext datasize2 = "+mDatas.size());
                                // Needed for the pager to see the fragments appended to the shared
                                // list.
                                fragmentAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    private void initEvent() {
        // the blur overlay swallows every touch
        viewBlurActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        // Tapping the dim layer above the keyboard hides the keyboard and clears the edit box's
        // focus, which triggers the focus listener's restore branch.
        viewBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("tag21",TAG+" onClick");
                viewBlur.setVisibility(View.GONE);
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                etVideodetail.clearFocus();
            }
        });
        final View decorView = getWindow().getDecorView();
        rlRootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                LogUtil.e("tag25",TAG+" r.bottom = "+r.bottom);
                LogUtil.e("tag25",TAG+" mLastHeight = "+mLastHeight);
                LogUtil.e("tag25",TAG+" SCREEN_HEIGHT = "+AppConst.SCREEN_HEIGHT);
                // Acts only when the visible bottom edge moves, such as when the keyboard opens or
                // closes, and ignores every other layout pass.
                if (mLastHeight != r.bottom) {
                    mLastHeight = r.bottom;
                    ViewGroup.LayoutParams linearParams = rlRootview.getLayoutParams();
                    // Shrinks the root view to end at the visible bottom so the comment bar stays
                    // above the keyboard.
                    linearParams.height = r.bottom- rlRootview.getTop();
                    rlRootview.setLayoutParams(linearParams);
                    // A visible bottom above the full screen height is taken as the keyboard being
                    // open. Focus is cleared and requested again after 200 ms, and the hint is
                    // saved and restored around clearFocus because losing focus resets it to
                    // ISSUE_COMMENT.
                    if (r.bottom < AppConst.SCREEN_HEIGHT) {
                        String hint = etVideodetail.getHint().toString();
                        etVideodetail.clearFocus();
                        etVideodetail.setHint(hint);
                        etVideodetail.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                etVideodetail.requestFocus();
                                LogUtil.e("tag25",TAG+"222 " );
                            }
                        },200);
                    } else if (r.bottom == AppConst.SCREEN_HEIGHT && !TextUtils.isEmpty(Build.MODEL) && !Build.MODEL.contains("Meizu")) {
                        viewBlur.setVisibility(View.GONE);
                        etVideodetail.clearFocus();
                    }
                }
            }
        });
        etVideodetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.e("tag25",TAG+" onFocusChange = "+curPos+hasFocus);
                if (hasFocus) {
                    ViewGroup.MarginLayoutParams fl = (ViewGroup.MarginLayoutParams) llCommentareaVideodetail.getLayoutParams();
                    // Saves the bar's margin on focus so it can be put back when focus is lost.
                    lastBottomMargin = fl.bottomMargin;
                    viewBlur.setVisibility(View.VISIBLE);
                } else {
                    ViewGroup.MarginLayoutParams fl = (ViewGroup.MarginLayoutParams) llCommentareaVideodetail.getLayoutParams();
                    if (lastBottomMargin_fm != 2000) {// 2000 marks lastBottomMargin_fm as unset
                        // A pending static value takes priority and is applied negated; otherwise
                        // the margin saved on focus is restored.
                        fl.setMargins(0, 0, 0, 0 - lastBottomMargin_fm);
                        lastBottomMargin_fm = 2000;
                        LogUtil.e("tag25",TAG+" lalastBottomMargin_fmst" );
                    } else {
                        LogUtil.e("tag25",TAG+" lastBottomMargin" );
                        fl.setMargins(0, 0, 0, lastBottomMargin);
                    }
                    etVideodetail.setHint(ISSUE_COMMENT);
                    viewBlur.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Toast.makeText(this, "onLayoutChange...", Toast.LENGTH_SHORT).show();
        // Treats a bottom change larger than keyHeight as the keyboard moving. Example: 1920 to
        // 900 is a drop of 1020, more than 900, so it counts as opening.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            Toast.makeText(this, "监听到软键盘弹起...", Toast.LENGTH_SHORT).show();

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            Toast.makeText(this, "监听到软件盘关闭...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Pixel threshold for onLayoutChange's keyboard detection.
     */
    private int keyHeight = 900;
    /**
     * False after the first onPause, so onResume only rebuilds video when coming back, not on
     * first launch.
     */
    private boolean firstCome = true;
    private int destroyPos = -1;
    @Override
    protected void onPause() {
        LogUtil.e("tag21","onPause");
        super.onPause();
        firstCome = false;
        // Remembers the page index so onResume can restore it after the pause.
        destroyPos = curPos;
        if(mFragments!=null){
            mFragments.get(curPos).pausePlay();
        }
    }
    @Override
    protected void onRestart() {
        LogUtil.e("tag21","onRestart");
        super.onRestart();
        if(viewBlurActivity!=null){
            viewBlurActivity.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        LogUtil.e("tag21","onResume");
        super.onResume();
        if(!firstCome){
            LogUtil.e("tag21","onResume1");
            // A null static player means playback was torn down while away. The video at the saved
            // page is rebuilt, and any failure, including a bad index, closes the activity.
            if(VideoDetailAdapter.player==null){
                curPos=destroyPos;
                try {
                    LogUtil.e("tag21","onResume2");
                    mFragments.get(curPos).getmVideoDetailAdapter().initVideo();
                }catch (Throwable e){
                    finish();
                }
            }
        }
    }

    /**
     * Serves the activity's fragment list by index. It holds the same list the activity appends
     * to, so getCount follows those additions.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<VideoFragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<VideoFragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public VideoFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "title" + position;
        }
    }

    /**
     * Without the super call, no view or fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        // The static player outlives this activity unless it is stopped, released and nulled here.
        if(VideoDetailAdapter.player!=null){
            VideoDetailAdapter.player.stop();
            VideoDetailAdapter.player.release();
            VideoDetailAdapter.player = null;
        }
        if(curPos>=0&&curPos<mFragments.size()){
            mFragments.get(curPos).release();
        }
        // Cancels pending polling runnables so none run against a destroyed activity before the
        // handler is dropped.
        myHandler.removeCallbacksAndMessages(null);
        myHandler=null;
        super.onDestroy();
    }

    /**
     * Gets only touches no view consumed; while the comment box has focus, such a touch clears
     * that focus and is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d("tag22",TAG+"nTouchEvent");
        boolean result;

        if (etVideodetail == getCurrentFocus()){
            LogUtil.d("tag22",TAG+" in onTouchEvent");
            etVideodetail.clearFocus();
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private void hideKeyboard(){
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(), 0);
    }
}
