/*
 * Feeds a RecyclerView with a location picker: position 0 is the "no location" row, positions from
 * 1 map to mDatas at index position minus 1, and a loading row sits at position 1 during the first
 * search or at the end while more pages may follow. The constructor starts in the loading state.
 * addDataList fills or extends mDatas from map POI results, and setRefreshError empties the list;
 * each calls init to recompute itemCount before notifyDataSetChanged. checkIndex holds the adapter
 * position of the checked row, which onBindViewHolder marks. Tapping a row sends the chosen name,
 * address and the adapter's coordinates out as a local broadcast.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.amap.PoisListEntity;
import com.dorronex.cloudtree.entity.amap.RegeocodeEntity;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 位置选择列表adapter
 */
public class CapturelocAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private final static int TYPE_NONE = 1;
    private final static int TYPE_CITY = 2;
    private final static int TYPE_ADDRESS = 3;
    private final static int TYPE_LOADING = 4;

    /**
     * Page size of a full search result: a page of exactly this many POIs sets appendLoad, so a
     * footer row is added; a shorter page ends paging.
     */
    private static final int pageCount = 20;

    private ArrayList<PoisListEntity> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private RegeocodeEntity mRegeocode;

    private int padding = 0;
    private String currentCheckName = "";
    private String currentCheckAddress = "";

    /**
     * Adapter position of the checked row, not an mDatas index: 0 is the no-location row, and
     * entry i of mDatas is at position i + 1.
     */
    private int checkIndex = 0;
    private String cityName = "";
    private String longitude = "";
    private String latitude = "";

    /**
     * Together these flags choose itemCount in init: refreshError is checked first, then loading,
     * then the data count.
     */
    private boolean refreshError = false;
    private boolean loading = true;
    private boolean appendLoad = false;

    private PoisListEntity checkPois = null;

    /**
     * Cached count returned by getItemCount; only init sets it, so every change to mDatas or to
     * the flags must be followed by init before notifying the view.
     */
    private int itemCount = 0;

    public CapturelocAdapter2(Context context, String longitude, String latitude,
            String currentName, String currentAddress) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        padding = (int) (3 * Utils.getMinDensity());
        this.longitude = longitude;
        this.latitude = latitude;
        // Empty name or address become "" so the equals checks in addDataList and convertList
        // never see null; init then runs with loading still true, giving two rows: the no-location
        // row and the loading row.
        this.currentCheckName = TextUtils.isEmpty(currentName) ? "" : currentName;
        this.currentCheckAddress = TextUtils.isEmpty(currentAddress) ? "" : currentAddress;
        init();
    }

    /**
     * True when the last page was full, so a caller may ask for the next page; the same flag adds
     * the footer row.
     */
    public boolean isShowFooter() {
        return appendLoad;
    }

    /**
     * With refreshError set, init yields zero items, so even the no-location row disappears;
     * dropping mDatas makes the next addDataList take the rebuild branch.
     */
    public void setRefreshError() {
        loading = false;
        refreshError = true;
        mRegeocode = null;
        mDatas = null;
        init();
        notifyDataSetChanged();
    }

    /**
     * The first page (mDatas null) builds the whole list with city and checked rows; later pages
     * are only appended.
     */
    public void addDataList(ArrayList<PoiItem> poilist) {
        loading = false;

        if (mDatas == null) {
            checkIndex = 0;
            mDatas = new ArrayList<PoisListEntity>();
            // The city row is named after the first POI's city, and cityName keeps that name for
            // binding and for clicks.
            PoisListEntity ple = new PoisListEntity();
            PoiItem pos = poilist.get(0);
            cityName = pos.getCityName();
            ple.setCity(true);
            ple.setName(pos.getCityName());
            mDatas.add(ple);
            // If the saved choice is the city itself, the city row is checked; otherwise a
            // non-empty saved name gets its own checked row, so a choice absent from this search
            // still shows. With an empty saved name nothing is checked and checkIndex stays 0, the
            // no-location row.
            if (currentCheckName.equals(cityName)) {
                ple.setChecked(true);
                checkPois = ple;
            } else {
                if(!TextUtils.isEmpty(currentCheckName)){
                    PoisListEntity ple2 = new PoisListEntity();
                    ple2.setCity(false);
                    ple2.setChecked(true);
                    ple2.setName(currentCheckName);
                    if(!TextUtils.isEmpty(currentCheckAddress))
                        ple2.setAddress(currentCheckAddress);
                    checkPois = ple2;
                    mDatas.add(ple2);
                }
            }

            // convertList drops POIs titled like the saved choice so it is not listed twice; the
            // sort then orders city, saved and search rows by PoisListEntity's own comparison.
            ArrayList<PoisListEntity> list = convertList(poilist);
            mDatas.addAll(list);
            Collections.sort(mDatas);

            // The checked entry is looked up after sorting because sorting moves it; e.g. if it
            // ends at index 1, checkIndex = 2, since position 0 is the no-location row.
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).isChecked()) {
                    checkIndex = i + 1;
                    break;
                }
            }

        } else {
            // Later pages are converted and appended unsorted, so the checked row and checkIndex
            // keep their positions.
            mDatas.addAll(convertList(poilist));
        }

        // Example: a first page of 20 POIs, none matching a non-empty saved name, gives city +
        // saved + 20 = 22 entries; appendLoad is true and init yields 1 + 22 + 1 = 24 items, the
        // last being the footer. A 7-POI page leaves appendLoad false.
        appendLoad = (poilist == null ? 0 : poilist.size()) == pageCount;
        init();
        notifyDataSetChanged();
    }

    /**
     * Copies each POI's fields into a PoisListEntity, turning distance and the LatLonPoint into
     * strings by concatenation; no entry is marked checked here.
     */
    private ArrayList<PoisListEntity> convertList(ArrayList<PoiItem> poilist) {
        ArrayList<PoisListEntity> list = new ArrayList<PoisListEntity>();
        for (int i = 0; i < poilist.size(); i++) {
            PoiItem pos = poilist.get(i);
            if(!currentCheckName.equals(pos.getTitle())){
                PoisListEntity ple = new PoisListEntity();
                ple.setId(pos.getPoiId());
                ple.setName(pos.getTitle());
                ple.setType(pos.getTypeCode());
                ple.setTel(pos.getTel());
                ple.setDirection(pos.getDirection());
                ple.setDistance("" + pos.getDistance());
                ple.setLocation("" + pos.getLatLonPoint());
                ple.setAddress(pos.getSnippet());
                ple.setBusinessarea(pos.getBusinessArea());
                list.add(ple);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container:
                // The tag is read as the adapter position, which onBindViewHolder stores on each
                // item view.
                int pos = (Integer) v.getTag();
                Intent intent = new Intent("BOARDCAST_SELECT_ADDRESS");
                // Position 0 sends an empty name and empty coordinates, meaning no location. The
                // other branches both send the adapter's own longitude and latitude rather than
                // the POI's location, and only non-city rows add checkAddress.
                if (pos == 0) {
                    intent.putExtra("checkName", "");
                    intent.putExtra("longitude", "");
                    intent.putExtra("latitude", "");
                } else {
                    PoisListEntity pois = mDatas.get(pos - 1);
                    if (pois.isCity()) {
                        intent.putExtra("checkName", cityName);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                    } else {
                        intent.putExtra("checkName", pois.getName());
                        intent.putExtra("checkAddress", pois.getAddress());
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        
                    }
                }
                // The adapter does not change checkIndex itself; the selection leaves only through
                // this broadcast.
                LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);
                break;
            default:
                break;
        }

    }

    private void init() {
        // While loading, exactly two rows show: no-location and the loading row at position 1.
        // Otherwise there is one no-location row, one row per entry and an optional footer; with
        // mDatas null that is 1, or 2 with the footer.
        if (refreshError)
            itemCount = 0;
        else if (loading)
            itemCount = 2;
        else
            itemCount = (appendLoad ? 1 : 0) + (mDatas != null ? mDatas.size() + 1 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: position 1 is a loading row only while loading, and the
        // footer test uses itemCount, so init must have run first. A failed lookup leaves -1,
        // which onCreateViewHolder treats as an address row.
        int type = TYPE_NONE;
        if (position == 0) {
            type = TYPE_NONE;
        } else if (position == 1 && loading) {
            type = TYPE_LOADING;
        } else if (appendLoad && position == itemCount - 1) {
            type = TYPE_LOADING;
        } else {
            type = -1;
            try {
                type = mDatas.get(position - 1).isCity() ? TYPE_CITY : TYPE_ADDRESS;
            } catch (Exception e) {

            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        // Any type other than none, city or loading, including -1, gets an address holder.
        return type == TYPE_NONE ? obtainNoneHolder(viewGroup)
                : type == TYPE_CITY ? obtainCityHolder(viewGroup)
                        : type == TYPE_LOADING ? obtainLodingFooter():obtainAddressHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The position stored here is what onClick reads back.
        viewHolder.itemView.setTag(i);
        if (viewHolder instanceof NoneHolder) {
            NoneHolder holder = (NoneHolder) viewHolder;
            if (holder != null) {
                holder.tv_name.setText("不显示位置");
                // The no-location row is checked only when checkIndex is 0; city and address rows
                // compare checkIndex with their own position.
                if (checkIndex == 0) {
                    holder.view_check.setVisibility(View.VISIBLE);
                } else {
                    holder.view_check.setVisibility(View.GONE);
                }
            }
        } else if (viewHolder instanceof CityHolder) {
            CityHolder holder = (CityHolder) viewHolder;
            if (holder != null) {
                holder.tv_name.setText(cityName);
                if (checkIndex == i) {
                    holder.view_check.setVisibility(View.VISIBLE);
                } else {
                    holder.view_check.setVisibility(View.GONE);
                }
            }
        } else if (viewHolder instanceof AddressHolder) {
            AddressHolder holder = (AddressHolder) viewHolder;
            if (holder != null) {
                // Address rows read mDatas at i - 1 because position 0 is the no-location row.
                PoisListEntity entity = mDatas.get(i - 1);
                if (entity != null) {
                    LogUtil.d("TREE_BASE", entity.getName());
                    holder.tv_name.setText(entity.getName());
                    holder.tv_address.setText(entity.getAddress());
                }
                if (checkIndex == i) {
                    holder.view_check.setVisibility(View.VISIBLE);
                } else {
                    holder.view_check.setVisibility(View.GONE);
                }
            }
        } else if (viewHolder instanceof FooterViewHolder) {

        }
    }

    /**
     * 加载更多
     */
    private FooterViewHolder obtainLodingFooter() {
        FooterViewHolder holder;
        try {
            // The view is inflated without a parent, so it is given explicit params: full width,
            // and a height of 50 scaled by the minimum density. The setTextSize unit 0 is pixels
            // (TypedValue.COMPLEX_UNIT_PX). Any failure yields a holder around an empty View.
            View view = mInflater.inflate(R.layout.cloudtree_loading_footer, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (50 * Utils.getMinDensity()));
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.click_withline_white);
            ProgressBar pb_waiting = (ProgressBar) view.findViewById(R.id.pb_waiting);
            TextView tv_waiting = (TextView) view.findViewById(R.id.tv_waiting);
            tv_waiting.setText("正在搜索附近的位置");
            tv_waiting.setTextColor(Color.parseColor("#a0a0a0"));
            tv_waiting.setTextSize(0, 8 * Utils.px());
            holder = new FooterViewHolder(view);
            holder.pb_waiting = pb_waiting;
            holder.tv_waiting = tv_waiting;

        } catch (Exception e) {
            holder = new FooterViewHolder(new View(mInflater.getContext()));

        }
        return holder;
    }

    /**
     * 不显示位置holder
     */
    private NoneHolder obtainNoneHolder(ViewGroup viewGroup) {
        NoneHolder holder;

        try {
            // Inflating with the parent but not attaching keeps the layout's own LayoutParams,
            // whose height is then scaled by the minimum density. The adapter handles clicks on
            // the container. A failure returns a holder around an empty View whose fields stay
            // null.
            View topview = mInflater.inflate(
                    R.layout.item_cloudtree_captureloc1, viewGroup, false);
            RelativeLayout rl_container = (RelativeLayout) topview.findViewById(R.id.rl_container);
            ViewGroup.LayoutParams lp = topview.getLayoutParams();
            lp.height = (int) (lp.height * Utils.getMinDensity());
            TextView tv_name = (TextView) topview.findViewById(R.id.tv_name);
            tv_name.setTextSize(0, 9 * Utils.px());
            Utils.scalParamFix(tv_name, 1);
            View view_check = topview.findViewById(R.id.view_check);
            Utils.scalParamFix(view_check, 52);
            holder = new NoneHolder(topview);
            rl_container.setOnClickListener(this);
            holder.rl_container = rl_container;
            holder.tv_name = tv_name;
            holder.view_check = view_check;

        } catch (Exception e) {
            holder = new NoneHolder(new View(mContext));
        }

        return holder;
    }

    /**
     * 城市名holder
     */
    private CityHolder obtainCityHolder(ViewGroup viewGroup) {
        CityHolder holder;

        try {
            // Built the same way as the no-location holder, but from the city row layout.
            View topview = mInflater.inflate(
                    R.layout.item_cloudtree_captureloc2, viewGroup, false);
            RelativeLayout rl_container = (RelativeLayout) topview.findViewById(R.id.rl_container);
            ViewGroup.LayoutParams lp = topview.getLayoutParams();
            lp.height = (int) (lp.height * Utils.getMinDensity());
            TextView tv_name = (TextView) topview.findViewById(R.id.tv_name);
            tv_name.setTextSize(0, 9 * Utils.px());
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
     * 具体位置holder
     */
    private AddressHolder obtainAddressHolder(ViewGroup viewGroup) {
        AddressHolder holder;
        try {
            // Built like the other row holders, with an extra address line at a smaller text size.
            View topview = mInflater.inflate(
                    R.layout.item_cloudtree_captureloc3, viewGroup, false);
            RelativeLayout rl_container = (RelativeLayout) topview.findViewById(R.id.rl_container);
            ViewGroup.LayoutParams lp = topview.getLayoutParams();
            lp.height = (int) (lp.height * Utils.getMinDensity());
            TextView tv_name = (TextView) topview.findViewById(R.id.tv_name);
            Utils.scalParamFix(tv_name, 19);
            tv_name.setTextSize(0, 9 * Utils.px());
            TextView tv_address = (TextView) topview.findViewById(R.id.tv_address);
            Utils.scalParamFix(tv_address, 25);
            tv_address.setTextSize(0, 7 * Utils.px());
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

    /**
     * Holder for the loading row; onBindViewHolder leaves it unchanged.
     */
    final class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar pb_waiting;
        private TextView tv_waiting;

        public FooterViewHolder(View view) {
            super(view);
        }

    }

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

}
