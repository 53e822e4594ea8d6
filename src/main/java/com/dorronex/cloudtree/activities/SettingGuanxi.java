/*
 * Edits the relationship label the current user gives a family-group member, who arrives as the
 * "member" intent extra. prepareViews scales the layout, shows the member's avatar and display
 * name, and prefills the box with the member's space nickname. Confirm cleans the text, checks the
 * network and, if the text differs from currentnick, calls Space.settingNick and opens a progress
 * dialog. The outcome arrives later as a RECEIVE_SETTINGNICK_RESULT local broadcast: on success
 * the receiver refreshes space and user info and finishes, and on failure it shows a toast. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.util.CheckNet;
import com.github.fenvibex.Uiutil;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.MemberListEntity;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.model.User;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;

public class SettingGuanxi extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout layout_title;
	private View view_back;
	private TextView tv_title_text;// 标题栏文字

	private RelativeLayout rl_header_bg;
	private ImageView sdv_friend_head;
	private TextView tv_friend_nick;
	private EditText et_guanxi;
	
	private TextView tv_confirm_button;// 确认
	private TextView tv_fire;

	private ProgressDialog proDialog;
	private Dialog dateDialog;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	
	private long clickTick = 0;
	/**
	 * currentnick is the member's nickname, or the space nickname when that is empty; hint is also
	 * reused as the toast when the box is left empty.
	 */
	private String currentnick,hint;
	/**
	 * Member id sent with the new label to Space.settingNick; it stays 0 if no "member" extra was
	 * passed.
	 */
	private long uid;
    private boolean isSelf,isAdmin;
	private MyBroadcastReceiver mReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_friend_guanxi);
		prepareViews();
		setupBroadcast();
	}
	
	/**
	 * Reuses an existing receiver instead of creating a second one.
	 */
	private void setupBroadcast(){
		if(mReceiver == null){
			mReceiver = new MyBroadcastReceiver();
		}
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{"RECEIVE_SETTINGNICK_RESULT", "NET_CONNECT_FAIL"}, mReceiver);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering stops broadcasts from reaching a finished activity; nulling makes a
		// repeated call skip this block.
		if (mReceiver != null)
		{
			LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	private void prepareViews()
	{
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so text sizes are raw pixels scaled by
		// Utils.px().
		tv_title_text.setTextSize(0, 10 * Utils.px());
		Uiutil.scalParamFix(layout_title, 32);
		Uiutil.scalParamFix(view_back, 48);
		Uiutil.scalParamFix(tv_title_text, 8);

		rl_header_bg = (RelativeLayout) findViewById(R.id.rl_header_bg);
		Uiutil.scalParamFix(rl_header_bg, 49);
		sdv_friend_head = (ImageView) findViewById(R.id.sdv_friend_head);
		Uiutil.scalParamFix(sdv_friend_head, 50);
		tv_friend_nick = (TextView) findViewById(R.id.tv_friend_nick);
		Uiutil.scalParamFix(tv_friend_nick, 2);
		tv_friend_nick.setTextSize(0, Utils.px()*8);
		et_guanxi = (EditText) findViewById(R.id.et_guanxi);
		et_guanxi.setTextSize(0,Utils.px()*8);

		tv_confirm_button = (TextView) findViewById(R.id.tv_confirm_button);
		tv_confirm_button.setTextSize(0,Utils.px()*8);
		Uiutil.scalParamFix(tv_confirm_button, 51);
		tv_confirm_button.setOnClickListener(this);
		
		tv_fire = (TextView) findViewById(R.id.tv_fire);
		tv_fire.setTextSize(0, 7 * Utils.px());
		Uiutil.scalParamFix(tv_fire, 54);
		tv_fire.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_fire.setOnClickListener(this);

		// Without this extra every view keeps its layout default and uid, isSelf and isAdmin keep
		// their defaults.
		MemberListEntity linkman = (MemberListEntity) getIntent().getSerializableExtra("member");
		if(linkman != null){
			isSelf = linkman.getUid() == Service.uid;
			uid = linkman.getUid();
			isAdmin = linkman.getIsAdmin() == 1;
			
			currentnick = linkman.getNickname();
			Utils.loadUrlPicture(sdv_friend_head,linkman.getAvatarurl(), false);
			String spacename = linkman.getSpaceNick();
			if(TextUtils.isEmpty(currentnick)){
				currentnick = spacename;
			}
			if(!TextUtils.isEmpty(currentnick)){
				if(isSelf){
					hint = "请输入您与宝宝的关系";
					et_guanxi.setHint(hint);
				}else{
					hint = "请输入您与"+currentnick+"的关系";
					et_guanxi.setHint(hint);
				}
				// Shows currentnick alone when it equals spacename or spacename is empty,
				// otherwise "X(Y)"; for example nickname X with space nickname Y gives "X(Y)", and
				// an empty nickname falls back to Y, which shows Y alone.
				tv_friend_nick.setText(currentnick.equals(spacename) ? currentnick : (TextUtils.isEmpty(spacename) ? currentnick : currentnick+"("+spacename+")"));
			}else{
				tv_friend_nick.setText("");
				if(isSelf){
					hint = "请输入您与宝宝的关系";
					et_guanxi.setHint(hint);
				}else{
					hint = "请输入您与当前亲友的关系";
					et_guanxi.setHint(hint);
				}
			}
			et_guanxi.setText(TextUtils.isEmpty(spacename)?"":spacename);
			// Admins get no such link; a non-admin viewing their own entry gets the leave-group
			// text instead of the layout's default.
			if(isAdmin){
				tv_fire.setVisibility(View.GONE);
			}else{
				if(isSelf)tv_fire.setText("退出亲友团");
			}
		}
	}

	private void hideInputboard()
	{
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(et_guanxi.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v)
	{
		// Any click within 500 ms of the last accepted click is dropped, and clickTick is not
		// updated then; for example after an accepted click at 1000 ms a click at 1300 ms is
		// ignored. Math.abs also drops clicks if the clock moves back, and the first click always
		// passes since clickTick starts at 0.
		long tick = System.currentTimeMillis();
		if (Math.abs(tick - clickTick) < 500)
			return;
		clickTick = tick;
		switch (v.getId())
		{
		case R.id.view_back://返回
			finish();
			break;
		case R.id.tv_confirm_button:
			hideInputboard();
			// A result of 0 is treated as offline, and nothing is sent.
			if(CheckNet.checkNet(this) == 0){
				Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
				return;
			}
			// trim removes leading and trailing whitespace, then every remaining ASCII space goes,
			// so " a b " becomes "ab".
			String guanxi = et_guanxi.getText().toString().trim().replace(" ", "");
			if(TextUtils.isEmpty(guanxi)){
				Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
				return;
			}
			String memos[] = {"保存中..","信息保存中..请稍候...."};
			StatService.onEvent(this, "friend", "setguanxi", 1);
			// Unchanged text closes the screen without a request.
			if(!guanxi.equals(currentnick)){
				Space.settingNick(guanxi,uid);
				// Cancelable, so back can close the dialog while the request is still running; a
				// later success broadcast still finishes the screen.
				proDialog = ProgressDialog.show(this, memos[0],memos[1], true, true);
			    proDialog.show();
			}else{
				finish();
			}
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
	 * Nulling the field makes repeated calls no-ops, so both receiver branches can call it safely.
	 */
	private void closeProDialog(){
		if (proDialog != null)
		{
			proDialog.dismiss();
			proDialog = null;
		}
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			if(action.equals("RECEIVE_SETTINGNICK_RESULT")){
				// A missing RESULT reads as 2; only 1 counts as success, and any other value
				// closes the dialog and shows a failure message.
				int result = intent.getIntExtra("RESULT", 2);
				if(result == 1){
					// Both reloads are requested before the screen closes.
					Space.settingInfo();
		        	User.infoGet();					
					
					closeProDialog();
					finish();
				}else{
					closeProDialog();
					Toast.makeText(SettingGuanxi.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
