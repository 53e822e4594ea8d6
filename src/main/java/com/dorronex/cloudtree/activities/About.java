/*
 * Shows the about screen. onCreate inflates the layout, then prepareViews finds the header, memo,
 * comment and contact views, sizes them from the screen width and density, and puts the current
 * version under the header when one is set. onClick closes the screen from the back view and
 * counts taps on the contact view. In a debug build every third contact tap opens a dialog of
 * user, device and screen details, and in other builds every twentieth tap does; the dialog's
 * button copies that text to the clipboard.
 */
package com.dorronex.cloudtree.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.Settings;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * @描述：About
 */

public class About extends BaseActivity implements View.OnClickListener{

    //系统相关
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private Dialog dateDialog;
    private ProgressDialog proDialog;

    //控件相关
    private RelativeLayout rl_head_bg;
    private View view_head;
    private TextView tv_head_text;
    private TextView tv_head_memo;
    private TextView tv_about_memo;
    private TextView tv_comment;
    private TextView tv_contact;

    //标题相关
    private AutoRelativeLayout layout_title;
    private View view_back;
    private TextView tv_title_text;

    //调试
    private int app_details_show = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before prepareViews, since every findViewById there reads
        // from this layout.
        setContentView(R.layout.cloudtree_about);

        prepareViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void prepareViews(){
        layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
        AutoUtils.autoSize(layout_title);
        view_back = (View) findViewById(R.id.view_back);
        view_back.setOnClickListener(this);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);

        rl_head_bg = (RelativeLayout) findViewById(R.id.rl_head_bg);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_head_bg.getLayoutParams();
        // The existing params object is changed in place: the width becomes the screen width, and
        // the layout height is multiplied by the minimum density factor, e.g. 200 at a factor of
        // 1.5 becomes 300.
        lp.width = AppConst.SCREEN_WIDTH;
        lp.height = (int) (lp.height * Utils.getMinDensity());
        view_head = (View) findViewById(R.id.view_head);
        Utils.scalParamFix(view_head,50);
        tv_head_text = (TextView) findViewById(R.id.tv_head_text);
        Utils.scalParamFix(tv_head_text, 2);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so text sizes are raw pixels given as multiples of
        // Utils.px().
        tv_head_text.setTextSize(0, Utils.px()*8);
        tv_head_memo = (TextView) findViewById(R.id.tv_head_memo);
        tv_head_memo.setTextSize(0, Utils.px()*6);
        // When AppConst.CURRENT_VERSION is null or empty the memo keeps its layout text; otherwise
        // it reads v followed by the version.
        if(!TextUtils.isEmpty(AppConst.CURRENT_VERSION)){
            tv_head_memo.setText("v" + AppConst.CURRENT_VERSION);
        }
        tv_about_memo = (TextView) findViewById(R.id.tv_about_memo);
        Utils.scalParamFix(tv_about_memo,32);
        // The side padding is 22 scaled by the minimum density and truncated, e.g. 22 × 1.5 gives
        // 33 px; top and bottom stay 0.
        int padding = (int) (22 * Utils.getMinDensity());
        tv_about_memo.setPadding(padding,0,padding,0);
        tv_about_memo.setTextSize(0, Utils.px()*8);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        Utils.scalParamFix(tv_comment,34);
        tv_comment.setTextSize(0, Utils.px()*8);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        Utils.scalParamFix(tv_contact,2);
        tv_contact.setTextSize(0,Utils.px()*7);
        tv_comment.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        switch (id){
            case R.id.view_back:                                                    //返回事件
                finish();
                break;
            case R.id.tv_contact:
                showDebugdialog();
                break;
            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //--------------------------------------------------内部方法--------------------------------------------------
    //关闭等待界面
    private void closeProDialog(){
        if(proDialog!=null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    //多次点击联系方式后显示调试信息，并可复制到剪贴板
    private void showDebugdialog(){
        // The counter is read before it increments and is never reset. In a debug build the test
        // is count % 3 == 2: taps 1 and 2 see 0 and 1, tap 3 sees 2 and opens the dialog, and taps
        // 6 and 9 do the same. Otherwise the test is count % 20 == 19, so taps 20, 40 and so on
        // open it.
        if(app_details_show++ % (LogUtil.DEBUG?3:20) == (LogUtil.DEBUG?2:19)){
            StringBuilder sb = new StringBuilder();
            sb.append("--------用户及设备信息--------\n");
            sb.append("uid:"+Service.uid+"\n");
            sb.append("auth:" + Service.auth + "\n");
            sb.append("spaceId:" + Service.spaceId + "\n");
            sb.append("version:" + AppConst.CURRENT_VERSION + "\n");
            sb.append("channel:" + Settings.BaiduMobAd_CHANNEL + "\n");
            sb.append("os:" + SharePreferencesUtil.getPhoneOsversion(this) + "\n");
            sb.append("manufacturer:" + SharePreferencesUtil.getPhoneManufacturer(this) + "\n");
            sb.append("model:" + SharePreferencesUtil.getPhoneModel(this) + "\n");
            sb.append("scree-W:"   + AppConst.SCREEN_WIDTH     + ",scree-H:" + AppConst.SCREEN_HEIGHT + "\n");
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("app信息" + (LogUtil.DEBUG?"(当前为Debug版本)":""));
            dialog.setMessage(sb.toString());
            // The text is held in a final local so the anonymous button listener can reach it.
            final String copyStr = sb.toString();
            dialog.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    // Copying happens only when this button is pressed; closing the dialog any
                    // other way copies nothing.
                    ClipboardManager cm = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(copyStr);
                }
            });
            AlertDialog alert = dialog.show();
            // The button is taken from the dialog that show() returns, because AlertDialog creates
            // its buttons only when it is shown.
            Button btNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            btNegative.setTextColor(Color.BLACK);
        }
    }
}
