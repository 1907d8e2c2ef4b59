/*
 * Loads the device's tagged photo list page by page for the M product and decides, from the
 * firmware version or storage capability, whether the upload, storage and album features show.
 * getRouterImgInfo uses tagId and tagOffset as a cursor: each non-empty page advances them,
 * appends to tagImageList and pushes the rearranged data to the adapter. A 15-second timer clears
 * the refresh spinner if isRefresh is still set.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import android.view.View;

import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.entity.fileEntity.TagImageInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

import java.util.List;

public class MPhotoFragment extends AbsPhotoFragment {

    @Override
    public void getRouterImgInfo() {

        StorageBo.getMainPageTagList(tagId,tagOffset, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                isRefresh = false;
                mRefreshLayout.setRefreshing(false);
                // A load-complete reply with data still ends load-more, because no further pages
                // follow. An empty one ends it too, unless nothing was ever loaded; in that case
                // the empty view shows.
                if (result.isLoadComplete()) {
                    List<TagImageInfo> listObj = result.getListObj(TagImageInfo.class);
                    if (listObj == null || listObj.isEmpty()) {
                        if (tagImageList.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        // The last item's tag id and the running count form the cursor for the
                        // next request; for example, offset 20 plus a page of 10 items gives 30.
                        tagId = listObj.get(listObj.size() - 1).getTagId();
                        tagOffset += listObj.size();
                        tagImageList.addAll(listObj);
                        mAdapter.addDataNew(arrangeData());
                        empty.setVisibility(View.GONE);
                        mAdapter.loadMoreEnd();
                    }
                } else if (result.isSuccess()) {
                    List<TagImageInfo> listObj = result.getListObj(TagImageInfo.class);
                    if (listObj == null || listObj.isEmpty()) {
                        if (tagImageList.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                            mAdapter.loadMoreFail();
                        }
                    } else {
                        tagId = listObj.get(listObj.size() - 1).getTagId();
                        tagOffset += listObj.size();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        tagImageList.addAll(listObj);
                        mAdapter.addDataNew(arrangeData());
                    }
                }else if("103".equals(result.getRetCode())){
                    empty.setVisibility(View.VISIBLE);
                }else if("147".equals(result.getRetCode())){
                    result.printError();
                }
                // Reached on every branch of the reply, so the wait dialog is dismissed whatever
                // the outcome.
                waitDialog.dismiss();
            }
        });

        // Stop the refresh indicator if no response arrives in time
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts only if no reply has cleared isRefresh yet; a reply that arrives later is
                // still processed by the callback.
                if(isRefresh){
                    isRefresh =false;
                    mRefreshLayout.setRefreshing(false);
                }
            }
        },15000);


    }

    @Override
    public boolean isSupportUpload() {
        // Old firmware is assumed to support the feature; newer firmware is asked for disk
        // support. The three is-support methods share this same rule.
        if(CompatibilityManager.getInstance().isOldversion()){
            return true;
        }else{
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public boolean isSupportStorage() {
        if(CompatibilityManager.getInstance().isOldversion()){
            return true;
        }else{
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }

    @Override
    public boolean isSupportAlbum() {
        if(CompatibilityManager.getInstance().isOldversion()){
            return true;
        }else{
            return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
        }
    }
}
