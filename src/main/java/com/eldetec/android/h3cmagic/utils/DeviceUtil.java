/*
 * Keeps app-wide device state in StringCache and BooleanCache entries and in a locked in-memory
 * set of discovered devices, and answers questions about it: which gateway serial is current,
 * whether a discovered gateway was bound before, whether a serial or the installed app version is
 * supported, remote versus local mode, and foreground versus background. Discovery code fills the
 * set through addDevice and clearDevices, while hasNewDevice and isBind compare serials against
 * the "gwSnHistory" cache string. The mode switches have side effects: setRemote starts the
 * WebSocket manager, and setLocal resets the Wi-Fi host before clearing the remote flag. The other
 * helpers read phone identifiers, check permissions and download device icons.
 */
package com.eldetec.android.h3cmagic.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekDownload;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.UpdateInfo;
import com.eldetec.android.h3cmagic.service.UpdateService;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceUtil {

    /**
     * These are cache keys; IS_BACL is set to true by setBack and to false by setFront.
     */
    public static final String DEVICE_GWSN = "deviceGwSn";
    public static final String REMOTE = "remote";
    public static final String IS_BACL = "isBacl";//是否后台
    /**
     * 当前发现的设备
     */
    private static Set<Device> localDevices = new HashSet<>();

    /**
     * 标识当前连接的GwSn
     * @return
     */
    public static String getGwSn() {
        // Returns an empty string, not null, when no serial was stored or after closeGwSn removed
        // it.
        return StringCache.get(DEVICE_GWSN,"");
    }

    public static void setGwSn(String gwSn) {
        StringCache.put(DEVICE_GWSN, gwSn);
    }

    public static void closeGwSn() {
        StringCache.remove(DEVICE_GWSN);
    }

    /**
     * The set is copied under its lock so callers can iterate the snapshot while other threads add
     * or clear devices; every access to the set in this class locks the same object.
     */
    public static List<Device> getLocalDevices() {
        List<Device> list = new ArrayList<>();
        synchronized (localDevices) {
            list.addAll(localDevices);
        }
        return list;
    }

    /**
     * 当前发现的设备中是否有未绑定过的设备
     * @return
     */
    public static boolean hasNewDevice() {
        boolean result;

        // The history is a single string, and membership is tested by substring containment, so a
        // serial counts as bound wherever it appears inside that string.
        String gwSnHistory = StringCache.get("gwSnHistory");
        synchronized (localDevices) {
            // With no discovered devices there is nothing new, so the result is false; with no
            // recorded history, any discovered device counts as new.
            if(localDevices.isEmpty()){
                result = false;
            } else {
                // Mesh child nodes are skipped, and the loop stops at the first remaining device
                // whose serial is absent from the history; if every device is a mesh child, the
                // result stays false.
                if(!TextUtils.isEmpty(gwSnHistory)){//从历史绑定中检测
                    result = false;
                    for (Device device : localDevices) {
                        if(!NetWorkUtil.isMeshChildRoute(device)){//过滤Mesh子节点
                            result = !gwSnHistory.contains(device.getGwSn());
                            if(result){
                                break;
                            }
                        }
                    }
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Duplicates collapse according to Device's equals and hashCode, because the set is a HashSet.
     */
    public static void addDevice(Device device){
        synchronized (localDevices) {
            localDevices.add(device);
        }
    }

    public static void clearDevices(){
        synchronized (localDevices) {
            localDevices.clear();
        }
    }

    public static boolean isBind(Device device) {
        // A null device or an empty serial is reported as unbound without consulting the history.
        if(device == null || TextUtils.isEmpty(device.getGwSn())){
            return false;
        }
        String gwSnHistory = StringCache.get("gwSnHistory");
        if(!TextUtils.isEmpty(gwSnHistory) && gwSnHistory.contains(device.getGwSn())){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The flag is stored before the WebSocket starts, so anything reading isRemote during that
     * startup already sees remote mode.
     */
    public static void setRemote(){
        BooleanCache.put(REMOTE, true);
        PrintUtil.log("当前为远程模式");
        WebSocketManage.getInstance().startWebSocket();
    }

    public static void setLocal(){
        // The host is reset first, so by the time the flag reads local, WifiURL already has its
        // host set.
        WifiURL.setHost();
        BooleanCache.put(REMOTE, false);
    }

    public static boolean isRemote(){
        return BooleanCache.isDefTrue(REMOTE);
    }

    public static boolean isLocal(){
        return !isRemote();
    }

    public static void setFront() {
        BooleanCache.put(IS_BACL, false);
    }

    public static void setBack() {
        BooleanCache.put(IS_BACL, true);
    }

    public static boolean isBack() {
        return BooleanCache.isDefTrue(IS_BACL);
    }

    /**
     * 不支持的设备GwSn片段，从GwSn第2位开始匹配
     */
    public static final String[] disableSupportGwSn = {
            "9801A0VG",
            "9801A0VH",
            "9801A0W5",
            "9801A0XD",
            "9801A0XE",
            "9801A0YR",
            "9801A0YS",
            "9801A14H",
            "9801A14N",
            "9801A0TY",
            "9801A0Y5",
    };


    /**
     * Gsn 是否支持
     * @param gwSn
     * @return
     */
    public static boolean isSupport(String gwSn) {
        // The result starts as supported and becomes false for a null, empty or one-character
        // serial, or when a disableSupportGwSn fragment begins exactly at index 2. For example,
        // "AB9801A0VG01" matches at index 2 and is unsupported, while "A9801A0VG" finds the
        // fragment at index 1 and stays supported. Only the first occurrence returned by indexOf
        // is compared.
        boolean result = true;
        if (TextUtils.isEmpty(gwSn) || gwSn.length() < 2){//当Gsn异常时设定 不支持
            result = false;
        } else {
            for (String deviceGwSn :disableSupportGwSn){
                if (gwSn.indexOf(deviceGwSn) == 2){
                    result = false;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 检测图标文件是否存在
     * @param device
     */
    private static boolean isEmpty(Device device, int dpiType){
        // Returns whatever FileUtil.isFileExit reports for the icon file that getIconFullPath
        // builds for this density type.
        String fullPath = getIconFullPath(device, dpiType);
        return  FileUtil.isFileExit(fullPath);
    }

    /**
     * 获取图标路径
     * @param device
     * @return
     */
    public static String getIconPath(Device device){
        // Icons are kept in one directory per product number under Key.DEVICE_ICON_PATH;
        // getIconFullPath appends the file name that Key.DEVICE_ICON maps to the density type.
        return Key.DEVICE_ICON_PATH + "/" + device.getGwPdtNumber();
    }

    /**
     * 获取图标完整路径
     * @param device
     * @param dpiType
     * @return
     */
    public static String getIconFullPath(Device device, int dpiType){
        return getIconPath(device) + "/" + Key.DEVICE_ICON.get(dpiType);
    }

    /**
     * 下载图标更新至imageView
     * @param url
     * @param path
     * @param name
     * @param imageView
     */
    private static void downIcon(String url, String path, String name,  final ImageView imageView) {
        // The image is updated only when the download finishes; errors and cancellations just log
        // the request code and leave the view's current image in place.
        GeekDownload.getDownload().downFile(url, path, name, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                PrintUtil.log(what);
            }

            @Override
            public void onStart(int what, boolean isResume, long beforeLength, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                // Displays the downloaded file with disk caching on and the memory cache skipped,
                // using the router logo as both the placeholder and the error image.
                IMGLoad.getInstance().displayImage(imageView, filePath, new DisplayOption.Builder()
                        .setDiskCacheStrategy(true)//对结果做缓存
                        .setSkipMemoryCache(true)//跳过内存缓存
                        .setLoadingResId(R.drawable.ic_router_logo)
                        .setLoadErrorResId(R.drawable.ic_router_logo).create());
            }

            @Override
            public void onCancel(int what) {
                PrintUtil.log(what);
            }
        });
    }

    public static String getDeviceId(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        // The telephony identifier is read only when READ_PHONE_STATE is granted; when it is null
        // or empty, ANDROID_ID from secure settings is returned instead.
        if (checkPermission(context,Manifest.permission.READ_PHONE_STATE)) {
            deviceId = tm.getDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;

    }

    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // On API 23 and later, Context.checkSelfPermission is found and invoked through
        // reflection, and any reflection failure yields false; older versions ask PackageManager
        // about this app's package instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    public static String getDeviceMac() {
        // Reads the first line of the wlan0 address file and falls back to eth0 when wlan0 is
        // missing; the result is null if neither file exists or the read fails, because every
        // exception is caught.
        String mac = null;
        FileReader fstream = null;
        try {
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    // The reader and its wrapper are each closed in their own guarded block, so a
                    // failure while closing one still lets the other be closed.
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }


    public static boolean isGwSupportApp(final Activity mActivity, Device device ) {
        // Without a live activity or a device, nothing is checked and the app is reported as
        // supported.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing() || device == null) {
            return true;
        }

        String gwSupportAndroidVer = device.getGwSupportAndroidVer();
        if (!TextUtils.isEmpty(gwSupportAndroidVer)) {
            // Every "V" is removed from the device's required app version before comparing; for
            // example, "V2.3.0" becomes "2.3.0".
            gwSupportAndroidVer = gwSupportAndroidVer.replace("V", "");
        }

        // The prompt appears only when both versions are non-empty and
        // StringUtil.compareVersion(required, installed) returns 1. In that case the method
        // returns false immediately, regardless of what the user later picks in the dialog.
        if (!TextUtils.isEmpty(gwSupportAndroidVer) && !TextUtils.isEmpty(PackageUtil.getVersionName()) && 1 == StringUtil.compareVersion(gwSupportAndroidVer, PackageUtil.getVersionName())) {
            new AlertDialog.Builder(mActivity).setTitle("版本更新提示").setMessage("APP版本过低，与设备版本不适配，请您先升级APP").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    UserBo.updateAPP(new ResultCallBack() {
                        @Override
                        public void onSuccess(Result result) {
                            // After the user confirms, a successful update result whose UpdateInfo
                            // has a msgCode other than 4 sets the upgrade-click flag and starts
                            // UpdateService with the download URL. The service is started from the
                            // activity held by ActivityManager, not from mActivity.
                            if (result.isSuccess()) {
                                UpdateInfo updateInfo = result.getObj(UpdateInfo.class);
                                if (updateInfo != null && updateInfo.getMsgCode() != 4) {
                                    BooleanCache.put("key_is_click_app_upgrade", true);
                                    Intent intent = new Intent(mActivity, UpdateService.class);
                                    intent.putExtra("URL", updateInfo.getVerURL());
                                    ActivityManager.getActivity().get().startService(intent);
                                    PrintUtil.ToastMakeText("正在下载最新版APP");
                                }
                            }
                        }
                    });
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
            return false;
        }
        return true;
    }

    /**
     * 是否支持获取缩略图小图热点分区
     * @return  1.不支持 2.支持
     */
    public static int isGwSupportThumbnailSmall() {
        int result;
        // Returns an integer code instead of a boolean: 2 when CapabilityUtil reports
        // THUMBNAI_SMALL, otherwise 1.
        if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.THUMBNAI_SMALL)) {//当前支持获取小图热点分区
            result = 2;
        } else {//当前不支持获取小图热点分区
            result = 1;
        }
        return result;
    }


    /**
     * 更新是否支持绑定管理的能力标识
     */
    public static void updateBindManagerCapability() {
        // The flag is blanked before the request, so an answer from an earlier run is not read
        // while this one is pending. Success stores "Y", return code "50003" stores "N", and any
        // other outcome leaves the value empty.
        StringCache.put("is_support_bind_manager", "");
        UserBo.isSupportBindManager(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    StringCache.put("is_support_bind_manager", "Y");
                } else if ("50003".equals(result.getRetCode())) {
                    StringCache.put("is_support_bind_manager", "N");
                }
            }
        });
    }

}
