/*
 * Loads the access-user list with WifiBo.routerConfig(1040, "get") and an empty parameter map,
 * then splits it into online and offline AccessUserInfo lists for the caller. On success the
 * "userList" field is parsed with result.getListObj on a ThreadManger worker thread. The lists are
 * filled and the callback run inside a Runnable posted to callbackHandler. On failure the callback
 * gets false directly and the lists keep their old contents. Unlike the 1006 variant, this
 * response carries acceleration, access-control, signal and online flags of its own.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import android.os.Handler;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.utils.ThreadManger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AccessUserAnalysis1024Impl implements IAccessUserAnalysis, Serializable{
	
	@Override
	public void getAccessUser(final List<AccessUserInfo> onlineList,
			final List<AccessUserInfo> offlineList, 
			final Handler callbackHandler, 
			final IAccessUserCallback callback) {
		
		WifiBo.routerConfig(1040, "get", new HashMap<String, Object>(), new WifiResultCallBack() {
			@Override
			public void onSuccess(final WifiResult result) {
				if(result.isSuccess()) {
					ThreadManger.getInstance().startThread(new Runnable() {
						@Override
						public void run() {
							final List<AccessUserInfo1024> userList = result.getListObj(WifiBo.infoStringNew(result, "userList"), 
									AccessUserInfo1024.class);
							// Without a handler a successful result is dropped: neither the lists
							// nor the callback are updated.
							if(callbackHandler != null) {
								callbackHandler.post(new Runnable() {
									@Override
									public void run() {
										handleData(onlineList, offlineList, userList);
										callback.callback(true, result);
									}
								});
							}
						}
					});
				}else {
					//回调处理失败
					callback.callback(false, result);
				}
			}
		});
	}

	private void handleData(List<AccessUserInfo> onlineList,
			List<AccessUserInfo> offlineList, 
			List<AccessUserInfo1024> userList) {
		// Clearing both lists first means a null or empty userList still leaves two empty lists.
		onlineList.clear();
		offlineList.clear();
		
		if(userList==null||userList.isEmpty()) {
			return;
		}
		AccessUserInfo accessUserInfo;
		for (AccessUserInfo1024 accessUserInfo1024 : userList) {
			if(accessUserInfo1024 == null) {
				continue;
			}
			accessUserInfo = new AccessUserInfo();
			
			// Only the exact string "on" enables acceleration; null or any other value gives
			// false.
			accessUserInfo.setGameAccelerator("on".equals(accessUserInfo1024.getGameAccelerator())?true:false);
			accessUserInfo.setVideoAccelerator("on".equals(accessUserInfo1024.getVideoAccelerator())?true:false);
			
			// The control strings are copied as received and are not checked against
			// AccessUserCtrlEnum names.
			accessUserInfo.setInternetAllowCtrl(accessUserInfo1024.getInternetAllow());
			accessUserInfo.setWirelessAllowCtrl(accessUserInfo1024.getWirelessAllow());
			accessUserInfo.setIp(accessUserInfo1024.getUserIp());
			accessUserInfo.setMac(accessUserInfo1024.getUserMac());
			accessUserInfo.setName(accessUserInfo1024.getUserName());

			// Band text maps to a number: "2.4G" gives 1, "5G" gives 2, and anything else,
			// including null, stays 0.
			int accessMode = 0;
			if("2.4G".equals(accessUserInfo1024.getAccessMode())) {
				accessMode = 1;
			}else if("5G".equals(accessUserInfo1024.getAccessMode())) {
				accessMode = 2;
			}

			int sign ;
			// The signal level is clamped into 1 to 3: userSignShow 0 or negative gives 1, 2 gives
			// 2, and 3 or more (for example 5) gives 3.
			if(accessUserInfo1024.getUserSignShow()<=1) {
				sign = 1;
			}else if(accessUserInfo1024.getUserSignShow() == 2) {
				sign = 2;
			}else {
				sign = 3;
			}
			accessUserInfo.setSign(sign);
			accessUserInfo.setUserAccessMode(accessMode);

			// An entry is online only when the field is exactly "online"; this flag alone picks
			// the target list below.
			accessUserInfo.setOnline("online".equals(accessUserInfo1024.getOnline())?true:false);
			accessUserInfo.setGameAcctype(accessUserInfo1024.getGameAcctype());
			
			if(accessUserInfo.isOnline()) {
				onlineList.add(accessUserInfo);
			}else {
				offlineList.add(accessUserInfo);
			}
		}
	}
}
