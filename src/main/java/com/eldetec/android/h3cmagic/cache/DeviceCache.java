/*
 * Persists gateway Device objects and their password through StringCache, and getDevice() resolves
 * the current device from the serial the cached user is bound to. Writes go through putDevice or
 * putDeviceWithNewPassWord, and both also record the serial in the GWSNCACHE list. The password
 * setters read the bound device, change it and write it back. On a cache miss, lookups return a
 * fresh Device rather than null.
 */
package com.eldetec.android.h3cmagic.cache;

import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.h3cmagic.entity.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Each device is stored as JSON in StringCache under its gwSn. The GWSNCACHE entry lists every
 * serial ever stored, and clean works from it.
 */
public class DeviceCache {
    public static final String GWSNCACHE = "gwSnCache";

    /**
     * Replaces the passed device's password with the bound device's stored one before saving: if
     * the bound device holds "x", storing another device that carries "y" saves it with "x".
     */
    public static void putDevice(Device device) {
        device.setPassword(getPwd());
        StringCache.put(device.getGwSn(), JSONUtil.toString(device));

        gwSnCache(device.getGwSn());
    }

    /**
     * Saves the device with whatever password it already carries.
     */
    public static void putDeviceWithNewPassWord(Device device) {

        StringCache.put(device.getGwSn(), JSONUtil.toString(device));

        gwSnCache(device.getGwSn());
    }

    // keeps the list of all cached gateway serial numbers
    private static void gwSnCache(String gwSn) {
        // A first call creates a one-element list; later calls append only unseen serials, so each
        // serial appears once.
        String gwSnStr = StringCache.get(GWSNCACHE);
        if (TextUtils.isEmpty(gwSnStr)) {
            List<String> temp = new ArrayList();
            temp.add(gwSn);
            StringCache.put(GWSNCACHE, JSONUtil.toString(temp));
        } else {
            List<String> temp = JSONUtil.getListObj(gwSnStr, String.class);
            if (!temp.contains(gwSn)) {
                temp.add(gwSn);
            }
            StringCache.put(GWSNCACHE, JSONUtil.toString(temp));
        }
    }

    public static Device getDevice() {
        Device device = null;
        String deviceStr = StringCache.get(UserCache.getUser().getBindGwSn());
        if (!TextUtils.isEmpty(deviceStr)) {
            device = JSONUtil.getObj(deviceStr, Device.class);
        } else {
            device = new Device();
            // The fresh device carries the bound serial, so a later put stores it under that key.
            device.setGwSn(UserCache.getUser().getBindGwSn());
        }
        return device;
    }

    public static Device getDevice(String gwSn) {
        Device device = null;


        String deviceStr = StringCache.get(gwSn);
        if (!TextUtils.isEmpty(deviceStr)) {
            device = JSONUtil.getObj(deviceStr, Device.class);
        } else {
            // Unlike getDevice(), the fresh device here gets no serial.
            device = new Device();
        }

        return device;
    }

    /**
     * Returns true only when the serial list has entries. The devices stay cached with blank
     * passwords, and the list itself is kept.
     */
    public static boolean clean() {
        boolean flag = false;
        String gwSnStr = StringCache.get(GWSNCACHE);
        if (!TextUtils.isEmpty(gwSnStr)) {
            List<String> temp = JSONUtil.getListObj(gwSnStr, String.class);
            if (!temp.isEmpty()) {
                for (String gwSn : temp) {
                    removeDevice(gwSn);
                }
                StringCache.put("is_support_bind_manager", "");
                flag = true;
            }
        }
        return flag;
    }

    // clears the stored password but keeps the device entry
    public static boolean removeDevice(String gwSn) {
        Device device = getDevice(gwSn);
        if (device != null) {
            device.setPassword("");
            putDeviceWithNewPassWord(device);
        }
        return true;
    }


    /**
     * Stores the value unchanged, whereas setPwd hashes it with MD5 first; getPwd returns
     * whichever was stored.
     */
    public static void setMD5Pwd(String password) {
        Device device = getDevice();
        device.setPassword(password);
        putDeviceWithNewPassWord(device);
    }

    public static String getPwd() {
        return getDevice().getPassword();
    }

    public static void setPwd(String password) {
        password = MD5Util.MD5Encode(password);
        Device device = getDevice();
        device.setPassword(password);
        putDeviceWithNewPassWord(device);
    }
}
