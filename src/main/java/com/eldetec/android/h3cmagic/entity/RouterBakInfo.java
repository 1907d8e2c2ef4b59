/*
 * Serializable state of a router backup job: process and status codes, the target path and whether
 * it exists, the last run time, a schedule code, a list of directory entries and the target disk's
 * brand details. Getters for the text fields return "" when the value is empty or null.
 * getDirLists changes state when read, so callers always get a list with at least ten entries.
 */
package com.eldetec.android.h3cmagic.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 路由器备份
 */
public class RouterBakInfo implements Serializable {
    private int procType;
    private int statusType;
    private String distPath = "";
    /**
     * Integer flag read back as set; its values are defined by the caller.
     */
    private int distPathExist;
    private String lastTime = "";
    private int timeType;
    private List<RouterBakInfoDirList> dirLists;
    private String diskBrand = "";
    private String diskManuinfo = "";

    public int getDistPathExist() {
        return distPathExist;
    }

    public RouterBakInfo setDistPathExist(int distPathExist) {
        this.distPathExist = distPathExist;
        return this;
    }

    public int getProcType() {
        return procType;
    }

    public void setProcType(int procType) {
        this.procType = procType;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public String getDistPath() {
        // Also covers a null set through setDistPath, which the "" initial value alone would not.
        return TextUtils.isEmpty(distPath) ? "" : distPath;
    }

    public void setDistPath(String distPath) {
        this.distPath = distPath;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public List<RouterBakInfoDirList> getDirLists() {
        // Created lazily, so the returned list is never null.
        if (dirLists == null) {
            dirLists = new ArrayList<>();
        }
        // An empty list, new or supplied by setDirLists, is filled in place with 10 blank entries.
        // A list that already holds 3 entries is returned as it is, with 3.
        if (dirLists.isEmpty()) {
            int size = 10;
            for (int i = 0; i < size; i++) {
                dirLists.add(new RouterBakInfoDirList());
            }
        }
        return dirLists;
    }

    public void setDirLists(List<RouterBakInfoDirList> dirLists) {
        this.dirLists = dirLists;
    }

    public String getDiskBrand() {
        return TextUtils.isEmpty(diskBrand) ? "" : diskBrand;
    }

    public void setDiskBrand(String diskBrand) {
        this.diskBrand = diskBrand;
    }

    public String getDiskManuinfo() {
        return TextUtils.isEmpty(diskManuinfo) ? "" : diskManuinfo;
    }

    public void setDiskManuinfo(String diskManuinfo) {
        this.diskManuinfo = diskManuinfo;
    }
}
