/*
 * Shows the recommended music list that Service returns at construction time, with single
 * selection. The adapter itself is the click listener for each row background and finds the row's
 * MusicEntity through the view tag. A click reports the entity's path to the listener, clears
 * every checked flag through Service, marks the clicked entity, and redraws the list. Row 0 uses
 * its own pair of icons and always shows its icon; the other rows show an icon only when checked.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.MusicEntity;
import com.dorronex.cloudtree.model.Service;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> implements View.OnClickListener{

    private ArrayList<MusicEntity> mDatas;
    private Context mContext;
    /**
     * Captured once in the constructor, so later changes to the list's size are not reflected in
     * getItemCount.
     */
    private int listSize = 0;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String musicPath);
    }

    public MusicAdapter(Context mContext, OnItemClickListener listener){
        this.mContext = mContext;
        this.mOnItemClickListener = listener;
        // The checked flags live on these shared entities, which is how
        // Service.clearAllMusicCheckflag and setChecked act on the same data.
        mDatas = Service.getRecommendMusicList();
        listSize = mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_music_bg:
                    // The tag is set in onBindViewHolder, so it is the entity of the row currently
                    // bound to this view.
                    MusicEntity me = (MusicEntity) v.getTag();
                    if(me != null){
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onItemClick(me.getPath());
                        }
                        // Clearing before setting leaves the clicked entity checked even when it
                        // was already checked.
                        Service.clearAllMusicCheckflag();
                        me.setChecked(true);
                        // A full refresh is needed because the position of the previously checked
                        // row is not tracked.
                        notifyDataSetChanged();
                    }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listSize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_music, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        MusicEntity me = mDatas.get(i);
        viewHolder.rl_music_bg.setTag(me);

        viewHolder.tv_music_name.setText(me.getName());

        // Example: row 0 unchecked shows ic_nomusic_nor; row 3 unchecked is GONE with a
        // transparent background; row 3 checked shows ic_music_sel.
        viewHolder.iv_music_icon.setVisibility(i == 0 || me.isChecked() ? View.VISIBLE : View.GONE);
        viewHolder.iv_music_icon.setBackgroundResource(i == 0 ? (me.isChecked() ? R.mipmap.ic_nomusic_sel : R.mipmap.ic_nomusic_nor) : (me.isChecked() ? R.mipmap.ic_music_sel : R.color.transparent));

    }

    final class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_music_icon;
        public TextView tv_music_name;
        public TextView tv_music_memo;
        private AutoRelativeLayout rl_music_bg;
        public ViewHolder(View itemView) {
            super(itemView);
            // Lets the AutoLayout library scale the inflated row's dimensions before the views are
            // looked up.
            AutoUtils.autoSize(itemView);
            iv_music_icon = (ImageView) itemView.findViewById(R.id.iv_music_icon);
            tv_music_name = (TextView) itemView.findViewById(R.id.tv_music_name);
            tv_music_memo = (TextView) itemView.findViewById(R.id.tv_music_memo);
            rl_music_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_music_bg);
            // All rows share one listener, the enclosing adapter.
            rl_music_bg.setOnClickListener(MusicAdapter.this);
        }
    }

}
