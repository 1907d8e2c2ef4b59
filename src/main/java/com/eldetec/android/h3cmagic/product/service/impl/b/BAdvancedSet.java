/*
 * Supplies the B-product advanced settings. Flow control is offered only when CompatibilityManager
 * does not report an old version and the storage capability DISK_SURPORT is present. Help is
 * loaded from a page bundled in the app assets, and the object returns itself as its own
 * advanced-set instance.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class BAdvancedSet extends AbsAdvancedSetImpl {
    @Override
    public boolean isSupportFlowCtrl() {
        boolean isSupport = false;
        // On old versions the capability query is never made, and the result stays false.
        if(CompatibilityManager.getInstance().isOldversion()) {
            isSupport = false;
        } else {
            isSupport = CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
        return isSupport;
    }

    @Override
    public String getHelpUrl() {
        return "file:///android_asset/question_B.html";
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        return this;
    }

}
