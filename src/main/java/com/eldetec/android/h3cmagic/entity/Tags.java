package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

/**
 * A tag as sent to the router in addTagIds / delTagIds of eleType 1207: {tagId, tagName}.
 */
public class Tags implements Serializable {

    private int tagId;
    private String tagName;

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
}
