package com.eldetec.android.geek.http;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;

import java.util.List;
import java.util.Map;

/**
 * 文件名：Result
 * 描述：A reply of the cloud: {"retCode":"0","errorMsg":"…","data":{…} or […]}.
 * retCode is compared as a string ("0" is success, see RetCode); data is kept as its JSON text
 * and read through getMap/getListMap/getObj/getListObj; json is the whole reply text, read by
 * getObjByJson for replies that carry their fields at the top level.
 */
public class Result {

    private String retCode;
    private String errorMsg;
    private String data;
    private String json;

    public boolean isSuccess() {
        return RetCode.SUCCESS.equals(retCode);
    }

    /**
     * Toasts errorMsg; a reply without one (its message cleared, as after the forced logout's
     * toast) shows nothing more.
     */
    public void printError() {
        if (!TextUtils.isEmpty(errorMsg)) {
            PrintUtil.ToastMakeText(errorMsg);
        } else {
            PrintUtil.log("Result", "retCode " + retCode);
        }
    }

    /**
     * data as a map of strings (nested values as JSON text).
     */
    public Map<String, String> getMap() {
        return JSONUtil.getMapStr(data);
    }

    /**
     * data as a list of maps of strings.
     */
    public List<Map<String, String>> getListMap() {
        return JSONUtil.getListMapStr(data);
    }

    /**
     * data mapped to an object; null when absent or not an object.
     */
    public <T> T getObj(Class<T> cls) {
        return JSONUtil.getObj(data, cls);
    }

    /**
     * data mapped to a list of objects.
     */
    public <T> List<T> getListObj(Class<T> cls) {
        return JSONUtil.getListObj(data, cls);
    }

    /**
     * The whole reply mapped to an object.
     */
    public <T> T getObjByJson(Class<T> cls) {
        return JSONUtil.getObj(json, cls);
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
