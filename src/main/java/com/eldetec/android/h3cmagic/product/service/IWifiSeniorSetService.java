/*
 * Declares one getter for the advanced Wi-Fi settings fragment; the B product returns a new
 * ComWiFiSeniorSetFrag on each call.
 */
package com.eldetec.android.h3cmagic.product.service;

import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiSeniorSetFrag;

public interface IWifiSeniorSetService {
    AbsWiFiSeniorSetFrag getWifiSeniorSet();
}
