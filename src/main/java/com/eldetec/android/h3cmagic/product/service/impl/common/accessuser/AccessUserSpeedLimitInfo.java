/*
 * A serializable record of one user's rate limits, keyed by MAC and IP. It is the JSON target of
 * the 1042 get and the source of the 1042 set. Its field names match the request keys, and the int
 * fields stay 0 unless set or parsed.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import java.io.Serializable;

public class AccessUserSpeedLimitInfo implements Serializable {
	//设备接入用户Mac
	private String userMac;
	//设备接入用户ip
	private String userIp;
	//限制上传速度
	private int txRateLimit;
	//限制下载速度
	private int rxRateLimit;
	//分配频宽的方式
	private int bandStatus;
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
	public int getTxRateLimit() {
		return txRateLimit;
	}
	public void setTxRateLimit(int txRateLimit) {
		this.txRateLimit = txRateLimit;
	}
	public int getRxRateLimit() {
		return rxRateLimit;
	}
	public void setRxRateLimit(int rxRateLimit) {
		this.rxRateLimit = rxRateLimit;
	}
	public int getBandStatus() {
		return bandStatus;
	}
	public void setBandStatus(int bandStatus) {
		this.bandStatus = bandStatus;
	}
	
	
}
