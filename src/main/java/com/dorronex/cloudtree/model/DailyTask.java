/*
 * Immutable value of a task name, a point amount and two counts. It can write itself into a Parcel
 * and be rebuilt from one, so it can travel between screens.
 */
package com.dorronex.cloudtree.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A daily sign-in task: points per completion, completions allowed and done today.
 * Parcelable: passed as the "task" extra.
 */
public class DailyTask implements Parcelable {

    private String taskName;
    private int jifen;
    private int totalCount;
    private int completeCount;

    public DailyTask(String taskName, int jifen, int totalCount, int completeCount) {
        this.taskName = taskName;
        this.jifen = jifen;
        this.totalCount = totalCount;
        this.completeCount = completeCount;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getJifen() {
        return jifen;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel: one string, then
        // three ints. Swapping two ints would silently mix up the values without any error.
        dest.writeString(taskName);
        dest.writeInt(jifen);
        dest.writeInt(totalCount);
        dest.writeInt(completeCount);
    }

    public static final Creator<DailyTask> CREATOR = new Creator<DailyTask>() {
        @Override
        public DailyTask createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in write order: jifen, then
            // totalCount, then completeCount.
            return new DailyTask(in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public DailyTask[] newArray(int size) {
            return new DailyTask[size];
        }
    };
}
