/*
 * Abstract base for activities where the user picks local files and uploads them to a storage
 * device. An optional "path" extra read in onCreate fixes the upload destination. commitAlert runs
 * the upload flow: a confirm dialog, then a device-list query that chooses a partition and path,
 * an optional tag query, and finally an UpFileDialog. One wait dialog covers this whole async
 * chain. onActivityResult can later push a new path into that open dialog. deleteFile is left to
 * subclasses and is reached through delFileAlert's confirmation.
 */
package com.eldetec.android.h3cmagic.controller.user.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.UpFileConfirmDialog;
import com.eldetec.android.h3cmagic.dialog.UpFileDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTags;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbsFileChooseActivity extends BaseActivity {

    /**
     * chooseFileWaitDialog is created in onCreate. It is shown after the upload is confirmed and
     * dismissed on every ending branch of the device-list callback.
     */
    WaitDialog chooseFileWaitDialog, deleteFileWaitDialog;
    /**
     * Holds the most recent upload dialog, so that onActivityResult can update its path.
     */
    UpFileDialog mUpFileDialog;
    /**
     * When this is empty, the destination comes from the cached last upload path and partition
     * instead.
     */
    String upPath;//上传路径
    /**
     * When true, device tags are fetched and the dialog is built with the tag list and mode 1.
     * Otherwise it is built with mode 2 and no tags.
     */
    boolean isTag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseFileWaitDialog = new WaitDialog(mActivity);
        upPath = getIntent().getStringExtra("path");
    }

    protected void delFileAlert(){
        // Confirming calls deleteFile; cancelling does nothing.
        new YesOrNoDialog(mActivity,"确认要从手机里删除所选中的文件").setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if(flag){
                    deleteFile();
                }
            }
        }).show();
    }

    /**
     * Called only after the user confirms in delFileAlert.
     */
    public abstract void deleteFile();

    protected void commitAlert(final List<FileInfo> checkFileList){
        UpFileConfirmDialog dialog = new UpFileConfirmDialog(mActivity).setConfirmCallback(new UpFileConfirmDialog.UpFileConfirmCallback() {
            @Override
            public void select(final boolean isConfirm, final boolean isDelFiles) {
                // A declined upload ends here, with no request sent.
                if (isConfirm) {
                    // An Iterator is used because removing from the list inside a for-each loop
                    // would throw ConcurrentModificationException. This strips nulls from the
                    // caller's list itself and tags every remaining file with the
                    // delete-after-upload choice.
                    Iterator<FileInfo> iterator = checkFileList.iterator();
                    while (iterator.hasNext()) {
                        FileInfo mFileInfo = iterator.next();
                        if (mFileInfo == null) {
                            iterator.remove();
                        } else {
                            mFileInfo.isDelFiles = isDelFiles;
                        }
                    }

                    chooseFileWaitDialog.show();//显示加载弹窗
                    StorageBo.searchDevList(new StorageResultCallBack() {
                        @Override
                        public void onSuccess(StorageResult result) {
                            if(result.isSuccess()){
                                List<DeviceInfos> deviceInfosList = result.getListObj(DeviceInfos.class);
                                // A null result means no device reported a partition with a
                                // non-null first entry, so the upload stops with a toast.
                                Partition partition = getDevFirstPartition(deviceInfosList);//获取设备列表中第一个硬盘信息
                                if(partition == null){
                                    PrintUtil.toastMakeText("硬盘未就绪，操作失败");
                                    chooseFileWaitDialog.dismiss();
                                }else {
                                    String path,partitionName;
                                    // With no fixed upPath, the cached path and partition from the
                                    // last upload are used. Otherwise upPath is used, together
                                    // with the partition cached under "partitionName".
                                    if(TextUtils.isEmpty(upPath)){
                                        //上传路径添加：上一次上传路径记录
                                        path = StringCache.get(Key.LAST_UP_FILE_PATH());
                                        //上传硬盘记录与判断
                                        if(TextUtils.isEmpty(StringCache.get(Key.LAST_UP_FILE_PARTITION()))){
                                            // With no cached partition, the found partition's name
                                            // is used, while the path stays whatever was cached.
                                            partitionName = partition.getPartitionName();
                                        }else {
                                            partitionName = StringCache.get(Key.LAST_UP_FILE_PARTITION());
                                            /**
                                             * 如果设备列表的硬盘不存在记录的硬盘，表示记录硬盘被拔了，默认使用第一个硬盘并清空记录的之前的文件路径
                                             */
                                            boolean isPartitionExisit = false;
                                            if(deviceInfosList != null) {
                                                // The cached partition is checked against every
                                                // partition of every device. The labelled break
                                                // leaves both loops at the first match.
                                                out:for (DeviceInfos mDeviceInfos : deviceInfosList) {
                                                    if (mDeviceInfos.getPartitionList() != null) {
                                                        for (Partition p : mDeviceInfos.getPartitionList()) {
                                                            if (partitionName.equals(p.getPartitionName())) {
                                                                isPartitionExisit = true;
                                                                break out;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // If the cached partition was not found, the cached
                                            // path is dropped and the found partition is used. For
                                            // example, if A is cached but only B is reported, the
                                            // upload targets B with an empty path.
                                            if(!isPartitionExisit){
                                                path = "";
                                                partitionName = partition.getPartitionName();
                                            }
                                        }
                                    }else {
                                        // This partition name is taken from the cache without
                                        // checking it against the device list.
                                        partitionName = StringCache.get("partitionName");
                                        path = upPath;
                                    }

                                    if(isTag){
                                        // Final copies are needed because partitionName and path
                                        // are reassigned above, and the anonymous callback can
                                        // only capture effectively final locals.
                                        final String partitionNameFinal = partitionName;
                                        final String pathFinal = path;
                                        StorageBo.getTagList(0, new StorageResultCallBack() {
                                            @Override
                                            public void onSuccess(StorageResult result) {
                                                // The dialog also opens when the result reports
                                                // isLoadComplete. It takes the tags of the first
                                                // DeviceTags entry, or an empty list when there is
                                                // none.
                                                if(result.isSuccess() || result.isLoadComplete()){
                                                    List<DeviceTags> listObj = result.getListObj(DeviceTags.class);
                                                    List<DeviceTag> list = new ArrayList<>();
                                                    if(listObj != null && !listObj.isEmpty()){
                                                        list = listObj.get(0).getTags();
                                                    }
                                                    mUpFileDialog = new UpFileDialog(mActivity)
                                                            .setDeviceTagList(list)
                                                            .setData(checkFileList, 1)
                                                            .setParttionName(partitionNameFinal)
                                                            .setUpPath(pathFinal)
                                                            .setDelFile(isDelFiles);
                                                    mUpFileDialog.show();
                                                }else{
                                                    // On failure no upload dialog opens; the wait dialog
                                                    // is still dismissed below.
                                                    result.printError();
                                                }

                                                // Dismissed on both branches, after the tag request
                                                // has finished.
                                                chooseFileWaitDialog.dismiss();
                                            }
                                        });
                                    }else {
                                        // Without tags, the dialog opens immediately, in mode 2.
                                        mUpFileDialog = new UpFileDialog(mActivity)
                                                .setData(checkFileList, 2)
                                                .setParttionName(partitionName)
                                                .setUpPath(path).setDelFile(isDelFiles);
                                        mUpFileDialog.show();
                                        chooseFileWaitDialog.dismiss();
                                    }

                                }

                            }else{
                                // A failed device-list query ends the flow and dismisses the wait
                                // dialog.
                                result.printError();
                                chooseFileWaitDialog.dismiss();
                            }

                        }
                    });
                }

            }
        });
        dialog.show();
    }

    /**
     * 从设备列表中获取一个硬盘信息（优先返回设备类型为0的硬盘）
     */
    private Partition getDevFirstPartition(List<DeviceInfos> deviceInfosList) {
        // Returns the first partition of the first device whose type is 0. Failing that, it
        // returns the first partition of the earliest device whose list starts with a non-null
        // entry, and null for a null or empty list. For example, devices [type 1 with P1, type 0
        // with P2] give P2, while [type 1 with P1, type 2 with P3] give P1.
        Partition partition = null;
        if (deviceInfosList == null || deviceInfosList.isEmpty()) {
            return partition;
        }

        for (DeviceInfos mDeviceInfos : deviceInfosList) {
            if (mDeviceInfos != null && mDeviceInfos.getPartitionList() != null) {
                List<Partition> partitionList = mDeviceInfos.getPartitionList();
                if (mDeviceInfos.getDeviceType() == 0 && !partitionList.isEmpty() && partitionList.get(0) != null) {
                    partition = partitionList.get(0);
                    break;
                } else if (partition == null && !partitionList.isEmpty() && partitionList.get(0) != null) {
                    partition = partitionList.get(0);
                }
            }
        }
        return partition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (Activity.RESULT_OK == resultCode){
            switch (requestCode){
                case 22:
                    // For request code 22, the returned "path" extra replaces the upload path of
                    // the current dialog, if one has been created; upPath itself is not changed.
                    String path = data.getStringExtra("path");
                    if(mUpFileDialog != null){
                        mUpFileDialog.setUpPath(path);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
