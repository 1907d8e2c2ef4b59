/*
 * Loads the access-user list with WifiBo.getWifiInfo(1006) and splits it into online and offline
 * AccessUserInfo lists for the caller. On success the JSON "userList" is parsed on a ThreadManger
 * worker thread. The lists are then filled, and the callback run, inside a Runnable posted to
 * callbackHandler, so list changes happen on the handler's thread. On failure the callback gets
 * false straight away, without the handler, and the lists are left untouched.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import android.os.Handler;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.io.Serializable;
import java.util.List;

public class AccessUserAnalysis1006Impl implements IAccessUserAnalysis, Serializable{
	
	@Override
	public void getAccessUser(final List<AccessUserInfo> onlineList,
			final List<AccessUserInfo> offlineList, 
			final Handler callbackHandler, 
			final IAccessUserCallback callback) {
		
		WifiBo.getWifiInfo(1006, new WifiResultCallBack() {
			
			@Override
			public void onSuccess(final WifiResult result) {
				if(result.isSuccess()) {
					ThreadManger.getInstance().startThread(new Runnable() {
						@Override
						public void run() {
							final List<AccessUserInfo1006> userList = JSONUtil.getListObj(WifiBo.infoString(result, "userList"), 
									AccessUserInfo1006.class);
							// A null handler means a successful result is parsed but never
							// applied: neither the lists nor the callback are touched.
							if(callbackHandler != null) {
								callbackHandler.post(new Runnable() {
									@Override
									public void run() {
										// handleData runs before the callback so the lists are
										// already filled when the caller is told of success.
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
			List<AccessUserInfo1006> userList) {
		// Both lists are cleared first, so an empty or null userList still leaves the caller with
		// two empty lists rather than stale entries.
		onlineList.clear();
		offlineList.clear();
		
		if(userList==null||userList.isEmpty()) {
			return;
		}
		AccessUserInfo accessUserInfo;
		for (AccessUserInfo1006 accessUserInfo1006 : userList) {
			if(accessUserInfo1006 == null) {
				continue;
			}
			accessUserInfo = new AccessUserInfo();
			
			//此属性单独处理
			accessUserInfo.setGameAccelerator(false);
			
			// Only accessCtrl == 1 maps to "forbid"; any other value, for example 0, gives
			// "allow".
			accessUserInfo.setInternetAllowCtrl(accessUserInfo1006.getAccessCtrl()==1?
					AccessUserCtrlEnum.FORBID.getName():AccessUserCtrlEnum.ALLOW.getName());
			accessUserInfo.setIp(accessUserInfo1006.getIp());
			accessUserInfo.setMac(accessUserInfo1006.getMac());
			accessUserInfo.setName(accessUserInfo1006.getName());
			accessUserInfo.setUserAccessMode(accessUserInfo1006.getUserAccessMode());
			accessUserInfo.setVideoAccelerator(false);
			// Features this response does not carry get fixed values: no game or video
			// acceleration, wireless always "allow", and sign -1.
			accessUserInfo.setWirelessAllowCtrl(AccessUserCtrlEnum.ALLOW.getName());
			accessUserInfo.setSign(-1);
			
			// Online status is decided only by whether Validate.isIp accepts the IP, so an entry
			// with no usable IP goes to the offline list.
			if(!Validate.isIp(accessUserInfo1006.getIp())) {
				accessUserInfo.setOnline(false);
				offlineList.add(accessUserInfo);
			}else {
				accessUserInfo.setOnline(true);
				onlineList.add(accessUserInfo);
			}
		}
		
	}

}
