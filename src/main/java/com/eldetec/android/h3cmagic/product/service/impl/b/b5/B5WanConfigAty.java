/*
 * Sets up the B5 WAN settings screen the same way as the B-series one, but with B5 drawables.
 * Old-version devices enable all five connection types in the dialog. Newer ones enable each type
 * only if the router reports that capability.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b.b5;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

/**
 * 外网设置
 *
 */
public class B5WanConfigAty extends AbsWanConfigActivity {

	@Override
	protected void initDialogNetType() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            // The flags follow the else branch's order: PPPoE, static IP, DHCP, wireless relay,
            // wired relay.
            dialogNetType = new DialogNetType(mActivity, true, true, true, true, true);
        } else {
            dialogNetType = new DialogNetType(mActivity, CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE),
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP),
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP),
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY),
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY));
        }
	}

	@Override
	protected int getWanModeDescRd(int index) {
		int rd = 0;
		// 0 repeater, 1 PPPoE, 2 DHCP, 3 static IP, 4 bridge; this is not the dialog flag order.
		// Any other index returns 0.
		switch (index) {
		case 0:
			rd = R.drawable.ic_b5_wantype_repeater;
			break;
		case 1:
			rd = R.drawable.ic_b5_wantype_pppoe;
			break;
		case 2:
			rd = R.drawable.ic_b5_wantype_dhcp;
			break;
		case 3:
			rd = R.drawable.ic_b5_wantype_staticip;
			break;
		case 4:
			rd = R.drawable.ic_b5_wantype_bridge;
			break;
		}
		return rd;
	}
}
