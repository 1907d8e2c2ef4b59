/*
 * Holds one queued websocket command: the JSON text to send, the callback that gets its outcome,
 * the task id used to match the server's reply, and a timeout in seconds. WebSocketManage builds
 * it, WebsocketMsgDispatcherTh queues and times it, and WebsocketMsgSendRunnable sends its
 * content.
 */
package com.eldetec.android.h3cmagic.websocket;

import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;

public class Request {
    private String content;
    private WifiResultCallBack callBack;
    /**
     * The two-argument constructor leaves this empty, and onMessage in WebSocketManage never
     * matches an empty id, so such a request can only end by timeout.
     */
    private String taskId = "";
    private int timeOut = WebSocketManage.TIME_OUT;

    public Request(String content, WifiResultCallBack callBack) {
        this.content = content;
        this.callBack = callBack;
    }

    public Request(String content, WifiResultCallBack callBack, String taskId) {
        this.content = content;
        this.callBack = callBack;
        this.taskId = taskId;
    }

    public Request(String content, WifiResultCallBack callBack, String taskId, int timeOut) {
        this.content = content;
        this.callBack = callBack;
        this.taskId = taskId;
        this.timeOut = timeOut;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public WifiResultCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(WifiResultCallBack callBack) {
        this.callBack = callBack;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
