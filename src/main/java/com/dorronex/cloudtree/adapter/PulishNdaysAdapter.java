/*
 * Shows groups of uploaded pictures from UploadTask.newDataGroup as cards in a RecyclerView, with
 * a different card layout for each picture count. refreshData takes the shared list and caches its
 * size. getItemViewType maps each group's picture count to a type, and onCreateViewHolder builds
 * the matching holder through one of the obtainNPicHolder methods. Those methods inflate, size and
 * cache the card's child views. onBindViewHolder loads the picture files through Glide, then
 * setFeedShareParts fills in the date, tag, location and subject. Clicks on a card root are
 * debounced and passed to OnItemClickListener with the position stored as the view's tag.
 */
package com.dorronex.cloudtree.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.UploadDataEntity;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The adapter is itself the click listener attached to every card root built by the obtain
 * methods, so one debounce timestamp serves all rows.
 */
public class PulishNdaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Every card layout is inflated through this inflater with a null parent, which is why
     * setMargin must supply layout params afterwards.
     */
    private LayoutInflater mInflater;
    /**
     * Used as the scope for Glide requests and to build the empty view for types that have no card
     * layout.
     */
    private Context mContext;
    /**
     * After refreshData this is the same list object as UploadTask.newDataGroup, not a copy. Edits
     * made to that list elsewhere are seen by the bind code at once, while getItemCount keeps
     * reporting the size cached at the last refresh.
     */
    private ArrayList<UploadDataEntity> mData;
    /**
     * May be null; onClick checks it before forwarding a click.
     */
    private OnItemClickListener mOnItemClickListener;
    private ProgressBar pbWaiting;
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    /**
     * Each type value equals a group's picture count, with TYPE_5PIC also covering larger groups.
     * onCreateViewHolder has no card for TYPE_0PIC, so such groups get an empty view.
     */
    public static final int TYPE_0PIC = 0;
    public static final int TYPE_1PIC = 1;
    public static final int TYPE_2PIC = 2;
    public static final int TYPE_3PIC = 3;
    public static final int TYPE_4PIC = 4;
    public static final int TYPE_5PIC = 5;

    /**
     * Multiplier applied to the single-picture height when the holder is created; at 1 the picture
     * box stays square until load1Picture resizes it from the real bitmap.
     */
    private static final float hScale = 1;

    /**
     * A zero value means the size has not been computed yet. setMargin fills these in on first
     * use, and obtain1PicHolder reads padding only after its own setMargin call has set it.
     */
    private int margin = 0;
    private int padding = 0;
    private int padding2 = 0;

    /**
     * Row count reported to RecyclerView; only refreshData changes it.
     */
    private int listSize = 0;

    /**
     * Both labels are computed once, in the constructor. An adapter kept past midnight still
     * labels groups relative to the day it was created.
     */
    private String todayDateStr = "";
    private String yestodayDateStr = "";
    /**
     * Written only by getItemViewType and holds the last group it examined, or null.
     */
    private UploadDataEntity cacheentity = null;

    /**
     * The constructor only captures the inflater, context, listener and date labels. No rows exist
     * until refreshData is called.
     */
    public PulishNdaysAdapter(Activity context, OnItemClickListener l) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // 当前日期
        Calendar cal = Calendar.getInstance();
        // This pattern must match the format of UploadDataEntity.grouptime, because
        // setFeedShareParts compares the two strings for equality.
        this.todayDateStr = Service.getFormatter("yyyy-MM-dd").format(cal.getTime());
        // Calendar rolls over month and year boundaries, so on the first day of a month this gives
        // the last day of the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        this.yestodayDateStr = Service.getFormatter("yyyy-MM-dd").format(cal.getTime());
        this.mOnItemClickListener = l;
    }

    /**
     * Scales 5, 12 and 8 by Utils.getMinDensity on first use; for example, a minimum density of 3
     * gives margin 15, padding 36 and padding2 24.
     */
    private void setMargin(View view) {
        if (margin == 0) {
            margin = (int) (5 * Utils.getMinDensity());
        }
        if (padding == 0) {
            padding = (int) (12 * Utils.getMinDensity());
        }
        if (padding2 == 0) {
            padding2 = (int) (8 * Utils.getMinDensity());
        }
        // A root inflated with a null parent has no layout params of its own, so these set a width
        // of exactly AppConst.SCREEN_WIDTH and a height that wraps the content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, RecyclerView.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
        // Vertical margins only, so neighbouring cards are separated by twice the margin, for
        // example 30 px at density 3.
        m.setMargins(0, margin, 0, margin);
        view.setLayoutParams(m);
        // Setting only bottom padding removes any left, top or right padding the layout XML gave
        // the root.
        view.setPadding(0,0,0, padding);
    }

    // View type follows the number of pictures in the group; 5 means five or more
    @Override
    public int getItemViewType(int position) {
        // Returns -1 when mData is null, when the position is past the list's end, or when any
        // exception occurs; onCreateViewHolder turns -1 into an empty view. For example, a group
        // of 7 pictures falls through to TYPE_5PIC.
        try {
            // The field is reassigned on every call, so it only ever refers to the most recently
            // typed position.
            cacheentity = (mData == null || position >= mData.size()) ? null : mData.get(position);
            if (cacheentity != null) {
                // This local shadows the listSize field, so the field and getItemCount are
                // unaffected. A null picture list counts as zero pictures.
                int listSize = cacheentity.list == null ? 0 : cacheentity.list.size();
                if (listSize == 3)
                    return TYPE_3PIC;
                else if (listSize == 0)
                    return TYPE_0PIC;
                else if (listSize == 1)
                    return TYPE_1PIC;
                else if (listSize == 2)
                    return TYPE_2PIC;
                else if (listSize == 4)
                    return TYPE_4PIC;
                else
                    return TYPE_5PIC;
            }
        } catch (Exception e) {

        }
        return -1;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Uses the size cached by refreshData rather than mData.size(), so changes to the shared
        // list appear only after the next refresh.
        return listSize;
    }

    /**
     * Takes the current UploadTask.newDataGroup and its size, then redraws every row. A null group
     * gives zero rows, which also keeps onBindViewHolder from reading a null list.
     */
    public void refreshData() {
        mData = UploadTask.newDataGroup;
        listSize = mData == null ? 0 : mData.size();
        notifyDataSetChanged();
    }

    /**
     * Inflates the three-picture card, gives it layout params and the click listener, and sizes
     * each child through Utils.scalParamFix with fixed numbers. It stores the children in the
     * holder so that binding does not search the view tree again. If anything throws, the holder
     * wraps a bare View and all its fields stay null.
     */
    private ThreePicHolder obtain3PicHolder() {
        ThreePicHolder holder = null;
        try {

            View topview = mInflater.inflate(R.layout.item_cloudtree_3picpub, null);
            setMargin(topview);
            topview.setOnClickListener(this);

            ImageView iv_1picfeed = (ImageView) topview.findViewById(R.id.iv_1picfeed);
            Utils.scalParamFix(iv_1picfeed, 63);

            ImageView iv_2picfeed = (ImageView) topview.findViewById(R.id.iv_2picfeed);
            Utils.scalParamFix(iv_2picfeed, 63);

            ImageView iv_3picfeed = (ImageView) topview.findViewById(R.id.iv_3picfeed);
            Utils.scalParamFix(iv_3picfeed, 63);

            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            // COMPLEX_UNIT_PX sets the size in raw pixels, so text scales with Utils.px() rather
            // than with the user's font-size setting.
            tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_feed_subject, 15);

            TextView tv_head_text = (TextView) topview.findViewById(R.id.tv_head_text);
            tv_head_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_head_text, 15);

            View view_edit_feed = topview.findViewById(R.id.view_edit_feed);
            Utils.scalParamFix(view_edit_feed, 63);

            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Utils.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Utils.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_littlefoot_text, 1);

            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Utils.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Utils.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_location_text, 1);


            // Children are stored only after every lookup and sizing step has succeeded, so a
            // holder is either fully filled in or is the empty fallback.
            holder = new ThreePicHolder(topview);
            holder.tv_head_text = tv_head_text;
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.iv_1picfeed = iv_1picfeed;
            holder.iv_2picfeed = iv_2picfeed;
            holder.iv_3picfeed = iv_3picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.view_edit_feed = view_edit_feed;


        } catch (Exception e) {
            // The fallback view has no click listener and no child views.
            holder = new ThreePicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the four-picture card the same way as obtain3PicHolder, with a fourth picture slot.
     */
    private FourPicHolder obtain4PicHolder() {
        FourPicHolder holder = null;
        try {

            View topview = mInflater.inflate(R.layout.item_cloudtree_4picpub, null);
            setMargin(topview);
            topview.setOnClickListener(this);

            ImageView iv_1picfeed = (ImageView) topview.findViewById(R.id.iv_1picfeed);
            Utils.scalParamFix(iv_1picfeed, 63);

            ImageView iv_2picfeed = (ImageView) topview.findViewById(R.id.iv_2picfeed);
            Utils.scalParamFix(iv_2picfeed, 63);

            ImageView iv_3picfeed = (ImageView) topview.findViewById(R.id.iv_3picfeed);
            Utils.scalParamFix(iv_3picfeed, 63);

            ImageView iv_4picfeed = (ImageView) topview.findViewById(R.id.iv_4picfeed);
            Utils.scalParamFix(iv_4picfeed, 63);

            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_feed_subject, 15);

            TextView tv_head_text = (TextView) topview.findViewById(R.id.tv_head_text);
            tv_head_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_head_text, 15);

            View view_edit_feed = topview.findViewById(R.id.view_edit_feed);
            Utils.scalParamFix(view_edit_feed, 63);

            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Utils.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Utils.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_littlefoot_text, 1);

            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Utils.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Utils.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_location_text, 1);

            holder = new FourPicHolder(topview);
            holder.tv_head_text = tv_head_text;
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.iv_1picfeed = iv_1picfeed;
            holder.iv_2picfeed = iv_2picfeed;
            holder.iv_3picfeed = iv_3picfeed;
            holder.iv_4picfeed = iv_4picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.view_edit_feed = view_edit_feed;

        } catch (Exception e) {
            holder = new FourPicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the card for five or more pictures. It adds a fifth slot and a count label,
     * tv_5picfeed, which onBindViewHolder shows only when the group has more than five pictures.
     */
    private FivePicHolder obtain5PicHolder() {
        FivePicHolder holder = null;
        try {

            View topview = mInflater.inflate(R.layout.item_cloudtree_5picpub, null);
            setMargin(topview);
            topview.setOnClickListener(this);

            ImageView iv_1picfeed = (ImageView) topview.findViewById(R.id.iv_1picfeed);
            Utils.scalParamFix(iv_1picfeed, 63);

            ImageView iv_2picfeed = (ImageView) topview.findViewById(R.id.iv_2picfeed);
            Utils.scalParamFix(iv_2picfeed, 63);

            ImageView iv_3picfeed = (ImageView) topview.findViewById(R.id.iv_3picfeed);
            Utils.scalParamFix(iv_3picfeed, 63);

            ImageView iv_4picfeed = (ImageView) topview.findViewById(R.id.iv_4picfeed);
            // The fourth slot is sized with 48, unlike the 63 used for the first three slots.
            Utils.scalParamFix(iv_4picfeed, 48);

            // The fifth picture is not passed to scalParamFix; its size comes from the layout
            // together with rl_5picfeed, which is sized below.
            ImageView iv_5picfeed = (ImageView) topview.findViewById(R.id.iv_5picfeed);

            RelativeLayout rl_5picfeed = (RelativeLayout) topview.findViewById(R.id.rl_5picfeed);
            Utils.scalParamFix(rl_5picfeed, 63);
            TextView tv_5picfeed = (TextView) topview.findViewById(R.id.tv_5picfeed);
            tv_5picfeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
            // Fake bold is set on the label's paint, so it applies to whatever text is bound
            // later.
            TextPaint paint = tv_5picfeed.getPaint();
            paint.setFakeBoldText(true);

            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_feed_subject, 15);

            TextView tv_head_text = (TextView) topview.findViewById(R.id.tv_head_text);
            tv_head_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_head_text, 15);

            View view_edit_feed = topview.findViewById(R.id.view_edit_feed);
            Utils.scalParamFix(view_edit_feed, 63);

            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Utils.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Utils.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_littlefoot_text, 1);

            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Utils.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Utils.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_location_text, 1);

            holder = new FivePicHolder(topview);
            holder.tv_head_text = tv_head_text;
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.iv_1picfeed = iv_1picfeed;
            holder.iv_2picfeed = iv_2picfeed;
            holder.iv_3picfeed = iv_3picfeed;
            holder.iv_4picfeed = iv_4picfeed;
            holder.iv_5picfeed = iv_5picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_5picfeed = rl_5picfeed;
            holder.tv_5picfeed = tv_5picfeed;
            holder.view_edit_feed = view_edit_feed;

        } catch (Exception e) {
            holder = new FivePicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the two-picture card the same way as obtain3PicHolder, with two picture slots.
     */
    private TwoPicHolder obtain2PicHolder() {
        TwoPicHolder holder = null;
        try {

            View topview = mInflater.inflate(R.layout.item_cloudtree_2picpub, null);
            setMargin(topview);
            topview.setOnClickListener(this);

            ImageView iv_1picfeed = (ImageView) topview.findViewById(R.id.iv_1picfeed);
            Utils.scalParamFix(iv_1picfeed, 63);

            ImageView iv_2picfeed = (ImageView) topview.findViewById(R.id.iv_2picfeed);
            Utils.scalParamFix(iv_2picfeed, 63);

            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_feed_subject, 15);

            TextView tv_head_text = (TextView) topview.findViewById(R.id.tv_head_text);
            tv_head_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_head_text, 15);

            View view_edit_feed = topview.findViewById(R.id.view_edit_feed);
            Utils.scalParamFix(view_edit_feed, 63);

            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Utils.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Utils.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Utils.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Utils.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_location_text, 1);

            holder = new TwoPicHolder(topview);

            holder.tv_head_text = tv_head_text;
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;

            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;

            holder.iv_1picfeed = iv_1picfeed;
            holder.iv_2picfeed = iv_2picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.view_edit_feed = view_edit_feed;

        } catch (Exception e) {
            holder = new TwoPicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the single-picture card. The picture and its mask are sized directly from the screen
     * width instead of through scalParamFix, and load1Picture later adjusts both heights to the
     * bitmap.
     */
    private OnePicHolder obtain1PicHolder() {
        OnePicHolder holder = null;
        try {


            View topview = mInflater.inflate(R.layout.item_cloudtree_1picpub, null);
            setMargin(topview);
            topview.setOnClickListener(this);
            //===fix1 image length, if neccesary
            ImageView iv_1picfeed = (ImageView) topview.findViewById(R.id.iv_1picfeed);
            // The cast requires the picture's parent in the layout to be a RelativeLayout; any
            // other parent throws, and the catch returns the empty fallback holder.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_1picfeed.getLayoutParams();
            // A square side of the screen width minus padding on both sides, for example 1080 - 36
            // * 2 = 1008 at density 3.
            lp.height = lp.width = AppConst.SCREEN_WIDTH - padding * 2;
            // The compound assignment multiplies by the float and narrows back to int; with hScale
            // 1 the height stays 1008.
            lp.height *= hScale;
            lp.topMargin = padding;

            //===fix2 image mask length, if neccesary
            View view_1picfeed_mask = topview.findViewById(R.id.view_1picfeed_mask);
            // The mask gets exactly the same size and top margin as the picture, so it stays
            // aligned over it.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) view_1picfeed_mask.getLayoutParams();
            lp2.height = lp2.width = AppConst.SCREEN_WIDTH - padding * 2;
            lp2.height *= hScale;
            lp2.topMargin = padding;

            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_feed_subject, 15);

            TextView tv_head_text = (TextView) topview.findViewById(R.id.tv_head_text);
            tv_head_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_head_text, 15);

            View view_edit_feed = topview.findViewById(R.id.view_edit_feed);
            Utils.scalParamFix(view_edit_feed, 63);

            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Utils.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Utils.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_littlefoot_text, 1);

            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Utils.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Utils.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_location_text, 1);

            holder = new OnePicHolder(topview);

            holder.tv_head_text = tv_head_text;
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;

            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;

            holder.iv_1picfeed = iv_1picfeed;
            holder.view_1picfeed_mask = view_1picfeed_mask;
            holder.view_edit_feed = view_edit_feed;
            holder.tv_feed_subject = tv_feed_subject;

        } catch (Exception e) {
            holder = new OnePicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type without a card, including TYPE_0PIC and the -1 error value, gets a base
        // ViewHolder around an empty View. That holder matches none of the instanceof branches in
        // onBindViewHolder, so nothing is bound to it.
        if (viewType == TYPE_2PIC) {
            return obtain2PicHolder();
        } else if (viewType == TYPE_1PIC) {
            return obtain1PicHolder();
        } else if (viewType == TYPE_3PIC) {
            return obtain3PicHolder();
        } else if (viewType == TYPE_4PIC) {
            return obtain4PicHolder();
        } else if (viewType == TYPE_5PIC) {
            return obtain5PicHolder();
        } else
            return new ViewHolder(new View(mContext)); //empty view holder
    }

    /**
     * Holds the views every card shares, so setFeedShareParts can fill in any card type through a
     * single cast to this class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_head_text;
        public RelativeLayout rl_littlefoot_bg;
        public ImageView iv_littlefoot_icon;
        public TextView tv_littlefoot_text;

        public RelativeLayout rl_location_bg;
        public ImageView iv_location_icon;
        public TextView tv_location_text;

        public RelativeLayout rl_subjectwithlocation_bg;
        public TextView tv_feed_subject;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the three picture slots that onBindViewHolder fills from list indices 0 to 2.
     */
    class ThreePicHolder extends ViewHolder {
        public ImageView iv_1picfeed;
        public ImageView iv_2picfeed;
        public ImageView iv_3picfeed;
        public View view_edit_feed;

        public ThreePicHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the four picture slots that onBindViewHolder fills from list indices 0 to 3.
     */
    class FourPicHolder extends ViewHolder {
        public ImageView iv_1picfeed;
        public ImageView iv_2picfeed;
        public ImageView iv_3picfeed;
        public ImageView iv_4picfeed;
        public View view_edit_feed;

        public FourPicHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds five picture slots plus the container and label used to show the total count for larger
     * groups.
     */
    class FivePicHolder extends ViewHolder {
        public ImageView iv_1picfeed;
        public ImageView iv_2picfeed;
        public ImageView iv_3picfeed;
        public ImageView iv_4picfeed;
        public ImageView iv_5picfeed;
        public RelativeLayout rl_5picfeed;
        public TextView tv_5picfeed;
        public View view_edit_feed;

        public FivePicHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the two picture slots that onBindViewHolder fills from list indices 0 and 1.
     */
    class TwoPicHolder extends ViewHolder {
        public ImageView iv_1picfeed;
        public ImageView iv_2picfeed;
        public View view_edit_feed;

        public TwoPicHolder(View view) {
            super(view);
        }
    }

    /**
     * Keeps the mask view so that load1Picture can resize it together with the picture.
     */
    class OnePicHolder extends ViewHolder {
        public ImageView iv_1picfeed;
        public View view_1picfeed_mask;
        public View view_edit_feed;

        public OnePicHolder(View view) {
            super(view);
        }
    }

    /**
     * Loads one picture at full card width, with a height that follows the bitmap's shape. The
     * resize runs inside the Glide callback because the bitmap's dimensions are only known once it
     * has loaded.
     */
    private void load1Picture(final String path, final OnePicHolder holder) {
        // The placeholder is set first so that a recycled card does not show the previous group's
        // picture while the new one loads.
        holder.iv_1picfeed.setImageResource(R.drawable.spacelistitem_selecter);
        Glide.with(mContext)
                .load(path)
                .asBitmap()
                .into(new BitmapImageViewTarget(holder.iv_1picfeed) {
                          @Override
                          protected void setResource(Bitmap resource) {
                              // Unlike loadPicture, the bitmap becomes the image itself rather
                              // than the background, so the selector drawable is replaced.
                              view.setImageDrawable(new BitmapDrawable(resource));
                              RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iv_1picfeed.getLayoutParams();
                              RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.view_1picfeed_mask.getLayoutParams();
                              // Height over width, capped at 1 so tall pictures show square.
                              // Example: a 4000x3000 bitmap gives 0.75; with SCREEN_WIDTH 1080 and
                              // min density 3 the height is (1080 - 72) * 0.75 = 756.
                              float hwRatio = (float)resource.getHeight() / resource.getWidth();
                              // For example, a 3000x4000 bitmap gives 1.33, which is capped to 1,
                              // so the height stays equal to the width at 1008.
                              if (hwRatio > 1) hwRatio = 1;
                              // height follows the picture's aspect ratio, at most square
                              lp.height = lp2.height = (int) ((AppConst.SCREEN_WIDTH - padding * 2) * hwRatio);
                          }
                      }
                );
    }

    /**
     * Loads a center-cropped bitmap as the view's background and keeps the spacelistitem_selecter
     * drawable as the image layered above it.
     */
    private void loadPicture(final String path, final ImageView iv) {
        // The placeholder shows until the load finishes, so a recycled slot does not keep showing
        // an old bitmap.
        iv.setImageResource(R.drawable.spacelistitem_selecter);
        Glide.with(mContext)
                .load(path)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(iv) {
                          @Override
                          protected void setResource(Bitmap resource) {
                              // The bitmap goes to the background; resetting the image resource
                              // afterwards keeps the selector drawable drawn on top, because the
                              // base target's image would otherwise be the bitmap.
                              view.setBackgroundDrawable(new BitmapDrawable(resource));
                              iv.setImageResource(R.drawable.spacelistitem_selecter);
                          }
                      }
                );
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position is stored on the card root so that onClick can report it; the tag is set
        // before the bounds check, so every bound row carries one.
        viewHolder.itemView.setTag(position);

        // Skips binding when the shared list has shrunk since refreshData cached its size.
        if (position < mData.size()) {
            UploadDataEntity data = mData.get(position);

            if (viewHolder instanceof OnePicHolder) {
                OnePicHolder holder = (OnePicHolder) viewHolder;
                if (data != null) {
                    // Each branch reads only the list indices its card type implies, which matches
                    // the count getItemViewType saw for this position. For one picture, a missing
                    // file leaves only the placeholder showing.
                    String path = data.list.get(0).getPath();
                    if (Utils.isFileExist(path))
                        load1Picture(path, holder);
                    else
                        holder.iv_1picfeed.setImageResource(R.drawable.spacelistitem_selecter);
                    setFeedShareParts(viewHolder, data);
                }
            } else if (viewHolder instanceof TwoPicHolder) {
                TwoPicHolder holder = (TwoPicHolder) viewHolder;
                if (data != null) {

                    // For multi-picture cards, a missing file clears just that slot's background,
                    // so no stale bitmap from a recycled card remains under the selector image.
                    String path = data.list.get(0).getPath();
                    if (Utils.isFileExist(path))
                        loadPicture(path, holder.iv_1picfeed);
                    else
                        holder.iv_1picfeed.setBackgroundDrawable(null);

                    String path2 = data.list.get(1).getPath();
                    if (Utils.isFileExist(path2))
                        loadPicture(path2, holder.iv_2picfeed);
                    else
                        holder.iv_2picfeed.setBackgroundDrawable(null);

                    setFeedShareParts(viewHolder, data);

                }
            } else if (viewHolder instanceof ThreePicHolder) {
                ThreePicHolder holder = (ThreePicHolder) viewHolder;
                if (data != null) {

                    String path = data.list.get(0).getPath();
                    if (Utils.isFileExist(path))
                        loadPicture(path, holder.iv_1picfeed);
                    else
                        holder.iv_1picfeed.setBackgroundDrawable(null);

                    String path2 = data.list.get(1).getPath();
                    if (Utils.isFileExist(path2))
                        loadPicture(path2, holder.iv_2picfeed);
                    else
                        holder.iv_2picfeed.setBackgroundDrawable(null);

                    String path3 = data.list.get(2).getPath();
                    if (Utils.isFileExist(path3)) {
                        loadPicture(path3, holder.iv_3picfeed);
                    } else {
                        holder.iv_3picfeed.setBackgroundDrawable(null);
                    }
                    setFeedShareParts(viewHolder, data);
                }
            } else if (viewHolder instanceof FourPicHolder) {
                FourPicHolder holder = (FourPicHolder) viewHolder;
                if (data != null) {
                    String path = data.list.get(0).getPath();
                    if (Utils.isFileExist(path))
                        loadPicture(path, holder.iv_1picfeed);
                    else
                        holder.iv_1picfeed.setBackgroundDrawable(null);

                    String path2 = data.list.get(1).getPath();
                    if (Utils.isFileExist(path2))
                        loadPicture(path2, holder.iv_2picfeed);
                    else
                        holder.iv_2picfeed.setBackgroundDrawable(null);

                    String path3 = data.list.get(2).getPath();
                    if (Utils.isFileExist(path3)) {
                        loadPicture(path3, holder.iv_3picfeed);
                    } else {
                        holder.iv_3picfeed.setBackgroundDrawable(null);
                    }

                    String path4 = data.list.get(3).getPath();
                    if (Utils.isFileExist(path4)) {
                        loadPicture(path4, holder.iv_4picfeed);
                    } else {
                        holder.iv_4picfeed.setBackgroundDrawable(null);
                    }
                    setFeedShareParts(viewHolder, data);
                }
            } else if (viewHolder instanceof FivePicHolder) {
                FivePicHolder holder = (FivePicHolder) viewHolder;
                if (data != null) {

                    String path = data.list.get(0).getPath();
                    if (Utils.isFileExist(path))
                        loadPicture(path, holder.iv_1picfeed);
                    else
                        holder.iv_1picfeed.setBackgroundDrawable(null);

                    String path2 = data.list.get(1).getPath();
                    if (Utils.isFileExist(path2))
                        loadPicture(path2, holder.iv_2picfeed);
                    else
                        holder.iv_2picfeed.setBackgroundDrawable(null);

                    String path3 = data.list.get(2).getPath();
                    if (Utils.isFileExist(path3))
                        loadPicture(path3, holder.iv_3picfeed);
                    else
                        holder.iv_3picfeed.setBackgroundDrawable(null);

                    String path4 = data.list.get(3).getPath();
                    if (Utils.isFileExist(path4))
                        loadPicture(path4, holder.iv_4picfeed);
                    else
                        holder.iv_4picfeed.setBackgroundDrawable(null);

                    String path5 = data.list.get(4).getPath();
                    if (Utils.isFileExist(path5)) {
                        loadPicture(path5, holder.iv_5picfeed);
                    } else {
                        holder.iv_5picfeed.setBackgroundDrawable(null);
                    }

                    // For example, a group of 8 pictures shows only its first five, and the label
                    // reads "共8张图片" (8 pictures in total). The label is hidden in the else branch
                    // because recycled holders keep the visibility they had before.
                    if (data.list.size() > 5) {
                        holder.tv_5picfeed.setVisibility(View.VISIBLE);
                        holder.tv_5picfeed.setText("共" + data.list.size() + "张图片");
                    } else {
                        holder.tv_5picfeed.setVisibility(View.GONE);
                    }
                    setFeedShareParts(viewHolder, data);
                }
            }
        }

    }

    /**
     * Fills the date label, tag, location and subject that every card type shares. Every exception
     * is swallowed; for example, a null grouptime throws on equals and leaves the remaining views
     * as they were last bound.
     */
    private void setFeedShareParts(RecyclerView.ViewHolder holder, UploadDataEntity entity) {
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (viewHolder != null) {

                // The label shows "今天" (today) or "昨天" (yesterday) when grouptime matches the
                // constructor's date strings, and otherwise shows the raw grouptime.
                viewHolder.tv_head_text.setText(entity.grouptime.equals(todayDateStr) ? "今天" : (entity.grouptime.equals(yestodayDateStr) ? "昨天" : entity.grouptime));

                // The tag shows only when tagId is non-zero and tagName is non-empty; both
                // visibility branches are set because holders are reused.
                if (entity.tagId == 0 || TextUtils.isEmpty(entity.tagName)) {
                    viewHolder.rl_littlefoot_bg.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_littlefoot_bg.setVisibility(View.VISIBLE);
                    viewHolder.tv_littlefoot_text.setText(entity.tagName);
                }

                // The location row is hidden for a null or empty locationName and shown with the
                // name otherwise.
                if (TextUtils.isEmpty(entity.locationName)) {
                    viewHolder.rl_location_bg.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_location_bg.setVisibility(View.VISIBLE);
                    viewHolder.tv_location_text.setText(entity.locationName);
                }

                // The subject is written when non-empty; an empty subject clears the text view.
                if (!TextUtils.isEmpty(entity.subject)) {
                    viewHolder.tv_feed_subject.setText(entity.subject);
                } else {
                    viewHolder.tv_feed_subject.setText("");
                }
            }
        } catch (Exception e) {
            //do nothing;
        }
    }


    /**
     * Time in milliseconds of the last accepted click, shared by every card, so a quick click on a
     * different card is also ignored.
     */
    private long clickTick = 0;
    @Override
    public void onClick(View v) {
        long tick = System.currentTimeMillis();
        // ignore clicks within 500 ms of the previous one
        if (tick - clickTick < 500) {
            return;
        }
        // Only accepted clicks update the timestamp. For example, after an accepted click at
        // t=1000, a click at t=1300 is dropped and a click at t=1500 goes through, since 1500 -
        // 1000 is not less than 500.
        clickTick = tick;

        // Only a view whose id is rl_pubitem_container is forwarded; clicks on any other id are
        // ignored.
        switch (v.getId()) {
            case R.id.rl_pubitem_container:
                // The Integer tag is unboxed to int, so a view without a tag throws, and the catch
                // drops that click.
                try {
                    // the item position is stored as the view's tag in onBindViewHolder
                    int itemIndex = (int) v.getTag();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemIndex);
                    }
                } catch (Exception e) {
                    //do nothing
                }
                break;

            default:
                break;
        }
    }

    /**
     * Callback for card clicks; it receives the adapter position that was current when the card
     * was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
