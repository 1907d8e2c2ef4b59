package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

/**
 * One time range of a device's Internet schedule (timeRanges of TimingInternet):
 * {startHour, startMin, endHour, endMin, week}. week is a bit mask of the days.
 */
public class TimingInternetSegment implements Serializable {

    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private int week;

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
