/*
 * Bottom popup from dlg_editmsg with a two-entry wheel, "男" at index 0 and "女" at index 1, plus
 * cancel and confirm buttons. Turning the wheel reports the choice to the listener at once through
 * onBoy or onGirl. Confirm calls onConfirm, and cancel only dismisses. The wheel is created in
 * generateCustomView, so setCurIndex has no effect until the base class has built the view.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.view.View;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.BottomPushPopupWindow;
import com.dorronex.cloudtree.util.LogUtil;

import java.util.ArrayList;

public class EditmsgUI extends BottomPushPopupWindow<Object> {

    private OnItemClickListener mListener = null;
    private LoopView loopView;

    /**
     * Silently ignored while loopView is null. The index should be 0 or 1 to match the two items
     * set in initData.
     */
    public void setCurIndex(int curIndex){
        if(loopView!=null){
            loopView.setCurrentPosition(curIndex);
        }
    }

    public EditmsgUI(Context context) {
        super(context, null);
    }

    public EditmsgUI(Context mContext, int width, int height, OnItemClickListener listener) {
        this(mContext);
        setWidth(width);
        setHeight(height);
        mListener = listener;
    }

    @Override
    protected View generateCustomView(Object o) {
        View view = View.inflate(parentContext, R.layout.dlg_editmsg, null);
        setViewListener(view);
        setAnimationStyle(R.style.gsd_set_arear);
        // Looked up after the button listeners are set, and before initData, which needs it
        // non-null.
        loopView = (LoopView) view.findViewById(R.id.loopview);
        initData();
        return view;
    }

    private void initData() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("男");
        strings.add("女");
        loopView.setItems(strings);
        // Turns off wrap-around, so scrolling stops at the first or last entry.
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("tag21","index = "+index);
                // Index 0 maps to onBoy and any other index to onGirl. With two items, index 1
                // calls onGirl.
                if(index==0){
                    if (mListener != null) {//选中男
                        mListener.onBoy();
                    }
                }else{
                    if (mListener != null) {//选中女
                        mListener.onGirl();
                    }
                }
            }
        });
    }

    private void setViewListener(View view) {
        view.findViewById(R.id.tv_cancle_editmsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_confirm_editmsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss the popup; the listener decides whether to close it.
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });//确定


    }

    public interface OnItemClickListener{
        void onBoy();
        void onGirl();
        void onConfirm();
    }
}
