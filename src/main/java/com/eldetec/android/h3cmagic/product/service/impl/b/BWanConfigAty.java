/*
 * Sets up the B-series WAN settings screen: which connection types the type dialog enables and
 * which drawable shows each mode index. Old-version devices enable all five types; newer ones
 * enable each type only if the router reports that capability.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class BWanConfigAty extends AbsWanConfigActivity {

	@Override
	protected void initDialogNetType() {
		if (CompatibilityManager.getInstance().isOldversion()) {
			// The flags follow the else branch's order: PPPoE, static IP, DHCP, wireless relay,
			// wired relay.
			dialogNetType = new DialogNetType(mActivity, true, true, true, true, true);
		} else {
			dialogNetType = new DialogNetType(mActivity, CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE), CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP), CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP),
					CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY), CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY));
		}
	}

	@Override
	protected int getWanModeDescRd(int index) {
		int rd = 0;
		// Index order differs from the dialog flag order: 0 repeater, 1 PPPoE, 2 DHCP, 3 static
		// IP, 4 bridge; any other index, such as 5 or -1, returns 0.
		switch (index) {
		case 0:
			rd = R.drawable.ic_b_wantype_repeater;
			break;
		case 1:
			rd = R.drawable.ic_b_wantype_pppoe;
			break;
		case 2:
			rd = R.drawable.ic_b_wantype_dhcp;
			break;
		case 3:
			rd = R.drawable.ic_b_wantype_staticip;
			break;
		case 4:
			rd = R.drawable.ic_b_wantype_bridge;
			break;
		}
		return rd;
	}
}
