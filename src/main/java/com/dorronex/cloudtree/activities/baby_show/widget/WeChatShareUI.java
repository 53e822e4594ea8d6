/*
 * Shows a share popup from the bottom of the screen with a cancel row, two WeChat share rows and a
 * TV share row. generateCustomView inflates the layout and wires the clicks: cancel dismisses the
 * popup, and each share row reports WECHAT or WECHAT_FRIENDS to the listener given to the
 * four-argument constructor. rlTvShare is found in that same step, so it can only be used after
 * the view has been generated.
 */
package com.dorronex.cloudtree.activities.baby_show.widget;

import android.content.Context;
import android.view.View;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 微信分享
 */

public class WeChatShareUI extends BottomPushPopupWindow{
    /**
     * Stays null when only the one-argument constructor is used; the share clicks then do nothing
     * because of the null checks.
     */
    private OnSelectTypeListener mListener = null;
    public static int WECHAT = 1;//微信
    public static int WECHAT_FRIENDS = 2;//微信朋友圈
    private AutoRelativeLayout rlTvShare;

    public WeChatShareUI(Context context) {
        super(context, null);
    }

    public WeChatShareUI(Context mContext, int width, int height, OnSelectTypeListener listener) {
        // The base popup is set up first; the size and listener are applied only after that call
        // returns.
        this(mContext);
        setWidth(width);
        setHeight(height);
        mListener = listener;
    }

    @Override
    protected View generateCustomView(Object animStyleObj) {
        // parentContext is provided by BottomPushPopupWindow and is used here as the inflation
        // context.
        View view = View.inflate(parentContext, R.layout.wechat_share, null);
        setViewListener(view);
        setAnimationStyle(R.style.gsd_set_arear);
        return view;
    }

    private void setViewListener(View view) {
        view.findViewById(R.id.rl_cancleshare_videodetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.ll_wxshare_videodetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSelectType(WECHAT);
                }
            }
        });
        view.findViewById(R.id.ll_wxfshare_videodetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSelectType(WECHAT_FRIENDS);
                }
            }
        });

        // Kept so that setRlTvShare can show or hide the TV share row later.
        rlTvShare = (AutoRelativeLayout) view.findViewById(R.id.rl_tv_share_videodetail);
    }

    /**   是否隐藏 ”分享到电视“  */
    public void setRlTvShare(int visibility) {
        // This needs generateCustomView to have run first, because until then rlTvShare is null.
        rlTvShare.setVisibility(visibility);
    }

    public interface OnSelectTypeListener{
        /**
         * select is WECHAT (1) for a chat share or WECHAT_FRIENDS (2) for the friends feed.
         */
        void onSelectType(int select);
    }
}
