/*
 * Wraps one shared OSS client that uploads local files or byte arrays into a single bucket and
 * deletes objects from it, reporting results through OnOSSUploadCallbac. getUpload returns the
 * shared instance, and init must run before any upload, because every upload method returns null
 * while the client is unset. When no token URL is given, init uses a fixed key pair; otherwise it
 * uses a provider that fetches temporary credentials from that URL as JSON. Each upload builds a
 * PutObjectRequest against the bucket name stored by the latest init. It wraps the caller's
 * callback in MyProgressCallback and MyCompletedCallback, which turn SDK events into a percentage
 * and the object key.
 */
package com.eldetec.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class OSSUpload {

	/**
	 * Read from StringCache only once, when the class loads, with the built-in host as fallback;
	 * init passes whatever value it holds when the client is first built.
	 */
	public static String ENDPOINT = null;
	/**
	 * Overwritten on every init call, even when the client already exists, so later requests go to
	 * the bucket named most recently.
	 */
	private String BUCKET_NAME = "";

	public static final String aliyun_oss_server = "aliyun_oss_server";

	static {
		ENDPOINT = StringCache.get(aliyun_oss_server, "oss-cn-hangzhou.aliyuncs.com");
	}

	private static final String ACCESSKEY_ID = "";
	private static final String ACCESS_KEYSECRET = "";
	private OSS oss;
	/**
	 * Volatile so that the double-checked locking in getUpload never hands another thread a partly
	 * built instance.
	 */
	private static volatile OSSUpload ossUpload;

	public interface OnOSSUploadCallbac {

		/**
		 * pct is a whole percentage truncated toward zero, computed by MyProgressCallback from the
		 * two sizes.
		 */
		public void onProgress(long currentSize, long totalSize, int pct);

		/** 上传成功，返回objectKey */
		public void onSuccess(String url);

		/** 上传失败 */
		public void onFailure();

	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static OSSUpload getUpload() {
		if (ossUpload == null) {
			synchronized (OSSUpload.class) {
				if (ossUpload == null)
					ossUpload = new OSSUpload();
			}
		}
		return ossUpload;
	}

	/**
	 * 
	 * @param context
	 * @param bucketName
	 *            创建bucket的名称
	 */
	@SuppressWarnings("deprecation")
	public void init(Context context, String bucketName) {
		init(context, bucketName, null);
	}

	@SuppressWarnings("deprecation")
	public void init(Context context, String bucketName, final String ossTokenUrl) {
		BUCKET_NAME = bucketName;

		// The client is built only once, so later init calls with another context or token URL
		// keep the first credential provider and configuration.
		if (oss == null) {
			OSSCredentialProvider credentialProvider = null;
			if (ossTokenUrl == null) {
				credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESSKEY_ID, ACCESS_KEYSECRET);
			} else {
				// Each call opens a new connection with 10-second connect and read timeouts and
				// expects a body shaped like
				// {"data":{"accessKeyId","accessKeySecret","securityToken","expiration"}}; any
				// network, parse or missing-field error returns null instead of a token.
				credentialProvider = new OSSFederationCredentialProvider() {
					@Override
					public OSSFederationToken getFederationToken() {
						OSSFederationToken token = null;
						try {
							URL stsUrl = new URL(ossTokenUrl);
							HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();

							conn.setConnectTimeout(10 * 1000);
							conn.setReadTimeout(10 * 1000);

							String ret = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
							JSONObject json = new JSONObject(ret);
							JSONObject data = json.getJSONObject("data");
							String ak = data.getString("accessKeyId");
							String sk = data.getString("accessKeySecret");
							String securityToken = data.getString("securityToken");
							String expiration = data.getString("expiration");
							token = new OSSFederationToken(ak, sk, securityToken, expiration);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return token;
					}
				};
			}

			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000); // 连接超时
			conf.setSocketTimeout(15 * 1000); // socket超时
			conf.setMaxConcurrentRequest(3); // 最大并发请求数
			conf.setMaxErrorRetry(3); // 失败后最大重试次数

			oss = new OSSClient(context, ENDPOINT, credentialProvider, conf);
		}
	}

	/**
	 * Adapts SDK completion events to the caller's callback; a null caller callback turns both
	 * events into no-ops, success passes the object key the request was built with rather than a
	 * full URL, and failure drops both exceptions.
	 */
	private class MyCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

		private OnOSSUploadCallbac onOSSUploadCallbac;

		public MyCompletedCallback(OnOSSUploadCallbac onOSSUploadCallbac) {
			this.onOSSUploadCallbac = onOSSUploadCallbac;
		}

		@Override
		public void onSuccess(PutObjectRequest request, PutObjectResult result) {

			if (onOSSUploadCallbac != null)
				onOSSUploadCallbac.onSuccess(request.getObjectKey());

		}

		@Override
		public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

			if (onOSSUploadCallbac != null)
				onOSSUploadCallbac.onFailure();

		}

	}

	private class MyProgressCallback implements OSSProgressCallback<PutObjectRequest> {

		private OnOSSUploadCallbac onOSSUploadCallbac;

		public MyProgressCallback(OnOSSUploadCallbac onOSSUploadCallbac) {
			this.onOSSUploadCallbac = onOSSUploadCallbac;
		}

		@Override
		public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

			// Example: 512 of 2048 bytes gives 0.25 × 100 = 25; the int cast truncates, so 2047 of
			// 2048 reports 99.
			if (onOSSUploadCallbac != null)
				onOSSUploadCallbac.onProgress(currentSize, totalSize, (int) ((Double.valueOf(currentSize) / Double.valueOf(totalSize)) * 100));

		}
	}

	/**
	 * Builds the key as catalog/yyyyMMdd/randomUUID.extension, e.g. catalog "avatar" and
	 * "/sdcard/photo.png" give "avatar/<yyyyMMdd>/<uuid>.png", so repeated uploads of one file
	 * never share a key.
	 */
	public OSSAsyncTask request(String catalog, String filePath, OnOSSUploadCallbac onOSSUploadCallbac) {
		if(oss == null) return  null;

		// Takes everything after the last dot anywhere in the path; with no dot, lastIndexOf gives
		// -1, so the start index becomes 0 and the whole path becomes the extension.
		String type = filePath.substring(filePath.lastIndexOf('.') + 1, filePath.length());

		StringBuilder objectKeyBuf = new StringBuilder(catalog + "/");
		String imgName = UUID.randomUUID().toString() + "." + type;
		// Formats with the device's default time zone, so the date folder follows local time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		objectKeyBuf.append(sdf.format(new Date()) + "/");
		objectKeyBuf.append(imgName);

		MyProgressCallback progressCallback = new MyProgressCallback(onOSSUploadCallbac);
		MyCompletedCallback completedCallback = new MyCompletedCallback(onOSSUploadCallbac);
		PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKeyBuf.toString(), filePath);
		put.setProgressCallback(progressCallback);

		return oss.asyncPutObject(put, completedCallback);
	}

	/**
	 * 相册图片，原样返回服务器
	 * 
	 * @param catalog
	 * @param filePath
	 * @param onOSSUploadCallbac
	 * @return
	 */
	public OSSAsyncTask requestAlbum(String catalog,String filePath, OnOSSUploadCallbac onOSSUploadCallbac) {
		// The catalog argument is used verbatim as the whole object key, with no date folder or
		// UUID added.
		if(oss == null) return  null;

		MyProgressCallback progressCallback = new MyProgressCallback(onOSSUploadCallbac);
		MyCompletedCallback completedCallback = new MyCompletedCallback(onOSSUploadCallbac);
		PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, catalog, filePath);
		put.setProgressCallback(progressCallback);
		return oss.asyncPutObject(put, completedCallback);

	}

	/**
	 * Here filePath is the object key and uploadData is the content, so nothing is read from disk.
	 */
	public OSSAsyncTask request(String filePath, byte[] uploadData, OnOSSUploadCallbac onOSSUploadCallbac) {
		OSSAsyncTask asyncTask = null;
		if (oss == null) return asyncTask;

		MyProgressCallback progressCallback = new MyProgressCallback(onOSSUploadCallbac);
		MyCompletedCallback completedCallback = new MyCompletedCallback(onOSSUploadCallbac);
		PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, filePath, uploadData);
		put.setProgressCallback(progressCallback);
		if(oss != null && put != null && completedCallback != null){
			asyncTask =  oss.asyncPutObject(put, completedCallback);
		}

		return  asyncTask;
	}

	/**
	 * 文件删除接口
	 * 
	 * @param fileUrl
	 */
	public OSSAsyncTask delete(String fileUrl) {
		// Keeps the URL from the first "download" onward and percent-decodes it, e.g.
		// ".../download/a%20b.jpg" becomes "download/a b.jpg"; without "download", substring(-1)
		// throws, the catch leaves catalog as "", and the delete is still sent.
		String catalog = "";
		try {
			catalog = urlDecoded(fileUrl.substring(fileUrl.indexOf("download")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		DeleteObjectRequest delete = new DeleteObjectRequest(BUCKET_NAME, catalog);
		// The outcome is only logged; callers get the task to cancel or wait on, but no result.
		OSSAsyncTask deleteTask = oss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
			@Override
			public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
				PrintUtil.log("删除阿里云oss文件成功:" + request.getObjectKey());
			}
			@Override
			public void onFailure(DeleteObjectRequest request,
								  ClientException clientExcepion, ServiceException serviceException) {
				PrintUtil.log("删除阿里云oss文件失败:" + request.getObjectKey());
			}
		});
		return deleteTask;
	}

	/**
	 * Returns "" for null or empty input and also when decoding throws.
	 */
	private String urlDecoded(String url) {
		String result = "";
		if (null == url || url.equals("")) {
			return result;
		}
		try {
			// URLDecoder also turns '+' into a space, not only %XX sequences.
			result = URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
