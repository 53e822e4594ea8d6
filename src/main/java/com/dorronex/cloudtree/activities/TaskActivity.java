/*
 * Shows the details of one points task passed in the launching Intent, either a NewTask or a
 * DailyTask, with a submit button that opens the screen where that task is done. onCreate matches
 * keywords in the task name to pick the title, explanation, analytics event and target Intent. It
 * then fills in the reward and progress fields. The activity stays registered on the EventBus from
 * onCreate until onDestroy, so MessageEvents can update the completion text or close the screen
 * while it is open.
 */
package com.dorronex.cloudtree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.user_center.ModificationBabyInfo;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.DailyTask;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.NewTask;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class TaskActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "TaskActivity";
    @BindView(R.id.tv_title_task)
    TextView mTvTitleTask;
    @BindView(R.id.tv_reward_task)
    TextView mTvRewardTask;
    @BindView(R.id.tv_complete_task)
    TextView mTvCompleteTask;
    @BindView(R.id.tv_explain_task)
    TextView mTvExplainTask;
    @BindView(R.id.iv_back_task)
    ImageView mIvBackTask;
    @BindView(R.id.tv_task_submit)
    TextView mTvTaskSubmit;
    @BindView(R.id.tv_total_task)
    TextView mTvTotalTask;
    @BindView(R.id.tv_split)
    TextView tvSplit;

    /**
     * List position sent by the launching screen, -1 when the extra is missing; it is passed on
     * unchanged to the target screen.
     */
    private int mPosition;
    private NewTask mNewTask;
    private DailyTask mDailyTask;
    private String mTasktype;
    private boolean isNewTask = false;
    /**
     * Target screen for the submit button. It stays null when the task name matches no keyword, or
     * for the daily comment and like tasks, and then a tap on submit does nothing.
     */
    private Intent mIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        ButterKnife.bind(this);
        // Registered before any early return below, so the unregister in onDestroy always has a
        // matching register.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        Parcelable task = intent.getParcelableExtra("task");
        mPosition = intent.getIntExtra("position", -1);

        mIvBackTask.setOnClickListener(this);
        // Reset to visible first, because some branches below hide it again.
        if (mTvTaskSubmit.getVisibility() != View.VISIBLE) {
            mTvTaskSubmit.setVisibility(View.VISIBLE);
        }
        // Keywords are tested with contains in a fixed order, so the first matching branch wins. A
        // name with none of them keeps the layout's default title, explanation and button label,
        // and leaves mIntent null.
        if (task instanceof NewTask) {
            isNewTask = true;
            mNewTask = (NewTask) task;
            if (mNewTask.getTaskName().contains("宝宝头像")) {
                mIntent = new Intent(this, ModificationBabyInfo.class);
                mTvTitleTask.setText("上传宝宝头像");
                mTvExplainTask.setText("上传宝宝头像完善宝宝信息，可得20积分");

                StatService.onEvent(getApplicationContext(), "signin", "headphoto", 1);
                // Only the space creator gets an active button for the avatar task; for anyone
                // else the button is hidden.
                if (Service.isSpaceCreator) {
                    setBtn("上传头像");
                } else {
                    if (mTvTaskSubmit.getVisibility() != View.GONE) {
                        mTvTaskSubmit.setVisibility(View.GONE);
                    }
                }
            } else if (mNewTask.getTaskName().contains("绑定账号")) {
                mIntent = new Intent(this, Myuser.class);
                mTvTitleTask.setText("绑定账号");
                mTvExplainTask.setText("绑定手机和微信，提升账户安全性，可得10积分");

                StatService.onEvent(getApplicationContext(), "signin", "myaccount", 1);
                setBtn("绑定账号");
            } else if (mNewTask.getTaskName().contains("邀请")) {
                mIntent = new Intent(this, InvitePageActivity.class);
                mIntent.putExtra("relation", Common.getRelationEntity("其他"));

                mTvTitleTask.setText("邀请亲友");
                mTvExplainTask.setText("邀请亲友加入宝宝的亲友团，共同关注和记录宝宝成长，可得30积分");

                StatService.onEvent(getApplicationContext(), "signin", "guideInvite", 1);
                setBtn("邀请亲友");
            } else if (mNewTask.getTaskName().contains("照片")) {
                mIntent = new Intent(this, Checkphoto.class);

                mTvTitleTask.setText("发布照片");
                mTvExplainTask.setText("发布照片，记录宝宝成长，可得20积分");

                StatService.onEvent(getApplicationContext(), "signin", "newfeedphoto", 1);
                setBtn("发布照片");
            } else if (mNewTask.getTaskName().contains("小脚印")) {
                mIntent = new Intent(this, Publish.class);
                mIntent.putExtra("feedType", 1);

                mTvTitleTask.setText("发布小脚印");
                mTvExplainTask.setText("发布小脚印，记录宝宝的成长故事，可得30积分");

                StatService.onEvent(getApplicationContext(), "signin", "newfootmark", 1);
                setBtn("发布小脚印");
            } else if (mNewTask.getTaskName().contains("视频")) {
                // Common.initQiniuToken runs while the screen is built, before the submit button
                // can launch CheckVideoNew.
                Common.initQiniuToken(this, 1);
                mIntent = new Intent(this, CheckVideoNew.class);
                mIntent.putExtra("video_from", 1);

                mTvTitleTask.setText("发布视频");
                mTvExplainTask.setText("发布视频记录可得10积分，每天上限10积分");

                StatService.onEvent(getApplicationContext(), "signin", "newfeedvideo", 1);
                setBtn("发布视频");
            }

            mTvRewardTask.setText("+" + mNewTask.getJifen());
            // A state of 0 shows not done; any other value shows done.
            if (mNewTask.getState() == 0) {
                mTvCompleteTask.setText("未完成");
            } else {
                mTvCompleteTask.setText("已完成");
            }
            // New tasks show only a done or not-done label, so the separator and total count are
            // hidden.
            tvSplit.setVisibility(View.GONE);
            mTvTotalTask.setVisibility(View.GONE);
        } else if (task instanceof DailyTask) {
            isNewTask = true;
            mDailyTask = (DailyTask) task;

            if (mDailyTask.getTaskName().contains("宝宝头像")) {
                mIntent = new Intent(this, ModificationBabyInfo.class);
                mTvTitleTask.setText("上传宝宝头像");
                mTvExplainTask.setText("上传宝宝头像完善宝宝信息，可得20积分");

                StatService.onEvent(getApplicationContext(), "signin", "headphoto", 1);
                if (Service.isSpaceCreator) {
                    setBtn("上传头像");
                } else {
                    if (mTvTaskSubmit.getVisibility() != View.GONE) {
                        mTvTaskSubmit.setVisibility(View.GONE);
                    }
                }
            } else if (mDailyTask.getTaskName().contains("关联账户")) {
                mIntent = new Intent(this, Myuser.class);
                mTvTitleTask.setText("关联账户");
                mTvExplainTask.setText("关联手机和微信，提升账户安全性，可得10积分");

                StatService.onEvent(getApplicationContext(), "signin", "myaccount", 1);
                setBtn("关联账户");
            } else if (mDailyTask.getTaskName().contains("邀请")) {
                mIntent = new Intent(this, InvitePageActivity.class);
                mIntent.putExtra("relation", Common.getRelationEntity("其他"));

                mTvTitleTask.setText("邀请亲友");
                mTvExplainTask.setText("邀请亲友加入宝宝的亲友团，可得5积分，每天上限5积分");
                StatService.onEvent(getApplicationContext(), "signin", "guideInvite", 1);
                setBtn("邀请亲友");
            } else if (mDailyTask.getTaskName().contains("照片")) {
                mIntent = new Intent(this, Checkphoto.class);

                mTvTitleTask.setText("发布照片");
                mTvExplainTask.setText("发布照片，记录宝宝成长，可得10积分，每天上限20积分");
                StatService.onEvent(getApplicationContext(), "signin", "newfeedphoto", 1);
                setBtn("发布照片");
            } else if (mDailyTask.getTaskName().contains("小脚印")) {
                mIntent = new Intent(this, Publish.class);
                mIntent.putExtra("feedType", 1);

                mTvTitleTask.setText("发布小脚印");
                mTvExplainTask.setText("发布小脚印，记录宝宝的成长故事，可得5积分");
                StatService.onEvent(getApplicationContext(), "signin", "newfootmark", 1);
                setBtn("发布小脚印");
            } else if (mDailyTask.getTaskName().contains("视频")) {
                Common.initQiniuToken(this, 1);
                mIntent = new Intent(this, CheckVideoNew.class);
                mIntent.putExtra("video_from", 1);

                mTvTitleTask.setText("发布视频");
                mTvExplainTask.setText("发布视频记录可得10积分，每天上限10积分");
                StatService.onEvent(getApplicationContext(), "signin", "newfeedvideo", 1);
                setBtn("发布视频");
            } else if (mDailyTask.getTaskName().contains("评论")) {
                mTvTaskSubmit.setVisibility(View.GONE);
                mTvTitleTask.setText("评论");
                mTvExplainTask.setText("评论其他亲友发布的记录，可得2积分，每日上限6积分");
            } else if (mDailyTask.getTaskName().contains("点赞")) {
                mTvTitleTask.setText("点赞");
                mTvTaskSubmit.setVisibility(View.GONE);
                mTvExplainTask.setText("给其他亲友发布的记录点赞，可得1积分，每日上限4积分");
            }
            // The reward shown is per completion: total points divided by the allowed count, so 20
            // points over 2 completions shows +10. Progress then reads as completed count,
            // separator, total count.
            mTvRewardTask.setText("+" + mDailyTask.getJifen() / mDailyTask.getTotalCount());
            mTvCompleteTask.setText(mDailyTask.getCompleteCount() + "");
            tvSplit.setVisibility(View.VISIBLE);
            mTvTotalTask.setVisibility(View.VISIBLE);
            mTvTotalTask.setText(mDailyTask.getTotalCount() + "");
        } else {
            return;
        }

        // Both extras go on whichever Intent was chosen, so the target screen knows it was opened
        // from here and which list row it relates to.
        if (mIntent != null) {
            mIntent.putExtra("from", "taskActivity");
            mIntent.putExtra("position", mPosition);
        }
    }

    /**
     * Sets the label and attaches the click listener. A submit button not set up through here
     * never gets a listener in this class and does not respond to taps.
     */
    private void setBtn(String content) {
        mTvTaskSubmit.setText(content);
        mTvTaskSubmit.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread, so the TextView can be updated directly. The event index holds
     * a state or a count, depending on the message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtil.d("tag21", TAG + " message = " + event.getMessage());
        int state = event.getIndex();
        // newState follows the same rule as the NewTask state in onCreate: 0 is not done, anything
        // else is done.
        if ("newState".equals(event.getMessage())) {
            LogUtil.d("tag21", TAG + "state = " + state);
            if (state == 0) {
                mTvCompleteTask.setText("未完成");
            } else {
                mTvCompleteTask.setText("已完成");
            }
        } else if ("dailyComplete".equals(event.getMessage())) {
            mTvCompleteTask.setText(state + "");
        } else if ("closeSignin".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The same mIntent is started on every tap, so repeated taps open the target again with
     * identical extras.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_task:
                finish();
                break;
            case R.id.tv_task_submit:
                if (mIntent != null) {
                    startActivity(mIntent);
                }
                break;
        }
    }

    /**
     * Unregistered before super so the bus no longer holds this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
