/*
 * Sends a request's JSON through the shared manager, then blocks the executor thread on obj until
 * WebsocketMsgFutureTask.cancel notifies it, which is what lets the dispatcher's future complete.
 */
package com.eldetec.android.h3cmagic.websocket;

import com.eldetec.android.geek.utils.PrintUtil;

public class WebsocketMsgSendRunnable implements Runnable{
    public Request request;
    public Object obj = new Object();

    public WebsocketMsgSendRunnable(Request request) {
        this.request = request;
    }

    @Override
    public void run() {
        WebSocketManage.getInstance().sendWsMsg(request.getContent());
        synchronized(obj) {
            try {
                obj.wait();
            } catch (InterruptedException e) {
                PrintUtil.log("[WebsocketMsgSendRunnable] exception:" + e.getMessage());
            }
        }
    }
}
