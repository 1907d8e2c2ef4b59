/*
 * Loads the repeater status for the Wi-Fi settings screen under a wait dialog. Request 1015 is
 * sent and repeaterStatus is updated on success. The advanced-settings fragment, if present, is
 * then told whether repeater mode applies.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWifiSetActivity;

public class FWifiSetActivity extends ComWifiSetActivity {
    @Override
    protected void getInfo() {
        waitDialog.show();
        WifiBo.getWifiInfo(1015, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                } else {
                    result.printError();
                }
                // Runs on success and failure alike, so a failed fetch pushes the previous
                // repeaterStatus; values 2 and 3 count as repeater, e.g. 3 gives true and 1 gives
                // false.
                if (wiFiSeniorSetFrag != null) {
                    wiFiSeniorSetFrag.setWirelessRepeater(repeaterStatus == 2 || repeaterStatus == 3);
                }
                // Dismissed inside the callback on both paths, matching the show at the top of
                // getInfo.
                waitDialog.dismiss();
            }
        });
    }

}
