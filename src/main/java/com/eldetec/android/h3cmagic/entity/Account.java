/*
 * Holds one signed-in user's identity and display data as a serializable value. Equality and
 * hashing use only the user system ID and the user name; the image name, nickname and bind ID are
 * carried but never compared.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

/**
 * 用户登录实体类
 */
public class Account implements Serializable{
	String userSystemId;//用户ID
	String imgName;//用户头像名
	String userName;//用户名
	String name;//用户昵称
	String bindId;
	public Account() {
		super();
	}
	public Account(String userSystemId, String imgName, String userName,
			String name,String bindId) {
		super();
		this.userSystemId = userSystemId;
		this.imgName = imgName;
		this.userName = userName;
		this.name = name;
		this.bindId = bindId;
	}
	public String getUserSystemId() {
		return userSystemId;
	}
	public void setUserSystemId(String userSystemId) {
		this.userSystemId = userSystemId;
	}
	
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	

	public String getBindId() {
		return bindId;
	}
	public void setBindId(String bindId) {
		this.bindId = bindId;
	}
	@Override
	public boolean equals(Object object) {
		boolean flag = false;
		if (this == object) {
			flag = true;
		} else {
			if (null != object && getClass() == object.getClass()) {
				Account other = (Account) object;
				if (userSystemId.equals(other.userSystemId)) {
					if (userName.equals(other.userName)) {
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	@Override
	public int hashCode() {
		int result = userSystemId.hashCode();
		result = 31 * result + userName.hashCode();
		return result;
	}

}
