/*
 * System-status screen for this product line. It supplies the product icon and opens the
 * router-name screen for renaming. It fetches request 1114 and reads repeaterStatus, which decides
 * whether the WAN layout is shown. requestSize reports a fixed 3.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterNameAcitivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsSystemStatusAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class HSystemStatusAty extends AbsSystemStatusAty {
    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_h_100;
    }

    @Override
    protected void modProductName() {
        RouterNameAcitivity.actionStart(mActivity);
    }

    @Override
    protected void getProductSpecInfo() {
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // On failure only the error is printed; repeaterStatus and wanLayout keep their
                // previous state, and dismiss still runs below.
                if (result.isSuccess()) {
                    //配置信息
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    // wan口只在正常模式显示
                    if (repeaterStatus == 1 &&
                            (CompatibilityManager.getInstance().isOldversion() || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WAN))) {
                        // Shown only when repeaterStatus is 1 and either isOldversion is true or
                        // WAN is supported; e.g. status 1 with isOldversion false and no WAN
                        // capability hides it.
                        wanLayout.setVisibility(View.VISIBLE);
                    } else {
                        wanLayout.setVisibility(View.GONE);
                    }
                } else {
                    result.printError();
                }

                // Sits after both branches, so every response, successful or not, ends with
                // dismiss.
                dismiss();
            }
        });
    }

    @Override
    protected int requestSize() {
        // A constant that does not depend on capabilities or isOldversion.
        return 3;
    }
}
