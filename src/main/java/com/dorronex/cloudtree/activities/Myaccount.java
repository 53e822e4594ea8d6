/*
 * Activity screen that shows and edits the signed-in user's profile (portrait, nickname, gender,
 * birthday) and offers logout. On create it fills the rows from SharePreferencesUtil. Edits stay
 * in fields such as headIconPath, isBoy and birthday until the back arrow is pressed. The back
 * arrow compares them with the stored values and, only if something differs, calls User.infoUpdate
 * and shows a progress dialog. The outcome arrives as the local broadcast
 * RECEIVE_USER_INFOUPDATE_RESULT, whose handler writes the values back to preferences, posts a
 * MessageEvent, broadcasts an account refresh and finishes; a 15-second handler message closes the
 * dialog if no result comes.
 */
package com.dorronex.cloudtree.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.model.User;
import com.dorronex.cloudtree.util.BitmapUtils;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.EditmsgUI;
import com.dorronex.cloudtree.view.picker.DatePickerDialog;
import com.dorronex.cloudtree.view.picker.DateUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

/**
 * Implements Handler.Callback so that mHandler delivers its messages to handleMessage on the main
 * thread, and OnClickListener so one onClick serves every row.
 */
public class Myaccount extends BaseActivity implements android.os.Handler.Callback, OnClickListener, OnEditorActionListener {

	private static final int RELATION_FATHER = 1;
	private static final int RELATION_MOTHER = 2;
	private static final int RELATION_OTHER = 3;

	@BindView(R.id.iv_back_editmessage)
	ImageView mIvBackEditmessage;
	@BindView(R.id.tv_exit_editmsg)
	TextView mTvExitEditmsg;
	@BindView(R.id.iv_portrait_editmsg)
	CircleImageView mIvPortraitEditmsg;
	@BindView(R.id.tv_name_editmsg)
	TextView mTvNameEditmsg;
	@BindView(R.id.iv_arrow_name_editmsg)
	ImageView mIvArrowNameEditmsg;
	@BindView(R.id.tv_sex_editmsg)
	TextView mTvSexEditmsg;
	@BindView(R.id.iv_arrow_sex_editmsg)
	ImageView mIvArrowSexEditmsg;
	@BindView(R.id.tv_birth_editmsg)
	TextView mTvBirthEditmsg;
	@BindView(R.id.iv_arrow_birth_editmsg)
	ImageView mIvArrowBirthEditmsg;
	@BindView(R.id.rl_portrait_editmsg)
	AutoRelativeLayout mRlPortraitEditmsg;
	@BindView(R.id.rl_namebg_editmsg)
	AutoRelativeLayout mRlNamebgEditmsg;
	@BindView(R.id.rl_sexbg_editmsg)
	AutoRelativeLayout mRlSexbgEditmsg;
	@BindView(R.id.rl_birthbg_editmsg)
	AutoRelativeLayout mRlBirthbgEditmsg;

	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private EditmsgUI editmsgUI;

	private ProgressDialog proDialog;
	/**
	 * Sent 15 seconds after an update request and removed as soon as an update result broadcast
	 * arrives.
	 */
	private static final int MSG_CHECK_TIMEOUT = 0x1;
	/**
	 * Filled only when the back arrow is pressed, from the name label with all spaces removed; the
	 * update-result handler compares it with the stored nickname.
	 */
	private String userName;
	private boolean isBoy = true;//性别 true:男  false:女
	private int relation = RELATION_FATHER;
	private Dialog dateDialog;
	private Context mContext;
	private Handler mHandler = null;

	/**
	 * Stays empty until a photo is picked; being non-empty alone marks the form as changed and
	 * makes saving upload it.
	 */
	private String headIconPath = "";//头像
	/**
	 * Holds the gender picked in the sex dialog until it is confirmed, so dismissing the dialog
	 * leaves isBoy unchanged.
	 */
	private boolean tmpBoy = false; //临时性别 true:男  false:女
	/**
	 * Dash format with zero-padded month and day; it is compared against the stored birthday to
	 * detect a change.
	 */
	private String birthday = "";//生日(比如2015-10-08)
	/**
	 * Display-only form; month and day are not zero-padded here.
	 */
	private String birthdayZH = "";//生日(比如2015年10月08日)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_myaccount);
		// Views must be bound before refreshInfo and initEvent, which both use the bound fields.
		ButterKnife.bind(this);
		// Registered here and unregistered in onDestroy, so nickname events are received only
		// while the activity exists.
		EventBus.getDefault().register(this);
		mContext = this;
		mHandler = new Handler(this);
		// Passing true lets refreshInfo ask the server for user info when the stored portrait or
		// nickname is missing.
		refreshInfo(true);
		initEvent();
		// 性别弹出框
		editmsgUI = new EditmsgUI(mContext, AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, new EditmsgUI.OnItemClickListener() {
			@Override
			public void onConfirm() {
				// Commits the pending choice only on confirm; onBoy and onGirl just move tmpBoy.
				isBoy = tmpBoy;
				mTvSexEditmsg.setText(isBoy?"男":"女");
				editmsgUI.dismiss();
			}

			@Override
			public void onBoy() {
				tmpBoy = true;
			}

			@Override
			public void onGirl() {
				tmpBoy = false;
			}
		});
		setupBroadcast();
	}

	private void initEvent() {
		mIvBackEditmessage.setOnClickListener(this);
		mIvPortraitEditmsg.setOnClickListener(this);
		mTvNameEditmsg.setOnClickListener(this);
		mIvArrowNameEditmsg.setOnClickListener(this);
		mTvSexEditmsg.setOnClickListener(this);
		mIvArrowSexEditmsg.setOnClickListener(this);
		mTvBirthEditmsg.setOnClickListener(this);
		mIvArrowBirthEditmsg.setOnClickListener(this);
		mTvExitEditmsg.setOnClickListener(this);
		mRlBirthbgEditmsg.setOnClickListener(this);
		mRlNamebgEditmsg.setOnClickListener(this);
		mRlSexbgEditmsg.setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(MessageEvent messageEvent) {
		String message = messageEvent.getMessage();
		if ("editNickname".equals(message)) {
			mTvNameEditmsg.setText(messageEvent.getNickName());
		}
	}

	private void setupBroadcast() {
		// The receiver is registered for these actions and unregistered in onDestroy.
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{"RECEIVE_USER_INFOGET_RESULT", "RECEIVE_USER_INFOUPDATE_RESULT", "NET_CONNECT_FAIL"}, broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			// A result of 1 reloads the rows from preferences with false, so the reload cannot
			// trigger another User.infoGet.
			if (action.equals("RECEIVE_USER_INFOGET_RESULT")) {
				// A missing extra defaults to 2, which is handled the same as a failure.
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					refreshInfo(false);
				}
			} else if (action.equals("RECEIVE_USER_INFOUPDATE_RESULT")) {
				// The dialog and the pending timeout are cleared for any result; only result 1
				// saves locally and finishes.
				closeProDialog();
				int result = intent.getIntExtra("RESULT", 2);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				if (result == 1) {
					Toast.makeText(Myaccount.this, "修改成功", Toast.LENGTH_SHORT).show();
					Space.settingInfo();
					// Each stored value is written only when it differs, and the portrait only
					// when a new one was picked.
					if(!TextUtils.isEmpty(headIconPath))
					SharePreferencesUtil.setMyaccountHead(headIconPath);
					if (!userName.equals(SharePreferencesUtil.getMyaccountNickname()))
					SharePreferencesUtil.setMyaccountNickname(userName);
					// Gender is stored as 1 for male and 2 for female.
					int gender = isBoy?1:2;
					if (gender != SharePreferencesUtil.getMyaccountGender())
					SharePreferencesUtil.setMyaccountGender(isBoy?1:2);
					if (!birthday.equals(SharePreferencesUtil.getMyaccountBirthday()))
					SharePreferencesUtil.setMyaccountBirthday(birthday);
					EventBus.getDefault().post(new MessageEvent("nickName", userName, headIconPath));
					LocalBroadcast.getLocalBroadcast(Myaccount.this).sendBroadcast(new Intent("BROADCAST_REFRESH_ACCOUNTINFO"));
					finish();
				}
			}
		}
	};

	/**
	 * Reads the cached portrait, nickname and birthday into the rows. The portrait is loaded with
	 * Glide, cropped, and set as a circular background drawable. inget limits the server request
	 * to the first call from onCreate.
	 */
	private void refreshInfo(boolean inget) {
		String head = SharePreferencesUtil.getMyaccountHead();
		String nick = SharePreferencesUtil.getMyaccountNickname();
		birthday = SharePreferencesUtil.getMyaccountBirthday();
		LogUtil.d("TREE_BASE", "head:" + head + ",nick:" + nick);
		if ((TextUtils.isEmpty(head) || TextUtils.isEmpty(nick)) && (inget == true)) {
			LogUtil.d("TREE_BASE", "User.infoGet--->");
			User.infoGet();//获取resources/用户信息
		}
		if(!TextUtils.isEmpty(head))
			Glide.with(this)
					.load(head)
					.asBitmap()
					.centerCrop()
					.into(new BitmapImageViewTarget(mIvPortraitEditmsg) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							mIvPortraitEditmsg.setBackgroundDrawable(circularBitmapDrawable);
						}
					});
		if(!TextUtils.isEmpty(nick))
			mTvNameEditmsg.setText(nick);
		// Any stored value other than 2, including an unset one, is shown as male.
		if (SharePreferencesUtil.getMyaccountGender()==2) {
			isBoy = false;
			mTvSexEditmsg.setText("女");
		} else {
			isBoy = true;
			mTvSexEditmsg.setText("男");
		}
		if(!TextUtils.isEmpty(birthday))
			mTvBirthEditmsg.setText(birthday);
	}

	// 日期编辑弹出框
	private void showDateDialog(List<Integer> dataStr) {
		DatePickerDialog.Builder dialog = new DatePickerDialog.Builder(this);
		dialog.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

			@Override
			public void onDateSelected(int[] dates) {
				// For dates {2015, 10, 8} this gives "2015-10-08" and birthdayZH "2015年10月8日".
				birthday = dates[0] + "-" + (dates[1] > 9 ? dates[1] : ("0" + dates[1])) + "-" + (dates[2] > 9 ? dates[2] : ("0" + dates[2]));
				birthdayZH =  dates[0]+"年"+dates[1]+"月"+dates[2]+"日";
				mTvBirthEditmsg.setText(birthdayZH);
			}

			@Override
			public void onCancel() {
			}

		})
				.setSelectYear(dataStr.get(0) - 1).setSelectMonth(dataStr.get(1) - 1)
				.setSelectDay(dataStr.get(2) - 1);

		// Caps the picker at today's year, month and day.
		dialog.setMaxYear(DateUtil.getYear());
		dialog.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
		dialog.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
		dateDialog = dialog.create();
		dateDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Switches on resultCode, not requestCode; 102 carries the chosen photo's path in the
		// "path" extra.
		switch (resultCode) {
			// 启动从拍照界面返回
			case 102:
				String path = data.getStringExtra("path");
				// The new portrait is adopted only if the file exists, so headIconPath never
				// points at a missing file.
				if (Utils.isFileExist(path, true)) {
					headIconPath = path;
					Glide.with(this)
							.load(headIconPath)
							.asBitmap()
							.centerCrop()
							.into(new BitmapImageViewTarget(mIvPortraitEditmsg) {
								@Override
								protected void setResource(Bitmap resource) {
									RoundedBitmapDrawable circularBitmapDrawable =
											RoundedBitmapDrawableFactory.create(getResources(), resource);
									circularBitmapDrawable.setCircular(true);
									mIvPortraitEditmsg.setBackgroundDrawable(circularBitmapDrawable);
								}
							});
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back_editmessage:
				String nick = SharePreferencesUtil.getMyaccountNickname();
				String birth = SharePreferencesUtil.getMyaccountBirthday();
				// Trimming and then removing every space turns " Tom Lee " into "TomLee".
				userName = mTvNameEditmsg.getText().toString().trim();
				userName = userName.replace(" ", "");
				if (TextUtils.isEmpty(userName)) {
					ToastUtil.showToast("请输入昵称");
					break;
				}
				if (TextUtils.isEmpty(birthday)) {
					ToastUtil.showToast("请选择生日");
					break;
				}
				// Change checks run in order: new portrait, nickname, birthday, then gender; later
				// checks are skipped once one hits.
				boolean changed = false;
				if (!TextUtils.isEmpty(headIconPath))
					changed = true;
				if(!changed && !userName.equals(nick))
					changed = true;
				if(!changed && !birthday.equals(birth))
					changed = true;
				// A stored gender other than 2 means male, so this is true when the stored and
				// current genders disagree.
				if(!changed && ((SharePreferencesUtil.getMyaccountGender()!=2) != isBoy))
					changed = true;

				LogUtil.e("tag21","changed = " + changed);
				if (changed) {
					// A result of 0 from CheckNet stops the save with a toast, before any request
					// or dialog.
					if (CheckNet.checkNet(this) == 0) {
						ToastUtil.showToast("网络不给力，请检查网络!");
						break;
					}
					// With a new portrait the upload runs on a worker thread; otherwise the update
					// is sent with an empty path.
					if (!TextUtils.isEmpty(headIconPath)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String endfix = headIconPath.substring(headIconPath.lastIndexOf("/") + 1);
									String path = headIconPath;
									// The check is on the file name only, case-insensitive:
									// "a.jpg" is compressed into AppConst.UPLOAD_DIRECTORY,
									// "b.PNG" is sent as is, and an empty compression result falls
									// back to the original path.
									if (!endfix.toLowerCase().contains("png")) {
										path = BitmapUtils.compressImageUpload(AppConst.UPLOAD_DIRECTORY, headIconPath, true, false);
										if (TextUtils.isEmpty(path))
											path = headIconPath;
									}
									User.infoUpdate(path, userName, isBoy?1:2, birthday);
								} catch (Exception e) {
								}

							}

						}).start();
					} else
						User.infoUpdate("",userName, isBoy?1:2, birthday);
					
					// 1000 * 15 = 15000 ms; on timeout handleMessage only closes the dialog and
					// the activity stays open.
					mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 1000 * 15);
					String[] memos = new String[]{"保存中..", "帐户信息保存中..请稍候...."};
					proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
					proDialog.setTitle(memos[0]);
					proDialog.setMessage(memos[1]);
					proDialog.setIndeterminate(true);
					proDialog.setCancelable(true);
					proDialog.show();
				} else {
					// With nothing changed the activity finishes after 200 ms without contacting
					// the server.
					mIvBackEditmessage.postDelayed(new Runnable() {

						@Override
						public void run() {
							closeProDialog();
							finish();
						}
					}, 200);
				}
				// These flags are set on every back press that passes validation, whether or not
				// anything changed.
				AppConst.REFRESH_FOOT = true;
				AppConst.FOOT_PRINT_CHANGE = 1;
				break;

			case R.id.iv_portrait_editmsg:
				// Request code 0; the photo comes back through onActivityResult with result code
				// 102.
				Intent checkHead = new Intent(this, Checkphoto.class);
				checkHead.putExtra("selhead", true);
				startActivityForResult(checkHead, 0);
				break;

			case R.id.tv_name_editmsg:
			case R.id.rl_namebg_editmsg:
			case R.id.iv_arrow_name_editmsg:
				// Started without a result; the edited name returns through the EventBus
				// subscriber.
				Intent intent = new Intent(mContext, EditNameActivity.class);
				intent.putExtra("oldName", mTvNameEditmsg.getText().toString().trim());
				mContext.startActivity(intent);
				break;
			case R.id.tv_sex_editmsg:
			case R.id.rl_sexbg_editmsg:
			case R.id.iv_arrow_sex_editmsg:
				if(editmsgUI != null){
					// Seeding tmpBoy with the current gender makes confirming without a new pick
					// keep it; index 1 is female and 0 is male.
					tmpBoy = isBoy;
					editmsgUI.show((Activity) mContext);
					editmsgUI.setCurIndex(!isBoy?1:0);
				}
				break;
			case R.id.tv_birth_editmsg:
			case R.id.rl_birthbg_editmsg:
			case R.id.iv_arrow_birth_editmsg:
				// An empty birthday or "1970-01-01" counts as unset, so the picker opens on
				// today's date.
				if(TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01"))
					showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
				else
					showDateDialog(DateUtil.getDateForString(birthday));
				break;
			case R.id.tv_exit_editmsg:
				// Logout asks for confirmation first; the left, red button confirms.
				DialogFactory.showSimplePromptDialog(this, new DialogAdapter(){

					@Override
					public void onLeftClick() {
						// Logout sends the finish and exit broadcasts, opens Login, records a stat
						// event and then finishes this screen.
						Service.logout();
						LocalBroadcast.getLocalBroadcast(Myaccount.this).sendBroadcast(new Intent("RECEIVE_FINISH_PERSONALMESSAGE"));
						LocalBroadcast.getLocalBroadcast(Myaccount.this).sendBroadcast(new Intent("BROADCAST_EXIT_MAIN"));
						Intent intent = new Intent(Myaccount.this, com.dorronex.cloudtree.activities.Login.class);
						startActivity(intent);
						StatService.onEvent(Myaccount.this,"main","logout",1);
						finish();
					}}.putParameter("leftColor",Color.parseColor("#ff0000"))
						.putParameter("leftCommand","确定")
						.putParameter("rightCommand","取消")
						.putParameter("closeEnabled",true)
						.putParameter("prompt","确定退出当前登录吗"));
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Nulls the field after dismissing, so the receiver and the timeout can both call this without
	 * a second dismiss.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	/**
	 * Handles only the DONE action from the view with id et_user_text, returning true for any
	 * DONE. It checks the name label, not the edited view.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				handled = true;
				if (v.getId() == R.id.et_user_text)//孩子昵称
				{
					String content = null;
					content = mTvNameEditmsg.getText().toString();
					if (content != null)
						content = content.replaceAll("[\n|\r| ]", "");
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(this, "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
		return handled;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_CHECK_TIMEOUT:
				closeProDialog();
				break;
		}
		return false;
	}
}
