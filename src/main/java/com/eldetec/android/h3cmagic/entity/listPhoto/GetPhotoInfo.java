/*
 * Loads image lists and date groups from storage through StorageBo and reports each outcome to one
 * registered listener as a state code (LISTIMG_OK, EMPTY, ERROR or FAIL) plus the data. The enum's
 * single instance keeps state between calls: getIMGInfo records the id and picNumber of the last
 * image in each non-empty page, and listData records the last time value. Both are passed back to
 * the listeners with every report. getInfo first fetches a missing partition name through
 * GetDeviceInfos before listing. Every listener call is guarded by a null check, so a report is
 * dropped when no listener is set at the time the reply arrives.
 */
package com.eldetec.android.h3cmagic.entity.listPhoto;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.entity.Tags;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;

import java.util.List;
import java.util.Map;

public enum  GetPhotoInfo {
    INSTANCE;

    public static final int  LISTIMG_OK = 0; // 返回的对象不为空
    public static final int  LISTIMG_EMPTY = 1; // 返回的对象为空  集合对象为空  或者没有内容
    public static final int  LISTIMG_ERROR = 2; // 返回错误码 error ！= 0
    /**
     * LISTIMG_FAIL is what getIMGInfo reports for return codes 118, 119 and 120, and what listData
     * reports for return code 110.
     */
    public static final int  LISTIMG_FAIL = 3; // 列表操作失败


    /**
     * Only one image listener is held; setListener replaces it, and since INSTANCE lives as long
     * as the process, the listener stays referenced until it is replaced.
     */
    private ListImageListener listener;
    private ListDataListener dataListener;

    /**
     * picNum and lastId start at 0 and 1 and are overwritten only from the last entry of a
     * non-empty image page; they are returned with every image report, including the FAIL, EMPTY
     * and ERROR ones.
     */
    private int picNum = 0; //图片数量
    private int lastId = 1;
    /**
     * Shared by both getIMGInfo and listData, so its value reflects whichever reply was handled
     * last; it starts at -1, which matches none of the state constants.
     */
    private int listImgState = -1;

    /**
     * When params.partitionName is empty, listing waits for GetDeviceInfos: the listener installed
     * here writes the fetched name into params and then lists, while an empty fetched name only
     * logs and no image listener is called. The listener is registered before getDeviceInfos() is
     * called, so the reply has a listener to reach. params is changed in place, so the caller's
     * object keeps the fetched name.
     */
    public  void getInfo(final ListPhotoParams params, final int  picNumber, final int  lastMemberId) {
        if (TextUtils.isEmpty(params.partitionName)) {
            GetDeviceInfos.INSTANCE.setListener(new GetDeviceInfos.DeviceInfosListener() {
                @Override
                public void getDeviceInfos(String partitionNames) {
                    if (!TextUtils.isEmpty(partitionNames)) {
                        params.partitionName = partitionNames;
                        getIMGInfo(params, picNumber, lastMemberId);
                    } else {
                        PrintUtil.log("获取失败列表失败");
                    }
                }
            });
            PrintUtil.log("partitionName 为空");
            GetDeviceInfos.INSTANCE.getDeviceInfos();
        } else {
            PrintUtil.log("partitionName 不为空");
            getIMGInfo(params, picNumber, lastMemberId);
        }
    }

    /**
     * Sends one listImage request built from params plus the two separate paging arguments; the
     * reply is routed by return code and isSuccess in onSuccess below.
     */
    private  void getIMGInfo(ListPhotoParams params, int  picNumber, int  lastMemberId) {
        StorageBo.listImage(params.path, params.accessMode, params.orderBy, params.searchType,
                params.searchKey, params.partitionName, picNumber, lastMemberId,  new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult storageResultBo) {
                        List<Map<String, String>> listMap = null;
                        // This branch also requires a listener, so when none is set the
                        // 118/119/120 codes fall through to the isSuccess checks below.
                        if (("118".equals(storageResultBo.getRetCode()) || "119".equals(storageResultBo.getRetCode()) || "120".equals(storageResultBo.getRetCode())) && listener != null) {
                            //列表操作失败
                            listener.getImgInfos(LISTIMG_FAIL, null, picNum, lastId);
                        } else {
                            if (storageResultBo.isSuccess()) {
                                listMap = storageResultBo.getListMap();
                                // An empty page is reported as LISTIMG_EMPTY with the stored
                                // picNum and lastId unchanged.
                                if (listMap.size() == 0 && listener!= null) {
                                    listener.getImgInfos(LISTIMG_EMPTY, listMap, picNum, lastId);
                                    return;
                                }
                                // The last map of the page supplies the new values. For example, a
                                // last entry with id "57" and picNumber "40" sets lastId 57 and
                                // picNum 40. A missing or non-numeric value throws into the empty
                                // catch and leaves the earlier value; if only picNumber fails,
                                // lastId is still updated.
                                try {
                                    lastId = Integer.parseInt(listMap.get(listMap.size() -1).get("id"));
                                    picNum = Integer.parseInt(listMap.get(listMap.size() -1).get("picNumber"));
                                }catch (Exception e) {
                                }
                                listImgState = LISTIMG_OK;
                            } else if (storageResultBo.getRetCode().equals("110")) {
                                //列表为空
                                listImgState = LISTIMG_EMPTY;
                                // listMap is still null at this point, so the listener gets
                                // LISTIMG_EMPTY with a null list rather than an empty one.
                                if (listener != null) {
                                    listener.getImgInfos(listImgState, listMap, picNum, lastId);
                                    return;
                                }
                            } else {
                                // 列表失败
                                storageResultBo.printError();
                                // As with 110, the ERROR report carries a null list and the
                                // unchanged picNum and lastId.
                                listImgState = LISTIMG_ERROR;
                                if (listener != null) {
                                    listener.getImgInfos(listImgState, listMap, picNum, lastId);
                                    return;
                                }
                            }

                            // With a listener set, only the OK path reaches this call, because the
                            // EMPTY and ERROR branches return after notifying.
                            if (listener != null) {
                                listener.getImgInfos(listImgState, listMap, picNum, lastId);
                            }
                        }
                    }


                    @Override
                    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        super.onFailed(what, url, tag, exception, responseCode, networkMillis);
                        // A network failure is reported as LISTIMG_ERROR with a null list and the
                        // cursor unchanged; super.onFailed already delivers it through onSuccess.
                    }

                });
    }

    public static interface ListImageListener {
        void getImgInfos(int listImgState, List<Map<String, String>> listImg, int picNumber, int lastMemberId );
    }

    /**
     * Holds the last "time" value from the most recent non-empty date list; it starts empty and is
     * sent with every listData report.
     */
    private  String  pictureTimes = "";
    /**
     * Requests date groups after lastTime. The string under "pictureTimes" in the reply's first
     * map is turned by JSONUtil.getListMapStr into the list of maps that is passed to the data
     * listener.
     */
    public  void listData( String lastTime) {
        StorageBo.listDate(lastTime, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                List<Map<String, String>> listMapStr = null;
                // Return code 110 with a data listener sets listImgState to LISTIMG_EMPTY but
                // reports LISTIMG_FAIL with a null list; without a listener, it goes on to the
                // branches below.
                if (result.getRetCode().equals("110") && dataListener != null) {
                    //列表为空
                    listImgState = LISTIMG_EMPTY;
                    dataListener.getImgData(LISTIMG_FAIL, listMapStr, pictureTimes);
                } else {
                    if (result.isSuccess()) {
                        String pictureTime = "";
                        List<Map<String, String>> listMap = result.getListMap();
                        if (listMap == null || listMap.isEmpty()) {
                            if (dataListener != null) {
                                dataListener.getImgData(LISTIMG_EMPTY, listMapStr, pictureTimes);
                            }
                            return;
                        }
                        // get(0) is safe because the list is non-empty here; the catch only covers
                        // a null first map, which leaves pictureTime as initialised.
                        try {
                            pictureTime = listMap.get(0).get("pictureTimes");
                        } catch (Exception e) {
                        }
                        listMapStr = JSONUtil.getListMapStr(pictureTime);
                        // An empty parsed list reports LISTIMG_EMPTY without touching pictureTimes
                        // or listImgState.
                        if (listMapStr.size() == 0 && dataListener != null) {
                            dataListener.getImgData(LISTIMG_EMPTY, listMapStr, pictureTimes);
                            return;
                        }
                        listImgState = LISTIMG_OK;
                        // The last parsed entry's "time" becomes pictureTimes. For example,
                        // entries with times t1, t2, t3 leave t3, which the listener then receives
                        // as lastTime.
                        pictureTimes = listMapStr.get(listMapStr.size() - 1).get("time");
                    } else {
                        // On failure the listener gets LISTIMG_ERROR with a null list and the
                        // previous pictureTimes.
                        listImgState = LISTIMG_ERROR;
                        result.printError();
                    }

                    if (dataListener != null) {
                        dataListener.getImgData(listImgState, listMapStr, pictureTimes);
                    }
                }
            }
        });
    }

    public static interface ListDataListener {
        void getImgData(int listImgState, List<Map<String, String>> listImg, String lastTime);
    }

    public void setListener(ListImageListener listener) {
        this.listener = listener;
    }

    public void setDataListener(ListDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public static interface ListSingeleListener {
        void getSingelImgInfo(List<Tags> list);
    }

    public void setSingeleListener(ListSingeleListener singeleListener) {
        this.singeleListener = singeleListener;
    }
    private ListSingeleListener singeleListener;
}
