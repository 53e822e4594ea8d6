/*
 * Lists message entries in a RecyclerView as comment rows (type 1) and zan rows (type 2), followed
 * by one loading footer. refreshData pulls the list from MessageModel and redraws, and
 * getItemViewType picks the row kind from each entry's type, keeping the final position for the
 * footer. The obtain methods build holders and wire each row and its iv_friend_head image to this
 * adapter's onClick. onBindViewHolder stores the bound entry in view tags so that onClick can open
 * Feeddetail or PersonalMessageActivity. Both row kinds load the getFromIcon image and the preview
 * image through Glide.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.PersonalMessageActivity;
import com.dorronex.cloudtree.entity.MessageListEntity;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> implements View.OnClickListener {
	/**
	 * Types 1 and 2 match the MessageListEntity type values that getItemViewType maps to comment
	 * and zan rows. Any other value, or a null entry, becomes TYPE_DEFAULT.
	 */
	private static final int TYPE_COMMENT = 1;
	private static final int TYPE_ZAN = 2;
	private static final int TYPE_FOOT = 3;

	private static final int TYPE_DEFAULT = 4;
	private static final int TYPE_LOADING_FOOTER = 5;

	private Context mContext;
	private List<MessageListEntity> mDatas;
	private LayoutInflater mInflater;
	private int margin1 = 0;
	private int margin2 = 0;
	private int itemWidth = 0;
	private int picMargin = 0;
	private int picWidth = 0;

	/**
	 * Read only when the footer is bound, and setShowFooter does not notify, so a change shows on
	 * the footer's next bind.
	 */
	private boolean mShowFooter = true;
	private OnItemClickListener mOnItemClickListener;

	public MessageAdapter(Context context, OnItemClickListener listener) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mOnItemClickListener = listener;

		readParams(context);
	}

	private void readParams(Context context) {
		this.mContext = context;
	}

	/**
	 * Until this runs, mDatas is null and getItemCount reports 1, the footer alone.
	 */
	public void refreshData() {
		mDatas = MessageModel.getMessageList();
		notifyDataSetChanged();
	}

	public void setShowFooter(boolean mShowFooter) {
		this.mShowFooter = mShowFooter;
	}

	public boolean isShowFooter() {
		return mShowFooter;
	}

	/**
	 * Holds the time of the last accepted click in milliseconds, and starting at 0 lets the first
	 * click through.
	 */
	private long clickTick = 0;

	@Override
	public void onClick(View v) {
		// 500ms 内的重复点击忽略
		long tick = System.currentTimeMillis();
		// Ignored clicks do not move clickTick. With clicks at 1000, 1300 and 1600 ms, the second
		// is dropped (a 300 ms gap) and the third passes (600 ms after 1000).
		if (tick - clickTick >= 500l) {
			clickTick = tick;
		} else {
			return;
		}

		switch (v.getId()) {
		case R.id.rl_container:
			// The row's tag is the ParamObject set in onBindViewHolder, and its entity supplies
			// the feed id.
			ParamObject po = (ParamObject) v.getTag();
			if (po != null) {
				if (po.type == TYPE_COMMENT) {
					CommentHolder holder = (CommentHolder) po.holder;
				}
				Intent i = new Intent(mContext, Feeddetail.class);
				i.putExtra("feedId", po.entity.getFeedId());
				i.putExtra("extra_current_type", 2);
				mContext.startActivity(i);
				StatService.onEvent(mContext, "message", "msgitem", 1);
			}
			break;
		case R.id.iv_friend_head:
			// The iv_friend_head tag is the entity itself rather than a ParamObject, so this case
			// reads the uid, icon and title straight from it.
			MessageListEntity msg = (MessageListEntity) v.getTag();
			if (msg != null) {
				mContext.startActivity(new Intent(mContext,
						PersonalMessageActivity.class)
						.putExtra("huid", msg.getFromUid())
						.putExtra("imgUrl", msg.getFromIcon())
						.putExtra("name", msg.getTitle()));
				StatService.onEvent(mContext, "main", "myaccount3", 1);
			}
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private String getSpaceName(long spaceId) {
		ArrayList<SpaceListEntity> spaceList = com.dorronex.cloudtree.model.Space
				.getSpaceList();
		if (spaceList != null && spaceList.size() > 0) {
			for (SpaceListEntity sl : spaceList) {
				if (sl.getSpaceId() == spaceId) {
					return sl.getName();
				}
			}
		}
		return "";
	}

	private CommentHolder obtainCommentHolder(ViewGroup viewGroup) {
		try {
			View view = mInflater.inflate(R.layout.item_cloudtree_messagecomment,
					viewGroup,
					false);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// The inflated height is scaled by Utils.getMinDensity() and truncated, so a 120 px
			// height with a 0.75 factor becomes 90.
			lp.height = (int) (lp.height * Utils.getMinDensity());
			CommentHolder holder = new CommentHolder(view);
			holder.iv_friend_head = (ImageView) view.findViewById(R.id.iv_friend_head);
			holder.tv_friend_name = (TextView) view.findViewById(R.id.tv_friend_name);
			holder.tv_comment_text = (TextView) view.findViewById(R.id.tv_comment_text);
			holder.tv_tiptime = (TextView) view.findViewById(R.id.tv_tiptime);
			holder.iv_feed_mainpic = (ImageView) view.findViewById(R.id.iv_feed_mainpic);
			holder.iv_videoflag = (ImageView) view.findViewById(R.id.iv_videoflag_messagecom);

			// Both the whole row and the head image send clicks to onClick, which tells them apart
			// by view id.
			holder.itemView.setOnClickListener(MessageAdapter.this);
			holder.iv_friend_head.setOnClickListener(MessageAdapter.this);
			return holder;
		} catch (Exception e) {
			// On any inflation error this returns a holder around an empty View, with none of its
			// view fields assigned.
			return new CommentHolder(new View(mInflater.getContext()));
		}
	}

	private ZanHolder obtainZanHolder(ViewGroup viewGroup) {
		try {
			View view = mInflater.inflate(R.layout.item_cloudtree_messagezan, viewGroup,
					false);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.height = (int) (lp.height * Utils.getMinDensity());
			ZanHolder holder = new ZanHolder(view);
			holder.iv_friend_head = (ImageView) view.findViewById(R.id.iv_friend_head);
			holder.tv_friend_name = (TextView) view.findViewById(R.id.tv_friend_name);
			holder.view_zan = view.findViewById(R.id.view_zan);
			holder.tv_tiptime = (TextView) view.findViewById(R.id.tv_tiptime);
			holder.iv_feed_mainpic = (ImageView) view.findViewById(R.id.iv_feed_mainpic);
			holder.iv_videoflag = (ImageView) view.findViewById(R.id.iv_videoflag_messagezan);
			holder.itemView.setOnClickListener(MessageAdapter.this);
			holder.iv_friend_head.setOnClickListener(MessageAdapter.this);
			return holder;
		} catch (Exception e) {
			return new ZanHolder(new View(mInflater.getContext()));
		}
	}

	private FooterViewHolder obtainLodingFooter() {
		try {
			// Inflating with no parent leaves the view without layout params, so full width and
			// wrapped height are set explicitly.
			View view = mInflater.inflate(R.layout.cloudtree_loading_footer, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ProgressBar pb_waiting = (ProgressBar) view.findViewById(R.id.pb_waiting);

			TextView tv_waiting = (TextView) view.findViewById(R.id.tv_waiting);
			// Text size is given in raw pixels, at seven times the unit from Utils.px().
			tv_waiting.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());

			FooterViewHolder holder = new FooterViewHolder(view);
			holder.pb_waiting = pb_waiting;
			holder.tv_waiting = tv_waiting;

			return holder;
		} catch (Exception e) {
			return new FooterViewHolder(new View(mInflater.getContext()));
		}
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = TYPE_COMMENT;
		// The footer always takes the last position, so a data index equals its adapter position
		// with no offset.
		if (position == getItemCount() - 1) {
			viewType = TYPE_LOADING_FOOTER;
		} else {
			MessageListEntity msg = mDatas.get(position);
			if (msg != null) {
				if (msg.getType() == 1) {
					viewType = TYPE_COMMENT;
				} else if (msg.getType() == 2) {
					viewType = TYPE_ZAN;
				} else {
					viewType = TYPE_DEFAULT;
				}
			} else {
				viewType = TYPE_DEFAULT;
			}
		}
		return viewType;
	}

	@Override
	public int getItemCount() {
		// Adds one position for the footer, so 4 messages give 5 positions.
		return mDatas == null ? 1 : mDatas.size() + 1;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Unknown types get a plain ViewHolder on an empty View, which onBindViewHolder leaves
		// untouched because it matches none of its instanceof checks.
		return viewType == TYPE_COMMENT ? obtainCommentHolder(viewGroup)
				: viewType == TYPE_ZAN ? obtainZanHolder(viewGroup)
						: viewType == TYPE_LOADING_FOOTER ? obtainLodingFooter()
								: new ViewHolder(new View(mContext));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// The instanceof checks follow the holder classes chosen in onCreateViewHolder rather than
		// re-reading the type code.
		if (holder instanceof ZanHolder) {
			final ZanHolder zh = (ZanHolder) holder;
			if (zh != null) {
				MessageListEntity msg = mDatas.get(position);
				setMsgShareParts(zh, msg);
				loadPicture(zh.iv_feed_mainpic, msg.getPreimg());
				zh.itemView.setTag(new ParamObject(TYPE_ZAN, zh, msg));
				zh.iv_friend_head.setTag(msg);
				LogUtil.e("tag21",  "type = "+mDatas.get(position).getImgtype());
				// An imgtype of 1 shows the video flag, and any other value hides it, which also
				// clears a flag left over from a recycled row.
				if (mDatas.get(position).getImgtype()==1) {
					zh.iv_videoflag.setVisibility(View.VISIBLE);
				}else {
					zh.iv_videoflag.setVisibility(View.GONE);
				}
			}
		} else if (holder instanceof CommentHolder) {
			final CommentHolder ch = (CommentHolder) holder;
			if (ch != null) {
				MessageListEntity msg = mDatas.get(position);
				ch.tv_comment_text.setText(msg.getContent());
				setMsgShareParts(ch, msg);
				loadPicture(ch.iv_feed_mainpic, msg.getPreimg());
				ch.itemView.setTag(new ParamObject(TYPE_COMMENT, ch, msg));
				ch.iv_friend_head.setTag(msg);
				LogUtil.e("tag21",  "type = "+mDatas.get(position).getImgtype());
				if (mDatas.get(position).getImgtype()==1) {
					ch.iv_videoflag.setVisibility(View.VISIBLE);
				}else {
					ch.iv_videoflag.setVisibility(View.GONE);
				}
			}
		} else if (holder instanceof FooterViewHolder) {
			FooterViewHolder lh = (FooterViewHolder) holder;
			if (lh != null) {
				// When mShowFooter is true the spinner shows with a loading tip; when false it is
				// hidden and a finished tip shows.
				if (mShowFooter) {
					lh.pb_waiting.setVisibility(View.VISIBLE);
					lh.tv_waiting.setText("正在加载...");
				} else {
					lh.pb_waiting.setVisibility(View.GONE);
					lh.tv_waiting.setText("加载完成");
				}
			}
		}
	}

	/**
	 * Fills the head image, title and time shared by comment and zan rows, so both holders need
	 * these fields set.
	 */
	private void setMsgShareParts(ViewHolder holder, MessageListEntity msg) {
		loadPicture(holder.iv_friend_head, msg.getFromIcon());
		holder.tv_friend_name.setText(msg.getTitle());
		holder.tv_tiptime.setText(msg.getCtime());
	}

	private void loadPicture(final ImageView iv, String url) {
		// centerCrop crops the loaded bitmap to fill the view, and the overridden setResource
		// wraps it in a BitmapDrawable before setting it.
		Glide.with(mContext).load(url)
				.asBitmap().centerCrop().into(new BitmapImageViewTarget(iv) {

					@Override
					protected void setResource(Bitmap resource) {
						iv.setImageDrawable((new BitmapDrawable(resource)));
					}
				});
	}

	public interface OnItemClickListener {
		void onItemClick();
	}

	/** 列表底部的加载布局 */
	final class FooterViewHolder extends ViewHolder {

		private ProgressBar pb_waiting;
		private TextView tv_waiting;

		public FooterViewHolder(View view) {
			super(view);
		}

	}

	public static class ZanHolder extends ViewHolder {
		public View view_zan;

		public ZanHolder(View itemView) {
			super(itemView);
		}
	}

	public static class CommentHolder extends ViewHolder {
		public TextView tv_comment_text;

		public CommentHolder(View itemView) {
			super(itemView);
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv_friend_head;
		public TextView tv_friend_name;

		public TextView tv_tiptime;
		public ImageView iv_feed_mainpic;

		public ImageView iv_videoflag;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Carries the row type, its holder and its entity through a single view tag for onClick.
	 */
	private class ParamObject<T> {
		public ParamObject(int type, T holder, MessageListEntity entity) {
			this.type = type;
			this.holder = holder;
			this.entity = entity;
		}

		int type;
		T holder;
		MessageListEntity entity;
	}
}
