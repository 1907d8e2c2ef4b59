/*
 * Table row for one router file being downloaded to the phone, and also a DisplayImageHelper built
 * from the same fields. The database fields track where the file is on the router, where it is
 * saved, how far the download has got and why it failed. The helper methods all start from name,
 * path, partitionName and time. getFileType turns the name's category into the router's numeric
 * code, and getResourceId turns that code into a drawable. The URL, signature and parameter
 * methods pass the same fields on.
 */
package com.eldetec.android.h3cmagic.entity;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.db.annotation.Table;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;
import com.eldetec.android.h3cmagic.utils.LoadUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载文件: one router file queued for download to the phone. Rows live in h3c_download_file;
 * DbUpdateManager copies the columns named there when the table is rebuilt.
 */
@Table(name = "h3c_download_file")
public class DownloadFile implements Serializable, DisplayImageHelper {
    /**
     * Fixed so serialised copies stay readable across rebuilds while the fields stay compatible.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Starts at 0 until set; nothing in this class assigns it.
     */
    private int id;
    private String userId;               // 用户id加网关序列号
    private String name;
    private String path;                 // 网关上的目录
    private String time;                 // 网关上的文件时间
    private String partitionName;        // 分区
    private String url;
    private String downloadUrl;          // 下载地址
    private String savePath;             // 本地保存目录，以"/"结尾
    private String resume;               // "Y"：重新下载时删除旧文件
    private int loadType;                // 下载状态
    /**
     * Two sizes are kept: this one in KB and fileSizeByte in bytes, so code that compares sizes
     * has to pick the matching one.
     */
    private long fileSize;               // 文件大小，单位KB
    private long date;                   // 下载完成时间
    /**
     * Stored separately from currentProgress, and this class does nothing to keep them in step, so
     * writers must update both.
     */
    private long downloadSize;           // 已下载大小
    private int currentProgress;         // 下载进度
    private long downRate;               // 网速
    private long residualTime;           // 剩余时间
    private String downFailMsg;          // 下载失败原因
    /**
     * Boxed, so besides -1 for unknown it can be null until set; unboxing a null Long into a long
     * throws NullPointerException.
     */
    private Long fileSizeByte;           // 文件字节数，未知时为-1

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public long getDownRate() {
        return downRate;
    }

    public void setDownRate(long downRate) {
        this.downRate = downRate;
    }

    public long getResidualTime() {
        return residualTime;
    }

    public void setResidualTime(long residualTime) {
        this.residualTime = residualTime;
    }

    public String getDownFailMsg() {
        return downFailMsg;
    }

    public void setDownFailMsg(String downFailMsg) {
        this.downFailMsg = downFailMsg;
    }

    public Long getFileSizeByte() {
        return fileSizeByte;
    }

    public void setFileSizeByte(Long fileSizeByte) {
        this.fileSizeByte = fileSizeByte;
    }

    /**
     * 3 picture, 5 video, 4 music, 101 text, 102 zip, 103 apk, 6 torrent, 104 other: the router's
     * codes, worked out from the file name.
     */
    @Override
    public int getFileType() {
        // The category comes from the file name alone, so renaming a file can change its type. For
        // example, a Zip category returns 102, and any category without a case returns 104.
        switch (FileTypeHelper.getCategoryFromPath(name)) {
            case Picture:
                return 3;
            case Video:
                return 5;
            case Music:
                return 4;
            case Doc:
                return 101;
            case Zip:
                return 102;
            case Apk:
                return 103;
            case Bt:
                return 6;
            default:
                return 104;
        }
    }

    @Override
    public String getLoadUrl() {
        // Same call as getImageUrl with the level fixed at 1.
        return LoadUtil.getThumbnail(name, path, 1, partitionName, time);
    }

    @Override
    public String getImageUrl(int level) {
        return LoadUtil.getThumbnail(name, path, level, partitionName, time);
    }

    @Override
    public int getResourceId() {
        int type = getFileType();
        // Example: type 102 gives ic_zip. Type 3 (picture) has no branch of its own and gets
        // ic_other, like 104 and any other code.
        return type == 4 ? R.drawable.ic_storage_music
                : type == 5 ? R.drawable.ic_video
                : type == 101 ? R.drawable.ic_text
                : type == 102 ? R.drawable.ic_zip
                : type == 103 ? R.drawable.ic_apk
                : type == 6 ? R.drawable.ic_bt
                : R.drawable.ic_other;
    }

    @Override
    public String getSignature() {
        // Joins the four fields with no separator; a null field appears as the text "null", and a
        // new router file time gives a new string.
        return partitionName + path + name + time;
    }

    /**
     * The file as a remote thumbnail request names it.
     */
    @Override
    public Map<String, Object> getParams() {
        // A new map on each call, so callers may change it; values are put as they are, including
        // null.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("fileName", name);
        param.put("path", path);
        param.put("partitionName", partitionName);
        param.put("mtime", time);
        return param;
    }

    @Override
    public Map<String, String> getRemoteParams() {
        // Same keys as getParams except mtime, with String values.
        Map<String, String> param = new HashMap<String, String>();
        param.put("fileName", name);
        param.put("path", path);
        param.put("partitionName", partitionName);
        return param;
    }
}
