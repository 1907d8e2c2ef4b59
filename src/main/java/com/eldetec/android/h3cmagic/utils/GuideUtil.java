/*
 * Keeps one lazily created GuideUtil holding a list of Device objects.
 */
package com.eldetec.android.h3cmagic.utils;

import com.eldetec.android.h3cmagic.entity.Device;

import java.util.ArrayList;
import java.util.List;

public class GuideUtil {

    private List<Device> datas = new ArrayList<>();

    private volatile static GuideUtil singleton;

    private GuideUtil() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from creating two.
     */
    public static GuideUtil getInstance() {
        if (singleton == null) {
            synchronized (GuideUtil.class) {
                if (singleton == null) {
                    singleton = new GuideUtil();
                }
            }
        }
        return singleton;
    }

}
