/*
 * Turns NoHttp string responses into StorageResult objects for subclasses, which implement only
 * onSuccess(StorageResult). Both HTTP success and HTTP failure end in that one method, so callers
 * check the return code rather than which callback fired.
 */
package com.eldetec.android.h3cmagic.bo.storage;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

public abstract class StorageResultCallBack implements OnResponseListener<String> {

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String resultStr = response.get();
        // Only retCode is read here; it is the fallback used if the full body cannot be parsed
        // into a StorageResult.
        Map<String, String> resultMap = JSONUtil.getMapStr(resultStr);
        String retCode = resultMap.get("retCode");
        onSuccess(retCode, resultStr);
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        PrintUtil.log(responseCode + " - " + exception.getLocalizedMessage());
        StorageResult result = new StorageResult();
        // A response code of 0 becomes 10006, so a failed request never carries code "0", which
        // isSuccess would treat as success.
        if (responseCode == 0) {
            responseCode = 10006;
        }
        result.setRetCode(String.valueOf(responseCode));
        result.setErrorMsg("网络连接异常，请检查网络");
        onSuccess(result);
    }

    @Override
    public void onFinish(int what) {

    }

    public void onSuccess(String resultCode, String resultStr) {
        PrintUtil.log("GeekHttp", resultStr);
        StorageResult result = JSONUtil.getObj(resultStr, StorageResult.class);
        if (result == null) {
            result = new StorageResult();
            result.setRetCode(resultCode);
        } else {
            result.setJson(resultStr);
        }
        // Guarantees a non-null retCode before subclasses see the result, so printMsg's switch has
        // a value; 20002 marks a body that had no code.
        if (result.getRetCode() == null) {
            result.setRetCode("20002");
        }
        if (result != null) {
            onSuccess(result);
        }
    }

    public abstract void onSuccess(StorageResult result);
}
