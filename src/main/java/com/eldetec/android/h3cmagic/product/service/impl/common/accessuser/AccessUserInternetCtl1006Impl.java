/*
 * Applies one access user's internet rule through setDevControl, sending it as a one-element list
 * of a field map. The callback receives the isSuccess flag and the raw result.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AccessUserCtrlEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessUserInternetCtl1006Impl implements IAccessUserInternetCtrl,Serializable {

	@Override
	public void accessUserBaseInfo(AccessUserBaseInfo baseInfo,
			int accessMode, final IAccUserInternetCtlCallback callback) {
		List<Map<String,Object>> userList = new ArrayList<Map<String,Object>>();
		Map<String, Object> mapUser = new HashMap<String, Object>();
		mapUser.put("name", baseInfo.getUserName());
		mapUser.put("ip", baseInfo.getUserIp());
		mapUser.put("mac", baseInfo.getUserMac());
		// The rule is encoded as 2 when it equals the ALLOW name. Any other value, including null,
		// becomes 1.
		mapUser.put("accessCtrl", AccessUserCtrlEnum.ALLOW.getName().equals(baseInfo.getInternetAllowCtrl())? 2 : 1);
		mapUser.put("userAccessMode", accessMode);
		userList.add(mapUser);
		WifiBo.setDevControl(userList, 1, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				// The callback runs on both outcomes, with the flag mirroring result.isSuccess().
				if(result.isSuccess()) {
					callback.callback(true, result);
				} else {
					callback.callback(false, result);
				}
			}
		});
	}
}
