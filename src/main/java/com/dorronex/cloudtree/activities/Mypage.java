/*
 * Settings activity that shows the signed-in user's avatar and nickname, the size of the capture
 * cache, a Wi-Fi-only upload switch, links to the account, album and about screens, and a logout
 * button. prepareViews binds and sizes the rows and renders the cache size from the shared
 * Settings.totalFileSize, and onResume reloads the head info each time the screen comes back.
 * Cache cleanup runs delete on a worker thread. delete posts each removed entry's length to
 * mHandler, which subtracts it from Settings.totalFileSize on the main thread and rewrites the
 * memo, so the shown figure shrinks as files go.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.Settings;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.UserinfoEntity;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

/**
 * Settings screen with account, cache cleanup, Wi-Fi-only upload, album and about rows. Every
 * click except the Wi-Fi toggle goes through the 500 ms debounce in onClick.
 */
public class Mypage extends BaseActivity implements View.OnClickListener {

	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private AutoRelativeLayout layout_title;
	private View view_back;
	private TextView tv_title_text;

	private Dialog dateDialog;

	private RelativeLayout rl_account_bg;
	private ImageView sdv_account_head;
	private TextView tv_account_text;
	private View view_account_arrow;

	private RelativeLayout rl_clean_bg;
	private TextView tv_clean_text;
	private TextView tv_clean_memo;
	private View view_clean_split;

	private RelativeLayout rl_wifi_bg;
	private TextView tv_wifi_text;
	private ToggleButton toggle_wifi_switch;
	private View view_wifi_split;

	private RelativeLayout rl_album_bg;
	private TextView tv_album_text;
	private View view_album_arrow;
	private View view_album_split;

	private RelativeLayout rl_about_bg;
	private TextView tv_about_text;
	private View view_about_arrow;

	private TextView tv_exit_button;

	private ProgressDialog proDialog;
	/**
	 * Time in milliseconds of the last click that onClick accepted; starting at 0 lets the first
	 * click through.
	 */
	private long clickTick = 0;

	/**
	 * 更新图片缓存大小的消息
	 */
	private static final int MSG_CUT_CAPACITY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_mypage);
		prepareViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the inflated layout. Each
	 * row is scaled through Utils.scalParamFix, and its text gets a raw-pixel size of Utils.px()
	 * times 8.
	 */
	private void prepareViews() {

		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		view_back = (View) findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);

		rl_account_bg = (RelativeLayout) findViewById(R.id.rl_account_bg);
		Utils.scalParamFix(rl_account_bg, 51);
		sdv_account_head = (ImageView) findViewById(R.id.sdv_account_head);
		Utils.scalParamFix(sdv_account_head, 49);
		tv_account_text = (TextView) findViewById(R.id.tv_account_text);
		Utils.scalParamFix(tv_account_text, 1);
		tv_account_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		view_account_arrow = findViewById(R.id.view_account_arrow);
		Utils.scalParamFix(view_account_arrow, 52);

		rl_clean_bg = (RelativeLayout) findViewById(R.id.rl_clean_bg);
		Utils.scalParamFix(rl_clean_bg, 51);
		tv_clean_text = (TextView) findViewById(R.id.tv_clean_text);
		Utils.scalParamFix(tv_clean_text, 1);
		tv_clean_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		tv_clean_memo = (TextView) findViewById(R.id.tv_clean_memo);
		Utils.scalParamFix(tv_clean_memo, 4);
		tv_clean_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		view_clean_split = findViewById(R.id.view_clean_split);
		Utils.scalParamFix(view_clean_split, 5);

		rl_wifi_bg = (RelativeLayout) findViewById(R.id.rl_wifi_bg);
		Utils.scalParamFix(rl_wifi_bg, 49);
		tv_wifi_text = (TextView) findViewById(R.id.tv_wifi_text);
		Utils.scalParamFix(tv_wifi_text, 1);
		tv_wifi_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		toggle_wifi_switch = (ToggleButton) findViewById(R.id.toggle_wifi_switch);
		Utils.scalParamFix(toggle_wifi_switch, 52);
		view_wifi_split = findViewById(R.id.view_wifi_split);
		Utils.scalParamFix(view_wifi_split, 5);

		rl_album_bg = (RelativeLayout) findViewById(R.id.rl_album_bg);
		Utils.scalParamFix(rl_album_bg, 49);
		tv_album_text = (TextView) findViewById(R.id.tv_album_text);
		Utils.scalParamFix(tv_album_text, 1);
		tv_album_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		view_album_arrow = findViewById(R.id.view_album_arrow);
		Utils.scalParamFix(view_album_arrow, 52);
		view_album_split = findViewById(R.id.view_album_split);
		Utils.scalParamFix(view_album_split, 5);

		rl_about_bg = (RelativeLayout) findViewById(R.id.rl_about_bg);
		Utils.scalParamFix(rl_about_bg, 49);
		tv_about_text = (TextView) findViewById(R.id.tv_about_text);
		Utils.scalParamFix(tv_about_text, 1);
		tv_about_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		view_about_arrow = findViewById(R.id.view_about_arrow);
		Utils.scalParamFix(view_about_arrow, 52);

		tv_exit_button = (TextView) findViewById(R.id.tv_exit_button);
		tv_exit_button.setOnClickListener(this);
		tv_exit_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
		Utils.scalParamFix(tv_exit_button, 34);

		rl_account_bg.setOnClickListener(this);
		rl_clean_bg.setOnClickListener(this);
		rl_wifi_bg.setOnClickListener(this);
		rl_album_bg.setOnClickListener(this);
		rl_about_bg.setOnClickListener(this);

		// The listener is attached before setChecked, but setChecked does not fire an
		// OnClickListener, so restoring the saved preference writes nothing back.
		toggle_wifi_switch.setOnClickListener(this);
		toggle_wifi_switch.setChecked(SharePreferencesUtil.getUploadOnlyInwifi());

		// Bytes to megabytes rounded to one decimal: 5452595 bytes gives 5.19999…, times 10 is
		// 51.9999…, which rounds to 52, and 52 / 10 shows as "5.2M". The int from Math.round is
		// cast to float before dividing, so the decimal survives.
		float fsize = Settings.totalFileSize / (float) (1024 * 1024);
		fsize = (float) Math.round((fsize * 10)) / 10;
		tv_clean_memo.setText(fsize + "M");
	}

	/**
	 * Refreshing here rather than in onCreate means an avatar or nickname changed in Myaccount
	 * appears on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setHeadinfo();
	}

	private void setHeadinfo() {

		// With no user info held, nothing is drawn and the layout defaults stay.
		UserinfoEntity userInfo = Space.getUserInfo();
		if (userInfo != null) {
			String headpath = SharePreferencesUtil.getMyaccountHead();
			// The default head goes in the background, so it shows behind the view until Glide
			// delivers the bitmap.
			sdv_account_head.setBackgroundResource(R.mipmap.ic_default_head);
			Glide.with(this)
					.load(headpath)
					.asBitmap()
					.centerCrop()
					.into(new BitmapImageViewTarget(sdv_account_head) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							sdv_account_head.setImageDrawable(circularBitmapDrawable);
						}
					});
			// A nickname saved in preferences wins; the UserinfoEntity nickname is used only when
			// that one is null or empty.
			String nick = SharePreferencesUtil.getMyaccountNickname();
			if (!TextUtils.isEmpty(nick)) {
				tv_account_text.setText(nick);
			} else {
				tv_account_text.setText(userInfo.getNickname());
			}

		}
	}

	@Override
	public void onClick(View v) {
		long tick = System.currentTimeMillis();
		// Any click within 500 ms of the last accepted one is dropped, for every view except
		// the toggle, whose new state must always be saved. abs() also drops clicks when the
		// clock has moved backwards by less than that.
		if (Math.abs(tick - clickTick) < 500 && v.getId() != R.id.toggle_wifi_switch) {
			return;
		}
		clickTick = tick;

		Intent intent;

		switch (v.getId()) {

		case R.id.view_back:
			finish();
			break;
		case R.id.rl_account_bg:
			intent = new Intent(Mypage.this, Myaccount.class);
			startActivity(intent);
			break;
		case R.id.rl_album_bg:
			intent = new Intent(Mypage.this, Album.class);
			startActivity(intent);
			break;
		case R.id.rl_about_bg:
			intent = new Intent(Mypage.this, About.class);
			startActivity(intent);
			break;
		case R.id.rl_clean_bg:
			// The prompt appears only when some cache size is counted; at 0 a toast is shown
			// instead.
			if (Settings.totalFileSize > 0) {
				DialogFactory.showSimplePromptDialog(Mypage.this, new DialogAdapter() {
					@Override
					public void onLeftClick() {
						StatService.onEvent(Mypage.this, "setting", "cleanclick", 1);
						new Thread(new Runnable() {
							@Override
							public void run() {
								File file = new File(AppConst.CAPTURE_DIRECTORY);
								if (file != null && file.exists()) {
									// false keeps the capture directory itself and only empties
									// it. Subdirectories are passed true, so each is removed after
									// its contents.
									delete(file, false);
								}
							}
						}).start();
					}
				}.putParameter("leftColor", Color.parseColor("#ff0000")).putParameter("leftCommand", "清除")
						.putParameter("rightCommand", "取消").putParameter("closeEnabled", true).putParameter("prompt",
								"清理缓存数据"));
			} else {
				Toast.makeText(Mypage.this, "当前没有可清理内容", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.toggle_wifi_switch:
			// ToggleButton flips its state before calling the OnClickListener, so isChecked
			// already holds the new value to save.
			boolean isWifi = toggle_wifi_switch.isChecked();
			SharePreferencesUtil.setUploadOnlyInwifi(isWifi);
			break;
		case R.id.tv_exit_button:
			// The session is cleared first, then a local BROADCAST_EXIT_MAIN goes to receivers of
			// that action, and only then does Login start and this screen finish.
			Service.logout();
			LocalBroadcast.getLocalBroadcast(Mypage.this).sendBroadcast(new Intent("BROADCAST_EXIT_MAIN"));
			intent = new Intent(Mypage.this, Login.class);
			startActivity(intent);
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
	 * Nulling the field after dismiss makes a second call do nothing.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	/**
	 * Built during activity construction on the main thread, so it is bound to the main looper.
	 * handleMessage may therefore touch tv_clean_memo even though delete sends from a worker
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CUT_CAPACITY:
				// msg.obj is the boxed long read by delete. The total is clamped at 0 so the memo
				// never shows a negative size.
				Settings.totalFileSize -= (Long) msg.obj;
				if (Settings.totalFileSize < 0) {
					Settings.totalFileSize = 0;
				}
				float fsize = Settings.totalFileSize / (float) (1024 * 1024);
				fsize = (float) Math.round((fsize * 10)) / 10;
				tv_clean_memo.setText(fsize + "M");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Removes file recursively, depth first. For each removed entry it reads length() before
	 * deleting, since a deleted file reports 0, and sends that as MSG_CUT_CAPACITY. isDir says
	 * whether a non-empty directory is itself removed after its children; an empty one is removed
	 * regardless, so even the root goes when it is already empty.
	 */
	public void delete(File file, boolean isDir) {
		if (file.isFile()) {
			Message m = new Message();
			m.what = MSG_CUT_CAPACITY;
			m.obj = file.length();
			file.delete();
			mHandler.sendMessage(m);
		} else if (file.isDirectory()) {
			// listFiles returns null when the directory cannot be read, and that case is handled
			// like an empty directory.
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				Message m1 = new Message();
				m1.what = MSG_CUT_CAPACITY;
				m1.obj = file.length();
				file.delete();
				mHandler.sendMessage(m1);
			} else {
				for (int i = 0; i < files.length; i++) {
					delete(files[i], true);
				}

				if (isDir) {
					Message m1 = new Message();
					m1.what = MSG_CUT_CAPACITY;
					m1.obj = file.length();
					file.delete();
					mHandler.sendMessage(m1);
				}
			}
		}
	}

}
