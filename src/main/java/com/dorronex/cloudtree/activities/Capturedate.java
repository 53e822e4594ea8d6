/*
 * Lets the user pick a record date from three options: the capture date passed in, today's date,
 * or a custom date chosen in a picker dialog. onCreate works out today from the server tick or the
 * device clock, and prepareViews reads the intent extras, sizes the rows and ticks the preselected
 * option. Each choice ends in checkDate, which broadcasts the chosen type (1 capture, 2 current, 3
 * custom) and recordDate locally, then closes the screen. Back closes the screen without
 * broadcasting anything.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.picker.DatePickerDialog;
import com.dorronex.cloudtree.view.picker.DateUtil;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Date;
import java.util.List;

public class Capturedate extends BaseActivity implements View.OnClickListener {
	private Dialog dateDialog;
	/**
	 * Replaced by the RECORD_DATE_TYPE extra in prepareViews; 1, 2 or 3 decides which row's check
	 * mark is shown.
	 */
	private int recordType = 1;// 1 is Capture

	private String recordDate = "";// 拍摄日期

	private String captureDate = "";
	private String currentDate = "";
	private boolean hideCaptureItem = false;

	/**
	 * Current time in milliseconds; it is the upper bound a custom date is clamped to in
	 * showDateDialog.
	 */
	private long nowtick = 0L;

	private AutoRelativeLayout layout_title;
	private View view_back;
	private TextView tv_title_text;

	// date
	private RelativeLayout rl_date_container;

	// capture
	private TextView tv_capture_text;
	private View rl_capture_bg;
	private TextView tv_capture_memo;
	private View view_capture_gou;
	private View view_capture_split;

	// current
	private TextView tv_current_text;
	private View rl_current_bg;
	private TextView tv_current_memo;
	private View view_current_gou;
	private View view_current_split;

	// custom
	private TextView tv_custom_text;
	private View rl_custom_bg;
	private TextView tv_custom_memo;
	private View view_custom_gou;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_capturedate);

		// The server tick is treated as seconds and scaled to milliseconds; a tick of 0 falls back
		// to the device clock.
		nowtick = Service.lastServerTick == 0L ? System.currentTimeMillis()
				: ((long) Service.lastServerTick) * 1000;
		currentDate = Service.getFormatter("yyyy-MM-dd").format(
				new Date(nowtick));
		prepareViews();
	}

	/**
	 * date holds year, month and day in that order; each is reduced by one before being passed to
	 * the picker's select setters.
	 */
	private void showDateDialog(List<Integer> date) {
		DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
		builder.setOnDateSelectedListener(
				new DatePickerDialog.OnDateSelectedListener() {
					@Override
					public void onDateSelected(int[] ints) {
						try {
							// Month and day below 10 get a leading zero, so picks {Y, 5, 7} give
							// "Y-05-07", matching the yyyy-MM-dd formatter below.
							recordDate = ints[0]
									+ "-"
									+ (ints[1] > 9 ? ints[1]
											: ("0" + ints[1]))
									+ "-"
									+ (ints[2] > 9 ? ints[2]
											: ("0" + ints[2]));
							Date dt = Service.getFormatter(
									"yyyy-MM-dd").parse(
									recordDate);
							// The parsed day starts at midnight, so picking today stays under
							// nowtick, while any later day is replaced by currentDate.
							if (dt.getTime() > nowtick)
								recordDate = currentDate;

							// Reached only if parsing succeeded; on an exception nothing is
							// broadcast and the screen stays open.
							checkDate(3);
						} catch (Exception e) {

						}
					}

					@Override
					public void onCancel() {

					}
				}).setSelectYear(date.get(0) - 1)
				.setSelectMonth(date.get(1) - 1)
				.setSelectDay(date.get(2) - 1);
		// The picker's maximum comes from DateUtil's today, so it is based on the device clock,
		// not nowtick.
		builder.setMaxYear(DateUtil.getYear());
		builder.setMaxMonth((Integer) DateUtil.getDateForString(
				DateUtil.getToday()).get(1));
		builder.setMaxDay((Integer) DateUtil.getDateForString(
				DateUtil.getToday()).get(2));

		dateDialog = builder.create();
		dateDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void prepareViews() {
		Intent intent = getIntent();
		recordType = intent.getIntExtra("RECORD_DATE_TYPE", 1);
		// recordDate and captureDate are null when their extras are absent.
		recordDate = intent.getStringExtra("RECORD_DATE_VALUE");
		captureDate = intent.getStringExtra("CAPTURE_DATE_VALUE");
		hideCaptureItem = intent.getBooleanExtra(
				"RECORD_DATE_HIDECAPITEM", false);
		layout_title = (AutoRelativeLayout) this
				.findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);

		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);

		// date
		rl_date_container = (RelativeLayout) findViewById(R.id.rl_date_container);

		// capture
		tv_capture_text = (TextView) findViewById(R.id.tv_capture_text);
		tv_capture_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.px() * 10);
		rl_capture_bg = findViewById(R.id.rl_capture_bg);
		rl_capture_bg.setOnClickListener(this);
		tv_capture_memo = (TextView) findViewById(R.id.tv_capture_memo);
		tv_capture_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.px() * 10);

		view_capture_gou = findViewById(R.id.view_capture_gou);
		view_capture_split = findViewById(R.id.view_capture_split);

		// current
		tv_current_text = (TextView) findViewById(R.id.tv_current_text);
		tv_current_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.px() * 10);
		rl_current_bg = findViewById(R.id.rl_current_bg);
		rl_current_bg.setOnClickListener(this);
		tv_current_memo = (TextView) findViewById(R.id.tv_current_memo);
		tv_current_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.px() * 10);
		view_current_gou = findViewById(R.id.view_current_gou);
		view_current_split = findViewById(R.id.view_current_split);

		// custom
		tv_custom_text = (TextView) findViewById(R.id.tv_custom_text);
		tv_custom_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10);
		rl_custom_bg = findViewById(R.id.rl_custom_bg);
		rl_custom_bg.setOnClickListener(this);
		tv_custom_memo = (TextView) findViewById(R.id.tv_custom_memo);
		tv_custom_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10);
		view_custom_gou = findViewById(R.id.view_custom_gou);

		tv_current_memo.setText(currentDate);

		Utils.scalParamFix(rl_date_container, 18);

		Utils.scalParamFix(tv_capture_text, 1);
		Utils.scalParamFix(rl_capture_bg, 50);
		Utils.scalParamFix(tv_capture_memo, 4);
		Utils.scalParamFix(view_capture_gou, 52);
		Utils.scalParamFix(view_capture_split, 5);

		Utils.scalParamFix(tv_current_text, 1);
		Utils.scalParamFix(rl_current_bg, 50);
		Utils.scalParamFix(tv_current_memo, 4);
		Utils.scalParamFix(view_current_gou, 52);
		Utils.scalParamFix(view_current_split, 5);

		Utils.scalParamFix(tv_custom_text, 1);
		Utils.scalParamFix(rl_custom_bg, 50);
		Utils.scalParamFix(tv_custom_memo, 4);
		Utils.scalParamFix(view_custom_gou, 52);

		// With the capture row gone, captureDate is still read but never shown.
		if (hideCaptureItem) {
			rl_capture_bg.setVisibility(View.GONE);
		} else {
			tv_capture_memo.setText(captureDate);
		}

		// Only the row matching recordType gets its check mark; any other type shows none.
		if (recordType == 1) {
			view_capture_gou.setVisibility(View.VISIBLE);
		} else if (recordType == 2) {
			view_current_gou.setVisibility(View.VISIBLE);
			// The current option always uses today's date, overriding any RECORD_DATE_VALUE passed
			// in.
			recordDate = currentDate;
		} else if (recordType == 3) {
			// An empty or missing custom date leaves the memo with its layout text.
			if (!TextUtils.isEmpty(recordDate)) {
				tv_custom_memo.setText(recordDate);
			}

			view_custom_gou.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes through goBack, so no broadcast is sent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			goBack();
			break;
		case R.id.rl_capture_bg:
			// Choosing capture broadcasts captureDate as given, which may be null if the extra was
			// absent.
			recordDate = captureDate;
			checkDate(1);
			break;
		case R.id.rl_current_bg:
			recordDate = currentDate;
			checkDate(2);
			break;
		case R.id.rl_custom_bg:
			// An empty date or the epoch string opens the picker at today; otherwise it opens at
			// the stored recordDate.
			if (TextUtils.isEmpty(recordDate)
					|| recordDate.equals("1970-01-01"))
				showDateDialog(DateUtil.getDateForString(Utils
						.getCurrDateStr()));
			else
				showDateDialog(DateUtil.getDateForString(recordDate));
			break;
		case R.id.rl_mobile_bg:
			Intent it = new Intent();
			it.setClass(this, Bindmobile.class);
			startActivity(it);

			break;
		default:
			break;
		}
	}

	/**
	 * type is the option just chosen and may differ from the incoming recordType; receivers get it
	 * together with recordDate under the same extra keys this screen reads.
	 */
	private void checkDate(int type) {
		LocalBroadcast
				.getLocalBroadcast(this)
				.sendBroadcast(
						new Intent("BROADCAST_CHECK_CAPTUREDATE")
								.putExtra("RECORD_DATE_TYPE", type).putExtra(
										"RECORD_DATE_VALUE", recordDate));
		finish();
	}

	/**
	 * Closes the screen without sending a result broadcast.
	 */
	private void goBack() {
		finish();
	}
}
