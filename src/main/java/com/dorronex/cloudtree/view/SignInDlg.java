/*
 * Builds a sign-in reward dialog from dlg_signin. The headline depends on the reward type, and the
 * body shows the month's sign-in count and a percentile. The button and the close icon both only
 * dismiss it.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronex.cloudtree.R;

public class SignInDlg implements View.OnClickListener {
	TextView mTvDlgContent;
	TextView mTvDlgJifen;
	Button mBtnDlgSignin;
	private final ImageView mIvClose;
	private AlertDialog mDialog;

	public SignInDlg(Context context, int jifen, int ratio,int signDayCount,int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_signin, null);
		mTvDlgContent = (TextView) contentView.findViewById(R.id.tv_dlg_content);
		mTvDlgJifen = (TextView) contentView.findViewById(R.id.tv_dlg_jifen);
		mBtnDlgSignin = (Button) contentView.findViewById(R.id.btn_dlg_signin);
		mIvClose = (ImageView) contentView.findViewById(R.id.iv_signin_close);
		// type 0 shows points and type 1 shows draw chances. Any other type leaves the layout's
		// default headline.
		if(type==0){
			mTvDlgJifen.setText("- 获得"+jifen+"积分 -");
		}else if(type==1){//抽奖机会
			mTvDlgJifen.setText("- 获得"+jifen+"次抽奖机会 -");
		}
		// With signDayCount 5 and ratio 80, this reads "恭喜您本月累计签到5天" and, on a new line,
		// "超过了80%的用户".
		mTvDlgContent.setText("恭喜您本月累计签到"+signDayCount+"天\n超过了"+ratio+"%的用户");
		builder.setView(contentView);
		mDialog = builder.create();
		mBtnDlgSignin.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
	}
	
	public void setJifen(String jifen) {
		mTvDlgJifen.setText(jifen);
	}
	
	public void setContent(String content){
		mTvDlgContent.setText(content);
	}

	/**
	 * Calls dismiss before show, so repeated calls show the same single dialog again.
	 */
	public void show() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog.show();
		}
		
	}
	
	public void disMiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dlg_signin:
		case R.id.iv_signin_close:
			// Guarded by isShowing, so extra taps after dismissal do nothing.
			if (mDialog !=null&& mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}
		
	}

}
