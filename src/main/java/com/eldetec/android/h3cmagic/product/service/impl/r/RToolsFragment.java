/*
 * Tools tab for this router family. It chooses between a fixed tool list and a capability-based
 * list according to the cached device's protocol version. It also asks the router for its repeater
 * status and uses the answer to set the inherited isRepeater flag.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.TabBean;

import java.util.ArrayList;
import java.util.List;

public class RToolsFragment extends AbsToolsFragment {
    @Override
    protected List<TabBean> getShowItems() {
        // A version of 1 selects the fixed old list, and any other value uses the capability-based
        // list. DeviceCache.getDevice must return a non-null device here.
        if (DeviceCache.getDevice().getGwCommVersion() == 1) {
            return getOldVersionItems();
        }else {
            return getNewVersionItems();

        }
    }

    @Override
    protected void getRepeaterStatus() {
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    // Any status other than 1 sets isRepeater: 0 gives true and 1 gives false. A
                    // failed request leaves the flag unchanged.
                    if (repeaterStatus != 1) {
                        isRepeater = true;
                    }else{
                        isRepeater = false;
                    }
                }

                // The wait dialog closes whether or not the request succeeded.
                waitDialog.dismiss();

            }
        });
    }

    // fixed tool list for routers on the old protocol version
    public List<TabBean> getOldVersionItems() {
        // Twelve tabs are added in a fixed order to a new list on each call, so a caller can
        // change the returned list without affecting later calls.
        List<TabBean> itemList = new ArrayList<>();
        itemList.add(new TabBean(11));
        itemList.add(new TabBean(1));
        itemList.add(new TabBean(2));
        itemList.add(new TabBean(3));
        itemList.add(new TabBean(4));
        itemList.add(new TabBean(16));
        itemList.add(new TabBean(5));
        itemList.add(new TabBean(25));
        itemList.add(new TabBean(12));
        itemList.add(new TabBean(13));
        itemList.add(new TabBean(14));
        itemList.add(new TabBean(15));
        return itemList;
    }

    public List<TabBean> getNewVersionItems() {
        // Delegates to the base class's capability-based item list.
        return getItemsByAbility();
    }



}
