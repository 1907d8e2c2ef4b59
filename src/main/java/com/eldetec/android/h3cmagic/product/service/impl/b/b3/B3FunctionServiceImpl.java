/*
 * Adapts the B-series function service for B3: system status resolves to B3SystemStatusAty, and
 * the device fragment is a B3DeviceFragment.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b.b3;

import com.eldetec.android.h3cmagic.product.service.impl.b.BFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class B3FunctionServiceImpl extends BFunctionServiceImpl{

	/** b3和B系列的不一样 **/
	@Override
	public Class<?> getSystemStatus(){
		return B3SystemStatusAty.class;
	}

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        // A new fragment is made on each call. It is given access-user analysis, access-user speed
        // analysis, the old-version flag and smart bandwidth support, in that order.
        B3DeviceFragment mDeviceFragmentService= new B3DeviceFragment();
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(), CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }
}
