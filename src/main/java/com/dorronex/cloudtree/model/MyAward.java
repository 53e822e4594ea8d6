/*
 * Holds the user's prize list. Each prize can be written into a Parcel and rebuilt, so a single
 * prize can be handed to another screen on its own. The outer list has no setter and stays null
 * until filled.
 */
package com.dorronex.cloudtree.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer of lottery/mygift: the user's prizes.
 */
public class MyAward {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One prize; status 0 = not claimed yet. Parcelable: passed as the "myaward" extra.
     */
    public static class ListBean implements Parcelable {

        private String gift;
        private String icon;
        /**
         * An int here, unlike the string ctime of the other records in this package.
         */
        private int ctime;
        private int status;

        public String getGift() {
            return gift;
        }

        public String getIcon() {
            return icon;
        }

        public int getCtime() {
            return ctime;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order string, string, int, int must match the reads in createFromParcel exactly,
            // or the values land in the wrong fields.
            dest.writeString(gift);
            dest.writeString(icon);
            dest.writeInt(ctime);
            dest.writeInt(status);
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                // The Creator assigns the fields directly because ListBean has only the default
                // constructor and no setters. The reads follow the write order.
                ListBean bean = new ListBean();
                bean.gift = in.readString();
                bean.icon = in.readString();
                bean.ctime = in.readInt();
                bean.status = in.readInt();
                return bean;
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
