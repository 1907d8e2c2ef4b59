/*
 * Queries the storage service for its device list and works out which partition name to use,
 * keeping it in StringCache under "partitionName". The enum's single instance holds a listener set
 * through setListener, and the no-argument getDeviceInfos reports to it. The overloads taking a
 * listener or callback report only to the one passed in. Each call starts its own
 * StorageBo.searchDevList request, and its answer comes back through
 * StorageResultCallBack.onSuccess, which branches on result.isSuccess().
 */
package com.eldetec.android.h3cmagic.utils;

import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Partition;

import java.util.List;
import java.util.Map;

public enum  GetDeviceInfos {

    /**
     * Single instance; the listener and callBack fields below are shared by every caller.
     */
    INSTANCE;

    DeviceInfosListener listener;
    DeviceInfosCallBack callBack;

    /**
     * Reports to the stored listener, which may be null. The name sent is the first partition of
     * the first device, and that name is cached only when it is non-empty.
     */
    public void getDeviceInfos(){
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if(result.isSuccess()) {
                    String data = result.getData();
                    PrintUtil.log("data = " + data);
                    // data is a JSON array of device objects whose partitionList is itself a JSON
                    // array string, hence the second parse.
                    List<Map<String, String>> devListMap = JSONUtil.getListMapStr(data);
                    if (devListMap != null && devListMap.size() > 0) {
                        String partitionList = devListMap.get(0).get("partitionList");
                        List<Map<String, String>> partitionListMap = JSONUtil.getListMapStr(partitionList);
                        // If the first device yields no partitions, the listener is not called at
                        // all, unlike the no-device and failed-request cases, which send "".
                        if (partitionListMap != null && !partitionListMap.isEmpty()) {
                            Map<String, String> stringStringMap = partitionListMap.get(0);
                            String partitionName = stringStringMap.get("partitionName");
                            String remainingSpace = stringStringMap.get("remainingSpace");
                            String totalSpace = stringStringMap.get("totalSpace");
                            String partitionStatus = stringStringMap.get("partitionStatus");

                            if (!TextUtils.isEmpty(partitionName)) {
                                StringCache.put("partitionName", partitionName);
                            }

                            if (listener != null) {
                                listener.getDeviceInfos(partitionName);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.getDeviceInfos("");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.getDeviceInfos("");
                    }
                }
            }
        });
    }

    /**
     * Walks every device of type 0. "partitionName" is filled only while the cache is empty, so
     * the first such device wins, while "partitionNameMagic" is overwritten each time, so the last
     * wins. With type-0 devices A (first partition p1) then B (p2) and an empty cache, the result
     * is partitionName=p1 and partitionNameMagic=p2.
     */
    public void getDeviceInfos(final DeviceInfosCallBack callBack){
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if(result.isSuccess()) {
                    // getListObj maps each device JSON object onto a DeviceInfos.
                    List<DeviceInfos> deviceInfoList = result.getListObj(DeviceInfos.class);
                    if (deviceInfoList != null && deviceInfoList.size() != 0) {
                        for (DeviceInfos deviceInfos : deviceInfoList) {
                            if (deviceInfos.getDeviceType() == 0){
                                List<Partition> partitionList = deviceInfos.getPartitionList();
                                if (partitionList != null && !partitionList.isEmpty()){
                                    if (TextUtils.isEmpty(StringCache.get("partitionName"))){
                                        StringCache.put("partitionName",
                                                partitionList.get(0).getPartitionName());
                                    }
                                }
                                if (partitionList != null && !partitionList.isEmpty()){
                                    StringCache.put("partitionNameMagic",
                                            partitionList.get(0).getPartitionName());
                                }
                            }
                        }
                    }
                    // On success the callback gets the list as parsed, which can be null or empty;
                    // a failed request gives it null.
                    callBack.getDeviceInfos(deviceInfoList);
                }else {
                    callBack.getDeviceInfos(null);
                    result.printError();
                }
            }
        });
    }


    /**
     * Keeps a cached partition name while the first device still has a partition of that name, and
     * otherwise replaces it with that device's first partition. Example: with "sda1" cached and
     * partitions sda2, sda1, the listener gets "sda1"; with "sdb1" cached, "sda2" is cached and
     * reported. A failed request only prints the error and never calls the listener.
     */
    public void getDeviceInfos(final DeviceInfosListener listener){
        StorageBo.searchDevList(new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if(result.isSuccess()) {
                    // With no device in the result the listener gets an empty name. The first
                    // device's partition JSON is also cached unparsed.
                    List devList = result.getListMap();
                    if (devList == null || devList.isEmpty()) {
                        listener.getDeviceInfos("");
                        return;
                    }
                    String partitionList = (String) ((Map) devList.get(0)).get("partitionList");
                    StringCache.put("partitionList", partitionList);
                    List<Map<String, String>> partitionInfoList = JSONUtil.getListMapStr(partitionList);
                    if (partitionInfoList == null || partitionInfoList.size() < 1){
                        // Empty partition list: a toast is shown and the listener gets "", while
                        // the cached name is left as it was.
                        PrintUtil.ToastMakeText("当前的设备为空");
                        listener.getDeviceInfos("");
                        return;
                    }
                    String partitionName = StringCache.get("partitionName");
                    if (!TextUtils.isEmpty(partitionName)){
                        boolean isContain = false;
                        // Matches on any entry; the loop keeps going after a hit, which does not
                        // change the outcome.
                        for (Map<String,String> stringStringMap : partitionInfoList){
                            if (partitionName.equals(stringStringMap.get("partitionName"))){
                                isContain = true;
                            }
                        }

                        if (isContain){
                            listener.getDeviceInfos(partitionName);
                        }else {
                            resetCacheInfo(partitionInfoList,listener);
                        }
                    }else {
                        resetCacheInfo(partitionInfoList,listener);
                    }

                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Needs a non-empty list. The first partition's name is cached and reported, and that value is
     * null if the entry has no partitionName key.
     */
    private void  resetCacheInfo(List<Map<String, String>> partitionInfoList,DeviceInfosListener listener){
        String partitionName = partitionInfoList.get(0).get("partitionName");
        StringCache.put("partitionName",partitionName);
        listener.getDeviceInfos(partitionName);
    }


    /**
     * Only the no-argument getDeviceInfos reads this field; the overloads use their parameter
     * instead.
     */
    public void setListener(DeviceInfosListener listener) {
        this.listener = listener;
    }

    public void setCallBack(DeviceInfosCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the chosen partition name; "" signals that no device or partition was found.
     */
    public interface DeviceInfosListener{
        void getDeviceInfos(String partitionName);
    }

    public interface DeviceInfosCallBack{
        void getDeviceInfos(List<DeviceInfos> deviceInfoList);
    }
}
