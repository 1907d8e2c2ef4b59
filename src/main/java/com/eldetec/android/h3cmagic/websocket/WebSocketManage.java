/*
 * Keeps one shared websocket connection and sends commands through it one at a time. sendSocket
 * wraps the caller's parameters in an optType 14 envelope with a fresh task id and queues it on
 * the dispatcher thread, which sends it and waits. onMessage pairs a reply's taskId with the
 * dispatcher's current request and posts the result to the handler for the callback. Once the
 * socket opens, an optType 0 heartbeat repeats every 30 seconds until closeWebSocket removes it; a
 * close or error drops the client, and the next send reconnects.
 */
package com.eldetec.android.h3cmagic.websocket;

import android.os.Handler;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 同框架理论上只连接一次
 *
 */
public class WebSocketManage {
    public static final int TIME_OUT = 10;
    private static volatile WebSocketManage instance;
    private int sendMsgIndex = 0;
    private WebSocketClient socketClient;
    /**
     * A no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * heartbeats and result callbacks run on that thread.
     */
    private Handler handler = new Handler();
    private WebsocketMsgDispatcherTh wsDispatcherTh = new WebsocketMsgDispatcherTh(handler);
    private Runnable heartBeat;

    private WebSocketManage() {
        wsDispatcherTh.start();
        heartBeat = new Runnable() {
            @Override
            public void run() {
                heartbeatConnect();
            }
        };
    }

    public static WebSocketManage getInstance() {
        // Double-checked locking; the volatile field lets other threads see the built instance
        // when they skip the lock.
        if (instance == null) {
            synchronized (WebSocketManage.class) {
                if (instance == null) {
                    instance = new WebSocketManage();
                }
            }
        }
        return instance;
    }

    /**
     * 创建websocket链接
     */
    public void startWebSocket() {
        // Connecting is asynchronous and any exception is swallowed; if it happens before the
        // client is assigned, socketClient stays null and the next send tries again.
        if (socketClient == null) {
            try {
                socketClient = getSocketClient(new URI(Key.WEBSOCKET), new Draft_17());
            } catch (Exception e) {

            }
        }
    }

    /**
     * 关闭webscoket链接
     */
    public void closeWebSocket() {
        // The heartbeat is stopped first so a pending run cannot send on a closed client; nulling
        // the field lets startWebSocket build a new one.
        handler.removeCallbacks(heartBeat);
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    /**
     * 清空指令队列
     */
    public void clearQueue() {
        wsDispatcherTh.clear();
    }

    /**
     * 发送requset到消息到队列
     */
    public void sendSocket(Map<String, Object> params, WifiResultCallBack callBack) {
        sendSocket(params, UserCache.getUser().getBindGwSn(), callBack);
    }

    /**
     * 发送requset到消息到队列
     *
     * @param params
     * @param gwSn
     * @param callBack
     */
    public void sendSocket(Map<String, Object> params, String gwSn, WifiResultCallBack callBack) {
        sendSocket(params, gwSn, TIME_OUT, callBack);
    }

    /**
     * 发送requset到消息到队列
     *
     * @param params
     * @param gwSn
     * @param timeout
     * @param callBack
     */
    public void sendSocket(Map<String, Object> params, String gwSn, int timeout, WifiResultCallBack callBack) {
        if (socketClient == null) {
            // With no connection the request is not queued: the caller gets an immediate failure
            // with code 1004, and a connection attempt starts for later sends.
            callBack.onFailed(0, "", "", new NullPointerException(), 1004, 10L);
            startWebSocket();
        } else {
            String curTaskId = getTaskId();
            Map<String, Object> socketParams = new HashMap<String, Object>();
            // optType 14 carries the caller's parameters as a JSON string under message, addressed
            // by user id and gateway serial; taskId lets onMessage pair the reply with this
            // request.
            socketParams.put("optType", 14);
            socketParams.put("taskId", curTaskId);
            socketParams.put("userName", UserCache.getUser().getUserId());
            socketParams.put("gwSn", gwSn);
            socketParams.put("message", JSONUtil.toString(params));
            String content = JSONUtil.toString(socketParams);
            Request request = new Request(content, callBack, curTaskId, timeout);
            wsDispatcherTh.offer(request);
        }
    }

    /**
     * 创建socketClient
     *
     * @param serverUri
     * @return
     */
    private WebSocketClient getSocketClient(URI serverUri, Draft draft) {

        PrintUtil.log("[WebSocketManage] socketClient", "socketClient : " + socketClient
                + "\n 时间 ： " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
        socketClient = new WebSocketClient(serverUri, draft) {
            @Override
            public void onMessage(String message) {
                Map<String, String> result = JSONUtil.getMapStr(message);
                PrintUtil.log("[WebSocketManage] onMessage  taskId=" + result.get("taskId")
                        + "--msg = " + message);
                // A reply is accepted only if its taskId equals the non-empty id of the request
                // the dispatcher is waiting on; anything else, such as a reply that comes after
                // its request timed out, is logged and dropped.
                if (wsDispatcherTh != null && wsDispatcherTh.curRequest != null
                        && wsDispatcherTh.curRequest.getTaskId() != null
                        && !"".equals(wsDispatcherTh.curRequest.getTaskId())
                        && wsDispatcherTh.curRequest.getTaskId().equals(result.get("taskId"))
                        && wsDispatcherTh.curWsTask != null) {
                    // Posting the result and then calling cancel, which notifies the send
                    // runnable's monitor, lets the dispatcher's blocking get return so the next
                    // request can go out.
                    handler.post(new WebsocketMsgReceiveRunnable(wsDispatcherTh.curWsTask,
                            result.get("retCode"), result.get("result")));
                    wsDispatcherTh.curWsTask.cancel();
                }
            }

            @Override
            public void onOpen(ServerHandshake handshake) {
                heartbeatConnect();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                PrintUtil.log("[WebSocketManage] CloseNow: " + getURI()
                        + "; Code: " + code + " " + reason + "\n");
                // Callbacks from an older client that has already been replaced are ignored, so
                // they cannot close the current connection.
                if (socketClient == this) {
                    closeWebSocket();
                }
            }

            @Override
            public void onError(Exception ex) {
                PrintUtil.log("[WebSocketManage] Exception occured ...\n" + ex + "\n");
                if (socketClient == this) {
                    closeWebSocket();
                }
            }
        };
        socketClient.connect();
        return socketClient;
    }

    /**
     * 心跳链接，保证长连接不断
     */
    private void heartbeatConnect() {
        Map<String, Object> socketParams = new HashMap<String, Object>();
        socketParams.put("optType", 0);
        sendWsMsg(JSONUtil.toString(socketParams));
        // Reschedules itself, so one call keeps a 30-second cycle going until closeWebSocket
        // removes the runnable.
        handler.postDelayed(heartBeat, 30 * 1000);
    }

    /**
     * 获取taskid
     *
     * @return
     */
    private String getTaskId() {
        // The counter runs from 1 to 9999, then wraps to 1, and is padded to four digits (7 gives
        // 0007, 42 gives 0042, 123 gives 0123) after 12 characters from
        // StringUtil.getRandomString.
        if (sendMsgIndex >= 9999) {
            sendMsgIndex = 1;
        } else {
            sendMsgIndex = sendMsgIndex + 1;
        }

        String temp = "" + sendMsgIndex;
        if (sendMsgIndex / 10 == 0) {
            temp = "000" + sendMsgIndex;
        } else if (sendMsgIndex / 100 == 0) {
            temp = "00" + sendMsgIndex;
        } else if (sendMsgIndex / 1000 == 0) {
            temp = "0" + sendMsgIndex;
        }
        return StringUtil.getRandomString(12) + temp;
    }

    /**
     * 网络发送消息
     *
     * @param content
     * @return
     */
    public boolean sendWsMsg(String content) {
        if (socketClient != null) {
            try {
                PrintUtil.log("[WebSocketManage] sendwsmsg " + content);
                socketClient.send(content);
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }
}
