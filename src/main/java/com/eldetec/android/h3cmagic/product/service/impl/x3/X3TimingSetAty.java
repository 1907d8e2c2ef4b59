/*
 * Tells the shared timing settings screen which timer kinds the X3 offers, answering each of the
 * five support checks by asking CapabilityUtil whether the connected router reports the matching
 * capability, so no answer is fixed in the code.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsTimingSetActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class X3TimingSetAty extends AbsTimingSetActivity {
    @Override
    protected boolean isSupportSleep() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING);
    }

    @Override
    protected boolean isSupportLed() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING);
    }

    @Override
    protected boolean isSupportWifiMore() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING);
    }

    @Override
    protected boolean isSupportWifiSingle() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING);
    }

    /**
     * Colour LED timing has its own capability flag, separate from plain LED timing above.
     */
    @Override
    protected boolean isSupportColorLed() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING);
    }
}
