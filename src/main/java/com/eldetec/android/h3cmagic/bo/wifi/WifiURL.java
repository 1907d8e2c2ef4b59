/*
 * Holds the gateway endpoint URLs as mutable static strings built from the LAN IP of the device
 * that DeviceCache returns for the bound gateway. The initializers run once, when the class is
 * first used, so the values match that device only until the bound device changes. After a change,
 * setHost must be called to rebuild them. Most paths hang off HOST on the default port, while file
 * upload targets port 20016.
 */
package com.eldetec.android.h3cmagic.bo.wifi;

import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.utils.LoadUtil;

public class WifiURL {
    /**
     * Reading any field first triggers DeviceCache.getDevice(), which reads the cached user and
     * device.
     */
    public static String HOST = "http://" + DeviceCache.getDevice().getGwLanIp() + "/";

    public static String GWSN = HOST + "ihomers/gwsn";

    public static String GWSTATUS = HOST + "ihomers/app/gw/gwStatus";

    public static String DELETEGW = HOST + "ihomers/app/gw/deleteGw";

    public static String GET_ALERT = HOST + "ihomers/getAlert";

    public static String WIFI_SETING = HOST + "ihomers/app/ctrl";

    public static String GET_WIFI_INFO = HOST + "ihomers/app/getlist";

    public static String DEL_ALERT = HOST + "ihomers/delAlert";

    public static String DEL_ALERTALL = HOST + "ihomers/delAlertAll";

    public static String MODGW_NAME = HOST + "ihomers/app/modgwname";

    public static String PWDCHECK = HOST + "ihomers/app/pwdcheck";

    public static String GETROUTEINFO = HOST + "/ihomers/app/getRouteInfo";

    public static String GWCFG = HOST + "ihomers/gwcfg";

    public static String FILE = HOST + "ihomers/app/file";

    public static String GETGUIDEINFO = HOST + "ihomers/app/getguideinfo";

    public static String GUIDECTRL = HOST + "ihomers/app/guidectrl";

    public static String GETDISKLOCKSTATUS = HOST + "ihomers/app/getdisklockstatus";

    public static String DISKPWDCHECK = HOST + "ihomers/app/diskpwdcheck";

    public static String PASSWORD_SYNCFLAG = HOST + "ihomers/app/getInfoBeforeLogin";

    /**
     * File uploads go to port 20016 rather than the default HTTP port used by HOST.
     */
    public static String UPLOAD_FILE = "http://" + DeviceCache.getDevice().getGwLanIp() + ":20016/ihomers/app/fileupload";

    /**
     * Uses the same path as FILE but with port 80 written out.
     */
    public static String UPLOAD_MULTI_FILE_INFO = "http://" + DeviceCache.getDevice().getGwLanIp() + ":80/ihomers/app/file";

    public static String CHANGEDEVICESTATUS = HOST + "ihomers/app/changedevicestatus";

    public static String ROUTER_CONFIG = HOST + "ihomers/app/routerConfiguration";

    // rebuilds every URL from the currently bound device's LAN address
    public static void setHost() {

        // HOST is assigned first because every following HOST-based line concatenates its new
        // value.
        HOST = "http://" + DeviceCache.getDevice().getGwLanIp() + "/";
        GWSN = HOST + "ihomers/gwsn";
        GWSTATUS = HOST + "ihomers/app/gw/gwStatus";
        DELETEGW = HOST + "ihomers/app/gw/deleteGw";
        GET_ALERT = HOST + "ihomers/getAlert";
        WIFI_SETING = HOST + "ihomers/app/ctrl";
        GET_WIFI_INFO = HOST + "ihomers/app/getlist";
        DEL_ALERT = HOST + "ihomers/delAlert";
        DEL_ALERTALL = HOST + "ihomers/delAlertAll";
        MODGW_NAME = HOST + "ihomers/app/modgwname";
        PWDCHECK = HOST + "ihomers/app/pwdcheck";
        GETROUTEINFO = HOST + "/ihomers/app/getRouteInfo";
        GWCFG = HOST + "ihomers/gwcfg";
        FILE = HOST + "ihomers/app/file";
        GETGUIDEINFO = HOST + "ihomers/app/getguideinfo";
        GUIDECTRL = HOST + "ihomers/app/guidectrl";
        GETDISKLOCKSTATUS = HOST + "ihomers/app/getdisklockstatus";
        DISKPWDCHECK = HOST + "ihomers/app/diskpwdcheck";
        PASSWORD_SYNCFLAG = HOST + "ihomers/app/getInfoBeforeLogin";
        UPLOAD_FILE = "http://" + DeviceCache.getDevice().getGwLanIp() + ":20016/ihomers/app/fileupload";
        // Only setHost sets LoadUtil.ImgUrl here, pointing it at the port-20016 root; the static
        // initializers leave it untouched.
        LoadUtil.ImgUrl = "http://" + DeviceCache.getDevice().getGwLanIp() + ":20016/";
        UPLOAD_MULTI_FILE_INFO = "http://" + DeviceCache.getDevice().getGwLanIp() + ":80/ihomers/app/file";
        CHANGEDEVICESTATUS = HOST + "ihomers/app/changedevicestatus";
        ROUTER_CONFIG = HOST + "ihomers/app/routerConfiguration";
    }
}
