/*
 * Fits the shared WAN settings screen to the X3: it maps each WAN mode number to its description
 * image and builds the network type dialog from the router's web capability flags.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class X3WanConfigAty extends AbsWanConfigActivity {
    @Override
    protected int getWanModeDescRd(int type) {
        // Mode numbers 0 to 4 each have an image; any other number keeps rd at 0.
        int rd = 0;
        switch (type) {
            case 0:
                rd = R.drawable.ic_x3_wantype_repeater;
                break;
            case 1:
                rd = R.drawable.ic_x3_wantype_pppoe;
                break;
            case 2:
                rd = R.drawable.ic_x3_wantype_dhcp;
                break;
            case 3:
                rd = R.drawable.ic_x3_wantype_ip;
                break;
            case 4:
                rd = R.drawable.ic_x3_wantype_bridge;
                break;
        }
        return rd;
    }

    @Override
    protected void initDialogNetType() {
        // The five flags are passed by position in the order PPPoE, static IP, DHCP, wireless
        // relay, wired relay, which differs from the mode numbers above, where DHCP is 2 and
        // static IP is 3.
        dialogNetType = new DialogNetType(mActivity,
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY));
    }
}
