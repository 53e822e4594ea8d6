/*
 * Shows a list of album spaces as cards, each with a delete action. setData stores the list and
 * redraws. onCreateViewHolder wires each card's delete button back to this adapter.
 * onBindViewHolder sizes the card from the screen width, fills in the name, record count and
 * cover, and tags the delete button with its entity. onClick reads that tag and shows a
 * confirmation dialog; its left button notifies the listener and deletes the space by id. All
 * sizes come from readParams, which must run before binding and does so in the constructor.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.Utils;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Null until setData is called; getItemCount treats null as an empty list.
     */
    private List<SpaceListEntity> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private AlbumAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Pixel margins set by readParams: margin1 is a ninth of the screen width and margin2 an
     * eighteenth, so on a 1080 px screen they are 120 and 60.
     */
    private int margin1 = 0;
    private int margin2 = 0;
    /**
     * A third of the screen width, 360 on a 1080 px screen; while it is zero, readParams still has
     * work to do.
     */
    private int itemWidth = 0;
    private int picMargin = 0;
    private int picWidth = 0;
    /**
     * Time in milliseconds of the last accepted delete click. It is shared by every row, so a tap
     * on any row within 500 ms of the last accepted one is ignored.
     */
    private long clickTick = 0;

    public interface OnItemClickListener {
        void onItemClick();
    }

    public AlbumAdapter(Context ctx, AlbumAdapter.OnItemClickListener listener) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        mOnItemClickListener = listener;
        readParams(ctx);
    }

    /**
     * Computes every card dimension in one pass, guarded by itemWidth still being zero. The screen
     * width comes from AppConst, which first reads it from the current activity if it is still
     * zero.
     */
    private void readParams(Context context) {
        if (itemWidth == 0) {
            if (AppConst.SCREEN_WIDTH == 0)
                AppConst.readScreenParams(AppConst.getActivity());
            itemWidth = AppConst.SCREEN_WIDTH / 3;
            picMargin = (int) (10 * Utils.getMinDensity());
            picWidth = itemWidth - picMargin;
            margin1 = AppConst.SCREEN_WIDTH / 9;
            margin2 = AppConst.SCREEN_WIDTH / 18;
        }
    }

    /**
     * Stores the given list reference and redraws every row; passing null empties the list.
     */
    public void setData(List<SpaceListEntity> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Debounce: a tap closer than 500 ms to the last accepted one is dropped before any dialog
        // is built, so a double tap cannot open two confirmations.
        final long tick = System.currentTimeMillis();
        if (tick - clickTick < 500) return;
        clickTick = tick;
        switch (v.getId()) {
            case R.id.tv_space_delete: {
                // The entity is the one onBindViewHolder tagged for the row this button currently
                // shows.
                final SpaceListEntity entity = (SpaceListEntity) v.getTag();
                if (entity != null) {
                    DialogAdapter adapter = new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            if (mOnItemClickListener!=null) mOnItemClickListener.onItemClick();
                            StatService.onEvent(mContext, "setting", "deleteAlbum", 1);
                            Space.delete(entity.getSpaceId());
                        }
                    };
                    // The left button is drawn red and triggers the deletion above; the right
                    // button has no handler here.
                    adapter.putParameter("leftColor", Color.parseColor("#ff0000"))
                            .putParameter("leftCommand", "删除")
                            .putParameter("rightCommand", "取消")
                            .putParameter("closeEnabled", true)
                            .putParameter("prompt", "确定要删除该相册吗");
                    DialogFactory.showSimplePromptDialog(mContext, adapter);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public AlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = mInflater.inflate(R.layout.item_cloudtree_album, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.rl_space_top = (RelativeLayout) view.findViewById(R.id.rl_space_top);
        viewHolder.image = (ImageView) view.findViewById(R.id.sdv_head);
        viewHolder.tv_space_name = (TextView) view.findViewById(R.id.tv_space_name);
        // Text sizes are set in raw pixels as multiples of Utils.px() instead of coming from the
        // layout.
        viewHolder.tv_space_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
        viewHolder.tv_space_memo = (TextView) view.findViewById(R.id.tv_space_memo);
        viewHolder.tv_space_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
        viewHolder.view_space_flag = view.findViewById(R.id.view_space_flag);
        viewHolder.tv_space_delete = (TextView) view.findViewById(R.id.tv_space_delete);
        viewHolder.tv_space_delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
        // All delete buttons share this adapter as their listener; onClick finds the row through
        // the view tag, not the holder.
        viewHolder.tv_space_delete.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AlbumAdapter.ViewHolder viewHolder, int pos) {
        // New margin params are built from the current ones on each bind, keeping width and height
        // while the margins change. Even positions put the wide margin on the left and odd ones on
        // the right. At 1080 px an even row gets 120 left, 60 right and 30 top and bottom, so item
        // plus side margins is 540, half the screen.
        ViewGroup.LayoutParams holdlp = viewHolder.itemView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(holdlp);
        if (pos % 2 == 0) {
            marginParams.setMargins(margin1, margin2 / 2, margin2, margin2 / 2);
        } else {
            marginParams.setMargins(margin2, margin2 / 2, margin1, margin2 / 2);
        }
        viewHolder.itemView.setLayoutParams(marginParams);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.rl_space_top.getLayoutParams();
        lp.width = itemWidth;
        // The cover keeps a 280:308 ratio; at itemWidth 360 its height is 396.
        lp.height = itemWidth * 308 / 280;

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
        // The picture is 23/28 of the item wide and 22/28 tall, centred by the top margin. At 360
        // that is 295 by 282 with a top margin of 32, after integer truncation.
        lp2.width = itemWidth * 23 / 28;
        lp2.height = itemWidth * 22 / 28;
        lp2.topMargin = (itemWidth - lp2.width) / 2;

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) viewHolder.tv_space_memo.getLayoutParams();
        lp3.width = itemWidth;

        viewHolder.rl_space_top.setBackgroundResource(R.mipmap.ic_space_cover);
        SpaceListEntity sli = mDatas.get(pos);

        // Only getSelf() equal to 1 shows the badge; any other value hides it with GONE, so a
        // recycled holder does not keep an earlier badge.
        if (sli.getSelf() == 1) {
            viewHolder.view_space_flag.setVisibility(View.VISIBLE);
            viewHolder.view_space_flag.setBackgroundResource(R.mipmap.ic_space_create);
        } else {
            viewHolder.view_space_flag.setVisibility(View.GONE);
        }
        viewHolder.tv_space_name.setText(sli.getName());

        viewHolder.tv_space_memo.setText(sli.getTimeTip() + " " + sli.getFeedCount() + "条记录");
        String path = AppConst.MENU_LOGO + sli.getIconName();
        path = path.replace("file://", "");
        if (TextUtils.isEmpty(sli.getIconName()) || !Utils.isFileExist(path)) {
            viewHolder.image.setImageURI(Uri.parse(sli.getIconUrl()));
        } else {
            viewHolder.image.setImageURI(Uri.parse("file://" + path));
        }
        // Re-tagged on every bind, so a recycled delete button always points at the entity it now
        // shows.
        viewHolder.tv_space_delete.setTag(sli);
    }

    /**
     * Its fields are package-visible and are filled in by onCreateViewHolder rather than by this
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_space_top;
        ImageView image;
        TextView tv_space_name;
        TextView tv_space_memo;
        View view_space_flag;
        TextView tv_space_delete;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
