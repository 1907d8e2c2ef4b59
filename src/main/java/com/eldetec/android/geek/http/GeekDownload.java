/*
 * A process-wide singleton that owns one NoHttp download queue and turns a URL, folder and file
 * name into GET download requests. Each overload logs the URL, builds a request or takes one from
 * the caller, and adds it to the queue with what 0. The building overloads return the request so
 * callers can keep it. They differ only in the range flag.
 */
package com.eldetec.android.geek.http;

import com.eldetec.android.geek.utils.PrintUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

public class GeekDownload {

    public static final String TAG = "GeekDownload";

    /**
     * volatile so that the double-checked locking in getDownload publishes a fully built instance;
     * the queue is created once, together with it.
     */
    private static volatile GeekDownload geekDownload;
    private DownloadQueue downloadQueue = NoHttp.newDownloadQueue();

    public static GeekDownload getDownload() {
        if (geekDownload == null) {
            synchronized (GeekDownload.class) {
                if (geekDownload == null) {
                    geekDownload = new GeekDownload();
                }
            }
        }
        return geekDownload;
    }

    /**
     * 下载
     */
    public DownloadRequest downFile(String URL, String fileFolder, String filename, DownloadListener downloadListener) {
        PrintUtil.log(TAG, URL);
        // The fifth argument is the range flag that the next overload exposes as rangeSize; here
        // it is fixed to false.
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(URL, RequestMethod.GET, fileFolder, filename, false, true);
        downloadQueue.add(0,downloadRequest,downloadListener);
        return downloadRequest;
    }

    /**
     * 断点下载 是否增量下载
     *
     * @param URL
     * @param rangeSize
     * @param downloadListener
     */
    public DownloadRequest downFile(String URL, String fileFolder, String filename, boolean rangeSize, DownloadListener downloadListener) {
        PrintUtil.log(TAG, URL);
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(URL, RequestMethod.GET, fileFolder, filename, rangeSize, true);
        downloadQueue.add(0, downloadRequest, downloadListener);
        return downloadRequest;
    }

    public void downFile(DownloadRequest downloadRequest,DownloadListener downloadListener){
        downloadQueue.add(0, downloadRequest, downloadListener);
    }

}
