package com.dorronex.cloudtree.model;

/**
 * A day of the knowledge calendar: its date label and the baby's age on it.
 */
public class DailyTime {

    private String date;
    private String age;

    public DailyTime(String date, String age) {
        this.date = date;
        this.age = age;
    }

    public String getDate() {
        return date;
    }

    public String getAge() {
        return age;
    }
}
