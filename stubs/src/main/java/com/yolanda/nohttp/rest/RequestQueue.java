/*
 * Stand-in for NoHttp's rest.RequestQueue: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.tools.IOUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on a fixed number of worker threads, in the order they were added, and calls their
 * listeners on the main thread.
 */
public class RequestQueue {

    private static final AtomicInteger QUEUE_COUNT = new AtomicInteger();

    private final ExecutorService executor;
    private final Set<Task<?>> tasks = Collections.synchronizedSet(new HashSet<Task<?>>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        final int queueId = QUEUE_COUNT.incrementAndGet();
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "NoHttp-request-" + queueId + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * @param what     handed back to every listener call
     * @param listener may be null
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        Task<T> task = new Task<>(what, request, listener);
        tasks.add(task);
        executor.execute(task);
    }

    /**
     * Cancels every waiting or running request whose cancel sign equals the given one.
     */
    public void cancelBySign(Object sign) {
        List<Task<?>> snapshot;
        synchronized (tasks) {
            snapshot = new ArrayList<Task<?>>(tasks);
        }
        for (Task<?> task : snapshot) {
            Object taskSign = task.request.getCancelSign();
            if (sign == null ? taskSign == null : sign.equals(taskSign)) {
                task.request.cancel();
            }
        }
    }

    private class Task<T> implements Runnable {

        final int what;
        final Request<T> request;
        final OnResponseListener<T> listener;

        Task(int what, Request<T> request, OnResponseListener<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                if (!request.isCanceled()) execute();
            } finally {
                tasks.remove(this);
            }
        }

        private void execute() {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what);
                }
            });
            long startTime = System.currentTimeMillis();
            int responseCode = 0;
            Exception error = null;
            T result = null;
            Headers headers = null;
            HttpURLConnection connection = null;
            try {
                connection = request.connect();
                responseCode = connection.getResponseCode();
                headers = new Headers(connection.getHeaderFields());
                byte[] body = IOUtils.toByteArray(responseCode >= 400
                        ? connection.getErrorStream() : connection.getInputStream());
                if (responseCode >= 400) {
                    error = new ServerError("HTTP " + responseCode + " " + connection.getResponseMessage()
                            + ": " + IOUtils.toString(body, ""));
                } else {
                    try {
                        result = request.parseResponse(headers, body);
                    } catch (Exception e) {
                        error = e;
                    } catch (Throwable t) {
                        error = new Exception(t);
                    }
                }
            } catch (Exception e) {
                error = e;
            } finally {
                if (connection != null) connection.disconnect();
            }
            final long networkMillis = System.currentTimeMillis() - startTime;
            final Exception failure = error;
            final int code = responseCode;
            final Response<T> response = new RestResponse<>(result, headers, responseCode);
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (failure != null) {
                        listener.onFailed(what, request.url(), null, failure, code, networkMillis);
                    } else {
                        listener.onSucceed(what, response);
                    }
                    listener.onFinish(what);
                }
            });
        }

        /**
         * Posts to the main thread; nothing reaches the listener once the request is canceled.
         */
        private void deliver(final Runnable call) {
            if (listener == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) call.run();
                }
            });
        }
    }
}
