/*
 * Receives the outcome of an internet control request: a success flag plus the raw router result.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;

public interface IAccUserInternetCtlCallback {
	public void callback(boolean success, WifiResult result);
}
