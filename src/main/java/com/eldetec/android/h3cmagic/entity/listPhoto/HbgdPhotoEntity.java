/*
 * Serializable holder for a custom-device flag and a list of album entries, each a pair of picture
 * and redirect URL strings, read and written through plain getters and setters.
 */
package com.eldetec.android.h3cmagic.entity.listPhoto;

import java.io.Serializable;
import java.util.List;

public class  HbgdPhotoEntity implements Serializable {

    private boolean  isCustomDevice;  // 是否是企业定制机
    /**
     * 企业定制机相册
     */
    public List<CustomAlbum> defaultAlbum;

    public boolean getIsCustomDevice() {
        return isCustomDevice;
    }

    public void setIsCustomDevice(boolean isCustomDevice) {
        this.isCustomDevice = isCustomDevice;
    }

    public List<CustomAlbum> getDefaultAlbum() {
        return defaultAlbum;
    }

    public void setDefaultAlbum(List<CustomAlbum> defaultAlbum) {
        this.defaultAlbum = defaultAlbum;
    }

    /**
     * CustomAlbum is a non-static inner class, so each instance holds a reference to its enclosing
     * HbgdPhotoEntity and can only be created through one; serializing an album also serializes
     * that enclosing object.
     */
    public class  CustomAlbum implements Serializable {

        private String albumPic;
        private String redirectUrl;

        public String getAlbumPic() {
            return albumPic;
        }

        public void setAlbumPic(String albumPic) {
            this.albumPic = albumPic;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }
}
