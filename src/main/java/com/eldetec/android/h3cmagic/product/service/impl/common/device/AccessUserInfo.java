package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import java.io.Serializable;

/**
 * Common user record filled by both analysis variants, which split users into online and offline
 * lists.
 */
public class AccessUserInfo implements Serializable{
	private String name;
	private String ip;
	
	private String mac;
	
	/**
	 * The 1024 variant sets 0, 1 for 2.4G or 2 for 5G. The 1006 variant passes its own value
	 * through.
	 */
	private int userAccessMode;
	
	private boolean online;
	
	/**
	 * 游戏加速
	 */
	private boolean isGameAccelerator; 
	
	/**
	 * 视频加速
	 */
	private boolean isVideoAccelerator;
	
	/**
	 * The 1006 variant never sets this, so it stays 0 there.
	 */
	private int gameAcctype = 0;
	
	/**
	 * allow:允许，forbid：禁止，nonsupport:不支持
	 */
	private String internetAllowCtrl; //上网允许控制
	
	/**
	 * allow:允许，forbid：禁止，nonsupport:不支持
	 */
	private String wirelessAllowCtrl; //无线接入控制
	
	//上传速度
	private int txRate;
	
	//下载速度
	private int rxRate;
	
	/**
	 * Neither analysis variant sets this, so it stays 0 unless setListType is called.
	 */
	private int mListType;
	
	/**
	 * 弱:1 中:2 强:3 无时：-1
	 */
	private int sign;
	
	public AccessUserInfo() {
		super();
	}
	
	/**
	 * Fields not passed here keep Java defaults, so sign starts at 0 until setSign is called.
	 */
	public AccessUserInfo(String mac) {
		super();
		this.mac = mac;
	}
	
	public AccessUserInfo(String mac, String ip) {
		super();
		this.mac = mac;
		this.ip = ip;
	}
	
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
	
	public int getUserAccessMode() {
		return userAccessMode;
	}
	
	public void setUserAccessMode(int userAccessMode) {
		this.userAccessMode = userAccessMode;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	
	public boolean isGameAccelerator() {
		return isGameAccelerator;
	}

	public void setGameAccelerator(boolean isGameAccelerator) {
		this.isGameAccelerator = isGameAccelerator;
	}

	/**
	 * @return the isVideoAccelerator
	 */
	public boolean isVideoAccelerator() {
		return isVideoAccelerator;
	}

	/**
	 * @param isVideoAccelerator the isVideoAccelerator to set
	 */
	public void setVideoAccelerator(boolean isVideoAccelerator) {
		this.isVideoAccelerator = isVideoAccelerator;
	}

	/**
	 * @return the internetAllowCtrl
	 */
	public String getInternetAllowCtrl() {
		return internetAllowCtrl;
	}

	/**
	 * @param internetAllowCtrl the internetAllowCtrl to set
	 */
	public void setInternetAllowCtrl(String internetAllowCtrl) {
		this.internetAllowCtrl = internetAllowCtrl;
	}

	/**
	 * @return the wirelessAllowCtrl
	 */
	public String getWirelessAllowCtrl() {
		return wirelessAllowCtrl;
	}

	/**
	 * @param wirelessAllowCtrl the wirelessAllowCtrl to set
	 */
	public void setWirelessAllowCtrl(String wirelessAllowCtrl) {
		this.wirelessAllowCtrl = wirelessAllowCtrl;
	}

	/**
	 * @return the txRate
	 */
	public int getTxRate() {
		return txRate;
	}

	/**
	 * @param txRate the txRate to set
	 */
	public void setTxRate(int txRate) {
		this.txRate = txRate;
	}

	/**
	 * @return the rxRate
	 */
	public int getRxRate() {
		return rxRate;
	}

	/**
	 * @param rxRate the rxRate to set
	 */
	public void setRxRate(int rxRate) {
		this.rxRate = rxRate;
	}
	
	/**
	 * 弱:1 中:2 强:3 无时：-1
	 */
	public int getSign() {
		return sign;
	}

	/**
	 * 弱:1 中:2 强:3 无时：-1
	 */
	public void setSign(int sign) {
		this.sign = sign;
	}

	/**
	 * @return the listType
	 */
	public int getListType() {
		return mListType;
	}

	/**
	 * @param listType the listType to set
	 */
	public void setListType(int listType) {
		this.mListType = listType;
	}

	public int getGameAcctype() {
		return gameAcctype;
	}

	public void setGameAcctype(int gameAcctype) {
		this.gameAcctype = gameAcctype;
	}

	/**
	 * Only ip and mac take part in equality. Records that differ only in name, flags or rates are
	 * equal, while a changed ip makes a different key.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AccessUserInfo that = (AccessUserInfo) o;

		// A null ip equals only a null ip, and mac is compared the same way.
		if (ip != null ? !ip.equals(that.ip) : that.ip != null) return false;
		return !(mac != null ? !mac.equals(that.mac) : that.mac != null);
	}

	@Override
	public int hashCode() {
		// Combines ip then mac with factor 31, with null counted as 0. It must use the same fields
		// as equals.
		int result = ip != null ? ip.hashCode() : 0;
		result = 31 * result + (mac != null ? mac.hashCode() : 0);
		return result;
	}
}
