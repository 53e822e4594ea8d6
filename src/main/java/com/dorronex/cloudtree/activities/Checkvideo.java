/*
 * Lets the user pick one video from the device's MediaStore and hands it to a publishing screen.
 * Videos are shown in a three-column grid, either all together or by parent folder, and a slide-in
 * folder list switches between them. onCreate reads the intent flags, then initView sizes and
 * wires the views, and initData starts a background query whose results are posted back to the
 * main thread and then pushed into both adapters through MyHandler. A chosen video arrives through
 * a tile click, onActivityResult or a local broadcast, and all three end in doCheckVideo. That
 * method applies the length and size limits and then opens Publish or VideoSend and finishes. Both
 * adapters read the static currentShowPosition and imageDirectories, which are reset in onCreate
 * and onDestroy.
 */
package com.dorronex.cloudtree.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.VideoSend;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.qiniu_media.VideoRecordActivity;
import com.dorronex.cloudtree.activities.qiniu_media.VideoTrimActivity;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.SingleVideoEntity;
import com.dorronex.cloudtree.entity.VideoDirectoryModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.qiniu.PermissionChecker;
import com.dorronex.cloudtree.qiniu.ToastUtils;
import com.dorronex.cloudtree.util.AlbumBitmapCacheHelper;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudGridLayoutManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the click listener for grid tiles, the title-bar buttons and the folder selector, and as
 * the item-click listener for the folder list.
 */
@Deprecated
public class Checkvideo extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// 临时变量
	String tempPath = null;

	/**
	 * One entry per distinct parent folder, in the order folders are first met in the query. The
	 * query is sorted newest-modified first, so the folder holding the newest video comes first.
	 * The field is static, so it outlives an instance and is cleared in onCreate and onDestroy.
	 */
	private static ArrayList<SingleVideoDirectories> imageDirectories;

	private MyHandler handler;
	/**
	 * A value of -1 shows every video. A value of n >= 0 shows imageDirectories.get(n).
	 * Folder-list rows are shifted by one because row 0 is the "all videos" row, so row r selects
	 * r - 1.
	 */
	private static int currentShowPosition = 0;
	private LayoutInflater inflater = null;
	private PhotoAdapter photoAdapter;
	private ListviewAdapter listviewAdapter;

	/**
	 * A one-second fade from opaque to transparent. Its listener hides rl_date when the fade ends.
	 */
	private Animation alphaAnimation = new AlphaAnimation(1, 0);

	/**
	 * animation slides the folder list in from a bottom margin of -400dp to 0, and
	 * reverseanimation slides it back and hides the panel. Both are built only on API 11 and
	 * above.
	 */
	private ObjectAnimator animation, reverseanimation;

	private RelativeLayout rl_back, rl_bottom, rl_choose_directory,
			rl_date,rl_title;
	private TextView tv_back, tv_complete, tv_cancel, tv_date,
			tv_choose_image_directory,
			tv_title;
	private View view_back,v_line;

	private RecyclerView rcv_photo;
	private ListView listView;
	/**
	 * Overwritten with the date of each grid tile as it is bound.
	 */
	private long lastPicTime = 0;
	/**
	 * Set in onDestroy. The background query loop and its posted runnable both check it so they
	 * stop filling lists for an activity that is gone.
	 */
	private boolean isActivityFinish = false;

	private final static int REQUEST_TAKE_VIDEO = 1;
	private final static int REQUEST_CHECK_VIDEO = 2;
	private static final int MAX_VIDEO_CAPACITY = 100;
	/**
	 * The gap between tiles in pixels, twice the minimum density. It is also used as the grid's
	 * left padding.
	 */
	private int marginOrPadding = 0;
	/**
	 * Computed in initView as (screen width - 4 gaps) / 3, so three square tiles with their right
	 * margins plus the left padding fill the width. For example, width 1080 and gap 6 give (1080 -
	 * 24) / 3 = 352.
	 */
	private int perWidth;// 根据屏幕宽度自动设定
	/**
	 * Set when the system camera returns a result with no content URI.
	 */
	private boolean isUrinull = false;

	private boolean is_baby_show = false;// 标志是否是宝宝秀添加视频
	private boolean is_baby_editor = false;// 标志是否是宝宝秀编辑新视频
	private String is_baby_text = "";// 内容
	private int is_baby_showId;// 发布id
	private int tagId;

	private boolean is_baby_show_act = false;// 是否是宝宝秀活动
	private boolean is_person_act = false; // 是否是个人空间
	/**
	 * Every readable query row, in query order. The grid shows this list when currentShowPosition
	 * is -1.
	 */
	private ArrayList<SingleVideoEntity> allVideoes;

	public static final int CODE_FOR_PIC_BIG = 1;
	public static final int CODE_FOR_PIC_BIG_PREVIEW = 2;
	public static final int CODE_FOR_TAKE_PIC = 3;
	public static final int CODE_FOR_WRITE_PERMISSION = 100;
	public static final String EXTRA_NUMS = "extra_nums";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_checkvideo);
		// These fields are static and may still hold values from an earlier instance, so they are
		// cleared before anything reads them. initData later sets the position to -1.
		currentShowPosition = 0;
		allVideoes = null;
		imageDirectories = null;

		is_baby_show = getIntent().getBooleanExtra("is_baby_show", false);
		is_baby_editor = getIntent()
				.getBooleanExtra("is_baby_editor", false);
		// The post text and post id are read only in the editor flow, and tagId only in the
		// activity flow. returnDataAndClose forwards them under the same conditions.
		if (is_baby_editor) {
			is_baby_text = getIntent().getStringExtra("is_baby_text");
			is_baby_showId = getIntent()
					.getIntExtra("is_baby_showId", -1);
		}

		is_baby_show_act = getIntent().getBooleanExtra("is_baby_show_act",
				false);
		is_person_act = getIntent().getBooleanExtra("from_person", false);
		if (is_baby_show_act) {
			tagId = getIntent().getIntExtra("tagId", -1);
		}

		// initView must run first because initData attaches the grid adapter to rcv_photo and sets
		// listeners on views that initView looks up.
		initView();
		initData();
		regBroadcast();
	}

	/**
	 * Holds the activity only weakly, so a queued message does not keep a destroyed activity
	 * alive. Any message refreshes the grid and the folder list, and a message that arrives after
	 * the activity was collected is dropped.
	 */
	private static class MyHandler extends Handler {

		WeakReference<Checkvideo> activity = null;

		public MyHandler(Checkvideo context) {
			activity = new WeakReference<Checkvideo>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.get() != null) {

				if (activity.get().photoAdapter == null) {
					activity.get().rcv_photo
							.setAdapter(activity.get().photoAdapter);
				} else {
					// Refreshes the grid from whichever source currentShowPosition selects.
					activity.get().photoAdapter.notifyDataSetChanged();
				}

				// Setting the adapter again makes the ListView ask getCount again and rebuild
				// every row. The folder counts and thumbnails then match the groups just filled.
				activity.get().listView.setAdapter(activity.get().listviewAdapter);
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * The grid adapter. Its item count and its items come from allVideoes or from the selected
	 * folder group, depending on currentShowPosition.
	 */
	private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Context mContext;
		private LayoutInflater mInflater;

		private static final int TYPE_CAMERA = 1;
		private static final int TYPE_PHOTO = 2;
		private long clickTick = 0;

		public PhotoAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Turns a length in whole seconds into "mm:ss", or "hh:mm:ss" once it reaches an hour. For
		 * example, 3725 gives 1 hour, then 125 left gives 2 minutes and 5 seconds, so "01:02:05".
		 * An input of 125 gives "02:05".
		 */
		private String getDuration(long time) {
			String duration = "";
			long hour = time / 3600;
			time = time % 3600;
			long min = time / 60;
			time = time % 60;
			long sec = time;
			if (hour > 0) {
				duration = String.format("%02d", hour) + ":"
						+ String.format("%02d", min) + ":"
						+ String.format("%02d", sec);
			} else {
				duration = String.format("%02d", min) + ":"
						+ String.format("%02d", sec);
			}
			return duration;
		}

		/**
		 * Filled by obtainPhotoHolder. position keeps the adapter index this holder was last bound
		 * to.
		 */
		public class PhotoHolder extends RecyclerView.ViewHolder {
			public ImageView iv_content;
			public TextView tv_duration;
			public View view_already_upload;
			public PhotoHolder(View arg0) {
				super(arg0);
			}

			public int position = 0;

		}

		public class CameraHolder extends RecyclerView.ViewHolder {
			public ImageView iv_camera;

			public CameraHolder(View arg0) {
				super(arg0);
			}

		}

		/**
		 * Inflates a tile and forces it to a perWidth square with the gap as its right and bottom
		 * margin. Clicks on its image go to Checkvideo.onClick under the iv_content id. If
		 * inflation or lookup throws, the returned holder wraps an empty View and its fields stay
		 * null.
		 */
		private PhotoHolder obtainPhotoHolder(ViewGroup viewGroup) {
			PhotoHolder mPhotoHolder = null;
			try {
				View itemView = mInflater.inflate(
						R.layout.item_cloudtree_video, viewGroup, false);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						perWidth, perWidth);
				ViewGroup.MarginLayoutParams lpp = new ViewGroup.MarginLayoutParams(
						lp);
				lpp.rightMargin = marginOrPadding;
				lpp.bottomMargin = marginOrPadding;
				itemView.setLayoutParams(lpp);
				mPhotoHolder = new PhotoHolder(itemView);
				mPhotoHolder.iv_content = (ImageView) itemView
						.findViewById(R.id.iv_content);
				mPhotoHolder.tv_duration = (TextView) itemView
						.findViewById(R.id.tv_duration);
				// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels scaled by
				// Utils.px(). The other setTextSize(0, ...) calls in this file work the same way.
				mPhotoHolder.tv_duration.setTextSize(0,8 * Utils.px());
				mPhotoHolder.iv_content.setOnClickListener(Checkvideo.this);

				mPhotoHolder.view_already_upload=itemView.findViewById(R.id.view_already_upload);
				Utils.scalParamFix(mPhotoHolder.view_already_upload,57);

			} catch (Exception e) {
				mPhotoHolder = new PhotoHolder(new View(mContext));
			}
			return mPhotoHolder;
		}

		/**
		 * Builds the camera tile the same way as a photo tile: a perWidth square with the same
		 * margins, and an empty-View holder on failure.
		 */
		private CameraHolder obtainCameraHolder(ViewGroup viewGroup) {
			CameraHolder mCameraHolder = null;
			try {
				View itemView = mInflater.inflate(
						R.layout.item_cloudtree_camera, viewGroup, false);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						perWidth, perWidth);
				ViewGroup.MarginLayoutParams lpp = new ViewGroup.MarginLayoutParams(
						lp);
				lpp.rightMargin =marginOrPadding;
				lpp.bottomMargin = marginOrPadding;
				itemView.setLayoutParams(lpp);
				mCameraHolder = new CameraHolder(itemView);
				mCameraHolder.iv_camera = (ImageView) itemView
						.findViewById(R.id.iv_camera);

			} catch (Exception e) {
				mCameraHolder = new CameraHolder(new View(mContext));
			}
			return mCameraHolder;
		}

		@Override
		public int getItemViewType(int position) {
			return TYPE_PHOTO;
		}

		/**
		 * Returns the full list size in "all" mode. Otherwise it returns the selected group's
		 * count, or 0 while imageDirectories is null.
		 */
		@Override
		public int getItemCount() {
			int size = 0;
			if (currentShowPosition == -1) {
				size = allVideoes.size();
			} else {
				if (imageDirectories != null) {
					size = imageDirectories.get(currentShowPosition).videoes
							.getVideoCounts();
				}
			}

			return size;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0,
				int arg1) {
			if (arg1 == TYPE_PHOTO) {
				return obtainPhotoHolder(arg0);
			} else {
				return obtainCameraHolder(arg0);
			}
		}

		/**
		 * The view type is taken from the holder's class rather than from the position. For a
		 * photo tile, the video is stored as the image's tag so onClick can recover it. A gray
		 * placeholder is shown first so a recycled tile does not show its old thumbnail while the
		 * new one loads.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
			int viewType = -1;
			if (arg0 instanceof PhotoHolder) {
				viewType = TYPE_PHOTO;
			} else if (arg0 instanceof CameraHolder) {
				viewType = TYPE_CAMERA;
			}
			if (viewType == TYPE_PHOTO) {
				int index =   arg1;
				final PhotoHolder photoHolder = (PhotoHolder) arg0;
				final SingleVideoEntity video = getVideoFromMapById(index);
				if (video != null) {
					lastPicTime = getImageDirectoryModelDateFromMapById(index);
					photoHolder.itemView.setTag(arg0);
					photoHolder.position = index;
					photoHolder.iv_content.setTag(video);
					photoHolder.iv_content.setImageResource(R.color.photogray);
					photoHolder.tv_duration.setText(getDuration(video.duration));

					photoHolder.iv_content.setImageResource(R.color.photogray);
					// Glide decodes a frame from the video file path as a center-cropped bitmap.
					// The setResource override wraps it in a drawable and ignores any failure
					// while setting it.
					Glide.with(mContext).load(video.path).asBitmap().centerCrop().into(new BitmapImageViewTarget(photoHolder.iv_content) {
						@Override
						protected void setResource(Bitmap resource) {
							try {
								BitmapDrawable bd = new BitmapDrawable(getResources(), resource);
								photoHolder.iv_content.setImageDrawable(bd);
							}catch(Exception e){

							}

						}
					});

				}
			} else if (viewType == TYPE_CAMERA) {
				CameraHolder cameraHolder = (CameraHolder) arg0;
				cameraHolder.iv_camera
						.setBackgroundResource(R.mipmap.take_pic);
				cameraHolder.iv_camera.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Below API 18 the system capture intent is used with REQUEST_TAKE_VIDEO,
						// and its result comes back in onActivityResult. From API 18 the in-app
						// recorder is opened after the permission check.
						if (Build.VERSION.SDK_INT < 18) {
							Intent takeVideoIntent = new Intent(
									MediaStore.ACTION_VIDEO_CAPTURE);
							startActivityForResult(takeVideoIntent,
									REQUEST_TAKE_VIDEO);
						} else {
							onClickCapture();
						}
					}
				});

			}

		}

	}

	/**
	 * On API 23 and above, the result comes from PermissionChecker. Below that, it is taken as
	 * granted. A refusal shows a toast and returns false.
	 */
	private boolean isPermissionOK() {
		PermissionChecker mChecker = new PermissionChecker(this);
		boolean isPermitted = true;
		if (Build.VERSION.SDK_INT >= 23) {
			isPermitted = mChecker.checkPermission();
		}
		if (!isPermitted) {
			ToastUtils.s(this, "Some permissions is not approved !!!");
		}
		return isPermitted;
	}
	public void onClickCapture() {

		if (!isPermissionOK()) {
			return;
		}

		jumpToCaptureActivity();

	}

	/**
	 * Started without a request code, so nothing returns through onActivityResult for this launch.
	 * The broadcast receiver is the other way a path reaches this screen.
	 */
	public void jumpToCaptureActivity() {

		Intent intent = new Intent(this,
				VideoRecordActivity.class);
		startActivity(intent);

	}

	/**
	 * When a BROADCAST_VIDEO_PATH intent carries a non-empty path, a video entity is built from
	 * the file alone and doCheckVideo runs with the length check off. Only the 100 MB size limit
	 * applies, since getVideoEntity2 does not read the real length.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BROADCAST_VIDEO_PATH")) {
				String filePath = intent.getStringExtra("videopath");
				LogUtil.d("TREE_VIDEO", "BROADCAST_VIDEO_PATH filePath: " + filePath);
				if(!TextUtils.isEmpty(filePath)) {

					SingleVideoEntity mCurrentVideo = getVideoEntity2(filePath);

					if (mCurrentVideo != null) {
						doCheckVideo(mCurrentVideo, false);
					}


				}
			}
		}
	};


	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
	 * activity.
	 */
	private void regBroadcast(){
		LocalBroadcast.getLocalBroadcast(this).registerReceiver("BROADCAST_VIDEO_PATH",
				broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
		// Stops the query loop and makes any runnable still queued return without touching the
		// lists.
		isActivityFinish = true;
		currentShowPosition = 0;

		allVideoes=null;
		imageDirectories = null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initView() {
		// The gap is twice the minimum density, so a density of 3 gives 6 pixels.
		marginOrPadding = (int) (2 * Utils.getMinDensity());

		perWidth = (AppConst.SCREEN_WIDTH - 4 * marginOrPadding) / 3;

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		view_back = findViewById(R.id.view_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTextSize(0, 8 * Utils.px());
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextSize(0, 9 * Utils.px());
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setTextSize(0, 8 * Utils.px());
		Utils.scalParamFix(rl_title,32);

		Utils.scalParamFix(tv_complete, 52);
		tv_complete.setOnClickListener(this);
		tv_choose_image_directory = (TextView) findViewById(R.id.tv_choose_image_directory);
		tv_choose_image_directory.setTextSize(0, Utils.px() * 7);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setTextSize(0, Utils.px() * 7);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		rl_bottom.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		Utils.scalParamFix(rl_bottom,32);

		tv_title.setText("所有视频");
		tv_complete.setVisibility(View.GONE);

		Utils.scalParamFix(rl_back,32);
		Utils.scalParamFix(view_back,49);
		Utils.scalParamFix(tv_back,1);

		rl_back.setOnClickListener(this);

		rcv_photo = (RecyclerView) findViewById(R.id.rcv_photo);

		GridLayoutManager layoutManager = new CloudGridLayoutManager(this, 3,GridLayoutManager.VERTICAL, false);

		rcv_photo.setLayoutManager(layoutManager);
		// Left padding plus each tile's right margin give equal gaps on both edges and between
		// columns.
		rcv_photo.setPadding(marginOrPadding, 0, 0, 0);
		Utils.scalParamFix(rcv_photo, 8);
		RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
		// Keeps up to 20 recycled views of type 2, which is TYPE_PHOTO.
		pool.setMaxRecycledViews(2, 20);
		rcv_photo.setRecycledViewPool(pool);

		tv_choose_image_directory = (TextView) findViewById(R.id.tv_choose_image_directory);

		v_line = (View) findViewById(R.id.v_line);

		rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		tv_date = (TextView) findViewById(R.id.tv_date);

		rl_choose_directory = (RelativeLayout) findViewById(R.id.rl_choose_directory);
		listView = (ListView) findViewById(R.id.lv_directories);
		listView.setOnItemClickListener(this);
		listviewAdapter=new ListviewAdapter();

		// ObjectAnimator needs API 11, so the animators exist only there. Every later use of
		// animation or reverseanimation sits behind the same SDK check.
		if (Build.VERSION.SDK_INT >= 11) {
			// The real work happens in the update listener, which writes each animated value into
			// the list's bottom margin. Alpha is 1 - |value| / 400dp, so the panel goes from clear
			// at -400dp to opaque at 0. For example, a value of -200dp gives alpha 0.5.
			animation = ObjectAnimator.ofInt(listView, "bottomMargin", -Utils.dip2px(
					this, 400), 0);
			animation
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							int value = ((Integer) valueAnimator
									.getAnimatedValue()).intValue();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
									.getLayoutParams();

							rl_choose_directory.setAlpha(1 - Math.abs(value
									/ (float) Utils.dip2px(Checkvideo.this, 400)));

							layoutParams.bottomMargin = value;
							listView.setLayoutParams(layoutParams);

							listView.invalidate();
							rl_choose_directory.invalidate();
						}
					});
			animation.setDuration(500);

			reverseanimation = ObjectAnimator.ofInt(listView, "bottomMargin", 0,
					-Utils.dip2px(this, 400));
			reverseanimation
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							int value = ((Integer) valueAnimator
									.getAnimatedValue()).intValue();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
									.getLayoutParams();
							layoutParams.bottomMargin = value;

							listView.setLayoutParams(layoutParams);

							rl_choose_directory.setAlpha(1 - Math.abs(value
									/ (float) Utils.dip2px(Checkvideo.this, 400)));

							// The panel is hidden once the margin passes -300dp, when alpha has
							// fallen to 0.25 or less, before the 500 ms run ends.
							if (value <= (-Utils.dip2px(Checkvideo.this, 300))) {
								rl_choose_directory.setVisibility(View.GONE);
							}

							listView.invalidate();
							rl_choose_directory.invalidate();
						}
					});
			reverseanimation.setDuration(500);
		}

		alphaAnimation.setDuration(1000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_date.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Creates fresh lists and a handler, selects "all videos", and attaches the grid adapter while
	 * the list is still empty, so the grid starts empty. It then starts loading, which may wait on
	 * a permission request.
	 */
	protected void initData() {
		inflater = LayoutInflater.from(this);
		allVideoes = new ArrayList<SingleVideoEntity>();
		imageDirectories = new ArrayList<SingleVideoDirectories>();
		handler = new MyHandler(this);
		currentShowPosition = -1;

		photoAdapter=new PhotoAdapter(this);
		rcv_photo.setAdapter(photoAdapter);
		getAllImages();
		tv_choose_image_directory.setText(getString(R.string.all_video));
		rl_choose_directory.setOnClickListener(this);
		tv_choose_image_directory.setOnClickListener(this);
	}

	/**
	 * If storage permission is already granted, the query starts now. Otherwise a request is made,
	 * and onRequestPermissionsResult starts the query on grant.
	 */
	private void getAllImages() {
		int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getApplication(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
			startGetVideoThread();
		} else {
			ActivityCompat.requestPermissions(Checkvideo.this,
					new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, },
					CODE_FOR_WRITE_PERMISSION);
		}
	}


	/**
	 * Queries every external video on a worker thread, newest-modified first. found and parents
	 * are filled side by side, so index i pairs a video with its folder. A row that throws adds to
	 * neither list, which keeps them aligned. Exceptions from the query itself are ignored, and
	 * the cursor is closed in finally.
	 */
	private void startGetVideoThread(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor cursor = null;
				final ArrayList<SingleVideoEntity> found = new ArrayList<SingleVideoEntity>();
				final ArrayList<String> parents = new ArrayList<String>();
				try {
					Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					cursor = getContentResolver().query(
							uri,
							null,
							null,
							null,
							MediaStore.MediaColumns.DATE_MODIFIED + " desc");

					if (cursor != null) {
						// Reading stops early once the activity is finishing or its list has been
						// cleared.
						while (cursor.moveToNext() && !isActivityFinish && allVideoes != null) {
							try {
								SingleVideoEntity singleImageModel = new SingleVideoEntity();

								singleImageModel.title = cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
								singleImageModel.path = cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
								singleImageModel.size = cursor.getLong(cursor
										.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
								singleImageModel.duration = cursor.getInt(cursor
										.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
								// MediaStore gives the length in milliseconds, and integer
								// division gives whole seconds. For example, 12500 becomes 12.
								singleImageModel.duration = singleImageModel.duration / 1000;

								singleImageModel.date = cursor.getInt(cursor
										.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED));
								singleImageModel.id = cursor.getInt(cursor
										.getColumnIndexOrThrow(BaseColumns._ID));

								// The parent folder path is the grouping key used by
								// putImageToParentDirectories.
								String parentPath = new File(singleImageModel.path).getParent();
								found.add(singleImageModel);
								parents.add(parentPath);
							} catch (Exception e) {
								LogUtil.d("TREE_CHECKVIDEO", "skip unreadable row: " + e);
							}
						}

						// The lists and adapters are updated on the main thread through the
						// handler. The handler is built in initData on the UI thread, so it uses
						// that thread's looper. A row that cannot be read is skipped.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The activity may have been destroyed while the runnable waited
								// in the queue. In that case the lists are gone and nothing is
								// added.
								if (isActivityFinish || allVideoes == null || imageDirectories == null) {
									return;
								}
								for (int i = 0; i < found.size(); i++) {
									SingleVideoEntity singleImageModel = found.get(i);
									allVideoes.add(singleImageModel);
									putImageToParentDirectories(parents.get(i),
											singleImageModel.title,
											singleImageModel.path,
											singleImageModel.size,
											singleImageModel.date,
											singleImageModel.duration,
											singleImageModel.id);
								}
								// MyHandler handles this message by refreshing both adapters.
								handler.sendEmptyMessage(0);
							}
						});
					}

				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}).start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the grant arrives, the query starts. If no rationale would be shown, a dialog
		// explains that storage access is required, and both of its buttons finish the activity.
		// Any other denial finishes at once.
		if(requestCode == CODE_FOR_WRITE_PERMISSION) {
			boolean READ_SMS_PERMISSION_GRANTED = permissions.length > 0 && grantResults.length > 0
					&& permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
			if (READ_SMS_PERMISSION_GRANTED) {
				startGetVideoThread();
			} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AlertDialog dialog = new AlertDialog.Builder(this).setMessage("该相册需要赋予访问存储的权限，不开启将无法正常工作！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

								finish();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								finish();
							}
						}).create();
						dialog.show();
			}else{
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The length is in whole seconds, so a 4900 ms clip stored as 4 is refused here. Accepted
		// clips open the player for a result below API 18, or the trim screen with the path from
		// API 18 on.
		case R.id.iv_content:
			SingleVideoEntity video = (SingleVideoEntity) v.getTag();
			if(video.duration<5){
				LogUtil.d("TREE_BASE","dbg path:"+video.path);
				ToastUtil.showToast("视频长度不能小于5秒~");
			}else{
				if(!TextUtils.isEmpty(video.path)) {
					if (Build.VERSION.SDK_INT < 18) {
						VideoPlayer.startActivityForResult(this,video,REQUEST_CHECK_VIDEO);
					} else {
						startActivity(new Intent(this, VideoTrimActivity.class).putExtra("videopath", video.path));
					}
				}
			}

			break;

		case R.id.rl_back:
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.rl_choose_directory:
		case R.id.tv_choose_image_directory:
			// Without animators, the panel just toggles visibility. The list margin is reset to 0
			// so it sits fully in view.
			if (Build.VERSION.SDK_INT < 11) {
				if (rl_choose_directory.getVisibility() == View.VISIBLE) {
					rl_choose_directory.setVisibility(View.GONE);
				} else {
					rl_choose_directory.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
							.getLayoutParams();
					layoutParams.bottomMargin = 0;
					listView.setLayoutParams(layoutParams);
					((ViewGroup) listView.getParent()).invalidate();
				}

			} else {
				// A visible panel slides out, and reverseanimation hides it. A hidden panel is
				// made visible first so the slide-in can be seen.
				if (rl_choose_directory.getVisibility() == View.VISIBLE) {
					reverseanimation.start();
				} else {
					rl_choose_directory.setVisibility(View.VISIBLE);
					animation.start();
				}
			}

			break;
		}
	}

	/**
	 * Row 0 is "all videos", so position - 1 maps a row to currentShowPosition: row 0 gives -1 and
	 * row 3 gives 2. Pending thumbnail loads are dropped, and the grid is reloaded only when the
	 * selection changed.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
		AlbumBitmapCacheHelper.getInstance().removeAllThreads();
		if (currentShowPosition != position - 1) {
			currentShowPosition = position - 1;
			reloadDataByChooseDirectory();
		}

	}

	/**
	 * Updates the selector label, then sets the adapter again so the grid rebuilds from the new
	 * source, and scrolls to the top. Next it moves the check mark from the row tagged "picked" to
	 * the newly selected row, and closes the panel.
	 */
	private void reloadDataByChooseDirectory() {
		if (currentShowPosition == -1) {
			tv_choose_image_directory.setText(getString(R.string.all_video));
		} else {
			tv_choose_image_directory.setText(new File(
					imageDirectories.get(currentShowPosition).directoryPath)
					.getName());
		}
		AlbumBitmapCacheHelper.getInstance().removeAllThreads();
		rcv_photo.setAdapter(photoAdapter);
		rcv_photo.smoothScrollToPosition(0);

		View tempView = listView.findViewWithTag("picked");
		if (tempView != null) {
			tempView.setVisibility(View.GONE);
			tempView.setTag(null);
		}

		// getView tags each row's name TextView with its row position. Two parents up from that
		// view is the row layout that holds the check icon.
		tempView = (View) listView.findViewWithTag(currentShowPosition + 1)
				.getParent().getParent();
		if (tempView != null) {
			tempView.findViewById(R.id.iv_directory_check).setVisibility(
					View.VISIBLE);
			tempView.findViewById(R.id.iv_directory_check).setTag("picked");
		}

		if (Build.VERSION.SDK_INT < 11) {
			rl_choose_directory.setVisibility(View.GONE);
		} else {
			reverseanimation.start();
		}
	}


	@Override
	public void onBackPressed() {
		if (rl_choose_directory.getVisibility() == View.VISIBLE) {
			if (Build.VERSION.SDK_INT < 11) {
				rl_choose_directory.setVisibility(View.GONE);
			} else {
				reverseanimation.start();
			}
		} else {
			AlbumBitmapCacheHelper.getInstance().clearCache();
			super.onBackPressed();
		}
	}

	/**
	 * Takes seconds and multiplies by 1000 so calculateShowTime gets milliseconds. Any running
	 * fade is cancelled so the label stays shown.
	 */
	private void showTimeLine(long showTimeDate) {

		alphaAnimation.cancel();
		rl_date.setVisibility(View.VISIBLE);
		tv_date.setText(calculateShowTime(showTimeDate * 1000));
	}

	/**
	 * Compares the age of the timestamp with three spans measured in the GMT+8 zone. "Today" means
	 * younger than the hours and minutes elapsed today. "This week" means younger than mDayWeek
	 * whole days, where Monday is 1 and Sunday is 7. "This month" adds (week of month - 1) * 7
	 * days. Anything older shows as yyyy/MM. For example, on Wednesday at 10:30 the spans are 10.5
	 * hours and 3 days, so a 5-hour-old video counts as today and a 2-day-old one as this week.
	 */
	private String calculateShowTime(long showTimeDate) {
		String result = "";
		Calendar todayCalendar = Calendar.getInstance();

		todayCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		int mDayWeek = todayCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (mDayWeek == 0) {
			mDayWeek = 7;
		}
		int mWeek = todayCalendar.get(Calendar.WEEK_OF_MONTH);
		int mHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = todayCalendar.get(Calendar.MINUTE);

		if (System.currentTimeMillis() - showTimeDate < (mHour * 60 + mMinute) * 60 * 1000) {
			result = "今天";

		} else if (System.currentTimeMillis() - showTimeDate < mDayWeek * 24 * 60 * 60
				* 1000) {
			result = "本周";
		} else if (System.currentTimeMillis() - showTimeDate < ((mWeek - 1) * 7 + mDayWeek)
				* 24L * 60L * 60L * 1000L) {
			result = "这个月";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM",
					Locale.getDefault());
			result = sdf.format(showTimeDate);
		}
		return result;
	}

	/**
	 * Returns the path at a grid index from whichever source currentShowPosition selects.
	 */
	private String getImagePathFromMapById(int position) {
		if (currentShowPosition == -1) {
			return allVideoes.get(position).path;
		} else {
			return imageDirectories.get(currentShowPosition).videoes
					.getVideoPath(position);
		}

	}

	/**
	 * Used by onBindViewHolder. The index is read from the list that getItemCount sized, so the
	 * two must follow the same currentShowPosition.
	 */
	private SingleVideoEntity getVideoFromMapById(int position) {
		if (currentShowPosition == -1) {
			return allVideoes.get(position);
		} else {
			return imageDirectories.get(currentShowPosition).videoes
					.getVideo(position);
		}

	}

	/**
	 * Returns 0 while the list is null and the current time in milliseconds while it is empty.
	 * Otherwise it returns the video's date, which the query stores in seconds.
	 */
	private long getImageDirectoryModelDateFromMapById(int position) {
		if (allVideoes == null) {
			return 0;
		} else if (allVideoes.size() == 0) {
			return System.currentTimeMillis();
		}
		long result = 0;
		if (currentShowPosition == -1) {
			result = allVideoes.get(position).date;

		} else {
			result = imageDirectories.get(currentShowPosition).videoes
					.getImages().get(position).date;

		}
		return result;
	}

	/**
	 * Kept as the row view's tag. getView rebuilds any row view that lacks it.
	 */
	private class ListViewHolder {
		public int position;

		public ImageView iv_directory_pic;
		public TextView tv_directory_name;
		public ImageView iv_directory_check;
		public TextView tv_directory_nums;
	}

	/**
	 * Row 0 is "all videos" and rows 1 to n are the folder groups. The adapter reports no rows at
	 * all while there are no groups, so row 0 never asks for the first entry of an empty list.
	 */
	private class ListviewAdapter extends BaseAdapter {

		public ListviewAdapter() {
		}

		@Override
		public int getCount() {
			int result = 0;
			if (imageDirectories == null || imageDirectories.size() == 0) {
				result = 0;
			} else {
				result = imageDirectories.size() + 1;
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Row 0 sums the counts of every group and uses the first video of the first group as its
		 * thumbnail. Folder rows show the folder name, its count and its first video. The check
		 * icon is shown and tagged "picked" only on the row matching currentShowPosition, so
		 * reloadDataByChooseDirectory can find it later.
		 */
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null || view.getTag() == null) {
				view = inflater.inflate(
						R.layout.item_list_view_album_directory, null);
				ListViewHolder lvh = new ListViewHolder();
				lvh.iv_directory_pic = (ImageView) view
						.findViewById(R.id.iv_directory_pic);
				lvh.tv_directory_name = (TextView) view
						.findViewById(R.id.tv_directory_name);
				lvh.iv_directory_check = (ImageView) view
						.findViewById(R.id.iv_directory_check);
				lvh.tv_directory_nums = (TextView) view
						.findViewById(R.id.tv_directory_nums);
				view.setTag(lvh);
			}
			ListViewHolder lvh = (ListViewHolder) view.getTag();
			lvh.position = position;
			lvh.tv_directory_name.setTag(position);

			String path;

			if (getItemViewType(position) == 0) {
				int number = 0;
				lvh.tv_directory_name.setText("全部视频   ");
				for (SingleVideoDirectories singleModel : imageDirectories) {
					number += singleModel.videoes.getVideoCounts();
				}
				lvh.tv_directory_nums.setText("" + number + "张");

				path = imageDirectories.get(0).videoes.getVideoPath(0);

				if (currentShowPosition == -1) {
					lvh.iv_directory_check.setTag("picked");
					lvh.iv_directory_check.setVisibility(View.VISIBLE);
				} else {
					lvh.iv_directory_check.setTag(null);
					lvh.iv_directory_check.setVisibility(View.INVISIBLE);
				}

			} else {
				lvh.tv_directory_nums.setText(""
						+ imageDirectories.get(position - 1).videoes
								.getVideoCounts() + "张");

				if (currentShowPosition == position - 1) {
					lvh.iv_directory_check.setTag("picked");
					lvh.iv_directory_check.setVisibility(View.VISIBLE);
				} else {
					lvh.iv_directory_check.setTag(null);
					lvh.iv_directory_check.setVisibility(View.INVISIBLE);
				}

				lvh.tv_directory_name.setText(new File(
						imageDirectories.get(position - 1).directoryPath)
						.getName() + "   ");

				path = imageDirectories.get(position - 1).videoes
						.getVideoPath(0);
			}

			if (path == null) {
				view = null;
			} else {
				// A recycled row first removes its old path from the cache's show list, so the
				// cache stops tracking a thumbnail the row no longer displays.
				if (lvh.iv_directory_pic.getTag() != null) {
					AlbumBitmapCacheHelper.getInstance()
							.removePathFromShowlist(
									(String) lvh.iv_directory_pic.getTag());
				}
				AlbumBitmapCacheHelper.getInstance().addPathToShowlist(path);

				// Row 0 and the first folder row can share the same first path. The "all" suffix
				// keeps their tags apart, and the callback uses params[0], the view type passed
				// last, to choose which tag to look up.
				if (getItemViewType(position) == 0) {
					lvh.iv_directory_pic.setTag(path + "all");
				} else {
					lvh.iv_directory_pic.setTag(path);
				}

				// getBitmap returns a cached 225 by 225 bitmap right away, or null while it loads.
				// When a load finishes, the callback finds the image view by its tag, so a row
				// recycled for another path no longer matches and is left alone.
				Bitmap bitmap = AlbumBitmapCacheHelper.getInstance().getBitmap(
						path, 225, 225, new AlbumBitmapCacheHelper.ILoadImageCallback() {

							@Override
							public void onLoadImageCallBack(Bitmap bitmap,
															String path, Object... params) {

								if (bitmap != null) {
									BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);

									View view = null;
									if (params[0].toString().equals("0")) {
										view = (View) listView
												.findViewWithTag(path + "all");
									} else {
										view = (View) listView
												.findViewWithTag(path);
									}

									if (view != null) {
										view.setBackgroundDrawable(bd);
									}
								}
							}
						}, getItemViewType(position));

				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
					lvh.iv_directory_pic.setBackgroundDrawable(bd);
				} else {
					lvh.iv_directory_pic
							.setBackgroundResource(R.drawable.ic_product_9);
				}
			}
			return view;
		}
	}

	/**
	 * Appends the video to the group for its parent folder, creating and appending a new group the
	 * first time a folder is seen.
	 */
	private void putImageToParentDirectories(String parentPath, String imageTitle,
											 String imageFilePath, long imageSize, long dateAdded, long duration,int id) {
		VideoDirectoryModel model = getModelFromKey(parentPath);
		if (null == model) {
			model = new VideoDirectoryModel();
			SingleVideoDirectories singleModel = new SingleVideoDirectories();
			singleModel.videoes = model;
			singleModel.directoryPath = parentPath;
			imageDirectories.add(singleModel);
		}
		model.addVideo(imageTitle,imageFilePath,imageSize,dateAdded,duration,id);
	}

	/**
	 * A linear scan with a case-insensitive path match. It returns null when no group has the key,
	 * so each insert costs one pass over the groups.
	 */
	private VideoDirectoryModel getModelFromKey(String key) {
		VideoDirectoryModel videoes = null;
		for(SingleVideoDirectories singleModel : imageDirectories){
			if(singleModel.directoryPath.equalsIgnoreCase(key)){
				videoes = singleModel.videoes;
				break;
			}
		}
		return videoes;
	}

	private class SingleVideoDirectories {
		public String directoryPath;
		public VideoDirectoryModel videoes;
	}

	/**
	 * REQUEST_CHECK_VIDEO comes from the player. Unless the result is marked cancelled, the
	 * returned video goes through the length and size checks. REQUEST_TAKE_VIDEO comes from the
	 * system camera. A null URI reruns the full query, and otherwise an entity is built from the
	 * URI and checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("TREE_CHECKVIDEO", "onActivityResult--->");
		if (requestCode == REQUEST_CHECK_VIDEO) {
			LogUtil.d("TREE_CHECKVIDEO", "REQUEST_CHECK_VIDEO--->");
			if (data != null) {
                boolean cancel = data.getBooleanExtra("cancel", false);
                if(!cancel) {
                    SingleVideoEntity video = (SingleVideoEntity) data.getSerializableExtra("video");
                    doCheckVideo(video, true);
                }
			}

		} else if (requestCode == REQUEST_TAKE_VIDEO) {
			LogUtil.d("TREE_CHECKVIDEO", "REQUEST_TAKE_VIDEO--->resultCode:"+resultCode);
			if (resultCode == RESULT_OK) {

				Uri uri = data.getData();
				if (uri == null) {
					isUrinull = true;
					startGetVideoThread();
				} else {

					SingleVideoEntity mCurrentVideo = getVideoEntity(uri);
					LogUtil.d("TREE_CHECKVIDEO", "REQUEST_TAKE_VIDEO--->uri:"+uri+",mCurrentVideo != null:"+(mCurrentVideo != null));

					doCheckVideo(mCurrentVideo, true);
				}
			}
		}
	}

	/**
	 * Reads the file path and id behind the returned content URI. It then inserts a new MediaStore
	 * row for that path and sends a media-scan broadcast for the URI. The entity gets the file
	 * size, the current time in seconds, and a length fixed at 1 second (1000 / 1000). An empty
	 * path or any exception returns null.
	 */
	public SingleVideoEntity getVideoEntity(Uri contentUri) {
		try {
			SingleVideoEntity singleImageModel = new SingleVideoEntity();

			Cursor cursor = getContentResolver().query(contentUri, null, null,
					null, null);

			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);

			cursor.moveToFirst();
			String filepath = cursor.getString(column_index);
			singleImageModel.id = cursor.getInt(cursor
					.getColumnIndexOrThrow(BaseColumns._ID));
			LogUtil.d("TREE_CHECKVIDEO","filepath:"+filepath+",id:"+singleImageModel.id);

			cursor.close();

			File file = new File(filepath);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(MediaStore.Video.VideoColumns.DATA,
					file.toString());
			localContentValues.put(MediaStore.Video.VideoColumns.DESCRIPTION,
					"save video ---");
			localContentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE,
					"video/*");
			getContentResolver().insert(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					localContentValues);

			sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri));

			if (!TextUtils.isEmpty(filepath)) {
				singleImageModel.title = "";
				singleImageModel.path = filepath;
				singleImageModel.size = file.length();
				singleImageModel.duration = 1000;
				singleImageModel.duration = singleImageModel.duration / 1000;

				singleImageModel.date = System.currentTimeMillis()/1000;
				return singleImageModel;
			} else {
				return null;
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Parses the EXIF DateTime tag with the "yyyy:MM:dd HH:mm:ss" pattern and returns epoch
	 * seconds. It returns 0 when the tag is missing or the file cannot be read or parsed.
	 */
	private long getCameraTime(String picpath){
		try{
			ExifInterface exf = new ExifInterface(picpath);
			String datetime = exf.getAttribute(ExifInterface.TAG_DATETIME);//拍摄时间
			if(!TextUtils.isEmpty(datetime)){
				Date date = Service.getFormatter("yyyy:MM:dd HH:mm:ss").parse(datetime);
				return date.getTime()/1000;
			}
		}catch(Exception e){
		}
		return 0;
	}

	/**
	 * Wraps the chosen video in a single-element list in the form the next screen reads from
	 * "pickList". It is marked as a video that is not yet uploaded.
	 */
	private ArrayList<FilePathEntity> convertPickList(SingleVideoEntity mSingleVideo){
		ArrayList<FilePathEntity> pathList=new ArrayList<FilePathEntity>();

			FilePathEntity pathItem=new FilePathEntity();
		pathItem.setVideo(true);
		pathItem.setFileSize(mSingleVideo.size);
			pathItem.setPath(mSingleVideo.path);
			pathItem.setCreateTime(mSingleVideo.date);
			pathItem.setCompleteUpload(false);
			pathItem.setCameraTime(getCameraTime(mSingleVideo.path));
			pathList.add(pathItem);



		return pathList;
	}

	/**
	 * Clears the thumbnail cache, then opens VideoSend when is_baby_show is set and Publish
	 * otherwise, always with feedType 3. The editor, activity and personal-space extras are
	 * forwarded only together with is_baby_show. This activity then finishes.
	 */
	private void returnDataAndClose(SingleVideoEntity mSingleVideo) {

		AlbumBitmapCacheHelper.getInstance().clearCache();

		ArrayList<FilePathEntity> pathList=convertPickList(mSingleVideo);

		Class tClass = Publish.class;
		if (is_baby_show)
			tClass = VideoSend.class;

		Intent data = new Intent(this, tClass);
		data.putExtra("pickList", pathList);
		data.putExtra("feedType", 3);

		if (is_baby_show && is_baby_editor) {
			data.putExtra("is_baby_editor", is_baby_editor);
			data.putExtra("is_baby_text", is_baby_text);
			data.putExtra("is_baby_showId", is_baby_showId);
		}
		if (is_baby_show && is_baby_show_act) {
			data.putExtra("is_baby_show_act", is_baby_show_act);
			data.putExtra("tagId", tagId);
		}
		if (is_baby_show && is_person_act) {
			data.putExtra("from_person", is_person_act);
		}

		startActivity(data);

		finish();
	}

	/**
	 * Builds an entity from a path without querying MediaStore. The date is the file's
	 * last-modified time in seconds when the file exists, and otherwise the current time. The
	 * length is fixed at 1 second. An empty path returns null.
	 */
	public SingleVideoEntity getVideoEntity2(String filepath) {

		try {
			SingleVideoEntity singleImageModel = new SingleVideoEntity();

			if (!TextUtils.isEmpty(filepath)) {
				singleImageModel.title = "";
				singleImageModel.path = filepath;
				singleImageModel.duration = 1000;
				singleImageModel.duration = singleImageModel.duration / 1000;

				File file = new File(filepath);
				if (file != null && file.exists()) {
					singleImageModel.date = file.lastModified() / 1000;
					singleImageModel.size = file.length();
				} else {
					File oldfile = new File(filepath);
					singleImageModel.size = oldfile.length();
					singleImageModel.date = System.currentTimeMillis() / 1000;
				}

				return singleImageModel;
			} else {
				return null;
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * A null video is ignored. When needchecktime is true, the length must be 5 to 60 whole
	 * seconds, so 61 or more is refused. The size must be at most 100 * 1024 * 1024 = 104,857,600
	 * bytes before returnDataAndClose runs.
	 */
	private void doCheckVideo(SingleVideoEntity mCurrentVideo, boolean needchecktime) {
		if (mCurrentVideo != null) {
			LogUtil.d("TREE_BASE","dbg path:"+mCurrentVideo.path);
			if(needchecktime && (mCurrentVideo.duration<5 || mCurrentVideo.duration>=61)) {
				ToastUtil.showToast("视频长度请控制在5秒到60秒内~");
			} else {
				if (mCurrentVideo.size <= 100 * 1024 * 1024) {
					returnDataAndClose(mCurrentVideo);
				} else {
					Toast.makeText(Checkvideo.this, "不能上传超过100M的视频!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
