/*
 * Keyword search screen whose results replace the contents of a two-column staggered grid.
 * Pressing the keyboard's search action sends the trimmed text to the search API and clears the
 * box; results come back on the main thread and a Handler message redraws the grid. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, keeps rows in step
 * with changes made elsewhere: "BABYSHOWPOS" updates counts on one row and "BABY_SHOW_DELETE"
 * removes an item by showId.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.baby_show.adapter.BabyShowRecyclerViewAdapter;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentStaggeredGridLayoutManager;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.LinkedList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BabyShowSearch extends BaseActivity {


    @BindView(R.id.rcv_baby_search_show)
    RecyclerView recyclerView;



    @BindView(R.id.baby_show_search_back)
    TextView baby_show_search_back;

    @BindView(R.id.baby_show_search_edit)
    EditText baby_show_search_edit;

    BabyShowRecyclerViewAdapter babyShowRecyclerViewAdapter = null;

    /**
     * Shared with the adapter created in initUI; every change here is followed by a notify call.
     */
    List<BabyShowData.ListBean> list = new LinkedList();

    /**
     * Opened from the search button in the fragment's grid header.
     */
    static public void startActivity(Context c){
        c.startActivity(new Intent(c,BabyShowSearch.class));
    }



    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_show_search_activity);

        ButterKnife.bind(this);


        StatService.onEvent(getApplicationContext(),"babyshowsearch","onCreate",1);



        initUI();

        setListener();

        // Registered after initUI so the adapter already exists when a broadcast arrives.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{"BABYSHOWPOS","BABY_SHOW_DELETE"},broadcastReceiver);

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BABYSHOWPOS".equals(intent.getAction())) {
                int come_from = intent.getIntExtra("to_from", -1);


                // Only broadcasts whose to_from is 2 are applied; all others are ignored.
                if(come_from==2){
                    int position = intent.getIntExtra("BABYSHOWPOS", -1);
                    // The -1 default for a missing position fails this range check.
                    if(position>=0&&position<list.size()) {


                        int count = intent.getIntExtra("count", -1);


                        LogUtil.d("BABY_SHOW", "position_new=" + position + ",count=" + count);
                        // A view count also sets the item's isvo flag to 1. Each -1 default leaves
                        // its field unchanged, but the row is redrawn anyway.
                        if (count != -1) {
                            list.get(position).setVcnt(count);
                            list.get(position).setIsvo(1);

                        }


                        int likecount = intent.getIntExtra("likecount", -1);
                        if (likecount != -1) {
                            list.get(position).setLcnt(likecount);
                        }

                        babyShowRecyclerViewAdapter.notifyItemChanged(position);
                    }
                }
            }else if("BABY_SHOW_DELETE".equals(intent.getAction())){
                int babyshowId =intent.getIntExtra("babyshowId",-1);
                LogUtil.e("BABY_SHOW","删除search:babyshowId="+babyshowId);
                // A missing id is skipped; otherwise only the first matching item is removed.
                if(babyshowId!=-1){
                    for(int i=0;i<list.size();i++){
                        if(babyshowId==list.get(i).getShowId()){
                            list.remove(i);
                            babyShowRecyclerViewAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }


        }
    };



    private void initUI() {
        recyclerView.setLayoutManager(new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The grid's size is declared independent of its contents, so content changes do not
        // trigger a re-measure of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        babyShowRecyclerViewAdapter = new BabyShowRecyclerViewAdapter(BabyShowSearch.this, list,2);
        recyclerView.setAdapter(babyShowRecyclerViewAdapter);



    }

    /**
     * An empty keyword does nothing, not even show the progress indicator.
     */
    private void getDate(String kw){


        if(!Utils.isEmpty(kw)) {
            showProcee();

            ApiFactory.getBabyShowApi().searchVideo(Service.auth, kw)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BabyShowData>() {
                        @Override
                        public void onCompleted() {


                            dismissProcess();

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d("BABY_SHOW", "onError,e=" + e.toString());
                            ToastUtil.showToast("网络不给力");

                            dismissProcess();
                        }

                        @Override
                        public void onNext(BabyShowData babyShowData) {
                            // A null response keeps the previous results.
                            if (babyShowData == null) {
                                ToastUtil.showToast("网络异常");

                            } else {
                                // Clearing before adding means an empty result empties the grid.
                                list.clear();
                                if (babyShowData.getList().size() > 0) {
                                    list.addAll(babyShowData.getList());
                                }


                                // The redraw and the empty-result toast are handled by the Handler
                                // below.
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
        }

    }

    /**
     * Created as a field while the activity is constructed, so it uses that thread's looper; the
     * message is sent from a main-thread callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(list.size()==0){
                ToastUtil.showToast("没有搜索到数据");
            }
            babyShowRecyclerViewAdapter.notifyDataSetChanged();
        }
    };

    private void setListener() {

        baby_show_search_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        baby_show_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                LogUtil.d("BABY_SHOW","actionId="+actionId);
                // After a search the box is cleared and the method returns false; any other action
                // returns true, marking it as handled.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    getDate(baby_show_search_edit.getText().toString().trim());
                    baby_show_search_edit.setText("");
                }else{
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver no longer touches this activity's
        // list after destruction.
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
    }
}
