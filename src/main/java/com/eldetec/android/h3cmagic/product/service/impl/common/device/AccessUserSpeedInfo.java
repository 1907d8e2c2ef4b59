/*
 * Holds one user's traffic rates, parsed from the 1041 response. Entries are identified by MAC and
 * IP together: equals and hashCode use only those two fields, so the rates do not affect lookups
 * in sets or maps.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import java.io.Serializable;

public class AccessUserSpeedInfo implements Serializable{
	private String userMac;
	private String userIp;
	
	//下载
	private String rxRate;
	//上传
	private String txRate;

	public AccessUserSpeedInfo() {
		super();
	}
	
	public AccessUserSpeedInfo(String userMac) {
		super();
		this.userMac = userMac;
	}
	
	public AccessUserSpeedInfo(String userMac, String userIp) {
		super();
		this.userMac = userMac;
		this.userIp = userIp;
	}

	public String getUserMac() {
		return userMac;
	}
	public void setUserMac(String userMac) {
		this.userMac = userMac;
	}
	public String getUserIp() {
		return userIp;
	}
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	/**
	 * @return the txRate
	 */
	public String getTxRate() {
		return txRate;
	}

	/**
	 * @param txRate the txRate to set
	 */
	public void setTxRate(String txRate) {
		this.txRate = txRate;
	}

	/**
	 * @return the rxRate
	 */
	public String getRxRate() {
		return rxRate;
	}

	/**
	 * @param rxRate the rxRate to set
	 */
	public void setRxRate(String rxRate) {
		this.rxRate = rxRate;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		AccessUserSpeedInfo that = (AccessUserSpeedInfo) o;
		
		// A null field matches only a null field, so two entries with null MAC and equal IP are
		// equal.
		if (userMac != null ? !userMac.equals(that.userMac) : that.userMac != null) return false;
		return !(userIp != null ? !userIp.equals(that.userIp) : that.userIp != null);
	}

	@Override
	public int hashCode() {
		// Matches equals: 31 * hash(mac) + hash(ip), with 0 for null, so an entry with both fields
		// null hashes to 0.
		int result = userMac != null ? userMac.hashCode() : 0;
		result = 31 * result + (userIp != null ? userIp.hashCode() : 0);
		return result;
	}
}
