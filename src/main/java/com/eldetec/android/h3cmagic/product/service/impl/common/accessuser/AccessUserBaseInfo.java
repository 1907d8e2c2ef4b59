/*
 * A serializable record of one access user: name, MAC, IP, and the internet and wireless rule
 * strings. The control implementations copy these fields into router requests. Equality and
 * hashing use only IP and MAC, so two records that differ only in name or rules count as equal.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import java.io.Serializable;

public class AccessUserBaseInfo implements Serializable {
	//设备接入用户名称
	private String userName;
	//设备接入用户无线规则
	private String wirelessAllowCtrl;
	//设备接入用户上网规则
	private String internetAllowCtrl;
	//设备接入用户Mac
	private String userMac;
	//设备接入用户ip
	private String userIp;
	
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
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getInternetAllowCtrl() {
		return internetAllowCtrl;
	}
	public void setInternetAllowCtrl(String internetAllowCtrl) {
		this.internetAllowCtrl = internetAllowCtrl;
	}
	public String getWirelessAllowCtrl() {
		return wirelessAllowCtrl;
	}
	public void setWirelessAllowCtrl(String wirelessAllowCtrl) {
		this.wirelessAllowCtrl = wirelessAllowCtrl;
	}
	
	@Override
	public boolean equals(Object o) {
		// The exact-class check means a subclass instance never equals a base instance.
		if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessUserBaseInfo that = (AccessUserBaseInfo) o;

        // Compares null-safely: two null IPs match, while null against non-null does not.
        if (userIp != null ? !userIp.equals(that.userIp) : that.userIp != null) return false;
        return userMac != null ? userMac.equals(that.userMac) : that.userMac == null;
	}
	
	@Override
	public int hashCode() {
		// Combines the two hashes as 31 * ipHash + macHash, with null counting as 0. For example,
		// when both fields are null the result is 0.
		int result = userIp != null ? userIp.hashCode() : 0;
        result = 31 * result + (userMac != null ? userMac.hashCode() : 0);
        return result;
	}
}
