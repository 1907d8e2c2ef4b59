/*
 * Chooses the M product's tool tabs and reads whether the device is in repeater mode. Devices with
 * gateway communication version 1 get a fixed tab list, and any other version gets the list built
 * from the reported abilities. getRepeaterStatus asks wifi info 1114 and sets isRepeater for the
 * base class.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.TabBean;

import java.util.ArrayList;
import java.util.List;

public class MToolsFragment extends AbsToolsFragment {
    @Override
    protected List<TabBean> getShowItems() {
        if (DeviceCache.getDevice().getGwCommVersion() == 1) {
            return getOldVersionItems();
        } else {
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
                    // Any status other than 1 counts as repeater mode. A failed query leaves
                    // isRepeater unchanged but still closes the wait dialog.
                    if(repeaterStatus != 1){
                        isRepeater = true;
                    }else{
                        isRepeater = false;
                    }
                }
                waitDialog.dismiss();
            }
        });

    }

    public List<TabBean> getOldVersionItems() {
        // Sixteen fixed tab ids, in list order; id 6 and ids 17 to 24 are not included.
        List<TabBean> list = new ArrayList<>();
        list.add(new TabBean(11));
        list.add(new TabBean(1));
        list.add(new TabBean(2));
        list.add(new TabBean(3));
        list.add(new TabBean(4));
        list.add(new TabBean(16));
        list.add(new TabBean(5));
        list.add(new TabBean(25));
        list.add(new TabBean(7));
        list.add(new TabBean(8));
        list.add(new TabBean(9));
        list.add(new TabBean(10));
        list.add(new TabBean(12));
        list.add(new TabBean(13));
        list.add(new TabBean(14));
        list.add(new TabBean(15));
        return list;
    }

    public List<TabBean> getNewVersionItems() {
        return getItemsByAbility();
    }


}
