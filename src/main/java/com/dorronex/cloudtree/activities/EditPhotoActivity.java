/*
 * Edits one photo before it is published or returned: the user rotates it, crops it to a preset
 * ratio, applies a colour filter with adjustable strength, and adds up to five stickers. The path
 * comes either from a pick list, where the result is forwarded to the Publish screen, or from a
 * plain path extra, where the new path is returned as an activity result. The image is decoded
 * once after the first layout pass. It is then shown in a GPU image view whose rotation, filter
 * and bitmap are changed in place, with the sticker view drawn on top. On the next button, an
 * untouched photo is forwarded as is; otherwise the rendered view is captured, written as a JPEG
 * under the DCIM folder, and the stored path is updated before the result is passed on.
 */
package com.dorronex.cloudtree.activities;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.picadapter.FilterAdapter;
import com.dorronex.cloudtree.adapter.picadapter.StickerToolAdapter;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.model.editpic.EffectService;
import com.dorronex.cloudtree.model.editpic.FilterEffect;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.util.picutil.EffectUtil;
import com.dorronex.cloudtree.util.picutil.GPUImageFilterTools;
import com.dorronex.cloudtree.view.editpicview.SeniorCropImageView;
import com.dorronex.cloudtree.view.sticker.DrawableSticker;
import com.dorronex.cloudtree.view.sticker.Sticker;
import com.dorronex.cloudtree.view.sticker.StickerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Holds the whole edit state in fields: rotation counters, the chosen crop preset, filter and
 * sticker selections and the current bitmaps. The click handlers read and update these fields, and
 * the next button decides from them whether a re-encode is needed.
 */
public class EditPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filter currently applied to the GPU view; the strength seek bar only changes it when it is a
     * lookup filter.
     */
    private GPUImageFilter filter;

    @BindView(R.id.drawing_view_container)
    AutoRelativeLayout drawArea;
    @BindView(R.id.ll_back_editpic)
    AutoLinearLayout llBackEditpic;
    @BindView(R.id.btn_next_edtiphoto)
    Button btnNextEdtiphoto;
    @BindView(R.id.etphoto_button_line)
    View etphotoButtonLine;
    @BindView(R.id.ll_bottom_editphoto)
    AutoLinearLayout llBottomEditphoto;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;
    @BindView(R.id.title_editpic)
    AutoRelativeLayout titleEditpic;
    @BindView(R.id.rl_imgbg)
    AutoRelativeLayout rlImgbg;
    @BindView(R.id.filter_tv)
    TextView filterTv;
    @BindView(R.id.list_filter)
    HListView listFilter;
    @BindView(R.id.tv_back_editvideo)
    TextView tvBackEditphoto;
    @BindView(R.id.ll_crop)
    AutoLinearLayout llCrop;
    @BindView(R.id.tv_title_editpic)
    TextView tvTitleEditpic;
    @BindView(R.id.iv_filternum_confirm)
    ImageView ivFilternumConfirm;
    @BindView(R.id.seek_bar_filter)
    SeekBar seekBarFilter;
    @BindView(R.id.tv_left_seekbar_filter)
    TextView tvLeftSeekbarFilter;
    @BindView(R.id.ll_seekbar_filter)
    AutoLinearLayout llSeekbarFilter;
    @BindView(R.id.bl_sticker_view)
    StickerView blStickerView;
    @BindView(R.id.list_sticker)
    HListView listSticker;
    @BindView(R.id.iv_crop)
    ImageView ivCrop;
    @BindView(R.id.iv_rotate)
    ImageView ivRotate;
    @BindView(R.id.sticker_tv)
    TextView stickerTv;
    @BindView(R.id.iv_back_editpic)
    ImageView ivBackEditpic;

    @BindView(R.id.sc_iv)
    SeniorCropImageView scIv;
    @BindView(R.id.rl_cancle_crop)
    AutoRelativeLayout rlCancleCrop;
    @BindView(R.id.rl_confirm_crop)
    AutoRelativeLayout rlConfirmCrop;
    @BindView(R.id.ll_crop_layout)
    AutoLinearLayout llCropLayout;
    @BindView(R.id.tv_0_0)
    TextView tv00;
    @BindView(R.id.iv_0_0)
    ImageView iv00;
    @BindView(R.id.tv_1_1)
    TextView tv11;
    @BindView(R.id.iv_1_1)
    ImageView iv11;

    @BindView(R.id.tv_9_16)
    TextView tv916;
    @BindView(R.id.iv_9_16)
    ImageView iv916;
    @BindView(R.id.tv_16_9)
    TextView tv169;
    @BindView(R.id.iv_16_9)
    ImageView iv169;
    @BindView(R.id.tv_3_4)
    TextView tv34;
    @BindView(R.id.iv_3_4)
    ImageView iv34;
    @BindView(R.id.tv_4_3)
    TextView tv43;
    @BindView(R.id.iv_4_3)
    ImageView iv43;


    @BindView(R.id.rl_alltoollist_editpic)
    AutoRelativeLayout rlAlltoollist;

    /**
     * Quarter turns applied to the GPU view since the last confirmed crop; a confirmed crop resets
     * it to 0 because the cropped bitmap is shown with normal rotation.
     */
    private int rotate_count = 0;
    /**
     * Quarter turns since the screen opened, never reset; it gives the crop view its rotation and
     * tells the next button whether the net rotation is a whole number of full turns.
     */
    private int origion_rotate_count = 0;
    /**
     * Index into cropArr of the selected icon for the active crop preset; the unselected icon of
     * the same preset sits at lastCropIndex - 1. Set to 1 in onCreate, which is the free-ratio
     * preset.
     */
    private int lastCropIndex = 0;
    /** Set once a crop is confirmed, whatever its preset. */
    private boolean cropConfirmed = false;
    /**
     * Kept for the dip-to-pixel conversion used when the tab underline is moved.
     */
    private Context mContext;
    private FilterAdapter filterAdapter;
    /**
     * orgBmp is the bitmap decoded at open time and always feeds the crop view. currentBitmap is
     * what later steps work from: it is replaced by the rotated copy for filter thumbnails, by a
     * confirmed crop, and by the composited save result.
     */
    private Bitmap orgBmp, currentBitmap;
    private StickerToolAdapter stickerToolAdapter;
    /**
     * Tab label that is currently highlighted; setCurrentBtn uses it to ignore a second tap on the
     * same tab.
     */
    private TextView currentBtn;
    /**
     * Icons in pairs of (normal, selected) per crop preset, in the order free, 1:1, 3:4, 4:3,
     * 9:16, 16:9. Selected icons therefore sit at the odd indexes 1, 3, 5, 7, 9 and 11, which are
     * the values lastCropIndex takes.
     */
    private int[] cropArr = new int[]{R.mipmap.c0_0, R.mipmap.c0_0_select, R.mipmap.c1_1, R.mipmap.c1_1_select, R.mipmap.c3_4, R.mipmap.c3_4_select,
            R.mipmap.c4_3, R.mipmap.c4_3_select, R.mipmap.c9_16, R.mipmap.c9_16_select,
            R.mipmap.c16_9, R.mipmap.c16_9_select};

    /**
     * Position of the chosen filter; 0 means no filter and is one of the conditions for forwarding
     * the photo unchanged.
     */
    private int filterLastIndex = 0;
    private int stickerLastIndex = 0;
    /**
     * Stickers now on the canvas: incremented on add, decremented by the delete callback, and
     * capped at 5 by the sticker list.
     */
    private int stickerCount = 0;
    private ArrayList<FilePathEntity> pickList;
    /**
     * True when the activity was opened with a single path instead of a pick list; it selects the
     * button labels, the output handling and the way the activity ends.
     */
    private boolean comeFromEdit = false;
    private String mPath;
    private String TAG = "EditPhotoActivity";
    /**
     * Width divided by height of the decoded bitmap, used by the free crop preset; it is inverted
     * when an odd number of turns is applied.
     */
    private float origionRatio;
    /**
     * Size of the bitmap now shown, before any view rotation; setBgSize gets these two values
     * swapped for 90 and 270 degree turns.
     */
    private float curWidth;
    private float curHeight;
    /**
     * Makes the decode in the layout listener run once even if the listener fires again, because
     * the listener is only removed on newer API levels.
     */
    private boolean firstCome = true;
    /**
     * Sent to Publish as singleNeedDelete; set to false when the untouched original is forwarded.
     */
    private boolean needDelete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags must be set before setContentView, which is why they come right after
        // super.onCreate.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editphoto);
        ButterKnife.bind(this);
        mContext = EditPhotoActivity.this;

        initView();
        // The free-ratio preset starts selected, so the preset handlers can always reset the
        // previous icon and text colour through these references.
        lastCropTv = tv00;
        lastCropIv = iv00;
        lastCropIndex = 1;
        initEvent();
        // A pick list takes precedence: only its first entry is edited. The path extra is used
        // only when no pick list was passed and the path is not empty.
        pickList = (ArrayList<FilePathEntity>) getIntent().getSerializableExtra("pickList");
        if (null != pickList) {
            mPath = pickList.get(0).getPath();
            comeFromEdit = false;
            LogUtil.e("tag21", "not comeFromEdit");
        } else {
            if (getIntent().getStringExtra("path") != null && !"".equals(getIntent().getStringExtra("path"))) {
                comeFromEdit = true;
                mPath = getIntent().getStringExtra("path");
                LogUtil.e("tag21", "comeFromEdit");
            }
        }
        LogUtil.e("tag21", mPath);
        // Neither source gave a usable path: nothing is loaded, only a toast is shown, and the
        // screen stays open without an image.
        if (null != mPath && !"".equals(mPath)) {
            if (comeFromEdit) {
                tvBackEditphoto.setText("取消");
                btnNextEdtiphoto.setText("保存");
            } else {
                tvBackEditphoto.setText("返回");
                btnNextEdtiphoto.setText("下一步");
            }

            // Decoding waits for the first global layout so that rlImgbg has its measured size,
            // which setBgSize needs to fit the drawing area.
            mGPUImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (firstCome) {
                        firstCome = false;
                        File mFile = new File(mPath);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // The first decode only reads the image dimensions, without allocating
                        // pixels, so the sample size can be picked before the real decode.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mFile.getAbsolutePath(), opts);
                        int width = opts.outWidth;
                        int height = opts.outHeight;
                        LogUtil.e("tag21", "area = " + opts.outHeight * opts.outHeight);
                        ViewGroup.LayoutParams layoutParams = rlImgbg.getLayoutParams();
                        int iv_height = layoutParams.height;
                        int iv_width = layoutParams.width;
                        LogUtil.e("tag21", "width=" + width + "/height=" + height + "\n" + "iv_width=" + iv_width + "/iv_height=" + iv_height);
                        // Integer division per axis, keeping the larger factor. Example: a
                        // 4000x3000 photo on a 1080x1920 screen gives max(3, 1) = 3. An image
                        // smaller than the screen gives 0, which the decoder treats as no
                        // subsampling.
                        int sampleSize = Math.max(width / AppConst.SCREEN_WIDTH, height / AppConst.SCREEN_HEIGHT);
                        LogUtil.e("tag21", "sampleSize="+sampleSize);
                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = sampleSize;

                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opts);
                            // A file that cannot be decoded leaves both bitmaps null, so the next
                            // and filter buttons do nothing.
                            if (bitmap == null) {
                                return;
                            }
                        } catch (Throwable e) {
                            ToastUtil.showToast("图片过大");
                            return;
                        }

                        curWidth = bitmap.getWidth();
                        curHeight = bitmap.getHeight();
                        setBgSize(curWidth, curHeight);
                        orgBmp = bitmap;
                        currentBitmap = bitmap;

                        // Example: a 2000x1500 decode gives origionRatio 1.333, used later by the
                        // free crop preset.
                        origionRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                        // CENTER_INSIDE keeps the whole picture visible inside the GPU view;
                        // setBgSize has already sized the container to the same aspect.
                        mGPUImageView.getGPUImage().setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                        mGPUImageView.getGPUImage().setImage(bitmap);
                        initStickerToolBar();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mGPUImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // The sticker tab is the first one highlighted, and its list is filled once the image
            // has loaded.
            setCurrentBtn(stickerTv);
        } else {
            ToastUtil.showToast("图片地址不对");
        }
    }

    /**
     * Resizes drawArea to the aspect of the given size, scaled to fit inside rlImgbg. The axis
     * that overflows more fills the parent, and the other is divided by the same scale. Example: a
     * 1000x2000 image in a 1080x1500 box gives 2000/1500 = 1.33 > 1000/1080 = 0.93. The scale is
     * 1.33, so the width is 750 and the height matches the parent. Callers pass height and width
     * swapped for a quarter turn.
     */
    private void setBgSize(float width, float height) {
        float imgWidth = width;
        float imgHeight = height;
        LogUtil.e("tag21", "imgwidth = " + imgWidth);
        LogUtil.e("tag21", "imgheight = " + imgHeight);
        float scale;
        ViewGroup.LayoutParams layoutParams = drawArea.getLayoutParams();
        LogUtil.e("tag21", "rlImgbgwidth = " + rlImgbg.getWidth());
        LogUtil.e("tag21", "rlImgbgheight = " + rlImgbg.getHeight());
        if (imgHeight / (float) rlImgbg.getHeight() > imgWidth / (float) rlImgbg.getWidth()) {
            scale = imgHeight / (float) rlImgbg.getHeight();
            layoutParams.width = (int) (imgWidth / scale);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            LogUtil.e("tag21", "scale1 = " + scale);
        } else {
            scale = imgWidth / (float) rlImgbg.getWidth();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (imgHeight / scale);
            LogUtil.e("tag21", "scale2 = " + scale);
        }
        LogUtil.e("tag21", "layoutParams.width = " + layoutParams.width);
        LogUtil.e("tag21", "layoutParams.height = " + layoutParams.height);
        drawArea.setLayoutParams(layoutParams);
    }

    private void initView() {

    }

    /**
     * The adapter is built once, from the local filter list and currentBitmap at that moment;
     * later calls only scroll back to the last chosen filter.
     */
    private void initFilterToolBar() {
        if (filterAdapter == null) {
            final List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
            filterAdapter = new FilterAdapter(this, filters, currentBitmap);
            filterAdapter.setSelectFilter(filterLastIndex);
            listFilter.setAdapter(filterAdapter);
            listFilter.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    // Position 0 is the no-filter entry and never shows the strength bar.
                    filterLastIndex = position;
                    if (position == 0) {
                        llSeekbarFilter.setVisibility(View.GONE);
                    }
                    // Choosing a new filter creates it, applies it, and resets the strength to
                    // 100, which the seek listener maps to intensity 1.0. Tapping the filter that
                    // is already chosen only toggles the strength bar, for any entry except 0.
                    if (filterAdapter.getSelectFilter() != position) {
                        filterAdapter.setSelectFilter(position);
                        filterAdapter.notifyDataSetChanged();
                        filter = GPUImageFilterTools
                                .createFilterForType(EditPhotoActivity.this,
                                        filters.get(position).getType());
                        mGPUImageView.getGPUImage().setFilter(filter);

                        tvLeftSeekbarFilter.setText("100");
                        seekBarFilter.setProgress(100);
                        if (position != 0)
                            llSeekbarFilter.setVisibility(View.VISIBLE);

                    } else {
                        if (position != 0)
                            if (llSeekbarFilter.getVisibility() == View.VISIBLE)
                                llSeekbarFilter.setVisibility(View.GONE);
                            else
                                llSeekbarFilter.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
        listFilter.setSelection(filterLastIndex);
    }

    /**
     * The sticker adapter and click handler are installed only on the first call, which comes from
     * the image load or the sticker tab.
     */
    private void initStickerToolBar() {

        if (stickerToolAdapter == null) {
            stickerToolAdapter = new StickerToolAdapter(this, EffectUtil.stickerList);
            listSticker.setAdapter(stickerToolAdapter);
            listSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The limit depends on stickerCount being decremented in onStickerDeleted;
                    // without that, deleted stickers would still count toward the five.
                    if (stickerCount >= 5) {
                        ToastUtil.showToast("一次最多只能添加5个贴纸");
                    } else {
                        stickerCount++;
                        stickerLastIndex = arg2;
                        Drawable drawable = ContextCompat.getDrawable(EditPhotoActivity.this, EffectUtil.stickerList.get(arg2).getDrawableId());
                        blStickerView.addSticker(new DrawableSticker(drawable));
                    }
                }
            });
            listSticker.setSelection(stickerLastIndex);
        }
    }

    /**
     * Returns false without changing anything when btn is already the current tab. On the very
     * first call, currentBtn is set before the check and the styling still runs. The underline
     * slides from its current x to the chosen label, and the chosen label turns yellow at a larger
     * size. Text sizes are scaled for a 750-unit-wide design: on a 1080 px screen, 32 becomes
     * 46.08 px and 28 becomes 40.32 px.
     */
    private boolean setCurrentBtn(TextView btn) {
        if (currentBtn == null) {
            currentBtn = btn;
        } else {
            if (currentBtn.equals(btn))
                return false;
        }
        LogUtil.e("tag21", "etphotoButtonLine.getX() = " + etphotoButtonLine.getX());
        LogUtil.e("tag21", "stickerTv.getX() = " + stickerTv.getX());
        switch (btn.getId()) {
            case R.id.filter_tv:
                // The strength bar only returns with the filter tab when a real filter (not
                // position 0) was already chosen.
                if (llSeekbarFilter != null && filterAdapter != null && filterLastIndex != 0)
                    llSeekbarFilter.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(etphotoButtonLine, "translationX", etphotoButtonLine.getX(), filterTv.getX() - Utils.dipToPx(mContext, 3) * (AppConst.SCREEN_WIDTH / 750f)).start();
                filterTv.setTextColor(Color.parseColor("#ffeb3c"));
                filterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (AppConst.SCREEN_WIDTH / 750f) * 32f);
                stickerTv.setTextColor(Color.parseColor("#ffffff"));
                stickerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (AppConst.SCREEN_WIDTH / 750f) * 28f);
                break;
            case R.id.sticker_tv:
                if (llSeekbarFilter != null)
                    llSeekbarFilter.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(etphotoButtonLine, "translationX", etphotoButtonLine.getX(), stickerTv.getX()).start();
                LogUtil.e("tag21", "Utils.dipToPx(mContext,16) = " + Utils.dipToPx(mContext, 16));
                stickerTv.setTextColor(Color.parseColor("#ffeb3c"));
                stickerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (AppConst.SCREEN_WIDTH / 750f) * 32f);
                filterTv.setTextColor(Color.parseColor("#ffffff"));
                filterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (AppConst.SCREEN_WIDTH / 750f) * 28f);
                break;
            default:
                break;
        }
        currentBtn = btn;
        return true;
    }

    /**
     * Composites the edit into one bitmap: the GPU capture goes first, and the view's drawing
     * cache is drawn over it at the same origin. Locking the sticker view first stops stickers
     * from being moved during the capture.
     */
    private void savePicture() {
        blStickerView.setLocked(true);
        mGPUImageView.setDrawingCacheEnabled(true);
        final Bitmap editbmp = Bitmap.createBitmap(mGPUImageView.getDrawingCache());

        try {
            final Bitmap fBitmap = mGPUImageView.capture();
            final Bitmap newBitmap = Bitmap.createBitmap(fBitmap.getWidth(),
                    fBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas cv = new Canvas(newBitmap);
            cv.drawBitmap(fBitmap, 0, 0, null);
            cv.drawBitmap(editbmp, 0, 0, null);
            // save the bitmap to SD card
            currentBitmap = newBitmap;
            // Encoding and writing run off the UI thread. getOutputMediaFile is evaluated before
            // saveBitmap, so mPath or the pick-list entry already points at the new file when the
            // result or the Publish intent is built.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveBitmap(newBitmap, getOutputMediaFile());
                    if (comeFromEdit) {
                        LogUtil.e("tag21", TAG + " mPath2= " + mPath);
                        Intent mIntent = new Intent();
                        mIntent.putExtra("newPath", mPath);
                        // The position extra is passed back unchanged, defaulting to 0, so the
                        // caller knows which item was edited.
                        mIntent.putExtra("position", getIntent().getIntExtra("position", 0));
                        setResult(resultCode, mIntent);
                        finish();
                    } else {
                        // Starting Publish is posted to the UI thread because this code runs on
                        // the worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(EditPhotoActivity.this, Publish.class);
                                intent.putExtra("pickList", pickList);
                                intent.putExtra("singleNeedDelete", needDelete);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * Works out the output file and, as a side effect, records its path: it rewrites mPath in edit
     * mode, or the first pick-list path otherwise. In edit mode with the replace extra set, the
     * old image's media-store row is deleted first and a scan of the old path is broadcast. It
     * returns null when the DCIM subfolder cannot be created, and then nothing is written.
     */
    public File getOutputMediaFile() {
        if (comeFromEdit) {
            if (getIntent().getBooleanExtra("replace", false)) {
                LogUtil.e("tag21", "编辑前的图片 mpath = " + mPath);
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = EditPhotoActivity.this.getContentResolver();
                String where = MediaStore.Images.Media.DATA + "=?";
                mContentResolver.delete(uri, where, new String[]{mPath});

                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(mPath);
                Uri contentUri = Uri.fromFile(f);
                intent.setData(contentUri);
                sendBroadcast(intent);
            }
        }
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "云朵树");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names are unique to the second (IMG_ plus yyyyMMdd_HHmmss plus .jpg). Two saves within
        // one second map to the same file, which saveBitmap deletes before writing.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINESE).format(new Date());
        File f = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
                + timeStamp + ".jpg");
        if (comeFromEdit) {
            LogUtil.e("tag21", TAG + " mPath1= " + mPath);
            mPath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        } else {
            pickList.get(0).setPath(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return f;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and asks the media scanner to index it. It
     * returns the file path, or null when the file is null or the write fails. The bitmap is
     * recycled after a successful write, so the caller must not draw it afterwards.
     */
    private String saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream fos;
        String path = null;
        if (file != null) {
            if (file.exists()) {
                // An existing file with the same name is removed first, so the new stream starts
                // from an empty file.
                file.delete();
            }
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                bitmap.recycle();

                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);

                path = file.toString();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private void initEvent() {
        blStickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Keeps the sticker cap in step with what is actually on the canvas.
                stickerCount--;
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });
        // The adapter is told the scroll state of the filter strip, and it is redrawn only when
        // scrolling stops.
        listFilter.setOnScrollListener(new AbsHListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                switch (scrollState) {
                    case AbsHListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (filterAdapter != null) {
                            filterAdapter.setScrollStauts(AbsHListView.OnScrollListener.SCROLL_STATE_IDLE);
                            filterAdapter.notifyDataSetChanged();
                        }
                        break;
                    case AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        filterAdapter.setScrollStauts(AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                        break;
                    case AbsHListView.OnScrollListener.SCROLL_STATE_FLING:
                        filterAdapter.setScrollStauts(AbsHListView.OnScrollListener.SCROLL_STATE_FLING);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        ivBackEditpic.setOnClickListener(this);
        ivFilternumConfirm.setOnClickListener(this);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The slider runs from 0 to 100 and maps linearly to intensity 0.0 to 1.0 (for
            // example, 60 gives 0.6). Only lookup filters react; the label shows the value either
            // way. The filter is set again so the view renders the new intensity.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                tvLeftSeekbarFilter.setText("" + progress);
                LogUtil.e("tag21", "progress = " + progress);
                if (filter instanceof GPUImageLookupFilter) {

                    ((GPUImageLookupFilter) filter).setIntensity(progress / 100.0f);
                    mGPUImageView.getGPUImage().setFilter(filter);
                }
            }
        });
        tvBackEditphoto.setOnClickListener(this);
        btnNextEdtiphoto.setOnClickListener(this);
        rlCancleCrop.setOnClickListener(this);
        rlConfirmCrop.setOnClickListener(this);
        ivRotate.setOnClickListener(this);
        ivCrop.setOnClickListener(this);
        // Once the crop view finishes loading a bitmap, saveCrop runs straight away; an
        // out-of-memory error from it is caught here.
        scIv.setBitmapLoadingListener(new SeniorCropImageView.onBitmapLoadListener() {
            @Override
            public void onLoadPrepare() {

            }

            @Override
            public void onLoadFinish() {
                try {
                    scIv.saveCrop();
                } catch (OutOfMemoryError oom) {
                    Bitmap bitmap = scIv.getOriginBitmap();
                }
            }
        });
        stickerTv.setOnClickListener(this);
        filterTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_edtiphoto:
                if (null != currentBitmap) {
                    LogUtil.e("tag21", "stickerCount = " + stickerCount);
                    // With no filter, a whole number of full turns, no stickers, the free-ratio
                    // preset and no confirmed crop, the picture is forwarded unchanged instead of
                    // being re-encoded. needDelete is then false.
                    if (filterLastIndex == 0 && origion_rotate_count % 4 == 0 && stickerCount == 0 && lastCropIndex <= 1 && !cropConfirmed) {
                        LogUtil.e("tag21", "下一步1");
                        needDelete = false;
                        if (null != pickList) {
                            Intent intent = new Intent(EditPhotoActivity.this, Publish.class);
                            intent.putExtra("pickList", pickList);
                            intent.putExtra("singleNeedDelete", needDelete);
                            startActivity(intent);
                            LocalBroadcast.getLocalBroadcast(EditPhotoActivity.this).sendBroadcast(new Intent("BROADCAST_CLOSE_CHECKPHOTO"));
                        }
                        finish();
                    } else {
                        LogUtil.e("tag21", "下一步2");
                        StatService.onEvent(getApplicationContext(), "embellish", "applyNewEffect", 1);
                        savePicture();
                        LocalBroadcast.getLocalBroadcast(EditPhotoActivity.this).sendBroadcast(new Intent("BROADCAST_CLOSE_CHECKPHOTO"));
                    }

                    LocalBroadcast.getLocalBroadcast(EditPhotoActivity.this).sendBroadcast(new Intent("RECEIVE_FINISH_VIDEORECORD"));


                }
                break;
            case R.id.iv_back_editpic:
            case R.id.ll_back_editpic:
            case R.id.tv_back_editvideo:
                StatService.onEvent(getApplicationContext(), "embellish", "backbtnclick", 1);
                finish();
                break;
            case R.id.filter_tv:

                // The filter tab needs a loaded image. The first time it opens, currentBitmap is
                // replaced by a copy turned by the view's current quarter turns, so the thumbnails
                // built from it match what is on screen.
                if (null != currentBitmap && setCurrentBtn(filterTv)) {
                    listFilter.setVisibility(View.VISIBLE);
                    listSticker.setVisibility(View.GONE);
                    setCurrentBtn(filterTv);
                    if (filterAdapter == null) {
                        Matrix m = new Matrix();
                        // Example: after three taps on rotate, rotate_count is 3 and the copy is
                        // turned 270 degrees.
                        m.postRotate((rotate_count * 90) % 360);
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), m, true);
                        LogUtil.e("tag21", "EditPhotoActivity 改变currentBitmap");
                    }

                    initFilterToolBar();
                }
                break;
            case R.id.sticker_tv:
                if (setCurrentBtn(stickerTv)) {
                    listSticker.setVisibility(View.VISIBLE);
                    listFilter.setVisibility(View.GONE);
                    setCurrentBtn(stickerTv);
                    initStickerToolBar();
                }
                break;
            // Opens the crop view on the original decode, turned by every quarter turn so far. The
            // crop ratio is the last chosen preset, or, when none was chosen (sentinel -1), the
            // shown size with width and height swapped after an odd number of turns. Example:
            // 1200x900 after one turn gives 900 / 1200 = 0.75.
            case R.id.iv_crop:
                if (llSeekbarFilter != null)
                    llSeekbarFilter.setVisibility(View.GONE);
                cropTabChange("裁剪", false);
                LogUtil.e("tag21", "origion_rotate_count = " + origion_rotate_count);
                scIv.setImageRotation(origion_rotate_count * 90 % 360);
                if (lastCropRatio != -1) {
                    scIv.setCropRatio(lastCropRatio);
                } else {
                    if (origion_rotate_count % 2 == 0)
                        scIv.setCropRatio(curWidth / curHeight);
                    else
                        scIv.setCropRatio(curHeight / curWidth);
                }
                scIv.setImageBitmap(orgBmp);
                break;
            case R.id.iv_filternum_confirm:
                if (llSeekbarFilter != null)
                    llSeekbarFilter.setVisibility(View.GONE);
                break;
            // Each tap adds a quarter turn. For 90 and 270 degrees the container is sized with
            // width and height swapped, so a 1200x900 picture gets a 900x1200 area. A render is
            // requested so the new rotation shows at once.
            case R.id.iv_rotate:
                rotate_count++;
                origion_rotate_count++;
                switch ((rotate_count * 90) % 360) {
                    case 0:
                        setBgSize(curWidth, curHeight);
                        mGPUImageView.getGPUImage().setRotation(Rotation.NORMAL);
                        break;
                    case 90:
                        setBgSize(curHeight, curWidth);
                        mGPUImageView.getGPUImage().setRotation(Rotation.ROTATION_90);
                        break;
                    case 180:
                        setBgSize(curWidth, curHeight);
                        mGPUImageView.getGPUImage().setRotation(Rotation.ROTATION_180);
                        break;
                    case 270:
                        setBgSize(curHeight, curWidth);
                        mGPUImageView.getGPUImage().setRotation(Rotation.ROTATION_270);
                        break;
                }
                mGPUImageView.getGPUImage().requestRender();
                break;
            case R.id.rl_cancle_crop:
                cropTabChange("编辑相片", true);
                break;
            case R.id.rl_confirm_crop:
                // The crop result becomes the image shown. Its size drives the container, the view
                // rotation returns to normal and rotate_count restarts at 0. cropConfirmed makes
                // the next button re-encode even on the free preset.
                currentBitmap = scIv.saveCrop();
                cropConfirmed = true;
                curWidth = currentBitmap.getWidth();
                curHeight = currentBitmap.getHeight();
                setBgSize(curWidth, curHeight);
                cropTabChange("编辑相片", true);
                // The old image is deleted before the cropped bitmap is set, so the view starts
                // over with the new size.
                mGPUImageView.getGPUImage().deleteImage();
                mGPUImageView.getGPUImage().setRotation(Rotation.NORMAL);
                rotate_count = 0;
                mGPUImageView.getGPUImage().setImage(currentBitmap);
                break;
            default:
                break;
        }

    }

    /**
     * Switches between the normal editor and crop mode with one flag: each listed view is shown in
     * one mode and hidden in the other, and the title is set to the given text.
     */
    private void cropTabChange(String title, boolean showNormal) {
        tvBackEditphoto.setVisibility(showNormal ? View.VISIBLE : View.GONE);
        btnNextEdtiphoto.setVisibility(showNormal ? View.VISIBLE : View.GONE);
        tvTitleEditpic.setText(title);
        scIv.setVisibility(showNormal ? View.GONE : View.VISIBLE);
        drawArea.setVisibility(showNormal ? View.VISIBLE : View.GONE);
        rlAlltoollist.setVisibility(showNormal ? View.VISIBLE : View.GONE);
        llBottomEditphoto.setVisibility(showNormal ? View.VISIBLE : View.GONE);
        llCropLayout.setVisibility(showNormal ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("tag21", TAG + " onDestroy");
        // Drops the bitmap references and empties the adapter's bitmap list so the activity no
        // longer refers to them after it is destroyed.
        currentBitmap = null;
        orgBmp = null;
        if (filterAdapter != null && filterAdapter.getBmpList() != null) {
            filterAdapter.getBmpList().clear();
            filterAdapter = null;
        }
        super.onDestroy();

    }

    private TextView lastCropTv;
    private ImageView lastCropIv;
    /**
     * Result code returned to the caller in edit mode, together with newPath and position.
     */
    private static final int resultCode = 99;

    /**
     * Ratio of the last chosen crop preset; -1 means none was chosen, so iv_crop falls back to the
     * shown aspect.
     */
    private float lastCropRatio = -1;

    /**
     * Each preset handler works only when its preset is not already active. It resets the previous
     * icon to cropArr[lastCropIndex - 1] and its label to grey, highlights its own icon and label,
     * and records the ratio. Example: going from 1:1 (index 3) to 9:16 gives the 1:1 icon
     * cropArr[2] and the 9:16 icon cropArr[9].
     */
    @OnClick({R.id.iv_0_0, R.id.iv_1_1, R.id.iv_9_16, R.id.iv_16_9, R.id.iv_3_4, R.id.iv_4_3})
    public void onViewClicked(View view) {
        String cropTvColorDef = "#888888";
        String cropTvColorSel = "#ffeb3c";
        switch (view.getId()) {
            case R.id.iv_0_0:
                if (lastCropIndex != 1) {
                    lastCropIv.setImageResource(cropArr[lastCropIndex - 1]);
                    iv00.setImageResource(cropArr[1]);
                    lastCropTv.setTextColor(Color.parseColor(cropTvColorDef));
                    tv00.setTextColor(Color.parseColor(cropTvColorSel));
                    lastCropTv = tv00;
                    lastCropIv = iv00;
                    lastCropIndex = 1;
                    if (scIv != null) {
                        // The free preset follows the view's quarter turns: a 2000x1500 photo
                        // gives 1.333 upright and 0.75 after an odd number of turns since the last
                        // crop.
                        if (rotate_count % 2 == 0) {
                            scIv.setCropRatio(origionRatio);
                            lastCropRatio = origionRatio;
                        } else {
                            scIv.setCropRatio(1 / origionRatio);
                            lastCropRatio = 1 / origionRatio;
                        }
                    }
                }
                break;
            case R.id.iv_1_1:
                if (lastCropIndex != 3) {
                    lastCropIv.setImageResource(cropArr[lastCropIndex - 1]);
                    iv11.setImageResource(cropArr[3]);
                    lastCropTv.setTextColor(Color.parseColor(cropTvColorDef));
                    tv11.setTextColor(Color.parseColor(cropTvColorSel));
                    lastCropTv = tv11;
                    lastCropIv = iv11;
                    lastCropIndex = 3;
                    if (scIv != null) {
                        scIv.setCropRatio(1.0f);
                        lastCropRatio = 1.0f;
                    }
                }
                break;
            case R.id.iv_9_16:
                if (lastCropIndex != 9) {
                    lastCropIv.setImageResource(cropArr[lastCropIndex - 1]);
                    iv916.setImageResource(cropArr[9]);
                    lastCropTv.setTextColor(Color.parseColor(cropTvColorDef));
                    tv916.setTextColor(Color.parseColor(cropTvColorSel));
                    lastCropTv = tv916;
                    lastCropIv = iv916;
                    lastCropIndex = 9;
                    if (scIv != null) {
                        // Float division is used so the ratio is 0.5625 rather than the 0 that
                        // integer 9 / 16 would give; the other fixed presets use the same form.
                        scIv.setCropRatio(9 / 16f);
                        lastCropRatio = 9 / 16f;
                    }
                }
                break;
            case R.id.iv_16_9:
                if (lastCropIndex != 11) {
                    lastCropIv.setImageResource(cropArr[lastCropIndex - 1]);
                    iv169.setImageResource(cropArr[11]);
                    lastCropTv.setTextColor(Color.parseColor(cropTvColorDef));
                    tv169.setTextColor(Color.parseColor(cropTvColorSel));
                    lastCropTv = tv169;
                    lastCropIv = iv169;
                    lastCropIndex = 11;
                    if (scIv != null) {
                        scIv.setCropRatio(16 / 9f);
                        lastCropRatio = 16 / 9f;
                    }
                }
                break;
            case R.id.iv_3_4:
                if (lastCropIndex != 5) {
                    lastCropIv.setImageResource(cropArr[lastCropIndex - 1]);
                    iv34.setImageResource(cropArr[5]);
                    lastCropTv.setTextColor(Color.parseColor(cropTvColorDef));
                    tv34.setTextColor(Color.parseColor(cropTvColorSel));
                    lastCropTv = tv34;
                    lastCropIv = iv34;
                    lastCropIndex = 5;
                    if (scIv != null) {
                        scIv.setCropRatio(3 / 4f);
                        lastCropRatio = 3 / 4f;
                    }
                }
                break;
            case R.id.iv_4_3:
                if (lastCropIndex != 7) {
                    lastCropIv.setImageResource(cropArr[lastCropIndex - 1]);
                    iv43.setImageResource(cropArr[7]);
                    lastCropTv.setTextColor(Color.parseColor(cropTvColorDef));
                    tv43.setTextColor(Color.parseColor(cropTvColorSel));
                    lastCropTv = tv43;
                    lastCropIv = iv43;
                    lastCropIndex = 7;
                    if (scIv != null) {
                        scIv.setCropRatio(4 / 3f);
                        lastCropRatio = 4 / 3f;
                    }
                }
                break;
        }
    }
}
