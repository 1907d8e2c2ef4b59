/*
 * Picks, at call time, the implementation of each access-user interface that matches the
 * capabilities CapabilityUtil reports for the current router. It is held as a lazily created
 * singleton. Each getter checks the capabilities again and returns a new object on every call. The
 * speed-analysis, speed-limit and wireless getters return null when unsupported, so callers must
 * check for null. The isSupport methods read flags from the photo fragment of a live
 * SettingActivity found through ActivityManager, and return false when either is absent.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.app.Activity;

import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserInternetCtl1006Impl;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserInternetCtl1027Impl;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserSpeedLimit1026Impl;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserWirelessCtrl1027Impl;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.IAccessUserInternetCtrl;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.IAccessUserSpeedLimit;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.IAccessUserWirelessCtrl;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AccessUserAnalysis1006Impl;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AccessUserAnalysis1024Impl;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AccessUserSpeedAnalysis1025Impl;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.IAccessUserAnalysis;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.IAccessUserSpeedAnalysis;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

/**
 * 按设备能力选择接入用户相关接口的实现
 */
public class CompatibilityManager {
	/**
	 * volatile keeps another thread from seeing a partly constructed object through the unlocked
	 * first check.
	 */
	private static volatile CompatibilityManager instance;
	private CompatibilityManager() {
	}
	
	public static CompatibilityManager getInstance() {
		// The outer check avoids locking once the instance exists. The inner check, made under the
		// class lock, stops two threads that both passed the outer check from creating two
		// instances.
		if(instance == null) {
			synchronized (CompatibilityManager.class) {
				if(instance == null) {
					instance = new CompatibilityManager();
				}
			}
		}
		return instance;
	}
	
	public boolean isOldversion() {
		// True only when the gateway's comm version is exactly 1.
		return DeviceCache.getDevice().getGwCommVersion() == 1;
	}
	
	/**
	 * 设备接入用户，是否支持 1024
	 */
	public IAccessUserAnalysis getAccessUserAnalysis() {
		// Never returns null: routers without the ACCESS_USERS interface fall back to the 1006
		// implementation.
		return CapabilityUtil.isInterfaceSupport(CapabilityUtil.CapabilityInterfaceEnum.ACCESS_USERS) ?
				new AccessUserAnalysis1024Impl() : new AccessUserAnalysis1006Impl();
	}
	
	/**
	 * 设备接入用户流量
	 */
	public IAccessUserSpeedAnalysis getAccessUserSpeedAnly() {
		// Returns null when the router lacks the speed-statistics capability.
		return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ACCESS_USER_SPEED_STATISTICS) ?
				new AccessUserSpeedAnalysis1025Impl() : null;
	}
	
	/**
	 * 设备接入用户上网控制
	 */
	public IAccessUserInternetCtrl getAccessUserInternetCtrl() {
		// The 1027 implementation needs both the router capability and the interface capability.
		// Missing either falls back to the 1006 implementation, so the result is never null.
		return (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.USER_INTERNET_CTRL) &&
				CapabilityUtil.isInterfaceSupport(CapabilityUtil.CapabilityInterfaceEnum.ACCESS_USER_CTRL)) ?
						new AccessUserInternetCtl1027Impl() : new AccessUserInternetCtl1006Impl();
	}
	
	public IAccessUserSpeedLimit getAccessUserSpeedLimit() {
		// Either the ALL or the DOWN speed-limit capability is enough. The result is null only
		// when both are absent.
		return (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ACCESS_USER_SPEED_LIMIT_ALL) ||
				CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ACCESS_USER_SPEED_LIMIT_DOWN)) ?
						new AccessUserSpeedLimit1026Impl() : null;
	}
	
	public IAccessUserWirelessCtrl getAccessUserWirelessCtrl() {
		// Needs both capabilities, like the internet control, but there is no fallback here: it
		// returns null when either is missing.
		return (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ACCESS_CTRL) &&
				CapabilityUtil.isInterfaceSupport(CapabilityUtil.CapabilityInterfaceEnum.ACCESS_USER_CTRL)) ?
						new AccessUserWirelessCtrl1027Impl() : null;
	}
	
	public boolean isSupportUpload() {
		boolean isSupportUpload = false;
		// Stays false unless SettingActivity is currently registered in ActivityManager and has a
		// photo fragment.
		Activity settingAty = ActivityManager.getActivity().get(SettingActivity.class);
		if(settingAty != null) {
			AbsPhotoFragment photoFragment = ((SettingActivity)settingAty).getPhotoFragement();
			if(photoFragment != null) {
				isSupportUpload = photoFragment.isSupportUpload();
			}
		}
		return isSupportUpload;
		
	}
	
	public boolean isSupportStorage() {
		boolean isSupportStorage = false;
		// Same lookup as isSupportUpload; returns false when the activity or fragment is absent.
		Activity settingAty = ActivityManager.getActivity().get(SettingActivity.class);
		if(settingAty != null) {
			AbsPhotoFragment photoFragment = ((SettingActivity)settingAty).getPhotoFragement();
			if(photoFragment != null) {
				isSupportStorage = photoFragment.isSupportStorage();
			}
		}
		return isSupportStorage;
	}
	
	public boolean isSupportAlbum() {
		boolean isSupportAlbum = false;
		// Same lookup again; returns the fragment's album flag, or false.
		Activity settingAty = ActivityManager.getActivity().get(SettingActivity.class);
		if(settingAty != null) {
			AbsPhotoFragment photoFragment = ((SettingActivity)settingAty).getPhotoFragement();
			if(photoFragment != null) {
				isSupportAlbum = photoFragment.isSupportAlbum();
			}
		}
		return isSupportAlbum;
	}
}
