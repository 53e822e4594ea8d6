/*
 * Screen for entering a height, a weight and a record date, either as a new record or as an edit
 * of an existing one. onCreate loads the profile from Space, pre-fills the fields and date from
 * intent extras, and wires the back, save and date controls. Save parses both numbers, rejects
 * non-positive values and asks for confirmation above 150 for height or 35 for weight. saveHw then
 * adds a record, or updates one when a recordid was passed. birthday holds the chosen record date:
 * onCreate sets it, the picker may change it, and both requests send it. On rc 0 an EventBus
 * MessageEvent is posted and the screen closes.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.PubModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.view.picker.DatePickerDialog;
import com.dorronex.cloudtree.view.picker.DateUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditHWActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;

    @BindView(R.id.iv_back_edithw)
    ImageView mIvBackEdithw;
    @BindView(R.id.tv_save_edithw)
    TextView mTvSaveEdithw;
    @BindView(R.id.iv_portrait_edithw)
    CircleImageView mIvPortraitEdithw;
    @BindView(R.id.tv_name_edithw)
    TextView mTvNameEdithw;
    @BindView(R.id.tv_age_edithw)
    TextView mTvAgeEdithw;
    @BindView(R.id.et_height_edithw)
    EditText mEtHeightEdithw;
    @BindView(R.id.et_weight_edithw)
    EditText mEtWeightEdithw;
    @BindView(R.id.tv_date_edithw)
    TextView mTvDateEdithw;

    private SettinginfoEntity settingInfo;
    private String recorddate;
    /**
     * -1, the default when the extra is absent, means a new record is added. Any other value
     * selects update.
     */
    private int recordid;

    /**
     * Upper bound for a selectable record date, in milliseconds.
     */
    private long nowtick = 0;//当前时间戳
    private String birthday = "";  // 记录日期 yyyy-MM-dd
    private String birthdayZH = "";// 记录日期中文yyyy年MM月dd日

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hw);
        ButterKnife.bind(this);
        mContext = this;

        // Shows a phone-style keypad. The text is still checked by Float.parseFloat on save.
        mEtHeightEdithw.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtWeightEdithw.setInputType(InputType.TYPE_CLASS_PHONE);
        // lastServerTick is multiplied by 1000, so it counts seconds. When it is zero, the device
        // clock is used instead.
        nowtick = (Service.lastServerTick == 0 ? System.currentTimeMillis() : Service.lastServerTick * 1000);

        settingInfo = Space.getSettingInfo();
        // Closes before anything reads settingInfo. The return stops the rest of setup.
        if (settingInfo == null) {
            this.finish();
            return;
        }
        mTvNameEdithw.setText(settingInfo.getName() + "");
        mTvAgeEdithw.setText(settingInfo.getAge() + "");
        Glide.with(BaseApplication.getContext()).load(settingInfo.getIconUrl()).into(mIvPortraitEdithw);

        recorddate = getIntent().getStringExtra("recorddate");
        recordid = getIntent().getIntExtra("recordid", -1);

        String height = getIntent().getStringExtra("height");
        String weight = getIntent().getStringExtra("weight");

        LogUtil.e("tag21", "height = " + height);
        LogUtil.e("tag21", "weight = " + weight);

        if (!TextUtils.isEmpty(height)) {
            mEtHeightEdithw.setText(height);
            mEtHeightEdithw.setSelection(height.length());
        }
        if (!TextUtils.isEmpty(weight)) {
            mEtWeightEdithw.setText(weight);
            mEtWeightEdithw.setSelection(weight.length());
        }

        // recorddate is a timestamp string. Without it, the record date defaults to the device's
        // current day.
        if (!TextUtils.isEmpty(recorddate)) {
            LogUtil.e("tag21", "recorddate = " + recorddate);
            birthday = TimeUtils.stampToDate_hw(recorddate);
            birthdayZH = TimeUtils.stampToDate_ymd(recorddate);
        } else {
            birthday = TimeUtils.stampToDate_hw(System.currentTimeMillis() + "");
            birthdayZH = TimeUtils.stampToDate_ymd(System.currentTimeMillis() + "");
        }

        mTvDateEdithw.setText(birthdayZH);

        initEvent();
    }

    private void initEvent() {
        mIvBackEdithw.setOnClickListener(this);
        mTvSaveEdithw.setOnClickListener(this);
        mTvDateEdithw.setOnClickListener(this);
    }

    /**
     * date is a year, month, day list. Each value is passed to the picker minus one. The picker's
     * maximum is set to today's year, month and day.
     */
    private void showDateDialog(List<Integer> date) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dateNow) {
                try {
                    // Month and day are zero-padded for the yyyy-MM-dd value, so month 3 and day 7
                    // become 03 and 07. birthdayZH keeps them unpadded as 3月7日.
                    birthday = dateNow[0] + "-" + (dateNow[1] > 9 ? dateNow[1] : "0" + dateNow[1]) + "-" + (dateNow[2] > 9 ? dateNow[2] : "0" + dateNow[2]);
                    birthdayZH = dateNow[0] + "年" + dateNow[1] + "月" + dateNow[2] + "日";
                    Date dt = Service.getFormatter("yyyy-MM-dd").parse(birthday);
                    Date birth = Service.getFormatter("yyyy-MM-dd").parse(settingInfo.getBirthday());
                    // dt is the start of the chosen day, so today itself is accepted. A later date
                    // is reset to nowtick's day, and a date before the birthday is reset to the
                    // birthday. Each case shows a toast.
                    if (dt.getTime() > nowtick) {
                        ToastUtil.showToast("日期大于今天");
                        birthday = Service.getFormatter("yyyy-MM-dd").format(new Date(nowtick));
                        birthdayZH = Service.getFormatter("yyyy年MM月dd日").format(new Date(nowtick));
                    } else if (dt.getTime() < birth.getTime()) {
                        ToastUtil.showToast("不能选取宝宝出生前的日期");
                        birthday = Service.getFormatter("yyyy-MM-dd").format(new Date(birth.getTime()));
                        birthdayZH = Service.getFormatter("yyyy年MM月dd日").format(new Date(birth.getTime()));
                    }
                    mTvDateEdithw.setText(birthdayZH);

                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
            }
        }).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        DatePickerDialog datePickerDialog = builder.create();
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_edithw:
                this.finish();
                break;
            case R.id.tv_save_edithw:
                try {
                    // Empty or non-numeric text makes parseFloat throw. That lands in the
                    // Throwable handler below, which shows the generic invalid-input toast.
                    float height = Float.parseFloat(mEtHeightEdithw.getText().toString().trim());
                    float weight = Float.parseFloat(mEtWeightEdithw.getText().toString().trim());

                    if (height <= 0) {
                        ToastUtil.showToast("身高数值不规范");
                        return;
                    }
                    if (weight <= 0) {
                        ToastUtil.showToast("体重数值不规范");
                        return;
                    }

                    // Values above 150 for height or 35 for weight need confirmation, and the
                    // message names whichever limit was exceeded. For example, height 160 with
                    // weight 20 asks about height only.
                    if (height > 150 || weight > 35) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        if (height > 150 && weight > 35) {
                            builder.setMessage("确定输入的身高、体重正确吗?");
                        } else if (height > 150) {
                            builder.setMessage("确定输入的身高正确吗?");
                        } else if (weight > 35) {
                            builder.setMessage("确定输入的体重正确吗?");
                        }
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves first, then dismisses the dialog through the stored
                                // reference.
                                saveHw(height, weight);
                                if (mShowDlg != null) mShowDlg.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mShowDlg != null) mShowDlg.dismiss();
                            }
                        });
                        mShowDlg = builder.show();
                        // getButton only returns the buttons once the dialog has been shown, so
                        // the colours are set after builder.show().
                        mShowDlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        mShowDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

                    } else {
                        saveHw(height, weight);
                    }
                } catch (Throwable e) {
                    ToastUtil.showToast("输入的身高或者体重不规范");
                }
                break;
            case R.id.tv_date_edithw:
                showDateDialog(DateUtil.getDateForString(birthday));
                break;
            default:
                break;
        }
    }

    /**
     * Holds the confirmation dialog so both of its buttons can dismiss it.
     */
    private AlertDialog mShowDlg;

    private void saveHw(float height, float weight) {
        if (recordid == -1) {
            addRecord(height, weight);
        } else {
            updateRecord(height, weight);
        }
    }

    /*修改身高体重*/
    private void updateRecord(float height, float weight) {
        // Numbers are sent as strings from float concatenation, so 75.5f becomes "75.5" and 75f
        // becomes "75.0". birthday is sent in yyyy-MM-dd form.
        ApiFactory.getHeightWeightApi()
                .updateHWRecord(Service.spaceId, Service.auth, AppConst.CURRENT_VERSION,
                        recordid, height + "", weight + "", birthday)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing error shows a toast and closes the screen, unlike
                        // a nonzero rc.
                        ToastUtil.showToast("记录失败,请重试");
                        EditHWActivity.this.finish();
                    }

                    @Override
                    public void onNext(PubModel model) {
                        // Only rc 0 posts the event and closes. Any other rc leaves the screen
                        // open with a failure message.
                        if (model.getRc() == 0) {
                            EventBus.getDefault().post(new MessageEvent("updateRecord"));
                            EditHWActivity.this.finish();
                        } else {
                            ToastUtil.showToast("记录失败,请重试");
                        }
                    }
                });
    }

    /*添加身高体重*/
    private void addRecord(float height, float weight) {
        ApiFactory.getHeightWeightApi()
                .addHWRecord(Service.spaceId, Service.auth, AppConst.CURRENT_VERSION,
                        height + "", weight + "", birthday)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same handling as in updateRecord: an error closes the screen, while a
                        // nonzero rc in onNext only shows the toast.
                        ToastUtil.showToast("记录失败，请重试");
                        EditHWActivity.this.finish();
                    }

                    @Override
                    public void onNext(PubModel model) {
                        if (model.getRc() == 0) {
                            // Posts "addRecord", while updateRecord posts "updateRecord", so
                            // subscribers can tell the two outcomes apart.
                            EventBus.getDefault().post(new MessageEvent("addRecord"));
                            EditHWActivity.this.finish();
                        } else {
                            ToastUtil.showToast("记录失败，请重试");
                        }
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean write;
// closing softinput with outside touch
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            write = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else write = super.onTouchEvent(event);
        return write;
    }
}
