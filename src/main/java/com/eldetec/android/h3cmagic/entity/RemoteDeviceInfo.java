/*
 * Carries two integer product identifiers for a remote device, with plain getters and setters.
 */
package com.eldetec.android.h3cmagic.entity;

public class RemoteDeviceInfo {

    private int gwPdtSeriesId;
    private int gwPdtNumber;

    public int getGwPdtNumber() {
        return gwPdtNumber;
    }

    public void setGwPdtNumber(int gwPdtNumber) {
        this.gwPdtNumber = gwPdtNumber;
    }

    public int getGwPdtSeriesId() {
        return gwPdtSeriesId;
    }

    public void setGwPdtSeriesId(int gwPdtSeriesId) {
        this.gwPdtSeriesId = gwPdtSeriesId;
    }
}
