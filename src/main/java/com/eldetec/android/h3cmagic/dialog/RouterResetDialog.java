/*
 * Confirmation dialog that shows the given message and, on OK, resets and then reboots the router
 * through two chained WifiBo requests. The reboot request is sent only after the reset request
 * succeeds. If either request fails, the error is printed and both the wait dialog and this dialog
 * close.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;

public class RouterResetDialog extends GeekDialog {
    public RouterResetDialog(GeekActivity activity,String alertMsg) {
        super(activity);
        setContentView(R.layout.dialog_reset, -2, -2);
        TextView tv = (TextView) findViewById(R.id.dia_tv_reset_msg);
        tv.setText(alertMsg);

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new wait dialog is made on each tap and stays up while the reset request runs.
                final WaitDialog waitDialog = new WaitDialog(mActivity);
                waitDialog.show();
                WifiBo.routerReboot(1102, "routerReset", new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if(result.isSuccess()) {
                            WifiBo.routerReboot(1018, "routerReboot", new WifiResultCallBack() {
                                @Override
                                public void onSuccess(WifiResult result) {
                                    // On reboot success a toast is shown and this dialog closes;
                                    // the wait dialog is dismissed only in the failure branch.
                                    if(result.isSuccess()) {
                                        PrintUtil.ToastMakeText("路由重启中，请稍候");
                                    } else {
                                        result.printError();
                                        waitDialog.dismiss();
                                    }
                                    dismiss();
                                }
                            });
                        } else {
                            waitDialog.dismiss();
                            dismiss();
                            result.printError();
                        }
                    }
                });
            }
        });
        findViewById(R.id.tv_esc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
