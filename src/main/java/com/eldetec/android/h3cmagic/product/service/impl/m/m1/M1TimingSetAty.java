/*
 * Timing settings for M1 decide which optional timing features to show from the router's reported
 * capabilities. The two Wi-Fi timing checks always answer false on old firmware, while color LED
 * timing is decided by its capability alone, whatever the firmware.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.m.MTimingSetAty;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class M1TimingSetAty extends MTimingSetAty {

    @Override
    protected boolean isSupportWifiMore() {
        return CompatibilityManager.getInstance().isOldversion() ? false : CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING);
    }
    
    @Override
    protected boolean isSupportWifiSingle() {
        return CompatibilityManager.getInstance().isOldversion() ? false : CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING);
    }
    
    @Override
    protected boolean isSupportColorLed() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING);
    }
   
}
