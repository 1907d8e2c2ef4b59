/*
 * Stand-in for NoHttp's download.DownloadQueue: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs downloads on a fixed number of worker threads, in the order they were added, writing the
 * files as {@link DownloadRequest} describes and calling the listeners on the main thread.
 */
public class DownloadQueue {

    private static final AtomicInteger QUEUE_COUNT = new AtomicInteger();
    /** Least time between two progress calls while the percentage does not move. */
    private static final long PROGRESS_INTERVAL = 500;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threadPoolSize) {
        final int queueId = QUEUE_COUNT.incrementAndGet();
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "NoHttp-download-" + queueId + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * @param what     handed back to every listener call
     * @param listener may be null
     */
    public void add(int what, DownloadRequest request, DownloadListener listener) {
        executor.execute(new Task(what, request, listener));
    }

    private class Task implements Runnable {

        final int what;
        final DownloadRequest request;
        final DownloadListener listener;

        Task(int what, DownloadRequest request, DownloadListener listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (request.isCanceled()) {
                postCancel();
                return;
            }
            File dir = new File(request.getFileDir());
            File target = new File(dir, request.getFileName());
            File temp = new File(dir, request.getFileName() + DownloadRequest.TEMP_SUFFIX);
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create folder " + dir);
                }
                if (request.isDeleteOld()) {
                    target.delete();
                    temp.delete();
                } else if (target.isFile()) {
                    // Already downloaded: nothing to fetch.
                    long length = target.length();
                    postStart(true, length, new Headers(), length);
                    postProgress(100, length);
                    postFinish(target.getAbsolutePath());
                    return;
                }
                long rangeSize = request.isRange() && temp.isFile() ? temp.length() : 0;
                request.setRangeStart(rangeSize);

                connection = request.connect();
                int responseCode = connection.getResponseCode();
                Headers headers = new Headers(connection.getHeaderFields());

                if (responseCode == 416 && rangeSize > 0) {
                    // The kept bytes reach the end of the file, or do not fit it at all.
                    if (contentRangeTotal(headers) == rangeSize) {
                        postStart(true, rangeSize, headers, rangeSize);
                        complete(temp, target, rangeSize);
                        return;
                    }
                    temp.delete();
                }
                if (responseCode >= 400) {
                    IOUtils.closeQuietly(connection.getErrorStream());
                    throw new ServerError("HTTP " + responseCode + " " + connection.getResponseMessage()
                            + ": " + request.url());
                }

                boolean isResume = rangeSize > 0 && responseCode == 206;
                if (!isResume) rangeSize = 0;
                long allCount;
                long contentLength = headers.getContentLength();
                if (isResume && contentRangeTotal(headers) > 0) {
                    allCount = contentRangeTotal(headers);
                } else {
                    allCount = contentLength >= 0 ? rangeSize + contentLength : 0;
                }
                postStart(isResume, rangeSize, headers, allCount);

                in = connection.getInputStream();
                out = new FileOutputStream(temp, isResume);
                byte[] buffer = new byte[16 * 1024];
                long count = rangeSize;
                int lastProgress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                long lastPost = System.currentTimeMillis();
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (request.isCanceled()) break;
                    out.write(buffer, 0, len);
                    count += len;
                    int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    long now = System.currentTimeMillis();
                    if (progress != lastProgress || now - lastPost >= PROGRESS_INTERVAL) {
                        lastProgress = progress;
                        lastPost = now;
                        postProgress(progress, count);
                    }
                }
                out.close();
                out = null;
                if (request.isCanceled()) {
                    // The bytes written stay in the ".temp" file for a later run.
                    postCancel();
                    return;
                }
                if (allCount > 0 && count < allCount) {
                    throw new IOException("Connection closed at " + count + " of " + allCount + " bytes: " + request.url());
                }
                complete(temp, target, count);
            } catch (Exception e) {
                if (request.isCanceled()) {
                    postCancel();
                } else {
                    postError(e);
                }
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(in);
                if (connection != null) connection.disconnect();
            }
        }

        private void complete(File temp, File target, long length) throws IOException {
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename " + temp + " to " + target);
            }
            postProgress(100, length);
            postFinish(target.getAbsolutePath());
        }

        /**
         * @return the total of a "Content-Range: bytes a-b/total" or "bytes *&#47;total" header, or -1.
         */
        private long contentRangeTotal(Headers headers) {
            String range = headers.getValue("Content-Range");
            if (range == null) return -1;
            int slash = range.lastIndexOf('/');
            if (slash < 0) return -1;
            try {
                return Long.parseLong(range.substring(slash + 1).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        private void postStart(final boolean isResume, final long rangeSize, final Headers headers, final long allCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) listener.onStart(what, isResume, rangeSize, headers, allCount);
                }
            });
        }

        private void postProgress(final int progress, final long fileCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) listener.onProgress(what, progress, fileCount);
                }
            });
        }

        private void postFinish(final String filePath) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, filePath);
                }
            });
        }

        private void postError(final Exception exception) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, exception);
                }
            });
        }

        private void postCancel() {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(what);
                }
            });
        }

        private void post(Runnable runnable) {
            if (listener != null) mainHandler.post(runnable);
        }
    }
}
