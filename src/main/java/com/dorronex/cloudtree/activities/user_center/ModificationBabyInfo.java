/*
 * Shows the current space's baby profile (head image, background, name, birthday, age, gender)
 * from Space.getSettingInfo(), and lets the space creator edit it, save it or delete the space.
 * Edits are kept on screen and in fields such as headIconPath, spaceBgPath and birthday until back
 * or save calls updataBabyInfo. That method compares them with the stored setting and either just
 * finishes or starts Space.settingUpdate, shows a progress dialog and arms a 15-second timeout.
 * Results come back as local broadcasts, registered in onCreate and unregistered in onDestroy, and
 * most of them close the screen. Non-creators see the edit controls hidden, and tapping the head
 * opens an image viewer instead.
 */
package com.dorronex.cloudtree.activities.user_center;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.Checkphoto;
import com.dorronex.cloudtree.activities.EditNameActivity;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.StatusBarCompat;
import com.dorronex.cloudtree.util.StatusUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.EditmsgUI;
import com.dorronex.cloudtree.view.picker.DatePickerDialog;
import com.dorronex.cloudtree.view.picker.DateUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置--"宝宝信息"
 */
public class ModificationBabyInfo extends BaseActivity {
    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.mofidication_head)
    ImageView mofidication_head;

    @BindView(R.id.mofidication_nickname)
    TextView mofidication_nickname;

    @BindView(R.id.modification_birthday)
    TextView modification_birthday;

    @BindView(R.id.modification_sex)
    TextView modification_sex;

    @BindView(R.id.mofidication_age)
    TextView mofidication_age;

    @BindView(R.id.modification_camare)
    View modification_camare;

    @BindView(R.id.modeification_baby_info_edit)
    View modeification_baby_info_edit;

    @BindView(R.id.modification_save)
    View modification_save;

    @BindView(R.id.modification_delete)
    TextView modification_delete;

    @BindView(R.id.modeification_r1)
    View modeification_r1;

    @BindView(R.id.modeification_r2)
    View modeification_r2;

    @BindView(R.id.modeification_r3)
    View modeification_r3;

    @BindView(R.id.modeification_space_bg)
    ImageView modeification_space_bg;

    @BindView(R.id.modification_title_bg)
    View modification_title_bg;

    /**
     * Overwritten from Service.isSpaceCreator in onCreate before init runs; every edit, save and
     * delete path checks it.
     */
    boolean isRoot=true;
    private EditmsgUI editmsgUI;
    /**
     * Pending gender chosen in the picker: true stands for "男". It reaches the label only on
     * confirm.
     */
    boolean sexTemp=false;

    /**
     * Stored profile that edits are compared against; init closes the screen when it is null.
     */
    private SettinginfoEntity mSetting;

    /**
     * Gender sent on save: 1 for "男", 0 for "女", passed on as a string.
     */
    private int isBoy;
    /**
     * Birthday as yyyy-MM-dd text, seeded from the setting and replaced by the date picker.
     */
    String birthday;
    private Dialog dateDialog;

    /**
     * Empty until onActivityResult stores a picked head image path; a non-empty value forces a
     * save and the threaded update.
     */
    private String headIconPath="";

    /**
     * Same rule as headIconPath, for a picked background image (request code 1).
     */
    private String spaceBgPath="";
    private String userName;
    private ProgressDialog proDialog;

    /**
     * Set once an update is sent, so repeated back presses don't send it again; only failure
     * results 2 and 3 reset it.
     */
    private boolean isStartNewbaby=false;
    private static final int MSG_CHECK_TIMEOUT = 1;

    /**
     * The only message sent is the 15-second timeout. If no settings result removes it first, it
     * closes the dialog and finishes the screen.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProDialog();
            finish();
        }
    };

    //进度框
    private void closeProDialog(){
        // Nulled after dismiss, so later calls, such as the one in onDestroy, do nothing.
        if(proDialog!=null&&proDialog.isShowing()){
            proDialog.dismiss();
            proDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification_baby_info);
        ButterKnife.bind(this);
        StatusBarCompat.translucentStatusBar(this,true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up the title bar is pushed down by the status bar height minus 5 px;
            // older versions get a zero top margin.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) modification_title_bg.getLayoutParams();
            lp.setMargins(0, StatusUtil.getStatusBarHeight(this)-5, 0, 0);
            modification_title_bg.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) modification_title_bg.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            modification_title_bg.setLayoutParams(lp);
        }
        // Must come before init, which chooses visibility and listeners by isRoot.
        isRoot=Service.isSpaceCreator;
        init();
        // Registered even when init has already called finish(); onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers( new String[]{
                "RECEIVE_SETTINGUPDATE_RESULT",
                "RECEIVE_SPACEDELETE_RESULT",
                "NET_CONNECT_FAIL",
                "MODIFICATION_NICKNAME"}, broadcastReceiver );
    }

    private void init() {
        mSetting= Space.getSettingInfo();
        if(mSetting==null){
            finish();
            return;
        }

        // modification_save is hidden in both branches, so the creator saves through the back key
        // or back(View).
        if(isRoot){
            modification_camare.setVisibility(View.VISIBLE);
            modeification_baby_info_edit.setVisibility(View.VISIBLE);
            modification_save.setVisibility(View.GONE);
            modification_delete.setVisibility(View.VISIBLE);
            modeification_r1.setVisibility(View.VISIBLE);
            modeification_r2.setVisibility(View.VISIBLE);
            modeification_r3.setVisibility(View.VISIBLE);
        }else{
            modification_camare.setVisibility(View.GONE);
            modeification_baby_info_edit.setVisibility(View.GONE);
            modification_save.setVisibility(View.GONE);
            modification_delete.setVisibility(View.GONE);
            modeification_r1.setVisibility(View.GONE);
            modeification_r2.setVisibility(View.GONE);
            modeification_r3.setVisibility(View.GONE);
        }

        // A null, empty or default_icon.png URL is not loaded, leaving the layout's own image.
        if(!TextUtils.isEmpty(mSetting.getIconUrl())&&!mSetting.getIconUrl().contains("default_icon.png")){
            Glide.with(this).load(mSetting.getIconUrl()).into(mofidication_head);
        }

        if(!TextUtils.isEmpty(mSetting.getSpacebg())) {
            // On a load error the background falls back to R.mipmap.ic_feedheadbg.
            Glide.with(this).load(mSetting.getSpacebg()).error(R.mipmap.ic_feedheadbg).into(modeification_space_bg);
        }


        String name=mSetting.getName();
        // Names over 14 characters are shown cut: a 20-character name displays its first 14.
        if(!TextUtils.isEmpty(name)&&name.length()>0)
            mofidication_nickname.setText(name.length()>14?name.substring(0,14):name);

        birthday=mSetting.getBirthday();
        modification_birthday.setText(birthday);

        // A null or empty age shows as blank.
        mofidication_age.setText(TextUtils.isEmpty(mSetting.getAge())?"":mSetting.getAge());

        // Gender 1 shows "男"; any other value shows "女".
        modification_sex.setText(mSetting.getGender() == 1 ? "男" : "女");

        modeification_baby_info_edit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Request code 1 marks a background pick; onActivityResult routes the returned
                // path by this code.
                Intent intent = new Intent(ModificationBabyInfo.this, Checkphoto .class);
                intent.putExtra("selhead",true);
                intent.putExtra("space_head_bg",true);
                startActivityForResult(intent, 1);
            }
        });

        mofidication_head.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(isRoot){
                    // Request code 0 marks a head image pick.
                    Intent intent = new Intent(ModificationBabyInfo.this, Checkphoto .class);
                    intent.putExtra("selhead",true);
                    startActivityForResult(intent, 0);
                }else{
                    // For non-creators, opens FeedImageLook with a one-item list holding the
                    // current icon URL, starting at index 0.
                    Intent intent=new Intent();
                    intent.setClass(ModificationBabyInfo.this, FeedImageLook.class);
                    ArrayList<PictureEntity> list=new ArrayList<>();
                    PictureEntity pic=new PictureEntity();
                    pic.setPictureUrl(mSetting.getIconUrl());
                    list.add(pic);
                    intent.putExtra("extra_data",list);
                    intent.putExtra("extra_current_pic", 0);
                    startActivity(intent);
                }
            }
        });


        // Picker as wide as the screen; onBoy and onGirl only record the choice, and only
        // onConfirm writes the label.
        editmsgUI=new EditmsgUI(this, AppConst.SCREEN_WIDTH,ViewGroup.LayoutParams.WRAP_CONTENT, new EditmsgUI.OnItemClickListener() {
            @Override
            public void onConfirm() {
               // sexTemp holds the label's sex from when the picker opened, or the last
               // onBoy/onGirl choice since.
               if(sexTemp){
                   modification_sex.setText("男");
               }else{
                   modification_sex.setText("女");
               }
                editmsgUI.dismiss();
            }

            @Override
            public void onBoy() {
               sexTemp=true;
            }

            @Override
            public void onGirl() {
                sexTemp=false;
            }
        });

        modification_save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               if(isRoot){
                   updataBabyInfo();
               }
            }
        });

        modification_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_baby();
            }
        });
    }

    public void openSelectSex(View view){
        // Only the creator can open it, and only when it isn't already showing; sexTemp and the
        // highlighted row are seeded from the label ("男" gives index 0, anything else index 1).
        if(isRoot) {
            if(editmsgUI!=null&&!editmsgUI.isShowing()){
                editmsgUI.show(this);
                if(modification_sex.getText().toString().trim().equals("男")){
                    sexTemp=true;
                    editmsgUI.setCurIndex(0);
                }else{
                    sexTemp=false;
                    editmsgUI.setCurIndex(1);
                }
            }
        }
    }

    //删除宝宝
    private void delete_baby() {
        if (isRoot) {
            // The red left button ("确定") deletes Service.spaceId and logs a stats event; the
            // outcome comes back as RECEIVE_SPACEDELETE_RESULT.
            DialogFactory.showSimplePromptDialog(ModificationBabyInfo.this, new DialogAdapter(){
                @Override
                public void onLeftClick() {
                    Space.delete(Service.spaceId);
                    StatService.onEvent(ModificationBabyInfo.this, "main", "deletebaby", 1);
                }
            }.putParameter("leftColor",Color.parseColor("#ff0000"))
                    .putParameter("leftCommand","确定")
                    .putParameter("rightCommand","取消")
                    .putParameter("closeEnabled",true)
                    .putParameter("prompt","删除宝宝的云朵树后，里面所有照片和视频将被删掉，确认删除？"));
        }
    }

    private void updataBabyInfo() {
        // A save is already pending; ignore further calls until a failure result clears the flag.
        if(isStartNewbaby){
            return;
        }
        userName = mofidication_nickname.getText().toString().trim();
        // Removes every space, not only the ends: " Ann Lee " becomes "AnnLee".
        userName=userName.replace(" ","");
        // A save is needed if a head or background image was picked, the name with spaces removed
        // differs, the birthday differs, or the gender label differs.
        boolean isSave=(!TextUtils.isEmpty(headIconPath)||!TextUtils.isEmpty(spaceBgPath))?true:(!userName.equals(mSetting.getName()))?true:false;
        isSave=isSave?true:(!birthday.equals(mSetting.getBirthday())?true:false);
        // Starts from the stored gender and changes only when the label is exactly "男" or "女";
        // e.g. stored 1 with label "女" gives isBoy 0, which makes isSave true.
        isBoy=mSetting.getGender();
        if(modification_sex.getText().toString().trim().equals("男")){
            isBoy=1;
        }else if(modification_sex.getText().toString().trim().equals("女")){
            isBoy=0;
        }
        isSave=isSave||isBoy!=mSetting.getGender();
        if(isSave) {
            int type = CheckNet.checkNet(this);
            // With no network the method returns before setting isStartNewbaby, so the user can
            // retry.
            if(type==0){
                Toast.makeText(this,"网络不给力，请检查网络!",Toast.LENGTH_SHORT).show();
                return;
            }

            // When an image was picked, the update runs on a new thread and an exception is sent
            // as a failed result. Otherwise the four-argument form is called on this thread with an
            // empty first argument.
            if(!TextUtils.isEmpty(headIconPath)||!TextUtils.isEmpty(spaceBgPath)){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url =headIconPath;
                            // Arguments in order: background path, head path, name, birthday,
                            // gender as "1" or "0".
                            Space.settingUpdate(spaceBgPath,url,userName, birthday, isBoy+"");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LocalBroadcast.getLocalBroadcast(ModificationBabyInfo.this).sendBroadcast(new Intent("RECEIVE_SETTINGUPDATE_RESULT").putExtra("RESULT", 2));
                        }
                    }
                }).start();
            }else{
                Space.settingUpdate("",userName, birthday, isBoy+"");
            }

            // Armed in both branches; a RECEIVE_SETTINGUPDATE_RESULT removes it, otherwise after
            // 15 s the handler closes the dialog and finishes.
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT,15*1000);
            isStartNewbaby=true;
            String memos[]=new String[]{"保存中..","保存宝宝信息中..请稍候...."};
            proDialog = new ProgressDialog(this,R.style.CustomProgressDialog2);
            proDialog.setTitle(memos[0]);
            proDialog.setMessage(memos[1]);
            proDialog.setIndeterminate(true);
            // The dialog can be cancelled, but that does not clear isStartNewbaby or the timeout.
            proDialog.setCancelable(true);
            proDialog.show();
        }else{
            // Nothing changed, so the screen closes without any update.
            finish();
        }
    }

    /**
     * Creators go through the save flow, which closes the screen itself; others just finish.
     */
    public void back(View view){
        if(isRoot){
           updataBabyInfo();
        }else{
            finish();
        }
    }

    //修改宝宝昵称
    public void modification_nickName(View view){
        if(isRoot){
            Intent intent=new Intent(this, EditNameActivity.class);
            // The current label text is passed as oldName; an updated name can come back through
            // the MODIFICATION_NICKNAME broadcast.
            intent.putExtra("oldName",mofidication_nickname.getText().toString().trim());
            intent.putExtra("isModification",true);
            startActivity(intent);
        }
    }

    //修改出生日期
    public void modification_birthday(View view){
        if(isRoot){
            birthday=modification_birthday.getText().toString().trim();
            // An empty birthday or "1970-01-01" opens the picker at the current date; otherwise it
            // opens at the shown birthday.
            if(!TextUtils.isEmpty(birthday)&&!birthday.equals("1970-01-01")) {
                showDateDialog(DateUtil.getDateForString(birthday));
            }else{
                showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
            }
        }
    }

    private void showDateDialog(List<Integer> date) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] selected) {
                // Pads month and day to two digits: a pick of {2019, 3, 5} gives "2019-03-05",
                // while 12 stays "12".
                birthday=selected[0]+"-"+((selected[1]>9)?selected[1]:("0"+selected[1]))+"-"+((selected[2]>9)?selected[2]:("0"+selected[2]));
                modification_birthday.setText(birthday);
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);

        // Upper limits are the current year, month and day, taken from DateUtil.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));

        dateDialog = builder.create();
        dateDialog.show();
    }


    /**
     * 广播监听
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("TREE_BASE","action : " +action);
            // A nickname change only updates the label; the screen stays open.
            if(action.equals("MODIFICATION_NICKNAME")) {
                mofidication_nickname.setText(intent.getStringExtra("nickname"));
            }else{
                // Any other registered action ends in finish() below, including NET_CONNECT_FAIL,
                // which matches neither branch.
                if(action.equals("RECEIVE_SETTINGUPDATE_RESULT")) {
                    closeProDialog();
                    // A missing RESULT defaults to 2 and is handled as a failure.
                    int result=intent.getIntExtra("RESULT",2);
                    // Any settings result cancels the timeout.
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    if(result==1){
                        // Only when launched with "from" equal to "taskActivity" is a
                        // signInRefresh event posted, carrying the launch intent's position
                        // (default -1).
                        String str = getIntent().getStringExtra("from");
                        if(str!=null && "taskActivity".equals(str)){
                            EventBus.getDefault().post(new MessageEvent("signInRefresh", getIntent().getIntExtra("position",-1)));
                        }
                        Space.list();
                    }else if(result==2){
                        // Failure clears the pending flag and shows a toast, but finish() below
                        // still closes the screen.
                        isStartNewbaby=false;
                        Toast.makeText(ModificationBabyInfo.this,"亲，请检查您的网络设置~",Toast.LENGTH_SHORT).show();
                    }else if(result==3){
                        isStartNewbaby=false;
                        Toast.makeText(ModificationBabyInfo.this,"亲，请检查您的网络设置~",Toast.LENGTH_SHORT).show();
                    }
                } else if(action.equals("RECEIVE_SPACEDELETE_RESULT")) {
                    int result=intent.getIntExtra("RESULT",2);
                    if(result==1){
                        // After a successful delete, the stored space id is reset to 0, a
                        // RECEIVE_UI_UPDATE broadcast with UI_TYPE 4 is sent and the space list is
                        // reloaded.
                        SharePreferencesUtil.setSpaceId(0);
                        LocalBroadcast.getLocalBroadcast(ModificationBabyInfo.this).sendBroadcast(new Intent("RECEIVE_UI_UPDATE").putExtra("UI_TYPE", 4));

                        Space.list();
                        Toast.makeText(ModificationBabyInfo.this, "删除成功!",Toast.LENGTH_SHORT).show();
                    }else if(result==2||result==3){
                        Toast.makeText(ModificationBabyInfo.this, "删除失败!",Toast.LENGTH_SHORT).show();
                    }
                }
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("TREE_BASE","requestCode="+requestCode+",resultCode="+resultCode);
        // Only result code 102 is handled; any other result leaves the earlier paths unchanged.
        switch(resultCode){
            case 102:
                if(requestCode==0){
                    // The path is kept even if the file is missing, which still selects the
                    // threaded update; the preview is shown only when the file exists.
                    headIconPath=data.getStringExtra("path");
                    if(Utils.isFileExist(headIconPath)) {
                        Glide.with(this).load(headIconPath).into(mofidication_head);
                    }
                }else if(requestCode==1){
                    spaceBgPath=data.getStringExtra("path");
                    if(Utils.isFileExist(spaceBgPath)) {
                        Glide.with(this).load(spaceBgPath).into(modeification_space_bg);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(isRoot){
                updataBabyInfo();
                return true;
            }
        }
        // For the creator, back runs the save flow, which finishes the screen itself. Every other
        // key, and back for a member, gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing progress dialog and removes the receiver registered in
        // onCreate.
        closeProDialog();
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
    }

}
