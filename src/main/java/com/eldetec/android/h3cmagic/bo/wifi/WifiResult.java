/*
 * Holds one parsed gateway HTTP response and turns its raw JSON string fields into maps or typed
 * objects on demand. WifiResultCallBack fills it and keeps the whole response body in data and
 * json, so getMap and getListMap read the top-level response. Success means a retCode of "0" or
 * "110". On any other code, printError shows errorMsg if present and otherwise a message derived
 * from retCode.
 */
package com.eldetec.android.h3cmagic.bo.wifi;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.entity.Key;

import java.util.List;
import java.util.Map;

public class WifiResult {
    private String retCode;
    private String data;
    private String errorMsg;
    private String json;
    private int pageNum;
    private int totalPage;
    /**
     * Raw JSON array text of appliance entries; getObj and the one-argument getListObj read only
     * the attributeStatus string of its first entry.
     */
    private String appliances;

    public boolean isSuccess() {
        return "0".equals(this.retCode) || "110".equals(this.retCode);
    }

    public void printError() {
        if (!TextUtils.isEmpty(this.errorMsg))
            PrintUtil.ToastMakeText(this.errorMsg);
        else {
            printMsg();
        }
    }

    /**
     * Parses appliances as a list of string maps, then parses the first entry's attributeStatus
     * string as tClass; gives null when appliances is empty or parses to no entries.
     */
    public <T> T getObj(Class<T> tClass) {
        T result = null;
        if (!TextUtils.isEmpty(this.appliances)) {
            List<Map<String, String>> results = JSONUtil.getListMapStr(this.appliances);
            if ((results != null) && (!results.isEmpty())) {
                String resultSTr = (String) ((Map) results.get(0)).get("attributeStatus");
                result = JSONUtil.getObj(resultSTr, tClass);
            }
        }
        return result;
    }

    /**
     * Follows the same path as getObj but parses attributeStatus as a JSON list of tClass.
     */
    public <T> List<T> getListObj(Class<T> tClass) {
        List results = null;
        if (!TextUtils.isEmpty(this.appliances)) {
            List<Map<String, String>> temp = JSONUtil.getListMapStr(this.appliances);
            if ((temp != null) && (!temp.isEmpty())) {
                String resultStr = (String) ((Map) temp.get(0)).get("attributeStatus");
                results = JSONUtil.getListObj(resultStr, tClass);
            }
        }
        return results;
    }

    /**
     * Parses the passed string itself as a JSON list of tClass rather than a field of this result;
     * null or empty input gives null.
     */
    public <T> List<T> getListObj(String key, Class<T> tClass) {
        List results = null;
        if ((key != null) && (!key.isEmpty())) {
            results = JSONUtil.getListObj(key, tClass);
        }
        return results;
    }

    public Map<String, String> getMap() {
        return JSONUtil.getMapStr(this.data);
    }

    public List<Map<String, String>> getListMap() {
        return JSONUtil.getListMapStr(this.data);
    }

    public String getRetCode() {
        return this.retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalPage() {
        return this.totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getAppliances() {
        return this.appliances;
    }

    public void setAppliances(String appliances) {
        this.appliances = appliances;
    }

    /**
     * Codes 138 to 141 get fixed offline-download messages; any other code is looked up in
     * Key.RETCODE.
     */
    private void printMsg() {
        String msg;
        switch (this.retCode) {
            case "138":
                msg = "离线下载列表获取失败";
                break;
            case "139":
                msg = "离线下载任务添加失败";
                break;
            case "140":
                msg = "离线下载任务操作失败";
                break;
            case "141":
                msg = "离线下载任务已达上限";
                break;
            default:
                msg = Key.RETCODE.get(this.retCode);
        }

        // When no message is found, a numeric code from 0 to 400, such as "300", gives the
        // version-mismatch text. "500", or a non-numeric code such as "abc" whose parse throws,
        // keeps the network-error text.
        if (TextUtils.isEmpty(msg)) {
            msg = "网络异常，请稍候再试";
            try {
                int retInt = Integer.parseInt(this.retCode);
                // unknown codes in the device range point to an outdated app
                if ((retInt >= 0) && (retInt <= 400))
                    msg = "APP与设备版本不匹配，请升级APP";
                else
                    msg = "网络异常，请稍候再试";
            } catch (Exception localException) {
            }
        }
        // Code "10" still builds the message but never shows a toast.
        if (!"10".equals(this.retCode))
            PrintUtil.ToastMakeText(msg);
    }
}
