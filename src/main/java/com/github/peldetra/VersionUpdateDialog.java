/*
 * Shows an update prompt with a bold title from a string resource, a message and one or two
 * buttons, using the wider and taller versionupdate layout. Options come from the DialogAdapter
 * keys as in the other prompt dialogs, except that close areas are always active and KEY_FONT_BOLD
 * is not read. The left and right buttons report their callbacks before dismissing; close areas
 * report onCloseClick.
 */
package com.github.peldetra;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.R;
import com.github.fenvibex.CommonUtil;
import com.github.fenvibex.Uiutil;

/**
 * 版本升级对话框
 */
public class VersionUpdateDialog extends AbstractDialog {

	public VersionUpdateDialog(Context context,DialogAdapter  listener) {
		super(context, R.layout.versionupdate);
		// A null listener is skipped here, but show() then reads options from the null adapter, so
		// one is required.
		if (listener != null) {
			this.setDialogAdapter(listener);
		}
	}

	@Override
	protected void show() {
		super.show();
		View rl_dialog_content = viewHolder.findViewById(R.id.rl_dialog_content);
		ViewGroup.LayoutParams dcparam = rl_dialog_content.getLayoutParams();
		
		View ll_buttons = viewHolder.findViewById(R.id.ll_buttons);
		TextView tv_prompt_title = (TextView) viewHolder.findViewById(R.id.tv_prompt_title);
		TextView tv_prompt_info = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View view_above_button = viewHolder.findViewById(R.id.view_above_button);
		view_above_button.setBackgroundColor(Color.TRANSPARENT);
		View view_below_button = viewHolder.findViewById(R.id.view_below_button);
		view_below_button.setBackgroundColor(Color.TRANSPARENT);
		// There is no KEY_CLOSE_ENABLED check, so taps above or below the buttons always close
		// this dialog.
		view_above_button.setOnClickListener(closeListener);
		view_below_button.setOnClickListener(closeListener);
		// 设置左右按钮
		TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		tv_left_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Uiutil.getPx()*10);
		// In one-button mode, the right-button keys are never read and the right button gets no
		// listener.
		if (dialogAdapter.getBoolean(DialogAdapter.KEY_HIDE_ONEBUTTON)) {
			tv_right_button.setVisibility(View.GONE);
			tv_left_button.setBackgroundResource(R.drawable.rect_blbr_corner);
		} else {
			tv_right_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Uiutil.getPx()*10);
			// Literal text comes first, otherwise the label resource ID; one of the two right keys
			// is required when both buttons show.
			if (dialogAdapter.containsKey(DialogAdapter.KEY_RIGHT_COMMAND)) {
				tv_right_button.setText(dialogAdapter.getString(DialogAdapter.KEY_RIGHT_COMMAND));
			}else{
				tv_right_button.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_RIGHT_COMMAND_RID)));
			}
			
			if (dialogAdapter.containsKey(DialogAdapter.KEY_RIGHT_COLOR)) {
				tv_right_button.setTextColor( dialogAdapter.getInt(DialogAdapter.KEY_RIGHT_COLOR));
			}
			tv_right_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(dialogAdapter!=null)
					dialogAdapter.onRightClick();
					dismiss();
				}
			});
		}
		
		ViewGroup.LayoutParams buttonsParams = ll_buttons.getLayoutParams();
		// For a SCREEN_WIDTH of 1080, 0.83 gives a width of 896 (from 896.4), 0.86 of that gives a
		// height of 770 (from 770.56), and the button row is 140 high.
		dcparam.width = (int) (CommonUtil.SCREEN_WIDTH * 0.83f);
		dcparam.height = (int) (dcparam.width * 0.86f);
		buttonsParams.height =(int) (CommonUtil.SCREEN_WIDTH * 0.13);
		if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COLOR)) {
			tv_left_button.setTextColor( dialogAdapter.getInt(DialogAdapter.KEY_LEFT_COLOR));
		}
		if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COMMAND)) {
			tv_left_button.setText(dialogAdapter.getString(DialogAdapter.KEY_LEFT_COMMAND));
		}else{
			// Without KEY_LEFT_COMMAND or KEY_LEFT_COMMAND_RID, getString(0) throws
			// Resources.NotFoundException.
			tv_left_button.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_LEFT_COMMAND_RID)));
		}
		
		if (dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT)) {
			tv_prompt_info.setText(dialogAdapter.getString(DialogAdapter.KEY_PROMPT));
		}else{
			tv_prompt_info.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_PROMPT_RID)));
		}
		// Falls back to 10 units when KEY_PROMPT_SIZE is absent.
		int size=dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT_SIZE)?dialogAdapter.getInt(DialogAdapter.KEY_PROMPT_SIZE):10;
		tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Uiutil.getPx()*size);
		
		tv_prompt_title.setText(mContext.getString(R.string.updatetips));
		// The title is made visible here and sized at 11 units, one more than the buttons and the
		// default message.
		tv_prompt_title.setVisibility(View.VISIBLE);
		tv_prompt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Uiutil.getPx()*11);
		tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Uiutil.getPx()*size); 
		tv_prompt_title.getPaint().setFakeBoldText(true);
		tv_left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(dialogAdapter!=null)
				dialogAdapter.onLeftClick();
				dismiss();

			}
		});

	}

}
