/*
 * Runs the app's download queue as a started service and keeps at most three downloads counted as
 * active at once. Commands arrive as intents built by uploadHandle, and onStartCommand queues them
 * to a command thread. That thread applies them under synObj, reads and updates file rows through
 * DownloadDao, and starts requests through download and doNext. Each request's callback queues its
 * events to a second thread, which stores progress, success or failure and broadcasts a JSON state
 * under DOWNLOAD_FILE_ACTION. Success and failure then call doNext to fill the freed slot, and
 * each thread stops itself after about a minute with no active request and empty queues.
 */
package com.eldetec.android.h3cmagic.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.download.H3CDownloadCallback;
import com.eldetec.android.h3cmagic.bo.download.H3CDownloadRequest;
import com.eldetec.android.h3cmagic.bo.download.LocalDownloadRequest;
import com.eldetec.android.h3cmagic.bo.download.MultiDownloadRequest;
import com.eldetec.android.h3cmagic.bo.download.QuickLocalDownloadRequest;
import com.eldetec.android.h3cmagic.bo.download.RemoteDownloadRequest;
import com.eldetec.android.h3cmagic.controller.user.setting.DownLoadActivity;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.entity.enums.LoadTypeEnum;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends Service {
	/**
	 * Action of every state broadcast; the "data" extra is a JSON map with id, progress,
	 * uploadRate, residualTime and currentSize, plus state and sometimes msg.
	 */
	public static final String DOWNLOAD_FILE_ACTION = "DOWNLOAD_FILE_ACTION";
	/**
	 * Cap checked both against curRequestMap and against the DAO's list of in-progress files.
	 */
	private static final int MAX_REQUEST = 3;
	/**
	 * Every request created by download, keyed by file id; a stopped request stays here until a
	 * close or a success removes it. All accesses in this class happen while synObj is held.
	 */
	private Map<Integer, H3CDownloadRequest> requestMap = new HashMap<Integer, H3CDownloadRequest>();
	/**
	 * Requests that count toward MAX_REQUEST; synchronized because isDownloadFinish reads it from
	 * the worker threads without holding synObj.
	 */
	private Map<Integer, H3CDownloadRequest> curRequestMap = Collections.synchronizedMap(new HashMap<Integer, H3CDownloadRequest>());
	/**
	 * Passed only to the remote request types.
	 */
	private Handler mHandler = new Handler();
	/*
	 * 文件下载处理线程
	 */
	private DownLoadProcessFirstTh downloadFirstTh = new DownLoadProcessFirstTh();
	/**
	 * Callbacks read this field each time, so their events go to whichever finish thread instance
	 * is current after a restart.
	 */
	private DownloadProcessFinishTh downloadSecongTh = new DownloadProcessFinishTh();
	//线程执行休眠时间
	private static final int SLEEP_TIME_FIRST = 100;
	//线程程序执行关闭时间
	private static final int CLOSE_TIME_INTERVAL = 10 * 1000;
	/**
	 * With checks every 10 s, 60,000 / 10,000 = 6 consecutive idle checks stop a thread.
	 */
	private static final int THREAD_STOP_TIME = 1 * 60 * 1000;

	private static final String WAIT_WIFI ="等待Wi-Fi连接";

	/**
	 * Lock for request maps and DAO state changes; Java monitors are reentrant, so doNext can nest
	 * inside handlers that already hold it.
	 */
	private Object synObj = new Object();

	private Handler handler = new Handler();


	public DownloadService() {
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
	
	/**
	 * Sends a command through the current activity; a null id turns it into an ALL command. If no
	 * activity is available, the command is dropped.
	 */
	public static void uploadHandle(LoadStateEnum loadState,Integer id){
		Activity activity = ActivityManager.getActivity().get();
		if(activity!=null){
			Intent intent =new Intent(activity, DownloadService.class);
			intent.putExtra("STATE", loadState);
			if(id!=null){
				intent.putExtra("TYPE", LoadTypeEnum.SINGLE);
				intent.putExtra("ID", id);
			}else{
				intent.putExtra("TYPE", LoadTypeEnum.ALL);
			}
			activity.startService(intent);
		}
	}
	
	/**
	 * The first command starts both threads; later commands replace only a thread whose isRunning
	 * flag is false.
	 */
	private boolean isFirst = true;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android passes a null intent when it restarts a killed sticky service; nothing is queued
		// then.
		if(intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		if(isFirst) {
			downloadFirstTh.start();
			downloadSecongTh.start();
			isFirst = false;
		}else {
			synchronized(downloadFirstTh.isRunning) {
				if(!downloadFirstTh.isRunning()) {
					downloadFirstTh = new DownLoadProcessFirstTh();
					downloadFirstTh.start();
				}
			}
			synchronized(downloadSecongTh.isRunning) {
				if(!downloadSecongTh.isRunning()) {
					downloadSecongTh = new DownloadProcessFinishTh();
					downloadSecongTh.start();
				}
			}
		}
		// ID is absent for ALL commands, so id is null there.
		LoadTypeEnum loadType = (LoadTypeEnum) intent.getSerializableExtra("TYPE");
		LoadStateEnum loadState =  (LoadStateEnum) intent.getSerializableExtra("STATE");
		Integer id =  (Integer) intent.getSerializableExtra("ID");
		// The liveness check is repeated right before queueing so the command lands on a running
		// thread.
		synchronized(downloadFirstTh.isRunning) {
			if(!downloadFirstTh.isRunning()) {
				downloadFirstTh = new DownLoadProcessFirstTh();
				downloadFirstTh.start();
			}
			synchronized (downloadFirstTh.getProcessQueue()) {
				downloadFirstTh.getProcessQueue().add(new DownloadProcessFirstEntity(loadType,loadState,id));
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
	/**
	 * START drops any current request for the file, resets it to NOT and asks doNext to start that
	 * very file if a slot is free. STOP marks it SUSPEND, frees its slot and stops the request but
	 * keeps it in requestMap. CLOSE cleans and forgets the request. STOP and CLOSE then let doNext
	 * start the first waiting file.
	 */
	private void singleDownloadHandle(LoadStateEnum loadState,Integer id){		
		switch (loadState) {
		case START:
			synchronized(synObj){
				if(curRequestMap.containsKey(id)){
					curRequestMap.get(id).stop();
					curRequestMap.remove(id);
				}
				// Resetting to NOT makes the file eligible again; download later marks it IN.
				DownloadDao.updateDownloadFileByFileType(id,LoadFileTypeEnum.NOT);
				doNext(id);
			}
			break;
		case STOP:
			synchronized(synObj){
				DownloadDao.updateDownloadFileByFileType(id,LoadFileTypeEnum.SUSPEND);
				curRequestMap.remove(id);
				if(requestMap.containsKey(id)){
					requestMap.get(id).stop();
				}
				doNext(null);
			}
			break;
		case CLOSE:
			synchronized(synObj){
				curRequestMap.remove(id);
				if(requestMap.containsKey(id)) {
					requestMap.get(id).clean();
					requestMap.remove(id);
				}
				doNext(null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * STOP stops every request and frees all slots, and CLOSE also cleans and forgets them.
	 * STOP_AUTO stops the requests but leaves curRequestMap as it is. START_AUTO stops everything,
	 * resets every failed file to NOT, refreshes the download screen and restarts through
	 * startAll.
	 */
	private void allDownloadHandle(LoadStateEnum loadState){	
		switch (loadState) {
		case START:
			startAll();
			break;
		case STOP:
			synchronized(synObj){
				for(H3CDownloadRequest request : requestMap.values()){
					request.stop();
				}
				curRequestMap.clear();
			}
			break;
		case CLOSE:
			synchronized(synObj){
				for(H3CDownloadRequest request : requestMap.values()){
					request.clean();
				}
				curRequestMap.clear();
				requestMap.clear();
			}
			break;
		case STOP_AUTO:
			synchronized(synObj){
				for(H3CDownloadRequest request : requestMap.values()) {
					request.stop();
				}
			}
			break;
		case START_AUTO:
			synchronized(synObj){
				for(H3CDownloadRequest request : requestMap.values()) {
					request.stop();
				}
				curRequestMap.clear();
				List<DownloadFile> downloadFileList = DownloadDao.getDownloadFail();
				if(downloadFileList!=null && downloadFileList.size()>0){
					for (DownloadFile df : downloadFileList) {
						if(df != null) {
							DownloadDao.updateDownloadFileByFileType(df.getId(),LoadFileTypeEnum.NOT);
						}
					}
				}
				final Activity downloadAty = ActivityManager.getActivity().get();
				// Runs on the command thread, so the screen refresh is posted to the Handler
				// created with the service.
				if(downloadAty!=null && downloadAty instanceof DownLoadActivity){
					handler.post(new Runnable() {
						@Override
						public void run() {
							((DownLoadActivity)downloadAty).refresh();
						}
					});
				}
				startAll();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when a request was actually started; false tells doNext and startAll to
	 * try another file. An existing target file is treated as finished: it is marked SUCCESS and
	 * reported at 100 percent without any network work.
	 */
	private boolean download(DownloadFile downloadFile){
		boolean result = false;
		// Creates the save directory if it is missing.
		File file = new File(downloadFile.getSavePath());
		if(!file.exists()){
			file.mkdirs();
		}
		
		File fileExist = new File(downloadFile.getSavePath(),downloadFile.getName());
		if(fileExist.exists()){
			downloadFile.setLoadType(LoadFileTypeEnum.SUCCESS.getType());
			downloadFile.setDate(System.currentTimeMillis());
			DownloadDao.updateDfDateAndType(downloadFile.getId(), LoadFileTypeEnum.SUCCESS.getType(), downloadFile.getDate());
			Intent intent = new Intent();
			intent.setAction(DOWNLOAD_FILE_ACTION);
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", String.valueOf(downloadFile.getId()));
			map.put("state", LoadFileTypeEnum.SUCCESS.getState());
			map.put("progress", "100");
			map.put("uploadRate", "0");
			map.put("residualTime", "0");
			map.put("currentSize", String.valueOf(downloadFile.getFileSize()));
			intent.putExtra("data", JSONUtil.toString(map));
			sendBroadcast(intent);
			result = false;
		}else if(IOUtils.getDirSize(downloadFile.getSavePath()) < (downloadFile.getFileSize()*1024)-downloadFile.getDownloadSize()) {
			DownloadDao.updateDfFailMsg(downloadFile.getId(), LoadFileTypeEnum.FAILED.getType(), "手机空间不足");
			Intent intent = new Intent();
			intent.setAction(DOWNLOAD_FILE_ACTION);
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", String.valueOf(downloadFile.getId()));
			map.put("state", LoadFileTypeEnum.FAILED.getState());
			map.put("msg", "手机空间不足");
			map.put("progress", String.valueOf(downloadFile.getCurrentProgress()));
			map.put("uploadRate", "0");
			map.put("residualTime", "0");
			map.put("currentSize", String.valueOf(downloadFile.getDownloadSize()));
			intent.putExtra("data", JSONUtil.toString(map));
			sendBroadcast(intent);
			result = false;
		}
		else if(IOUtils.getDirSize(downloadFile.getSavePath()) < (downloadFile.getFileSize()*1024)-downloadFile.getDownloadSize()) {
			DownloadDao.updateDfFailMsg(downloadFile.getId(), LoadFileTypeEnum.FAILED.getType(), "手机空间不足");
			Intent intent = new Intent();
			intent.setAction(DOWNLOAD_FILE_ACTION);
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", String.valueOf(downloadFile.getId()));
			map.put("state", LoadFileTypeEnum.FAILED.getState());
			map.put("msg", "手机空间不足");
			map.put("progress", String.valueOf(downloadFile.getCurrentProgress()));
			map.put("uploadRate", "0");
			map.put("residualTime", "0");
			map.put("currentSize", String.valueOf(downloadFile.getDownloadSize()));
			intent.putExtra("data", JSONUtil.toString(map));
			sendBroadcast(intent);
			result = false;
		}
		else{
			// The file is marked IN and broadcast before the network check, so a Wi-Fi wait
			// produces an IN broadcast followed by a FAILED one.
			downloadFile.setLoadType(LoadFileTypeEnum.IN.getType());
			DownloadDao.updateDownloadFileByFileType(downloadFile.getId(), LoadFileTypeEnum.IN);
			Intent intent = new Intent();
			intent.setAction(DOWNLOAD_FILE_ACTION);
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", String.valueOf(downloadFile.getId()));
			map.put("state", LoadFileTypeEnum.IN.getState());
			map.put("progress", String.valueOf(downloadFile.getCurrentProgress()));
			map.put("uploadRate", "0");
			map.put("residualTime", "0");
			map.put("currentSize", String.valueOf(downloadFile.getDownloadSize()));
			intent.putExtra("data", JSONUtil.toString(map));
			sendBroadcast(intent);
			if(NetWorkUtil.isWIFIUploadDownload()){
				waitWifiFail(downloadFile);
			}else{
				H3CDownloadRequest downloadRequest;
				// Picks the request type: remote and over 10*1024 (KB) uses MultiDownloadRequest
				// with a session id, other remote files use RemoteDownloadRequest, and local files
				// use LocalDownloadRequest when fileSize is 0 or QuickLocalDownloadRequest
				// otherwise. For example, fileSize 20480 on a remote device takes the session
				// path.
				if(DeviceUtil.isRemote()){
					//超过10兆使用sessionId下载
					if(downloadFile.getFileSize()>10*1024){
						String  sessionId = FileUtil.getSessionId();
						downloadRequest = new MultiDownloadRequest(downloadFile, sessionId, new MyDownloadCallBack(downloadFile),mHandler);
					}
					else
						downloadRequest = new RemoteDownloadRequest(downloadFile, new MyDownloadCallBack(downloadFile),mHandler);
				}
				else{
					if(downloadFile.getFileSize()==0)
						downloadRequest = new LocalDownloadRequest(downloadFile, new MyDownloadCallBack(downloadFile));
					else
						downloadRequest = new QuickLocalDownloadRequest(downloadFile, new MyDownloadCallBack(downloadFile));
				}
				// The request is registered before start() so it already counts toward the cap.
				requestMap.put(downloadFile.getId() , downloadRequest);
				curRequestMap.put(downloadFile.getId() , downloadRequest);
				downloadRequest.start();
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Fills at most one slot per call, and only when both the DAO's in-progress count and
	 * curRequestMap are under 3. A given id is tried first; when download starts nothing, it
	 * recurses with null to the first waiting file.
	 */
	private void doNext(Integer id){
		synchronized(synObj) {
			List<DownloadFile> downloadInList = DownloadDao.getInDownloadFiles();
			//大于3条否则开始下载
			if((downloadInList==null || downloadInList.size()<MAX_REQUEST) && curRequestMap.size()<MAX_REQUEST) {
				DownloadFile nextFiles;
				if(id!=null){
					nextFiles = DownloadDao.getDownloadFileById(id);
				}else{
					nextFiles = DownloadDao.getNotDownloadFileFirst();
				}
				if(nextFiles!=null){
					boolean result = download(nextFiles);
					if(!result){
						doNext(null);
					}
				}
			}
		}
	}

	/**
	 * One instance per request holds that request's rate state. Every method only queues an event,
	 * so DAO writes and broadcasts happen one at a time on the finish thread.
	 */
	private class MyDownloadCallBack implements H3CDownloadCallback {
		/**
		 * Zero means no sample has been taken yet; processIn relies on it.
		 */
		long lastTime = 0;
		long lastPro = 0;
		long residualTime = 0;
		long lastCurrentSize = 0;
		long downloadRate = 0;
		private DownloadFile downloadFile;

		public MyDownloadCallBack(DownloadFile downloadFile){
			this.downloadFile = downloadFile;
			lastTime = 0;
			lastPro = 0;
			residualTime = 0;
			lastCurrentSize = 0;
			downloadRate = 0;
		}

		@Override
		public void onStart() {
			synchronized (downloadSecongTh.getProcessQueue()) {
				downloadSecongTh.getProcessQueue().add(new DownloadProcessFinishEntity(this,LoadFileTypeEnum.NOT));
			}
		}
		@Override
		public void onProgress(long currentSize,long totalSize, int pct) {
			synchronized (downloadSecongTh.getProcessQueue()) {
				downloadSecongTh.getProcessQueue().add(new DownloadProcessFinishEntity(this,currentSize,totalSize,pct));
			}
		}
		@Override
		public void onSuccess() {
			synchronized (downloadSecongTh.getProcessQueue()) {
				downloadSecongTh.getProcessQueue().add(new DownloadProcessFinishEntity(this,LoadFileTypeEnum.SUCCESS));
			}

		}

		@Override
		public void onFailure(String errorNo, String strMsg) {
			synchronized (downloadSecongTh.getProcessQueue()) {
				downloadSecongTh.getProcessQueue().add(new DownloadProcessFinishEntity(this,errorNo, strMsg));
			}
		}
	}

	/**
	 * Fails the file with the Wi-Fi wait message and no request is created, so download returns
	 * false and the caller moves on.
	 */
	private void waitWifiFail(DownloadFile df){
		DownloadDao.updateDfFailMsg(df.getId(), LoadFileTypeEnum.FAILED.getType(), WAIT_WIFI);
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_FILE_ACTION);
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", String.valueOf(df.getId()));
		map.put("state", LoadFileTypeEnum.FAILED.getState());
		map.put("msg",WAIT_WIFI);
		map.put("progress", String.valueOf(df.getCurrentProgress()));
		map.put("uploadRate", "0");
		map.put("residualTime", "0");
		map.put("currentSize", String.valueOf(df.getDownloadSize()));
		intent.putExtra("data", JSONUtil.toString(map));
		sendBroadcast(intent);
	}
	/**
	 * Resumes files the DAO lists as in progress. Entries past the third are reset to NOT, and the
	 * first three start if they are not already active and a slot is free. Each failed or skipped
	 * start leaves one doNext call. For example, with two listed files that both start, failNum is
	 * 3 − 2 = 1, so one waiting file is pulled.
	 */
	private void startAll(){
		synchronized(synObj){
			int failNum = MAX_REQUEST;
			List<DownloadFile> downloadFileList = DownloadDao.getInDownloadFiles();

			if(downloadFileList!=null && downloadFileList.size()>0){
				if(downloadFileList.size() > MAX_REQUEST){
					// subList returns views of the DAO list; the tail is reset before the list is
					// cut to the first three.
					List<DownloadFile> downloadList = downloadFileList.subList(MAX_REQUEST, downloadFileList.size());
					for (DownloadFile df : downloadList) {
						if(df != null) {
							DownloadDao.updateDownloadFileByFileType(df.getId(),LoadFileTypeEnum.NOT);
						}
					}
					downloadFileList = downloadFileList.subList(0, MAX_REQUEST);
				}

				for (DownloadFile df : downloadFileList) {
					if (df != null && !curRequestMap.containsKey(df.getId()) && curRequestMap.size() < MAX_REQUEST) {
						boolean result = download(df);
						if(result)
							failNum--;
					}
				}
			}

			// Each call starts at most one request, so failNum bounds how many waiting files are
			// added.
			for(int i=0;i<failNum;i++){
				doNext(null);
			}
		}
	}

	/*
	 * 处理失败消息转换
	 */
	public String changeResultMsg(String sResult){
		// Maps the error JSON to a fixed reply: retCode 111 gives the missing-source message, and
		// anything else keeps the generic message with retCode "404". The reply is itself JSON,
		// which processFail parses back for its msg.
		Map<String,Integer> result = JSONUtil.getMapInt(sResult);
		String msg ="下载失败";
		String retCode ="404";
		if(result.get("retCode")!=null && 111==result.get("retCode")){
			msg = "源文件不存在";
			retCode ="111";
		}
		return "{\"retCode\":\""+retCode+"\",\"msg\":\""+msg+"\"}";
	}

	private void processStart(MyDownloadCallBack callBack){
		// Resume flag is set to "N" in memory and in the DAO when a request reports start.
		callBack.downloadFile.setResume("N");
		DownloadDao.updateDownloadFileResume(callBack.downloadFile.getId(), "N");
	}

	/**
	 * Broadcasts and stores progress at most once per second, and only when the size grew;
	 * otherwise lastTime stays and the next event is checked again. The first growing event only
	 * records the baseline size and time. Rate is in KB/s: 2,097,152 bytes more over 2000 ms gives 1024.
	 */
	private void processIn(long currentSize,long totalSize, int pct,MyDownloadCallBack callBack){
		long l = totalSize*1024;
		long currTime = System.currentTimeMillis();
		long intervalTime;
		// On the first event the gap is treated as 1000 ms, so it passes the one-second test and
		// sets the baseline.
		if(callBack.lastTime==0){
			intervalTime = 1000;
		}else {
			intervalTime = currTime-callBack.lastTime;
		}
		if(intervalTime>=1000) {
			//处理下载速度
			double divide = intervalTime/(double) 1000;
			// Events without growth change nothing but lastPro, not even lastTime.
			if(currentSize>callBack.lastCurrentSize){
				if(callBack.lastCurrentSize==0){
					callBack.lastCurrentSize=currentSize;
					callBack.lastTime = currTime;
					return;
				}else{
					callBack.downloadRate = (long) ((currentSize-callBack.lastCurrentSize)/1024.0/divide);
				}
				// Remaining time is in seconds: totalSize 10240 gives l = 10,485,760, and with
				// 5,242,880 bytes done at 1024 KB/s that is 5,242,880/1024/1024 = 5. It is left
				// unchanged when the rate is 0.
				if(callBack.downloadRate!=0){
					//剩余时间
					callBack.residualTime = (l-currentSize)/1024/callBack.downloadRate;
				}
				callBack.lastCurrentSize = currentSize;
				Intent intent = new Intent();
				intent.setAction(DOWNLOAD_FILE_ACTION);
				Map<String,String> map = new HashMap<String,String>();
				map.put("id", String.valueOf(callBack.downloadFile.getId()));
				map.put("progress", String.valueOf(pct));
				map.put("uploadRate", String.valueOf(callBack.downloadRate));
				map.put("residualTime", String.valueOf(callBack.residualTime));
				map.put("currentSize", String.valueOf(currentSize));
				intent.putExtra("data", JSONUtil.toString(map));
				sendBroadcast(intent);
				callBack.downloadFile.setCurrentProgress(pct);
				callBack.downloadFile.setDownloadSize(currentSize);
				DownloadDao.updateDFileProgById(callBack.downloadFile.getId(),currentSize, pct);
				callBack.lastTime = currTime;
			}
		}
		callBack.lastPro = pct;
	}

	/**
	 * Marks the file SUCCESS with the current time, broadcasts 100 percent and has the media
	 * scanner index the saved file. It then drops the request from both maps, deletes the download
	 * cache and starts the next waiting file.
	 */
	private void processSuccess(MyDownloadCallBack callBack){
		callBack.downloadFile.setLoadType(LoadFileTypeEnum.SUCCESS.getType());
		callBack.downloadFile.setDate(System.currentTimeMillis());
		DownloadDao.updateDfDateAndType(callBack.downloadFile.getId(), LoadFileTypeEnum.SUCCESS.getType(), callBack.downloadFile.getDate());
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_FILE_ACTION);
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", String.valueOf(callBack.downloadFile.getId()));
		map.put("state", LoadFileTypeEnum.SUCCESS.getState());
		map.put("progress", "100");
		map.put("uploadRate", "0");
		map.put("residualTime", "0");
		map.put("currentSize", String.valueOf(callBack.downloadFile.getFileSize()));
		intent.putExtra("data", JSONUtil.toString(map));
		sendBroadcast(intent);


		// System media scan of the finished file, so other apps can list it.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(callBack.downloadFile.getSavePath()+"/"+callBack.downloadFile.getName())));
		sendBroadcast(scanIntent);

		requestMap.remove(Integer.valueOf(callBack.downloadFile.getId()));
		curRequestMap.remove(Integer.valueOf(callBack.downloadFile.getId()));

		//删除缓存文件

		FileUtil.deleteDownFileCache(callBack.downloadFile);

		doNext(null);
	}

	/**
	 * Reads the stored row again and reports a failure only while its state is NOT or IN, so a
	 * file the user has suspended is not overwritten. In every case the slot is freed and doNext
	 * runs, but the request stays in requestMap.
	 */
	private void processFail(String errorCode,String errorMsg,MyDownloadCallBack callBack){
		DownloadFile file = DownloadDao.getDownloadFileById(callBack.downloadFile.getId());
		if(file!=null)
			if(file.getLoadType()==LoadFileTypeEnum.NOT.getType() || file.getLoadType()==LoadFileTypeEnum.IN.getType()){
				String failureMsg="下载失败";
				// Only the msg of the converted reply is used; without one the generic message
				// stays.
				Map<String,String> result = JSONUtil.getMapStr(changeResultMsg(errorMsg));
				if(result.get("msg")!=null){
					failureMsg = result.get("msg");
				}

				DownloadDao.updateDfFailMsg(file.getId(), LoadFileTypeEnum.FAILED.getType(), failureMsg);
				Intent intent = new Intent();
				intent.setAction(DOWNLOAD_FILE_ACTION);
				Map<String,String> map = new HashMap<String,String>();
				map.put("id", String.valueOf(callBack.downloadFile.getId()));
				map.put("state", LoadFileTypeEnum.FAILED.getState());
				map.put("msg", failureMsg);
				map.put("progress", String.valueOf(file.getCurrentProgress()));
				map.put("uploadRate", "0");
				map.put("residualTime", "0");
				map.put("currentSize", String.valueOf(file.getDownloadSize()));
				intent.putExtra("data", JSONUtil.toString(map));
				sendBroadcast(intent);
			}
		curRequestMap.remove(Integer.valueOf(callBack.downloadFile.getId()));
		doNext(null);
	}

	/**
	 * One queued command; id is null for ALL commands.
	 */
	private class DownloadProcessFirstEntity{
		private LoadTypeEnum loadType;
		private LoadStateEnum loadState;
		private Integer id;
		public DownloadProcessFirstEntity(LoadTypeEnum loadType,LoadStateEnum loadState,Integer id) {
			super();
			this.loadType = loadType;
			this.loadState = loadState;
			this.id = id;
		}
	}


	/**
	 * Polls commands every 100 ms and applies each with the service's handlers. Every 10 s it
	 * checks isDownloadFinish and counts consecutive idle checks, and it ends its loop at the
	 * sixth.
	 */
	private class DownLoadProcessFirstTh extends Thread {
		private Boolean isRunning = true;
		/**
		 * Producers and this consumer also lock the queue object around add and poll.
		 */
		private Queue<DownloadProcessFirstEntity> processQueue = new ConcurrentLinkedQueue<DownloadService.DownloadProcessFirstEntity>();
		private int  count = 0;
		private long currentTime = 0;

		@Override
		public void run() {
			while (isRunning) {
				try {
					DownloadProcessFirstEntity upe = null;
					synchronized (processQueue) {
						upe = processQueue.poll();
					}
					if (upe != null) {
						switch (upe.loadType) {
						case SINGLE:
							Integer id = upe.id;
							singleDownloadHandle(upe.loadState,id);
							break;
						case ALL:
							allDownloadHandle(upe.loadState);
							break;
						default:
							break;
						}
					}
					// The sleep follows every poll, so at most about ten commands are handled per
					// second.
					Thread.sleep(SLEEP_TIME_FIRST);

					// The first pass only records when the first 10-second window starts.
					if(currentTime==0) {
						currentTime = System.currentTimeMillis();
						continue;
					}
					if(System.currentTimeMillis()-currentTime<CLOSE_TIME_INTERVAL) {
						continue;
					}
					currentTime = System.currentTimeMillis();
					synchronized (isRunning) {
						if(DownloadService.this.isDownloadFinish()) {
							count++;
						}else {
							count = 0;
						}
						// count*10,000 reaches 60,000 after 6 consecutive idle checks; any busy
						// check resets count to 0.
						if(count*CLOSE_TIME_INTERVAL>=THREAD_STOP_TIME) {
							isRunning = false;
						}
					}
				} catch (Exception e) {
					// Exceptions are only logged, and the loop keeps running while isRunning is
					// true.
					PrintUtil.log("[DownloadService][DownLoadProcessFirstTh]",e.getMessage());
				}
			}
		}

		public Boolean isRunning() {
			return isRunning;
		}

		/**
		 * Clearing isRunning ends the loop after the current pass.
		 */
		public void stopTh() {
			isRunning = false;
			Thread.interrupted();
		}
		public Queue<DownloadProcessFirstEntity> getProcessQueue() {
			return processQueue;
		}
	}
	/*
	 * 下载以后处理线程
	 */
	private class DownloadProcessFinishTh extends Thread {
		private Boolean isRunning = true;
		private Queue<DownloadProcessFinishEntity> processQueue = new ConcurrentLinkedQueue<DownloadService.DownloadProcessFinishEntity>();
		private int count = 0;
		private long currentTime = 0;

		@Override
		public void run() {
			while (isRunning) {
				try {
					DownloadProcessFinishEntity downfe = null;
					synchronized (processQueue) {
						downfe = processQueue.poll();
					}
					if (downfe != null) {
						// NOT comes from onStart, IN from onProgress, SUCCESS from onSuccess and
						// FAILED from onFailure.
						switch (downfe.loadType) {
						case NOT:
							synchronized(synObj){
								processStart(downfe.callBack);
							}
							break;
						case IN:
							synchronized(synObj){
								processIn(downfe.currentSize,downfe.totalSize, downfe.pct,downfe.callBack);
								// This break leaves the synchronized block, releasing synObj, and
								// then the switch.
								break;
							}
						case SUCCESS:
							synchronized(synObj){
								processSuccess(downfe.callBack);
							}
							break;
						case FAILED:
							synchronized(synObj){
								processFail(downfe.errorCode,downfe.errorMsg,downfe.callBack);
							}
							break;
						default:
							break;
						}
					}
					if(currentTime==0) {
						currentTime = System.currentTimeMillis();
						continue;
					}
					if(System.currentTimeMillis()-currentTime<CLOSE_TIME_INTERVAL) {
						continue;
					}
					currentTime = System.currentTimeMillis();
					synchronized (isRunning) {
						if(DownloadService.this.isDownloadFinish()) {
							count++;
						}else {
							count = 0;
						}
						if(count*CLOSE_TIME_INTERVAL>=THREAD_STOP_TIME) {
							isRunning = false;
						}
					}
				} catch (Exception e) {
					PrintUtil.log("[DownloadService][DownloadProcessFinishTh]",e.getMessage());
				}
			}
		}

		public Boolean isRunning() {
			return isRunning;
		}

		public void stopTh() {
			isRunning = false;
			Thread.interrupted();
		}


		public Queue<DownloadProcessFinishEntity> getProcessQueue() {
			return processQueue;
		}
	}
	/**
	 * Idle means no request counts toward the cap and both event queues are empty; stopped
	 * requests kept in requestMap do not count.
	 */
	private boolean isDownloadFinish() {
		if(curRequestMap.isEmpty() &&
			downloadFirstTh.getProcessQueue().isEmpty()&& 
			downloadSecongTh.getProcessQueue().isEmpty()) {
			return true;
		}
		return false;
	}
	/**
	 * One callback event; the constructor chosen sets loadType: FAILED for the error form, IN for
	 * the progress form, and the given value otherwise.
	 */
	private class DownloadProcessFinishEntity{
		private MyDownloadCallBack callBack;
		private long currentSize ;
		private long totalSize ;
		private int pct;
		private LoadFileTypeEnum loadType;
		private String errorCode;
		private String errorMsg;

		public DownloadProcessFinishEntity(MyDownloadCallBack callBack,LoadFileTypeEnum loadType) {
			super();
			this.callBack = callBack;
			this.loadType = loadType;
		}
		public DownloadProcessFinishEntity(MyDownloadCallBack callBack,String errorCode, String errorMsg) {
			super();
			this.callBack = callBack;
			this.errorCode = errorCode;
			this.errorMsg = errorMsg;
			this.loadType = LoadFileTypeEnum.FAILED;
		}
		public DownloadProcessFinishEntity(MyDownloadCallBack callBack,long currentSize,long totalSize, int pct) {
			super();
			this.callBack = callBack;
			this.currentSize = currentSize;
			this.totalSize = totalSize;
			this.pct = pct;
			this.loadType = LoadFileTypeEnum.IN;

		}
	}

}
