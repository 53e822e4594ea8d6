/* Stand-in for the AMap search SDK (com.amap.api.services, not served): a
 * place of the search data file, with its distance (metres) and compass direction from the search
 * centre (-1 and "" without a centre). The data has no telephone numbers or business areas. */
package com.amap.api.services.core;

public class PoiItem {

    private final String[] mFields;
    private final LatLonPoint mPoint;
    private final int mDistance;
    private final String mDirection;

    /**
     * fields: id, name, type code, latitude, longitude, address, district, district code, city,
     * city code, province (one line of the data file).
     */
    public PoiItem(String[] fields, int distance, String direction) {
        mFields = fields;
        mPoint = new LatLonPoint(Double.parseDouble(fields[3]), Double.parseDouble(fields[4]));
        mDistance = distance;
        mDirection = direction;
    }

    public String getPoiId() {
        return mFields[0];
    }

    public String getTitle() {
        return mFields[1];
    }

    public String getTypeCode() {
        return mFields[2];
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }

    public String getSnippet() {
        return mFields[5];
    }

    public String getAdName() {
        return mFields[6];
    }

    public String getAdCode() {
        return mFields[7];
    }

    public String getCityName() {
        return mFields[8];
    }

    public String getCityCode() {
        return mFields[9];
    }

    public String getProvinceName() {
        return mFields[10];
    }

    public int getDistance() {
        return mDistance;
    }

    public String getDirection() {
        return mDirection;
    }

    public String getTel() {
        return "";
    }

    public String getBusinessArea() {
        return "";
    }
}
