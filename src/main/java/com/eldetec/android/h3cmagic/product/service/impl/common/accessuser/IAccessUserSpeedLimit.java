package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

/**
 * Bounds for a user device speed limit; units are not defined here.
 */
public interface IAccessUserSpeedLimit {

	/**
	 * Smallest accepted limit value; both bounds are inclusive.
	 */
	int SPEED_LIMIT_MIN = 1;
	int SPEED_LIMIT_MAX = 12500;
	
	/**
	 * 获取用户设备限速
	 * @param userMac
	 * @param apMac
	 * @param callback
	 */
	void getSpeedLimit(String userMac, String apMac, IAccessUserSpeedLimitCallback callback);

	/**
	 * 设置用户速度限制
	 * @param speedLimit
	 * @param callback
	 */
	void setSpeedLimit(AccessUserSpeedLimitInfo speedLimit, IAccessUserSpeedLimitCallback callback);

}
