/*
 * Shows the message index list and keeps it in step with a local database cache and the server.
 * When the view is created, it binds the views, registers on EventBus, may show a banner asking
 * the user to enable notifications, and sets up the refresh view, whose automatic refresh starts
 * the load. A refresh first draws the cached JSON from the MSGCache row keyed by cacheIndex. It
 * then fetches from the network, with the work done on an io thread and results delivered on the
 * main thread. mMessageIndex is the single model shared by the adapter, the load callbacks and the
 * row actions, and every local change to it is written back to the cache.
 */
package com.dorronex.cloudtree.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.andview.refreshview.XRefreshView;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.activities.message.MSGCache;
import com.dorronex.cloudtree.activities.message.MessageIndexAdapter;
import com.dorronex.cloudtree.activities.message.ParentDLG;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.api.MessageIndexApi;
import com.dorronex.cloudtree.model.CommentBean;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.MessageIndex;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.view.itemRemove.ItemRemoveRecyclerView;
import com.dorronex.cloudtree.view.itemRemove.MsgViewHolder;
import com.dorronex.cloudtree.view.itemRemove.OnItemClickListener;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description : 消息列表
 */
public class MessageIndexFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.tv_msgtitle)
    TextView mTvMsgtitle;
    @BindView(R.id.view_nomsg)
    View viewNomsg;
    @BindView(R.id.iv_close_notify_msgindex)
    ImageView ivCloseNotifyMsgindex;
    @BindView(R.id.btn_notify_msgindex)
    Button btnNotifyMsgindex;
    @BindView(R.id.ll_notify_msgindex)
    AutoLinearLayout llNotifyMsgindex;
    @BindView(R.id.rcv_messageindex)
    ItemRemoveRecyclerView mRcvMessageindex;
    @BindView(R.id.xref_msgindex)
    XRefreshView mXrefMsgindex;
    @BindView(R.id.rl_msgindex)
    AutoRelativeLayout rlMsgindex;
    @BindView(R.id.rl_buffer_msgindex)
    AutoRelativeLayout rl_load;
    Unbinder unbinder;

    private Context mContext;
    /**
     * The object is replaced whole by the cache or network result, never merged, so the adapter
     * must be handed the new instance through refreshUI.
     */
    private MessageIndex mMessageIndex = new MessageIndex();//初始化，避免空指针
    private MessageIndexAdapter messageIndexAdapter;
    private MessageIndexApi mMessageIndexApi;
    /**
     * Built once when the fragment is constructed, from the Service.uid of that moment; it is the
     * key of the one MSGCache row that writeCache writes and loadDataCacheAndNet reads.
     */
    private String cacheIndex = Service.uid + "msgindex";
    /**
     * Holds the tm of the cached index, with -1 meaning no cache has been loaded; onNext uses it
     * to keep the older of the cached and server timestamps.
     */
    private int lastTm = -1;
    /**
     * Runs the delayed polling in showParentYindao; onDestroyView clears its callbacks and sets it
     * to null.
     */
    private Handler myHandler = new Handler();
    private WrapContentLinearLayoutManager mLayoutManager;

    public XRefreshView getmXrefMsgindex() {
        return mXrefMsgindex;
    }

    public AutoLinearLayout getLlNotifyMsgindex() {
        return llNotifyMsgindex;
    }

    /**
     * Delivered on the main thread, and only while the view exists, because registration happens
     * in onCreateView and unregistration in onDestroyView; any message text other than
     * "notifyIndex" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        if ("notifyIndex".equals(messageEvent.getMessage())) {
            LogUtil.e("tag21", "onMessageEventMainThread to msgloadData");
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.cloudtree_msgindex, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        // If notifications are off, the banner is shown only when at least 7 days (604,800,000 ms)
        // have passed since the time stored by the close button. Dismissed 3 days ago, it keeps
        // the layout's default visibility.
        boolean isNotify = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if (isNotify) {
            llNotifyMsgindex.setVisibility(View.GONE);
        } else {
            long time = SharePreferencesUtil.getNotifyTime();
            long now = System.currentTimeMillis();
            if (now - time >= 7*24*3600000) {//严格限制超过7天弹出
                llNotifyMsgindex.setVisibility(View.VISIBLE);
            }
        }
        ivCloseNotifyMsgindex.setOnClickListener(this);
        btnNotifyMsgindex.setOnClickListener(this);
        view.findViewById(R.id.tv_msgtitle).setOnClickListener(this);
        // Assigned before initRefreshView, because that call starts a refresh whose listener ends
        // in loadData, which uses this API.
        mMessageIndexApi = ApiFactory.getMessageIndexApi();
        initRefreshView();
        initRCV();
        return view;
    }

    private void initRCV() {
        mRcvMessageindex.setType(1);
        mLayoutManager = new WrapContentLinearLayoutManager(mContext);
        mRcvMessageindex.setLayoutManager(mLayoutManager);
        // Clicks are ignored until refreshUI has created the adapter.
        mRcvMessageindex.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                // A click clears the entry's unread count in the model, hides its red dot, redraws
                // the bottom text and persists, all before the adapter's goOther handles the
                // navigation.
                if (messageIndexAdapter != null) {
                        mMessageIndex.getList().get(position).setCount(0);
                        MsgViewHolder mholder = (MsgViewHolder) holder;
                        mholder.iv_redtip_messageindex.setVisibility(View.GONE);
                        messageIndexAdapter.setBottomText(mholder, mMessageIndex.getList().get(position));
                        writeCache();
                        if (position==1){
                            StatService.onEvent(mContext, "qinziketang", "qinziketang", 1);
                        }
                    messageIndexAdapter.goOther(position, mholder, view);
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // Swipe actions from the row: delete removes the conversation, and the cancel
                // action toggles its quiet flag on the server.
                postDelete(position);
            }

            @Override
            public void onCancleClick(int position, RecyclerView.ViewHolder holder) {
                postCancle(position, (MsgViewHolder) holder);
            }

        });
    }


    /**
     * 静态切换，加载数据
     */
    public void staticLoad() {
        loadData();
    }

    /**
     * The flag sent to the server is 0 when the in-memory list is empty, as on a first launch with
     * no cache, and 2 otherwise. After loadDataCacheAndNet has parsed a non-empty cache, it is 2.
     */
    private void loadData() {
        int isAdd = 0;
        if (mMessageIndex.getList().size() > 0) {
            isAdd = 2;
        }
        LogUtil.e("tag21", "isadd =  " + isAdd);
        Observable<MessageIndex> getMessageIndex = mMessageIndexApi.getMessageIndex(Service.auth, AppConst.CURRENT_VERSION, isAdd);
        getMessageIndex.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageIndex>() {
                    // Runs after onNext on success. The UI is refreshed only if the views are
                    // still bound (unbind sets mXrefMsgindex to null), but the cache write and the
                    // unread count run either way.
                    @Override
                    public void onCompleted() {
                        if (mXrefMsgindex != null) {
                            refreshUI();
                        }
                        writeCache();
                        MessageModel.countUnread();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the model is left untouched, so any cached list already drawn
                        // stays on screen; only the spinners are stopped.
                        if (mXrefMsgindex != null) {
                            mXrefMsgindex.stopRefresh();
                            mXrefMsgindex.stopLoadMore();
                        }
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(MessageIndex messageIndex) {
                        // For each type-2 entry with a positive channelId, the per-channel last
                        // time under the key "uid_channelId" is seeded from the server's lastTm
                        // when the stored value is negative. An existing stored value is never
                        // overwritten here.
                        if (messageIndex != null && messageIndex.getList() != null) {
                            for (int i=0;i<messageIndex.getList().size();i++){
                                if (messageIndex.getList().get(i).getType()==2){
                                    int channelId = messageIndex.getList().get(i).getChannelId();
                                    if (channelId>0){
                                        int chLastTm = SharePreferencesUtil.getChLastTm(Service.uid+"_"+channelId);
                                        if (chLastTm<0){//默认记录返回的，当作最后一次处理
                                            SharePreferencesUtil.setChLastTm(Service.uid+"_"+channelId,messageIndex.getList().get(i).getLastTm());
                                        }
                                    }
                                }
                            }
                            mMessageIndex = messageIndex;
                            // Keeps the cached timestamp when it is older. With a cached tm of 100
                            // and a server tm of 150, the model keeps 100; with a server tm of 80,
                            // 80 stays.
                            if (lastTm != -1 && lastTm < messageIndex.getTm()) {//判断如果静态加载早，则用旧的
                                mMessageIndex.setTm(lastTm);
                            }
                        }
                    }
                });
    }

    /**
     * Draws the first matching cache row at once if its JSON is non-blank, recording its tm in
     * lastTm, and then always fetches from the network. An empty or missing cache goes straight to
     * loadData.
     */
    private void loadDataCacheAndNet() {
        LogUtil.e("tag21", "loadDataCacheAndNet");
        List<MSGCache> msgCaches = DataSupport.where("cacheIndex = ?", cacheIndex).find(MSGCache.class);
        if (msgCaches != null && msgCaches.size() > 0 && !TextUtils.isEmpty(msgCaches.get(0).getCacheJson())) {
            LogUtil.e("tag21", "index数据库有数据 json = " + msgCaches.get(0).getCacheJson());
            Gson gson = new Gson();
            mMessageIndex = gson.fromJson(msgCaches.get(0).getCacheJson(), MessageIndex.class);
            lastTm = mMessageIndex.getTm();
            refreshUI();
        }
        loadData();
    }

    /**
     * The first call creates the adapter and attaches it. Later calls pass the new model object to
     * adapter.refresh, which is needed because mMessageIndex is replaced rather than edited. Each
     * call made while the guide flag is not 1 schedules showParentYindao.
     */
    private void refreshUI() {
        LogUtil.e("tag21", "refreshUI");
        mXrefMsgindex.stopRefresh();
        mXrefMsgindex.stopLoadMore();
        if (messageIndexAdapter == null) {
            messageIndexAdapter = new MessageIndexAdapter(mMessageIndex, mContext);
            mRcvMessageindex.setAdapter(messageIndexAdapter);
        } else {
            messageIndexAdapter.refresh(mMessageIndex);
        }
        if (SharePreferencesUtil.getParentYindao("PARENT_YINDAO") != 1) {
            showParentYindao();
        }
    }

    /**
     * The bounds check makes a stale position a no-op. The server id is the spaceId for type 1,
     * the channelId for type 2, and 0 for any other type.
     */
    private void postDelete(int position) {
        if (mMessageIndex != null && mMessageIndex.getList().size() > position) {
            int type = mMessageIndex.getList().get(position).getType();
            long id = 0;
            if (type == 1) {
                id = mMessageIndex.getList().get(position).getSpaceId();
            } else if (type == 2) {
                id = mMessageIndex.getList().get(position).getChannelId();
            }
            // The request's result and errors are not acted on; the local removal below happens
            // right away without waiting for the response.
            ApiFactory.getMessageIndexApi().delallMSG(Service.auth, AppConst.CURRENT_VERSION, type, id, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommentBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(CommentBean commentBean) {

                        }
                    });
            // Also removes the detail cache of the deleted conversation, with a key built per
            // type, so reopening it does not show stale messages.
            switch (mMessageIndex.getList().get(position).getType()) {
                case 1:
                    DataSupport.deleteAll(MSGCache.class, "cacheIndex = ?", Service.uid + "msgspace" + mMessageIndex.getList().get(position).getSpaceId());
                    break;
                case 2:
                    DataSupport.deleteAll(MSGCache.class, "cacheIndex = ?", Service.uid + "." + mMessageIndex.getList().get(position).getChannelId());
                    break;
                case 3:
                    DataSupport.deleteAll(MSGCache.class, "cacheIndex = ?", Service.uid + Service.uid + "msgnotify");
                    break;
            }
            // The row is removed, the index cache is rewritten and the whole list is redrawn.
            mMessageIndex.getList().remove(position);
            writeCache();
            if (messageIndexAdapter != null) {
                messageIndexAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggles the quiet flag: a current value of 0 sends 1, and any other value sends 0. Unlike
     * postDelete, type 4 also uses the channelId. The model changes only when the server answers
     * with rc 0, so a failed request leaves the row as it was.
     */
    private void postCancle(int position, final MsgViewHolder holder) {
        if (mMessageIndex != null && mMessageIndex.getList().size() > position) {
            LogUtil.e("tag21", "pos = " + position);
            int type = mMessageIndex.getList().get(position).getType();
            long id = 0;
            if (type == 1) {
                id = mMessageIndex.getList().get(position).getSpaceId();
            } else if (type == 2||type==4) {
                id = mMessageIndex.getList().get(position).getChannelId();
            }
            int quiet;
            if (mMessageIndex.getList().get(position).getQuiet()==0){
                 quiet = 1;
            }else {
                 quiet = 0;
            }
            // Copied into a final local so that the anonymous Observer can read it.
            final int finalQuiet = quiet;
            ApiFactory.getMessageIndexApi().cancleNotifyMessageIndex(Service.auth, AppConst.CURRENT_VERSION, mMessageIndex.getList().get(position).getType(), id, quiet)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommentBean>() {
                        @Override
                        public void onCompleted() {
                            // The loading overlay is hidden on both completion and error. Only
                            // completion persists the change and recounts the unread messages.
                            if (rl_load != null)
                                rl_load.setVisibility(View.GONE);
                            writeCache();
                            MessageModel.countUnread();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (rl_load != null)
                                rl_load.setVisibility(View.GONE);
                            ToastUtil.showToast("网络不给力");
                        }

                        @Override
                        public void onNext(CommentBean commentBean) {
                            if (commentBean.getRc() == 0) {
                                LogUtil.e("tag21", "postCancle onNext");
                                mMessageIndex.getList().get(position).setQuiet(finalQuiet);
                                messageIndexAdapter.setCancle(finalQuiet==1, position, holder);
                            }
                        }
                    });
        }
    }

    /**
     * 写入数据库
     */
    private void writeCache() {
        // Serializes the whole current model and upserts it into the single row whose cacheIndex
        // matches. Every local change goes through here, so the next refresh starts from the
        // latest state.
        Gson gson = new Gson();
        String json = gson.toJson(mMessageIndex);
        MSGCache msgCache = new MSGCache();
        msgCache.setCacheJson(json);
        LogUtil.e("tag21", "拉取的Cache = " + json);
        msgCache.setCacheIndex(cacheIndex);
        msgCache.saveOrUpdate("cacheIndex =?", cacheIndex);
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshView() {
        mXrefMsgindex.setPullLoadEnable(true);
        CustomHeaderView header = new CustomHeaderView(mContext);
        mXrefMsgindex.setCustomHeaderView(header);
        mXrefMsgindex.setAutoLoadMore(false);//取消自加载，不可滑动数据较少时，无下拉加载
        mXrefMsgindex.setPinnedTime(0);
        mXrefMsgindex.setMoveForHorizontal(true);
        mXrefMsgindex.setPullLoadEnable(true);
        initMessageIndexRcv();
        // The listener is set in initMessageIndexRcv just before this call, so the automatic
        // refresh reaches onRefresh and starts the first cache-then-network load.
        mXrefMsgindex.startRefresh();//自动刷新
    }

    /**
     * 消息列表控件
     */
    private void initMessageIndexRcv() {
        mXrefMsgindex.setXRefreshViewListener(simpleXRefreshListener);
    }

    /**
     * Every pull-down repeats the cache-then-network load. Pull-up is enabled, but onLoadMore does
     * nothing, so it fetches no further data.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            //下拉刷新
            LogUtil.e("tag21", "onRefresh");
            loadDataCacheAndNet();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            //加载更多
        }

    };


    /**
     * Unbinding sets the bound views to null, which is what the async callbacks check before
     * touching the UI. Clearing the handler stops any pending guide polling.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_notify_msgindex:
                //周期性弹出
                SharePreferencesUtil.setNotifyTime(System.currentTimeMillis());
                llNotifyMsgindex.setVisibility(View.GONE);
                break;
            case R.id.btn_notify_msgindex:
                goToNotify();
                break;
        }
    }

    /**
     * 去开启通知
     */
    private void goToNotify() {
        // On API 21 and later this opens the app's notification settings, passing the package and
        // uid as extras. Older versions open the app details screen for the package instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", AmsGlobalHolder.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
            startActivity(intent);
        } else {//应用程序信息界面
            Uri packageURI = Uri.parse("package:com.dorronex.cloudtree");
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
            startActivity(intent);
        }
    }

    /**
     * First runs after 500 ms, then re-posts itself every 100 ms until row 1 is laid out, the list
     * has more than two entries, entry 1 is type 4 and the list sits at Y 0. The dialog is then
     * placed at the row's top. With the row at y 120 and the refresh view at y 200, the top is
     * 320. Setting the flag to 1 keeps refreshUI from scheduling the guide again.
     */
    private void showParentYindao() {
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayoutManager != null && mLayoutManager.findViewByPosition(1) != null && mMessageIndex.getList().size() > 2 && mMessageIndex.getList().get(1).getType() == 4 && mRcvMessageindex.getY() == 0) {
                    LogUtil.e("tag21", "showParentYindao 1");
                    MessageIndex.ListBean listBean = mMessageIndex.getList().get(1);
                    ParentDLG parentDLG = new ParentDLG(mContext, "亲子课堂", listBean.getContent(), listBean.getCtime(), listBean.getCount(), R.mipmap.msg_parent_icon,listBean.getQuiet()==1);
                    View child = mLayoutManager.findViewByPosition(1);
                    parentDLG.setTop((int) (child.getY() + mXrefMsgindex.getY()));
                    parentDLG.show();
                    SharePreferencesUtil.setParentYindao("PARENT_YINDAO", 1);
                    myHandler.removeCallbacksAndMessages(null);

                } else {
                    LogUtil.e("tag21", "showParentYindao 2");
                    myHandler.postDelayed(this, 100);
                }
            }
        }, 500);

    }

}
