/*
 * Answers which timing features the router supports, mostly by asking the router capability check.
 * The old-version flag overrides some answers: sleep and LED timing become unsupported, and single
 * Wi-Fi timing becomes supported.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsTimingSetActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class HTimingSetAty extends AbsTimingSetActivity {

    @Override
    protected boolean isSupportSleep() {

        return CompatibilityManager.getInstance().isOldversion() ? false : CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING);
    }

    @Override
    protected boolean isSupportLed() {

        return CompatibilityManager.getInstance().isOldversion() ? false : CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING);
    }

    @Override
    protected boolean isSupportWifiMore() {

        // Multi Wi-Fi timing and color LED timing skip the old-version check and always follow the
        // router capability.
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING);
    }

    @Override
    protected boolean isSupportWifiSingle() {
        return CompatibilityManager.getInstance().isOldversion() ? true : CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING);
    }

    @Override
    protected boolean isSupportColorLed() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING);
    }
}
