/*
 * Decides whether a device supports a feature by reading the capability bitmaps it reports as
 * JSON. For an enum index n, the field number is (n-1)/32+1, padded to two digits, and the test
 * mask is 1 << (n-1). The router, storage and interface checks share these steps. A null device,
 * an empty string, a null map or a missing field all give false. The storage and interface checks
 * also require the available-bits count to reach the index, and the interface check rejects comm
 * version 1.
 */
package com.eldetec.android.h3cmagic.utils;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.entity.Device;

import java.util.Map;

public class CapabilityUtil {
	
	/**
	 * Router features; each index is the 1-based bit number the device reports.
	 */
	public enum CapabilityRouterEnum {
		
		//CAP_WAN：1  WAN口能力
		WAN(1),
		//CAP_WIFI_DOUBLE ：2  支持双频WIFI
		WIFI_DOUBLE(2),
		//CAP_WIFI_NORMAL：3   一般WIFI设置界面(不包含双频)
		WIFI_NORMAL(3),
		//CAP_WIFI_ADVANCE：4  高级WIFI设置界面(不包含双频)
		WIFI_ADVANCE(4), 
		//CAP_WIFI_NORMAL 5G：5   一般5G WIFI设置界面 
		WIFI_NORMAL_5G(5),
		//CAP_WIFI_ADVANCE：6  高级5G WIFI设置界面
		WIFI_ADVANCE_5G(6), 
		//CAP_WIFI_AUTO_SLEEP：7   WIFI自动休眠
		WIFI_AUTO_SLEEP(7), 
		//CAP_WEB_PPPoE ：8   WEB上PPPoE拨号
		WEB_PPPoE(8), 
		//CAP_WEB_DHCP：9  WEB上DHCP拨号模式
		WEB_DHCP(9),
		//CAP_WEB_STATIC_IP：10    WEB上静态IP拨号模式 
		WEB_STATIC_IP(10),
		//CAP_WEB_WIRELESS_RELAY：11  WEB上无线中继拨号模式
		WEB_WIRELESS_RELAY(11), 
		//CAP_WEB_WIRED_RELAY：12   WEB上有线中继拨号模式
		WEB_WIRED_RELAY(12), 
		//CAP_WIFI_MULTI_TIMING：13 WIFI（2.4G，5G）定时开关功能
		WIFI_MULTI_TIMING(13), 
		//CAP_LED_TIMING：14 LED定时设置  
		LED_TIMING(14),
		//CAP_SLEEP_TIMING：15  睡眠定时设置
		SLEEP_TIMING(15), 
		//CAP_LED_NIGHT_TIMING：16   LED夜间模式定时设置 
		LED_NIGHT_TIMING(16),
		//CAP_ACCESS_USER_TIMING：17  无线接入设备定时设置 
		ACCESS_USER_TIMING(17), 
		//CAP_WIFI_ACCESS_CTRL：18   无线接入设备黑白名单控制 
		WIFI_ACCESS_CTRL(18), 
		//CAP_USER_INTERNET_CTRL：19  终端上网控制  
		USER_INTERNET_CTRL(19),
		//CAP_ACCESS_USER_SPEED_LIMIT_ALL：20 所有终端网络实时限速
		ACCESS_USER_SPEED_LIMIT_ALL(20),
		//CAP_ACCESS_USER_SPEED_STATISTICS：21  无线接入设备网速流量统计
		ACCESS_USER_SPEED_STATISTICS(21), 
		//CAP_SMART_BAND_WIDTH：22   宽带特速  
		SMART_BAND_WIDTH(22),
		//CAP_BLACK_WHITE_MODE：23   黑白名单模式设置
		BLACK_WHITE_MODE(23), 
		//CAP_DUAL_WAN_MODE：24   负载均衡模式设置
		DUAL_WAN_MODE(24),
		//CAP_OPTIMIZATION ：25  路由优化、清理 
		OPTIMIZATION(25), 
		//CAP_WIFI_SINGLE_TIMING：26   WIFI（2.4G或5G）定时开关功能 
		WIFI_SINGLE_TIMING(26), 
		//CAP_GAME_BOOST：27   游戏加速
		GAME_BOOST(27), 
		//CAP_ROUTE_CAP_ERR_UPLOAD：28   路由能力未生效异常上报 
		ROUTE_CAP_ERR_UPLOAD(28), 
		//CAP_ROUTE_MESH：29   MESH组网
		ROUTE_MESH(29), 
		//CAP_GBOOST_UU：30   UU加速
		GBOOST_UU(30), 
		//CAP_GBOOST_FANGYOU：31   5173加速
		GBOOST_FANGYOU(31), 
		//CAP_GBOOST_CHINA：32   猎豹加速
		GBOOST_CHINA(32), 
		//CAP_ACCESS_USER_SPEED_LIMIT_DOWN：33  接入设备网速限制
		ACCESS_USER_SPEED_LIMIT_DOWN(33), 
		//CAP_WIFI_HIDDEN：34   隐藏单条无线SSID并清空连接记录列表
		WIFI_HIDE(34), 

		//CAP_COLOR_LED_TIMING：35  炫彩指示灯定时功能
		COLOR_LED_TIMING(35);
		
		/**
		 * This is the device's bit number, not ordinal(), so constants may be reordered but their
		 * values must not change.
		 */
		public int index;
		
		CapabilityRouterEnum(int index) {
			this.index = index;
		}
		
	}
	
	/**
	 * Storage features; each index is also compared against StorageAvailableBits.
	 */
	public enum CapabilityStorageEnum {
		
		//CAP_DISK_SURPORT：1  磁盘支持
		DISK_SURPORT(1),
		//CAP_DISK_BAK：2  磁盘备份
		DISK_BAK(2),
		//CAP_PHONE_BAK ：3 手机备份
		PHONE_BAK(3),
		//CAP_OFFLINE_DOWN ：4 离线下载
		OFFLINE_DOWN(4),
		//CAP_COMPUTER_VISIT：5 电脑访问
		COMPUTER_VISIT(5),
		//CAP_DISK_MANAGE：6 磁盘管理
		DISK_MANAGE(6), 
		//CAP_RUNSTATUS_DISK：7 磁盘健康状态
		RUNSTATUS_DISK(7), 
		//CAP_RUNSTATUS_OFFLINEDOWN_SWITCH：8 离线下载的启用和停用功能
		RUNSTATUS_OFFLINEDOWN_SWITCH(8),
		//CAP_SYSSTATUS_DISK_LIST：9 列出磁盘卷存储相关信息
		SYSSTATUS_DISK_LIST(9),
		//CAP_THUMBNAI_SMALL：10 是否生成小缩略图
		THUMBNAI_SMALL(10),
		//CAP_VIDEO_MANAGE：11 视频管理功能
		VIDEO_MANAGE(11), 
		//CAP_PLUGIN_MANAGE：12 插件管理功能
		PLUGIN_MANAGE(12),
		//CAP_CLOUD_HOME：13 云之家功能
		CLOUD_HOME(13);
		
		public int index;
		
		CapabilityStorageEnum(int index) {
			this.index = index;
		}
		
	}
	
	/**
	 * Interface features, which older comm-version devices never support.
	 */
	public enum CapabilityInterfaceEnum {
		
		//CAP_ACCESS_USERS：1    无线接入设备
		ACCESS_USERS(1),
		
		//CAP_ACCESS_USER_CTRL：2    无线接入设备相关控制
		ACCESS_USER_CTRL(2);
		
		public int index;
		
		CapabilityInterfaceEnum(int index) {
			this.index = index;
		}
		
	}
	
	/**
	 * Uses the cached current device; if none is cached, the result is false.
	 */
	public static boolean isRouterSupport(CapabilityRouterEnum capabilityRouterEnum) {
		
		Device device = DeviceCache.getDevice();

		return isRouterSupport(capabilityRouterEnum, device);
	}
	
	public static boolean isRouterSupport(CapabilityRouterEnum capabilityRouterEnum, Device device) {
		
		if (device == null) {
			return false;
		}
		
		String gwRouteCapability = device.getGwRouteCapability();
		
		if (TextUtils.isEmpty(gwRouteCapability)) {
			return false;
		}
		
		Map<String, Integer> mapInt = JSONUtil.getMapInt(gwRouteCapability);

		// A null map is treated as unsupported.
		if (mapInt == null) {
			return false;
		}

		Integer routeAvailableBits = mapInt.get("RouteAvailableBits");
		
		// Example: WIFI_NORMAL_5G (index 5) gives sig 1, the key "RouteCapability01" and the mask
		// 1 << 4 = 16. COLOR_LED_TIMING (index 35) gives sig 2 and the key "RouteCapability02".
		int sig = (capabilityRouterEnum.index-1)/32 + 1;
		
		// Pads to two digits: sig 1 becomes "01", while sig 10 stays "10".
		String key = "RouteCapability" + (sig > 9 ? sig : "0" + sig);
		
		Integer routeCapability = mapInt.get(key);
		
		if (routeCapability == null) {
			return false;
		}
		
		// Any non-zero masked value means the bit is set.
		return (routeCapability & (1 << (capabilityRouterEnum.index - 1))) == 0 ? false : true;
		
	}
	
	/**
	 * Same check as the router version, against the cached device's storage capabilities.
	 */
	public static boolean isStorageSupport(CapabilityStorageEnum capabilityStorageEnum) {
		
		Device device = DeviceCache.getDevice();
		
		return isStorageSupport(capabilityStorageEnum, device);
	}
	
	public static boolean isStorageSupport(CapabilityStorageEnum capabilityStorageEnum, Device device) {
		
		if (device == null) {
			return false;
		}
		
		String gwStorageCapability = device.getGwStorageCapability();
		
		if (TextUtils.isEmpty(gwStorageCapability)) {
			return false;
		}
		
		Map<String, Integer> mapInt = JSONUtil.getMapInt(gwStorageCapability);
		
		if (mapInt == null) {
			return false;
		}
		
		Integer storageAvailableBits = mapInt.get("StorageAvailableBits");
		
		// Example: a StorageAvailableBits of 12 makes CLOUD_HOME (13) unsupported without reading
		// the bitmap.
		if (storageAvailableBits == null || storageAvailableBits <= 0 || storageAvailableBits < capabilityStorageEnum.index) {
			return false;
		}
		
		int sig = (capabilityStorageEnum.index-1)/32 + 1;
		
		String key = "StorageCapability" + (sig > 9 ? sig : "0" + sig);
		
		Integer storageCapability = mapInt.get(key);
		
		if (storageCapability == null) {
			return false;
		}
		
		return (storageCapability & (1 << (capabilityStorageEnum.index - 1))) == 0 ? false : true;
		
	}
	
	/**
	 * Same check as the router version, against the cached device's interface capabilities.
	 */
	public static boolean isInterfaceSupport(CapabilityInterfaceEnum capabilityInterfaceEnum) {
		
		Device device = DeviceCache.getDevice();
		
		return isInterfaceSupport(capabilityInterfaceEnum, device);
	}
	
	public static boolean isInterfaceSupport(CapabilityInterfaceEnum capabilityInterfaceEnum, Device device) {
		
		if (device == null) {
			return false;
		}
		
		// Devices on comm version 1 return false for every interface feature.
		if (device.getGwCommVersion() == 1) {//老版本
			return false;
		}
		
		String gwInterfaceCapability = device.getGwInterfaceCapability();
		
		if (TextUtils.isEmpty(gwInterfaceCapability)) {
			return false;
		}
		
		Map<String, Integer> mapInt = JSONUtil.getMapInt(gwInterfaceCapability);
		
		if (mapInt == null) {
			return false;
		}
		
		// Despite the variable name, this holds InterfaceAvailableBits.
		Integer storageAvailableBits = mapInt.get("InterfaceAvailableBits");
		
		if (storageAvailableBits == null || storageAvailableBits <= 0 || storageAvailableBits < capabilityInterfaceEnum.index) {
			return false;
		}
		
		int sig = (capabilityInterfaceEnum.index-1)/32 + 1;
		
		String key = "InterfaceCapability" + (sig > 9 ? sig : "0" + sig);
		
		Integer storageCapability = mapInt.get(key);
		
		if (storageCapability == null) {
			return false;
		}
		
		return (storageCapability & (1 << (capabilityInterfaceEnum.index - 1))) == 0 ? false : true;
		
	}
	
	/**
	 * Shows a fixed toast saying the feature is not supported yet.
	 */
	public static void dontSupportFuncToast() {
		PrintUtil.ToastMakeText("暂不支持该功能");
	}
}
