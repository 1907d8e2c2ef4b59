/*
 * Process-wide holder that lets one screen leave a list of photo items, plus the selected ones,
 * for another screen to read. The single instance is created lazily with double-checked locking,
 * and the lists stay until they are replaced.
 */
package com.eldetec.android.h3cmagic.utils;

import com.eldetec.android.h3cmagic.entity.fileEntity.ZoomPhotoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现跳转页面时，传递手机文件的路径数据
 */

public class PhoneImageIntentData<T extends ZoomPhotoHelper> {
    private volatile static PhoneImageIntentData singleton;
    private List<T> data = new ArrayList<>();//图片数据集合
    private List<T> checkData = new ArrayList<>();//选中的图片集合

    private PhoneImageIntentData() {
    }

    /**
     * The volatile field, plus the second null check inside the lock, make concurrent first calls
     * share one instance.
     */
    public static PhoneImageIntentData getInstance() {
        if (singleton == null) {
            synchronized (PhoneImageIntentData.class) {
                if (singleton == null) {
                    singleton = new PhoneImageIntentData();
                }
            }
        }
        return singleton;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here; returns this for
     * chaining.
     */
    public PhoneImageIntentData setData(List<T> data) {
        this.data = data;
        return this;
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getCheckData() {
        return checkData;
    }

    public PhoneImageIntentData setCheckData(List<T> checkData) {
        this.checkData = checkData;
        return this;
    }
}
