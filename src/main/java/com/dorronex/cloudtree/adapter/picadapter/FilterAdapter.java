/*
 * Builds the bottom strip of filter previews for photo editing: the constructor scales the source
 * picture once into a small thumbnail, and getView runs each FilterEffect's GPUImage filter over
 * that thumbnail the first time its row is bound while the scroll status is zero. Filtered results
 * are cached by position in bmpList, and the int array marks positions already attempted so each
 * is rendered at most once. Callers steer the adapter through setScrollStauts, setSelectFilter and
 * setArr, and can reach the cache through getBmpList.
 */
package com.dorronex.cloudtree.adapter.picadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.model.editpic.FilterEffect;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.picutil.GPUImageFilterTools;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    Context mContext;
    private final String TAG = "FilterAdapter";
    /**
     * Position drawn with the highlighted background and overlay icons; starts at the first item.
     */
    private int selectFilter = 0;
    /**
     * Only the value zero lets getView render new filtered thumbnails; any other value shows an
     * empty image for rows not yet cached.
     */
    private int scrollStauts = 0;
    /**
     * Filtered thumbnails keyed by list position, filled by getView and handed out as the same map
     * by getBmpList.
     */
    private Map<Integer, Bitmap> bmpList = new HashMap<>();

    private List<FilterEffect> filterUris;
    private Bitmap bitmap;
    /**
     * Per-position flag, all zero at construction; 1 means a filter render was already attempted,
     * so getView never retries it, even when it failed.
     */
    private int[] arr;
    private final double mScale;

    public FilterAdapter(Context context, List<FilterEffect> arr, Bitmap src) {
        this.arr = new int[arr.size()];
        mScale = AppConst.SCREEN_HEIGHT / 1334.0;
        filterUris = arr;
        mContext = context;

        // Draws src onto a fresh ARGB_8888 bitmap so the thumbnail comes from a full-colour copy;
        // only that copy is recycled below, and src is left to the caller.
        Bitmap bitmapResult = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        //创建一个画布，将刚才创建的bitmapResult放置于画布中，以后所有的绘制作用于bitmapResult
        Canvas canvas = new Canvas(bitmapResult);
        Paint paint = new Paint();

        canvas.drawBitmap(src, 0, 0, paint);

        float widthScroll;
        float heightScroll;

        //按152x160等比缩放成缩略图，取较小的缩放倍数
        float widthScroll22 = (float) bitmapResult.getWidth() / ((152));
        float heightScroll22 = (float) bitmapResult.getHeight() / ((160));
        // Keeps the smaller of the two ratios so the thumbnail fills the box; e.g. a 1520x3200
        // source gives ratios 10 and 20, uses 10, and yields a 152x320 thumbnail.
        if (widthScroll22 > heightScroll22) {
            widthScroll = heightScroll22;
            heightScroll = heightScroll22;
        } else {
            widthScroll = widthScroll22;
            heightScroll = widthScroll22;
        }
        Matrix matrix = new Matrix();

        matrix.postScale(1 / widthScroll, 1 / heightScroll);

        // Scaling the full bitmap through the matrix produces the thumbnail, with filtering on for
        // smoother downsampling.
        bitmap = Bitmap.createBitmap(bitmapResult, 0, 0, (int) (bitmapResult.getWidth()), (int) (bitmapResult.getHeight()), matrix, true);
        bitmapResult.recycle();
    }

    public int getScrollStauts() {
        return scrollStauts;
    }

    public void setScrollStauts(int scrollStauts) {
        this.scrollStauts = scrollStauts;
    }

    public Map<Integer, Bitmap> getBmpList() {
        return bmpList;
    }

    /**
     * The new array must be at least getCount() long, since getView indexes it by position;
     * passing zeros lets positions be rendered again.
     */
    public void setArr(int[] arr) {
        this.arr = arr;
    }

    public void setSelectFilter(int seleFilter) {
        selectFilter = seleFilter;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    @Override
    public int getCount() {
        return filterUris.size();
    }

    @Override
    public Object getItem(int position) {
        return filterUris.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EffectHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_filter, null);
            holder = new EffectHolder();
            holder.filteredImg = (ImageView) convertView.findViewById(R.id.small_filter);
            holder.filterName = (TextView) convertView.findViewById(R.id.filter_name);
            holder.ll_filtercontainer = (AutoLinearLayout) convertView.findViewById(R.id.ll_filter_container);
            holder.iv_filter_fg = (ImageView) convertView.findViewById(R.id.iv_filter);
            holder.iv_filter_select = (ImageView) convertView.findViewById(R.id.iv_filter_select);
            convertView.setTag(holder);
        } else
            holder = (EffectHolder) convertView.getTag();

        FilterEffect filter = (FilterEffect) getItem(position);
        holder.filterName.setText(filter.getTitle());


        // A cached bitmap always wins, so a row is filtered once and reused on later binds
        // whatever the scroll status.
        if (bmpList != null && bmpList.containsKey(position)) {
            holder.filteredImg.setImageBitmap(bmpList.get(position));
        } else {
            if (scrollStauts == 0) {
                // Marks the position before rendering so a failed attempt is not repeated on the
                // next bind.
                if (arr[position] != 1) {
                    arr[position] = 1;

                    if (bmpList != null) {

                        //生成滤镜图
                        GPUImageFilter imageFilter = GPUImageFilterTools.createFilterForType(mContext, filter.getType());
                        GPUImage mGPUImageView = new GPUImage(mContext);
                        mGPUImageView.setImage(bitmap);
                        mGPUImageView.setFilter(imageFilter);
                        try {
                            Bitmap bmp = mGPUImageView.getBitmapWithFilterApplied();

                            LogUtil.d("tag22", "bmpsize = " + bmp.getByteCount());
                            bmpList.put(position, bmp);
                            holder.filteredImg.setImageBitmap(bmpList.get(position));
                        } catch (OutOfMemoryError e) {
                            holder.filteredImg.setImageBitmap(bitmap);

                        }
                    }
                } else {
                    // Reached when a render was attempted earlier but nothing was cached, for
                    // example after the memory error above.
                    holder.filteredImg.setImageBitmap(bitmap);
                }
            } else {

                // Clears the image so a recycled row doesn't keep showing another position's
                // thumbnail.
                holder.filteredImg.setImageBitmap(null);
            }
        }
        // Both branches set every styled view because rows are recycled and may carry the other
        // state.
        if (position == selectFilter) {
            holder.filterName.setTextColor(Color.parseColor("#333333"));
            holder.ll_filtercontainer.setBackgroundColor(Color.parseColor("#ffeb3c"));
            holder.iv_filter_fg.setVisibility(View.VISIBLE);
            holder.iv_filter_select.setVisibility(View.VISIBLE);


        } else {
            holder.filterName.setTextColor(Color.parseColor("#333333"));
            holder.ll_filtercontainer.setBackgroundColor(Color.parseColor("#eeeeee"));
            holder.iv_filter_fg.setVisibility(View.GONE);
            holder.iv_filter_select.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class EffectHolder {
        public ImageView filteredImg;
        public TextView filterName;
        public AutoLinearLayout ll_filtercontainer;
        public ImageView iv_filter_fg;
        public ImageView iv_filter_select;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
