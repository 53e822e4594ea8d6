/*
 * Shows a fixed message with a single close button and ignores every option key of the
 * DialogAdapter. Part of the message is a tappable name. Tapping it copies the name to the
 * clipboard, opens a follow-up SimplePromptDialog through DialogFactory and then closes this
 * dialog.
 */
package com.github.peldetra;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.R;
import com.github.fenvibex.CommonUtil;
import com.github.fenvibex.Uiutil;

public class UnReceivesmsDialog extends AbstractDialog {

	public UnReceivesmsDialog(Context context,DialogAdapter  listener) {
		super(context, R.layout.dialog_common_layout);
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
		TextView tv_prompt_info = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View view_above_button = viewHolder.findViewById(R.id.view_above_button);
		view_above_button.setBackgroundColor(Color.TRANSPARENT);
		View view_below_button = viewHolder.findViewById(R.id.view_below_button);
		view_below_button.setBackgroundColor(Color.TRANSPARENT);
		// Close areas are always active here, and the only button also uses closeListener, so it
		// reports onCloseClick rather than onLeftClick.
		view_above_button.setOnClickListener(closeListener);
		view_below_button.setOnClickListener(closeListener);
		// 设置左右按钮
		TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		tv_left_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Uiutil.getPx()*10);
		tv_right_button.setVisibility(View.GONE);
		tv_left_button.setBackgroundResource(R.drawable.rect_blbr_corner);
		ViewGroup.LayoutParams buttonsParams = ll_buttons.getLayoutParams();
		dcparam.width = (int) (CommonUtil.SCREEN_WIDTH * 0.8f);
		dcparam.height = (int) (dcparam.width * 0.52f);
		buttonsParams.height =(int) (CommonUtil.SCREEN_WIDTH * 0.13);
		tv_left_button.setText("好");
		
		// In the setSpan call below, indices 22 to 25 cover exactly the three characters inside
		// the quotes. The opening quote sits at index 21 and the closing one at 25, which the
		// exclusive end leaves out.
		SpannableString spannableString = new SpannableString("如果您长时间收不到验证码，请微信添加公众号\"青石桥\"联系我们。");
		// 公众号名称可点击，点击后复制到剪切板
		spannableString.setSpan(new Clickable(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText("青石桥");
				// The follow-up dialog is shown before this dialog dismisses itself, while
				// mContext is still set; the dismissal callback nulls it.
				DialogFactory.showSimplePromptDialog(mContext, new DialogAdapter().putParameter(DialogAdapter.KEY_CLOSE_ENABLED, true).putParameter(DialogAdapter.KEY_HIDE_ONEBUTTON, true).putParameter(DialogAdapter.KEY_LEFT_COMMAND, "知道了")
						.putParameter(DialogAdapter.KEY_PROMPT, "已复制“青石桥”到剪切板\n打开微信，粘贴搜索公众号可完成关注"));
				// Dismissing here bypasses closeListener, so no onCloseClick is reported on this
				// path.
				UnReceivesmsDialog.this.dismiss();
			}
			
		}),22, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_prompt_info.setText(spannableString);
		// LinkMovementMethod lets the span receive taps, and the transparent highlight colour
		// hides the selection shown while it is pressed.
		tv_prompt_info.setMovementMethod(LinkMovementMethod.getInstance());
		tv_prompt_info.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
		tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Uiutil.getPx()*10); 
		tv_left_button.setOnClickListener(closeListener);

	}

}
