package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

/**
 * One entry of the months a photo tag has pictures in (eleType 1224): {time}, "yyyy-MM..." text.
 */
public class DeviceTagTime implements Serializable {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
