/*
 * Plain holder for a return code and three URL strings for the offline, online and route icons.
 * Each field is read and written only through its matching getter and setter.
 */
package com.eldetec.android.h3cmagic.entity;

public class DeviceIconInfo {
	private int retCode;
	private String uRL_Offline;
	private String uRL_Online;
	private String uRl_Route;
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public String getURL_Offline() {
		return uRL_Offline;
	}
	public void setURL_Offline(String url_Offline) {
		uRL_Offline = url_Offline;
	}
	public String getURL_Online() {
		return uRL_Online;
	}
	public void setURL_Online(String url_Online) {
		uRL_Online = url_Online;
	}
	public String getURl_Route() {
		return uRl_Route;
	}
	public void setURl_Route(String url_Route) {
		uRl_Route = url_Route;
	}
	
}
