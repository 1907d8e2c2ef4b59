/*
 * Holds one user entry as the 1040 response delivers it, filled by result.getListObj in
 * AccessUserAnalysis1024Impl and then converted to AccessUserInfo. Flags stay raw strings here,
 * and the conversion decides what each value means.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import java.io.Serializable;

public class AccessUserInfo1024 implements Serializable{
	
	private String userName;
	private String userIp;
	private String userMac;
	
	/**
	 * AccessUserAnalysis1024Impl treats the user as online only when this is exactly "online".
	 */
	private String online;
	
	/**
	 * Compared to "2.4G" and "5G" during conversion; other values map to access mode 0.
	 */
	private String accessMode;
	
	private String deviceType;
	
	
	private int userRSSI;
	
	/**
	 * Only the exact value "on" counts as enabled when converting; the same rule applies to
	 * videoAccelerator.
	 */
	private String gameAccelerator; //游戏加速
	private String videoAccelerator; //视频加速
	
	/**
	 * Defaults to 0 when the response omits it, and is copied unchanged into AccessUserInfo.
	 */
	private int gameAcctype = 0; //游戏加速类型
	
	/**
	 * Copied as-is into the converted entry's internet and wireless control fields, so the
	 * router's strings reach the caller unchanged.
	 */
	private String internetAllow;
	private String wirelessAllow;
	
	/**
	 * Converted to a 1 to 3 sign level: values up to 1 become 1, 2 stays 2, and anything higher
	 * becomes 3.
	 */
	private int userSignShow; //设备信号
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIp() {
		return userIp;
	}
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}
	public String getUserMac() {
		return userMac;
	}
	public void setUserMac(String userMac) {
		this.userMac = userMac;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	public String getAccessMode() {
		return accessMode;
	}
	public void setAccessMode(String accessMode) {
		this.accessMode = accessMode;
	}
	public int getUserRSSI() {
		return userRSSI;
	}
	public void setUserRSSI(int userRSSI) {
		this.userRSSI = userRSSI;
	}
	public String getGameAccelerator() {
		return gameAccelerator;
	}
	public void setGameAccelerator(String gameAccelerator) {
		this.gameAccelerator = gameAccelerator;
	}
	public String getVideoAccelerator() {
		return videoAccelerator;
	}
	public void setVideoAccelerator(String videoAccelerator) {
		this.videoAccelerator = videoAccelerator;
	}
	public String getInternetAllow() {
		return internetAllow;
	}
	public void setInternetAllow(String internetAllow) {
		this.internetAllow = internetAllow;
	}
	public String getWirelessAllow() {
		return wirelessAllow;
	}
	public void setWirelessAllow(String wirelessAllow) {
		this.wirelessAllow = wirelessAllow;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public int getUserSignShow() {
		return userSignShow;
	}
	public void setUserSignShow(int userSignShow) {
		this.userSignShow = userSignShow;
	}
	public int getGameAcctype() {
		return gameAcctype;
	}
	public void setGameAcctype(int gameAcctype) {
		this.gameAcctype = gameAcctype;
	}
}
