/*
 * Shows a two-column grid of the spaces whose creator id equals Service.uid, and keeps the grid in
 * step with space-list and space-delete results that arrive as broadcasts. onCreate builds the
 * views and fills the adapter from Space.getSpaceList(), then registers the receiver, and
 * onDestroy unregisters it. A delete started from the adapter shows a progress dialog. A
 * successful delete result closes that dialog and calls Space.list(). A successful list result
 * refreshes the grid, or opens Newbaby2 and closes this screen when no own space is left.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.adapter.AlbumAdapter;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudGridLayoutManager;

import java.util.ArrayList;

/**
 * @描述：Album 相册界面
 */

public class Album extends BaseActivity implements View.OnClickListener{

    //系统相关
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private Dialog dateDialog;
    private ProgressDialog proDialog;

    //控件相关
    private RelativeLayout layout_title;
    private View view_back;
    private TextView tv_title_text;
    private TextView tv_album_text;

    //列表相关
    private RecyclerView rcv_album_list;
    private AlbumAdapter albumAdapter;

    //数据相关
    private long clickTick = 0;                                                         //防连点

    //广播相关
    private MyBroadcastReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_album);

        prepareViews();
        // The receiver is registered only after the adapter exists, because its handler calls
        // refreshList, which writes into albumAdapter.
        setupBroadcast();
    }

    private void setupBroadcast(){
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVE_SPACEDELETE_RESULT");
        filter.addAction("RECEIVE_SPACELIST_RESULT");
        filter.addAction("NET_CONNECT_FAIL");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset mean a second pass does nothing, where unregistering a
        // receiver that is not registered would throw.
        if(mReceiver!=null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    //--------------------------------------------------准备各类控件--------------------------------------------------
    private void prepareViews(){
        //准备标题控件
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        view_back = (View) findViewById(R.id.view_back);
        view_back.setOnClickListener(this);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setTextSize(0, Utils.px() * 10);
        Utils.scalParamFix(layout_title, 32);
        Utils.scalParamFix(view_back, 48);
        Utils.scalParamFix(tv_title_text, 8);

        //准备内容控件
        tv_album_text = (TextView) findViewById(R.id.tv_album_text);
        Utils.scalParamFix(tv_album_text, 34);
        tv_album_text.setTextSize(0, Utils.px() * 8);

        //自定义Album列表
        rcv_album_list = (RecyclerView) findViewById(R.id.rcv_album_list);
        setAlbumList();
    }

    //--------------------------------------------------自定义相册列表--------------------------------------------------

    private void setAlbumList(){
        //orientation:排列方向，reverseLayout:是否在尾部开始排，spanCount：列数
        GridLayoutManager gridLayoutManager = new CloudGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rcv_album_list.setLayoutManager(gridLayoutManager);
        // 定义数据
        albumAdapter = new AlbumAdapter(this,
                new AlbumAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        // The progress dialog is indeterminate and cancelable. closeProDialog runs
                        // only on a successful delete result, so after a failure the dialog stays
                        // until the user cancels it.
                        proDialog = ProgressDialog.show(Album.this, "删除中..", "相册删除中..请稍候....", true, true);
                        proDialog.show();
                    }
                }
        );
        // 设置Adapter
        refreshList();
        // refreshList ran above only after the adapter was built, since it calls
        // albumAdapter.setData.
        rcv_album_list.setAdapter(albumAdapter);
    }

    /**
     * Returns the number of spaces created by Service.uid and gives only those to the adapter; for
     * example, 5 spaces with 2 of them the user's gives 2. A null list leaves the adapter's data
     * as it was and returns 0, which the list-result handler treats as having no own space.
     */
    private int refreshList(){
        int spaceNum = 0;

        // 获取空间列表
        ArrayList<SpaceListEntity> spaceList = Space.getSpaceList();


        if (null != spaceList) {
            // 我创建的空间
            ArrayList<SpaceListEntity> mySpaceList = new ArrayList<SpaceListEntity>();

            for (int i=0; i < spaceList.size(); i++) {
                if (spaceList.get(i).getCreatorId() == Service.uid) {
                    mySpaceList.add(spaceList.get(i));
                }
            }
            albumAdapter.setData(mySpaceList);
            spaceNum = mySpaceList.size();
        }

        return spaceNum;
    }


    @Override
    public void onClick(View v){
        // Taps within 500 ms of the last accepted tap are dropped and do not move clickTick: with
        // taps at 1000, 1300 and 1600 ms, the second is ignored and the third passes. Since
        // clickTick starts at 0, the first tap passes.
        long cur_time = System.currentTimeMillis();                                     //防连点
        if (Math.abs(cur_time - clickTick) < 500)
            return;
        clickTick = cur_time;

        int id = v.getId();

        switch (id){
            case R.id.view_back:                                                    //返回事件
                finish();
                break;
            default:

                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //--------------------------------------------------内部方法--------------------------------------------------

    //关闭等待界面
    private void closeProDialog(){
        if(proDialog!=null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    //--------------------------------------------------内部类--------------------------------------------------
    //--------------------------------------------------广播--------------------------------------------------
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);


            if (action.equals("RECEIVE_SPACELIST_RESULT")) {
                // 空间列表结果
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    //成功，没有自己创建的空间时跳转到添加宝宝
                    int spaceNum = refreshList();
                    // With no own space, Newbaby2 opens with CONSTANT_MUST_ADDBABY set to true,
                    // and this activity finishes, so Back does not lead to an empty album.
                    if (spaceNum == 0 ) {
                        Intent it = new Intent(Album.this, Newbaby2.class);
                        it.putExtra("CONSTANT_MUST_ADDBABY", true);
                        Album.this.startActivity(it);
                        Album.this.finish();
                    }
                }
            } else if (action.equals("RECEIVE_SPACEDELETE_RESULT")) {
                // 删除空间结果
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    // Space.list() is called here instead of refreshList, so the grid changes only
                    // when a RECEIVE_SPACELIST_RESULT broadcast is handled.
                    closeProDialog();
                    // 删除成功，刷新空间列表
                    Space.list();
                }
            } else if (action.equals("BROADCAST_SHOW_PROCESS")) {
            }

        }
    }

}
