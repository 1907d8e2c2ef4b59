/*
 * Sets up the WAN configuration screen for this product line, which has a single mode at index 0
 * whose description drawable is the repeater image. initView selects that mode right after the
 * base setup. Mode selection always opens prompt dialog 0. The net-type dialog gets five flags: a
 * fixed set when isOldversion is true, or router capability checks otherwise. getWirelessRepFrag
 * supplies this product's repeater fragment.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.dialog.DialogNetType;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.ComWirelessRepeaterFrag;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class FWanConfigAty extends AbsWanConfigActivity {

    @Override
    protected void wanModeSelect() {
        // Only one mode exists here, so selection does not look at the current index and always
        // asks for prompt 0.
        promptDialogShow(0);
    }

    @Override
    protected int getWanModeDescRd(int index) {
        // Any index other than 0 skips the switch and returns 0, so no drawable id is given for
        // it.
        int descRdId = 0;
        switch (index) {
        case 0:
            descRdId = R.drawable.ic_f_wantype_repeater;
            break;
        }
        return descRdId;
    }

    @Override
    protected void getWirebridge() {
        // No bridge data is fetched here; the override only closes the wait dialog.
        waitDialog.dismiss();
    }

    @Override
    protected void initView() {
        super.initView();
        // index and oldIndex are both set to 0 before replace, so they agree when mode 0 is first
        // shown.
        index = 0;
        oldIndex = index;
        replace(index);
    }

    @Override
    protected void initDialogNetType() {
    	if (CompatibilityManager.getInstance().isOldversion()){
    		  // With isOldversion true the flags are fixed and only the fourth is true; in the
    		  // other branch that same position is filled by WEB_WIRELESS_RELAY.
    		  dialogNetType = new DialogNetType(mActivity, false, false, false, true, false);
    	} else{
	        // The argument order is PPPoE, static IP, DHCP, wireless relay, wired relay, and each
	        // flag is read from router capabilities when the dialog is built.
	        dialogNetType = new DialogNetType(mActivity,
					CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE),
					CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP),
					CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP),
					CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY),
					CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY)
			);
    	}
    }

    @Override
    protected ComWirelessRepeaterFrag getWirelessRepFrag() {
        return new FWirelessRepeaterFrag();
    }
}
