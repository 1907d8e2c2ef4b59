/*
 * Downloads one DownloadFile from the server through NoHttp and relays its events to an
 * H3CDownloadCallback. Callbacks are forwarded only while isRuning is true. stop and clean both
 * clear that flag and cancel the request. clean also sets isDelete, so the file's cache is deleted
 * by clean itself and by any later error or cancel event. The flag is never set back to true, so
 * an instance cannot download again after stop or clean.
 */
package com.eldetec.android.h3cmagic.bo.download;

import com.eldetec.android.geek.http.GeekDownload;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

/**
 * 文件下载
 */
public class LocalDownloadRequest implements H3CDownloadRequest {

	private DownloadFile downloadFile;
	private H3CDownloadCallback callBack;
	private DownloadRequest downloadRequest;
	/**
	 * Gates doDownload and every forwarded callback; it starts true and only ever becomes false.
	 */
	private boolean isRuning = true;
	private boolean isDelete = false;
	
	public LocalDownloadRequest(DownloadFile downloadFile,
			H3CDownloadCallback callBack) {
		this.downloadFile = downloadFile;
		this.callBack = callBack;
	}

	@Override
	public H3CDownloadRequest start() {
		doDownload();
		return this;
	}
	
	public void doDownload() {
		if(isRuning){
			String URL = StringUtil.formatURLPaht(LoadUtil.ImgUrl + "download_level0" + downloadFile.getPath() + downloadFile.getName() + "?partitionName=" + downloadFile.getPartitionName());
			String fileFolder = downloadFile.getSavePath();
			String filename = downloadFile.getName();
			boolean isRange = true; //断点续传
			// If resume is "Y", NoHttp discards any earlier partial file. Any other value,
			// including null, keeps that file so range resumption can continue from it.
			boolean isDeleteOld = "Y".equals(downloadFile.getResume());//是否删除已经下载的
			downloadRequest = NoHttp.createDownloadRequest(URL, fileFolder, filename, isRange, isDeleteOld);
			downloadRequest.setConnectTimeout(60000);
			downloadRequest.setReadTimeout(60000);
			GeekDownload.getDownload().downFile(downloadRequest, new DownloadListener() {
	
				@Override
				public void onDownloadError(int what, Exception exception) {
					if (isRuning) {
						// stop runs before onFailure so that isRuning is already false, and later
						// events from this request are not forwarded.
						stop();
						callBack.onFailure("", exception.getMessage());
					}
					if (isDelete) {
						FileUtil.deleteDownFileCache(downloadFile);
					}
				}
				@Override
				public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {
					if (isRuning) {
						callBack.onStart();
					}
				}
				@Override
				public void onProgress(int what, int progress, long fileCount) {
					if (isRuning) {
						// The total passed on is the size recorded on downloadFile, not a count
						// reported by the server.
						callBack.onProgress(fileCount, downloadFile.getFileSize(), progress);
					}
				}
				@Override
				public void onFinish(int what, String filePath) {
					if (isRuning) {
						callBack.onSuccess();
					}
				}
				@Override
				public void onCancel(int what) {
					if (isDelete) {
						FileUtil.deleteDownFileCache(downloadFile);
					}
				}
				
			});
		}
	}

	@Override
	public void stop() {
		this.isRuning = false;
		if (downloadRequest != null) {
			downloadRequest.cancel();
		}
		PrintUtil.log("本地下载文件（本地模式）停止文件下载");
	}

	@Override
	public void clean() {
		this.isRuning = false;
		this.isDelete = true;
		if (downloadRequest != null) {
			downloadRequest.cancel();
		}
		// The cache is deleted at once. A later cancel or error event may delete it again because
		// isDelete is set.
		FileUtil.deleteDownFileCache(downloadFile);
		PrintUtil.log("本地下载文件（本地模式）清除文件下载");
	}
}
