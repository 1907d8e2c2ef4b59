/*
 * Holds one device's scheduled internet-access settings: a MAC, a timer power string and a list of
 * time segments. Equality and hash use userMac alone, so two entries with the same MAC but
 * different schedules are equal and collapse to one in hash sets.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 定时入网
 */
public class TimingInternet implements Serializable {
    private List<TimingInternetSegment> timeRanges;
    private String userMac;
    private String timerPower;

    public String getUserMac() {
        return userMac;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public String getTimerPower() {
        return timerPower;
    }

    public void setTimerPower(String timerPower) {
        this.timerPower = timerPower;
    }

    public List<TimingInternetSegment> getTimeRanges() {
        return timeRanges;
    }

    public void setTimeRanges(List<TimingInternetSegment> timeRanges) {
        this.timeRanges = timeRanges;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimingInternet internet = (TimingInternet) o;

        // Calls equals on this object's userMac, so the receiver must have a non-null userMac; the
        // other side's may be null.
        return userMac.equals(internet.userMac);

    }

    @Override
    public int hashCode() {
        return userMac.hashCode();
    }
}
