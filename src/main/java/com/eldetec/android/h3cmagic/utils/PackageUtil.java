/*
 * Reads this app's package info once, when the class is first used, and serves its version code,
 * version name and package name from that stored copy.
 */
package com.eldetec.android.h3cmagic.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eldetec.android.h3cmagic.controller.BaseApplication;

/**
 * 返回包名信息
 */

public class PackageUtil {
    private static PackageInfo info = null;
    static{
        PackageManager manager =  BaseApplication.getContext().getPackageManager();
        try {
            // If the lookup fails, info stays null and getVersionName returns an empty string.
            info = manager.getPackageInfo(BaseApplication.getPackage(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    public static int getVersionCode(){
        return info.versionCode;
    }
    public static String getVersionName(){
        return info == null ? "" : info.versionName;
    }
    public static String getPackageName(){
        return info.packageName;
    }
}
