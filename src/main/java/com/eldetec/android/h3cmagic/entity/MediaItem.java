/*
 * Media record whose identity is its path, compared ignoring case, plus its add time, and equals
 * and hashCode ignore all other fields.
 */
package com.eldetec.android.h3cmagic.entity;

import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.io.Serializable;

public class MediaItem implements Serializable {

    public String name;
    public String path;
    public long duration;
    public long size;
    public long addTime;
    public int width;
    public int height;
    public String thumbPath;
    public String mimeType;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        MediaItem mediaItem = (MediaItem) obj;

        // path must be non-null on the receiver. For example, /DCIM/a.jpg and /dcim/A.JPG with
        // equal addTime are equal.
        return addTime == mediaItem.addTime && path.equalsIgnoreCase(mediaItem.path);
    }

    @Override
    public int hashCode() {
        int result = StringUtil.ignoreCaseHash(path);
        result = 31 * result + (int) (addTime ^ (addTime >>> 32));
        return result;
    }
}
