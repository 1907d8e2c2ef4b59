/*
 * System status screen for F devices. It fetches Wi-Fi info 1015, stores its capwapCliConnFlag in
 * capwapState and hides the WAN layout, and renaming is blocked while that flag equals 2. The
 * rename check depends on the async reply; until it arrives, capwapState keeps whatever value it
 * held.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterNameAcitivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsSystemStatusAty;

public class FSystemStatusAty extends AbsSystemStatusAty {

    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_f1;
    }

    @Override
    protected void modProductName() {
        //F设备修改名称特殊处理-------------------------
        if (capwapState == 2) {
            // Flag 2 stops the rename with a toast that says to change it on the upper device in
            // control mode; any other value opens the name screen.
            PrintUtil.ToastMakeText("控制模式下，请在上级设备修改");
        } else {
            RouterNameAcitivity.actionStart(mActivity);
        }
        //F设备修改名称特殊处理结束-------------------------
    }

    @Override
    protected void getProductSpecInfo() {
        //-------------外网特殊处理-----------------
        WifiBo.getWifiInfo(1015, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // On failure capwapState is left unchanged, but dismiss still runs, so the wait
                // state ends either way.
                if (result.isSuccess()) {
                    capwapState = WifiBo.infoInt(result, "capwapCliConnFlag");
                }
                dismiss();
            }
        });
        // The WAN layout is hidden right away, without waiting for the reply.
        wanLayout.setVisibility(View.GONE);
        //-------------外网特殊处理END-----------------
    }

    @Override
    protected int requestSize() {
        return 3;
    }
}
