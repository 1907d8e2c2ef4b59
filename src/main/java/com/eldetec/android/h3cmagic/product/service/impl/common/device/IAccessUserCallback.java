/*
 * Reports whether an access-user request succeeded, along with its WifiResult.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;

public interface IAccessUserCallback {
    public void callback(boolean success, WifiResult wifiResult);
}
