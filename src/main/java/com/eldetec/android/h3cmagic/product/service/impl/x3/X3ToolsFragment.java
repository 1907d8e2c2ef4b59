/*
 * Supplies the X3 tools list and repeater check for the shared tools fragment. getShowItems uses a
 * hard-coded tab list when the cached device's gwCommVersion is 1 and otherwise uses the inherited
 * capability-based list. getRepeaterStatus sends request 1114 to the router and sets the inherited
 * isRepeater flag before closing waitDialog.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.TabBean;

import java.util.ArrayList;
import java.util.List;

public class X3ToolsFragment extends AbsToolsFragment {

    @Override
    protected List<TabBean> getShowItems() {
        List<TabBean> datas;
        if (DeviceCache.getDevice().getGwCommVersion() == 1) {
            datas = getOldVersionItems();
        } else {
            datas = getNewVersionItems();
        }
        return datas;
    }

    @Override
    protected void getRepeaterStatus() {
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    // isRepeater becomes true for any status other than 1, including 0 or a
                    // negative value; a failed request leaves the flag unchanged.
                    if (repeaterStatus != 1) {
                        isRepeater = true;
                    } else {
                        isRepeater = false;
                    }
                }
                // Closed on every response, even when the request failed.
                waitDialog.dismiss();
            }
        });

    }


    /**
     * Builds a new list of 18 tabs on each call; the tabs appear in insertion order, not in
     * numeric order.
     */
    public List<TabBean> getOldVersionItems() {
        List<TabBean> datas = new ArrayList<>();

        datas.add(new TabBean(11));
        datas.add(new TabBean(1));
        datas.add(new TabBean(2));
        datas.add(new TabBean(3));
        datas.add(new TabBean(4));
        datas.add(new TabBean(16));
        datas.add(new TabBean(5));
        datas.add(new TabBean(17));
        datas.add(new TabBean(19));
        datas.add(new TabBean(25));
        datas.add(new TabBean(7));
        datas.add(new TabBean(8));
        datas.add(new TabBean(9));
        datas.add(new TabBean(10));
        datas.add(new TabBean(12));
        datas.add(new TabBean(13));
        datas.add(new TabBean(14));
        datas.add(new TabBean(15));

        return datas;
    }

    public List<TabBean> getNewVersionItems() {
        return getItemsByAbility();
    }
}
