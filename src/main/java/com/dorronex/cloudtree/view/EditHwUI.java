/*
 * Shows a bottom popup with update, delete and cancel entries. It is built from dlg_edithw when
 * the base class asks for generateCustomView. Cancel dismisses the popup. Delete and update only
 * forward to the listener and leave the popup open for the caller to close. msgNotifySet reshapes
 * the popup into a single clear-all action.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.BottomPushPopupWindow;

public class EditHwUI extends BottomPushPopupWindow<Object> {

    TextView mTvUpdateHw;
    TextView mTvDelHw;
    TextView mTvCancleHw;
    View mViewLineDlg;
    private OnItemClickListener mListener = null;
    public EditHwUI(Context context) {
        super(context, null);
    }

    private Context mContext;

    /**
     * mListener is assigned after this(...) returns. The click handlers read the field when
     * clicked, not when built, so they still see the listener even if the view was built during
     * the super constructor.
     */
    public EditHwUI(Context mContext, int width, int height, OnItemClickListener listener) {
        this(mContext);
        this.mContext = mContext;
        setWidth(width);
        setHeight(height);
        mListener =  listener;
    }

    @Override
    protected View generateCustomView(Object o) {
        // The views are looked up here, so mTvUpdateHw, mTvDelHw and mViewLineDlg stay null until
        // this has run.
        View view = View.inflate(parentContext, R.layout.dlg_edithw, null);
        mTvUpdateHw = (TextView) view.findViewById(R.id.tv_update_hw);
        mTvDelHw = (TextView) view.findViewById(R.id.tv_del_hw);
        mTvCancleHw = (TextView) view.findViewById(R.id.tv_cancle_hw);
        mViewLineDlg = view.findViewById(R.id.view_line_dlg);
        setViewListener(view);
        setAnimationStyle(R.style.gsd_set_arear);
        return view;
    }

    private void setViewListener(View view) {
        mTvCancleHw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        
        mTvDelHw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.onItemDel();
                }
            }
        });
        
        mTvUpdateHw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.onItemUpdate();
                }
            }
        });
    }
    
    public interface OnItemClickListener{
         void onItemDel();
         void onItemUpdate();
    }

    /**
     * Depends on generateCustomView having already assigned the views. It hides the update entry
     * and its divider, and relabels delete so it clears all messages.
     */
    public void msgNotifySet() {
        mTvUpdateHw.setVisibility(View.GONE);
        mViewLineDlg.setVisibility(View.GONE);
        mTvDelHw.setText("清空所有消息");
    }
}
