/*
 * Serializable description of one storage partition and the disk it sits on, with a selection flag
 * for lists. The name, display name and status getters turn null into "" so callers can use them
 * without null checks. The device setters and setCheck return this for chaining, while the
 * remaining setters return void.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

public class Partition implements Serializable {
    private String partitionName;
    private String partitionDisplayName;
    private String partitionStatus;
    private int remainingSpace;
    private int totalSpace;
    /**
     * Selection state kept only on the client side; it starts unchecked.
     */
    private boolean isCheck = false;
    private String deviceBrand;
    private String deviceManuinfo;
    private int deviceType;

    public int getDeviceType() {
        return deviceType;
    }

    public Partition setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public Partition setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
        return this;
    }

    public String getDeviceManuinfo() {
        return deviceManuinfo;
    }

    public Partition setDeviceManuinfo(String deviceManuinfo) {
        this.deviceManuinfo = deviceManuinfo;
        return this;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public Partition setCheck(boolean check) {
        isCheck = check;
        return this;
    }

    public String getPartitionName() {
        // Null becomes "", so a partition whose name was never set compares equal to an empty
        // name.
        return partitionName == null ? "" : partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public String getPartitionDisplayName() {
        return partitionDisplayName == null ? "" : partitionDisplayName;
    }

    public void setPartitionDisplayName(String partitionDisplayName) {
        this.partitionDisplayName = partitionDisplayName;
    }

    /**
     * Stored as int; the unit is whatever the caller supplies.
     */
    public int getRemainingSpace() {
        return remainingSpace;
    }

    /**
     * No check ties this to totalSpace, so a value above the total is kept as given.
     */
    public void setRemainingSpace(int remainingSpace) {
        this.remainingSpace = remainingSpace;
    }

    public int getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(int totalSpace) {
        this.totalSpace = totalSpace;
    }

    public String getPartitionStatus() {
        return partitionStatus == null ? "" : partitionStatus;
    }

    public void setPartitionStatus(String partitionStatus) {
        this.partitionStatus = partitionStatus;
    }
}
