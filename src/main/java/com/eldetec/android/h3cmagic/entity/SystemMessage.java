package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

/**
 * One device system message of user/querySystemMessageNew: {id, title, content, createTime}.
 * createTime is in milliseconds; the newest id is kept to mark what has been read.
 */
public class SystemMessage implements Serializable {

    private int id;
    private String title;
    private String content;
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
