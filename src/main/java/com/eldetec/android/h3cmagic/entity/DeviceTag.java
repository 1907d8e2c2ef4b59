/*
 * A selectable router tag with a checked flag, an ID and a name.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

public class DeviceTag implements Serializable{ // 路由器标签
	private boolean isChecked=false;
	private int tagId;//路由器标签ID
	private String tagName="";//路由器标签名
	
	public void toggle(){
		setChecked(!isChecked);
	}
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * Returns this so a tag can be created and marked in one expression; toggle goes through it.
	 */
	public DeviceTag setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		return this;
	}
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		// A tag ID of 0 always displays as "全部", whatever tagName holds.
		return tagId==0?"全部":tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
	
	
}
