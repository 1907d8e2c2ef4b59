/*
 * Downloads one stored file to the device through the FileDownloader library and passes its events
 * on to an H3CDownloadCallback. The URL is built from LoadUtil.ImgUrl and the file's path, name
 * and partition. start() builds and launches the task and stores the callback as the task tag,
 * which each listener method reads back. stop() and clean() clear isRuning so later events are
 * dropped, then pause the task. clean() also sets isDelete and deletes the cached file at once.
 */
package com.eldetec.android.h3cmagic.bo.download;

import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * 快速本地下载
 */
public class QuickLocalDownloadRequest implements H3CDownloadRequest {

    /**
     * Starts true and is set false only by stop() or clean(); each listener method that reports
     * checks it first, so nothing reaches the callback after either call.
     */
    private boolean isRuning = true;

    /**
     * Set only by clean(); once set, a later download error also deletes the cached file.
     */
    private boolean isDelete = false;

    private DownloadFile downloadFile;

    private H3CDownloadCallback callBack;

    /**
     * Null until start() runs, so stop() and clean() check it before pausing.
     */
    private BaseDownloadTask downloadTask;

    public QuickLocalDownloadRequest(DownloadFile downloadFile, H3CDownloadCallback callBack) {
        this.downloadFile = downloadFile;
        this.callBack = callBack;
    }

    @Override
    public H3CDownloadRequest start() {
        //下载地址
        String url = StringUtil.formatURLPaht(LoadUtil.ImgUrl + "download_" + "level" + "0" +
                downloadFile.getPath() + downloadFile.getName()
                + "?partitionName=" + downloadFile.getPartitionName());
        // Name is appended straight to the save path, so getSavePath() must already end with a
        // separator.
        String path = downloadFile.getSavePath() + downloadFile.getName();
        //创建下载任务
        downloadTask = FileDownloader.getImpl()
                .create(url)
                .setPath(path, false)
                .setCallbackProgressTimes(Integer.MAX_VALUE)
                .setMinIntervalUpdateSpeed(1000)
                .setCallbackProgressMinInterval(1000)
                .setTag(callBack)
                .setListener(new FileDownloadLargeFileListener() {
                    // Nothing is reported while pending; onStart fires only once a connection is
                    // made.
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                        // The callback comes from the task tag set in start(), not from the
                        // callBack field.
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        if (isRuning && task != null && task.getTag() != null
                                && task.getTag() instanceof H3CDownloadCallback) {
                            ((H3CDownloadCallback) task.getTag()).onStart();
                        }
                    }

                    // Progress is throttled by the 1000 ms minimum interval, not by a count. Total
                    // is passed in KB and percent is integer. Example: 512000 of 2048000 bytes
                    // gives total 2000 and 25. An unknown (non-positive) totalBytes gives percent 0.
                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {
                        if (isRuning && baseDownloadTask != null && baseDownloadTask.getTag() != null
                                && baseDownloadTask.getTag() instanceof H3CDownloadCallback) {
                            ((H3CDownloadCallback) baseDownloadTask.getTag())
                                    .onProgress(soFarBytes, totalBytes / 1024,
                                            totalBytes > 0 ? (int) (soFarBytes * 100 / totalBytes) : 0);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {
                        // Any pause while running is reported as failure code "-1" with an empty
                        // message; pauses from stop() or clean() are not reported because isRuning
                        // is already false.
                        if (isRuning && baseDownloadTask != null && baseDownloadTask.getTag() != null
                                && baseDownloadTask.getTag() instanceof H3CDownloadCallback) {
                            ((H3CDownloadCallback) baseDownloadTask.getTag())
                                    .onFailure("-1", "");
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isRuning && task != null && task.getTag() != null
                                && task.getTag() instanceof H3CDownloadCallback) {
                            ((H3CDownloadCallback) task.getTag()).onSuccess();
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // e.getMessage() may be null, and that null is passed on as the failure
                        // message.
                        if (isRuning && task != null && task.getTag() != null
                                && task.getTag() instanceof H3CDownloadCallback) {
                            ((H3CDownloadCallback) task.getTag())
                                    .onFailure("-1", e.getMessage());
                        }
                        // isDelete is true only after clean(), so an error after cleaning removes
                        // the cached file as well.
                        if (isDelete) {
                            FileUtil.deleteDownFileCache(downloadFile);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // A warning is reported the same way as a pause: code "-1" and an empty
                        // message.
                        if (isRuning && task != null && task.getTag() != null
                                && task.getTag() instanceof H3CDownloadCallback) {
                            ((H3CDownloadCallback) task.getTag())
                                    .onFailure("-1", "");
                        }
                    }
                });
        downloadTask.start();
        return this;
    }

    /**
     * isRuning is cleared before pausing so the paused event this causes is not reported as a
     * failure.
     */
    @Override
    public void stop() {
        //停止
        isRuning = false;
        PrintUtil.log("本地下载文件（本地模式）停止文件下载");
        // Calling stop() before start() only clears the flag.
        if (downloadTask != null) {
            FileDownloader.getImpl().pause(downloadTask.getId());
        }
    }

    @Override
    public void clean() {
        // Both flags are set before pausing, so a late error neither reports nor leaves the cache
        // behind.
        isRuning = false;
        isDelete = true;
        if (downloadTask != null) {
            FileDownloader.getImpl().pause(downloadTask.getId());
        }
        // Runs whether or not a task exists, so clean() works even before start().
        FileUtil.deleteDownFileCache(downloadFile);
        PrintUtil.log("本地下载文件（本地模式）清除文件下载");
    }
}
