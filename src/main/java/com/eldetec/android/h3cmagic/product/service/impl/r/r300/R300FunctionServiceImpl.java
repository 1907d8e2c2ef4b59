/*
 * Adapts the R-series function service for the R300. It swaps in the R300 system status screen and
 * builds a device list fragment configured from shared compatibility state. Every other feature
 * comes unchanged from the inherited R-series implementation.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r300;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.r.RFunctionServiceImpl;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class R300FunctionServiceImpl extends RFunctionServiceImpl {
    @Override
    public Class<?> getSystemStatus() {
        return R300SystemStatusAty.class;
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        R300DeviceFragment mDeviceFragmentService = new R300DeviceFragment();
        // Each call makes a new fragment, and init must run before it is returned. All four flags
        // are read at call time from the CompatibilityManager singleton and CapabilityUtil, so
        // they match whatever capability state is loaded then.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

}
