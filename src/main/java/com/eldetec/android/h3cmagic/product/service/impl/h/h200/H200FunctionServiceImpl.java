/*
 * Maps product-function lookups to screens for H200 and inherits the rest from
 * HFunctionServiceImpl. Callers get either an Activity class to launch, a configured fragment, or
 * null when getWanSet finds no supporting check. Availability comes from CompatibilityManager's
 * old-version flag and CapabilityUtil router capabilities, both read at call time.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h.h200;

import android.content.Context;

import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.h.HFunctionServiceImpl;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class H200FunctionServiceImpl extends HFunctionServiceImpl {

    @Override
    public Class<?> getSystemStatus() {
        return H200SystemStatusAty.class;
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        // Each call builds a new fragment, so its four init inputs reflect the singleton and
        // capability state at that moment.
        H200DeviceFragment mDeviceFragmentService = new H200DeviceFragment();
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis()
                , CompatibilityManager.getInstance().getAccessUserSpeedAnly()
                , CompatibilityManager.getInstance().isOldversion()
                , CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH)
        );
        return mDeviceFragmentService;
    }

    @Override
    public Class<?> getWanSet() {
        // An old-version router always gets the WAN screen. A newer one needs at least one of the
        // five web WAN capabilities, otherwise null is returned.
        return CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY)
                ? H200WanConfigAty.class : null;
    }

    @Override
    public void getGuideActivity(Context context, Device device, int type, int seq) {
        // seq is dropped; only context, device and type reach the guide activity.
        H200GuideActivity.actionStart(context, device, type);
    }
}
