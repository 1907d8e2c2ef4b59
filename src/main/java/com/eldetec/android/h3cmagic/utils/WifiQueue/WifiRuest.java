/*
 * Holds one request for the Wi-Fi queue: URL, parameter map, NoHttp response listener, forward
 * type, and a timeout that defaults to 10. The two constructors differ only in whether they set
 * the timeout. setTimeout returns this for chaining, while the other setters return void.
 */
package com.eldetec.android.h3cmagic.utils.WifiQueue;

import com.yolanda.nohttp.rest.OnResponseListener;

import java.util.Map;

public class WifiRuest {

    /**
     * A second timeout value of 20, twice the field's default of 10.
     */
    public static final int OFFLINE_DOWN_REQUEST_TIMEOUT = 20;

    /**
     * The timeout stays at its default of 10.
     */
    public WifiRuest(String url, Map<String, Object> params, OnResponseListener callBack,int forwardType) {
        this.callBack = callBack;
        this.params = params;
        this.url = url;
        this.forwardType = forwardType;
    }

    public WifiRuest(String url, Map<String, Object> params, OnResponseListener callBack, int forwardType, int timeOut) {
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.forwardType = forwardType;
        this.timeout = timeOut;
    }

    private OnResponseListener callBack;
    /**
     * The map is kept by reference, not copied, so later changes by the caller show through.
     */
    private Map<String, Object> params;
    private String url;
    private int forwardType;
    private int timeout = 10;

    public int getTimeout() {
        return timeout;
    }

    /**
     * Returns this so a timeout can be chained onto a constructor call.
     */
    public WifiRuest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public OnResponseListener getCallBack() {
        return callBack;
    }

    public void setCallBack(OnResponseListener callBack) {
        this.callBack = callBack;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForwardType() {
        return forwardType;
    }

    public void setForwardType(int forwardType) {
        this.forwardType = forwardType;
    }
}
