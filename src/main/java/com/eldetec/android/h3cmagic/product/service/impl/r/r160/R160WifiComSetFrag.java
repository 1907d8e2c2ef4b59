/*
 * Narrows the band options of the common Wi-Fi settings fragment when CompatibilityManager reports
 * an old version: isSupport24 becomes true, while isSupport50 and isSupport2in1 become false.
 * Otherwise each check defers to the parent, and the flag is read again on every call.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r.r160;

import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiComSetFrag;

public class R160WifiComSetFrag extends ComWiFiComSetFrag {

    @Override
    protected boolean isSupport24() {
        return CompatibilityManager.getInstance().isOldversion() ? true : super.isSupport24();
    }

    @Override
    protected boolean isSupport50() {
        return CompatibilityManager.getInstance().isOldversion() ? false : super.isSupport50();
    }

    @Override
    protected boolean isSupport2in1() {
        return CompatibilityManager.getInstance().isOldversion() ? false : super.isSupport2in1();
    }
}
