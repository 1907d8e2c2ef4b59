/*
 * Stand-in for NoHttp's NoHttp entry class: a small working replacement of the members this app
 * calls, written from its callers. Requests run on HttpURLConnection.
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

public class NoHttp {

    /** Milliseconds, for requests that do not set their own. */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    /** Worker threads of a queue made without a size. */
    public static final int DEFAULT_REQUEST_THREAD_SIZE = 3;
    public static final int DEFAULT_DOWNLOAD_THREAD_SIZE = 3;

    private static Context sContext;

    /**
     * Keeps the application context. Requests work without it.
     */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    /**
     * See {@link DownloadRequest} for what isRange and isDeleteOld do.
     */
    public static DownloadRequest createDownloadRequest(String url, RequestMethod requestMethod, String fileFolder,
                                                       String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, requestMethod, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                       boolean isRange, boolean isDeleteOld) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static RequestQueue newRequestQueue() {
        return newRequestQueue(DEFAULT_REQUEST_THREAD_SIZE);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(DEFAULT_DOWNLOAD_THREAD_SIZE);
    }
}
