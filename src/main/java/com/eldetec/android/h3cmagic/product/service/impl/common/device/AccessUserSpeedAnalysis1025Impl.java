/*
 * Requests per-user traffic rates with WifiBo.routerConfig(1041, "get"), passing readWho as the
 * only parameter. On success it parses the "userList" field into AccessUserSpeedInfo objects and
 * hands them to the callback. On failure it passes a null list. No handler is involved, so the
 * callback runs on whatever thread WifiBo calls onSuccess.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessUserSpeedAnalysis1025Impl implements IAccessUserSpeedAnalysis, Serializable{
	
	@Override
	public void getAccessUserSpeed(String readWho, final IAccessUserSpeedCallback iAccessUserSpeedCallback) {
		Map<String, Object> attributeStatus = new HashMap<>();
		attributeStatus.put("readWho", readWho);
		
		WifiBo.routerConfig(1041, "get", attributeStatus, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				if(result.isSuccess()) {
					String userListStr = WifiBo.infoStringNew(result, "userList");
					List<AccessUserSpeedInfo> userSpeedList = JSONUtil.getListObj(userListStr, AccessUserSpeedInfo.class);
					iAccessUserSpeedCallback.accessUserSpeedCallback(true, userSpeedList, result);
				}else{
					// Callers must handle a null list on failure, together with the result for its
					// error details.
					iAccessUserSpeedCallback.accessUserSpeedCallback(false, null, result);
				}
			}
		});
	}
}
