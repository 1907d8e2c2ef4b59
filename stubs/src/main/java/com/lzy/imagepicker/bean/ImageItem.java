// Stand-in for ImagePicker (com.lzy.imagepicker): a small working replacement of the members this
// app calls, written from its callers.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * One image of the phone's media store, as returned by the picker. Two items are the same image
 * when their paths are equal.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    /** Absolute file path. */
    public String path;
    /** In bytes. */
    public long size;
    public int width;
    public int height;
    public String mimeType;
    /** Seconds since the epoch. */
    public long addTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
