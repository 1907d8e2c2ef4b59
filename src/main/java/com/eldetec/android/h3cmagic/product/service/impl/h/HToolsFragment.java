/*
 * Chooses the tool tabs for this product and checks whether the router is in repeater mode. A
 * device reporting common version 1 gets a fixed list of tab ids. Any other version gets the list
 * the base class builds from the router's abilities. The repeater check fills the inherited
 * isRepeater flag and closes the inherited wait dialog when the reply arrives.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * h产品工具类fragment
 *
 */
public class HToolsFragment extends AbsToolsFragment {

    @Override
    protected List<TabBean> getShowItems() {
        if (DeviceCache.getDevice().getGwCommVersion() == 1) {
            return getOldVersionItems();
        } else {
            return getNewVersionItems();
        }
    }

    /**
     * 获取当前是否是无线中继状态
     */
    @Override
    protected void getRepeaterStatus() {
        // The wait dialog is dismissed whether or not the request succeeded. On failure isRepeater
        // keeps its previous value.
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {

                if (result.isSuccess()) {
                    int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");

                    // Only a status of exactly 1 counts as not repeating. Any other value, such as
                    // 0 or 2, sets isRepeater to true.
                    if (repeaterStatus != 1) {

                        isRepeater = true;

                    } else {
                        isRepeater = false;

                    }
                }
                waitDialog.dismiss();

            }
        });
    }


    /**
     * Tabs are added in this fixed order. A new list is built on each call, so the caller can
     * change it freely.
     */
    private List<TabBean> getOldVersionItems() {
        List<TabBean> list = new ArrayList<>();

        list.add(new TabBean(11));
        list.add(new TabBean(1));
        list.add(new TabBean(2));
        list.add(new TabBean(3));
        list.add(new TabBean(4));
        list.add(new TabBean(5));
        list.add(new TabBean(25));

        list.add(new TabBean(12));
        list.add(new TabBean(13));
        list.add(new TabBean(14));
        list.add(new TabBean(15));
        return list;
    }

    private List<TabBean> getNewVersionItems() {
        return getItemsByAbility();
    }
}
