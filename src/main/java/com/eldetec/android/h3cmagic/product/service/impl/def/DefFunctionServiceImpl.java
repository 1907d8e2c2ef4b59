/*
 * Reuses the inherited product functions and replaces only two of them: the system status screen
 * class, and the device fragment, which is created and configured here before it is returned.
 */
package com.eldetec.android.h3cmagic.product.service.impl.def;

import com.eldetec.android.h3cmagic.product.service.impl.b.BFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

/**
 * 默认产品功能
 */
public class DefFunctionServiceImpl extends BFunctionServiceImpl {
    @Override
    public Class<?> getSystemStatus() {
        return DefSystemStatusAty.class;
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        DefDeviceFragment mDeviceFragmentService = new DefDeviceFragment();
        // init receives the access-user analysis and speed values and the old-version flag from
        // the CompatibilityManager singleton, plus whether the router reports smart bandwidth, so
        // the caller gets a fragment that is already set up.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }
}
