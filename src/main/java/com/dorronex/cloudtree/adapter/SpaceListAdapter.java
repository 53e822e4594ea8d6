package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Adapter for the space list. mDatas may be null, which shows an empty list; the row of the space
 * equal to Service.spaceId is drawn as selected.
 */
public class SpaceListAdapter extends RecyclerView.Adapter<SpaceListAdapter.ViewHolder> implements View.OnClickListener {
    private List<SpaceListEntity> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    public void setData(List<SpaceListEntity> datas) {
        //第一个进入的话给设置相应的值
        if(datas!=null && AppConst.hasRecode == false){
            SharePreferencesUtil.setHasRecode(datas.size() > 0);
        }
        mDatas = datas;
         notifyDataSetChanged();
    }


    /**
     * Adds one to the feed count of the first entry whose id, as a string, equals spaceId, and
     * redraws only that row. Nothing happens if there is no match. A null spaceId throws once the
     * list is non-empty.
     */
    public void addRecord( String spaceId){
        if (mDatas!=null && mDatas.size()>0){
            int len = mDatas.size();
            for (int i=0;i<len;i++){
                if(spaceId.equals(""+ mDatas.get(i).getSpaceId())){
                    mDatas.get(i).setFeedCount(mDatas.get(i).getFeedCount() + 1);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }
    final class ViewHolder extends RecyclerView.ViewHolder {
    		ImageView sdv_head;
    		TextView  tv_space_name;
    		TextView  tv_space_memo;
    		TextView  tv_feednum;
    		TextView  tv_friendnum;
    		TextView  tv_create_flag;
    		View view_checkflag;
            Badge badge_message;
        private AutoRelativeLayout rl_space_parent;

        public ViewHolder(View itemView) {
    		       super(itemView);
            AutoUtils.autoSize(itemView);
               sdv_head =(ImageView) itemView.findViewById(R.id.sdv_head);
    		tv_space_name =(TextView)  itemView.findViewById(R.id.tv_space_name);
    		tv_space_memo =(TextView)  itemView.findViewById(R.id.tv_space_memo);
    		tv_feednum = (TextView)  itemView.findViewById(R.id.tv_feednum);
    		tv_friendnum =(TextView)  itemView.findViewById(R.id.tv_friendnum);
    		tv_create_flag =(TextView)  itemView.findViewById(R.id.tv_create_flag);
    		view_checkflag =  itemView.findViewById(R.id.view_checkflag);
            rl_space_parent = (AutoRelativeLayout) itemView.findViewById(R.id.rl_space_parent);
                // The badge is drawn on the row's parent layout and uses the adapter's context, so
                // this holder needs an adapter instance.
                badge_message = new QBadgeView(mContext).bindTarget(rl_space_parent);
                badge_message.setBadgeGravity(Gravity.END|Gravity.TOP)
                        .setGravityOffset(0, 0, true)
                        .setBadgeTextSize(12, true)
                        .setBadgePadding((int) (2*Utils.getMinDensity()), true);
                badge_message.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                    @Override
                    public void onDragStateChanged(int dragState, Badge badge,
                                                   View targetView) {

                    }
                });
         	}
    	}

    public interface OnItemClickListener {
         void onItemClick();
    }

    public SpaceListAdapter(Context context,OnItemClickListener mOnItemClickListener) {
         mContext = context;
        mInflater =  LayoutInflater.from(context);
            this.mOnItemClickListener = mOnItemClickListener;
    }  
    
    @Override
    public int getItemCount() {
         return mDatas == null?0:mDatas.size() ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        	 View view = LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_space,
	     	                    viewGroup, false);
	     	 return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final SpaceListEntity sli = mDatas.get(position);
        viewHolder.tv_create_flag.setVisibility(sli.getSelf()==1?View.VISIBLE:View.GONE);
          
        viewHolder.tv_space_name.setText(sli.getName());
        viewHolder.tv_space_memo.setText(sli.getTimeTip());
        viewHolder.tv_feednum.setText(""+sli.getFeedCount());
        viewHolder.tv_friendnum.setText(""+sli.getCount());
        // Both branches set visibility and background, because a recycled holder keeps what its
        // last row showed.
        if(sli.getSpaceId() == Service.spaceId ){
            viewHolder.view_checkflag.setVisibility(View.VISIBLE);
            viewHolder.rl_space_parent.setBackgroundResource(R.drawable.debug_bg42);
        }else {
            viewHolder.view_checkflag.setVisibility(View.GONE);
            viewHolder.rl_space_parent.setBackgroundResource(R.color.transparent);
        }

            // The placeholder is reset on every bind. A remote icon is loaded only when the URL is
            // non-empty and not the default icon, so otherwise the placeholder stays.
            viewHolder.sdv_head.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext,R.mipmap.ic_leftmenu_head)));
        if(!TextUtils.isEmpty(sli.getIconUrl()) && !sli.getIconUrl().contains("default_icon.png")) {

            Glide.with(mContext).load(sli.getIconUrl()).
                    asBitmap().centerCrop().into(new BitmapImageViewTarget(viewHolder.sdv_head) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    // The bitmap goes in as a background with corners rounded by 10 px, and the
                    // selector image is laid over it.
                    circularBitmapDrawable.setCornerRadius(10);
                    view.setBackgroundDrawable(circularBitmapDrawable);
                    viewHolder.sdv_head.setImageResource(R.drawable.spacelistitem_selecter);
                }
            });
        }

                // The count is set or the badge is hidden each time, since holders are reused
                // across spaces.
                if(sli.getUnlookCount()>0) {
                    viewHolder.badge_message.setBadgeNumber(sli.getUnlookCount());
                }else {
                    viewHolder.badge_message.hide(false);
                }

        // The holder is stored as the tag so the click listener can reach its badge.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                if (viewHolder != null){
                    viewHolder.badge_message.hide(false);
                }
                SharePreferencesUtil.setSpaceId(sli.getSpaceId());
                // The row's unseen count is taken off the global total before it is zeroed. In the
                // other order, zero would be subtracted.
                Service.newActivitiesNumofspace-=sli.getUnlookCount();
                sli.setUnlookCount(0);
                // Every row is rebound, so each one re-reads Service.spaceId and its own unseen
                // count.
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick();
                StatService.onEvent(mContext, "setting", "spaceclick", 1);
            }
        });

    }

	 
	 
	
	/**
	 * Does nothing: row clicks are handled by the listener set in onBindViewHolder.
	 */
	@Override
	public void onClick(View v) {
	}


}
