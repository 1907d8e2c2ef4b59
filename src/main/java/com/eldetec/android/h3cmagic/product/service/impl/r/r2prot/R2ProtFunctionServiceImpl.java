/*
 * Maps the R2Prot product to its system status activity class and to a set-up user list fragment.
 * It also sends the setup guide to R2ProtGuideActivity. The getters not overridden here are left
 * to RFunctionServiceImpl.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r2prot;

import android.content.Context;

import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.r.RFunctionServiceImpl;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class R2ProtFunctionServiceImpl extends RFunctionServiceImpl {
    @Override
    public Class<?> getSystemStatus() {
        return R2ProtSystemStatusAty.class;
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        R2protDeviceFragment mDeviceFragmentService = new R2protDeviceFragment();
        // A new fragment is built on each call. init receives the current CompatibilityManager
        // values and the SMART_BAND_WIDTH capability result.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

    @Override
    public void getGuideActivity(Context context, Device device, int type, int seq) {
        // Only context, device and type reach the guide activity, and seq is not passed on to the
        // started screen.
        R2ProtGuideActivity.actionStart(context, device, type);
    }
}
