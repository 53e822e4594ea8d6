/*
 * Shows the members of the current space in a RecyclerView and lets the user invite another family
 * member. Views are built in prepareViews, which calls refreshData(true). That method reads the
 * cached member info from Space: it refreshes the adapter when members exist, or asks for the
 * member list when none are cached. The broadcast receiver is registered first, so a member-result
 * broadcast can re-run refreshData(false) without asking again. Other broadcasts open the invite
 * page or close this screen after the user leaves or the space is deleted.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.FriendsAdapter;
import com.dorronex.cloudtree.entity.MemberListEntity;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.entity.SpaceMemberEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * @description: 成员界面
 */
public class Friends extends BaseActivity implements View.OnClickListener{
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Time in milliseconds of the last click that onClick accepted; it starts at 0, so the first
     * click always passes the 500 ms check.
     */
    private long clickTick = 0; // 记录上次点击时间
    private FriendsAdapter friendAadpter;
    private RecyclerView rcv_friends;
    private Dialog dateDialog;
    private ProgressDialog proDialog;
    private AutoRelativeLayout layout_title;
    private View view_back;
    private TextView tv_title_text;
    private View view_default_friend;
    private TextView tv_invite_others;

    /**
     * 跟服务器有交互广播监听
     **/

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action handled here is one of the names registered in setupBroadcast;
            // NET_CONNECT_FAIL is also registered but matches no branch, so it is ignored.
            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            if (action.equals("RECEIVE_SPACEMEMBER_RESULT")) {
                // The default of 2 means a broadcast without a RESULT extra counts as not
                // successful and triggers no refresh.
                int result = intent.getIntExtra("RESULT", 2);
                // This passes false so an empty member list after the server reply does not start
                // another member request, which would otherwise repeat.
                if (result == 1) {
                    // 更新页面
                    refreshData(false);
                }
            } else if (action.equals("BROADCAST_INPUT_RELATION")) {
                // The invite page opens only when the sender asks for it and supplies a relation;
                // a missing relation is silently skipped.
                boolean needInvite = intent.getBooleanExtra("needInvite", false);
                if (needInvite) {
                    RelationListEntity mRelation = (RelationListEntity) intent.getSerializableExtra("relation");
                    if (mRelation != null) {
                        Intent i = new Intent(Friends.this, InvitePageActivity.class);
                        i.putExtra("relation", mRelation);
                        startActivity(i);
                    }
                }
            } else if (action.equals("RECEIVE_BACKOUT_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                // The progress dialog is closed for any result, success or failure, before the
                // result is checked.
                closeProDialog();
                if (result == 1) {
                    // Only when the broadcast says the current user left does this screen close;
                    // another member leaving only dismisses the dialog.
                    boolean isself = intent.getBooleanExtra("isself", false);
                    if (isself) {
                        Friends.this.finish();
                    }
                }
            } else if (action.equals("RECEIVE_SPACEDELETE_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    Friends.this.finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_friends);
        // The receiver is registered before prepareViews, so it is in place by the time
        // refreshData(true) can start a member request.
        setupBroadcast();
        prepareViews();
    }

    /**
     * 监听广播
     */
    private void setupBroadcast() {
        // 监听广播
        LocalBroadcast.getLocalBroadcast(Friends.this).registerReceivers(new String[]{"BROADCAST_INPUT_RELATION", "RECEIVE_SPACEMEMBER_RESULT", "RECEIVE_BACKOUT_RESULT", "RECEIVE_SPACEDELETE_RESULT", "NET_CONNECT_FAIL"}, broadcastReceiver);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the registration made in setupBroadcast, so the receiver does not outlive
        // the activity.
        LocalBroadcast.getLocalBroadcast(Friends.this).unregisterReceiver(broadcastReceiver);
    }

    private void prepareViews() {
        //布局顶部
        layout_title= (AutoRelativeLayout) findViewById(R.id.layout_title);
        AutoUtils.autoSize(layout_title);
        view_back= findViewById(R.id.view_back);
        view_back.setOnClickListener(this);
        tv_title_text= (TextView) findViewById(R.id.tv_title_text);

        view_default_friend=findViewById(R.id.view_default_friend);
        Utils.scalParamFix(view_default_friend,48);

        tv_invite_others = (TextView) findViewById(R.id.tv_invite_others);
        Utils.scalParamFix(tv_invite_others, 50);
        // The size is in raw pixels: 9 times the scale factor from Utils.px().
        tv_invite_others.setTextSize(TypedValue.COMPLEX_UNIT_PX,9 * Utils.px());
        tv_invite_others.setOnClickListener(this);

        rcv_friends = (RecyclerView) findViewById(R.id.rcv_friends);
        Utils.scalParamFix(rcv_friends, 2);
        // CloudLinearLayoutManager is used in place of the stock manager; it is set to vertical
        // below.
        LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_friends.setLayoutManager(linearLayoutManager);

        friendAadpter = new FriendsAdapter(this);
        rcv_friends.setAdapter(friendAadpter);
        // The first load may fetch members from the server if none are cached yet.
        refreshData(true);
    }

    /**
     * A null list or one with fewer than two entries shows the placeholder member and the invite
     * button. For example, a space whose only member is the user (size 1) shows both. A list of 2
     * or more hides both.
     */
    private void refreshDefaultui(ArrayList<MemberListEntity> memberList) {
        if (memberList == null || memberList.size() < 2) {
            view_default_friend.setVisibility(View.VISIBLE);//显示默认成员
            tv_invite_others.setVisibility(View.VISIBLE);
        } else {
            view_default_friend.setVisibility(View.GONE);// 隐藏默认成员
            tv_invite_others.setVisibility(View.GONE);
        }
    }

    /**
     * The flag decides whether an empty cached list may trigger Space.member(). If Space has no
     * member info at all, nothing changes on screen.
     */
    private void refreshData(boolean spacemember) {
        SpaceMemberEntity memberInfo = Space.getSpaceMemberInfo();
        if (memberInfo != null) {
            ArrayList<MemberListEntity> memberList = memberInfo.getMemberList();
            refreshDefaultui(memberList);
            // A single member still refreshes the adapter, while refreshDefaultui above also shows
            // the placeholder, so both can appear together.
            if (memberList != null && memberList.size() > 0) {
                friendAadpter.refreshData();
            } else if (spacemember) {
                Space.member();
            }
        }
    }

    // 成员行数超过6行时限制列表高度
    private void calculateHeight(int row) {
        // For more than six rows, the list height is set to 240 times Utils.getMinDensity(); for
        // six or fewer, the layout params are left as they are.
        if (row > 6) {
            ViewGroup.LayoutParams lp = rcv_friends.getLayoutParams();
            lp.height = (int) (240 * Utils.getMinDensity());
        }
    }


    @Override
    public void onClick(View v) {
        long tick = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted one are dropped. For example, if one is
        // accepted at 1000 ms, a click at 1300 ms returns early and one at 1500 ms goes through.
        // Math.abs also lets a click through if the clock moved backwards by 500 ms or more.
        if (Math.abs(tick - clickTick) >= 500) {
            clickTick = tick;
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_invite_others:
                //邀请家人
                StatService.onEvent(this, "invite", "other_default", 1);
                Intent intent = new Intent(Friends.this, InvitePageActivity.class);
                // The invite button always passes the relation looked up for "其他", in contrast to
                // the broadcast path, which passes the relation it received.
                intent.putExtra("relation", Common.getRelationEntity("其他"));
                startActivity(intent);
                break;
            case R.id.view_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The field is nulled after dismiss, so repeated calls are harmless.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }


}
