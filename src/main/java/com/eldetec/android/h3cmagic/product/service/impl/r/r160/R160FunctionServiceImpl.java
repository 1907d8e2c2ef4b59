/*
 * Maps the R160 product to its own screens: a system status activity class, a set-up device
 * fragment, common and senior Wi-Fi settings fragments, and an advanced settings object. Every
 * getter except getSystemStatus creates a new instance on each call, so callers never share one
 * through this class. The device fragment is set up from the CompatibilityManager singleton and a
 * router capability check before it is handed back.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r160;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiComSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiSeniorSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.r.RFunctionServiceImpl;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class R160FunctionServiceImpl extends RFunctionServiceImpl {
    @Override
    public Class<?> getSystemStatus() {
        return R160SystemStatusAty.class;
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        R160DeviceFragment mDeviceFragmentService = new R160DeviceFragment();
        // init runs before the fragment is returned. Three of its arguments are read from the
        // shared CompatibilityManager at call time, and the fourth is whether the router reports
        // the SMART_BAND_WIDTH capability.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

    @Override
    public AbsWiFiComSetFrag getWifiComSet() {
        return new R160WifiComSetFrag();
    }

    @Override
    public AbsWiFiSeniorSetFrag getWifiSeniorSet() {
        return new R160WifiSeniorSetFrag();
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        return new R160AdvancedSetAty();
    }
}
