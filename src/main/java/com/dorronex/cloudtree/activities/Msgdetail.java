/*
 * Loads and shows the detail of one message, then keeps that view in step with like, comment and
 * share results. onCreate binds the static views and registers a local broadcast receiver, then
 * asks MessageModel.detail for the message and shows a progress dialog. On a
 * RECEIVE_MESSAGE_DETAIL success, showMsgdetail takes the entity from MessageModel, picks a layout
 * by video and image count, binds its widgets into shared fields and adds it to the scroll
 * container. Later broadcasts patch that bound view in place through refreshLike and
 * refreshComment, using `detail` and Service.mCommentEntity as shared state. Clicks, debounced to
 * one per 500 ms, open images or video, submit comments and drive the lazily inflated share panel.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.user_center.ModificationBabyInfo;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.adapter.CommentAdapter;
import com.dorronex.cloudtree.adapter.NpictureAdapter;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.MessageDetailEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudGridLayoutManager;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * One click listener serves the title bar, every holder's image tiles, the comment button, the
 * submit button and the share panel, dispatching on view id in onClick.
 */
public class Msgdetail extends BaseActivity implements View.OnClickListener {

	private AutoRelativeLayout layout_title; 
	private View view_back;
	private TextView tv_title_text;
	private ScrollView sv_container;
	
	private LinearLayout ll_publish_comment;
	private TextView tv_submit;
	private EditText et_comment;
	
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * Read from the "messageId" extra in prepareViews, -1 when absent, and sent to
	 * MessageModel.detail by getMessageList, so prepareViews must run first.
	 */
	private long messageId = 0;
	/**
	 * Null until showMsgdetail stores the fetched entity; the refresh methods, setFeedShareParts
	 * and several click cases read it directly.
	 */
	private MessageDetailEntity detail = null;
	/**
	 * True from showInputPanel until hideInputPanel; a touch on the scroll container hides the
	 * panel only while this is set.
	 */
	private boolean commentPanaelVisble = false;
	private Dialog dateDialog;
	/**
	 * Created per request and set back to null by closeProDialog, so a repeated close is a no-op.
	 */
	private ProgressDialog proDialog;
	/**
	 * These four share fields are filled from a RECEIVE_FEED_APPLYAPP_RESULT with APPLY_TYPE 2,
	 * passed to Utils.wechatShare, and reset to empty after each share.
	 */
	private String sharePicpath = "";
	private String shareTitle = "";
	private String shareContent = "";
	private String shareUrl = "";
	/**
	 * Time of the last accepted click; onClick drops any click within 500 ms of it.
	 */
	private long clickTick = 0;

	/**
	 * Dispatches on the action string; each action here is one that setupBroadcast registers, and
	 * any action with no branch below has no effect.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("TREE_BASE", "action : " + action);
			if (action.equals("RECEIVE_MESSAGE_DETAIL")) {
				// The dialog closes for every result, so a failure never leaves the spinner on
				// screen.
				closeProDialog();
				// A missing RESULT extra defaults to 2 and is treated as failure, toasting the
				// "msg" extra.
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1)
					showMsgdetail();
				else if (result == 2) {
					String msg = intent.getStringExtra("msg");
					Toast.makeText(Msgdetail.this, msg, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (action.equals("RECEIVE_MSGDETAIL_UI_UPDATE")) {
				// A missing UI_TYPE gives -1, which matches no case and changes nothing.
				int uiType = intent.getIntExtra("UI_TYPE", -1);
				switch (uiType) {
				case 1:// 评论，显示评论输入框
					showInputPanel();
					// Clearing the reply target makes a later submit send 0 as the reply id and
					// routes the result to the top-level refreshComment overload.
					Service.mCommentEntity = null;
					et_comment.setHint("");
					ll_publish_comment.setVisibility(View.VISIBLE);
					break;
				case 2:// 回复，显示评论框，保持回复界面,hint显示---回复xxx
					showInputPanel();
					// This case expects Service.mCommentEntity to already hold the comment being
					// replied to. The hint shows the reply prefix and its nickname, or "uid:(n)"
					// when the nickname is empty, e.g. uid 42 with no nickname gives the prefix
					// followed by uid:(42).
					String towho = Service.mCommentEntity.getNickname();
					if (Service.mCommentEntity.getUid() != Service.uid) {
						et_comment
								.setHint("回复"
										+ (TextUtils.isEmpty(towho) ? ("uid:("
												+ Service.mCommentEntity
														.getUid() + ")")
												: towho));
					} else {// 回复自己 不显示
						// Replying to one's own comment shows no hint.
						et_comment.setHint("");
					}
					ll_publish_comment.setVisibility(View.VISIBLE);
					break;
				}
			} else if (action.equals("RECEIVE_LIKE_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					// Like and cancel-like results both go to refreshLike, which acts only when
					// both ids match the shown detail.
					long feedId = intent.getLongExtra("feedId", -1);
					long spaceId = intent.getLongExtra("spaceId", -1);
					refreshLike(feedId, spaceId);
				}
			} else if (action.equals("RECEIVE_CLIKE_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					long feedId = intent.getLongExtra("feedId", -1);
					long spaceId = intent.getLongExtra("spaceId", -1);
					refreshLike(feedId, spaceId);
				}
			} else if (action.equals("RECEIVE_COMMENT_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					long feedId = intent.getLongExtra("feedId", -1);
					long spaceId = intent.getLongExtra("spaceId", -1);
					String comment = intent.getStringExtra("comment");
					// With no reply target the comment is appended as top-level; otherwise it is
					// added as a reply, but only when the spaceId matches the shown detail.
					if (Service.mCommentEntity == null)
						refreshComment(feedId, spaceId, comment);
					else if (spaceId == detail.getSpaceId())
						refreshComment(Service.mCommentEntity, comment);
				}
			} else if (action.equals("RECEIVE_FEED_APPLYAPP_RESULT")) {
				LogUtil.d("TREE_BASE", "RECEIVE_FEED_APPLYAPP_RESULT--->1");
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					LogUtil.d("TREE_BASE", "RECEIVE_FEED_APPLYAPP_RESULT--->2");
					// APPLY_TYPE defaults to 1; only type 2 carries share data and opens the share
					// panel.
					byte type = intent.getByteExtra("APPLY_TYPE", (byte) 1);
					if (type == 2) {
						sharePicpath = intent.getStringExtra("picpath");
						shareTitle = intent.getStringExtra("title");
						shareContent = intent.getStringExtra("content");
						shareUrl = intent.getStringExtra("url");
						LogUtil.d("TREE_BASE", "RECEIVE_FEED_APPLYAPP_RESULT--->3");
						// The ViewStub can be inflated only once, so the first result inflates it
						// and later results just make it visible again.
						if (view_shareoption == null) {
							initShareoption();
						} else {
							view_shareoption.setVisibility(View.VISIBLE);
						}
					}

				} else if (result == 2
						|| result == 3) {
					Toast.makeText(Msgdetail.this, "分享失败,请检查网络!",
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_messagedetail);
		// prepareViews reads messageId and binds et_comment and the other views that the receiver
		// and getMessageList use, so it runs first.
		prepareViews();
		// The receiver is registered before the request is sent in getMessageList.
		setupBroadcast();
		getMessageList();
	}

	private void getMessageList() {
		// With no network a toast is shown and no request or dialog is made, leaving the screen
		// empty.
		if (CheckNet.checkNet(this) == 0) {
			Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
		} else {
			// The answer comes back asynchronously as a RECEIVE_MESSAGE_DETAIL broadcast handled
			// by the receiver.
			MessageModel.detail(messageId);
			String[] memos = { "读取中..", "读取消息中..请稍候...." };
			proDialog = new ProgressDialog(Msgdetail.this,
					R.style.CustomProgressDialog2);
			proDialog.setTitle(memos[0]);
			proDialog.setMessage(memos[1]);
			proDialog.setIndeterminate(true);
			// The user may cancel the dialog; closeProDialog still dismisses and clears it when
			// the result arrives.
			proDialog.setCancelable(true);
			proDialog.show();
		}
	}

	
	private void setupBroadcast() {
		// NET_CONNECT_FAIL is registered here too, but the receiver has no branch for it.
		LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{"RECEIVE_MESSAGE_DETAIL",
				"RECEIVE_FEED_APPLYAPP_RESULT", "RECEIVE_LIKE_RESULT","RECEIVE_CLIKE_RESULT", "RECEIVE_COMMENT_RESULT",
				"RECEIVE_MSGDETAIL_UI_UPDATE", "NET_CONNECT_FAIL"}, broadcastReceiver);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that setupBroadcast registered, so no broadcast reaches this
		// finished activity.
		LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
	}

	private void prepareViews() {
		messageId = getIntent().getLongExtra("messageId", -1);

		if (messageId != -1) {
			LogUtil.d("tag21", "messageId1 = " + "bundler = null");
		}
		LogUtil.d("tag21", "messageId1 = " + messageId);
		String spaceName = getIntent().getStringExtra("spaceName");
		layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title); AutoUtils.autoSize(layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// The title stays at its layout default unless a non-empty spaceName was passed.
		if (!TextUtils.isEmpty(spaceName))
			tv_title_text.setText(spaceName);
		sv_container = (ScrollView) findViewById(R.id.sv_container);
		ll_publish_comment = (LinearLayout) findViewById(R.id.ll_publish_comment);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		// Text sizes on this screen are set in raw pixels as multiples of Utils.px().
		tv_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);
		tv_submit.setOnClickListener(this);
		setTextwatcher();
		// A touch on the content hides an open comment panel and closes the comment popup;
		// returning false lets the ScrollView still scroll.
		sv_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(commentPanaelVisble){
					hideInputPanel();
				}
				PopwinUtil.closePopwinComment();
				return false;
			}
		});

		// Only the stub is looked up here; the share panel is inflated later by initShareoption.
		vs_shareoption= (ViewStub) findViewById(R.id.vs_shareoption);
		
	}
	
	/**
	 * Share panel views, all null until initShareoption inflates the stub.
	 */
	private ViewStub vs_shareoption;
	private View view_shareoption;
	private RelativeLayout rl_share_panel;
	private RelativeLayout rl_friend;
	private RelativeLayout rl_friendregion;
	private View view_friend;
	private View view_friendregion;
	private TextView tv_friend;
	private TextView tv_friendregion;

	/**
	 * Inflates the share stub and wires its clicks; it must run at most once, which the receiver
	 * ensures by checking view_shareoption for null.
	 */
	private void initShareoption() {
		view_shareoption = vs_shareoption.inflate();
		AutoUtils.autoSize(view_shareoption);
		rl_share_panel = (RelativeLayout) view_shareoption.findViewById(R.id.rl_share_panel); Utils.scalParamFix(rl_share_panel, 32);
		rl_friend = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friend); Utils.scalParamFix(rl_friend, 1);
		rl_friendregion = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friendregion); Utils.scalParamFix(rl_friendregion, 4);
		view_friend = view_shareoption.findViewById(R.id.view_friend); Utils.scalParamFix(view_friend, 48);
		view_friendregion = view_shareoption.findViewById(R.id.view_friendregion); Utils.scalParamFix(view_friendregion, 48);
		tv_friend = (TextView) view_shareoption.findViewById(R.id.tv_friend); tv_friend.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8);
		tv_friendregion = (TextView) view_shareoption.findViewById(R.id.tv_friendregion); tv_friendregion.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8);

		rl_share_panel.setOnClickListener(this);
		rl_friend.setOnClickListener(this);
		rl_friendregion.setOnClickListener(this);
		// A tap on this outer layout closes the panel in onClick; rl_share_panel has no case
		// there, so a tap on it does nothing.
		view_shareoption.findViewById(R.id.rl_shareoption).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {

		LogUtil.d("TREE_BASE", "onBackPressed--->");
		// Back first closes a visible share panel and only leaves the screen when no panel is
		// showing.
		if (view_shareoption != null
				&& view_shareoption.getVisibility() == View.VISIBLE) {
			view_shareoption.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * The submit button's tag doubles as its enabled flag: non-null means the text is non-empty,
	 * and onClick only submits when it is set.
	 */
	private void setTextwatcher() {
		TextWatcher tw = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The style changes only on the switch between empty and non-empty text, not on
				// every keystroke.
				if (TextUtils.isEmpty(s.toString())) {
					if (tv_submit.getTag() != null) {
						tv_submit.setTag(null);
						tv_submit.setBackgroundResource(R.drawable.debug_bg7);
						tv_submit.setTextColor(Color.parseColor("#d0d0d0"));
					}
				} else {
					if (tv_submit.getTag() == null) {
						tv_submit.setTag(1);
						tv_submit.setBackgroundResource(R.drawable.debug_bg8);
						tv_submit.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			}
		};
		et_comment.addTextChangedListener(tw);

	}

	@Override
	public void onClick(final View v) {
		// Debounce: a second tap 300 ms after the first is dropped, while one 600 ms later is
		// handled; Math.abs also lets through a tap after the clock moves back by more than 500
		// ms.
		long tick = System.currentTimeMillis();
		if (Math.abs(tick - clickTick) < 500) {
			return;
		}
		clickTick = tick;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		// The five image tiles map to indexes 0 to 4 for startImageView.
		case R.id.sdv_1picfeed:
			startImageView(0);
			break;
		case R.id.sdv_2picfeed:
			startImageView(1);
			break;
		case R.id.sdv_3picfeed:
			startImageView(2);
			break;
		case R.id.sdv_4picfeed:
			startImageView(3);
			break;
		case R.id.sdv_5picfeed:
			startImageView(4);
			break;
		case R.id.sdv_baby_head:
			intent = new Intent(this,ModificationBabyInfo.class);
			startActivity(intent);
			break;
		case R.id.sdv_creator_head:
			intent = new Intent(this, Myaccount.class);
			startActivity(intent);
			break;
		case R.id.view_play:
		    // Playback always uses the first video in the list.
		    VideoEntity video = detail.getVideoList().get(0);
			if (video != null) {
			    VideoPlayer.startActivity(this, video.getVideo());
			}
			break;
		case R.id.view_comment:
			// Passes two callbacks to the comment popup: the first rotates the button clockwise
			// and swaps in the focus icon 200 ms later, the second rotates it back and restores
			// the default icon.
			PopwinUtil.showPopwinComment(this, v, detail, 0, 0, new Runnable() {

				@Override
				public void run() {
					Animation outAnim = AnimationUtils.loadAnimation(Msgdetail.this, R.anim.rotate90_clockwise);
					v.startAnimation(outAnim);
					v.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							v.setBackgroundResource(R.mipmap.ic_comment_focus);
						}
					}, 200);
				}
			}, new Runnable() {

				@Override
				public void run() {
					Animation outAnim = AnimationUtils.loadAnimation(Msgdetail.this, R.anim.rotate90_anticlockwise);
					v.startAnimation(outAnim);
					v.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							v.setBackgroundResource(R.mipmap.ic_comment_default);
						}
					}, 200);
				
				}
			});
			break;
		case R.id.tv_submit:
			// A null tag means the box is empty, so the tap is ignored.
			if (tv_submit.getTag() != null) {
				String comment = et_comment.getText().toString();
				// Only ASCII spaces are removed, and only for the emptiness check: "   " is
				// rejected with a toast, while "a b" is sent unchanged with its space.
				String fileterSpaceStr = comment.replace(" ", "");
				if(TextUtils.isEmpty(fileterSpaceStr)){
					Toast.makeText(Msgdetail.this, "亲,评论不能为空哦~~", Toast.LENGTH_SHORT).show();
				}else{
					// Nothing is sent, and the panel stays open, unless both the space id and feed
					// id are positive.
					if (detail.getSpaceId() > 0 && detail.getFeedId() > 0) {
						// The reply id is 0 when there is no reply target or the target is the
						// user's own comment, otherwise the target comment's id; e.g. a target
						// with uid 7 while Service.uid is 7 sends 0.
						Feed.comment(detail.getSpaceId(), detail.getFeedId(),
								comment, Service.mCommentEntity == null ? 0
										: Service.mCommentEntity.getUid() == Service.uid ? 0
												: Service.mCommentEntity.getId(), false);
						// Hiding the panel clears the text, and the watcher then returns the
						// submit button to its disabled style.
						hideInputPanel();
					}
				}
			}
			break;
		case R.id.rl_friend:
			// rl_friend passes 0 and rl_friendregion passes 1 as the second argument. Clearing the
			// fields afterward means a later panel open uses only freshly received share data.
			Utils.wechatShare(this, 0, sharePicpath, shareTitle, shareContent,
					shareUrl);
			sharePicpath = "";
			shareTitle = "";
			shareContent = "";
			shareUrl = "";
			view_shareoption.setVisibility(View.GONE);

			break;
		case R.id.rl_friendregion:
			Utils.wechatShare(this, 1, sharePicpath, shareTitle, shareContent,
					shareUrl);
			sharePicpath = "";
			shareTitle = "";
			shareContent = "";
			shareUrl = "";
			view_shareoption.setVisibility(View.GONE);

			break;
		case R.id.tv_invite:
			intent = new Intent(this, Friends.class);
			startActivity(intent);
			break;
		case R.id.tv_allfriends:
			intent = new Intent(this, Friends.class);
			startActivity(intent);
			break;
		// Tapping the panel's outer area closes it without sharing.
		case R.id.rl_shareoption:// 关闭分享选项
			view_shareoption.setVisibility(View.GONE);
			break;

		default:
			break;

		}

	}

	/**
	 * Uses et_comment's window token, so it hides the keyboard opened for that field.
	 */
	private void hideInputboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
	}

	/**
	 * Resets the flag, clears the draft and hides both the panel and the keyboard, so an unsent
	 * comment is discarded.
	 */
	private void hideInputPanel() {
		commentPanaelVisble = false;
		et_comment.setText("");
		ll_publish_comment.setVisibility(View.GONE);
		hideInputboard();
	}

	/**
	 * For an image feed, opens FeedImageLook on the full image list at index pos. For a video
	 * feed, pos is ignored and the first video is played.
	 */
	private void startImageView(int pos) {
		if (detail.getVideoCount() == 0) {
			if (detail.getImageList() != null && detail.getImageList().size()!= 0) {
				Intent intent = new Intent();
				intent.setClass(this, FeedImageLook.class);
				intent.putExtra("extra_data", detail.getImageList());
				intent.putExtra("extra_current_pic", pos);
				startActivity(intent);
			}
		} else {
			if (detail.getVideoList()!= null && detail.getVideoList().size() != 0) {
			    VideoEntity video = detail.getVideoList().get(0);
			    if (video != null) {
			        VideoPlayer.startActivity(this, video.getVideo());
			    }
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dismisses and forgets the dialog; safe to call when no dialog exists.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	/**
	 * Only marks the panel open, toggles the soft keyboard and focuses the field; the caller makes
	 * ll_publish_comment visible.
	 */
	private void showInputPanel() {
		commentPanaelVisble = true;
		InputMethodManager imm = (InputMethodManager) et_comment.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state rather than forcing it on.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		et_comment.requestFocus();
	}

	/**
	 * Widgets of the message view, rebound by whichever obtain*Holder ran last and then read by
	 * setFeedShareParts and the refresh methods.
	 */
	public CommentAdapter commentAdapter;
	public RelativeLayout rl_communicate;
	public ImageView sdv_creator_head;
	public View view_comment;
	public TextView tv_nickname;
	public TextView tv_create_time;
	public TextView tv_feed_subject;
	public View view_praise;
	public TextView tv_praise;
	public View view_split;
	public RecyclerView rcv_comment;
	public RelativeLayout rl_nickname;
	
	/**
	 * Adds a top-level comment locally once the server confirms it, without refetching. It builds
	 * the entry from detail's getShowNickname and getUid, bumps the count, rebinds the adapter and
	 * shows the list. The divider appears only when the like row is also visible.
	 */
	public void refreshComment(long feedId, long spaceId, String comment) {
		if (detail.getFeedId() == feedId && detail.getSpaceId() == spaceId) {
			detail.addCommentCount();
			CommentEntity en = new CommentEntity();
			en.setNickname(detail.getShowNickname());
			en.setConnent(comment);
			en.setFeedId(feedId);
			en.setUid(detail.getUid());
			detail.addComment(en);
			commentAdapter.setData(detail);
			rcv_comment.setVisibility(View.VISIBLE);
			if (tv_praise.getVisibility() == View.VISIBLE)
				view_split.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds a reply locally, matching on feed id only. The "to" field is empty when the replied-to
	 * uid equals detail.getUid(), otherwise it is the target's nickname. The adapter is notified,
	 * but rcv_comment's visibility is left as it was.
	 */
	public void refreshComment(CommentEntity ce, String connent) {
		if (detail.getFeedId() == ce.getFeedId()) {
			CommentEntity comment = new CommentEntity();
			comment.setNickname(detail.getShowNickname());
			comment.setUid(Service.uid);
			comment.setFeedId(ce.getFeedId());
			comment.setConnent(connent);
			comment.setTo((ce.getUid() == detail.getUid()) ? "" : ce
					.getNickname());
			detail.addCommentCount();
			detail.addComment(comment);
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Applies a confirmed like or unlike to the local list and then rebuilds the like row exactly
	 * as setFeedShareParts does. getIslike() == 1 appends a liker built from detail's uid and
	 * nickname; otherwise that uid is removed from the list.
	 */
	public void refreshLike(long feedId, long spaceId) {
		if (detail.getFeedId() == feedId && detail.getSpaceId() == spaceId) {
			detail.setLikeChanged(false);
			if (detail.getIslike() == 1) {
				LikerEntity le = new LikerEntity();
				le.setUid(detail.getUid());
				le.setNickname(detail.getNickName());
				detail.addLikeCount();
				detail.addLike(le);
			} else {
				ArrayList<LikerEntity> likeList = detail.getLikeList();
				// Removes only the first liker whose uid matches, then breaks, so later indexes
				// never shift under the loop.
				for (int j = 0; j < likeList.size(); j++) {
					if (detail.getUid() == likeList.get(j).getUid()) {
						likeList.remove(j);
						break;
					}
				}
			}
			StringBuilder sbLike = new StringBuilder();
			ArrayList<LikerEntity> likeList = detail.getLikeList();
			if (likeList != null && likeList.size() > 0) {
				for (int i = 0; i < likeList.size(); i++) {
					LikerEntity le = likeList.get(i);
					// Builds HTML with each nickname in a colored font and commas in black, e.g.
					// likers A and B produce A then ",B", shown as "A,B".
					sbLike.append(i == 0 ? "<font color='#00c5a5'>"
							+ le.getNickname() + "</font>"
							: "<font color='#000000'>,</font><font color='#00c5a5'>"
									+ le.getNickname() + "</font>");
				}
			}
			if (!TextUtils.isEmpty(sbLike.toString())) {
				view_praise.setVisibility(View.VISIBLE);
				tv_praise.setVisibility(View.VISIBLE);
				tv_praise.setText(Html.fromHtml(sbLike.toString()));
				// The divider between likes and comments shows only when both exist.
				if (detail.getCommentCount() > 0)
					view_split.setVisibility(View.VISIBLE);
				else
					view_split.setVisibility(View.GONE);
			} else {
				view_praise.setVisibility(View.GONE);
				tv_praise.setVisibility(View.GONE);
				view_split.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Computed lazily on the first setMargin call from Utils.getMinDensity(), e.g. a min density
	 * of 3.0 gives margin 15 and padding 24. obtain1PicHolder and obtain1VideoHolder read padding
	 * after calling setMargin.
	 */
	private int margin = 0;
	private int padding = 0;
	
	private void setMargin(View view) {
		if (margin == 0)
			margin = (int) (5.0 * Utils.getMinDensity());
		if (padding == 0)
			padding = (int) (8.0 * Utils.getMinDensity());
		// Fixes the item width to the full screen width with wrapped height, then copies it into
		// margin params with equal top and bottom margins.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
		m.setMargins(0, margin, 0, margin);
		view.setLayoutParams(m);
		view.setPadding(0, 0, 0, padding);
	}
	
	/**
	 * Builds the message view once the detail has arrived. Any video selects the video layout;
	 * otherwise image counts 0 to 4 each have their own layout, and every other count, 5 or more,
	 * uses the five-tile layout. A holder returns null on any exception, in which case nothing is
	 * added.
	 */
	private void showMsgdetail() {
		detail = MessageModel.getMessageDetail();
		if (detail != null) {
			View topview = null;
			if (detail.getVideoCount() > 0)
				topview = obtain1VideoHolder();
			else {
				int count = detail.getImageCount();
				switch (count) {
				case 0:
					topview = obtain0PicHolder();
					break;
				case 1:
					topview = obtain1PicHolder();
					break;
				case 2:
					topview = obtain2PicHolder();
					break;
				case 3:
					topview = obtain3PicHolder();
					break;
				case 4:
					topview = obtain4PicHolder();
					break;
				default:
					topview = obtain5PicHolder();
				}
			}
			if (topview != null)
				sv_container.addView(topview);
		}
	}
	
	/**
	 * Inflates the three-tile layout, binds the shared widget fields, creates a fresh
	 * CommentAdapter and loads the first three preview images. It needs at least three entries in
	 * getImagePreList; fewer raises an exception, and the method returns null.
	 */
	private View obtain3PicHolder() {
		View view = null;
		try {
			view = View.inflate(this, R.layout.item_cloudtree_3picfeed, null);
			setMargin(view);
			view.setOnClickListener(this);
			ImageView sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed); Utils.scalParamFix(sdv_1picfeed, 63);
			ImageView sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed); Utils.scalParamFix(sdv_2picfeed, 63);
			ImageView sdv_3picfeed = (ImageView) view.findViewById(R.id.sdv_3picfeed); Utils.scalParamFix(sdv_3picfeed, 63);
			tv_feed_subject = (TextView) view.findViewById(R.id.tv_feed_subject); tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9); Utils.scalParamFix(tv_feed_subject, 15);
			rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname); Utils.scalParamFix(rl_nickname, 32);
			sdv_creator_head = (ImageView) view.findViewById(R.id.sdv_creator_head); Utils.scalParamFix(sdv_creator_head, 49);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname); tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_nickname, 1);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time); tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_create_time, 1);
			view_comment = view.findViewById(R.id.view_comment);Utils.scalParamFix(view_comment, 52);
			rl_communicate = (RelativeLayout) view.findViewById(R.id.rl_communicate);Utils.scalParamFix(rl_communicate, 5);
			rl_littlefoot_bg = (RelativeLayout) view.findViewById(R.id.rl_littlefoot_bg); Utils.scalParamFix(rl_littlefoot_bg, 2);
			iv_littlefoot_icon = (ImageView) view.findViewById(R.id.iv_littlefoot_icon); Utils.scalParamFix(iv_littlefoot_icon, 49);
			tv_littlefoot_text = (TextView) view.findViewById(R.id.tv_littlefoot_text);tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);  Utils.scalParamFix(tv_littlefoot_text, 1);
			rl_location_bg = (RelativeLayout) view.findViewById(R.id.rl_location_bg); Utils.scalParamFix(rl_location_bg, 32);
			iv_location_icon = (ImageView) view.findViewById(R.id.iv_location_icon);Utils.scalParamFix(iv_location_icon, 49);
			tv_location_text = (TextView) view.findViewById(R.id.tv_location_text); tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_location_text, 1);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_praise, 9);
			view_praise = view.findViewById(R.id.view_praise); Utils.scalParamFix(view_praise, 59);
			view_split = view.findViewById(R.id.view_split);Utils.scalParamFix(view_split, 2);
			rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);Utils.scalParamFix(rcv_comment, 13);
			LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rcv_comment.setLayoutManager(linearLayoutManager);
			commentAdapter = new CommentAdapter(this);
			commentAdapter.asMsgDetail();
			rcv_comment.setAdapter(commentAdapter);

			sdv_1picfeed.setBackgroundResource(R.color.lightgray);
			sdv_2picfeed.setBackgroundResource(R.color.lightgray);
			sdv_3picfeed.setBackgroundResource(R.color.lightgray);

			sdv_1picfeed.setOnClickListener(this);
			sdv_2picfeed.setOnClickListener(this);
			sdv_3picfeed.setOnClickListener(this);

			// Previews come from getImagePreList, while the full list from getImageList is what
			// startImageView passes to the image viewer.
			PictureEntity pic = detail.getImagePreList().get(0);
			loadUriPicture(sdv_1picfeed, pic.getPictureUrl(), false);
			PictureEntity pic2 = detail.getImagePreList().get(1);
			loadUriPicture(sdv_2picfeed, pic2.getPictureUrl(), false);
			PictureEntity pic3 = detail.getImagePreList().get(2);
			loadUriPicture(sdv_3picfeed, pic3.getPictureUrl(), false);

			// Must run after every shared field and commentAdapter are bound, since it writes to
			// all of them.
			setFeedShareParts();
		} catch (Exception e) {
			// Any failure while binding or loading turns the whole holder into null.
			view = null;
		}
		return view;
	}

	/**
	 * Five-tile layout: the same binding as the three-tile one, plus tiles four and five and an
	 * overlay text on the fifth tile. It needs at least five preview entries.
	 */
	private View obtain5PicHolder() {
		View view = null;
		try {
			view = View.inflate(this, R.layout.item_cloudtree_5picfeed, null);
			setMargin(view);
			view.setOnClickListener(this);
			ImageView sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed); Utils.scalParamFix(sdv_1picfeed, 63);
			ImageView sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed); Utils.scalParamFix(sdv_2picfeed, 63);
			ImageView sdv_3picfeed = (ImageView) view.findViewById(R.id.sdv_3picfeed); Utils.scalParamFix(sdv_3picfeed, 63);
			ImageView sdv_4picfeed = (ImageView) view.findViewById(R.id.sdv_4picfeed); Utils.scalParamFix(sdv_4picfeed, 48);
			// The fifth tile gets no scalParamFix call; its size comes from rl_5picfeed, which is
			// scaled on the next line.
			ImageView sdv_5picfeed = (ImageView) view.findViewById(R.id.sdv_5picfeed); 
			RelativeLayout rl_5picfeed = (RelativeLayout) view.findViewById(R.id.rl_5picfeed); Utils.scalParamFix(rl_5picfeed, 63);
			TextView tv_5picfeed = (TextView) view.findViewById(R.id.tv_5picfeed);tv_5picfeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*10);
			TextPaint paint= tv_5picfeed.getPaint();
			paint.setFakeBoldText(true);
			tv_feed_subject = (TextView) view.findViewById(R.id.tv_feed_subject); tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9); Utils.scalParamFix(tv_feed_subject, 15);
			rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname); Utils.scalParamFix(rl_nickname, 32);
			sdv_creator_head = (ImageView) view.findViewById(R.id.sdv_creator_head); Utils.scalParamFix(sdv_creator_head, 49);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname); tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_nickname, 1);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time); tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_create_time, 1);
			view_comment = view.findViewById(R.id.view_comment);Utils.scalParamFix(view_comment, 52);
			rl_communicate = (RelativeLayout) view.findViewById(R.id.rl_communicate);Utils.scalParamFix(rl_communicate, 5);
			rl_littlefoot_bg = (RelativeLayout) view.findViewById(R.id.rl_littlefoot_bg); Utils.scalParamFix(rl_littlefoot_bg, 2);
			iv_littlefoot_icon = (ImageView) view.findViewById(R.id.iv_littlefoot_icon); Utils.scalParamFix(iv_littlefoot_icon, 49);
			tv_littlefoot_text = (TextView) view.findViewById(R.id.tv_littlefoot_text);tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);  Utils.scalParamFix(tv_littlefoot_text, 1);
			rl_location_bg = (RelativeLayout) view.findViewById(R.id.rl_location_bg); Utils.scalParamFix(rl_location_bg, 32);
			iv_location_icon = (ImageView) view.findViewById(R.id.iv_location_icon);Utils.scalParamFix(iv_location_icon, 49);
			tv_location_text = (TextView) view.findViewById(R.id.tv_location_text); tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_location_text, 1);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_praise, 9);
			view_praise = view.findViewById(R.id.view_praise); Utils.scalParamFix(view_praise, 59);
			view_split = view.findViewById(R.id.view_split);Utils.scalParamFix(view_split, 2);
			rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);Utils.scalParamFix(rcv_comment, 13);
			LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rcv_comment.setLayoutManager(linearLayoutManager);
			commentAdapter = new CommentAdapter(this);
			commentAdapter.asMsgDetail();
			rcv_comment.setAdapter(commentAdapter);

			sdv_1picfeed.setOnClickListener(this);
			sdv_2picfeed.setOnClickListener(this);
			sdv_3picfeed.setOnClickListener(this);
			sdv_4picfeed.setOnClickListener(this);
			sdv_5picfeed.setOnClickListener(this);

			sdv_1picfeed.setBackgroundResource(R.color.lightgray);
			sdv_2picfeed.setBackgroundResource(R.color.lightgray);
			sdv_3picfeed.setBackgroundResource(R.color.lightgray);
			sdv_4picfeed.setBackgroundResource(R.color.lightgray);
			sdv_5picfeed.setBackgroundResource(R.color.lightgray);

			loadUriPicture(sdv_1picfeed, detail.getImagePreList().get(0)
					.getPictureUrl(), false);
			loadUriPicture(sdv_2picfeed, detail.getImagePreList().get(1)
					.getPictureUrl(), false);
			loadUriPicture(sdv_3picfeed, detail.getImagePreList().get(2)
					.getPictureUrl(), false);
			PictureEntity pic4 = detail.getImagePreList().get(3);
			loadUriPicture(sdv_4picfeed, pic4.getPictureUrl(), false);
			PictureEntity pic5 = detail.getImagePreList().get(4);
			loadUriPicture(sdv_5picfeed, pic5.getPictureUrl(), false);

			// The overlay appears only when the feed holds more than five images and shows the
			// total, e.g. 8 for eight images; with exactly five it is hidden.
			if (detail.getImageCount() > 5) {
				tv_5picfeed.setVisibility(View.VISIBLE);
				tv_5picfeed.setText("共" + detail.getImageCount() + "张图片");
			} else
				tv_5picfeed.setVisibility(View.GONE);
			setFeedShareParts();
		} catch (Exception e) {
			view = null;
		}
		return view;
	}

	/**
	 * Four-tile layout; it needs four preview entries. Unlike the 0, 3 and 5 holders, it sets no
	 * click listener on the root view.
	 */
	private View obtain4PicHolder() {
		View view = null;
		try {
			view = View.inflate(this, R.layout.item_cloudtree_4picfeed, null);
			setMargin(view);
			ImageView sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed); Utils.scalParamFix(sdv_1picfeed, 63);
			ImageView sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed); Utils.scalParamFix(sdv_2picfeed, 63);
			ImageView sdv_3picfeed = (ImageView) view.findViewById(R.id.sdv_3picfeed); Utils.scalParamFix(sdv_3picfeed, 63);
			ImageView sdv_4picfeed = (ImageView) view.findViewById(R.id.sdv_4picfeed); Utils.scalParamFix(sdv_4picfeed, 63);
			tv_feed_subject = (TextView) view.findViewById(R.id.tv_feed_subject); tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_feed_subject, 1);
			rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname); Utils.scalParamFix(rl_nickname, 32);
			sdv_creator_head = (ImageView) view.findViewById(R.id.sdv_creator_head); Utils.scalParamFix(sdv_creator_head, 49);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname); tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_nickname, 1);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time); tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_create_time, 1);
			view_comment = view.findViewById(R.id.view_comment);Utils.scalParamFix(view_comment, 52);
			rl_communicate = (RelativeLayout) view.findViewById(R.id.rl_communicate);Utils.scalParamFix(rl_communicate, 5);
			rl_littlefoot_bg = (RelativeLayout) view.findViewById(R.id.rl_littlefoot_bg); Utils.scalParamFix(rl_littlefoot_bg, 2);
			iv_littlefoot_icon = (ImageView) view.findViewById(R.id.iv_littlefoot_icon); Utils.scalParamFix(iv_littlefoot_icon, 49);
			tv_littlefoot_text = (TextView) view.findViewById(R.id.tv_littlefoot_text);tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);  Utils.scalParamFix(tv_littlefoot_text, 1);
			rl_location_bg = (RelativeLayout) view.findViewById(R.id.rl_location_bg); Utils.scalParamFix(rl_location_bg, 32);
			iv_location_icon = (ImageView) view.findViewById(R.id.iv_location_icon);Utils.scalParamFix(iv_location_icon, 49);
			tv_location_text = (TextView) view.findViewById(R.id.tv_location_text); tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_location_text, 1);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_praise, 9);
			view_praise = view.findViewById(R.id.view_praise); Utils.scalParamFix(view_praise, 59);
			view_split = view.findViewById(R.id.view_split);Utils.scalParamFix(view_split, 2);
			rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);Utils.scalParamFix(rcv_comment, 13);
			LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rcv_comment.setLayoutManager(linearLayoutManager);
			commentAdapter = new CommentAdapter(this);
			commentAdapter.asMsgDetail();
			rcv_comment.setAdapter(commentAdapter);

			sdv_1picfeed.setOnClickListener(this);
			sdv_2picfeed.setOnClickListener(this);
			sdv_3picfeed.setOnClickListener(this);
			sdv_4picfeed.setOnClickListener(this);

			sdv_1picfeed.setBackgroundResource(R.color.lightgray);
			sdv_2picfeed.setBackgroundResource(R.color.lightgray);
			sdv_3picfeed.setBackgroundResource(R.color.lightgray);
			sdv_4picfeed.setBackgroundResource(R.color.lightgray);

			PictureEntity pic = detail.getImagePreList().get(0);
			loadUriPicture(sdv_1picfeed, pic.getPictureUrl(), false);
			PictureEntity pic2 = detail.getImagePreList().get(1);
			loadUriPicture(sdv_2picfeed, pic2.getPictureUrl(), false);
			PictureEntity pic3 = detail.getImagePreList().get(2);
			loadUriPicture(sdv_3picfeed, pic3.getPictureUrl(), false);
			PictureEntity pic4 = detail.getImagePreList().get(3);
			loadUriPicture(sdv_4picfeed, pic4.getPictureUrl(), false);

			setFeedShareParts();
		} catch (Exception e) {
			view = null;
		}
		return view;
	}

	/**
	 * Two-tile layout; it needs two preview entries and binds the same shared widgets as the
	 * others.
	 */
	private View obtain2PicHolder() {
		View view = null;
		try {
			view = View.inflate(this, R.layout.item_cloudtree_2picfeed, null);
			setMargin(view);
			ImageView sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed); Utils.scalParamFix(sdv_1picfeed, 63);
			ImageView sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed); Utils.scalParamFix(sdv_2picfeed, 63);
			tv_feed_subject = (TextView) view.findViewById(R.id.tv_feed_subject); tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_feed_subject, 1);
			rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname); Utils.scalParamFix(rl_nickname, 32);
			sdv_creator_head = (ImageView) view.findViewById(R.id.sdv_creator_head); Utils.scalParamFix(sdv_creator_head, 49);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname); tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_nickname, 1);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time); tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_create_time, 1);
			view_comment = view.findViewById(R.id.view_comment);Utils.scalParamFix(view_comment, 52);
			rl_communicate = (RelativeLayout) view.findViewById(R.id.rl_communicate);Utils.scalParamFix(rl_communicate, 5);
			rl_littlefoot_bg = (RelativeLayout) view.findViewById(R.id.rl_littlefoot_bg); Utils.scalParamFix(rl_littlefoot_bg, 2);
			iv_littlefoot_icon = (ImageView) view.findViewById(R.id.iv_littlefoot_icon); Utils.scalParamFix(iv_littlefoot_icon, 49);
			tv_littlefoot_text = (TextView) view.findViewById(R.id.tv_littlefoot_text);tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);  Utils.scalParamFix(tv_littlefoot_text, 1);
			rl_location_bg = (RelativeLayout) view.findViewById(R.id.rl_location_bg); Utils.scalParamFix(rl_location_bg, 32);
			iv_location_icon = (ImageView) view.findViewById(R.id.iv_location_icon);Utils.scalParamFix(iv_location_icon, 49);
			tv_location_text = (TextView) view.findViewById(R.id.tv_location_text); tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_location_text, 1);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_praise, 9);
			view_praise = view.findViewById(R.id.view_praise); Utils.scalParamFix(view_praise, 59);
			view_split = view.findViewById(R.id.view_split);Utils.scalParamFix(view_split, 2);
			rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);Utils.scalParamFix(rcv_comment, 13);
			LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rcv_comment.setLayoutManager(linearLayoutManager);
			commentAdapter = new CommentAdapter(this);
			commentAdapter.asMsgDetail();
			rcv_comment.setAdapter(commentAdapter);

			sdv_1picfeed.setOnClickListener(this);
			sdv_2picfeed.setOnClickListener(this);

			sdv_1picfeed.setBackgroundResource(R.color.lightgray);
			sdv_2picfeed.setBackgroundResource(R.color.lightgray);
			PictureEntity pic = detail.getImagePreList().get(0);
			loadUriPicture(sdv_1picfeed, pic.getPictureUrl(), false);
			PictureEntity pic2 = detail.getImagePreList().get(1);
			loadUriPicture(sdv_2picfeed, pic2.getPictureUrl(), false);

			setFeedShareParts();
		} catch (Exception e) {
			view = null;
		}
		return view;
	}

	/**
	 * Text-only layout with no image tiles; only the shared widgets are bound before
	 * setFeedShareParts fills them.
	 */
	private View obtain0PicHolder() {
		View view = null;
		try {
			view = View.inflate(this, R.layout.item_cloudtree_0picfeed, null);
			setMargin(view);
			view.setOnClickListener(this);
			tv_feed_subject = (TextView) view.findViewById(R.id.tv_feed_subject); tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9); Utils.scalParamFix(tv_feed_subject, 15);
			rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname); Utils.scalParamFix(rl_nickname, 32);
			sdv_creator_head = (ImageView) view.findViewById(R.id.sdv_creator_head); Utils.scalParamFix(sdv_creator_head, 49);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname); tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_nickname, 1);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time); tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_create_time, 1);
			view_comment = view.findViewById(R.id.view_comment);Utils.scalParamFix(view_comment, 52);
			rl_communicate = (RelativeLayout) view.findViewById(R.id.rl_communicate);Utils.scalParamFix(rl_communicate, 5);
			rl_littlefoot_bg = (RelativeLayout) view.findViewById(R.id.rl_littlefoot_bg); Utils.scalParamFix(rl_littlefoot_bg, 2);
			iv_littlefoot_icon = (ImageView) view.findViewById(R.id.iv_littlefoot_icon); Utils.scalParamFix(iv_littlefoot_icon, 49);
			tv_littlefoot_text = (TextView) view.findViewById(R.id.tv_littlefoot_text);tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);  Utils.scalParamFix(tv_littlefoot_text, 1);
			rl_location_bg = (RelativeLayout) view.findViewById(R.id.rl_location_bg); Utils.scalParamFix(rl_location_bg, 32);
			iv_location_icon = (ImageView) view.findViewById(R.id.iv_location_icon);Utils.scalParamFix(iv_location_icon, 49);
			tv_location_text = (TextView) view.findViewById(R.id.tv_location_text); tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_location_text, 1);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_praise, 9);
			view_praise = view.findViewById(R.id.view_praise); Utils.scalParamFix(view_praise, 59);
			view_split = view.findViewById(R.id.view_split);Utils.scalParamFix(view_split, 2);
			rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);Utils.scalParamFix(rcv_comment, 13);
			LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rcv_comment.setLayoutManager(linearLayoutManager);
			commentAdapter = new CommentAdapter(this);
			commentAdapter.asMsgDetail();
			rcv_comment.setAdapter(commentAdapter);
			setFeedShareParts();
		} catch (Exception e) {
			view = null;
		}
		return view;
	}

	/**
	 * Single-image layout. The image starts as a square as wide as the screen minus twice the
	 * padding, e.g. screen width 1080 and padding 24 give 1032 by 1032. Loading with isOnepic true
	 * later resets its height to the image's aspect ratio.
	 */
	private View obtain1PicHolder() {
		View view = null;
		try {
			view = View.inflate(this, R.layout.item_cloudtree_1picfeed, null);
			setMargin(view);
			ImageView sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sdv_1picfeed.getLayoutParams();
			// Relies on setMargin above having set padding; with padding still 0 the square would
			// be the full screen width.
			lp.width = lp.height = (int)(AppConst.SCREEN_WIDTH - padding*2);
			lp.topMargin = padding;
			tv_feed_subject = (TextView) view.findViewById(R.id.tv_feed_subject); tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_feed_subject, 1);
			rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname); Utils.scalParamFix(rl_nickname, 32);
			sdv_creator_head = (ImageView) view.findViewById(R.id.sdv_creator_head); Utils.scalParamFix(sdv_creator_head, 49);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname); tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_nickname, 1);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time); tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_create_time, 1);
			view_comment = view.findViewById(R.id.view_comment);Utils.scalParamFix(view_comment, 52);
			rl_communicate = (RelativeLayout) view.findViewById(R.id.rl_communicate);Utils.scalParamFix(rl_communicate, 5);
			rl_littlefoot_bg = (RelativeLayout) view.findViewById(R.id.rl_littlefoot_bg); Utils.scalParamFix(rl_littlefoot_bg, 2);
			iv_littlefoot_icon = (ImageView) view.findViewById(R.id.iv_littlefoot_icon); Utils.scalParamFix(iv_littlefoot_icon, 49);
			tv_littlefoot_text = (TextView) view.findViewById(R.id.tv_littlefoot_text);tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);  Utils.scalParamFix(tv_littlefoot_text, 1);
			rl_location_bg = (RelativeLayout) view.findViewById(R.id.rl_location_bg); Utils.scalParamFix(rl_location_bg, 32);
			iv_location_icon = (ImageView) view.findViewById(R.id.iv_location_icon);Utils.scalParamFix(iv_location_icon, 49);
			tv_location_text = (TextView) view.findViewById(R.id.tv_location_text); tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_location_text, 1);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_praise, 9);
			view_praise = view.findViewById(R.id.view_praise); Utils.scalParamFix(view_praise, 59);
			view_split = view.findViewById(R.id.view_split);Utils.scalParamFix(view_split, 2);
			rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);Utils.scalParamFix(rcv_comment, 13);
			LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rcv_comment.setLayoutManager(linearLayoutManager);
			commentAdapter = new CommentAdapter(this);
			commentAdapter.asMsgDetail();
			rcv_comment.setAdapter(commentAdapter);
			sdv_1picfeed.setOnClickListener(this);
			PictureEntity pic = detail.getImagePreList().get(0);
			loadUriPicture(sdv_1picfeed, pic.getPictureUrl(), true);
			setFeedShareParts();
		} catch (Exception e) {
			view = null;
		}
		return view;
	}

	/**
	 * Tag and location row widgets, bound by the holders and filled or hidden by
	 * setFeedShareParts.
	 */
	private RelativeLayout rl_littlefoot_bg;
	private RelativeLayout rl_location_bg;
	private ImageView iv_littlefoot_icon;
	private TextView tv_littlefoot_text;
	private ImageView iv_location_icon;
	private TextView tv_location_text;

	/**
	 * Fills the widgets every layout shares: tag row, location row, text, author avatar, name,
	 * time, like row and comment list. Each optional row is hidden when its data is empty. The tag
	 * row also needs a non-zero tag id. Any exception is swallowed, so a failure partway leaves
	 * later widgets unfilled.
	 */
	private void setFeedShareParts() {
		try {
			if (detail.getTagId() != 0&& !TextUtils.isEmpty(detail.getTagName())) {
				rl_littlefoot_bg.setVisibility(View.VISIBLE);
				tv_littlefoot_text.setText(detail.getTagName());
			} else
				rl_littlefoot_bg.setVisibility(View.GONE);
			if (TextUtils.isEmpty(detail.getLocationName()))
				rl_location_bg.setVisibility(View.GONE);
			else {
				rl_location_bg.setVisibility(View.VISIBLE);
				tv_location_text.setText(detail.getLocationName());
			}
			if (!TextUtils.isEmpty(detail.getText())) {
				tv_feed_subject.setVisibility(View.VISIBLE);
				tv_feed_subject.setText(detail.getText());
			} else
				tv_feed_subject.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(detail.getText())) {
				tv_feed_subject.setVisibility(View.VISIBLE);
				tv_feed_subject.setText(detail.getText());
			} else
				tv_feed_subject.setVisibility(View.GONE);
			// The default head is set as the background and shows until Glide puts the loaded
			// avatar in front as the image drawable.
			sdv_creator_head.setBackgroundResource(R.mipmap.ic_default_head);
			// Overriding setResource wraps the center-cropped bitmap in a circular
			// RoundedBitmapDrawable instead of showing it as a square.
			Glide.with(this).load(detail.getAuthor_avatarurl()).asBitmap()
			.centerCrop().into(new BitmapImageViewTarget(sdv_creator_head) {
				@Override
				protected void setResource(Bitmap resource) {
				    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
				    circularBitmapDrawable.setCircular(true);
					sdv_creator_head.setImageDrawable(circularBitmapDrawable);
				}
			});
			tv_nickname.setText(detail.getAuthor_nickname());
			tv_create_time.setText(detail.getSortTimeStr());
			view_comment.setOnClickListener(this);
			// Builds the same HTML like list as refreshLike, so both paths render likes
			// identically.
			StringBuilder sbLike = new StringBuilder();
			ArrayList<LikerEntity> likeList = detail.getLikeList();
			if (likeList != null && likeList.size() > 0) {
				for (int i = 0; i < likeList.size(); i++) {
					LikerEntity le = likeList.get(i);
					sbLike.append(i == 0 ? "<font color='#00c5a5'>"
							+ le.getNickname() + "</font>"
							: "<font color='#000000'>,</font><font color='#00c5a5'>"
									+ le.getNickname() + "</font>");
				}
			}
			if (!TextUtils.isEmpty(sbLike.toString())) {
				view_praise.setVisibility(View.VISIBLE);
				tv_praise.setVisibility(View.VISIBLE);
				tv_praise.setText(Html.fromHtml(sbLike.toString()));
				if (detail.getCommentCount() > 0)
					view_split.setVisibility(View.VISIBLE);
				else
					view_split.setVisibility(View.GONE);
			} else {
				view_praise.setVisibility(View.GONE);
				tv_praise.setVisibility(View.GONE);
				view_split.setVisibility(View.GONE);
			}

			// The comment list is hidden when there are no comments; refreshComment shows it again
			// after the first local comment.
			if (detail.getCommentCount() == 0)
				rcv_comment.setVisibility(View.GONE);
			else
				rcv_comment.setVisibility(View.VISIBLE);
			// The adapter gets the whole detail and draws its comments from it.
			commentAdapter.setData(detail);
		} catch (Exception e) {
		}
	}

	/**
	 * Grid layout for an album: three columns handled by NpictureAdapter beside the comment list.
	 * It binds no tag or location widgets, so setFeedShareParts works with whatever those fields
	 * last held.
	 */
	private View obtainNPicHolder() {
		View view = null;
		try {
			view = View.inflate(this, R.layout.item_cloudtree_npicfeed, null);
			setMargin(view);
			RecyclerView rcv_album = (RecyclerView) view.findViewById(R.id.rcv_album); Utils.scalParamFix(rcv_album, 15);
			tv_feed_subject = (TextView) view.findViewById(R.id.tv_feed_subject); tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_feed_subject, 1);
			rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname); Utils.scalParamFix(rl_nickname, 32);
			sdv_creator_head = (ImageView) view.findViewById(R.id.sdv_creator_head); Utils.scalParamFix(sdv_creator_head, 49);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname); tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_nickname, 1);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time); tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_create_time, 1);
			view_comment = view.findViewById(R.id.view_comment);Utils.scalParamFix(view_comment, 52);
			rl_communicate = (RelativeLayout) view.findViewById(R.id.rl_communicate);Utils.scalParamFix(rl_communicate, 5);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_praise, 9);
			view_praise = view.findViewById(R.id.view_praise); Utils.scalParamFix(view_praise, 59);
			view_split = view.findViewById(R.id.view_split);Utils.scalParamFix(view_split, 2);
			rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);Utils.scalParamFix(rcv_comment, 13);
			LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rcv_comment.setLayoutManager(linearLayoutManager);
			commentAdapter = new CommentAdapter(this);
			commentAdapter.asMsgDetail();
			rcv_comment.setAdapter(commentAdapter);

			GridLayoutManager gridLayoutManager = new CloudGridLayoutManager(
					this, 3, GridLayoutManager.VERTICAL, false);
			rcv_album.setLayoutManager(gridLayoutManager);
			NpictureAdapter albumAdapter = new NpictureAdapter(this);
			albumAdapter.asMsgDetail();
			rcv_album.setAdapter(albumAdapter);
			albumAdapter.setData(detail);

			setFeedShareParts();
		} catch (Exception e) {
			view = null;
		}
		return view;
	}

	/**
	 * Video layout: the cover comes from the first video's picture URL and is sized like the
	 * single-image case, with a play button over it. Both the cover and the button start playback
	 * through onClick.
	 */
	private View obtain1VideoHolder() {
        View view = null;
        try {
            view = View.inflate(this, R.layout.item_cloudtree_1videofeed, null);
            setMargin(view);
            ImageView sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sdv_1picfeed.getLayoutParams();
			lp.width = lp.height = (int)(AppConst.SCREEN_WIDTH - padding*2);
			lp.topMargin = padding;
            View view_play = view.findViewById(R.id.view_play);
            Utils.scalParamFix(view_play, 48);
            tv_feed_subject = (TextView) view.findViewById(R.id.tv_feed_subject); tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_feed_subject, 1);
            rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname); Utils.scalParamFix(rl_nickname, 32);
            sdv_creator_head = (ImageView) view.findViewById(R.id.sdv_creator_head); Utils.scalParamFix(sdv_creator_head, 49);
            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname); tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_nickname, 1);
            tv_create_time = (TextView) view.findViewById(R.id.tv_create_time); tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*7); Utils.scalParamFix(tv_create_time, 1);
            view_comment = view.findViewById(R.id.view_comment);Utils.scalParamFix(view_comment, 52);
            rl_communicate = (RelativeLayout) view.findViewById(R.id.rl_communicate);Utils.scalParamFix(rl_communicate, 5);
            rl_littlefoot_bg = (RelativeLayout) view.findViewById(R.id.rl_littlefoot_bg); Utils.scalParamFix(rl_littlefoot_bg, 2);
            iv_littlefoot_icon = (ImageView) view.findViewById(R.id.iv_littlefoot_icon); Utils.scalParamFix(iv_littlefoot_icon, 49);
            tv_littlefoot_text = (TextView) view.findViewById(R.id.tv_littlefoot_text);tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);  Utils.scalParamFix(tv_littlefoot_text, 1);
            rl_location_bg = (RelativeLayout) view.findViewById(R.id.rl_location_bg); Utils.scalParamFix(rl_location_bg, 32);
            iv_location_icon = (ImageView) view.findViewById(R.id.iv_location_icon);Utils.scalParamFix(iv_location_icon, 49);
            tv_location_text = (TextView) view.findViewById(R.id.tv_location_text); tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_location_text, 1);
            tv_praise = (TextView) view.findViewById(R.id.tv_praise);tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8); Utils.scalParamFix(tv_praise, 9);
            view_praise = view.findViewById(R.id.view_praise); Utils.scalParamFix(view_praise, 59);
            view_split = view.findViewById(R.id.view_split);Utils.scalParamFix(view_split, 2);
            rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);Utils.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rcv_comment.setLayoutManager(linearLayoutManager);
            commentAdapter = new CommentAdapter(this);
            commentAdapter.asMsgDetail();
            rcv_comment.setAdapter(commentAdapter);

            sdv_1picfeed.setOnClickListener(this);
            view_play.setOnClickListener(this);
            sdv_1picfeed.setBackgroundResource(R.color.lightgray);
            VideoEntity video = detail.getVideoList().get(0);
            loadUriPicture(sdv_1picfeed, video.getPictureUrl(), true);
            setFeedShareParts();
        } catch (Exception e) {
            view = null;
        }
        return view;
    }

	/**
	 * Downloads the original file through Glide at full size, then decodes only a cropped region
	 * and sets it as the view's background. Download progress is ignored; only completion is
	 * handled. Errors during decoding are printed, and the view keeps its placeholder color.
	 */
	private void loadUriPicture(final ImageView imageView, String url, final boolean isOnepic) {
		// Placeholder color shown until the decoded region replaces the background.
		imageView.setBackgroundResource(R.color.transl4);
		Glide.with(this).load(url).downloadOnly(new ProgressTarget<String, File>(url, null) {
			@Override
			public void onLoadStarted(Drawable placeholder) {
				super.onLoadStarted(placeholder);
			}

			@Override
			public void onProgress(long bytesRead, long expectedLength) {
			}

			@Override
			public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
				super.onResourceReady(resource, animation);
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, only outWidth and outHeight are filled and no
					// pixels are decoded.
					BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
					int width = options.outWidth;
					int height = options.outHeight;
					// tall images are cropped to a centered square
					Rect bsrc = new Rect();
					bsrc.left = 0;
					bsrc.right = width;
					// A tall image is cut to a centered square, e.g. 1000 by 1600 gives top 300
					// and bottom 1300. Integer halves can drop a pixel: width 999 gives a
					// 998-pixel square. An image wider than tall keeps its full area.
					if (height > width) {
						bsrc.top = height / 2 - width / 2;
						bsrc.bottom = height / 2 + width / 2;
					} else {
						bsrc.top = 0;
						bsrc.bottom = height;
					}
					// Single-image layouts take a height of (screen width minus 20 times the min
					// density) times height/width, capped at 1. For example, a screen width of
					// 1080 and density 3 give 1020, so a 1600 by 1000 image gets height 637 and
					// any tall image gets 1020.
					if (isOnepic) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
						float ratio = (float) height/width;
						if (ratio > 1) ratio = 1;
						lp.height = (int)((AppConst.SCREEN_WIDTH - 20.0*Utils.getMinDensity()) * ratio);
					}
					FileInputStream fis = new FileInputStream(resource);
					BitmapRegionDecoder decoder = null;
					try {
						// Decodes just the crop rectangle from the downloaded file, so a tall
						// image is never decoded in full.
						decoder = BitmapRegionDecoder.newInstance(fis, true);
						Bitmap bmp = decoder.decodeRegion(bsrc, null);
						// Used as a background rather than the image source, so the bitmap is
						// stretched to the view's bounds.
						imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
					} finally {
						// The decoder is released and the stream closed even when decoding fails.
						if (decoder != null)
							decoder.recycle();
						fis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void getSize(SizeReadyCallback cb) {
				// Requesting the original size makes Glide keep the full-size file, which the crop
				// math above relies on.
				cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
			}
		});
	}

}
