/*
 * When CompatibilityManager reports an old version, the senior Wi-Fi settings fragment treats
 * isSupport24G as true and isSupport5G as false. Otherwise both defer to the parent, and the flag
 * is read again on each call.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r160;

import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiSeniorSetFrag;

public class R160WifiSeniorSetFrag extends ComWiFiSeniorSetFrag {

    @Override
    protected boolean isSupport5G() {
        return CompatibilityManager.getInstance().isOldversion() ? false : super.isSupport5G();
    }

    @Override
    protected boolean isSupport24G() {
        return CompatibilityManager.getInstance().isOldversion() ? true : super.isSupport24G();
    }
}
