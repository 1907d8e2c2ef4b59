/*
 * Declares one getter for the common Wi-Fi settings fragment; the B product returns a new
 * ComWiFiComSetFrag on each call.
 */
package com.eldetec.android.h3cmagic.product.service;

import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiComSetFrag;

public interface IWifiComSetService {
    AbsWiFiComSetFrag getWifiComSet();
}
