/*
 * Runs a background upload queue. Commands arrive as intents and go to a first worker thread,
 * which updates file states through UploadDao and chooses up to MAX_REQUEST files; files that pass
 * the checks in uploadStart are queued to a second worker, sometimes after a geocoder lookup, and
 * that worker builds and starts the matching request. Each request's callback queues progress,
 * success and failure events to a third worker, which records them and starts the next pending
 * file. The workers share requestMap, curRequestMap and the queues, and their state changes run
 * while holding synObj. Each worker ends itself after about a minute idle, and the next command
 * recreates it.
 */
package com.eldetec.android.h3cmagic.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.upload.H3CUploadCallback;
import com.eldetec.android.h3cmagic.bo.upload.H3CUploadRequest;
import com.eldetec.android.h3cmagic.bo.upload.MultiOSSupRequest;
import com.eldetec.android.h3cmagic.bo.upload.MultiUploadFileRequest;
import com.eldetec.android.h3cmagic.bo.upload.OSSupRequest;
import com.eldetec.android.h3cmagic.bo.upload.UploadFileRequest;
import com.eldetec.android.h3cmagic.controller.user.setting.UpLoadActivity;
import com.eldetec.android.h3cmagic.dao.UploadDao;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.UploadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.entity.enums.LoadTypeEnum;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.GeoCoderUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UploadService extends Service {

    /**
     * Error text stored and broadcast when a file's name is empty or fails
     * Validate.isUploadFileName.
     */
    private static final String SPECIAL_CHAR = "文件名不支持\\/:*?\"&#60>|`'等字符";
    /**
     * Error text stored and broadcast when NetWorkUtil.isWIFIUploadDownload() returns true; the
     * file is then marked FAILED instead of being queued.
     */
    private static final String WAIT_WIFI = "等待Wi-Fi连接";
    /**
     * Every started request, by file id. An entry stays after STOP so a later START, STOP or CLOSE
     * can still reach it; it is removed on success, on a single CLOSE or on close-all. The map is
     * not synchronized itself; the shown accesses run inside synObj blocks.
     */
    private Map<Integer, H3CUploadRequest> requestMap = new HashMap<Integer, H3CUploadRequest>();
    /**
     * Requests currently counted against MAX_REQUEST, by file id; an id is added when its request
     * starts and removed on stop, close, success or failure.
     */
    private Map<Integer, H3CUploadRequest> curRequestMap = Collections.synchronizedMap(new HashMap<Integer, H3CUploadRequest>());
    public static final String UPLOAD_FILE_ACTION = "UPLOAD_FILE_ACTION";
    /**
     * Time of the last progress event accepted by progressIn. It is shared by all uploads, so at
     * most one progress event per second is processed across all of them and the others are
     * dropped.
     */
    private long nextTime = 0;
    /**
     * The three workers can each end themselves when idle, and onStartCommand then replaces the
     * ended one with a new instance, so these fields are reassigned.
     */
    private UploadProcessFirstTh uploadFirstTh = new UploadProcessFirstTh();
    private UploadProcessSecondTh uploadSecondTh = new UploadProcessSecondTh();
    private UploadProcessFinishTh uploadFinishTh = new UploadProcessFinishTh();
    /**
     * Lock held while the request maps and the DAO states that decide which files run are read and
     * changed.
     */
    private Object synObj = new Object();
    /**
     * Created on the thread that constructs the service, the main thread, so posted runnables run
     * there; used to refresh the upload screen from a worker.
     */
    private Handler handler = new Handler();
    /**
     * Files strictly larger than this (10 × 1024 × 1024 = 10,485,760 bytes) use the chunked
     * request types with a session id and have their progress written to the DAO.
     */
    public static final long MAXFILE_SIZE = (long) 10 * 1024 * 1024; // 大文件的大小，超过这个大小要分片上传

    /**
     * With a check every CLOSE_TIME_INTERVAL, a worker ends after 60,000 / 10,000 = 6 consecutive
     * idle checks.
     */
    private static final int THREAD_STOP_TIME = 60 * 1000; // 线程无任务停止时间
    private static final int CLOSE_TIME_INTERVAL = 10 * 1000; // 线程无任务关闭线程检查时间间隔
    private static final int SLEEP_TIME_SECOND = 10; // UploadProcessSecondTh线程每两次处理任务间隔的休眠时间
    private static final int SLEEP_TIME_FIRST = 100; // UploadProcessFirstTh线程每两次处理任务间隔的休眠时间
    /**
     * Caps curRequestMap; once 3 requests are active, startUpload only broadcasts NOT for further
     * files.
     */
    private static final int MAX_REQUEST = 3; // 最多同时请求个数

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends a command to the service through the activity held by ActivityManager, and does
     * nothing when there is none. A non-null id makes it a SINGLE command for that file; a null id
     * makes it an ALL command.
     */
    public static void uploadHandle(LoadStateEnum loadState, Integer id) {
        Activity activity = ActivityManager.getActivity().get();
        if (activity != null) {
            Intent intent = new Intent(activity, UploadService.class);
            intent.putExtra("STATE", loadState);
            if (id != null) {
                intent.putExtra("TYPE", LoadTypeEnum.SINGLE);
                intent.putExtra("ID", id);
            } else {
                intent.putExtra("TYPE", LoadTypeEnum.ALL);
            }
            activity.startService(intent);
        }
    }

    private boolean isFirst = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (isFirst) {
                uploadFirstTh.start();
                uploadSecondTh.start();
                uploadFinishTh.start();
                isFirst = false;
            } else {
                // A Thread object cannot be started twice, so an ended worker is replaced by a new
                // instance.
                synchronized (uploadFirstTh.isRunning) {
                    if (!uploadFirstTh.isRunning()) {
                        uploadFirstTh = new UploadProcessFirstTh();
                        uploadFirstTh.start();
                    }
                }
                synchronized (uploadSecondTh.isRunning) {
                    if (!uploadSecondTh.isRunning()) {
                        uploadSecondTh = new UploadProcessSecondTh();
                        uploadSecondTh.start();
                    }
                }
                synchronized (uploadFinishTh.isRunning) {
                    if (!uploadFinishTh.isRunning()) {
                        uploadFinishTh = new UploadProcessFinishTh();
                        uploadFinishTh.start();
                    }
                }
            }
            // Extras as written by uploadHandle; ID is absent for ALL commands and reads as null.
            LoadTypeEnum tmpType = (LoadTypeEnum) intent.getSerializableExtra("TYPE");
            LoadStateEnum tmpState = (LoadStateEnum) intent.getSerializableExtra("STATE");
            Integer tmpId = (Integer) intent.getSerializableExtra("ID");
            // Checked again just before queueing, so the command is added to the queue of a worker
            // that is running at that point.
            synchronized (uploadFirstTh.isRunning) {
                if (!uploadFirstTh.isRunning()) {
                    uploadFirstTh = new UploadProcessFirstTh();
                    uploadFirstTh.start();
                }
                synchronized (uploadFirstTh.getProcessQueue()) {
                    uploadFirstTh.getProcessQueue().add(new UploadProcessFirstEntity(tmpType, tmpState, tmpId));
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * START stops any active request for the file, marks it NOT and passes its id to doNext so
     * that same file is tried. STOP marks it SUSPEND and stops its request but keeps it in
     * requestMap. CLOSE cleans the request and drops it from both maps. STOP and CLOSE then offer
     * the freed slot to the first pending file.
     */
    private void singleUploadHandle(LoadStateEnum loadState, Integer id) {
        switch (loadState) {
            case START:
                synchronized (synObj) {
                    // An active request is stopped and removed first, because startUpload skips
                    // any id still in curRequestMap.
                    if (curRequestMap.containsKey(id)) {
                        curRequestMap.get(id).stop();
                        curRequestMap.remove(id);
                    }
                    // Marked NOT here; uploadStart, reached through doNext, moves it to IN or
                    // FAILED.
                    UploadDao.updateUploadFileByFileType(id, LoadFileTypeEnum.NOT);
                    doNext(id);
                }
                break;
            case STOP:
                synchronized (synObj) {
                    // SUSPEND is written before the request is stopped, so later progress and
                    // failure events for this file find it neither IN nor NOT and are not
                    // broadcast.
                    UploadDao.updateUploadFileByFileType(id, LoadFileTypeEnum.SUSPEND);
                    curRequestMap.remove(id);
                    if (requestMap.containsKey(id)) {
                        requestMap.get(id).stop();
                    }
                    doNext(null);
                }
                break;
            case CLOSE:
                synchronized (synObj) {
                    curRequestMap.remove(id);
                    if (requestMap.containsKey(id)) {
                        requestMap.get(id).clean();
                        requestMap.remove(id);
                    }
                    doNext(null);
                }
                break;
        }
    }

    /**
     * STOP stops every known request and frees all slots. CLOSE also cleans every request and
     * empties both maps. STOP_AUTO only stops the requests and leaves curRequestMap as is.
     * START_AUTO stops everything, frees the slots, resets each failed file to NOT, refreshes the
     * upload screen if it is showing, then starts files the same way START does.
     */
    private void allUploadHandle(LoadStateEnum loadState) {
        switch (loadState) {
            case START:
                startAll();
                break;
            case STOP:
                synchronized (synObj) {
                    for (H3CUploadRequest request : requestMap.values()) {
                        request.stop();
                    }
                    curRequestMap.clear();
                }
                break;
            case CLOSE:
                synchronized (synObj) {
                    for (H3CUploadRequest request : requestMap.values()) {
                        request.clean();
                    }
                    curRequestMap.clear();
                    requestMap.clear();
                }
                break;
            case STOP_AUTO:
                synchronized (synObj) {
                    for (H3CUploadRequest request : requestMap.values()) {
                        request.stop();
                    }
                }
                break;
            case START_AUTO:
                synchronized (synObj) {
                    for (H3CUploadRequest request : requestMap.values()) {
                        request.stop();
                    }
                    curRequestMap.clear();
                    // Each file returned by getUploadFail goes back to NOT, so the startAll below
                    // can pick it up again.
                    List<UploadFile> failedList = UploadDao.getUploadFail();
                    if (failedList != null && failedList.size() > 0) {
                        for (UploadFile nf : failedList) {
                            if (nf != null) {
                                UploadDao.updateUploadFileByFileType(nf.getId(), LoadFileTypeEnum.NOT);
                            }
                        }
                    }
                    // This runs on the first worker thread, so the screen refresh is posted to the
                    // handler's thread.
                    final Activity uploadAty = ActivityManager.getActivity().get();
                    if (uploadAty != null && uploadAty instanceof UpLoadActivity) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                ((UpLoadActivity) uploadAty).refresh();
                            }
                        });
                    }
                    startAll();
                }
                break;
        }
    }

    /**
     * First stage of starting a file, called under synObj. It returns false and marks the file
     * FAILED when FileUtil.GetFileInfo returns null, when the name is empty or invalid, or when
     * isWIFIUploadDownload() is true. Otherwise the file is set IN with its size and time, an IN
     * broadcast is sent, and the file is queued to the second worker; true means queued, not
     * uploaded.
     */
    private boolean uploadStart(final UploadFile uf) {
        boolean ret = true;
        FileInfo fi = FileUtil.GetFileInfo(uf.getPath());
        if (fi == null) {
            uf.setLoadType(LoadFileTypeEnum.FAILED.getType());
            uf.setErrorMsg("源文件不存在");
            // Both the object and the DAO record get FAILED and the message, so later DAO reads in
            // startUpload and processFail see the failure.
            UploadDao.updateUfTypeAndError(uf.getId(), LoadFileTypeEnum.FAILED, "源文件不存在");
            Intent intent_main = new Intent();
            intent_main.setAction(UPLOAD_FILE_ACTION);
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", String.valueOf(uf.getId()));
            map.put("state", LoadFileTypeEnum.FAILED.getState());
            map.put("msg", "源文件不存在");
            map.put("progress", String.valueOf(uf.getUploadProgress()));
            map.put("uploadRate", String.valueOf(0));
            map.put("residualTime", String.valueOf(0));
            map.put("currentSize", String.valueOf(uf.getUploadSize()));
            intent_main.putExtra("data", JSONUtil.toString(map));
            sendBroadcast(intent_main);
            ret = false;
        } else {
            uf.setFileSize(fi.fileSize);
            uf.setPictureTime(fi.time);
            uf.setLoadType(LoadFileTypeEnum.IN.getType());
            // The record is set IN before the name and Wi-Fi checks, and a rejection by either
            // check overwrites it with FAILED.
            UploadDao.updateUfTypeAndSize(uf.getId(), LoadFileTypeEnum.IN, fi.fileSize, fi.time);
            if (TextUtils.isEmpty(uf.getName()) || !Validate.isUploadFileName(uf.getName())) {
                uf.setLoadType(LoadFileTypeEnum.FAILED.getType());
                uf.setErrorMsg(SPECIAL_CHAR);
                UploadDao.updateUfTypeAndError(uf.getId(), LoadFileTypeEnum.FAILED, SPECIAL_CHAR);
                Intent intent_main = new Intent();
                intent_main.setAction(UPLOAD_FILE_ACTION);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", String.valueOf(uf.getId()));
                map.put("state", LoadFileTypeEnum.FAILED.getState());
                map.put("msg", SPECIAL_CHAR);
                map.put("progress", String.valueOf(0));
                map.put("uploadRate", String.valueOf(0));
                map.put("residualTime", String.valueOf(0));
                map.put("fileSize", String.valueOf(uf.getFileSize()));
                map.put("currentSize", String.valueOf(0));
                intent_main.putExtra("data", JSONUtil.toString(map));
                sendBroadcast(intent_main);
                ret = false;
            } else {
                Intent intent_main = new Intent();
                intent_main.setAction(UPLOAD_FILE_ACTION);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", String.valueOf(uf.getId()));
                map.put("state", LoadFileTypeEnum.IN.getState());
                map.put("progress", String.valueOf(uf.getUploadProgress()));
                map.put("uploadRate", String.valueOf(0));
                map.put("residualTime", String.valueOf(0));
                map.put("currentSize", String.valueOf(uf.getUploadSize()));
                map.put("fileSize", String.valueOf(uf.getFileSize()));
                intent_main.putExtra("data", JSONUtil.toString(map));
                sendBroadcast(intent_main);
                if (NetWorkUtil.isWIFIUploadDownload()) {
                    uf.setLoadType(LoadFileTypeEnum.FAILED.getType());
                    uf.setErrorMsg(WAIT_WIFI);
                    UploadDao.updateUfTypeAndError(uf.getId(), LoadFileTypeEnum.FAILED, WAIT_WIFI);
                    Intent intent_main2 = new Intent();
                    intent_main2.setAction(UPLOAD_FILE_ACTION);
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("id", String.valueOf(uf.getId()));
                    map2.put("state", LoadFileTypeEnum.FAILED.getState());
                    map2.put("msg", WAIT_WIFI);
                    map2.put("progress", String.valueOf(uf.getUploadProgress()));
                    map2.put("uploadRate", String.valueOf(0));
                    map2.put("residualTime", String.valueOf(0));
                    map2.put("currentSize", String.valueOf(uf.getUploadSize()));
                    intent_main2.putExtra("data", JSONUtil.toString(map2));
                    sendBroadcast(intent_main2);
                    ret = false;
                } else {
                    // && binds tighter than ||, so this reads (both coordinates present) || not
                    // auto-labelled; in either case no lookup is needed.
                    if (uf.getLatitude() != null && uf.getLongitude() != null || !uf.isAutoLabel()) {
                        synchronized (uploadSecondTh.getProcessQueue()) {
                            uploadSecondTh.getProcessQueue().add(uf);
                        }
                    } else {
                        // The listener queues the file whether the lookup succeeds or not, so a
                        // failed lookup only leaves the location fields unset.
                        GeoCoderUtil.getGeoCoder(uf.getPath(), new GeoCoderUtil.MyGeoCoderResultListener() {

                            @Override
                            public void onMyGeoCodeResult(boolean isSuccess,
                                    GeoCoderUtil.MyGeoCoderResultListener.MyGeoCodeResult result) {
                                if (isSuccess && result != null) {
                                    uf.setLatitude(result.latitude);
                                    uf.setLongitude(result.longitude);
                                    // When no city is returned, the province is stored as the
                                    // city.
                                    if (TextUtils.isEmpty(result.city)) {
                                        uf.setCity(result.province);
                                    } else {
                                        uf.setCity(result.city);
                                    }
                                    uf.setProvince(result.province);
                                    uf.setCountry(result.country);
                                }
                                synchronized (uploadSecondTh.getProcessQueue()) {
                                    uploadSecondTh.getProcessQueue().add(uf);
                                }
                            }
                        });
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Runs on the second worker under synObj. It saves the location fields, then picks one of four
     * request types: chunked with a session id above MAXFILE_SIZE, single-shot otherwise, each in
     * a form chosen by DeviceUtil.isLocal(). For example, a 25 MB file on a non-local device gets
     * a MultiOSSupRequest. Each request gets its own MyUploadResultListener.
     */
    private void uploadStartSecond(final UploadFile uf) {
        UploadDao.updateUfGps(uf);
        if (uf.getFileSize() > MAXFILE_SIZE) {
            if (DeviceUtil.isLocal()) {
                String sessionID = FileUtil.getSessionId();
                MultiUploadFileRequest request = new MultiUploadFileRequest(uf, sessionID, new MyUploadResultListener(uf));
                startUpload(uf, request);
            } else {
                String sessionID = FileUtil.getSessionId();
                MultiOSSupRequest request = new MultiOSSupRequest(uf, sessionID, new MyUploadResultListener(uf));
                startUpload(uf, request);
            }
        } else {
            if (DeviceUtil.isLocal()) {
                UploadFileRequest request = new UploadFileRequest(uf, new MyUploadResultListener(uf));
                startUpload(uf, request);
            } else {
                String sessionID = FileUtil.getSessionId();
                OSSupRequest request = new OSSupRequest(sessionID, uf, new MyUploadResultListener(uf));
                startUpload(uf, request);
            }
        }

    }

    /**
     * The request starts only if the DAO still shows the file IN and no request for it is active,
     * so a file suspended while waiting in the second queue is not started. When all MAX_REQUEST
     * slots are taken, only a NOT broadcast is sent, and the DAO record stays IN.
     */
    private void startUpload(UploadFile uf, H3CUploadRequest request) {
        UploadFile tmp = UploadDao.getUploadFileById(uf.getId());
        if (tmp != null && LoadFileTypeEnum.IN.getType() == tmp.getLoadType() && !curRequestMap.containsKey(uf.getId())) {
            if (curRequestMap.size() < MAX_REQUEST) {
                Intent intent_main = new Intent();
                intent_main.setAction(UPLOAD_FILE_ACTION);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", String.valueOf(uf.getId()));
                map.put("state", LoadFileTypeEnum.IN.getState());
                map.put("progress", String.valueOf(uf.getUploadProgress()));
                map.put("uploadRate", String.valueOf(0));
                map.put("residualTime", String.valueOf(0));
                map.put("currentSize", String.valueOf(uf.getUploadSize()));
                map.put("fileSize", String.valueOf(uf.getFileSize()));
                intent_main.putExtra("data", JSONUtil.toString(map));
                sendBroadcast(intent_main);
                // Entered in both maps before start(), so STOP and CLOSE commands handled after
                // this point can reach the request.
                curRequestMap.put(uf.getId(), request);
                requestMap.put(uf.getId(), request);
                request.start();
            } else {
                Intent intent_main = new Intent();
                intent_main.setAction(UPLOAD_FILE_ACTION);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", String.valueOf(uf.getId()));
                map.put("state", LoadFileTypeEnum.NOT.getState());
                map.put("progress", String.valueOf(uf.getUploadProgress()));
                map.put("uploadRate", String.valueOf(0));
                map.put("residualTime", String.valueOf(0));
                map.put("currentSize", String.valueOf(uf.getUploadSize()));
                intent_main.putExtra("data", JSONUtil.toString(map));
                sendBroadcast(intent_main);
            }
        }

    }

    /**
     * Fills at most one free slot. It goes ahead only when fewer than MAX_REQUEST files are IN in
     * the DAO and fewer than MAX_REQUEST requests are active. It then takes the given file, or the
     * first pending one when id is null. If uploadStart rejects that file, it calls itself to try
     * the next pending file, ending when none is found or one is queued.
     */
    private void doNext(Integer id) {
        synchronized (synObj) {
            List<UploadFile> temps = UploadDao.getUploadIn();
            // A null list counts as no files IN.
            if (temps == null || temps.size() < MAX_REQUEST) {
                if (curRequestMap.size() < MAX_REQUEST) {
                    UploadFile nf = null;
                    if (id != null) {
                        nf = UploadDao.getUploadFileById(id);
                    } else {
                        nf = UploadDao.getFirstNotUploadFile();
                    }
                    if (nf != null && !uploadStart(nf)) {
                        doNext(null);
                    }
                }
            }
        }
    }

    /**
     * Deletes the local file after a successful upload, then removes its MediaStore row by path,
     * using the video or image table chosen from the file name; other file types only lose the
     * file.
     */
    private void delFile(UploadFile uf) {
        File f = new File(uf.getPath());
        if (f != null && f.exists()) {
            f.delete();
        }
        if (FileTypeHelper.isVideo(uf.getName())) {
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + " = ?", new String[]{uf.getPath()});
        } else if (FileTypeHelper.isPic(uf.getName())) {
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{uf.getPath()});
        }
    }

    /**
     * Handles files already IN. Any beyond the first MAX_REQUEST are reset to NOT, and the first
     * ones without an active request go through uploadStart again, each accepted one using a slot.
     * The remaining slots are offered to doNext. Example: with 5 files IN and none active, files 4
     * and 5 go back to NOT, files 1 to 3 are queued, size drops to 0 and doNext is not called.
     */
    private void startAll() {
        synchronized (synObj) {
            int size = MAX_REQUEST;
            List<UploadFile> temps = UploadDao.getUploadIn();
            if (temps != null && temps.size() > 0) {
                if (temps.size() > MAX_REQUEST) {
                    // subList gives a view of temps; the reassignment below keeps only the first
                    // MAX_REQUEST entries.
                    List<UploadFile> needList = temps.subList(MAX_REQUEST, temps.size());
                    for (UploadFile uf : needList) {
                        if (uf != null) {
                            UploadDao.updateUploadFileByFileType(uf.getId(), LoadFileTypeEnum.NOT);
                        }
                    }
                    temps = temps.subList(0, MAX_REQUEST);
                }
                for (UploadFile uf : temps) {
                    if (uf != null && !curRequestMap.containsKey(uf.getId()) && curRequestMap.size() < MAX_REQUEST) {
                        if (uploadStart(uf) == true) {
                            size--;
                        }
                    }
                }
            }
            // Each doNext call starts at most one file, so this fills up to size free slots.
            for (int i = 0; i < size; i++) {
                doNext(null);
            }
        }
    }

    /**
     * Runs on the finish worker under synObj. The file is marked FAILED and broadcast only if its
     * DAO state is still NOT or IN, so a suspended or already failed file keeps its state. In
     * every case the slot is freed and the next pending file is started; the request stays in
     * requestMap.
     */
    private void processFail(String errorCode, String errorMsg, final MyUploadResultListener request) {
        UploadFile uf = UploadDao.getUploadFileById(request.file.getId());
        if (uf != null && (LoadFileTypeEnum.NOT.getType() == uf.getLoadType() || LoadFileTypeEnum.IN.getType() == uf.getLoadType())) {
            uf.setLoadType(LoadFileTypeEnum.FAILED.getType());
            String errorMessage = "上传失败";
            // Message choice: a non-empty errorMsg is used unless it equals the RETCODE text for
            // "0". Otherwise the RETCODE text for a non-zero errorCode is used if one exists, and
            // failing both the default text stays. Example: an empty errorMsg with errorCode "5"
            // that has an entry gives that entry.
            if (!TextUtils.isEmpty(errorMsg) && !Key.RETCODE.get("0").equals(errorMsg)) {
                errorMessage = errorMsg;
            } else {
                if (!TextUtils.isEmpty(errorCode) && Key.RETCODE.get(errorCode) != null && !"0".equals(errorCode)) {
                    errorMessage = Key.RETCODE.get(errorCode);
                }
            }
            uf.setErrorMsg(errorMessage);
            uf.setErrorCode(errorCode);
            UploadDao.updateUfTypeAndError(uf.getId(), LoadFileTypeEnum.FAILED, errorCode, errorMessage);
            Intent intent_main2 = new Intent();
            intent_main2.setAction(UPLOAD_FILE_ACTION);
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("id", String.valueOf(request.file.getId()));
            map2.put("state", LoadFileTypeEnum.FAILED.getState());
            map2.put("msg", errorMessage);
            map2.put("progress", String.valueOf(uf.getUploadProgress()));
            map2.put("uploadRate", String.valueOf(request.uploadRate));
            map2.put("residualTime", String.valueOf(request.residualTime));
            map2.put("currentSize", String.valueOf(uf.getUploadSize()));
            intent_main2.putExtra("data", JSONUtil.toString(map2));
            sendBroadcast(intent_main2);
        }
        if (curRequestMap.containsKey(request.file.getId())) {
            curRequestMap.get(request.file.getId()).stop();
            curRequestMap.remove(request.file.getId());
        }
        doNext(null);
    }

    /**
     * Turns raw progress callbacks into a rate and a time left. The first accepted event for a
     * request only records a baseline, and later events more than 1000 ms after it compute KB/s
     * and seconds left. Example: 3,145,728 more bytes after 3,500 ms gives divide 3 and a rate of
     * 3072 / 3 = 1024 KB/s; with 10,485,760 bytes left that gives 10240 / 1024 = 10 s.
     */
    private void progressIn(long currentSize, long totalSize, int pct, final MyUploadResultListener request) {
        long currTime = System.currentTimeMillis();
        if (currTime - nextTime >= 1000L) {
            nextTime = currTime;
            if (request.lastTime != 0) {
                long intervalTime = currTime - request.lastTime;
                if (intervalTime > 1000) {
                    // 计算上传速度
                    long divide = intervalTime / 1000;
                    if (divide > 0) {
                        request.uploadRate = (currentSize - request.lastCurrentSize) / 1024 / divide;
                    } else {
                        request.uploadRate = 0;
                    }

                    // 计算剩余上传时间
                    if (request.uploadRate != 0) {
                        // A rate of 0 keeps the previous residualTime.
                        request.residualTime = (totalSize - currentSize) / 1024 / request.uploadRate;
                    }
                    request.lastTime = currTime;
                    // The baseline size moves only on a positive rate, so after a stall the next
                    // rate is measured from the last size that grew.
                    if (request.uploadRate > 0) {
                        request.lastCurrentSize = currentSize;
                    }
                    // A drop in size gives a negative rate, which is reported as 0.
                    if (request.uploadRate < 0) {
                        request.uploadRate = 0;
                    }

                    // Progress and size are written to the object and the DAO only for files above
                    // MAXFILE_SIZE; smaller files get broadcasts only.
                    if (request.file.getFileSize() > MAXFILE_SIZE) {
                        request.file.setUploadProgress(pct);
                        request.file.setUploadSize(currentSize);
                        UploadDao.updateUfProgress(request.file.getId(), pct, currentSize);
                    }

                    UploadFile uf = UploadDao.getUploadFileById(request.file.getId());
                    // No broadcast once the file has left IN, for example after STOP set it to
                    // SUSPEND.
                    if (uf != null && LoadFileTypeEnum.IN.getType() == uf.getLoadType()) {
                        Intent intent_main2 = new Intent();
                        intent_main2.setAction(UPLOAD_FILE_ACTION);
                        Map<String, String> map2 = new HashMap<String, String>();
                        map2.put("id", String.valueOf(request.file.getId()));
                        map2.put("progress", String.valueOf(pct));
                        map2.put("uploadRate", String.valueOf(request.uploadRate));
                        map2.put("residualTime", String.valueOf(request.residualTime));
                        map2.put("currentSize", String.valueOf(currentSize));
                        intent_main2.putExtra("data", JSONUtil.toString(map2));
                        sendBroadcast(intent_main2);
                    }
                }
            } else {
                request.lastTime = currTime;
                request.lastCurrentSize = currentSize;
            }
            request.lastPro = pct;
        }
    }

    /**
     * Marks the file SUCCESS with the current time and broadcasts 100 percent. When IsDelFiles is
     * "Y" it deletes the local file, then releases the request from both maps and starts the next
     * pending file. Unlike processFail, it does not check the DAO state first.
     */
    private void progressSuccess(final MyUploadResultListener request) {
        request.file.setLoadType(LoadFileTypeEnum.SUCCESS.getType());
        request.file.setDate(System.currentTimeMillis());
        UploadDao.updateUfTypeAndDate(request.file.getId(), LoadFileTypeEnum.SUCCESS, request.file.getDate());
        Intent intent_main1 = new Intent();
        intent_main1.setAction(UPLOAD_FILE_ACTION);
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("id", String.valueOf(request.file.getId()));
        map1.put("state", LoadFileTypeEnum.SUCCESS.getState());
        map1.put("progress", String.valueOf(100));
        map1.put("uploadRate", String.valueOf(0));
        map1.put("residualTime", String.valueOf(0));
        map1.put("currentSize", String.valueOf(request.file.getFileSize()));
        intent_main1.putExtra("data", JSONUtil.toString(map1));
        sendBroadcast(intent_main1);
        if ("Y".equals(request.file.getIsDelFiles())) {
            delFile(request.file);
        }
        if (curRequestMap.containsKey(request.file.getId())) {
            curRequestMap.get(request.file.getId()).stop();
            curRequestMap.remove(request.file.getId());
        }
        requestMap.remove(request.file.getId());
        doNext(null);
    }

    /**
     * One queued command: SINGLE or ALL, the requested state, and the file id, which is null for
     * ALL.
     */
    private class UploadProcessFirstEntity {

        private LoadTypeEnum loadType;
        private LoadStateEnum loadState;
        private Integer id;

        public UploadProcessFirstEntity(LoadTypeEnum loadType, LoadStateEnum loadState, Integer id) {
            this.loadType = loadType;
            this.loadState = loadState;
            this.id = id;
        }

    }

    /**
     * One queued callback event. The constructor used sets loadType to SUCCESS, FAILED or IN,
     * which picks the handler on the finish worker, and only the fields for that case are filled.
     */
    private class UploadProcessFinishEntity {

        private LoadFileTypeEnum loadType;
        private long currentSize;
        private long totalSize;
        private int pct;
        private MyUploadResultListener listener;
        private String errorCode;
        private String errorMsg;

        public UploadProcessFinishEntity(MyUploadResultListener listener) {
            this.listener = listener;
            loadType = LoadFileTypeEnum.SUCCESS;
        }

        public UploadProcessFinishEntity(MyUploadResultListener listener, String errorCode, String errorMsg) {
            this.listener = listener;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            loadType = LoadFileTypeEnum.FAILED;
        }

        public UploadProcessFinishEntity(MyUploadResultListener listener, long currentSize, long totalSize, int pct) {
            this.listener = listener;
            this.currentSize = currentSize;
            this.totalSize = totalSize;
            this.pct = pct;
            loadType = LoadFileTypeEnum.IN;
        }

    }

    /**
     * Worker that applies commands from onStartCommand one at a time, pausing SLEEP_TIME_FIRST ms
     * between polls.
     */
    private class UploadProcessFirstTh extends Thread {

        private Boolean isRunning = true;
        /**
         * Added to from onStartCommand on another thread and polled here; ConcurrentLinkedQueue
         * allows access from several threads.
         */
        private Queue<UploadProcessFirstEntity> processQueue = new ConcurrentLinkedQueue<UploadProcessFirstEntity>();
        private int count = 0;
        private long currentTime = 0;

        @Override
        public void run() {
            while (isRunning) {
                try {
                    UploadProcessFirstEntity upe = null;
                    synchronized (processQueue) {
                        upe = processQueue.poll();
                    }
                    if (upe != null) {
                        LoadTypeEnum tmpType = upe.loadType;
                        switch (tmpType) {
                            case SINGLE:
                                Integer tmpId = upe.id;
                                singleUploadHandle(upe.loadState, tmpId);
                                break;
                            case ALL:
                                allUploadHandle(upe.loadState);
                                break;
                        }
                    }
                    Thread.sleep(SLEEP_TIME_FIRST);
                    // Idle check: every CLOSE_TIME_INTERVAL, count rises while isUploadFinish()
                    // holds and resets otherwise. At count 6 (6 × 10,000 ≥ 60,000) the loop ends
                    // and the thread finishes.
                    if (currentTime == 0) {
                        currentTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - currentTime >= CLOSE_TIME_INTERVAL) {
                            currentTime = System.currentTimeMillis();
                            synchronized (isRunning) {
                                if (isUploadFinish()) {
                                    count++;
                                } else {
                                    count = 0;
                                }
                                if (count * CLOSE_TIME_INTERVAL >= THREAD_STOP_TIME) {
                                    isRunning = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception from a command is logged and the loop continues, so one failing
                    // command does not end the worker.
                    PrintUtil.log("[UploadService][UploadProcessFirstTh]", e.getMessage());
                }
            }
        }

        public Boolean isRunning() {
            return isRunning;
        }

        /**
         * Clearing isRunning ends the loop at its next check.
         */
        public void stopTh() {
            isRunning = false;
            Thread.interrupted();
        }

        public Queue<UploadProcessFirstEntity> getProcessQueue() {
            return processQueue;
        }

    }

    /**
     * Worker that builds and starts requests for files accepted by uploadStart, each under synObj,
     * pausing SLEEP_TIME_SECOND ms between polls; it shuts down when idle in the same way as the
     * first worker.
     */
    private class UploadProcessSecondTh extends Thread {

        private Boolean isRunning = true;
        private Queue<UploadFile> processQueue = new ConcurrentLinkedQueue<UploadFile>();
        private int count = 0;
        private long currentTime = 0;

        @Override
        public void run() {
            while (isRunning) {
                try {
                    UploadFile uf = null;
                    synchronized (processQueue) {
                        uf = processQueue.poll();
                    }
                    if (uf != null) {
                        synchronized (synObj) {
                            uploadStartSecond(uf);
                        }
                    }
                    Thread.sleep(SLEEP_TIME_SECOND);
                    if (currentTime == 0) {
                        currentTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - currentTime >= CLOSE_TIME_INTERVAL) {
                            currentTime = System.currentTimeMillis();
                            synchronized (isRunning) {
                                if (isUploadFinish()) {
                                    count++;
                                } else {
                                    count = 0;
                                }
                                if (count * CLOSE_TIME_INTERVAL >= THREAD_STOP_TIME) {
                                    isRunning = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    PrintUtil.log("[UploadService][UploadProcessSecondTh]", e.getMessage());
                }
            }
        }

        public Boolean isRunning() {
            return isRunning;
        }

        public void stopTh() {
            isRunning = false;
            Thread.interrupted();
        }

        public Queue<UploadFile> getProcessQueue() {
            return processQueue;
        }

    }

    /**
     * Worker that handles callback events in arrival order, each under synObj. It polls without
     * sleeping, and it shuts down when idle in the same way as the other workers.
     */
    private class UploadProcessFinishTh extends Thread {

        private Boolean isRunning = true;
        private Queue<UploadProcessFinishEntity> processQueue = new ConcurrentLinkedQueue<UploadProcessFinishEntity>();
        private int count = 0;
        private long currentTime = 0;

        @Override
        public void run() {
            while (isRunning) {
                try {
                    UploadProcessFinishEntity upfe = null;
                    synchronized (processQueue) {
                        upfe = processQueue.poll();
                    }
                    if (upfe != null) {
                        LoadFileTypeEnum loadType = upfe.loadType;
                        switch (loadType) {
                            case SUCCESS:
                                synchronized (synObj) {
                                    progressSuccess(upfe.listener);
                                }
                                break;
                            case FAILED:
                                synchronized (synObj) {
                                    processFail(upfe.errorCode, upfe.errorMsg, upfe.listener);
                                }
                                break;
                            case IN:
                                synchronized (synObj) {
                                    progressIn(upfe.currentSize, upfe.totalSize, upfe.pct, upfe.listener);
                                }
                                break;
                        }
                    }
                    if (currentTime == 0) {
                        currentTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - currentTime >= CLOSE_TIME_INTERVAL) {
                            currentTime = System.currentTimeMillis();
                            synchronized (isRunning) {
                                if (isUploadFinish()) {
                                    count++;
                                } else {
                                    count = 0;
                                }
                                if (count * CLOSE_TIME_INTERVAL >= THREAD_STOP_TIME) {
                                    isRunning = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    PrintUtil.log("[UploadService][UploadProcessFinishTh]", e.getMessage());
                }
            }
        }

        public Boolean isRunning() {
            return isRunning;
        }

        public void stopTh() {
            isRunning = false;
            Thread.interrupted();
        }

        public Queue<UploadProcessFinishEntity> getProcessQueue() {
            return processQueue;
        }

    }

    /**
     * Callback for one upload. It only queues events for the finish worker, so their handling runs
     * there under synObj. Its fields carry the rate state that progressIn keeps between events.
     */
    private class MyUploadResultListener implements H3CUploadCallback {

        private UploadFile file;
        /**
         * Time and size of the last rate sample; a lastTime of 0 means no baseline has been taken
         * yet.
         */
        long lastTime = 0;
        long lastPro = 0;
        long residualTime = 0;
        long lastCurrentSize = 0;
        long uploadRate = 0;

        public MyUploadResultListener(UploadFile uf) {
            file = uf;
            lastTime = 0;
            lastPro = 0;
            residualTime = 0;
            lastCurrentSize = 0;
            uploadRate = 0;
        }

        /**
         * Nothing to do here; startUpload has already broadcast IN.
         */
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            // uploadFinishTh is read at call time, so events go to the current worker even if it
            // was replaced after this request started.
            synchronized (uploadFinishTh.getProcessQueue()) {
                uploadFinishTh.getProcessQueue().add(new UploadProcessFinishEntity(this));
            }
        }

        @Override
        public void onProgress(long currentSize, long totalSize, int pct) {
            synchronized (uploadFinishTh.getProcessQueue()) {
                uploadFinishTh.getProcessQueue().add(new UploadProcessFinishEntity(this, currentSize, totalSize, pct));
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            synchronized (uploadFinishTh.getProcessQueue()) {
                uploadFinishTh.getProcessQueue().add(new UploadProcessFinishEntity(this, errorCode, errorMsg));
            }
        }

    }

    /**
     * Idle means no active requests and all three queues empty; each worker counts toward its own
     * shutdown only while this holds.
     */
    private boolean isUploadFinish() {
        return curRequestMap.isEmpty() && uploadFirstTh.getProcessQueue().isEmpty() && uploadSecondTh.getProcessQueue().isEmpty()
                && uploadFinishTh.getProcessQueue().isEmpty();
    }

}
