package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the router's tag list (eleType 1208): {tags:[{tagId, tagName}]}.
 */
public class DeviceTags implements Serializable {

    private List<DeviceTag> tags;

    public List<DeviceTag> getTags() {
        return tags;
    }

    public void setTags(List<DeviceTag> tags) {
        this.tags = tags;
    }
}
