/*
 * Chooses which timing items the F timing screen shows. On old versions LED and single Wi-Fi
 * timing are always on and sleep timing is off. Multi Wi-Fi and colour LED timing depend only on
 * capabilities. On newer versions each item follows its own capability.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsTimingSetActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

/**
 * 定时设置
 */
public class FTimingSetAty extends AbsTimingSetActivity {

    @Override
    protected boolean isSupportSleep() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING);
    }

    @Override
    protected boolean isSupportLed() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return true;
        }
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING);
    }


    /**
     * No old-version check here: this item and colour LED depend on capability alone, even on old
     * versions.
     */
    @Override
    protected boolean isSupportWifiMore() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING);
    }

    @Override
    protected boolean isSupportWifiSingle() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return true;
        }
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING);
    }

    @Override
    protected boolean isSupportColorLed() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING);
    }

}
