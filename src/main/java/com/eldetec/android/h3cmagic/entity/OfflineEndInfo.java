/*
 * Groups the finished tasks returned for one query: a task count, the list of entries and the name
 * of the partition they were saved to.
 */
package com.eldetec.android.h3cmagic.entity;

import java.util.List;

public class OfflineEndInfo {

    private int taskNum;
    /**
     * Stays null until set; taskNum is stored separately and not derived from this list's size.
     */
    private List<OfflineEndListInfo> DLCompList;
    private String savePartName = "";

    public String getSavePartName() {
        return savePartName;
    }

    public OfflineEndInfo setSavePartName(String savePartName) {
        this.savePartName = savePartName;
        return this;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public List<OfflineEndListInfo> getDLCompList() {
        return DLCompList;
    }

    public OfflineEndInfo setDLCompList(List<OfflineEndListInfo> DLCompList) {
        this.DLCompList = DLCompList;
        return this;
    }
}
