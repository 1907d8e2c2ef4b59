/*
 * Fills in the B-specific parts of the common system status screen: its logo, a rename action that
 * opens RouterNameAcitivity, and one extra Wi-Fi info request. The result of that request decides
 * whether the WAN section is shown. The request runs asynchronously, and its callback calls the
 * inherited dismiss when it finishes.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterNameAcitivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsSystemStatusAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class BSystemStatusAty extends AbsSystemStatusAty {
    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_b1;
    }

    @Override
    protected void modProductName() {
        RouterNameAcitivity.actionStart(mActivity);
    }

    @Override
    protected void getProductSpecInfo() {
        // On success, the WAN layout is shown only when repeaterStatus is 1 and the version is old
        // or the router reports WAN. For example, a repeaterStatus of 0 hides it even on an old
        // version.
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // repeaterStatus is stored in an inherited field, so the base activity can
                    // read the value after this callback.
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    if (repeaterStatus == 1 && (CompatibilityManager.getInstance().isOldversion()
                            || CapabilityUtil.isRouterSupport(
                            CapabilityUtil.CapabilityRouterEnum.WAN))) {
                        wanLayout.setVisibility(View.VISIBLE);
                    } else {
                        wanLayout.setVisibility(View.GONE);
                    }
                } else {
                    result.printError();
                }
                // Reached on both the success and the failure branch, so dismiss runs whether or
                // not the query succeeded.
                BSystemStatusAty.this.dismiss();
            }
        });
    }

    @Override
    protected int requestSize() {
        return 3;
    }
}
