/*
 * Turns the picked media passed in the "pickList" extra into upload entries kept in the shared
 * static UploadTask.newDataGroup, with one entry per capture date holding at most 20 files, and
 * shows them in a vertical list. Tapping an entry opens Publish with feedType 4 and that entry's
 * index. Publishing adds the entries to the feed, starts the upload task, sends refresh broadcasts
 * and closes the screen. Cancelling, once confirmed, removes embellished images from the media
 * store and clears the entries. A local receiver, registered in onCreate and unregistered in
 * onDestroy, drops an empty entry and re-sorts the list on each refresh.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.PulishNdaysAdapter;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.UploadDataEntity;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PublishNdays2 extends BaseActivity implements View.OnClickListener {
	private AutoRelativeLayout layout_title;
	private TextView tv_cancel, tv_publish;
	private RecyclerView rcv_publish_list;
	private Dialog dateDialog;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private PulishNdaysAdapter publishAdapter;
	/**
	 * Picked files from the intent; this must be non-null before setData runs, because setData
	 * reads its size.
	 */
	private ArrayList<FilePathEntity> pickList;
	/**
	 * itemWidth stays 0 until readParams computes it, and that check is what makes the computation
	 * run only once.
	 */
	private int itemWidth = 0;
	private int picMargin = 0;
	private int picMargin2;
	/**
	 * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
	 */
	private long clickTick = 0;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_publishndays2);
		// Read before prepareViews, because setData groups this list.
		pickList = (ArrayList<FilePathEntity>) getIntent().getSerializableExtra("pickList");
		prepareViews();
		setupBroadcast();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces the list; the grouping in setData runs from prepareViews during onCreate.
		pickList = (ArrayList<FilePathEntity>) intent.getSerializableExtra("pickList");
	}
	private void setupBroadcast() {
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[] {
				"BROADCAST_REFRESH_LIST",
				"NET_CONNECT_FAIL" }, broadcastReceiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(
				broadcastReceiver);
	}

	private void prepareViews() {
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_cancel.setOnClickListener(this);
		tv_publish.setOnClickListener(this);
		rcv_publish_list = (RecyclerView) findViewById(R.id.rcv_publish_list);
		// Entries are built first, so the adapter is created and refreshed only after
		// UploadTask.newDataGroup holds them.
		setData();
		readParams();
		setPublishList();
	}
	public void setData() {
		// Entries left from an earlier screen are dropped so that only the current picks are
		// grouped.
		UploadTask.newDataGroup.clear();
		for (int i = 0; i < pickList.size(); i++) {
			FilePathEntity file = pickList.get(i);
			boolean isKeyExist = false;
			// A file joins an entry with the same date string only while that entry has fewer than
			// 20 files; otherwise a new entry is started below. For example, 45 files from one day
			// give entries of 20, 20 and 5.
			for (UploadDataEntity model : UploadTask.newDataGroup) {
				if (model.grouptime.equals(file.getCompareDateStr())
						&& model.list.size() < 20) {
					model.list.add(file);
					isKeyExist = true;
				}
			}
			if (!isKeyExist) {
				UploadDataEntity model = new UploadDataEntity();
				model.subject = "";
				model.grouptime = file.getCompareDateStr();
				model.recordType = 1;
				model.captureDate = model.grouptime;
				model.uid = Service.uid;
				model.nickname = Service.nickname;
				model.avatarurl = Service.avatarurl;
				model.auth = Service.auth;
				model.spaceId = "" + Service.spaceId;
				// The compare date is scaled by 1000, so it is taken as seconds and formatted as
				// milliseconds; pubtime becomes the date string plus that time of day.
				long dt = file.getCompareDate() * 1000L;
				String time = Service.getFormatter("HH:mm:ss").format(Long.valueOf(dt));
				model.pubtime = file.getCompareDateStr() + " " + time;
				model.list.add(file);
				UploadTask.newDataGroup.add(model);
			}
		}
		// Every entry gets the coordinates of the first picked file, in pickList order, that has
		// both a latitude and a longitude, whichever entry that file is in. If no file has both,
		// the entries are left unchanged.
		for (UploadDataEntity model : UploadTask.newDataGroup) {
			for (int i = 0; i < pickList.size(); i++) {
				FilePathEntity file = pickList.get(i);
				if (!TextUtils.isEmpty(file.getLongitude())
						&& !TextUtils.isEmpty(file.getLatitude())) {
					model.latitude = file.getLatitude();
					model.longitude = file.getLongitude();
					break;
				}
			}
		}
	}
	private void readParams() {
		// Uses the shared screen width and loads it first if it is still 0. Four items fill the
		// width left after 38 density units of padding: with a width of 1080 and a density of 3
		// that is (1080 - 114) / 4 = 241.5, stored as 241, while picMargin becomes 6 and
		// picMargin2 becomes 30.
		if (itemWidth == 0) {
			if (AppConst.SCREEN_WIDTH == 0)
				AppConst.readScreenParams(this);
			itemWidth = (int) ((AppConst.SCREEN_WIDTH - 20.0
					* Utils.getMinDensity() - 18.0
					* Utils.getMinDensity()) / 4.0);
			picMargin = (int) (2.25 * Utils.getMinDensity());
			picMargin2 = (int) (10.0 * Utils.getMinDensity());
		}
	}
	private void setPublishList() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcv_publish_list.setLayoutManager(linearLayoutManager);
		publishAdapter = new PulishNdaysAdapter(this,
				new PulishNdaysAdapter.OnItemClickListener() {
					
					@Override
					public void onItemClick(int itemIndex) {
						Intent intent=new Intent(PublishNdays2.this,Publish.class);
						intent.putExtra("feedType", 4);
						intent.putExtra("dataIndex", itemIndex);
						startActivity(intent);
					}
				});
		publishAdapter.refreshData();
		rcv_publish_list.setAdapter(publishAdapter);
	}
	private void hideInputboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window supplies the token; flags of 0 put no limit on hiding the
		// keyboard.
		imm.hideSoftInputFromWindow(tv_cancel.getWindowToken(), 0);
	}
	/**
	 * Iterates UploadTask.newDataGroup, so it must run before that list is cleared, as it does in
	 * the cancel dialog.
	 */
	private void deleteEmbellishList() {
		LogUtil.e("tag1", "deleteEmbellishList");
		if (UploadTask.newDataGroup != null
				&& UploadTask.newDataGroup.size() > 0) {
			for (UploadDataEntity data : UploadTask.newDataGroup) {
				for (FilePathEntity file : data.list) {
					if (!TextUtils.isEmpty(file.getEmbellishpath())) {
						Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						ContentResolver mContentResolver = PublishNdays2.this
								.getContentResolver();
						String where = MediaStore.Images.Media.DATA + "=?";
						// Removes every media store image row whose data column equals the
						// embellished path, then sends a scan intent for that file through the
						// local broadcast helper.
						mContentResolver.delete(uri, where,
								new String[] { file.getEmbellishpath() });
						// 最后通知图库更新
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						File embellishFile = new File(file.getEmbellishpath());
						Uri embellishUri = Uri.fromFile(embellishFile);
						intent.setData(embellishUri);
						LocalBroadcast.getLocalBroadcast(PublishNdays2.this)
								.sendBroadcast(intent);
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		long tick = System.currentTimeMillis();
		// Clicks within 500 ms of the last accepted one are ignored. clickTick moves only on
		// accepted clicks, so of clicks at 1000, 1300 and 1600 ms the first and third are
		// accepted. Math.abs also lets a click through after the clock moves back by 500 ms or
		// more.
		if (Math.abs(tick - clickTick) >= 500) {
			clickTick = tick;
			switch (v.getId()) {
			case R.id.tv_cancel:
				DialogFactory.showNewSimpleDialog(this, new DialogAdapter() {
					@Override
					public void onRightClick() {
						deleteEmbellishList();
						UploadTask.newDataGroup.clear();
						finish();
					}
				}
						.putParameter("leftColor", Color.parseColor("#333333"))
						.putParameter("rightColor", Color.parseColor("#0a74d7"))
						.putParameter("rightCommand", "确定")
						.putParameter("leftCommand", "取消")
						.putParameter("closeEnabled", true)
						.putParameter("prompt", "宝宝新动态还未发布,是否放弃?"));
				break;
			case R.id.tv_publish:
				hideInputboard();
				AppConst.REFRESH_FOOT=true;
				AppConst.FOOT_PRINT_CHANGE=1;
				// The entries go into the feed before the upload starts, and the count returned
				// here is sent as "position" with BROADCAST_REFRESH_FEED.
				int size = Feed.addFeedItem(UploadTask.newDataGroup);
				UploadTask.startUploadTask();
				Intent intent = new Intent("BROADCAST_REFRESH_FEED");
				intent.putExtra("position", size);
				LocalBroadcast.getLocalBroadcast(this).sendBroadcast(intent);
				finish();
				// finish() only schedules the close, so this broadcast and the stats event below
				// still run.
				LocalBroadcast.getLocalBroadcast(PublishNdays2.this)
						.sendBroadcast(new Intent(
								"BROADCAST_FINISH_SPACEALBUM"));
				StatService.onEvent(this,"createfeed","multisend",1);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Performs the same refresh steps as broadcastReceiver below.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			if (action.equals("BROADCAST_REFRESH_LIST")) {
				for (int i = 0; i < UploadTask.newDataGroup.size(); i++) {
					if (TextUtils
							.isEmpty(UploadTask.newDataGroup.get(i).subject)
							&& (UploadTask.newDataGroup.get(i).list == null || UploadTask.newDataGroup
									.get(i).list.size() == 0)) {
						UploadTask.newDataGroup.remove(i);
						break;
					}
				}
				Collections.sort(UploadTask.newDataGroup);
				publishAdapter.refreshData();
			}
		}
	}
	/**
	 * Registered for BROADCAST_REFRESH_LIST and NET_CONNECT_FAIL, but only the refresh action is
	 * acted on; any other action is only logged.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			if (action.equals("BROADCAST_REFRESH_LIST")) {
				// Removes at most one entry per broadcast: the first one with an empty subject and
				// a null or empty file list. It then sorts the rest by UploadDataEntity's natural
				// order and refreshes the adapter.
				for (int i = 0; i < UploadTask.newDataGroup.size(); i++) {
					if (TextUtils
							.isEmpty(UploadTask.newDataGroup.get(i).subject)
							&& (UploadTask.newDataGroup.get(i).list == null || UploadTask.newDataGroup
									.get(i).list.size() == 0)) {
						UploadTask.newDataGroup.remove(i);
						break;
					}
				}
				Collections.sort(UploadTask.newDataGroup);
				publishAdapter.refreshData();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	private void closeProDialog() {
		// Nulling the field makes later calls no-ops.
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

}
