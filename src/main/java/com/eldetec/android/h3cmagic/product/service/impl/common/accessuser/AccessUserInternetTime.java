/*
 * A serializable holder for a user's MAC, a timer power string and a list of weekly time ranges.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import java.io.Serializable;
import java.util.List;

public class AccessUserInternetTime implements Serializable{

	/**
	 * There is a getter but no setter for this field.
	 */
	private String userMac;
	private String timerPower;
	private List<InternetTimeInfo> timeRanges;
	
	public String getUserMac() {
		return userMac;
	}
	public String getTimerPower() {
		return timerPower;
	}
	public void setTimerPower(String timerPower) {
		this.timerPower = timerPower;
	}
	public List<InternetTimeInfo> getTimeRanges() {
		return timeRanges;
	}
	public void setTimeRanges(List<InternetTimeInfo> timeRanges) {
		this.timeRanges = timeRanges;
	}
	
	/**
	 * The class is non-static, so each instance holds a reference to its enclosing
	 * AccessUserInternetTime, and serializing it serializes that object too.
	 */
	public class InternetTimeInfo implements Serializable{
		private String week;
		private String startHour;
		private String startMin;
		private String endHour;
		private String endMin;
	}
}
