package com.eldetec.android.geek.http;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/**
 * 文件名：GeekResultCallBack
 * 描述：Turns a cloud reply into a Result and hands every outcome to onSuccess(what, result):
 * a reply that is not JSON gives retCode 20002 (RetCode.WRONG_DATA) and a general message; a
 * failed request gives the HTTP status as retCode (10006, RetCode.TIME_OUT, when there was none)
 * and a network message.
 */
public abstract class GeekResultCallBack implements OnResponseListener<String> {

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String body = response.get();
        PrintUtil.log("GeekHttp", body);
        Result result = JSONUtil.getObj(body, Result.class);
        if (result == null) {
            result = new Result();
        }
        if (result.getRetCode() == null) {
            result.setRetCode(RetCode.WRONG_DATA);
            result.setErrorMsg("网络异常，请稍候再试");
        }
        result.setJson(body);
        onSuccess(what, result);
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        PrintUtil.log("GeekHttp", url + " " + responseCode + " - " + (exception == null ? "" : exception.getMessage()));
        Result result = new Result();
        result.setRetCode(responseCode == 0 ? RetCode.TIME_OUT : String.valueOf(responseCode));
        result.setErrorMsg("网络连接异常，请检查网络");
        onSuccess(what, result);
    }

    @Override
    public void onFinish(int what) {
    }

    public abstract void onSuccess(int what, Result result);

}
