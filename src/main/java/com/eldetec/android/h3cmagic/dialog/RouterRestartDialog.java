/*
 * Shows a confirmation dialog with a caller-supplied message before rebooting the router.
 * Confirming opens a wait dialog and asks WifiBo to reboot. The callback shows a "router
 * restarting, please wait" toast on success, or prints the error and closes the wait dialog on
 * failure. Either way it then dismisses this dialog, and cancelling simply dismisses it.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;

public class RouterRestartDialog extends GeekDialog {
    public RouterRestartDialog(GeekActivity activity, String alertMsg) {
        super(activity);
        setContentView(R.layout.dialog_restart, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView tv = (TextView) findViewById(R.id.dia_tv_reboot_msg);
        tv.setText(alertMsg);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new wait dialog is created on each confirm tap, and the reboot callback below
                // captures that instance.
                final WaitDialog waitDialog = new WaitDialog(mActivity);
                waitDialog.show();
                WifiBo.routerReboot(1018, "routerReboot", new WifiResultCallBack() {
                    @Override
                    public void onSuccess(WifiResult result) {
                        if (result.isSuccess()) {
                            PrintUtil.ToastMakeText("路由重启中，请稍候");
                        } else {
                            result.printError();
                            waitDialog.dismiss();
                        }
                        // This runs after both branches, so the confirmation closes whatever the
                        // result. Only the failure branch dismisses the wait dialog.
                        RouterRestartDialog.this.dismiss();
                    }
                });
            }
        });
        findViewById(R.id.tv_esc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
