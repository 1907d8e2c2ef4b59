/*
 * Advanced settings for F devices. Flow control is offered only when the device is not an old
 * version and reports disk support. Help comes from a page bundled in the app, and the object
 * returns itself as its own advanced-set implementation.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class FAdvancedSetAty extends AbsAdvancedSetImpl {
    @Override
    public boolean isSupportFlowCtrl() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }
        return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }

    @Override
    public String getHelpUrl() {
        // Loaded from the app's assets through a file URL, so no network is needed to show help.
        return "file:///android_asset/question_F.html";
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        return this;
    }
}
