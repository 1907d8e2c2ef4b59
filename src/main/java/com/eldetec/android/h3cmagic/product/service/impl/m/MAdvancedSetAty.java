/*
 * Advanced-settings provider. Flow control is offered when the router is old-version or storage
 * reports DISK_SURPORT. Help comes from a bundled asset page, and the instance returns itself as
 * the advanced-set instance.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class MAdvancedSetAty extends AbsAdvancedSetImpl {

    @Override
    public boolean isSupportFlowCtrl() {
        return CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }

    @Override
    public String getHelpUrl() {
        return "file:///android_asset/question_M.html";
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        // Returns this rather than a new object, so callers keep working with the same instance.
        return this;
    }
}
