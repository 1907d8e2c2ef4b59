/*
 * Photo tab for F devices. Upload, storage and album support all follow one rule: false on old
 * versions, otherwise the disk-support storage capability. Loading router images is replaced by
 * showing the empty view at once and ending the refresh state.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import android.view.View;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class FPhotoFragment extends AbsPhotoFragment {
    @Override
    public boolean isSupportUpload() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }
        return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }

    @Override
    public boolean isSupportStorage() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }
        return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }

    @Override
    public boolean isSupportAlbum() {
        if (CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }
        return  CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }

    @Override
    public void getRouterImgInfo() {
        //------------F设备特殊处理--------------------
        empty.setVisibility(View.VISIBLE);
        // No request is sent. isRefresh and setRefreshing(false) end pull-to-refresh at once, and
        // waitDialog is closed here because no reply will arrive to close it.
        isRefresh = false;
        mRefreshLayout.setRefreshing(false);
        waitDialog.dismiss();
        //------------F设备特殊处理结束--------------------
    }
}
