/*
 * Shows a fixed one-button notice in dialog_common_layout whose message contains a tappable span.
 * Tapping the span copies a fixed name to the clipboard, opens a SimplePromptDialog confirming the
 * copy and dismisses this dialog. The button and both close areas close it through closeListener,
 * and Back closes it through the base key handler. No adapter parameters are read, so the adapter
 * may be null and only its onCloseClick and onDismissDialog hooks are used.
 */
package com.dorronex.cloudtree.dialog;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.Utils;

public class UnReceivesmsDialog extends AbstractDialog {
	public UnReceivesmsDialog(Context context, DialogAdapter adapter) {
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
		
		// The close areas are always active here, unlike in the adapter-controlled dialogs.
		view_above_button.setOnClickListener(closeListener);
		view_below_button.setOnClickListener(closeListener);
		
		TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		tv_left_button.setTextSize(0, Utils.px() * 10);
		
		tv_right_button.setVisibility(View.GONE);
		tv_left_button.setBackgroundResource(R.drawable.rect_blbr_corner);

		ViewGroup.LayoutParams ll_buttons_params = ll_buttons.getLayoutParams();
		receiveViewTextParams.width = (int) (AppConst.SCREEN_WIDTH * 0.8f);

		receiveViewTextParams.height = (int) (0.52f * receiveViewTextParams.width);
		ll_buttons_params.height = (int) (0.13 * AppConst.SCREEN_WIDTH);
		
		tv_left_button.setText("好");
	
		SpannableString str = new SpannableString("如果您长时间收不到验证码，请微信添加公众号\"云朵树\"联系我们。");
		// The span covers characters 22 to 24 of the message (end index 25 is exclusive), so
		// editing the text means recomputing these indices.
		str.setSpan(new Clickable(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	            ClipboardManager cm = (ClipboardManager) mContext .getSystemService(Context.CLIPBOARD_SERVICE);
	            cm.setText("云朵树");
	            // mContext is used before dismiss() because the base dismiss listener clears it.
	            DialogFactory.showSimplePromptDialog(mContext, new DialogAdapter()
	                    .putParameter(DialogAdapter.KEY_CLOSE_ENABLED, true).putParameter(DialogAdapter.KEY_HIDE_ONEBUTTON, true)
	                    .putParameter(DialogAdapter.KEY_LEFT_COMMAND, "知道了").putParameter(DialogAdapter.KEY_PROMPT,"已复制“云朵树”到剪切板\n打开微信，粘贴搜索公众号可完成关注"));
	            UnReceivesmsDialog.this.dismiss();
			}
		}), 22, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A click span needs LinkMovementMethod to receive taps. The transparent highlight colour
		// hides the highlight drawn while the span is pressed.
		tv_prompt_info.setText(str);
		// 设置text可以点击
		tv_prompt_info.setMovementMethod(LinkMovementMethod.getInstance());
		tv_prompt_info.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
		
		
		tv_prompt_info.setTextSize(0, 10 * Utils.px());
		
		
		// The button reports onCloseClick, not onLeftClick.
		tv_left_button.setOnClickListener(closeListener);
	}

}
