package com.eldetec.android.h3cmagic.entity.listPhoto;

import java.io.Serializable;

/**
 * One album of storage/albumList as the banner shows it: {id, coverUrl, ...}.
 */
public class AlbumEntity implements Serializable {

    private int id;
    private String coverUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
