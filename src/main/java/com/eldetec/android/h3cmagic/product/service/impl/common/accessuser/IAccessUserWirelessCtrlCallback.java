/*
 * Reports whether a wireless control request succeeded, with its WifiResult.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;

public interface IAccessUserWirelessCtrlCallback {

	void callback(boolean isSuccess, WifiResult result);
}
