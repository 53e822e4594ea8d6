/* Stand-in for the AMap search SDK (com.amap.api.services, not served): searches the places of
 * the data file places.txt (beside this class, read through the class loader; one tab-separated
 * place a line, see PoiItem) whose name or address holds the query's keyword (empty = all) and,
 * with a search bound, that lie within its radius of its centre, nearest first. The query's page
 * (0-based page number, page size) is answered on the listener on the main thread, result code
 * 1000; a data file that cannot be read gives an empty page and result code 1. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Filters a bundled places file in memory and posts one page to the listener; unlike the AMap SDK,
 * which searches its online service asynchronously, this stub reads and filters on the calling
 * thread and posts only the callback.
 */
public class PoiSearch {

    private static final int CODE_OK = 1000;
    private static final int CODE_DATA_ERROR = 1;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String mKeyword;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;

        /**
         * Category and city are stored but never used to filter in this stub, whereas the AMap
         * service narrows results by them.
         */
        public Query(String keyword, String category, String city) {
            mKeyword = keyword == null ? "" : keyword;
            mCategory = category;
            mCity = city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            mCenter = center;
            mRadius = radiusInMeters;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    /**
     * The context is ignored in this stub.
     */
    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        int code = CODE_OK;
        try {
            found = search();
        } catch (IOException e) {
            code = CODE_DATA_ERROR;
        }
        int from = Math.min(found.size(), mQuery.mPageNum * mQuery.mPageSize);
        int to = Math.min(found.size(), from + mQuery.mPageSize);
        final PoiResult result = new PoiResult(new ArrayList<PoiItem>(found.subList(from, to)));
        final int resultCode = code;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(result, resultCode);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() throws IOException {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        InputStream stream = PoiSearch.class.getResourceAsStream("places.txt");
        if (stream == null) {
            throw new IOException("places.txt not found");
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 11) {
                    continue;
                }
                if (!f[1].contains(mQuery.mKeyword) && !f[5].contains(mQuery.mKeyword)) {
                    continue;
                }
                if (mBound == null) {
                    found.add(new PoiItem(f, -1, ""));
                    continue;
                }
                double lat = Double.parseDouble(f[3]);
                double lon = Double.parseDouble(f[4]);
                int distance = (int) Math.round(distance(mBound.mCenter, lat, lon));
                if (distance <= mBound.mRadius) {
                    found.add(new PoiItem(f, distance, direction(mBound.mCenter, lat, lon)));
                }
            }
        } finally {
            in.close();
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return a.getDistance() < b.getDistance() ? -1 : (a.getDistance() == b.getDistance() ? 0 : 1);
            }
        });
        return found;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint from, double lat, double lon) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(lon - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Compass direction of the place as seen from the centre, in eight steps. */
    private static String direction(LatLonPoint from, double lat, double lon) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(lat);
        double dLon = Math.toRadians(lon - from.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
    }
}
