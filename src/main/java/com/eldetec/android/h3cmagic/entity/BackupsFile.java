/*
 * Table row for one phone file picked up by automatic backup, mapped to h3c_backups_file through
 * the @Table annotation. It holds where the file is on the phone, where it goes on the gateway,
 * its size and times, its upload state and its location as text. It offers only getters and
 * setters, and none of these values is checked here.
 */
package com.eldetec.android.h3cmagic.entity;

import com.eldetec.android.geek.db.annotation.Table;

import java.io.Serializable;

/**
 * 自动备份的本地文件: one phone file of the backup folders, with its upload state, stored so a
 * file already backed up is not sent again.
 */
@Table(name = "h3c_backups_file")
public class BackupsFile implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialised copies readable after the class is recompiled, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Starts at 0 until set; this class never assigns it.
     */
    private int id;
    private String userId;               // 用户id加网关序列号
    private String name;
    private String path;                 // 手机上的文件路径
    private String saveDir;              // 网关上的保存目录
    private String ctrlPassword;
    private String partitionName;
    /**
     * The size and the two times are longs with no unit fixed in this class, so readers and
     * writers must agree on units.
     */
    private long fileSize;
    private long pictureTime;            // 手机上文件时间戳
    private long date;                   // 备份时间
    /**
     * An int state whose codes are not defined in this class; it is 0 until set.
     */
    private int loadType;                // 上传状态
    /**
     * Location values are strings, so they are stored and returned as text without parsing or
     * rounding; like country through county, they stay null until set.
     */
    private String longitude;
    private String latitude;
    private String country;
    private String province;
    private String city;
    private String county;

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

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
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
}
