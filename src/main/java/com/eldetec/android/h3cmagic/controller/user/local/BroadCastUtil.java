/*
 * Discovers gateways on the local network over UDP: a probe string is sent to port 17214, and a
 * BroadcastThread bound to that same port collects replies for up to ten seconds. sendBroadCast
 * targets a configurable broadcast address and the no-argument singletonBroadCast targets the
 * cached gateway LAN IP. Both first stop any running listener and start a fresh one before
 * sending, while the Context variant only sends. Each reply other than the probe text is parsed as
 * JSON, tagged with the sender's address under gwLanIp, re-serialized and posted as Message.obj to
 * the Handler given to setBroadcastHandler. Replies that arrive while no handler is set are
 * dropped.
 */
package com.eldetec.android.h3cmagic.controller.user.local;

import com.eldetec.android.geek.cache.StringCache;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.utils.ThreadManger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Map;

public class BroadCastUtil {
    /**
     * Lazily created process-wide instance; it is volatile so that the double-checked locking in
     * getInstance publishes a fully constructed object.
     */
    private static volatile BroadCastUtil instance;
    /**
     * Receives one Message per parsed reply. It is read on the listener thread at each reply, so
     * replacing it during a search redirects only the later replies.
     */
    private Handler broadcastHandler;
    /**
     * The current listener. Each sendBroadCast or singletonBroadCast() call stops it if it is
     * running and then replaces it.
     */
    private BroadcastThread broadcastThread;

    public static BroadCastUtil getInstance() {
        if (instance == null) {
            synchronized (BroadCastUtil.class) {
                if (instance == null) {
                    instance = new BroadCastUtil();
                }
            }
        }
        return instance;
    }

    public void setBroadcastHandler(Handler broadcastHandler) {
        this.broadcastHandler = broadcastHandler;
    }

    public void sendBroadCast() {
        //关闭广播监听消息
        if (broadcastThread != null && broadcastThread.running) {
            broadcastThread.stopThread();
        }
        //广播发送超时  开始接收数据
        broadcastThread = new BroadcastThread();
        // The listener starts before the send thread, but it binds on its own thread, so the bind
        // and the probe are not ordered against each other; its bind retries cover a port still
        // held by the stopped listener.
        broadcastThread.start();
        //发送广播数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("resource")
                MulticastSocket ms = null;
                try {
                    ms = new MulticastSocket();
                    String Msg = "h3cgwsn";
                    byte[] data = Msg.getBytes();
                    // The target comes from the broadcast_address setting and defaults to the
                    // limited broadcast address. A lookup or send failure is caught below, and
                    // then no probe goes out.
                    InetAddress address = InetAddress.getByName(StringCache.get("broadcast_address", "255.255.255.255"));
                    DatagramPacket dataPacket = new DatagramPacket(data, data.length, address, 17214);
                    ms.send(dataPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (ms != null) {
                        ms.close();
                    }
                }
            }
        }).start();
    }


    /**
     * This sends the probe only to the router address setting (192.168.124.1 by default). No listener is started, so
     * replies are not read here, and mContext is not used.
     */
    public void singletonBroadCast(Context mContext) {
        ThreadManger.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("resource")
                MulticastSocket ms = null;
                try {
                    ms = new MulticastSocket();
                    String Msg = "h3cgwsn";
                    byte[] data = Msg.getBytes();
                    InetAddress address = InetAddress.getByName(StringCache.get("router_default_ip", "192.168.124.1"));
                    DatagramPacket dataPacket = new DatagramPacket(data, data.length, address, 17214);
                    ms.send(dataPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (ms != null) {
                        ms.close();
                    }
                }
            }
        });
    }

    /**
     * Same stop, restart and send sequence as sendBroadCast, but the probe is sent by unicast to
     * the gateway and run through ThreadManger.
     */
    public void singletonBroadCast() {
        //关闭广播监听消息
        if (broadcastThread != null && broadcastThread.running) {
            broadcastThread.stopThread();
        }
        //广播发送超时  开始接收数据
        broadcastThread = new BroadcastThread();
        broadcastThread.start();
        //发送广播数据
        ThreadManger.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("resource")
                MulticastSocket ms = null;
                try {
                    ms = new MulticastSocket();
                    String Msg = "h3cgwsn";
                    byte[] data = Msg.getBytes();
                    String ip = DeviceCache.getDevice().getGwLanIp();
                    // Falls back to the router_default_ip setting when the cached device has no
                    // LAN IP.
                    if (TextUtils.isEmpty(ip)) {
                        ip = StringCache.get("router_default_ip", "192.168.124.1");
                    }
                    InetAddress address = InetAddress.getByName(ip);
                    DatagramPacket dataPacket = new DatagramPacket(data, data.length, address, 17214);
                    ms.send(dataPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (ms != null) {
                        ms.close();
                    }
                }
            }
        });
    }

    /**
     * 接收广播回复线程
     */
    public class BroadcastThread extends Thread {
        private volatile DatagramSocket ds = null;
        /**
         * Search window in milliseconds (10 000), measured from construction, so time spent on
         * bind retries reduces the time left for receiving.
         */
        public static final int MAX_SEARCH_TIME = 10 * 1000;
        private long startTime = System.currentTimeMillis();
        /**
         * Cleared by stopThread or at the end of startReceive; the send methods read it to decide
         * whether the previous listener must be stopped.
         */
        public volatile boolean running = true;

        @Override
        public void run() {
            // Tries to bind port 17214 and retries while still inside the window. The finally
            // block sleeps 50 ms even after a successful bind, and only SocketException is
            // retried. Example: a port held for 300 ms by the previous listener costs about six
            // failed attempts.
            while (true) {
                if (System.currentTimeMillis() - startTime < MAX_SEARCH_TIME) {
                    try {
                        ds = new DatagramSocket(17214); //绑定端口号接收广播
                        // The receive timeout equals the whole window, so a single receive can
                        // block up to ten seconds past the bind. For example, if the socket binds
                        // at 3 s and no replies arrive, the receive times out at 13 s, and then
                        // the window check stops the thread.
                        ds.setSoTimeout(MAX_SEARCH_TIME);
                        break;
                    } catch (SocketException e) { //绑定端口失败继续下次绑定
                        continue;
                    } finally {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            }

            // If the window ran out while binding, nothing is received and the listener is only
            // marked stopped.
            if (System.currentTimeMillis() - startTime < MAX_SEARCH_TIME) {
                startReceive();
            } else {
                stopThread();
            }

        }

        private void startReceive() {
            byte[] buf = new byte[1024];
            while (running) {
                try {
                    if (System.currentTimeMillis() - startTime <= MAX_SEARCH_TIME) {
                        DatagramPacket dp = new DatagramPacket(buf, buf.length);
                        if (ds != null && !ds.isClosed()) {
                            ds.receive(dp);
                        }
                        // Decodes only the length the packet reports, reusing one 1024-byte
                        // buffer; longer datagrams are cut to that size by DatagramPacket.
                        String json = new String(buf, 0, dp.getLength(), "UTF-8");
                        // Skips datagrams that equal the probe text, so a probe delivered back to
                        // this port is not reported as a gateway.
                        if (!json.equals("h3cgwsn")) {
                            String gwLanIp = dp.getAddress().getHostAddress();
                            Map<String, String> map = JSONUtil.getMapStr(json);
                            // The sender address is stored under gwLanIp and overwrites any field
                            // of that name in the reply.
                            map.put("gwLanIp", gwLanIp);
                            Message message = Message.obtain();
                            json = JSONUtil.toString(map);
                            message.obj = json;
                            if (broadcastHandler != null) {
                                broadcastHandler.sendMessage(message);
                            }
                        }
                    } else {
                        stopThread();
                    }
                } catch (Exception e) {
                    // Receive timeouts and parse failures land here. The loop goes on while the
                    // socket is open and ends once stopThread or the window check has closed it.
                    if (ds == null || ds.isClosed()) {
                        break;
                    }
                }
            }

            try {
                if (null != ds) {
                    ds.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            running = false;
        }

        /**
         * Can be called from another thread: clearing running and closing the socket together
         * unblock a receive in progress, whose exception then ends startReceive.
         */
        public void stopThread() {
            running = false;
            try {
                if (null != ds) {
                    ds.close();
                }
            } catch (Exception e) {
            }
        }
    }

}
