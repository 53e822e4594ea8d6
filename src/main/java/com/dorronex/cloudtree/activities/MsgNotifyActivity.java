/*
 * Shows the user's notification list by merging a locally cached copy with newer entries fetched
 * from the server, and lets the user delete one entry or all of them. mYunYingBean is the single
 * shared list: loadDataCacheAndNet fills it from the LitePal cache row keyed by cacheIndex,
 * loadData prepends server results to it, and the delete handlers remove from it. After each such
 * change, writeCache saves the whole bean back under the same key. lastTm is the time value sent
 * with each fetch, and it is replaced by the tm of the cache or of each non-empty response. Server
 * deletions run after the local change, and when they complete they post a notifyIndex event on
 * EventBus.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.activities.message.MSGCache;
import com.dorronex.cloudtree.activities.message.YunYingBean;
import com.dorronex.cloudtree.activities.message.YunyingWebActivity;
import com.dorronex.cloudtree.adapter.MsgNotifyAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.CommentBean;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.view.EditHwUI;
import com.dorronex.cloudtree.view.itemRemove.ItemRemoveRecyclerView;
import com.dorronex.cloudtree.view.itemRemove.OnItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgNotifyActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back_fm_msg_notify)
    ImageView ivBackFmMsgNotify;
    @BindView(R.id.rcv_fm_msg_notify)
    ItemRemoveRecyclerView mRcvFmMsgNotify;
    @BindView(R.id.xrefresh_fm_msg_notify)
    XRefreshView mXrefreshFmMsgNotify;
    @BindView(R.id.iv_nomessage_msgnotify)
    ImageView ivNomessageMsgnotify;
    @BindView(R.id.tv_clear_msg_notify)
    TextView mTvClearMsgNotify;
    private Context mContext;
    private MsgNotifyAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Starts non-null so the click and delete handlers have an object to read before any data
     * arrives; the cache load and a non-empty first response can replace the instance.
     */
    private YunYingBean mYunYingBean = new YunYingBean();
    private String iconUrl;
    private int channelId;
    private int type;
    /**
     * Time value in seconds passed to getNewList; loadData replaces any value of zero or below
     * with the current time before fetching.
     */
    private int lastTm;
    private Handler myHandler = new Handler();
    private boolean needNewAdapter = false;
    private EditHwUI mEditHwUI;
    /**
     * Per-user key of the cache row, the uid followed by a fixed suffix, so each user keeps a
     * separate cached list.
     */
    private String cacheIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notify);
        ButterKnife.bind(this);
        mContext = this;
        iconUrl = getIntent().getStringExtra("iconUrl");
        lastTm = getIntent().getIntExtra("lastTm", -1);
        channelId = getIntent().getIntExtra("channelId", 0);
        type = getIntent().getIntExtra("type", 3);
        // A missing lastTm extra defaults to -1 and is replaced with the current time in whole
        // seconds, e.g. 5,500 ms gives 5.
        if (lastTm == -1) {
            lastTm = (int) (System.currentTimeMillis() / 1000);
        }
        showProcee();
        setDLG();
        cacheIndex = Service.uid + "msgnotify";
        mXrefreshFmMsgNotify.setPullLoadEnable(true);
        CustomHeaderView header = new CustomHeaderView(mContext);
        mXrefreshFmMsgNotify.setCustomHeaderView(header);
        mXrefreshFmMsgNotify.setAutoLoadMore(false);
        mXrefreshFmMsgNotify.setPinnedTime(1000);
        mXrefreshFmMsgNotify.setMoveForHorizontal(true);
        mXrefreshFmMsgNotify.setPullLoadEnable(true);
        mXrefreshFmMsgNotify.setXRefreshViewListener(simpleXRefreshListener);
        mRcvFmMsgNotify.setType(2);
        // 设置布局管理器
        mLayoutManager = new WrapContentLinearLayoutManager(mContext);
        mRcvFmMsgNotify.setLayoutManager(mLayoutManager);
        // The cached list is drawn first so entries show while the network fetch is still running.
        loadDataCacheAndNet();
        initEvent();
    }

    /**
     * Builds the clear-all dialog. Its delete callback empties the list, redraws, shows the empty
     * placeholder, saves the empty bean to the cache and hides the clear button before asking the
     * server to delete everything, so the screen updates even if that request later fails.
     */
    private void setDLG() {
        mEditHwUI = new EditHwUI(mContext, AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, new EditHwUI.OnItemClickListener() {
            @Override
            public void onItemDel() {
                LogUtil.e("tag21", "onItemDel");
            /*********** 删除所有通知 *********/
                if (mYunYingBean != null && mYunYingBean.getList() != null) {
                    mYunYingBean.getList().clear();
                    needNewAdapter = true;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    ivNomessageMsgnotify.setVisibility(View.VISIBLE);
                    writeCache();
                    hideClearBtn();
                    postToDelAll();
                }

                mEditHwUI.dismiss();
            }

            @Override
            public void onItemUpdate() {
                LogUtil.e("tag21", "onItemUpdate ");
            }
        });
        mEditHwUI.msgNotifySet();
    }


    //通知index页面
    private void postToIndexBottom() {
        // Posts a notifyIndex event with index 1 on the default EventBus; it is called only from
        // the completion of a delete request.
        MessageEvent notifyIndex = new MessageEvent("notifyIndex");
        notifyIndex.setIndex(1);
        EventBus.getDefault().post(notifyIndex);
    }

    /*********** 删除所有通知 *********/
    private void postToDelAll() {
        // Requests deletion of every notification for this screen's type and channelId. An error
        // only shows a toast; the local list and cache, already emptied by the caller, stay as
        // they are.
        Observable<CommentBean> observable = ApiFactory.getMessageIndexApi().delallMSG(Service.auth,
                AppConst.CURRENT_VERSION, type, channelId, 1);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommentBean>() {
            @Override
            public void onCompleted() {
                LogUtil.e("tag21", "postToDelSingleComplete");
                postToIndexBottom();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("请求失败，请检查网络");
            }

            @Override
            public void onNext(CommentBean o) {
                LogUtil.e("tag21", "rc = " + o.getRc());
            }
        });
    }

    /**
     * Deletes one notification by its fid. As with postToDelAll, completion triggers
     * postToIndexBottom and an error only toasts, after the local removal has already happened.
     */
    private void postToDelSingle(int position, int id) {
        LogUtil.e("tag21", "type = " + type + " channelId = " + channelId + " lastTm = " + lastTm + " id = " + id);
        Observable<CommentBean> observable = ApiFactory.getMessageIndexApi().delSingleMsg(Service.auth,
                AppConst.CURRENT_VERSION, type, id, channelId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommentBean>() {
            @Override
            public void onCompleted() {
                LogUtil.e("tag21", "postToDelSingleComplete");
                postToIndexBottom();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("请求失败，请检查网络");
            }

            @Override
            public void onNext(CommentBean o) {
                LogUtil.e("tag21", "rc = " + o.getRc());
            }
        });
    }

    private void initEvent() {
        ivBackFmMsgNotify.setOnClickListener(this);
        mRcvFmMsgNotify.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                LogUtil.e("tag21", "msgnotify onItemClick1");
                if (mAdapter != null) {
                    // Entries with fgroup 0 are opened through the adapter. Any other value opens
                    // YunyingWebActivity, passing the entry's fshowId widened to long as articleId
                    // along with this screen's iconUrl.
                    if (mYunYingBean.getList().get(position).getFgroup() == 0) {
                        LogUtil.e("tag21", "msgnotify onItemClick2");
                        mAdapter.gotoBabyshow(position);
                    } else {
                        Intent intent = new Intent(mContext, YunyingWebActivity.class);
                        intent.putExtra("iconUrl", iconUrl);
                        LogUtil.e("tag21", "id = " + mYunYingBean.getList().get(position).getFshowId() + "  iconUrl = " + mYunYingBean.getList().get(position).getFpreimg());
                        intent.putExtra("articleId", (long) mYunYingBean.getList().get(position).getFshowId());
                        intent.putExtra("fromMsg", true);
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void onDeleteClick(int position) {

                /*********** 删除单个通知 *********/
                if (position < mYunYingBean.getList().size()) {
                    // Removing the last remaining entry is sent as a delete-all request instead of
                    // a single delete, and the empty placeholder is shown at once.
                    if (mYunYingBean.getList().size() == 1) {
                        ivNomessageMsgnotify.setVisibility(View.VISIBLE);
                        postToDelAll();
                    } else {
                        // The fid is read before the remove below, which would shift later entries
                        // down one index.
                        postToDelSingle(position, mYunYingBean.getList().get(position).getFid());
                    }
                    mYunYingBean.getList().remove(position);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mYunYingBean.getList().size() <= 0) {
                        hideClearBtn();
                    }
                    // The cache is rewritten after each removal so a reopen or a pull-down reload
                    // from cache does not bring the entry back.
                    writeCache();
                }

            }

            @Override
            public void onCancleClick(int position, RecyclerView.ViewHolder holder) {
            }
        });
        mTvClearMsgNotify.setOnClickListener(this);
    }

    private void loadDataCacheAndNet() {
        // Takes the first cached row for cacheIndex. If it holds non-empty JSON, the parsed bean
        // replaces mYunYingBean, its tm becomes lastTm and the list is drawn. The network fetch
        // follows either way, so on pull-down refresh the in-memory list is reset to the cached
        // copy before new entries are prepended.
        List<MSGCache> msgCaches = DataSupport.where("cacheIndex = ?", cacheIndex).find(MSGCache.class);
        if (msgCaches != null && msgCaches.size() > 0 && !TextUtils.isEmpty(msgCaches.get(0).getCacheJson())) {
            LogUtil.e("tag21", "数据库有数据 json = " + msgCaches.get(0).getCacheJson());
            mYunYingBean = new Gson().fromJson(msgCaches.get(0).getCacheJson(), YunYingBean.class);
            lastTm = mYunYingBean.getTm();
            refreshUI();
        }
        loadData();
    }

    /**
     * Fetches entries using lastTm. A non-empty response is inserted ahead of the existing
     * entries, or becomes the list if there was none, and then the screen is redrawn and cached.
     * An empty or null response changes nothing and skips the cache write.
     */
    private void loadData() {
        LogUtil.e("tag21", "lastTm = " + lastTm);
        if (lastTm <= 0) {
            lastTm = (int) (System.currentTimeMillis() / 1000);
        }
        Observable<YunYingBean> observable = ApiFactory.getMessageIndexApi().getNewList(Service.auth,
                AppConst.CURRENT_VERSION, 3, 0, lastTm);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<YunYingBean>() {
            // Completion also recomputes the clear button's visibility and asks MessageModel to
            // count unread messages; onError does neither and only stops the spinners and shows a
            // toast.
            @Override
            public void onCompleted() {
                mXrefreshFmMsgNotify.stopRefresh();
                mXrefreshFmMsgNotify.stopLoadMore();
                dismissProcess();
                hideClearBtn();
                MessageModel.countUnread();
            }

            @Override
            public void onError(Throwable e) {
                dismissProcess();
                mXrefreshFmMsgNotify.stopRefresh();
                mXrefreshFmMsgNotify.stopLoadMore();
                ToastUtil.showToast("请求失败，请检查网络");
            }

            @Override
            public void onNext(YunYingBean notifyMsgList) {
                LogUtil.e("tag21", "onNext");
                if (notifyMsgList != null && notifyMsgList.getList() != null && notifyMsgList.getList().size() > 0) {
                    LogUtil.e("tag21", "notifyMsgList.getList().size() = " + notifyMsgList.getList().size());
                    if (null != mYunYingBean && mYunYingBean.getList() != null) {
                        LogUtil.e("tag21", "onNext1");
                        // addAll at index 0 puts the response entries first, in their response
                        // order, ahead of cached or earlier entries.
                        mYunYingBean.getList().addAll(0, notifyMsgList.getList());
                    } else {
                        LogUtil.e("tag21", "onNext2");
                        mYunYingBean = notifyMsgList;
                    }
                    // The bean's tm and the lastTm field both advance to the response's tm.
                    mYunYingBean.setTm(notifyMsgList.getTm());
                    lastTm = notifyMsgList.getTm();
                    refreshUI();
                    writeCache();
                }
            }
        });
    }

    /*********** 没有通知时隐藏清除按钮 *********/
    private void hideClearBtn() {
        // Shows the clear button when the list has at least one entry and hides it when the list
        // is empty or null.
        if (mYunYingBean != null && mYunYingBean.getList() != null && mYunYingBean.getList().size() > 0) {
            mTvClearMsgNotify.setVisibility(View.VISIBLE);
        } else {
            mTvClearMsgNotify.setVisibility(View.GONE);
        }
    }

    /*********** 通知本地缓存 *********/
    private void writeCache() {
        // Serialises the whole bean, list and tm together, with Gson. LitePal's saveOrUpdate
        // updates the rows whose cacheIndex matches, or inserts a new row if none does.
        Gson gson = new Gson();
        String json = gson.toJson(mYunYingBean);
        MSGCache msgCache = new MSGCache();
        msgCache.setCacheJson(json);
        msgCache.setCacheIndex(cacheIndex);
        msgCache.saveOrUpdate("cacheIndex =?", cacheIndex);
        LogUtil.e("tag21", "json = " + json);
    }

    /*********** 更新UI *********/
    private void refreshUI() {
        // Builds a new adapter from the current bean on every call rather than notifying the old
        // one, stops both refresh spinners, and shows the empty placeholder only when the list is
        // null or empty.
        LogUtil.e("tag21", "refreshUI");
        dismissProcess();
        if (mYunYingBean == null || mYunYingBean.getList() == null || mYunYingBean.getList().size() == 0) {
            ivNomessageMsgnotify.setVisibility(View.VISIBLE);
        } else {
            ivNomessageMsgnotify.setVisibility(View.GONE);
        }
        mXrefreshFmMsgNotify.stopRefresh();
        mXrefreshFmMsgNotify.stopLoadMore();

        needNewAdapter = false;
        mAdapter = new MsgNotifyAdapter(mContext, mYunYingBean);
        mRcvFmMsgNotify.setAdapter(mAdapter);
        if (mYunYingBean != null && mYunYingBean.getList() != null && mYunYingBean.getList().size() > 0) {
            ivNomessageMsgnotify.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_fm_msg_notify:
                finish();
                break;
            case R.id.tv_clear_msg_notify:
                if (mEditHwUI != null) {
                    mEditHwUI.show(MsgNotifyActivity.this);
                }
                break;
        }
    }

    /**
     * Pull-down refresh reloads the cache and then the network; pull-up load-more runs only the
     * network fetch with the current lastTm.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh(boolean isPullDown) {
            loadDataCacheAndNet();
        }


        @Override
        public void onLoadMore(boolean isSilence) {
            loadData();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any callbacks still queued on myHandler before dropping it, so none of them runs
        // after the activity is destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }
}
