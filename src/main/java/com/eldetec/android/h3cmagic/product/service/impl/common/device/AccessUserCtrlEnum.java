/*
 * Access-control states, each carrying the lowercase string the router data uses.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

public enum AccessUserCtrlEnum {

	ALLOW("allow"), 
	FORBID("forbid"), 
	NONSUPPORT("nonsupport");
	
	String name;

	AccessUserCtrlEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
