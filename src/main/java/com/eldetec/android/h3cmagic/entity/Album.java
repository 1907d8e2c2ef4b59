/*
 * Plain Serializable bean for one album, with getters and setters that store values as given,
 * without checks or copies. Because it travels in Intents, AlbumImgInfo and the list
 * implementation have to be serializable as well, or serialising an Album throws
 * NotSerializableException.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An album being made or edited: its cloud id (empty while new), name, description, background
 * music, cover and pictures. Passed between the album screens in Intents.
 */
public class Album implements Serializable {

    private String id;
    private String name;
    private String description;
    private String bgMusicUrl;
    private String bgMusicName;
    /**
     * Kept apart from the picture list; nothing here requires the cover to be one of its entries.
     */
    private AlbumImgInfo coverImgInfo;
    private List<AlbumImgInfo> albumImgInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBgMusicUrl() {
        return bgMusicUrl;
    }

    public void setBgMusicUrl(String bgMusicUrl) {
        this.bgMusicUrl = bgMusicUrl;
    }

    public String getBgMusicName() {
        return bgMusicName;
    }

    public void setBgMusicName(String bgMusicName) {
        this.bgMusicName = bgMusicName;
    }

    public AlbumImgInfo getCoverImgInfo() {
        return coverImgInfo;
    }

    public void setCoverImgInfo(AlbumImgInfo coverImgInfo) {
        this.coverImgInfo = coverImgInfo;
    }

    public List<AlbumImgInfo> getAlbumImgInfoList() {
        return albumImgInfoList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this album; null
     * is accepted.
     */
    public void setAlbumImgInfoList(List<AlbumImgInfo> albumImgInfoList) {
        this.albumImgInfoList = albumImgInfoList;
    }
}
