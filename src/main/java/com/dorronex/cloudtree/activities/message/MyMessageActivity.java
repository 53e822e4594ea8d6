/*
 * Shows the message notifications for one space. On creation it reads the space id, title, type
 * and a starting timestamp from the launching intent. It then shows any JSON copy of the list
 * saved in the local database and asks the server for more messages, putting them in front. The
 * one YunYingBean in mYunYingBean is the shared state: the adapter reads it, row taps and deletes
 * edit it, and writeCache saves it again under cacheIndex after each change. Deletes change the
 * local list first and then call the server, whose completion posts a notifyIndex event on
 * EventBus.
 */
package com.dorronex.cloudtree.activities.message;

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
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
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

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity handles clicks on the back arrow and the clear-all text itself. Row taps and swipe
 * deletes go through the listener set in initEvent.
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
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
    @BindView(R.id.tv_title_msg_notify)
    TextView mTvTitleMsgNotify;
    //    定义的全局变量
    private Context mContext;
    /**
     * Time value in seconds that is sent as the bound of each list request. It is replaced by the
     * cached bean's tm, and then by the tm of each server reply that carries items.
     */
    private int lastTm;
    private LinearLayoutManager mLayoutManager;
    private MyMessageAdapter mAdapter;
    /**
     * Starts as a fresh bean so the handlers have an object before any data arrives. It is
     * replaced outright when a cache row or a first server reply is loaded.
     */
    private YunYingBean mYunYingBean = new YunYingBean();
    private Handler myHandler = new Handler();
    private boolean needNewAdapter = false;
    private String cacheIndex;
    private long spaceId;
    private boolean hasNews;
    private String spaceName;
    private int type;
    private EditHwUI mEditHwUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notify);
        ButterKnife.bind(this);
        mContext = this;
        spaceId = getIntent().getLongExtra("spaceId", 0);
        hasNews = getIntent().getBooleanExtra("hasNews", false);
        spaceName = getIntent().getStringExtra("spaceName");
        // Type defaults to 1 and is sent only with the delete requests. The list request always
        // sends the literal 1 in its matching slot.
        type = getIntent().getIntExtra("type", 1);
        lastTm = getIntent().getIntExtra("lastTm", -1);
        // With no lastTm from the caller, the current time is used, converted to whole seconds;
        // for example, a clock reading of 1234567 ms becomes 1234.
        if (lastTm == -1) {
            lastTm = (int) (System.currentTimeMillis() / 1000);
        }
        LogUtil.e("tag21", "spaceId = " + spaceId);
        // Each user and space gets its own cache row. For example, uid 7 and space 12 give the key
        // 7msgspace12.
        cacheIndex = Service.uid + "msgspace" + spaceId;
        mTvTitleMsgNotify.setText(spaceName);
        //        展示dialog
        showProcee();
//        编辑dialog
        setDLG();
//        初始化xnotify
        mXrefreshFmMsgNotify.setPullLoadEnable(true);
        CustomHeaderView header = new CustomHeaderView(mContext);
        mXrefreshFmMsgNotify.setCustomHeaderView(header);
        // Auto load is off, so more items load only when the user pulls up.
        mXrefreshFmMsgNotify.setAutoLoadMore(false);
        mXrefreshFmMsgNotify.setPinnedTime(1000);
        mXrefreshFmMsgNotify.setMoveForHorizontal(true);
        mXrefreshFmMsgNotify.setPullLoadEnable(true);
        mXrefreshFmMsgNotify.setXRefreshViewListener(simpleXRefreshListener);
//        初始化rcv
        mRcvFmMsgNotify.setType(2);
        mLayoutManager = new WrapContentLinearLayoutManager(mContext);
        mRcvFmMsgNotify.setLayoutManager(mLayoutManager);
//        加载本地缓存和网络数据
        loadDataCacheAndNet();
//        初始化点击事件
        initEvent();
    }

    /**
     * Builds the clear-all dialog once. Only its delete action does anything.
     */
    private void setDLG() {
//     初始化清空消息的dialog
        mEditHwUI = new EditHwUI(mContext, AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, new EditHwUI.OnItemClickListener() {
            @Override
            public void onItemDel() {
                //                实现删除逻辑
                LogUtil.e("tag21", "onItemDel");
                // Clears the list in place, so the adapter, which holds this same bean, sees it
                // empty. The cache is rewritten and the clear text is hidden before the server
                // call, so the screen stays empty even if the request fails.
                if (mYunYingBean != null && mYunYingBean.getList() != null) {

                    mYunYingBean.getList().clear();
                    needNewAdapter = true;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    ivNomessageMsgnotify.setVisibility(View.VISIBLE);
                    writeCache();
                    hideClearBtn();
                    // 调用清除全部消息的接口
                    postToDelAll();
                }
                // The dialog closes whether or not a list was there to clear.
                mEditHwUI.dismiss();
            }

            @Override
            public void onItemUpdate() {
                LogUtil.e("tag21", "onItemUpdate ");
            }
        });
        mEditHwUI.msgNotifySet();
    }

    /**
     * Posts a notifyIndex event with index 3 on the default EventBus. It is called only from the
     * completion callbacks of the two delete requests.
     */
    private void postToIndexBottom() {

        MessageEvent notifyIndex = new MessageEvent("notifyIndex");
        notifyIndex.setIndex(3);
        EventBus.getDefault().post(notifyIndex);

    }

    private void initEvent() {
        ivBackFmMsgNotify.setOnClickListener(this);
        mRcvFmMsgNotify.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                LogUtil.e("tag21", "msgnotify onItemClick1");
//                处理点击跳转
//                进入详情页面
                Intent intent = new Intent(mContext, Feeddetail.class);
//                需要传递欸feedID进去
                LogUtil.e("tag21", "feedId = " + mYunYingBean.getList().get(position).getFeedId());
                // The position indexes mYunYingBean's list directly, so the list must still hold
                // that row when it is tapped.
                intent.putExtra("feedId", mYunYingBean.getList().get(position).getFeedId());
                intent.putExtra("extra_current_type", 2);
                mContext.startActivity(intent);
                // Records a message/msgitem analytics event with a count of 1 for each tap.
                StatService.onEvent(mContext, "message", "msgitem", 1);
            }

            @Override
            public void onDeleteClick(final int position) {
                // Positions past the end are ignored. When only one row is left, the whole space
                // is cleared on the server instead of deleting by fid. Otherwise, with three rows
                // and position 1, postToDelSingle gets row 1's fid and the list drops to two. The
                // row is removed locally without waiting for the reply.
                if (position < mYunYingBean.getList().size()) {
                    if (mYunYingBean.getList().size() == 1) {
                        ivNomessageMsgnotify.setVisibility(View.VISIBLE);
                        postToDelAll();
                    } else {
                        // The fid must be read before the remove below; read afterwards, it would
                        // belong to the next row.
                        postToDelSingle(position, mYunYingBean.getList().get(position).getFid());
                    }
                    mYunYingBean.getList().remove(position);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    // The clear text is hidden once the list is empty, and the shortened list is
                    // cached in both cases.
                    if (mYunYingBean.getList().size() <= 0) {
                        hideClearBtn();
                    }
//                    重新缓存本地数据
                    writeCache();
                }
            }

            @Override
            public void onCancleClick(int position, RecyclerView.ViewHolder holder) {
            }
        });

        mTvClearMsgNotify.setOnClickListener(this);
    }

    /**
     * On an error a toast is shown and the local list stays cleared; the index event is posted only
     * when the request completes.
     */
    private void postToDelAll() {
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // toast and the EventBus post happen on the UI thread. The reply's rc is only logged.
        ApiFactory.getMessageIndexApi().delallMSG(Service.auth, AppConst.CURRENT_VERSION, type, spaceId, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommentBean>() {
            @Override
            public void onCompleted() {
//                通知首页刷新
                postToIndexBottom();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("请求失败，请检查网络");
            }

            @Override
            public void onNext(CommentBean commentBean) {
                LogUtil.e("tag21", "rc = " + commentBean.getRc());
            }
        });
    }

    /**
     * Deletes one message by its id within this space. Like clear-all, it shows a toast on error
     * and posts the index event on completion.
     */
    private void postToDelSingle(int position, int id) {
        ApiFactory.getMessageIndexApi().delSingleMsg(Service.auth, AppConst.CURRENT_VERSION, type, id, spaceId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommentBean>() {
            @Override
            public void onCompleted() {
                //                通知首页刷新
                postToIndexBottom();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("请求失败，请检查网络");
            }

            @Override
            public void onNext(CommentBean commentBean) {
                LogUtil.e("tag21", "rc = " + commentBean.getRc());

            }
        });
    }

    //    实现先加载本地数据，再加载网络数据，以及连续滑动时候的加载
    private void loadDataCacheAndNet() {
//        加载数据库中的垣宝信息数据
        List<MSGCache> msgCaches = DataSupport.where("cacheIndex = ?", cacheIndex).find(MSGCache.class);
        // Only the first row for this key is used. A missing row or empty JSON leaves the
        // in-memory list and lastTm as they were. Otherwise the cached bean replaces the list, and
        // its tm becomes lastTm before the list is redrawn. The network request below runs in
        // every case.
        if (msgCaches != null && msgCaches.size() > 0 && !TextUtils.isEmpty(msgCaches.get(0).getCacheJson())) {
            LogUtil.e("tag21", "数据库有数据 json = " + msgCaches.get(0).getCacheJson());
//            给数据赋值
            mYunYingBean = new Gson().fromJson(msgCaches.get(0).getCacheJson(), YunYingBean.class);
//            给tm重新赋值
            lastTm = mYunYingBean.getTm();
//            刷新UI
            refreshUI();
        }
//            最后调用网络实现加载网络数据
        loadData();
    }

    //    实现加载数据
    private void loadData() {
        // Passes lastTm as the time bound for this space and merges any items that come back.
        LogUtil.e("tag21", "lastTm = " + lastTm);
        ApiFactory.getMessageIndexApi().getNewList(Service.auth, AppConst.CURRENT_VERSION, 1, spaceId, lastTm).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<YunYingBean>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext, so the clear text's visibility reflects the merged
                        // list. Both refresh indicators stop and the unread count is recomputed.
                        mXrefreshFmMsgNotify.stopRefresh();
                        mXrefreshFmMsgNotify.stopLoadMore();
                        dismissProcess();
                        MessageModel.countUnread();
                        hideClearBtn();
                        MessageModel.countUnread();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list, cache and lastTm are unchanged; only the progress
                        // and refresh indicators stop before the toast.
                        dismissProcess();
                        mXrefreshFmMsgNotify.stopRefresh();
                        mXrefreshFmMsgNotify.stopLoadMore();
                        ToastUtil.showToast("请求失败，请检查网络");
                    }

                    @Override
                    public void onNext(YunYingBean notifyMsgList) {
                        LogUtil.e("tag21", "onNext");
                        // An empty or missing reply list changes nothing, not even lastTm.
                        // Otherwise new items go in front: a cached [C,D] plus a reply of [A,B]
                        // gives [A,B,C,D]. The reply's tm then becomes both the bean's tm and
                        // lastTm, and the list is redrawn and cached.
                        if (notifyMsgList != null && notifyMsgList.getList() != null && notifyMsgList.getList().size() > 0) {
                            LogUtil.e("tag21", "notifyMsgList.getList().size() = " + notifyMsgList.getList().size());
                            LogUtil.e("tag21", "imgType = " + notifyMsgList.getList().get(0).getFimgtype());
                            if (mYunYingBean != null && mYunYingBean.getList() != null) {
                                LogUtil.e("tag21", "onNext1");
                                mYunYingBean.getList().addAll(0, notifyMsgList.getList());
                            } else {
                                LogUtil.e("tag21", "onNext2");
                                // With no list to add to, the reply bean itself becomes the shared
                                // holder.
                                mYunYingBean = notifyMsgList;
                            }
                            mYunYingBean.setTm(notifyMsgList.getTm());
                            lastTm = notifyMsgList.getTm();
                            refreshUI();
                            writeCache();
                        }
                    }
                });
    }

    //    写入到本地缓存
    private void writeCache() {
        // Serialises the whole bean, tm included, and saves it in the row whose cacheIndex
        // matches, updating that row or inserting a new one. This is the JSON that
        // loadDataCacheAndNet reads back.
        Gson gson = new Gson();
        String json = gson.toJson(mYunYingBean);
        MSGCache msgCache = new MSGCache();
        msgCache.setCacheJson(json);
        msgCache.setCacheIndex(cacheIndex);
        msgCache.saveOrUpdate("cacheIndex =?", cacheIndex);
        LogUtil.e("tag21", "json = " + json);
    }

    /**
     * Shows the clear text when the list has at least one item. It hides the text otherwise,
     * including when the bean or its list is null.
     */
    private void hideClearBtn() {
        if (mYunYingBean != null && mYunYingBean.getList() != null && mYunYingBean.getList().size() > 0) {
            mTvClearMsgNotify.setVisibility(View.VISIBLE);
        } else {
            mTvClearMsgNotify.setVisibility(View.GONE);
        }
    }

    //    刷新UI
    private void refreshUI() {
        // A new adapter is made over the current bean on each call, so a bean replaced from the
        // cache or a first reply is the one shown. The progress dialog and both refresh animations
        // are also ended here.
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
//        初始化adapter
        mAdapter = new MyMessageAdapter(mContext, mYunYingBean);
        mRcvFmMsgNotify.setAdapter(mAdapter);
//        判断消息数组是否为空或者条数是否为0
        if (mYunYingBean != null && mYunYingBean.getList() != null && mYunYingBean.getList().size() > 0) {
            ivNomessageMsgnotify.setVisibility(View.GONE);
        }
    }

    //    实现对应的监听事件
    @Override
    public void onClick(View v) {
        // The back arrow closes the screen. The clear text only opens the dialog; clearing happens
        // when its delete item is chosen.
        switch (v.getId()) {
            case R.id.iv_back_fm_msg_notify:
                finish();
                break;
            case R.id.tv_clear_msg_notify:
                if (mEditHwUI != null) {
                    mEditHwUI.show(MyMessageActivity.this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新的监听动作
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        // Pull-down resets the in-memory list to the cached copy and then requests more from the
        // network.
        @Override
        public void onRefresh(boolean isPullDown) {
            //            向上刷新
            loadDataCacheAndNet();
        }

        // Pull-up skips the cache and requests with the current lastTm.
        @Override
        public void onLoadMore(boolean isSilence) {
            //            向下刷新
            loadData();
        }
    };

    //    实现关闭活动
    @Override
    protected void onDestroy() {
        // Removes every callback and message still queued on myHandler and drops the reference.
        super.onDestroy();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }
}
