/*
 * Plain holder that pairs a day label with that day's video entities. Both fields stay null until
 * set.
 */
package com.dorronex.cloudtree.model;

import com.dorronex.cloudtree.entity.SingleVideoEntity;

import java.util.List;

/**
 * The local videos of one day in the video picker.
 */
public class CheckVideoBean {

    private String time;
    private List<SingleVideoEntity> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<SingleVideoEntity> getList() {
        return list;
    }

    public void setList(List<SingleVideoEntity> list) {
        this.list = list;
    }
}
