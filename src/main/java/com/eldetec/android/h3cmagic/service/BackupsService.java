/*
 * Runs automatic backup of picture and video files from the phone to a gateway device, one file at
 * a time. BackupThread wakes about every ten seconds and, while the backup switch is on and the
 * phone is local, either restarts the two worker threads or rescans the configured folders. A scan
 * fills backupQueue, and doNext takes one record into getLocationLabel, which pushes it onto
 * processQueue. BackupProcessSecondTh uploads it, the response callback puts it onto finishQueue,
 * and BackupProcessFinishTh saves successes and calls doNext again. isBackupsing,
 * backupFloderChange and partitionName are shared across these threads.
 */
package com.eldetec.android.h3cmagic.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.text.TextUtils;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.BackupsFile;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.utils.DBUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.GeoCoderUtil;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BackupsService extends Service {

    /**
     * True while a scan's queue is being worked through. It is set by initUpladData and cleared
     * when doNext finds nothing to start, when no partition is found, when a worker exits, or when
     * the phone is not local. BackupThread reads it to choose between restarting workers and
     * rescanning.
     */
    private boolean isBackupsing = false;

    private BackupProcessSecondTh backupSecondTh;
    private BackupProcessFinishTh backupfinishTh;
    /**
     * Body of the most recent upload, kept so onStartCommand can cancel it when backup is turned
     * off.
     */
    private FileBinary fileBinary;

    /**
     * Used as milliseconds: each worker pauses this long between polls.
     */
    private static final int SLEEP_TIME_SECOND = 500;

    /**
     * Flat list of candidate files built by getUpladFile; each scan clears it first.
     */
    private final List<FileInfo> uploadFiles = new ArrayList<FileInfo>();

    /**
     * processQueue holds records ready to upload and may be fed from the geocoder callback;
     * finishQueue holds records whose upload has ended and is drained by the finish thread.
     */
    private Queue<BackupsFile> processQueue = new ConcurrentLinkedQueue<BackupsFile>();
    private Queue<BackupsFile> finishQueue = new ConcurrentLinkedQueue<BackupsFile>();

    /**
     * Records of the current scan that are waiting; doNext polls one at a time.
     */
    private Queue<BackupsFile> backupQueue = new ConcurrentLinkedQueue<BackupsFile>();

    /**
     * Target partition on the device, loaded from cache or fetched by getPartitionName, and sent
     * with every upload.
     */
    private String partitionName;

    /**
     * Set when the service is started again while BackupThread exists. It makes putToBackupList
     * empty the queue and stop, and makes doNext end the run, until the next initUpladData clears
     * it.
     */
    private boolean backupFloderChange = false;

    private BackupThread backupThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (backupThread == null) {
            backupThread = new BackupThread();
            backupThread.setName("backupthread");
            backupThread.start();
        } else {
            backupFloderChange = true;
        }

        if (BooleanCache.is(Key.BACKUP_SWITCH(), false) && DeviceUtil.isLocal()) {
            initThread();
        } else {
            if (backupSecondTh != null) {
                synchronized (backupSecondTh.isRunning) {
                    if (backupSecondTh.isRunning()) {
                        backupSecondTh.stopTh();
                    }
                }
            }
            if (backupfinishTh != null) {
                synchronized (backupfinishTh.isRunning) {
                    if (backupfinishTh.isRunning()) {
                        backupfinishTh.stopTh();
                    }
                }
            }
            if (fileBinary != null) {
                // Checked again under the service lock, since backups may replace the field from a
                // worker thread.
                synchronized (this) {
                    if (fileBinary != null) {
                        fileBinary.cancel();
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A Thread cannot be started twice, so a worker whose isRunning flag is false is replaced by a
     * new instance rather than restarted.
     */
    private void initThread() {

        if (backupSecondTh == null) {
            backupSecondTh = new BackupProcessSecondTh();
            backupSecondTh.setName("backupSecondTh");
            backupSecondTh.start();
        } else {
            synchronized (backupSecondTh.isRunning) {
                if (!backupSecondTh.isRunning()) {
                    backupSecondTh = new BackupProcessSecondTh();
                    backupSecondTh.setName("backupSecondTh");
                    backupSecondTh.start();

                }
            }
        }

        if (backupfinishTh == null) {
            backupfinishTh = new BackupProcessFinishTh();
            backupfinishTh.setName("backupfinishTh");
            backupfinishTh.start();
        } else {
            synchronized (backupfinishTh.isRunning) {
                if (!backupfinishTh.isRunning()) {
                    backupfinishTh = new BackupProcessFinishTh();
                    backupfinishTh.setName("backupfinishTh");
                    backupfinishTh.start();
                }
            }
        }
    }

    /**
     * Recurses through directories via FileUtil.getFileListForUp and appends only picture or video
     * files to uploadFiles. Callers must clear uploadFiles first or entries accumulate.
     */
    private void getUpladFile(FileInfo fileInfo) {
        if (fileInfo.IsDir) {
            List<FileInfo> fileLists = FileUtil.getFileListForUp(fileInfo.filePath);
            for (FileInfo file : fileLists) {
                getUpladFile(file);
            }
        } else {
            if (FileTypeHelper.isPicOrVideo(fileInfo)) {
                uploadFiles.add(fileInfo);
            }
        }
    }

    /**
     * For each candidate file, looks up a stored record by path and by user id joined with gateway
     * serial. An existing record is queued again unless its status is SUCCESS, so
     * already-backed-up files are skipped. A file with no record gets a new record with status
     * NOT.
     */
    private void putToBackupList() {
        if (uploadFiles.size() > 0) {
            for (FileInfo file : uploadFiles) {

                // Checked once per file, so a restart during the loop stops it with an empty
                // queue.
                if (backupFloderChange) {
                    synchronized (backupQueue) {
                        backupQueue.clear();
                    }
                    break;
                }

                if (file == null || file.IsDir) {
                    continue;
                }

                // Single quotes are doubled so a path containing an apostrophe stays inside the
                // SQL literal. The user key matches the one setUserId builds below and the one
                // saveDB queries.
                List<BackupsFile> backups = DBUtil.getDb().findAllByWhere(BackupsFile.class, "path='" + file.filePath.replaceAll("'", "''") + "' and userId='" + UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn() + "'");
                if (backups != null && backups.size() > 0) {
                    if (backups.get(0).getLoadType() != LoadFileTypeEnum.SUCCESS.getType()) {
                        synchronized (backupQueue) {
                            backupQueue.add(backups.get(0));
                        }
                    }
                } else {
                    BackupsFile backupsFile = new BackupsFile();
                    backupsFile.setUserId(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn());
                    backupsFile.setCtrlPassword(DeviceCache.getDevice().getPassword());
                    backupsFile.setPictureTime(file.time);
                    backupsFile.setName(file.fileName);
                    backupsFile.setPath(file.filePath);

                    // Example: for a path of BACKUPS_PATH + "/DCIM/Camera/a.jpg", fileDir is
                    // "/DCIM/Camera/a.jpg". The last slash is at index 12, so substring(1, 13)
                    // gives "DCIM/Camera/", which is appended to BACKUP_DIR().
                    String fileDir = file.filePath.replace(Key.BACKUPS_PATH, "");
                    backupsFile.setSaveDir(Key.BACKUP_DIR() + fileDir.substring(1, fileDir.lastIndexOf("/") + 1));

                    backupsFile.setLoadType(LoadFileTypeEnum.NOT.getType());
                    backupsFile.setFileSize(file.fileSize);

                    backupsFile.setLongitude(file.longitude);
                    backupsFile.setLatitude(file.latitude);

                    // Creation time of the record; a successful upload overwrites it with the
                    // finish time.
                    backupsFile.setDate(System.currentTimeMillis());
                    synchronized (backupQueue) {
                        backupQueue.add(backupsFile);
                    }
                }
            }
        }
    }

    /**
     * Without a cached partition, fetches one from the device and returns. That callback calls
     * back here once a name is found, because isBackupsing is still false.
     */
    private synchronized void initUpladData() {
        partitionName = StringCache.get(Key.BACKUP_PARTITION());
        if(TextUtils.isEmpty(partitionName)){
            getPartitionName();
            return;
        }
        synchronized (backupQueue) {
            backupQueue.clear();
        }

        // Resets scan state. Clearing backupFloderChange here is what lets doNext proceed again
        // after a restart.
        uploadFiles.clear();
        backupFloderChange = false;

        // The folder list is stored as a JSON array of FileInfo, and the "[]" default means
        // nothing is scanned.
        String backupsFilesString = StringCache.get(Key.AUTO_BACKUPS_FILES(), "[]");
        List<FileInfo> backupsFiles = JSONUtil.getListObj(backupsFilesString, FileInfo.class);
        for (FileInfo fileInfo : backupsFiles) {
            getUpladFile(fileInfo);
        }


        // With nothing to upload, isBackupsing stays false, so BackupThread scans again next
        // round.
        if (uploadFiles.isEmpty()) {
            PrintUtil.log("没有上传文件");
            return;
        }

        putToBackupList();

        // Must be set before doNext, whose condition requires it.
        isBackupsing = true;

        doNext();
    }

    /**
     * Starts the next queued record only if the switch is on, no folder change is pending, a run
     * is active, the phone is local and the queue gave a record. Otherwise it ends the run. It is
     * called once per scan and then from saveDB after each finished file, which keeps a single
     * file moving through the pipeline.
     */
    private void doNext() {
        BackupsFile backupsFile = null;
        synchronized (backupQueue) {
            backupsFile = backupQueue.poll();
        }
        if (BooleanCache.is(Key.BACKUP_SWITCH(), false) && !backupFloderChange && isBackupsing && DeviceUtil.isLocal() && backupsFile != null) {
            getLocationLabel(backupsFile);
        } else {
            isBackupsing = false;
        }
    }

    /**
     * With auto labelling on (default true), the path is geocoded asynchronously and location
     * fields are copied only on success. The record goes to processQueue in every case, so a
     * geocoding failure never stalls the chain.
     */
    private void getLocationLabel(final BackupsFile backupsFile) {

        if (BooleanCache.isDefTrue(Key.AUTO_LABEL_SWITCH())) {
            GeoCoderUtil.getGeoCoderForBackup(backupsFile.getPath(), new GeoCoderUtil.MyGeoCoderResultListener() {
                @Override
                public void onMyGeoCodeResult(boolean isSuccess, GeoCoderUtil.MyGeoCoderResultListener.MyGeoCodeResult myGeoCodeResult) {
                    if (isSuccess && myGeoCodeResult != null) {
                        backupsFile.setLatitude(myGeoCodeResult.latitude);
                        backupsFile.setLongitude(myGeoCodeResult.longitude);

                        // An empty city falls back to the province name.
                        if (TextUtils.isEmpty(myGeoCodeResult.city)) {
                            backupsFile.setCity(myGeoCodeResult.province);
                        } else {
                            backupsFile.setCity(myGeoCodeResult.city);
                        }

                        backupsFile.setProvince(myGeoCodeResult.province);
                        backupsFile.setCountry(myGeoCodeResult.country);
                    }

                    synchronized (processQueue) {
                        processQueue.add(backupsFile);
                    }
                }
            });

        } else {
            synchronized (processQueue) {
                processQueue.add(backupsFile);
            }

        }

    }

    /**
     * Builds a multipart POST with gateway, password, partition, user, file metadata, capture
     * time, save directory, optional location and the file body. It only enqueues the request,
     * keyed by the record id. The listener later routes the record to finishQueue, or to a
     * partition refresh on code "103".
     */
    private void backups(final BackupsFile backupsFile) {
        Request<String> request = NoHttp.createStringRequest(WifiURL.UPLOAD_FILE, RequestMethod.POST);
        request.add("gwSn", UserCache.getUser().getBindGwSn());
        request.add("ctrlPassword", backupsFile.getCtrlPassword());
        backupsFile.setPartitionName(partitionName);
        request.add("partitionName", backupsFile.getPartitionName());
        if (!TextUtils.isEmpty(UserCache.getUser().getUserId()))
            request.add("userId", UserCache.getUser().getUserId());
        request.add("fileName", backupsFile.getName());
        request.add("fileSize", backupsFile.getFileSize());


        // For videos, the duration metadata (milliseconds) is parsed. Any failure, including
        // missing or non-numeric metadata, sends 0 instead, and the retriever is released in every
        // case.
        if (FileTypeHelper.isVideo(backupsFile.getPath())) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(backupsFile.getPath());
                request.add("timeLen", Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).intValue());
            } catch (Exception ex) {
                request.add("timeLen", 0);
            } finally {
                try {
                    mmr.release();
                } catch (Exception ex) {
                }
            }
        } else {
            request.add("timeLen", 0);
        }

        request.add("fileCover", "1");

        // Uses the picture time when positive, else the current time, formatted as date and time.
        final long time = backupsFile.getPictureTime();
        if (time > 0) {
            request.add("time", TimeUtil.getDateToString(time, "yyyy-MM-dd HH:mm:ss"));
        } else {
            request.add("time", TimeUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }

        request.add("saveDir", backupsFile.getSaveDir());

        try {
            // lenpath is the UTF-8 byte length of saveDir plus partition plus one. Example: 20 + 9
            // + 1 = 30. A 240-byte name exceeds 199, so a random name is made; if it is 40 bytes,
            // 70 ≤ 260 and it replaces the original. When lenpath exceeds 248, the name is always
            // kept.
            int lenName = backupsFile.getName().getBytes("UTF-8").length;
            int lenpath = backupsFile.getSaveDir().getBytes("UTF-8").length + partitionName.getBytes("UTF-8").length + 1;
            if (lenpath <= 248 && (lenName > 199 || lenName + lenpath > 260)) {
                String name = FileUtil.randomFileName(backupsFile.getName());
                int lennew = name.getBytes("UTF-8").length;
                if (lennew + lenpath <= 260) {
                    backupsFile.setName(name);
                }
            }
        } catch (UnsupportedEncodingException e) {

        }
        // Added again after the length check, so the request carries the possibly replaced name.
        request.add("fileName", backupsFile.getName());

        PrintUtil.log("request = " + JSONUtil.toString(request));


        String longitude = backupsFile.getLongitude();
        String latitude = backupsFile.getLatitude();
        String country = backupsFile.getCountry();
        String province = backupsFile.getProvince();
        String city = backupsFile.getCity();
        String county = backupsFile.getCounty();

        // Location fields are sent only when non-empty, so files without geocoding omit them.
        if (!TextUtils.isEmpty(longitude)) request.add("longitude", longitude);
        if (!TextUtils.isEmpty(latitude)) request.add("latitude", latitude);
        if (!TextUtils.isEmpty(country)) request.add("country", country);
        if (!TextUtils.isEmpty(province)) request.add("province", province);
        if (!TextUtils.isEmpty(city)) request.add("city", city);
        if (!TextUtils.isEmpty(county)) request.add("county", county);

        // Stored in the field so onStartCommand can cancel this upload.
        fileBinary = new FileBinary(new File(backupsFile.getPath()));
        request.add("file", fileBinary);
        GeekHttp.getHttp().getUploadQueue().add(backupsFile.getId(), request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                PrintUtil.log(response.get());
                // retCode comes from the JSON body, and only "0" counts as success.
                String msgCode = JSONUtil.getMapStr(response.get()).get("retCode");
                if (!TextUtils.isEmpty(msgCode) && "0".equals(msgCode)) {
                    backupsFile.setLoadType(LoadFileTypeEnum.SUCCESS.getType());
                    backupsFile.setDate(System.currentTimeMillis());
                    PrintUtil.log(backupsFile.getPath() + " 文件备份成功");
                } else if (!TextUtils.isEmpty(msgCode)) {
                    switch (msgCode) {
                        case "9":
                            PrintUtil.log(backupsFile.getPath() + " 设备错误，请稍候再试");
                            break;
                        case "20":
                            PrintUtil.log(backupsFile.getPath() + " 文件无法识别，请稍候再试");
                            break;
                        case "106":
                            PrintUtil.log(backupsFile.getPath() + " 文件上传失败，未知错误");
                            break;
                        case "107":
                            PrintUtil.log(backupsFile.getPath() + " 文件保存失败");
                            break;
                        case "122":
                            PrintUtil.log(backupsFile.getPath() + " 文件名字过长，请修改后再上传");
                            break;
                        default:
                            PrintUtil.log(backupsFile.getPath() + " 文件上传失败");
                            break;
                    }
                    // Every non-"0" code is logged by the switch and marked FAILED before the
                    // "103" check below.
                    backupsFile.setLoadType(LoadFileTypeEnum.FAILED.getType());

                    // For "103", the record never reaches finishQueue, so saveDB and doNext do not
                    // run for it. getPartitionName refetches the partition and, with isBackupsing
                    // still true, its callback calls doNext to continue with the next file.
                    if ("103".equals(msgCode)) {
                        PrintUtil.log(backupsFile.getPath() + " 上传路径不存在");
                        getPartitionName();
                        return;
                    }

                } else {
                    // A response without retCode is treated as a failure.
                    backupsFile.setLoadType(LoadFileTypeEnum.FAILED.getType());
                }

                // Handing the record to the finish thread is what advances the chain to the next
                // file.
                synchronized (finishQueue) {
                    finishQueue.add(backupsFile);
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                backupsFile.setLoadType(LoadFileTypeEnum.FAILED.getType());
                PrintUtil.log(backupsFile.getPath() + " 文件备份失败");
                synchronized (finishQueue) {
                    finishQueue.add(backupsFile);
                }
            }
        });

    }

    /**
     * Queries the device list and takes the first partition of a device whose flag is 1; the loop
     * keeps overwriting, so the last such device wins. If none is found, the run ends. Otherwise
     * the name is cached and work resumes: doNext continues an active run, and initUpladData
     * starts a new one.
     */
    private void getPartitionName() {
        GetDeviceInfos.INSTANCE.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {
            @Override
            public void getDeviceInfos(List<DeviceInfos> deviceInfosList) {
                String pationName = null;
                if (deviceInfosList != null && deviceInfosList.size() != 0) {
                    for (DeviceInfos deviceInfos : deviceInfosList) {
                        List<Partition> partitionList = deviceInfos.getPartitionList();
                        if (partitionList != null && !partitionList.isEmpty() && deviceInfos.getDeviceFlag() == 1) {
                            pationName = partitionList.get(0).getPartitionName();
                        }
                    }
                    if (pationName == null) {
                        PrintUtil.log("硬盘获取不了");
                        isBackupsing = false;
                    } else {
                        savePationName(pationName);
                        if (isBackupsing) {
                            doNext();
                        } else {
                            initUpladData();
                        }
                    }
                } else {
                    PrintUtil.log("硬盘获取不了");
                    isBackupsing = false;
                }
            }
        });
    }

    /**
     * Polls finishQueue every 500 ms and hands records to saveDB, which also starts the next file.
     * Exceptions are logged and the loop continues. On exit it clears isBackupsing.
     */
    private class BackupProcessFinishTh extends Thread {

        /**
         * volatile so the flag written by stopTh on another thread is seen by the loop. Callers
         * also synchronize on this boxed value.
         */
        private volatile Boolean isRunning = true;

        @Override
        public void run() {
            while (isRunning) {
                try {
                    BackupsFile backupsFile = null;
                    synchronized (finishQueue) {
                        backupsFile = finishQueue.poll();
                    }

                    if (backupsFile != null) {
                        saveDB(backupsFile);
                    }
                    Thread.sleep(SLEEP_TIME_SECOND);
                } catch (Exception ex) {
                    PrintUtil.log("[BackupsService][BackupProcessSecondTh]", ex.getMessage());
                }
            }
            isBackupsing = false;
            PrintUtil.log("[BackupsService][BackupProcessSecondTh] close");
        }

        public Boolean isRunning() {
            return isRunning;
        }

        /**
         * Clearing the flag makes the loop exit at its next check, after at most one sleep.
         */
        public void stopTh() {
            isRunning = false;
            Thread.interrupted();
        }
    }

    /**
     * Polls processQueue every 500 ms and passes records to backups, which returns as soon as the
     * request is queued.
     */
    private class BackupProcessSecondTh extends Thread {

        private volatile Boolean isRunning = true;

        @Override
        public void run() {
            while (isRunning) {
                try {
                    BackupsFile backupsFile = null;
                    synchronized (processQueue) {
                        backupsFile = processQueue.poll();
                    }
                    if (backupsFile != null) {
                        backups(backupsFile);
                    }
                    Thread.sleep(SLEEP_TIME_SECOND);
                } catch (Exception ex) {
                    PrintUtil.log("[BackupsService][BackupProcessSecondTh]", ex.getMessage());
                }
            }
            isBackupsing = false;
            PrintUtil.log("[BackupsService][BackupProcessSecondTh] close");
        }

        public Boolean isRunning() {
            return isRunning;
        }

        public void stopTh() {
            isRunning = false;
            Thread.interrupted();
        }
    }

    // 保存数据
    private void saveDB(BackupsFile backupsFile) {

        if (LoadFileTypeEnum.SUCCESS.getType() == backupsFile.getLoadType()) {
            List<BackupsFile> backups = DBUtil.getDb().findAllByWhere(BackupsFile.class, "path='" + backupsFile.getPath().replaceAll("'", "''") + "' and userId='" + UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn() + "'");
            if (backups != null && backups.size() > 0) {
                DBUtil.getDb().update(backupsFile);
            } else {
                DBUtil.getDb().saveBindId(backupsFile);
            }
        }

        doNext();

    }

    /**
     * Shares the service lock with initUpladData. Caching the name lets later scans skip the
     * device query.
     */
    private synchronized void savePationName(String pationName) {
        partitionName = pationName;
        StringCache.put(Key.BACKUP_PARTITION(), partitionName);
    }

    /**
     * Loops while the switch stays on, pausing about ten seconds between rounds. When local, it
     * restarts workers during a run or rescans otherwise. When not local, it stops both workers
     * and ends the run. Turning the switch off empties the queue and ends the thread.
     */
    class BackupThread extends Thread {

        private boolean running;

        BackupThread() {
            super();
            this.setName("BackupThread");
            this.running = true;
        }

        @Override
        public void run() {

            while (running) {
                PrintUtil.log("BackupThread is running");
                if(!BooleanCache.is(Key.BACKUP_SWITCH(), false)){
                    backupQueue.clear();
                    running = false;
                    break;
                }
                if (DeviceUtil.isLocal()) {
                    if (BackupsService.this.isBackupsing) {
                        initThread();
                    } else {
                        initUpladData();
                    }
                } else {
                    if (backupSecondTh != null) {
                        synchronized (backupSecondTh.isRunning) {
                            if (backupSecondTh.isRunning()) {
                                backupSecondTh.stopTh();
                            }
                        }
                    }
                    if (backupfinishTh != null) {
                        synchronized (backupfinishTh.isRunning) {
                            if (backupfinishTh.isRunning()) {
                                backupfinishTh.stopTh();
                            }
                        }
                    }
                    isBackupsing = false;
                }

                // The wait is ten one-second sleeps; an interrupt cuts it short, and the running
                // flag is checked at the top of the loop.
                for (int i = 0; i < 10; i++) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

            // Cleared so the next onStartCommand creates a new thread instead of only setting
            // backupFloderChange.
            backupThread = null;

        }

        /**
         * Interrupting wakes the thread from its sleep so the cleared flag takes effect without
         * waiting out the pause.
         */
        public void stopThread() {
            this.running = false;
            this.interrupt();
        }
    }
}
