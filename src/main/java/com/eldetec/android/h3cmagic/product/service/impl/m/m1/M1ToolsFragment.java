/*
 * Tools tab for M1 that picks its tab list from the cached device's getGwCommVersion: the value 1
 * gets a fixed list, and every other value gets the capability-driven list.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.TabBean;
import com.eldetec.android.h3cmagic.product.service.impl.m.MToolsFragment;

import java.util.ArrayList;
import java.util.List;

public class M1ToolsFragment extends MToolsFragment {

    @Override
    protected List<TabBean> getShowItems() {
        // Assumes DeviceCache holds a device; only the exact value 1 selects the old list.
        if (DeviceCache.getDevice().getGwCommVersion() == 1) {
            return getOldVersionItems();
        } else {
            return getNewVersionItems();
        }
    }
    

    @Override
    public List<TabBean> getOldVersionItems() {
        // Thirteen tab codes in a fixed, non-ascending order; a new list is built on each call.
        List<TabBean> items = new ArrayList<TabBean>();
        items.add(new TabBean(11));
        items.add(new TabBean(1));
        items.add(new TabBean(16));
        items.add(new TabBean(5));
        items.add(new TabBean(25));
        items.add(new TabBean(7));
        items.add(new TabBean(8));
        items.add(new TabBean(9));
        items.add(new TabBean(10));
        items.add(new TabBean(12));
        items.add(new TabBean(13));
        items.add(new TabBean(14));
        items.add(new TabBean(15));
        return items;
    }
    
    @Override
    public List<TabBean> getNewVersionItems() {
        // Delegates entirely to the inherited getItemsByAbility.
        return getItemsByAbility();
    }
    
}
