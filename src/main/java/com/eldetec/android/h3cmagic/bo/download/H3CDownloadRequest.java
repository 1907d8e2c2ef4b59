/*
 * Defines the contract for a download handle: start begins the download and returns the handle,
 * stop halts it, and clean halts it and removes what was downloaded.
 */
package com.eldetec.android.h3cmagic.bo.download;

/**
 * 文件下载请求
 */
public interface H3CDownloadRequest {

	public String FILENAME_SUF = ".temp";
	public String FILENAME_NOHTTP_SUF = ".nohttp";
	
	/**
	 * 启动下载，获得下载实例
	 */
	public H3CDownloadRequest start();
	
	/**
	 * 停止下载
	 */
	public void stop();
	
	/**
	 * 删除下载，卸载文件
	 */
	public void clean();
}
