/*
 * Narrows the shared Wi-Fi common-settings fragment by the isOldversion flag. When it is true,
 * isSupport24 reports true and isSupport50 and isSupport2in1 report false; otherwise each check
 * defers to the base class.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiComSetFrag;

public class FWifiComSetFrag extends ComWiFiComSetFrag {
    @Override
    protected boolean isSupport2in1() {
        // The flag is read from the singleton on every call rather than cached, so each answer
        // follows its current state.
        if(CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }else {
            return super.isSupport2in1();
        }
    }

    @Override
    protected boolean isSupport50() {
        if(CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }else {
            return super.isSupport50();
        }
    }

    @Override
    protected boolean isSupport24() {
        if(CompatibilityManager.getInstance().isOldversion()) {
            return true;
        }else {
            return super.isSupport24();
        }
    }
}
