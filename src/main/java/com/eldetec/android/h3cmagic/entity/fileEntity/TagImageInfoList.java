/*
 * Groups tag images into one serializable multi-item adapter entry; getItemType returns 0 for a
 * null list, so null and empty lists share type 0.
 */
package com.eldetec.android.h3cmagic.entity.fileEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class TagImageInfoList implements Serializable, MultiItemEntity {
    private List<TagImageInfo> mList;

    public List<TagImageInfo> getList() {
        return mList;
    }

    public TagImageInfoList setList(List<TagImageInfo> list) {
        mList = list;
        return this;
    }

    // 条目类型取列表中的数量
    @Override
    public int getItemType() {
        return mList == null ? 0 : mList.size();
    }
}
