/*
 * Extends RecyclerView so that each row's content layout can be dragged sideways to uncover cancel
 * and delete buttons. onTouchEvent finds the row under the finger and scrolls that row to follow
 * horizontal moves. On release it either reports a tap to the OnItemClickListener or starts a 200
 * ms snap to fully open or fully closed. computeScroll drives that snap and settles
 * mDeleteBtnState, and a previously opened row is animated closed when another row is touched.
 * setType must be given TYPE_MSG or TYPE_MSGNOTIFY so the view holders are cast to the right
 * class.
 */
package com.dorronex.cloudtree.view.itemRemove;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.util.LogUtil;

/**
 * 重写的recyclerview，用于实现每条Item的侧滑删除
 */

public class ItemRemoveRecyclerView extends RecyclerView {
    //初始状态
    private static final int STATE_NORMAL = 0;
    //正在回弹收起
    private static final int STATE_MENU = 1;
    //正在展开按钮
    private static final int STATE_MENU_READY = 2;
    //按钮已展开
    private static final int STATE_MENU_SCROLL = 3;

    //记录上一次触摸的y位置
    private int mLastY;
    //记录上一次触摸的x位置
    private int mLastX;
    // 记录当前删除按钮的状态 , 默认为 STATE_NORMAL
    private int mDeleteBtnState;
    //测得删除，取消 按钮总宽度
    private int mMaxLength;
    //当前屏幕点击的位置
    private int mPosition;
    //本次手势累计的横向滑动距离
    private int totalX = 0;

    /**
     * Values for setType; they decide whether rows are read as MsgViewHolder or NotifyViewHolder.
     */
    public static final int TYPE_MSG = 1;
    public static final int TYPE_MSGNOTIFY = 2;

    /**
     * Content layout of the row under the current gesture; every scroll in this class is applied
     * to it, not to the RecyclerView itself.
     */
    private LinearLayout mItemLayout;
    //用于回收最后一条的item
    private LinearLayout mItemLayout_last;

    /**
     * Animates mItemLayout to its snap position after release; computeScroll reads it on each
     * frame.
     */
    private Scroller mScroller;
    //用于回收最后一次删除状态
    private Scroller mLastScroller;
    private Context mContext;
    private TextView mDelete;
    private TextView mCancle;

    private OnItemClickListener mListener;

    //是否滚动
    private boolean isItemMoving;

    //是否滚动中
    private boolean isStartScroll;

    //是否在拖动
    private boolean isDragging;

    private VelocityTracker mVelocityTracker;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Set through setType; any value other than the two TYPE_ constants leaves mItemLayout and
     * mPosition unchanged in getItemType.
     */
    private int type;

    /**
     * Constructor of <code>RecyclerView</code>.
     *
     * @param context Current context, it will be used to access resources.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view.
     */
    public ItemRemoveRecyclerView(Context context, @Nullable AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mScroller = new Scroller(context, new LinearInterpolator());
        mLastScroller = new Scroller(context, new LinearInterpolator());
        // Obtained here or in onAttachedToWindow, and recycled in onDetachedFromWindow.
        mVelocityTracker = VelocityTracker.obtain();

    }

    /**
     * Constructor of <code>RecyclerView</code>.
     *
     * @param context Current context, it will be used to access resources.
     */
    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Constructor of <code>RecyclerView</code>.
     *
     * @param context Current context, it will be used to access resources.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ItemRemoveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event is fed to the tracker before any branch runs, including events on which the
        // method returns early.
        mVelocityTracker.addMovement(e);
        int x = (int) e.getX();
        int y = (int) e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event only picks a new row when no menu is open or when a menu is fully
                // open. While a snap animation is running (STATE_MENU or STATE_MENU_READY), the
                // down keeps the previous row.
                if (mDeleteBtnState == STATE_NORMAL) {
                    View view = findChildViewUnder(x, y);
                    if (view == null) {
                        // Returning false for a touch outside any row tells the framework that the
                        // gesture is not consumed, so its later events do not arrive here.
                        return false;
                    }
                    actionDown(view);
                    // Remembered so that a later down on a different row can animate this one
                    // closed.
                    mItemLayout_last = mItemLayout;
                    break;
                }
                if (mDeleteBtnState == STATE_MENU_SCROLL) {
                    View view = findChildViewUnder(x, y);
                    if (view == null) {
                        LogUtil.e("tag21","view == null");
                        return false;
                    }
                    // Only the row fields are refreshed here. mMaxLength still holds the open
                    // row's width, which the closing scroll below needs before actionDown measures
                    // the new row.
                    getItemType(view);
                        if (mItemLayout_last != null && mItemLayout_last != mItemLayout) {
                            LogUtil.e("tag21","mItemLayout_last != null");
                            // Scrolls the previously open row back by mMaxLength from its current
                            // offset over 200 ms; a row open at 200 with width 200 ends at 0.
                            // computeScroll advances this animation.
                            mLastScroller.startScroll(mItemLayout_last.getScrollX(), 0, -mMaxLength, 0, 200);

                        }
                    mDeleteBtnState = STATE_NORMAL;
                    actionDown(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaX means the finger moved left, which scrolls the content right
                // and uncovers the buttons.
                int deltaX = mLastX - x;
                int deltaY = mLastY - y;

                if (mItemLayout != null) {
                    int curScrollX = mItemLayout.getScrollX();
                    // 横向滑动时跟随手指移动 item
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        isItemMoving = true;
                        // Clamps the offset to 0..mMaxLength. With mMaxLength 200 and scrollX 180,
                        // a delta of 30 would reach 210, so the row is pinned at 200 instead.
                        // These early returns skip the mLastX/mLastY update, so the next delta is
                        // measured from the last unclamped point.
                        if (curScrollX + deltaX <= 0) {
                            mItemLayout.scrollTo(0, 0);
                            isItemMoving = false;
                            return true;
                        } else if (curScrollX + deltaX >= mMaxLength) {
                            mItemLayout.scrollTo(mMaxLength, 0);
                            return true;
                        }
                        // totalX counts only in-range movement, and later decides whether the
                        // gesture was a tap.
                        totalX += deltaX;
                        mItemLayout.scrollBy(deltaX, 0);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mItemLayout != null) {
                    // A net movement of 0 to 9 pixels with no list drag counts as a tap, but only
                    // for ACTION_UP with a listener set; otherwise it falls through to the snap
                    // below. Rightward finger movement gives a negative totalX, which is never a
                    // tap.
                    if ((totalX < 10 && totalX >= 0) && !isDragging) {
                        // 滑动距离很小时当作点击处理
                        if (mListener != null && e.getAction() == MotionEvent.ACTION_UP) {
                            totalX = 0;
                            // A tap on a row that is already fully open keeps it open and marks it
                            // as the open row.
                            if (mMaxLength > 0 && mItemLayout.getScrollX() >= mMaxLength) {
                                mDeleteBtnState = STATE_MENU_SCROLL;
                                mItemLayout_last = mItemLayout;
                            }
                            View view = findChildViewUnder(x, y);
                            if (view==null)
                                return false;
                            // The holder class depends on type. Each branch hands the row layout,
                            // its adapter position and the holder to the listener, then lets
                            // RecyclerView handle the event. No snap animation runs after a tap.
                            switch (type){
                                case TYPE_MSG:
                                    if (mListener != null) {
                                        mListener.onItemClick(mItemLayout, mPosition, (MsgViewHolder) getChildViewHolder(view));
                                    }
                                    mLastX = x;
                                    mLastY = y;
                                    return super.onTouchEvent(e);

                                case TYPE_MSGNOTIFY:
                                    if (mListener != null) {
                                        mListener.onItemClick(mItemLayout, mPosition, (NotifyViewHolder) getChildViewHolder(view));
                                    }
                                    mLastX = x;
                                    mLastY = y;
                                    return super.onTouchEvent(e);
                                default:
                                    mLastX = x;
                                    mLastY = y;
                                    return super.onTouchEvent(e);
                            }
                        }
                    }
                    totalX = 0;
                    isItemMoving = false;
                    mVelocityTracker.computeCurrentVelocity(1000);
                    mVelocityTracker.getXVelocity();
                    mVelocityTracker.getYVelocity();

                    int destX = 0;
                    int curScrollX = mItemLayout.getScrollX();

                    // The row snaps at half the menu width, using integer division. With
                    // mMaxLength 200, scrollX 120 scrolls by 80 to fully open, and scrollX 60
                    // scrolls by -60 to closed.
                    if (curScrollX >= (mMaxLength / 2)) {
                        destX = mMaxLength - curScrollX;
                        mDeleteBtnState = STATE_MENU_READY;
                    } else if (curScrollX < (mMaxLength / 2)) {
                        destX = -curScrollX;
                        mDeleteBtnState = STATE_MENU;
                    }
                    mScroller.startScroll(curScrollX, 0, destX, 0, 200);
                    // isStartScroll lets computeScroll settle mDeleteBtnState once the animation
                    // ends, and invalidate triggers the first computeScroll.
                    isStartScroll = true;
                    invalidate();

                    mVelocityTracker.clear();
                }
                break;
        }

        mLastX = x;
        mLastY = y;

        return super.onTouchEvent(e);
    }

    /**
     * Points mItemLayout and mPosition at the given child's row, using the holder class picked by
     * type. It is called by actionDown and by the open-menu branch of ACTION_DOWN.
     */
    private void getItemType(View view){
        switch (type){
            case TYPE_MSG:
                MsgViewHolder msgViewHolder1 = (MsgViewHolder) this.getChildViewHolder(view);
                mItemLayout = msgViewHolder1.ll_item_root;
                mPosition = msgViewHolder1.getAdapterPosition();
                break;
            case TYPE_MSGNOTIFY:
                NotifyViewHolder notifyViewHolder1 = (NotifyViewHolder) this.getChildViewHolder(view);
                mItemLayout = notifyViewHolder1.llBgMsgNotifyItem;
                mPosition = notifyViewHolder1.getAdapterPosition();
                break;
        }
    }


    /**
     * The menu width is the sum of both buttons when both are visible, otherwise the visible one.
     * getWidth is 0 before layout, so an unlaid row cannot be slid open.
     */
    private void actionDown(View view) {
        getItemType(view);

        // Both buttons are looked up by the same ids in either holder layout, so both row types
        // must contain them.
        mDelete = (TextView) mItemLayout.findViewById(R.id.item_delete_msgindex);
        mCancle = (TextView) mItemLayout.findViewById(R.id.item_cancle_msgindex);

        if (mDelete.getVisibility() == View.VISIBLE && mCancle.getVisibility() == View.VISIBLE) {
            mMaxLength = mDelete.getWidth() + mCancle.getWidth();
        } else {
            mMaxLength = mCancle.getVisibility() == View.VISIBLE ? mCancle.getWidth() : mDelete.getWidth();
        }
        LogUtil.e("tag21", "mMaxLength = " + mMaxLength);
        // Listeners are reattached on every down. They read mPosition and mItemLayout when
        // clicked, so they act on the most recently touched row.
        mCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener
                            .onCancleClick(mPosition, getChildViewHolder(view));
                }
                // Closes the row instantly, without animation, and returns to the initial state.
                mItemLayout.scrollTo(0, 0);
                mDeleteBtnState = STATE_NORMAL;
            }
        });

        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(mPosition);
                }
                mItemLayout.scrollTo(0, 0);
                mDeleteBtnState = STATE_NORMAL;
            }
        });
    }

    @Override
    public void computeScroll() {
        // Called during drawing. Each pass moves the row to the scroller's current position and
        // asks for another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            mItemLayout.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else {
            // Runs once per animation started on release: a close ends in STATE_NORMAL, and an
            // open ends in STATE_MENU_SCROLL and records the row so it can be closed later.
            if (isStartScroll) {
                isStartScroll = false;
                if (mDeleteBtnState == STATE_MENU) {
                    mDeleteBtnState = STATE_NORMAL;
                }
                if (mDeleteBtnState == STATE_MENU_READY) {
                    mDeleteBtnState = STATE_MENU_SCROLL;
                    mItemLayout_last = mItemLayout;
                }
            }

        }

        // Runs independently of mScroller, so the previous row can finish closing while the new
        // row is being dragged.
        if (mLastScroller.computeScrollOffset()) {
            mItemLayout_last.scrollTo(mLastScroller.getCurrX(), mLastScroller.getCurrY());
            invalidate();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the constructor's tracker is still present and is kept.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Set while the list itself is being dragged, so a release at the end of a list scroll is
        // not reported as a tap.
        isDragging = (state == SCROLL_STATE_DRAGGING);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

}
