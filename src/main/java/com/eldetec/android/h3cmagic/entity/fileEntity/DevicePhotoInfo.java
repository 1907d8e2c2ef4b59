/*
 * Holds one entry of the router's photo list, or a title row that the list screens add, and hands
 * it to the image and adapter code through ZoomPhotoHelper and MultiItemEntity. The router fields
 * come in through the setters, while title, header, check and checkCount are set only on the app
 * side. getItemType picks the row layout from title, and getResourceId picks a fallback icon from
 * fileType. The URL, signature and parameter methods all build on the same four fields: name,
 * path, partitionName and mtime.
 */
package com.eldetec.android.h3cmagic.entity.fileEntity;

import com.h3c.android.h3cmagic.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eldetec.android.h3cmagic.utils.LoadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One picture or video of the router's photo list (eleType 1202/1226): {id, picNumber, name, path,
 * partitionName, time, mtime, city, province, country, fileSize (KB), fileSizeByte, fileType,
 * timeLen}. The list screens also add title rows (one per time) of the same class; title, header,
 * check and checkCount are kept by the app only.
 */
public class DevicePhotoInfo implements ZoomPhotoHelper, MultiItemEntity {

    /**
     * Item types of the photo list: a time title row and a picture.
     */
    public static final int TYPE_TITLE = 1;
    /**
     * Returned by getItemType for every entry whose title flag is false.
     */
    public static final int TYPE_PHOTO = 2;

    private int id;                  // 用作下一页的lastMemberId
    private int picNumber;           // 用作下一页的picNumber
    private String name;
    private String path;
    private String partitionName;
    private String time;             // 分组时间
    private String mtime;            // 文件修改时间
    private String city;
    private String province;
    private String country;
    private int fileSize;            // 单位KB
    /**
     * Boxed, so it stays null while the size in bytes is unset, unlike fileSize, which defaults to
     * 0.
     */
    private Long fileSizeByte;
    private int fileType;            // 3 图片, 100 gif, 5 视频
    private long timeLen;            // 视频时长

    /**
     * When true, getItemType returns TYPE_TITLE, so the list draws this entry as a title row.
     */
    private boolean title;
    private boolean header;
    private boolean check;
    private int checkCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPicNumber() {
        return picNumber;
    }

    public void setPicNumber(int picNumber) {
        this.picNumber = picNumber;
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

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public Long getFileSizeByte() {
        return fileSizeByte;
    }

    public void setFileSizeByte(Long fileSizeByte) {
        this.fileSizeByte = fileSizeByte;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(long timeLen) {
        this.timeLen = timeLen;
    }
    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Flips the selection flag, so two calls leave it as it was.
     */
    public void toggle() {
        check = !check;
    }

    @Override
    public int getCheckCount() {
        return checkCount;
    }

    @Override
    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    @Override
    public int getItemType() {
        // The result depends on title alone: a titled entry gives 1 and any other gives 2,
        // whatever its fileType.
        return title ? TYPE_TITLE : TYPE_PHOTO;
    }

    @Override
    public int getResourceId() {
        // The codes are tested top to bottom and the first match wins; codes not listed, including
        // 3 and 100 from the fileType comment, fall through, so fileType 3 gives ic_other.
        int type = getFileType();
        return type == 1 ? R.drawable.ic_file
                : type == 4 ? R.drawable.ic_storage_music
                : type == 5 || type == 107 ? R.drawable.ic_video
                : type == 101 ? R.drawable.ic_text
                : type == 102 ? R.drawable.ic_zip
                : type == 103 ? R.drawable.ic_apk
                : type == 6 ? R.drawable.ic_bt
                : R.drawable.ic_other;
    }

    @Override
    public String getLoadUrl() {
        // The same call as getImageUrl, with the level fixed at 1.
        return LoadUtil.getThumbnail(name, path, 1, partitionName, mtime);
    }

    @Override
    public String getImageUrl(int level) {
        return LoadUtil.getThumbnail(name, path, level, partitionName, mtime);
    }

    @Override
    public String getSignature() {
        // Joins the four fields that name a file version with no separators: partitionName "sda1",
        // path "/DCIM/", name "a.jpg" and mtime "5" give "sda1/DCIM/a.jpg5", and a null field
        // shows up as the text "null".
        return partitionName + path + name + mtime;
    }

    /**
     * The file as a remote thumbnail or share request names it.
     */
    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> param = new HashMap<String, Object>();
        // The keys are the router's field names, and this object's name field is sent as
        // "fileName".
        param.put("fileName", name);
        param.put("path", path);
        param.put("partitionName", partitionName);
        // mtime is the only key here that getRemoteParams leaves out.
        param.put("mtime", mtime);
        return param;
    }

    /**
     * The file as a delete request names it.
     */
    @Override
    public Map<String, String> getRemoteParams() {
        Map<String, String> param = new HashMap<String, String>();
        // The same first three keys as getParams, without mtime.
        param.put("fileName", name);
        param.put("path", path);
        param.put("partitionName", partitionName);
        return param;
    }
}
