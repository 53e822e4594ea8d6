/*
 * Joins the user to a space with an invite code. The button sends the typed code with the auth
 * token and app version. onNext keeps the response, and onCompleted shows a dialog with either the
 * server's message or its success tip. Confirming a success closes the new-baby screen by
 * broadcast and flags that relations need setting. It then either opens Cloudtree or switches to
 * the joined space and refreshes its unread count and settings, before closing. A failed request
 * only shows a toast.
 */
package com.dorronex.cloudtree.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.api.InviteCodeApi;
import com.dorronex.cloudtree.model.InviteCodeJoin;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.ToastUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteCodeActivity extends BaseActivity {
    @BindView(R.id.et_invitecode)
    EditText mEtInvite;

    @BindView(R.id.btn_invitecode)
    Button mBtnInvite;

    @BindView(R.id.invitecode_back)
    ImageView mInviteBack;

    /**
     * API client from the shared factory; its calls return Observables that are subscribed to
     * below.
     */
    InviteCodeApi mInviteCodeApi = ApiFactory.getInviteCodeApi();

    /**
     * Holds the last response from onNext so onCompleted can read rc, message, tip and space id.
     */
    private InviteCodeJoin mInviteCodeJoin;

    /**
     * Read from the CONSTANT_MUST_ADDBABY extra; it decides what confirming a successful join
     * does.
     */
    private boolean isAddingBaby = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode);
        ButterKnife.bind(this);

        isAddingBaby = getIntent().getBooleanExtra("CONSTANT_MUST_ADDBABY", false);

        // The phone input type brings up a numeric keypad for the code.
        mEtInvite.setInputType(InputType.TYPE_CLASS_PHONE);
        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String inviteCode = mEtInvite.getText().toString();
                // Only exactly empty text is rejected; a code made of spaces is sent as typed.
                if ("".equals(inviteCode)) {
                    ToastUtil.showToast("邀请码不能为空");
                } else {
                    LogUtil.d("tag21", "invitecode:" + inviteCode);
                    LogUtil.d("tag21", "version:" + AppConst.CURRENT_VERSION);
                    // The request runs on an IO thread and the callbacks run on the main thread,
                    // so they can build dialogs directly.
                    mInviteCodeApi.getJoin(inviteCode, Service.auth, AppConst.CURRENT_VERSION)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<InviteCodeJoin>() {
                                @Override
                                public void onCompleted() {
                                    // Hides the keyboard before either dialog is shown.
                                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(mEtInvite.getWindowToken(), 0);
                                    AlertDialog.Builder mDialog = new AlertDialog.Builder(InviteCodeActivity.this);
                                    // A non-zero rc is a refusal. The dialog shows the server's
                                    // message, and its button only dismisses it, leaving this
                                    // screen open for another try.
                                    if (mInviteCodeJoin.getRc() != 0) {
                                        LayoutInflater inflater = InviteCodeActivity.this.getLayoutInflater();
                                        View convertView = inflater.inflate(R.layout.dialog_invitecode, null);   // 自定义布局
                                        TextView tv = (TextView) convertView.findViewById(R.id.tv_invitecode_dlg);
                                        Button btn = (Button) convertView.findViewById(R.id.btn_dlg_invitecode);
                                        tv.setText(mInviteCodeJoin.getMsg());
                                        mDialog.setView(convertView);
                                        mDialog.setCancelable(true);
                                        final AlertDialog show = mDialog.show();
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                show.dismiss();
                                            }
                                        });
                                    } else {
                                        // Refreshes the space list as soon as the join succeeds,
                                        // before the user confirms.
                                        Space.list();
                                        LayoutInflater inflater = InviteCodeActivity.this.getLayoutInflater();
                                        View convertView = inflater.inflate(R.layout.dialog_invitecode, null);   // 自定义布局
                                        TextView tv = (TextView) convertView.findViewById(R.id.tv_invitecode_dlg);
                                        Button btn = (Button) convertView.findViewById(R.id.btn_dlg_invitecode);
                                        tv.setText(mInviteCodeJoin.getSuccessTip());
                                        mDialog.setView(convertView);
                                        mDialog.setCancelable(true);
                                        mDialog.show();
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Broadcast before the branch below, so listeners
                                                // for BROADCAST_CLOSE_NEWBABY hear of every
                                                // confirmed join.
                                                LocalBroadcast.getLocalBroadcast(InviteCodeActivity.this).sendBroadcast(new Intent("BROADCAST_CLOSE_NEWBABY"));

                                                AppConst.needRelationSet = true;

                                                // If the screen was opened with
                                                // CONSTANT_MUST_ADDBABY, it moves on to Cloudtree.
                                                // Otherwise it stores the joined space id as the
                                                // current one and reloads unread messages and
                                                // settings for it.
                                                if(isAddingBaby) {
                                                    Intent intent1 = new Intent(InviteCodeActivity.this, Cloudtree.class);
                                                    InviteCodeActivity.this.startActivity(intent1);
                                                } else {
                                                    SharePreferencesUtil.setSpaceId(mInviteCodeJoin.getSpaceId());

                                                    MessageModel.countUnread();
                                                    Space.settingInfo();
                                                }
                                                InviteCodeActivity.this.finish();
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Any failure of the request itself ends here, and onCompleted
                                    // and its dialog do not run.
                                    ToastUtil.showToast("邀请失败，请检查邀请码");
                                    LogUtil.d("tag21", "onError");

                                }

                                @Override
                                public void onNext(InviteCodeJoin inviteCodeJoin) {
                                    // The response is only stored here; all handling waits for
                                    // onCompleted, which Rx delivers after onNext.
                                    mInviteCodeJoin = inviteCodeJoin;

                                }
                            });
                }
            }
        });
        mInviteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteCodeActivity.this.finish();
            }
        });
    }

    /**
     * A touch that reaches the activity while a view has focus hides the keyboard and counts as
     * handled when the hide succeeds. Without focus, default handling applies.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) InviteCodeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            res = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            res = super.onTouchEvent(event);
        }
        return res;
    }
}
