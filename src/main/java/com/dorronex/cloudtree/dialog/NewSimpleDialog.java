/*
 * Shows a prompt dialog with one or two buttons whose texts, colours, sizes and prompt come from
 * the adapter's parameters. show() first lets the base class inflate dialog_newcommon_layout and
 * then looks up views in viewHolder. It sizes the content box and button row from
 * AppConst.SCREEN_WIDTH and wires button clicks to the adapter's onLeftClick or onRightClick
 * before dismissing. show() reads dialogAdapter without a null check, so an adapter must be
 * passed.
 */
package com.dorronex.cloudtree.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.Utils;

public class NewSimpleDialog extends AbstractDialog{

    public NewSimpleDialog(Context context, DialogAdapter adapter) {
        super(context, R.layout.dialog_newcommon_layout);
        if (adapter != null) {
            setDialogAdapter(adapter);
        }
    }

    protected void show() {
        // super.show() must come first because it creates viewHolder, which every lookup below
        // reads.
        super.show();

        View receiveViewText = viewHolder.findViewById(R.id.rl_dialog_content);
        ViewGroup.LayoutParams receiveViewTextParams = receiveViewText.getLayoutParams();

        View ll_buttons = viewHolder.findViewById(R.id.ll_buttons);
        TextView tv_prompt_info = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);

        View view_above_button = viewHolder.findViewById(R.id.view_above_button);
        // Colour 0 is fully transparent. These two areas stay inert unless KEY_CLOSE_ENABLED is
        // true, in which case they close the dialog through closeListener.
        view_above_button.setBackgroundColor(0);
        View view_below_button = viewHolder.findViewById(R.id.view_below_button);
        view_below_button.setBackgroundColor(0);


        if (dialogAdapter.getBoolean(DialogAdapter.KEY_CLOSE_ENABLED)) {
            view_above_button.setOnClickListener(closeListener);
            view_below_button.setOnClickListener(closeListener);
        }

        TextView tv_prompt_title = (TextView) viewHolder.findViewById(R.id.tv_prompt_title);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so all sizes here are raw pixels scaled by
        // Utils.px().
        tv_prompt_title.setTextSize(0, Utils.px() * 10);

        TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
        TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);
        tv_left_button.setTextSize(0, Utils.px() * 9);

        // With one button, the right one is removed from layout and its text, colour and listener
        // keys are never read. The left button takes a separate background drawable.
        if (dialogAdapter.getBoolean(DialogAdapter.KEY_HIDE_ONEBUTTON)) {

            tv_right_button.setVisibility(View.GONE);
            tv_left_button.setBackgroundResource(R.drawable.rect_blbr_corner);
        } else {
            tv_right_button.setTextSize(0, Utils.px() * 9);

            if (dialogAdapter.containsKey(DialogAdapter.KEY_RIGHT_COMMAND)) {
                tv_right_button.setText(dialogAdapter.getString(DialogAdapter.KEY_RIGHT_COMMAND));
            } else {
                tv_right_button.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_RIGHT_COMMAND_RID)));
            }
            if (dialogAdapter.containsKey(DialogAdapter.KEY_RIGHT_COLOR)) {
                tv_right_button.setTextColor(dialogAdapter.getInt(DialogAdapter.KEY_RIGHT_COLOR));
            }

            tv_right_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss(), while the dialog and mContext are still
                    // set.
                    if (dialogAdapter != null) {
                        dialogAdapter.onRightClick();
                    }
                    dismiss();
                }
            });

        }

        ViewGroup.LayoutParams ll_buttons_params = ll_buttons.getLayoutParams();
        // For example, SCREEN_WIDTH 1080 gives an 864 px wide, 432 px high content box and a 496 x
        // 129 px button row, since the int casts truncate 496.8 and 129.6.
        receiveViewTextParams.width = (int) (AppConst.SCREEN_WIDTH * 0.8f);

        receiveViewTextParams.height = (int) (0.5f * receiveViewTextParams.width);
        ll_buttons_params.width = (int) (0.46 * AppConst.SCREEN_WIDTH);
        ll_buttons_params.height = (int) (0.12 * AppConst.SCREEN_WIDTH);
        Utils.scalParamFix(tv_prompt_title, 3);
        Utils.scalParamFix(tv_prompt_info, 1);

        if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COLOR)) {
            tv_left_button.setTextColor(dialogAdapter.getInt(DialogAdapter.KEY_LEFT_COLOR));
        }
        if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COMMAND)) {
            tv_left_button.setText(dialogAdapter.getString(DialogAdapter.KEY_LEFT_COMMAND));
        } else {
            tv_left_button.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_LEFT_COMMAND_RID)));
        }

        if (dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT)) {
            tv_prompt_info.setText(dialogAdapter.getString(DialogAdapter.KEY_PROMPT));
        } else {
            tv_prompt_info.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_PROMPT_RID)));
        }
        // The prompt size defaults to 9 times Utils.px() when KEY_PROMPT_SIZE is absent.
        tv_prompt_info.setTextSize(0, (dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT_SIZE) ? dialogAdapter.getInt(DialogAdapter.KEY_PROMPT_SIZE) : 9)  * Utils.px());

        // Only the key's presence matters, so a stored false still turns bold on.
        if (dialogAdapter.containsKey(DialogAdapter.KEY_FONT_BOLD)) {
            tv_prompt_info.getPaint().setFakeBoldText(true);
            tv_left_button.getPaint().setFakeBoldText(true);
            tv_right_button.getPaint().setFakeBoldText(true);
        }
        tv_left_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogAdapter != null) {
                    dialogAdapter.onLeftClick();
                }
                dismiss();
            }
        });

    }

}
