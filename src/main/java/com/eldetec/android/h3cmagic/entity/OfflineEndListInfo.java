/*
 * Describes one finished download, or a flagged list row, and gives the image loader a thumbnail
 * address built from its name, a fixed download folder, its save partition and its creation time.
 * Setters that return this allow chained setup. The signature depends only on name and id, so each
 * thumbnail size of an entry shares one cache key.
 */
package com.eldetec.android.h3cmagic.entity;

import android.support.annotation.Nullable;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;
import com.eldetec.android.h3cmagic.utils.LoadUtil;

import java.util.Map;

public class OfflineEndListInfo implements DisplayImageHelper {


    private int fileType;
    private long taskID;
    private String taskName = "";
    private String createTime = "";
    private int taskNum;
    /**
     * Plain flag stored and read back; nothing in this class changes its own behaviour because of
     * it.
     */
    private boolean isTitle = false;
    private long totlLen;
    private String savePartName = "";
    @Nullable
    private Long fileSizeByte;

    public OfflineEndListInfo setFileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public String getSavePartName() {
        return savePartName;
    }

    public OfflineEndListInfo setSavePartName(String savePartName) {
        this.savePartName = savePartName;
        return this;
    }

    @Override
    public int getFileType() {
        return fileType;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public OfflineEndListInfo setTaskNum(int taskNum) {
        this.taskNum = taskNum;
        return this;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public OfflineEndListInfo setTitle(boolean title) {
        isTitle = title;
        return this;
    }

    public long getTotlLen() {
        return totlLen;
    }

    public OfflineEndListInfo setTotlLen(long totlLen) {
        this.totlLen = totlLen;
        return this;
    }

    public
    @Nullable
    Long getFileSizeByte() {
        return fileSizeByte;
    }

    public void setFileSizeByte(
            @Nullable Long fileSizeByte) {
        this.fileSizeByte = fileSizeByte;
    }

    @Override
    public String getLoadUrl() {
        // Always asks LoadUtil for thumbnail size 1 in the fixed folder.
        return LoadUtil.getThumbnail(taskName, "/下载/", 1, savePartName, createTime);
    }

    @Override
    public String getImageUrl(int thumbnail) {
        // Same as getLoadUrl except that the caller chooses the thumbnail size.
        return LoadUtil.getThumbnail(taskName, "/下载/", thumbnail, savePartName, createTime);
    }

    @Override
    public int getResourceId() {
        // Same mapping as the in-progress task, except that code 3 has no case here and falls to
        // the generic icon.
        return fileType == 1 ? R.drawable.ic_file
                : fileType == 2 ? R.drawable.ic_other
                : fileType == 4 ? R.drawable.ic_storage_music
                : fileType == 5 ? R.drawable.ic_video
                : fileType == 101 ? R.drawable.ic_text
                : fileType == 102 ? R.drawable.ic_zip
                : fileType == 103 ? R.drawable.ic_apk
                : fileType == 104 ? R.drawable.ic_other
                : fileType == 6 ? R.drawable.ic_bt
                : R.drawable.ic_other;
    }

    @Override
    public String getSignature() {
        // Name and id as text, e.g. "b.zip" with id 7 gives "b.zip7".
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
