/*
 * Wraps the list of in-progress download tasks together with a separately stored task count; both
 * setters return this for chaining.
 */
package com.eldetec.android.h3cmagic.entity;

import java.util.List;

public class OfflineInfo {


    private int taskNum;
    private List<OfflineDownInfo> DLingList;

    public List<OfflineDownInfo> getDLingList() {
        return DLingList;
    }

    public OfflineInfo setDLingList(List<OfflineDownInfo> DLingList) {
        this.DLingList = DLingList;
        return this;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public OfflineInfo setTaskNum(int taskNum) {
        this.taskNum = taskNum;
        return this;
    }
}
