/*
 * Decides whether the app reaches the bound router over the local network or remotely, and tracks
 * which gateways are new. On Wi-Fi, get sends a discovery broadcast. Its replies flow into
 * ReceiveDiscoveryMsgHandler, which collects distinct devices, switches to local mode when the
 * bound gateway answers, and announces unbound primary routers. A delayed task then reports the
 * result, or falls back to fetching the bound device over the WebSocket. Static helpers read the
 * connection type, the Wi-Fi-only transfer switch, and the cached gwSnHistory list that
 * updateGwName refreshes from the server.
 */
package com.eldetec.android.h3cmagic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.controller.user.local.BroadCastUtil;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.service.UploadService;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络工具类，通过广播获取局域网的设备信息，判断获取的设备是否已经绑定过
 */

public class NetWorkUtil {

    /**
     * Codes returned by getAPNType; any other connection type, or no connection, yields -1.
     */
    public static final int WIFI = 1;

    /**
     * Mobile data: CMNET when the APN extra info reads cmnet, and CMWAP for every other mobile
     * APN.
     */
    public static final int CMWAP = 2;
    public static final int CMNET = 3;

    public static final int DISCOVERY_TIME = 5;//扫描设备的时间

    public static final String NEW_DEVICE = "NEW_DEVICE";//找到新设备的广播key

    private boolean isSwitch;//为true时，局域网未找到绑定设备也不获取远程设备信息

    public NetWorkUtil() {

    }

    public NetWorkUtil(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    /**
     * Runs discovery with no callback and a three-second scan window.
     */
    public void get() {
        get(null, 3);
    }

    public void get(int second) {
        get(null, second);
    }

    /**
     * Off Wi-Fi no broadcast is tried: the app is put into remote mode at once and the callback,
     * if any, gets (null, false). On Wi-Fi the outcome arrives later, from the delayed task set up
     * in broadH3CMaigc.
     */
    public void get(NetWorkUtilCallback callback, int second) {
        Context context = BaseApplication.getContext();
        if (NetWorkUtil.getAPNType(context) != WIFI) {
            DeviceUtil.setRemote();
            if (callback != null) {
                callback.broadDevices(null, false);
            }

        } else {
            //判断局域网还是公网
            broadH3CMaigc(callback, second);
        }
    }

    /**
     * The handler is created on the calling thread, so this needs a thread with a Looper; replies
     * and the timeout both run there. Replies keep filling broadcastHandler.devices until the
     * timer fires after second seconds (e.g. 3 gives 3000 ms), and the list is read at that
     * moment.
     */
    private void broadH3CMaigc(NetWorkUtilCallback callback, int second) {
        /**
         * 设置广播自定义接收Handler
         */
        final ReceiveDiscoveryMsgHandler broadcastHandler = new ReceiveDiscoveryMsgHandler();
        broadcastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //扫描结束
                if (DeviceUtil.isLocal()) {
                    // Local mode here means some reply matched the bound gateway (see setLocal),
                    // so the scanned list is reported as local.
                    if (callback != null) {
                        callback.broadDevices(broadcastHandler.devices, true);
                    }
                } else {
                    // No bound gateway answered. With isSwitch set, the remote lookup is skipped
                    // and (null, false) is reported; otherwise the remote query runs and passes on
                    // whatever was scanned.
                    if (isSwitch) {
                        if (callback != null) {
                            callback.broadDevices(null, false);
                        }
                    } else {
                        getRemoteDeviceInfo(callback, broadcastHandler.devices);
                    }
                }
            }
        }, second * 1000);
        // The handler is registered before the broadcast is sent, so replies to this scan reach
        // it.
        BroadCastUtil.getInstance().setBroadcastHandler(broadcastHandler);
        BroadCastUtil.getInstance().sendBroadCast();
    }

    /**
     * 获取广播接收数据类
     */
    public static class ReceiveDiscoveryMsgHandler extends Handler {
        /**
         * Distinct devices found during this scan, unique by gwSn; read by the timeout task.
         */
        public List<Device> devices = new ArrayList<Device>();

        @Override
        public void handleMessage(Message msg) {
            // Each message carries one reply as a JSON string; unparsable or unsupported devices
            // are ignored.
            String obj = (String) msg.obj;
            Device device = JSONUtil.getObj(obj, Device.class);
            if (device != null && DeviceUtil.isSupport(device.getGwSn())) {//是否为合法的设备
                // Runs for every valid reply, repeated ones included, so any answer from the bound
                // gateway switches to local mode.
                setLocal(device);
                Boolean isNew = true;
                // Linear check by gwSn; e.g. a second reply from a gateway already in the list
                // leaves isNew false, and nothing further happens.
                for (Device d : devices) {
                    if (device.getGwSn().equals(d.getGwSn())) {
                        isNew = false;
                    }
                }

                if (isNew) {
                    devices.add(device);
                    PrintUtil.log(JSONUtil.toString(device));
                    DeviceUtil.addDevice(device);

                    // Only unbound primary routers trigger the NEW_DEVICE broadcast: a device with
                    // no primary route serial, or whose primary route serial is its own gwSn. Mesh
                    // child nodes are excluded.
                    if (!DeviceUtil.isBind(device) && (TextUtils.isEmpty(device.getGwPrimaryRouteSn()) ||
                            device.getGwSn().equals(device.getGwPrimaryRouteSn()))) {//未绑定设备
                        Intent intent = new Intent();
                        intent.setAction(NetWorkUtil.NEW_DEVICE);
                        intent.putExtra("hasNewDevice", true);
                        BaseApplication.getContext().sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * 广播到的设备为当前绑定的设备时，缓存该设备并切换为局域网模式
     *
     * @param device
     */
    private static synchronized void setLocal(Device device) {
        // Both serials must be non-empty before they are compared; only a match with the user's
        // bound gwSn caches the device and sets local mode.
        if (device == null) return;
        if (!TextUtils.isEmpty(UserCache.getUser().getBindGwSn()) &&
                !TextUtils.isEmpty(device.getGwSn())) {
            if (UserCache.getUser().getBindGwSn().equals(device.getGwSn())) {
                DeviceCache.putDevice(device);
                DeviceUtil.setLocal();
            }
        }
    }

    /**
     * 判断设备列表中是否有不在绑定历史中的主路由
     *
     * @param devices
     * @return
     */
    public static boolean isNewDevice(List<Device> devices) {
        // Returns true only when at least one primary router is missing from the cached
        // gwSnHistory. No devices, or no stored history string, gives false; a stored history that
        // parses to null or to an empty list gives true.
        boolean isNewAccount = false;
        if (devices == null || devices.isEmpty()) return isNewAccount;
        String json = StringCache.get("gwSnHistory");

        if (TextUtils.isEmpty(json)) {
            return isNewAccount;
        }

        List<String> list = JSONUtil.getListObj(json, String.class);
        if (list == null || list.isEmpty()) {
            isNewAccount = true;
            return isNewAccount;
        }

        for (Device device : devices) {

            // Mesh child nodes are skipped. For example, devices [A, child of A] with history [A]
            // give false, while [B] with history [A] gives true.
            if (isMeshChildRoute(device)) {
                continue;
            }
            if (!list.contains(device.getGwSn())) {
                isNewAccount = true;
                return isNewAccount;
            }
        }
        return isNewAccount;
    }

    /**
     * A child node has a non-empty primary route serial that differs from its own gwSn; expects a
     * non-null device and gwSn.
     */
    public static boolean isMeshChildRoute(Device device) {
        return !TextUtils.isEmpty(device.getGwPrimaryRouteSn()) &&
                !device.getGwSn().equals(device.getGwPrimaryRouteSn());
    }


    /**
     * 检测该路由器是否为新的
     *
     * @param gwSn
     * @return
     */
    public static boolean isNewRoute(String gwSn) {
        // Same rules as isNewDevice for a single serial: an empty serial or no stored history
        // gives false, an empty parsed history gives true, and otherwise the result is true only
        // when gwSn is absent from the history.
        boolean isNewRoute = false;
        if (TextUtils.isEmpty(gwSn)) return isNewRoute;

        String json = StringCache.get("gwSnHistory");
        if (TextUtils.isEmpty(json)) {
            return isNewRoute;
        }

        List<String> list = JSONUtil.getListObj(json, String.class);
        if (list == null || list.isEmpty()) {
            isNewRoute = true;
            return isNewRoute;
        }

        if (!list.contains(gwSn)) {
            isNewRoute = true;
            return isNewRoute;
        }

        return isNewRoute;
    }


    /**
     * 检测该路由器是否在绑定历史中
     *
     * @param device
     * @return
     */
    public static boolean isBind(Device device) {
        // True only when the device's gwSn appears in the stored history. A missing device, serial
        // or history, or an empty history, gives false; for the empty-history case this is the
        // reverse of isNewRoute.
        boolean isBind = false;
        if (device == null || TextUtils.isEmpty(device.getGwSn())) return isBind;

        String json = StringCache.get("gwSnHistory");
        if (TextUtils.isEmpty(json)) return isBind;

        List<String> list = JSONUtil.getListObj(json, String.class);
        if (list == null || list.isEmpty()) return isBind;

        for (String str : list) {
            if (str.equals(device.getGwSn())) {
                isBind = true;
                return isBind;
            }
        }

        return isBind;
    }

    /**
     * 获取当前的网络状态
     *
     * @param context
     * @return
     */
    public static int getAPNType(Context context) {
        // Stays -1 when there is no active network, for connection types other than mobile and
        // Wi-Fi, or when any exception is thrown while reading the state.
        int netType = -1;

        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                // APN names are compared in lower case, so CMNET and cmnet both map to CMNET.
                if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                    netType = CMNET;
                } else {
                    netType = CMWAP;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = WIFI;
            }
        } catch (Exception e) {
        }
        return netType;
    }

    /**
     * 判断公网是否可以ping通
     *
     * @return
     */
    public static boolean isNetworkOnline() {
        // Runs one ping to the host cached under ping_host, falling back to the shown default, and
        // blocks the calling thread until the process exits. Exit code 0 gives true; any other
        // code, an I/O failure or an interrupt gives false. The process is destroyed in every
        // case.
        Runtime runtime = Runtime.getRuntime();
        Process ipProcess = null;
        try {
            ipProcess = runtime.exec("ping -c 1 " + StringCache.get("ping_host", "www.baidu.com"));
            //0 网络畅通
            //1 没有网络
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (ipProcess != null) {
                ipProcess.destroy();
            }
        }
        return false;
    }

    /**
     * 判断是否开启了仅Wi-Fi传输文件且当前不在Wi-Fi下
     *
     * @return
     */
    public static boolean isWIFIUploadDownload() {
        // The switch defaults to on when it was never stored, so a fresh install on mobile data
        // returns true.
        Context context = BaseApplication.getContext();
        boolean isUpload = BooleanCache.is(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(), true);
        return isUpload && NetWorkUtil.getAPNType(context) != NetWorkUtil.WIFI;
    }

    /**
     * 获取远程设备信息
     *
     * @param callback
     */
    public void getRemoteDeviceInfo(NetWorkUtilCallback callback, List<Device> devices) {
        // Asks for the bound gateway's device info over the WebSocket, with forwardType 105 and
        // the bound gwSn. A successful reply that parses replaces the cached device. The callback
        // fires on every reply, success or not, always with isLocal false and the list from
        // discovery.
        Map<String, Object> map = new HashMap<>();
        map.put("forwardType", 105);
        map.put("gwSn", UserCache.getUser().getBindGwSn());
        WebSocketManage.getInstance().sendSocket(map,
                new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            Device rDevice = JSONUtil.getObj(result.getJson(), Device.class);
                            if (rDevice != null) {
                                DeviceCache.putDevice(rDevice);
                            }
                        }
                        if (callback != null) {
                            callback.broadDevices(devices, false);
                        }
                    }
                });
    }

    /**
     * 开启了仅Wi-Fi传输且不在Wi-Fi下时，下载和上传前弹出提示框
     *
     * @param iDownUpAlertCallBack
     */
    public static void downOrUploadFor4GAlert(boolean isDownload, final IDownUpAlertCallBack iDownUpAlertCallBack) {
        // Acts only when the top activity is a GeekActivity. If the Wi-Fi-only restriction
        // applies, a dialog that cannot be dismissed by touching outside asks to turn it off;
        // otherwise the callback runs at once.
        Activity activity = ActivityManager.getActivity().get();
        if (activity != null && activity instanceof GeekActivity && NetWorkUtil.isWIFIUploadDownload()) {
            String message = "您设置了只在Wi-Fi环境下" + (isDownload ? "下载" : "上传") +
                    "，关闭开关会耗费您的流量，是否关闭";
            new MyAlertDialog((GeekActivity) activity).setTitle("提示")
                    .setMessage(message)
                    .setCancel("取消")
                    .setCommit("关闭")
                    .setCallBack(new MyAlertDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            // Confirming clears the switch and restarts downloads and uploads
                            // automatically. The callback then runs whether the user confirmed or
                            // cancelled.
                            if (flag) {
                                BooleanCache.put(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(), false);
                                DownloadService.uploadHandle(LoadStateEnum.START_AUTO, null);
                                UploadService.uploadHandle(LoadStateEnum.START_AUTO, null);

                            }
                            if (iDownUpAlertCallBack != null) {
                                iDownUpAlertCallBack.downOrUp();
                            }
                        }
                    }).setCanceledOutside(false).setMyCancel(false).show();

        } else {
            // With no activity, or a top activity that is not a GeekActivity, the callback is not
            // called.
            if (activity != null && activity instanceof GeekActivity) {
                if (iDownUpAlertCallBack != null) {
                    iDownUpAlertCallBack.downOrUp();
                }
            }
        }
    }

    /**
     * 更新当前绑定路由的名字，并刷新绑定历史
     */
    public static void updateGwName(final UpdateGwNameCallBack updateGwNameCallBack) {
        // Each local reply for the bound gateway replaces the cached device and triggers
        // updateName; replies from other gateways are ignored. Like discovery, this needs a thread
        // with a Looper.
        Handler broadcastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String obj = (String) msg.obj;
                PrintUtil.log("broadcastHandler = " + obj);
                Device device = JSONUtil.getObj(obj, Device.class);
                if (device != null && UserCache.getUser().getBindGwSn().equals(device.getGwSn())) {
                    DeviceCache.putDevice(device);
                    updateGwNameCallBack.updateName();
                }
            }
        };

        // A broadcast is sent only in local mode. The server history request below runs in both
        // modes, so updateName may fire twice.
        if (DeviceUtil.isLocal()) {
            BroadCastUtil.getInstance().setBroadcastHandler(broadcastHandler);
            BroadCastUtil.getInstance().singletonBroadCast();
        }

        UserBo.getListBindHistory(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                // A failed request, or an empty list, leaves the stored gwSnHistory untouched.
                if (result.isSuccess()) {
                    List<Map<String, String>> listMap = result.getListMap();
                    if (listMap == null || listMap.isEmpty()) return;
                    List<String> gwSns = new ArrayList<String>();

                    for (Map<String, String> map : listMap) {

                        String gwSn = map.get("gwSn");
                        gwSns.add(gwSn);
                        //将当前路由的名字切换成最新的名字
                        if (UserCache.getUser().getBindGwSn().equals(gwSn)) {
                            Device device = DeviceCache.getDevice();
                            String name = map.get("gwName");
                            // The cached name is overwritten, and updateName called, only when the
                            // server name is non-empty and differs from it.
                            if (!TextUtils.isEmpty(name) && !name.equals(device.getGwName())) {
                                device.setGwName(name);
                                DeviceCache.putDevice(device);

                                updateGwNameCallBack.updateName();
                            }
                        }


                    }
                    // The stored history is replaced by every gwSn from the server list;
                    // isNewDevice, isNewRoute and isBind read it later.
                    String json = JSONUtil.toString(gwSns);
                    StringCache.put("gwSnHistory", json);

                }
            }
        });
    }

    public interface IDownUpAlertCallBack {
        void downOrUp();
    }


    /**
     * 网络请求的回调类
     */
    public interface NetWorkUtilCallback {
        /**
         * isLocal is true only when the bound gateway answered the local scan. devices is null
         * when no scan was done, or when isSwitch skipped the remote step.
         */
        void broadDevices(List<Device> devices, boolean isLocal);
    }


    public interface UpdateGwNameCallBack {
        void updateName();
    }
}
