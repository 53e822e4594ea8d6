/*
 * Shows the messages of one space in a vertical RecyclerView, loading the first page on create and
 * a further page whenever the user stops scrolling at the bottom. Requests go through
 * MessageModel.list. Results come back as a local "RECEIVE_MESSAGE_LIST" broadcast, which closes
 * the progress dialog, marks the load complete, refreshes the adapter and hides the footer once a
 * page comes back short. loadingStatus is shared by the scroll listener, the receiver and the
 * Handler timeout, and stops a second page request while one is pending. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.MessageAdapter;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

public class Mymessage extends BaseActivity implements View.OnClickListener, Handler.Callback {
	
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	
	private AutoRelativeLayout	layout_title;
	
	private View				view_back;
	
	private TextView			tv_title_text;
	
	private RecyclerView rcv_message_list;
	
	private LinearLayoutManager linearLayoutManager;
	
	private MessageAdapter messageAdapter;
	
	
	/**
	 * Created in onCreate with this activity as callback; it carries only the load-timeout
	 * message.
	 */
	private Handler mHandler = null;
	/**
	 * MSG_CHECK_TIMEOUT is a Message.what code, while the LOADING_ values are states of
	 * loadingStatus, so LOADING_START sharing the value 1 does not clash.
	 */
	private static final int MSG_CHECK_TIMEOUT = 1;
	private static final int LOADING_PREPARE = 0;
	private static final int LOADING_START = 1;
	private static final int LOADING_COMPLETE = 2;
	/**
	 * PREPARE and COMPLETE both allow a page request from the scroll listener; START blocks it
	 * until a result or the timeout.
	 */
	private int loadingStatus = LOADING_PREPARE;
	
	private long spaceId = 0;
	
	/**
	 * When true, every successful list result also calls MessageModel.countUnread.
	 */
	private boolean hasNews = false;
	
	private ProgressDialog proDialog;
	private Dialog dateDialog;
	
    /**
     * Time of the last accepted click, used for a 500 ms debounce.
     */
    private long clickTick = 0L;
	
	/**
	 * Ensures the unconditional countUnread in the receiver runs only after the first successful
	 * result.
	 */
	private boolean isrequestUnread = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_message);
		mHandler = new Handler(this);
		spaceId = getIntent().getLongExtra("spaceId", 0);
		hasNews = getIntent().getBooleanExtra("hasNews", false);
		Log.d("tag21", "spaceId = " + spaceId);
		prepareViews();
		// The receiver is registered before the first request is sent, so that request's result
		// broadcast has a listener.
		setupBroadcast();
		
		getMessageList();
	}
	
	
	private void getMessageList() {
		// A result of 0 means no network: only a toast is shown, with no request and no dialog.
		if (CheckNet.checkNet(this) == 0) {
			Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
		}
		else {
			// The first request passes true; the scroll listener passes false.
			MessageModel.list(spaceId, true);
			String memos[] = new String[] { "读取中..", "读取消息中..请稍候...."};
			proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
			proDialog.setTitle(memos[0]);
			proDialog.setMessage(memos[1]);
			proDialog.setIndeterminate(true);
			proDialog.setCancelable(true);
			proDialog.show();
		}
	}
	
	
	
	private void setupBroadcast() {
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[] {"RECEIVE_MESSAGE_LIST", "NET_CONNECT_FAIL"}, broadcastReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
	}

	private void prepareViews() {
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		
		String spaceName = getIntent().getStringExtra("spaceName");
		if (!TextUtils.isEmpty(spaceName)) {
			tv_title_text.setText(spaceName);
		}
		else {
			tv_title_text.setText("消息");
		}
		
		rcv_message_list = (RecyclerView) findViewById(R.id.rcv_message_list);
		
		Utils.scalParamFix(rcv_message_list, 15);
    	
    	setMessageList();
    	
	}
	
	private void setMessageList() {
		linearLayoutManager = new CloudLinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcv_message_list.setLayoutManager(linearLayoutManager);
		// The adapter starts with null data; rows appear only after refreshData in the receiver.
		messageAdapter = new MessageAdapter(this, null);
		rcv_message_list.setAdapter(messageAdapter);
		rcv_message_list.addOnScrollListener(mOnScrollListener);
		
	}
	
	
	@Override
	public void onClick(View v) {
		long tick = System.currentTimeMillis();
		// Example: clicks at 1000 ms and 1300 ms differ by 300, so the second is ignored. A click
		// at 1600 ms differs from the stored 1000 by 600 and is handled.
		if (Math.abs(tick - clickTick) < 500) {
			return;
		}
		clickTick = tick;
		
		switch (v.getId()) {
			case R.id.view_back:
				finish();
				break;

			default:
				break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Does nothing when no dialog exists, as with results of scroll loads, which open none.
	 */
	private void closeProDialog() {
        if(proDialog!=null){
        	proDialog.dismiss();
        	proDialog = null;
        }
        
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// After 15 s with no list result this returns the status to PREPARE, so reaching the
		// bottom can request the page again.
		case MSG_CHECK_TIMEOUT:
			loadingStatus = LOADING_PREPARE;
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			if (action.equals("RECEIVE_MESSAGE_LIST")) {
				
				// The dialog closes on every list result, not only on success, and the load ends
				// so the next scroll to the bottom can ask again.
				closeProDialog();
				// Cancels the pending timeout from a scroll request so it cannot reset the status
				// after this result.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				loadingStatus = LOADING_COMPLETE;
				
				// A missing RESULT extra defaults to 2, so only an explicit 1 counts as success.
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					
					if (hasNews)
					MessageModel.countUnread();
					
					int listCount = intent.getIntExtra("LIST_COUNT", 0);
					// Example: if the suggested count is 20 and 12 items arrive, the footer is
					// hidden. The scroll listener's footer check then fails, and no more pages are
					// requested.
					if (listCount < MessageModel.getSuggestCount()) {
						messageAdapter.setShowFooter(false);
					}
					
					messageAdapter.refreshData();
					
					if (!isrequestUnread) {
						MessageModel.countUnread();
						isrequestUnread = true;
					}
					
				}
				
			}
			
			
		}
	};
	
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		
		// Updated on every scroll step and read once scrolling stops.
		private int lastVisibleItem;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Example: with 21 items and last visible position 20, 20 + 1 == 21, so the bottom is
			// reached and a page request is allowed.
			if (newState == RecyclerView.SCROLL_STATE_IDLE //滚动状态
					&& lastVisibleItem + 1 == messageAdapter.getItemCount() //滑动到最底部
					&& messageAdapter.isShowFooter() //足迹状态是显示的
					&& loadingStatus != LOADING_START
					&& messageAdapter.isShowFooter()) {
				// Set before the request so that further idle events cannot send duplicates until
				// a result or the timeout.
				loadingStatus = LOADING_START;
				MessageModel.list(spaceId, false);
				// If no result arrives within 15000 ms, handleMessage returns the status to
				// PREPARE.
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// The last position shown, at least partly, by the layout manager.
			lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
		}
		
		
	};
	
	
	

}
