/*
 * Describes one offline download task that is still in progress and supplies its progress text and
 * icon to the image loader. getState turns status and the two byte counters into a display string.
 * getResourceId picks a drawable from fileType. Load URL and signature are both taskName followed
 * by taskID, so they stay stable while the byte counters change.
 */
package com.eldetec.android.h3cmagic.entity;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;

import java.util.Map;

public class OfflineDownInfo implements DisplayImageHelper {


    private int status;
    private long taskID;
    /**
     * Starts as "" so that string building in getState and getSignature does not begin from null.
     */
    private String taskName = "";
    private long compLen;
    /**
     * Byte counters; getState shows them in kilobyte steps.
     */
    private long totlLen;
    private int speed;
    private int fileType;
    private String createTime = "";

    public String getState() {
        // Each length is divided by 1024 with integer division before formatting, so compLen 1536
        // becomes 1. Statuses 1 to 4 add a label after two spaces, 5 and 6 show only a label, and
        // 0 or any other value shows the bare progress.
        return status == 0 ? FileUtil.getFileSize(compLen / 1024) + "/" + FileUtil.getFileSize(totlLen / 1024)
                : status == 1 ? FileUtil.getFileSize(compLen / 1024) + "/" + FileUtil.getFileSize(totlLen / 1024) + "  等待下载"
                : status == 2 ? FileUtil.getFileSize(compLen / 1024) + "/" + FileUtil.getFileSize(totlLen / 1024) + "  暂停下载"
                : status == 3 ? FileUtil.getFileSize(compLen / 1024) + "/" + FileUtil.getFileSize(totlLen / 1024) + "  已完成"
                : status == 4 ? FileUtil.getFileSize(compLen / 1024) + "/" + FileUtil.getFileSize(totlLen / 1024) + "  下载错误"
                : status == 5 ? "已删除"
                : status == 6 ? "正在获取"
                : FileUtil.getFileSize(compLen / 1024) + "/" + FileUtil.getFileSize(totlLen / 1024);
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns this so it can be chained with setFileType.
     */
    public OfflineDownInfo setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public long getCompLen() {
        return compLen;
    }

    public void setCompLen(long compLen) {
        this.compLen = compLen;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTaskID() {
        return taskID;
    }

    public void setTaskID(long taskID) {
        this.taskID = taskID;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public long getTotlLen() {
        return totlLen;
    }

    public void setTotlLen(long totlLen) {
        this.totlLen = totlLen;
    }

    @Override
    public String getLoadUrl() {
        // Not a network address: the name and id are joined as text, e.g. "a.mp4" with id 42 gives
        // "a.mp442".
        return taskName + taskID;
    }

    @Override
    public String getImageUrl(int thumbnail) {
        return taskName + taskID;
    }

    @Override
    public int getResourceId() {
        // Codes 2, 104 and any unlisted value all use the generic icon. Code 3 is the only one
        // that gets the loading placeholder.
        return fileType == 1 ? R.drawable.ic_file
                : fileType == 2 ? R.drawable.ic_other
                : fileType == 4 ? R.drawable.ic_storage_music
                : fileType == 5 ? R.drawable.ic_video
                : fileType == 101 ? R.drawable.ic_text
                : fileType == 102 ? R.drawable.ic_zip
                : fileType == 103 ? R.drawable.ic_apk
                : fileType == 104 ? R.drawable.ic_other
                : fileType == 6 ? R.drawable.ic_bt
                : fileType == 3 ? R.drawable.ic_imgload_loading
                : R.drawable.ic_other;
    }

    @Override
    public int getFileType() {
        return fileType;
    }

    public OfflineDownInfo setFileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    @Override
    public String getSignature() {
        // Uses the same key as getLoadUrl, so progress updates do not change the cached image.
        return taskName + taskID;
    }

    @Override
    public Map getRemoteParams() {
        return null;
    }

    @Override
    public Map getParams() {
        return null;
    }
}
