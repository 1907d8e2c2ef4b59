/*
 * Serializable record of one router in a mesh: identity (serial, name, IP, MAC), role, product and
 * network details, firmware version and update status, and status and power for two Wi-Fi bands.
 * Identity for equals and hashCode is the serial alone, so lists and sets of routes treat records
 * with the same serial as one router whatever the other fields hold. Every other field is a plain
 * value with a getter and setter.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

public class SmartMeshRoute implements Serializable {

    /**
     * The only field that equals and hashCode use.
     */
    private String routeSn;
    private String routeName;
    private String routeIp;
    private String routeMac;
    /**
     * Integer code read back as set; this class gives it no meaning.
     */
    private int primaryOrChild;
    private String deviceType;
    /**
     * Product identifiers are kept as strings here, unlike the int pair in RemoteDeviceInfo.
     */
    private String productSeriesId;
    private String productNum;
    private int networkMode;
    private String currentVersion;
    private int updateStatus;
    private int wifiStatus;
    private int wifiPower;
    /**
     * Second set of Wi-Fi status and power values, held separately from wifiStatus and wifiPower.
     */
    private int wifi5GStatus;
    private int wifi5GPower;

    public String getRouteSn() {
        return routeSn;
    }

    public void setRouteSn(String routeSn) {
        this.routeSn = routeSn;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteIp() {
        return routeIp;
    }

    public void setRouteIp(String routeIp) {
        this.routeIp = routeIp;
    }

    public int getPrimaryOrChild() {
        return primaryOrChild;
    }

    public void setPrimaryOrChild(int primaryOrChild) {
        this.primaryOrChild = primaryOrChild;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Accessor names use NetWork, while the field is networkMode.
     */
    public int getNetWorkMode() {
        return networkMode;
    }

    public void setNetWorkMode(int netWorkMode) {
        this.networkMode = netWorkMode;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(int wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public int getWifiPower() {
        return wifiPower;
    }

    public void setWifiPower(int wifiPower) {
        this.wifiPower = wifiPower;
    }

    public int getWifi5GStatus() {
        return wifi5GStatus;
    }

    public void setWifi5GStatus(int wifi5GStatus) {
        this.wifi5GStatus = wifi5GStatus;
    }

    public int getWifi5GPower() {
        return wifi5GPower;
    }

    public void setWifi5GPower(int wifi5GPower) {
        this.wifi5GPower = wifi5GPower;
    }

    public String getRouteMac() {
        return routeMac;
    }

    public void setRouteMac(String routeMac) {
        this.routeMac = routeMac;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductSeriesId() {
        return productSeriesId;
    }

    public void setProductSeriesId(String productSeriesId) {
        this.productSeriesId = productSeriesId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SmartMeshRoute that = (SmartMeshRoute) o;

        // Null-safe: two routes without a serial are equal, and a null serial never equals a set
        // one.
        return routeSn != null ? routeSn.equals(that.routeSn) : that.routeSn == null;

    }

    @Override
    public int hashCode() {
        // A null serial hashes to 0, matching equals, where all serial-less routes are equal.
        return routeSn != null ? routeSn.hashCode() : 0;
    }
}
