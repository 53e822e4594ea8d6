/*
 * Shows one member of a space, passed in the launching intent as a MemberListEntity, and lets the
 * viewer edit that member's nickname or relation, toggle admin rights, remove the member or delete
 * the whole space, with each action offered according to the viewer's role. prepareViews reads the
 * member and the Service role flags to decide which rows react to clicks and which buttons show,
 * while onClick starts other activities or confirmation dialogs. Request results come back as
 * local broadcasts handled by broadcastReceiver, which dismisses the shared proDialog and reacts
 * to the result code. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dorronex.cloudtree.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.MemberListEntity;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

public class Friendinfo extends BaseActivity implements View.OnClickListener{
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private AutoRelativeLayout layout_title;
	private View view_back, view_delete, view_admin_split, view_head_arrow;
	private TextView tv_title_text, tv_nick_text, tv_nick_memo, tv_relation_text, tv_head_text,
		tv_relation_memo, tv_release_button;
	private ImageView iv_head_icon;
	private RelativeLayout rl_head_bg, rl_nick_bg, rl_relation_bg, rl_admin_bg;
	private View view_nick_arrow,view_relation_arrow, view_relation_split;
	private RelationListEntity mRelation;
	private MemberListEntity member;
	private TextView tv_admin_text;
	private ToggleButton toggle_admin_switch;
	/**
	 * Role flags for the shown member, derived from it in prepareViews; isself means the member's
	 * uid equals Service.uid.
	 */
	private boolean ismembercreator, isself, ismemberAdmin;
	/**
	 * Time of the last accepted click, used by onClick to drop repeated taps.
	 */
	private long clickTick = 0;
	/**
	 * One progress dialog shared by the nickname, relation and admin save paths; closeProDialog
	 * dismisses it and sets it back to null.
	 */
	private ProgressDialog proDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_friendinfo);
		prepareViews();
		// Registered after prepareViews because the handlers use member and the views it looks up.
		setupBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
	}

	private void setupBroadcast() {
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[] {
				"BROADCAST_INPUT_NICKNAME",
				"BROADCAST_CHECK_RELATION",
				"BROADCAST_INPUT_RELATION",
				"RECEIVE_SPACEDELETE_RESULT",
				"RECEIVE_SETTINGNICK_RESULT",
				"RECEIVE_RECODEUPDATE_RESULT",
				"RECEIVE_SETADMIN_RESULT",
				"RECEIVE_BACKOUT_RESULT",
				"NET_CONNECT_FAIL"},
				broadcastReceiver);
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			// For each result action, RESULT 1 means success and 2 or 3 failure; a missing extra
			// defaults to 2, so it counts as a failure.
			if (action.equals("RECEIVE_SETTINGNICK_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				closeProDialog();
				if (result == 1) {
					// On success only Space.member() is called; nothing else on this screen
					// changes here.
					Space.member();
				}
			} else if (action.equals("RECEIVE_RECODEUPDATE_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				closeProDialog();
				if (result == 1) {
					Space.member();
				}
			} else if (action.equals("RECEIVE_SETADMIN_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				closeProDialog();
				if (result == 1) {
					Space.member();
				} else if ((result == 2 || result == 3) && toggle_admin_switch != null) {
					// revert the switch when the request failed
					toggle_admin_switch.setChecked(!toggle_admin_switch.isChecked());
				}
			} else if (action.equals("BROADCAST_CHECK_RELATION")
					|| action.equals("BROADCAST_INPUT_RELATION")) {
				// The relation comes from a serializable extra; a null relation is ignored and
				// sends no request.
				mRelation = (RelationListEntity) intent.getSerializableExtra("relation");
				if(mRelation!=null){
					tv_relation_memo.setText(mRelation.getName());
					// A checkNet result of 0 counts as no connection: a toast is shown and no
					// request or dialog starts.
					if (CheckNet.checkNet(Friendinfo.this) ==0) {
						Toast.makeText(Friendinfo.this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
						return;
					}
					// The dialog stays up until RECEIVE_RECODEUPDATE_RESULT arrives and
					// closeProDialog runs, unless the user cancels it first.
					Space.recodeUpdate(mRelation.getId(),mRelation.getName(),member.getUid());
					String[] proStr = { "保存中..", "保存亲友信息中..请稍候...." };
					proDialog = new ProgressDialog(Friendinfo.this, R.style.CustomProgressDialog2);
					proDialog.setTitle(proStr[0]);
			        proDialog.setMessage(proStr[1]);
			        proDialog.setIndeterminate(true);
			        proDialog.setCancelable(true);
			        proDialog.show();
				}
				
			} else if (action.equals("BROADCAST_INPUT_NICKNAME")) {
				String nick = intent.getStringExtra("nickname");
				tv_nick_memo.setText(nick);
				// An empty or null nickname only updates the label and sends no request.
				if (!TextUtils.isEmpty(nick)) {
					if (CheckNet.checkNet(Friendinfo.this) ==0) {
						Toast.makeText(Friendinfo.this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
						return;
					}
					// Two-argument overload: new nickname plus the member's uid, without a
					// relation id.
					Space.recodeUpdate(nick,member.getUid());
					String[] proStr = { "保存中..", "保存亲友信息中..请稍候...." };
					proDialog = new ProgressDialog(Friendinfo.this, R.style.CustomProgressDialog2);
					proDialog.setTitle(proStr[0]);
			        proDialog.setMessage(proStr[1]);
			        proDialog.setIndeterminate(true);
			        proDialog.setCancelable(true);
			        proDialog.show();
				}
			}  else if (action.equals("RECEIVE_BACKOUT_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				// This local isself comes from the broadcast, not from the field, and only picks
				// which failure toast is shown.
				boolean isself = intent.getBooleanExtra("isself", false);
				closeProDialog();
				if (result == 1) {
					// On success, RECEIVE_BACKOUT_RESULT closes this screen, since the member is
					// gone.
					finish();
				} else if (result == 2 || result == 3) {
					Toast.makeText(Friendinfo.this, isself? "退出失败!": "移除失败!", Toast.LENGTH_SHORT).show();
				}
				
			} else if (action.equals("RECEIVE_SPACEDELETE_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					// On successful space deletion, the saved space id is reset to 0, a
					// RECEIVE_UI_UPDATE with UI_TYPE 4 is broadcast, Space.list() is requested,
					// and the screen closes.
					SharePreferencesUtil.setSpaceId(0L);
					LocalBroadcast.getLocalBroadcast(Friendinfo.this).sendBroadcast(
							new Intent("RECEIVE_UI_UPDATE").putExtra("UI_TYPE", 4));
					Space.list();
					Toast.makeText(Friendinfo.this, "删除成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else if (result == 2 || result == 3) {
					Toast.makeText(Friendinfo.this, "删除失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void prepareViews() {
		// The intent must carry a "member" extra; the role checks below dereference it without a
		// null check.
		member = (MemberListEntity) getIntent().getSerializableExtra("member");
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView)findViewById(R.id.tv_title_text);
		view_delete = findViewById(R.id.view_delete);
		view_delete.setOnClickListener(this);
		
		
		rl_head_bg = (RelativeLayout)findViewById(R.id.rl_head_bg);
		rl_head_bg.setOnClickListener(this);
		Utils.scalParamFix(rl_head_bg, 32);
		tv_head_text = (TextView)findViewById(R.id.tv_head_text);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text size is Utils.px() times 8 in raw
		// pixels; the same applies to the other setTextSize calls.
		tv_head_text.setTextSize(0, Utils.px()*8);
		Utils.scalParamFix(tv_head_text, 1);
		iv_head_icon = (ImageView)findViewById(R.id.iv_head_icon);
		Utils.scalParamFix(iv_head_icon, 52);
		view_head_arrow = findViewById(R.id.view_head_arrow);
		Utils.scalParamFix(view_head_arrow, 52);
		view_head_arrow.setVisibility(View.INVISIBLE);

		rl_relation_bg = (RelativeLayout)findViewById(R.id.rl_relation_bg);
		Utils.scalParamFix(rl_relation_bg, 34);
		tv_relation_text = (TextView)findViewById(R.id.tv_relation_text);
		tv_relation_text.setTextSize(0, Utils.px()*8);
		Utils.scalParamFix(tv_relation_text, 1);
		tv_relation_memo = (TextView)findViewById(R.id.tv_relation_memo);
		tv_relation_memo.setTextSize(0, Utils.px()*8);
		Utils.scalParamFix(tv_relation_memo, 4);
		view_relation_arrow = findViewById(R.id.view_relation_arrow);
		Utils.scalParamFix(view_relation_arrow, 52);
		view_relation_split = findViewById(R.id.view_relation_split);
		Utils.scalParamFix(view_relation_split, 5);

		rl_nick_bg = (RelativeLayout)findViewById(R.id.rl_nick_bg);
		Utils.scalParamFix(rl_nick_bg, 32);
		tv_nick_text = (TextView)findViewById(R.id.tv_nick_text);
		tv_nick_text.setTextSize(0, Utils.px()*8);
		Utils.scalParamFix(tv_nick_text, 1);
		tv_nick_memo = (TextView)findViewById(R.id.tv_nick_memo);
		Utils.scalParamFix(tv_nick_memo, 4);
		tv_nick_memo.setTextSize(0, Utils.px()*8);
		view_nick_arrow = findViewById(R.id.view_nick_arrow);
		Utils.scalParamFix(view_nick_arrow, 52);

		tv_release_button = (TextView)findViewById(R.id.tv_release_button);
		tv_release_button.setTextSize(0, Utils.px()*8);
		Utils.scalParamFix(tv_release_button, 34);
		tv_release_button.setOnClickListener(this);
		rl_admin_bg = (RelativeLayout)findViewById(R.id.rl_admin_bg);
		Space.getSettingInfo();
		ismembercreator = member.getIsCreator() == 1? true: false;
		isself = member.getUid() == Service.uid? true : false;
		ismemberAdmin = member.getIsAdmin() == 1 ? true : false;
		
		// Delete button rules: it is hidden for the space creator's own entry, left at its layout
		// visibility when the viewer created the space, shown to an admin viewer unless the target
		// is another admin, and shown to an ordinary member only on their own entry. For example,
		// an admin viewer opening a different admin's entry gets GONE.
		if (ismembercreator) {
			view_delete.setVisibility(View.GONE);
		} else if (Service.isSpaceCreator) {
			// the space creator keeps the delete button for every other member
		} else if (Service.isSpaceAdmin) {
			view_delete.setVisibility((ismemberAdmin && !isself) ? View.GONE : View.VISIBLE);
		} else {
			view_delete.setVisibility(isself ? View.VISIBLE : View.GONE);
		}
		
		// Only the viewer's own nickname can be edited; other entries hide the arrow, keeping its
		// space in the layout.
		if (isself) {
			rl_nick_bg.setOnClickListener(this);
		} else {
			view_nick_arrow.setVisibility(View.INVISIBLE);
		}
		// The admin toggle row exists only when the space creator views someone else, and it
		// starts in the member's current admin state.
		if (Service.isSpaceCreator && !ismembercreator) {
			Utils.scalParamFix(rl_admin_bg, 33);
			tv_admin_text = (TextView)findViewById(R.id.tv_admin_text);
			Utils.scalParamFix(tv_admin_text, 1);
			tv_admin_text.setTextSize(0, Utils.px()*8);
			toggle_admin_switch = (ToggleButton)findViewById(R.id.toggle_admin_switch);
			Utils.scalParamFix(toggle_admin_switch, 52);
			view_admin_split = findViewById(R.id.view_admin_split);
			Utils.scalParamFix(view_admin_split, 5);
			toggle_admin_switch.setOnClickListener(this);
			toggle_admin_switch.setChecked(member.getIsAdmin() == 1? true : false);
		} else {
			rl_admin_bg.setVisibility(View.GONE);
		}
		
		// The relation is editable by the space creator, by the member themself, or by an admin
		// viewing a non-admin.
		if (Service.isSpaceCreator || isself || (Service.isSpaceAdmin && !ismemberAdmin)) {
			rl_relation_bg.setOnClickListener(this);
		} else {
			view_relation_arrow.setVisibility(View.INVISIBLE);
		}
		
		// The release button appears only when the space creator views the creator's own entry,
		// since both flags must hold.
		tv_release_button.setVisibility((Service.isSpaceCreator && ismembercreator) ? View.VISIBLE : View.GONE);

        // Glide loads the avatar center-cropped as a bitmap, and setResource wraps it in a
        // circular RoundedBitmapDrawable before showing it.
        Glide.with(this).load(member.getAvatarurl()).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_head_icon) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv_head_icon.setImageDrawable(circularBitmapDrawable);
            }
        });
		tv_relation_memo.setText(member.getRelationName());
		tv_nick_memo.setText(TextUtils.isEmpty(member.getSpaceNick())? "未设置" : member.getSpaceNick());
	}


	@Override
	public void onClick(View v) {
		// Clicks within 500 ms of the last accepted one are ignored and do not move clickTick;
		// Math.abs also rejects a clock that moved back. For example, accepted at 1000, a tap at
		// 1300 is dropped and one at 1600 is accepted.
		long tick = System.currentTimeMillis();
		if (Math.abs(tick - clickTick) < 500)
			return;
		else
			clickTick = tick;
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.view_delete:
			PopwinUtil.showDeletefriendDialog(Friendinfo.this, member.getUid());
			break;
		case R.id.rl_nick_bg:
			Intent intentset = new Intent(this, Modifyrelation.class);
	    	intentset.putExtra("action", 106);
	    	startActivity(intentset);
			break;
		case R.id.rl_relation_bg:
			Intent intent = new Intent(this, Relation.class);
	    	intent.putExtra("action", 103);
	    	startActivity(intent);
			break;
		case R.id.tv_release_button:
			// Confirming with the left button deletes the current space by Service.spaceId and
			// logs a stat event; the outcome arrives later as RECEIVE_SPACEDELETE_RESULT.
			DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
				public void onLeftClick() {
					Space.delete(Service.spaceId);
					StatService.onEvent(Friendinfo.this, "main", "deletebaby", 1);
				}
			}.putParameter("leftColor", Color.parseColor("#ff0000"))
			.putParameter("leftCommand", "确定")
			.putParameter("rightCommand", "取消")
			.putParameter("closeEnabled", true)
			.putParameter("prompt", "删除宝宝的云朵树后，里面所有照片和视频将被删掉，确认删除？"));
			
			
			break;
		case R.id.toggle_admin_switch:
			// The ToggleButton has already flipped its checked state by the time onClick runs, so
			// the prompt text describes the new state, and the cancel and no-network branches flip
			// it back.
			DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
				public void onLeftClick() {
					if (CheckNet.checkNet(Friendinfo.this) ==0) {
						toggle_admin_switch.setChecked(!toggle_admin_switch.isChecked());
						Toast.makeText(Friendinfo.this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
						return;
					}
					// Sends 1 to grant admin or 0 to revoke it, following the toggle's new state;
					// RECEIVE_SETADMIN_RESULT later closes the dialog.
					Space.setAdmin(member.getUid(), toggle_admin_switch.isChecked()? 1: 0);
					String[] proStr = { "保存中..", "保存亲友信息中..请稍候...." };
					proDialog = new ProgressDialog(Friendinfo.this, R.style.CustomProgressDialog2);
					proDialog.setTitle(proStr[0]);
			        proDialog.setMessage(proStr[1]);
			        proDialog.setIndeterminate(true);
			        proDialog.setCancelable(true);
			        proDialog.show();
				}
				public void onRightClick() {
					toggle_admin_switch.setChecked(!toggle_admin_switch.isChecked());
				}
			}.putParameter("leftColor", Color.parseColor("#ff0000"))
			.putParameter("leftCommand", "确定")
			.putParameter("rightCommand", "取消")
			.putParameter("closeEnabled", true)
			.putParameter("prompt", toggle_admin_switch.isChecked()? "确定设置成管理员吗?" : "确定取消管理员权限吗?"));
			break;
		default:
			break;
		}
	}
	


	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates to the superclass, so key handling is unchanged.
		return super.onKeyDown(keyCode, event);
	}

	private void closeProDialog() {
		// The null check and reset let several result broadcasts call this in a row, and a later
		// call after a dismissal does nothing.
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
	
	
}
