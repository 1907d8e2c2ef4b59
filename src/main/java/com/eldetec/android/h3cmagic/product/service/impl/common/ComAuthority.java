/*
 * Obtains a launch URL for a plugin by registering the MD5 of a locally stored public key file
 * with the server. It downloads the key first when the file is absent or the server asks for it,
 * and then registers again. authority stores its arguments in fields that the asynchronous
 * callbacks read later, and it starts the flow only when the callback and all three of path, name
 * and code are present. The result arrives through IAuthorityCallback as true with the URL plus
 * phone and gwSn parameters, or false with "".
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.URL;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.utils.FileUtil;

import java.io.File;

public class ComAuthority {
    String publicKeyPath;
    String publicKeyName;
    String pluginCode;
    String errMsg;

    IAuthorityCallback callback;

    /**
     * If the callback is null or any of the path, name or code strings is empty, nothing is sent
     * and the callback is never invoked.
     */
    public void authority(String publicKeyPath, String publicKeyName, String pluginCode, @NonNull String errMsg, IAuthorityCallback callback) {
        this.publicKeyPath = publicKeyPath;
        this.publicKeyName = publicKeyName;
        this.pluginCode = pluginCode;
        this.callback = callback;
        this.errMsg = errMsg;

        if (callback != null && !TextUtils.isEmpty(publicKeyPath) && !TextUtils.isEmpty(publicKeyName) && !TextUtils.isEmpty(pluginCode)) {
            register();
        }
    }

    private void register() {
        if (FileUtil.isFileExit(publicKeyPath + publicKeyName)) {
            String key = "";
            try {
                File file = new File(publicKeyPath + publicKeyName);
                // If hashing fails, key stays "" and registration still goes ahead with it.
                key = MD5Util.getFileMD5(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            UserBo.commonAuthorityRegister(pluginCode, key, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    if (result.isSuccess()) {
                        String url = result.getMap() == null ? "" : result.getMap().get("url");
                        if (!TextUtils.isEmpty(url)) {
                            callback.callbadk(true, url + urlParm(url));
                        } else {
                            callback.callbadk(false, "");
                        }
                    } else if ("20111".equals(result.getRetCode())) {
                        // "20111" fetches the key again, and after a successful download register
                        // runs once more.
                        getPubKey();
                    } else if ("20112".equals(result.getRetCode())) {
                        callback.callbadk(false, "");
                        PrintUtil.toastMakeText("暂不支持该插件");
                    } else {
                        callback.callbadk(false, "");
                        PrintUtil.toastMakeText(errMsg);
                    }
                }
            });
        } else {
            getPubKey();
        }
    }

    private String urlParm(String url) {
        String param = "phone=" + StringCache.get("last_user_Id", "") + "&gwSn="
                + UserCache.getUser().getBindGwSn();

        if (url.contains("?")) {
            param = "&" + param;
        } else {
            param = "?" + param;
        }

        return param;
    }

    private void getPubKey() {
        // Downloads the key to publicKeyPath + publicKeyName, the same path register checks.
        UserBo.commonAuthorityDownloadPubKey(URL.COMMON_AUTH_UPDATE_KEY + "?platform=1&pluginCode=" + pluginCode,
                publicKeyPath, publicKeyName, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    register();
                } else {
                    callback.callbadk(false, "");
                    PrintUtil.toastMakeText(errMsg);
                }
            }
        });
    }

    public interface IAuthorityCallback {
        void callbadk(boolean state, String url);
    }


}
