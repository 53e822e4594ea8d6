/*
 * Shows a one- or two-button prompt from dialog_common_layout, configured entirely by the
 * adapter's parameters. show() relies on the base class to inflate viewHolder and then sizes the
 * content box and button height from AppConst.SCREEN_WIDTH. It fills texts from either literal
 * strings or string resource ids and routes each button click to the matching adapter hook before
 * dismissing. The adapter must be non-null because show() reads it unguarded.
 */
package com.dorronex.cloudtree.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.Utils;

public class SimplePromptDialog extends AbstractDialog {

	public SimplePromptDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.dialog_common_layout);
		if (adapter != null) {
			setDialogAdapter(adapter);
		}
	}

	@Override
	protected void show() {
		super.show();

		View receiveViewText = viewHolder.findViewById(R.id.rl_dialog_content);
		ViewGroup.LayoutParams receiveViewTextParams = receiveViewText.getLayoutParams();

		View ll_buttons = viewHolder.findViewById(R.id.ll_buttons);
		TextView tv_prompt_info = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);

		View view_above_button = viewHolder.findViewById(R.id.view_above_button);
		view_above_button.setBackgroundColor(0);
		View view_below_button = viewHolder.findViewById(R.id.view_below_button);
		view_below_button.setBackgroundColor(0);


		// The close areas react only when KEY_CLOSE_ENABLED holds true; otherwise the two areas
		// get no listener.
		if (dialogAdapter.getBoolean(DialogAdapter.KEY_CLOSE_ENABLED)) {
			view_above_button.setOnClickListener(closeListener);
			view_below_button.setOnClickListener(closeListener);
		}

		TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		tv_left_button.setTextSize(0, Utils.px() * 10);
		// Hiding one button skips every right-button key, and the left button then uses its own
		// background drawable.
		if (dialogAdapter.getBoolean(DialogAdapter.KEY_HIDE_ONEBUTTON)) {
			
			tv_right_button.setVisibility(View.GONE);
			tv_left_button.setBackgroundResource(R.drawable.rect_blbr_corner);
		} else {
			tv_right_button.setTextSize(0, Utils.px() * 10);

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
					if (dialogAdapter != null) {
						dialogAdapter.onRightClick();
					}
					dismiss();
				}
			});

		}

		ViewGroup.LayoutParams ll_buttons_params = ll_buttons.getLayoutParams();
		receiveViewTextParams.width = (int) (AppConst.SCREEN_WIDTH * 0.8f);

		// With SCREEN_WIDTH 1080 the width is 864 and the height is 449 (0.52 x 864 = 449.28,
		// truncated). The button row is 140 high, and its width is left as the layout sets it.
		receiveViewTextParams.height = (int) (0.52f * receiveViewTextParams.width);
		ll_buttons_params.height = (int) (0.13 * AppConst.SCREEN_WIDTH);


		if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COLOR)) {
			tv_left_button.setTextColor(dialogAdapter.getInt(DialogAdapter.KEY_LEFT_COLOR));
		}
		// Text keys win over resource-id keys. One of the two must be present, or getString(0)
		// throws.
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
		// The default prompt size is 10 x Utils.px(), applied in pixel units (unit 0).
		tv_prompt_info.setTextSize(0, (dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT_SIZE) ? dialogAdapter.getInt(DialogAdapter.KEY_PROMPT_SIZE) : 10) * Utils.px());

		if (dialogAdapter.containsKey(DialogAdapter.KEY_FONT_BOLD)) {
			tv_prompt_info.getPaint().setFakeBoldText(true);
			tv_left_button.getPaint().setFakeBoldText(true);
			tv_right_button.getPaint().setFakeBoldText(true);
		}
		// The left click reports onLeftClick before dismiss(), so the handler runs while the
		// dialog is still showing.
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
