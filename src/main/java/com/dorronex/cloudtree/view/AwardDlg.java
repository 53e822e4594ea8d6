/*
 * Builds a prize-result dialog from the dlg_award layout and shows the given title, body and
 * button text. A title containing "未中奖" swaps in a different image. The button's action depends on
 * its text. If the text contains "领取", the button opens MyAwardActivity, dismisses, and posts the
 * auth and version form to the WebView. Otherwise the button and the close icon both go through
 * onClick, which posts the same form and then dismisses. show and disMiss only act once the dialog
 * exists.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.MyAwardActivity;
import com.dorronex.cloudtree.model.Service;

import org.apache.http.util.EncodingUtils;

public class AwardDlg implements View.OnClickListener {
	TextView mTvDlgContent;
	TextView mTvDlgJifen;
	Button mBtnDlgSignin;
	private final ImageView mIvClose;
	private final java.lang.String mUrl;
	private final WebView mWebView;
	private AlertDialog mDialog;
	private Context mContext;
	ImageView mIvAward;

	/**
	 * btnContent must not be null, because contains is called on it. title may be null, since it
	 * is checked before use.
	 */
	public AwardDlg(Context context, String title, String content,
			String btnContent,WebView mWebView,String mUrl) {
		this.mContext = context;
		
		this.mWebView = mWebView;
		this.mUrl = mUrl;
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.NoBackGroundDialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dlg_award, null);
		mTvDlgContent = (TextView) contentView
				.findViewById(R.id.tv_dlg_content_award);
		mTvDlgJifen = (TextView) contentView.findViewById(R.id.tv_dlg_award);
		mBtnDlgSignin = (Button) contentView.findViewById(R.id.btn_dlg_award);
		mIvClose = (ImageView) contentView.findViewById(R.id.iv_award_close);
		mIvAward = (ImageView) contentView.findViewById(R.id.iv_dlg_award);
		// The null check comes before contains, so a null title keeps the layout's default image
		// and is passed to setText as is.
		if(title!=null&& title.contains("未中奖")){
			mIvAward.setImageResource(R.mipmap.signin_thank);
		}
		mTvDlgJifen.setText(title);
		mTvDlgContent.setText(content);
		mBtnDlgSignin.setText(btnContent);
		builder.setView(contentView);
		mDialog = builder.create();
		// This branch does not check that mWebView and mUrl are non-null before posting; the
		// onClick path does.
		if(btnContent.contains("领取")){
			mBtnDlgSignin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyAwardActivity.class); 
					mContext.startActivity(intent);
					mDialog.dismiss();
					// The form body is the string
					// "auth=<Service.auth>&version=<AppConst.CURRENT_VERSION>", turned into bytes
					// by EncodingUtils with the named charset.
					mWebView.postUrl(mUrl, EncodingUtils.getBytes("auth="+Service.auth+"&version="+AppConst.CURRENT_VERSION, "BASE64"));
				}
			});
		}else{
			mBtnDlgSignin.setOnClickListener(this);
		}

		mIvClose.setOnClickListener(this);
	}

	public void setTitle(String jifen) {
		mTvDlgJifen.setText(jifen);
	}
	
	public void setContent(String content){
		mTvDlgContent.setText(content);
	}

	/**
	 * Calls dismiss before show, so a repeated call shows the same dialog instance again.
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
		// The two cases fall through to shared handling. The close icon always routes here; the
		// button does only when it was not given the claim listener.
		case R.id.btn_dlg_award:
		case R.id.iv_award_close:
			// Acts only while the dialog is showing, so a second tap after dismissal does not post
			// the form again.
			if (mDialog !=null&& mDialog.isShowing()) {
				if (mWebView != null && mUrl != null) {
					mWebView.postUrl(mUrl,
							EncodingUtils.getBytes(
									"auth=" + Service.auth + "&version=" + AppConst.CURRENT_VERSION,
									"BASE64"));
				}
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}

	}

}
