/*
 * Lets the user browse the device's videos, either grouped by day or by folder, and pick one to
 * trim or play. After the storage permission is granted, a background thread reads the video store
 * newest-first and fills the shared map with one list for all videos plus one list per folder
 * name. It then posts to the main-thread handler, which turns the chosen list into day groups in
 * listShow and refreshes the adapter. The adapter draws either those day groups as a four-column
 * grid or the map's keys as folder rows, depending on its type flag. Tapping a folder regroups
 * that folder, and tapping a thumbnail checks the video's length and file before opening the next
 * screen.
 */
package com.dorronex.cloudtree.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.activities.qiniu_media.VideoTrimActivity;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.entity.SingleVideoEntity;
import com.dorronex.cloudtree.model.CheckVideoBean;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The activity finishes itself when the local broadcast registered in onCreate arrives, and
 * unregisters it in onDestroy.
 */
public class CheckVideoNew extends BaseActivity {
    public static final int CODE_FOR_WRITE_PERMISSION = 100;
    private static final int REQUEST_CHECK_VIDEO = 2;
    @BindView(R.id.back) View back;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.tv_title) TextView tv_title;
    private RecyclerViewAdapter adapter = null;
    /**
     * 当前显示的按天分组数据
     */
    List<CheckVideoBean> listShow = new LinkedList<>();
    /**
     * Keys are the all-videos group plus the last segment of each video's folder path. Each list
     * keeps the newest-first order of the query, because videos are only ever appended. The map is
     * written by the loader thread and read on the main thread after the handler message.
     */
    Map<String, List<SingleVideoEntity>> map = new HashMap<>();
    /**
     * Taken from the starting intent, with -1 when absent, and passed on unchanged to the trim
     * screen.
     */
    int from = -1;

    private BroadcastReceiver brodcast =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any activity can close this picker by sending this action through the same local
            // broadcast helper.
            if ("RECEIVE_FINISH_CHECKPHOTONEW".equals(intent.getAction())) {
               finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_video_new);
        // Binding must run before init, because init configures the bound RecyclerView.
        ButterKnife.bind(this);
        from = getIntent().getIntExtra("video_from", -1);
        // init creates the adapter before getData can start the loader, whose handler message
        // calls notifyDataSetChanged on it.
        init();
        getData();
        LocalBroadcast.getLocalBroadcast(this).registerReceiver("RECEIVE_FINISH_CHECKPHOTONEW", brodcast);
    }

    /**
     * 获取数据
     */
    private void getData() {
        getAllImages();
    }

    private void getAllImages() {
        //没有存储权限时先申请，有权限才读取视频
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When the permission is missing, loading is resumed from onRequestPermissionsResult
        // instead.
        if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
            startGetVideoThread();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
        }
    }

    private void startGetVideoThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();
                    // The rows are sorted by modification time, newest first, and groupVideosByDay
                    // depends on that order to keep same-day videos next to each other.
                    cursor = mContentResolver.query(uri, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    if (cursor != null) {
                        SingleVideoEntity singleImageModel;
                        while (cursor.moveToNext()) {
                            singleImageModel = new SingleVideoEntity();
                            singleImageModel.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                            singleImageModel.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            singleImageModel.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                            // The store reports duration in milliseconds. Integer division turns
                            // it into whole seconds, so 4999 ms becomes 4 and is later refused by
                            // the five-second check in itemOnclick.
                            singleImageModel.duration = (long) cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            singleImageModel.duration = singleImageModel.duration / (long) 1000;
                            // DATE_MODIFIED is in seconds since the epoch, which is why later code
                            // multiplies it by 1000 to get milliseconds.
                            singleImageModel.date = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                            singleImageModel.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                            classify(singleImageModel);
                        }
                        Log.e("test", "map.size=" + map.size());
                        // The main-thread handler builds the day groups from the all-videos list.
                        // Message 0 is also sent from the catch block, so videos read before a
                        // failure are still shown.
                        handler.sendEmptyMessage(0);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(0);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // Every video is added to the all-videos list, and to at most one folder list.
            private void classify(SingleVideoEntity singleImageModel) {
                // 所有视频都放入“所有视频”分组
                if (!map.containsKey("所有视频")) {
                    List<SingleVideoEntity> list = new LinkedList<>();
                    list.add(singleImageModel);
                    map.put("所有视频", list);
                } else {
                    List<SingleVideoEntity> list = map.get("所有视频");
                    list.add(singleImageModel);
                    map.put("所有视频", list);
                }

                // When there is no parent, the video appears only under all videos.
                String parentPath = new File(singleImageModel.path).getParent();

                if (parentPath == null) {
                    return;
                }

                // 防止路径分级错乱(部分视频路径/mnt/sdcard/DCIM/xxx.png)，只取最后一级目录名
                if (parentPath.lastIndexOf("/") != -1) {
                    try {
                        // For example, /storage/emulated/0/DCIM/Camera/a.mp4 has the parent
                        // .../DCIM/Camera, which is keyed as Camera. Folders that share a last
                        // name in different places are merged into one key.
                        String parentImage = parentPath.substring(
                                parentPath.lastIndexOf("/") + 1);
                        if (!TextUtils.isEmpty(parentImage)) {
                            parentPath = parentImage;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!map.containsKey(parentPath)) {
                    List<SingleVideoEntity> list = new LinkedList<>();
                    list.add(singleImageModel);
                    map.put(parentPath, list);
                } else {
                    List<SingleVideoEntity> list = map.get(parentPath);
                    list.add(singleImageModel);
                    map.put(parentPath, list);
                }
            }
        }).start();
    }
    /**
     * 按天分组数据
     */
    private List<CheckVideoBean> groupVideosByDay(List<SingleVideoEntity> listAll) {
        // Each returned bean carries a display label and at most eight videos, which is the
        // one-day run that onBindViewHolder lays out as a grid.
        List<CheckVideoBean> groups = new LinkedList<>();
        if (listAll != null) {
            // -100 marks that no group is open yet, so the first video does not flush an empty
            // bean.
            long oldTime = -100;
            //每组最多放8个，同一天超过8个时另起一组
            int countInDay = 1;
            // With an input list of [day 3, day 3, day 2], the result is one bean holding two
            // videos, then one bean holding one video.
            CheckVideoBean bean = new CheckVideoBean();
            List<SingleVideoEntity> tempList = new LinkedList<>();
            for (SingleVideoEntity singleImageModel : listAll) {
                // Day index is whole local days (seconds shifted by the default zone offset, then
                // / 86400). This only groups same-day videos
                // when they arrive one after another, which the newest-first query order provides.
                // A ninth video on the same day starts a new group.
                if ((singleImageModel.date + TimeZone.getDefault().getOffset(singleImageModel.date * 1000L) / 1000) / 60 / 60 / 24 == oldTime && countInDay < 8) {
                    countInDay++;
                    tempList.add(singleImageModel);
                } else {
                    countInDay = 1;
                    if (oldTime != -100) {
                        bean.setList(tempList);
                        groups.add(bean);
                    }

                    bean = new CheckVideoBean();
                    bean.setTime(calculateShowTime(singleImageModel.date * 1000L));
                    oldTime = (singleImageModel.date + TimeZone.getDefault().getOffset(singleImageModel.date * 1000L) / 1000) / 60 / 60 / 24;
                    tempList = new LinkedList<>();
                    tempList.add(singleImageModel);

                }
            }
            // The last open group is never flushed inside the loop, so it is added here. An empty
            // input yields an empty list.
            if (tempList.size() > 0) {
                bean.setList(tempList);
                groups.add(bean);
            }
        }
        return groups;
    }
    /**
     * 计算时间显示,今天之内显示"今天",其余显示日期
     */
    private String calculateShowTime(long time1) {
        String showTime = "";

        Calendar date1 = Calendar.getInstance();
        date1.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        int mWay = date1.get(Calendar.DAY_OF_WEEK);
        int mWeek = date1.get(Calendar.WEEK_OF_MONTH);
        int mHour = date1.get(Calendar.HOUR_OF_DAY);// 时
        int mMinute = date1.get(Calendar.MINUTE);// 分

        long showTime1 = mHour * 60 + mMinute;

        long time2 = System.currentTimeMillis();

        // For example, at 10:30 showTime1 is 630 minutes, so showTime2 is 37,800,000 ms. A video
        // modified two hours ago (7,200,000 ms) then counts as today.
        long showTime2 = (showTime1) * (long) 60 * 1000;

        long time = time2 - time1;

        if (time < showTime2) {
            showTime = "今天";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            showTime = format.format(time1);
        }
        return showTime;
    }



    private void init(){
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

    }
    /**
     * Switches the list to folder view: one row for each map key, including the all-videos key.
     * Rows follow the HashMap's iteration order, which is not sorted. The clicked back view is
     * hidden until a folder is opened again.
     */
    public void back(View view){
        List<String> keyList =new LinkedList<>();
        for(String key:map.keySet()){
            keyList.add(key);
        }
        adapter.setPathList(keyList);
        adapter.setType(1);
        adapter.notifyDataSetChanged();
        tv_title.setText("视频");
        try{
            recyclerView.scrollToPosition(0);
        }catch(Exception e){
            e.printStackTrace();
        }
        view.setVisibility(View.GONE);
    }
    public void cancel(View view){
        finish();
    }

    /**
     * position picks the day group in listShow and videoIndex picks the video within it. These are
     * the id and tag that onBindViewHolder stored on the thumbnail.
     */
    public void itemOnclick(int videoIndex, int position) {
        try{
            SingleVideoEntity video =  listShow.get(position).getList().get(videoIndex);
            // This uses the seconds value that was truncated during loading, so anything shorter
            // than five full seconds is refused with a toast.
            if (video.duration < 5) {
                LogUtil.d("TREE_BASE", "fyb path:"+video.path);
                ToastUtil.showToast("视频长度不能小于5秒~");
            } else if(!Utils.isFileExist(video.path)) {
                ToastUtil.showToast("改视频文件已被删除");
            } else {
                // 启动视频裁剪界面
                if (!TextUtils.isEmpty(video.path)) {
                    // Below Android 4.3 the video is played directly and a result is awaited. On
                    // newer versions the trim screen opens and receives the path, the from value
                    // and a camera value of 4.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                        //小于4.3系统直接播放原视频
                        VideoPlayer.startActivityForResult(this, video, REQUEST_CHECK_VIDEO);
                    }else{
                        Intent intent = new Intent(this, VideoTrimActivity.class);
                        intent.putExtra("videopath", video.path);
                        intent.putExtra("video_from", from);
                        intent.putExtra("camera", 4);
                        startActivity(intent);
                    }
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * The handler rebuilds listShow from this folder's list and shows the back view. The title
     * shows the folder key.
     */
    private void itemOnclickPath(String path) {
        tv_title.setText(path);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = path;
        handler.sendMessage(msg);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            // Loading starts only if the first requested permission is the storage one and it was
            // granted.
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startGetVideoThread();
            } else {
                //用户选择了不再提示
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("该相册需要赋予访问存储的权限，不开启将无法正常工作！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    dialog.show();
                } else {//临时拒绝
                    finish();
                }
            }
        }
    }

    /**
     * Shows either the day-group grid (type 0, backed by listShow) or folder rows (type 1, backed
     * by pathList and map). Callers set the type and then call notifyDataSetChanged.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter {
        private List<String> pathList = new LinkedList<>();
        private int type = 0;//0:按天视频视图  1:文件夹视图

        /**
         * time is in seconds. For example, 3725 gives 01:02:05, and 125 gives 02:05 because the
         * hour part is dropped when it is zero.
         */
        private String getDuration(long time) {
            long hour = time / 3600; // 小时s
            long remainTime = time % 3600; //除去小时的数据 s
            long min = remainTime / 60;
            long second = (remainTime % 60);
            return hour > 0 ? String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", second) :
                    String.format("%02d", min) + ":" + String.format("%02d", second);
        }

        /**
         * Copies the keys into the adapter's own list, so later changes to the caller's list do
         * not affect the rows.
         */
        public void setPathList(List<String> pathList){
            this.pathList.clear();
            this.pathList.addAll(pathList);
            Log.e("test","pathList.size()="+this.pathList.size());
        }
        public void setType(int type){
            this.type=type;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if(viewType==0){
                View view_face = View.inflate(CheckVideoNew.this, R.layout.check_video_recy_item,null);
                holder = new CheckVideoViewHolder(view_face);
            }else{
                View view_path = View.inflate(CheckVideoNew.this,R.layout.check_video_path_list,null);
                holder = new CheckVideoPathHolder(view_path);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports the current type, so after a switch onCreateViewHolder inflates
            // the matching layout and the casts in onBindViewHolder line up.
            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.e("test","type="+type);
            if(type==0){
                CheckVideoViewHolder cvh = (CheckVideoViewHolder)holder;
                // The date header is hidden when the previous group has the same label, for
                // example the second group of eight from a single day.
                if(position>0&&listShow.get(position).getTime().equals(listShow.get(position-1).getTime())){
                    cvh.time.setVisibility(View.GONE);
                }else{
                    cvh.time.setVisibility(View.VISIBLE);
                }
                cvh.time.setText(listShow.get(position).getTime());
                // A recycled holder still carries the previous group's children, so they are
                // cleared before new views are added.
                cvh.layout.removeAllViews();

                if(listShow.get(position).getList()!=null){
                    int size =  listShow.get(position).getList().size();
                    // aw is the side of a square thumbnail: four per row, with an outer margin of
                    // 16 and three 8-pixel gaps. On a screen 1080 wide, aw is (1080-40)/4 = 260.
                    int aw = (AppConst.SCREEN_WIDTH-16-8*3)/4;
                    ViewGroup.LayoutParams params = cvh.layout.getLayoutParams();
                    params.width = AppConst.SCREEN_WIDTH;
                    // Full rows take aw+8 each, and a partial row adds aw+13. For five videos on
                    // that screen, the height is 1*260 + 8 + 273 = 541.
                    params.height = (size)/4*aw+(size)/4*8+((size%4)>0?(aw+13):0);
                    cvh.layout.setLayoutParams(params);
                    //用layout位移布局代替gridview
                    for(int index=0;index<size;index++){
                        // For index 5 with aw 260, the column is 1 and the row is 1, so x =
                        // 260+8+8 = 276 and y = 260+8 = 268.
                        final int x = ((index%4*aw)+8)+((index%4)*8);
                        final int y = (index/4*aw)+(index/4)*8;
                        final ImageView img = new ImageView(CheckVideoNew.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(aw, aw);
                        img.setLayoutParams(layoutParams);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The tag keeps the index within the group and the view id keeps the group
                        // position. The click listener reads both back to call itemOnclick.
                        img.setTag(R.id.index, index);
                        img.setId(position);
                        Glide.with(CheckVideoNew.this).load(listShow.get(position).getList().get(index).path).centerCrop().placeholder(R.mipmap.ic_album_default).into(img);
                        img.setX(x);
                        img.setY(y);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                itemOnclick(Integer.parseInt(""+img.getTag(R.id.index)),img.getId());
                            }
                        });
                        cvh.layout.addView(img);

                        // 缩略图右下角显示视频时长
                        TextView time = new TextView(CheckVideoNew.this);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(aw-10, LinearLayout.LayoutParams.WRAP_CONTENT);
                        time.setLayoutParams(layoutParams1);
                        time.setTextColor(Color.WHITE);
                        time.setText(getDuration(listShow.get(position).getList().get(index).duration));
                        // The duration label sits 20 dp above the thumbnail's bottom edge. It is
                        // right-aligned within a width 10 pixels narrower than the thumbnail.
                        time.setY(y+aw-Utils.dip2px(CheckVideoNew.this,20));
                        time.setX(x);
                        time.setGravity(Gravity.RIGHT);
                        cvh.layout.addView(time);
                    }
                }
            }else{
                CheckVideoPathHolder checkVideoPathHolder = (CheckVideoPathHolder)holder;
                checkVideoPathHolder.path_title.setText(pathList.get(position));
                // The cover image is the last list entry, which is the oldest video in that folder
                // because the lists keep newest-first order.
                List<SingleVideoEntity> list = map.get(pathList.get(position));
                if(list!=null){
                    checkVideoPathHolder.path_num.setText("("+list.size()+")");
                    Glide.with(CheckVideoNew.this).load(list.get(list.size()-1).path).centerCrop().thumbnail(0.5f).placeholder(R.mipmap.ic_album_default).into(checkVideoPathHolder.path_img);
                }
                checkVideoPathHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked folder key is handed to itemOnclickPath, which posts message
                        // 1 so the handler regroups that folder's videos by day.
                        itemOnclickPath(pathList.get(position));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows whichever list backs the current type.
            return type==0?listShow.size():pathList.size();
        }
    }
    class CheckVideoViewHolder extends RecyclerView.ViewHolder{
        TextView time;
        RelativeLayout layout;
        public CheckVideoViewHolder(View itemView) {
            super(itemView);
            time = (TextView)itemView.findViewById(R.id.time);
            layout = (RelativeLayout)itemView.findViewById(R.id.check_video_recy_item_view);
        }
    }
    class CheckVideoPathHolder extends RecyclerView.ViewHolder{
        ImageView path_img;
        TextView path_title;
        TextView path_num;
        public CheckVideoPathHolder(View itemView) {
            super(itemView);
            path_img = (ImageView)itemView.findViewById(R.id.path_img);
            path_title = (TextView)itemView.findViewById(R.id.path_title);
            path_num = (TextView)itemView.findViewById(R.id.path_num);
        }
    }
    /**
     * Runs on the main thread and is the only place listShow is replaced. Message 0 groups all
     * videos and message 1 groups the folder named in msg.obj. Both switch the adapter to day view
     * and scroll to the top.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<CheckVideoBean> temp = null;
            switch (msg.what) {
                case 0: // 所有视频获取完毕后刷新adapter
                    temp = groupVideosByDay(map.get("所有视频"));
                    break;
                case 1:
                    back.setVisibility(View.VISIBLE);
                    // If the key is not in the map, groupVideosByDay gets null and returns an
                    // empty list. The screen then shows no groups.
                    temp = groupVideosByDay(map.get((String)msg.obj));
                    break;
            }
            if(temp!=null){
                Log.e("test", "temp.size=" + temp.size());
                listShow.clear();
                listShow.addAll(temp);
                Log.d("test","list.size()"+listShow.size());
                adapter.setType(0);
                adapter.notifyDataSetChanged();
                try{
                    recyclerView.scrollToPosition(0);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(brodcast);
    }
}
