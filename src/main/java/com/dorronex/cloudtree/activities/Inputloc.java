/*
 * Lets the user type a place name by hand, prefilled from the locationName extra. The complete
 * button hands the text back to the caller under the same key with result code 108 and closes. The
 * back button reopens the Location screen, passing on the name and coordinate extras it was given,
 * and also closes. prepareViews sizes and wires every view once in onCreate, and onClick handles
 * both buttons behind a shared 500 ms debounce.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.Utils;

public class Inputloc extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key used both for the incoming prefill and for the returned name.
	 */
	public static final String LOCATIONNAME = "locationName";

	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private RelativeLayout layout_title;
	private RelativeLayout rl_back;
	private View view_back;
	private TextView tv_back;
	private TextView tv_title_text;
	private TextView tv_complete;
	private RelativeLayout rl_inputloc_bg;
	private EditText et_inputloc_text;
	private View view_clear_button;
	/**
	 * Time of the last accepted click, which onClick compares against for the debounce.
	 */
	private long clickTick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_inputloc);
		prepareViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void prepareViews() {

		String locationName = getIntent().getStringExtra(LOCATIONNAME);
		// A missing extra becomes an empty string, so setText and setSelection below work on a
		// non-null value.
		if (TextUtils.isEmpty(locationName)) {
			locationName = "";
		}

		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		Utils.scalParamFix(layout_title, 32);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		view_back = (View) findViewById(R.id.view_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		// Text size unit 0 is pixels, so sizes here scale with Utils.px() rather than with the
		// user's font setting.
		tv_back.setTextSize(0, Utils.px() * 8);
		Utils.scalParamFix(rl_back, 32);
		Utils.scalParamFix(view_back, 49);
		Utils.scalParamFix(tv_back, 1);
		rl_back.setOnClickListener(this);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setTextSize(0, Utils.px() * 8);
		Utils.scalParamFix(tv_complete, 36);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(0, 10 * Utils.px());
		tv_complete.setOnClickListener(this);
		int padding = (int) (12 * Utils.getMinDensity());
		tv_complete.setPadding(0, 0, padding, 0);

		rl_inputloc_bg = (RelativeLayout) findViewById(R.id.rl_inputloc_bg);
		Utils.scalParamFix(rl_inputloc_bg, 50);
		et_inputloc_text = (EditText) findViewById(R.id.et_inputloc_text);
		et_inputloc_text.setTextSize(0, 9 * Utils.px());
		view_clear_button = (View) findViewById(R.id.view_clear_button);
		Utils.scalParamFix(view_clear_button, 52);

		
		et_inputloc_text.setText(locationName);
		// Puts the cursor after the prefilled text.
		et_inputloc_text.setSelection(locationName.length());
	}

	private void hideInputboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_inputloc_text.getWindowToken(), 0);

	}

	public void onClick(View v) {

		long tick = System.currentTimeMillis();
		// Clicks closer than 500 ms to the last accepted one are ignored. With an accepted click
		// at 1000 ms, one at 1300 ms is dropped and one at 1600 ms goes through. Math.abs also
		// drops clicks when the clock has moved back by less than 500 ms.
		if (Math.abs(tick - clickTick) < 500) {
			return;
		}
		clickTick = tick;

		switch (v.getId()) {
		case R.id.tv_complete:

			hideInputboard();

			Intent intent = new Intent();
			
			String manualLocation = et_inputloc_text.getText().toString();
			if (TextUtils.isEmpty(manualLocation)) {
				manualLocation = "";
			}

			intent.putExtra(LOCATIONNAME, manualLocation);
			// The caller reads the name from the LOCATIONNAME extra and receives 108 as the result
			// code.
			setResult(108, intent);
			finish();
			break;

		case R.id.rl_back:
			Intent curIntent = getIntent();
			if (null != curIntent) {
				Intent toIntent = new Intent(Inputloc.this, Location.class);
				// Only non-empty extras are copied, so Location gets the same keys this screen was
				// opened with, minus empty ones.
				String checkName = curIntent
						.getStringExtra("checkName");
				if (!TextUtils.isEmpty(checkName))
					toIntent.putExtra("checkName", checkName);
				String firstLongitude = curIntent
						.getStringExtra("longitude");
				if (!TextUtils.isEmpty(firstLongitude))
					toIntent.putExtra("longitude",
							firstLongitude);
				String firstLatitude = curIntent
						.getStringExtra("latitude");
				if (!TextUtils.isEmpty(firstLatitude))
					toIntent.putExtra("latitude",
							firstLatitude);
				String nowLatitude = curIntent
						.getStringExtra("nowlatitude");
				if (!TextUtils.isEmpty(nowLatitude))
					toIntent.putExtra("nowlatitude",
							nowLatitude);
				String nowLong = curIntent
						.getStringExtra("nowlongitude");
				if (!TextUtils.isEmpty(nowLong))
					toIntent.putExtra("nowlongitude",
							nowLong);
				// This screen finishes right after starting Location, and also finishes when there
				// was no intent to copy from.
				startActivityForResult(toIntent, 0);
			}
			finish();
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
}
