/*
 * Base for custom full-screen dialogs. The constructor builds an AlertDialog and routes the back
 * key and dismissal to the DialogAdapter callbacks, and show() inflates the layout into it.
 * Subclasses override show(), call super.show() first, then look up views in viewHolder. The tag
 * on viewHolder marks a dialog as showing, so dismiss() acts only once. Dismissal clears the
 * dialog, window and context, so each instance is shown at most once.
 */
package com.github.peldetra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.github.R;

/**
 * dialog抽象基类，用于处理一些公用的设置
 */
public abstract class AbstractDialog {
	protected AlertDialog commonDialog;

	private Window mWindow;
	protected Context mContext;

	private int mLayoutId;
	
	protected DialogAdapter dialogAdapter;

	protected View viewHolder;

	public AbstractDialog(Context context, int layoutid) {
		mContext = context;
		mLayoutId = layoutid;
		commonDialog = new AlertDialog.Builder(mContext).create();
		mWindow = commonDialog.getWindow();
		mWindow.setBackgroundDrawableResource(R.color.transl2);
		
		commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The back key is consumed: it closes the dialog and reports onCloseClick, the
				// same as closeListener.
				if (keyCode== KeyEvent.KEYCODE_BACK) {
					dismiss();
					if(dialogAdapter!=null)
					  dialogAdapter.onCloseClick();
					return true;
				}
				return false;
			}
		});
		
		commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(dialogAdapter!=null)
				 dialogAdapter.onDismissDialog();
				// After this runs, show() would dereference null fields, so callers create a new
				// instance for each display.
				mWindow = null;
				commonDialog = null;
				mContext = null;
			}
		});
	}

	public void setDialogAdapter(DialogAdapter dialogAdapter) {
		this.dialogAdapter = dialogAdapter;
	}

	/**
	 * 关闭窗口
	 */
	protected void dismiss() {
		if (viewHolder.getTag() != null) { // tag不为空表示窗口仍在显示，避免重复关闭
			viewHolder.setTag(null);
			commonDialog.dismiss();

		}
	}

	/**
	 * 显示窗口
	 * 
	 */
	protected void show() {
		// show() runs before setContentView because showing an AlertDialog installs its own
		// content, which would replace a view set earlier.
		commonDialog.show();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		viewHolder = View.inflate(mContext, mLayoutId, null);
		commonDialog.setContentView(viewHolder);
		viewHolder.setTag(1);

	}

	/**
	 * Subclasses share this for close areas and buttons; it dismisses before reporting
	 * onCloseClick.
	 */
	protected View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if(dialogAdapter!=null)
 		       dialogAdapter.onCloseClick();
		}
	};
}
