/*
 * Screen for inviting one related person to join the cloud tree, by SMS or by WeChat. onCreate
 * builds the views, reads the relation passed in the launching intent and registers a receiver
 * that stays active until onDestroy. A click checks the device can use the chosen channel, records
 * the channel in weixinInvite and asks Invite.applyApp for an invitation. The reply comes back as
 * a "RECEIVE_INVITE_APP" broadcast, and the receiver uses the recorded channel to share by WeChat
 * or by SMS, or shows the failure message.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.model.Invite;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.PopShare;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

public class FriendEntry extends BaseActivity implements View.OnClickListener {

	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private AutoRelativeLayout layout_title;

	private View view_back;
	private TextView tv_title_text;

	private View view_friend_head;
	private TextView tv_friend_nick;

	private TextView tv_weixin_invite;
	private TextView tv_sms_invite;

	private Dialog dateDialog;
	private String inviteName; // 被邀请人的称呼
	private SettinginfoEntity entity;

	private RelationListEntity mRelation;// 与被邀请人的关系
	/**
	 * Stays 0 until prepareViews copies the id from the relation extra.
	 */
	private int relationId = 0; // 与被邀请人的关系Id
	/**
	 * Written on each accepted click and read when the reply broadcast arrives, so the latest
	 * click picks the channel.
	 */
	private boolean weixinInvite = false;
	private MyBroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_friend_entry);
		prepareViews();
		
		setupBroadcast();
	}
	/**
	 * 设置邀请回复广播监听器
	 */
	private void setupBroadcast() {
		// Reuses an existing receiver instance instead of creating a second one.
		if (mReceiver == null) {
			mReceiver = new MyBroadcastReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("RECEIVE_INVITE_APP");
		filter.addAction("NET_CONNECT_FAIL");
		// From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
		// do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing the field after unregistering keeps a second call from unregistering the same
		// receiver, which would throw.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private void prepareViews() {
		// title
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// content
		view_friend_head = (View) findViewById(R.id.view_friend_head);
		Utils.scalParamFix(view_friend_head, 50);

		tv_friend_nick = (TextView) findViewById(R.id.tv_friend_nick);
		Utils.scalParamFix(tv_friend_nick, 2);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is a pixel count scaled from
		// Utils.px().
		tv_friend_nick.setTextSize(0, Utils.px() * 8);

		tv_weixin_invite = (TextView) findViewById(R.id.tv_weixin_invite);
		tv_weixin_invite.setTextSize(0, Utils.px() * 8);
		Utils.scalParamFix(tv_weixin_invite, 51);
		tv_weixin_invite.setOnClickListener(this);

		tv_sms_invite = (TextView) findViewById(R.id.tv_sms_invite);
		tv_sms_invite.setTextSize(0, Utils.px() * 8);
		Utils.scalParamFix(tv_sms_invite, 51);
		tv_sms_invite.setOnClickListener(this);
		
		entity = Space.getSettingInfo();
		
		// The launching intent must carry a "relation" serializable extra; without it the next
		// line throws a NullPointerException.
		mRelation = (RelationListEntity) getIntent().getSerializableExtra("relation");
		inviteName = mRelation.getName();
		relationId=mRelation.getId();
		// The prompt is only set when both a name and the setting info exist; an empty space name
		// falls back to the fixed default wording.
		if (!TextUtils.isEmpty(inviteName)&&entity!=null) {
			tv_friend_nick.setText("快邀请"+inviteName+"加入"+(TextUtils.isEmpty(entity.getName())? "宝宝":entity.getName())+"的云朵树吧!");
			}
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			if (action.equals("RECEIVE_INVITE_APP")) {
				// A reply without "RESULT" defaults to 2 and takes the failure branch; values
				// other than 1 and 2 are ignored.
				int result = intent.getIntExtra("RESULT", 2);
				String msg = intent.getStringExtra("msg");
				if (result == 1) {
					String url = intent.getStringExtra("url");
					String title = intent.getStringExtra("title");
					String content = intent.getStringExtra("content");
					// The share content comes from the broadcast extras, not from this screen.
					if (weixinInvite) {
						Utils.wechatShare(FriendEntry.this, 0, "", title,content, url);
					} else {
						PopShare.shareBysms(msg);
					}
				} else if (result == 2) {// 接口调用失败
					// A failure without a message is dropped silently.
					if(TextUtils.isEmpty(msg))
						return;
					Toast.makeText(FriendEntry.this, msg, Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sms_invite:// 短信邀请
			// 判断是否安装有sim卡
			if (!Utils.hasSimCard(this)) {
				Toast.makeText(this, "未安装手机卡!", Toast.LENGTH_SHORT).show();
			} else {
				weixinInvite = false;
				StatService.onEvent(this, "share", "sms", 1);
				// Channel code 1 requests an SMS invitation; the WeChat branch passes 2.
				Invite.applyApp(1, Service.spaceId, relationId,inviteName);
			}
			break;
		case R.id.tv_weixin_invite:// 微信邀请
			// 判断是否安装微信
			if (!Utils.isWeixinInstalled(this)) {
				Toast.makeText(this, "请先安装微信!", Toast.LENGTH_SHORT).show();
			} else {
				weixinInvite = true;
				StatService.onEvent(this, "share", "weixin", 1);
				Invite.applyApp(2, Service.spaceId, relationId,inviteName);
			}
			break;
		case R.id.view_back:
			// Closing the screen triggers onDestroy, which unregisters the receiver.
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

}
