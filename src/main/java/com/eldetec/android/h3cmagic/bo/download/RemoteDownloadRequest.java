/*
 * Downloads one file in remote mode in two stages. doDownload() reads how many bytes the local
 * ".temp" file already holds and asks StorageBo.remoteDownFile for the file's size. It then
 * reports success, or calls doDownload(long), which fetches the file through a NoHttp range
 * request run by GeekDownload. A ServerError is retried every 5 seconds through the Handler until
 * errors have lasted 60 seconds; any other error fails at once. stop() and clean() clear isRuning
 * and cancel the request, and clean() also deletes the cached file.
 */
package com.eldetec.android.h3cmagic.bo.download;

import android.os.Handler;

import com.eldetec.android.geek.http.GeekDownload;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.oss.OSSUpload;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.ServerError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 远程下载
 */
public class RemoteDownloadRequest implements H3CDownloadRequest {

    private boolean isRuning = true;

    private boolean isDelete = false;

    private DownloadFile downloadFile;

    private H3CDownloadCallback callBack;

    private DownloadRequest downloadRequest;

    /**
     * Length in milliseconds of the error streak allowed before a download is given up.
     */
    public static final long FAIL_TIMEOUT = 60000;

    /**
     * Zero means no error streak. It is set on the first error and reset to zero by start,
     * progress, finish and cancel events.
     */
    private long failTime;

    /**
     * Schedules the 5-second retries, so it must be non-null when a ServerError arrives.
     */
    private Handler mHandler;

    public RemoteDownloadRequest(DownloadFile downloadFile, H3CDownloadCallback callBack, Handler handler) {
        this.downloadFile = downloadFile;
        this.callBack = callBack;
        mHandler = handler;
    }

    @Override
    public H3CDownloadRequest start() {
        doDownload();
        return this;
    }

    public void doDownload() {
        //检查下载进度
        File tempFile = new File(downloadFile.getSavePath(), downloadFile.getName() + ".temp");
        // Bytes already saved in savePath/name.temp; this stays 0 when no partial file exists.
        long startFileSizeTemp = 0;
        if (tempFile.exists()) {
            startFileSizeTemp = tempFile.length();
        }
        // Final copy so the anonymous callback below can capture it.
        final long startFileSize = startFileSizeTemp;
        // Request body is a single-entry list that identifies the file by name, path, partition
        // and mtime.
        List<Map<String, Object>> fileList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("fileName", downloadFile.getName());
        map.put("path", downloadFile.getPath());
        map.put("partitionName", downloadFile.getPartitionName());
        map.put("mtime", downloadFile.getTime());
        fileList.add(map);
        StorageBo.remoteDownFile(fileList, -1, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String resultData = result.getData();
                    Map<String, String> resultMap = JSONUtil.getMapStr(resultData);
                    // A retCode other than "0", an empty attributeStatus or a stopped request
                    // skips to the failure report below.
                    if ("0".equals(resultMap.get("retCode"))) {
                        List<Map<String, Object>> attributeStatus = JSONUtil.getListMap(resultMap.get("attributeStatus"));
                        if (attributeStatus.size() > 0 && isRuning) {
                            // Long.parseLong throws if fileSize is not numeric.
                            long fileLength = Long.parseLong(attributeStatus.get(0).get("fileSize").toString());
                            // Example: fileSize 2000 with 2000 bytes in the temp file reports
                            // success without downloading.
                            if (fileLength != 0 && startFileSize >= fileLength) {
                                callBack.onSuccess();
                                return;
                            } else if (fileLength > 0) {
                                // Total is passed as fileLength / 1000. Example: 500 of 2000 bytes
                                // gives onProgress(500, 2, 25).
                                callBack.onProgress(startFileSize, fileLength / 1000,
                                        (int) (startFileSize * 100 / fileLength));
                                doDownload(startFileSize);//断点续传
                                return;
                            } else if (fileLength == 0) {
                                callBack.onProgress(0, 0, 0);
                                doDownload(0);//首次下载
                                return;
                            }
                        }
                    }
                    // Reached when the reply could not be used; nothing is reported once stopped.
                    if (isRuning) {
                        callBack.onFailure(result.getRetCode(), resultData);
                    }
                } else {
                    if (isRuning) {
                        callBack.onFailure(result.getRetCode(), result.getData());
                    }
                }
            }
        });
    }

    /**
     * stateFileSize is only carried into retries; the resume point is found by NoHttp's range
     * request itself.
     */
    public void doDownload(final long stateFileSize) {
        if (isRuning) {
            String downUrl = StringUtil.formatURLPaht(Key.getRemoteDownUrl(downloadFile.getPath(),
                    downloadFile.getName(), downloadFile.getPartitionName(), downloadFile.getTime()));
            String fileFolder = downloadFile.getSavePath();
            String filename = downloadFile.getName();
            // Resume value "Y" becomes the delete-old flag of the request.
            boolean isDeleteOld = "Y".equals(downloadFile.getResume());
            PrintUtil.log("downUrl = " + downUrl + "\n" + "splitFilePaht = " + downloadFile.getSavePath());
            // The fourth argument true enables range requests, so an existing partial file can be
            // continued.
            downloadRequest = NoHttp.createDownloadRequest(downUrl, fileFolder, filename, true, isDeleteOld);
            // Connect and read timeouts are both 60 seconds.
            downloadRequest.setConnectTimeout(60 * 1000);//设置下载参数：单位为毫秒
            downloadRequest.setReadTimeout(60 * 1000);
            GeekDownload.getDownload().downFile(downloadRequest, new DownloadListener() {
                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                    failTime = 0;
                    if (isRuning) {
                        callBack.onStart();
                    }
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    // The first error only starts the timer, then falls through to the retry or
                    // fail choice below.
                    if (failTime == 0) failTime = System.currentTimeMillis();//开始失败计时
                    else {
                        // Example: first error at t, retries every 5 s, and the first error at
                        // t+60 s or later ends the download.
                        if (System.currentTimeMillis() - failTime >= RemoteDownloadRequest.FAIL_TIMEOUT) {//失败1分钟，则失败
                            if (isRuning) {
                                // stop() clears isRuning and cancels the request before the
                                // failure is reported.
                                stop();
                                callBack.onFailure("", "");
                            }
                            if (isDelete) {
                                FileUtil.deleteDownFileCache(downloadFile);
                            }
                            return;
                        }
                    }
                    // Only server errors are retried, using the same stateFileSize; other
                    // exceptions fail even on the first occurrence.
                    if (exception instanceof ServerError && isRuning) {//重试
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doDownload(stateFileSize);//5秒
                            }
                        }, 5 * 1000);
                    } else {
                        if (isRuning) {
                            stop();
                            callBack.onFailure("", exception.getMessage());
                        }
                        if (isDelete) {
                            FileUtil.deleteDownFileCache(downloadFile);
                        }
                    }
                }

                @Override
                public void onProgress(int what, int progress, long fileCount) {
                    // Bytes so far come from NoHttp, while the total is the file size stored in
                    // downloadFile.
                    failTime = 0;
                    if (isRuning) {
                        callBack.onProgress(fileCount, downloadFile.getFileSize(), progress);
                    }
                }

                @Override
                public void onFinish(int what, String filePath) {
                    failTime = 0;
                    // Called with the download URL on every finish, before success is reported and
                    // whether or not the request is still running.
                    OSSUpload.getUpload().delete(downUrl);
                    if (isRuning) {
                        callBack.onSuccess();
                    }
                }

                @Override
                public void onCancel(int what) {
                    failTime = 0;
                    // Cancels come from stop() or clean(); only clean() sets isDelete, so only it
                    // deletes the cache here.
                    if (isDelete) {
                        FileUtil.deleteDownFileCache(downloadFile);
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        // If the size query is still pending, downloadRequest is null; the query callback then
        // sees isRuning false and reports nothing.
        isRuning = false;
        if (downloadRequest != null) downloadRequest.cancel();
        PrintUtil.log("下载文件（远程模式）停止文件下载");
    }

    @Override
    public void clean() {
        isRuning = false;
        // isDelete is set before cancelling so the onCancel handler also deletes the cache.
        isDelete = true;
        if (downloadRequest != null) downloadRequest.cancel();
        FileUtil.deleteDownFileCache(downloadFile);
        PrintUtil.log("下载文件（远程模式）清除文件下载");
    }
}
