/*
 * WAN configuration screen for this router family, which builds the connection-type dialog and
 * maps a work-mode number to its illustration. Old-version routers are offered all five connection
 * types. Newer routers get only the types their capabilities report.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class RWanConfigAty extends AbsWanConfigActivity {

    @Override
    protected void initDialogNetType() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            dialogNetType = new DialogNetType(mActivity, true, true, true, true, true);
        } else {
            // The flags are passed in the order PPPoE, static IP, DHCP, wireless relay, wired
            // relay, as the trailing comments label them. This is not the order the function
            // service checks them in, so keep each flag in step with its constructor parameter.
            dialogNetType = new DialogNetType(mActivity,
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE),//PPPoe
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP),//static_IP
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP),//DHCP
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY),//无线RE
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY));//有线RE
        }
    }

    @Override
    protected int getWanModeDescRd(int workMode) {
        // drawId stays 0 for any work mode outside 0 to 4, such as 5 or -1, so callers then
        // receive 0 instead of a drawable id.
        int drawId = 0;
        switch (workMode) {
            case 0:
                drawId = R.drawable.ic_r_wantype_repeater;
                break;
            case 1:
                drawId = R.drawable.ic_r_wantype_pppoe;
                break;
            case 2:
                drawId = R.drawable.ic_r_wantype_dhcp;
                break;
            case 3:
                drawId = R.drawable.ic_r_wantype_staticip;
                break;
            case 4:
                drawId = R.drawable.ic_r_wantype_bridge;
                break;
        }
        return drawId;
    }

}
