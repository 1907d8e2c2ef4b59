/*
 * Stand-in for NoHttp's download.DownloadRequest: a small working replacement of the members this
 * app calls, written from its callers.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

import java.net.HttpURLConnection;

/**
 * Downloads url into fileFolder/fileName. While it runs the bytes go to fileName + ".temp" in the
 * same folder, which is renamed to fileName once complete.
 * <ul>
 * <li>isRange: a ".temp" left by an earlier run is continued with a Range request (started over
 * when the server ignores the range).</li>
 * <li>isDeleteOld: a finished file and any ".temp" of that name are deleted first. When false and
 * the finished file is already there, the download finishes at once with it.</li>
 * </ul>
 */
public class DownloadRequest extends BasicRequest {

    /** Suffix of the file being written. */
    public static final String TEMP_SUFFIX = ".temp";

    private final String fileFolder;
    private final String fileName;
    private final boolean isRange;
    private final boolean isDeleteOld;

    /** Byte offset asked for by the current run, 0 for the whole file. */
    private long rangeStart;

    public DownloadRequest(String url, RequestMethod requestMethod, String fileFolder, String fileName,
                           boolean isRange, boolean isDeleteOld) {
        super(url, requestMethod);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    String getFileDir() {
        return fileFolder;
    }

    String getFileName() {
        return fileName;
    }

    boolean isRange() {
        return isRange;
    }

    boolean isDeleteOld() {
        return isDeleteOld;
    }

    void setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
    }

    @Override
    protected void onConnection(HttpURLConnection connection) {
        // Compressed transfer would hide the length and make byte offsets meaningless.
        connection.setRequestProperty("Accept-Encoding", "identity");
        if (rangeStart > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
    }
}
