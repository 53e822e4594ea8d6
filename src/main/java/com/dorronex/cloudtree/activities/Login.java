/*
 * Runs the login screen, which has two panels chosen by login_page_type: a choice panel with
 * WeChat and mobile entry points, and a mobile panel with a phone field, a code field, a get-code
 * button and a login button. Taps in onClick validate input, open a progress dialog and send a
 * code or login request. Results are handled in broadcastReceiver, which closes that dialog, saves
 * the credentials and moves on to the next activity. The receiver is registered in onCreate and
 * must be unregistered in onDestroy, where the code countdown is also cancelled so it stops
 * updating views.
 */
package com.dorronex.cloudtree.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.model.Session;
import com.dorronex.cloudtree.model.Sms;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

public class Login extends BaseActivity implements Handler.Callback,
        OnClickListener, OnEditorActionListener {
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private Handler mHandler = null;	
	
	private RelativeLayout layout_title;
	private View view_back, view_clear_button, view_weixin_login, view_user_split;
	private TextView tv_title_text, tv_user_text, tv_pwd_text, tv_verify_button, tv_login, tv_weixin_login, tv_mobile_login;
	private RelativeLayout rl_user_bg, rl_pwd_bg, rl_weixin_login;
	private EditText et_user_text, et_pwd_text;
	/**
	 * Holds the sanitized phone number from the last login tap; saveSharePreferences persists it
	 * when a login broadcast reports success.
	 */
	private String userName;
	/**
	 * Holds the sanitized code from the last login tap; it stays null until the login button has
	 * been tapped once.
	 */
	private String password;
	private ImageView iv_tree;

	private ProgressDialog proDialog;

	public static final String LOGIN_HAVE_PWD = "LOGIN_HAVE_PWD";
	public static final String ISFIRST = "isFirst";
	/**
	 * Also the intent extra read on a successful login to choose the next screen; a missing extra
	 * counts as true.
	 */
	public static final String HASRECODE = "hasRecode";
	public static final String SHARE_LOGIN_TAG = "MAP_SHARE_LOGIN_TAG";
	public static String SHARE_LOGIN_USERNAME = "MAP_LOGIN_USERNAME";
	public static String SHARE_LOGIN_PASSWORD = "MAP_LOGIN_PASSWORD";
	public static String USER_LOGIN_USERID = "USER_LOGIN_USERID";
	public static String LOGIN_VERIFICATION_KEY = "LOGIN_VERIFICATION_KEY";
	public static String SHARE_LOGIN_ZHUANGTAI_SJ_JH = "MAP_LOGIN_ZHUANGTAI_SJJH";
	public static String LOGIN_BANGDING_SHOUJI = "LOGIN_BANGDING_SHOUJI";
	public static String LOGIN_BANGDING_WEIXIN = "LOGIN_BANGDING_WEIXIN";

	/**
	 * Starts on the choice panel; onClick, onKeyDown and switchLoginPanel all branch on it, and
	 * only LOGIN_MOBILE_SHORTCUT leads the login button to send a request.
	 */
	private int login_page_type = 1;
	private static final int LOGIN_MODE_CHOICE = 1;
	private static final int LOGIN_MOBILE_SHORTCUT = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_login);
		mHandler = new Handler(this);
		prepareViews();
		StatService.setSessionTimeOut(30);
		StatService.setLogSenderDelayed(2);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1,
				false);
		setupBroadcast();
		SplashActivity.exit();
	}

	private void setupBroadcast(){
		// These action names must match the ones compared in onReceive; an action registered here
		// without a branch there is only logged.
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{
				"RECEIVE_LOGINCODE_RESULT",
				"RECEIVE_LOGIN_WEIXIN_RESULT",
				"RECEIVE_LOGINPHONE_RESULT"},broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
		// myCount is created only after the first successful code request, so it can still be null
		// here.
		if (myCount != null) myCount.cancel();
		LogUtil.d("TREE_BASE", "Login onDestroy --->");
	}
	
	private void prepareViews() {
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so every size set this way is a raw pixel multiple
		// of Utils.px().
		tv_title_text.setTextSize(0, 10 * Utils.px());
		
		rl_user_bg = (RelativeLayout) findViewById(R.id.rl_user_bg);
		tv_user_text = (TextView) findViewById(R.id.tv_user_text);
		et_user_text = (EditText) findViewById(R.id.et_user_text);
		view_clear_button = findViewById(R.id.view_clear_button);
		view_user_split = findViewById(R.id.view_user_split);
		view_clear_button.setOnClickListener(this);
		
		rl_pwd_bg = (RelativeLayout) findViewById(R.id.rl_pwd_bg);
		tv_pwd_text = (TextView) findViewById(R.id.tv_pwd_text);
		et_pwd_text = (EditText) findViewById(R.id.et_pwd_text);
		et_user_text.setOnEditorActionListener(this);
		et_pwd_text.setOnEditorActionListener(this);
		
		tv_verify_button = (TextView) findViewById(R.id.tv_verify_button);
		tv_verify_button.setTextSize(0, Utils.px() * 8);
		tv_verify_button.setOnClickListener(this);
		
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_login.setTextSize(0, Utils.px() * 8);

		iv_tree = (ImageView) findViewById(R.id.iv_tree);
		
		rl_weixin_login = (RelativeLayout) findViewById(R.id.rl_weixin_login);
		view_weixin_login = findViewById(R.id.view_weixin_login);
		rl_weixin_login.setOnClickListener(this);
		tv_weixin_login = (TextView) findViewById(R.id.tv_weixin_login);
		tv_weixin_login.setTextSize(0, Utils.px() * 9);
		
		tv_mobile_login = (TextView) findViewById(R.id.tv_mobile_login);
		tv_mobile_login.setOnClickListener(this);

		et_user_text.setTextSize(0, Utils.px() * 8);
		tv_user_text.setTextSize(0, Utils.px() * 8);
		TextPaint tp = tv_user_text.getPaint(); 
	    tp.setFakeBoldText(true); 
		et_pwd_text.setTextSize(0, Utils.px() * 8);
		tv_pwd_text.setTextSize(0, Utils.px() * 8);
		TextPaint tp2 = tv_pwd_text.getPaint(); 
	    tp2.setFakeBoldText(true); 
	    tv_mobile_login.setTextSize(0, Utils.px() * 9);

	    Utils.scalParamFix(tv_verify_button, 52);
	    Utils.scalParamFix(tv_login, 51);
	    Utils.scalParamFix(view_weixin_login, 48);

	    Utils.scalParamFix(rl_user_bg, 35);
	    Utils.scalParamFix(rl_pwd_bg, 35);

	    Utils.scalParamFix(et_user_text, 51);
	    Utils.scalParamFix(et_pwd_text, 51);

	    Utils.scalParamFix(tv_user_text, 51);
	    Utils.scalParamFix(view_user_split, 16);
	    Utils.scalParamFix(tv_pwd_text, 51);
	    Utils.scalParamFix(view_clear_button, 52);

		Utils.scalParamFix(iv_tree, 50);
		Utils.scalParamFix(tv_mobile_login, 57);
		Utils.scalParamFix(rl_weixin_login, 56);

		// Show the clear button only while the user field has non-blank text
		et_user_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only space characters are stripped before the length test, so a tab or line
				// break still counts as text and keeps the button shown.
				if (s.toString().replace(" ", "").length() > 0) {
					if (view_clear_button.getVisibility() == View.GONE) view_clear_button.setVisibility(View.VISIBLE);
				} else view_clear_button.setVisibility(View.GONE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * Both fields are cleared on every switch, so input typed on the mobile panel is lost when
	 * going back. The keyboard is hidden only when returning to the choice panel. Any other page
	 * value leaves visibility unchanged but still clears the fields.
	 */
	private void switchLoginPanel() {
		et_user_text.setText("");
		et_pwd_text.setText("");
		switch (login_page_type) {
			case LOGIN_MODE_CHOICE :
				View[] visible_views = new View[] {iv_tree, rl_weixin_login, tv_mobile_login};
				View[] invisible_views = new View[] {view_back, rl_user_bg, rl_pwd_bg, tv_login};
				setViewVisibility(visible_views, invisible_views);
				hideInputboard();
				break;
			case LOGIN_MOBILE_SHORTCUT :
				visible_views = new View[] {view_back, rl_user_bg, rl_pwd_bg, tv_login};
				invisible_views = new View[] {iv_tree, rl_weixin_login, tv_mobile_login};
				setViewVisibility(visible_views, invisible_views);
				break;
		}
		et_user_text.requestFocus();
	}

	/**
	 * Hidden views use GONE rather than INVISIBLE, so they give up their layout space and the
	 * remaining views move up.
	 */
	private void setViewVisibility(View[] visible_views, View[] invisible_views) {
		for (View v : visible_views) v.setVisibility(View.VISIBLE);
		for (View v : invisible_views) v.setVisibility(View.GONE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves the message to the Handler's default handling instead of
		// consuming it here.
		return false;
	}

	/**
	 * No progress dialog is opened on this path, so closeProDialog in the receiver has nothing to
	 * dismiss. The WeChat result arrives as RECEIVE_LOGIN_WEIXIN_RESULT and takes the same branch
	 * as a phone login.
	 */
	private void startWeixinLogin() {
		if (!Utils.isWeixinInstalled(this)) Toast.makeText(this, "未安装微信，请使用手机登录", Toast.LENGTH_SHORT).show();
		else DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
			@Override
			public void onRightClick() {
				Utils.startWeixinLogin(Login.this, true);
			}
		}.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开")
				.putParameter("prompt", "\"云朵树\"想要打开\"微信\""));
	}

	private void hideInputboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_user_text.getWindowToken(), 0);
	}

	/**
	 * Checks run in a fixed order and each later check needs result still true, so only the first
	 * failure's prompt is shown. On failure it shows a toast and closes any open progress dialog.
	 */
	private boolean verifyUser(String userName, String password) {
		boolean result = true;
		String prompt = "";
		String mobie_code = "验证码";
		if (TextUtils.isEmpty(userName)) {
			result = false;
			prompt = "用户名不能为空";
		}
		if (result && TextUtils.isEmpty(password)) {
			result = false;
			prompt = mobie_code + "不能为空";
		}
		if (result && Utils.isContainsChinese(userName)) {
			result = false;
			prompt = "用户名不能包含中文字符";
		}
		if (result && Utils.isContainsChinese(password)) {
			result = false;
			prompt = mobie_code + "不能包含中文字符";
		}
		// Accepts 4 to 16 characters inclusive. For example, "12" gets the too-short prompt, and a
		// 17-character code first gets that prompt and then has it overwritten with the too-long
		// one.
		if (result && (password.length() < 4 || password.length() > 16)) {
			result = false;
			prompt = mobie_code + "长度不能少于四位";
			if (password.length() > 16) prompt = mobie_code + "长度不能超过十六位";
		}

		if (!result) {
			Toast.makeText(Login.this, prompt, Toast.LENGTH_SHORT).show();
			closeProDialog();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_back :
				login_page_type = LOGIN_MODE_CHOICE;
				switchLoginPanel();
				break;
			case R.id.view_clear_button :
				et_user_text.setText("");
				break;
			case R.id.rl_weixin_login :
				startWeixinLogin();
				break;
			case R.id.tv_mobile_login :
				login_page_type = LOGIN_MOBILE_SHORTCUT;
				switchLoginPanel();
				break;
			case R.id.tv_login :
				hideInputboard();
				// Values are trimmed and then have their inner spaces removed, so " 138 0013 8000
				// " becomes "13800138000". They are kept in fields so they can be saved once the
				// success broadcast arrives.
				userName = et_user_text.getText().toString().trim();
				if (!TextUtils.isEmpty(userName)) userName = userName.replace(" ", "");
				password = et_pwd_text.getText().toString().trim();
				if (!TextUtils.isEmpty(password)) password = password.replace(" ", "");
				if (verifyUser(userName, password)) {
					String tv_title_ = null;
					String tv_body_ = null;
					// A result of 0 exits onClick before any request is sent or any dialog is
					// opened.
					int net_stat = CheckNet.checkNet(this);
					if (net_stat == 0) {
						Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
						break;
					}else{
						// Only the mobile shortcut case sends a request and sets the dialog's
						// title and message. On any other page value, both stay null.
						switch(login_page_type){
							case LOGIN_MOBILE_SHORTCUT :
							{
								Session.loginPhone(this, userName, password);
								tv_title_ = "登录中..";
								tv_body_ = "验证并登录中..请稍候....";
							}
							break;
						}
						// Kept in proDialog so the receiver can dismiss it. Because it is
						// cancelable, the user can close it before any result arrives.
						proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
						proDialog.setTitle(tv_title_);
						proDialog.setMessage(tv_body_);
						proDialog.setIndeterminate(true);
						proDialog.setCancelable(true);
						proDialog.show();
					}
				}
				break;
			case R.id.tv_verify_button :
				hideInputboard();
				String shoujihao = et_user_text.getText().toString();
				if (!TextUtils.isEmpty(shoujihao)) shoujihao = shoujihao.replace(" ", "");
				// The number must be numeric and 10 to 20 characters long after spaces are
				// removed. "13800138000" (11 digits) passes; "12345" gets the prompt dialog and no
				// request is sent.
				if (!Utils.isNumeric(shoujihao) || shoujihao.length() > 20 || shoujihao.length() < 10) {
					DialogFactory.showSimplePromptDialog(this, new DialogAdapter()
							.putParameter("closeEnabled", true)
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "确定")
							.putParameter("prompt", "请先输入正确的手机号"));
					break;
				}

				proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
				proDialog.setTitle("获取中..");
				proDialog.setMessage("获取中..请稍候....");
				proDialog.setIndeterminate(true);
				proDialog.setCancelable(true);
				proDialog.show();

				// The outcome is handled in the RECEIVE_LOGINCODE_RESULT branch of
				// broadcastReceiver, which starts the countdown on success.
				Sms.logincode(Utils.getPhoneEncode(shoujihao), shoujihao);
				break;
		}
	}

	/**
	 * Countdown for the get-code button. Each tick shows the whole seconds left, so 45500 ms
	 * remaining shows "45s…" through integer division. On finish it restores the dark text colour
	 * and re-enables the button that the receiver disabled.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_verify_button.setTextColor(Color.parseColor("#333333"));
			tv_verify_button.setText("重新获取");
			tv_verify_button.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_verify_button.setText(millisUntilFinished / 1000 + "s后重新发送");
		}

	}

	/**
	 * Created lazily with 120000 ms and a 1000 ms interval, then reused; calling start() again
	 * restarts the full countdown.
	 */
	private MyCount myCount;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (login_page_type) {
				case LOGIN_MOBILE_SHORTCUT :
					login_page_type = LOGIN_MODE_CHOICE;
					switchLoginPanel();
					return result;
				default :
					SplashActivity.close();
					break;
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * Saves the field values from the last login tap. After a WeChat login with no earlier tap,
	 * these are still their initial null values.
	 */
	private void saveSharePreferences(boolean saveUserName,
			boolean savePassword) {
		if (saveUserName) SharePreferencesUtil.setUserName(userName);
		if (savePassword) SharePreferencesUtil.setPassWord(password);
	}

	/**
	 * Clearing the reference makes repeated calls harmless; both verifyUser and the receiver may
	 * call this.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			result = true;
			if (v.getId() == R.id.et_user_text) {
				String name = et_user_text.getText().toString();
				if (name != null) {
					name = name.replaceAll("[\n|\r| ]", "");
				}
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(Login.this, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					et_pwd_text.requestFocus();
				}
			} else if (v.getId() == R.id.et_pwd_text) {
				tv_login.performClick();
			}
			break;
		}
		return result;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "Login onReceive action : " + action);
			// RESULT defaults to 2 when missing, so a reply without it shows the failure toast. A
			// value of 1 means success, 2 failure with an optional REASON, and 3 a network
			// problem. Any other value is ignored and leaves the progress dialog open.
			if (action.equals("RECEIVE_LOGIN_WEIXIN_RESULT") || action.equals("RECEIVE_LOGINPHONE_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					AppConst.CVT_TYPE = -1;

					saveSharePreferences(true, true);
					closeProDialog();
					Utils.setToast(Login.this, "登录成功", R.mipmap.ic_gou);

					// A missing extra counts as true and leads to Cloudtree. False leads to
					// Newbaby2 with CONSTANT_MUST_ADDBABY set to true.
					boolean hasRecode = intent.getBooleanExtra(HASRECODE, true);
					LogUtil.e("TREE_BASE", "hasRecode:" + hasRecode);
					Class<?> start = hasRecode ? Cloudtree.class : Newbaby2.class;
					if (start == Newbaby2.class) {
						LogUtil.e("TREE_BASE", action + " Newbaby2--->");
					}
					// The receiver is unregistered here only on the Cloudtree path; onDestroy
					// unregisters it again in both cases.
					if (hasRecode) LocalBroadcast.getLocalBroadcast(Login.this).unregisterReceiver(broadcastReceiver);
					Intent intent2 = new Intent(Login.this, start);
					intent2.putExtra("CONSTANT_MUST_ADDBABY", !hasRecode);
					startActivity(intent2);
					LogUtil.d("TREE_BASE", "end----->");
					// On the Cloudtree path, finish is delayed by 700 ms through view_back's
					// message queue; Newbaby2 finishes at once.
					if (start == Cloudtree.class) view_back.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 700);
					else finish();
				} else if (result == 2) {
					String reason = intent.getStringExtra("REASON");
					Toast.makeText(Login.this,
							TextUtils.isEmpty(reason) ? "登录失败" : reason,
							Toast.LENGTH_SHORT).show();
					closeProDialog();
					
				} else if (result == 3) {
					Toast.makeText(Login.this, "亲，请检查您的网络设置~",
							Toast.LENGTH_SHORT).show();
					closeProDialog();
				}
			} else if (action.equals("RECEIVE_LOGINCODE_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					// The button stays disabled and grey until MyCount.onFinish re-enables it 120
					// seconds later.
					tv_verify_button.setEnabled(false);
					tv_verify_button.setTextColor(Color.parseColor("#999999"));
					if (myCount == null) myCount = new MyCount(120000, 1000);
					myCount.start();					
					Utils.setToast(Login.this, "验证码已发送，请查收短信", R.mipmap.ic_gou);
					closeProDialog();
				} else if (result == 2) {
					String reason = intent.getStringExtra("REASON");
					Toast.makeText(Login.this,
							TextUtils.isEmpty(reason) ? "获取验证码失败" : reason,
							Toast.LENGTH_SHORT).show();
					closeProDialog();
					
				} else if (result == 3) {
					Toast.makeText(Login.this, "亲，请检查您的网络设置~",
							Toast.LENGTH_SHORT).show();
					closeProDialog();
				}
			}
		}
	};

	@Override
	public void finish() {
		// Logs after the superclass call, so the message appears only once finishing has actually
		// been requested.
		super.finish();
		LogUtil.d("TREE_BASE", "Login finish --->");
	}
}
