/*
 * Account-binding screen that shows whether a phone number and a WeChat account are linked, taken
 * from Service.bindPhone and Service.bindWeixin. refreshBindstatus runs on every resume and again
 * when a local broadcast reports a successful info fetch or WeChat bind. If neither value is known
 * yet, it calls User.infoGet once, and the resulting broadcast re-enters refreshBindstatus.
 * Unbound rows stay clickable and lead to Bindmobile or, after a prompt, to WeChat login; bound
 * rows show the value and are disabled. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.dorronex.cloudtree.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.User;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

public class Myuser extends BaseActivity implements View.OnClickListener {

	private ProgressDialog proDialog;
	private View rl_mobile_bg;
	private View rl_weixin_bg;
	private TextView tv_mobile_text;
	private TextView tv_title_text;
	private TextView tv_mobile_memo;
	private TextView tv_weixin_memo;
	private TextView tv_weixin_text;
	private View view_mobile_arrow;
	private View view_mobile_logo;
	private View view_weixin_split;
	private View view_weixin_arrow;
	private View view_weixin_logo;

	/**
	 * Set on the first infoGet request. If the fetch still leaves both values empty, the refresh
	 * it triggers then makes no second request, so the two cannot loop.
	 */
	private boolean isRefreshOnce = false;

	private AutoRelativeLayout layout_title;

	private View view_back;

	/**
	 * RESULT defaults to 2, so an intent without the extra counts as not successful; only 1
	 * triggers a refresh.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("RECEIVE_USER_INFOGET_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					refreshBindstatus();
				}
			} else if (action.equals("RECEIVE_BIND_WEIXIN_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {

					// These are extras of the intent that started this activity, not of the
					// broadcast. When the caller was taskActivity, the task list is told to
					// refresh the item at position, or -1 if none was passed.
					String from = getIntent().getStringExtra("from");
					if (from != null && "taskActivity".equals(from)) {
						// 刷新任务中心
						EventBus.getDefault().post(
								new MessageEvent("signInRefresh", getIntent().getIntExtra("position", -1)));
					}

					refreshBindstatus();
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_user);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		// prepareViews must come before setRowGeom, which scales the views it finds. The receiver
		// is registered last, once the views a result would update exist.
		prepareViews();
		setRowGeom();
		this.regBroadcast();
	}

	/**
	 * onDestroy must unregister this same receiver instance from the LocalBroadcast helper.
	 */
	private void regBroadcast() {
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[] { "RECEIVE_USER_INFOGET_RESULT",
						"RECEIVE_BIND_WEIXIN_RESULT", "RECEIVE_SETTINGINFO_RESULT" },
				broadcastReceiver);

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBindstatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
	}

	private void refreshBindstatus() {
		boolean phoneNullable = TextUtils.isEmpty(Service.bindPhone);
		boolean weixinNullable = TextUtils.isEmpty(Service.bindWeixin);
		// With neither value known, the rows keep their layout defaults, and a fetch is requested
		// at most once per activity instance.
		if (phoneNullable && weixinNullable) {
			if (!isRefreshOnce) {
				isRefreshOnce = true;
				User.infoGet();
			}
		} else {
			if (phoneNullable) {
				tv_mobile_memo.setText("未绑定");
				view_mobile_logo.setBackgroundResource(R.mipmap.icon_mobile_unbind);
				rl_mobile_bg.setEnabled(true);
			} else {
				tv_mobile_memo.setText(Service.bindPhone);
				view_mobile_logo.setBackgroundResource(R.mipmap.icon_mobile_bind);
				// A bound row is disabled, so clicks no longer reach onClick, and it also gets its
				// arrow hidden and a different background drawable.
				rl_mobile_bg.setEnabled(false);
				view_mobile_arrow.setVisibility(View.INVISIBLE);
				rl_mobile_bg.setBackgroundResource(R.drawable.click_withline_white);
			}
			if (weixinNullable) {
				tv_weixin_memo.setText("未绑定");
				view_weixin_logo.setBackgroundResource(R.mipmap.icon_wechat_unbind);
				rl_weixin_bg.setEnabled(true);
			} else {
				tv_weixin_memo.setText(Service.bindWeixin);
				view_weixin_logo.setBackgroundResource(R.mipmap.icon_wechat_bind);
				rl_weixin_bg.setEnabled(false);
				view_weixin_arrow.setVisibility(View.INVISIBLE);
				rl_weixin_bg.setBackgroundResource(R.drawable.click_with2line_white);
			}
		}
	}

	/**
	 * Must follow prepareViews, which fills every field sized here.
	 */
	private void setRowGeom() {
		View[] arrRowBackground = { rl_mobile_bg, rl_weixin_bg };
		for (int i = 0; i < arrRowBackground.length; i++) {
			Utils.scalParamFix(arrRowBackground[i], 35);
		}
		View[] arrRowtextBackground = { tv_mobile_text, tv_weixin_text, };
		for (int i = 0; i < arrRowtextBackground.length; i++) {
			Utils.scalParamFix(arrRowtextBackground[i], 49);
		}
		View[] arrRowtextMemo = { tv_mobile_memo, tv_weixin_memo };
		for (int i = 0; i < arrRowtextMemo.length; i++) {
			Utils.scalParamFix(arrRowtextMemo[i], 4);
		}

		Utils.scalParamFix(view_weixin_split, 16);
		Utils.scalParamFix(view_weixin_arrow, 52);
		Utils.scalParamFix(view_mobile_arrow, 52);
		Utils.scalParamFix(view_weixin_logo, 54);
		Utils.scalParamFix(view_mobile_logo, 54);
	}

	private void prepareViews() {
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);

		view_back = (View) findViewById(R.id.view_back);

		view_back.setOnClickListener(this);

		tv_title_text = (TextView) findViewById(R.id.tv_title_text);

		tv_mobile_text = (TextView) findViewById(R.id.tv_mobile_text);
		tv_mobile_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		rl_mobile_bg = (View) findViewById(R.id.rl_mobile_bg);
		rl_mobile_bg.setOnClickListener(this);
		tv_mobile_memo = (TextView) findViewById(R.id.tv_mobile_memo);
		tv_mobile_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		view_mobile_arrow = (View) findViewById(R.id.view_mobile_arrow);
		view_mobile_logo = (View) findViewById(R.id.view_mobile_logo);

		tv_weixin_memo = (TextView) findViewById(R.id.tv_weixin_memo);
		tv_weixin_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		tv_weixin_text = (TextView) findViewById(R.id.tv_weixin_text);
		tv_weixin_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		rl_weixin_bg = (View) findViewById(R.id.rl_weixin_bg);
		rl_weixin_bg.setOnClickListener(this);
		view_weixin_split = (View) findViewById(R.id.view_weixin_split);
		view_weixin_arrow = (View) findViewById(R.id.view_weixin_arrow);
		view_weixin_logo = (View) findViewById(R.id.view_weixin_logo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through goBack, so the key and the title back view
		// end the screen the same way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.rl_mobile_bg:
			// 设置界面跳转到绑定手机界面
			it = new Intent();
			it.setClass(this, Bindmobile.class);
			startActivity(it);
			break;

		case R.id.view_back:
			goBack();
			break;
		// 绑定微信
		case R.id.rl_weixin_bg:
			// The prompt is shown only when WeChat is installed; otherwise a short toast replaces
			// it.
			if (!Utils.isWeixinInstalled(this)) {
				Toast.makeText(this, "未安装微信!", Toast.LENGTH_SHORT).show();
			} else {
				DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
					@Override
					public void onRightClick() {
						Utils.startWeixinLogin(Myuser.this, false);
					}
				}.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开")
						.putParameter("prompt", "\"云朵树\"想要打开\"微信\""));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Single exit path for both the title back view and the hardware back key.
	 */
	private void goBack() {
		finish();
	}

}
