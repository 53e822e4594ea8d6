package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.UploadDataEntity;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Groups the picked images into one upload entry per calendar day, stored in the shared
 * UploadTask.newDataGroup list. It then builds one block per day, with a heading, a four-column
 * thumbnail grid and a caption box. Publishing copies each caption into its day's entry and hands
 * the groups to Feed. It then starts the upload task and sends a local refresh broadcast. A
 * receiver registered in onCreate and released in onDestroy reacts to the feed-create result and
 * to network failure actions.
 */
public class PublishNdays extends BaseActivity implements View.OnClickListener{
	private RelativeLayout layout_title;
	private TextView tv_cancel;
	private TextView tv_publish;
	private LinearLayout ll_album_list;
	private int itemWidth = 0;
	private int picMargin = 0;
	private ProgressDialog proDialog;
	private ArrayList<FilePathEntity> pickList;
	/**
	 * One holder per day block, in the same order as UploadTask.newDataGroup; publish reads
	 * captions through them.
	 */
	private ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();

	private MyBroadcastReceiver mReceiver;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private Dialog dateDialog;
	
	private int picMargin2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_publishndays);
		// The list must be set before prepareViews, because setData groups it immediately.
		pickList = (ArrayList<FilePathEntity>) getIntent().getSerializableExtra("pickList");
		prepareViews();
		setupBroadcast();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the field is replaced; the day groups and views built in onCreate stay as they are,
		// but the receiver's success branch reads this list.
		pickList = (ArrayList<FilePathEntity>) intent.getSerializableExtra("pickList");
	}

	private void setupBroadcast(){
		if(mReceiver == null){
			mReceiver = new MyBroadcastReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("RECEIVE_FEEDCREATE_RESULT");
		filter.addAction("NET_CONNECT_FAIL");
		registerReceiver(mReceiver,filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mReceiver!=null){
			// The receiver is released and nulled here, pairing with the registration in onCreate.
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private void prepareViews(){
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		Utils.scalParamFix(layout_title, 32);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setTextSize(0, 8f * Utils.px());
		Utils.scalParamFix(tv_cancel, 33);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_publish.setTextSize(0, 8f * Utils.px());
		Utils.scalParamFix(tv_publish, 36);

		tv_cancel.setOnClickListener(this);
		tv_publish.setOnClickListener(this);

		ll_album_list = (LinearLayout) findViewById(R.id.ll_album_list);
		// Order matters: groups must exist before setAlbumList, and readParams must set itemWidth
		// before sizes are computed.
		setData();
		readParams();
		setAlbumList();


		findViewById(R.id.sv_container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputboard();
				// Returning false lets the scroll view still handle the touch after the keyboard
				// is hidden.
				return false;
			}
		});
	}

	public void setData() //按照天分类
	{
		// The shared list is cleared so groups from an earlier session are not mixed in.
		UploadTask.newDataGroup.clear();

		for (int i = 0; i < pickList.size(); i++) {
			FilePathEntity file = pickList.get(i);
			boolean isKeyExist = false;
			// A group is created only when no group has the key, so each date string occurs once
			// and a file joins at most one group.
			for (UploadDataEntity model : UploadTask.newDataGroup) {
				if (model.grouptime.equals(file.getCompareDateStr())) {
					model.list.add(file);
					isKeyExist = true;
				}
			}

			if (!isKeyExist) {
				UploadDataEntity model = new UploadDataEntity();
				model.grouptime = file.getCompareDateStr();
				model.uid = Service.uid;
				model.nickname = Service.nickname;
				model.avatarurl = Service.avatarurl;
				model.auth = Service.auth;
				model.spaceId = Service.spaceId + "";

				// The compare date is in seconds; multiplying by 1000 gives the milliseconds the
				// formatter expects. The first file of a day fixes that group's publish time.
				long dt = file.getCompareDate() * 1000l;
				String time = Service.getFormatter("HH:mm:ss").format(dt);
				model.pubtime = file.getCompareDateStr() + " " + time;
				model.list.add(file);
				UploadTask.newDataGroup.add(model);
			}
		}

		// Every group gets the coordinates of the first file in the whole pickList that has both
		// values, not one from its own day.
		for (UploadDataEntity model : UploadTask.newDataGroup) {
			for (int i = 0; i < pickList.size(); i++) {
				FilePathEntity file = pickList.get(i);
				if (!TextUtils.isEmpty(file.getLongitude()) && !TextUtils.isEmpty(file.getLatitude())) {
					model.latitude = file.getLatitude();
					model.longitude = file.getLongitude();
					break;
				}
			}
		}
	}




	private void readParams(){
		// Computed once, since itemWidth stays non-zero afterwards.
		if (itemWidth == 0) {
			if (AppConst.SCREEN_WIDTH == 0) {
				AppConst.readScreenParams(this);
			}
			// Four thumbnails share the width left after 38 density units of margin. Example:
			// width 1080 at density 3 gives (1080 - 60 - 54) / 4 = 241 px, picMargin 6 and
			// picMargin2 30.
			itemWidth = (int) ((AppConst.SCREEN_WIDTH - 20 * Utils.getMinDensity() - 18 * Utils.getMinDensity()) / 4);
			picMargin = (int) (2.25* Utils.getMinDensity());
			picMargin2 = (int) (10* Utils.getMinDensity());
		}
	}

	private void setAlbumList(){
		try {
			ll_album_list.removeAllViews();
			LayoutInflater mInflater = LayoutInflater.from(this);
			for (int i = 0; i < UploadTask.newDataGroup.size(); i++) {
				UploadDataEntity model = UploadTask.newDataGroup.get(i);
				ArrayList<FilePathEntity> list = model.list;
				int itemrow = 0;
				// Rows are rounded up: 5 images give 2 rows and 8 give 2. An empty group is forced
				// to 1 row.
				if (list.size() % 4 == 0) {
					itemrow = list.size() / 4;
				}else {
					itemrow = list.size() / 4 + 1;
				}
				if (itemrow == 0) {
					itemrow = 1;
				}

				View parentview = mInflater.inflate(R.layout.item_cloudtree_publisndays2,ll_album_list, false);
				// Block height is a fixed header part plus the grid. Example, with density 3,
				// itemWidth 241 and picMargin 6: 2 rows give 240 + 482 + 12 = 734 px.
				int itemHeight = (int) (80 * Utils.getMinDensity() + itemWidth * itemrow + (itemrow - 1) * 2 * picMargin);
				LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(AppConst.SCREEN_WIDTH, itemHeight);
				plp.bottomMargin = (int) (10 * Utils.getMinDensity());

				ViewHolder viewHolder = new ViewHolder(parentview);
				viewHolder.entity = model;
				holders.add(viewHolder);

				RelativeLayout rl_head_bg = (RelativeLayout) parentview.findViewById(R.id.rl_head_bg);
				RelativeLayout rl_eidt_bg = (RelativeLayout) parentview.findViewById(R.id.rl_eidt_bg);
				Utils.scalParamFix(rl_head_bg, 48);
				Utils.scalParamFix(rl_eidt_bg, 32);

				TextView tv_head_text = (TextView) parentview.findViewById(R.id.tv_head_text);
				Utils.scalParamFix(tv_head_text, 1);
				tv_head_text.setTextSize(0, 8f * Utils.px());
				View view_edit_icon = parentview.findViewById(R.id.view_edit_icon);
				Utils.scalParamFix(view_edit_icon, 48);
				TextView tv_edit_text = (TextView) parentview.findViewById(R.id.tv_edit_text);
				Utils.scalParamFix(tv_edit_text, 4);
				tv_edit_text.setTextSize(0, 8f * Utils.px());
				EditText et_publish = (EditText) parentview.findViewById(R.id.et_publish);
				Utils.scalParamFix(et_publish, 37);
				et_publish.setTextSize(0, 8f * Utils.px());

				parentview.setOnClickListener(this);

				viewHolder.rl_head_bg = rl_head_bg;
				viewHolder.tv_head_text = tv_head_text;
				viewHolder.view_edit_icon = view_edit_icon;
				viewHolder.tv_edit_text = tv_edit_text;
				viewHolder.et_publish = et_publish;

				if (model != null) {
					// The heading shows the word for "today" when the group's date equals the
					// current date, and the date itself otherwise.
					viewHolder.tv_head_text.setText(model.grouptime.equals(Service.getFormatter("yyyy-MM-dd").format(new Date())) ? "今天" : model.grouptime);

					GridLayout gl_album_onday = (GridLayout) parentview.findViewById(R.id.gl_album_list);
					RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) gl_album_onday.getLayoutParams();
					lp2.width = AppConst.SCREEN_WIDTH;
					lp2.height = itemWidth * itemrow;
					try
					{
						gl_album_onday.setRowCount(itemrow);
						gl_album_onday.setColumnCount(4);
						for (int j = 0; j < list.size(); j++)
						{
							try
							{
								ImageView iv = new ImageView(this);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								iv.setImageResource(R.drawable.spacelistitem_selecter);
								GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
								glp.height = itemWidth;
								glp.width = itemWidth;

								// The first column of each row gets the wider left margin, and
								// every image except the first gets a bottom gap.
								glp.leftMargin = j%4 == 0 ? picMargin2 : picMargin;
								glp.rightMargin = picMargin;
								if (j > 0)
								{
									glp.bottomMargin = picMargin*2;
								}
								iv.setLayoutParams(glp);
								iv.setOnClickListener(this);

								String path = list.get(j).getPath();

								// Paths that do not exist on disk keep only the selector drawable.
								if(Utils.isFileExist(path))
								{
									// The loaded bitmap is set as the background, and the selector
									// drawable is put back as the image so it stays drawn over the
									// photo.
									Glide.with(this).load(path).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv){
										@Override
										protected void setResource(Bitmap resource) {
											view.setBackgroundDrawable(new BitmapDrawable(resource));
											iv.setImageResource(R.drawable.spacelistitem_selecter);
										}
									});
								}

								// Adding at index j keeps grid order equal to list order.
								gl_album_onday.addView(iv, j);
							} catch (Exception e)
							{
							}
						}
					} catch (Exception e) {
					}
					// The caption box is tagged with its day's upload entry.
					viewHolder.et_publish.setTag(model);

				}
				// This replaces the listener set earlier, so tapping a day block only hides the
				// keyboard.
				parentview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideInputboard();
					}
				});
				ll_album_list.addView(parentview, plp);
			}

		} catch (Exception e) {
		}

	}

	private void hideInputboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to this window supplies the token; the cancel button is used.
		imm.hideSoftInputFromWindow(tv_cancel.getWindowToken(), 0);

	}

	private long clickTick = 0;
	@Override
	public void onClick(View v) {
		long tick = System.currentTimeMillis();
		if (Math.abs(tick - clickTick)>=500) {
			clickTick = tick;
			switch (v.getId()) {
			case R.id.tv_cancel:
				// Clearing the shared groups on cancel keeps UploadTask from seeing a half-built
				// batch.
				UploadTask.newDataGroup.clear();
				finish();
				break;
			case R.id.tv_publish:
				hideInputboard();
				// Each caption is written into its holder's entity before the groups are handed to
				// Feed, so the upload carries the text.
				for (ViewHolder holder : holders) {
					holder.entity.subject = holder.et_publish.getText().toString();
				}
				// The value returned by addFeedItem is sent to the feed list as "position" in the
				// refresh broadcast.
				int size = Feed.addFeedItem(UploadTask.newDataGroup);
				UploadTask.startUploadTask();
				Intent intent = new Intent("BROADCAST_REFRESH_FEED");
				intent.putExtra("position",size);
				LocalBroadcast.getLocalBroadcast(this).sendBroadcast(intent);
			
				finish();
				//统计：多张发布
				StatService.onEvent(this, "createfeed", "multisend", 1);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	private void closeProDialog(){
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogUtil.d("TREE_BASE", "action : "+action);
			if (action.equals("RECEIVE_FEEDCREATE_RESULT")) {
				// A missing RESULT counts as 2, the network error case. Results 2 and 3 show the
				// same network message.
				final int result = intent.getIntExtra("RESULT", 2);
				String msg;
				switch (result) {
				case 1:
					msg = "发布成功";
					Toast.makeText(PublishNdays.this, msg, Toast.LENGTH_SHORT).show();
					
					// On success, every picked path is appended under the returned auth, space and
					// feed ids before the screen closes.
					String auth = intent.getStringExtra("auth");
					String spaceId = intent.getStringExtra("spaceId");
					String feedId = intent.getStringExtra("feedId");
					for (FilePathEntity file : pickList) {
						Feed.append(auth, spaceId, feedId, file.getPath());
					}
					finish();
					break;
				case 2:
					msg = "亲，请检查您的网络设置~";
					Toast.makeText(PublishNdays.this, msg, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					msg = "亲，请检查您的网络设置~";
					Toast.makeText(PublishNdays.this, msg, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Holds the views of one day block together with its upload entry, so the publish step can
	 * read each caption into its entry.
	 */
	public  static class ViewHolder{
		public View itemView;
		public RecyclerView rcv_album_list;
		public GridLayout gl_album_onday;
		public RelativeLayout rl_head_bg;
		public RelativeLayout rl_eidt_bg;
		public View view_edit_icon;
		public TextView tv_head_text;
		public TextView tv_edit_text;
		public EditText et_publish;
		public UploadDataEntity entity;
		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}
	
}
