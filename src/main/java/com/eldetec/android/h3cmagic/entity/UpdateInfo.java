/*
 * Carries an app-update response and decides from it whether a newer app is offered. isUpdate acts
 * only when msgCode is 2 or 3 and appBestVer is non-empty, then compares the trimmed version
 * against the installed version name.
 */
package com.eldetec.android.h3cmagic.entity;

import android.text.TextUtils;

import com.eldetec.android.h3cmagic.utils.PackageUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;

/**
 * 应用信息
 */
public class UpdateInfo {

    private String appBestVer;
    private int msgCode;
    private String releaseNotes;
    private String verURL;

    public String getAppBestVer() {
        return appBestVer;
    }

    public void setAppBestVer(String appBestVer) {
        this.appBestVer = appBestVer;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public String getVerURL() {
        return verURL;
    }

    public void setVerURL(String verURL) {
        this.verURL = verURL;
    }

    public boolean isUpdate() {
        if (msgCode == 2 || msgCode == 3) {
            if (!TextUtils.isEmpty(appBestVer)) {
                // Strips the fixed prefix and suffix, so Android-V1.2.3-Rel.apk becomes 1.2.3
                // before comparison.
                String version = appBestVer.replace("Android-V", "").replace("-Rel.apk", "");
                //最新版本号和当前版本号相比较
                return StringUtil.compareVersion(version, PackageUtil.getVersionName()) == 1;

            }
        }
        // Any other msgCode, or an empty best version, reports no update.
        return false;
    }
}
