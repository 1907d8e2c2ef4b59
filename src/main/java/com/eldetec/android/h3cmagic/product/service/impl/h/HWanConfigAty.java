/*
 * Supplies the H product's WAN settings screen with its mode icon lookup and its network-type
 * dialog. Loading the mode info just delegates to the base class's getNetMode. The dialog's five
 * flags come from fixed values on old versions and from router capability checks otherwise.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

/**
 *
 * H产品的网络配置
 *
 */
public class HWanConfigAty extends AbsWanConfigActivity {

    @Override
    protected void getWanModeInfo() {
        getNetMode();
    }

    @Override
    protected int getWanModeDescRd(int netmode) {
        // Modes 1, 2 and 3 map to the PPPoE, DHCP and static IP icons. Any other mode, for example
        // 0 or 4, leaves resId at 0, and 0 is returned.
        int resId = 0;
        switch (netmode) {
            case 1:
                resId = R.drawable.ic_h_wantype_pppoe;
                break;
            case 2:
                resId = R.drawable.ic_h_wantype_dhcp;

                break;
            case 3:
                resId = R.drawable.ic_h_wantype_staticip;

                break;

            default:
                break;
        }
        return resId;
    }

    @Override
    protected void initDialogNetType() {

        if (CompatibilityManager.getInstance().isOldversion()) {
            // Old versions get the first three flags on and the last two off. These positions line
            // up with the PPPoE, static IP, DHCP, wireless relay and wired relay capabilities
            // passed in the other branch.
            dialogNetType = new DialogNetType(mActivity, true, true, true, false, false);
        } else {
            dialogNetType = new DialogNetType(mActivity, CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE), CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP), CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP), CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY), CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY));

        }
    }
}
