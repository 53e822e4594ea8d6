/*
 * Shows a grid of chosen photos or videos for a post being composed, and sends taps on each cell
 * to the matching screen. In photo mode the grid has one extra trailing cell that opens the picker
 * to add more, so positions below mData.size() map to entries and the last position is the add
 * cell; video mode has no such cell. onBindViewHolder stores each cell's position and the path to
 * edit as view tags, and onClick reads those tags back to build intents or to remove entries.
 * Removal edits the list passed to setData in place and tells the listener before a full refresh.
 */
package com.dorronex.cloudtree.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.Checkphoto;
import com.dorronex.cloudtree.activities.EditPhotoActivity;
import com.dorronex.cloudtree.activities.EditVideoActivity;
import com.dorronex.cloudtree.activities.PublishImageLook;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for every cell, remove button and edit button; the view id tells
 * which kind of tap arrived.
 */
public class PublishAdapter  extends RecyclerView.Adapter<PublishAdapter.ViewHolder> implements View.OnClickListener  {
	private Activity mContext;
	private OnItemClickListener mOnItemClickListener;
	private LayoutInflater mInflater;
	private ArrayList<FilePathEntity> mData;
	/**
	 * Cell side length and gap in pixels, computed once in readParams; zero means not yet
	 * computed.
	 */
	private int itemWidth = 0;
	private int picMargin = 0;
	private boolean isVideo = false;
	/**
	 * Set by asEditFeed; changes how the add cell counts the picks still allowed.
	 */
	private boolean isEditFeed = false;
	public PublishAdapter(Activity context, OnItemClickListener l) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mOnItemClickListener = l;
		readParams(context);
	}

	public void asEditFeed(){
		isEditFeed = true;
	}
	public void setIsVideo(boolean isvideo)
	{
		this.isVideo = isvideo;
	}
	public boolean getIsVideo()
	{
		return isVideo;
	}
	private void readParams(Context context)
	{
		if (itemWidth == 0)
		{
			// Screen size is loaded on demand if it has not been read yet, since the width formula
			// needs it.
			if (AppConst.SCREEN_WIDTH == 0) {
				AppConst.readScreenParams(AppConst.getActivity());
			}
			// Four cells per row: subtract a 20-unit outer padding and six 3-unit gaps, each
			// scaled by the minimum density, then divide by four. For a 1080 px width and density
			// 3: (1080 - 60 - 54) / 4 = 241.5, truncated to 241.
			itemWidth = (int) ((AppConst.SCREEN_WIDTH - 20.0 * Utils.getMinDensity() - 6 * 3.0 * Utils.getMinDensity()) / 4);
			// The gap is 2.25 density units, so density 3 gives (int) 6.75 = 6 px; bind uses it on
			// the left and right and doubles it at the bottom.
			picMargin = (int) (3 * 0.75 * Utils.getMinDensity());
		}
	}
	
	public void setData(ArrayList<FilePathEntity> list)
	{
		// The caller's list is kept by reference, so removals in onClick also change the caller's
		// list.
		this.mData = list;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// Edit button: its tags hold the path to edit (null until known), the cell position, and
		// whether the entry already has an edited version.
		case R.id.rl_embellish_bg:
			String mPath3 = (String) v.getTag(R.id.tag);
			LogUtil.e("tag21", " mPath3= " + mPath3);
			// While no path is known, e.g. the original of a network photo is still downloading,
			// the tap does nothing.
			if(!TextUtils.isEmpty(mPath3))
			{
				int pos = (int) v.getTag(R.id.index);
				boolean replace = (boolean) v.getTag(R.id.embellished);
				if(isVideo) {
					// Both editors use request code 100, so the host activity gets their results;
					// only the photo editor is told the position.
					Intent intent3 = new Intent(mContext, EditVideoActivity.class);
					intent3.putExtra("path", mPath3);
					intent3.putExtra("replace", replace);
					mContext.startActivityForResult(intent3, 100);

				}
				else {
					Intent intent = new Intent(mContext, EditPhotoActivity.class);
					intent.putExtra("path", mPath3);
					intent.putExtra("position", pos);
					intent.putExtra("replace", replace);
					mContext.startActivityForResult(intent, 100);
					StatService.onEvent(mContext, "createfeed", "embellish", 1);
				}
			}
			break;
			
		case R.id.rl_publish:
			// The listener hears of the tap before any branch runs, including taps later rejected
			// by the limit check.
			if (mOnItemClickListener != null)
				mOnItemClickListener.onItemClick();
			
			// The tag is the position written at the end of onBindViewHolder.
			int pos = (int) v.getTag();
			if(isVideo) {
				String mpath =  mData.get(pos).getEmbellishpath();
				if(TextUtils.isEmpty(mpath)) {
					mpath =  mData.get(pos).getPath();

				}
				VideoPlayer.startActivity(mContext , mpath);
			}else {
				LogUtil.d("TREE_BASE", "pos:"+pos);
				if (pos ==(getItemCount() - 1)) {
					LogUtil.d("TREE_BASE", "isagain true");
					// The count includes the add cell, so more than 20 means at least 20 entries
					// already; 20 photos give a count of 21 and show the limit toast.
					if(getItemCount() > 20) {
						Toast.makeText(mContext, "亲，照片数量已达上限，请先删除哦~", Toast.LENGTH_LONG).show();
						return;
					}
					Intent in_again = new Intent(mContext, Checkphoto.class);
					in_again.putExtra("checkType", 1);
					// Edit mode resends only local entries as checked and subtracts the network
					// ones from the limit: with 5 network and 3 local entries the count is 9, so
					// extra_nums = 20 - (9 - 3 - 1) = 15.
					if(isEditFeed) {
						ArrayList<FilePathEntity> list = getLocalList();
						in_again.putExtra("checkedList", list);
						int a = 20 - (getItemCount() - list.size() - 1);
						in_again.putExtra("extra_nums", a);
					}else {
						in_again.putExtra("extra_nums", 20);
						if(mData != null) {
							in_again.putExtra("checkedList", mData);
						}
					}
					mContext.startActivity(in_again);
					StatService.onEvent(mContext, "createfeed", "append", 1);
				} else {
					LogUtil.d("TREE_BASE", "isagain false");
					if (mData == null) return;
					// Any other cell opens the viewer at that position with the full list.
					Intent intent = new Intent(mContext, PublishImageLook.class);
					intent.putExtra("currentPosition", pos);
					intent.putExtra("imageList", mData);
					mContext.startActivity(intent);
					StatService.onEvent(mContext, "createfeed", "viewimage", 1);
				}
			}
			break;
		
		case R.id.view_remove:
			Object obj = v.getTag();
			if (obj != null)
			{
				int myPos = (int) obj;
				// The bounds check skips a stale tag pointing past the end of the list.
				if (myPos < mData.size())
				{
					// The raw path is read before removal so the listener receives both the old
					// position and the file.
					String path = mData.get(myPos).getPath();
					mData.remove(myPos);
					if (mOnItemClickListener != null)  mOnItemClickListener.onItemRemove(myPos, path);
					// A full refresh rebinds every cell, so positions stored in tags shift down
					// after the removed entry.
					notifyDataSetChanged();
				}
			}
			break;
		}
	}
	/**
	 * Collects entries whose inNetwork() is false, in list order; returns an empty list when mData
	 * is null or empty.
	 */
	private ArrayList<FilePathEntity> getLocalList() {
		LogUtil.d("TREE_BASE","getLocalList--->");
		ArrayList<FilePathEntity> list = new ArrayList<>();
		if(mData != null && mData.size() > 0 ){
			for (FilePathEntity file : mData) {
				if(!file.inNetwork()){
					list.add(file);
				}
			}
		}
		LogUtil.d("TREE_BASE","getLocalList--->list.size():" + list.size());
		return list;
	}

	@Override
	public int getItemCount() {
		// Photo mode adds one for the trailing add cell; a null list counts as empty.
		int basenum ;
		if(isVideo) {
			basenum = 0;
		}else {
			basenum = 1;
		}

		int listNum = (mData == null) ? 0 : mData.size();
		return basenum + listNum;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = mInflater.inflate(R.layout.item_cloudtree_publish, viewGroup, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemWidth);
		view.setLayoutParams(params);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.image = (ImageView) view.findViewById(R.id.sdv_publish);
		viewHolder.view_remove = view.findViewById(R.id.view_remove);
		viewHolder.view_play = view.findViewById(R.id.view_play);
		viewHolder.rl_embellish_bg = (RelativeLayout) view.findViewById(R.id.rl_embellish_bg);
		viewHolder.view_embellish = view.findViewById(R.id.view_embellish);
		viewHolder.tv_embellish = (TextView) view.findViewById(R.id.tv_embellish);
		// Unit 0 is raw pixels, so the text size is 7 times Utils.px() pixels.
		viewHolder.tv_embellish.setTextSize(0, 7 * Utils.px());
		Utils.scalParamFix(viewHolder.view_remove, 48);
		Utils.scalParamFix(viewHolder.view_play, 48);
		Utils.scalParamFix(viewHolder.view_embellish, 48);
		Utils.scalParamFix(viewHolder.rl_embellish_bg, 32);
		// Listeners are set once per holder; the data they act on comes from tags written at bind
		// time.
		view.setOnClickListener(this);
		viewHolder.rl_embellish_bg.setOnClickListener(this);
		viewHolder.view_remove.setOnClickListener(this);
		return viewHolder;
	}

	@Override
	public synchronized void onBindViewHolder(ViewHolder viewHolder, int position) {
		ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
		// Margins are rebuilt from the current size on each bind, so recycled cells keep the same
		// spacing.
		ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(lp);

		margins.bottomMargin = picMargin * 2;
		margins.leftMargin = picMargin;
		margins.rightMargin = picMargin;

		viewHolder.itemView.setLayoutParams(margins);
		
		// Add cell: hide the edit and remove buttons and show the add-album background.
		if (!isVideo && position == (getItemCount() - 1)) {
			viewHolder.rl_embellish_bg.setVisibility(View.GONE);
			viewHolder.view_remove.setVisibility(View.GONE);
			viewHolder.image.setImageResource(R.drawable.spacelistitem_selecter);
			viewHolder.itemView.setBackgroundResource(R.mipmap.ic_add_album);
			viewHolder.image.setBackgroundResource(R.color.transparent);
		} else {
			viewHolder.rl_embellish_bg.setVisibility(isVideo ? View.GONE: View.VISIBLE);
			viewHolder.view_remove.setTag(position);
			viewHolder.view_remove.setVisibility(isVideo ? View.GONE : View.VISIBLE);
			viewHolder.view_play.setVisibility(isVideo ? View.VISIBLE : View.GONE);
			// Resetting the image and clearing Glide first stops a recycled cell from showing, or
			// later receiving, the previous item's picture.
			viewHolder.image.setImageResource(R.drawable.spacelistitem_selecter);
			Glide.clear(viewHolder.image);
			viewHolder.image.setBackgroundResource(R.color.transparent);
			viewHolder.itemView.setBackgroundResource(R.color.transparent);

			FilePathEntity file = mData.get(position);
			String path = (TextUtils.isEmpty(file.getEmbellishpath()) ? file.getPath() : file.getEmbellishpath());

			// The edit path is cleared before it is worked out again, so a recycled cell never
			// edits the previous item; it stays null when the file is missing.
			viewHolder.rl_embellish_bg.setTag(R.id.tag, null);
			viewHolder.rl_embellish_bg.setTag(R.id.index, position);
			boolean replace = !TextUtils.isEmpty(file.getEmbellishpath());
			viewHolder.rl_embellish_bg.setTag(R.id.embellished, replace);

			// Local files load only when they exist on disk; network entries are always attempted.
			if (file.inNetwork() || Utils.isFileExist(path)) {
				Glide
						.with(mContext)
						.load(path).asBitmap()
						.centerCrop()
						.into(new BitmapImageViewTarget(viewHolder.image) {
							@Override
							protected void setResource(Bitmap resource) {
								// The picture goes into the image view's background while the
								// selector drawable stays on top as its image.
								view.setBackgroundDrawable(new BitmapDrawable(resource));
								viewHolder.image.setImageResource(R.drawable.spacelistitem_selecter);
							}
						});
				
				// Local entries and videos are edited from the displayed path right away.
				if (!file.inNetwork() || isVideo) {
					viewHolder.rl_embellish_bg.setTag(R.id.tag, path);
				} else {
					// An unedited network photo is edited from its original file, downloaded here
					// at full size; the tag is set only when the download finishes.
					if(TextUtils.isEmpty(file.getEmbellishpath())) {
						Glide.with(mContext)
								.load(file.getOriginalpath())
								.downloadOnly(new ProgressTarget<String, File>(file.getOriginalpath(), null) {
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
										// The holder may have been rebound during the download, so
										// the path is stored only if this cell still shows the
										// same entity object.
										int idx = (int) viewHolder.rl_embellish_bg.getTag(R.id.index);
										if (idx < mData.size() && mData.get(idx) == file) {
											viewHolder.rl_embellish_bg.setTag(R.id.tag, resource.getAbsolutePath());
										}
									}

									@Override
									public void getSize(SizeReadyCallback cb) {
										cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
									}
								});
					}else{
						viewHolder.rl_embellish_bg.setTag(R.id.tag, path);
					}
				}
			}
		}

		// Read back as the position when the whole cell is tapped.
		viewHolder.itemView.setTag(position);
	}
	
	/**
	 * Fields are filled in onCreateViewHolder, not in the constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		View view_remove;
		View view_play;
		RelativeLayout rl_embellish_bg;
		View view_embellish;
		TextView tv_embellish;
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/** click listener of the item */
	public interface OnItemClickListener {
		/* click on an item */
		void onItemClick();
		
		/* click on remove button on top corner */
		void onItemRemove(int pos, String filepath);
	}

}
