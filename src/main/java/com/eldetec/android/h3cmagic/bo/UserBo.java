/*
 * Builds the request parameters for the app's account, router-binding, messaging, bookmark,
 * authorization and key-download calls, and passes each set to the shared GeekHttp or GeekDownload
 * client. The result goes to the ResultCallBack or OnResponseListener the caller supplies. Most
 * methods read the access token, user id or router serial from UserCache and DeviceCache each time
 * they run, so the matching cache entries must be filled in before the call. Parameters go either
 * in HttpParams or in a plain Map. The bind-list and remove-list calls put their list in a Map
 * body and carry the access token in the URL query string. Both public-key downloads share one
 * private helper. It reports every terminal download event through onSuccess as a Result with
 * retCode 0 or -1.
 */
package com.eldetec.android.h3cmagic.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekDownload;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.OnResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own. Every method is static and reads the session from the caches at call
 * time, so a request always carries whatever user or device is cached when it is built.
 */
public class UserBo {

    // * sync@用户查询
    public static void userQuery(String userName, ResultCallBack callBack) {
        // Reads nothing from UserCache or DeviceCache, so no cached user is needed. Only the user
        // name argument is sent.
        HttpParams params = new HttpParams();
        params.put("userName", userName);
        GeekHttp.getHttp().post(URL.USER_QUERY, params, callBack);
    }

    // * sync@查询用户最近一次登录
    public static void queryLastLogin(ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // The cached user is dereferenced directly. If UserCache.getUser() returns null, a
        // NullPointerException is thrown before any request is made. Every method below that reads
        // the access token or user id has the same precondition.
        params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(URL.QUERY_USER_LAST_LOGIN, params, callBack);
    }

    // * sync@登录
    public static void login(String mobileNo, String password, String uuid, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        // The password goes out as the output of MD5Util.MD5Encode, not as the raw argument.
        // signUp, resetPassword, updatePassword and deleteAccount encode their passwords the same
        // way.
        params.put("password", MD5Util.MD5Encode(password));
        // The device uuid is sent unchanged from the caller.
        params.put("devUuid", uuid);
        GeekHttp.getHttp().post(URL.LOGIN, params, callBack);
    }

    // * sync@获取验证码
    public static void getCode(String mobileNo, String type, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        // The type string is passed through as given. validateCheckCode also sends a type together
        // with the mobile number and code.
        params.put("type", type);
        GeekHttp.getHttp().post(URL.CODE, params, callBack);
    }

    // * sync@注册
    public static void signUp(String mobileNo, String checkCode, String password, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        // Argument order here is mobileNo, checkCode, password.
        params.put("checkCode", checkCode);
        params.put("password", MD5Util.MD5Encode(password));
        GeekHttp.getHttp().post(URL.SIGNUP, params, callBack);
    }

    // * sync@重置密码
    public static void resetPassword(String mobileNo, String password, String checkCode, ResultCallBack callBack) {
        // The parameter order differs from signUp: password comes before checkCode. A caller that
        // swaps the two would send the code as the encoded password and the password as the code.
        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        params.put("checkCode", checkCode);
        params.put("password", MD5Util.MD5Encode(password));
        GeekHttp.getHttp().post(URL.RESETPASSWORD, params, callBack);
    }

    // * sync@绑定路由器
    public static void bind(ResultCallBack callBack) {
        // This overload takes no router arguments. The serial comes from DeviceUtil.getGwSn() and
        // the name from the cached device, so DeviceCache must hold a device or getGwName() fails
        // on null.
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("gwSn", DeviceUtil.getGwSn());
        params.put("gwName", DeviceCache.getDevice().getGwName());
        // The serial and name are concatenated with no separator. For example, serial SN1 and name
        // Home log as SN1Home.
        PrintUtil.log(DeviceUtil.getGwSn() + DeviceCache.getDevice().getGwName());
        GeekHttp.getHttp().post(URL.BIND, params, callBack);
    }

    /**
     * sync@绑定路由器
     */
    public static void bind(String gwSn, String gwName, String gwVersion, ResultCallBack callBack) {
        // Unlike the other bind overloads, this one also sends gwVersion. It posts through the
        // overload that takes a leading 0, which the cache-driven and two-argument versions do not
        // use.
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("gwSn", gwSn);
        params.put("gwName", gwName);
        params.put("gwVersion", gwVersion);
        PrintUtil.log(DeviceUtil.getGwSn() + DeviceCache.getDevice().getGwName());
        GeekHttp.getHttp().post(0, URL.BIND, params, callBack);
    }

    /**
     * sync@绑定路由器
     */
    public static void bindList(List<Map<String, String>> gwList, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        // The gateway list is a list of string maps. It goes into a Map body under gwList instead
        // of into HttpParams.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("gwList", gwList);
        // The access token travels in the URL. The query string is whatever HttpParams.toString()
        // produces for the single accessToken entry, appended after a question mark to
        // URL.BIND_LIST.
        GeekHttp.getHttp().post(URL.BIND_LIST + "?" + params.toString().toString(), paramsMap, callBack);
    }

    // * sync@绑定路由器
    public static void bind(String gwSn, String gwName, ResultCallBack callBack) {
        // Sends the same fields as the version-carrying overload minus gwVersion, posted through
        // the plain post overload like the cache-driven bind.
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("gwSn", gwSn);
        params.put("gwName", gwName);
        PrintUtil.log(DeviceUtil.getGwSn() + DeviceCache.getDevice().getGwName());
        GeekHttp.getHttp().post(URL.BIND, params, callBack);
    }

    // * sync@解绑路由器
    public static void unbind(String gwSn, ResultCallBack callBack) {
        // The serial to unbind comes from the argument, not from DeviceCache, so the caller
        // decides which gateway is released.
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("gwSn", gwSn);
        GeekHttp.getHttp().post(URL.UNBIND, params, callBack);
    }

    public static void switchDevice(String gwSn, ResultCallBack callBack) {
        // Sends the chosen gateway serial along with the token. Nothing here updates DeviceCache
        // or UserCache, so any local switch must be done by the caller when the callback reports
        // success.
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("gwSn", gwSn);
        GeekHttp.getHttp().post(URL.SWITCH_DEVICE, params, callBack);
    }

    /***
     * sync@获取已绑定的设备列表
     * @param callBack
     */
    public static void getListBindHistory(ResultCallBack callBack) {
        // Only the access token is sent. The server identifies the user and its bound devices from
        // it.
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(URL.LISTBINDHISTORY, params, callBack);
    }

    /***
     * sync@更新设备信息
     * @param gwName
     * @param callBack
     */
    public static void updateGwName(String gwName, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        // The gateway being renamed is the bindGwSn stored on the cached user, not the serial in
        // DeviceCache. Only the new name comes from the caller.
        params.put("gwSn", UserCache.getUser().getBindGwSn());
        params.put("gwName", gwName);
        GeekHttp.getHttp().post(URL.UPDATEGWNAME, params, callBack);
    }

    /***
     * sync@移除绑定设备列表
     * @param gwList
     * @param callBack
     */
    public static void removeBindList(List<Map<String, String>> gwList, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("gwList", gwList);
        // Uses the same URL-token and Map-body pattern as bindList, with each list element a map
        // describing one gateway.
        GeekHttp.getHttp().post(URL.REMOVEBINDLIST + "?" + params.toString().toString(), paramsMap, callBack);
    }

    /***
     * @param gwList
     * @param callBack
     */
    public static void removeBindLists(List<String> gwList, ResultCallBack callBack) {
        // Targets the same endpoint and body key as removeBindList, but the list elements are
        // plain serial strings instead of maps. The gwList value therefore has a different element
        // type while the URL and token handling are identical.
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("gwList", gwList);
        GeekHttp.getHttp().post(URL.REMOVEBINDLIST + "?" + params.toString().toString(), paramsMap, callBack);
    }

    /***
     * sync@移除设备列表
     * @param gwSn
     * @param callBack
     */
    public static void removeBind(String gwSn, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("gwSn", gwSn);
        // flag is always the integer 1. Callers cannot choose another value through this method.
        params.put("flag", 1);
        GeekHttp.getHttp().post(URL.REMOVEBIND, params, callBack);
    }

    /***
     * sync@查询用户个人信息
     */
    public static void queryUserInfo(ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(URL.QUERYUSERINFO, params, callBack);
    }

    /***
     * sync@更改用户个人信息
     */
    public static void updateUserInfo(String sex, String name, String sign, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        // Each profile field is added only when TextUtils.isEmpty is false, which treats null and
        // the empty string alike. For example, sex "", name "Bob" and sign null send only
        // accessToken and name, so blank fields are left out rather than sent empty.
        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        GeekHttp.getHttp().post(URL.UPDATEUSERINFO, params, callBack);
    }

    /**
     * Requires a cached user for the token. Both the old and the new password are encoded the same
     * way as in login before sending.
     */
    public static void updatePassword(String oldPassword, String newPassword, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("oldPassword", MD5Util.MD5Encode(oldPassword));
        params.put("newPassword", MD5Util.MD5Encode(newPassword));
        GeekHttp.getHttp().post(URL.UPDATEPASSWORD, params, callBack);
    }

    public static void uploadAvatar(File file, OnResponseListener<String> responseListener) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        // Uses upFile with an OnResponseListener<String> rather than a ResultCallBack, so the
        // caller gets a String-typed response instead of a Result. The file is passed through
        // without a null or existence check.
        GeekHttp.getHttp().upFile(URL.UPLOADAVATAR, file, params, responseListener);
    }

    /**
     * sync@验证验证码有无效
     *
     * @param mobileNo
     * @param checkCode
     * @param type
     * @param callBack
     */
    public static void validateCheckCode(String mobileNo, String checkCode, String type, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        params.put("checkCode", checkCode);
        params.put("type", type);
        GeekHttp.getHttp().post(URL.VALIDATECHECKCODE, params, callBack);
    }


    /**
     * sync@查询路由器系统类消息
     *
     * @param callBack
     */
    public static void querySystemMessage(ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // Sends only the serial of the cached device and no access token. DeviceCache must hold a
        // device.
        params.put("gwSn", DeviceCache.getDevice().getGwSn());
        GeekHttp.getHttp().post(URL.QUERYSYSTEMMESSAGE, params, callBack);
    }

    /**
     * sync@APP上传安卓个推push token
     *
     * @param callBack
     */
    public static void uploadDeviceToken(String oldDeviceToken, String deviceToken, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("oldDeviceToken", oldDeviceToken);
        params.put("deviceToken", deviceToken);
        // deviceType is the lowercase literal android. queryAdInfo sends Android with a capital A,
        // so the two endpoints receive different spellings.
        params.put("deviceType", "android");
        GeekHttp.getHttp().post(URL.UPLOAD_GETUI_TOKEN, params, callBack);
    }

    /**
     * sync@删除绑定的deviceToken
     *
     * @param deviceToken
     * @param callBack
     */
    public static void deleteTokenBind(String deviceToken, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("deviceToken", deviceToken);
        // Only the token and the device token are sent. oldDeviceToken is not involved here,
        // unlike in uploadDeviceToken.
        GeekHttp.getHttp().post(URL.DELETE_TOKEN_BIND, params, callBack);
    }

    /**
     * sync@设置push推送开关状态
     *
     * @param deviceToken
     * @param state
     * @param callBack
     */
    public static void setPushSwitch(String deviceToken, String state, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("deviceToken", deviceToken);
        // state is passed through as a string exactly as the caller gives it.
        params.put("state", state);
        GeekHttp.getHttp().post(URL.SET_PUSH_SWITCH, params, callBack);
    }

    /***
     * sync@查询背景音乐
     * @param callBack
     */
    public static void queryMusic(ResultCallBack callBack) {
        // Uses the post overload that takes no parameters, so not even the access token is sent.
        GeekHttp.getHttp().post(URL.QUERY_MUSIC, callBack);
    }


    /**
     * sync@查询版本更新的接口
     *
     * @param callBack
     */
    public static void updateAPP(ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // userSystemId is filled from getUserId(). devType and appType are fixed literals sent on
        // every check.
        params.put("userSystemId", UserCache.getUser().getUserId());
        params.put("devType", 0);
        params.put("appType", 2);
        GeekHttp.getHttp().post(URL.UPDATE_APP, params, callBack);
    }

    /**
     * sync@广告查询
     *
     * @param callBack
     */
    public static void queryAdInfo(ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("deviceType", "Android");
        // Converts the window width and height with Window.toDp and joins them with a lowercase x.
        // For example, if toDp returns 360 for the width and 640 for the height, resolution is
        // sent as 360x640.
        params.put("resolution", Window.toDp(Window.getWith()) + "x" + Window.toDp(Window.getHeight()));
        GeekHttp.getHttp().post(URL.QUERY_AD_INFO, params, callBack);
    }


    /**
     * Posts to a full absolute URL given inline rather than to a URL constant, unlike every other
     * request method here. Most fields are fixed literals or empty strings.
     */
    public static void contact(ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("Key", "0000");
        params.put("callType", 0);
        // phoneNumber is read from StringCache under the key last_user_Id, not from UserCache. It
        // reflects whatever was last stored under that key and may be null if nothing was.
        params.put("phoneNumber", StringCache.get("last_user_Id"));
        params.put("userNumber", UserCache.getUser().getUserId());
        params.put("UserPassword", "");
        params.put("userType", 2);
        // barCode is the bindGwSn of the cached user, not the DeviceCache serial.
        params.put("barCode", UserCache.getUser().getBindGwSn());//客户编号
        params.put("caseNumber", "");
        params.put("Isoperator", 0);
        params.put("contract_No", "");
        params.put("Input_action", "appcall");

        GeekHttp.getHttp().post("http://cs.vendor.example/Services/SOHO/GetInfo.ashx", params, callBack);
    }

    /**
     * sync@获取路由器设备图标
     *
     * @param listener
     */
    public static void getDeviceIcon(OnResponseListener<String> listener) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("gwSn", DeviceCache.getDevice().getGwSn());
        // Like avatar upload, this returns through an OnResponseListener<String>. It uses the post
        // overload with a leading 0 and sends only the cached device serial.
        GeekHttp.getHttp().post(0, URL.GET_GW_PICTURE, httpParams, listener);
    }

    /**
     * sync@查询精选相册
     *
     * @param callBack
     */
    public static void albumList(ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(URL.ALBUMLIST, params, callBack);
    }

    /**
     * sync@判断路由器是否是定制版本
     */
    public static void isCustomDevice(String gwSn, ResultCallBack callBack) {
        // Builds a plain Map instead of HttpParams. customName is fixed at the integer 1 and the
        // serial comes from the argument.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("gwSn", gwSn);
        paramsMap.put("customName", 1);
        paramsMap.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(URL.ISCUSTOMDEVICE, paramsMap, callBack);
    }

    /**
     * sync@查询路由器设备信息
     */
    public static void getDeviceInfo(String gwSn, ResultCallBack callBack) {
        // Sends only the given serial, with no token, so no cached user is needed.
        HttpParams params = new HttpParams();
        params.put("gwSn", gwSn);
        GeekHttp.getHttp().post(URL.GET_DEVICE_INFO, params, callBack);
    }


    /**
     * sync@查询认证书签书签数据
     *
     * @param callBack
     */
    public static void queryBookmark(ResultCallBack callBack, GeekActivity mActivity) {
        // userName is filled from getUserId(), not from a separate name field. The activity is
        // handed to the four-argument post overload, as in every bookmark and cloud authorization
        // call.
        HttpParams params = new HttpParams();
        params.put("userName", UserCache.getUser().getUserId());
        params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(URL.QUERY_USER_BOOKMARK, params, callBack, mActivity);
    }


    /**
     * sync@新增认证书签书签数据
     *
     * @param callBack
     */
    public static void addBookmark(String websiteName, String websiteUrl, ResultCallBack callBack, GeekActivity mActivity) {
        HttpParams params = new HttpParams();
        params.put("userName", UserCache.getUser().getUserId());
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("websiteName", websiteName);
        // websiteUrl is trimmed before sending, so a null URL throws a NullPointerException here.
        // websiteName is sent untrimmed.
        params.put("websiteUrl", websiteUrl.trim());
        GeekHttp.getHttp().post(URL.ADD_USER_BOOKMARK, params, callBack, mActivity);
    }

    /**
     * sync@删除认证书签书签数据
     *
     * @param callBack
     */
    public static void delBookmark(int websiteId, ResultCallBack callBack, GeekActivity mActivity) {
        HttpParams params = new HttpParams();
        params.put("userName", UserCache.getUser().getUserId());
        params.put("accessToken", UserCache.getUser().getAccessToken());
        // The bookmark is addressed by its integer id alone. Name and URL are not needed to delete
        // it.
        params.put("websiteId", websiteId);
        GeekHttp.getHttp().post(URL.DEL_USER_BOOKMARK, params, callBack, mActivity);
    }


    /**
     * sync@更新认证书签书签数据
     *
     * @param callBack
     */
    public static void updateBookmark(int websiteId, String websiteName, String websiteUrl, ResultCallBack callBack, GeekActivity mActivity) {
        HttpParams params = new HttpParams();
        params.put("userName", UserCache.getUser().getUserId());
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("websiteId", websiteId);
        params.put("websiteName", websiteName);
        // As in addBookmark, only the URL is trimmed, and a null URL throws before the request is
        // made.
        params.put("websiteUrl", websiteUrl.trim());
        GeekHttp.getHttp().post(URL.UPDATE_USER_BOOKMARK, params, callBack, mActivity);
    }


    /**
     * sync@认证查询接口
     *
     * @param callBack
     */
    public static void cloudMovehouseCheckAuth(ResultCallBack callBack, GeekActivity mActivity) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("userName", UserCache.getUser().getUserId());
        // pluginName is the same fixed literal as in cloudMovehouseAddAuth, so the check and the
        // grant always refer to the same plugin.
        params.put("pluginName", "imwallet");
        GeekHttp.getHttp().post(URL.CLOUD_MOVEHOUSE_CHECK_AUTH, params, callBack, mActivity);
    }

    /**
     * sync@认证授权接口
     *
     * @param callBack
     */
    public static void cloudMovehouseAddAuth(ResultCallBack callBack, GeekActivity mActivity) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("userName", UserCache.getUser().getUserId());
        params.put("pluginName", "imwallet");
        GeekHttp.getHttp().post(URL.CLOUD_MOVEHOUSE_ADD_AUTH, params, callBack, mActivity);
    }

    /**
     * sync@云搬家注册接口
     *
     * @param callBack
     */
    public static void cloudMovehouseRegister(String key, ResultCallBack callBack, GeekActivity mActivity) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("userName", UserCache.getUser().getUserId());
        params.put("key", key);
        // platform is the fixed integer 1, the same value commonAuthorityRegister sends.
        params.put("platform", 1);
        GeekHttp.getHttp().post(URL.CLOUD_MOVEHOUSE_REGISTER, params, callBack, mActivity);
    }

    /**
     * sync@云搬家 下载公钥
     *
     * @param callBack
     */
    public static void cloudMovehouseDownloadPubKey(final ResultCallBack callBack) {
        // Delegates to the shared download helper with a fixed URL constant, the
        // FileUtil.CLOUD_MOVEHOUSE_PUBKEY folder and the file name key.pub. The key is saved there
        // regardless of the caller.
        downloadPubkey(URL.CLOUD_MOVEHOUSE_UPDATE_KEY, FileUtil.CLOUD_MOVEHOUSE_PUBKEY, "key.pub", callBack);
    }


    /**
     * 云sync@游戏加速
     * 批量获取游戏图标接口
     *
     * @param gameIds
     * @param callBack
     */
    public static void getGboostIcons(List<Integer> gameIds, ResultCallBack callBack) {
        // The game id list is sent as a Map body under gameList, with no access token or device
        // serial.
        Map<String, Object> params = new HashMap<>();
        params.put("gameList", gameIds);
        GeekHttp.getHttp().post(URL.GBOOST_GAME_ICONS, params, callBack);
    }

    /**
     * sync@通用认证接口 注册三方应用
     *
     * @param pluginCode
     * @param callBack
     */
    public static void commonAuthorityRegister(String pluginCode, String key, ResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("userName", UserCache.getUser().getUserId());
        params.put("pluginCode", pluginCode);
        // Mixes both caches. The serial comes from DeviceCache while the token and user id come
        // from UserCache, so a user and a device must both be cached.
        params.put("gwSn", DeviceCache.getDevice().getGwSn());
        params.put("key", key);
        params.put("platform", 1);
        GeekHttp.getHttp().post(URL.COMMON_AUTH_REGISTER, params, callBack);
    }

    /**
     * sync@账号注销接口
     *
     * @param password
     * @param callBack
     */
    public static void deleteAccount(String password, ResultCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userSystemId", UserCache.getUser().getUserId());
        params.put("accessToken", UserCache.getUser().getAccessToken());
        // The password goes under the key userPwd, encoded as in login, along with the user id and
        // token.
        params.put("userPwd", MD5Util.MD5Encode(password));
        GeekHttp.getHttp().post(URL.DEL_APP_USER_INFO, params, callBack);
    }

    /**
     * sync@路由器系统消息查询接口
     * @param messageId 起始消息id
     * @param pageNumber
     * @param callBack
     */
    public static void querySystemMessageNew(String gwSn, int messageId, int pageNumber, ResultCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("gwSn", gwSn);
        params.put("userSystemId", UserCache.getUser().getUserId());
        params.put("accessToken", UserCache.getUser().getAccessToken());
        // messageId is the starting message id and pageNumber is passed as given. Neither is
        // checked for zero or negative values before sending.
        params.put("messageId", messageId);
        params.put("pageNumber", pageNumber);
        GeekHttp.getHttp().post(URL.QUERY_SYSTEM_MESSAGE_NEW, params, callBack);
    }

    /**
     * sync@删除系统消息接口
     * @param id 消息id
     * @param callBack
     */
    public static void deleteSystemMessage(String gwSn, String id, ResultCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("gwSn", gwSn);
        params.put("userSystemId", UserCache.getUser().getUserId());
        params.put("accessToken", UserCache.getUser().getAccessToken());
        // The message id is a string here, unlike the integer messageId used for paging.
        params.put("id", id);
        GeekHttp.getHttp().post(URL.DEL_SYSTEM_MESSAGE, params, callBack);
    }

    /**
     * sync@通用认证接口 下载公钥
     *
     * @param callBack
     */
    public static void commonAuthorityDownloadPubKey(String url, String path, String filename, final ResultCallBack callBack) {
        // Behaves the same as the cloud-move key download but with the URL, folder and file name
        // supplied by the caller.
        downloadPubkey(url, path, filename, callBack);
    }

    /**
     * Turns a NoHttp download into a Result for the callback. Only onSuccess is ever called:
     * retCode 0 on finish and -1 on error or cancel, so callers must check retCode to tell success
     * from failure.
     */
    private static void downloadPubkey(String url, String path, String filename, final ResultCallBack callBack) {
        // isRange enables range requests so a partial file can be resumed. The trailing true is
        // NoHttp's delete-old flag, which replaces an existing file of the same name.
        boolean isRange = true;
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, path, filename, isRange, true);
        // Connect timeout is 5000 ms and read timeout 60000 ms. A connection that cannot be opened
        // fails after 5 seconds, while a slow transfer may wait up to a minute between reads.
        downloadRequest.setConnectTimeout(5000);
        downloadRequest.setReadTimeout(60000);

        GeekDownload.getDownload().downFile(downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                // The exception is not passed on. Any download error becomes retCode -1 delivered
                // through onSuccess.
                Result result = new Result();
                result.setRetCode("-1");
                callBack.onSuccess(result);
            }

            // Start events are ignored, so resume information and sizes never reach the caller.
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

            }

            // Progress events are ignored, and the callback hears nothing until the download ends.
            @Override
            public void onProgress(int what, int progress, long fileCount) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                // filePath is not forwarded. The caller only learns retCode 0 and must already
                // know where the file was saved.
                Result result = new Result();
                result.setRetCode("0");
                callBack.onSuccess(result);
            }

            @Override
            public void onCancel(int what) {
                // Cancellation produces the same retCode -1 as an error, so the caller cannot tell
                // the two apart.
                Result result = new Result();
                result.setRetCode("-1");
                callBack.onSuccess(result);
            }
        });
    }

    /**
     * sync@查询是否支持绑定管理
     */
    public static void isSupportBindManager(ResultCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("gwSn", DeviceCache.getDevice().getGwSn());
        // Uses postByTimeout with the value 10, shared by the bind-manager and mesh calls. The
        // only parameter is the cached device serial.
        GeekHttp.getHttp().postByTimeout(URL.SUPPORT_BIND_MANAGER, params, 10, callBack);
    }

    /**
     * sync@查询绑定用户列表
     */
    public static void getBindedUsers(String bindId, int num, ResultCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("gwSn", DeviceCache.getDevice().getGwSn());
        // Fills userSystemId from getUserSystemId(), whereas updateAPP, deleteAccount and the
        // system message calls fill the same key from getUserId().
        params.put("userSystemId", UserCache.getUser().getUserSystemId());
        params.put("bindId", bindId);
        // bindId and the page number are sent as given for paging through the bound users.
        params.put("pageNumber", num);
        GeekHttp.getHttp().postByTimeout(URL.QUSERY_BINDED_USER, params, 10, callBack);
    }

    /**
     * sync@解绑指定用户
     */
    public static void unbindUser(String unbindUserId, ResultCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("gwSn", DeviceCache.getDevice().getGwSn());
        params.put("userSystemId", UserCache.getUser().getUserSystemId());
        // The target user's id goes under unbindUserSystemId. The caller's own id and the cached
        // device serial identify who is asking and on which gateway.
        params.put("unbindUserSystemId", unbindUserId);
        GeekHttp.getHttp().postByTimeout(URL.UNBIND_GW_USER, params, 10, callBack);
    }

    /**
     * Takes the serial as an argument rather than from DeviceCache, unlike isSupportBindManager,
     * so it can check a gateway that is not the cached one.
     */
    public static void isSupportMesh(String gwSn, ResultCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("gwSn", gwSn);
        GeekHttp.getHttp().postByTimeout(URL.MESH_SUPPORT, params, 10, callBack);
    }
}
