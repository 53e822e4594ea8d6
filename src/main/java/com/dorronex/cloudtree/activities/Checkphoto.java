/*
 * Lets the user pick photos from the device's media store, either several at a time for a post or
 * a single one to crop for an avatar or a space background. A background thread queries JPEG and
 * PNG rows newest first and fills three shared static lists: a flat list whose index field equals
 * each entry's position, a list of day groups, and per-folder copies of that grouping. A Handler
 * on the main thread refreshes the views while loading continues. Clicks on every cell, row and
 * button arrive in onClick, which keeps the isPicked flags, picklist and currentPicNums in step
 * and limits them to picNums. Finishing turns picklist into FilePathEntity objects and starts the
 * next screen, while avatar mode crops the image and returns its path with result code 102.
 */
package com.dorronex.cloudtree.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.RecycledViewPool;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorronex.cloudtree.Settings;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.SingleImageModel;
import com.dorronex.cloudtree.util.AlbumBitmapCacheHelper;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudGridLayoutManager;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class Checkphoto extends BaseActivity implements View.OnClickListener {

	/**
	 * Selected images in pick order. In add-again mode it is seeded from the caller's checkedList,
	 * and the result of the preview screen replaces it wholesale. Each entry should also carry
	 * isPicked in allImages, and its size normally matches currentPicNums.
	 */
	ArrayList<SingleImageModel> picklist = new ArrayList<SingleImageModel>();
	/**
	 * Built in initData. The loader thread posts to it, so refreshes run on the thread that
	 * created the activity's views.
	 */
	private MyHandler handler;
	private LayoutInflater inflater = null;
	String tempPath = null;
	/**
	 * Selection limit. It starts at MAX_PICTURE_NUM, then initData sets it to 1 in avatar mode or
	 * to the "extra_nums" extra otherwise.
	 */
	private int picNums = MAX_PICTURE_NUM;
	/**
	 * Count of picked images. Every path that adds to or removes from picklist moves it by one,
	 * and both the completion label and the preview text colour are derived from it.
	 */
	private int currentPicNums = 0;
	private long lastPicTime = 0;
	private SharedPreferences mShare;
	/**
	 * Set in onDestroy and polled by the loader thread on each cursor row, so the scan stops soon
	 * after the activity is gone.
	 */
	private boolean isActivityFinish = false;// activity是否已经进行了finish;

	/**
	 * Request codes that startActivityForResult and requestPermissions pass, and that
	 * onActivityResult and onRequestPermissionsResult dispatch on. PHOTO_REQUEST_CUT below is the
	 * crop screen's code.
	 */
	public static final int CODE_FOR_PIC_BIG = 1;
	public static final int CODE_FOR_PIC_BIG_PREVIEW = 2;
	public static final int CODE_FOR_TAKE_PIC = 3;
	public static final int CODE_FOR_WRITE_PERMISSION = 100;

	private static final int PHOTO_REQUEST_CUT = 4;// 结果
	private static final int MAX_PICTURE_NUM = 99;

	private RelativeLayout rl_title;
	private TextView tv_title;
	private RelativeLayout rl_back;
	private View view_back;
	private TextView tv_back;
	private TextView tv_complete;
	private TextView tv_preview;
	private RecyclerView rcv_photo;
	private LinearLayoutManager linearLayoutManager;
	private LinearLayoutManager dirLinearLayoutManager;
	private DatePhotoAdapter photoAdapter;
	private DirectoryAdapter directoryAdapter;
	private TextView tv_cancel;
	private RelativeLayout rl_bottom;
	private TextView tv_date;
	private RelativeLayout rl_date;

	/**
	 * These lists are static so the public static getAllImagesFromCurrentDirectory can reach them.
	 * onCreate and onDestroy set them to null and initData allocates fresh ones, so the loader's
	 * null checks end its work once the activity is torn down.
	 */
	private static ArrayList<SingleImageModel> allImages;// 所有的图片
	private static ArrayList<DateImagesEntity> allDateImages = new ArrayList<DateImagesEntity>();// 按时间分段存的图片
	private static ArrayList<SingleImageDirectories> imageDirectories;// 按所在文件夹分组的图片
	/**
	 * -1 means all images grouped by day. A value of 0 or more indexes imageDirectories. Directory
	 * row p of DirectoryAdapter maps to p - 1, because row 0 is the "all" row.
	 */
	private static int currentShowPosition = 0;// 当前展示的图片目录，主要是在相册显示时点击目录名称时改变
	/**
	 * Zero-padded year-month-day strings set in startGetImageThread. Day keys equal to either one
	 * are replaced by fixed labels, and the camera branch of onActivityResult looks for the today
	 * label as the first group.
	 */
	private static String todayDateStr = "";// 今天日期的字符串
	private static String yestodayStr = "";// 昨天日期的字符串
	/**
	 * Side of one square grid cell. initView sets it to (SCREEN_WIDTH - 5 * marginOrPadding) / 4
	 * so that four cells and five gaps fill the width. For example, width 1080 and margin 4 give
	 * (1080 - 20) / 4 = 265.
	 */
	private int perWidth;
	private int marginOrPadding = 0; // 一部分areapadding,一部分itemmargin
	private boolean selhead = false;// 是否是选头像
	private ArrayList<FilePathEntity> checkedList;// 以前选中的图片
	/**
	 * Only read when not in avatar mode. A value of 1 means the user is adding to an earlier
	 * selection, which changes both the seeding in onCreate and the target screen in
	 * returnDataAndClose.
	 */
	private int checkType = 0;// 0表示传全部（正常到图片检查界面），1表示继续添加（图片检查界面触发）
	/**
	 * Number of distinct day groups found by the current scan. Reaching 10 triggers one early
	 * refresh.
	 */
	private int totalDays = 0;// 当前一共有多少天的图片
	private boolean space_head_bg = false;// 是否是从空间背景页面跳转过来的

	/**
	 * Closes the picker when the local "BROADCAST_CLOSE_CHECKPHOTO" broadcast arrives. It is
	 * registered in onCreate through regBroadcast and unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BROADCAST_CLOSE_CHECKPHOTO")) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_checkphoto);
		// The statics are cleared before initData allocates fresh lists, so leftovers from an
		// earlier instance are never shown.
		currentShowPosition = 0;
		allImages = null;
		allDateImages = null;
		imageDirectories = null;
		mShare = BaseApplication.INSTANCE.getSharedPreferences("SHARE_PHOTO_UPLOAD_CACHE", MODE_PRIVATE);
		Intent intent = getIntent();
		if (intent != null) {
			// Extras are read before initView and initData because initData depends on selhead and
			// currentPicNums to set the limit and the labels.
			selhead = intent.getBooleanExtra("selhead", false);
			space_head_bg = intent.getBooleanExtra("space_head_bg", false);
			if (!selhead) {
				checkType = intent.getIntExtra("checkType", 0);
				LogUtil.d("TREE_BASE", "isAddAgain:" + isAddAgain());
				if (isAddAgain()) {
					// In add-again mode the earlier selection seeds picklist, and the loader then
					// marks each image whose path matches as picked. An embellished path replaces
					// the plain path first, so matching and later output use the edited file, and
					// the embellished path is then blanked.
					checkedList = (ArrayList<FilePathEntity>) intent.getSerializableExtra("checkedList");
					currentPicNums = checkedList == null ? 0 : checkedList.size();
					LogUtil.d("TREE_BASE", "currentPicNums:" + currentPicNums);
					if (checkedList != null && checkedList.size() > 0) {
						for (FilePathEntity f : checkedList) {
							if (!TextUtils.isEmpty(f.getEmbellishpath())) {
								f.setPath(f.getEmbellishpath());
								f.setEmbellishpath("");
							}
							picklist.add(SingleImageModel.getInstance(f));
						}
					}
				}
			}
		}
		// initView must run before initData, because initData attaches the adapter to rcv_photo
		// and writes to tv_complete.
		initView();
		initData();
		regBroadcast();
	}

	private void regBroadcast() {
		LocalBroadcast.getLocalBroadcast(this).registerReceiver("BROADCAST_CLOSE_CHECKPHOTO", broadcastReceiver);
	}

	private boolean isAddAgain() {
		return checkType == 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
		isActivityFinish = true;
		currentShowPosition = 0;
		allImages = null;
		imageDirectories = null;
		allDateImages = null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initView() {
		marginOrPadding = (int) (2 * Utils.getMinDensity());
		perWidth = (AppConst.SCREEN_WIDTH - marginOrPadding * 5) / 4;
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		view_back = (View) findViewById(R.id.view_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		tv_preview = (TextView) findViewById(R.id.tv_preview);
		tv_preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		Utils.scalParamFix(rl_title, 32);
		Utils.scalParamFix(rl_back, 32);
		Utils.scalParamFix(view_back, 49);
		Utils.scalParamFix(tv_back, 1);
		Utils.scalParamFix(tv_complete, 52);
		Utils.scalParamFix(tv_preview, 49);
		rl_back.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		tv_preview.setOnClickListener(this);
		rcv_photo = (RecyclerView) findViewById(R.id.rcv_photo);
		// The vertical manager is created once and reused when the user comes back from the
		// directory list in onClick.
		if (linearLayoutManager == null) {
			linearLayoutManager = new CloudLinearLayoutManager(this);
			linearLayoutManager.setOrientation(CloudLinearLayoutManager.VERTICAL);
		}
		rcv_photo.setLayoutManager(linearLayoutManager);
		rcv_photo.setPadding(marginOrPadding, 0, 0, 0);
		Utils.scalParamFix(rcv_photo, 8);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		rl_bottom.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		Utils.scalParamFix(rl_bottom, 32);
		rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		tv_date = (TextView) findViewById(R.id.tv_date);
	}

	protected void initData() {
		// currentShowPosition starts at -1 so the date list shows all images. The adapter is
		// attached before loading starts, so the handler's notifyDataSetChanged has something to
		// refresh.
		inflater = LayoutInflater.from(this);
		allImages = new ArrayList<SingleImageModel>();
		allDateImages = new ArrayList<DateImagesEntity>();
		imageDirectories = new ArrayList<SingleImageDirectories>();
		handler = new MyHandler(this);
		currentShowPosition = -1;
		photoAdapter = new DatePhotoAdapter(this);
		rcv_photo.setAdapter(photoAdapter);
		// The pool keeps up to 10 day rows of view type 0, the only type DatePhotoAdapter returns.
		RecycledViewPool pool = new RecycledViewPool();
		pool.setMaxRecycledViews(0, 10);
		rcv_photo.setRecycledViewPool(pool);
		// Loading starts at once if the storage permission is held, otherwise it starts in
		// onRequestPermissionsResult after a grant.
		getAllImages();
		// Avatar mode forces a limit of 1. In onBindViewHolder that hides the pick toggle, and in
		// onClick a tap on an image goes straight to cropping.
		if (selhead) {
			picNums = 1;
			tv_complete.setVisibility(View.GONE);
		} else {
			picNums = getIntent().getIntExtra("extra_nums", MAX_PICTURE_NUM);
			LogUtil.d("TREE_BASE", "picNums:" + picNums);
			if (currentPicNums > 0) {
				// With an earlier selection carried in, the labels show the count and limit at
				// once instead of waiting for a tap.
				tv_complete.setText(String.format(getString(R.string.choose_pic_finish_with_num), currentPicNums, picNums));
				tv_preview.setTextColor(Color.parseColor("#333333"));
			}
		}
	}

	/**
	 * 检查存储权限，有权限时开始加载所有图片
	 */
	private void getAllImages() {
		// Only WRITE_EXTERNAL_STORAGE is checked. When it is missing, the request result comes
		// back to onRequestPermissionsResult under CODE_FOR_WRITE_PERMISSION.
		int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
			startGetImageThread();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, CODE_FOR_WRITE_PERMISSION);
		}
	}

	private void startGetImageThread() {
		// The today and yesterday strings are built on the calling thread before the worker
		// starts, because the worker and putImageToParentDirectories compare each image's day
		// against them.
		totalDays = 0;
		// 获取今天的时间和昨天的时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		todayDateStr = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
		c.add(Calendar.DAY_OF_YEAR, -1);// 日期减1
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		yestodayStr = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

		new Thread(new Runnable() {
			public void run() {
				Cursor cursor = null;
				try {
					Uri imageUri = Media.EXTERNAL_CONTENT_URI;
					// The computed capturetime column uses datetaken divided by 1000 when it is
					// present and nonzero, and date_modified otherwise. Sorting it in descending
					// order puts the newest first and keeps images from the same day next to each
					// other, and the day grouping below depends on that.
					String[] projection = { Media.DATA, Media.SIZE, Media.DATE_MODIFIED, Media.DATE_TAKEN, Media._ID,
							"case when datetaken=0 then date_modified when datetaken IS NULL then date_modified else datetaken/1000 end as 'capturetime'" };
					// Limits the query to JPEG and PNG rows.
					String selection = MediaStore.Images.Media.MIME_TYPE + "=\"image/jpeg\" or " + MediaStore.Images.Media.MIME_TYPE + "=\"image/png\"";
					ContentResolver contentResolver = getContentResolver();
					cursor = contentResolver.query(imageUri, projection, selection, null, " capturetime desc");
					String datestrOld = "";
					DateImagesEntity dieOld = null;
					if (cursor != null) {
						if (allImages != null) {
							allImages.clear();
						}
						if (allDateImages != null) {
							allDateImages.clear();
						}
						while (cursor.moveToNext()) {
							String vpath = cursor.getString(cursor.getColumnIndex(Media.DATA));
							// Checked on every row so that a finished activity, or statics nulled
							// by onDestroy, end the scan.
							if (isActivityFinish || allImages == null || allDateImages == null) {// 如果此activity已经被设置了finish标志，则停止加载
								break;
							} else {
								// Rows whose file no longer exists are skipped before an index is
								// given out, so the index stays equal to the entry's position in
								// allImages.
								if (!Utils.isFileExist(vpath)) {
									continue;
								}
								SingleImageModel singleImageModel = new SingleImageModel();
								// index equals the entry's position in allImages. The lookups by
								// id and the isPicked toggles rely on this, and the camera branch
								// of onActivityResult shifts every index to keep it true.
								singleImageModel.index = allImages.size();
								singleImageModel.path = vpath;
								singleImageModel.fileSize = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
								try {
									singleImageModel.date = Long.parseLong(cursor.getString(cursor
											.getColumnIndex("capturetime")));
									// Values of 1e12 or more are taken as milliseconds and turned
									// into seconds. For example, 1,700,000,000,000 becomes
									// 1,700,000,000, while a value already in seconds is kept.
									if (singleImageModel.date >= 1000000000000L) {
										singleImageModel.date = singleImageModel.date / 1000;
									}
								} catch (NumberFormatException e) {
									// An unparsable capture time falls back to the current time in
									// seconds.
									singleImageModel.date = System.currentTimeMillis() / 1000;
								}
								try {
									singleImageModel.id = Long
											.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(Media._ID)));
								} catch (NumberFormatException e) {
									singleImageModel.id = 0;
								}
								// Marks the image as picked when its path matches an entry that
								// came in with checkedList.
								for (SingleImageModel s : picklist) {// 遍历以前选中的图片，给相应的标记为选中
									if (s.path.equals(singleImageModel.path)) {
										singleImageModel.isPicked = true;
										break;
									}
								}
								if (allDateImages != null) {
									Calendar c = Calendar.getInstance();
									c.setTimeInMillis(singleImageModel.date * 1000);
									int year = c.get(Calendar.YEAR);
									int month = c.get(Calendar.MONTH) + 1;
									int day = c.get(Calendar.DATE);
									String tmpstr = year + "-" + String.format("%02d", month) + "-"
											+ String.format("%02d", day);
									if (todayDateStr.equals(tmpstr)) {
										tmpstr = "\u4eca\u5929";
									} else if (yestodayStr.equals(tmpstr)) {
										tmpstr = "\u6628\u5929";
									}
									// Because rows arrive newest first, one day's images are
									// consecutive and only the previous key needs comparing. A new
									// day's entity records how many images came before it. For
									// example, 3 images today and 2 yesterday give the second
									// group imagesNumAhead 3.
									if (tmpstr.equals(datestrOld)) {// 如果日期没变的话
										dieOld.images.add(singleImageModel);
									} else {// 下一天的图片
										datestrOld = tmpstr;
										DateImagesEntity die = new DateImagesEntity();
										die.imagesNumAhead = allImages == null ? 0 : allImages.size();
										die.date = tmpstr;
										die.images.add(singleImageModel);
										allDateImages.add(die);
										dieOld = die;
										totalDays++;
										// At the tenth day group the handler is told to refresh
										// once, so the first days appear before the whole scan
										// ends. The final refresh comes after the loop.
										if (totalDays == 10) {
											handler.sendEmptyMessage(0);
										}
									}
								}
								if (allImages != null) {
									allImages.add(singleImageModel);
								}
								String path = singleImageModel.path;
								File parentFile = new File(path);
								String parent = parentFile.getParent();
								// The same image is also filed under its folder, grouped by day,
								// for the directory view.
								putImageToParentDirectories(parent, singleImageModel);
							}
						}
						LogUtil.d("test",
								"test=" + (allImages == null ? "" : (allImages.size() + "")));
						cursor.close();
						// Final refresh after all rows. If the query returned null, no message is
						// sent from here.
						handler.sendEmptyMessage(0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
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
		if (requestCode == CODE_FOR_WRITE_PERMISSION) {
			if (permissions.length > 0 && grantResults.length > 0
					&& permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startGetImageThread();
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setMessage("\u8be5\u76f8\u518c\u9700\u8981\u8d4b\u4e88\u8bbf\u95ee\u5b58\u50a8\u7684\u6743\u9650\uff0c\u4e0d\u5f00\u542f\u5c06\u65e0\u6cd5\u6b63\u5e38\u5de5\u4f5c\uff01")
							.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create();
					dialog.show();

				} else {
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// Shows the folder list in the same RecyclerView by swapping in a second layout
			// manager and the directory adapter, and hides the back button while it is showing.
			rl_back.setVisibility(View.GONE);
			if (dirLinearLayoutManager == null) {
				dirLinearLayoutManager = new CloudLinearLayoutManager(this);
				dirLinearLayoutManager.setOrientation(CloudLinearLayoutManager.VERTICAL);
			}
			rcv_photo.setLayoutManager(dirLinearLayoutManager);
			if (directoryAdapter == null) {
				directoryAdapter = new DirectoryAdapter(this);
			}
			rcv_photo.setAdapter(directoryAdapter);
			break;
		case R.id.tv_preview:
			// The preview opens only when something is picked. It passes picklist, the remaining
			// quota (picNums - currentPicNums) and the total, and halves the bitmap cache while
			// the viewer is open.
			if (currentPicNums > 0) {
				Intent intent = new Intent();
				intent.setClass(this, CheckImageLook.class);
				intent.putExtra("extra_ispreview", true);
				intent.putExtra("extra_pick_data", picklist);
				intent.putExtra("extra_current_pic", 0);
				intent.putExtra("extra_last_pic", picNums - currentPicNums);
				intent.putExtra("extra_total_pic", picNums);
				startActivityForResult(intent, CODE_FOR_PIC_BIG_PREVIEW);
				AlbumBitmapCacheHelper.getInstance().releaseHalfSizeCache();
			}
			break;
		case R.id.tv_complete:
			returnDataAndClose();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.ll_container:
			// The tag is the directory row position. Row 0 becomes -1 (all images) and row p
			// becomes directory p - 1, and the photo adapter is then put back and scrolled to the
			// top.
			int position = (Integer) v.getTag();
			if (currentShowPosition != position - 1) {// 切换到所点击的目录
				currentShowPosition = position - 1;
			}
			if (linearLayoutManager == null) {
				linearLayoutManager = new CloudLinearLayoutManager(this);
				linearLayoutManager.setOrientation(CloudLinearLayoutManager.VERTICAL);
			}
			rcv_photo.setLayoutManager(linearLayoutManager);
			AlbumBitmapCacheHelper.getInstance().removeAllThreads();// 清除那些队列中没来得及加载的图片，防止当快速滑动查看大量图片时，等待队列越来越长
			rcv_photo.setAdapter(photoAdapter);
			rcv_photo.scrollToPosition(0);
			rl_back.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_content:// 点击进入大图预览功能
			// positionOfAll indexes allImages, and positionOfPart is the image's place within the
			// current list, which the viewer opens at.
			CheckphotoAdapter.PhotoHolder photoHolder = ((CheckphotoAdapter.PhotoHolder) v.getTag(R.id.holder));
			int positionOfAll = photoHolder.positionOfAll;
			int positionOfPart = photoHolder.positionOfPart;
			// With a limit above 1, a tap opens the viewer. With a limit of 1 the tapped image is
			// picked directly.
			if (picNums > 1) {
				Intent goToCheckImageLook = new Intent();
				goToCheckImageLook.setClass(this, CheckImageLook.class);
				goToCheckImageLook.putExtra("extra_ispreview", false);
				goToCheckImageLook.putExtra("extra_pick_data", picklist);
				goToCheckImageLook.putExtra("extra_current_pic", positionOfPart);// 初如化Intent时需要添加现在显示的为哪张图片
				goToCheckImageLook.putExtra("extra_last_pic", picNums - currentPicNums);
				goToCheckImageLook.putExtra("extra_total_pic", picNums);
				startActivityForResult(goToCheckImageLook, CODE_FOR_PIC_BIG);
				AlbumBitmapCacheHelper.getInstance().releaseHalfSizeCache();
			} else {
				// The image is added to picklist before branching. Avatar mode then crops it, and
				// any other mode counts it and finishes right away.
				picklist.add(getImageDirectoryModelUrlFromMapById(positionOfAll));
				if (selhead) {
					String path = getImageDirectoryModelUrlFromMapById(positionOfAll).path;
					String localTempImgDir = AppConst.CAPTURE_DIRECTORY;
					File dir = new File(localTempImgDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The crop output gets a millisecond-named path in the capture folder. The
					// PHOTO_REQUEST_CUT branch of onActivityResult reads it back.
					tempPath = AppConst.CAPTURE_DIRECTORY + System.currentTimeMillis() + ".jpg";
					try {
						if (space_head_bg) {// 是否是从空间背景页面跳转过来的
							// Background mode crops to a 1125:480 ratio capped at 1125 wide.
							// Avatar mode crops to a square.
							Clipimage.prepare().aspectX(1125).aspectY(480).maxWidth(1125).inputPath(path).outputPath(tempPath)
									.startForResult(this, PHOTO_REQUEST_CUT);
						} else {
							Clipimage.prepare().aspectX(1).aspectY(1).inputPath(path).outputPath(tempPath)
									.startForResult(this, PHOTO_REQUEST_CUT);
						}
					} catch (Exception e) {
					}
				} else {
					currentPicNums++;
					returnDataAndClose();
				}
			}
			break;
		case R.id.iv_pick_or_not:// 点击实现选择功能
			CheckphotoAdapter.PhotoHolder photoHolder1 = ((CheckphotoAdapter.PhotoHolder) v.getTag(R.id.holder));
			int positionOfAll1 = photoHolder1.positionOfAll;
			// The flag is toggled first and then read. A false result means the image was picked
			// and is now unpicked.
			toggleImageDirectoryModelStateFromMapById(positionOfAll1);
			if (!getImageDirectoryModelStateFromMapById(positionOfAll1)) {// 现在为非选中状态
				String path = getImageDirectoryModelUrlFromMapById(positionOfAll1).path;
				// Removes only the first picklist entry with the same path.
				for (int i = 0; i < picklist.size(); i++) {
					if (path.equals(picklist.get(i).path)) {
						picklist.remove(i);
						break;
					}
				}
				photoHolder1.iv_pick_or_not.setImageResource(R.drawable.uncheck_icon);
				photoHolder1.v_gray_masking.setVisibility(View.GONE);
				currentPicNums--;
				if (currentPicNums == 0) {
					tv_complete.setText(getString(R.string.choose_pic_finish));
				} else {
					tv_complete.setText(String.format(getString(R.string.choose_pic_finish_with_num), currentPicNums, picNums));
				}
			} else {// 选中状态
				// At the limit the toggle is undone, so the flag, list and count are left
				// unchanged, and a toast names the limit.
				if (currentPicNums == picNums) {// 已超出图片限制
					toggleImageDirectoryModelStateFromMapById(positionOfAll1);
					Toast.makeText(this, String.format(getString(R.string.choose_pic_num_out_of_index), picNums),
							Toast.LENGTH_SHORT).show();
					return;
				}
				picklist.add(getImageDirectoryModelUrlFromMapById(positionOfAll1));
				photoHolder1.iv_pick_or_not.setImageResource(R.mipmap.ic_select);
				photoHolder1.v_gray_masking.setVisibility(View.VISIBLE);
				currentPicNums++;
				tv_complete.setText(String.format(getString(R.string.choose_pic_finish_with_num), currentPicNums, picNums));
			}
			// The day row's select-all label is recalculated, because this tap may have completed
			// or broken the group.
			DatePhotoAdapter.DatePhotoHolder daPhotoHolder = (DatePhotoAdapter.DatePhotoHolder) v.getTag(R.id.parentHolder);
			if (daPhotoHolder != null) {
				daPhotoHolder.refreshSelallState();
			}
			// The preview text turns grey when nothing is picked and dark otherwise.
			if (currentPicNums == 0) {
				tv_preview.setTextColor(Color.parseColor("#a0a0a0"));
			} else {
				tv_preview.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.tv_selall:// 全选
			// The list and adapter tags are set in DatePhotoAdapter.onBindViewHolder. The current
			// text decides the direction: the select-all label picks the group and the other label
			// unpicks it.
			ArrayList<SingleImageModel> list = (ArrayList<SingleImageModel>) v.getTag(R.id.list);
			CheckphotoAdapter adapter = (CheckphotoAdapter) v.getTag(R.id.adapter);
			TextView view = (TextView) v;
			if (view != null && adapter != null && list != null && list.size() > 0) {
				if ("\u5168\u9009".equals(view.getText().toString())) {
					view.setText("\u53d6\u6d88\u5168\u9009");
					if (adapter.parentHolder != null) {
						adapter.parentHolder.isSelall = true;
					}
					// Picks the unpicked images of the group in order until the limit is hit. For
					// example, with a limit of 9, 7 already picked and 5 unpicked here, two are
					// picked and the third stops the pass.
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).isPicked) {
							int positionOfAlll = list.get(i).index;
							// 修改当前list中的状态
							toggleImageDirectoryModelStateFromMapById(positionOfAlll);
							if (!getImageDirectoryModelStateFromMapById(positionOfAlll)) {// 现在为非选中状态
								String path = getImageDirectoryModelUrlFromMapById(positionOfAlll).path;
								for (int j = 0; j < picklist.size(); j++) {
									if (path.equals(picklist.get(j).path)) {
										picklist.remove(j);
										break;
									}
								}
								currentPicNums--;
								if (currentPicNums == 0) {
									tv_complete.setText(getString(R.string.choose_pic_finish));
								} else {
									tv_complete.setText(String.format(getString(R.string.choose_pic_finish_with_num), currentPicNums, picNums));
								}
							} else {// 选中状态
								if (currentPicNums == picNums) {
									toggleImageDirectoryModelStateFromMapById(positionOfAlll);
									Toast.makeText(this,
											String.format(getString(R.string.choose_pic_num_out_of_index), picNums),
											Toast.LENGTH_SHORT).show();
									// Earlier items in this pass may already have been picked, so
									// the pass stops at the limit and the grid and label are refreshed.
									view.setText("\u5168\u9009");
									if (adapter.parentHolder != null) {
										adapter.parentHolder.isSelall = false;
									}
									if (i > 0) {
										adapter.notifyDataSetChanged();
									}
									break;
								}
								picklist.add(getImageDirectoryModelUrlFromMapById(positionOfAlll));
								currentPicNums++;
								tv_complete.setText(String.format(getString(R.string.choose_pic_finish_with_num), currentPicNums, picNums));
							}
						}
					}
				} else if ("\u53d6\u6d88\u5168\u9009".equals(view.getText().toString())) {
					view.setText("\u5168\u9009");
					if (adapter.parentHolder != null) {
						adapter.parentHolder.isSelall = false;
					}
					// Unpicks every picked image in the group, removing each one from picklist and
					// lowering the count.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isPicked) {
							int positionOfAlll = list.get(i).index;
							// 修改当前list中的状态
							toggleImageDirectoryModelStateFromMapById(positionOfAlll);
							// 修改选中队列中的状态
							String path = getImageDirectoryModelUrlFromMapById(positionOfAlll).path;
							for (int j = 0; j < picklist.size(); j++) {
								if (path.equals(picklist.get(j).path)) {
									picklist.remove(j);
									break;
								}
							}
							currentPicNums--;
							if (currentPicNums == 0) {
								tv_complete.setText(getString(R.string.choose_pic_finish));
							} else {
								tv_complete.setText(String.format(getString(R.string.choose_pic_finish_with_num), currentPicNums, picNums));
							}
						}
					}
				}
				// Redraws the group's cells so their masks and check icons match the new flags.
				adapter.notifyDataSetChanged();
				if (currentPicNums == 0) {
					tv_preview.setTextColor(Color.parseColor("#a0a0a0"));
				} else {
					tv_preview.setTextColor(Color.parseColor("#333333"));
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The album bitmap cache is cleared before the activity leaves.
		AlbumBitmapCacheHelper.getInstance().clearCache();
		super.onBackPressed();
	}

	private void takePhoto() {
		// The limit is checked only outside avatar mode. An empty file is created at tempPath and
		// its file URI is handed to the camera through EXTRA_OUTPUT, and the CODE_FOR_TAKE_PIC
		// branch of onActivityResult handles the result.
		if (!selhead && currentPicNums == picNums) {
			Toast.makeText(this, String.format(getString(R.string.choose_pic_num_out_of_index), picNums), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Records an analytics event for the capture.
			StatService.onEvent(this, "createfeed", "capture", 1);
			String localTempImgDir = AppConst.CAPTURE_DIRECTORY;
			File dir = new File(localTempImgDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			tempPath = AppConst.CAPTURE_DIRECTORY + System.currentTimeMillis() + ".jpg";
			File localTempImgFile = new File(tempPath);
			try {
				if (localTempImgFile.exists()) {
					localTempImgFile.delete();
				}
				localTempImgFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(localTempImgFile));
			startActivityForResult(it, CODE_FOR_TAKE_PIC);
		}

	}

	/**
	 * 计算展示的时间
	 */
	private String calculateShowTime(long time) {
		String s = "";
		Calendar c = Calendar.getInstance();// 获得一个日历
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int mDayWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (mDayWeek == 0) {
			mDayWeek = 7;
		}
		int mWeek = c.get(Calendar.WEEK_OF_MONTH);// 获得当前是本月中的第几周
		int mHour = c.get(Calendar.HOUR_OF_DAY);// 获得小时
		int mMinute = c.get(Calendar.MINUTE);// 获得分钟
		if ((System.currentTimeMillis() - time) < (mHour * 60 + mMinute) * 60 * 1000) {
			s = "\u4eca\u5929";
		} else if ((System.currentTimeMillis() - time) < mDayWeek * 24 * 60 * 60 * 1000) {
			s = "\u672c\u5468";
		} else if ((System.currentTimeMillis() - time) < ((mWeek - 1) * 7 + mDayWeek) * 24L * 60L * 60L * 1000L) {
			s = "\u8fd9\u4e2a\u6708";
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
			s = format.format((Number) time);
		}
		return s;
	}

	/**
	 * Grid adapter for one day group, with four columns set up by DatePhotoHolder. When hasCamera
	 * is true, position 0 is a camera cell and every image is shifted down by one.
	 */
	private class CheckphotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<SingleImageModel> mData;
		private static final int TYPE_CAMERA = 1;
		private static final int TYPE_PHOTO = 2;
		private DatePhotoAdapter.DatePhotoHolder parentHolder;// 指向parentholder的指针，在DatePhotoAdapter的onBindViewHolder和setData函数中进行赋值
		private int listSize = 0;
		private boolean hasCamera = false;
		private int imagesNumAhead = 0;// 该部分的图片相对于全部图片序列中前面的图片数量

		public CheckphotoAdapter(Context context) {
			super();
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The item count is stored here rather than computed on each call. For example, 6 images
		 * plus the camera cell give 7 items.
		 */
		public void setData(ArrayList<SingleImageModel> list, boolean _hasCamera, int aheadNum, DatePhotoAdapter.DatePhotoHolder _parentHolder) {
			mData = list;
			hasCamera = _hasCamera;
			imagesNumAhead = aheadNum;
			listSize = (mData == null ? 0 : mData.size()) + (hasCamera ? 1 : 0);
			parentHolder = _parentHolder;
			notifyDataSetChanged();
		}

		/**
		 * True only when the list is non-empty and every image is picked. An empty or null list
		 * gives false.
		 */
		public boolean isSelall() {
			boolean b = false;
			if (mData != null && mData.size() > 0) {
				for (SingleImageModel s : mData) {
					if (!s.isPicked) {
						return b;
					}
				}
				b = true;
			}
			return b;
		}

		public class PhotoHolder extends RecyclerView.ViewHolder {
			public ImageView iv_content;
			public ImageView iv_pick_or_not;
			public View v_gray_masking;
			public View view_already_upload;
			public int positionOfAll = 0;// 在图片序列中的全部位置
			public int positionOfPart = 0;// 在某一天/月/号数据序列中的位置

			public PhotoHolder(View view) {
				super(view);
			}
		}

		public class CameraHolder extends RecyclerView.ViewHolder {
			public ImageView iv_camera;

			public CameraHolder(View view) {
				super(view);
			}
		}

		/**
		 * Each cell is a perWidth square with right and bottom margins of marginOrPadding. If
		 * inflating throws, the holder wraps a plain View and its view fields stay null.
		 */
		private PhotoHolder obtainPhotoHolder(ViewGroup viewGroup) {
			PhotoHolder holder = null;
			try {
				View _v = mInflater.inflate(R.layout.item_pick_up_image, viewGroup, false);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(perWidth, perWidth);
				ViewGroup.MarginLayoutParams lpp = new ViewGroup.MarginLayoutParams(lp);
				lpp.rightMargin = lpp.bottomMargin = marginOrPadding;
				_v.setLayoutParams(lpp);
				holder = new PhotoHolder(_v);
				holder.iv_content = (ImageView) _v.findViewById(R.id.iv_content);
				holder.v_gray_masking = _v.findViewById(R.id.v_gray_masking);
				holder.view_already_upload = _v.findViewById(R.id.view_already_upload);
				holder.iv_pick_or_not = (ImageView) _v.findViewById(R.id.iv_pick_or_not);
				Utils.scalParamFix(holder.view_already_upload, 57);
				// Both the image and the toggle send their clicks to the activity's onClick, which
				// finds the holder through the R.id.holder tag.
				holder.iv_content.setOnClickListener(Checkphoto.this);
				holder.iv_pick_or_not.setOnClickListener(Checkphoto.this);
			} catch (Exception e) {
				holder = new PhotoHolder(new View(mContext));
			}
			return holder;
		}

		private CameraHolder obtainCameraHolder(ViewGroup viewGroup) {
			CameraHolder holder = null;
			try {
				View _v = mInflater.inflate(R.layout.item_cloudtree_camera, viewGroup, false);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(perWidth, perWidth);
				ViewGroup.MarginLayoutParams lpp = new ViewGroup.MarginLayoutParams(lp);
				lpp.rightMargin = lpp.bottomMargin = marginOrPadding;
				_v.setLayoutParams(lpp);
				holder = new CameraHolder(_v);
				holder.iv_camera = (ImageView) _v.findViewById(R.id.iv_camera);
			} catch (Exception e) {
				holder = new CameraHolder(new View(mContext));
			}
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			// The camera type appears only at position 0 and only when hasCamera is set.
			return hasCamera ? (position == 0 ? TYPE_CAMERA : TYPE_PHOTO) : TYPE_PHOTO;
		}

		@Override
		public int getItemCount() {
			return listSize;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return viewType == TYPE_PHOTO ? obtainPhotoHolder(viewGroup) : obtainCameraHolder(viewGroup);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			if (viewHolder instanceof PhotoHolder) {
				// Turns the adapter position into an index in mData. For example, with the camera
				// cell present, position 1 maps to index 0.
				position -= hasCamera ? 1 : 0;
				final PhotoHolder photoHolder = (PhotoHolder) viewHolder;
				SingleImageModel _item = mData.get(position);
				if (!selhead) {
					// An uploadState of -1 means it has not been read yet. It is then looked up in
					// the upload preferences under the MD5 of the path, with 0 as the default, and
					// cached on the model. A value of 1 shows the already-uploaded mark.
					if (_item.uploadState == -1) {
						_item.uploadState = mShare.getInt(MD5.md5(_item.path), 0);
					}
				}
				photoHolder.view_already_upload.setVisibility(_item.uploadState == 1 ? View.VISIBLE : View.GONE);
				lastPicTime = _item.date;
				// A limit of 1 hides the toggle, so in that mode a tap on the image is the only
				// way to pick.
				if (Checkphoto.this.picNums == 1) {
					photoHolder.iv_pick_or_not.setVisibility(View.GONE);
				}
				// These tags let onClick find this holder and its day row from the clicked view.
				photoHolder.iv_content.setTag(R.id.holder, viewHolder);
				photoHolder.iv_pick_or_not.setTag(R.id.holder, viewHolder);
				photoHolder.iv_pick_or_not.setTag(R.id.parentHolder, parentHolder);
				photoHolder.itemView.setTag(viewHolder);
				photoHolder.positionOfAll = _item.index;
				// positionOfPart is the images ahead of this group plus the in-group index. For
				// example, 3 ahead and index 2 give 5.
				photoHolder.positionOfPart = imagesNumAhead + position;
				if (_item.isPicked) {
					photoHolder.v_gray_masking.setVisibility(View.VISIBLE);
					photoHolder.iv_pick_or_not.setImageResource(R.mipmap.ic_select);
				} else {
					photoHolder.v_gray_masking.setVisibility(View.GONE);
					photoHolder.iv_pick_or_not.setImageResource(R.drawable.uncheck_icon);
				}
				// A gray placeholder is set before the Glide load, so a recycled cell does not
				// show its previous image while loading.
				photoHolder.iv_content.setImageResource(R.color.photogray);
				Glide.with(mContext).load(_item.path).asBitmap().centerCrop().into(new BitmapImageViewTarget(photoHolder.iv_content) {
					@Override
					protected void setResource(Bitmap resource) {
						try {
							BitmapDrawable bd = new BitmapDrawable(getResources(), resource);
							photoHolder.iv_content.setImageDrawable(bd);
						} catch (Exception e) {}
					}
				});
			} else if (viewHolder instanceof CameraHolder) {
				final CameraHolder cameraHolder = (CameraHolder) viewHolder;
				// The camera cell starts a capture through takePhoto.
				cameraHolder.iv_camera.setBackgroundResource(R.mipmap.take_pic);
				cameraHolder.iv_camera.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						takePhoto();
					}
				});
			}
		}
	}

	/**
	 * Outer list with one row per day group, taken from allDateImages when currentShowPosition is
	 * -1 and from the chosen folder's dateImages otherwise. Each row hosts its own grid.
	 */
	private class DatePhotoAdapter extends RecyclerView.Adapter<DatePhotoAdapter.DatePhotoHolder> {
		private Context mContext;
		private LayoutInflater mInflater;
		public DatePhotoAdapter(Context _context) {
			super();
			mContext = _context;
			mInflater = LayoutInflater.from(_context);
		}

		@Override
		public int getItemCount() {
			// Assumes currentShowPosition is a valid folder index whenever it is not -1.
			if (currentShowPosition == -1) {
				return allDateImages == null ? 0 : allDateImages.size();
			} else {
				return imageDirectories == null ? 0 : imageDirectories.get(currentShowPosition).dateImages.size();
			}
		}

		@Override
		public DatePhotoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new DatePhotoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_checkphoto, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(DatePhotoHolder viewHolder, int position) {
			DateImagesEntity die = null;
			if (currentShowPosition == -1) {
				die = allDateImages.get(position);
			} else {
				if (imageDirectories != null) {
					die = imageDirectories.get(currentShowPosition).dateImages.get(position);
				}
			}
			if (die != null) {
				viewHolder.tv_date_text.setText(die.date);
				// Only the first row of the all-images view gets the camera cell.
				viewHolder.photoadapter.setData(die.images, currentShowPosition == -1 ? (position == 0) : false, die.imagesNumAhead,
						viewHolder);
				// Tags used by the select-all branch of onClick to reach this group's images and
				// grid adapter.
				viewHolder.tv_selall.setTag(R.id.list, die.images);
				viewHolder.tv_selall.setTag(R.id.adapter, viewHolder.photoadapter);
				// The label is derived from whether every image in the group is picked.
				viewHolder.tv_selall.setText(viewHolder.photoadapter.isSelall() ? "\u53d6\u6d88\u5168\u9009" : "\u5168\u9009");
			}
		}

		public class DatePhotoHolder extends RecyclerView.ViewHolder {
			AutoRelativeLayout rl_date_bg;
			TextView tv_date_text;
			TextView tv_selall;
			CheckphotoAdapter photoadapter;
			private boolean isSelall = false;// 记载当前的全选状态
			public RecyclerView rcv_album;

			/**
			 * Each row builds its own four-column grid and CheckphotoAdapter once, then reuses
			 * them on every rebind through setData. The row's pool keeps up to 50 views of type 2,
			 * the photo cell type.
			 */
			public DatePhotoHolder(View _v) {
				super(_v);
				AutoUtils.autoSize(itemView);
				rl_date_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_foot_bg);
				tv_date_text = (TextView) itemView.findViewById(R.id.tv_date_text);
				tv_selall = (TextView) itemView.findViewById(R.id.tv_selall);
				rcv_album = (RecyclerView) itemView.findViewById(R.id.rcv_album);
				tv_selall.setOnClickListener(Checkphoto.this);
				GridLayoutManager gridLayoutManager = new CloudGridLayoutManager(Checkphoto.this, 4, GridLayoutManager.VERTICAL, false);
				rcv_album.setLayoutManager(gridLayoutManager);
				rcv_album.setLayoutManager(gridLayoutManager);
				photoadapter = new CheckphotoAdapter(Checkphoto.this);
				rcv_album.setAdapter(photoadapter);
				RecycledViewPool pool = new RecycledViewPool();
				pool.setMaxRecycledViews(2, 50);
				rcv_album.setRecycledViewPool(pool);
			}

			/**
			 * Resets the row's label from the grid adapter after a single toggle.
			 */
			public void refreshSelallState() {
				if (photoadapter != null) {
					isSelall = photoadapter.isSelall();
					tv_selall.setText(isSelall ? "\u53d6\u6d88\u5168\u9009" : "\u5168\u9009");
				}
			}
		}
	}

	/**
	 * Row 0 is an aggregate "all pictures" row and rows 1 to n are imageDirectories entries, so n
	 * folders give n + 1 rows. No folders give 0 rows.
	 */
	private class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryHolder> {
		private Context mContext;
		private LayoutInflater mInflater;

		public DirectoryAdapter(Context context) {
			super();
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getItemCount() {
			return imageDirectories == null ? 0 : (imageDirectories.size() == 0 ? 0 : (imageDirectories.size() + 1));
		}

		@Override
		public DirectoryAdapter.DirectoryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new DirectoryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_view_album_directory,
					viewGroup, false));
		}

		@Override
		public void onBindViewHolder(final DirectoryAdapter.DirectoryHolder holder, int position) {
			holder.position = position;
			holder.tv_directory_name.setTag(position);
			holder.ll_container.setTag(position);
			String path;
			if (getItemViewType(position) == 0) {
				holder.ll_container.setBackgroundResource(R.drawable.click_with2line_selecter);
				holder.tv_directory_name.setText(getString(R.string.all_pic) + "   ");
				int size = 0;
				// The total for the "all" row is the sum of every folder's image count.
				for (SingleImageDirectories sid : imageDirectories) {
					size += sid.allImages.size();
				}
				holder.tv_directory_nums.setText(size + "张");
				// The "all" row's cover is the first image of the first folder.
				path = imageDirectories.get(0).allImages.get(0).path;
				if (currentShowPosition == -1) {
					holder.iv_directory_check.setTag("picked");
					holder.iv_directory_check.setVisibility(View.VISIBLE);
				} else {
					holder.iv_directory_check.setTag(null);
					holder.iv_directory_check.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.ll_container.setBackgroundResource(R.drawable.click_withline_selecter);
				holder.tv_directory_nums.setText(imageDirectories.get(position - 1).allImages.size() + "张");
				if (currentShowPosition == position - 1) {
					holder.iv_directory_check.setTag("picked");
					holder.iv_directory_check.setVisibility(View.VISIBLE);
				} else {
					holder.iv_directory_check.setTag(null);
					holder.iv_directory_check.setVisibility(View.INVISIBLE);
				}
				holder.tv_directory_name.setText(new File(imageDirectories.get(position - 1).directoryPath).getName() + "   ");
				path = imageDirectories.get(position - 1).allImages.get(0).path;
			}
			// The path the view showed before is removed from the cache helper's show list before
			// the new one is added.
			if (holder.iv_directory_pic.getTag() != null) {
				AlbumBitmapCacheHelper.getInstance().removePathFromShowlist((String) holder.iv_directory_pic.getTag());
			}
			if (!TextUtils.isEmpty(path)) {
				AlbumBitmapCacheHelper.getInstance().addPathToShowlist(path);
				if (getItemViewType(position) == 0) {
					// The "all" suffix keeps this row's tag apart from the first folder row, which
					// uses the same cover path.
					holder.iv_directory_pic.setTag(path + "all");
				} else {
					holder.iv_directory_pic.setTag(path);
				}
				// The helper returns a cached 225 x 225 bitmap or null. On null, a fallback
				// drawable is shown, and the callback sets the real bitmap when loading finishes.
				Bitmap bitmap = AlbumBitmapCacheHelper.getInstance().getBitmap(
						path,
						225,
						225,
						new AlbumBitmapCacheHelper.ILoadImageCallback() {

							@Override
							public void onLoadImageCallBack(Bitmap bitmap, String path, Object... objects) {
								if (bitmap != null) {
									BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
									holder.iv_directory_pic.setBackgroundDrawable(bd);
								}
							}
						}, getItemViewType(position));
				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
					holder.iv_directory_pic.setBackgroundDrawable(bd);
				} else {
					holder.iv_directory_pic.setBackgroundResource(R.drawable.ic_product_9);
				}
			}
		}

		public class DirectoryHolder extends RecyclerView.ViewHolder {
			public int position;
			public LinearLayout ll_container;
			public ImageView iv_directory_pic;
			public TextView tv_directory_name;
			public ImageView iv_directory_check;
			public TextView tv_directory_nums;

			public DirectoryHolder(View view) {
				super(view);
				ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
				iv_directory_pic = (ImageView) view.findViewById(R.id.iv_directory_pic);
				tv_directory_name = (TextView) view.findViewById(R.id.tv_directory_name);
				iv_directory_check = (ImageView) view.findViewById(R.id.iv_directory_check);
				tv_directory_nums = (TextView) view.findViewById(R.id.tv_directory_nums);
				ll_container.setOnClickListener(Checkphoto.this);
			}
		}
	}

	/**
	 * Returns the list that matches what is shown: all images, or the chosen folder's images. The
	 * result is null when the statics are null or the lookup throws.
	 */
	public static ArrayList<SingleImageModel> getAllImagesFromCurrentDirectory() {
		ArrayList<SingleImageModel> list = null;
		try {
			list = currentShowPosition == -1 ? allImages : imageDirectories.get(currentShowPosition).allImages;
		} catch (Exception e) {}
		return list;
	}

	public class SingleImageDirectories {
		public String directoryPath;// 某个文件夹的路径
		public ArrayList<DateImagesEntity> dateImages;// 该文件夹下按日期分级的图片数据，用于展示
		public ArrayList<SingleImageModel> allImages;// 该文件夹下的所有图片的数据
	}

	/**
	 * In allDateImages, imagesNumAhead counts earlier entries of allImages. In a folder's
	 * dateImages, it counts earlier images of that folder.
	 */
	static class DateImagesEntity {
		public String date;// 图片的日期
		public ArrayList<SingleImageModel> images = new ArrayList<SingleImageModel>();
		public int imagesNumAhead = 0;// 该部分的图片相对于全部图片序列中前面的图片数量
	}

	/**
	 * Holds the activity through a WeakReference and does nothing once it is gone.
	 */
	private static class MyHandler extends Handler {
		WeakReference<Checkphoto> activity = null;

		public MyHandler(Checkphoto context) {
			activity = new WeakReference<Checkphoto>(context);
		}

		public void handleMessage(Message msg) {
			try {
				if (activity.get() == null) {
					return;
				}
				// When the adapter exists, which initData ensures before any message is sent, the
				// date list is simply refreshed.
				if (activity.get().photoAdapter == null) {
					activity.get().rcv_photo.setAdapter(activity.get().photoAdapter);
				} else {
					activity.get().photoAdapter.notifyDataSetChanged();
				}

				// With no day groups at all, one empty group with today's key is added, so the
				// list shows at least a header row whose row 0 carries the camera cell. Exceptions
				// here are ignored.
				if (allDateImages.size() == 0) {
					// 获取今天的时间
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH) + 1;
					int day = c.get(Calendar.DATE);
					String tmpstr = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
					if (todayDateStr.equals(tmpstr)) {
						tmpstr = "\u4eca\u5929";
					} else if (yestodayStr.equals(tmpstr)) {
						tmpstr = "\u6628\u5929";
					}
					DateImagesEntity die = new DateImagesEntity();
					die.date = tmpstr;
					allDateImages.add(die);
				}

			} catch (Exception e) {}
			super.handleMessage(msg);
		};
	};

	/**
	 * All three lookups index allImages by the model's index field, so they depend on index
	 * matching the position.
	 */
	private SingleImageModel getImageDirectoryModelUrlFromMapById(int id) {
		return allImages.get(id);
	}

	private boolean getImageDirectoryModelStateFromMapById(int id) {
		return allImages.get(id).isPicked;
	}

	/**
	 * An out-of-range id or a null list is ignored here.
	 */
	private void toggleImageDirectoryModelStateFromMapById(int id) {
		try {
			allImages.get(id).isPicked = !allImages.get(id).isPicked;
		} catch (Exception e) {}
	}

	/**
	 * 在选中的图片中寻找model
	 * 
	 * @param model
	 * @return
	 */
	private boolean contains(SingleImageModel model) {
		boolean b = false;
		for (int i = 0; i < picklist.size(); i++) {
			if (picklist.get(i).path.equals(model.path)) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * 在给定的模型集合中寻找model
	 * 
	 * @param models
	 * @param model
	 * @return
	 */
	private boolean contains(ArrayList<SingleImageModel> models, SingleImageModel model) {
		if (model == null || models == null) {
			return false;
		}
		boolean b = false;
		for (int i = 0; i < models.size(); i++) {
			if (models.get(i).path.equals(model.path)) {
				b = true;
				break;
			}
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_FOR_PIC_BIG: // 点击了图片，则进行看大图的选择、取消动作
		case CODE_FOR_PIC_BIG_PREVIEW:// 预览
			try {
				// Puts the cache size back after the viewer halved it.
				AlbumBitmapCacheHelper.getInstance().resizeCache();
				if (resultCode == RESULT_OK && data != null) {
					// The viewer returns the full new selection. The first loop counts items
					// missing from the old picklist as newly picked, and the second counts old
					// items missing from the new list as unpicked. For example, old {A,B} and new
					// {B,C} add C and drop A, so the count stays the same.
					ArrayList<SingleImageModel> temp = (ArrayList<SingleImageModel>) data.getSerializableExtra("pick_data");
					for (SingleImageModel item : temp) {
						if (!contains(item)) {// 选中模型队列中没有该项，则为新选中项
							View v = rcv_photo.findViewWithTag(item.path);
							if (v != null) {
								((ViewGroup) v.getParent()).findViewById(R.id.v_gray_masking).setVisibility(View.VISIBLE);
								((ImageView) ((ViewGroup) v.getParent()).findViewById(R.id.iv_pick_or_not))
										.setImageResource(R.drawable.image_choose);
							}
							item.isPicked = true;
							allImages.get(item.index).isPicked = true;
							currentPicNums++;
						}
					}
					for (SingleImageModel item : picklist) {// 遍历以前的选中队列，看有没有新队列没有，旧队列有的，有的话，则该删除的删除
						if (!contains(temp, item)) {// 该删除的删除,同时把所在目录中的该项的状态也改了，省的两边不对应
							View v = rcv_photo.findViewWithTag(item.path);
							if (v != null) {
								((ViewGroup) v.getParent()).findViewById(R.id.v_gray_masking).setVisibility(View.GONE);
								((ImageView) ((ViewGroup) v.getParent()).findViewById(R.id.iv_pick_or_not))
										.setImageResource(R.drawable.image_not_chose);
							}
							currentPicNums--;
							allImages.get(item.index).isPicked = false;
						}
					}
					picklist = temp;// 最后把选中状态全部放到新队列里面，省的啰嗦判断了
					if (currentPicNums == 0) {
						tv_preview.setTextColor(Color.parseColor("#a0a0a0"));
						tv_complete.setText(getString(R.string.choose_pic_finish));
					} else {
						tv_preview.setTextColor(Color.parseColor("#333333"));
						tv_complete.setText(String.format(getString(R.string.choose_pic_finish_with_num), currentPicNums, picNums));
					}
					// The viewer can ask to finish directly, in which case its selection is
					// returned at once.
					if (data.getBooleanExtra("isFinish", false)) {
						returnDataAndClose();
					}
					photoAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {}
			break;
		case CODE_FOR_TAKE_PIC: // 点击的拍照进行合成图片，合成之后修改界面
			try {
				if (resultCode == RESULT_OK && !TextUtils.isEmpty(tempPath)) {
					// A photo rotated 90 or 270 degrees is decoded at half size, rotated by that
					// angle and re-saved as JPEG at quality 100 at the same path.
					int rotate = Utils.readPictureDegree(tempPath);
					if (rotate == 90 || rotate == 270) {
						try {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = 2;
							Bitmap bitmap = BitmapFactory.decodeFile(tempPath, opts);
							Matrix m = new Matrix();
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							m.setRotate(rotate); // 旋转angle度
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);// 从新生成图片
							File oldFile = new File(tempPath);
							// The original is moved aside first, so the rewrite goes to a fresh
							// file at tempPath; it is deleted once the rewrite succeeds.
							oldFile.renameTo(new File(tempPath + ".laji"));
							File dirFile = new File(tempPath);
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dirFile));
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
							bitmap.recycle();
							new File(tempPath + ".laji").delete();
						} catch (Exception e) {
							// If the rewrite fails, any backup made by the rename replaces
							// whatever was written at tempPath.
							File bakFile = new File(tempPath + ".laji");
							if (bakFile.exists()) {
								new File(tempPath).delete();
								bakFile.renameTo(new File(tempPath));
							}
						}
					}
					File tempFile = new File(tempPath);
					SingleImageModel singleImageModel = new SingleImageModel();
					singleImageModel.path = tempPath;
					singleImageModel.fileSize = tempFile.length();
					// Updates the global file totals and tells other screens to refresh their
					// capacity display.
					Settings.totalFileSize += singleImageModel.fileSize;
					Settings.totalFileNum++;
					LocalBroadcast.getLocalBroadcast(this).sendBroadcast(new Intent("BROADCAST_REFRESH_CAPACITY"));
					try {
						singleImageModel.date = tempFile.lastModified() / 1000;
					} catch (NumberFormatException e) {
						singleImageModel.date = System.currentTimeMillis();
					}
					singleImageModel.id = 0;
					singleImageModel.isPicked = true;
					picklist.add(singleImageModel);
					if (allImages != null) {
						// The new photo goes to the front of allImages. Every existing index is
						// raised by one first, so index still equals position. For example,
						// indices 0 to 2 become 1 to 3 and the new photo takes 0.
						if (allImages.size() > 0) {// 因为栈出入模式，所以先刷新index
							for (int i = 0; i < allImages.size(); i++) {
								allImages.get(i).index++;
							}
						}
						// 将新图片放到allimages的最前面
						singleImageModel.index = 0;
						allImages.add(0, singleImageModel);
					}
					if (allDateImages != null) {
						if (allDateImages.size() > 0) {
							// The photo is prepended to today's group if that group is first, or a
							// new today group is inserted before the others. Either way, every
							// later group has one more image ahead of it.
							if ("\u4eca\u5929".equals(allDateImages.get(0).date)) {
								allDateImages.get(0).images.add(0, singleImageModel);
							} else {
								DateImagesEntity die = new DateImagesEntity();
								die.date = "\u4eca\u5929";
								die.images.add(singleImageModel);
								allDateImages.add(0, die);
							}
							// 将该项之后的日期节点全部+1
							for (int k = 1; k < allDateImages.size(); k++) {
								allDateImages.get(k).imagesNumAhead++;
							}
						} else {
							DateImagesEntity die = new DateImagesEntity();
							die.date = "\u4eca\u5929";
							die.images.add(singleImageModel);
							allDateImages.add(die);
						}
					}
					String path = singleImageModel.path;
					File parentFile = new File(path);
					String parent = parentFile.getParent();
					// The photo is also filed under its folder, like scanned images.
					putImageToParentDirectories(parent, singleImageModel);

					currentPicNums++;
					if (currentPicNums == 1) {
					}
					tv_complete.setText(String.format(getString(R.string.choose_pic_finish_with_num), currentPicNums, picNums));

					tv_preview.setTextColor(Color.parseColor("#333333"));
					// The file is inserted into the media store and a scanner broadcast is sent
					// for it.
					ContentValues localContentValues = new ContentValues();
					localContentValues.put("_data", tempFile.toString());
					localContentValues.put("description", "save image ---");
					localContentValues.put("mime_type", "image/jpeg");
					ContentResolver localContentResolver = getContentResolver();
					Uri localUri = Media.EXTERNAL_CONTENT_URI;
					localContentResolver.insert(localUri, localContentValues);
					sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + tempPath)));
					// Avatar mode sends the new photo to the crop screen, and the crop overwrites
					// tempPath. Otherwise the grid is refreshed.
					if (selhead) {// 合成图片并显示
						if (space_head_bg) {// 是否是从空间背景页面跳转过来的
							Clipimage.prepare().aspectX(1125).aspectY(480).maxWidth(1125).inputPath(path).inputPath(path)
									.outputPath(tempPath).startForResult(this, PHOTO_REQUEST_CUT);
						} else {
							Clipimage.prepare().aspectX(1).aspectY(1).inputPath(path).outputPath(tempPath)
									.startForResult(this, PHOTO_REQUEST_CUT);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			} catch (Exception ex) {}
			break;
		case PHOTO_REQUEST_CUT:// 结果
			try {
				// If the crop output file exists, its path is returned with result code 102 and
				// the activity finishes. Otherwise a "data" bitmap extra is saved to a new
				// millisecond-named JPEG and returned the same way.
				if (Utils.isFileExist(tempPath, true)) {
					LogUtil.e("TREE_BASE", "Checkphoto onActivityResult PHOTO_REQUEST_CUT 1 tempPath:" + tempPath);
					Intent i = new Intent();
					i.putExtra("path", tempPath);
					setResult(102, i);
					finish();
				} else {
					LogUtil.e("TREE_BASE", "Checkphoto onActivityResult 2 enter--->");
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap photo = extras.getParcelable("data");
							if (photo != null) {
								tempPath = AppConst.CAPTURE_DIRECTORY + System.currentTimeMillis() + ".jpg";
								LogUtil.e("TREE_BASE", "Checkphoto onActivityResult PHOTO_REQUEST_CUT 2 tempPath:"
										+ tempPath);
								File tmpFile = new File(tempPath);
								if (tmpFile.exists()) {
									tmpFile.delete();
								}
								tmpFile = new File(tempPath);
								tmpFile.createNewFile();
								FileOutputStream foStream = new FileOutputStream(tmpFile);
								photo.compress(Bitmap.CompressFormat.JPEG, 100, foStream);
								foStream.flush();
								foStream.close();

								if (Utils.isFileExist(tempPath, true)) {
									Intent i = new Intent();
									i.putExtra("path", tempPath);
									setResult(102, i);
									finish();
								}
							}
						}
					}
				}
			} catch (Exception ex) {}
			break;
		default:
			break;
		}
	}

	/**
	 * The camera time is set to 0. Latitude and longitude are stored as decimal strings only when
	 * all four GPS tags are present, and an exception also leaves the camera time at 0.
	 */
	private void setExifinfo(FilePathEntity entity) {
		try {
			ExifInterface exif = new ExifInterface(entity.getPath());
			entity.setCameraTime(0);
			float[] degrees = new float[2];
			if (getLatLong(exif, degrees)) {
				entity.setLatitude(degrees[0] + "");
				entity.setLongitude(degrees[1] + "");
				LogUtil.d("TREE_BASE", "longitude:" + entity.getLongitude() + ",latitude:" + entity.getLatitude());
			}
		} catch (Exception e) {
			entity.setCameraTime(0);
		}
	}

	/**
	 * Expects three comma-separated rationals for degrees, minutes and seconds, with degrees and
	 * minutes truncated to whole numbers. For example, "30/1,15/1,3000/100" with ref "N" gives 30
	 * + 15/60 + 30/3600 ≈ 30.2583. A ref of S or W makes the result negative, and malformed input
	 * gives 0.
	 */
	private static float convertRationalLatLonToFloat(String rationalString, String ref) {
		float f = 0;
		try {
			String[] parts = rationalString.split(",");
			String[] pair;
			pair = parts[0].split("/");
			int degrees = (int) (Float.parseFloat(pair[0].trim()) / Float.parseFloat(pair[1].trim()));
			pair = parts[1].split("/");
			int minutes = (int) (Float.parseFloat(pair[0].trim()) / Float.parseFloat(pair[1].trim()));
			pair = parts[2].split("/");
			float seconds = Float.parseFloat(pair[0].trim()) / Float.parseFloat(pair[1].trim());
			f = degrees + minutes / 60F + seconds / 3600F;
			if (ref.equalsIgnoreCase("S") || ref.equalsIgnoreCase("W")) {
				f = -f;
			}
		} catch (Exception e) {
			f = 0;
		}
		return f;
	}

	/**
	 * Returns true only when the latitude, longitude and both reference tags are present, and then
	 * writes latitude into output[0] and longitude into output[1].
	 */
	public boolean getLatLong(ExifInterface exif, float[] output) {
		boolean flag = false;
		String latitude = exif.getAttribute("GPSLatitude");
		String latitude_ref = exif.getAttribute("GPSLatitudeRef");
		String longitude = exif.getAttribute("GPSLongitude");
		String longitude_ref = exif.getAttribute("GPSLongitudeRef");

		LogUtil.d("TREE_BASE", "latitude:" + latitude + ",longitude:" + longitude);
		if (latitude == null || latitude_ref == null || longitude == null || longitude_ref == null)
			flag = false;
		else {
			flag = true;
			output[0] = convertRationalLatLonToFloat(latitude, latitude_ref);
			output[1] = convertRationalLatLonToFloat(longitude, longitude_ref);
		}
		return flag;
	}

	/**
	 * Returns null when nothing is picked. Otherwise it gives one entity per picked image in pick
	 * order, with size, path, capture time in seconds, upload set to false and EXIF coordinates.
	 */
	private ArrayList<FilePathEntity> convertPickList() {
		ArrayList<FilePathEntity> convertedList = null;
		if (picklist.size() > 0) {
			convertedList = new ArrayList<FilePathEntity>();
			for (int i = 0; i < picklist.size(); i++) {
				SingleImageModel item = picklist.get(i);
				FilePathEntity f = new FilePathEntity();
				f.setFileSize(item.fileSize);
				f.setPath(item.path);
				f.setCreateTime(item.date);
				f.setCompleteUpload(false);
				setExifinfo(f);// 解析图片中的经纬度信息
				convertedList.add(f);
			}
		}

		return convertedList;
	}

	/**
	 * With nothing picked, a toast is shown and the activity stays open. One image outside
	 * add-again mode goes to EditPhotoActivity and this activity stays open behind it. A multi-day
	 * selection outside add-again mode goes to PublishNdays2, and everything else goes to Publish,
	 * after which the activity finishes.
	 */
	private void returnDataAndClose() {
		AlbumBitmapCacheHelper.getInstance().clearCache();
		if (currentPicNums == 0) {
			Toast.makeText(this, getString(R.string.not_choose_any_pick), Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<FilePathEntity> pathList = convertPickList();
			boolean isNdays = false;
			// A selection counts as multi-day when it has more than 20 entries, or when any
			// entry's compare-date string differs from the first entry's create-date string.
			// Add-again mode and selections of one never count.
			if (isAddAgain() || pathList == null || pathList.size() <= 1) {
				isNdays = false;
			} else {
				if (pathList.size() > 20) {
					isNdays = true;
				} else {
					isNdays = false;
					FilePathEntity f = pathList.get(0);
					String d1 = f.getCreateDateStr();
					for (FilePathEntity e : pathList) {
						if (!d1.equals(e.getCompareDateStr())) {
							isNdays = true;
							break;
						}
					}
				}
			}
			Intent intent;
			if (currentPicNums == 1 && getIntent().getIntExtra("checkType", 0) != 1) {
				intent = new Intent(this, EditPhotoActivity.class);
			} else if (isNdays && !isAddAgain()) {
				intent = new Intent(this, PublishNdays2.class);
			} else {
				intent = new Intent(this, Publish.class);
			}
			if (pathList != null) {
				// The list is sorted in FilePathEntity's natural order before it is passed on.
				Collections.sort(pathList);
				intent.putExtra("pickList", pathList);
			}
			startActivity(intent);
			if (currentPicNums != 1 || getIntent().getIntExtra("checkType", 0) == 1) {
				finish();
			}
		}
	}

	/**
	 * 将图片归入其所在文件夹imageDirectories中，并按日期分组
	 * 
	 * @param parent
	 * @param image
	 */
	private void putImageToParentDirectories(String parent, SingleImageModel image) {
		// Builds the same day key as the loader, so todayDateStr and yestodayStr must be set
		// first.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(image.date * 1000);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		String tmpstr = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
		if (todayDateStr.equals(tmpstr)) {
			tmpstr = "\u4eca\u5929";
		} else if (yestodayStr.equals(tmpstr)) {
			tmpstr = "\u6628\u5929";
		}
		// Folders are matched by parent path, ignoring case, and created on first use.
		SingleImageDirectories sid = getModelFromKey(parent);
		if (sid == null) {
			sid = new SingleImageDirectories();
			sid.dateImages = new ArrayList<DateImagesEntity>();
			sid.allImages = new ArrayList<SingleImageModel>();
			sid.directoryPath = parent;
			imageDirectories.add(sid);
		}
		DateImagesEntity die = null;// 按时间分级存储的图片信息
		// The folder's groups are searched by key rather than only the last one, so a photo added
		// later still joins its existing day. A new group records how many of the folder's images
		// came before it.
		if (sid.dateImages.size() > 0) {
			for (DateImagesEntity d : sid.dateImages) {
				if (d.date.equals(tmpstr)) {
					die = d;
					break;
				}
			}
		}
		if (die != null) {
			die.images.add(image);
		} else {
			die = new DateImagesEntity();
			die.date = tmpstr;
			die.images.add(image);
			die.imagesNumAhead = sid.allImages.size();
			sid.dateImages.add(die);
		}
		sid.allImages.add(image);
	}

	/**
	 * Linear search over the folders, comparing paths without regard to case. It returns null when
	 * no folder matches.
	 */
	private SingleImageDirectories getModelFromKey(String key) {
		for (SingleImageDirectories s : imageDirectories) {
			if (s.directoryPath.equalsIgnoreCase(key)) {
				return s;
			}
		}
		return null;
	}

}
