/*
 * Screen for writing a new post (text with pictures or a video) or editing one, with a capture
 * date, a location and a footmark tag. The integer intent extra feedType picks the mode, and each
 * mode fills the picture grid from its own list: pickList for new posts, mUploadData for a pending
 * N-days group, feedFileList for an existing feed. A broadcast receiver and onActivityResult feed
 * back the chosen address, date, footmark and embellished images from the screens this one opens.
 * Publishing writes the edited fields into an UploadDataEntity held in the shared
 * UploadTask.newDataGroup, then either starts UploadTask or only broadcasts a list refresh. An
 * AMap location client keeps the last good fix so the location picker can be given the current
 * position.
 */
package com.dorronex.cloudtree.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.FootmarkAdapter;
import com.dorronex.cloudtree.adapter.PublishAdapter;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.FootmarkEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.UploadDataEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.BackEditText;
import com.dorronex.cloudtree.view.CloudGridLayoutManager;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * The state shared across modes is kept in the fields below. Most of it is filled once by the mode
 * branch in onCreate and then changed by the receiver, onActivityResult and onNewIntent before
 * onClick reads it back at publish time.
 */
public class Publish extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_publish_parent;
    private AutoRelativeLayout layout_title;
    private TextView tv_cancel;
    private TextView tv_publish;
    private BackEditText et_publish;
    private TextView tv_record_text;
    private TextView tv_record_memo;
    private TextView tv_address_text;
    private TextView tv_address_memo;
    private TextView tv_footmark_text;
    private TextView tv_delete;
    private RecyclerView rcv_album_list;
    private View view_record_arrow, view_record_split;
    private RelativeLayout rl_record_bg, rl_address_bg, rl_footmark_bg, rl_footmark_container;
    private View view_address_arrow, view_footmark_icon;
    private RelativeLayout rl_publish;

    private PublishAdapter publishAdapter;
    /**
     * Files picked in the gallery. They arrive as the serializable extra "pickList" in onCreate
     * (new post) and again in onNewIntent. The field stays null in edit-N-days mode until the user
     * picks again, and several methods fall back to mUploadData.list while it is null.
     */
    private ArrayList<FilePathEntity> pickList;
    /**
     * In edit-N-days mode this is the entry of UploadTask.newDataGroup at the intent's dataIndex,
     * and it is edited in place. In edit-feed mode publishing replaces it with a fresh entity.
     */
    private UploadDataEntity mUploadData;
    /**
     * Edit-feed mode list. It starts with the remote picture or video URLs of the existing feed,
     * and locally picked files are appended to it by onNewIntent.
     */
    private ArrayList<FilePathEntity> feedFileList;
    /**
     * Names of the existing feed's images that are still kept. A name is dropped when a removed or
     * replaced path contains it, compared without case. The remaining names are joined into
     * imageNames when the feed is saved.
     */
    private ArrayList<String> imageNameList;

    private ViewStub vs_footoption;
    private View view_footoption;
    private RelativeLayout rl_footoption, rl_footoption_indicator;
    private TextView tv_footoption_title;
    private View view_footoption_split, view_red_point;
    private ViewPager vp_footoption;
    private LinearLayout ll_footoption_indicator;
    /**
     * One holder per page of footmark options, nine options to a page. The footmark click listener
     * walks all of them to clear the previous check mark.
     */
    private ArrayList<ViewHolder> mImageViewList;

    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * 2 selects photo mode, which is also the default when the intent has no feedType extra.
     */
    private int feedType = 2;
    /**
     * Coordinates taken from the first picked media file or from the existing feed's gps string.
     * They are passed to the location picker, and in edit-N-days mode they are the fallback when
     * no address was picked.
     */
    private String firstLongitude = "", firstLatitude = "";
    private ArrayList<FootmarkEntity> mFootmarkList = null;

    /**
     * These three flags only become true through user action: a picked or typed address, or a
     * tapped footmark. goBack and the edit-feed save use them to decide whether anything changed.
     */
    private boolean isLocationSet = false;
    private boolean isManualLocation = false;
    private boolean isTagSet = false;
    private String locationName, locationAddress, tagName, longitude, latitude;
    /**
     * 0 means no footmark id. Common.checkJustFootmark is only called for a non-zero id, and a new
     * post re-raises the footprint flags only when it is non-zero.
     */
    private int tagId = 0;
    private FeedListEntity detailFeed = null;

    /**
     * At publish time, value 2 takes the time part of pubtime from todayTime instead of time.
     */
    private int recordType = 1;//1表示现场拍摄,2表示今天发布
    private String captureDate = "";
    /**
     * Date strings in yyyy-MM-dd form. They are sent to the Capturedate screen and updated when it
     * answers with BROADCAST_CHECK_CAPTUREDATE.
     */
    private String recordDate = "";
    private String todayDate = "";
    private String todayTime = "";
    /**
     * todayDateZH is compared as a plain string by setCaptureDate to pick the label colour for
     * today.
     */
    private String todayDateZH = "";

    private ProgressDialog proDialog;
    private ArrayList<String> embellishList = null;//点击美化时把生成的图片路径都保存到这个变量里面,退出或重选时删除这些文件

    /**
     * Time in milliseconds of the last click that onClick accepted. Taps closer than 500 ms to it
     * are dropped.
     */
    private long clickTick = 0;
    InputMethodManager inputMethodManager = null;
    //点击日期
    private String yyyyMMdd = "";
    private String dateZH = "";
    /**
     * Together with yyyyMMdd this forms pubtime as "yyyy-MM-dd HH:mm:ss".
     */
    private String time = "";
    /**
     * Set by the capture-date broadcast even when the returned date cannot be parsed. The
     * edit-feed save only writes a new pubtime when it is set.
     */
    private boolean isDateSelected = false;
    /**
     * Pixel gap between the first two indicator dots. It is measured once after layout and stays 0
     * with a single page, so the red dot then never moves.
     */
    private int mPointDis;

    /**
     * The order matters. The dates are computed first because footmark mode copies todayDate. The
     * mode is read before prepareViews, which relabels buttons and sets the video flag by mode.
     * Views and the adapter must exist before the mode branch fills them. Location starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_publish);
        initTodayDateandTime();
        readInitParams();
        prepareViews();
        // In footmark mode the post is dated today and the footmark panel is inflated right away.
        if (isFootmark()) {
            yyyyMMdd = todayDate;
            time = todayTime;
            setCaptureDate(todayDateZH);
            initFootoption();
        } else if (isEditNdays()) {
            initEditndaysUi();
        } else if (isEditFeed()) {
            initEditfeedUi();
        } else {
            pickList = (ArrayList<FilePathEntity>) getIntent().getSerializableExtra("pickList");
            refreshData();
        }
        regBroadcast();
        initLocation();
        startLocation();
    }

    private void initTodayDateandTime() {
        Date date = null;
        // Service.lastServerTick is in seconds and is used whenever it is non-zero; multiplying by
        // 1000L gives milliseconds without int overflow, e.g. 1,500,000,000 s becomes
        // 1,500,000,000,000 ms. todayTime is always formatted from the device clock, not from the
        // server tick.
        if (Service.lastServerTick == 0) {
            date = new Date();
        } else {
            date = new Date(Service.lastServerTick * 1000L);
        }
        todayDate = Service.getFormatter("yyyy-MM-dd").format(date);
        todayDateZH = (Service.getFormatter("yyyy年MM月dd日").format(date));
        todayTime = Service.getFormatter("HH:mm:ss").format(new Date());
    }

    /**
     * feedType 5 is edit-feed, 4 edit-N-days, 1 footmark, 3 video and 2 photo. Any other value
     * matches none of these predicates and takes the new-post branches.
     */
    private boolean isEditFeed() {
        return feedType == 5;
    }

    private boolean isEditNdays() {
        return feedType == 4;
    }

    private boolean isFootmark() {
        return feedType == 1;
    }

    private boolean isVideo() {
        return feedType == 3;
    }

    private boolean isPhoto() {
        return feedType == 2;
    }

    private void readInitParams() {
        feedType = getIntent().getIntExtra("feedType", 2);
    }

    /**
     * 进入编辑动态状态
     */
    private void initEditfeedUi() {
        // Restores an existing feed from Feed.detailViewFeed into the form. Any exception ends the
        // setup at that step: fields set so far keep their new values and the rest keep their
        // defaults.
        try {
            detailFeed = Feed.detailViewFeed.get();
            if (!TextUtils.isEmpty(detailFeed.getText())) {
                et_publish.setText(detailFeed.getText());
            }
            publishAdapter.asEditFeed();
            feedFileList = new ArrayList<FilePathEntity>();
            recordType = 1;
            // Pictures take precedence. When the feed has both pictures and videos, only the
            // pictures are loaded. Each remote entry gets size 0, time 0 and an unfinished-upload
            // flag.
            if (detailFeed.getImageCount() > 0) {
                for (PictureEntity pic : detailFeed.getImageList()) {
                    FilePathEntity entity = new FilePathEntity();
                    entity.setFileSize(0);
                    entity.setPath(pic.getPictureUrl());
                    entity.setOriginalpath(pic.getPictureOriginalUrl());
                    entity.setCreateTime(0);
                    entity.setCompleteUpload(false);
                    feedFileList.add(entity);
                }
                publishAdapter.setData(feedFileList);
            } else if (detailFeed.getVideoCount() > 0) {
                //视频
                publishAdapter.setIsVideo(true);
                for (VideoEntity pic : detailFeed.getVideoList()) {
                    FilePathEntity entity = new FilePathEntity();
                    entity.setFileSize(0);
                    entity.setPath(pic.getVideo());
                    entity.setCreateTime(0);
                    entity.setCompleteUpload(false);
                    feedFileList.add(entity);
                }
                publishAdapter.setData(feedFileList);
            }
            // A separate list is built, so later removals leave detailFeed's own name list intact.
            // goBack and the save compare the sizes of the two lists.
            imageNameList = new ArrayList<>();
            ArrayList<String> imgNames = detailFeed.getImageNameList();
            if (imgNames != null && imgNames.size() > 0) {
                for (String name : imgNames) {
                    imageNameList.add(name);
                }
            }
            calculateListHeight3();
            // getSortTime is in seconds. The same millisecond tick is formatted three ways: the
            // date used for pubtime, the Chinese date label, and the time.
            long tick = detailFeed.getSortTime() * 1000L;
            yyyyMMdd = Service.getFormatter("yyyy-MM-dd").format(tick);
            String dateZHStr = Service.getFormatter("yyyy年MM月dd日").format(tick);
            time = Service.getFormatter("HH:mm:ss").format(tick);
            setCaptureDate(dateZHStr);
            captureDate = yyyyMMdd;
            recordDate = yyyyMMdd;
            if (!TextUtils.isEmpty(detailFeed.getGps())) {
                String pair[] = detailFeed.getGps().split(",");//经度,纬度
                // A gps string with fewer than two comma parts leaves the first coordinates as
                // empty strings.
                if (pair != null && pair.length >= 2) {
                    firstLongitude = pair[0];
                    firstLatitude = pair[1];
                }
            }
            //检测足迹是否存在
            tagId = detailFeed.getTagId();
            tagName = detailFeed.getTagName();
            LogUtil.d("TREE_BASE", "init tagId:" + tagId + ",tagName:" + tagName);
            // The tag is shown only when it has a name. The name is still shown when the id is 0,
            // but it is then not checked against the footmark list.
            if (!TextUtils.isEmpty(tagName)) {
                if (tagId != 0) {
                    Common.checkJustFootmark(tagId, tagName);
                }
                tv_footmark_text.setText(tagName);
            }
            // The stored address is taken together with the name even when the address is empty,
            // so it is restored whenever a location name exists.
            if (!TextUtils.isEmpty(detailFeed.getLocationName())) {
                locationName = detailFeed.getLocationName();
                locationAddress = detailFeed.getAddress();
                tv_address_memo.setText(locationName);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Joins the kept image names with commas, e.g. ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg". A null
     * or empty list gives "".
     */
    public String getAllImageNames() {
        if (imageNameList == null || imageNameList.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int len = imageNameList.size();
        for (int i = 0; i < len; i++) {
            builder.append(imageNameList.get(i));
            if (i < len - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 进入编辑N天状态
     */
    private void initEditndaysUi() {
        // Loads the pending group selected by the intent's dataIndex (0 when missing). Nothing is
        // copied: the adapter shows mUploadData.list itself. Any exception stops the setup at that
        // step.
        try {
            int dataIndex = getIntent().getIntExtra("dataIndex", 0);//当前N天index
            mUploadData = UploadTask.newDataGroup.get(dataIndex);
            if (!TextUtils.isEmpty(mUploadData.subject)) {
                et_publish.setText(mUploadData.subject);
            }
            publishAdapter.setData(mUploadData.list);
            calculateListHeight2();
            long tick = mUploadData.getSortTime() * 1000L;
            yyyyMMdd = Service.getFormatter("yyyy-MM-dd").format(tick);
            String dateZHStr = Service.getFormatter("yyyy年MM月dd日").format(tick);
            time = Service.getFormatter("HH:mm:ss").format(tick);
            setCaptureDate(dateZHStr);
            firstLongitude = mUploadData.longitude;
            firstLatitude = mUploadData.latitude;
            tagId = mUploadData.tagId;
            tagName = mUploadData.tagName;

            if (!TextUtils.isEmpty(tagName)) {
                if (tagId != 0) {
                    Common.checkJustFootmark(tagId, tagName);
                }
                tv_footmark_text.setText(tagName);
            }
            if (!TextUtils.isEmpty(mUploadData.locationName)) {
                locationName = mUploadData.locationName;
                locationAddress = mUploadData.locationAddress;
                tv_address_memo.setText(locationName);
            }
            //recordType,captureDate
            recordType = mUploadData.recordType;
            captureDate = mUploadData.captureDate;
            // pubtime is "date time". Only the date part goes into recordDate; a pubtime without a
            // space leaves recordDate as "".
            String ds[] = mUploadData.pubtime.split(" ");
            if (ds != null && ds.length > 1) {
                recordDate = ds[0];
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 选完图后回到当前页面时执行
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Called when the picker returns to this existing activity. pickList is replaced by the
        // new extra each time and may become null.
        super.onNewIntent(intent);
        pickList = (ArrayList<FilePathEntity>) intent.getSerializableExtra("pickList");
        // A new pick replaces what the grid shows. mUploadData.list itself is only replaced when
        // the user publishes.
        if (isEditNdays()) {
            publishAdapter.setData(pickList);
            calculateListHeight();
        } else if (isEditFeed()) {
            LogUtil.d("TREE_BASE", "isEditFeed--->");
            // A list coming back from the preview screen replaces feedFileList outright. Names
            // whose image no longer appears in any returned path are then pruned.
            boolean isPublishPreview = intent.getBooleanExtra("ispublishpreview", false);
            if (isPublishPreview) {
                feedFileList = pickList;
                publishAdapter.setData(feedFileList);
                calculateListHeight3();
                //本地列表不为空,网络列表也不为空才比较出被删除图片
                if (feedFileList != null && feedFileList.size() != 0) {
                    if (imageNameList.size() > 0) {
                        // remove(i--) steps the index back so the element that shifted into slot i
                        // is checked next. With [a, b, c] and b missing, b is removed, i goes
                        // 1→0→1, and c, now at index 1, is checked.
                        for (int i = 0; i < imageNameList.size(); i++) {
                            boolean isExist = false;
                            for (FilePathEntity file : pickList) {
                                if (file.getPath().toLowerCase().contains(imageNameList.get(i).toLowerCase())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                imageNameList.remove(i--);
                            }
                        }
                    }
                } else {
                    //网络列表被删空了
                    imageNameList.clear();
                }
            } else {
                // Otherwise the pick is merged. A picked file is appended unless a local
                // (non-network) entry has the same path, compared without case. Network entries
                // never count as duplicates.
                if (pickList != null && pickList.size() > 0) {
                    LogUtil.d("TREE_BASE", "isEditFeed--->pickList.size():" + pickList.size());
                    for (FilePathEntity file : pickList) {
                        boolean isExist = false;
                        if (feedFileList != null && feedFileList.size() > 0) {
                            for (FilePathEntity feed : feedFileList) {
                                if (feed.inNetwork()) {
                                    continue;
                                }
                                if (feed.getPath().equalsIgnoreCase(file.getPath())) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                        if (!isExist) {
                            feedFileList.add(file);
                        }
                    }
                    publishAdapter.setData(feedFileList);
                    calculateListHeight3();
                }
            }
        } else {
            refreshData();
        }
    }

    /**
     * New-post setup. It resets the shared newDataGroup to a single entity holding every picked
     * file, and dates the post from the first file's compare date, which is in seconds.
     */
    public void refreshData() {
        if (pickList != null) {
            publishAdapter.setData(pickList);
            LogUtil.d("TREE_CHECKVIDEO", "onCreate--->4");
            calculateListHeight();
            UploadTask.newDataGroup.clear();
            UploadDataEntity model = new UploadDataEntity();//由于只支持新建一个N天参数只用第一个就行
            for (int i = 0; i < pickList.size(); i++) {
                model.list.add(pickList.get(i));
            }
            if (pickList != null && pickList.size() > 0) {
                long dt = pickList.get(0).getCompareDate() * 1000L;
                yyyyMMdd = Service.getFormatter("yyyy-MM-dd").format(dt);
                String dateZHStr = Service.getFormatter("yyyy年MM月dd日").format(dt);
                time = Service.getFormatter("HH:mm:ss").format(dt);
                setCaptureDate(dateZHStr);
                model.captureDate = pickList.get(0).getCompareDateStr();
                // Takes the coordinates of the first file that has both longitude and latitude.
                // The search stops there, and the values also become the fallback first
                // coordinates.
                for (int i = 0; i < pickList.size(); i++) {
                    FilePathEntity file = pickList.get(i);
                    if (!TextUtils.isEmpty(file.getLongitude()) && !TextUtils.isEmpty(file.getLatitude())) {
                        model.latitude = file.getLatitude();
                        model.longitude = file.getLongitude();
                        firstLongitude = model.longitude;
                        firstLatitude = model.latitude;
                        break;
                    }
                }
            }
            //默认为现场拍摄
            model.recordType = 1;
            model.uid = Service.uid;
            model.nickname = Service.nickname;
            model.avatarurl = Service.avatarurl;
            model.auth = Service.auth;
            model.spaceId = Service.spaceId + "";
            // When pickList is empty, yyyyMMdd and time keep whatever values they held before, so
            // pubtime is built from those.
            model.pubtime = yyyyMMdd + " " + time;
            UploadTask.newDataGroup.add(model);
            //记录用户选择的拍摄时间
            recordType = model.recordType;
            captureDate = model.captureDate;
            recordDate = model.captureDate;
        }
    }

    private void regBroadcast() {
        // Action strings must match the senders exactly, character by character. The receiver is
        // removed again in onDestroy.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{
                "BOARDCAST_SELECT_ADDRESS",//选择地址
                "BROADCAST_CHECK_CAPTUREDATE",//选择拍摄时间
                "BROADCAST_INPUT_FOOTMARK", //输入小脚印
        }, broadcastReceiver);

    }

    /**
     * Runs on the main thread for the local broadcasts that the screens opened from here send
     * back.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("BOARDCAST_SELECT_ADDRESS")) {
                // A picked address clears the manual flag, so the next tap on the address row
                // opens Location instead of Inputloc. An empty name shows the placeholder text.
                isLocationSet = true;
                isManualLocation = false;
                locationName = intent.getStringExtra("checkName");
                locationAddress = intent.getStringExtra("checkAddress");
                longitude = intent.getStringExtra("longitude");
                latitude = intent.getStringExtra("latitude");
                tv_address_memo.setText(TextUtils.isEmpty(locationName) ? "不显示位置" : locationName);
            } else if (action.equals("BROADCAST_INPUT_FOOTMARK")) {
                // Only the name changes here. tagId keeps the id set when the custom footmark
                // entry was tapped.
                String footmark = intent.getStringExtra("footmark");
                if (!TextUtils.isEmpty(footmark)) {
                    tagName = footmark;
                    tv_footmark_text.setText(footmark);
                }
            } else if (action.equals("BROADCAST_CHECK_CAPTUREDATE")) {
                isDateSelected = true;
                recordDate = intent.getStringExtra("RECORD_DATE_VALUE");//yyyy-MM-dd
                recordType = intent.getIntExtra("RECORD_DATE_TYPE", 1);
                if (!TextUtils.isEmpty(recordDate)) {
                    // The date is split on '-' and needs at least three parts. The parts are
                    // rejoined with the Chinese year, month and day characters so the label
                    // matches todayDateZH's "yyyy年MM月dd日" format when it is today.
                    String dts[] = recordDate.split("-");
                    if (dts != null && dts.length > 2) {
                        yyyyMMdd = recordDate;
                        dateZH = dts[0] + "年" + dts[1] + "月" + dts[2] + "日";
                        setCaptureDate(dateZH);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Receiver removal and location shutdown happen here. The location client keeps running
        // until the activity is destroyed.
        super.onDestroy();
        pickList = null;
        mUploadData = null;
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        destroyLocation();
    }

    private void prepareViews() {
        // Finds every view, scales it with Utils.scalParamFix and wires the click listeners.
        // setAlbumList runs last and creates publishAdapter, which every later setup step uses.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        rl_publish_parent = (RelativeLayout) findViewById(R.id.rl_publish_parent);
        layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
        AutoUtils.autoSize(layout_title);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_cancel.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        // The horizontal inset of the two title buttons scales with the smallest screen density.
        int padding = (int) (12 * Utils.getMinDensity());
        tv_cancel.setPadding(padding, 0, 0, 0);
        tv_publish.setPadding(0, 0, padding, 0);
        et_publish = (BackEditText) findViewById(R.id.et_publish);
        // The edit text's back callback only hides the keyboard, so a first back press does not
        // leave the screen.
        et_publish.setBackListener(new BackEditText.BackListener() {

            @Override
            public void back(TextView tv) {
                hideKeyboard();
            }
        });
        et_publish.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        Utils.scalParamFix(et_publish, 39);
        et_publish.setOnClickListener(this);
        rl_record_bg = (RelativeLayout) findViewById(R.id.rl_record_bg);
        Utils.scalParamFix(rl_record_bg, 35);
        tv_record_text = (TextView) findViewById(R.id.tv_record_text);
        Utils.scalParamFix(tv_record_text, 1);
        tv_record_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        tv_record_memo = (TextView) findViewById(R.id.tv_record_memo);
        tv_record_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        Utils.scalParamFix(tv_record_memo, 4);
        view_record_arrow = findViewById(R.id.view_record_arrow);
        Utils.scalParamFix(view_record_arrow, 52);
        view_record_split = findViewById(R.id.view_record_split);
        Utils.scalParamFix(view_record_split, 5);
        rl_record_bg.setOnClickListener(this);
        rl_address_bg = (RelativeLayout) findViewById(R.id.rl_address_bg);
        Utils.scalParamFix(rl_address_bg, 35);
        tv_address_text = (TextView) findViewById(R.id.tv_address_text);
        Utils.scalParamFix(tv_address_text, 1);
        tv_address_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        tv_address_memo = (TextView) findViewById(R.id.tv_address_memo);
        tv_address_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        Utils.scalParamFix(tv_address_memo, 4);
        view_address_arrow = findViewById(R.id.view_address_arrow);
        Utils.scalParamFix(view_address_arrow, 52);
        rl_address_bg.setOnClickListener(this);
        rl_footmark_bg = (RelativeLayout) findViewById(R.id.rl_footmark_bg);
        Utils.scalParamFix(rl_footmark_bg, 32);
        rl_footmark_container = (RelativeLayout) findViewById(R.id.rl_footmark_container);
        Utils.scalParamFix(rl_footmark_container, 32);
        view_footmark_icon = findViewById(R.id.view_footmark_icon);
        Utils.scalParamFix(view_footmark_icon, 48);
        tv_footmark_text = (TextView) findViewById(R.id.tv_footmark_text);
        tv_footmark_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        Utils.scalParamFix(tv_footmark_text, 1);
        rl_footmark_container.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        Utils.scalParamFix(tv_delete, 34);
        tv_delete.setOnClickListener(this);
        rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
        Utils.scalParamFix(rl_publish, 2);
        rcv_album_list = (RecyclerView) findViewById(R.id.rcv_album_list);
        Utils.scalParamFix(rcv_album_list, 47);
        rl_publish.setOnClickListener(this);

        // Touching the picture grid closes the footmark panel. Returning false lets the grid still
        // handle the touch and scroll.
        rcv_album_list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view_footoption != null && view_footoption.getVisibility() == View.VISIBLE) {
                    view_footoption.setVisibility(View.GONE);
                }
                return false;
            }
        });
        vs_footoption = (ViewStub) findViewById(R.id.vs_footoption);
        et_publish.setOnClickListener(this);
        et_publish.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus on the text field closes the footmark panel, so the keyboard and
                // the panel are not both open.
                if (hasFocus) {
                    if (view_footoption != null && view_footoption.getVisibility() == View.VISIBLE) {
                        view_footoption.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Both edit modes relabel the title buttons as save and back.
        if (isEditNdays() || isEditFeed()) {
            tv_publish.setText("保存");
            tv_cancel.setText("返回");
        }
        setAlbumList();
    }

    /**
     * Splits mFootmarkList into pages of nine. len = ceil(size / 9), e.g. 20 entries give 3 pages
     * holding indices 0–8, 9–17 and 18–19; the last page takes everything that remains. An empty
     * list gives no pages and no dots.
     */
    private void initData() {
        mImageViewList = new ArrayList<>();
        int len = (int) Math.ceil((float) mFootmarkList.size() / 9);

        for (int i = 0; i < len; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_cloudtree_footoption, null);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.rcv_footoption_list = (RecyclerView) view.findViewById(R.id.rcv_footoption_list);
            GridLayoutManager gridLayoutManager = new CloudGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            viewHolder.rcv_footoption_list.setLayoutManager(gridLayoutManager);
            // Keeps a single selection across all pages. It clears the first checked entity found
            // on any page, then records the new id.
            viewHolder.footmarkAdapter = new FootmarkAdapter(Publish.this, new FootmarkAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(FootmarkEntity entity) {
                    isTagSet = true;
                    //选中了一个,前面一个勾勾取消
                    for (ViewHolder holder : mImageViewList) {
                        if (holder.footmarkAdapter.checkedEntity != null) {
                            holder.footmarkAdapter.checkedEntity.setChecked(false);
                            holder.footmarkAdapter.checkedEntity = null;
                            holder.footmarkAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    tagId = entity.getId();
                    // The entry named "自定义" resets the label, empties the name and opens
                    // Modifyrelation with action 109. The receiver takes any later footmark name
                    // from BROADCAST_INPUT_FOOTMARK.
                    if ("自定义".equals(entity.getName())) {
                        tv_footmark_text.setText("小脚印");
                        tagName = "";
                        Intent intent = new Intent(Publish.this, Modifyrelation.class);
                        intent.putExtra("action", 109);
                        startActivity(intent);
                    } else {
                        tv_footmark_text.setText(entity.getName());
                        tagName = entity.getName();
                    }
                }
            });
            viewHolder.rcv_footoption_list.setAdapter(viewHolder.footmarkAdapter);

            ArrayList<FootmarkEntity> list = new ArrayList<FootmarkEntity>();
            int num;
            if (i == (len - 1)) {
                num = mFootmarkList.size();
            } else {
                num = (i + 1) * 9;
            }
            for (int j = i * 9; j < num; j++) {
                list.add(mFootmarkList.get(j));
            }
            viewHolder.footmarkAdapter.setData(list);

            mImageViewList.add(viewHolder);

            // One grey dot per page, each 5 × Utils.px square. Every dot after the first gets a
            // left margin equal to its size, so neighbouring dots start 2 × size apart.
            View point = new View(this);
            point.setBackgroundResource(R.drawable.guide_point_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int size = (int) (5 * Utils.px());
            params.width = size;
            params.height = size;
            if (i > 0) {
                params.leftMargin = size;
            }
            point.setLayoutParams(params);
            ll_footoption_indicator.addView(point);
        }
    }

    private void initFootoption() {
        // An empty captureDate forces recordType 2. In footmark mode recordDate is always reset to
        // yyyyMMdd.
        recordType = TextUtils.isEmpty(captureDate) ? 2 : recordType;
        captureDate = TextUtils.isEmpty(captureDate) ? "" : captureDate;
        recordDate = (isFootmark() || TextUtils.isEmpty(recordDate)) ? yyyyMMdd : recordDate;
        // A ViewStub can only be inflated once. onClick calls this only while view_footoption is
        // still null.
        view_footoption = vs_footoption.inflate();
        rl_footoption = (RelativeLayout) view_footoption.findViewById(R.id.rl_photo_entry);
        rl_footoption_indicator = (RelativeLayout) view_footoption.findViewById(R.id.rl_footoption_indicator);
        tv_footoption_title = (TextView) view_footoption.findViewById(R.id.tv_footoption_title);
        tv_footoption_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
        view_footoption_split = view_footoption.findViewById(R.id.view_footoption_split);
        view_red_point = view_footoption.findViewById(R.id.view_red_point);
        vp_footoption = (ViewPager) view_footoption.findViewById(R.id.vp_footoption);
        ll_footoption_indicator = (LinearLayout) view_footoption.findViewById(R.id.ll_footoption_indicator);
        Utils.scalParamFix(view_footoption, 32);
        Utils.scalParamFix(tv_footoption_title, 33);
        Utils.scalParamFix(view_footoption_split, 5);
        Utils.scalParamFix(vp_footoption, 32);
        Utils.scalParamFix(rl_footoption_indicator, 40);
        ViewGroup.LayoutParams lp = view_red_point.getLayoutParams();
        lp.width = lp.height = (int) (5 * Utils.px());
        // The list is requested with false in edit-N-days mode and with true in every other mode.
        mFootmarkList = Common.getFootmarkList(isEditNdays() ? false : true);
        initData();
        vp_footoption.setAdapter(new GuideAdapter());

        vp_footoption.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The red dot follows the swipe, e.g. with mPointDis 20, page 1 and offset 0.5 the
                // left margin is 10 + 20 = 30.
                int leftMargin = (int) (mPointDis * positionOffset) + mPointDis * position;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_red_point.getLayoutParams();
                params.leftMargin = leftMargin;
                view_red_point.setLayoutParams(params);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        view_red_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the gap is measured
                // once.
                view_red_point.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // This reads the second indicator dot, so it is measured only when at least two
                // footmark pages have been built.
                if (ll_footoption_indicator.getChildCount() > 1) {
                    mPointDis = ll_footoption_indicator.getChildAt(1).getLeft() - ll_footoption_indicator.getChildAt(0).getLeft();
                }
            }
        });

    }

    /**
     * 计算显示列表高度 这里3是表示最多只显示三行,多了需要滑动
     */
    private void calculateListHeight() {
        // Sizes the grid to at most three rows of four. One cell is added to the count, e.g. 7
        // files give 8 cells and 2 rows, while 12 files give 13 cells, 4 rows, capped at 3. The
        // height is the truncated cell size, (SCREEN_WIDTH − 20 × min density) / 4, times the
        // rows. Only the existing params object is changed.
        ViewGroup.LayoutParams lp = rcv_album_list.getLayoutParams();
        int i = pickList == null ? 0 : pickList.size();
        i++;
        int row = (int) Math.ceil(i / 4f);
        if (row > 3) {
            row = 3;
        }
        lp.height = (int) ((AppConst.SCREEN_WIDTH - 20 * Utils.getMinDensity()) / 4) * row;
    }

    private void calculateListHeight2() {
        ViewGroup.LayoutParams lp = rcv_album_list.getLayoutParams();
        // Same sizing, counted from the pending group's list; a null list counts as 0.
        int i = mUploadData.list == null ? 0 : mUploadData.list.size();
        i++;
        int row = (int) Math.ceil(i / 4f);
        LogUtil.d("TREE_BASE", "row--->" + row);
        if (row > 3) {
            row = 3;
        }
        lp.height = (int) ((AppConst.SCREEN_WIDTH - 20 * Utils.getMinDensity()) / 4) * row;
    }

    private void calculateListHeight3() {
        ViewGroup.LayoutParams lp = rcv_album_list.getLayoutParams();
        int i = 0;
        // Same sizing, counted from feedFileList, which must be non-null here.
        i = feedFileList.size();
        i++;
        int row = (int) Math.ceil(i / 4f);
        LogUtil.d("TREE_BASE", "row--->" + row);
        if (row > 3) {
            row = 3;
        }
        lp.height = (int) ((AppConst.SCREEN_WIDTH - 20 * Utils.getMinDensity()) / 4) * row;
    }

    private void setAlbumList() {
        // Four columns, matching the divisor of 4 in the height calculations.
        GridLayoutManager gridLayoutManager = new CloudGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rcv_album_list.setLayoutManager(gridLayoutManager);
        publishAdapter = new PublishAdapter(this, new PublishAdapter.OnItemClickListener() {
            @Override
            public void onItemRemove(int position, String filepath) {
                if (!isEditNdays()) {
                    if (isEditFeed()) {
                        calculateListHeight3();
                        //本地列表不为空,网络列表也不为空才比较出被删除图片
                        if (feedFileList != null && feedFileList.size() != 0) {
                            if (imageNameList.size() > 0) {
                                for (int i = 0; i < imageNameList.size(); i++) {
                                    if (filepath.toLowerCase().contains(imageNameList.get(i).toLowerCase())) {
                                        imageNameList.remove(i);
                                        break;
                                    }
                                }
                            }
                        } else {
                            //网络列表被删空了
                            imageNameList.clear();
                        }
                    } else {
                        if (UploadTask.newDataGroup.size() > 0 && UploadTask.newDataGroup.get(0).list != null && UploadTask.newDataGroup.get(0).list.size() > 0) {
                            UploadTask.newDataGroup.get(0).list.remove(position);
                        }
                        calculateListHeight();
                    }
                }
            }

            @Override
            public void onItemClick() {
            }
        });
        publishAdapter.setIsVideo(isVideo());
        rcv_album_list.setAdapter(publishAdapter);
    }

    private void hideInputboard() {
        // Only hides the keyboard. hideKeyboard also restarts input and moves focus to the parent
        // layout.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_publish.getWindowToken(), 0);
    }

    /**
     * Results are told apart by resultCode, not requestCode. A null Intent returns at once, so a
     * result without data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("TREE_BASE", "onActivityResult--->");
        if (data == null) {
            return;
        }
        if (resultCode == 107) {

        } else if (resultCode == 108) {
            // A typed location has no address or coordinates. The manual flag makes the next tap
            // open Inputloc again with this name.
            isManualLocation = true;
            isLocationSet = true;
            locationName = data.getStringExtra("locationName");
            locationAddress = "";
            longitude = "";
            latitude = "";
            tv_address_memo.setText(TextUtils.isEmpty(locationName) ? "不显示位置" : locationName);
            LogUtil.d("TREE_BASE", "onActivityResult--->3 locationName:" + locationName);
        } else if (resultCode == 99) {
            // An embellished image is remembered in embellishList so it can be deleted if the post
            // is abandoned, and it is attached to the item at the returned position (0 when
            // missing).
            String newPath = data.getStringExtra("newPath");
            int index = data.getIntExtra("position", 0);
            LogUtil.e("tag21", "mPath3 = " + newPath);
            if (!TextUtils.isEmpty(newPath)) {
                if (embellishList == null) {
                    embellishList = new ArrayList<String>();
                }
                embellishList.add(newPath);
                if (isEditFeed() && index < feedFileList.size()) {
                    String oldpath = feedFileList.get(index).getPath();
                    // An old path starting with http: or https: is a remote image. The first name
                    // contained in that path is dropped from imageNameList.
                    boolean remoteFlag = TextUtils.isEmpty(oldpath) ? false : (oldpath.toLowerCase().startsWith("http:") || oldpath.toLowerCase().startsWith("https:"));
                    // The displayed path stays the same; the embellished path replaces it only
                    // when the user publishes.
                    feedFileList.get(index).setEmbellishpath(newPath);
                    if (remoteFlag) {
                        for (int i = 0; i < imageNameList.size(); i++) {
                            if (oldpath.toLowerCase().contains(imageNameList.get(i).toLowerCase())) {
                                imageNameList.remove(i);
                                break;
                            }
                        }
                    }
                } else if (isEditNdays()) {
                    // If the user has picked again, the re-picked list is updated; otherwise the
                    // pending group's own list is.
                    if (pickList != null && index < pickList.size()) {
                        pickList.get(index).setEmbellishpath(newPath);
                    } else {
                        if (index < mUploadData.list.size()) {
                            mUploadData.list.get(index).setEmbellishpath(newPath);
                        }
                    }
                } else if (isVideo()) {
                    // A video post has one item, so the first entry always takes the new path.
                    pickList.get(0).setEmbellishpath(newPath);
                } else {
                    if (index < pickList.size()) {
                        pickList.get(index).setEmbellishpath(newPath);
                    }
                }
                publishAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 是否返回
     */
    private boolean goBack() {
        // Returns true when nothing changed, and the caller then finishes directly. When something
        // changed it shows a confirm dialog and returns false; the dialog's confirm button
        // finishes by itself. Except in edit-N-days mode the shared newDataGroup is cleared in
        // both cases.
        boolean isChange = false;
        //监测文字是否改变
        String text = et_publish.getText().toString().trim();
        if (isEditNdays()) {
            if (mUploadData == null) return isChange;
            // Edit-N-days checks the text first, then the file count, then whether every picked
            // path exists in the old list. With pickList still null, curnum equals oldnum and no
            // file change is seen.
            isChange = text.equals(mUploadData.subject) ? false : true;
            if (!isChange) {
                int oldnum = mUploadData.list == null ? 0 : mUploadData.list.size();
                int curnum = pickList == null ? oldnum : pickList.size();
                isChange = curnum == oldnum ? false : true;
                if (!isChange && pickList != null && mUploadData.list != null) {
                    for (FilePathEntity file : pickList) {
                        boolean found = false;
                        for (FilePathEntity file2 : mUploadData.list) {
                            if (file.getPath().equals(file2.getPath())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            isChange = true;
                        if (isChange)
                            break;
                    }
                }
            }
        } else if (isEditFeed()) {
            // Edit-feed counts any change of text, tag, date or location as a change, then a
            // different number of kept names, then a different number of files.
            isChange = text.equals(detailFeed == null ? "" : detailFeed.getText()) ? false : true;
            if (!isChange && isTagSet) {
                isChange = true;
            }
            if (!isChange && isDateSelected) {
                isChange = true;
            }
            if (!isChange && isLocationSet) {
                isChange = true;
            }
            if (!isChange) {
                int curnum = imageNameList == null ? 0 : imageNameList.size();
                int oldnum = detailFeed.getImageNameList() == null ? 0 : detailFeed.getImageNameList().size();
                isChange = curnum == oldnum ? false : true;
                LogUtil.d("TREE_BASE", "curnum:" + curnum + ",oldnum:" + oldnum);
                if (!isChange) {
                    curnum = feedFileList == null ? 0 : feedFileList.size();
                    oldnum = detailFeed.getImageCount();
                    isChange = curnum == oldnum ? false : true;
                    LogUtil.d("TREE_BASE", "curnum:" + curnum + ",oldnum:" + oldnum);
                }
            }
        } else {
            // A new post counts as changed as soon as it has any text or any picked file.
            isChange = !TextUtils.isEmpty(text) ? true : false;
            if (!isChange && pickList != null && pickList.size() > 0) {
                isChange = true;
            }
        }
        if (isChange) {
            DialogFactory.showNewSimpleDialog(this, new DialogAdapter() {
                @Override
                public void onRightClick() {
                    // Confirming drops the shared group (except in edit-N-days mode), deletes the
                    // embellished files and finishes.
                    if (!isEditNdays()) {
                        UploadTask.newDataGroup.clear();
                    }
                    deleteEmbellishList();
                    Publish.this.finish();
                }
            }.putParameter("leftColor", Color.parseColor("#333333"))
                    .putParameter("rightColor", Color.parseColor("#0a74d7"))
                    .putParameter("rightCommand", "确定")
                    .putParameter("leftCommand", "取消")
                    .putParameter("closeEnabled", true)
                    .putParameter("prompt", isEditFeed() ? "宝宝记录已修改,是否放弃?" : (isEditNdays() ? "宝宝新动态还未发布,是否放弃?" : "宝宝新动态还未保存,是否放弃?")));
        } else {
            if (!isEditNdays()) {
                UploadTask.newDataGroup.clear();
            }
        }
        return !isChange;
    }

    /**
     * 返回或重选时删除美化后的文件
     */
    private void deleteEmbellishList() {
        // If embellished files exist, each one is deleted from the media store by its DATA path
        // and a scan broadcast is sent for it. Otherwise, when exactly one file was picked and the
        // intent set singleNeedDelete, that single file is deleted the same way.
        LogUtil.e("tag1", "deleteEmbellishList");
        if (embellishList != null && embellishList.size() > 0) {
            for (String path : embellishList) {
                LogUtil.e("tag1", "deletePath = " + path);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                Uri uri;
                // Video mode uses the video table and column; every other mode uses the image
                // table.
                if (isVideo()) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                ContentResolver mContentResolver = getContentResolver();
                String where = (isVideo() ? MediaStore.Video.Media.DATA : MediaStore.Images.Media.DATA) + "=?";
                mContentResolver.delete(uri, where, new String[]{path});
                //通知媒体库扫描该文件
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file1 = new File(path);
                Uri uri1 = Uri.fromFile(file1);
                intent.setData(uri1);
                sendBroadcast(intent);
            }
            // The shared pending group's items drop their embellished paths, so it keeps showing
            // the originals.
            if (isEditNdays() && mUploadData.list != null && mUploadData.list.size() > 0) {
                for (int i = 0; i < mUploadData.list.size(); i++) {
                    if (!TextUtils.isEmpty(mUploadData.list.get(i).getEmbellishpath()))
                        mUploadData.list.get(i).setEmbellishpath("");
                }
            }
        } else {
            String path = "";
            int picnum = 0;
            if (isEditFeed()) {
                picnum = feedFileList != null ? feedFileList.size() : 0;
                path = (feedFileList != null && feedFileList.size() > 0) ? feedFileList.get(0).getPath() : "";
            } else {
                // Edit-N-days mode never reaches the single-file delete, because picnum stays 0.
                if (!isEditNdays() && pickList != null) {
                    picnum = pickList != null ? pickList.size() : 0;
                    path = (pickList != null && pickList.size() > 0) ? pickList.get(0).getPath() : "";
                }
            }

            if (picnum == 1) {
                boolean singleNeedDelete = getIntent().getBooleanExtra("singleNeedDelete", false);
                if (singleNeedDelete && !TextUtils.isEmpty(path)) {
                    Uri uri;
                    if (isVideo()) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    ContentResolver mContentResolver = getContentResolver();
                    String where = (isVideo() ? MediaStore.Video.Media.DATA : MediaStore.Images.Media.DATA) + "=?";
                    mContentResolver.delete(uri, where, new String[]{path});
                    //通知媒体库扫描该文件
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file1 = new File(path);
                    Uri uri1 = Uri.fromFile(file1);
                    intent.setData(uri1);
                    sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        long tick = System.currentTimeMillis();
        if (Math.abs(tick - clickTick) < 500) {
            return;
        }
        clickTick = tick;
        switch (v.getId()) {
            case R.id.tv_cancel: {
                // Cancel finishes only when goBack reports no change; otherwise the dialog it
                // opened handles leaving.
                if (goBack()) {
                    deleteEmbellishList();
                    finish();
                }
                break;
            }
            case R.id.tv_delete: {
                finish();
                break;
            }
            case R.id.tv_publish:
            case R.id.tv_publish_button: {
                // The footprint refresh flags are raised before the mode branch, even when a
                // branch later stops with a toast.
                hideInputboard();
                AppConst.REFRESH_FOOT = true;
                AppConst.FOOT_PRINT_CHANGE = 1;
                String text = et_publish.getText().toString().trim();
                if (isEditNdays()) {
                    // Embellished paths replace the original paths. A re-pick, if there was one,
                    // becomes the group's list.
                    if (pickList != null) {
                        for (int i = 0; i < pickList.size(); i++) {
                            if (!TextUtils.isEmpty(pickList.get(i).getEmbellishpath()))
                                pickList.get(i).setPath(pickList.get(i).getEmbellishpath());
                        }
                        mUploadData.list = pickList;
                    } else {
                        for (int i = 0; i < mUploadData.list.size(); i++) {
                            if (!TextUtils.isEmpty(mUploadData.list.get(i).getEmbellishpath()))
                                mUploadData.list.get(i).setPath(mUploadData.list.get(i).getEmbellishpath());
                        }
                    }
                    mUploadData.tagId = tagId;
                    mUploadData.tagName = tagName;
                    mUploadData.subject = text;
                    mUploadData.grouptime = yyyyMMdd;
                    // With recordType 2 the time part comes from todayTime, e.g. date D gives "D "
                    // + todayTime; otherwise the time stored for the post is used.
                    mUploadData.pubtime = yyyyMMdd + " " + (recordType == 2 ? todayTime : time);
                    mUploadData.resetSortTime();
                    mUploadData.locationName = locationName;
                    mUploadData.locationAddress = locationAddress;
                    // Coordinates from an address picked on this screen win; otherwise the first
                    // coordinates are kept.
                    mUploadData.longitude = isLocationSet ? longitude : firstLongitude;
                    mUploadData.latitude = isLocationSet ? latitude : firstLatitude;
                    mUploadData.captureDate = captureDate;
                    mUploadData.recordType = recordType;
                    //发送广播刷新列表
                    LocalBroadcast.getLocalBroadcast(this).sendBroadcast(new Intent("BROADCAST_REFRESH_LIST"));
                    finish();
                    break;
                } else if (isEditFeed()) {
                    // A feed with no files and no text is refused with a toast.
                    if ((feedFileList == null || feedFileList.size() == 0) && TextUtils.isEmpty(text)) {
                        Toast.makeText(this, "你还没输入任何内容", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        boolean isChange = false;
                        // A fresh entity carries only what changed. Text, tag, date and location
                        // are each written only when they differ or were set, so unset fields stay
                        // at the entity's defaults.
                        UploadTask.newDataGroup.clear();
                        mUploadData = new UploadDataEntity();
                        mUploadData.auth = Service.auth;
                        mUploadData.feedId = detailFeed.getFeedId() + "";
                        mUploadData.spaceId = detailFeed.getSpaceId() + "";
                        mUploadData.isEditfeed = true;
                        // A video feed's file list is not sent, so only text, tag, date and
                        // location can change for it.
                        if (!publishAdapter.getIsVideo()) {
                            for (int i = 0; i < feedFileList.size(); i++) {
                                if (!TextUtils.isEmpty(feedFileList.get(i).getEmbellishpath()))
                                    feedFileList.get(i).setPath(feedFileList.get(i).getEmbellishpath());
                            }
                            mUploadData.list = feedFileList;
                        }
                        if (isTagSet) {
                            LogUtil.d("TREE_BASE", "isTagSet--->" + "tagId:" + tagId + ",tagName:" + tagName);
                            isChange = true;
                            mUploadData.tagId = tagId;
                            mUploadData.tagName = tagName;
                        }
                        if (!text.equals(detailFeed.getText())) {
                            LogUtil.d("TREE_BASE", "textChange--->");
                            isChange = true;
                            mUploadData.subject = text;
                        }
                        mUploadData.grouptime = yyyyMMdd;
                        if (isDateSelected) {
                            LogUtil.d("TREE_BASE", "isDateSelected--->");
                            isChange = true;
                            mUploadData.pubtime = yyyyMMdd + " " + (recordType == 2 ? todayTime : time);
                            mUploadData.resetSortTime();
                        }
                        if (isLocationSet) {
                            LogUtil.d("TREE_BASE", "isLocationSet--->");
                            isChange = true;
                            mUploadData.locationName = locationName;
                            mUploadData.locationAddress = locationAddress;
                            mUploadData.longitude = longitude;
                            mUploadData.latitude = latitude;
                        }
                        // Without any flagged change, the kept-name count and then the file count
                        // are compared; if both match, the screen closes without uploading.
                        if (!isChange) {
                            int curnum = imageNameList == null ? 0 : imageNameList.size();
                            int oldnum = detailFeed.getImageNameList() == null ? 0 : detailFeed.getImageNameList().size();
                            isChange = curnum == oldnum ? false : true;
                            LogUtil.d("TREE_BASE", "curnum:" + curnum + ",oldnum:" + oldnum);
                            if (!isChange) {
                                curnum = feedFileList == null ? 0 : feedFileList.size();
                                oldnum = detailFeed.getImageCount();
                                isChange = curnum == oldnum ? false : true;
                                LogUtil.d("TREE_BASE", "curnum:" + curnum + ",oldnum:" + oldnum);
                            }
                            if (!isChange) {
                                finish();
                                LogUtil.d("TREE_BASE", "noChange--->");
                                return;
                            }
                        }
                        LogUtil.d("TREE_BASE", "hasChange--->");
                        if (!publishAdapter.getIsVideo()) {
                            if (imageNameList.size() >= 0) {
                                // imageNames carries the kept remote names as one comma list, ""
                                // when none remain.
                                mUploadData.imageNames = getAllImageNames();
                            }
                        }
                        UploadTask.newDataGroup.add(mUploadData);
                        // The returned position goes with the refresh broadcast.
                        int pos = Feed.modifyFeedItem(mUploadData);
                        UploadTask.startUploadTask();
                        LocalBroadcast.getLocalBroadcast(this).sendBroadcast(new Intent("BROADCAST_RELOAD_FEEDDETAIL"));
                        Intent intent = new Intent("BROADCAST_REFRESH_FEED");
                        intent.putExtra("position", pos);
                        LocalBroadcast.getLocalBroadcast(this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    StatService.onEvent(this, "createfeed", "send", 1);
                    // The group is normally the entity refreshData built from the picked files. A
                    // text-only post with no pick gets a fresh one here.
                    if (UploadTask.newDataGroup.size() == 0) {
                        UploadDataEntity model = new UploadDataEntity();
                        model.uid = Service.uid;
                        model.nickname = Service.nickname;
                        model.avatarurl = Service.avatarurl;
                        model.auth = Service.auth;
                        model.spaceId = Service.spaceId + "";
                        model.pubtime = yyyyMMdd + " " + (recordType == 2 ? todayTime : time);
                        UploadTask.newDataGroup.add(model);
                    }
                    UploadDataEntity upload = UploadTask.newDataGroup.get(0);
                    if (upload != null) {
                        upload.tagId = tagId;
                        upload.tagName = tagName;
                        upload.subject = text;
                        upload.pubtime = yyyyMMdd + " " + (recordType == 2 ? todayTime : time);
                        upload.locationName = locationName;
                        upload.locationAddress = locationAddress;
                        upload.longitude = longitude;
                        upload.latitude = latitude;
                        // A post with no files and no text is refused with a toast after its
                        // fields have already been written into the entity. Otherwise embellished
                        // paths replace the originals.
                        if (upload.list == null || upload.list.size() == 0) {
                            if (TextUtils.isEmpty(text)) {
                                Toast.makeText(this, "你还没输入任何内容", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } else {
                            if (upload.list.size() > 0) {
                                for (int i = 0; i < upload.list.size(); i++) {
                                    if (!TextUtils.isEmpty(upload.list.get(i).getEmbellishpath()))
                                        upload.list.get(i).setPath(upload.list.get(i).getEmbellishpath());
                                }
                            }
                        }
                    }
                    int pos = Feed.addFeedItem(UploadTask.newDataGroup);
                    // A chosen footmark re-raises the footprint flags that were already set at the
                    // start of publishing.
                    if (tagId != 0) {
                        AppConst.FOOT_PRINT_CHANGE = 1;
                        AppConst.REFRESH_FOOT = true;
                    }
                    // Posts an EventBus message named "closeSignin" with value 1 to any
                    // subscribers.
                    EventBus.getDefault().post(new MessageEvent("closeSignin", 1));
                    UploadTask.startUploadTask();
                    Intent intent = new Intent("BROADCAST_REFRESH_FEED");
                    intent.putExtra("position", pos);
                    LocalBroadcast.getLocalBroadcast(this).sendBroadcast(intent);
                    finish();
                }
                // Only an edit-feed save with changes and a new post that passes its checks get
                // here. Edit-N-days and the toast paths leave the switch earlier, and the
                // no-change edit returns.
                LocalBroadcast.getLocalBroadcast(this).sendBroadcast(new Intent("BROADCAST_FINISH_SPACEALBUM"));
                break;
            }
            case R.id.et_publish:
            case R.id.rl_publish: {
                // Tapping the text field or the form area hides the keyboard.
                hideKeyboard();
                break;
            }
            case R.id.rl_record_bg: {
                // While the footmark panel is open, the first tap only closes it. Otherwise
                // Capturedate opens with the current type and dates. The capture item is hidden
                // when there is no adapter, never for video, and otherwise when the grid has at
                // most one item.
                if (view_footoption != null && view_footoption.getVisibility() == View.VISIBLE) {
                    view_footoption.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(this, Capturedate.class);
                    intent.putExtra("RECORD_DATE_TYPE", recordType);
                    intent.putExtra("CAPTURE_DATE_VALUE", captureDate);
                    intent.putExtra("RECORD_DATE_VALUE", recordDate);
                    intent.putExtra("RECORD_DATE_HIDECAPITEM", publishAdapter == null ? true : (isVideo() ? false : (publishAdapter.getItemCount() <= 1)));
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_address_bg: {
                if (view_footoption != null && view_footoption.getVisibility() == View.VISIBLE) {
                    view_footoption.setVisibility(View.GONE);
                }
                Intent intent;
                // A typed location reopens Inputloc with that name; otherwise Location opens. The
                // current fix is added only once a successful one has arrived, and results come
                // back through onActivityResult with request code 0.
                if (isManualLocation) {
                    intent = new Intent(this, Inputloc.class);
                    intent.putExtra("locationName", locationName);
                } else {
                    intent = new Intent(this, Location.class);
                }
                if (!TextUtils.isEmpty(locationName))
                    intent.putExtra("checkName", locationName);
                if (!TextUtils.isEmpty(locationAddress))
                    intent.putExtra("checkAddress", locationAddress);
                if (!TextUtils.isEmpty(firstLongitude))
                    intent.putExtra("longitude", firstLongitude);
                if (!TextUtils.isEmpty(firstLatitude))
                    intent.putExtra("latitude", firstLatitude);
                if (mAMapLocation != null) {
                    intent.putExtra("nowlatitude", mAMapLocation.getLatitude() + "");
                    intent.putExtra("nowlongitude", mAMapLocation.getLongitude() + "");
                }
                startActivityForResult(intent, 0);
                StatService.onEvent(this, "createfeed", "location", 1);
                break;
            }
            case R.id.rl_footmark_container: {
                hideInputboard();
                // The panel is inflated on the first tap and only toggled after that.
                if (view_footoption == null) {
                    initFootoption();
                } else {
                    if (view_footoption.getVisibility() == View.VISIBLE) {
                        view_footoption.setVisibility(View.GONE);
                    } else {
                        view_footoption.setVisibility(View.VISIBLE);
                    }
                }
                StatService.onEvent(this, "createfeed", "footmark", 1);
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open footmark panel. Otherwise it leaves only when goBack reports
        // no change.
        if (view_footoption != null && view_footoption.getVisibility() == View.VISIBLE) {
            view_footoption.setVisibility(View.GONE);
        } else {
            if (goBack())
                super.onBackPressed();
        }
    }

    /**
     * The reference is cleared after dismissing, so a second call does nothing.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Acts only while the input method is active for the text field. It hides the keyboard using
     * the focused view's window, restarts input and moves focus to the parent layout. It returns
     * whether it did this.
     */
    private boolean hideKeyboard() {
        boolean isActive = false;
        if (inputMethodManager.isActive(et_publish)) {
            LogUtil.d("TREE_BASE", "hideKeyboard true--->");
            isActive = true;
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(et_publish);
            rl_publish_parent.requestFocus();
        }
        return isActive;
    }

    private void setCaptureDate(String _dateZH) {
        // Only an exact string match with todayDateZH gives the today colour; any other label gets
        // the other colour.
        tv_record_memo.setText(_dateZH);
        if (todayDateZH.equals(_dateZH)) {
            tv_record_memo.setTextColor(Color.parseColor("#909090"));
        } else {
            tv_record_memo.setTextColor(Color.parseColor("#ff7300"));
        }
    }

    /**
     * The pages are the views already built in initData. Each is added when shown and removed when
     * destroyed, and it serves as its own key object, so isViewFromObject is an identity check.
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mImageViewList.get(position).itemView;
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Pairs a footmark page's view with its grid and adapter. The footmark click listener reads
     * checkedEntity through these holders.
     */
    private class ViewHolder {
        public View itemView;
        public RecyclerView rcv_footoption_list;
        public FootmarkAdapter footmarkAdapter;

        public ViewHolder(View view) {
            itemView = view;
        }
    }

    /**
     * Created in initLocation and set to null in destroyLocation.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Last fix that came back with error code 0. It is sent to the location picker as the current
     * position.
     */
    private AMapLocation mAMapLocation = null;

    /**
     * Must run before startLocation, which uses both the client and the option object created
     * here. The client uses the application context.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy updates every 2 s with address lookup, Wi-Fi scanning, caching
        // and a 30 s network timeout. startLocation's resetOption switches this same object to a
        // single fix before starting.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置不优先gps
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }

    /**
     * Changes the shared option object in place: one fix, with a fresh Wi-Fi result. The interval
     * and timeout are parsed from fixed strings, and a parse failure only prints its stack trace.
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        //只定位一次
        locationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        locationOption.setOnceLocationLatest(true);
        //设置是否使用传感器
        locationOption.setSensorEnable(false);
        String strInterval = "2000";
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                // 设置发送定位请求的时间间隔
                locationOption.setInterval(Long.valueOf(strInterval));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String strTimeout = "30000";
        if (!TextUtils.isEmpty(strTimeout)) {
            try {
                // 设置网络请求超时时间
                locationOption.setHttpTimeOut(Long.valueOf(strTimeout));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void startLocation() {
        // The options are applied again after the reset so the client starts with the single-fix
        // settings.
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check makes a second call harmless.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Null results and results with a non-zero error code are ignored, so the last good
            // fix is kept.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    mAMapLocation = amapLocation;
                }
            }
        }
    };
}
