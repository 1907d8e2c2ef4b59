/*
 * Holds the user's token, bound device serial and name, push client id and identifiers, with
 * getters that substitute fallbacks. getUserId resolves an identifier in order: the device id from
 * DeviceUtil when userId is empty, otherwise userSystemId when set, else userId.
 */
package com.eldetec.android.h3cmagic.entity;

import android.text.TextUtils;

import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

/**
 * 用户信息
 */
public class User {
    private int id;
    private String accessToken;        // 授权id
    private String bindGwSn;           // 绑定设备的sn号
    private String geTuiClientId;      // 当前手机的个推clientId

    public String getUserSystemId() {
        return userSystemId;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public User setUserSystemId(String userSystemId) {
        this.userSystemId = userSystemId;
        return this;
    }

    private String userId;             // 当前手机的设备号
    private String userSystemId;       // 手机系统中的userId,用以绑定文件
    private String gwName;             // 设备名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getBindGwSn() {
        // Null becomes an empty string so callers can compare or concatenate without null checks.
        return TextUtils.isEmpty(bindGwSn) ? "" : bindGwSn;
    }

    public void setBindGwSn(String bindGwSn) {
        this.bindGwSn = bindGwSn;
    }

    /**
     * userSystemId is consulted only when userId is non-empty; with an empty userId the device id
     * wins even if userSystemId is set.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            return DeviceUtil.getDeviceId(BaseApplication.getContext());
        }
        return TextUtils.isEmpty(userSystemId)? userId: userSystemId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGeTuiClientId() {
        return geTuiClientId;
    }

    public void setGeTuiClientId(String geTuiClientId) {
        this.geTuiClientId = geTuiClientId;
    }

    public String getGwName() {
        return gwName == null ? "" : gwName;
    }

    public void setGwName(String gwName) {
        this.gwName = gwName;
    }
}
