/*
 * Applies an access user's wireless rule by sending router config 1043 with "set". The request
 * carries IP, MAC, name and both rule strings, so the internet rule is rewritten along with it.
 * The callback receives the isSuccess flag and the raw result on either outcome.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AccessUserWirelessCtrl1027Impl implements IAccessUserWirelessCtrl,Serializable {

	@Override
	public void accessUserBaseInfo(AccessUserBaseInfo baseInfo,
			final IAccessUserWirelessCtrlCallback callback) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("userIp", baseInfo.getUserIp());
		attributeStatus.put("userMac", baseInfo.getUserMac());
		attributeStatus.put("userName", baseInfo.getUserName());
		attributeStatus.put("internetAllowCtrl", baseInfo.getInternetAllowCtrl());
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
