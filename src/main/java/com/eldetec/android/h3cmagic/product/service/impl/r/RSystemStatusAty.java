/*
 * System status screen for this router family, supplying its icon, its rename action and one extra
 * Wi-Fi info query. The query reads the repeater status into the inherited field. The WAN section
 * is shown only when that status is 1 and the router is either old-version or reports WAN
 * capability.
 */
package com.eldetec.android.h3cmagic.product.service.impl.r;

import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterNameAcitivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsSystemStatusAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class RSystemStatusAty extends AbsSystemStatusAty {

    @Override
    protected int requestSize() {
        return 3;
    }

    @Override
    protected void modProductName() {
        RouterNameAcitivity.actionStart(mActivity);
    }

    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_r2_plus;
    }

    @Override
    protected void getProductSpecInfo() {
        // The result arrives in the callback; repeaterStatus is stored only when the request
        // succeeds.
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    // Example: status 1 on new firmware without WAN capability hides the layout,
                    // and status 0 hides it on any router.
                    if (repeaterStatus == 1 && (CompatibilityManager.getInstance().isOldversion() || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WAN))) {
                        wanLayout.setVisibility(View.VISIBLE);
                    }else {
                        wanLayout.setVisibility(View.GONE);
                    }
                } else {
                    result.printError();
                }
                // dismiss runs on both success and failure, so the loading state ends even when
                // the request fails.
                dismiss();
            }
        });
    }
}
