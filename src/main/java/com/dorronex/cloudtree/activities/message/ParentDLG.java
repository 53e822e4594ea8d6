/*
 * Builds a full-screen, background-less alert dialog that shows a single message-list entry: an
 * orange title, a preview line, a time string, an icon, and either a red dot with a shield icon or
 * a count badge, chosen by the cancalNotify flag. The constructor inflates dlg_parent, binds its
 * views through ButterKnife and fills them once. show() then stretches the window to the display
 * size and pushes the content panel down by the stored top offset minus the status bar height.
 * Call setTop before show(); if top is left at 0, the panel's top margin becomes minus the status
 * bar height.
 */
package com.dorronex.cloudtree.activities.message;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.util.ColorParser;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.model.MessageIndex;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class ParentDLG {

    /**
     * Each annotated field is assigned by ParentDLG_ViewBinding when ButterKnife.bind runs in the
     * constructor. Every id must exist in dlg_parent with a matching view type, or binding throws.
     */
    @BindView(R.id.iv_item_messageindex)
    ImageView mIvItemMessageindex;
    @BindView(R.id.iv_vip_messageindex)
    ImageView mIvVipMessageindex;
    @BindView(R.id.iv_redtip_messageindex)
    ImageView mIvRedtipMessageindex;
    @BindView(R.id.tv_item_name_award)
    TextView mTvItemNameAward;
    @BindView(R.id.tv_item_bottom_messageindex)
    TextView mTvItemBottomMessageindex;
    @BindView(R.id.tv_item_time_messageindex)
    TextView mTvItemTimeMessageindex;
    @BindView(R.id.tv_item_msgcount)
    TextView mTvItemMsgcount;
    @BindView(R.id.rl_item_msgcount)
    AutoRelativeLayout mRlItemMsgcount;
    @BindView(R.id.iv_item_shield)
    ImageView mIvItemShield;
    @BindView(R.id.root_item_messageindex)
    AutoRelativeLayout mRootItemMessageindex;
    @BindView(R.id.item_cancle_msgindex)
    TextView mItemCancleMsgindex;
    @BindView(R.id.item_delete_msgindex)
    TextView mItemDeleteMsgindex;
    @BindView(R.id.rl_item_messageindex)
    AutoRelativeLayout mRlItemMessageindex;
    @BindView(R.id.ll_bg_dlg)
    AutoLinearLayout mLlBgDlg;


    /**
     * Created once in the constructor and reused by every show() and disMiss() call.
     */
    private AlertDialog mDialog;
    private Context mContext;
    /**
     * Vertical offset in pixels for the content panel. It is only written by setTop and only read
     * in show().
     */
    private int top;

    private String title;
    private String content;
    private String tm;
    private int msgCount;
    private int icon;

    /**
     * Example: cancalNotify true, msgCount 3 gives the preview "[3条]" followed by content, shows
     * the red dot and shield, and hides the badge. cancalNotify false, msgCount 150 gives the
     * plain content and a visible badge reading "99+".
     */
    public ParentDLG(Context context, String title, String content, String tm, int msgCount, int icon, boolean cancalNotify) {
        this.mContext = context;

        this.title = title;
        this.content = content;
        this.tm = tm;
        this.msgCount = msgCount;
        this.icon = icon;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
        // Inflated with no parent because the dialog supplies the window that will hold this view.
        View v = LayoutInflater.from(context).inflate(R.layout.dlg_parent, null);
        // Must run before any bound field is touched below, or those fields are still null.
        ButterKnife.bind(this, v);
        mTvItemNameAward.setTextColor(ColorParser.parseCssColor("#ff9800"));
        mTvItemNameAward.setText(title);
        String tmp = "";
        // The count prefix is added only when the entry is muted and has messages, so msgCount 0
        // leaves the preview equal to content.
        if (cancalNotify && msgCount > 0) {
            tmp += "[" + msgCount + "条]";
        }
        tmp += content;
        mTvItemBottomMessageindex.setText(tmp);
        mIvItemMessageindex.setImageResource(icon);
        mTvItemTimeMessageindex.setText(tm);
        mIvRedtipMessageindex.setVisibility(cancalNotify && msgCount > 0 ? View.VISIBLE : View.GONE);
        mIvItemShield.setVisibility(cancalNotify ? View.VISIBLE : View.GONE);

        // The badge is shown only for unmuted entries with a positive count. Its text is still set
        // below even while it is hidden.
        mRlItemMsgcount.setVisibility(!cancalNotify && msgCount > 0 ?
                View.VISIBLE : View.GONE);
        // Caps the badge text at two digits: 100 becomes "99+", 99 stays "99", and 0 becomes "0".
        if (msgCount > 99){
            mTvItemMsgcount.setText("99+");
        }else{
            mTvItemMsgcount.setText(msgCount+"");
        }

        mIvVipMessageindex.setVisibility(View.VISIBLE);
        builder.setView(v);
        // mDialog is assigned here, so the null checks in show() and disMiss() only matter if
        // construction failed partway.
        mDialog = builder.create();
        // A tap on the entry row closes the dialog.
        mRlItemMessageindex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMiss();
            }
        });
    }

    /**
     * Dismisses first and then shows, so calling show() again re-presents the existing dialog
     * instead of opening a second one.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.show();
            // The context passed to the constructor must be an Activity; any other Context makes
            // this cast throw ClassCastException.
            WindowManager wm = ((Activity) mContext).getWindowManager();
            Display display = wm.getDefaultDisplay();
            // The window size is applied after show(), setting both width and height to the
            // default display's full pixel size.
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = display.getWidth();
            params.height = display.getHeight();
            mDialog.getWindow().setAttributes(params);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mLlBgDlg.getLayoutParams();
            // Falls back to 20 pixels when the platform status_bar_height dimen cannot be found,
            // which getIdentifier reports as 0.
            int statusBarHeight = 20;
            int resourceId =  ((Activity) mContext).getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight =  ((Activity) mContext).getResources().getDimensionPixelSize(resourceId);
            }
            // Example: top 300 with a 72-pixel status bar gives a top margin of 228 for the panel.
            margin.setMargins(0, top - statusBarHeight, 0, 0);
            mLlBgDlg.setLayoutParams(margin);
        }
    }


    /**
     * Does nothing if the dialog was never created, and is also used by the row click listener.
     */
    public void disMiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void setTop(int top) {
        this.top = top;
    }


    private String getcancleAdd(MessageIndex.ListBean messages) {
        String tmp = "";
        if (messages.getQuiet() != 0 && messages.getCount() > 0) {
            tmp += "[" + messages.getCount() + "条]";
        }
        return tmp;
    }
}
