/*
 * Supplies advanced-settings behaviour for this router family. Flow control is offered only on
 * newer firmware whose storage capability reports disk support. Help content is loaded from a page
 * bundled in the app's assets.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class RAdvancedSetAty extends AbsAdvancedSetImpl {

    @Override
    public boolean isSupportFlowCtrl() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }else {
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public String getHelpUrl() {
        return "file:///android_asset/question_B.html";
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        // Hands back this same object, so no new settings object is created for each call.
        return this;
    }
}
