/*
 * Tailors the shared Wi-Fi advanced-settings fragment: the 2.4G channel option is always off, and
 * isOldversion forces 2.4G-only band support. Repeater control is withdrawn once a CAPWAP
 * connection is reported. getCapwapStatus fetches request 1015 asynchronously and stores
 * capwapCliConnFlag in capwapStatus, which isSupCtrlInRepeater then reads.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiSeniorSetFrag;

public class FWifiSeniorSetFrag extends ComWiFiSeniorSetFrag {
    /**
     * Flag value that capwapStatus is compared against.
     */
    private static int CAPWAP_CONNECTED=2;
    /**
     * Written only by the getCapwapStatus callback; it starts at 0, which is not CAPWAP_CONNECTED.
     */
    private int capwapStatus;
    @Override
    protected boolean isSupCtrlInRepeater() {
        // An exact match on 2 is needed; any other value, including 0 before the fetch completes,
        // leaves the decision to the base class.
        if (capwapStatus==CAPWAP_CONNECTED){
            return false;
        }else{
            return super.isSupCtrlInRepeater();
        }
    }

    @Override
    protected boolean isSupportChannel24() {
        return false;
    }

    @Override
    protected void getCapwapStatus() {
        WifiBo.getWifiInfo(1015, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                   capwapStatus=WifiBo.infoInt(result,"capwapCliConnFlag");
                } else {
                    // On a failed result only the error is printed, and capwapStatus keeps its
                    // previous value.
                    result.printError();
                }
            }
        });
    }

    @Override
    protected boolean isSupport5G() {
        if(CompatibilityManager.getInstance().isOldversion()) {
            return false;
        }else {
            return super.isSupport5G();
        }
    }

    @Override
    protected boolean isSupport24G() {
        if(CompatibilityManager.getInstance().isOldversion()) {
            return true;
        }else {
            return super.isSupport24G();
        }
    }
}
