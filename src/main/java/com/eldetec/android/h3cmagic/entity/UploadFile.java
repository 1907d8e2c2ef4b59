/*
 * Describes one local file queued for upload, persisted through @Table as h3c_upload_file and
 * serializable so it can be passed between components. It bundles path and size, location and
 * address parts, tag names and ids, access password and partition, plus live progress fields
 * (uploaded bytes, progress, rate, remaining time) and an error code and message. Identity is the
 * int id alone, so equals and hashCode match records by id whatever the other fields hold;
 * setErrorCode and setErrorMsg return this so they can be chained.
 */
package com.eldetec.android.h3cmagic.entity;

import com.eldetec.android.geek.db.annotation.Table;

import java.io.Serializable;

/**
 * 本地上传文件
 */
@Table(name = "h3c_upload_file")
public class UploadFile implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Key used by equals and hashCode; instances built without setting it keep id 0, so all such
     * unsaved instances compare equal.
     */
    private int id;
    private String userId;
    private String name;
    private String path;
    private String saveDir;              // 本地保存路径

    private String longitude;            // 经度
    private String latitude;             // 纬度
    private String newTagNames;          // 添加的新标签， 多个标签用英文逗号分割
    private String tagIds;               // 添加的标签id，多个以英文逗号分割
    private long fileSize;
    private long pictureTime;            // 手机上文件时间戳

    private long date;                   //文件上传时间
    private String ctrlPassword;         //文件访问密码
    private String partitionName;        //分区记录

    private int loadType;               // 上传状态

    private String country;             // 保留

    private String province;            // 省

    private String city;                // 市

    private String county;              // 县

    /**
     * Defaults to N so a new record counts as not deleted until set otherwise.
     */
    private String isDelFiles = "N";            // Y:已删除，N：未删除

    private String tagRecoed = "0";               // 打标签标志，0:开始打标签,1:打标签成功, 2:打标签失败

    /**
     * Kept as a string rather than a boolean; isAutoLabel treats only the exact value N as off, so
     * null or any other value keeps auto-labelling on.
     */
    private String autoLabel = "Y";                // 手动\自动标记，N：不自动标记；其他（默认Y）：自动标记

    private long uploadSize;                 // 已上传文件大小

    private String errorCode;                    // 上传出错代码

    private String errorMsg;                    // 上传出错原因

    /**
     * Progress is stored as callers set it; nothing here derives it from uploadSize and fileSize.
     */
    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    private int uploadProgress;              // 上传进度

    private long uploadRate;                // 网速

    private long residualTime;              // 剩余时间

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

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

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getNewTagNames() {
        return newTagNames;
    }

    public void setNewTagNames(String newTagNames) {
        this.newTagNames = newTagNames;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getPictureTime() {
        return pictureTime;
    }

    public void setPictureTime(long pictureTime) {
        this.pictureTime = pictureTime;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getCtrlPassword() {
        return ctrlPassword;
    }

    public void setCtrlPassword(String ctrlPassword) {
        this.ctrlPassword = ctrlPassword;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getIsDelFiles() {
        return isDelFiles;
    }

    public void setIsDelFiles(String isDelFiles) {
        this.isDelFiles = isDelFiles;
    }

    public String getTagRecoed() {
        return tagRecoed;
    }

    public void setTagRecoed(String tagRecoed) {
        this.tagRecoed = tagRecoed;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }


    public long getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(long uploadRate) {
        this.uploadRate = uploadRate;
    }

    public long getResidualTime() {
        return residualTime;
    }

    public void setResidualTime(long residualTime) {
        this.residualTime = residualTime;
    }

    /**
     * Leaves id at 0 and keeps the field defaults isDelFiles N, tagRecoed 0 and autoLabel Y.
     */
    public UploadFile() {
    }

    /**
     * Builds an instance carrying only its key, which is enough for equals-based lookups such as
     * list removal, since equality checks id only.
     */
    public UploadFile(int id) {
        this.id = id;
    }

    public String getAutoLabel() {
        return autoLabel;
    }

    public void setAutoLabel(String autoLabel) {
        this.autoLabel = autoLabel;
    }

    /**
     * Example: autoLabel Y, null or empty gives true; only N gives false, and lowercase n still
     * gives true because the comparison is case-sensitive.
     */
    public boolean isAutoLabel() {
        return !"N".equals(autoLabel);
    }

    /**
     * Returns this, unlike most setters, so calls can chain as
     * setErrorCode(code).setErrorMsg(msg).
     */
    public UploadFile setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public UploadFile setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    /**
     * Same-class instances match when their ids match; an instance of a subclass never equals one
     * of this class because getClass is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadFile that = (UploadFile) o;

        return id == that.id;

    }

    /**
     * Uses id directly as the hash, consistent with equals comparing id only.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
