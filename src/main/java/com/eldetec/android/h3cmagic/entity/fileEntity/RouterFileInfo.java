/*
 * Holds one file or folder of a router folder listing for the file browser and image code, through
 * ZoomPhotoHelper. Its time field does double duty: the thumbnail URL, the signature and the
 * request parameters all pass it where the photo classes pass mtime. getResourceId maps the type
 * code to a fallback icon, and check and checkCount are set only by the app.
 */
package com.eldetec.android.h3cmagic.entity.fileEntity;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.utils.LoadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One file or folder of a router folder listing (eleType 1201): {name, path, partitionName, time,
 * type, fileSize (KB), fileSizeByte}. type: 1 folder, 3 picture, 100 gif, 4 music, 5 video,
 * 6 torrent, 101 text, 102 zip, 103 apk, 104 other. check and checkCount are kept by the app only.
 */
public class RouterFileInfo implements ZoomPhotoHelper {

    private String name;
    private String path;
    private String partitionName;
    private String time;
    private int type;
    private int fileSize;
    /**
     * Boxed, so it stays null until set, unlike fileSize, which defaults to 0.
     */
    private Long fileSizeByte;

    private boolean check;
    private int checkCount;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * The router's type code, read for images and icons.
     */
    @Override
    public int getFileType() {
        return type;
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
    public int getResourceId() {
        int type = getFileType();
        // The first matching code wins; unlisted codes such as 3 (picture), 100 (gif) and 104
        // (other) fall through to ic_other, so a picture and an "other" file get the same icon.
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
        // The same call as getImageUrl at level 1; time goes in the slot where DevicePhotoInfo
        // passes mtime.
        return LoadUtil.getThumbnail(name, path, 1, partitionName, time);
    }

    @Override
    public String getImageUrl(int level) {
        return LoadUtil.getThumbnail(name, path, level, partitionName, time);
    }

    @Override
    public String getSignature() {
        // Concatenates with no separators: partitionName "sda1", path "/music/", name "b.mp3" and
        // time "7" give "sda1/music/b.mp37", and a null field becomes "null".
        return partitionName + path + name + time;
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
        // The listing's time is sent under the key "mtime", so a folder entry and a photo entry
        // build requests of the same shape.
        param.put("mtime", time);
        return param;
    }

    /**
     * The file as a delete request names it.
     */
    @Override
    public Map<String, String> getRemoteParams() {
        Map<String, String> param = new HashMap<String, String>();
        // The same as getParams without the "mtime" key.
        param.put("fileName", name);
        param.put("path", path);
        param.put("partitionName", partitionName);
        return param;
    }
}
