package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;

/**
 * One callback serves both get and set, so limitInfo must be read alongside isSetSpeed.
 */
public interface IAccessUserSpeedLimitCallback {

	/**
	 * 
	 * @param isSetSpeed 是设置还是获取 true就是设置 false 就是获取
	 * @param limitInfo
	 * @param result
	 */
	void callback(boolean  isSetSpeed, AccessUserSpeedLimitInfo limitInfo, WifiResult result);
}
