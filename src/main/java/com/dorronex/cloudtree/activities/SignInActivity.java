/*
 * Shows the user's sign-in home screen. It fetches one SignHome record from the sign-in API and
 * turns its packed integer fields into UI state. Bit counts of week_task and month_task drive the
 * seven-day strip and the monthly total, and dealBit unpacks new_flag and day_task into the two
 * task lists given to SignInAdapter. A load starts from onStart, from pull-to-refresh or from a
 * "signInRefresh" EventBus message. onNext only stores the record in mSignHome, and all UI work
 * happens afterwards in onCompleted, while the remind toggle is kept in isChecked and sent back
 * through postRemind.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.adapter.SignInAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.DailyTask;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.NewTask;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.SignHome;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.view.SignInDlg;
import com.zhy.autolayout.AutoLinearLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignInActivity extends BaseActivity {

    /**
     * Bit masks into the server's packed flag integers. Day-task masks read day_task and new-task
     * masks read new_flag, so overlapping masks never read the same integer: INVITE_FRIEND lies
     * inside FIRST_INVITE, ZAN overlaps FIRST_RELEASE_FOOTPRINT, and COMMENT overlaps
     * FIRST_RELEASE_PHOTO.
     */
    private static final int INVITE_FRIEND = 0x10;
    private static final int FIRST_INVITE = 0x30;
    private static final int RELATE_COUTN = 0xc;
    private static final int ZAN = 0xF00;
    private static final int COMMENT = 0xe0;
    private static final int RELEASE_PHOTO = 0x3;
    private static final int FIRST_RELEASE_PHOTO = 0xc0;
    private static final int RELEASE_VIDEO = 0x4;
    private static final int RELEASE_FOOTPRINT = 0x8;//1000
    private static final int FIRST_RELEASE_FOOTPRINT = 0x300;
    /**
     * Same value as RELEASE_PHOTO, so dealBit handles it through the RELEASE_PHOTO case and
     * returns new_flag & 3 without shifting.
     */
    private static final int HEAD_PORTRAIT = 0x3;//0011
    private String TAG = "SignInActivity";
    @BindView(R.id.iv_back_signin)
    ImageView mIvBackSignin;
    @BindView(R.id.tv_rule_signin)
    TextView mTvRuleSignin;
    @BindView(R.id.iv_alert_signin)
    ImageView mIvAlertSignin;
    @BindView(R.id.tv_lottery_count)
    TextView mTvLotteryCount;
    @BindView(R.id.tv_jifen_signin)
    TextView mTvJifenSignin;
    @BindView(R.id.tv_sign_datecount)
    TextView mTvSignDatecount;
    @BindView(R.id.ll_lottery_signin)
    AutoLinearLayout mLlLotterySignin;
    @BindView(R.id.ll_signin_ball_detail)
    AutoLinearLayout mLlSigninBallDetail;
    @BindView(R.id.rcv_signin)
    RecyclerView mRcvSignin;
    @BindView(R.id.iv_bg_day1)
    ImageView mIvBgDay1;
    @BindView(R.id.iv_bg_day2)
    ImageView mIvBgDay2;
    @BindView(R.id.iv_bg_day3)
    ImageView mIvBgDay3;
    @BindView(R.id.iv_bg_day4)
    ImageView mIvBgDay4;
    @BindView(R.id.iv_bg_day5)
    ImageView mIvBgDay5;
    @BindView(R.id.iv_bg_day6)
    ImageView mIvBgDay6;
    @BindView(R.id.iv_bg_day7)
    ImageView mIvBgDay7;
    @BindView(R.id.tv_day1)
    TextView mTvDay1;
    @BindView(R.id.tv_date1)
    TextView mTvDate1;
    @BindView(R.id.tv_day2)
    TextView mTvDay2;
    @BindView(R.id.tv_date2)
    TextView mTvDate2;
    @BindView(R.id.tv_day3)
    TextView mTvDay3;
    @BindView(R.id.tv_date3)
    TextView mTvDate3;
    @BindView(R.id.tv_day4)
    TextView mTvDay4;
    @BindView(R.id.tv_date4)
    TextView mTvDate4;
    @BindView(R.id.tv_day5)
    TextView mTvDay5;
    @BindView(R.id.tv_date5)
    TextView mTvDate5;
    @BindView(R.id.tv_day6)
    TextView mTvDay6;
    @BindView(R.id.tv_date6)
    TextView mTvDate6;
    @BindView(R.id.tv_day7)
    TextView mTvDay7;
    @BindView(R.id.tv_date7)
    TextView mTvDate7;
    @BindView(R.id.swpr_signin)
    XRefreshView mSwprSignin;
    private Context mContext;
    private SignHome mSignHome;
    private List<NewTask> mNewTaskData;
    private List<DailyTask> mDailyTaskData;
    /**
     * Remind value from the last successful load; 1 selects the "on" icon.
     */
    private int mRemind;
    /**
     * Current state of the remind toggle. It is set from the server in onCompleted and initRV,
     * flipped locally on tap, and read by postRemind.
     */
    private boolean isChecked = false;
    /**
     * Number of set bits among the low 7 bits of week_task. It is only meaningful between its
     * assignment in onCompleted and the reset at the end of initView.
     */
    private int signDayCount = 0;
    /**
     * Number of set bits among the low 31 bits of month_task. It is reset to 0 right after it is
     * passed into the reward dialog.
     */
    private int signMonthCount = 0;
    /**
     * Task index from the last "signInRefresh" message; it is read only while postToTask is true.
     */
    private int mTaskIndex;
    /**
     * One-shot flag. It makes the next completed load post the state of task mTaskIndex back over
     * EventBus.
     */
    private boolean postToTask = false;

    /**
     * Binds views, registers for EventBus (undone in onDestroy) and configures the refresh view.
     * It loads nothing itself because onStart always follows and calls initData. A pull-down runs
     * initData, and load-more is disabled, with onLoadMore ending at once if it still fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        ButterKnife.bind(this);
        mContext = this;

        EventBus.getDefault().register(this);
        CustomHeaderView header = new CustomHeaderView(mContext);
        mSwprSignin.setCustomHeaderView(header);
        mSwprSignin.setAutoRefresh(false);
        mSwprSignin.setPullLoadEnable(false);
        mSwprSignin.setPinnedTime(1000);
        mSwprSignin.setAutoLoadMore(false);
        mSwprSignin.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                mSwprSignin.stopLoadMore();
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                initData();
            }
        });
    }

    /**
     * Reloads every time the activity becomes visible, so returning from the lottery or points
     * screens shows fresh counts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Runs on the main thread, so initData and finish run where UI calls are allowed.
     * "signInRefresh" carries the index of a task the user acted on, and the reload then reports
     * that task's new state. Any other message is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtil.d("tag21", TAG + " message = " + messageEvent.getMessage());
        if ("signInRefresh".equals(messageEvent.getMessage())) {
            postToTask = true;
            mTaskIndex = messageEvent.getIndex();
            initData();
        } else if ("closeSignin".equals(messageEvent.getMessage())) {
            finish();
        }
    }

    /**
     * Requests on an IO thread and delivers on the main thread. A result is drawn only when rc is
     * 0 and info is present; otherwise only the refresh header stops and, for a non-zero rc, a
     * toast appears.
     */
    private void initData() {
        ApiFactory.getSignInApi().getSignHome(Service.auth, AppConst.CURRENT_VERSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignHome>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("tag21", TAG + "onCompleted");
                        // Stopped first so the header closes whatever rc the response carries.
                        mSwprSignin.stopRefresh();
                        if (mSignHome.getRc() == 0) {
                            if (mSignHome.getInfo() != null) {
                                mRemind = mSignHome.getInfo().getRemind();
                                if (mRemind == 1) {
                                    Glide.with(BaseApplication.getContext())
                                            .load(R.mipmap.check_signin2)
                                            .into(mIvAlertSignin);
                                    isChecked = true;
                                } else {
                                    Glide.with(BaseApplication.getContext())
                                            .load(R.mipmap.check_signin1)
                                            .into(mIvAlertSignin);
                                    isChecked = false;
                                }
                                mTvJifenSignin.setText(mSignHome.getInfo().getPoint() + "");


                                int month_task = mSignHome.getInfo().getMonth_task();
                                // Counts signed days this month; for example, month_task 0b1011
                                // gives 3.
                                signMonthCount = countBit(month_task, 31);
                                mTvSignDatecount.setText("本月已累计签到" + signMonthCount + "天");
                                // Top-level point and draw describe the reward from this load. A
                                // point reward wins and draw is shown only when point is 0, with
                                // the last argument selecting kind 0 or 1. The dialog appears only
                                // while this window has focus, so a load finishing behind another
                                // dialog or screen shows none.
                                if (mSignHome.getPoint() != 0) {
                                    SignInDlg signInDlg = new SignInDlg(mContext, mSignHome.getPoint(), mSignHome.getRatio(), signMonthCount, 0);
                                    if (hasWindowFocus()) {
                                        signInDlg.show();
                                    }
                                } else if (mSignHome.getDraw() != 0) {
                                    SignInDlg signInDlg = new SignInDlg(mContext, mSignHome.getDraw(), mSignHome.getRatio(), signMonthCount, 1);
                                    if (hasWindowFocus()) {
                                        signInDlg.show();
                                    }
                                }
                                signMonthCount = 0;


                                // Remaining free lottery chances from info; the label is hidden
                                // when the count is 0.
                                if (mSignHome.getInfo().getDraw() != 0) {
                                    if (mTvLotteryCount.getVisibility() != View.VISIBLE) {
                                        mTvLotteryCount.setVisibility(View.VISIBLE);
                                    }
                                    mTvLotteryCount.setText(mSignHome.getInfo().getDraw() + "次免费抽奖机会");
                                } else {
                                    if (mTvLotteryCount.getVisibility() != View.GONE) {
                                        mTvLotteryCount.setVisibility(View.GONE);
                                    }
                                }

                                int week_task = mSignHome.getInfo().getWeek_task();
                                // Counts set bits, not their positions. For example, week_task
                                // 0b0010110 gives 3 and lights days 1 to 3. initView must run
                                // right after, since it reads and then resets signDayCount.
                                signDayCount = countBit(week_task, 7);
                                initView();

                                int new_flag = mSignHome.getInfo().getNew_flag();
                                // Both lists are rebuilt on each load, so repeated refreshes never
                                // append duplicates.
                                mNewTaskData = new ArrayList<NewTask>();
                                initNewTaskMap(new_flag);


                                int day_task = mSignHome.getInfo().getDay_task();
                                mDailyTaskData = new ArrayList<DailyTask>();
                                initDailyTaskMap(day_task);

                                // Cleared at once so only this load reports. The index spans new
                                // tasks first, then daily tasks. For example, with 3 new tasks,
                                // index 4 falls through to mDailyTaskData.get(4 - 3), the second
                                // daily task.
                                if (postToTask) {
                                    postToTask = !postToTask;
                                    if (mTaskIndex < mNewTaskData.size() && mTaskIndex > -1) {
                                        LogUtil.d("tag21", TAG + "index = " + mTaskIndex);
                                        LogUtil.d("tag21", TAG + "state = " + mNewTaskData.get(mTaskIndex).getState());
                                        EventBus.getDefault().post(new MessageEvent("newState", mNewTaskData.get(mTaskIndex).getState()));
                                    } else {
                                        EventBus.getDefault().post(new MessageEvent("dailyComplete", mDailyTaskData.get(mTaskIndex - mNewTaskData.size()).getCompleteCount()));
                                    }
                                }

                                // Runs last, after both lists are filled, so the adapter gets the
                                // complete data.
                                initRV(mNewTaskData, mDailyTaskData);
                            }
                        } else {
                            ToastUtil.showToast("网络异常，请刷新再试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwprSignin.stopRefresh();
                        LogUtil.d("tag21", TAG + "onError");
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(SignHome signHome) {
                        mSignHome = signHome;
                    }
                });
    }

    /**
     * Days 3 and 6 use the lottery style and the rest use the points style. Day i is lit when
     * signDayCount is at least i. The count is reset afterwards, so each load must recompute it
     * first.
     */
    private void initView() {
        bright_jifen(mIvBgDay1, mTvDay1, mTvDate1, 1);
        bright_jifen(mIvBgDay2, mTvDay2, mTvDate2, 2);
        bright_lottery(mIvBgDay3, mTvDay3, mTvDate3, 3);
        bright_jifen(mIvBgDay4, mTvDay4, mTvDate4, 4);
        bright_jifen(mIvBgDay5, mTvDay5, mTvDate5, 5);
        bright_lottery(mIvBgDay6, mTvDay6, mTvDate6, 6);
        bright_jifen(mIvBgDay7, mTvDay7, mTvDate7, 7);
        signDayCount = 0;
    }

    /**
     * Looks up the mipmap by name at runtime: signin_day_bg2 when lit, signin_day_bg1 when dim. A
     * renamed resource is not caught at compile time.
     */
    private void bright_jifen(ImageView iv, TextView tv, TextView tvDate, int index) {
        if (signDayCount >= index) {
            iv.setImageResource(getResources().getIdentifier("signin_day_bg2", "mipmap", getPackageName()));
            tv.setTextColor(Color.parseColor("#401802"));
            tvDate.setTextColor(Color.parseColor("#ffcb41"));
        } else {
            iv.setImageResource(getResources().getIdentifier("signin_day_bg1", "mipmap", getPackageName()));
            tv.setTextColor(Color.parseColor("#8d8d8d"));
            tvDate.setTextColor(Color.parseColor("#8d8d8d"));
        }
    }

    /**
     * Same as bright_jifen but with signin_day_bg4 lit and signin_day_bg3 dim for the lottery
     * days.
     */
    private void bright_lottery(ImageView iv, TextView tv, TextView tvDate, int index) {
        if (signDayCount >= index) {
            iv.setImageResource(getResources().getIdentifier("signin_day_bg4", "mipmap", getPackageName()));
            tv.setTextColor(Color.parseColor("#401802"));
            tvDate.setTextColor(Color.parseColor("#ffcb41"));
        } else {
            iv.setImageResource(getResources().getIdentifier("signin_day_bg3", "mipmap", getPackageName()));
            tv.setTextColor(Color.parseColor("#8d8d8d"));
            tvDate.setTextColor(Color.parseColor("#8d8d8d"));
        }
    }

    /**
     * The third argument equals the bit width of that task's field (2, 1, 1, 1, 3, 4), and the
     * fourth is the number done, taken from day_task. For example, with day_task 0x1A3, photo
     * gives 2, video, footprint and invite give 0, comment gives (0xA0 >> 5) = 0b101 → 2, and like
     * gives 1. The order fixes the indexes used by "signInRefresh".
     */
    private void initDailyTaskMap(int day_task) {
        mDailyTaskData.add(new DailyTask("发布照片", 20, 2, countBit(dealBit(day_task, RELEASE_PHOTO), 2)));
        mDailyTaskData.add(new DailyTask("发布视频", 10, 1, dealBit(day_task, RELEASE_VIDEO)));
        mDailyTaskData.add(new DailyTask("发布小脚印", 5, 1, dealBit(day_task, RELEASE_FOOTPRINT)));
        mDailyTaskData.add(new DailyTask("邀请亲友", 5, 1, dealBit(day_task, INVITE_FRIEND)));
        mDailyTaskData.add(new DailyTask("评论", 6, 3, dealBit(day_task, COMMENT)));
        mDailyTaskData.add(new DailyTask("点赞", 4, 4, dealBit(day_task, ZAN)));
    }

    /**
     * Each new task reads a 2-bit field of new_flag. A task is added unless its field equals 1,
     * and the field value becomes its state. For example, with new_flag 0x05, the avatar field is
     * 1, bind is (0x5 & 0xc) >> 2 = 1, and both are skipped, so three tasks remain. The list
     * length varies, which shifts the split between new and daily indexes in onCompleted.
     */
    private void initNewTaskMap(int new_flag) {

        if (dealBit(new_flag, HEAD_PORTRAIT) != 1)
            mNewTaskData.add(new NewTask("上传宝宝头像", 20, dealBit(new_flag, HEAD_PORTRAIT)));
        if (dealBit(new_flag, RELATE_COUTN) != 1)
            mNewTaskData.add(new NewTask("绑定账号", 10, dealBit(new_flag, RELATE_COUTN)));
        if (dealBit(new_flag, FIRST_INVITE) != 1)
            mNewTaskData.add(new NewTask("第一次邀请亲友", 30, dealBit(new_flag, FIRST_INVITE)));
        if (dealBit(new_flag, FIRST_RELEASE_PHOTO) != 1)
            mNewTaskData.add(new NewTask("第一次发布照片", 20, dealBit(new_flag, FIRST_RELEASE_PHOTO)));
        if (dealBit(new_flag, FIRST_RELEASE_FOOTPRINT) != 1)
            mNewTaskData.add(new NewTask("第一次发布小脚印", 30, dealBit(new_flag, FIRST_RELEASE_FOOTPRINT)));
    }

    /**
     * The layout manager subclass turns off vertical scrolling for the list. A new adapter is set
     * on each load, and isChecked is synced again from remind.
     */
    private void initRV(final List<NewTask> newTaskData, final List<DailyTask> dailyTaskData) {
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRcvSignin.setLayoutManager(linearLayoutManager);
        isChecked = (mSignHome.getInfo().getRemind() == 1 ? true : false);
        mRcvSignin.setAdapter(new SignInAdapter(newTaskData, dailyTaskData));
    }

    /**
     * Masks taskBit and shifts the field down to bit 0. For COMMENT and ZAN it returns the number
     * of set bits in the field instead of its raw value. A mask with no case returns 0.
     */
    private int dealBit(int taskBit, int binary) {
        int result = 0;
        switch (binary) {
            case RELEASE_PHOTO:
                result = taskBit & binary;
                break;
            case RELEASE_VIDEO:
                result = (taskBit & binary) >> 2;
                break;
            case RELEASE_FOOTPRINT:
                result = (taskBit & binary) >> 3;
                break;
            case RELATE_COUTN:
                result = (taskBit & binary) >> 2;
                break;
            case INVITE_FRIEND:
                result = (taskBit & binary) >> 4;
                break;
            case ZAN:
                result = countBit((taskBit & binary) >> 8, 4);
                break;
            case COMMENT:
                result = countBit((taskBit & binary) >> 5, 3);
                break;
            case FIRST_RELEASE_PHOTO:
                result = (taskBit & binary) >> 6;
                break;
            case FIRST_RELEASE_FOOTPRINT:
                result = (taskBit & binary) >> 8;
                break;
            case FIRST_INVITE:
                result = (taskBit & binary) >> 4;
                break;

        }
        return result;
    }

    /**
     * 统计 binary 低 days 位中为 1 的位数
     */
    private int countBit(int binary, int days) {
        // Despite its name, this counts one bits. Each pass tests the lowest bit and shifts right,
        // so bits above days are ignored; for example, 0b1101 with days 3 gives 2.
        int zeroCount = 0;
        int t;
        for (int i = 1; i <= days; i++) {
            t = binary % 2;
            if (t == 1) {
                zeroCount++;
            }
            binary = binary >> 1;
        }
        return zeroCount;
    }

    /**
     * Lottery and points detail open only after a successful load (rc 0); before that, taps do
     * nothing.
     */
    @OnClick({R.id.iv_back_signin, R.id.tv_rule_signin, R.id.iv_alert_signin, R.id.ll_lottery_signin, R.id.ll_signin_ball_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_signin:
                finish();
                break;
            case R.id.tv_rule_signin:
                final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.NoBackGroundDialog);
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_rule_signin, null);
                ImageView iv_dlg_rule_signin = (ImageView) contentView.findViewById(R.id.btn_dlg_rule_signin);
                dialog.setView(contentView);
                // show() returns the created dialog, which is kept so the close image can dismiss
                // it.
                final AlertDialog showDlg = dialog.show();
                iv_dlg_rule_signin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDlg.dismiss();
                    }
                });
                break;
            case R.id.iv_alert_signin:
                // The icon switches to the opposite of the current state. isChecked must flip
                // before postRemind, because postRemind sends the new value.
                if (isChecked) {
                    Glide.with(BaseApplication.getContext())
                            .load(R.mipmap.check_signin1)
                            .into(mIvAlertSignin);
                } else {
                    Glide.with(BaseApplication.getContext())
                            .load(R.mipmap.check_signin2)
                            .into(mIvAlertSignin);
                }
                isChecked = !isChecked;
                postRemind();
                break;
            case R.id.ll_lottery_signin:
                if (mSignHome != null && mSignHome.getRc() == 0) {
                    Intent intent1 = new Intent(mContext, LotteryActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_signin_ball_detail:
                if (mSignHome != null && mSignHome.getRc() == 0) {
                    Intent intent = new Intent(this, JifenDetailActivity.class);
                    // Passes the current point total to the detail screen under "jifen".
                    intent.putExtra("jifen", mSignHome.getInfo().getPoint());
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Sends 1 or 0 from isChecked and ignores the response. A failure is only logged; the icon and
     * isChecked keep the new state until the next load resets them from remind.
     */
    private void postRemind() {
        ApiFactory.getSignInApi().postSignRemind(Service.auth, AppConst.CURRENT_VERSION, isChecked == true ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("tag21", TAG + "postRemind onError");
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * Unregisters before super.onDestroy, pairing with the register in onCreate, so the bus stops
     * delivering events to this finished activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
