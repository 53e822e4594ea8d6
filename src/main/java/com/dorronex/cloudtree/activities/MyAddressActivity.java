/*
 * Collects a name, phone number and delivery address for an award passed in through the intent,
 * and submits them to the server. onCreate fills the header from the award and wires the back and
 * submit buttons. Submit checks the three fields in order, then checks the phone format, and then
 * postData sends the form and closes the screen once the request completes.
 */
package com.dorronex.cloudtree.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.MyAward;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.iv_back_address)
    ImageView mIvBackAddress;
    @BindView(R.id.iv_address)
    ImageView mIvAddress;
    @BindView(R.id.tv_top_address)
    TextView mTvTopAddress;
    @BindView(R.id.tv_bottom_address)
    TextView mTvBottomAddress;
    @BindView(R.id.et_name_address)
    EditText mEtNameAddress;
    @BindView(R.id.et_address_address)
    EditText mEtAddressAddress;
    @BindView(R.id.et_phone_address)
    EditText mEtPhoneAddress;
    @BindView(R.id.btn_submit_address)
    Button mBtnSubmitAddress;
    private MyAward.ListBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
        // The award arrives as a Parcelable under myaward; its ctime is later sent along with the
        // address.
        mBean = getIntent().getParcelableExtra("myaward");
        // Click listeners are attached only when the award is present, so without it both buttons
        // do nothing.
        if (mBean != null) {
            mTvTopAddress.setText(mBean.getGift());
            mTvBottomAddress.setText(Utils.times("" + mBean.getCtime()));
            Glide.with(BaseApplication.getContext()).load(mBean.getIcon()).into(mIvAddress);
            mIvBackAddress.setOnClickListener(this);
            mBtnSubmitAddress.setOnClickListener(this);
        }
    }

    //点击EditText之外的地方隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touches that no child view consumed. While a view has focus, the keyboard is
        // hidden and the boolean result of hideSoftInputFromWindow is returned in place of the
        // super call.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_address:
                finish();
                break;
            case R.id.btn_submit_address:
                // Only the first empty field is reported. The checks compare exactly with the
                // empty string, so a field containing only spaces passes.
                if ("".equals(mEtNameAddress.getText().toString())) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(mEtPhoneAddress.getText().toString())) {
                    Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(mEtAddressAddress.getText().toString())) {
                    Toast.makeText(this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //验证电话号码
                    String phone = mEtPhoneAddress.getText().toString();
                    // The pattern requires a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more
                    // digits, 11 digits in all. Because of ^ and $, find() matches only the whole
                    // string, so 10 digits or a trailing space fail.
                    String regEx = "^1[345789][0-9]{9}$";
                    Pattern pattern = Pattern.compile(regEx);
                    Matcher matcher = pattern.matcher(phone);
                    boolean rs = matcher.find();
                    LogUtil.d("tag21", "rs = " + rs);
                    if (!rs) {
                        Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    postData();
                }
                break;
        }
    }

    private void postData() {
        // mBean is used without a null check here; it is non-null whenever this runs, since
        // onCreate attaches the submit listener only when the award is present.
        Observable<ResponseBody> observable = ApiFactory.getSignInApi().postAddress(Service.auth, AppConst.CURRENT_VERSION,
                mEtNameAddress.getText().toString(),
                mEtPhoneAddress.getText().toString(),
                mEtAddressAddress.getText().toString(),
                "" + mBean.getCtime());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                // Completion closes the screen whatever the response body contains, since onNext
                // ignores it; on error the form stays filled so the user can try again.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("网络不给力");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
            }
        });
    }
}
