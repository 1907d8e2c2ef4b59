/*
 * Carries one outcome, either a server reply with retCode and result or a failure with an error
 * code, onto the handler thread, where run passes it to the task's finish.
 */
package com.eldetec.android.h3cmagic.websocket;

public class WebsocketMsgReceiveRunnable implements Runnable{
    public String retCode;
    public String successResult;
    public boolean isSuccess = true;
    public int errorCode;
    private WebsocketMsgFutureTask task;
    public WebsocketMsgReceiveRunnable(WebsocketMsgFutureTask task, String retCode, String successResult) {
        this.task = task;
        this.retCode = retCode;
        this.successResult = successResult;
    }

    /**
     * Failure form; the dispatcher uses code 10006.
     */
    public WebsocketMsgReceiveRunnable(WebsocketMsgFutureTask task, int errorCode) {
        this.task = task;
        this.errorCode = errorCode;
        this.isSuccess = false;
    }

    @Override
    public void run() {
        if (task != null) {
            task.finish(this);
        }
    }
}
