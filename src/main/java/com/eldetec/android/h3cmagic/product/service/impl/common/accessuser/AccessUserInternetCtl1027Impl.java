/*
 * Applies an access user's rules by sending router config 1043 with "set" and a map of the
 * record's fields. The outcome is reported through the callback as a success flag plus the raw
 * result.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AccessUserInternetCtl1027Impl implements IAccessUserInternetCtrl,Serializable {

	@Override
	public void accessUserBaseInfo(AccessUserBaseInfo baseInfo,
			int accessMode, final IAccUserInternetCtlCallback callback) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("userIp", baseInfo.getUserIp());
		attributeStatus.put("userMac", baseInfo.getUserMac());
		attributeStatus.put("userName", baseInfo.getUserName());
		attributeStatus.put("internetAllowCtrl", baseInfo.getInternetAllowCtrl());
		// The wireless rule is sent too, so each call rewrites both rules. That makes this request
		// identical to the one in AccessUserWirelessCtrl1027Impl.
		attributeStatus.put("wirelessAllowCtrl", baseInfo.getWirelessAllowCtrl());
		WifiBo.routerConfig(1043, "set", attributeStatus, new WifiResultCallBack() {
			
			@Override
			public void onSuccess(WifiResult result) {
				if(result.isSuccess()) {
					callback.callback(true, result);
				} else {
					callback.callback(false, result);
				}
			}
		});
	}
}
