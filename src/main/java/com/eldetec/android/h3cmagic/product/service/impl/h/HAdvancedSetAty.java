/*
 * Advanced-settings implementation for this product line. Flow control depends on the DISK_SURPORT
 * storage capability unless isOldversion is true. Help content comes from a bundled asset page,
 * and the instance returns itself as its advanced-set instance.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class HAdvancedSetAty extends AbsAdvancedSetImpl {
    @Override
    public boolean isSupportFlowCtrl() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        } else {
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public String getHelpUrl() {
        return "file:///android_asset/question_H.html";
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        return this;
    }
}
