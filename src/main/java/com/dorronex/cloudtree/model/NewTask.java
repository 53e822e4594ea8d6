/*
 * Immutable value of a task name, points and a state. It round-trips through a Parcel so it can be
 * handed to another screen.
 */
package com.dorronex.cloudtree.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-time task for new users with its state. Parcelable: passed as the "task" extra.
 */
public class NewTask implements Parcelable {

    private String taskName;
    private int jifen;
    private int state;

    public NewTask(String taskName, int jifen, int state) {
        this.taskName = taskName;
        this.jifen = jifen;
        this.state = state;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getJifen() {
        return jifen;
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string, then two ints; this must mirror the reads in createFromParcel.
        dest.writeString(taskName);
        dest.writeInt(jifen);
        dest.writeInt(state);
    }

    public static final Creator<NewTask> CREATOR = new Creator<NewTask>() {
        @Override
        public NewTask createFromParcel(Parcel in) {
            // Left-to-right argument evaluation keeps the reads in write order: jifen, then state.
            return new NewTask(in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public NewTask[] newArray(int size) {
            return new NewTask[size];
        }
    };
}
