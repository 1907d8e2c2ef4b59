/*
 * Holds one tag of the photo home page together with the picture shown for it, and hands that
 * picture to the image code through DisplayImageHelper. The tag fields only describe the tag.
 * Every image method reads the picture fields name, path, partitionName and mtime, so a tag's
 * cover is loaded and identified the same way as a DevicePhotoInfo file with the same four values.
 */
package com.eldetec.android.h3cmagic.entity.fileEntity;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;
import com.eldetec.android.h3cmagic.utils.LoadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One tag of the photo home page (eleType 1225): {tagId, tagName, tagNum, picNum} and the picture
 * shown for it {name, path, partitionName, mtime, fileType}. The first entry with tagNum 0 stands
 * for all files.
 */
public class TagImageInfo implements DisplayImageHelper {

    private int tagId;
    private String tagName;
    private int tagNum;              // 标签数
    private int picNum;              // 图片数
    private String name;
    private String path;
    private String partitionName;
    private String mtime;
    /**
     * The type code of the cover picture, read only by getResourceId.
     */
    private int fileType;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagNum() {
        return tagNum;
    }

    public void setTagNum(int tagNum) {
        this.tagNum = tagNum;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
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

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public int getResourceId() {
        int type = getFileType();
        // The first matching code wins; anything not listed, including 3 and 100, gives ic_other,
        // so a cover of type 3 gets ic_other.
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
        // The getImageUrl call with the level fixed at 1.
        return LoadUtil.getThumbnail(name, path, 1, partitionName, mtime);
    }

    @Override
    public String getImageUrl(int level) {
        return LoadUtil.getThumbnail(name, path, level, partitionName, mtime);
    }

    @Override
    public String getSignature() {
        // Joins the cover's partitionName, path, name and mtime with no separator: "sda1",
        // "/DCIM/", "c.jpg" and "9" give "sda1/DCIM/c.jpg9", and a null field appears as "null".
        // The tag fields play no part, so two tags with the same cover share a signature.
        return partitionName + path + name + mtime;
    }

    /**
     * The file as a remote thumbnail or share request names it.
     */
    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("fileName", name);
        param.put("path", path);
        param.put("partitionName", partitionName);
        // mtime is kept here but dropped in getRemoteParams.
        param.put("mtime", mtime);
        return param;
    }

    /**
     * The file as a delete request names it.
     */
    @Override
    public Map<String, String> getRemoteParams() {
        Map<String, String> param = new HashMap<String, String>();
        // These keys name the cover file, not the tag.
        param.put("fileName", name);
        param.put("path", path);
        param.put("partitionName", partitionName);
        return param;
    }
}
