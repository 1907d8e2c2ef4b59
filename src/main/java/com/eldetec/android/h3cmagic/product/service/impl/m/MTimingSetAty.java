/*
 * Tells the base timing-settings activity which timers the M product offers. On old firmware the
 * sleep, LED and single-Wi-Fi timers are enabled outright. On newer firmware those three depend on
 * the router's reported capabilities, and the multi-Wi-Fi and colour-LED timers depend on them for
 * every firmware version.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsTimingSetActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class MTimingSetAty extends AbsTimingSetActivity {

    @Override
    protected boolean isSupportSleep() {
        if(CompatibilityManager.getInstance().isOldversion()){
            return true;
        }else{
            return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING);
        }
    }

    @Override
    protected boolean isSupportLed() {
        if(CompatibilityManager.getInstance().isOldversion()){
            return true;
        }else{
            return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING);
        }
    }

    /**
     * There is no old-version shortcut here, so even old firmware gets this timer only when its
     * capability flag is set; the colour-LED check below works the same way.
     */
    @Override
    protected boolean isSupportWifiMore() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING);
    }

    @Override
    protected boolean isSupportWifiSingle() {
        if(CompatibilityManager.getInstance().isOldversion()){
            return true;
        }else{
            return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING);
        }
    }

    @Override
    protected boolean isSupportColorLed() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING);
    }

}
