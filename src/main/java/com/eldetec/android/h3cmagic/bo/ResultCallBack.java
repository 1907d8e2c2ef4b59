/*
 * Intercepts each response before the subclass's onSuccess(Result) sees it. While a user is logged
 * in, retCode 10002 clears the cached user state, opens MainActivity and shows a toast; other
 * codes pass straight through.
 */
package com.eldetec.android.h3cmagic.bo;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekResultCallBack;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

/**
 * 网络请求回调
 *
 * 
 */
public abstract class ResultCallBack extends GeekResultCallBack {

    /**
     * Set to true when a 10002 logout starts and reset to false by any other response while logged
     * in, so several failing requests in a row trigger only one logout.
     */
    private static final String KEY = "ISRETURN";

	/**
	 * 一定会回调的方法
	 */
	@Override
	public void onSuccess(int what, Result result) {
        userAuthentication(result);
	}


    private void userAuthentication(Result result) {
        if (UserCache.isLoggedOut()) {
            onSuccess(result);
        } else {
            if ("10002".equals(result.getRetCode())) {
                // When the flag is already true, the response is dropped and the subclass
                // onSuccess is not called at all.
                if (!BooleanCache.is(KEY, false)) {
                    BooleanCache.put(KEY, true);
                BooleanCache.put("key_is_setting_activity", false);
                StringCache.remove("gwSnHistory");
                 DeviceUtil.setRemote();
                BooleanCache.put("is_show_hbgd", false);
                UserCache.clean();
                BaseActivity mActivity = (BaseActivity) ActivityManager.getActivity().get();
                MainActivity.actionStart(mActivity, true);
                PrintUtil.ToastMakeText("该账号已在其他手机登录");
                // The error message is cleared so the subclass receives the result without it,
                // after the logout toast has been shown.
                result.setErrorMsg(null);
                onSuccess(result);
                }
            } else {
                BooleanCache.put(KEY, false);
                onSuccess(result);
            }
        }
    }


	public abstract void onSuccess(Result result);
}
