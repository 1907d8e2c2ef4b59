/*
 * Models a gateway device record: serial, name, password, firmware and state, plus the capability
 * and version strings reported for it. Several getters replace empty values. gwSn, gwName,
 * gwPdtNumber and gwPdtSeriesId return "" when empty, and getPassword substitutes a hashed fixed
 * literal. Identity rests only on the raw gwSn field, which both equals and hashCode read. Two
 * setters return this so their calls can be chained.
 */
package com.eldetec.android.h3cmagic.entity;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.MD5Util;

import java.io.Serializable;

/**
 * 设备实体类
 */
public class Device implements Serializable {

    /**
     * Neither constructor sets this field, so it stays 0 until setId is called.
     */
    private int id;

    private String gwSn;    // 设备SN
    private String gwName;    // 设备名称
    private String password;
    private String gwVersion;    // 固件版本
    private String state;
    private String userId;
    private String gwLanIp;
    private int gwPasswdSyncFlag;
    private int gwDefaultPasswd;

    private int gwFactoryCfg;
    private String gwPdtNumber;
    private String gwPdtSeriesId;
    private String gwRouteCapability;
    private String gwStorageCapability;
    private String gwSupportAndroidVer;
    private String gwSupportIosVer;
    private String gwInterfaceCapability;
    private int gwCommVersion;
    private String gwPrimaryRouteSn;

    public Device() {

    }

    /**
     * Fills only the nine listed fields. id, gwFactoryCfg and the product, capability, version and
     * primary-route fields keep their defaults of 0 or null.
     */
    public Device(String gwSn, String gwName, String password, String gwVersion, String state, String userId, String gwLanIp, int gwPasswdSyncFlag, int gwDefaultPasswd) {
        super();
        this.gwSn = gwSn;
        this.gwName = gwName;
        this.password = password;
        this.gwVersion = gwVersion;
        this.state = state;
        this.userId = userId;
        this.gwLanIp = gwLanIp;
        this.gwPasswdSyncFlag = gwPasswdSyncFlag;
        this.gwDefaultPasswd = gwDefaultPasswd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGwVersion() {
        return this.gwVersion;
    }

    public void setGwVersion(String gwVersion) {
        this.gwVersion = gwVersion;
    }

    public String getGwSn() {
        // Returns "" for both null and empty, so through this getter an unset serial looks the
        // same as an empty one.
        return TextUtils.isEmpty(gwSn)?"":gwSn;
    }

    public void setGwSn(String gwSn) {
        this.gwSn = gwSn;
    }

    public String getGwName() {
        return TextUtils.isEmpty(gwName)?"":gwName;
    }

    public void setGwName(String gwName) {
        this.gwName = gwName;
    }

    public String getPassword() {
        // When no password is stored, returns the MD5Util digest of a fixed literal, so the result
        // is never null or empty from this branch. A stored non-empty password is returned as it
        // is, without hashing.
        return TextUtils.isEmpty(password)? MD5Util.MD5Encode("cljjii#d>(x"):password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getGwDefaultPasswd() {
        return this.gwDefaultPasswd;
    }

    public void setGwDefaultPasswd(int gwDefaultPasswd) {
        this.gwDefaultPasswd = gwDefaultPasswd;
    }

    public String getGwLanIp() {
        return gwLanIp;
    }

    public void setGwLanIp(String gwLanIp) {
        this.gwLanIp = gwLanIp;
    }

    public int getGwPasswdSyncFlag() {
        return gwPasswdSyncFlag;
    }

    public void setGwPasswdSyncFlag(int gwPasswdSyncFlag) {
        this.gwPasswdSyncFlag = gwPasswdSyncFlag;
    }

    public int getGwFactoryCfg() {
        return gwFactoryCfg;
    }

    public void setGwFactoryCfg(int gwFactoryCfg) {
        this.gwFactoryCfg = gwFactoryCfg;
    }

    public String getGwPdtNumber() {
        return TextUtils.isEmpty(gwPdtNumber)?"":gwPdtNumber;
    }

    /**
     * Unlike most setters here, returns this, so it can be chained with setGwPdtSeriesId.
     */
    public Device setGwPdtNumber(String gwPdtNumber) {
        this.gwPdtNumber = gwPdtNumber;
        return this;
    }

    public String getGwPdtSeriesId() {
        return TextUtils.isEmpty(gwPdtSeriesId)?"":gwPdtSeriesId;
    }

    public Device setGwPdtSeriesId(String gwPdtSeriesId) {
        this.gwPdtSeriesId = gwPdtSeriesId;
        return this;
    }

    public String getGwRouteCapability() {
        return gwRouteCapability;
    }

    public void setGwRouteCapability(String gwRouteCapability) {
        this.gwRouteCapability = gwRouteCapability;
    }

    public String getGwStorageCapability() {
        return gwStorageCapability;
    }

    public void setGwStorageCapability(String gwStorageCapability) {
        this.gwStorageCapability = gwStorageCapability;
    }

    public String getGwSupportAndroidVer() {
        return gwSupportAndroidVer;
    }

    public void setGwSupportAndroidVer(String gwSupportAndroidVer) {
        this.gwSupportAndroidVer = gwSupportAndroidVer;
    }

    public String getGwSupportIosVer() {
        return gwSupportIosVer;
    }

    public void setGwSupportIosVer(String gwSupportIosVer) {
        this.gwSupportIosVer = gwSupportIosVer;
    }

    public String getGwInterfaceCapability() {
        return gwInterfaceCapability;
    }

    public void setGwInterfaceCapability(String gwInterfaceCapability) {
        this.gwInterfaceCapability = gwInterfaceCapability;
    }

    public int getGwCommVersion() {
        return gwCommVersion;
    }

    public void setGwCommVersion(int gwCommVersion) {
        this.gwCommVersion = gwCommVersion;
    }

    public String getGwPrimaryRouteSn() {
        return gwPrimaryRouteSn;
    }

    public void setGwPrimaryRouteSn(String gwPrimaryRouteSn) {
        this.gwPrimaryRouteSn = gwPrimaryRouteSn;
    }

    @Override
    public int hashCode() {
        // Reads the raw field rather than getGwSn. A null serial hashes to 0, and so does "",
        // because "".hashCode() is 0.
        return gwSn !=null?gwSn.hashCode():0;
    }

    @Override
    public boolean equals(Object object) {
        boolean flag = false;
        if (this == object) {
            flag = true;
        } else {
            if (null != object && getClass() == object.getClass()) {
                Device other = (Device) object;
                // Compares the raw gwSn and ignores every other field. Two nulls are equal, but a
                // null serial and an empty one are not, even though getGwSn returns "" for both.
                if (null != gwSn) {
                    flag = gwSn.equals(other.gwSn);
                } else if (null != other.gwSn) {
                    flag = false;
                }else{
                    flag = true;
                }
            }
        }
        return flag;
    }

}
