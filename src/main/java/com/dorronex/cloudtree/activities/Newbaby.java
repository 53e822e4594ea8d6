/*
 * Runs a form screen where the user enters a baby's nickname, birthday, sex, their relation to the
 * baby and an optional head photo, then asks Space.create to build a space from them. onClick
 * drives the form. It updates the selection fields isBoy, relation and mRelation, and opens the
 * photo picker, the date picker and the Relation screen. On submit it validates the input, starts
 * the creation (compressing non-PNG photos on a worker thread first) and shows a progress dialog.
 * The outcome arrives as a broadcast handled by MyBroadcastReceiver, while a 15-second
 * MSG_CHECK_TIMEOUT message handled in handleMessage clears the dialog if no answer comes; these
 * paths reset isStartNewbaby, which blocks a second submit. When launched with
 * CONSTANT_MUST_ADDBABY the screen is mandatory, so leaving it closes the splash screen or ends
 * the process.
 */
package com.dorronex.cloudtree.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.BitmapUtils;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LengthFilter;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.picker.DatePickerDialog;
import com.dorronex.cloudtree.view.picker.DateUtil;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the one click listener for its views and as the Handler.Callback of mHandler, so timeout
 * messages reach handleMessage on the main thread.
 */
public class Newbaby extends BaseActivity implements Handler.Callback, OnClickListener, OnEditorActionListener {

    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    /**
     * Created in onCreate on the main looper; it carries the timeout message and brings failure
     * handling back from the photo compression thread.
     */
    private Handler mHandler = null;
    private EditText et_nick_text;
    private TextView tv_title_text, tv_submit_button, tv_head_memo, tv_nick_title, tv_birth_title, tv_birth_text;
    private TextView tv_sex_title, tv_boy, tv_girl, tv_relation_title, tv_baba, tv_mama, tv_other, tv_save;
    private ProgressDialog proDialog;
    private Dialog dateDialog;
    private RelativeLayout rl_container, layout_title, rl_nick_bg, rl_birth_bg, rl_sex_bg;
    private RelativeLayout rl_boy_bg, rl_girl_bg, rl_relation_bg;
    private View view_back, view_camera, view_clear_button, view_nick_split, view_birth_split;
    private View view_boy, view_girl, view_baba, view_mama, view_other;
    private ImageView iv_babyhead;
    /**
     * Sex choice, sent to Space.create as "1" when true and "0" otherwise; the default matches the
     * boy row being selected at start.
     */
    private boolean isBoy = true;

    /**
     * The what value of the delayed message that ends a pending creation if no result broadcast
     * arrives in time.
     */
    private static final int MSG_CHECK_TIMEOUT = 1;

    /**
     * Only the field relation is compared against these three values, to decide which relation row
     * is highlighted; the entity actually submitted is mRelation.
     */
    private static final int RELATION_FATHER = 1;
    private static final int RELATION_MOTHER = 2;
    private static final int RELATION_OTHER = 3;
    /**
     * Starts as father, matching the entity loaded into mRelation in prepareViews.
     */
    private int relation = RELATION_FATHER;

    /**
     * Empty means no photo was chosen, in which case submit calls Space.create with an empty path
     * on the main thread instead of starting the compression thread.
     */
    private String headIconPath = "";
    private String userName;
    /**
     * Becomes null whenever the "other" row is chosen and stays null until a relation broadcast
     * supplies an entity; submit refuses to proceed while it is null.
     */
    private RelationListEntity mRelation;

    private MyBroadcastReceiver mReceiver;

    /**
     * Read from the launching intent in prepareViews; when true, back navigation closes the splash
     * screen or kills the process instead of just finishing.
     */
    private boolean mustAddbaby = false;
    /**
     * Set when a creation starts and cleared by the timeout, a failure result broadcast or an
     * exception on the compression thread; while set, submit clicks return at once.
     */
    private boolean isStartNewbaby = false;

    /**
     * Holds the date as year-month-day with zero-padded month and day, as sent to Space.create;
     * empty means no date was picked and blocks submit.
     */
    private String birthday = "";
    /**
     * The same date in the display form shown in tv_birth_text, with no zero padding.
     */
    private String birthdayZH = "";

    /**
     * Time in milliseconds of the last click that onClick accepted, used to drop clicks that
     * follow within 500 ms.
     */
    private long clickTick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloudtree_addbaby);

        mHandler = new Handler(this);

        // prepareViews must run first because it reads mustAddbaby from the intent, which the
        // check below depends on.
        prepareViews();
        setupBroadcast();

        if (mustAddbaby) {
            SplashActivity.exit();
        }
    }

    /**
     * Registers mReceiver for the broadcast actions; the matching unregister happens in onDestroy
     * or killProcessArbitrary, and each nulls the field so the other does not unregister a second
     * time.
     */
    private void setupBroadcast() {
        // Reuses an existing receiver instance if one is already held.
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVE_SPACECREATE_RESULT");
        filter.addAction("BROADCAST_CHECK_RELATION");
        filter.addAction("BROADCAST_INPUT_RELATION");
        filter.addAction("NET_CONNECT_FAIL");

        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the case where killProcessArbitrary already unregistered the
        // receiver.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void prepareViews() {
        // Default relation entity for the father row, kept in step with relation being
        // RELATION_FATHER.
        mRelation = Common.getRelationEntity("爸爸");

        mustAddbaby = getIntent().getBooleanExtra("CONSTANT_MUST_ADDBABY", false);

        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        rl_container.setOnClickListener(this);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        view_back = findViewById(R.id.view_back);
        view_back.setOnClickListener(this);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        // Text sizes are given in pixels as Utils.px() times a per-view factor, so each size
        // scales with that value.
        tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10.0F);

        iv_babyhead = (ImageView) findViewById(R.id.iv_babyhead);
        iv_babyhead.setOnClickListener(this);
        view_camera = findViewById(R.id.view_camera);
        view_camera.setOnClickListener(this);

        tv_head_memo = (TextView) findViewById(R.id.tv_head_memo);
        tv_head_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 7.0F);

        rl_nick_bg = (RelativeLayout) findViewById(R.id.rl_nick_bg);
        tv_nick_title = (TextView) findViewById(R.id.tv_nick_title);
        tv_nick_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        et_nick_text = (EditText) findViewById(R.id.et_nick_text);
        et_nick_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        view_clear_button = findViewById(R.id.view_clear_button);
        view_clear_button.setOnClickListener(this);
        view_nick_split = findViewById(R.id.view_nick_split);

        rl_birth_bg = (RelativeLayout) findViewById(R.id.rl_birth_bg);
        tv_birth_title = (TextView) findViewById(R.id.tv_birth_title);
        tv_birth_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        tv_birth_text = (TextView) findViewById(R.id.tv_birth_text);
        tv_birth_text.setOnClickListener(this);
        tv_birth_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        view_birth_split = findViewById(R.id.view_birth_split);

        rl_sex_bg = (RelativeLayout) findViewById(R.id.rl_sex_bg);
        rl_boy_bg = (RelativeLayout) findViewById(R.id.rl_boy_bg);
        rl_girl_bg = (RelativeLayout) findViewById(R.id.rl_girl_bg);
        tv_sex_title = (TextView) findViewById(R.id.tv_sex_title);
        tv_sex_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        view_boy = findViewById(R.id.view_boy);
        tv_boy = (TextView) findViewById(R.id.tv_boy);
        tv_boy.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        view_girl = findViewById(R.id.view_girl);
        tv_girl = (TextView) findViewById(R.id.tv_girl);
        tv_girl.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        rl_boy_bg.setOnClickListener(this);
        rl_girl_bg.setOnClickListener(this);

        rl_relation_bg = (RelativeLayout) findViewById(R.id.rl_relation_bg);
        tv_relation_title = (TextView) findViewById(R.id.tv_relation_title);
        tv_relation_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        view_baba = findViewById(R.id.view_baba);
        view_baba.setOnClickListener(this);
        tv_baba = (TextView) findViewById(R.id.tv_baba);
        tv_baba.setOnClickListener(this);
        tv_baba.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        view_mama = findViewById(R.id.view_mama);
        view_mama.setOnClickListener(this);
        tv_mama = (TextView) findViewById(R.id.tv_mama);
        tv_mama.setOnClickListener(this);
        tv_mama.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        view_other = findViewById(R.id.view_other);
        view_other.setOnClickListener(this);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_other.setOnClickListener(this);
        tv_other.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        tv_submit_button = (TextView) findViewById(R.id.tv_submit_button);
        tv_submit_button.setOnClickListener(this);
        tv_submit_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);

        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0F);
        tv_save.setOnClickListener(this);

        // Fake bold is set on the paints of the nickname, birthday, sex and submit texts.
        TextPaint tp = et_nick_text.getPaint();
        tp.setFakeBoldText(true);
        tp = tv_birth_text.getPaint();
        tp.setFakeBoldText(true);
        tp = tv_boy.getPaint();
        tp.setFakeBoldText(true);
        tp = tv_girl.getPaint();
        tp.setFakeBoldText(true);
        tp = tv_submit_button.getPaint();
        tp.setFakeBoldText(true);

        // Each view is passed to Utils.scalParamFix with its own integer; how that integer is used
        // is defined in Utils, so keep each view paired with its value when editing the layout.
        Utils.scalParamFix(layout_title, 32);
        Utils.scalParamFix(view_back, 48);
        Utils.scalParamFix(tv_title_text, 8);

        Utils.scalParamFix(iv_babyhead, 50);
        Utils.scalParamFix(view_camera, 60);
        Utils.scalParamFix(rl_nick_bg, 50);
        Utils.scalParamFix(rl_birth_bg, 48);
        Utils.scalParamFix(rl_sex_bg, 48);
        Utils.scalParamFix(rl_boy_bg, 49);
        Utils.scalParamFix(rl_girl_bg, 49);
        Utils.scalParamFix(rl_relation_bg, 50);

        Utils.scalParamFix(tv_nick_title, 1);
        Utils.scalParamFix(et_nick_text, 1);
        Utils.scalParamFix(view_clear_button, 52);
        Utils.scalParamFix(view_nick_split, 5);

        Utils.scalParamFix(tv_birth_title, 1);
        Utils.scalParamFix(tv_birth_text, 1);
        Utils.scalParamFix(view_birth_split, 5);

        Utils.scalParamFix(tv_sex_title, 1);
        Utils.scalParamFix(view_boy, 49);
        Utils.scalParamFix(tv_boy, 1);
        Utils.scalParamFix(view_girl, 49);
        Utils.scalParamFix(tv_girl, 1);

        Utils.scalParamFix(tv_save, 36);

        Utils.scalParamFix(tv_relation_title, 1);
        Utils.scalParamFix(view_baba, 49);
        Utils.scalParamFix(tv_baba, 1);
        Utils.scalParamFix(view_mama, 49);
        Utils.scalParamFix(tv_mama, 1);
        Utils.scalParamFix(view_other, 49);
        Utils.scalParamFix(tv_other, 1);
        Utils.scalParamFix(tv_submit_button, 51);

        // Shows the clear button only while the nickname holds a character other than a space.
        et_nick_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed before measuring, so a text of "   " gives length 0 and hides
                // the button, while " a " shows it.
                if (s.toString().replace(" ", "").length() > 0) {
                    if (view_clear_button.getVisibility() == View.GONE) {
                        view_clear_button.setVisibility(View.VISIBLE);
                    }

                } else {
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

        // Runs after 100 ms on the view's queue so the keyboard is hidden once the field has a
        // window token for hideInputboard to pass.
        et_nick_text.postDelayed(new Runnable() {

            @Override
            public void run() {
                hideInputboard();
            }
        }, 100);

        // Limits nickname input through the app's LengthFilter with a limit of 14; how length is
        // counted is decided by that class.
        InputFilter[] filters = {new LengthFilter(this, 14)};
        et_nick_text.setFilters(filters);
    }

    /**
     * Uses the nickname field's window token, so it needs the view to be attached to work.
     */
    private void hideInputboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_nick_text.getWindowToken(), 0);
    }

    /**
     * Expects date to hold year, month and day at positions 0, 1 and 2, as produced by
     * DateUtil.getDateForString.
     */
    private void showDateDialog(List<Integer> date) {
        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int[] dates) {
                // Month and day below 10 get a leading zero, so a pick of 2020, 3 and 7 gives
                // "2020-03-07" for birthday and "2020年3月7日" for the displayed text.
                birthday = dates[0] + "-" + ((dates[1] > 9) ? dates[1] : ("0" + dates[1])) + "-" + ((dates[2] > 9) ? dates[2] : ("0" + dates[2]));
                birthdayZH = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
                tv_birth_text.setText(birthdayZH);
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);
        // Caps the picker at today's year, month and day.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code, not the request code; only code 102 is handled, and it must
        // carry a "path" extra.
        switch (resultCode) {
            case 102:
                headIconPath = data.getStringExtra("path");
                // The image is loaded only when the file exists; otherwise headIconPath keeps the
                // new path but the avatar is left unchanged.
                if (Utils.isFileExist(headIconPath)) {
                    Glide.with(this).load(headIconPath).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_babyhead) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Glide center-crops the bitmap, which is wrapped as a circular
                            // drawable and set as the view's background, with a fixed image
                            // resource drawn over it.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);                     // 设置为圆形
                            iv_babyhead.setBackgroundDrawable(circularBitmapDrawable);
                            iv_babyhead.setImageResource(R.drawable.debug_bg14);
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    /**
     * Closes the splash screen and unregisters the receiver before killing the process, since a
     * killed process gives no guarantee that onDestroy runs.
     */
    private void killProcessArbitrary() {
        SplashActivity.close();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        finish();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        manager.killBackgroundProcesses("com.dorronex.cloudtree");
    }

    @Override
    public void onClick(View v) {
        // Debounce: with clickTick at 1000, a click at 1300 is dropped (gap 300), and a click at
        // 1600 is accepted because dropped clicks do not move clickTick (gap 600); Math.abs also
        // accepts clicks after the clock moves backward.
        long tick = System.currentTimeMillis();
        // 禁止快速click
        if (Math.abs(tick - clickTick) >= 500) {
            clickTick = tick;
            switch (v.getId()) {
                case R.id.rl_container:
                    hideInputboard();
                    break;
                // In mandatory mode the back view ends the whole process rather than returning to
                // a previous screen.
                case R.id.view_back:
                    if (!mustAddbaby) {
                        finish();
                    } else {
                        killProcessArbitrary();
                    }
                    break;
                // Opens the photo picker; the chosen path is read in onActivityResult, which only
                // acts on result code 102.
                case R.id.iv_babyhead:
                    Intent i = new Intent(this, Checkphoto.class);
                    i.putExtra("selhead", true);
                    this.startActivityForResult(i, 0);
                    break;
                // The sex rows only change state and icons when the choice actually changes, so
                // repeat taps do nothing.
                case R.id.rl_boy_bg:
                    if (!isBoy) {
                        isBoy = true;
                        view_boy.setBackgroundResource(R.mipmap.ic_select);
                        view_girl.setBackgroundResource(R.drawable.ic_gray_oval);
                    }
                    break;
                case R.id.rl_girl_bg:
                    if (isBoy) {
                        isBoy = false;
                        view_girl.setBackgroundResource(R.mipmap.ic_select);
                        view_boy.setBackgroundResource(R.drawable.ic_gray_oval);
                    }
                    break;
                case R.id.view_baba:
                case R.id.tv_baba:
                    if (relation != RELATION_FATHER) {
                        relation = RELATION_FATHER;
                        // Picking father or mother replaces mRelation with the matching entity
                        // from Common, so a relation entity received earlier for "other" is
                        // discarded.
                        mRelation = Common.getRelationEntity("爸爸");
                        view_baba.setBackgroundResource(R.mipmap.ic_select);
                        view_mama.setBackgroundResource(R.drawable.ic_gray_oval);
                        view_other.setBackgroundResource(R.drawable.ic_gray_oval);
                    }
                    break;
                case R.id.view_mama:
                case R.id.tv_mama:
                    if (relation != RELATION_MOTHER) {
                        relation = RELATION_MOTHER;
                        mRelation = Common.getRelationEntity("妈妈");
                        view_mama.setBackgroundResource(R.mipmap.ic_select);
                        view_baba.setBackgroundResource(R.drawable.ic_gray_oval);
                        view_other.setBackgroundResource(R.drawable.ic_gray_oval);
                    }
                    break;
                case R.id.view_other:
                case R.id.tv_other:
                    if (relation != RELATION_OTHER) {
                        relation = RELATION_OTHER;
                        // mRelation is cleared here and stays null until a relation broadcast
                        // handled in MyBroadcastReceiver sets it.
                        mRelation = null;
                        view_other.setBackgroundResource(R.mipmap.ic_select);
                        view_baba.setBackgroundResource(R.drawable.ic_gray_oval);
                        view_mama.setBackgroundResource(R.drawable.ic_gray_oval);
                    }
                    // The Relation screen opens on every tap of "other", even when it is already
                    // selected, so the user can pick again.
                    Intent intent = new Intent(this, Relation.class);
                    intent.putExtra("action", 105);
                    intent.putExtra("exparent", true);
                    this.startActivity(intent);

                    break;
                case R.id.tv_save:
                case R.id.tv_submit_button:
                    // Guards against a second submit while a creation is pending.
                    if (isStartNewbaby) {
                        return;
                    }
                    hideInputboard();
                    // A result of 0 from CheckNet.checkNet is treated as no network, and nothing
                    // is started.
                    if (CheckNet.checkNet(this) == 0) {
                        Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The nickname is trimmed and then stripped of all spaces, so " Li Li " is
                    // submitted as "LiLi".
                    userName = et_nick_text.getText().toString().trim();
                    userName = userName.replace(" ", "");

                    if (TextUtils.isEmpty(userName)) {
                        Toast.makeText(this, "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(birthday)) {
                        Toast.makeText(this, "请选择宝宝生日", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mRelation == null) {
                        Toast.makeText(this, "请选择您与宝宝的关系", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before the work starts so that further taps are ignored until the
                    // timeout, a result broadcast or a failure clears it.
                    isStartNewbaby = true;

                    final String[] memos = new String[]{"创建中..", "相册创建中..请稍候...."};

                    if (TextUtils.isEmpty(headIconPath)) {
                        Space.create("", userName, birthday, isBoy ? "1" : "0", mRelation);
                    } else {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Takes the file name after the last slash and compresses it
                                    // unless the name contains "png" in any case; "IMG.JPG" is
                                    // compressed, while "shot.PNG" is uploaded as is.
                                    String endfix = headIconPath.substring(headIconPath.lastIndexOf("/") + 1);
                                    String compressPath = headIconPath;
                                    if (!endfix.toLowerCase().contains("png")) {
                                        compressPath = BitmapUtils.compressImageUpload(AppConst.UPLOAD_DIRECTORY, headIconPath, true, false);
                                        // If compression yields no path, the original file is sent
                                        // instead.
                                        if (TextUtils.isEmpty(compressPath)) {
                                            compressPath = headIconPath;
                                        }
                                    }
                                    if (TextUtils.isEmpty(compressPath)) {
                                        compressPath = headIconPath;
                                    }
                                    Space.create(compressPath, userName, birthday, isBoy ? "1" : "0", mRelation);
                                } catch (Exception e) {
                                    // Exceptions are handled back on the main thread: the pending
                                    // timeout is cancelled, the dialog closed and submit
                                    // re-enabled.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                                            closeProDialog();
                                            isStartNewbaby = false;
                                            Toast.makeText(Newbaby.this, "创建失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }

                    // Scheduled after the creation request has been issued or its thread started;
                    // if no result broadcast removes it within 15 seconds, handleMessage clears
                    // the pending state.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);

                    proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
                    proDialog.setTitle(memos[0]);
                    proDialog.setMessage(memos[1]);
                    proDialog.setIndeterminate(true);
                    // Cancelling the dialog only dismisses it; isStartNewbaby stays set until the
                    // timeout, a result broadcast or a failure clears it.
                    proDialog.setCancelable(true);
                    proDialog.show();
                    break;
                case R.id.tv_birth_text:
                    // The picker starts at today when no birthday is set or it equals
                    // "1970-01-01", and at the stored birthday otherwise.
                    if (TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")) {
                        showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
                    } else {
                        showDateDialog(DateUtil.getDateForString(birthday));
                    }

                    break;
                case R.id.view_clear_button:
                    // Clearing the text fires the TextWatcher, which then hides this button.
                    et_nick_text.setText("");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键
        // In mandatory mode the splash screen is closed as well, and the default handling still
        // runs for the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mustAddbaby) {
            SplashActivity.close();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Safe to call repeatedly; nulling the field makes later calls no-ops until a new dialog is
     * shown.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                result = true;

                if (v.getId() == R.id.et_user_text) {
                    String name = et_nick_text.getText().toString();
                    /* 去除回车和空格符 */
                    if (name != null) {
                        name = name.replaceAll("[\n|\r| ]", "");
                    }
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(this, "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_TIMEOUT:
                closeProDialog();
                isStartNewbaby = false;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs on the main thread, so it updates views and the form state directly.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            if (action.equals("RECEIVE_SPACECREATE_RESULT")) {
                closeProDialog();
                // A missing RESULT extra defaults to 2 and is handled like a network failure;
                // values other than 1, 2 and 3 close the dialog but leave isStartNewbaby set.
                int result = intent.getIntExtra("RESULT", 2);
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                if (result == 1) {
                    // On success, when the broadcast carries no spaceId (0), the id is parsed from
                    // RESULT_JSON and stored; a parse failure is ignored and leaves the stored id
                    // as it was.
                    SharePreferencesUtil.setHasRecode(true);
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
                    // Once this screen finishes, mandatory mode starts the Cloudtree screen;
                    // otherwise the space list and settings are requested again.
                    finish();
                    if (mustAddbaby) {
                        Intent intent1 = new Intent(Newbaby.this, Cloudtree.class);
                        startActivity(intent1);
                    } else {
                        Space.list();
                        Space.settingInfo();
                    }
                } else if (result == 2) {
                    isStartNewbaby = false;
                    Toast.makeText(Newbaby.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
                } else if (result == 3) {
                    isStartNewbaby = false;
                    Toast.makeText(Newbaby.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("BROADCAST_CHECK_RELATION")) {
                // The relation screens reply through either of the two relation actions; a null
                // entity leaves mRelation null, which blocks submit until a relation is chosen.
                mRelation = (RelationListEntity) intent.getSerializableExtra("relation");
                if (mRelation != null) {
                    if (!TextUtils.isEmpty(mRelation.getName())) {
                        // The chosen name replaces the label of the "other" row only when it is
                        // not empty.
                        tv_other.setText(mRelation.getName());
                    }
                } else {
                    Toast.makeText(Newbaby.this, "没有选择您与宝宝的关系!", Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("BROADCAST_INPUT_RELATION")) {
                mRelation = (RelationListEntity) intent.getSerializableExtra("relation");
                if (mRelation != null) {
                    if (!TextUtils.isEmpty(mRelation.getName())) {
                        tv_other.setText(mRelation.getName());
                    }
                } else {
                    Toast.makeText(Newbaby.this, "没有输入您与宝宝的关系!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
