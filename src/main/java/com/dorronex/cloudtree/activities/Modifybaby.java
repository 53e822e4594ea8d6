/*
 * Shows one space's setting info (nickname, birthday, gender and icon) from Space.getSettingInfo()
 * and, when Service.isSpaceCreator is set, lets the user edit and submit it or delete the space.
 * Submit compares the form with the stored snapshot, calls Space.settingUpdate (on a worker thread
 * when a new icon path is set), shows a progress dialog and arms a 15 second timeout message.
 * Results come back as local broadcasts: RECEIVE_SETTINGUPDATE_RESULT closes the dialog, cancels
 * the timeout and on success refreshes and finishes, while RECEIVE_SPACEDELETE_RESULT handles the
 * delete outcome. isStartNewbaby, proDialog, birthday, headIconPath and isBoy are shared between
 * the click handler, the receiver and handleMessage.
 */
package com.dorronex.cloudtree.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LengthFilter;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.BackEditText;
import com.dorronex.cloudtree.view.picker.DatePickerDialog;
import com.dorronex.cloudtree.view.picker.DateUtil;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Handler.Callback so the timeout message is routed to handleMessage, and one
 * OnClickListener serves every clickable view by switching on its id.
 */
@Deprecated
public class Modifybaby extends BaseActivity implements Handler.Callback, View.OnClickListener, TextView.OnEditorActionListener {
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * Posted 15 s after a save request and removed when the update result broadcast arrives, so
	 * only an unanswered save reaches handleMessage.
	 */
	private static final int MSG_CHECK_TIMEOUT = 0x01;
	/**
	 * Created in onCreate before the receiver is registered, so onReceive can call removeMessages
	 * on it.
	 */
	private Handler mHandler = null;
	private AutoRelativeLayout layout_title;
	private View view_back;
	private TextView tv_title_text;
	private View view_delete;
	private ImageView iv_babyhead;
	private View view_camera;
	private TextView tv_head_memo;
	private RelativeLayout rl_nick_bg;
	private TextView tv_nick_title;
	private BackEditText et_nick_text;
	private View view_clear_button;
	private View view_nick_split;
	private RelativeLayout rl_birth_bg;
	private TextView tv_birth_title;
	private TextView tv_birth_text;
	private View view_birth_split;
	private RelativeLayout rl_sex_bg;
	private RelativeLayout rl_boy_bg;
	private RelativeLayout rl_girl_bg;
	private TextView tv_sex_title;
	private View view_boy;
	private TextView tv_boy;
	private View view_girl;
	private TextView tv_girl;
	private TextView tv_submit_button;
	/**
	 * Snapshot used both to fill the form and as the baseline that submit compares against to
	 * decide whether anything changed.
	 */
	private SettinginfoEntity mSetting;
	/**
	 * Sent as "1" when true and "0" when false; stays true for non-creators because only the
	 * creator branch reads the stored gender.
	 */
	private boolean isBoy = true;
	/**
	 * Empty until onActivityResult receives a picked path; any non-empty value forces an update
	 * and makes the upload run on a worker thread.
	 */
	private String headIconPath = "";
	/**
	 * Set at the end of every submit tap that passes the network check, including a tap with no
	 * changes.
	 */
	private boolean isStartNewbaby = false;
	InputMethodManager inputMethodManager = null;
	/**
	 * Dash-separated, zero-padded date sent with the update; starts as the stored birthday so an
	 * untouched picker counts as unchanged.
	 */
	private String birthday = "";
	/**
	 * Unpadded display form written only by the date picker and shown in tv_birth_text.
	 */
	private String birthdayZH = "";
	private Dialog dateDialog;
	/**
	 * Shown on submit; closeProDialog dismisses it and sets it to null, so a second close does
	 * nothing.
	 */
	private ProgressDialog proDialog;
	/**
	 * Held in a field because the upload thread reads it after onClick returns.
	 */
	private String userName;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_modifybaby);
		mHandler = new Handler(this);
		// The handler must exist before the receiver is registered; prepareViews may call
		// finish(), yet registration still happens and onDestroy still unregisters.
		prepareViews();
		setupBroadcast();
	}

	private void setupBroadcast() {
		// NET_CONNECT_FAIL is registered, but onReceive has no branch for it beyond logging the
		// action.
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(
				new String[] { "RECEIVE_SETTINGUPDATE_RESULT", "RECEIVE_SPACEDELETE_RESULT",
						"NET_CONNECT_FAIL" }, broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setupBroadcast so the receiver does not outlive the
		// activity.
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
	}

	@SuppressLint("HandlerLeak")
	private void prepareViews() {
		mSetting = Space.getSettingInfo();
		// Without setting info there is nothing to show, so the activity finishes and returns
		// before any view lookup, leaving every view field null.
		if (mSetting == null) {
			finish();
			return;
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		view_delete = findViewById(R.id.view_delete);
		view_delete.setOnClickListener(this);
		iv_babyhead = (ImageView) findViewById(R.id.iv_babyhead);
		view_camera = findViewById(R.id.view_camera);
		tv_head_memo = (TextView) findViewById(R.id.tv_head_memo);
		// Text sizes are given in pixels as multiples of Utils.px(): 7 for the memo and 8 for the
		// other labels.
		tv_head_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());

		rl_nick_bg = (RelativeLayout) findViewById(R.id.rl_nick_bg);
		tv_nick_title = (TextView) findViewById(R.id.tv_nick_title);
		tv_nick_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		this.et_nick_text = (BackEditText) findViewById(R.id.et_nick_text);
		this.et_nick_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		// Caps typed nicknames at 14 units; the stored name is cut to the same 14 chars below, so
		// a 20-char name shows only its first 14.
		InputFilter[] filters = { new LengthFilter(this, 14) };
		this.et_nick_text.setFilters(filters);
		view_clear_button = findViewById(R.id.view_clear_button);
		view_nick_split = findViewById(R.id.view_nick_split);
		rl_birth_bg = (RelativeLayout) findViewById(R.id.rl_birth_bg);
		tv_birth_title = (TextView) findViewById(R.id.tv_birth_title);
		tv_birth_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		tv_birth_text = (TextView) findViewById(R.id.tv_birth_text);
		tv_birth_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		view_birth_split = findViewById(R.id.view_birth_split);
		rl_sex_bg = (RelativeLayout) findViewById(R.id.rl_sex_bg);
		rl_boy_bg = (RelativeLayout) findViewById(R.id.rl_boy_bg);
		rl_girl_bg = (RelativeLayout) findViewById(R.id.rl_girl_bg);
		tv_sex_title = (TextView) findViewById(R.id.tv_sex_title);
		tv_sex_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		view_boy = findViewById(R.id.view_boy);
		tv_boy = (TextView) findViewById(R.id.tv_boy);
		tv_boy.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		view_girl = findViewById(R.id.view_girl);
		tv_girl = (TextView) findViewById(R.id.tv_girl);
		tv_girl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		tv_submit_button = (TextView) findViewById(R.id.tv_submit_button);
		TextPaint tp = et_nick_text.getPaint();
		tp.setFakeBoldText(true);
		tv_birth_text.getPaint().setFakeBoldText(true);
		tv_boy.getPaint().setFakeBoldText(true);
		tv_girl.getPaint().setFakeBoldText(true);
		tv_submit_button.getPaint().setFakeBoldText(true);

		Utils.scalParamFix(iv_babyhead, 50);
		Utils.scalParamFix(view_camera, 60);
		Utils.scalParamFix(rl_nick_bg, 34);
		Utils.scalParamFix(rl_birth_bg, 32);
		Utils.scalParamFix(rl_sex_bg, 32);
		Utils.scalParamFix(rl_boy_bg, 49);
		Utils.scalParamFix(rl_girl_bg, 49);

		Utils.scalParamFix(tv_nick_title, 1);
		Utils.scalParamFix(et_nick_text, 1);
		Utils.scalParamFix(view_clear_button, 52);
		Utils.scalParamFix(view_nick_split, 5);
		Utils.scalParamFix(tv_birth_title, 1);
		Utils.scalParamFix(tv_birth_text, 1);
		Utils.scalParamFix(view_birth_split, 5);
		Utils.scalParamFix(tv_sex_title, 1);
		Utils.scalParamFix(view_boy, 49);
		Utils.scalParamFix(tv_boy, 1);
		Utils.scalParamFix(view_girl, 49);
		Utils.scalParamFix(tv_girl, 1);
		String headUrl = mSetting.getIconUrl();
		// The remote icon is loaded only for a non-empty URL that is not the default icon;
		// otherwise the local default head drawables are shown.
		if (!TextUtils.isEmpty(headUrl) && !headUrl.contains("default_icon.png")) {
			Glide.with(this).load(headUrl).asBitmap().centerCrop()
					.into(new BitmapImageViewTarget(iv_babyhead) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							iv_babyhead.setBackgroundDrawable(circularBitmapDrawable);
							iv_babyhead.setImageResource(R.drawable.debug_bg14);
						}
					});
		} else {
			iv_babyhead.setBackgroundResource(R.drawable.debug_bg9);
			iv_babyhead.setImageResource(R.mipmap.ic_default_head);
		}
		String name = mSetting.getName();
		if (!TextUtils.isEmpty(name)) {
			if (name.length() > 0) {
				this.et_nick_text.setText(name.length() > 14 ? name.substring(0, 14) : name);
			}
		}
		// birthday mirrors the stored value so submit sees no birthday change unless the picker
		// sets a new one.
		tv_birth_text.setText(mSetting.getBirthday());
		birthday = mSetting.getBirthday();
		iv_babyhead.setOnClickListener(this);
		// Only creators get the delete button, edit listeners and submit button; others get a
		// read-only form, while the head image listener is set for both and onClick branches on
		// the role.
		view_delete.setVisibility(Service.isSpaceCreator ? View.VISIBLE : View.GONE);
		if (Service.isSpaceCreator) {
			rl_boy_bg.setOnClickListener(this);
			rl_girl_bg.setOnClickListener(this);
			view_camera.setOnClickListener(this);
			tv_birth_text.setOnClickListener(this);
			view_clear_button.setOnClickListener(this);
			tv_submit_button.setOnClickListener(this);
			tv_submit_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
			Utils.scalParamFix(tv_submit_button, 51);

			// Stored gender 1 selects boy; any other value selects girl, and the two indicator
			// backgrounds are set to match.
			isBoy = mSetting.getGender() == 1 ? true : false;
			view_boy.setBackgroundResource(isBoy ? R.mipmap.ic_select : R.drawable.ic_gray_oval);
			view_girl.setBackgroundResource(isBoy ? R.drawable.ic_gray_oval : R.mipmap.ic_select);
			et_nick_text.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The clear button shows only when the text has a non-space character, so "  "
					// hides it.
					if(s.toString().replace(" ","").length()>0) {
						 
						if(view_clear_button.getVisibility()==View.GONE) {
							view_clear_button.setVisibility(View.VISIBLE);
						}
					} else {
						
						view_clear_button.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}

				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
			et_nick_text.setOnClickListener(this);
			// Hides the keyboard 100 ms after setup, once the edit box has a window token.
			et_nick_text.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideInputboard();
				}
			}, 100);
			// The back key inside the edit box closes the keyboard through hideKeyboard.
			et_nick_text.setBackListener(new BackEditText.BackListener() {
				@Override
				public void back(TextView edit) {
					hideKeyboard();
				}
			});
		} else {
			et_nick_text.setFocusable(false);
			et_nick_text.setEnabled(false);
			tv_submit_button.setVisibility(View.GONE);
			tv_title_text.setText("宝宝信息");
			view_camera.setVisibility(View.GONE);
			tv_head_memo.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only while the input method is active for the nickname box: it hides the keyboard using
	 * the focused view's token, restarts input and moves focus to rl_nick_bg. The returned flag
	 * tells the et_nick_text click case whether it acted.
	 */
	private boolean hideKeyboard() {
		boolean isShowing = false;
		if (inputMethodManager.isActive(et_nick_text)) {
			LogUtil.d("TREE_BASE", "hideKeyboard true--->");
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			inputMethodManager.restartInput(et_nick_text);
			rl_nick_bg.requestFocus();
			isShowing = true;
		}
		return isShowing;
	}

	/**
	 * Unlike hideKeyboard, hides the keyboard with no active check, using the edit box's own
	 * window token.
	 */
	private void hideInputboard() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_nick_text.getWindowToken(), 0);

	}

	/**
	 * selectDate holds year, month and day; each is passed to the builder minus one, and the
	 * maximum year, month and day are taken from today's date.
	 */
	private void showDateDialog(List<Integer> selectDate) {
		DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
		builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int[] date) {
				// Month and day are zero-padded, so {2015, 3, 7} gives "2015-03-07" for birthday,
				// while birthdayZH keeps 3 and 7 unpadded for display.
				String dateStr = date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-"
						+ (date[2] > 9 ? date[2] : "0" + date[2]);
				birthday = dateStr;
				birthdayZH = date[0] + "年" + date[1] + "月" + date[2] + "日";
				tv_birth_text.setText(birthdayZH);
			}

			@Override
			public void onCancel() {

			}
		}).setSelectYear(selectDate.get(0) - 1).setSelectMonth(selectDate.get(1) - 1)
				.setSelectDay(selectDate.get(2) - 1);
		builder.setMaxYear(DateUtil.getYear());
		builder.setMaxMonth((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(1));
		builder.setMaxDay((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(2));
		dateDialog = builder.create();
		dateDialog.show();
	}

	/**
	 * 创建一个broadcastReceiver
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			if (action.equals("RECEIVE_SETTINGUPDATE_RESULT")) {
				closeProDialog();
				// A missing RESULT extra defaults to 2 and is handled as a failure.
				int result = intent.getIntExtra("RESULT", 2);
				// The answer arrived, so the pending timeout is cancelled; any RESULT other than
				// 1, 2 or 3 only closes the dialog and cancels the timeout, leaving isStartNewbaby
				// set.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				if (result == 1) {
					// 刷新主界面
					String from = getIntent().getStringExtra("from");
					// Only a launch with from "taskActivity" posts the refresh event, carrying the
					// launch's position extra or -1 when it is absent.
					if (from != null && "taskActivity".equals(from)) {
						EventBus.getDefault().post(
								new MessageEvent("signInRefresh", getIntent().getIntExtra("position", -1)));
					}
					// Asks Space to reload the list and the setting info before finishing.
					Space.list();
					Space.settingInfo();
					finish();
				} else if (result == 2) {
					isStartNewbaby = false;
					Toast.makeText(Modifybaby.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
				} else if (result == 3) {
					isStartNewbaby = false;
					Toast.makeText(Modifybaby.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals("RECEIVE_SPACEDELETE_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				// On success the stored space id is reset to 0, a RECEIVE_UI_UPDATE broadcast with
				// UI_TYPE 4 is sent, the list is reloaded and the screen closes.
				if (result == 1) {
					SharePreferencesUtil.setSpaceId(0L);
					LocalBroadcast.getLocalBroadcast(Modifybaby.this)
							.sendBroadcast(new Intent("RECEIVE_UI_UPDATE").putExtra("UI_TYPE", 4));
					Space.list();
					Toast.makeText(Modifybaby.this, "删除成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else if (result == 2 || result == 3) {
					Toast.makeText(Modifybaby.this, "删除失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; 102 carries the picked file in the "path"
		// extra.
		switch (resultCode) {
		case 102:
			// The path is stored before the existence check, so it counts as a change at submit
			// even when the preview is skipped.
			headIconPath = data.getStringExtra("path");
			if (Utils.isFileExist(headIconPath)) {
				Glide.with(this).load(headIconPath).asBitmap().centerCrop()
						.into(new BitmapImageViewTarget(iv_babyhead) {
							@Override
							protected void setResource(Bitmap resource) {
								RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
										.create(getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								iv_babyhead.setBackgroundDrawable(circularBitmapDrawable);
								iv_babyhead.setImageResource(R.drawable.debug_bg14);
							}
						});
			}
			break;
		}
	}

	private void killProcessArbitrary() {
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
		finish();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
		ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

		String packageName = "com.dorronex.cloudtree";
		activityMgr.killBackgroundProcesses(packageName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Creators pick a new icon, which returns through onActivityResult; others view the
		// current icon in FeedImageLook as a one-item list starting at index 0.
		case R.id.iv_babyhead:
			if (Service.isSpaceCreator) {
				Intent intent = new Intent(this, Checkphoto.class);
				intent.putExtra("selhead", true);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, FeedImageLook.class);
				ArrayList<PictureEntity> data = new ArrayList<>();
				PictureEntity entity = new PictureEntity();
				entity.setPictureUrl(mSetting.getIconUrl());
				data.add(entity);
				intent.putExtra("extra_data", data);
				intent.putExtra("extra_current_pic", 0);
				startActivity(intent);
			}
			break;
		case R.id.view_back:
			finish();
			break;
		case R.id.rl_boy_bg:
			// Tapping the gender that is already selected changes nothing; only a real switch
			// updates isBoy and both indicators.
			if (!isBoy) {
				isBoy = true;
				view_boy.setBackgroundResource(R.mipmap.ic_select);
				view_girl.setBackgroundResource(R.drawable.ic_gray_oval);
			}
			break;
		case R.id.rl_girl_bg:
			if (isBoy) {
				isBoy = false;
				view_girl.setBackgroundResource(R.mipmap.ic_select);
				view_boy.setBackgroundResource(R.drawable.ic_gray_oval);
			}
			break;
		case R.id.view_delete:
			// The outcome arrives later as RECEIVE_SPACEDELETE_RESULT.
			PopwinUtil.showDeletebabyDialog(this, Service.spaceId);
			break;
		case R.id.tv_submit_button:
			// isStartNewbaby blocks repeat submits while a save is running; a result of 2 or 3 or a
			// timeout clears it.
			if (!isStartNewbaby) {
				hideInputboard();
				userName = et_nick_text.getText().toString().trim();
				// Trims, then removes every space, so " Li  Ming " becomes "LiMing".
				userName = userName.replace(" ", "");
				// Checks run in order: new icon, then name, then birthday, then gender, and later
				// checks are skipped once one is true. For example, with the same name and
				// birthday, isBoy true and stored gender 0, the gender check sets isUpdate.
				boolean isUpdate = false;
				if (!TextUtils.isEmpty(headIconPath)) {
					isUpdate = true;
				} else if (!userName.equals(mSetting.getName())) {
					isUpdate = true;
				}
				if (!isUpdate) {
					if (!birthday.equals(mSetting.getBirthday())) {
						isUpdate = true;
					}
				}
				if (!isUpdate) {
					if ((isBoy ? 1 : 0) != mSetting.getGender()) {
						isUpdate = true;
					}
				}
				if (isUpdate) {
					// When offline it returns before setting isStartNewbaby or showing the dialog,
					// so the user can retry.
					if (CheckNet.checkNet(this) == 0) {
						Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!TextUtils.isEmpty(headIconPath)) {
						// With a new icon the update runs on a worker thread; an exception there
						// becomes a RESULT 2 broadcast, so the receiver clears the guard and
						// closes the dialog.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String path = headIconPath;
									Space.settingUpdate(path, userName, birthday, isBoy ? "1" : "0");

								} catch (Exception e) {
									LocalBroadcast.getLocalBroadcast(Modifybaby.this).sendBroadcast(
											new Intent("RECEIVE_SETTINGUPDATE_RESULT").putExtra("RESULT", 2));
									return;
								}
							}
						}).start();
					} else {
						// Without a new icon the update is called directly on the UI thread with
						// an empty path.
						Space.settingUpdate("", userName, birthday, isBoy ? "1" : "0");
					}
					// The timeout is armed only when an update was actually sent.
					mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15 * 1000);
				} else {
					// With nothing changed, the screen closes after 200 ms; the dialog created
					// below already exists by then, so closeProDialog dismisses it.
					view_back.postDelayed(new Runnable() {
						@Override
						public void run() {
							closeProDialog();
							finish();
						}
					}, 200);
				}
				isStartNewbaby = true;
				String[] memo = { "保存中..", "保存宝宝信息中..请稍候...." };
				proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
				proDialog.setTitle(memo[0]);
				proDialog.setMessage(memo[1]);
				proDialog.setIndeterminate(true);
				// Cancelling the dialog does not clear isStartNewbaby, so submit stays blocked
				// until a result or the timeout arrives.
				proDialog.setCancelable(true);
				proDialog.show();
			}
			break;
		case R.id.tv_birth_text:
			// The picker opens at the stored birthday unless it is empty or "1970-01-01", in which
			// case it opens at the current date.
			if (!TextUtils.isEmpty(birthday) && !birthday.equals("1970-01-01")) {
				showDateDialog(DateUtil.getDateForString(birthday));
			} else {
				showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
			}
			break;
		case R.id.view_clear_button:
			// Emptying the text also triggers the watcher, which hides the clear button.
			et_nick_text.setText("");
			break;
		case R.id.et_nick_text:
			// A tap on the edit box while the keyboard is active closes it instead of opening it.
			if (hideKeyboard()) {
				return;
			}
			break;
		default:
			break;
		}
	}

	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			handled = true;
			if (v.getId() == R.id.et_user_text) {
				String str = et_nick_text.getText().toString();
				if (str != null)
					str = str.replaceAll("[\n|\r| ]", "");
				if (TextUtils.isEmpty(str)) {
					Toast.makeText(this, "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		return handled;
	}

	private int refreshList() {
		int size = 0;
		ArrayList<SpaceListEntity> list = Space.getSpaceList();
		if (list != null) {
			size = list.size();
		}
		return size;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// A timeout closes the dialog and clears isStartNewbaby.
		case MSG_CHECK_TIMEOUT:
			closeProDialog();
			isStartNewbaby = false;
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well, which this Handler
		// does not override.
		return false;
	}

}
