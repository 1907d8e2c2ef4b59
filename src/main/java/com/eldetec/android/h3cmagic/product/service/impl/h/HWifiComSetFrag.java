/*
 * Adjusts the shared Wi-Fi common-settings fragment by router version. When CompatibilityManager
 * reports an old version, isSupport2in1 returns false and isSupport24 and isSupport50 return true.
 * Otherwise each answer comes from ComWiFiComSetFrag.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiComSetFrag;

public class HWifiComSetFrag extends ComWiFiComSetFrag {

    @Override
    protected boolean isSupport2in1() {
        return CompatibilityManager.getInstance().isOldversion() ? false : super.isSupport2in1();
    }

    @Override
    protected boolean isSupport24() {
        return CompatibilityManager.getInstance().isOldversion() ? true : super.isSupport24();
    }

    @Override
    protected boolean isSupport50() {
        return CompatibilityManager.getInstance().isOldversion() ? true : super.isSupport50();
    }
}
