/*
 * Adapts NoHttp string responses into WifiResult objects, so subclasses implement a single
 * onSuccess(WifiResult) for both replies and transport failures. A reply flows from onSucceed to
 * onSuccess(String, String) to onSuccess(WifiResult). A failure builds a result that carries the
 * HTTP code and a fixed network-error message.
 */
package com.eldetec.android.h3cmagic.bo.wifi;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

public abstract class WifiResultCallBack
        implements OnResponseListener<String> {
    public void onStart(int what) {
    }

    public void onSucceed(int what, Response<String> response) {

        String resultStr = response.get();

        Map<String, String> resultMap = JSONUtil.getMapStr(resultStr);

        // This code is only used when the body does not parse into a WifiResult.
        String retCode = resultMap.get("retCode");

        onSuccess(retCode, resultStr);
    }

    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        PrintUtil.log(responseCode + " - " + exception.getLocalizedMessage());

        WifiResult result = new WifiResult();
        // A response code of 0 becomes 10006, so onFailed(5) yields retCode "5" but onFailed(0)
        // yields "10006".
        responseCode = responseCode == 0 ? 10006 : responseCode;
        result.setRetCode(String.valueOf(responseCode));
        result.setErrorMsg("网络连接异常，请检查网络");
        onSuccess(result);
    }

    public void onFinish(int what) {
    }

    public void onSuccess(String retCode, String resultStr) {
        PrintUtil.log("GeekHttp", resultStr);
        WifiResult result = JSONUtil.getObj(resultStr, WifiResult.class);
        if (result == null) {
            result = new WifiResult();
            result.setRetCode(retCode);
        } else {
            result.setData(resultStr);
            result.setJson(resultStr);
        }

        if ("24".equals(result.getRetCode())) {
            PrintUtil.log(JSONUtil.toString(DeviceCache.getDevice()));
        }
        // A missing retCode becomes "20002", so isSuccess is false and printMsg gets a non-null
        // code.
        if (result.getRetCode() == null) {
            result.setRetCode("20002");
        }
        onSuccess(result);
    }

    public abstract void onSuccess(WifiResult result);

    public void onFailed(int retCode) {
        onFailed(0, "", "", new NullPointerException(), retCode, 10L);
    }
}
