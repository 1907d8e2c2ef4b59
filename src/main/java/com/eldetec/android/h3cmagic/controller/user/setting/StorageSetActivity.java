/*
 * Formats the device's built-in disk through a chain of confirmations. Tapping the format text
 * queries device info with code 1113. If diskInit is 1 or 3, DiskInitDialog is shown. Confirming
 * it opens RouterPswDialog. A non-empty password is MD5-hashed and checked against the gateway
 * serial and LAN IP from DeviceCache. Only a passed check sends WifiBo.diskInit(1). The shared
 * waitDialog covers the info query and the format request, but not the password check.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.DiskInitDialog;
import com.eldetec.android.h3cmagic.dialog.RouterPswDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;

/**
 * Function：格式化硬盘
 */
@Deprecated
public class StorageSetActivity extends BaseActivity {
    @FindViewById(id = R.id.tv_formatDisk)
    private TextView formatTv;
    private DiskInitDialog initDialog;
    private WaitDialog waitDialog;
    private RouterPswDialog pswDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        formatTv.setOnClickListener(listener);
        initDialog = new DiskInitDialog(mActivity,"");
        waitDialog = new WaitDialog(mActivity);
        pswDialog = new RouterPswDialog(mActivity);
        // Only a true answer moves on to the password prompt. A false answer just leaves the
        // screen as it was.
        initDialog.setInitInfo(new DiskInitDialog.DiskInitInfo() {
            @Override
            public void diskInitInfo(Boolean isTrue) {
                if (isTrue){
                    pswDialog.show();
                }
            }
        });
        // An empty password is ignored without any message, so the flow stops at this point.
        pswDialog.setCheckRoutPwdInfo(new RouterPswDialog.CheckRouterPwdInfoCallbak() {
            @Override
            public void setInfoDialog(String route_pwd) {
                if (!TextUtils.isEmpty(route_pwd)){
                    checkRouterPwd(route_pwd);
                }
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_formatDisk:
                    waitDialog.show();
                    // The callback dismisses the wait dialog before checking the result, so it
                    // closes on success and on failure alike.
                    WifiBo.getWifiInfo(1113, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            waitDialog.dismiss();
                            if (result.isSuccess()) {
                                int diskInit = WifiBo.infoInt(result, "diskInit");
                                // Only diskInit values 1 and 3 allow formatting. Any other value,
                                // such as 0 or 2, shows the "internal disk not recognised" toast
                                // instead.
                                if (diskInit == 1 || diskInit == 3)
                                    initDialog.show();
                                else
                                    PrintUtil.toastMakeText("未识别内置硬盘，请确认内置硬盘已正确安装");
                            } else {
                                result.printError();
                            }
                        }
                    });
                    break;
                default:
                    break;

            }
        }
    };

    //验证路由管理密码
    protected void checkRouterPwd(String route_pwd) {
        // Only the MD5 hash of the entered password is sent, together with the serial and LAN IP
        // of the cached device. A rejected check shows the wrong-password toast and then
        // printError.
        WifiBo.gwPwdChenck(MD5Util.MD5Encode(route_pwd),DeviceCache.getDevice().getGwSn(),DeviceCache.getDevice().getGwLanIp(), new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    //格式化硬盘
                    diskInit();
                } else {
                    PrintUtil.ToastMakeText("设备管理密码错误");
                    result.printError();
                }
            }
        });
    }

    private void diskInit() {
        // Shown here because the password check ran without a wait dialog.
        waitDialog.show();
        //格式化硬盘
        WifiBo.diskInit(1, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    waitDialog.dismiss();
                    PrintUtil.ToastMakeText("硬盘已格式化，路由器将自动重启");
                } else if ("135".equals(result.getRetCode())) {
                    PrintUtil.ToastMakeText("不支持格式化硬盘");
                    waitDialog.dismiss();
                } else if ("136".equals(result.getRetCode())) {
                    PrintUtil.ToastMakeText("格式化硬盘失败");
                    waitDialog.dismiss();
                } else {
                    result.printError();
                    waitDialog.dismiss();
                }
            }
        });
    }
}
