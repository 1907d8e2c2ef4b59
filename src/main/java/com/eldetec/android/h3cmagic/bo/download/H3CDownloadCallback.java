package com.eldetec.android.h3cmagic.bo.download;

/**
 * 文件下载
 */
public interface H3CDownloadCallback {
	/** 开始下载 **/
	public void onStart();
	/** 下载进度 **/
	public void onProgress(long current, long total, int progress);
	/** 下载成功 **/
	public void onSuccess();
	/** 下载失败 **/
	public void onFailure(String code, String message);
}
