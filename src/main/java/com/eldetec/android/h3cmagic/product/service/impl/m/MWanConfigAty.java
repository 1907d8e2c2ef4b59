/*
 * Supplies the M product's WAN-mode images by index and builds the net-type dialog with the modes
 * the device may offer. Old firmware enables all five options, and newer firmware enables each one
 * from its router capability flag.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class MWanConfigAty extends AbsWanConfigActivity {

    @Override
    protected int getWanModeDescRd(int index) {
        // Indexes 0 to 4 map to the repeater, PPPoE, DHCP, static IP and bridge images; any other
        // index returns 0, which gives no drawable.
        int rd = 0;
        switch (index) {
            case 0:
                rd = R.drawable.ic_m_wantype_repeater;
                break;

            case 1:
                rd = R.drawable.ic_m_wantype_pppoe;
                break;

            case 2:
                rd = R.drawable.ic_m_wantype_dhcp;
                break;

            case 3:
                rd = R.drawable.ic_m_wantype_staticip;
                break;

            case 4:
                rd = R.drawable.ic_m_wantype_bridge;
                break;

            default:
                break;
        }
        return rd;
    }


    @Override
    protected void initDialogNetType() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            dialogNetType = new DialogNetType(mActivity, true, true, true, true, true);
        } else {
            // The arguments run PPPoE, static IP, DHCP, wireless relay, wired relay, which is not
            // the image index order above, so match any change to DialogNetType's parameter order.
            dialogNetType = new DialogNetType(mActivity,
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE),
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP),
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP),
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY),
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY));
        }
    }

}
