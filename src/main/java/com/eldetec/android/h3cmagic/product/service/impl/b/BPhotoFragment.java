/*
 * Adapts the common photo screen to B products. Router image loading is skipped: the screen shows
 * its empty view and ends any refresh or wait dialog. Upload, storage and album support share one
 * rule: false on old versions, otherwise the storage capability DISK_SURPORT decides.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import android.view.View;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class BPhotoFragment extends AbsPhotoFragment {
    @Override
    public void getRouterImgInfo() {
        empty.setVisibility(View.VISIBLE);
        isRefresh = false;
        mRefreshLayout.setRefreshing(false);
        waitDialog.dismiss();
    }

    /**
     * Returns the same result as isSupportStorage and isSupportAlbum; a change to one rule
     * probably needs matching changes in the other two.
     */
    @Override
    public boolean isSupportUpload() {
        boolean isSupport = false;
        if(CompatibilityManager.getInstance().isOldversion()) {
            isSupport = false;
        } else {
            isSupport = CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
        return isSupport;
    }

    @Override
    public boolean isSupportStorage() {
        boolean isSupport = false;
        if(CompatibilityManager.getInstance().isOldversion()) {
            isSupport = false;
        } else {
            isSupport = CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
        return isSupport;
    }

    @Override
    public boolean isSupportAlbum() {
        boolean isSupport = false;
        if(CompatibilityManager.getInstance().isOldversion()) {
            isSupport = false;
        } else {
            isSupport = CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
        return isSupport;
    }
}
