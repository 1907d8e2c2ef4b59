/*
 * Runs router requests one at a time through a process-wide singleton. A background thread polls
 * the queue every 50 ms while mThreadWorking is true and passes each request to a Handler. The
 * Handler sends it over HTTP when DeviceUtil.isLocal() is true and over the WebSocket otherwise.
 * It wraps the caller's callback so that certain result codes can be handled before the caller
 * sees them. Codes "10" and "137" pause the queue, park the failed request and everything still
 * queued in errorPwdRuestList, and ask the current activity for a dialog. checkPwd and the two
 * start methods resume the queue, either requeueing the parked requests or dropping them.
 */
package com.eldetec.android.h3cmagic.utils.WifiQueue;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;
import com.yolanda.nohttp.rest.OnResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class WifiRuestQueue {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WifiRuestQueue instance;

    /**
     * A LinkedBlockingDeque, so callers can offer and RequestThread can poll from different
     * threads without extra locking.
     */
    private Queue<WifiRuest> queue;
    /**
     * Holds requests parked after a "10" or "137" result until checkPwd requeues them or a start
     * method or showDialog discards them.
     */
    private List<WifiRuest> errorPwdRuestList;

    /**
     * The gate shared by the polling thread, the Handler callbacks and the public methods: false
     * stops dispatch and makes addQueue(WifiRuest) drop new requests.
     */
    private volatile Boolean mThreadWorking;
    private RequestThread mThread;

    private final int handlerWifiRuest = 0x07;
    /**
     * Built with the no-arg constructor, so it is bound to the Looper of whichever thread first
     * calls getInstance. Every send and every result branch below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == handlerWifiRuest) {
                // The request that RequestThread polled and attached to this message.
                final WifiRuest wifiRuest = (WifiRuest) msg.obj;
                OnResponseListener<String> callBack = wifiRuest.getCallBack();
                // Only WifiResultCallBack and StorageResultCallBack are dispatched; a request with
                // any other listener type is dequeued and never sent.
                if (callBack instanceof WifiResultCallBack) {
                    final WifiResultCallBack wifiResultCallBack = (WifiResultCallBack) callBack;
                    // The caller's callback is not notified on every branch: codes "6", "38" and
                    // "40" never reach it.
                    WifiResultCallBack resultCallBack = new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result);
                                }
                            } else if ("6".equals(result.getRetCode())) {
                                if (mThreadWorking) {
                                    mThreadWorking = false;
                                    userDelcallBack();
                                }
                            } else if ("10".equals(result.getRetCode())) {
                                mThreadWorking = false;
                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                                addErrorpwdRuestList(wifiRuest);
                                showRouterPswDialog();
                            } else if ("22".equals(result.getRetCode())) {
                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result);
                                }
                            } else if ("4".equals(result.getRetCode())) {
                                PrintUtil.ToastMakeText("设备不在线");
                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result);
                                }
                            } else if ("38".equals(result.getRetCode()) || "40".equals(result.getRetCode())) {
                                Map<String, Object> command = (Map<String, Object>) wifiRuest.getParams().get("command");
                                if (command == null || (int)command.get("eleType") != 1120) {
                                    BaseActivity activity = (BaseActivity) ActivityManager.getActivity().get();
                                    if (activity != null) {
                                        activity.toUri();
                                    }
                                }
                            } else if ("137".equals(result.getRetCode())) {
                                mThreadWorking = false;
                                addErrorpwdRuestList(wifiRuest);
                                showSleepDialog();

                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                            } else if ("10006".equals(result.getRetCode())) {
                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result);
                                }
                            } else if ("234".equals(result.getRetCode())) {
                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                                BaseActivity activity = (BaseActivity) ActivityManager.getActivity().get();
                                if (activity != null) {
                                    activity.showMeshSwitchDialog();
                                }
                            } else if ("24".equals(result.getRetCode())) {
                                // Forwards the code and JSON, then runs NetWorkUtil's get.
                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                                new NetWorkUtil().get();
                            } else {
                                if (wifiResultCallBack != null) {
                                    wifiResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                                PrintUtil.log(result.getErrorMsg());
                            }
                        }
                    };
                    // The local path writes the current device's gwSn into the request's own
                    // params map before POSTing to its URL with its timeout.
                    if (DeviceUtil.isLocal()) {
                        Map<String, Object> params = wifiRuest.getParams();
                        params.put("gwSn", DeviceCache.getDevice().getGwSn());
                        GeekHttp.getHttp().postByTimeout(wifiRuest.getUrl(), wifiRuest.getParams(), wifiRuest.getTimeout(), resultCallBack);
                    } else {
                        // The remote path also mutates the request's params in place. forwardType
                        // 101 adds ctrlPassword, any other value adds the bound gwSn, and the
                        // message goes to the bound gwSn from UserCache in either case.
                        Map<String, Object> params = wifiRuest.getParams();
                        int forwardType = wifiRuest.getForwardType();
                        String gwSn = UserCache.getUser().getBindGwSn();
                        if (forwardType == 101) {
                            params.put("forwardType", forwardType);
                            params.put("ctrlPassword", DeviceCache.getDevice().getPassword());
                        } else {
                            params.put("forwardType", forwardType);
                            params.put("gwSn", gwSn);
                        }
                        WebSocketManage.getInstance().sendSocket(params, gwSn, wifiRuest.getTimeout(), resultCallBack);
                    }
                }

                //文件存储管理模块
                if (callBack instanceof StorageResultCallBack) {
                    // Mirrors the wifi branch with these differences: success reports only code
                    // and JSON, "38"/"40" skip the eleType check, "10006" has no branch of its
                    // own, the fallback does not log, and the local path adds no gwSn.
                    final StorageResultCallBack storageResultCallBack = (StorageResultCallBack) callBack;
                    WifiResultCallBack wifiResultCallBack = new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                if (storageResultCallBack != null) {
                                    storageResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                            } else if ("6".equals(result.getRetCode())) {
                                if (mThreadWorking) {
                                    mThreadWorking = false;
                                    userDelcallBack();
                                }
                            } else if ("10".equals(result.getRetCode())) {
                                mThreadWorking = false;
                                addErrorpwdRuestList(wifiRuest);
                                if (storageResultCallBack != null) {
                                    storageResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                                showRouterPswDialog();
                            } else if ("22".equals(result.getRetCode())) {
                                if (storageResultCallBack != null) {
                                    storageResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                            } else if ("4".equals(result.getRetCode())) {
                                PrintUtil.ToastMakeText("设备不在线");
                                if (storageResultCallBack != null) {
                                    storageResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                            } else if ("38".equals(result.getRetCode()) || "40".equals(result.getRetCode())) {
                                BaseActivity activity = (BaseActivity) ActivityManager.getActivity().get();
                                if (activity != null) {
                                    activity.toUri();
                                }
                            }  else if ("137".equals(result.getRetCode())) {
                                mThreadWorking = false;
                                addErrorpwdRuestList(wifiRuest);
                                showSleepDialog();

                                if (storageResultCallBack != null) {
                                    storageResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                            } else if ("234".equals(result.getRetCode())) {
                                if (storageResultCallBack != null) {
                                    storageResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                                BaseActivity activity = (BaseActivity) ActivityManager.getActivity().get();
                                if (activity != null) {
                                    activity.showMeshSwitchDialog();
                                }
                            } else if ("24".equals(result.getRetCode())) {
                                if (storageResultCallBack != null) {
                                    storageResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                                new NetWorkUtil().get();
                            } else {
                                if (storageResultCallBack != null) {
                                    storageResultCallBack.onSuccess(result.getRetCode(), result.getJson());
                                }
                            }
                        }
                    };
                    if (DeviceUtil.isLocal()) {
                        GeekHttp.getHttp().postByTimeout(wifiRuest.getUrl(), wifiRuest.getParams(), wifiRuest.getTimeout(), wifiResultCallBack);
                    } else {
                        Map<String, Object> params = wifiRuest.getParams();
                        int forwardType = wifiRuest.getForwardType();
                        String gwSn = UserCache.getUser().getBindGwSn();
                        if (forwardType == 101) {
                            params.put("forwardType", forwardType);
                            params.put("ctrlPassword", DeviceCache.getDevice().getPassword());
                        } else {
                            params.put("forwardType", forwardType);
                            params.put("gwSn", gwSn);
                        }
                        WebSocketManage.getInstance().sendSocket(params, gwSn, wifiRuest.getTimeout(), wifiResultCallBack);
                    }
                }
            }
        }
    };

    /**
     * The polling thread starts here with the gate open and runs for the life of the process.
     */
    private WifiRuestQueue() {
        queue = new LinkedBlockingDeque<>();
        errorPwdRuestList = new ArrayList<>();
        mThreadWorking = true;
        mThread = new RequestThread();
        mThread.start();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static WifiRuestQueue getInstance() {
        if (instance == null) {
            synchronized (WifiRuestQueue.class) {
                if (instance == null) {
                    instance = new WifiRuestQueue();
                }
            }
        }
        return instance;
    }

    /**
     * While paused the request is discarded, and its callback is never invoked.
     */
    public void addQueue(WifiRuest ruest) {
        if (mThreadWorking) {
            queue.offer(ruest);
        }
    }

    /**
     * An empty pwd clears the pending queue and reopens the gate, but leaves errorPwdRuestList as
     * it is. Otherwise the MD5 of pwd is checked against the bound gwSn (or the device cache's
     * gwSn when no gwSn is bound) and the LAN IP.
     */
    public void checkPwd(final String pwd){
        if (TextUtils.isEmpty(pwd)){
            queue.clear();
            mThreadWorking = true;
        }else {
            String gwSn = UserCache.getUser().getBindGwSn();
            if (TextUtils.isEmpty(gwSn)) {
                gwSn = DeviceCache.getDevice().getGwSn();
            }
            WifiBo.gwPwdChenck(MD5Util.MD5Encode(pwd), gwSn, DeviceCache.getDevice().getGwLanIp(), new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    // Stores pwd and requeues every parked request before reopening the gate, so
                    // the polling thread sees the whole batch in its original order.
                    if (result.isSuccess()) {
                        DeviceCache.setPwd(pwd);
                        addQueue();
                        mThreadWorking = true;

                        BaseActivity activity = (BaseActivity) ActivityManager.getActivity().get();
                        activity.refreshViewAfterPsw();
                    } else if (BooleanCache.isDefTrue("key_is_setting_activity")) {
                        PrintUtil.ToastMakeText("设备管理密码错误");
                        BaseActivity activity = (BaseActivity) ActivityManager.getActivity().get();
                        activity.showRouterPswDialog();
                    }
                }
            });
        }
    }

    /**
     * Resumes and silently drops the parked requests; their callbacks never fire.
     */
    public void startWifiRequestThread() {
        if (!mThreadWorking) {
            errorPwdRuestList.clear();
            mThreadWorking = true;
        }
    }

    /**
     * Each parked request's caller callback is called directly with a result whose retCode is
     * "20002". The list is cleared and the gate reopened only after that.
     */
    public void startWifiRequestThreadWithTimeOut() {
        if (!mThreadWorking) {
            for (WifiRuest wifiRuest : errorPwdRuestList) {
                OnResponseListener<String> callBack = wifiRuest.getCallBack();
                if (callBack instanceof WifiResultCallBack){
                    WifiResult result = new WifiResult();
                    result.setRetCode("20002");
                    ((WifiResultCallBack) callBack).onSuccess(result);
                } else if (callBack instanceof StorageResultCallBack) {
                    StorageResult result = new StorageResult();
                    result.setRetCode("20002");
                    ((StorageResultCallBack) callBack).onSuccess(result);
                }
            }
            errorPwdRuestList.clear();
            mThreadWorking = true;
        }
    }

    /**
     * Flips the gate directly without touching the queue or the parked list.
     */
    public void setThreadWorking(Boolean mThreadWorking) {
        this.mThreadWorking = mThreadWorking;
    }

    /**
     * The failing request goes first, followed by the queue's contents in FIFO order. Example:
     * failing A with queue [B, C] gives list [A, B, C] and an empty queue.
     */
    private void addErrorpwdRuestList(WifiRuest wifiRuest) {
        errorPwdRuestList.add(wifiRuest);
        if (!queue.isEmpty()) {
            Iterator<WifiRuest> iterator = queue.iterator();
            while (iterator.hasNext()) {
                WifiRuest ruest = iterator.next();
                errorPwdRuestList.add(ruest);
            }
            queue.clear();
        }
    }

    /**
     * Copies the current device password into each parked request's ctrlPassword and offers the
     * requests back in list order: [A, B, C] are dispatched A, B, C.
     */
    private void addQueue(){
        if (!errorPwdRuestList.isEmpty()) {
            Iterator<WifiRuest> iterator = errorPwdRuestList.iterator();
            while (iterator.hasNext()) {
                WifiRuest wifiRuest = iterator.next();
                Map<String, Object> params = wifiRuest.getParams();
                params.put("ctrlPassword", DeviceCache.getDevice().getPassword());
                queue.offer(wifiRuest);
            }
            errorPwdRuestList.clear();
        }
    }

    /**
     * The sleep-mode variant of showDialog.
     */
    private void showSleepDialog(){
        showDialog(false);
    }

    /**
     * The password variant of showDialog.
     */
    private void showRouterPswDialog(){
        showDialog(true);
    }

    /**
     * Posted to the Handler. It retries itself every second until a live activity exists, and only
     * then changes the caches. It does not reopen the gate.
     */
    private void userDelcallBack(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = (BaseActivity) ActivityManager.getActivity().get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                    PrintUtil.toastMakeText("账户与设备绑定关系不存在");
                    // The SN is read before removeDevice so that the same value can also be taken
                    // out of the history list.
                    String curSn = DeviceCache.getDevice().getGwSn();
                    DeviceCache.removeDevice(curSn);
                    // gwSnHistory is stored as a JSON string list: it is parsed, the current SN is
                    // removed, and the list is written back.
                    String s = StringCache.get("gwSnHistory");
                    List<String> gwSnHistory = JSONUtil.getListObj(s, String.class);
                    gwSnHistory.remove(curSn);
                    String listString = JSONUtil.toString(gwSnHistory);
                    StringCache.put("gwSnHistory", listString);
                    UserCache.clearUserBindGwSn();
                    SettingActivity.actionStart(activity, 0, true);
                } else {
                    // Reposts this same Runnable, so the loop continues until an activity is
                    // usable.
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Runs after a 1 s delay. When the key_is_setting_activity flag is false, it resumes and drops
     * the parked requests without calling their callbacks.
     */
    private void showDialog(final boolean isPsw) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BooleanCache.isDefTrue("key_is_setting_activity")){
                    mThreadWorking = true;
                    errorPwdRuestList.clear();
                } else {
                    BaseActivity activity = (BaseActivity) ActivityManager.getActivity().get();
                    // With no live activity it calls itself again, so it keeps retrying at 1 s
                    // intervals until an activity can show the dialog.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                        if (isPsw) {
                            activity.showRouterPswDialog();
                        } else {
                            activity.sleepMode();
                        }
                    } else {
                        showDialog(isPsw);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Never exits. Each pass dispatches at most one request and then sleeps 50 ms, which caps the
     * rate at about 20 requests per second. While paused, queued requests stay in the queue
     * untouched.
     */
    class RequestThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (mThreadWorking) {
                    // poll returns null when the queue is empty, and the pass then just sleeps.
                    WifiRuest poll = queue.poll();
                    if (poll != null) {
                        // The message is taken from the Handler's pool and delivered on the
                        // Handler's thread, not on this one.
                        Message message = mHandler.obtainMessage();
                        message.obj = poll;
                        message.what = handlerWifiRuest;
                        mHandler.sendMessage(message);
                    }
                }
                try {
                    // An interrupt is only printed, and the loop carries on.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
