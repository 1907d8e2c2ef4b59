/*
 * Photo tab for this router family. Upload, storage and album each require newer firmware with
 * disk support, so old-version routers see none of them. Fetching router images is replaced by an
 * immediate empty state.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r;

import android.view.View;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class RPhotoFragment extends AbsPhotoFragment {
    @Override
    public boolean isSupportUpload() {
        // All three support queries evaluate the same old-version and disk check, so they always
        // return the same value.
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }else{
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public boolean isSupportStorage() {
        if (CompatibilityManager.getInstance().isOldversion()){
            return false;
        }else{
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public boolean isSupportAlbum() {
        if (CompatibilityManager.getInstance().isOldversion()){
            return false;
        }else {
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public void getRouterImgInfo() {
        //空页面显示
        empty.setVisibility(View.VISIBLE);
        // No request is made. The empty view is shown, and the refresh flag, the refresh spinner
        // and the wait dialog are all cleared so the screen leaves its loading state.
        isRefresh = false;
        mRefreshLayout.setRefreshing(false);
        waitDialog.dismiss();
    }
}
