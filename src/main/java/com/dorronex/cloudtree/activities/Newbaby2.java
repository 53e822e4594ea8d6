/*
 * Runs a two-step screen for adding a baby: a form for nickname, birthday, gender and the user's
 * relation to the baby, then a head-photo step shown once the space is created. Submitting calls
 * Space.create, and saving a chosen photo calls Space.settingUpdate. Both results come back as
 * local broadcasts that broadcastReceiver handles. isStartNewbaby blocks duplicate requests, and a
 * 15 s MSG_CHECK_TIMEOUT message on mHandler closes the progress dialog if no result arrives.
 * completeCallback ends the flow in one of two ways, chosen by the CONSTANT_MUST_ADDBABY intent
 * extra.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.BitmapFillet;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LengthFilter;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.BackEditText;
import com.dorronex.cloudtree.view.BackEditText.BackListener;
import com.dorronex.cloudtree.view.picker.DatePickerDialog;
import com.dorronex.cloudtree.view.picker.DatePickerDialog.OnDateSelectedListener;
import com.dorronex.cloudtree.view.picker.DateUtil;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * mHandler uses this activity as its Callback for the timeout message, and one onClick switch
 * serves every clickable view and the invite link.
 */
public class Newbaby2 extends BaseActivity implements Callback, OnClickListener, OnEditorActionListener {
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	private Handler mHandler = null;

	private RelativeLayout rl_container;
	private AutoRelativeLayout layout_title;
	private View view_back;
	private TextView tv_title_text;
	private TextView tv_save;
	private TextView tv_savehead;
	private RelativeLayout rl_head_panel;
	private RelativeLayout rl_headmemobg;
	private View view_headimagebg;
	private ImageView iv_headimage;
	private RelativeLayout rl_head_container;
	private TextView tv_head_memo;
	private View view_camera,view_recheck;
	private RelativeLayout rl_nick_bg;
	private TextView tv_nick_title;
	private BackEditText et_nick_text;
	private View view_clear_button;
	private View view_nick_split;
	private RelativeLayout rl_birth_bg;
	private TextView tv_birth_title;
	private TextView tv_birth_text;
	private View view_birth_arrow;
	private RelativeLayout rl_baseinfo_bg;

	private ImageView iv_boyhead;
	private RelativeLayout rl_boy_bg;
	private RelativeLayout rl_girl_bg;
	private View view_boy;
	private TextView tv_boy;
	private ImageView iv_girlhead;
	private View view_girl;
	private TextView tv_girl;

	private RelativeLayout rl_relation_bg;
	private TextView tv_relation_title;
	private View view_baba;
	private TextView tv_baba;
	private View view_mama;
	private TextView tv_mama;
	private View view_other;
	private TextView tv_other;
	private TextView tv_submit_button;
	private TextView tv_invite_button;

	private Dialog dateDialog;
	private ProgressDialog proDialog;

	/**
	 * Gender sent to the server as "1" when true and "0" when false; the form starts with boy
	 * selected.
	 */
	private boolean isBoy = true;
	/**
	 * Holds RELATION_FATHER, RELATION_MOTHER or RELATION_OTHER and starts as father, matching the
	 * entity loaded into mRelation in prepareViews.
	 */
	private int relation = 1;
	private static final int RELATION_FATHER = 1;
	private static final int RELATION_MOTHER = 2;
	private static final int RELATION_OTHER = 3;
	/**
	 * A null value means no relation is chosen, and submit refuses to run while it stays null.
	 */
	private RelationListEntity mRelation;
	/**
	 * An empty path means no photo has been picked; onActivityResult fills it.
	 */
	private String headIconPath = "";

	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_UPLOADHEAD_SUCCESS = 1;
	private static final int TYPE_CLICK_COMPLETEBTN = 2;
	/**
	 * Tracks the head-photo save flow. TYPE_UPLOADHEAD_SUCCESS lets the next save tap finish at
	 * once, and TYPE_CLICK_COMPLETEBTN makes a later successful upload finish by itself.
	 */
	private int currentStep = TYPE_DEFAULT;

	private boolean mustAddbaby = false;
	private boolean isStartNewbaby = false;
	/**
	 * isNickSet and isBirthSet together decide whether the submit button is drawn as enabled;
	 * isTryheadSet turns true once the space is created.
	 */
	private boolean isNickSet = false;
	private boolean isBirthSet = false;
	private boolean isTryheadSet = false;

	private String userName;
	/**
	 * Upper bound, in milliseconds, for the birthday the date picker may set.
	 */
	private long nowtick = 0l;
	InputMethodManager inputMethodManager = null;
	/**
	 * birthday is stored as yyyy-MM-dd for the server; birthdayZH is the display text shown in
	 * tv_birth_text.
	 */
	private String birthday = "";
	private String birthdayZH = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_addbaby2);
		// Service.lastServerTick is in seconds, so it is multiplied by 1000; for example 1000 s
		// becomes 1,000,000 ms. When it is 0 the device clock is used instead.
		nowtick = Service.lastServerTick == 0 ? System.currentTimeMillis() : Service.lastServerTick * 1000;
		mHandler = new Handler(this);
		// prepareViews must run before the mustAddbaby checks below, because it is what reads the
		// flag from the intent.
		prepareViews();
		LogUtil.e("TREE_BASE", "Newbaby2 onCreate--->" + mustAddbaby);
		setupBroadcast();
		if (mustAddbaby) {
			SplashActivity.exit();
		}
	}

	private void setupBroadcast() {
		// Every action here is dispatched through broadcastReceiver, and onDestroy unregisters the
		// same receiver object.
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[] {
		        "RECEIVE_SPACECREATE_RESULT", "RECEIVE_SETTINGUPDATE_RESULT", "BROADCAST_CHECK_RELATION",
		        "BROADCAST_INPUT_RELATION", "BROADCAST_CLOSE_NEWBABY", "NET_CONNECT_FAIL" }, broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.e("TREE_BASE", "Newbaby2 onDestroy--->");
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
	}

	private void prepareViews() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The form starts with the father relation selected, so submit can succeed without
		// touching the relation row.
		mRelation = Common.getRelationEntity("爸爸");
		// When true, the back control is hidden, back presses broadcast an exit request, and
		// completion opens Cloudtree instead of just finishing.
		mustAddbaby = getIntent().getBooleanExtra("CONSTANT_MUST_ADDBABY", false);
		
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
		rl_container.setOnClickListener(this);

		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);

		rl_head_panel = (RelativeLayout) findViewById(R.id.rl_head_panel);
		rl_head_container = (RelativeLayout) findViewById(R.id.rl_head_container);
		view_headimagebg = findViewById(R.id.view_headimagebg);
		iv_headimage = (ImageView) findViewById(R.id.iv_headimage);
		rl_headmemobg = (RelativeLayout) findViewById(R.id.rl_headmemobg);

		view_camera = findViewById(R.id.view_camera);
		view_recheck = findViewById(R.id.view_recheck);
		tv_savehead = (TextView) findViewById(R.id.tv_savehead);
		// Text sizes are set in raw pixels as multiples of Utils.px(), not in sp.
		tv_savehead.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		tv_head_memo = (TextView) findViewById(R.id.tv_head_memo);
		tv_head_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
		rl_head_container.setOnClickListener(this);

		rl_nick_bg = (RelativeLayout) findViewById(R.id.rl_nick_bg);
		tv_nick_title = (TextView) findViewById(R.id.tv_nick_title);
		tv_nick_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		et_nick_text = (BackEditText) findViewById(R.id.et_nick_text);
		et_nick_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		et_nick_text.setOnClickListener(this);
		
		view_clear_button = findViewById(R.id.view_clear_button);
		view_clear_button.setOnClickListener(this);
		view_nick_split = findViewById(R.id.view_nick_split);
		rl_birth_bg = (RelativeLayout) findViewById(R.id.rl_birth_bg);
		tv_birth_title = (TextView) findViewById(R.id.tv_birth_title);
		tv_birth_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		tv_birth_text = (TextView) findViewById(R.id.tv_birth_text);
		tv_birth_text.setOnClickListener(this);
		tv_birth_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		view_birth_arrow = findViewById(R.id.view_birth_arrow);
		rl_baseinfo_bg = (RelativeLayout) findViewById(R.id.rl_baseinfo_bg);
		
		iv_boyhead = (ImageView) findViewById(R.id.iv_boyhead);
		rl_boy_bg = (RelativeLayout) findViewById(R.id.rl_boy_bg);
		rl_girl_bg = (RelativeLayout) findViewById(R.id.rl_girl_bg);
		view_boy = findViewById(R.id.view_boy);
		tv_boy = (TextView) findViewById(R.id.tv_boy);
		tv_boy.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		iv_girlhead = (ImageView) findViewById(R.id.iv_girlhead);
		view_girl = findViewById(R.id.view_girl);
		tv_girl = (TextView) findViewById(R.id.tv_girl);
		tv_girl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		rl_boy_bg.setOnClickListener(this);
		rl_girl_bg.setOnClickListener(this);
		
		rl_relation_bg = (RelativeLayout) findViewById(R.id.rl_relation_bg);
		tv_relation_title = (TextView) findViewById(R.id.tv_relation_title);
		tv_relation_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		view_baba = findViewById(R.id.view_baba);
		view_baba.setOnClickListener(this);
		tv_baba = (TextView) findViewById(R.id.tv_baba);
		tv_baba.setOnClickListener(this);
		tv_baba.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		view_mama = findViewById(R.id.view_mama);
		view_mama.setOnClickListener(this);
		tv_mama = (TextView) findViewById(R.id.tv_mama);
		tv_mama.setOnClickListener(this);
		tv_mama.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		view_other = findViewById(R.id.view_other);  
		view_other.setOnClickListener(this);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setOnClickListener(this);
		tv_other.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		tv_submit_button = (TextView) findViewById(R.id.tv_submit_button);
		tv_submit_button.setOnClickListener(this);
		tv_submit_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		tv_invite_button = (TextView) findViewById(R.id.tv_invite_button);
		tv_invite_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());

		if (mustAddbaby) {
			view_back.setVisibility(View.GONE);
		}

		TextPaint tp = et_nick_text.getPaint();
		tp.setFakeBoldText(true);
		tv_birth_text.getPaint().setFakeBoldText(true);
		tv_boy.getPaint().setFakeBoldText(true);
		tv_girl.getPaint().setFakeBoldText(true);
		tv_submit_button.getPaint().setFakeBoldText(true);

		Utils.scalParamFix(rl_nick_bg, 34);
		Utils.scalParamFix(view_birth_arrow, 52);
		Utils.scalParamFix(rl_birth_bg, 32);
		Utils.scalParamFix(iv_boyhead, 48);
		Utils.scalParamFix(rl_boy_bg, 51);
		Utils.scalParamFix(rl_girl_bg, 54);
		Utils.scalParamFix(rl_relation_bg, 34);
		Utils.scalParamFix(tv_nick_title, 1);
		Utils.scalParamFix(et_nick_text, 1);
		Utils.scalParamFix(view_clear_button, 52);
		Utils.scalParamFix(view_nick_split, 5);
		Utils.scalParamFix(tv_birth_title, 1);
		Utils.scalParamFix(tv_birth_text, 1);
		Utils.scalParamFix(iv_girlhead, 48);
		Utils.scalParamFix(view_boy, 49);
		Utils.scalParamFix(tv_boy, 1);
		Utils.scalParamFix(view_girl, 49);
		Utils.scalParamFix(tv_girl, 1);
		Utils.scalParamFix(tv_relation_title, 1);
		Utils.scalParamFix(view_baba, 49);
		Utils.scalParamFix(tv_baba, 1);
		Utils.scalParamFix(view_mama, 49);
		Utils.scalParamFix(tv_mama, 1);
		Utils.scalParamFix(view_other, 49);
		Utils.scalParamFix(tv_other, 1);
		Utils.scalParamFix(tv_invite_button, 48);

		Utils.scalParamFix(rl_head_container, 2);
		Utils.scalParamFix(view_headimagebg, 48);
		Utils.scalParamFix(rl_headmemobg, 48);
		Utils.scalParamFix(iv_headimage, 48);
		Utils.scalParamFix(view_camera, 50);
		Utils.scalParamFix(view_recheck, 54);
		Utils.scalParamFix(tv_savehead, 50);
		Utils.scalParamFix(tv_submit_button, 51);

		// A nickname counts as set only when it has characters other than spaces; for example "  "
		// becomes an empty string, so isNickSet is false and the clear button is hidden.
		et_nick_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().replace(" ", "").length() > 0) {
					isNickSet = true;
					if (view_clear_button.getVisibility() == View.GONE) {
						view_clear_button.setVisibility(View.VISIBLE);
					}

					// The submit button looks enabled only when both nickname and birthday are
					// set; onDateSelected applies the same rule from the birthday side.
					if (isBirthSet) {
						tv_submit_button.setBackgroundResource(R.drawable.loginbtn_selecter);
						tv_submit_button.setTextColor(Color.parseColor("#333333"));
					} else {
						tv_submit_button.setBackgroundResource(R.drawable.disable_loginbtn);
						tv_submit_button.setTextColor(Color.parseColor("#d6d3b7"));
					}
				} else {
					isNickSet = false;
					tv_submit_button.setBackgroundResource(R.drawable.disable_loginbtn);
					tv_submit_button.setTextColor(Color.parseColor("#d6d3b7"));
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

		// Hides the soft keyboard 100 ms after setup.
		et_nick_text.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideInputboard();
			}
		}, 100);

		// The nickname is capped through the app's LengthFilter with a limit of 14.
		InputFilter[] filters = { new LengthFilter(this, 14) };
		et_nick_text.setFilters(filters);

		try {
			SpannableString spannableString = new SpannableString("我有邀请码 ");
			// The span covers indices 0 to 5, which is the five-character label without its
			// trailing space. The tap passes mustAddbaby on to InviteCodeActivity and records a
			// StatService event.
			spannableString.setSpan(new Clickable(new View.OnClickListener() {
				// 点击事件的处理
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Newbaby2.this, InviteCodeActivity.class);
					intent.putExtra("CONSTANT_MUST_ADDBABY", mustAddbaby);
					startActivity(intent);
					StatService.onEvent(getApplicationContext(), "newbaby", "inputcode", 1);
				}
			}), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_invite_button.setText(spannableString);
			// LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
			// highlight removes the color flash on press.
			tv_invite_button.setMovementMethod(LinkMovementMethod.getInstance());
			tv_invite_button.setHighlightColor(getResources().getColor(R.color.transparent));
		} catch (Exception e) {
		}
		
		// Pressing back while the nickname field has focus closes the keyboard through
		// hideKeyboard.
		et_nick_text.setBackListener(new BackListener() {
			
			@Override
			public void back(TextView view_edittext) {
				hideKeyboard();
			}
		});

	}

	/**
	 * Acts only when the input method is active for the nickname field. It hides the keyboard
	 * using the window token of the focused view, restarts input, and moves focus to rl_nick_bg so
	 * the field loses focus. It returns whether it did anything.
	 */
	private boolean hideKeyboard() {
		boolean isOpenOrClose = false;
		if (inputMethodManager.isActive(et_nick_text)) {
			LogUtil.d("TREE_BASE", "hideKeyboard true--->");
			isOpenOrClose = true;
			inputMethodManager.hideSoftInputFromWindow(Newbaby2.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputMethodManager.restartInput(et_nick_text);
			rl_nick_bg.requestFocus();
		}
		return isOpenOrClose;
	}

	/**
	 * Unlike hideKeyboard, this hides the keyboard without checking state, using the nickname
	 * field's window token.
	 */
	private void hideInputboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_nick_text.getWindowToken(), 0);
	}

	/**
	 * date holds year, month and day in that order, and each value is passed to the builder
	 * reduced by one. The maximum year, month and day come from today, so the picker stops at the
	 * current date.
	 */
	private void showDateDialog(List<Integer> date) {
		DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);

		builder.setOnDateSelectedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(int[] dates) {
				try {
					isBirthSet = true;
					// Month and day are zero-padded for the server string, so month 3 and day 17
					// give yyyy-03-17, while the display form stays unpadded as yyyy年3月17日.
					birthday = dates[0] + "-" + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "-"
							+ (dates[2] > 9 ? dates[2] : "0" + dates[2]);
					birthdayZH = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";

					Date dt = Service.getFormatter("yyyy-MM-dd").parse(birthday);
					// A date later than nowtick is replaced in both formats by the nowtick day. If
					// parsing throws, birthday keeps its new value but the label and button are
					// left unchanged.
					if (dt.getTime() > nowtick) {
						birthday = Service.getFormatter("yyyy-MM-dd").format(new Date(nowtick));
						birthdayZH = Service.getFormatter("yyyy年MM月dd日").format(new Date(nowtick));
					}
					tv_birth_text.setText(birthdayZH);

					if (isNickSet) {
						tv_submit_button.setBackgroundResource(R.drawable.loginbtn_selecter);
						tv_submit_button.setTextColor(Color.parseColor("#333333"));
					} else {
						tv_submit_button.setBackgroundResource(R.drawable.disable_loginbtn);
						tv_submit_button.setTextColor(Color.parseColor("#d6d3b7"));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancel() {

			}
		}).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);

		builder.setMaxYear(DateUtil.getYear());
		builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
		builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));

		dateDialog = builder.create();

		dateDialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.e("TREE_BASE", "onConfigurationChanged--->");
	}

	/**
	 * Matches on resultCode 102 only; requestCode is not checked. Checkphoto is started with
	 * request code 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {

		case 102:
			String path = data.getStringExtra("path");
			LogUtil.d("TREE_BASE", "path:" + path);
			// An empty path, the same path as before, or a file that does not exist leaves
			// everything as it was.
			if (TextUtils.isEmpty(path) || path.equals(headIconPath) || !Utils.isFileExist(path, true)) {
				return;
			}
			headIconPath = path;
			// A new photo clears the in-flight guard and the step, so this photo can be uploaded
			// even if an earlier upload succeeded.
			isStartNewbaby = false;
			currentStep = TYPE_DEFAULT;

			LogUtil.e("TREE_BASE", "Newbaby2 onActivityResult headIconPath:" + headIconPath);
			tv_savehead.setBackgroundResource(R.drawable.loginbtn_selecter);
			view_camera.setVisibility(View.GONE);
			view_recheck.setVisibility(View.VISIBLE);
			tv_savehead.setOnClickListener(this);
			tv_savehead.setTextColor(Color.parseColor("#333333"));
			tv_head_memo.setTextColor(Color.parseColor("#333333"));
			try {
				// The age text spans from the birthday to one day past now (86400 * 1000 =
				// 86,400,000 ms). If birthday cannot be parsed, for example when it is empty, the
				// catch leaves tv_head_memo as it was.
				String old = Utils.formatDiffDate(Service.getFormatter("yyyy-MM-dd").parse(birthday).getTime(),
						System.currentTimeMillis() + 86400 * 1000);
				tv_head_memo.setText(userName + (TextUtils.isEmpty(birthday) ? "" : "\n" + old));
			} catch (Exception e) {
			}
			Glide.with(this).load(headIconPath).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_headimage) {
				@Override
				protected void setResource(Bitmap resource) {
					// The centre-cropped bitmap is given rounded corners with a radius of 6 times
					// Utils.getMinDensity(). It becomes the background, and debug_bg27 is drawn
					// over it as the image.
					Bitmap bmp = BitmapFillet.fillet((Bitmap) resource, (int) (6.0 * Utils.getMinDensity()), 3);
					iv_headimage.setBackgroundDrawable(new BitmapDrawable(bmp));
					iv_headimage.setImageResource(R.drawable.debug_bg27);
				}
			});
			// The upload starts as soon as a photo is picked; the save tap only decides whether
			// the screen finishes afterward.
			uploadHead();

			break;

		}
	}

	private void uploadHead() {

		// isStartNewbaby is the one guard against duplicate requests. It is set before the worker
		// thread starts and is cleared only by a failed settings result, a space-create result, the
		// 15 s timeout or a newly picked photo. A successful upload leaves it true, so later calls
		// return here until another photo is chosen.
		if (isStartNewbaby) {
			return;
		}
		if (CheckNet.checkNet(Newbaby2.this) == 0) {
			Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
			return;
		}
		isStartNewbaby = true;

		if (!TextUtils.isEmpty(headIconPath)) {
			// The request runs on a worker thread. A thrown exception is turned into a
			// RECEIVE_SETTINGUPDATE_RESULT broadcast with RESULT 2, so the receiver treats it like
			// any other failure.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String compressPath = headIconPath;
						Space.settingUpdate(compressPath, userName, birthday, isBoy ? "1" : "0");
					} catch (Exception e) {
						LocalBroadcast.getLocalBroadcast(Newbaby2.this).sendBroadcast(
								new Intent("RECEIVE_SETTINGUPDATE_RESULT").putExtra("RESULT", 2));
					}
				}
			}).start();

			String[] memos = new String[] { "保存中..", "保存宝宝头像中..请稍候....", };
			// The 15 s timeout closes the progress dialog and clears isStartNewbaby, so a request
			// with no result does not block a retry.
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
			proDialog = new ProgressDialog(Newbaby2.this, R.style.CustomProgressDialog2);
			proDialog.setTitle(memos[0]);
			proDialog.setMessage(memos[1]);
			proDialog.setIndeterminate(true);
			proDialog.setCancelable(true);
			proDialog.show();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the nickname field closes the keyboard only if it is already open; otherwise the
		// tap just focuses the field.
		case R.id.et_nick_text:
			hideKeyboard();
			break;
		case R.id.view_clear_button:
			et_nick_text.setText("");
			break;
		case R.id.view_back:
			if (!mustAddbaby) {
				finish();
			}
			break;
		case R.id.tv_save:
			// After the space is created, this button reads "跳过" and finishes the flow without a
			// photo; before that it behaves like the submit button.
			if (isTryheadSet) {
				completeCallback();
			} else {
				tv_submit_button.performClick();
			}
			break;
		case R.id.rl_head_container:

			// The chosen path returns through onActivityResult with result code 102.
			Intent intent = new Intent(this, Checkphoto.class);
			intent.putExtra("selhead", true);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_savehead:
			// If the upload already succeeded, the screen finishes now. Otherwise the step is
			// marked so the success broadcast calls completeCallback. If an upload is still
			// running, uploadHead returns early and the pending result does the finishing.
			if (currentStep == TYPE_UPLOADHEAD_SUCCESS) {
				completeCallback();
			} else {
				currentStep = TYPE_CLICK_COMPLETEBTN;
				uploadHead();
			}
			break;
		case R.id.rl_boy_bg:
			if (!isBoy) {
				isBoy = true;
				view_boy.setBackgroundResource(R.mipmap.ic_select);
				view_girl.setBackgroundResource(R.mipmap.ic_default_select);
			}
			break;
		case R.id.rl_girl_bg:
			if (isBoy) {
				isBoy = false;
				view_girl.setBackgroundResource(R.mipmap.ic_select);
				view_boy.setBackgroundResource(R.mipmap.ic_default_select);
			}
			break;
		case R.id.tv_birth_text:
			// An empty birthday or "1970-01-01" opens the picker on today; otherwise it opens on
			// the saved birthday.
			if (TextUtils.isEmpty(birthday)||birthday.equals("1970-01-01")) {
				showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
			} else {
				showDateDialog(DateUtil.getDateForString(birthday));
			}
			break;

		case R.id.view_baba:
		case R.id.tv_baba:
			// Selecting father or mother also sets the third label back to its default text, which
			// a chosen custom relation may have replaced.
			if (relation != RELATION_FATHER) {
				relation = RELATION_FATHER;
				mRelation = Common.getRelationEntity("爸爸");
				view_baba.setBackgroundResource(R.mipmap.ic_selrelation);
				view_mama.setBackgroundResource(R.mipmap.ic_unselrelation);
				view_other.setBackgroundResource(R.mipmap.ic_unselrelation);
				tv_other.setText("其他");
			}
			break;
		case R.id.view_mama:
		case R.id.tv_mama:
			if (relation != RELATION_MOTHER) {
				relation = RELATION_MOTHER;
				mRelation = Common.getRelationEntity("妈妈");
				view_mama.setBackgroundResource(R.mipmap.ic_selrelation);
				view_baba.setBackgroundResource(R.mipmap.ic_unselrelation);
				view_other.setBackgroundResource(R.mipmap.ic_unselrelation);
				tv_other.setText("其他");
			}
			break;
		case R.id.view_other:
		case R.id.tv_other:
			// Choosing "other" always opens the Relation screen, even when it is already selected.
			// Switching to "other" clears mRelation until a BROADCAST_CHECK_RELATION or
			// BROADCAST_INPUT_RELATION result arrives.
			if (relation != RELATION_OTHER) {
				relation = RELATION_OTHER;
				mRelation = null;
				view_other.setBackgroundResource(R.mipmap.ic_selrelation);
				view_baba.setBackgroundResource(R.mipmap.ic_unselrelation);
				view_mama.setBackgroundResource(R.mipmap.ic_unselrelation);
			}

			Intent intent1 = new Intent(this, Relation.class);
			intent1.putExtra("action", 105);
			intent1.putExtra("exparent", true);
			this.startActivity(intent1);
			break;
		case R.id.tv_submit_button:
			// Returns while a create or upload request is still pending, so repeated taps send
			// only one request.
			if (isStartNewbaby) {
				return;
			}
			hideInputboard();
			if (CheckNet.checkNet(Newbaby2.this) == 0) {
				Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Sets app-wide AppConst flags before validation, so a tap that fails validation still
			// sets them.
			AppConst.REFRESH_FOOT = true;
			AppConst.FOOT_PRINT_CHANGE = 1;

			// Trimming and then removing every space turns " Tom Lee " into "TomLee", which is the
			// name sent to the server and shown in the head memo.
			userName = et_nick_text.getText().toString().trim();
			userName = userName.replace(" ", "");
			// Checks run in order nickname, birthday, relation, and only the first failure shows a
			// toast.
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(this, "请输入宝宝姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(birthday)) {
				Toast.makeText(this, "请选择宝宝生日", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mRelation == null) {
				Toast.makeText(this, "没有选择您与宝宝的关系!", Toast.LENGTH_SHORT).show();
				return;
			}
			isStartNewbaby = true;
			String[] memos = new String[] { "创建中..", "相册创建中..请稍候....", };

			if (!TextUtils.isEmpty(headIconPath)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String compressPath = headIconPath;
							if (TextUtils.isEmpty(compressPath)) {
								compressPath = headIconPath;
							}
							Space.create(compressPath, userName, birthday, isBoy ? "1" : "0", mRelation);
						} catch (Exception e) {
							// The failure is posted to the main thread because the timeout,
							// dialog, flag and Toast are all handled there. It also cancels the
							// timeout so it cannot fire later.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mHandler.removeMessages(MSG_CHECK_TIMEOUT);
									closeProDialog();
									isStartNewbaby = false;
									Toast.makeText(Newbaby2.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			} else {
				// With no photo, Space.create is called right here with an empty path instead of
				// on a worker thread.
				Space.create("", userName, birthday, isBoy ? "1" : "0", mRelation);
			}

			// The timeout and progress dialog start after the request is dispatched.
			// RECEIVE_SPACECREATE_RESULT or the timeout closes them.
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
			proDialog = new ProgressDialog(Newbaby2.this, R.style.CustomProgressDialog2);
			proDialog.setTitle(memos[0]);
			proDialog.setMessage(memos[1]);
			proDialog.setIndeterminate(true);
			proDialog.setCancelable(true);
			proDialog.show();
			break;
		case R.id.rl_container:
			hideInputboard();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The app-wide exit broadcast and the list and settings refresh are both sent before super
		// handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mustAddbaby) {
				LocalBroadcast.getLocalBroadcast(Newbaby2.this).sendBroadcast(new Intent("BROADCAST_EXIT_MAIN").putExtra("exitApp", true));
			} else if(isTryheadSet) {
				Space.list();
				Space.settingInfo();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checking for null lets this be called safely more than once, which happens when the timeout,
	 * receiver and failure paths overlap.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	/**
	 * Returns true for IME_ACTION_DONE so the key is consumed. The character class [\n|\r| ]
	 * strips newlines, carriage returns, spaces and '|' before checking whether the name is empty.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean handler = false;

		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			handler = true;
			if (v.getId() == R.id.et_user_text) {
				String name = et_nick_text.getText().toString();
				if (name != null) {
					name = name.replaceAll("[\n|\r| ]", "");
				}
				if (null == name || name.length() < 1) {
					Toast.makeText(this, "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		}

		return handler;
	}

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHECK_TIMEOUT:
			closeProDialog();
			isStartNewbaby = false;
			break;
		}

		return false;
	}

	/**
	 * Sent delayed by 15000 ms each time a create or upload request starts, and removed when its
	 * result arrives.
	 */
	private static final int MSG_CHECK_TIMEOUT = 1;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			// For both results a missing RESULT extra defaults to 2, so it is handled as a
			// failure.
			if (action.equals("RECEIVE_SPACECREATE_RESULT")) {
				closeProDialog();
				int result = intent.getIntExtra("RESULT", 2);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				// Every create result clears the guard, so submit can be pressed again. On success
				// the form is hidden, which stops a second submit.
				isStartNewbaby = false;
				if (result == 1) {// 成功
					// When no spaceId extra is present, or it is 0, the id is read from
					// RESULT_JSON and saved; a parse error leaves the stored id unchanged.
					if (intent.getLongExtra("spaceId", 0) == 0) {
						try {
							String json = intent.getStringExtra("RESULT_JSON");
							JSONTokener tk = new JSONTokener(json);
							JSONObject jsObj = (JSONObject) tk.nextValue();
							LogUtil.d("TREE_BASE", "返回信息=========" + jsObj);
							SharePreferencesUtil.setSpaceId(Utils.jsTryLong("spaceId", jsObj));
						} catch (Exception e) {
						}
					}

					// Success switches to the photo step: the title changes, the save button
					// becomes a skip action, back is hidden, and the form is swapped for the head
					// panel.
					isTryheadSet = true;

					tv_title_text.setText("设置宝宝头像");

					tv_save.setText("跳过");
					view_back.setVisibility(View.GONE);
					rl_baseinfo_bg.setVisibility(View.GONE);
					rl_head_panel.setVisibility(View.VISIBLE);

				} else if (result == 2 || result == 3) { // 失败
					String msg = intent.getStringExtra("msg");
					Toast.makeText(Newbaby2.this, TextUtils.isEmpty(msg) ? "亲，请检查您的网络设置~" : msg, Toast.LENGTH_SHORT).show();
				}

			} else if (action.equals("RECEIVE_SETTINGUPDATE_RESULT")) {
				closeProDialog();
				int result = intent.getIntExtra("RESULT", 2);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				if (result == 1) {// 成功

					// A successful upload finishes the screen only if the user already tapped
					// save. Otherwise it records success so the next tap finishes.
					if (currentStep == TYPE_CLICK_COMPLETEBTN) {
						completeCallback();
					} else {
						currentStep = TYPE_UPLOADHEAD_SUCCESS;
					}
				} else if (result == 2 || result == 3) { // 失败
					isStartNewbaby = false;
					Toast.makeText(Newbaby2.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals("BROADCAST_CHECK_RELATION")) {
				// Results from the Relation screen replace mRelation. A null relation leaves
				// submit blocked, and a blank name keeps the current label.
				mRelation = (RelationListEntity) intent.getSerializableExtra("relation");
				if (mRelation != null) {
					if (!TextUtils.isEmpty(mRelation.getName())) {
						tv_other.setText(mRelation.getName());
					}
				} else {
					Toast.makeText(Newbaby2.this, "没有选择您与宝宝的关系!", Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals("BROADCAST_INPUT_RELATION")) {
				mRelation = (RelationListEntity) intent.getSerializableExtra("relation");
				if (mRelation != null) {
					if (!TextUtils.isEmpty(mRelation.getName())) {
						tv_other.setText(mRelation.getName());
					}
				} else {
					Toast.makeText(Newbaby2.this, "没有输入您与宝宝的关系!", Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals("BROADCAST_CLOSE_NEWBABY")) {
				finish();
			}
		}
	};

	private void completeCallback() {
		// In the must-add flow Cloudtree is started and this activity finishes 700 ms later
		// through a runnable posted on view_back. Otherwise the space list and settings are
		// refreshed before finishing.
		if (mustAddbaby) {
			Intent intent1 = new Intent(Newbaby2.this, Cloudtree.class);
			startActivity(intent1);
			view_back.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 700);
		} else {
			Space.list();
			Space.settingInfo();
			finish();
		}
	}

	/**
	 * Lets a plain View.OnClickListener act as a ClickableSpan by forwarding span taps to it.
	 * updateDrawState draws the linked text underlined in #ff9800.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		/**
		 * 重写父类点击事件
		 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		/**
		 * 重写父类updateDrawState方法 我们可以给TextPaint设置字体颜色，背景颜色等等...
		 */
		@Override
		public void updateDrawState(TextPaint ds) {

			ds.setUnderlineText(true);
			ds.setColor(Color.parseColor("#ff9800"));
		}

	}

}
