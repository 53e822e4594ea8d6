/*
 * Shows the album list from AlbumModel in a RecyclerView, mixing date header rows with album
 * cards. getItemViewType maps each entity's type code to a row kind, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills in text and loads the preview image with Glide.
 * Each album card stores its entity as a tag. The adapter itself is the click listener, so onClick
 * reads that tag back and opens SpacealbumDetail. The Context is taken from the first parent view
 * and shared by binding and clicks.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.SpacealbumDetail;
import com.dorronex.cloudtree.entity.AlbumListEntity;
import com.dorronex.cloudtree.model.AlbumModel;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class SpacealbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener{
    /**
     * Row kinds used by RecyclerView. They differ from the entity type codes: entity type 2 maps
     * to TYPE_DATE and every other code maps to TYPE_ALBUM.
     */
    private static final int TYPE_DATE = 1;
    private static final int TYPE_ALBUM = 2;
    private ArrayList<AlbumListEntity> mData ;
    /**
     * Size of mData read once in the constructor. getItemCount returns this value, not the list's
     * current size.
     */
    private int listSize = 0;
    /**
     * Null until the first onCreateViewHolder call sets it. Glide loading and onClick both use it.
     */
    private Context mContext;

    public SpacealbumAdapter(){
        this.mData = AlbumModel.getAlbumList();
        // A null list gives a count of zero, so RecyclerView never calls getItemViewType or
        // onBindViewHolder, which index mData.
        this.listSize = mData != null?mData.size():0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only the first parent's context is kept; later parents are not consulted.
        if (mContext == null ){
            mContext = parent.getContext();
        }
        // getItemViewType only produces TYPE_DATE or TYPE_ALBUM, so one of these two cases always
        // matches.
        switch (viewType) {
            case TYPE_DATE:
                viewHolder = new DateHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.item_cloudtree_albumdate, parent, false));
                break;
            case TYPE_ALBUM:
                viewHolder = new AlbumHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.item_cloudtree_albumitem, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class, chosen in onCreateViewHolder, decides which fields of the entity are
        // shown.
        if (holder instanceof DateHolder) {
            AlbumListEntity albumListEntity = mData.get(position);
            if (albumListEntity != null){
                DateHolder dh = (DateHolder) holder;
                if (dh != null){
                    dh.tv_date.setText(albumListEntity.getTimeTip());
                }
            }
        } else if (holder instanceof AlbumHolder) {
            AlbumListEntity albumListEntity = mData.get(position);
            if (albumListEntity != null){
                 final AlbumHolder rh = (AlbumHolder) holder;
                if (rh != null){

                    // onClick reads this tag back to know which album a tapped card belongs to.
                    rh.rl_album.setTag(albumListEntity);

                    // Entity type 0 shows the photo count, type 1 the video count, and type 3 the
                    // album name, its time tip and both counts. For example, type 3 with 5 photos
                    // and 2 videos gives the memo "共5张照片,2个视频".
                    if (albumListEntity.getType() == 0){
                        rh.tv_info_title.setText("所有照片");
                        rh.tv_info_titletip.setText("");
                        rh.tv_info_memo.setText("共"+albumListEntity.getPhotoNum()+"张照片");
                    }else if (albumListEntity.getType() == 1){
                        rh.tv_info_title.setText("所有视频");
                        rh.tv_info_titletip.setText("");
                        rh.tv_info_memo.setText("共"+albumListEntity.getVideoNum()+"个视频");
                    }else if (albumListEntity.getType() == 3){
                        rh.tv_info_title.setText(albumListEntity.getName());
                        rh.tv_info_titletip.setText(albumListEntity.getTimeTip());
                        rh.tv_info_memo.setText("共"+albumListEntity.getPhotoNum()+"张照片,"+albumListEntity.getVideoNum()+"个视频");
                    }
                    // The default artwork stays as the background until Glide delivers the bitmap.
                    rh.iv_album.setBackgroundResource(R.mipmap.ic_album_default);

                    // The bitmap is set as the view's background rather than its image. The
                    // selector drawable is then set as the foreground image, so its pressed state
                    // is drawn over the photo.
                    Glide.with(mContext).load(albumListEntity.getPreImg()).
                            asBitmap().centerCrop().into(new BitmapImageViewTarget(rh.iv_album) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            try{
                                view.setBackgroundDrawable(new BitmapDrawable(resource));
                                rh.iv_album.setImageResource(R.drawable.spacelistitem_selecter);
                            }catch(Exception e){

                            }
                        }
                    });

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts as TYPE_ALBUM, so codes 0, 1, 3 and any other code give album cards.
        int ret = TYPE_ALBUM;
        AlbumListEntity albumListEntity = mData.get(position);
        switch (albumListEntity.getType()){
            case 2:
                ret = TYPE_DATE;
                break;
            default:
                ret = TYPE_ALBUM;
                break;
        }
        return ret;
    }

    public class DateHolder extends RecyclerView.ViewHolder{
        public TextView tv_date;
        public AutoRelativeLayout rl_albumdate;
        public DateHolder(View itemView) {
            super(itemView);
            // The view is scaled by the autolayout library before its children are looked up.
            AutoUtils.autoSize(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            rl_albumdate = (AutoRelativeLayout) itemView.findViewById(R.id.rl_albumdate);
        }
    }

    public class AlbumHolder extends RecyclerView.ViewHolder{
        public AutoRelativeLayout rl_album;
        public ImageView iv_album;
        public AutoRelativeLayout rl_info_bg;
        public TextView tv_info_title;
        public TextView tv_info_titletip;
        public TextView tv_info_memo;
        public View view_album_arrow;
        public AlbumHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_album = (AutoRelativeLayout) itemView.findViewById(R.id.rl_album);
            iv_album = (ImageView) itemView.findViewById(R.id.iv_album);
            rl_info_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_info_bg);
            tv_info_title = (TextView) itemView.findViewById(R.id.tv_info_title);
            tv_info_titletip = (TextView) itemView.findViewById(R.id.tv_info_titletip);
            tv_info_memo = (TextView) itemView.findViewById(R.id.tv_info_memo);
            view_album_arrow = (View) itemView.findViewById(R.id.view_album_arrow);
            // Every album card shares this one adapter as its listener; onClick tells the cards
            // apart by the tag set during binding.
            rl_album.setOnClickListener(SpacealbumAdapter.this);
        }
    }

    private AlertDialog.Builder builder;
    private AlertDialog mShowDlg;
    @Override
    public void onClick(View v) {
        // Only clicks on rl_album are handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.rl_album:
                // Cards that were never bound carry no tag, and the null check below skips them.
                AlbumListEntity albumListEntity = (AlbumListEntity) v.getTag();
                    if (albumListEntity != null){
                        // The detail screen receives the entity's type code, id and title under
                        // the keys "type", "id" and "title".
                        mContext.startActivity(new Intent(mContext, SpacealbumDetail.class)
                                .putExtra("type", albumListEntity.getType())
                                .putExtra("id",albumListEntity.getId())
                                .putExtra("title",albumListEntity.getTitle()));
                    }
                break;
        }
    }
}
