/*
 * Fits the WAN settings screen to this model on top of AbsWanConfigActivity. It loads the current
 * mode through getNetMode and maps a work-mode number to a picture. It also builds the
 * network-type dialog with options that depend on the old-version flag or on router capabilities.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h.h200;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class H200WanConfigAty extends AbsWanConfigActivity {


    @Override
    protected void getWanModeInfo() {
        // Delegates straight to the inherited getNetMode, with no model-specific fetching.
        getNetMode();
    }

    @Override
    protected int getWanModeDescRd(int workmode) {
        // Work modes 1, 2 and 3 map to the pppoe, dhcp and staticip images. Any other value, such
        // as 4, matches no case and returns 0.
        int rd = 0;
        switch (workmode) {
            case 1:
                rd = R.drawable.ic_h200_wantype_pppoe;
                break;
            case 2:
                rd = R.drawable.ic_h200_wantype_dhcp;
                break;
            case 3:
                rd = R.drawable.ic_h200_wantype_staticip;
                break;
        }

        return rd;
    }

    @Override
    protected void initDialogNetType() {
        // Going by the argument order of the else branch, old-version routers get PPPoE, static IP
        // and DHCP enabled and both relay options off.
        if (CompatibilityManager.getInstance().isOldversion()) {
            dialogNetType = new DialogNetType(mActivity, true, true, true, false, false);
        } else {
            // Positional order is PPPoE, static IP, DHCP, wireless relay, wired relay. The fixed
            // old-version call above relies on the same positions.
            dialogNetType = new DialogNetType(mActivity
                    , CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE)
                    , CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP)
                    , CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP)
                    , CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY)
                    , CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY)
            );
        }
    }
}
