/*
 * Lists location choices: when any row is shown, row 0 is the option to show no location, followed
 * either by a loading row or by entries built from the result AmapRest returns, the city entry
 * plus the nearby places. The adapter starts in the loading state; setRefreshError then empties
 * it, or refreshData fills mDatas and works out checkIndex, the adapter position of the entry
 * whose name matches the current choice. Because row 0 is the extra option, adapter position p
 * from 1 on shows mDatas.get(p - 1). Tapping a row sends a BOARDCAST_SELECT_ADDRESS local
 * broadcast with the chosen name and the coordinates given to the constructor.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.amap.PoisListEntity;
import com.dorronex.cloudtree.entity.amap.RegeocodeEntity;
import com.dorronex.cloudtree.model.AmapRest;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 地址选择列表适配器
 **/
public class CapturelocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<PoisListEntity> mDatas;
    private RegeocodeEntity mRegeocode;
    private int padding = 0;
    /**
     * Name of the choice to mark as checked; never null after the constructor or refreshData,
     * since both store "" in place of a missing name.
     */
    private String currentCheckName;
    /**
     * Adapter position of the checked row, not a list index: 0 marks the no-location row, and the
     * entry at list index i sits at position i + 1.
     */
    private int checkIndex = 0;
    private String cityName;
    /**
     * Coordinates from the constructor; the city and every place are broadcast with these same
     * values, not a position of their own.
     */
    private String longitude;
    private String latitude;

    /**
     * These two flags drive getItemCount and getItemViewType; loading starts true, so before any
     * refresh the list shows the no-location row and a loading row.
     */
    private boolean refreshError = false;
    private boolean loading = true;

    private static final int TYPE_NONE = 1;//不显示
    private static final int TYPE_CITY = 2;//城市地址
    private static final int TYPE_ADDRESS = 3;//选项地址
    private static final int TYPE_LOADING = 4;//加载中

    public CapturelocAdapter(Context context, String longitude, String latitude) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.padding = (int) (3 * Utils.getMinDensity());
        this.currentCheckName = "";
        this.cityName = "";
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Drops all data and sets refreshError, which leaves the list with no rows until refreshData
     * clears the flag.
     */
    public void setRefreshError() {
        refreshError = true;
        this.loading = false;
        this.mRegeocode = null;
        this.mDatas = null;
        notifyDataSetChanged();
    }

    public void refreshData(int locType, String checkName) {
        refreshError = false;
        loading = false;
        // A null or empty checkName ends as "", so no entry matches and checkIndex stays 0.
        currentCheckName = TextUtils.isEmpty(checkName) ? "" : checkName;
        if (TextUtils.isEmpty(currentCheckName)) {
            currentCheckName = "";
        }
        checkIndex = 0;
        // locType 0 reads AmapRest.getRegeocode(); any other value reads getRegeocode2().
        mRegeocode = (locType == 0) ? AmapRest.getRegeocode() : AmapRest.getRegeocode2();
        // Without a result mDatas becomes null, giving one row; a result without an address
        // component leaves an empty list, which also gives one row.
        if (mRegeocode == null) {
            mDatas = null;
        } else {
            mDatas = new ArrayList<PoisListEntity>();
            if (mRegeocode.getAddressComponent() != null) {
                cityName = mRegeocode.getAddressComponent().getCity();
                // The city is added as an extra entry flagged isCity, checked when the current
                // name equals the city name.
                PoisListEntity ple = new PoisListEntity();
                ple.setCity(true);
                ple.setName(cityName);
                if (currentCheckName.equals(cityName)) {
                    ple.setChecked(true);
                }
                mDatas.add(ple);
                ArrayList<PoisListEntity> tmp = mRegeocode.getPoisList();
                if (tmp != null && tmp.size() > 0) {
                    // Places are searched only when the city did not already match, and only the
                    // first place with that name is checked.
                    if (ple.isChecked() == false && !TextUtils.isEmpty(currentCheckName)) {
                        for (int i = 0; i < tmp.size(); i++) {
                            PoisListEntity check = tmp.get(i);
                            if (currentCheckName.equals(check.getName())) {
                                check.setChecked(true);
                                break;
                            }
                        }
                    }
                    mDatas.addAll(tmp);
                    // Sorting uses PoisListEntity's own ordering, so the city entry may leave
                    // index 0; the checked position is found by the scan below instead of being
                    // assumed.
                    Collections.sort(mDatas);
                }
                // The first checked entry after sorting is shifted by one for the no-location row;
                // a match at list index 2 gives checkIndex 3, and with no checked entry checkIndex
                // stays 0.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).isChecked()) {
                        checkIndex = i+1;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container:
                // The Integer tag holds the adapter position written in onBindViewHolder, so pos -
                // 1 indexes mDatas.
                int pos = (Integer) v.getTag();
                Intent intent = new Intent("BOARDCAST_SELECT_ADDRESS");
                // Row 0 clears the location by sending an empty name and empty coordinates.
                if (pos == 0) {
                    intent.putExtra("checkName", "");
                    intent.putExtra("longitude", "");
                    intent.putExtra("latitude", "");
                } else {
                    PoisListEntity pois = mDatas.get(pos - 1);
                    // City and place differ only in the name sent, the stored cityName or the
                    // place's name; both send the constructor's coordinates.
                    if(pois.isCity()){
                        intent.putExtra("checkName", this.cityName);
                        intent.putExtra("longitude", this.longitude);
                        intent.putExtra("latitude", this.latitude);
                    }else{
                        intent.putExtra("checkName", pois.getName());
                        intent.putExtra("longitude", this.longitude);
                        intent.putExtra("latitude", this.latitude);
                    }
                }
                // Sent through the LocalBroadcast helper; the adapter keeps no selection itself,
                // so checkIndex changes only when refreshData runs again.
                LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NONE;
        if (position == 0) {
            type = TYPE_NONE;
        } else if (position == 1 && loading) {
            type = TYPE_LOADING;
        } else {
            // Any failed lookup, such as with null mDatas, leaves -1, which onCreateViewHolder
            // turns into an address row.
            type = -1;
            try {
                PoisListEntity poi = mDatas.get(position - 1);
                type = poi.isCity() ? TYPE_CITY : TYPE_ADDRESS;
            } catch (Exception e) {
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Row count by state: on error, nothing is shown, not even the "none" option. While
        // loading, that option plus the spinner are shown (2 rows). With no data there is 1 row;
        // otherwise there is one row per entry plus the option. refreshError wins over every other
        // state until refreshData resets it.
        int count;
        if (refreshError) {
            count = 0;
        } else if (loading) {
            count = 2;
        } else if (mDatas == null) {
            count = 1;
        } else {
            count = mDatas.size() + 1;
        }
        return count;
    }

    /**
     * Holder fields are filled by the obtain methods, not by the constructors, so a holder built
     * on the fallback blank view keeps them null.
     */
    public static class NoneHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_container;
        public TextView tv_name;
        public View view_check;

        public NoneHolder(View itemView) {
            super(itemView);
        }
    }

    public static class CityHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_container;
        public TextView tv_name;
        public View view_check;

        public CityHolder(View itemView) {
            super(itemView);
        }
    }

    public static class AddressHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_container;
        public TextView tv_name;
        public TextView tv_address;
        public View view_check;

        public AddressHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than NONE, CITY and LOADING, including the -1 from getItemViewType,
        // becomes an address row.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_NONE) {
            holder = obtainNoneHolder(viewGroup);
        } else if (viewType == TYPE_CITY) {
            holder = obtainCityHolder(viewGroup);
        } else if (viewType == TYPE_LOADING) {
            holder = obtainLodingFooter();
        } else {
            holder = obtainAddressHolder(viewGroup);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position is stored as the item view's tag for onClick to read back.
        viewHolder.itemView.setTag(position);
        if (viewHolder instanceof NoneHolder) {
            NoneHolder holder = (NoneHolder) viewHolder;
            if (holder != null) {
                holder.tv_name.setText("不显示位置");
                // The no-location row is checked exactly when checkIndex is 0; city and address
                // rows compare checkIndex with their own position.
                if(checkIndex == 0){
                    holder.view_check.setVisibility(View.VISIBLE);
                }else{
                    holder.view_check.setVisibility(View.GONE);
                }
            }
        } else if (viewHolder instanceof CityHolder) {
            CityHolder holder = (CityHolder) viewHolder;
            if (holder != null) {
                holder.tv_name.setText(cityName);
                if(checkIndex == position){
                    holder.view_check.setVisibility(View.VISIBLE);
                }else{
                    holder.view_check.setVisibility(View.GONE);
                }
            }
        } else if (viewHolder instanceof AddressHolder) {
            AddressHolder holder = (AddressHolder) viewHolder;
            if (holder != null) {
                // Address rows read mDatas.get(position - 1); the loading footer matches none of
                // these branches and is left as built.
                PoisListEntity entity = mDatas.get(position - 1);
                if (entity != null) {
                    LogUtil.d("TREE_BASE", entity.getName());
                    holder.tv_name.setText(entity.getName());
                    holder.tv_address.setText(entity.getAddress());
                }
                if(checkIndex == position){
                    holder.view_check.setVisibility(View.VISIBLE);
                }else{
                    holder.view_check.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 加载中的视图
     */
    final class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar pb_waiting;
        private TextView tv_waiting;

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Inflated with a null parent, so the layout parameters are set by hand: full width and a
     * height of 50 times Utils.getMinDensity(); any exception falls back to a blank view whose
     * holder fields stay null.
     */
    private FooterViewHolder obtainLodingFooter() {
        FooterViewHolder holder = null;
        try {
            View view = mInflater.inflate(R.layout.cloudtree_loading_footer, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50f * Utils.getMinDensity()));
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.click_withline_white);
            ProgressBar pb_waiting = (ProgressBar) view.findViewById(R.id.pb_waiting);
            TextView tv_waiting = (TextView) view.findViewById(R.id.tv_waiting);
            tv_waiting.setText("正在搜索附近的位置");
            tv_waiting.setTextColor(Color.parseColor("#a0a0a0"));
            tv_waiting.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f * Utils.px());
            holder = new FooterViewHolder(view);
            holder.pb_waiting = pb_waiting;
            holder.tv_waiting = tv_waiting;
        } catch (Exception e) {
            holder = new FooterViewHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * 不显示位置的选项
     */
    private NoneHolder obtainNoneHolder(ViewGroup viewGroup) {
        NoneHolder holder = null;
        try {
            // Inflating with the parent but without attaching gives the root its layout params,
            // whose height from the layout is then multiplied by Utils.getMinDensity().
            View topview = mInflater.inflate(R.layout.item_cloudtree_captureloc1, viewGroup, false);
            RelativeLayout rl_container = (RelativeLayout) topview.findViewById(R.id.rl_container);
            ViewGroup.LayoutParams lp = topview.getLayoutParams();
            lp.height = (int) (lp.height * Utils.getMinDensity());

            TextView tv_name = (TextView) topview.findViewById(R.id.tv_name);
            // Text size is set in raw pixels as 9 times Utils.px().
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9f * Utils.px());
            Utils.scalParamFix(tv_name, 1);

            View view_check = topview.findViewById(R.id.view_check);
            Utils.scalParamFix(view_check, 52);
            holder = new NoneHolder(topview);
            // The listener sits on rl_container, the id onClick switches on.
            rl_container.setOnClickListener(this);
            holder.rl_container = rl_container;
            holder.tv_name = tv_name;
            holder.view_check = view_check;
        } catch (Exception e) {
            // On any failure a blank View stands in and the holder's fields stay null.
            holder = new NoneHolder(new View(mContext));
        }
        return holder;
    }


    /**
     * 城市搜索的视图
     */
    private CityHolder obtainCityHolder(ViewGroup viewGroup) {
        CityHolder holder = null;
        try {
            // Built the same way as in obtainNoneHolder; only the layout differs.
            View topview = mInflater.inflate(R.layout.item_cloudtree_captureloc2, viewGroup, false);
            RelativeLayout rl_container = (RelativeLayout) topview.findViewById(R.id.rl_container);
            ViewGroup.LayoutParams lp = topview.getLayoutParams();
            lp.height = (int) (lp.height * Utils.getMinDensity());

            TextView tv_name = (TextView) topview.findViewById(R.id.tv_name);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9f * Utils.px());
            Utils.scalParamFix(tv_name, 1);

            View view_check = topview.findViewById(R.id.view_check);
            Utils.scalParamFix(view_check, 52);
            holder = new CityHolder(topview);
            rl_container.setOnClickListener(this);
            holder.rl_container = rl_container;
            holder.tv_name = tv_name;
            holder.view_check = view_check;
        } catch (Exception e) {
            holder = new CityHolder(new View(mContext));
        }
        return holder;
    }

    /**
     * 地址搜索的视图
     */
    private AddressHolder obtainAddressHolder(ViewGroup viewGroup) {
        AddressHolder holder = null;
        try {
            // Same steps as the other row builders, plus a second text view for the address at 7
            // times Utils.px(), smaller than the name's 9.
            View topview = mInflater.inflate(R.layout.item_cloudtree_captureloc3, viewGroup, false);
            RelativeLayout rl_container = (RelativeLayout) topview.findViewById(R.id.rl_container);
            ViewGroup.LayoutParams lp = topview.getLayoutParams();
            lp.height = (int) (lp.height * Utils.getMinDensity());

            TextView tv_name = (TextView) topview.findViewById(R.id.tv_name);
            Utils.scalParamFix(tv_name, 19);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9f * Utils.px());

            TextView tv_address = (TextView) topview.findViewById(R.id.tv_address);
            Utils.scalParamFix(tv_address, 25);
            tv_address.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7f * Utils.px());

            View view_check = topview.findViewById(R.id.view_check);
            Utils.scalParamFix(view_check, 52);
            holder = new AddressHolder(topview);
            rl_container.setOnClickListener(this);
            holder.rl_container = rl_container;
            holder.tv_name = tv_name;
            holder.tv_address = tv_address;
            holder.view_check = view_check;
        } catch (Exception e) {
            holder = new AddressHolder(new View(mContext));
        }
        return holder;
    }

}
