/*
 * Tools tab for F devices. When the cached device reports gateway common version 1, it uses a
 * fixed twelve-item list; otherwise it uses the ability-based list. It treats the device as a
 * repeater unless Wi-Fi info 1015 returns a capwapCliConnFlag of 1.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具tab
 */
public class FToolsFragment extends AbsToolsFragment {

    @Override
    protected List<TabBean> getShowItems() {
        // Any version other than 1, such as 0 or 2, takes the ability-based list.
        return DeviceCache.getDevice().getGwCommVersion() == 1 ? getOldVersionItems() : getNewVersionItems();
    }

    private List<TabBean> getOldVersionItems() {
        // A new list is built on each call and filled in this fixed order.
        List<TabBean> list = new ArrayList<>();
        list.add(new TabBean(11));
        list.add(new TabBean(1));
        list.add(new TabBean(2));
        list.add(new TabBean(3));
        list.add(new TabBean(18));
        list.add(new TabBean(16));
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

    @Override
    protected void getRepeaterStatus() {
        WifiBo.getWifiInfo(1015, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // On a failed reply isRepeater keeps its previous value, and the wait dialog is
                // closed in both cases. Example: flag 1 gives false, and flag 0 or 2 gives true.
                if (result.isSuccess()) {
                    int capwapState = WifiBo.infoInt(result, "capwapCliConnFlag");
                    if (capwapState == 1) {
                        isRepeater = false;
                    } else {
                        isRepeater = true;
                    }
                }
                waitDialog.dismiss();
            }
        });
    }
}
