/*
 * Decides which timing features the B-series timing settings screen offers; each override answers
 * one question for the base activity. On old-version devices, sleep, LED and single Wi-Fi timing
 * get fixed answers. Otherwise those come from the router capability check, and multi-Wi-Fi and
 * color LED timing always do.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsTimingSetActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil.CapabilityRouterEnum;

public class BTimingSetAty extends AbsTimingSetActivity {

	@Override
	protected boolean isSupportSleep() {
		// On old versions sleep timing is turned off whatever the capabilities say, while LED and
		// single Wi-Fi timing are turned on.
		return CompatibilityManager.getInstance().isOldversion()? false : CapabilityUtil.isRouterSupport(CapabilityRouterEnum.SLEEP_TIMING);
	}

	@Override
	protected boolean isSupportLed() {
		return CompatibilityManager.getInstance().isOldversion()? true : CapabilityUtil.isRouterSupport(CapabilityRouterEnum.LED_TIMING);
	}

	@Override
	protected boolean isSupportWifiMore() {
		// This has no old-version branch, so even old devices depend on the capability check.
		return CapabilityUtil.isRouterSupport(CapabilityRouterEnum.WIFI_MULTI_TIMING);
	}

	@Override
	protected boolean isSupportWifiSingle() {
		return CompatibilityManager.getInstance().isOldversion()? true : CapabilityUtil.isRouterSupport(CapabilityRouterEnum.WIFI_SINGLE_TIMING);
	}

	@Override
	protected boolean isSupportColorLed() {
		return CapabilityUtil.isRouterSupport(CapabilityRouterEnum.COLOR_LED_TIMING);
	}
}
