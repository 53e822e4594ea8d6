/*
 * Shows a two-tab pager of CaptureLoc2 fragments. Tab 0 gets the previously chosen coordinates
 * from the launching intent, and tab 1 gets the device's current coordinates. If the intent lacks
 * current coordinates, an AMap location request starts. On success the listener stores the
 * coordinates and notifies the pager, which rebuilds its fragments so tab 1 sees them. The screen
 * finishes when the "BOARDCAST_SELECT_ADDRESS" local broadcast arrives, or when manual input
 * returns result code 108, which is passed back to the caller. onCreate must lay out the pager
 * before starting location, because the listener calls indicatorViewPager.
 */
package com.dorronex.cloudtree.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.fragment.CaptureLoc2;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.pageIndicator.IndicatorViewPager;
import com.dorronex.cloudtree.view.pageIndicator.OnTransitionTextListener;
import com.dorronex.cloudtree.view.pageIndicator.ScrollIndicatorView;
import com.dorronex.cloudtree.view.pageIndicator.TextWidthColorBar;

/**
 * 描述：定位地址的页面<br>
 */
public class Location extends BaseActivity implements View.OnClickListener {
    /**
     * These keys are read as intent extras in prepareViews and reused as Bundle keys for each tab
     * fragment in getFragmentForPage.
     */
    public static final String CHECKADDRESS = "checkAddress";//已选择地址的地址描述
    public static final String CHECKNAME = "checkName";//已选择地址的名称
    public static final String LONGITUDE = "longitude";//已选择的经度
    public static final String LATITUDE = "latitude";//已选择的纬度
    /**
     * Bundle key that tells each fragment whether it is tab 0 or tab 1.
     */
    public static final String PAGEINDEX = "pageindex";
    /**
     * When both NOW_ extras arrive non-empty, checkLocation requests no location.
     */
    public static final String NOW_LONGITUDE = "nowlongitude";//当前的经度
    public static final String NOW_LATITUDE = "nowlatitude";//当前的纬度
    private ProgressDialog proDialog; // 进度条
    private RelativeLayout rl_title;//title布局
    private TextView tv_title;//中间标题
    private RelativeLayout rl_back;//返回键
    private View view_back;
    private TextView tv_back;//返回文字
    private TextView tv_manual;//手动输入
    private LayoutInflater inflate;
    private ScrollIndicatorView tab_location;//地址栏切换
    private ViewPager vp_location;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Stays null until setTabAdapter runs, which creates and attaches it only once.
     */
    private MyAdapter mMyAdapter = null;

    /**
     * 定位需要的声明
     */
    private AMapLocationClient locationClient = null;//定位发起端
    /**
     * Built by getDefaultOption, then changed in place by resetOption just before the location
     * starts.
     */
    private AMapLocationClientOption locationOption = null;//定位参数

    /**
     * prepareViews turns null or empty extras into "", so after it runs these strings are never
     * null and isEmpty checks test only for absence.
     */
    private String checkName = "";//已选择地址的名称
    private String checkAddress = "";//已选择地址的地址描述
    private String longitude = "";//已选择的经度
    private String latitude = "";//已选择的纬度
    /**
     * Overwritten by locationListener on every successful fix.
     */
    private String nowlongitude = "";//当前的经度
    private String nowlatitude = "";//当前的纬度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_location);
        // Must run first: it fills the now* fields that checkLocation tests and creates
        // indicatorViewPager, which locationListener uses.
        prepareViews();
        regBroadcast();
        checkLocation();
    }

    /**
     * 判断是否定位到位置
     */
    private void checkLocation() {
        // Location starts if either value is empty, so an intent that carries only a latitude
        // still triggers a request.
        if (TextUtils.isEmpty(nowlatitude) || TextUtils.isEmpty(nowlongitude)) {//未获取到当前位置，开始定位
            //高德定位
            initLocation();
            // startLocation needs the locationClient that initLocation just created.
            startLocation();
        }
    }

    /**
     * 注册广播（选择地址时关闭当前activity）
     */
    private void regBroadcast() {
        // This action string must match the one compared in onReceive.
        LocalBroadcast.getLocalBroadcast(this).registerReceiver("BOARDCAST_SELECT_ADDRESS", broadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a non-null result with code 108 is forwarded. Other results, such as backing out of
        // Inputloc, leave this screen open. requestCode is not checked.
        if (result != null && resultCode == 108) {
            setResult(108, result);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in regBroadcast. destroyLocation does nothing when no client
        // was created.
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        destroyLocation();
    }

    /**
     * 布局文件初始化
     */
    private void prepareViews() {
        //已选择信息
        checkName = getIntent().getStringExtra(CHECKNAME);
        // Each extra is read, then null or empty is replaced by "".
        checkName = TextUtils.isEmpty(checkName) ? "" : checkName;
        checkAddress = getIntent().getStringExtra(CHECKADDRESS);
        checkAddress = TextUtils.isEmpty(checkAddress) ? "" : checkAddress;
        longitude = getIntent().getStringExtra(LONGITUDE);
        longitude = TextUtils.isEmpty(longitude) ? "" : longitude;
        latitude = getIntent().getStringExtra(LATITUDE);
        latitude = TextUtils.isEmpty(latitude) ? "" : latitude;
        nowlongitude = getIntent().getStringExtra(NOW_LONGITUDE);
        nowlongitude = TextUtils.isEmpty(nowlongitude) ? "" : nowlongitude;
        nowlatitude = getIntent().getStringExtra(NOW_LATITUDE);
        nowlatitude = TextUtils.isEmpty(nowlatitude) ? "" : nowlatitude;
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);//title布局
        tv_title = (TextView) findViewById(R.id.tv_title);//中间标题
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 9);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);//返回键
        view_back = findViewById(R.id.view_back);
        tv_back = (TextView) findViewById(R.id.tv_back);//返回文字
        tv_back.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        tv_manual = (TextView) findViewById(R.id.tv_manual);//手动输入
        tv_manual.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        Utils.scalParamFix(rl_title, 32);
        Utils.scalParamFix(rl_back, 32);
        Utils.scalParamFix(view_back, 49);
        Utils.scalParamFix(tv_back, 1);
        Utils.scalParamFix(tv_manual, 52);
        rl_back.setOnClickListener(this);
        tv_manual.setOnClickListener(this);
        //地址切换布局
        tab_location = (ScrollIndicatorView) findViewById(R.id.tab_location);
        Utils.scalParamFix(tab_location, 32);
        vp_location = (ViewPager) findViewById(R.id.vp_location);
        // Must come before setTabAdapter, because it creates the indicatorViewPager that receives
        // the adapter.
        setupTablayout();
        setTabAdapter();
    }

    /**
     * 适配地址选择
     */
    private void setTabAdapter() {
        LogUtil.d("TREE_BASE", "setTabAdapter--->");
        if (mMyAdapter == null) {
            mMyAdapter = new MyAdapter(getSupportFragmentManager());
            indicatorViewPager.setAdapter(mMyAdapter);
            // With no previously chosen coordinates, for example longitude "", the pager opens on
            // tab 1 (current position) instead of tab 0.
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {//若无已选位置信息，选择当前位置
                indicatorViewPager.setCurrentItem(1, true);
            }
        }

    }

    /**
     * 地址切换布局初始化
     */
    private void setupTablayout() {
        int unSelectColorId = R.color.title_bar;
        int selectColorId = R.color.orange;
        tab_location.setOnTransitionListener(new OnTransitionTextListener().setColorId(Location.this, selectColorId, unSelectColorId));

        // Two off-screen pages keep both tabs' fragments alive while switching, since the adapter
        // has only two.
        vp_location.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(tab_location, vp_location);
        inflate = LayoutInflater.from(getApplicationContext());

        tab_location.setSplitAuto(false);
        tab_location.setPinnedTabView(false);
        tab_location.setPinnedShadow(R.mipmap.tabshadow, Utils.dip2px(this, 5f));

        tab_location.setScrollBar(new TextWidthColorBar
                (this, tab_location, getResources().getColor(R.color.titlebg), 4));
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_manual:
                // Started with request code 0. Its reply is handled in onActivityResult by result
                // code alone.
                startActivityForResult(new Intent(Location.this, Inputloc.class), 0);
                break;
            default:
                break;
        }
    }

    /**
     * 位置信息广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any screen that sends this local broadcast after an address is picked closes this
            // activity.
            if (intent.getAction().equals("BOARDCAST_SELECT_ADDRESS")) {
                finish();
            }
        }
    };

    /**
     * 高德地图定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Only error code 0 updates the coordinates. Results with a non-zero code are
                // dropped without a message, and only a null result shows a toast.
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    nowlatitude = amapLocation.getLatitude() + "";//获取纬度
                    nowlongitude = amapLocation.getLongitude() + "";//获取经度
                    // Because getItemPosition returns POSITION_NONE, this makes the pager recreate
                    // its fragments, so tab 1's new fragment is built with the fresh nowlatitude
                    // and nowlongitude.
                    indicatorViewPager.notifyDataSetChanged();

                }
            } else {
                Toast.makeText(Location.this, "定位失败，loc is null", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 适配器
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The two tabs here must match the two labels in getViewForTab and the position test
            // in getFragmentForPage.
            return 2;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // A recycled convertView is reused. The inflated layout's root is cast to TextView
                // below, so it must be one.
                convertView = inflate.inflate(R.layout.item_cloudtree_textview, container, false);

            }
            TextView textView = (TextView) convertView;
            // Position 0 is the capture location tab. Every other position gets the
            // current-location label.
            if (position == 0) {
                textView.setText("拍摄位置");
            } else {
                textView.setText("当前位置");
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 9);
            textView.setBackgroundColor(Color.WHITE);
            int padding = Utils.dip2px(Location.this, 30f);
            textView.setPadding(padding, 0, padding, 0);

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt(Location.PAGEINDEX, position);
            bundle.putString(CHECKNAME,checkName);
            bundle.putString(CHECKADDRESS,checkAddress);
            // Name and address go to both tabs unchanged, but coordinates differ: tab 0 gets the
            // selected pair, and tab 1 gets the current pair, which may still be "" before the
            // first fix.
            bundle.putString(LONGITUDE, (position == 0) ? longitude : nowlongitude);
            bundle.putString(LATITUDE, (position == 0) ? latitude : nowlatitude);
            return Fragment.instantiate(Location.this, CaptureLoc2.class.getName(), bundle);
        }

        @Override
        public int getItemPosition(Object object) {

            // Reporting every fragment as gone forces a rebuild on each notifyDataSetChanged;
            // otherwise tab 1 would keep its old coordinates.
            return PagerAdapter.POSITION_NONE;
        }
    }
    /**
     * 高德定位
     */
    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        // These defaults describe continuous location every 2000 ms, but startLocation overrides
        // them through resetOption before starting.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // Called on the class rather than on mOption, so the protocol setting is not limited to
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    /**
     * 重新设置定位参数
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        /**
         * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
         * 注意：只有在高精度模式下的单次定位有效，其他方式无效
         */
        locationOption.setGpsFirst(false);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        // 设置是否单次定位
        locationOption.setOnceLocation(true);
        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setOnceLocationLatest(true);
        //设置是否使用传感器 false:不常动的手机震动后，定位结果不会更新
        locationOption.setSensorEnable(false);
        // Fixed literals are parsed with Long.valueOf. "2000" always parses, so the catch only
        // prints a stack trace if a non-numeric value is put here.
        String strInterval = "2000";
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                // 设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
                locationOption.setInterval(Long.valueOf(strInterval));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The same parse pattern sets a 30000 ms network timeout.
        String strTimeout = "30000";
        if (!TextUtils.isEmpty(strTimeout)) {
            try {
                // 设置网络请求超时时间
                locationOption.setHttpTimeOut(Long.valueOf(strTimeout));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {


        // 设置定位参数
        resetOption();
        // resetOption changed the same option object after it was first set in initLocation, so it
        // is applied to the client again before starting.
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();

    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // locationClient is null when the intent already supplied current coordinates, because
        // checkLocation then never creates it.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();//停止定位后，本地定位服务并不会被销毁
            // Clearing both references lets a later null check see that the client is already
            // destroyed.
            locationClient = null;
            locationOption = null;
        }

    }
}
