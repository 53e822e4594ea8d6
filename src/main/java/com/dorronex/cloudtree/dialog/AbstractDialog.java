/*
 * Wraps an AlertDialog that fills the screen with a custom layout and forwards its close, Back and
 * dismiss events to an optional DialogAdapter. Subclasses call super.show(), which inflates the
 * layout into viewHolder, and then configure views inside it. A tag on viewHolder marks the dialog
 * as showing, so dismiss() acts only once. The dismiss listener clears the window, dialog and
 * context, so each instance serves one showing.
 */
package com.dorronex.cloudtree.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.dorronex.cloudtree.R;

public abstract class AbstractDialog {

	protected Context mContext;

	private Window mWindow;
	private int mLayoutId;
	protected AlertDialog commonDialog;

	protected View viewHolder;
	protected DialogAdapter dialogAdapter;

	/**
	 * Dismisses before reporting onCloseClick; onDismissDialog comes separately from the dismiss
	 * listener.
	 */
	protected View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (dialogAdapter != null) {
				dialogAdapter.onCloseClick();
			}
		}
	};

	public AbstractDialog(Context context,int layoutid) {
		mContext =context;
		mLayoutId = layoutid;
		commonDialog = new AlertDialog.Builder(mContext).create();
		mWindow = commonDialog.getWindow();
		mWindow.setBackgroundDrawableResource(R.color.transl2);

		commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
                // Returning true consumes Back, so only this handler closes the dialog; other keys
                // return false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                	dismiss();
                    result = true;
                    if (dialogAdapter != null) {
                        dialogAdapter.onCloseClick();
                    }
                }
                return result;
			}
		});

        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (dialogAdapter != null) {
					dialogAdapter.onDismissDialog();
				}
				mWindow = null;
				commonDialog =null;
				mContext = null;
			}
		});
	}

	protected void dismiss() {
		// viewHolder exists only after show(). The tag check makes a second call, such as a click
		// followed by Back, do nothing.
		if (viewHolder.getTag() != null) {
			viewHolder.setTag(null);
			commonDialog.dismiss();
		}
	}

	protected void show() {
		commonDialog.show();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		viewHolder = View.inflate(mContext, mLayoutId, null);
		// Set after show() because AlertDialog installs its own layout when first shown, and that
		// would replace earlier content.
		commonDialog.setContentView(viewHolder);
		viewHolder.setTag(1);
	}

	public void setDialogAdapter(DialogAdapter listener) {
		this.dialogAdapter = listener;
	}
}
