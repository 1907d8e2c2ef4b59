/*
 * Sends websocket commands one at a time: the thread polls a queue every 100 ms, runs each
 * request's send runnable on a single-thread executor and blocks on its future for up to the
 * request's timeout. The future completes only when onMessage or taskFailed notifies the send
 * runnable, so at most one command awaits a reply.
 */
package com.eldetec.android.h3cmagic.websocket;

import android.os.Handler;

import com.eldetec.android.geek.utils.PrintUtil;

import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WebsocketMsgDispatcherTh extends Thread {
    private static final int POLL_INTERVAL = 100;
    private Queue<Request> requestQueue = new LinkedBlockingDeque<Request>();
    private ExecutorService es = Executors.newSingleThreadExecutor();
    private volatile boolean isRunning = true;
    private Handler handler;
    /**
     * Public so onMessage can compare a reply's taskId with the request in flight; it becomes null
     * whenever a poll finds the queue empty.
     */
    public Request curRequest;
    /**
     * Not cleared after a request ends, so taskFailed may target a finished task; the isFinish
     * flag in finish then blocks a second callback.
     */
    public WebsocketMsgFutureTask curWsTask;

    public WebsocketMsgDispatcherTh(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                curRequest = requestQueue.poll();
                if (curRequest == null) {
                    Thread.sleep(POLL_INTERVAL);
                } else {
                    WebsocketMsgSendRunnable wsSendRun = new WebsocketMsgSendRunnable(curRequest);
                    curWsTask = new WebsocketMsgFutureTask(wsSendRun);
                    es.execute(curWsTask);
                    try {
                        // Seconds; zero or negative falls back to 10.
                        int i = curRequest.getTimeOut() > 0 ? curRequest.getTimeOut() : WebSocketManage.TIME_OUT;
                        curWsTask.get(i, TimeUnit.SECONDS);
                    } catch (ExecutionException | TimeoutException | CancellationException
                            | InterruptedException e) {
                        // On timeout this posts error 10006 and notifies the waiting send
                        // runnable, which frees the executor thread for the next request.
                        taskFailed();
                    } catch (Exception e) {
                        taskFailed();
                    }
                }
            } catch (Exception ie) {
                PrintUtil.log("[WebsocketMsgDispatcherTh] deal exception :" + ie.getMessage());
            }
        }
        es.shutdownNow();
    }

    public void offer(Request request) {
        if (request != null) {
            requestQueue.offer(request);
        }
    }

    public void clear() {
        requestQueue.clear();
        taskFailed();
    }

    private void taskFailed() {
        if (handler != null && curWsTask != null) {
            handler.post(new WebsocketMsgReceiveRunnable(curWsTask, Integer
                    .parseInt("10006")));
            curWsTask.cancel();
        }
    }

    public void stopTh() {
        isRunning = false;
    }
}
