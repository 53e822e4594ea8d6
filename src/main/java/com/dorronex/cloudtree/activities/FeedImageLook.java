/*
 * Shows pictures full screen in a pager, either from a list passed in the launching intent (type
 * 1) or from the album detail list held by AlbumModel (any other type). onCreate reads the type
 * and picks the theme, then initData loads the list and start index, and only then does initViews
 * attach the adapter, because the adapter's count and pages read that list. Each page downloads
 * the original image file and stores the entity and the local file path as tags on its
 * LargeImageView. Share, download and long-press save read those tags back. In album mode a local
 * broadcast receiver keeps like and comment counts in step with other screens and opens the share
 * panel; onDestroy unregisters it.
 */
package com.dorronex.cloudtree.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.shizhefei.view.viewpager.RecyclingPagerAdapter;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.entity.AlbumDetailEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.glide.LargeImageView;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.dorronex.cloudtree.glide.factory.FileBitmapDecoderFactory;
import com.dorronex.cloudtree.model.AlbumModel;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.dorronex.cloudtree.util.StatusBarCompat;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Listens to the pager for page changes, and to the share panel's views through onClick; the title
 * and menu buttons go through the ButterKnife handler onViewClicked instead.
 */
public class FeedImageLook extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Key of the serializable ArrayList of PictureEntity, read only in type 1.
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Key of the index of the first page to show; it defaults to 0 and is not clamped to the list
     * size.
     */
    public static final String EXTRA_CURRENT_PIC = "extra_current_pic";
    @BindView(R.id.rl_parent)
    View rl_parent;
    @BindView(R.id.view_back)
    ImageView view_back;
    @BindView(R.id.vs_shareoption)
    ViewStub vs_shareoption;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.tv_pageIndex)
    TextView tv_pageIndex;
    /**
     * Holds the pictures in type 1 only; it stays null in album mode, and getImagesCount treats
     * null as zero pages.
     */
    private ArrayList<PictureEntity> allimages;
    /**
     * Index of the visible page. In album mode it is also the tag of that page's root view, which
     * is how share and download find the loaded file.
     */
    private int currentPic;
    private float ratio = 0;
    /**
     * Read from the intent before setContentView, so the theme and every later branch see the
     * final value.
     */
    private int currentType = 1;//1:浏览传入的图片   其他：相册详情
    @BindView(R.id.layout_title)
    View layout_title;
    @BindView(R.id.tv_title_text2)
    TextView tv_title_text2;
    @BindView(R.id.tv_title_text1)
    TextView tv_title_text1;
    @BindView(R.id.rl_comment)
    View rl_comment;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.rl_zan)
    View rl_zan;
    @BindView(R.id.tv_zan)
    TextView tv_zan;
    @BindView(R.id.rl_share)
    View rl_share;
    @BindView(R.id.rl_download)
    View rl_download;
    @BindView(R.id.rl_menu)
    View rl_menu;
    /**
     * The same list object AlbumModel returns, so like and comment counts changed by the receiver
     * are changed on the model's entries too.
     */
    private ArrayList<AlbumDetailEntity> mAlbumdetailList;
    /**
     * True from API 21; the status bar colour helpers only act when it is set.
     */
    private boolean statusBarTranslate = false;

    /**
     * These views exist only after the ViewStub is inflated by initShareoption; until then they
     * are null.
     */
    private RelativeLayout rl_share_panel, rl_friend, rl_friendregion;
    private TextView tv_friend, tv_friendregion;
    private View view_friend, view_friendregion;
    /**
     * Also serves as the "already inflated" flag: null means the stub has not been inflated yet,
     * so callers inflate the stub instead of just showing the panel.
     */
    private View view_shareoption;
    private String sharePicpath = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";

    private View decorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ratio = (float) AppConst.SCREEN_HEIGHT / (float) AppConst.SCREEN_WIDTH;

        // A missing extra means type 1, the plain browse mode.
        currentType = getIntent().getIntExtra("extra_current_type", 1);
        // Must precede setContentView, or the chosen theme would not apply to the inflated layout.
        setTheme(currentType == 1 ? R.style.AppCompatFullscreen : R.style.AppTheme_BlackNoActionBar);
        setContentView(R.layout.cloudtree_feedlook);
        decorView = getWindow().getDecorView();
        ButterKnife.bind(this);
        initData();
        initViews();
        if (currentType != 1)
            setupBroadcast();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarTranslate = true;
        }
    }

    /**
     * A ViewStub can be inflated only once, so every caller checks view_shareoption for null
     * first. A freshly inflated stub is visible, so the first call also shows the panel. Text
     * sizes are given in raw pixels through COMPLEX_UNIT_PX, computed from Utils.px(), so no font
     * scaling is added.
     */
    private void initShareoption() {
        view_shareoption = vs_shareoption.inflate();
        AutoUtils.autoSize(view_shareoption);
        rl_share_panel = (RelativeLayout) view_shareoption.findViewById(R.id.rl_share_panel);
        Utils.scalParamFix(rl_share_panel, 32);

        rl_friend = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friend);
        Utils.scalParamFix(rl_friend, 1);

        rl_friendregion = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friendregion);
        Utils.scalParamFix(rl_friendregion, 4);

        view_friend = view_shareoption.findViewById(R.id.view_friend);
        Utils.scalParamFix(view_friend, 48);

        view_friendregion = view_shareoption.findViewById(R.id.view_friendregion);
        Utils.scalParamFix(view_friendregion, 48);

        tv_friend = (TextView) view_shareoption.findViewById(R.id.tv_friend);
        tv_friend.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        tv_friendregion = (TextView) view_shareoption.findViewById(R.id.tv_friendregion);
        tv_friendregion.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);

        // rl_share_panel has no case in onClick, so a tap on it does nothing. The outer
        // rl_shareoption hides the panel.
        rl_share_panel.setOnClickListener(this);
        rl_friend.setOnClickListener(this);
        rl_friendregion.setOnClickListener(this);
        view_shareoption.findViewById(R.id.rl_shareoption).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_shareoption:
                view_shareoption.setVisibility(View.GONE);
                break;
            case R.id.rl_friend:
                shareByWeixin(0);
                view_shareoption.setVisibility(View.GONE);
                StatService.onEvent(this, "share", "xwfriend3", 1);
                break;
            case R.id.rl_friendregion:
                shareByWeixin(1);
                view_shareoption.setVisibility(View.GONE);
                StatService.onEvent(this, "share", "wxpengyq3", 1);
                break;

        }
    }

    /**
     * Looks up the visible page by its root tag, which equals currentPic, then reads the two tags
     * set by the adapter. A non-empty path tag means the original file has finished downloading.
     * If no page carries the tag, the lookup throws, and the catch below swallows it.
     */
    private void shareByWeixin(int mode) {
        try {
            View mView = view_pager.findViewWithTag(currentPic).findViewById(R.id.iv_photo);
            PictureEntity pic = (PictureEntity) mView.getTag(R.id.holder);
            String oldpath = (String) mView.getTag(R.id.tag);
            // A missing entity or path means the download is still running, so the user is asked
            // to wait instead.
            if (pic != null && !TextUtils.isEmpty(oldpath)) {
                Utils.wxImageShare(this, mode, oldpath);
            } else {
                Toast.makeText(this, "亲，请等待图片显示完全再分享哦~", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives results from other screens in album mode. RESULT defaults to 2, and only 1 counts
     * as success. Each success branch changes every entry with the given feedId, since several
     * pictures can belong to one feed. The labels are rewritten only when the current entry
     * belongs to that feed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            if (action.equals("RECEIVE_LIKE_RESULT")) {
                // Example: feedId 7 is on entries 2, 3 and 4, and currentPic is 3 with a like
                // count of 5. Each of the three entries becomes 6, and tv_zan shows 6.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long feedId = intent.getLongExtra("feedId", -1);
                    // The spaceId extra is read but its value is not used.
                    intent.getLongExtra("spaceId", -1);
                    if (currentType != 1 && mAlbumdetailList != null && mAlbumdetailList.size() > 0) {
                        for (AlbumDetailEntity ade : mAlbumdetailList) {
                            if (feedId == ade.getFeedId()) {
                                ade.setLike(ade.getLike() + 1);
                            }
                        }

                        // Depends on currentPic being a valid index into the list; the size check
                        // above only rules out an empty list.
                        AlbumDetailEntity album = mAlbumdetailList.get(currentPic);
                        if (album != null) {
                            if (feedId == album.getFeedId()) {
                                tv_zan.setText("" + album.getLike());
                            }
                        }
                    }
                }
            } else if (action.equals("RECEIVE_CLIKE_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long feedId = intent.getLongExtra("feedId", -1);
                    intent.getLongExtra("spaceId", -1);
                    if (currentType != 1 && mAlbumdetailList != null && mAlbumdetailList.size() > 0) {
                        for (AlbumDetailEntity ade : mAlbumdetailList) {
                            if (feedId == ade.getFeedId()) {
                                // Mirror of the like branch: one like is taken back from every
                                // entry of that feed.
                                ade.setLike(ade.getLike() - 1);
                            }
                        }

                        AlbumDetailEntity album = mAlbumdetailList.get(currentPic);
                        if (album != null) {
                            if (feedId == album.getFeedId()) {
                                tv_zan.setText("" + album.getLike());
                            }
                        }
                    }
                }
            } else if (action.equals("RECEIVE_COMMENT_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long feedId = intent.getLongExtra("feedId", -1);
                    intent.getLongExtra("spaceId", -1);
                    if (currentType != 1 && mAlbumdetailList != null && mAlbumdetailList.size() > 0) {
                        for (AlbumDetailEntity ade : mAlbumdetailList) {
                            if (feedId == ade.getFeedId()) {
                                // The same per-feed update as likes, applied to the comment count.
                                ade.setComment(ade.getComment() + 1);
                                // Only the visible entry's count is written to the label here; the
                                // check on the current entry below writes the same value.
                                if (ade == mAlbumdetailList.get(currentPic))
                                    tv_comment.setText("" + ade.getComment());
                            }
                        }

                        AlbumDetailEntity album = mAlbumdetailList.get(currentPic);
                        if (album != null) {
                            if (feedId == album.getFeedId()) {
                                tv_comment.setText("" + album.getComment());
                            }
                        }
                    }
                }
            } else if (action.equals("RECEIVE_FEED_APPLYAPP_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    // APPLY_TYPE defaults to 1, and only type 4 opens the share panel; a
                    // successful result of any other type does nothing here.
                    byte type = intent.getByteExtra("APPLY_TYPE", (byte) 1);
                    if (type == 4) {
                        // The share details come from the broadcast and are stored before the
                        // panel is shown.
                        sharePicpath = intent.getStringExtra("picpath");
                        shareTitle = intent.getStringExtra("title");
                        shareContent = intent.getStringExtra("content");
                        shareUrl = intent.getStringExtra("url");
                        if (view_shareoption == null)
                            initShareoption();
                        else
                            view_shareoption.setVisibility(View.VISIBLE);
                    }
                } else if (result == 2 || result == 3) {
                    Toast.makeText(FeedImageLook.this, "分享失败,请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters under the same condition used in onCreate, so only a receiver that was
        // registered is removed.
        super.onDestroy();
        if (currentType != 1)
            LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("TREE_BASE", "onBackPressed--->");
        if (view_shareoption != null && view_shareoption.getVisibility() == View.VISIBLE) {
            view_shareoption.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    private void setupBroadcast() {
        // One receiver serves all four actions; onReceive tells them apart by the action string.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{
                "RECEIVE_LIKE_RESULT", "RECEIVE_CLIKE_RESULT",
                "RECEIVE_COMMENT_RESULT", "RECEIVE_FEED_APPLYAPP_RESULT"}, broadcastReceiver);
    }

    /**
     * The adapter is set before setCurrentItem so the index refers to real pages. The listener is
     * attached after it, so the first page is not reported through onPageSelected; that is why the
     * labels are filled here. Everything runs inside a try whose catch is empty, so a failure
     * leaves the screen partly set up.
     */
    protected void initViews() {
        try {
            view_pager.setAdapter(adapter);
            view_pager.setCurrentItem(currentPic);
            tv_pageIndex = (TextView) findViewById(R.id.tv_pageIndex);
            view_pager.setOnPageChangeListener(this);
            // Keeps two pages on each side alive, so neighbouring pages keep their loaded images
            // and tags.
            view_pager.setOffscreenPageLimit(2);
            tv_pageIndex.getPaint().setFakeBoldText(true);
            if (currentType == 1) {
                // Example: currentPic 0 with 5 images gives "1/5".
                tv_pageIndex.setText(String.format("%1$d/%2$d", currentPic + 1, allimages.size()));
            } else {
                tv_pageIndex.setVisibility(View.GONE);
                layout_title.setVisibility(View.VISIBLE);
                rl_menu.setVisibility(View.VISIBLE);
                // Tag 0 on rl_parent means the title bar and menu are shown; the tap handler in
                // the adapter reads null as hidden and toggles between the two.
                rl_parent.setTag(0);
                rl_parent.setBackgroundResource(R.color.white);
                PictureEntity pic = mAlbumdetailList.get(currentPic);
                AlbumDetailEntity album = (AlbumDetailEntity) pic;
                if (album != null) {
                    tv_zan.setText("" + album.getLike());
                    tv_comment.setText("" + album.getComment());
                    // Download and share are offered only for entries without a video URL.
                    rl_download.setVisibility(TextUtils.isEmpty(album.getVideo()) ? View.VISIBLE : View.GONE);
                    rl_share.setVisibility(TextUtils.isEmpty(album.getVideo()) ? View.VISIBLE : View.GONE);
                    tv_title_text1.setText(TextUtils.isEmpty(album.getDayName()) ? "" : album.getDayName());
                    // Example: posOfDay 2 and totalOfDay 9 give "3/9".
                    tv_title_text2.setText(String.format("%1$d/%2$d", album.getPosOfDay() + 1, album.getTotalOfDay()));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Bound by ButterKnife to the views whose ids are listed, and dispatched here by the view's
     * id.
     */
    @OnClick({2131232145, 2131231598, 2131231466, 2131231482, 2131231569, 2131231530})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.rl_comment:
            case R.id.rl_zan:
                // Comment and like both open the feed detail screen for the current entry's feed,
                // and only in album mode. The stat event below is recorded in either mode.
                if (currentType != 1) {
                    PictureEntity pic = mAlbumdetailList.get(currentPic);
                    AlbumDetailEntity album = (AlbumDetailEntity) pic;
                    if (album != null) {
                        Intent intent = new Intent(this, Feeddetail.class);
                        intent.putExtra("feedId", album.getFeedId());
                        intent.putExtra("extra_current_type", 2);
                        startActivity(intent);
                    }
                }
                StatService.onEvent(this, "main", "importalbum", 1);
                break;
            case R.id.rl_download:
                try {
                    // The visible page is found by its root tag, which equals currentPic. Any
                    // failure from here on, including a missing page, is caught and printed below.
                    View v = view_pager.findViewWithTag(currentPic).findViewById(R.id.iv_photo);
                    PictureEntity pic = (PictureEntity) v.getTag(R.id.holder);
                    String oldpath = (String) v.getTag(R.id.tag);
                    if (pic != null && !TextUtils.isEmpty(oldpath)) {
                        // Uses the public DCIM folder with a separator if it exists; otherwise
                        // AppConst.DOWNLOAD_DIRECTORY is joined directly to the picture name.
                        // Example: a DCIM folder and the name a.jpg give <DCIM>/a.jpg.
                        String newPath = (Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).exists() ? Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DCIM).getAbsolutePath()
                                + File.separator : AppConst.DOWNLOAD_DIRECTORY)
                                + pic.getPictureName();
                        File file = new File(newPath);
                        boolean result = false;
                        // A file already at the target path counts as saved and is not
                        // overwritten; otherwise the downloaded file is copied there.
                        if (file != null && file.exists()) {
                            result = true;
                        } else {
                            result = Utils.copyFile(this, oldpath, newPath);
                        }
                        if (result) {
                            // From Android 10 the MediaStore takes no file path: the row is made by name and
                            // folder, and the picture is written into it.
                            boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                            ContentValues localContentValues = new ContentValues();
                            if (scoped) {
                                localContentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
                                localContentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                            } else {
                                localContentValues.put(
                                        MediaStore.Images.ImageColumns.DATA, newPath);
                            }
                            localContentValues.put(
                                    MediaStore.Images.ImageColumns.DESCRIPTION,
                                    "save image ---");
                            localContentValues.put(
                                    MediaStore.Images.ImageColumns.MIME_TYPE,
                                    "image/jpeg");
                            ContentResolver localContentResolver = getContentResolver();
                            Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // Before Android 10 the inserted row points at newPath. From 10 on it
                            // is a new, empty row that the copy below fills.
                            Uri savedUri = localContentResolver.insert(localUri,
                                    localContentValues);
                            if (scoped) {
                                OutputStream out = localContentResolver.openOutputStream(savedUri);
                                Files.copy(file.toPath(), out);
                                out.close();
                            }
                            // Asks the media scanner to index the file at newPath, so galleries
                            // list it.
                            sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                    .parse("file://" + newPath)));

                            FeedImageLook.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FeedImageLook.this, "图片已保存至相册",
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            FeedImageLook.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(FeedImageLook.this, "保存失败!",
                                            Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    } else {
                        // Nothing is saved until the original file has been downloaded and its
                        // path tag set.
                        Toast.makeText(this, "亲，请等待图片显示完全再下载哦~", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_share:
                // Share only opens the panel in album mode; the actual share runs when a target in
                // the panel is chosen.
                if (currentType != 1) {
                    if (view_shareoption == null)
                        initShareoption();
                    else
                        view_shareoption.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 reads the list from the intent, and album mode takes the model's list. A null list
     * finishes the activity, and getImagesCount then reports no pages.
     */
    protected void initData() {
        if (currentType == 1) {
            allimages = (ArrayList<PictureEntity>) getIntent().getSerializableExtra(EXTRA_DATA);
            if (allimages == null) {
                finish();
                return;
            }
        } else {
            mAlbumdetailList = AlbumModel.getAlbumdetailList();
            if (mAlbumdetailList == null) {
                finish();
                return;
            }
        }
        currentPic = getIntent().getIntExtra(EXTRA_CURRENT_PIC, 0);
    }

    private boolean isTaskbarWhitebg = false;

    /**
     * Colour 0 is fully transparent in ARGB, so the pictures show under the status bar while the
     * title bar is hidden.
     */
    private void setTitlebarTranslate() {
        isTaskbarWhitebg = false;
        if (statusBarTranslate) {
            StatusBarCompat.setStatusBarColor(this, 0);
        }
    }

    /**
     * Makes the status bar white. From API 23 the light-status-bar flag is OR-ed into the existing
     * flags so its icons draw dark and stay visible; the other flags are kept.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setTaskbarWhitebg() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);

        if (Build.VERSION.SDK_INT >= 23) {
            int newUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            newUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(newUiVisibility);
        }
    }

    /**
     * Records that the bars are shown white, and changes the status bar only where
     * statusBarTranslate allows it.
     */
    private void setTitlebarWhitebg() {
        isTaskbarWhitebg = true;
        if (statusBarTranslate) {
            setTaskbarWhitebg();
        }
    }

    /**
     * Supplies the pages. Views are inflated only when there is none to recycle, so every call
     * must rebind all tags, listeners and the image to the new position.
     */
    private RecyclingPagerAdapter adapter = new RecyclingPagerAdapter() {

        @Override
        public int getCount() {
            return getImagesCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_cloudtree_largeimage,
                        container, false);
                AutoUtils.autoSize(convertView);
            }
            final LargeImageView largeImageView = (LargeImageView) convertView
                    .findViewById(R.id.iv_photo);
            try {
                largeImageView.setBackgroundResource(R.color.transparent);
                final PictureEntity pic;
                if (currentType == 1) {
                    pic = allimages.get(position);

                } else {
                    // Tagging the root with its position is how share and download find the
                    // visible page through findViewWithTag. This happens only in album mode.
                    convertView.setTag(position);
                    pic = mAlbumdetailList.get(position);
                    final AlbumDetailEntity album = (AlbumDetailEntity) pic;
                    if (album != null) {
                        // The play button shows only when the entry has a video URL. The URL is
                        // kept in the button's tag, and the listener reads it from there when
                        // tapped.
                        convertView.findViewById(R.id.view_play).setVisibility(TextUtils.isEmpty(album.getVideo()) ? View.GONE : View.VISIBLE);
                        convertView.findViewById(R.id.view_play).setTag(album.getVideo());
                        convertView.findViewById(R.id.view_play).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object obj = v.getTag();
                                if (obj != null) {
                                    String url = (String) obj;
                                    if (!TextUtils.isEmpty(url)) {
                                        VideoPlayer.startActivity(FeedImageLook.this, url);
                                    }
                                }
                            }
                        });
                    }

                }
                // The entity tag is set to the new picture and the path tag cleared. A recycled
                // view must not offer the previous picture's file to share or save before the new
                // one has loaded.
                largeImageView.setTag(R.id.holder, pic);
                largeImageView.setTag(R.id.tag, null);
                if (pic.isGif()) {
                    Glide.with(FeedImageLook.this).load(pic.getPictureOriginalUrl()).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new ViewTarget<View, GifDrawable>(largeImageView) {
                                @Override
                                public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {

                                }
                            });

                } else {
                    // Downloads the original file into Glide's cache rather than decoding a
                    // bitmap, so LargeImageView can read the file itself.
                    Glide.with(FeedImageLook.this).load(pic.getPictureOriginalUrl())
                            .downloadOnly(new ProgressTarget<String, File>(pic.getPictureOriginalUrl(), null) {
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);

                                }

                                @Override
                                public void onProgress(long bytesRead, long expectedLength) {
                                }

                                @Override
                                public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                                    super.onResourceReady(resource, animation);
                                    // A recycled page may have been bound to another picture
                                    // while this one was downloading.
                                    if (largeImageView.getTag(R.id.holder) != pic)
                                        return;
                                    // The path tag is set only after the image, and it is what
                                    // share, download and long-press save check to decide that
                                    // loading has finished.
                                    largeImageView.setImage(new FileBitmapDecoderFactory(resource));
                                    largeImageView.setTag(R.id.tag, resource.getAbsolutePath());
                                }

                                @Override
                                public void getSize(SizeReadyCallback cb) {
                                    // Requests the original size, so the file is fetched without
                                    // resizing.
                                    cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                                }
                            });
                }
            } catch (Exception e) {
                // A failed bind is printed, and the tap and long-press listeners are still
                // attached below.
                e.printStackTrace();
            }
            largeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In album mode a tap toggles the title bar and menu, using the rl_parent tag
                    // as the state: null means hidden. Shown bars get a white page and a white
                    // status bar, and hidden ones a transparent page and status bar. In type 1 a
                    // tap closes the viewer.
                    if (currentType != 1) {
                        if (rl_parent.getTag() == null) {
                            layout_title.setVisibility(View.VISIBLE);
                            rl_menu.setVisibility(View.VISIBLE);
                            rl_parent.setTag(0);
                            rl_parent.setBackgroundResource(R.color.white);
                            setTitlebarWhitebg();
                        } else {
                            layout_title.setVisibility(View.INVISIBLE);
                            rl_menu.setVisibility(View.INVISIBLE);
                            rl_parent.setTag(null);
                            rl_parent.setBackgroundResource(R.color.transparent);
                            setTitlebarTranslate();
                        }
                    } else {
                        finish();
                    }
                }
            });
            // Long-press save is offered only in type 1, and only once the page's file path tag is
            // set.
            if (currentType == 1)
                largeImageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        StatService.onEvent(FeedImageLook.this, "menu", "savepicture", 1);
                        final String oldpath = (String) v.getTag(R.id.tag);
                        if (!TextUtils.isEmpty(oldpath)) {
                            // The save job is handed to PopwinUtil.showSaveimgDialog, and the
                            // entity tag is read again when the job runs.
                            PopwinUtil.showSaveimgDialog(FeedImageLook.this, new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        final PictureEntity pic = (PictureEntity) v.getTag(R.id.holder);
                                        if (pic != null && !TextUtils.isEmpty(oldpath)) {
                                            // Same target path rule as the download button: DCIM
                                            // if present, otherwise the download directory, plus
                                            // the picture name.
                                            String newPath = (Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DCIM).exists() ? Environment
                                                    .getExternalStoragePublicDirectory(
                                                            Environment.DIRECTORY_DCIM).getAbsolutePath()
                                                    + File.separator : AppConst.DOWNLOAD_DIRECTORY)
                                                    + pic.getPictureName();
                                            File file = new File(newPath);
                                            boolean result = false;
                                            // An existing target file is treated as already saved
                                            // and left untouched.
                                            if (file != null && file.exists()) {
                                                result = true;
                                            } else {
                                                result = Utils.copyFile(FeedImageLook.this, oldpath, newPath);
                                            }
                                            if (result) {
                                                // From Android 10 the MediaStore takes no file path: the row is made by name and
                                                // folder, and the picture is written into it.
                                                boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                                                ContentValues localContentValues = new ContentValues();
                                                if (scoped) {
                                                    localContentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
                                                    localContentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                                                } else {
                                                    localContentValues.put(
                                                            MediaStore.Images.ImageColumns.DATA, newPath);
                                                }
                                                localContentValues.put(
                                                        MediaStore.Images.ImageColumns.DESCRIPTION,
                                                        "save image ---");
                                                localContentValues.put(
                                                        MediaStore.Images.ImageColumns.MIME_TYPE,
                                                        "image/jpeg");
                                                ContentResolver localContentResolver = getContentResolver();
                                                Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                                Uri savedUri = localContentResolver.insert(localUri,
                                                        localContentValues);
                                                if (scoped) {
                                                    OutputStream out = localContentResolver.openOutputStream(savedUri);
                                                    Files.copy(file.toPath(), out);
                                                    out.close();
                                                }
                                                // Asks the media scanner to index the saved file so
                                                // galleries show it.
                                                sendBroadcast(new Intent(
                                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                                        .parse("file://" + newPath)));

                                                FeedImageLook.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(FeedImageLook.this, "图片已保存至相册",
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                            } else {
                                                FeedImageLook.this.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(FeedImageLook.this, "保存失败!",
                                                                Toast.LENGTH_SHORT).show();

                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure while saving is printed and reported to the
                                        // user as a failed save.
                                        e.printStackTrace();
                                        FeedImageLook.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(FeedImageLook.this, "保存失败!",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        // Returns false, so the long press is reported as not consumed.
                        return false;
                    }
                });
            return convertView;
        }

    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Chooses the list by mode, and reports zero pages when that list is null, so the pager stays
     * empty instead of throwing.
     */
    private int getImagesCount() {
        if (currentType == 1) {
            if (allimages == null)
                return 0;
            else
                return allimages.size();
        } else {
            if (mAlbumdetailList == null)
                return 0;
            else
                return mAlbumdetailList.size();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPic is updated first, because share, download and the broadcast receiver all
        // target the page at this index.
        currentPic = position;
        if (currentType == 1) {
            // Example: moving to position 2 of 5 images shows "3/5".
            tv_pageIndex.setText(String.format("%1$d/%2$d", currentPic + 1, allimages.size()));
        } else {

            PictureEntity pic = mAlbumdetailList.get(position);

            AlbumDetailEntity album = (AlbumDetailEntity) pic;
            if (album != null) {
                tv_zan.setText("" + album.getLike());
                tv_comment.setText("" + album.getComment());
                // As in initViews, download and share are hidden for entries that carry a video.
                rl_download.setVisibility(TextUtils.isEmpty(album.getVideo()) ? View.VISIBLE : View.GONE);
                rl_share.setVisibility(TextUtils.isEmpty(album.getVideo()) ? View.VISIBLE : View.GONE);
                tv_title_text1.setText(TextUtils.isEmpty(album.getDayName()) ? "" : album.getDayName());
                tv_title_text2.setText(String.format("%1$d/%2$d", album.getPosOfDay() + 1, album.getTotalOfDay()));
            }
        }
    }
}
