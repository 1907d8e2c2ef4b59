/*
 * Watches connectivity broadcasts and, after a debounce, points the device source back at the
 * remote server and restarts automatic uploads and downloads. Each start command registers a fresh
 * NetworkChangeReceiver. Each relevant change takes a new number from the shared static callCount
 * and starts an UpDownAutoStart thread that holds that number. A thread gives up if a newer change
 * has raised the counter during its three-second wait, so in a burst of changes only the last
 * thread acts. A lost connection restarts transfers directly; a new Wi-Fi network or a switch to
 * mobile posts setRemote to the main thread.
 */
package com.eldetec.android.h3cmagic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.controller.user.local.BroadCastUtil;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.UpdateInfo;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;

import java.util.List;

public class NetWorkService extends Service {
    private boolean isFirst = true;
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    /**
     * Sequence number of the latest pending network change, where 0 means none is pending. It is
     * raised only through nextCount and reset to 0 by the UpDownAutoStart thread that wins. It is
     * volatile so polling threads see each new value.
     */
    private static volatile int callCount = 0;

    /**
     * Static so the static setRemote can reach it; setRemote skips the device query while it is
     * still null, before onCreate.
     */
    private static NetWorkUtil mNetWorkUtil;

    /**
     * Uses the class lock, the same lock as the check-and-reset block in UpDownAutoStart.run, so
     * an increment never lands between that check and the reset.
     */
    private static synchronized int nextCount() {
        return ++callCount;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 第一次创建时调用，设置远程模式并初始化网络工具
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtil.setRemote();
        mNetWorkUtil = new NetWorkUtil();
        isFirst = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Replaces the receiver on every start, so repeated startService calls never stack
        // receivers. The new receiver has firstReg true, so it runs setRemote on its first
        // connected broadcast.
        netWorkChange();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 网络变化监听
     */
    private void netWorkChange() {
        // Unregisters the previous receiver first, so two receivers never both react to one
        // change.
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Extra info of the last Wi-Fi network acted on; empty after a switch to mobile or a
         * disconnect.
         */
        private String ssid = "";
        public boolean firstReg = true;
        /**
         * Type of the last network acted on, or -1 when disconnected.
         */
        public int curNetType = -1;

        @Override
        public void onReceive(final Context context, Intent intent) {
            PrintUtil.log("网络状态改变");
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED &&
                    netInfo.isAvailable()) {
                // The first connected broadcast after registration only records the type and calls
                // setRemote directly, without a debounce thread or an upgrade check.
                if (firstReg) {
                    curNetType = netInfo.getType();
                    firstReg = false;
                    setRemote();
                } else {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Same Wi-Fi extra info as last time counts as no change; the return also
                        // skips the upgrade check below.
                        if (netInfo.getExtraInfo() != null && netInfo.getExtraInfo().equals(ssid)) {
                            return;
                        }
                        curNetType = ConnectivityManager.TYPE_WIFI;
                        ssid = netInfo.getExtraInfo();
                        new Thread(new UpDownAutoStart(nextCount(), false)).start();
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // Staying on mobile is not a change; returns before the debounce and the
                        // upgrade check.
                        if (curNetType == netInfo.getType()) {
                            return;
                        }
                        ssid = "";
                        curNetType = ConnectivityManager.TYPE_MOBILE;
                        new Thread(new UpDownAutoStart(nextCount(), false)).start();
                    }

                    // The upgrade check runs on every connected change that passes the early
                    // returns, including types that are neither Wi-Fi nor mobile, while the flag
                    // is true. NotificationBroadcastReceiver and a finished download in
                    // UpdateService set it false.
                    if (BooleanCache.isDefFalse("key_is_click_app_upgrade")) {
                        UserBo.updateAPP(new ResultCallBack() {
                            @Override
                            public void onSuccess(Result result) {
                                if (result.isSuccess()) {
                                    UpdateInfo updateInfo = result.getObj(UpdateInfo.class);
                                    // With no UpdateInfo, or a message code of 4, no download
                                    // service is started.
                                    if (updateInfo == null || updateInfo.getMsgCode() == 4) {
                                        return;
                                    }
                                    //开启升级服务
                                    Intent intent = new Intent(context, UpdateService.class);
                                    intent.putExtra("URL", updateInfo.getVerURL());
                                    startService(intent);
                                }
                            }
                        });
                    }
                }

            } else {
                // Resets type and ssid so the next connection of any kind is treated as a change,
                // then debounces with isClose true.
                curNetType = -1;
                ssid = "";
                new Thread(new UpDownAutoStart(nextCount(), true)).start();
            }

        }
    }

    /**
     * Debounce worker: curCount is the number this change received, and isClose picks the
     * restart-only path for a disconnect.
     */
    public static class UpDownAutoStart implements Runnable {
        private int curCount = 0;
        private boolean isClose;

        public UpDownAutoStart(int curCount, boolean isClose) {
            this.curCount = curCount;
            this.isClose = isClose;
        }

        @Override
        public void run() {
            long curtime = System.currentTimeMillis();
            // Polls every 50 ms for up to 3000 ms. Example: a change gets count 1 and another gets
            // count 2 one second later; the first thread sees 2 > 1 and returns, while the second
            // waits out its full window and then acts.
            while (System.currentTimeMillis() - curtime <= 3000) {
                if (callCount > curCount) {
                    return;
                }

                // A value of 0 means another thread has already reset the counter, so this change
                // is dropped.
                if (callCount == 0) {
                    return;
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The final check and the reset share nextCount's lock. A change that arrives during
            // this block either makes this thread return or gets count 1 after the reset and runs
            // its own thread.
            synchronized (NetWorkService.class) {
                if (callCount != curCount) {
                    return;
                }
                callCount = 0;
            }

            // A disconnect only restarts transfers, on this worker thread. Other changes post
            // setRemote to the main looper, so setRemote and the handler it creates run on the
            // main thread.
            if (isClose) {
                UploadService.uploadHandle(LoadStateEnum.START_AUTO, null);
                DownloadService.uploadHandle(LoadStateEnum.START_AUTO, null);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setRemote();
                    }
                });
            }
        }
    }

    /**
     * 服务销毁时调用，解除网络监听注册
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PrintUtil.log("onDestroy");
        unregisterReceiver(networkChangeReceiver);
    }


    /**
     * 设置数据来源为远端服务器
     */
    public static void setRemote() {
        // Clears cached devices and sets remote mode before broadcasting NEW_DEVICE with
        // hasNewDevice false, so listeners drop the old list before the query below refills it.
        DeviceUtil.clearDevices();
        DeviceUtil.setRemote();
        Intent intent = new Intent();
        intent.setAction("NEW_DEVICE");
        intent.putExtra("hasNewDevice", false);
        BaseApplication.getContext().sendBroadcast(intent);
        if (mNetWorkUtil != null) {
            mNetWorkUtil.get(new NetWorkUtil.NetWorkUtilCallback() {
                @Override
                public void broadDevices(List<Device> deviceList, boolean isLocal) {
                    // Transfers restart as soon as the query reports back, whatever the device
                    // list holds.
                    UploadService.uploadHandle(LoadStateEnum.START_AUTO, null);
                    DownloadService.uploadHandle(LoadStateEnum.START_AUTO, null);
                    //远程检测是否在本地
                    if (isLocal || NetWorkUtil.getAPNType(BaseApplication.getContext()) != 1) {
                        return;
                    }

                    NetWorkUtil.ReceiveDiscoveryMsgHandler broadcastHandler = new NetWorkUtil.ReceiveDiscoveryMsgHandler();
                    // Five seconds after discovery starts, if DeviceUtil now reports local,
                    // transfers are restarted again. The delayed check is posted before the
                    // broadcast is sent and fires whether or not any device answers.
                    broadcastHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DeviceUtil.isLocal()) {
                                UploadService.uploadHandle(LoadStateEnum.START_AUTO, null);
                                DownloadService.uploadHandle(LoadStateEnum.START_AUTO, null);
                            }
                        }
                    }, 5000);
                    BroadCastUtil.getInstance().setBroadcastHandler(broadcastHandler);
                    BroadCastUtil.getInstance().sendBroadCast();
                }
            }, 5);
        }

    }

    /**
     * 网络是否正常
     *
     * @return true:是
     */
    public static boolean isNetWorkNormal() {
        // Uses the same connected-and-available test as the receiver; a null manager, no active
        // network or any exception yields false.
        boolean isNormal = false;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) BaseApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mConnectivityManager != null) {
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED && netInfo.isAvailable()) {
                    isNormal = true;
                }
            }
        } catch (Exception e) {
        }

        return isNormal;
    }
}
