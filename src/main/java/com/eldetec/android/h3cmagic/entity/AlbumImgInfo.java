/*
 * Describes one album picture and adapts it to ZoomPhotoHelper for image loading. The isRoute flag
 * picks the source. When it is set, the load URL, signature and request parameters are built from
 * partitionName, path, name and mtime. Otherwise the code uses path, or picUrl when path is empty.
 * File size and resource ID always report 0, and so does getCheckCount.
 */
package com.eldetec.android.h3cmagic.entity;

import android.text.TextUtils;

import com.eldetec.android.h3cmagic.entity.fileEntity.ZoomPhotoHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.LoadUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AlbumImgInfo implements Serializable, ZoomPhotoHelper {//图片信息
	
	private String time;//图片创建时间
	private String name;//图像名称
	private String partitionName;//分区磁盘名称
	private String picUrl;//图像缩略图url
	private String path;
	private String description;
	private String mtime;
	/**
	 * Chooses between the device-side branch and the plain path/picUrl branch in getLoadUrl,
	 * getSignature, getRemoteParams and getParams.
	 */
	private boolean isRoute = false;
	private boolean isRoate = false;
	private boolean isShowComplete = false;
	
	public boolean isRoate() {
		return isRoate;
	}
	public void setRoate(boolean isRoate) {
		this.isRoate = isRoate;
	}
	@Override
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPartitionName() {
		return partitionName;
	}
	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	public String getPicUrl() {
		return picUrl;
	}
	
	public boolean isRoute(){
		return isRoute;
	}
	
	public void setRoute(boolean isRoute){
		this.isRoute = isRoute;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	private int checkId;
	public int getCheckId() {
		return checkId;
	}
	public void setCheckId(int checkId) {
		this.checkId = checkId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getMtime() {
		return mtime;
	}
	public void setMtime(String mtime) {
		this.mtime = mtime;
	}
	
	public boolean getIsShowComplete() {
		return isShowComplete;
	}
	public void setIsShowComplete(boolean isShowComplete) {
		this.isShowComplete = isShowComplete;
	}
	

	@Override
	public String getLoadUrl() {
		// With isRoute set, asks LoadUtil for a thumbnail of the file, passing the fixed argument
		// 1. Otherwise a non-empty path is returned, and an empty path yields picUrl.
		return isRoute ? LoadUtil.getThumbnail(name, path,1,partitionName,mtime) : TextUtils.isEmpty(path) ? picUrl : path;
	}




	@Override
	public String getImageUrl(int screenWidth) {
		return path;
	}



	@Override
	public int getFileSize() {
		return 0;
	}



	@Override
	public int getFileType() {
		// Uses the same path-before-picUrl fallback as getLoadUrl. The gif test is an exact,
		// case-sensitive comparison against the extension FileUtil returns.
		String imgAddress=TextUtils.isEmpty(path)?picUrl:path;
		// 105: 无地址, 106: gif, 3: 普通图片
		return TextUtils.isEmpty(imgAddress) ? 105 : "gif".equals(FileUtil.getExtFromFilename(imgAddress))?106:3;
	}



	@Override
	public String getSignature() {
		// Builds a key that identifies the image. With partitionName "sda1", path "/pic/", name
		// "a.jpg" and mtime "123" it yields "sda1/pic/a.jpg123". Any null field is concatenated as
		// the text "null".
		return isRoute ? partitionName+path+name+mtime :TextUtils.isEmpty(path)? picUrl:path;
	}



	@Override
	public int getCheckCount() {
		return 0;
	}
	@Override
	public void setCheckCount(int count) {
		// The count is stored in checkId and can be read through getCheckId, while getCheckCount
		// keeps returning 0.
		checkId=count;
	}
	@Override
	public int getResourceId() {
		return 0;
	}
	@Override
	public Map getRemoteParams() {
		Map<String,Object> param=new HashMap<String, Object>();
		param.put("fileName", name);
		param.put("path", path);
		param.put("partitionName", partitionName);
		return isRoute ? param : null;
	}
	@Override
	public Map getParams() {
		HashMap<String,Object> param=new HashMap<String, Object>();
		param.put("fileName", name);
		param.put("path", path);
		param.put("partitionName", partitionName);
		param.put("mtime", mtime);
		return isRoute?param:null;
		
	}
}
