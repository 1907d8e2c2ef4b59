/*
 * Builds request bodies for a router or gateway as nested maps and hands them to one of three
 * transports: the WifiRuestQueue singleton, a direct GeekHttp post, or, when DeviceUtil.isLocal()
 * is false, a WebSocketManage message tagged with a forwardType. Most setters fill an
 * attributeStatus map and delegate to wifiSeting, which wraps it in a command with portNum 1 and
 * the given eleType; routerConfig does the same for cmdType-based commands. The control password
 * and gateway serial are read from DeviceCache and UserCache at call time, so those caches must
 * already hold the current device and user. The four info helpers at the top read values back out
 * of a WifiResult.
 */
package com.eldetec.android.h3cmagic.bo.wifi;

import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.WifiQueue.WifiRuest;
import com.eldetec.android.h3cmagic.utils.WifiQueue.WifiRuestQueue;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiBo {

    /**
     * Reads the "appliances" JSON list from the result and looks up key in the attributeStatus
     * JSON of the first appliance only; later appliances are ignored. An empty list yields "0",
     * while a missing or empty value yields "", so callers see two different defaults. For
     * example, attributeStatus {"ledMode":"3"} with key "ledMode" returns "3".
     */
    public static String infoString(WifiResult wifiResult, String key) {
        String s = wifiResult.getMap().get("appliances");
        List<Map<String, String>> list = JSONUtil.getListMapStr(s);
        String str;
        if (list.isEmpty()) {
            str = String.valueOf(0);
        } else {
            String str2 = list.get(0).get("attributeStatus");
            Map<String, String> mapStr = JSONUtil.getMapStr(str2);
            str = mapStr.get(key);
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
        }
        return str;
    }

    /**
     * Reads attributeStatus straight from the top level of the result map rather than from an
     * appliances list. A missing or empty value becomes "", and there is no "0" default for an
     * empty list as in infoString.
     */
    public static String infoStringNew(WifiResult wifiResult, String key) {
        String str2 = wifiResult.getMap().get("attributeStatus");
        Map<String, String> mapStr = JSONUtil.getMapStr(str2);
        String str = mapStr.get(key);
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        return str;
    }

    /**
     * Only the exact string "2" counts as true; "1", "0" (the empty-list default) and "" (missing
     * key) all give false. This matches the 2/1 on/off encoding that setGBoostCNStatus sends.
     */
    public static Boolean infoBoolean(WifiResult wifiResult, String k) {
        String gj = infoString(wifiResult, k);
        if (TextUtils.isEmpty(gj)) {
            return false;
        } else {
            return (gj.equals("2"));
        }
    }

    /**
     * Any parse failure, including the "" returned for a missing key, is swallowed and gives 0, so
     * 0 cannot be told apart from a real zero; the empty-list default "0" also parses to 0.
     */
    public static int infoInt(WifiResult wifiResult, String k) {
        String gj = infoString(wifiResult, k);
        try {
            return Integer.parseInt(gj);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Builds {ctrlPassword, command:{portNum:1, eleType, attributeStatus}} and queues it with
     * request code 2 rather than sending it directly, so its ordering and transport are left to
     * WifiRuestQueue. The attributeStatus map is placed in the body by reference and is not
     * copied.
     */
    public static void wifiSeting(int eleType, Map<String, Object> attributeStatus, WifiResultCallBack wifiResultCallBack) {

        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        Map<String, Object> commandMap = new HashMap<>();
        commandMap.put("portNum", 1);
        commandMap.put("eleType", eleType);
        commandMap.put("attributeStatus", attributeStatus);
        map.put("command", commandMap);
        WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.WIFI_SETING, map, wifiResultCallBack, 2));

    }

    /**
     * Same body and queue code as the overload without a timeout, but passes timeOut through to
     * the queued request. Here timeOut is the second int, after eleType, so swapping the two ints
     * still compiles and sends a wrong eleType.
     */
    public static void wifiSeting(int eleType, int timeOut, Map<String, Object> attributeStatus, WifiResultCallBack wifiResultCallBack) {

        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        Map<String, Object> commandMap = new HashMap<>();
        commandMap.put("portNum", 1);
        commandMap.put("eleType", eleType);
        commandMap.put("attributeStatus", attributeStatus);
        map.put("command", commandMap);
        WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.WIFI_SETING, map, wifiResultCallBack, 2, timeOut));

    }

    /**
     * Unlike wifiSeting, eleType and portNum sit at the top level of the body with no command
     * wrapper, and the request is queued with code 0.
     */
    public static void getWifiInfo(int eleType, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        map.put("eleType", eleType);
        map.put("portNum", 1);
        WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.GET_WIFI_INFO, map, wifiResultCallBack, 0));

    }

    /**
     * Timeout variant of getWifiInfo; the body is identical and only the queued request gains the
     * timeOut argument.
     */
    public static void getWifiInfo(int eleType, int timeOut, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        map.put("eleType", eleType);
        map.put("portNum", 1);
        WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.GET_WIFI_INFO, map, wifiResultCallBack, 0,
                timeOut));

    }

    /**
     * Sends an array of eleTypes in one request and bypasses the queue. The shared map is filled
     * first, then gwSn and the transport depend on the mode. Local mode posts to the GET_WIFI_INFO
     * endpoint with the device's gwSn. Remote mode adds forwardType 15 and uses the user's bound
     * gateway serial over the WebSocket.
     */
    public static void getRouterInfo(int[] eleTypeList, WifiResultCallBack wifiResultCallBack) {

        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        map.put("eleTypeList", eleTypeList);
        map.put("portNum", 1);
        if (DeviceUtil.isLocal()) {
            map.put("gwSn", DeviceCache.getDevice().getGwSn());
            GeekHttp.getHttp().post(WifiURL.GET_WIFI_INFO, map, wifiResultCallBack);

        } else {
            map.put("forwardType", 15);
            map.put("gwSn", UserCache.getUser().getBindGwSn());
            WebSocketManage.getInstance().sendSocket(map, wifiResultCallBack);
        }

    }

    /**
     * Checks a caller-supplied password instead of the cached one. userFlag is 0 when UserCache
     * reports a logged-out user, otherwise 1. Local mode posts to the pwdcheck path on the LAN
     * address in ip. Remote mode tags the request forwardType 4 and uses the sendSocket overload
     * that also takes gwSn.
     */
    public static void gwPwdChenck(String password, String gwSn, String ip, WifiResultCallBack wifiResultCallBack) {
        PrintUtil.log("需要校验的密码 ***    gwSn    " + gwSn);
        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", password);
        map.put("userFlag", UserCache.isLoggedOut() ? 0 : 1);
        if (DeviceUtil.isLocal()) {
            map.put("gwSn", gwSn);
            PrintUtil.log("WifiURL.PWDCHECK =  " + WifiURL.PWDCHECK);
            GeekHttp.getHttp().post("http://" + ip + "/ihomers/app/pwdcheck", map, wifiResultCallBack);
        } else {
            PrintUtil.log("远程模式校验密码" );
            map.put("forwardType", 4);
            map.put("gwSn", gwSn);
            WebSocketManage.getInstance().sendSocket(map, gwSn, wifiResultCallBack);
        }
    }

    /**
     * Same body as the local branch of gwPwdChenck, but it always posts to gwLanIp whatever
     * DeviceUtil.isLocal() returns, so it also works before the mode is known.
     */
    public static void gwCheckPwdLocal(String s, String gwSn, String gwLanIp, WifiResultCallBack callBack) {
        PrintUtil.log("需要校验的密码 ***    gwSn    " + gwSn);
        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", s);
        map.put("userFlag", UserCache.isLoggedOut() ? 0 : 1);
        map.put("gwSn", gwSn);
        PrintUtil.log("WifiURL.PWDCHECK =  " + WifiURL.PWDCHECK);
        GeekHttp.getHttp().post("http://" + gwLanIp + "/ihomers/app/pwdcheck", map, callBack);
    }

    /**
     * Posts with no body and no password; it is the only call in this class that needs no cached
     * device or user.
     */
    public static void getGwsn(WifiResultCallBack wifiResultCallBack) {
        GeekHttp.getHttp().post(WifiURL.GWSN, wifiResultCallBack);
    }

    /**
     * Direct HTTP call that bypasses both the queue and the remote WebSocket path, so it always
     * uses the GWSTATUS endpoint whatever the local or remote mode.
     */
    public static void gwStatus(String gwSn, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("gwSn", gwSn);
        GeekHttp.getHttp().post(WifiURL.GWSTATUS, map, wifiResultCallBack);
    }

    /**
     * Like gwStatus, this goes straight to HTTP and sends no control password, only the gateway
     * serial and user name.
     */
    public static void deleteGw(String gwSn, String userName, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("gwSn", gwSn);
        map.put("userName", userName);
        GeekHttp.getHttp().post(WifiURL.DELETEGW, map, wifiResultCallBack);
    }

    /**
     * The parameter gsSn is sent under the key gwSn; alertId and timeDirint are passed through as
     * given.
     */
    public static void getAlert(String gsSn, int alertId, String timeDirint, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> map = new HashMap<>();

        map.put("gwSn", gsSn);
        map.put("alertId", alertId);
        map.put("timeDirint", timeDirint);

        GeekHttp.getHttp().post(WifiURL.GET_ALERT, map, wifiResultCallBack);
    }

    /**
     * Sends the start and end alert ids as given, without checking their order.
     */
    public static void delAlert(String gwSn, int startAlertId, int endAlertId, WifiResultCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("gwSn", gwSn);
        map.put("startAlertId", startAlertId);
        map.put("endAlertId", endAlertId);
        GeekHttp.getHttp().post(WifiURL.DEL_ALERT, map, callBack);
    }

    /**
     * Clears by gateway serial only, with no id range, in contrast to delAlert.
     */
    public static void delAlertAll(String gwSn, WifiResultCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("gwSn", gwSn);
        GeekHttp.getHttp().post(WifiURL.DEL_ALERTALL, map, callBack);
    }

    /**
     * The password comes from the caller, not DeviceCache. The body is flat, with no command or
     * portNum, and is queued with code 5.
     */
    public static void modgwName(String ctrlPassword, String gwName, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", ctrlPassword);
        map.put("gwName", gwName);
        WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.MODGW_NAME, map, wifiResultCallBack, 5));
    }

    //WIFI全局开关设置
    public static void setWifiStatusCtrl(int wifiStatusCtrl, int wifi5GStatusCtrl, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("wifiStatusCtrl", wifiStatusCtrl);
        attributeStatus.put("wifi5GStatusCtrl", wifi5GStatusCtrl);
        wifiSeting(1001, attributeStatus, wifiResultCallBack);
    }

    /**
     * Timeout overload whose timeOut comes first, unlike wifiSeting where it follows eleType; all
     * four leading ints are positional, so argument order must match this signature.
     */
    public static void setWifiStatusCtrl(int timeOut, int wifiStatusCtrl, int wifi5GStatusCtrl, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("wifiStatusCtrl", wifiStatusCtrl);
        attributeStatus.put("wifi5GStatusCtrl", wifi5GStatusCtrl);
        wifiSeting(1001, timeOut, attributeStatus, wifiResultCallBack);
    }

    //开启在线升级
    public static void setUpgradeStart(int upgradeStart, WifiResultCallBack wifiResultCallBack) {
        // Sends a single field under eleType 1003, so attributeStatus contains only upgradeStart.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("upgradeStart", upgradeStart);
        wifiSeting(1003, attributeStatus, wifiResultCallBack);
    }

    //设置信道
    public static void setRadioChannel(int radioCtrl, int radioCtrl5G, int channelCtrl, int channelCtrl5G, int hideStatus, int hideStatus5G, WifiResultCallBack wifiResultCallBack) {
        // Both bands' radio, channel and hide flags are always sent together in one command, so
        // the caller must supply current values even for a band it does not mean to change.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("radioCtrl", radioCtrl);
        attributeStatus.put("radioCtrl5G", radioCtrl5G);
        attributeStatus.put("channelCtrl", channelCtrl);
        attributeStatus.put("channelCtrl5G", channelCtrl5G);
        attributeStatus.put("hideStatus", hideStatus);
        attributeStatus.put("hideStatus5G", hideStatus5G);

        wifiSeting(1005, attributeStatus, wifiResultCallBack);
    }

    //设置设备控制
    public static void setDevControl(List<Map<String, Object>> userList, int userNum, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("userList", userList);
        attributeStatus.put("userNum", 1);
        wifiSeting(1006, attributeStatus, wifiResultCallBack);
    }

    //设置时间自定义指令表
    public static void setCtrlMode(int eleTpye, int ctrlMode, int startHour, int startMin, int endHour, int endMin, WifiResultCallBack wifiResultCallBack) {
        // The caller chooses eleType here; setWifictrlMode and setLedctrlMode build the same five
        // fields but fix it to 1007 and 1008.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("ctrlMode", ctrlMode);
        attributeStatus.put("startHour", startHour);
        attributeStatus.put("startMin", startMin);
        attributeStatus.put("endHour", endHour);
        attributeStatus.put("endMin", endMin);
        wifiSeting(eleTpye, attributeStatus, wifiResultCallBack);
    }


    /**
     * Sends a list of time ranges in one command under eleType 1020, rather than the single start
     * and end pair used by setCtrlMode. The list is placed in the body as passed.
     */
    public static void setWifiTimeMore(int ctrlMode, List<Map<String, Integer>> timeRanges, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("ctrlMode", ctrlMode);
        attributeStatus.put("timeRanges", timeRanges);
        wifiSeting(1020, attributeStatus, wifiResultCallBack);
    }
    //设置wifi时间自定义指令表
    public static void setWifictrlMode(int ctrlMode, int startHour, int startMin, int endHour, int endMin, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("ctrlMode", ctrlMode);
        attributeStatus.put("startHour", startHour);
        attributeStatus.put("startMin", startMin);
        attributeStatus.put("endHour", endHour);
        attributeStatus.put("endMin", endMin);
        wifiSeting(1007, attributeStatus, wifiResultCallBack);
    }

    //设置灯时间自定义指令表
    public static void setLedctrlMode(int ctrlMode, int startHour, int startMin, int endHour, int endMin, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("ctrlMode", ctrlMode);
        attributeStatus.put("startHour", startHour);
        attributeStatus.put("startMin", startMin);
        attributeStatus.put("endHour", endHour);
        attributeStatus.put("endMin", endMin);
        wifiSeting(1008, attributeStatus, wifiResultCallBack);
    }

    //设置中继桥接
    public static void setRepeaterCtrl(int repeaterCtrl, List<Map<String, Object>> wifiList, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("repeaterCtrl", repeaterCtrl);
        attributeStatus.put("wifiList", null);
        wifiSeting(1009, attributeStatus, wifiResultCallBack);
    }

    //设置中继桥接
    public static void setRepeaterCtrl(int timeOut, int repeaterCtrl, List<Map<String, Object>> wifiList, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("repeaterCtrl", repeaterCtrl);
        attributeStatus.put("wifiList", null);
        wifiSeting(1009, timeOut, attributeStatus, wifiResultCallBack);
    }

    /**
     * Wraps the one given network map in a single-element list and always sends repeaterCtrl 1.
     */
    public static void setRepeaterCtrl(Map<String, Object> wifiMap, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        List<Map<String, Object>> wifiList = new ArrayList<>();
        wifiList.add(wifiMap);
        attributeStatus.put("repeaterCtrl", 1);
        attributeStatus.put("wifiList", wifiList);
        wifiSeting(1009, attributeStatus, wifiResultCallBack);
    }

    /**
     * Timeout variant of the single-network overload; timeOut comes first and is forwarded through
     * the four-argument wifiSeting.
     */
    public static void setRepeaterCtrl(int timeOut, Map<String, Object> wifiMap, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        List<Map<String, Object>> wifiList = new ArrayList<>();
        wifiList.add(wifiMap);
        attributeStatus.put("repeaterCtrl", 1);
        attributeStatus.put("wifiList", wifiList);
        wifiSeting(1009, timeOut, attributeStatus, wifiResultCallBack);
    }

    //设置灯光模式
    public static void setLedMode(int ledMode, WifiResultCallBack wifiResultCallBack) {
        // Same ledMode field as setColorLedMode, but under eleType 1010 instead of 1024, so the
        // eleType alone picks which setting is changed.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("ledMode", ledMode);
        wifiSeting(1010, attributeStatus, wifiResultCallBack);
    }

    //设置全彩灯光模式
    public static void setColorLedMode(int ledMode, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("ledMode", ledMode);
        wifiSeting(1024, attributeStatus, wifiResultCallBack);
    }



    //设置SSID
    public static void setSSID(int dualBandFlag, String defaultName, String wifiName, int wifiHideStatus, String wifiNewPassword, String wifiName5G, int wifiHideStatus5G, String wifiNewPassword5G, String wifiNameGuest, String wifiName5GGuest, WifiResultCallBack wifiResultCallBack) {
        // Nests the values into an admin map holding names, passwords and hide flags for both
        // bands, and a guest map holding only the two guest names; no guest password or hide flag
        // is sent.
        Map<String, Object> attributeStatus = new HashMap<>();
        Map<String, Object> admin = new HashMap<>();
        admin.put("wifiName", wifiName);
        admin.put("wifiNewPassword", wifiNewPassword);
        admin.put("wifiName5G", wifiName5G);
        admin.put("wifiNewPassword5G", wifiNewPassword5G);
        admin.put("wifiHideStatus", wifiHideStatus);
        admin.put("wifiHideStatus5G", wifiHideStatus5G);

        Map<String, String> guest = new HashMap<>();
        guest.put("wifiNameGuest", wifiNameGuest);
        guest.put("wifiName5GGuest", wifiName5GGuest);


        attributeStatus.put("dualBandFlag", dualBandFlag);
        attributeStatus.put("admin", admin);
        attributeStatus.put("guest", guest);
        attributeStatus.put("defaultName", defaultName);
        wifiSeting(1012, attributeStatus, wifiResultCallBack);
    }

    //设置SSID
    public static void setSSID(int timeOut, int dualBandFlag, String defaultName, String wifiName, int wifiHideStatus, String wifiNewPassword, String wifiName5G, int wifiHideStatus5G, String wifiNewPassword5G, String wifiNameGuest, String wifiName5GGuest, WifiResultCallBack wifiResultCallBack) {
        // Identical body to the other setSSID; only timeOut, the first parameter, is added and
        // forwarded through the timed wifiSeting.
        Map<String, Object> attributeStatus = new HashMap<>();
        Map<String, Object> admin = new HashMap<>();
        admin.put("wifiName", wifiName);
        admin.put("wifiNewPassword", wifiNewPassword);
        admin.put("wifiName5G", wifiName5G);
        admin.put("wifiNewPassword5G", wifiNewPassword5G);
        admin.put("wifiHideStatus", wifiHideStatus);
        admin.put("wifiHideStatus5G", wifiHideStatus5G);

        Map<String, String> guest = new HashMap<>();
        guest.put("wifiNameGuest", wifiNameGuest);
        guest.put("wifiName5GGuest", wifiName5GGuest);


        attributeStatus.put("dualBandFlag", dualBandFlag);
        attributeStatus.put("admin", admin);
        attributeStatus.put("guest", guest);
        attributeStatus.put("defaultName", defaultName);
        wifiSeting(1012, timeOut, attributeStatus, wifiResultCallBack);
    }

    //设置上网模式和静态/PPPoE账号密码信息
    public static void setWanConfig(int netPlayMode, String ipAdress, String mask, String gateway, String dns1, String dns2, String broadBandId, String broadBandPsd, WifiResultCallBack wifiResultCallBack) {

        // The static-address and PPPoE sub-maps are both always built and sent, whatever
        // netPlayMode is; unused fields go out as passed, null included.
        Map<String, Object> staticInfo = new HashMap<>();
        staticInfo.put("ipAdress", ipAdress);
        staticInfo.put("mask", mask);
        staticInfo.put("gateway", gateway);
        staticInfo.put("dns1", dns1);
        staticInfo.put("dns2", dns2);

        Map<String, Object> pppoeInfo = new HashMap<>();
        pppoeInfo.put("broadBandId", broadBandId);
        pppoeInfo.put("broadBandPsd", broadBandPsd);

        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("netPlayMode", netPlayMode);
        attributeStatus.put("staticInfo", staticInfo);
        attributeStatus.put("pppoeInfo", pppoeInfo);
        wifiSeting(1011, attributeStatus, wifiResultCallBack);
    }

    //设置夜间模式指示灯
    public static void setLedModeNight(int ledMode, WifiResultCallBack wifiResultCallBack) {
        // Sends ledMode under eleType 1013, a different element from setLedMode's 1010.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("ledMode", ledMode);
        wifiSeting(1013, attributeStatus, wifiResultCallBack);

    }

    //设置夜间模式
    public static void setLedCtrlModeNight(int ctrlMode, WifiResultCallBack wifiResultCallBack) {
        // This and the next four setters all use eleType 1014 but each sends a single field, so
        // changing several values, such as start hour and start minute, takes one queued request
        // per field.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("ctrlMode", ctrlMode);
        wifiSeting(1014, attributeStatus, wifiResultCallBack);
    }

    //设置夜间模式
    public static void setLedStartHourNight(int startHour, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("startHour", startHour);
        wifiSeting(1014, attributeStatus, wifiResultCallBack);
    }

    //设置夜间模式
    public static void setLedStartMinNight(int startMin, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("startMin", startMin);
        wifiSeting(1014, attributeStatus, wifiResultCallBack);
    }

    //设置夜间模式
    public static void setLedEndHourNight(int endHour, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("endHour", endHour);
        wifiSeting(1014, attributeStatus, wifiResultCallBack);
    }

    //设置夜间模式
    public static void setLedEndMinNight(int endMin, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("endMin", endMin);
        wifiSeting(1014, attributeStatus, wifiResultCallBack);
    }

    //设置路由器重启
    public static void routerReboot(int eleType, String type, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("type", 1);
        wifiSeting(eleType, attributeStatus, wifiResultCallBack);
    }

    //设置路由管理密码
    public static void setRouterPwd(String old_pwd, String new_pwd, int synflg, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("routerAdminPasswordOld", old_pwd);
        attributeStatus.put("routerAdminPasswordNew", new_pwd);
        attributeStatus.put("passwordSyncFlag", synflg);
        wifiSeting(1103, attributeStatus, wifiResultCallBack);
    }

    //设置智能信号
    public static void wirelessOptimize(int wirelessOptimize, WifiResultCallBack wifiResultCallBack) {
        // Uses the timed wifiSeting with a fixed timeOut of 16 rather than the default, and
        // eleType 1104.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("wirelessOptimize", wirelessOptimize);
        wifiSeting(1104, 16, attributeStatus, wifiResultCallBack);
    }

    //设置在线升级
    public static void routerUpgrade(int routerUpgrade, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("routerUpgrade", routerUpgrade);
        wifiSeting(1109, attributeStatus, wifiResultCallBack);
    }

    //设置有线大桥
    public static void setWireBridge(int wirebridge, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        // The flag is sent under the key repeaterCtrl, the same key setRepeaterCtrl uses, but with
        // eleType 1016; only the eleType tells the two apart.
        attributeStatus.put("repeaterCtrl", wirebridge);
        wifiSeting(1016, attributeStatus, wifiResultCallBack);
    }

    //设置wifi休眠开关
    public static void setWifiDomancyEnable(int wifiDormancyEnable, WifiResultCallBack wifiResultCallBack) {

        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("wifiDormancyEnable", wifiDormancyEnable);
        wifiSeting(1110, attributeStatus, wifiResultCallBack);
    }

    //设置开启远程数据安全锁
    public static void setRemoteDataSafeLock(int diskLock, String userId, WifiResultCallBack wifiResultCallBack) {
        // userId is taken from the caller here, unlike uploadErrorMsg and diskpwdcheck, which read
        // it from UserCache.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("diskLock", diskLock);
        attributeStatus.put("userId", userId);
        wifiSeting(1111, attributeStatus, wifiResultCallBack);
    }

    //获取配置信息
    public static void getGwcfg(WifiResultCallBack wifiResultCallBack) {
        // Posts an empty body to the fixed GWCFG endpoint, with no password or serial.
        Map<String, Object> map = new HashMap<>();
        GeekHttp.getHttp().post(WifiURL.GWCFG, map, wifiResultCallBack);
    }

    //从指定地址获取配置信息
    public static void getGwcfg(String str, WifiResultCallBack wifiResultCallBack) {
        // Same empty-body request, but str is used as the full URL, so the caller must pass a
        // complete address.
        Map<String, Object> map = new HashMap<>();
        GeekHttp.getHttp().post(str, map, wifiResultCallBack);
    }

    //设置路由器备份
    public static void routerBak(int procType, int timeType, String distPath, List<Map<String, String>> dirLists, String diskBrand, String diskManuinfo, WifiResultCallBack wifiResultCallBack) {
        // All six fields are sent as passed, including both the disk identifiers and the directory
        // list, under eleType 1112.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("procType", procType);
        attributeStatus.put("timeType", timeType);
        attributeStatus.put("distPath", distPath);
        attributeStatus.put("dirLists", dirLists);
        attributeStatus.put("diskBrand", diskBrand);
        attributeStatus.put("diskManuinfo", diskManuinfo);
        wifiSeting(1112, attributeStatus, wifiResultCallBack);
    }

    //初始化硬盘
    public static void diskInit(int diskInit, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("diskInit", diskInit);
        wifiSeting(1113, attributeStatus, wifiResultCallBack);
    }

    //初始化硬盘
    public static void diskInit(WifiResultCallBack wifiResultCallBack) {
        // Builds the same body as wifiSeting(1113, ...) but sends it directly instead of queuing
        // it. Local mode adds the device's gwSn and posts to the WIFI_SETING endpoint. Remote mode
        // adds forwardType 2 and the user's bound gateway serial and sends it over the WebSocket.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("diskInit", 1);

        Map<String, Object> map = new HashMap<>();

        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        Map<String, Object> commandMap = new HashMap<>();
        commandMap.put("portNum", 1);
        commandMap.put("eleType", 1113);
        commandMap.put("attributeStatus", attributeStatus);
        map.put("command", commandMap);
        if (DeviceUtil.isLocal()) {
            map.put("gwSn", DeviceCache.getDevice().getGwSn());
            GeekHttp.getHttp().post(WifiURL.WIFI_SETING, map, wifiResultCallBack);

        } else {
            map.put("forwardType", 2);
            map.put("gwSn", UserCache.getUser().getBindGwSn());
            WebSocketManage.getInstance().sendSocket(map, wifiResultCallBack);
        }

    }

    //获取硬盘上锁状态
    public static void getdisklockstatus(WifiResultCallBack wifiResultCallBack) {
        // Flat body holding only the password, queued with code 103.
        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.GETDISKLOCKSTATUS, map, wifiResultCallBack, 103));
    }

    //获取密码是否一致
    public static void passwordSyncFlag(WifiResultCallBack wifiResultCallBack) {
        // No control password is sent. gwSn is first set from DeviceCache; in remote mode the
        // second put replaces it with the user's bound gateway serial, because map keys are
        // unique.
        Map<String, Object> map = new HashMap<>();
        map.put("gwSn", DeviceCache.getDevice().getGwSn());
        map.put("eleType", 1115);
        if (DeviceUtil.isLocal()) {
            GeekHttp.getHttp().post(WifiURL.PASSWORD_SYNCFLAG, map, wifiResultCallBack);
        } else {
            map.put("forwardType", 104);
            map.put("gwSn", UserCache.getUser().getBindGwSn());
            WebSocketManage.getInstance().sendSocket(map, wifiResultCallBack);
        }


    }

    public static void diskpwdcheck(String password, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> map = new HashMap<>();
        // Unlike the other calls, the password is hashed with MD5Util before sending, so callers
        // pass plain text. The user id is taken from UserCache.
        map.put("ctrlPassword", MD5Util.MD5Encode(password));
        map.put("gwSn", DeviceCache.getDevice().getGwSn());
        map.put("userId", UserCache.getUser().getUserId());

        if (DeviceUtil.isLocal()) {
            GeekHttp.getHttp().post(WifiURL.DISKPWDCHECK, map, wifiResultCallBack);
        } else {
            map.put("forwardType", 102);
            map.put("gwSn", UserCache.getUser().getBindGwSn());
            WebSocketManage.getInstance().sendSocket(map, wifiResultCallBack);
        }

    }

    /**
     * Sends the cached password and device serial with the new status. Remote mode adds
     * forwardType 106 and overwrites gwSn with the bound gateway serial.
     */
    public static void changedevicestatus(int deviceStatus, WifiResultCallBack wifiResultCallBack) {

        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        map.put("gwSn", DeviceCache.getDevice().getGwSn());
        map.put("deviceStatus", deviceStatus);
        if (DeviceUtil.isLocal()) {
            GeekHttp.getHttp().post(WifiURL.CHANGEDEVICESTATUS, map, wifiResultCallBack);
        } else {
            map.put("forwardType", 106);
            map.put("gwSn", UserCache.getUser().getBindGwSn());
            WebSocketManage.getInstance().sendSocket(map, wifiResultCallBack);
        }

    }

    public static void timeSynchronization(WifiResultCallBack wifiResultCallBack) {

        Map<String, Object> attributeStatus = new HashMap<>();
        // Integer division drops the milliseconds, for example 1700000000999 ms becomes 1700000000
        // seconds, and the value is sent as a boxed long.
        attributeStatus.put("syncTime", System.currentTimeMillis() / 1000L);
        wifiSeting(1120, attributeStatus, wifiResultCallBack);

    }

    /**
     * Unlike wifiSeting, gwSn is placed at the top level and the command carries cmdType
     * (CMDTYPE_GET or CMDTYPE_SET) instead of portNum. The body is queued with code 21.
     */
    public static void routerConfig(int eleType, String cmdType, Map<String, Object> attributeStatus, WifiResultCallBack wifiResultCallBack) {

        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        map.put("gwSn", DeviceCache.getDevice().getGwSn());
        Map<String, Object> commandMap = new HashMap<>();
        commandMap.put("cmdType", cmdType);
        commandMap.put("eleType", eleType);
        commandMap.put("attributeStatus", attributeStatus);
        map.put("command", commandMap);
        WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.ROUTER_CONFIG, map, wifiResultCallBack, 21));
    }

    /**
     * Timeout variant of routerConfig; here timeOut sits between cmdType and attributeStatus and
     * is passed on to the queued request.
     */
    public static void routerConfig(int eleType, String cmdType, int timeOut, Map<String, Object> attributeStatus, WifiResultCallBack wifiResultCallBack) {

        Map<String, Object> map = new HashMap<>();
        map.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        map.put("gwSn", DeviceCache.getDevice().getGwSn());
        Map<String, Object> commandMap = new HashMap<>();
        commandMap.put("cmdType", cmdType);
        commandMap.put("eleType", eleType);
        commandMap.put("attributeStatus", attributeStatus);
        map.put("command", commandMap);
        WifiRuestQueue.getInstance().addQueue(new WifiRuest(WifiURL.ROUTER_CONFIG, map, wifiResultCallBack, 21, timeOut));
    }


    //获取错误日志上传状态
    public static void getErrorMsgUploadStatus(WifiResultCallBack wifiResultCallBack) {
        // Reads element 1050 through the untimed getWifiInfo; uploadErrorMsg writes to the same
        // element.
        getWifiInfo(1050, wifiResultCallBack);
    }

    //上传错误日志
    public static void uploadErrorMsg(WifiResultCallBack wifiResultCallBack) {
        // Setting upLoadStart to 1 on element 1050 starts the upload; the current user's id is
        // read from UserCache, so a user must be cached.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("upLoadStart", 1);
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        wifiSeting(1050, attributeStatus, wifiResultCallBack);
    }

    //获取g-boost列表
    public static void getGBoostCNList(int getType, int gameIndex, int getCount, WifiResultCallBack wifiResultCallBack) {
        // The caller's getCount is sent under the key reqCnt; together with gameIndex it lets the
        // list be fetched in pages through routerConfig with cmdType "get".
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("getType", getType);
        attributeStatus.put("gameIndex", gameIndex);
        attributeStatus.put("reqCnt", getCount);
        routerConfig(1060, CMDTYPE_GET, attributeStatus, wifiResultCallBack);
    }

    //设置g-boost游戏加速开关
    public static void setGBoostCNStatus(int id, boolean open, WifiResultCallBack wifiResultCallBack) {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("id", id);
        // Encodes open as 2 and closed as 1, the same convention infoBoolean applies when reading
        // flags back.
        attributeStatus.put("gameSpeedUp", open ? 2 : 1);
        routerConfig(1060, CMDTYPE_SET, attributeStatus, wifiResultCallBack);
    }

    //获取指定游戏加速的game
    public static void getGBoostStatus(int gameEngineId, WifiResultCallBack wifiResultCallBack) {
        // Queries element 1061 with cmdType "get", keyed by the given gameEngineId.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("gameEngineId", gameEngineId);
        routerConfig(1061, CMDTYPE_GET, attributeStatus, wifiResultCallBack);
    }


    /**
     * These values are placed in the command's cmdType field by routerConfig callers to choose
     * between a read and a write.
     */
    public static final String CMDTYPE_GET = "get";
    public static final String CMDTYPE_SET = "set";

}
