/*
 * Wraps a send runnable so the dispatcher can wait on it with a timeout, and passes the outcome to
 * the request's callback at most once.
 */
package com.eldetec.android.h3cmagic.websocket;

import java.util.concurrent.FutureTask;

public class WebsocketMsgFutureTask extends FutureTask{
    private WebsocketMsgSendRunnable sendMsgRun;
    public boolean isFinish = false;
    public WebsocketMsgFutureTask(WebsocketMsgSendRunnable sendMsgRun) {
        super(sendMsgRun, "");
        this.sendMsgRun = sendMsgRun;
    }

    /**
     * Does not cancel the future: it wakes the send runnable from its wait, so run returns and the
     * future completes.
     */
    public boolean cancel() {
        synchronized(sendMsgRun.obj) {
            sendMsgRun.obj.notify();
        }
        return true;
    }

    public synchronized void finish(WebsocketMsgReceiveRunnable wsReceiveRun) {
        if (wsReceiveRun != null) {
            // isFinish stops a later success or 10006 failure for the same task from reaching the
            // callback twice.
            if (sendMsgRun.request != null && sendMsgRun.request.getCallBack() != null && !isFinish) {
				if(wsReceiveRun.isSuccess){
					sendMsgRun.request.getCallBack().onSuccess(wsReceiveRun.retCode, wsReceiveRun.successResult);
				}else{
					sendMsgRun.request.getCallBack().onFailed(wsReceiveRun.errorCode);
				}
            }
        }
        isFinish = true;
    }

}
