/*
 * Binds a list of baby-show entries into a RecyclerView using two row kinds: entries of type 1
 * become activity rows and every other entry becomes a video row. getAdapterItemViewType picks the
 * kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * that holder from the entry at its position. The setters store the sort, activity flag, activity
 * id, entry time, come_from and huid. When a video row is clicked, these values are sent as Intent
 * extras to VideoDetailActivity, along with the whole list and the tapped index. A delete tap on
 * an eligible video row calls the delete API on an io thread and, when rc is 0, removes that entry
 * from the shared list and refreshes.
 */
package com.dorronex.cloudtree.activities.baby_show.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.Utils;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.VideoDetailActivity;
import com.dorronex.cloudtree.activities.baby_show.BabyAutoACTActivity;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 宝贝秀的adpter
 */
public class BabyShowRecyclerViewAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating layouts, for Glide loads and for starting activities from row clicks.
     */
    private Context context = null;
    /**
     * Kept as the caller's reference, not copied. Every bind reads it and deleteVideo removes from
     * it, so the caller must notify the adapter after changing it.
     */
    private List<BabyShowData.ListBean> list = null;
    private int to_from = -1;
    /**
     * Sort value. 0 lets the label badge show in activity mode, 2 lets status-3 entries show the
     * delete overlay, and it is also forwarded as the "sort" extra.
     */
    private int isHotOrNew = 0;
    private int[] rank = {R.mipmap.no1, R.mipmap.no2, R.mipmap.no3, R.mipmap.no4, R.mipmap.no5};
    /**
     * Only together with sort 0 does this turn on the label badge on video rows.
     */
    private boolean isAct = false;

    /**
     * View-type codes returned by getAdapterItemViewType and checked in onCreateViewHolder.
     * Anything not equal to BABY_SHOW_VIDEO is inflated as an activity row.
     */
    private int BABY_SHOW_VIDEO = 0;
    private int BABY_SHOW_ACT = 1;

    /**
     * These defaults (-1 and "-1") are what the detail Intent carries if the setters are never
     * called.
     */
    private int come_from = -1;
    private String actId = "-1";
    private long enterTime = -1;

    private long huid = -1;

    public BabyShowRecyclerViewAdapter(Context context, List<BabyShowData.ListBean> list, int to_from) {
        this.list = list;
        this.context = context;
        this.to_from = to_from;
    }

    public void setHuid(long huid) {
        this.huid = huid;
    }

    public void setIsHotOrNew(int sort) {
        this.isHotOrNew = sort;
    }

    public void setIsAct(boolean isAct) {
        this.isAct = isAct;
    }

    /**
     * Sets the activity id and entry time together, since both are forwarded with every video-row
     * click.
     */
    public void setActId(String actId, long enterTime) {
        this.actId = actId;
        this.enterTime = enterTime;
    }

    public void setCome_from(int come_from) {
        this.come_from = come_from;
    }

    /**
     * Replaces the custom header and redraws. It does nothing when recyclerView is null, and any
     * exception is printed instead of thrown.
     */
    @Override
    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        try {
            if (recyclerView != null) {
                if (customHeaderView != null) {
                    // A View can have only one parent, so the old header is detached before a new
                    // one takes its place.
                    Utils.removeViewFromParent(customHeaderView);
                }
                customHeaderView = headerView;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a holder with isItem false, which skips every child-view lookup and leaves the
     * holder's fields null.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new BabyViewHolder(view, false);
    }

    /**
     * The layout and holder class follow the view type, so onBindViewHolder's cast must use the
     * same type check.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        if (viewType == BABY_SHOW_VIDEO) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.baby_show_fragment_rcvitem, parent, false);
            holder = new BabyViewHolder(view, true);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.baby_show_fragment_rcvitem_act, parent, false);
            holder = new BabyActViewHolder(view, true);
        }

        return holder;
    }

    /**
     * Converts dp to pixels with the system display density, adding 0.5 before truncating to round
     * to nearest. For example, 120 dp at density 1.5 gives 180.5, which becomes 180.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Positions at or past list.size() fall back to the video type without touching the list, so
     * this method never indexes out of range.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        if (position < list.size() && list.get(position).getType() == 1) {
            return BABY_SHOW_ACT;
        } else {
            return BABY_SHOW_VIDEO;
        }
    }

    /**
     * Only item rows are bound. Each branch reads list.get(position) and casts the holder
     * according to getAdapterItemViewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, boolean isItem) {

        if (isItem) {
            if (getAdapterItemViewType(position) == BABY_SHOW_VIDEO) {
                final BabyViewHolder holder = (BabyViewHolder) viewHolder;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An entry with show id -1 only produces a toast and never opens the
                        // detail screen.
                        if (list.get(position).getShowId() == -1) {
                            ToastUtil.showToast("视频还在审核中...");
                            return;
                        }
                        StatService.onEvent(context, "babyshowdetail", "onBindViewHolder", 1);
                        LogUtil.d("BABY_SHOW", "position=" + position);
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        // The whole list goes in as one Serializable extra, so the list's runtime
                        // class must be serializable, as ArrayList is.
                        intent.putExtra("listobj", (Serializable) list);
                        intent.putExtra("babyshowIndex", position);
                        intent.putExtra("to_from", to_from);
                        intent.putExtra("sort", isHotOrNew);
                        intent.putExtra("come_from", come_from);
                        intent.putExtra("actId", actId);
                        intent.putExtra("enterTime", enterTime);
                        intent.putExtra("huid", huid);
                        context.startActivity(intent);
                    }
                });

                // Both badge views are hidden in the other case so that a recycled holder does not
                // keep a badge from an earlier row.
                if (isAct && isHotOrNew == 0 && !TextUtils.isEmpty(list.get(position).getLabel())) {
                    holder.baby_show_rank_no.setVisibility(View.VISIBLE);
                    holder.baby_show_rank_no_bg.setVisibility(View.VISIBLE);
                    holder.baby_show_rank_no.setText("" + list.get(position).getLabel());
                } else {
                    holder.baby_show_rank_no.setVisibility(View.GONE);
                    holder.baby_show_rank_no_bg.setVisibility(View.GONE);
                }
                Glide.with(context).load(list.get(position).getUicn())
                        .into(holder.baby_show_babyhead);

                // The height is half of (screen width minus 30), scaled by ht/wt and clamped to
                // 120–240 dp; a zero wt or ht uses the unscaled half width with no clamp. For
                // example, SCREEN_WIDTH 1080 gives 525, and wt 720, ht 1280 gives about 933.3,
                // which clamps to 720 px at density 3.
                double h = 0;
                if (list.get(position).getWt() == 0 || list.get(position).getHt() == 0) {
                    h = (AppConst.SCREEN_WIDTH - 30) / 2.0;
                    // The frame and the overlay get the same height so the overlay covers the
                    // whole frame.
                    ViewGroup.LayoutParams vlp = holder.video_rl.getLayoutParams();
                    vlp.height = (int) h;
                    holder.video_rl.setLayoutParams(vlp);
                    vlp = holder.baby_show_video_xx.getLayoutParams();
                    vlp.height = (int) h;
                    holder.baby_show_video_xx.setLayoutParams(vlp);
                } else {
                    h = (AppConst.SCREEN_WIDTH - 30) / 2.0 / list.get(position).getWt() * list.get(position).getHt();
                    if (h > dp2px(240))
                        h = dp2px(240);
                    if (h < dp2px(120))
                        h = dp2px(120);
                    ViewGroup.LayoutParams vlp = holder.video_rl.getLayoutParams();
                    vlp.height = (int) h;
                    holder.video_rl.setLayoutParams(vlp);
                    vlp = holder.baby_show_video_xx.getLayoutParams();
                    vlp.height = (int) h;
                    holder.baby_show_video_xx.setLayoutParams(vlp);
                }

                // Recycled holders still hold the image added by an earlier bind. It is found by
                // its tag and removed first so that thumbnails never stack.
                View v_img = holder.video_rl.findViewWithTag("img_007");
                if (v_img != null) {
                    holder.video_rl.removeView(v_img);
                }
                ImageView img = new android.widget.ImageView(context);
                LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
                img.setLayoutParams(paras);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setTag("img_007");
                holder.video_rl.addView(img);

                // The suffix appended to the entry URL depends on the show id: entries with id -1
                // get a query suffix and all others get ".jpg".
                Glide.with(context)
                        .load(list.get(position).getUrl() + (list.get(position).getShowId() == -1 ? ("?vframe/jpg/offset/1") : ".jpg"))
                        .placeholder(R.mipmap.video_defult)
                        .thumbnail(0.5f)
                        .centerCrop()
                        .into(img);

                holder.baby_show_live.setText("" + list.get(position).getLcnt());
                holder.baby_show_username.setText(list.get(position).getText());
                holder.baby_show_video_url.setText(list.get(position).getUrl());

                // The overlay shows for status 2 under any sort, and for status 3 only when sort
                // is 2. Hiding it otherwise also clears it from recycled holders.
                if ((isHotOrNew == 2 && list.get(position).getStas() == 3) || (list.get(position).getStas() == 2)) {
                    holder.baby_show_video_xx.setVisibility(View.VISIBLE);
                    holder.baby_show_video_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is checked again at click time, reading whatever entry
                            // sits at the bound position by then.
                            if (list.get(position).getStas() == 3 || list.get(position).getStas() == 2) {
                                deleteVideo(position);
                            }
                        }
                    });

                } else {
                    holder.baby_show_video_xx.setVisibility(View.GONE);
                }

                // Any child tagged "video_play" is removed so the rebound row starts without it.
                View v = holder.video_rl.findViewWithTag("video_play");
                if (v != null) {
                    holder.video_rl.removeView(v);
                }
            } else {
                final BabyActViewHolder holder = (BabyActViewHolder) viewHolder;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tag id is passed as a string built from the entry's value.
                        BabyAutoACTActivity.startActivity(context, "" + list.get(position).getTagId());
                    }
                });

                double h = 0;
                // With a zero image width or height, the image keeps its current layout size.
                // Otherwise it gets the same scale and 120–240 dp clamp as video rows, and its
                // width is fixed at half of (screen width minus 30).
                if (list.get(position).getImgwt() == 0 || list.get(position).getImght() == 0) {

                } else {
                    h = (AppConst.SCREEN_WIDTH - 30) / 2.0 / list.get(position).getImgwt() * list.get(position).getImght();
                    if (h > dp2px(240))
                        h = dp2px(240);
                    if (h < dp2px(120))
                        h = dp2px(120);
                    ViewGroup.LayoutParams vlp = holder.baby_show_act_Img.getLayoutParams();
                    vlp.height = (int) h;
                    vlp.width = (int) ((AppConst.SCREEN_WIDTH - 30) / 2.0);
                    holder.baby_show_act_Img.setLayoutParams(vlp);
                }

                String imgurl = list.get(position).getImg();
                // A URL counts as a GIF only if it ends in ".gif" or ".GIF". Such images are
                // disk-cached as source data, and a null URL takes the plain branch.
                if (imgurl != null && (imgurl.endsWith(".gif") || imgurl.endsWith(".GIF"))) {
                    LogUtil.d("BABY_SHOW", imgurl + " is gif");
                    Glide.with(context)
                            .load(imgurl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .thumbnail(0.2f)
                            .into(holder.baby_show_act_Img);
                } else {
                    Glide.with(context)
                            .load(imgurl)
                            .thumbnail(0.2f)
                            .into(holder.baby_show_act_Img);
                }

                holder.baby_show_act_title.setText(list.get(position).getTag());
                holder.baby_show_act_cyrs.setText(list.get(position).getCnt() + "人参加");

            }
        }
    }

    /**
     * The entry is captured before the request, so the later removal targets that object and not
     * whatever sits at the position when the reply arrives. A network error shows one toast, and
     * any failure while reading or parsing the reply shows another.
     */
    private void deleteVideo(final int position) {

        final BabyShowData.ListBean item = list.get(position);
        ApiFactory.getVideoDetailApi().getVideoDel(AppConst.CURRENT_VERSION, Service.auth, "" + item.getShowId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String resultStr = responseBody.string().trim();
                            LogUtil.d("BABY_SHOW", resultStr);
                            JSONTokener tk = new JSONTokener(resultStr);
                            // nextValue is turned back into a string and reparsed as an object, so
                            // a reply that is not a JSON object throws and ends up in the catch
                            // below.
                            JSONObject ret = new JSONObject(tk.nextValue().toString());

                            // optInt returns 0 when rc is missing or not numeric, so such a reply
                            // also takes the success path below.
                            int rc = ret.optInt("rc");
                            // Only rc 0 removes the row; any other rc does nothing. The remove
                            // targets the requested item and is skipped if it is no longer listed.
                            if (rc == 0) {
                                ToastUtil.showToast("删除成功");
                                if (list.remove(item)) {
                                    notifyDataSetChanged();
                                }
                            }

                        } catch (Exception e) {
                            ToastUtil.showToast("系统异常，请稍后再试！");
                            e.printStackTrace();
                        }


                    }
                });

    }


    @Override
    public int getAdapterItemCount() {
        return list.size();
    }


    /**
     * Child views are looked up only when isItem is true. AutoUtils.autoSize and ButterKnife.bind
     * run in both cases.
     */
    public class BabyViewHolder extends RecyclerView.ViewHolder {
        TextView baby_show_live = null;
        TextView baby_show_username = null;
        ImageView baby_show_babyhead = null;
        RelativeLayout video_rl = null;
        TextView baby_show_video_url = null;
        View baby_show_video_xx = null;
        View baby_show_video_delete = null;
        TextView baby_show_rank_no = null;
        View baby_show_rank_no_bg = null;


        public BabyViewHolder(View itemView, boolean isItem) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            if (isItem) {
                baby_show_live = (TextView) itemView.findViewById(R.id.baby_show_live);
                baby_show_username = (TextView) itemView.findViewById(R.id.baby_show_username);
                baby_show_babyhead = (ImageView) itemView.findViewById(R.id.baby_show_babyhead);
                video_rl = (RelativeLayout) itemView.findViewById(R.id.baby_show_video_rtl);
                baby_show_video_url = (TextView) itemView.findViewById(R.id.baby_show_video_url);
                baby_show_video_xx = (View) itemView.findViewById(R.id.baby_show_video_xx);
                baby_show_video_delete = (View) itemView.findViewById(R.id.baby_show_video_delete);
                baby_show_rank_no = (TextView) itemView.findViewById(R.id.baby_show_rank_no);
                baby_show_rank_no_bg = (View) itemView.findViewById(R.id.baby_show_rank_no_bg);

            }


            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Follows the same isItem rule as BabyViewHolder: holders built with false keep all fields
     * null.
     */
    public class BabyActViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rtl;
        ImageView baby_show_act_Img;
        TextView baby_show_act_title;
        TextView baby_show_act_cyrs;

        public BabyActViewHolder(View itemView, boolean isItem) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            if (isItem) {
                rtl = (RelativeLayout) itemView.findViewById(R.id.baby_show_item_act);
                baby_show_act_Img = (ImageView) itemView.findViewById(R.id.baby_show_act_Img);
                baby_show_act_title = (TextView) itemView.findViewById(R.id.baby_show_act_title);
                baby_show_act_cyrs = (TextView) itemView.findViewById(R.id.baby_show_act_cyrs);
            }


            ButterKnife.bind(this, itemView);
        }
    }

}
