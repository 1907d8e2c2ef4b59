package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

/**
 * Applies wireless control settings for a single access user.
 */
public interface IAccessUserWirelessCtrl {
	
	/**
	 * 应用用户控制
	 * @param info
	 * @param callback
	 */
	void accessUserBaseInfo(AccessUserBaseInfo info, IAccessUserWirelessCtrlCallback callback);
	
}
