/*
 * Runs the screen where a user binds a phone number to the account: they type a number, request a
 * verification code, type the code and submit. Both requests show a progress dialog, and their
 * outcomes come back as local broadcasts under the actions RECEIVE_BINDCODE_RESULT and
 * RECEIVE_BIND_PHONE_RESULT, handled by the one receiver registered in onCreate and unregistered
 * in onDestroy. A successful code request starts a 120-second countdown on the verify button. A
 * successful bind saves the number and code from the last bind click, then closes the screen. All
 * buttons share one click debounce.
 */
package com.dorronex.cloudtree.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.model.Account;
import com.dorronex.cloudtree.model.Sms;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 绑定手机号界面
 */
public class Bindmobile extends BaseActivity implements Handler.Callback, View.OnClickListener,
        TextView.OnEditorActionListener {
    /**
     * Title bar container, scaled with AutoUtils.autoSize in prepareViews.
     */
    private AutoRelativeLayout layout_title;
    private View view_back;
    private TextView tv_title_text;//title标签
    // 用户名背景
    private RelativeLayout rl_user_bg;
    private TextView tv_user_text;
    private EditText et_user_text;
    private View view_user_split;
    /**
     * Shown only while the phone field holds any non-space text; the text watcher in prepareViews
     * toggles it.
     */
    private View view_clear_button;
    // 密码背景
    private RelativeLayout rl_pwd_bg;
    private TextView tv_pwd_text;
    private EditText et_pwd_text;
    /**
     * Progress dialog for the request in flight; each request builds a new one, and closeProDialog
     * dismisses it and nulls it.
     */
    private ProgressDialog proDialog;
    private TextView tv_verify_button;
    private TextView tv_bind_button;
    /**
     * Time in milliseconds of the last accepted click; starting at 0 means the first click is
     * always accepted.
     */
    private long clickTick = 0;
    /**
     * Phone number as captured by the last bind click, trimmed and with spaces removed; saved to
     * preferences when binding succeeds.
     */
    private String userName;
    /**
     * Holds the verification code text, not a typed password, captured the same way as userName.
     */
    private String password;

    /**
     * Created on the first successful code request and reused afterwards; calling start() again
     * restarts the same timer.
     */
    private MyCount myCount;
    /**
     * 获取应用Context
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Handler that calls back into handleMessage, which handles no messages.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_bindmobile);
        mHandler = new Handler(this);
        prepareViews();
        // Configures Baidu statistics: session timeout, delayed log sending, and sending logs at
        // app start.
        StatService.setSessionTimeOut(30);
        //启用日志发送服务  
        StatService.setLogSenderDelayed(2);
        //设置启动时日志发送策略
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        // Registered during creation so that results of any request made from this screen reach
        // the receiver.
        setupBroadcast();
        SplashActivity.exit();
    }


    // RESULT: 1 成功, 2 失败, 3 网络问题
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            if (action.equals("RECEIVE_BIND_PHONE_RESULT")) {
                // A missing RESULT extra defaults to 2, so it is treated as a failure.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    // On success, sets the conversion type flag to -1 and persists the fields from
                    // the last bind click, then closes the dialog and the screen.
                    AppConst.CVT_TYPE = -1;
                    saveSharePreferences(true, true);
                    closeProDialog();
                    Utils.setToast(Bindmobile.this, "绑定成功", R.mipmap.ic_gou);
                    finish();
                } else if (result == 2) {
                    String reason = intent.getStringExtra("REASON");
                    // Uses the server-supplied REASON when it is present and non-empty, otherwise
                    // a generic failure message.
                    Toast.makeText(Bindmobile.this, TextUtils.isEmpty(reason) ? "登录失败" : reason, Toast.LENGTH_SHORT).show();
                    closeProDialog();
                } else if (result == 3) {
                    Toast.makeText(Bindmobile.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
                    closeProDialog();
                }
            } else if (action.equals("RECEIVE_BINDCODE_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                // Closed before branching, so the dialog goes away whatever RESULT value arrives.
                closeProDialog();
                if (result == 1) {
                    // Greys out and disables the button for the countdown: 120000 ms in 1000 ms
                    // ticks is 120 seconds. MyCount.onFinish re-enables it.
                    tv_verify_button.setEnabled(false);
                    tv_verify_button.setTextColor(Color.parseColor("#999999"));
                    if (myCount == null) {
                        myCount = new MyCount(120000, 1000);
                    }
                    myCount.start();
                    Utils.setToast(Bindmobile.this, "验证码已发送，请查收短信", R.mipmap.ic_gou);

                } else if (result == 2) {
                    String reason = intent.getStringExtra("REASON");
                    Toast.makeText(Bindmobile.this, TextUtils.isEmpty(reason) ? "获取验证码失败" : reason, Toast.LENGTH_SHORT).show();

                } else if (result == 3) {
                    Toast.makeText(Bindmobile.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * One receiver serves both result actions through the app's LocalBroadcast helper.
     */
    private void setupBroadcast() {
        LocalBroadcast.getLocalBroadcast(this)
                .registerReceivers(new String[]{"RECEIVE_BIND_PHONE_RESULT", "RECEIVE_BINDCODE_RESULT"}, broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling the timer stop broadcasts and ticks from touching this
        // activity's views after it is destroyed.
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        if (myCount != null) {
            myCount.cancel();
        }
    }

    private void prepareViews() {
        layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
        AutoUtils.autoSize(layout_title);

        view_back = findViewById(R.id.view_back);
        view_back.setOnClickListener(this);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        rl_user_bg = (RelativeLayout) findViewById(R.id.rl_user_bg);
        tv_user_text = (TextView) findViewById(R.id.tv_user_text);
        et_user_text = (EditText) findViewById(R.id.et_user_text);
        view_clear_button = findViewById(R.id.view_clear_button);
        view_user_split = findViewById(R.id.view_user_split);
        view_clear_button.setOnClickListener(this);
        rl_pwd_bg = (RelativeLayout) findViewById(R.id.rl_pwd_bg);
        tv_pwd_text = (TextView) findViewById(R.id.tv_pwd_text);
        et_pwd_text = (EditText) findViewById(R.id.et_pwd_text);
        et_user_text.setOnEditorActionListener(this);
        et_pwd_text.setOnEditorActionListener(this);
        // 获取验证码
        tv_verify_button = (TextView) findViewById(R.id.tv_verify_button);
        // Text sizes are set in raw pixels as eight times Utils.px(), so every label and field on
        // the form shares one scaled size.
        tv_verify_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        tv_verify_button.setOnClickListener(this);
        // 绑定按钮
        tv_bind_button = (TextView) findViewById(R.id.tv_bind_button);
        tv_bind_button.setOnClickListener(this);
        tv_bind_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);

        et_user_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        // 用户名标签
        tv_user_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        TextPaint tp = tv_user_text.getPaint();
        tp.setFakeBoldText(true);
        // 密码编辑框
        et_pwd_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        // 密码标签
        tv_pwd_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        tv_pwd_text.getPaint().setFakeBoldText(true);

        //适配
        Utils.scalParamFix(tv_verify_button, 52);
        Utils.scalParamFix(tv_bind_button, 51);
        Utils.scalParamFix(rl_user_bg, 35);
        Utils.scalParamFix(rl_pwd_bg, 35);
        Utils.scalParamFix(et_user_text, 51);
        Utils.scalParamFix(et_pwd_text, 51);
        Utils.scalParamFix(tv_user_text, 51);
        Utils.scalParamFix(view_user_split, 16);
        Utils.scalParamFix(tv_pwd_text, 51);
        Utils.scalParamFix(view_clear_button, 52);
        // Keeps the clear button in step with the phone field's content.
        et_user_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped first, so a field holding only "  " becomes "" and the clear
                // button is hidden.
                String str = s.toString().replace(" ", "");
                if (str.length() > 0) {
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
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returning false reports every message as unhandled.
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The phone field's window token is used; both fields sit in the same window, so this
        // hides the keyboard for either of them.
        imm.hideSoftInputFromWindow(et_user_text.getWindowToken(), 0);
    }

    /**
     * Runs the checks in order; once one fails, res is false and the later checks are skipped, so
     * the toast shows only the first problem. On failure it also closes any open progress dialog.
     */
    private boolean verifyUser(String username, String password) {
        boolean res = true;
        String tip = "";
        if (TextUtils.isEmpty(username)) {
            tip = "用户名不能为空";
            res = false;
        }
        if (res && TextUtils.isEmpty(password)) {
            tip = "验证码不能为空";
            res = false;
        }
        if (res && Utils.isContainsChinese(username)) {
            tip = "用户名不能包含中文字符";
            res = false;
        }
        if (res && Utils.isContainsChinese(password)) {
            tip = "验证码不能包含中文字符";
            res = false;
        }
        // The code length must be within 4 to 16 inclusive. For example, "12" (length 2) gets the
        // too-short tip, and a 17-character code has its tip replaced by the too-long message.
        if (res && (password.length() < 4 || password.length() > 16)) {
            tip = "验证码长度不能少于四位";
            if (password.length() > 16) tip = "验证码长度不能超过十六位";
            res = false;
        }

        if (!res) {
            Toast.makeText(Bindmobile.this, tip, Toast.LENGTH_SHORT).show();
            closeProDialog();
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        //进行点击事件时系统时间
        long nowTime = System.currentTimeMillis();
        // A single debounce covers all buttons. A tap on verify at t=1000 followed by a tap on
        // bind at t=1300 drops the second tap (300 < 500). Math.abs also rejects clicks when the
        // clock has moved backwards by less than 500 ms.
        if (Math.abs(nowTime - clickTick) < 500)
            return;
        else
            clickTick = nowTime;

        switch (v.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.view_clear_button:
                et_user_text.setText("");
                break;
            case R.id.tv_verify_button:
                hideInputboard();
                String shoujihao = et_user_text.getText().toString();

                if (!TextUtils.isEmpty(shoujihao))
                    shoujihao = shoujihao.replace(" ", "");
                // After spaces are removed, the number must be numeric and 10 to 20 characters
                // long; for example, "138 0013 8000" becomes "13800138000" (11 digits) and passes.
                if (Utils.isNumeric(shoujihao) && shoujihao.length() <= 20 && shoujihao.length() >= 10) {
                    String[] mess = new String[2];
                    mess[0] = "获取中..";
                    mess[1] = "获取中..请稍候....";

                    // The dialog stays up until the RECEIVE_BINDCODE_RESULT handler closes it or
                    // the user cancels it.
                    proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
                    proDialog.setTitle(mess[0]);
                    proDialog.setMessage(mess[1]);

                    proDialog.setIndeterminate(true);
                    proDialog.setCancelable(true);
                    proDialog.show();
                    // Passes both the encoded form from Utils.getPhoneEncode and the plain number.
                    Sms.bindcode(this, Utils.getPhoneEncode(shoujihao), shoujihao);
                } else {
                    // Single-button prompt shown when the number fails the format check; no
                    // request is sent.
                    DialogFactory.showSimplePromptDialog(Bindmobile.this,
                            new DialogAdapter().putParameter("closeEnabled", true)
                                    .putParameter("hideOneButton", true).putParameter("leftCommand", "确定")
                                    .putParameter("prompt", "请先输入正确的手机号"));
                }

                break;
            case R.id.tv_bind_button:
                hideInputboard();
                // A return of 0 from CheckNet is treated as no network. Only the bind path checks
                // this before sending.
                if (CheckNet.checkNet(Bindmobile.this) == 0) {
                    Toast.makeText(Bindmobile.this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
                } else {
                    // Trimmed and then stripped of inner spaces, so "138 0013 8000 " is stored as
                    // "13800138000".
                    userName = et_user_text.getText().toString().trim();
                    if (!TextUtils.isEmpty(userName))
                        userName = userName.replace(" ", "");
                    password = et_pwd_text.getText().toString().trim();
                    if (!TextUtils.isEmpty(password))
                        password = password.replace(" ", "");

                    if (verifyUser(userName, password)) {
                        String[] mess = new String[2];
                        // The request is issued before the dialog is shown. The
                        // RECEIVE_BIND_PHONE_RESULT handler closes the dialog for results 1, 2 and
                        // 3.
                        Account.bindPhone(this, userName, password);
                        mess[0] = "绑定中..";
                        mess[1] = "验证并绑定中..请稍候....";
                        proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
                        proDialog.setTitle(mess[0]);
                        proDialog.setMessage(mess[1]);

                        proDialog.setIndeterminate(true);
                        proDialog.setCancelable(true);
                        proDialog.show();

                    }
                }
                break;
            default:
                break;
        }
    }

    //保存用户名、密码
    private void saveSharePreferences(boolean saveUserName, boolean savePassWord) {
        // Writes through SharePreferencesUtil only the values the flags select; the receiver
        // passes true for both.
        if (saveUserName)
            SharePreferencesUtil.setUserName(userName);
        if (savePassWord) {
            SharePreferencesUtil.setPassWord(password);
        }

    }

    //关闭加载框
    private void closeProDialog() {
        // The null check makes repeated calls harmless. Nulling the field lets the next request
        // start from a fresh dialog.
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is consumed; for every other action this returns false, so the
        // editor's default behaviour applies.
        boolean handled = false;
        switch (actionId) {

            case EditorInfo.IME_ACTION_GO:
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                break;
            case EditorInfo.IME_ACTION_SEND:
                break;
            case EditorInfo.IME_ACTION_NEXT:
                break;
            case EditorInfo.IME_ACTION_DONE:
                handled = true;
                if (v.getId() == R.id.et_user_text) {
                    String shoujihao = et_user_text.getText().toString();
                    if (shoujihao != null) {
                        // The character class removes newlines, carriage returns, spaces and the
                        // '|' character before the emptiness check.
                        shoujihao = shoujihao.replaceAll("[\n|\r| ]", "");
                    }
                    if (TextUtils.isEmpty(shoujihao)) {
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // A non-empty number only moves focus to the code field; the format check
                        // happens when the verify button is pressed.
                        et_pwd_text.requestFocus();
                    }
                } else if (v.getId() == R.id.et_pwd_text) {
                    // DONE in the code field goes through the bind button's onClick, and so
                    // through its debounce and validation.
                    tv_bind_button.performClick();
                }
                break;
            default:

        }
        return handled;
    }

    /**
     * Countdown tied to this activity's verify button; it is started on a successful code request
     * and cancelled in onDestroy.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the normal colour and text and re-enables the button so a new code can be
            // requested.
            tv_verify_button.setTextColor(Color.parseColor("#333333"));
            tv_verify_button.setText("重新获取");
            tv_verify_button.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example, 119400 ms left shows as 119 seconds.
            tv_verify_button.setText((millisUntilFinished / 1000) + "s后重新发送");
        }
    }
}
