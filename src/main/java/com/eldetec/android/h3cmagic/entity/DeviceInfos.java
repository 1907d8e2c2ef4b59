/*
 * Describes a storage box: its brand, identifying name, flag and type codes, and its partition
 * list.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;
import java.util.List;

public class DeviceInfos implements Serializable{ // 盒子信息
	
	private String deviceBrand;//盒子品牌
	private String deviceManuinfo;//盒子标识名称
	private int deviceFlag;//盒子标识类型
	private int deviceType;//盒子类型
	private List<Partition> partitionList;
	public String getDeviceBrand() {
		// Turns null into "", so callers can use the brand without a null check; an empty string
		// passes through unchanged.
		return deviceBrand==null?"":deviceBrand;
	}
	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}
	public String getDeviceManuinfo() {
		return deviceManuinfo==null?"":deviceManuinfo;
	}
	public void setDeviceManuinfo(String deviceManuinfo) {
		this.deviceManuinfo = deviceManuinfo;
	}
	public int getDeviceFlag() {
		return deviceFlag;
	}
	public void setDeviceFlag(int deviceFlag) {
		this.deviceFlag = deviceFlag;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public List<Partition> getPartitionList() {
		// Returns the stored reference with no copy and no null replacement, so the result is null
		// if the list was never set.
		return partitionList;
	}
	public void setPartitionList(List<Partition> partitionList) {
		this.partitionList = partitionList;
	}
	
}
