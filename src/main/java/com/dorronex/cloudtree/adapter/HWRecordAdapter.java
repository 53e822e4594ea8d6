/*
 * Shows a list of height and weight records in a refreshable RecyclerView, with the first row laid
 * out as a title card and the rest as record rows. Rows are created from a view type that depends
 * only on position, then filled from the matching list entry, whose type field picks the title or
 * record binding. Tapping a record row stores its position in selectPos and opens the EditHwUI
 * popup. The popup's edit and delete callbacks read that shared position to start EditHWActivity
 * with the record's values or to send the delete request. The title row's icon starts
 * EditHWActivity for a new record dated now.
 */
package com.dorronex.cloudtree.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.EditHWActivity;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.HWRecord;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.PubModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.view.EditHwUI;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HWRecordAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    private List<HWRecord.ListBean> mDatas;
    private Context mContext;
    /**
     * View type ids returned by getAdapterItemViewType and switched on in onCreateViewHolder.
     */
    private final int RECORD_TITLE = 0;
    private final int RECORD_NORMAL = 1;
    /**
     * One popup shared by all record rows; its callbacks act on whatever row selectPos points at
     * when they fire.
     */
    private final EditHwUI mEditHwUI;
    /**
     * Position of the last tapped record row; -1 means none has been tapped yet.
     */
    private int selectPos = -1;
    private AlertDialog alertDialog;


    public HWRecordAdapter(List<HWRecord.ListBean> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
        mEditHwUI = new EditHwUI(mContext, AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, new EditHwUI.OnItemClickListener() {
            @Override
            public void onItemDel() {
                LogUtil.e("tag21", "onItemDel");
                // Position 0 is the title row and -1 means nothing was picked, so only a tapped
                // record row reaches delRecord.
                if (selectPos > 0) {
                    delRecord();
                }

            }

            @Override
            public void onItemUpdate() {
                LogUtil.e("tag21", "onItemUpdate pos =" + selectPos);
                if (selectPos > 0) {
                    // If the day string cannot be turned into a timestamp, the ParseException
                    // skips startActivity, but the popup is still dismissed below.
                    try {
                        //编辑跳转逻辑
                        Intent intent = new Intent(mContext, EditHWActivity.class);
                        intent.putExtra("recordid", mDatas.get(selectPos).getId());
                        // The record's day string is converted to a timestamp; EditHWActivity
                        // receives it together with the id, height and weight, so it opens with
                        // the existing values.
                        intent.putExtra("recorddate", TimeUtils.dateToStamp2(mDatas.get(selectPos).getDay()));
                        intent.putExtra("height", mDatas.get(selectPos).getHt());
                        intent.putExtra("weight", mDatas.get(selectPos).getWt());
                        mContext.startActivity(intent);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    mEditHwUI.dismiss();
                }
            }
        });
    }

    /**
     * Deletes the record at selectPos. The request runs on the io scheduler and the result is
     * handled on the main thread. The list is not changed here. A "delRecord" event goes out on
     * EventBus and its receivers act on it. Only rc 0 shows success and closes the dialog. Any
     * other rc shows a failure message and closes the dialog.
     */
    private void delRecord() {
        //网络请求
        ApiFactory.getHeightWeightApi().delHWRecord(
                Service.spaceId, Service.auth, AppConst.CURRENT_VERSION,
                mDatas.get(selectPos).getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PubModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("删除失败");
                mEditHwUI.dismiss();
            }

            @Override
            public void onNext(PubModel pubModel) {
                if (pubModel.getRc() == 0) {
                    EventBus.getDefault().post(new MessageEvent("delRecord"));
                    ToastUtil.showToast("删除成功");
                    mEditHwUI.dismiss();
                } else {
                    ToastUtil.showToast("删除失败");
                    mEditHwUI.dismiss();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Used for holders the base adapter creates outside onCreateViewHolder; isItem is false,
        // so its Butter Knife fields stay unbound (null).
        return new NormalViewHolder(view, false);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Only position decides the layout: row 0 gets the title layout and every other row the
        // record layout.
        return position == 0 ? RECORD_TITLE : RECORD_NORMAL;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Only viewType 0 and 1 are handled; any other value leaves holder null, and null is
        // returned.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case RECORD_TITLE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_tilte_fm_hwrecord, parent, false);
                holder = new TitleViewHolder(view, true);
                break;
            case RECORD_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_normal_fm_hwrecord, parent, false);
                holder = new NormalViewHolder(view, true);
                break;
            default:
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        if (mDatas != null) {
        }
        // Rows the base adapter marks as non-items are left unbound.
        if (isItem) {
            // The entry's type field, not the position, decides which holder cast is done, so a
            // type-0 entry at a record position would be cast to TitleViewHolder.
            if (mDatas.get(position).getType() == 0) {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                // The adapter itself handles the title icon click; see onClick.
                titleHolder.mIvRecordhwFm.setOnClickListener(this);
                titleHolder.mTvAgeRecordfmHw.setText(mDatas.get(position).getTp());
                titleHolder.mTvDateRecordfmHw.setText(mDatas.get(position).getDay());
                // Standard values are shown only when both height and weight are non-empty;
                // otherwise both lines show the no-data text.
                if (!TextUtils.isEmpty(mDatas.get(position).getHt()) && !TextUtils.isEmpty(mDatas.get(position).getWt())) {
                    titleHolder.mTvHeightRecordfmHw.setText("标准身高:" + mDatas.get(position).getHt() + "cm");
                    titleHolder.mTvWeightRecordfmHw.setText("标准体重:" + mDatas.get(position).getWt() + "kg");
                } else {
                    titleHolder.mTvHeightRecordfmHw.setText("标准身高:无数据");
                    titleHolder.mTvWeightRecordfmHw.setText("标准体重:无数据");
                }
            } else {
                NormalViewHolder norHolder = (NormalViewHolder) holder;
                norHolder.mTvAgeRecordnormal.setText(mDatas.get(position).getTp());
                norHolder.mTvDateRecordnormal.setText(mDatas.get(position).getDay());
                // The prefix "身高 " is three characters, so the span starts at index 3 and covers
                // exactly the height text. For example, ht "75.5" gives "身高 75.5 cm" with indices
                // 3..7 coloured, #07c2ff when ht_stas is 1 and #ffc107 otherwise.
                SpannableString spannableString = new SpannableString("身高 " + mDatas.get(position).getHt() + " cm");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mDatas.get(position).getHt_stas() == 1 ? "#07c2ff" : "#ffc107")), 3, mDatas.get(position).getHt().length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                norHolder.mTvHeightRecordnormal.setText(spannableString);
                // Same layout as height: the value after the three-character "体重 " prefix is
                // coloured by wt_stas.
                SpannableString spannableString_weight = new SpannableString("体重 " + mDatas.get(position).getWt() + " kg");
                spannableString_weight.setSpan(new ForegroundColorSpan(Color.parseColor(mDatas.get(position).getWt_stas() == 1 ? "#07c2ff" : "#ffc107")), 3, mDatas.get(position).getWt().length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                norHolder.mTvWeightRecordnormal.setText(spannableString_weight);
                // The standard label is grey (#aaaaaa) only when both stats are 1; if either is
                // not, it uses #ffc107.
                norHolder.mTvHwstandardRecordnormal.setTextColor(Color.parseColor((mDatas.get(position).getWt_stas() == 1 && mDatas.get(position).getHt_stas() == 1) ? "#aaaaaa" : "#ffc107"));
                norHolder.mTvHwstandardRecordnormal.setText(mDatas.get(position).getHp());
                //点击编辑效果
                norHolder.mRlBgRecordhw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.e("tag21", "onClick1");
                        if (mEditHwUI != null) {
                            LogUtil.e("tag21", "onClick2");
                            // position is the final parameter captured when this row was bound,
                            // and it is stored so the popup callbacks know which entry to edit or
                            // delete.
                            selectPos = position;
                            mEditHwUI.show((Activity) mContext);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The adapter keeps the passed list reference itself and redraws every row.
     */
    public void update(List<HWRecord.ListBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title icon opens EditHWActivity with only the current time in milliseconds as a
            // string and no recordid, unlike the edit path, which passes an existing record's id
            // and values.
            case R.id.iv_recordhwitem_fm:
                Intent intent = new Intent(mContext, EditHWActivity.class);
                intent.putExtra("recorddate", System.currentTimeMillis() + "");
                mContext.startActivity(intent);
                break;
            default:

                break;
        }
    }

    /**
     * Holder for row 0; its fields are filled by ButterKnife.bind through the matching
     * _ViewBinding class.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_age_recordfmitem_hw)
        TextView mTvAgeRecordfmHw;
        @BindView(R.id.tv_date_recordfmitem_hw)
        TextView mTvDateRecordfmHw;
        @BindView(R.id.iv_recordhwitem_fm)
        ImageView mIvRecordhwFm;
        @BindView(R.id.tv_height_recordfmitem_hw)
        TextView mTvHeightRecordfmHw;
        @BindView(R.id.tv_weight_recordfmitem_hw)
        TextView mTvWeightRecordfmHw;

        public TitleViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Scales the row's views for the screen before binding; binding happens only when
            // isItem is true, so holders made with false keep null fields.
            AutoUtils.autoSize(itemView);
            if (isItem) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Holder for record rows; rl_bg_recordhw is the tappable background that opens the edit popup.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_age_recordnormal)
        TextView mTvAgeRecordnormal;
        @BindView(R.id.tv_date_recordnormal)
        TextView mTvDateRecordnormal;
        @BindView(R.id.tv_height_recordnormal)
        TextView mTvHeightRecordnormal;
        @BindView(R.id.tv_weight_recordnormal)
        TextView mTvWeightRecordnormal;
        @BindView(R.id.tv_hwstandard_recordnormal)
        TextView mTvHwstandardRecordnormal;
        @BindView(R.id.rl_bg_recordhw)
        AutoRelativeLayout mRlBgRecordhw;

        public NormalViewHolder(View itemView, boolean isItem) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            if (isItem) {
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
