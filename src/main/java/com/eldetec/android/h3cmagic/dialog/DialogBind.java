/*
 * Non-cancelable prompt that offers to bind a device or to leave. Binding only reports true
 * through OnBindListener. Leaving reports false, asks the server through UserBo to drop the
 * current user's push token when there is one, clears the user and device caches, and restarts
 * MainActivity with true.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;

public class DialogBind extends GeekDialog {

    private TextView bindTv, outTv;

    public DialogBind(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    protected void onCreate() {
        setContentView(R.layout.dialog_bind, -2, -2, false);
        setGravity(Gravity.CENTER);
        setCancelable(false);
        bindTv = (TextView) findViewById(R.id.tv_bing_sure);
        outTv = (TextView) findViewById(R.id.tv_bind_out);

        bindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBindDevice(true);
            }
        });

        outTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBindDevice(false);
                // The token is read before UserCache.clean() runs below.
                String deviceToken = UserCache.getUser().getGeTuiClientId();
                if (!TextUtils.isEmpty(deviceToken)) {
                    // The server reply is not awaited, so cache clearing and the restart go ahead
                    // at once.
                    deleteTokenBind(deviceToken);
                }
                UserCache.clean();
                boolean clean = DeviceCache.clean();
                PrintUtil.log("清除设备  " + clean);
                MainActivity.actionStart(mActivity, true);
            }
        });
    }

    //是否添加设备
    public void setBindDevice(boolean isBind) {
        if (bindListener != null) {
            bindListener.isBindDevice(isBind);
        }
    }

    private OnBindListener bindListener;

    public void setOnBindListener(OnBindListener bindListener) {
        this.bindListener = bindListener;
    }

    public interface OnBindListener {
        void isBindDevice(boolean isBindDevice);
    }

    private void deleteTokenBind(String deviceToken) {
        // The result is ignored, so a failed deletion does not change the rest of the leave flow.
        UserBo.deleteTokenBind(deviceToken, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {

            }
        });
    }



}
