/*
 * Reads and writes one user's rate limits through router config 1042, using "get" and "set"
 * requests keyed by IP and MAC. The callback receives a success flag, an info object and the raw
 * result. The info is filled only on a successful get and is null in every other case.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AccessUserSpeedLimit1026Impl implements IAccessUserSpeedLimit,Serializable {

	@Override
	public void getSpeedLimit(String mac,String ip, final IAccessUserSpeedLimitCallback limitCallback) {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("userIp", ip);
		attributeStatus.put("userMac", mac);
		// A get sends only the user's IP and MAC.
		WifiBo.routerConfig(1042, "get", attributeStatus, new WifiResultCallBack() {
			
			@Override
			public void onSuccess(WifiResult result) {
				if(result.isSuccess()) {
					// attributeStatus arrives as a JSON string and is parsed into the info object.
					String attributes = result.getMap().get("attributeStatus");
					AccessUserSpeedLimitInfo info = JSONUtil.getObj(attributes, AccessUserSpeedLimitInfo.class);
					limitCallback.callback(true, info, result);
				} else {
					limitCallback.callback(false, null, result);
				}
			}
		});
	}

	@Override
	public void setSpeedLimit(
			final AccessUserSpeedLimitInfo limitInfo,  final  IAccessUserSpeedLimitCallback limitCallback) {
		// The set request sends all five fields of limitInfo under the same key names its fields
		// use.
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("userIp", limitInfo.getUserIp());
		attributeStatus.put("userMac", limitInfo.getUserMac());
		attributeStatus.put("txRateLimit", limitInfo.getTxRateLimit());
		attributeStatus.put("rxRateLimit", limitInfo.getRxRateLimit());
		attributeStatus.put("bandStatus", limitInfo.getBandStatus());
		WifiBo.routerConfig(1042, "set", attributeStatus, new WifiResultCallBack() {
			
			@Override
			public void onSuccess(WifiResult result) {
				if(result.isSuccess()) {
					// A set returns no info, even on success.
					limitCallback.callback(true, null, result);
				} else {
					limitCallback.callback(false, null, result);
				}
			}
		});
	}
}
