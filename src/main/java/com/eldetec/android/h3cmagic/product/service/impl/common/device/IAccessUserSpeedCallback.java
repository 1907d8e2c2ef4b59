/*
 * Delivers the success flag, the parsed AccessUserSpeedInfo list and the raw WifiResult together.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;

import java.util.List;

public interface IAccessUserSpeedCallback {
    public void accessUserSpeedCallback(boolean success, List<AccessUserSpeedInfo> list, WifiResult result);
}
