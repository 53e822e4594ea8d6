/*
 * Lets the user type a nickname, pre-filled from the launching intent, and hands the trimmed
 * result back when Save is tapped. The boolean extra isModification, read first in onCreate,
 * lowers the length cap in initEvent. It also decides whether saving sends a local broadcast
 * besides the EventBus event. The back arrow finishes without sending anything, and the clear view
 * only empties the field without closing the screen.
 */
package com.dorronex.cloudtree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.util.LengthFilter;
import com.dorronex.cloudtree.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改昵称页面
 */

public class EditNameActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back_editname)
    ImageView mIvBackEditname;
    @BindView(R.id.tv_save_editname)
    TextView mTvSaveEditname;
    @BindView(R.id.et_nick_editname)
    EditText mEtNickEditname;
    @BindView(R.id.view_clear_editname)
    View mViewClearEditname;
    //判断是不是修改昵称
    private boolean isModification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editname);
        // Must follow setContentView and come before any use of the @BindView fields, which stay
        // null until this call fills them.
        ButterKnife.bind(this);
        isModification = getIntent().getBooleanExtra("isModification", false);

        //获取昵称并设置到控件上
        String oldName = getIntent().getStringExtra("oldName");
        if (!TextUtils.isEmpty(oldName)) {
            mEtNickEditname.setText(oldName);
            LogUtil.e("tag21", "oldName len = " + oldName.length());
            // Puts the cursor after the last character so editing starts at the end of the old
            // name. A null or empty extra skips this block and leaves the field blank.
            mEtNickEditname.setSelection(oldName.length());
        }
        initEvent();
    }

    private void initEvent() {
        // The cap defaults to 20. With isModification true it becomes 14, and the filter below is
        // built from that value.
        int maxLength = 20;
        if (isModification) {
            maxLength = 14;
        }
        // setFilters replaces any filters the EditText already had with this single one.
        InputFilter[] filters = {new LengthFilter(this, maxLength)};
        mEtNickEditname.setFilters(filters);

        mIvBackEditname.setOnClickListener(this);
        mViewClearEditname.setOnClickListener(this);
        mTvSaveEditname.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_editname:
                finish();
                break;
            case R.id.tv_save_editname://保存
                //发送昵称信息
                EventBus.getDefault().
                        post(new MessageEvent("editNickname", mEtNickEditname.getText().
                                toString().trim(), null));
                // In modification mode both notifications go out, each built from its own trimmed
                // read of the field. An empty field still sends an empty nickname.
                if (isModification) {
                    Intent intent= new Intent("MODIFICATION_NICKNAME");
                    intent.putExtra("nickname",mEtNickEditname.getText().
                            toString().trim());//修改后的名字
                    LocalBroadcast.getLocalBroadcast(this).sendBroadcast(intent);
                }

                finish();
                break;
            case R.id.view_clear_editname://清除
                // Only empties the field; nothing is posted until Save is tapped.
                mEtNickEditname.setText("");
                break;
        }
    }

}
