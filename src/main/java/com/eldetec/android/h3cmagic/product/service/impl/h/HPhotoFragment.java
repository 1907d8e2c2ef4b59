/*
 * Photo wall fragment for this product line that loads no router images: getRouterImgInfo shows
 * the empty view and ends refreshing and waiting at once. Upload, storage and album support share
 * one rule: false when isOldversion is true, and otherwise the DISK_SURPORT storage capability.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import android.view.View;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

/**
 * 照片墙
 */

public class HPhotoFragment extends AbsPhotoFragment {

    @Override
    public void getRouterImgInfo() {
        empty.setVisibility(View.VISIBLE);
        // Clearing isRefresh and stopping the refresh layout together ends any pull-to-refresh in
        // progress, and the wait dialog is closed so the screen settles in its empty state.
        isRefresh = false;
        mRefreshLayout.setRefreshing(false);
        waitDialog.dismiss();
    }

    @Override
    public boolean isSupportUpload() {
        // The three support checks use identical logic, so they always agree; changing one without
        // the others would split them.
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        } else {
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public boolean isSupportStorage() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        } else {
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public boolean isSupportAlbum() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        } else {
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }
}
