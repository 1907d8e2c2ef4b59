/*
 * Adapts the B-series function service for B5 by routing system status, the device list, WAN
 * settings, advanced settings and the setup guide to B5 classes. The WAN settings entry is offered
 * only when the device is an old version or the router supports at least one WAN type. Otherwise
 * getWanSet returns null. The guide launch ignores gwCommVersion and always starts B5GuideAcivity
 * with the device and package type.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b.b5;

import android.content.Context;

import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.b.BFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class B5FunctionServiceImpl extends BFunctionServiceImpl{

	/** B5需要另加的方法和AB的不一样 **/
	@Override
	public Class<?> getSystemStatus(){
		return B5SystemStatusAty.class;
	}

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        B5DeviceFragment mDeviceFragmentService= new B5DeviceFragment();
        // The arguments match B3's: access-user analysis, speed analysis, the old-version flag and
        // smart bandwidth support; a new fragment is made each call.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(), CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

    /**
     * The check covers the same five types B5WanConfigAty's dialog can enable. If a new-version
     * router has DHCP, PPPoE, static IP and both relays all off, the result is null, so there is
     * no screen to open.
     */
    @Override
    public Class<?> getWanSet(){
		// 旧版本始终支持；新版本需至少支持一种外网类型
		return CompatibilityManager.getInstance().isOldversion() || (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP) ||
				CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE) ||
				CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP) ||
				CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY) ||
				CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY))? B5WanConfigAty.class : null;
	}

	@Override
	public AbsAdvancedSetImpl getAdvancedSetInstance() {
		// Unlike B5AdvancedSet.getAdvancedSetInstance, which returns itself, this makes a new
		// B5AdvancedSet on every call.
		return new B5AdvancedSet();
	}

	@Override
	public void getGuideActivity(Context context, Device device, int pkgType, int gwCommVersion) {

		// gwCommVersion is not used; only context, device and pkgType reach the guide.
		B5GuideAcivity.actionStart(context, device, pkgType);
	}
}
