/*
 * Shows a list of the relations a relative can have to the baby and acts on the one the user taps.
 * prepareViews loads the list from Common, choosing between two lists by the "exparent" extra, and
 * RelationAdapter shows each entry's name. Tapping 其他 or 自定义 opens Modifyrelation. Tapping any
 * other entry either saves it through Space.recodeUpdate, when needRelationSet is true, or hands
 * it on by broadcast or to InvitePageActivity, depending on action. A local receiver, registered
 * in onCreate and unregistered in onDestroy, closes the progress dialog once the save result
 * arrives and finishes the screen on success.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class Relation extends BaseActivity implements OnClickListener{
	
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private View view_back;
	private TextView tv_title_text;
	private ListView lv_relation;
	private ArrayList<RelationListEntity> mRelationList = null;
	private ProgressDialog proDialog;
	/**
	 * Besides these, 104 and 105 are also handled: 104 opens the invite page and 105 broadcasts
	 * the chosen relation.
	 */
	private int action;//0 初始化 103：修改关系
	/**
	 * When true, a chosen relation is saved to the server through updateRelation instead of being
	 * handed to another screen.
	 */
	private boolean needRelationSet = false;
	private AutoRelativeLayout layout_title;

	/**
	 * Time of the last accepted click in milliseconds; onClick drops any click that comes within
	 * 500 ms of it.
	 */
	private long clickTick = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_relation);
		
		// Read before prepareViews because the item click handler set up there depends on this
		// flag.
		needRelationSet = getIntent().getBooleanExtra("KEY_NEEDRELATION_SET", false);
		
		prepareViews();
		
		setupBroadcast();
	}
	
	private void setupBroadcast() {
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[] {"BROADCAST_INPUT_RELATION",
				"RECEIVE_RECODEUPDATE_RESULT",
				"NET_CONNECT_FAIL"}, broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
	}
	
	private void prepareViews() {
		action = getIntent().getIntExtra("action", 0);

		boolean exparent = getIntent().getBooleanExtra("exparent", false);
		// The flag picks one of two relation lists, and both the adapter and the click handler
		// read from that same list.
		if (exparent) {
			mRelationList = Common.getRelationExparentList();
		} else {
			mRelationList = Common.getRelationExceptList();
		}
		
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		
		lv_relation = (ListView) findViewById(R.id.lv_relation);
		lv_relation.setAdapter(new RelationAdapter(this));
		lv_relation.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions match list indexes one to one, because the adapter maps row i to
				// entry i.
				RelationListEntity relation = mRelationList.get(position);
				if ("其他".equals(relation.getName()) || "自定义".equals(relation.getName())) {
					
					Intent intent = new Intent(Relation.this, Modifyrelation.class);
					intent.putExtra("action", 103);
					intent.putExtra("needInvite", getIntent().getBooleanExtra("needInvite", false));
					intent.putExtra("immediatelyInvite", getIntent().getBooleanExtra("immediatelyInvite", false));
					startActivity(intent);
					// With immediatelyInvite set, this screen closes at once, so going back from
					// Modifyrelation skips it.
					if (getIntent().getBooleanExtra("immediatelyInvite", false)) {
						finish();
					}
					return;
				} else {
					if (needRelationSet) {
						updateRelation(relation);
					} else {
						if (action == 105 || action == 103) {
							Intent intent = new Intent("BROADCAST_CHECK_RELATION");
							intent.putExtra("relation", relation);
							LocalBroadcast.getLocalBroadcast(Relation.this).sendBroadcast(intent);
						} else if (action == 104) {
							Intent intent = new Intent(Relation.this, InvitePageActivity.class);
							intent.putExtra("relation", relation);
							startActivity(intent);
						}
						// Every non-custom choice without needRelationSet closes the screen,
						// including action 0, where nothing is sent.
						finish();
					}
					return;
				}
			}
		});
		Utils.scalParamFix(lv_relation, 2);
		
		if (action == 0) {
			tv_title_text.setText("亲友与宝宝的关系");
		}
		if (action == 103) {
			tv_title_text.setText("修改关系");
		}
	}
	
	private void updateRelation(RelationListEntity relation) {
		if (relation != null) {
			int netState = CheckNet.checkNet(Relation.this);
			if (netState == 0) {
				Toast.makeText(Relation.this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog shown below stays up until the RECEIVE_RECODEUPDATE_RESULT
				// broadcast closes it through closeProDialog.
				Space.recodeUpdate(relation.getId(), relation.getName(), Service.uid);
				
				String[] memos = new String[2];
				memos[0] = "保存中..";
				memos[1] = "保存亲友关系中..请稍候....";
				proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
				proDialog.setTitle(memos[0]);
				proDialog.setMessage(memos[1]);
				proDialog.setIndeterminate(true);
				proDialog.setCancelable(true);
				proDialog.show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, and only 103 is handled. For example, a
		// result of 103 carrying inputValue opens the invite page with the matching entity when
		// action is 104. For any other action it is passed back as result 103.
		switch (resultCode) {
			case 103:
				if (action == 104) {
					Intent intent = new Intent(Relation.this, InvitePageActivity.class);
					RelationListEntity relation = Common.getRelationEntity(data.getStringExtra("inputValue"));
					intent.putExtra("relation", relation);
					startActivity(intent);
				} else {
					setResult(103, data);
				}
				finish();
				break;
		}
	}
	
	/* 根据点击事件ID进行对应的操作。 */
	@Override
	public void onClick(View v) {
		long tick = System.currentTimeMillis();
		// Example: clicks at 1000 ms and 1300 ms are 300 ms apart, so the second is dropped.
		// Math.abs also drops a click if the clock moves back by less than 500 ms.
		if (Math.abs(tick - clickTick) < 500) return;
		clickTick = tick;
		
		switch (v.getId()) {
			case R.id.view_back:
				setResult(101);
				finish();
				 break;
		}
	}

	/**
	 * Reads the outer mRelationList on each call, so the row count and row names always follow
	 * that list.
	 */
	final class RelationAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		
		public RelationAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			
		}
		
		@Override
		public int getCount() {
			return mRelationList.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the entity, so callers must index mRelationList
			// themselves, as the click handler does.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cloudtree_tvitem, null);
				holder = new ViewHolder(convertView);
				// Saved before any background is changed, so a recycled view that was once the
				// first or last row can get its original background back in a middle position.
				holder.defaultBg = convertView.getBackground();
				holder.tv =  (TextView) convertView.findViewById(R.id.tv);
				Utils.scalParamFix(holder.tv, 33);
				// Text size is set in raw pixels as 8 times Utils.px().
				holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first and last rows get their own background here; other rows get back the
			// background their view had when it was inflated.
			if (position == 0) {
				holder.itemView.setBackgroundResource(R.drawable.debug_bg12);
			} else if (position == mRelationList.size() - 1) {
				holder.itemView.setBackgroundResource(R.drawable.click_withline_selecter);
			} else {
				holder.itemView.setBackgroundDrawable(holder.defaultBg);
			}
			holder.tv.setText(mRelationList.get(position).getName());
			return convertView;
		}
	}
	
	final class ViewHolder {
		private View itemView;
		private TextView tv;
		private Drawable defaultBg;
		
		public ViewHolder(View view) {
			this.itemView = view;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This local action hides the activity's action field inside the receiver.
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			
			if (action.equals("BROADCAST_INPUT_RELATION")) {
				
				if(needRelationSet) {
					RelationListEntity mRelation = (RelationListEntity)intent.getSerializableExtra("relation");
					updateRelation(mRelation);
				} else {
					// Without needRelationSet, an entered relation only closes this screen.
					finish();
				}
			} else if(action.equals("RECEIVE_RECODEUPDATE_RESULT")) {
				// A missing RESULT extra defaults to 2, so it counts as failure: the dialog closes
				// but the screen stays open.
				int result = intent.getIntExtra("RESULT",2);
				closeProDialog();
				if(1 == result) {
					Space.member();
					finish();
				}
			}
		}
	};
	
	/**
	 * Setting the field to null makes repeat calls do nothing, for example after the user has
	 * cancelled the dialog.
	 */
	private void closeProDialog() {
		if(proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
	
	private Dialog dateDialog;
}
