package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import java.io.Serializable;

/**
 * Raw entry of the 1006 user list: {name, ip, mac, accessCtrl, userAccessMode}.
 * AccessUserAnalysis1006Impl converts it into AccessUserInfo.
 */
public class AccessUserInfo1006 implements Serializable {

	private String name;
	private String ip;
	private String mac;

	/**
	 * 1 forbids Internet access, 2 allows it.
	 */
	private int accessCtrl;

	/**
	 * 0 wired, 1 2.4G, 2 5G.
	 */
	private int userAccessMode;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getAccessCtrl() {
		return accessCtrl;
	}
	public void setAccessCtrl(int accessCtrl) {
		this.accessCtrl = accessCtrl;
	}
	public int getUserAccessMode() {
		return userAccessMode;
	}
	public void setUserAccessMode(int userAccessMode) {
		this.userAccessMode = userAccessMode;
	}
}
