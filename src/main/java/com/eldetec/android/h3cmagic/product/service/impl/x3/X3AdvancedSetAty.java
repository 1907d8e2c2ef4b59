/*
 * Holds the X3 advanced settings. Flow control is offered only when the storage capability reports
 * disk support, help is a bundled asset page, and the object hands back itself as the advanced-set
 * instance.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class X3AdvancedSetAty extends AbsAdvancedSetImpl {
    @Override
    public boolean isSupportFlowCtrl() {
        return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }

    @Override
    public String getHelpUrl() {
        return "file:///android_asset/question_x3.html";
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        return this;
    }
}
