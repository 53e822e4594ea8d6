/*
 * Lets the user record a height, a weight and a date for the child whose profile
 * `Space.getSettingInfo()` returns, and posts the record through `Grow.add`. `onCreate` binds the
 * views, then `initViews` fills the header and sets the date to `nowtick`. Text watchers and the
 * date dialog keep `isHeightSet`, `isWeightSet` and `birthday` current, and the save button's
 * colour follows them. A save click validates the input, starts a 15-second `Handler` timeout,
 * calls `addGrow` and shows a progress dialog. A server reply with `rc` 0 broadcasts a grow-list
 * refresh and closes the screen; `proDialog` being non-null marks a save in flight.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.model.Grow;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.BackEditText;
import com.dorronex.cloudtree.view.picker.DatePickerDialog;
import com.dorronex.cloudtree.view.picker.DateUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements `Handler.Callback` so that `mHandler`, built with `this`, hands the save timeout to
 * `handleMessage` on the main thread.
 */
public class Newgrow extends BaseActivity implements Handler.Callback{

    /**
     * Carries only `MSG_CHECK_TIMEOUT`, which `tv_save` schedules and `handleMessage` consumes.
     */
    private Handler mHandler = null;
    @BindView(R.id.rl_parent)
    AutoRelativeLayout rl_parent;
    @BindView(R.id.view_back)
    ImageView view_back;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.iv_babyhead)
    ImageView iv_babyhead;
    @BindView(R.id.tv_babyname)
    TextView tv_babyname;
    @BindView(R.id.tv_babyage)
    TextView tv_babyage;
    @BindView(R.id.rl_height_bg)
    AutoRelativeLayout rl_height_bg;
    @BindView(R.id.et_height_text)
    BackEditText et_height_text;
    @BindView(R.id.et_weight_text)
    BackEditText et_weight_text;

    @BindView(R.id.tv_date_text)
    TextView tv_date_text;

    private InputMethodManager inputMethodManager = null;

    private Dialog dateDialog;
    private ProgressDialog proDialog;
    /**
     * `birthday` is the "yyyy-MM-dd" form sent to `Grow.add` and parsed back for the picker.
     * `birthdayZH` is the display form shown in `tv_date_text`; the two are always written
     * together.
     */
    private String birthday = "";
    private String birthdayZH = "";
    private SettinginfoEntity mSetting;

    /**
     * True while the matching field holds at least one non-space character. Both must be true for
     * the save text to turn dark.
     */
    private boolean isHeightSet=false;
    private boolean isWeightSet=false;

    private static final int MSG_CHECK_TIMEOUT = 1;

    /**
     * Reference "now" in milliseconds, used both as the default date and as the upper bound for a
     * picked date.
     */
    private long nowtick =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_newgrow);
        ButterKnife.bind(this);

        mHandler = new Handler(this);

        initViews();
        initListener();
        setupBroadcast();
    }

    /**
     * Returns true only when the input method is active for `v`. It then hides the keyboard and
     * moves focus to `rl_height_bg` so that neither edit text keeps the cursor. It relies on
     * `inputMethodManager`, which `initViews` sets only when settings exist.
     */
    private boolean hideKeyboard(View v){
        boolean ret = false;
        if(v == null){
            return ret;
        }
        if(inputMethodManager.isActive(v)){
            ret = true;
            LogUtil.d("TREE_BASE", "hideKeyboard true--->");
            // The window token is taken from the focused view, not from `v`; both edit texts live
            // in the same window.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(v);
            rl_height_bg.requestFocus();
        }
        return ret;
    }

    /**
     * Without settings there is no child to record for, so the screen closes. Otherwise every
     * listener and default below is set up.
     */
    private void initViews(){

        mSetting = Space.getSettingInfo();

        if(mSetting == null){
            finish();
        }else {
            // `Service.lastServerTick` is in seconds, so it is scaled to milliseconds: a tick of 5
            // gives 5000. A tick of 0 means no server time is known, so device time is used.
            nowtick = (Service.lastServerTick==0)? System.currentTimeMillis():Service.lastServerTick*1000L;

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            tv_babyname.setText(TextUtils.isEmpty(mSetting.getName())?"":mSetting.getName());
            tv_babyage.setText(TextUtils.isEmpty(mSetting.getAge())?"":mSetting.getAge());

            // An empty URL or one containing "default_icon.png" shows the bundled placeholder head
            // instead of loading an image.
            if(TextUtils.isEmpty(mSetting.getIconUrl())||mSetting.getIconUrl().contains("default_icon.png")) {
                iv_babyhead.setBackgroundResource(R.drawable.debug_bg9);
                iv_babyhead.setImageResource(R.mipmap.ic_default_head);
            }else {
                // Glide decodes the image as a center-cropped bitmap, and `setResource` wraps it
                // in a circular drawable. The circle goes in the background, with `debug_bg14`
                // drawn on top as the image.
                Glide.with(this).load(mSetting.getIconUrl()).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_babyhead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_babyhead.setBackgroundDrawable(circularBitmapDrawable);
                        iv_babyhead.setImageResource(R.drawable.debug_bg14);
                    }
                });
            }

            // `BackEditText` reports a back press through this listener, which hides the keyboard
            // and takes focus away from the field.
            et_height_text.setBackListener(new BackEditText.BackListener() {
                @Override
                public void back(TextView textView) {
                    hideKeyboard(textView);
                }
            });

            et_weight_text.setBackListener(new BackEditText.BackListener() {
                @Override
                public void back(TextView textView) {
                    hideKeyboard(textView);
                }
            });

            et_height_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Spaces are stripped first, so input of only spaces counts as empty. The save
                    // text is dark (#111111) only when the weight flag is also set, and grey
                    // (#a0a0a0) otherwise. The save click checks the fields again regardless of
                    // colour.
                    if(charSequence.toString().replace(" ","").length()>0){
                        isHeightSet = true;
                        if(isWeightSet){
                            tv_save.setTextColor(Color.parseColor("#111111"));
                        }else {
                            tv_save.setTextColor(Color.parseColor("#a0a0a0"));
                        }
                    }else {
                        isHeightSet = false;
                        tv_save.setTextColor(Color.parseColor("#a0a0a0"));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            et_weight_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Mirror of the height watcher, with the roles of the two flags swapped.
                    if(charSequence.toString().replace(" ","").length()>0){
                        isWeightSet = true;
                        if(isHeightSet){
                            tv_save.setTextColor(Color.parseColor("#111111"));
                        }else {
                            tv_save.setTextColor(Color.parseColor("#a0a0a0"));
                        }
                    }else {
                        isWeightSet = false;
                        tv_save.setTextColor(Color.parseColor("#a0a0a0"));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            try {
                // Defaults both date strings to `nowtick`. Any formatter failure is swallowed,
                // leaving `birthday` empty, and the date click then falls back to the current
                // date.
                birthday = Service.getFormatter("yyyy-MM-dd").format(new Date(nowtick));
                birthdayZH = Service.getFormatter("yyyy年MM月dd日").format(new Date(nowtick));
                tv_date_text.setText(birthdayZH);
            }catch ( Exception e){ }
        }
    }

    /**
     * Opens a picker whose initial selection comes from `date`, a list of year, month and day. The
     * builder receives each part minus one, and today is the maximum selectable date.
     */
    private void showDateDialog(List<Integer> date){

        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dates) {
                try {
                    // Month and day get a leading zero below 10, so month 3 becomes "03" while day
                    // 12 stays "12". This keeps `birthday` parseable as "yyyy-MM-dd"; the display
                    // string keeps the unpadded numbers.
                    birthday = dates[0] + "-" + (dates[1]>9 ? dates[1] : "0"+dates[1]) + "-" + (dates[2]>9 ? dates[2] : "0"+dates[2]);
                    birthdayZH = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";

                    // a date in the future falls back to today
                    Date dt = Service.getFormatter("yyyy-MM-dd").parse(birthday);
                    // A parsed date later than `nowtick` is replaced by `nowtick`'s date in both
                    // forms. Any parse failure skips the update through the catch.
                    if(dt.getTime()>nowtick){
                        birthday = Service.getFormatter("yyyy-MM-dd").format(new Date(nowtick));
                        birthdayZH = Service.getFormatter("yyyy年MM月dd日").format(new Date(nowtick));
                    }

                    tv_date_text.setText(birthdayZH);
                    // Picking a date re-applies the save colour from the two field flags, since
                    // the date always has a value.
                    if(isHeightSet && isWeightSet) {
                        tv_save.setTextColor(Color.parseColor("#111111"));
                    }else {
                        tv_save.setTextColor(Color.parseColor("#a0a0a0"));
                    }
                }catch (Exception e){}
            }

            @Override
            public void onCancel() {
            }
        })
                .setSelectYear(date.get(0)-1)
                .setSelectMonth(date.get(1)-1)
                .setSelectDay(date.get(2)-1);
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }

    /**
     * Uses its own `InputMethodManager` and the height field's window token. It therefore works
     * whichever field has focus and does not depend on `initViews` having set
     * `inputMethodManager`.
     */
    private void hideInputboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_height_text.getWindowToken(), 0);
        rl_height_bg.requestFocus();
    }

    /**
     * Nulls the field after dismissing, because `tv_save` treats a non-null `proDialog` as a save
     * still in flight.
     */
    private void closeProDialog(){
        if(proDialog!=null){
            proDialog.dismiss();
            proDialog=null;
        }
    }

    /**
     * One handler for every click bound in `Newgrow_ViewBinding`, dispatched on the view id.
     */
    @OnClick({R.id.rl_parent, R.id.tv_save, R.id.et_height_text, R.id.et_weight_text,R.id.rl_date_bg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_parent:
                hideInputboard();
                break;
            case R.id.rl_date_bg:
                hideInputboard();
                // An empty `birthday`, or the epoch-day string, opens the picker on today's date
                // from `Utils`. Otherwise it opens on the stored date.
                if(TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")){
                    showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
                }else {
                    showDateDialog(DateUtil.getDateForString(birthday));
                }
                break;
            case R.id.tv_save:
                // Height has spaces removed everywhere, while weight is only trimmed. A weight
                // with inner spaces therefore reaches `Float.parseFloat` and fails there with the
                // "enter a correct value" toast.
                String height = et_height_text.getText().toString().trim().replace(" ","");
                if (TextUtils.isEmpty(height)){
                    Toast.makeText(this, "亲，请输入宝宝身高~", Toast.LENGTH_SHORT).show();
                    return;
                }
                String weight=et_weight_text.getText().toString().trim();
                if(TextUtils.isEmpty(weight)){
                    Toast.makeText(this, "亲，请选择宝宝体重~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A result of 0 from `CheckNet.checkNet` means no network, and the save stops
                // before any request.
                if(CheckNet.checkNet(this) == 0){
                    Toast.makeText(this,"网络不给力，请检查网络!",Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] memos = new String[2];
                memos[0] = "保存中..";
                memos[1] = "保存宝宝身高体重中..请稍候....";

                // Ignores repeat save clicks while a previous save's dialog is still recorded.
                if(proDialog!=null){
                    return;
                }
                float growHeight;
                float growWeight;
                try {
                    growHeight = Float.parseFloat(height);
                    growWeight = Float.parseFloat(weight);
                }catch (NumberFormatException e){
                    Toast.makeText(this, "亲，请输入正确的身高体重~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any earlier pending timeout is removed first, so only one 15-second timer runs,
                // counted from this click.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
                addGrow(growHeight,growWeight);
                // The dialog is created after `addGrow` is called, but the observer delivers on
                // the main thread. Its callbacks are posted behind this click handler, so
                // `proDialog` is set before `closeProDialog` can run.
                proDialog = new ProgressDialog(this,R.style.CustomProgressDialog2);
                proDialog.setTitle(memos[0]);
                proDialog.setMessage(memos[1]);
                proDialog.setIndeterminate(true);
                proDialog.setCancelable(true);
                proDialog.show();
                break;
            case R.id.et_height_text:
                hideKeyboard(view);
                break;
            case R.id.et_weight_text:
                hideKeyboard(view);
                break;
        }
    }
    private void initListener(){
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the record on the IO scheduler and handles the reply on the main thread. `onNext`
     * decides success from the body; `onCompleted` and `onError` only release the progress dialog,
     * and `onError` also shows a failure toast.
     */
    private void addGrow(float height,float weight){
        Grow.add(this,birthday,height,weight).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        closeProDialog();
                    }
                    @Override
                    public void onError(Throwable e) {
                        closeProDialog();
                        Toast.makeText(Newgrow.this,"保存失败!",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            // `ResponseBody.string()` reads the whole body, and it can be read
                            // only once.
                            String response = body.string();
                            LogUtil.e("TREE_BASE", " response = " + response);

                            int rc = -1;
                            JSONTokener jsonTokener = new JSONTokener(response);
                            JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                            // `rc` stays -1 when the key is absent or not an int, so only an
                            // explicit `rc` of 0 counts as saved. A top-level value that is not an
                            // object makes the cast throw, and the empty catch leaves the screen
                            // open with no toast.
                            if(jsObj!=null)rc = Utils.jsTryInt("rc",jsObj,-1);
                            if(rc==0) {
                                // Other screens listening for this action reload their grow list,
                                // and this screen then closes.
                                LocalBroadcast.getLocalBroadcast(Newgrow.this).sendBroadcast(new Intent("BROADCAST_REFRESH_GROWLIST"));
                                finish();
                            }else {
                                Toast.makeText(Newgrow.this,"保存失败!",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A timeout only dismisses the dialog, which clears `proDialog` so a new save can be started.
     * The request already sent keeps running, and its callbacks still act on the reply.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_TIMEOUT:
                closeProDialog();
                break;
        }
        // Returning false reports the message as unhandled to the `Handler`, so its own
        // `handleMessage` also runs.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in `setupBroadcast`, so the receiver is not kept past this
        // activity.
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
    }
    /**
     * Logs each action it receives. For the user-info result it reads the "RESULT" extra, with 2
     * as the default when the extra is missing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);

            if (action.equals("RECEIVE_USER_INFOGET_RESULT")) {
                intent.getIntExtra("RESULT", 2);
            }
        }
    };

    /**
     * Registers a single receiver for all three actions through `LocalBroadcast`; `onDestroy`
     * unregisters it.
     */
    private void setupBroadcast() {
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{
                "RECEIVE_USER_INFOGET_RESULT",
                "RECEIVE_USER_INFOUPDATE_RESULT",
                "NET_CONNECT_FAIL"}, broadcastReceiver);
    }
}
