/*
 * Adapts a phone media item to the ZoomPhotoHelper contract: the inherited path serves as both
 * load URL and image URL, the file type is classified from MIME type and path, and a signature
 * combines path with lastTime. Selection state is one int, checkId, shared by the checkId
 * accessors and the checkCount methods. Setters return this for chaining.
 */
package com.eldetec.android.h3cmagic.entity.fileEntity;

import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.entity.MediaItem;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;

import java.io.Serializable;
import java.util.Map;

public class PhoneMediaInfo extends MediaItem implements Serializable, ZoomPhotoHelper {

    private boolean isNew = false;
    private long lastTime;//最新图片的时间
    private int checkId;
    private boolean isUpLoaded; // 是否上传

    public boolean isUpLoaded() {
        return isUpLoaded;
    }

    public PhoneMediaInfo setUpLoaded(boolean upLoaded) {
        isUpLoaded = upLoaded;
        return this;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getPath() {
        return path;
    }

    public PhoneMediaInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public PhoneMediaInfo setLastTime(long lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public int getCheckId() {
        return checkId;
    }

    public PhoneMediaInfo setCheckId(int checkId) {
        this.checkId = checkId;
        return this;
    }

    public boolean isNew() {
        return isNew;
    }

    public PhoneMediaInfo setNew(boolean aNew) {
        isNew = aNew;
        return this;
    }

    @Override
    public String getLoadUrl() {
        return path;
    }

    @Override
    public String getImageUrl(int reqWidth) {
        return path;
    }

    @Override
    public int getFileType() {

        // Order matters: a video MIME type wins first, then a gif extension, then the path-based
        // video check, and anything else is a local image. Example: mimeType video/mp4 returns
        // TYPE_LOCAL_VIDEO before the path is examined.
        if (mimeType != null) {
            if (mimeType.split("/")[0].equalsIgnoreCase("video")) {
                return FileType.TYPE_LOCAL_VIDEO;
            }
        }
        if("gif".equals(FileUtil.getExtFromFilename(path))) {
            return FileType.TYPE_LOCAL_GIF;
        }
        if (FileTypeHelper.isVideo(path))
            return FileType.TYPE_LOCAL_VIDEO;
        return FileType.TYPE_LOCAL_IMG;
    }

    @Override
    public int getFileSize() {
        return 0;
    }

    @Override
    public int getResourceId() {
        return 0;
    }

    @Override
    public String getSignature() {
        // Appending lastTime makes the signature change when the time changes, e.g. path /a.jpg
        // with lastTime 1700 gives /a.jpg1700.
        return path + lastTime;
    }

    @Override
    public Map getRemoteParams() {
        return null;
    }

    @Override
    public Map getParams() {
        return null;
    }

    @Override
    public int getCheckCount() {
        return checkId;
    }

    @Override
    public void setCheckCount(int checkCount) {
        checkId = checkCount;
    }

    @Override
    public String getTime() {
        // Formats the inherited addTime as a day-only date string.
        return TimeUtil.getDateToString(addTime, "yyyy-MM-dd");
    }
}
