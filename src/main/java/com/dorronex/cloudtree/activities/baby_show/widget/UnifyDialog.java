/*
 * Single-button message dialog with the comm_dialog style. setTextInfo fills in the title, message
 * and button label. Tapping the button reports BUTTON to the listener given to setOnDialogOnclick
 * and then dismisses the dialog. The views are looked up during construction, so setTextInfo works
 * before show. Touching outside does not close it.
 */
package com.dorronex.cloudtree.activities.baby_show.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

public class UnifyDialog extends Dialog {
    public static final int BUTTON = 1;
    private OnDialogOnclick callBack;


    private TextView baby_show_dialog_title;
    private TextView baby_show_dialog_msg;
    private Button baby_show_dialog_ok;

    public UnifyDialog(@NonNull Context context) {
        super(context, R.style.comm_dialog);
        initUi();
    }

    /**
     * show does nothing while the dialog is visible, and dismiss does nothing while it is hidden,
     * so callers need not check the state first.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    private void initUi() {
        setContentView(R.layout.baby_show_tp_dialog);
        setCanceledOnTouchOutside(false);
        setLisener();
    }

    private void setLisener() {
        baby_show_dialog_title = (TextView) findViewById(R.id.baby_show_dialog_title);
        baby_show_dialog_msg = (TextView) findViewById(R.id.baby_show_dialog_msg);
        baby_show_dialog_ok = (Button) findViewById(R.id.baby_show_dialog_ok);
        baby_show_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is only logged, and the dialog still closes.
                if (callBack != null) {
                    callBack.onClick(BUTTON);
                } else {
                    LogUtil.e("BABY_SHOW", "回调为空，不跳转");
                }
                dismiss();
            }
        });

    }

    /**
     * 更新页面内容
     *
     * @param title
     * @param msg
     * @param buttonText
     */
    public void setTextInfo(String title, String msg, String buttonText) {
        // When Utils.isEmpty reports an argument as empty, the matching view keeps its current
        // text, so pass only the parts that change.
        if (!Utils.isEmpty(title)) {
            baby_show_dialog_title.setText(title);
        }

        if (!Utils.isEmpty(msg)) {
            baby_show_dialog_msg.setText(msg);
        }

        if (!Utils.isEmpty(buttonText)) {
            baby_show_dialog_ok.setText(buttonText);
        }
    }

    public void setOnDialogOnclick(OnDialogOnclick o) {
        callBack = o;
    }

    /**
     * Receives BUTTON, the value for this dialog's only button.
     */
    public interface OnDialogOnclick {
        public void onClick(int button);
    }
}
