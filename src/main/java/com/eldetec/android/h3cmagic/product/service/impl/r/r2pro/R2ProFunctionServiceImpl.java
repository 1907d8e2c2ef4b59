/*
 * Maps the R2Pro product to its system status activity class and to a user list fragment that is
 * set up before it is returned. The getters not overridden here are left to RFunctionServiceImpl.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r2pro;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.r.RFunctionServiceImpl;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class R2ProFunctionServiceImpl extends RFunctionServiceImpl {
    @Override
    public Class<?>  getSystemStatus() {
        return R2ProSystemStatusAty.class;
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        R2proDeviceFragment mDeviceFragmentService = new R2proDeviceFragment();
        // A new fragment is built on each call. init receives the current CompatibilityManager
        // values and the SMART_BAND_WIDTH capability result, so the fragment reflects the state at
        // the moment it was created.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }
}
