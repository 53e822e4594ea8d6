/*
 * Blank activity that receives WeChat SDK callbacks. It registers the app and passes each incoming
 * intent to the API. onResp then turns the result into a login, an account bind, a share-success
 * flag or a toast, and finishes. The static loginNotBind chooses login or bind for an auth code.
 * An empty Service.auth selects login wording instead of share wording in the denial and cancel
 * toasts. A tap on the blank view also closes it.
 */
package com.dorronex.cloudtree.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.Settings;
import com.dorronex.cloudtree.model.Account;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Session;
import com.dorronex.cloudtree.util.LogUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,Handler.Callback ,View.OnClickListener {

	private IWXAPI api;
	
	/**
	 * Static, so it is shared across instances. True sends an auth code to Session.loginWeixin,
	 * false to Account.bindWeixin.
	 */
	public static boolean loginNotBind = true;
	
	private View idleView;
	
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		LogUtil.d("TREE_BASE", "WXEntryActivity onCreate--->");
		
		super.onCreate(savedInstanceState);
		
		idleView = new View(this);
		// A plain view as content gives a tap target; its click listener finishes the activity.
		setContentView(idleView);
		
		handler = new Handler(this);
		
    	api = WXAPIFactory.createWXAPI(this, Settings.WEIXIN_APPID, true);
        api.registerApp(Settings.WEIXIN_APPID);
        
        // The SDK reports the launching intent's result back through onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        
        idleView.setOnClickListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		
		// Builds and registers the API here only if it is not already set.
		if(api == null) {
			api = WXAPIFactory.createWXAPI(this, Settings.WEIXIN_APPID, true);
	        api.registerApp(Settings.WEIXIN_APPID);
		}
		
        api.handleIntent(intent, this);
        
        // Closes right after dispatch; onResp also calls finish.
        finish();
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
    	LogUtil.d("TREE_BASE", "resp.errCode--->" + resp.errCode);
    	
    	switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// An empty Service.auth selects the login wording; otherwise the share wording is
				// shown.
				if(TextUtils.isEmpty(Service.auth)) {
					Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
				}
        		
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(TextUtils.isEmpty(Service.auth)) {
					Toast.makeText(this, "取消微信登录", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				// On success, an auth response carries a code for login or binding, while a share
				// response only sets the success flag.
				if(resp instanceof SendAuth.Resp) {
					SendAuth.Resp newResp = (SendAuth.Resp) resp;  
	        		final String code = newResp.code;
	        		LogUtil.d("TREE_BASE", "loginNotBind:" + loginNotBind);
	        		if(loginNotBind) {
	        			Session.loginWeixin(this, code);
	        		} else {
	        			Account.bindWeixin(this, code);
	        		}
	        		
				} else if(resp instanceof SendMessageToWX.Resp) {
        			AppConst.sharingSuccess = true;
        		}
				
				break;
			default:
				// Any other error code just shows a generic toast.
				Toast.makeText(this, "返回", Toast.LENGTH_LONG).show();
				break;
		}
    	
		// Every branch ends by closing the activity.
		finish();
    	
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		finish();
		
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	
}
