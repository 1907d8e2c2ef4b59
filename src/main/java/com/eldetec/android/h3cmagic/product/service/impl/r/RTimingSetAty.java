/*
 * Tells the shared timing screen which timing sections to show. Old-version routers get LED and
 * single Wi-Fi timing but no sleep timing. Multi Wi-Fi and colour LED timing depend only on the
 * router's capabilities, with no old-version check.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsTimingSetActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class RTimingSetAty extends AbsTimingSetActivity {

    @Override
    protected boolean isSupportSleep() {
        // Sleep timing is never shown on old versions.
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }else {
            return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING);
        }

    }

    @Override
    protected boolean isSupportLed() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            // The reverse of the sleep rule: old versions always get LED timing.
            return true;
        }else {
            return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING);
        }
    }

    @Override
    protected boolean isSupportWifiMore() {
        // There is no old-version branch here, so the capability result alone decides, even for an
        // old router.
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING);
    }

    @Override
    protected boolean isSupportWifiSingle() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return true;
        }else {
            return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING);
        }
    }

    @Override
    protected boolean isSupportColorLed() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING);
    }


}
