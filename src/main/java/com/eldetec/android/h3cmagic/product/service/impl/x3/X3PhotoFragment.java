/*
 * Loads the X3 album's tagged images page by page into the shared photo list, using the inherited
 * tagId and tagOffset as the paging cursor. getRouterImgInfo sends one request. On reply it stops
 * the refresh spinner, appends any items, advances the cursor and sets the empty view, then closes
 * the wait dialog. A 15-second timer stops a refresh that no reply has ended. The three support
 * checks all depend on disk support alone.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import android.view.View;

import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.entity.fileEntity.TagImageInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

import java.util.List;

public class X3PhotoFragment extends AbsPhotoFragment {

    @Override
    public void getRouterImgInfo() {
        // tagId and tagOffset must describe the last page received. The callback advances them, so
        // the next call fetches the following page.
        StorageBo.getMainPageTagList(tagId, tagOffset, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                isRefresh = false;
                mRefreshLayout.setRefreshing(false);
                List<TagImageInfo> listObj;
                // A complete load is tested before plain success, so on the final page the adapter
                // is told loading has ended.
                if (result.isLoadComplete()) {
                    listObj = result.getListObj(TagImageInfo.class);
                    // An empty page shows the empty view only when nothing was loaded before.
                    // Otherwise the existing list stays and paging stops.
                    if (listObj == null || listObj.isEmpty()) {
                        //获取数量为空处理
                        if (tagImageList.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        // Advancing the cursor: tagId becomes the last item's id and the offset
                        // grows by the page size. For example, offset 20 plus 10 items gives 30.
                        tagId = listObj.get(listObj.size() - 1).getTagId();
                        tagOffset += listObj.size();
                        tagImageList.addAll(listObj);
                        mAdapter.addDataNew(arrangeData());
                        empty.setVisibility(View.GONE);
                        mAdapter.loadMoreEnd();
                    }
                } else if (result.isSuccess()) {
                    listObj = result.getListObj(TagImageInfo.class);
                    if (listObj == null || listObj.isEmpty()) {
                        //获取数量为空处理
                        if (tagImageList.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                            // In this branch, success with no items on a non-empty list is
                            // reported to the adapter as a load-more failure, not as the end.
                            mAdapter.loadMoreFail();
                        }
                    } else {
                        tagId = listObj.get(listObj.size() - 1).getTagId();
                        tagOffset += listObj.size();

                        // Unlike the complete branch, this one makes the RecyclerView visible and
                        // does not end load-more, so further pages can be requested.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        tagImageList.addAll(listObj);
                        mAdapter.addDataNew(arrangeData());
                    }
                } else if ("103".equals(result.getRetCode())) {
                    empty.setVisibility(View.VISIBLE);
                } else if ("147".equals(result.getRetCode())) {
                    result.printError();
                }
                // Runs on every reply, whichever branch handled it.
                waitDialog.dismiss();
            }
        });
        // If no reply has cleared isRefresh within 15000 ms, this stops the spinner. It does not
        // touch the wait dialog.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    isRefresh = false;
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }, 15000);
    }

    @Override
    public boolean isSupportUpload() {
        // Upload, storage and album support all depend on the same disk support capability.
        return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }

    @Override
    public boolean isSupportStorage() {
        return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }

    @Override
    public boolean isSupportAlbum() {
        return CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT);
    }
}
