/*
 * Shows the invite code for the family relation passed in the intent and offers three ways to
 * share it: SMS, Weixin or a QR screen. onCreate binds the views, starts the invite-code request
 * in initData, wires the clicks and registers a local broadcast receiver. onDestroy undoes the
 * registration and the request subscription. The response is stored by onNext and shown by
 * onCompleted, which also builds the QR link that the QR button needs. The SMS and Weixin buttons
 * set weixinInvite and then call Invite.applyApp, and the later RECEIVE_INVITE_APP broadcast reads
 * that flag to pick the share channel.
 */
package com.dorronex.cloudtree.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.api.InviteCodeApi;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.model.Invite;
import com.dorronex.cloudtree.model.InviteCode;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.PopShare;
import com.zhy.autolayout.AutoLinearLayout;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvitePageActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.iv_invitepage_back)
    ImageView mIvInvitepageBack;
    @BindView(R.id.tv_invite_code)
    TextView mTvInviteCode;
    @BindView(R.id.tv_invite_code_name)
    TextView mTvInviteCodeName;
    @BindView(R.id.btn_invitepage_weixin)
    AutoLinearLayout mBtnInvitepageWeixin;
    @BindView(R.id.btn_invitepage_message)
    AutoLinearLayout mBtnInvitepageMessage;
    @BindView(R.id.btn_invitepage_qrcode)
    AutoLinearLayout mBtnInvitepageQrcode;
    private Context mContext;
    private InviteCode mInviteCode;
    private Bitmap mBitmap;
    private String mQRCodeString;
    /**
     * Set by the SMS or Weixin click just before Invite.applyApp and read later in the receiver,
     * so the last of those buttons pressed decides where the broadcast result is shared.
     */
    private boolean weixinInvite = false;
    private SettinginfoEntity entity;
    private InviteCodeApi mInviteCodeApi;
    /**
     * Copied from the relation extra in initData and passed to Invite.applyApp; stays 0 only if
     * setup never reaches initData.
     */
    private int relationId = 0;
    private String inviteName;
    private RelationListEntity mRelation;
    private Thread mThread = new Thread();
    /**
     * Kept so onDestroy can cancel the invite-code request and stop its callbacks from touching
     * views of a finished screen.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup closes the activity instead of crashing it, for example a
        // missing "relation" extra, which initData dereferences.
        try{
            setContentView(R.layout.activity_invitepage);
            ButterKnife.bind(this);
            mContext = this;
            mInviteCodeApi = ApiFactory.getInviteCodeApi();
            initData();
            initListener();
            setupBroadcast();
        } catch (Exception e){
            finish();
        }
    }

    private void setupBroadcast() {
        // Both actions reach the receiver, but it only acts on RECEIVE_INVITE_APP; other actions
        // are just logged.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{"RECEIVE_INVITE_APP", "NET_CONNECT_FAIL"}, broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            if (action.equals("RECEIVE_INVITE_APP")) {
                // A missing RESULT defaults to 2, so it takes the failure path: a toast of msg
                // when msg is non-empty. Values other than 1 and 2 do nothing.
                int result = intent.getIntExtra("RESULT", 2);
                String msg = intent.getStringExtra("msg");
                if (result == 1) {
                    String url = intent.getStringExtra("url");
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    if (weixinInvite) {
                        Utils.wechatShare(InvitePageActivity.this, 0, "", title, content, url);
                    } else {
                        // The SMS path shares only msg; url, title and content are used only for
                        // the Weixin share.
                        PopShare.shareBysms(msg);
                    }
                } else if (result == 2 && !TextUtils.isEmpty(msg)) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    private void initData() {
        entity = Space.getSettingInfo();
        // The relation extra is required: its name and id are read right away and again in
        // produceQrcod.
        mRelation = (RelationListEntity)getIntent().getSerializableExtra("relation");
        inviteName = mRelation.getName();
        relationId = mRelation.getId();
        LogUtil.d("tag21","spaceid:"+Service.spaceId);
        LogUtil.d("tag21","version:"+AppConst.CURRENT_VERSION);
        LogUtil.d("tag21","relationName1:"+inviteName);
        LogUtil.d("tag21","relationId1:"+relationId);
        // The request runs on the io scheduler, and its callbacks come back on the main thread so
        // they can update the text views.
        mSubscription = mInviteCodeApi.getInviteCode(Service.spaceId,Service.auth,AppConst.CURRENT_VERSION,mRelation.getId(),mRelation.getName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InviteCode>() {
                    @Override
                    public void onCompleted() {
                        SettinginfoEntity sEntity = Space.getSettingInfo();
                        // With no settings entity the title is left empty; otherwise it is the
                        // settings name followed by a fixed suffix.
                        mTvInviteCodeName.setText(sEntity == null ? "" : sEntity.getName() + " 的云朵树的邀请码");
                        mTvInviteCode.setText(mInviteCode.getInviteCode());
                        LogUtil.d("tag21","mInviteCode.getInviteCode()");
                        LogUtil.d("tag21", "onComplete:"+mInviteCode.getInviteCode());
                        // The QR link is built only after a successful completion. After an error
                        // mQRCodeString stays null and the QR button shows a retry toast.
                        produceQrcod();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so both code text views stay as the layout
                        // left them.
                        LogUtil.d("MESSAGE_INVITE", "onError");
                    }

                    @Override
                    public void onNext(InviteCode inviteCode) {
                        // Keeps the emitted value for onCompleted, which reads mInviteCode.
                        mInviteCode = inviteCode;
                    }
                });

    }

    /**
     * Builds the link the QR screen encodes. For example, url "u", code "AB12", id 3, name "Dad"
     * and uid 7 give "u?sc=AB12&relationId=3&relationName=Dad&uid=7". The name is URL-encoded.
     */
    private void produceQrcod() {
        // Only the relation name is encoded; the url, the code and the uid are joined in as they
        // are.
        mQRCodeString = mInviteCode.getUrl() + "?sc=" + mInviteCode.getInviteCode() + "&"
                + "relationId" + "=" + mRelation.getId() + "&"
                + "relationName" + "=" + Uri.encode(mRelation.getName()) + "&"
                + "uid" + "=" + Service.uid;
    }

    private void initListener() {
        // All four views share this activity as listener, so onClick tells them apart by view id.
        mIvInvitepageBack.setOnClickListener(this);
        mBtnInvitepageMessage.setOnClickListener(this);
        mBtnInvitepageWeixin.setOnClickListener(this);
        mBtnInvitepageQrcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_invitepage_back:
                finish();
                break;
            case R.id.btn_invitepage_message:
                // The SMS path needs a SIM card; without one the user only gets a toast and no
                // request is made.
                if (!Utils.hasSimCard(InvitePageActivity.this)) {
                    Toast.makeText(InvitePageActivity.this, "未安装手机卡!", Toast.LENGTH_SHORT).show();
                } else {
                    weixinInvite = false;
                    StatService.onEvent(this, "share", "sms", 1); // 统计sms分享
                    // First argument 1 marks the SMS request and 2 the Weixin one. The outcome
                    // arrives later as a RECEIVE_INVITE_APP broadcast, not as a return value.
                    Invite.applyApp(1,Service.spaceId,relationId,inviteName);
                }
                break;
            case R.id.btn_invitepage_weixin:
                if (!Utils.isWeixinInstalled(InvitePageActivity.this)) {
                    Toast.makeText(InvitePageActivity.this, "请先安装微信!", Toast.LENGTH_SHORT).show();
                } else {
                    weixinInvite = true;
                    StatService.onEvent(this, "share", "weixin", 1); // 统计weixin分享
                    Invite.applyApp(2,Service.spaceId,relationId,inviteName);
                }
                break;
            case R.id.btn_invitepage_qrcode:
                // A null or empty link means the invite-code request has not completed yet or has
                // failed.
                if (mQRCodeString == null || mQRCodeString.equals("")) {
                    ToastUtil.showToast("网络不给力，请稍后");
                } else {
                    Intent intent = new Intent(InvitePageActivity.this, QrcodeActivity.class);
                    // QrcodeActivity receives the link under the "qrcodeString" extra.
                    intent.putExtra("qrcodeString", mQRCodeString);
                    startActivity(intent);
                }

                break;
        }
    }
}
