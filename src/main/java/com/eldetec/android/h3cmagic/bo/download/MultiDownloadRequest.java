/*
 * Downloads one large remote file slice by slice, in index order, into a ".temp" file, and keeps
 * per-slice progress in the FileDownloader database so a later run can resume. start runs
 * doDownload on a new thread. That thread creates the slice rows on the first run, then for each
 * unfinished slice asks the gateway over the WebSocket for the file size, fetches chunks through
 * NoHttp and appends them in mergeFile. It polls until curSplitSuccess or curSplitFail sets the
 * slice flags. isRuning is shared by the worker thread, the socket callbacks and the download
 * listener; once it is cleared, caller callbacks stop. When every slice is done, the rows are
 * removed and the temp file is renamed to the target name.
 */
package com.eldetec.android.h3cmagic.bo.download;

import android.os.Handler;
import android.os.SystemClock;

import com.eldetec.android.geek.http.GeekDownload;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;
import com.eldetec.android.oss.OSSUpload;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.model.ConnectionModel;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.database.FileDownloadDatabase;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大文件分片下载
 */
public class MultiDownloadRequest implements H3CDownloadRequest {

    private DownloadFile downloadFile;  //要下载的文件
    private String sessionId;   //原始会话ID
    /**
     * NoHttp request for the chunk now in flight; replaced on each downloadFileSplit call and
     * cancelled by stop, clean and slice completion.
     */
    private DownloadRequest downloadRequest;
    private H3CDownloadCallback callBack;
    /**
     * Used only to schedule the 5-second retry after a ServerError.
     */
    private Handler mHandler;

    private long fileLength = 0; //要下载的文件总大小
    /**
     * Cleared by stop and clean; it ends doDownload's wait loop and suppresses every caller
     * callback that checks it.
     */
    private volatile boolean isRuning = true;
    /**
     * Set only by clean, so the listener's error and cancel paths also delete the cached download
     * files.
     */
    private boolean isDelete = false;
    /**
     * Target of all slice writes; its existence on the next run signals that stored progress is
     * still usable.
     */
    private File tempFile = null;

    //线程下载相关
    private final FileDownloadDatabase mDatabase;
    private FileDownloadModel mModel;
    private String mLocalUrl;
    private String mPath;
    /**
     * Key for this download's model and connection rows, derived from mLocalUrl and mPath.
     */
    private final int mId;

    /**
     * Absolute offset in the temp file where the current slice resumes; mergeFile seeks here when
     * it opens the file.
     */
    private long mCurStartOffset = 0;
    /**
     * Inclusive end offset of the current slice; a stored 0 marks the last slice, and
     * getDownloadInfo replaces it with fileLength.
     */
    private long mCurEndOffsite;
    /**
     * Slice index used when writing progress back to its connection row.
     */
    private int mCurIndex;
    /**
     * Bytes done across all slices, read from the rows at slice start and then grown per written
     * chunk, for progress reports.
     */
    private long mCurDownFileSizeTotal;

    /**
     * Stays open across the chunks of one slice; it is closed and nulled when the slice ends or
     * fails.
     */
    private RandomAccessFile randomAccessFile = null;
    /**
     * Bytes of the current slice written in this run; mCurStartOffset plus this value gives the
     * absolute write position.
     */
    private long curSplitDownSize;
    /**
     * Both flags are set from callback threads and polled by doDownload, hence volatile.
     */
    private volatile boolean isCurSpitSuccess = false;
    private volatile boolean isCurSpitComplete = false;


    /**
     * 下载失败时间
     */
    private long failTime;
    /**
     * 允许失败重试的最长时长（默认为60秒）
     */
    public final static long FAIL_TIMEOUT = 60000;

    /**
     * Only builds the identifiers and loads any stored model; no network or file work happens
     * until start.
     */
    public MultiDownloadRequest(DownloadFile downloadFile, String sessionId, H3CDownloadCallback callBack, Handler handler){
        this.downloadFile = downloadFile;
        this.sessionId = sessionId;
        this.callBack = callBack;
        this.mHandler = handler;

        //线程使用信息
        mDatabase = CustomComponentHolder.getImpl().getDatabaseInstance();
        mLocalUrl = StringUtil.formatURLPaht(LoadUtil.ImgUrl + "download_level0" +downloadFile.getPath()
                +downloadFile.getName()+"?partitionName="+downloadFile.getPartitionName());// 拼装下载路径（同步时、线程下载时用到）
        mPath = downloadFile.getSavePath()+downloadFile.getName();// 拼装文件本地路径（同步时、线程下载时用到）
        // The same URL and save path give the same id, which lets a new instance find an earlier
        // run's rows.
        mId = CustomComponentHolder.getImpl().getIdGeneratorInstance().generateId(mLocalUrl, mPath, false);
        mModel = mDatabase.find(mId);
    }

    @Override
    public H3CDownloadRequest start() {
        // doDownload blocks on its polling loop, so it needs its own thread; results reach the
        // caller only through callBack.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doDownload();
            }
        }).start();
        return this;
    }

    /**
     * 按分片顺序下载，全部完成后将临时文件重命名为目标文件
     */
    public void doDownload() {
        tempFile = new File(downloadFile.getSavePath(), downloadFile.getName()+".temp");
        // Without the temp file, old rows would point past data that no longer exists, so they are
        // dropped and every slice restarts from zero.
        if (!tempFile.exists()) {
            // 先把所有的线程信息删除，后续重新创建，（重新下载）
            mDatabase.remove(mId);
            mDatabase.removeConnections(mId);
        }

        List<ConnectionModel> connectionOnDBList = mDatabase.findConnectionModel(mId);// 所有的线程信息列表

        // 第一次下载，数据库线程信息为空
        if (connectionOnDBList == null || connectionOnDBList.size() == 0) {
            // getFileSize is scaled by 1024 before splitting, so it is treated as kilobytes here.
            int connectionCount = CustomComponentHolder.getImpl().determineConnectionCount(mId, mLocalUrl, mPath, downloadFile.getFileSize()* 1024L); // 确定文件下载的线程数
            addDownLoadDB(downloadFile.getFileSize()* 1024L, connectionCount); // 创建数据库信息
        }
        // Read again so rows inserted just above are included.
        connectionOnDBList = mDatabase.findConnectionModel(mId);// 所有的线程信息列表
        if (connectionOnDBList != null && connectionOnDBList.size() > 0) {
            // 一个文件下载任务中可能有多个线程利用断点续传下载多个文件片段
            for (int i = 0; i < connectionOnDBList.size(); i++) {// 按照线程存在顺序遍历线程列表，现在切片从0开始。
                // 获取数据库线程信息，因为各个线程完成时会对所有线程信息的进度进行更新，所以必须在遍历中更新
                connectionOnDBList = mDatabase.findConnectionModel(mId);// 所有的线程信息列表
                // The row is matched by its index field, not its list position, so slices run 0,
                // 1, 2 whatever order the rows come back in; if no row has index i, cm stays null
                // and the download fails.
                ConnectionModel cm = null;
                for (ConnectionModel temp : connectionOnDBList) {
                    if (temp != null && temp.getIndex() == i) {
                        cm = temp;
                        break;
                    }
                }
                // Sums the current offsets of all rows so progress starts from work saved earlier.
                mCurDownFileSizeTotal = ConnectionModel.getTotalOffset(connectionOnDBList);  // 当前已经下载的总进度
                isCurSpitComplete = false;
                isCurSpitSuccess = false;
                if (cm != null && cm.getCurrentOffset() >= 0) {
                    mCurEndOffsite = cm.getEndOffset();
                    // A slice is skipped when its saved offset has reached its end, which
                    // mergeFile writes on completion. End 0 (last slice) is never skipped here:
                    // its completion is found in getDownloadInfo when the offset is at least
                    // fileLength.
                    if (mCurEndOffsite!=0 && cm.getCurrentOffset() >= mCurEndOffsite) {
                        isCurSpitSuccess = true;
                        isCurSpitComplete = true;
                        continue;
                    }
                    mCurIndex = cm.getIndex();
                    mCurStartOffset = cm.getCurrentOffset();

                    // A fresh session id is taken per slice and reused by suspendDownload and
                    // cleanDownloadFile until the next slice.
                    sessionId = FileUtil.getSessionId();
                    // Returns at once; the socket reply drives the chunk downloads, and the flags
                    // report the outcome.
                    getDownloadInfo(cm.getCurrentOffset(), sessionId);

                    //等待下载完成
                    while (!isCurSpitComplete && isRuning){
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                    if(!isCurSpitSuccess){ //当分片下载失败时，返回（失败已在curSplitFail中回调）
                        IOUtils.closeQuietly(randomAccessFile);
                        randomAccessFile = null;
                        return;
                    }
                }else{ //当分片偏移量数据异常时，返回
                    if (isRuning) {
                        callBack.onFailure("","");
                    }
                    return;
                }
            }

            // Reached only when every slice was downloaded or skipped as already complete.
            if (isCurSpitSuccess && isCurSpitComplete) {
                // 完成下载，删除线程信息并重命名临时文件
                mDatabase.remove(mId);
                mDatabase.removeConnections(mId);
                File lastFile = new File(downloadFile.getSavePath(), downloadFile.getName());
                tempFile.renameTo(lastFile);

                if (isRuning) {
                    callBack.onSuccess();
                }
            }
        }else{
            if (isRuning) {
                callBack.onFailure("","");
            }
        }
    }

    /**
     * 获取文件信息
     */
    private void getDownloadInfo(final long stateFileSize, final String sessionId ){
        // Asks the gateway (eleType 1251) about this file from start_offset; the first entry of
        // the reply's attributeStatus list supplies fileSize.
        Map<String,Object> file = new HashMap<>();
        file.put("fileName", downloadFile.getName());
        file.put("path",downloadFile.getPath());
        file.put("partitionName",downloadFile.getPartitionName());
        file.put("mtime",downloadFile.getTime());
        List<Object> files = new ArrayList<>();
        files.add(file);
        Map<String,Object> attributeStatus = new HashMap<>();
        attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
        attributeStatus.put("userId",UserCache.getUser().getUserId());
        attributeStatus.put("sessionId",sessionId);
        attributeStatus.put("level",0);
        attributeStatus.put("start_offset",stateFileSize);
        attributeStatus.put("files",files);
        Map<String,Object> command = new HashMap<>();
        command.put("attributeStatus",attributeStatus);
        command.put("eleType",1251);
        command.put("portNum",1);
        Map<String, Object> message = new HashMap<>();
        message.put("ctrlPassword", DeviceCache.getDevice().getPassword());//密码
        message.put("forwardType",101);
        message.put("gwSn",UserCache.getUser().getBindGwSn());
        message.put("userId", UserCache.getUser().getUserId());
        message.put("command",command);

        WebSocketManage.getInstance().sendSocket(message, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String resultData = result.getData();
                    Map<String, String> resultMap = JSONUtil.getMapStr(resultData);
                    if (result.isSuccess() && "0".equals(resultMap.get("retCode"))) { //detail信息
                        List<Map<String, Object>> attributeStatus = JSONUtil.getListMap(resultMap.get("attributeStatus"));
                        if (attributeStatus.size() > 0) {
                            // fileLength is compared directly with byte offsets below, while
                            // progress reports divide it by 1024.
                            fileLength = Long.parseLong(attributeStatus.get(0).get("fileSize").toString());
                            // For the last slice the open end becomes fileLength; mergeFile later
                            // caps writing at min(end + 1, fileLength).
                            if(mCurEndOffsite==0){
                                mCurEndOffsite = fileLength;
                            }
                            // If the saved offset already covers the file, the slice counts as
                            // done without any download.
                            if(stateFileSize >= fileLength){
                                curSplitSuccess();
                                return;
                            }
                            //发送断点续传命令
                            if(fileLength>0){
                                if (isRuning) {
                                    // Reports bytes done, total divided by 1024, and a percentage,
                                    // e.g. 512 of 2048 bytes gives 25.
                                    callBack.onProgress(mCurDownFileSizeTotal, fileLength / 1024,(int)(mCurDownFileSizeTotal * 100.0 / fileLength));
                                    downloadFileSplit(stateFileSize);
                                }
                                return;
                            }
                        }
                    }
                    // A non-zero retCode, an empty list or a zero fileSize all end here as a slice
                    // failure.
                    curSplitFail(result.getRetCode(), resultData);
                } else {
                    curSplitFail(result.getRetCode(), result.getData());
                }
            }
        });
    }

    /**
     * 分片下载文件
     */
    public void downloadFileSplit(final long stateFileSize) {
        // Requests the chunk that starts at stateFileSize. Its remote name carries the offset:
        // "movie.mp4" at 1048576 becomes "movie~1048576.mp4", and a name without a dot becomes
        // "name~1048576".
        if (isRuning) {
            String fileName ;
            // lastIndexOf keeps only the last extension after the marker, e.g. "a.tar.gz" at 0
            // gives "a.tar~0.gz".
            if (downloadFile.getName().contains(".")){
                int index =
                        downloadFile.getName().lastIndexOf(".");
                String befName = downloadFile.getName().substring(0,
                        index);
                String aftName =
                        downloadFile.getName().substring(index,downloadFile.getName().length());
                fileName = befName + "~" + stateFileSize + aftName;
            }else{
                fileName = downloadFile.getName() + "~" + stateFileSize;
            }

            final String downUrl = StringUtil.formatURLPaht(Key.getRemoteDownUrl(
                        downloadFile.getPath(),
                        fileName,downloadFile.getPartitionName(),downloadFile.getTime()));
            String splitFilePaht = downloadFile.getSavePath();
            boolean isRange =true;
            boolean isDeleteOld;
            if("Y".equals(downloadFile.getResume())){
                isDeleteOld = true;//如果之前存在文件，重新删除文件
            }else{
                isDeleteOld = false;
            }
            downloadRequest = NoHttp.createDownloadRequest(downUrl, splitFilePaht, fileName, isRange, isDeleteOld);
            downloadRequest.setConnectTimeout(60000);
            downloadRequest.setReadTimeout(60000);
            // Each successful event resets failTime, so the 60-second limit counts only an
            // unbroken run of errors.
            GeekDownload.getDownload().downFile(downloadRequest, new DownloadListener() {
                @Override
                public void onDownloadError(int what, Exception exception) {
                    //如果上次失败时间超过规定时长，则主动终止重试
                    if (failTime == 0) {
                        failTime= System.currentTimeMillis();
                    } else {
                        // Example: the first error at 0 s is recorded; another error at 65 s gives
                        // up, while one at 20 s still falls through to the retry-or-fail choice
                        // below.
                        long timeOut = System.currentTimeMillis() - failTime;
                        if (timeOut >= FAIL_TIMEOUT) {
                            // A cancelled request means stop or clean already ran, so no second
                            // failure is reported.
                            if (!downloadRequest.isCanceled()) {
                                curSplitFail("", "");
                                stop();
                            }
                            if (isDelete) {
                                FileUtil.deleteDownFileCache(downloadFile);
                            }
                            return;
                        }
                    }

                    // Only ServerError is retried, and only while running; the same offset is
                    // requested again after 5 seconds.
                    if (exception instanceof ServerError && isRuning) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadFileSplit(stateFileSize);//每隔5秒重新请求下载文件
                            }
                        },5000);
                    } else {
                        // Any other error fails the slice at once and stops the whole download.
                        if (!downloadRequest.isCanceled()) {
                            curSplitFail("", exception.getMessage());
                            stop();
                        }
                        if (isDelete) { //删除临时文件
                            FileUtil.deleteDownFileCache(downloadFile);
                        }
                    }
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                    failTime = 0;
                    if (isRuning) {
                        callBack.onStart();
                    }
                }

                @Override
                public void onProgress(int what, int progress, long fileCount) {
                    failTime = 0;
                    if (isRuning) {
                        callBack.onProgress((mCurDownFileSizeTotal+fileCount),fileLength / 1024,
                                (int)((mCurDownFileSizeTotal+fileCount) * 100.0 / fileLength));
                    }
                }

                @Override
                public void onFinish(int what, String filePath) {
                    failTime = 0;
                    // Asks OSSUpload to delete the object at downUrl once the chunk is local, then
                    // appends the chunk.
                    OSSUpload.getUpload().delete(downUrl);
                    mergeFile(new File(filePath));
                }

                @Override
                public void onCancel(int what) {
                    failTime = 0;
                   if (isDelete) {
                       FileUtil.deleteDownFileCache(downloadFile);
                   }
                }
            });
        }
    }

    /**
     * Runs on the listener callback. It appends one chunk at the slice's write position, drops any
     * bytes past the slice's inclusive end, then either requests the next chunk from the new
     * offset or closes the slice.
     */
    public void mergeFile(File splitFile){
        try {
            if(randomAccessFile==null){
                // "rws" writes content and metadata synchronously. The seek happens only on
                // opening; later chunks continue from the file pointer.
                randomAccessFile = new RandomAccessFile(tempFile, "rws");
                randomAccessFile.seek(mCurStartOffset);
            }

            byte[] buffer = new byte[4096];
            int len = -1;
            FileInputStream serverStream =new FileInputStream(splitFile);
            try {
            while((len = serverStream.read(buffer)) != -1){
                // Example: start 0, end 999, 900 already written, 4096 read: len becomes 1000 - 0
                // - 900 = 100.
                if(mCurStartOffset+curSplitDownSize+len>mCurEndOffsite+1) { //删除多余部分
                    len = (int) ((mCurEndOffsite + 1) - mCurStartOffset - curSplitDownSize);
                }
                curSplitDownSize = curSplitDownSize + len;
                mCurDownFileSizeTotal = mCurDownFileSizeTotal + len;
                randomAccessFile.write(buffer, 0, len);
                // Once the inclusive end is written, the rest of the chunk is ignored.
                if(curSplitDownSize + mCurStartOffset >= mCurEndOffsite + 1){
                    break;
                }
            }
            } finally {
                IOUtils.closeQuietly(serverStream);
            }
            if (isRuning) {
                callBack.onProgress(mCurDownFileSizeTotal, fileLength / 1024, (int)(mCurDownFileSizeTotal * 100.0 / fileLength));
            }

            splitFile.delete();

            // Saves progress to the row now and then, so an interrupted slice resumes near where
            // it stopped.
            checkAndSync();

            // Example: end 999 with 600 bytes written requests the chunk at 600; the fileLength
            // bound lets the last slice stop at the file's real size.
            if(mCurStartOffset + curSplitDownSize < Math.min(mCurEndOffsite + 1, fileLength)){
                // 非片尾部分下载
                downloadFileSplit(mCurStartOffset + curSplitDownSize);
            }else {

                IOUtils.closeQuietly(randomAccessFile);
                randomAccessFile = null;
                // 当前分片完成，重置分片状态
                curSplitDownSize = 0;
                // The sync baselines restart at zero so the next slice's first check measures from
                // a clean state.
                lastSyncBytes = 0;
                lastSyncTimestamp = 0;
                if (downloadRequest != null) {
                    downloadRequest.cancel();
                }
                // Writes the end offset as the row's current offset, which is exactly what
                // doDownload's skip test looks for on a later run.
                mDatabase.updateConnectionModel(mId, mCurIndex, mCurEndOffsite);
                mDatabase.findConnectionModel(mId);
                suspendDownload();//告知服务器此切片下载完成
                curSplitSuccess();
            }
        }catch (Exception e){
            curSplitFail("", "");
        }
    }

    /**
     * 文件暂停
     */
    private void suspendDownload() {
        // Sends eleType 1254 with the current session id; the reply is ignored. It runs after each
        // finished slice and from stop.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        attributeStatus.put("sessionId", sessionId);
        attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
        Map<String, Object> command = new HashMap<>();
        command.put("attributeStatus", attributeStatus);
        command.put("eleType", 1254);
        command.put("portNum", 1);
        Map<String, Object> message = new HashMap<>();
        message.put("ctrlPassword", DeviceCache.getDevice().getPassword());//密码
        message.put("forwardType", 101);
        message.put("gwSn", UserCache.getUser().getBindGwSn());
        message.put("userId", UserCache.getUser().getUserId());
        message.put("command", command);

        WebSocketManage.getInstance().sendSocket(message, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                }
            }
        });
    }

    /**
     * Sends eleType 1256 naming the file, its size and the session; the reply is ignored. Only
     * clean calls it.
     */
    private void cleanDownloadFile(){
        Map<String, Object> attributeStatus=new HashMap<>();
        attributeStatus.put("sessionId", sessionId);
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        attributeStatus.put("gwSn",UserCache.getUser().getBindGwSn());
        attributeStatus.put("size",fileLength);
        attributeStatus.put("fileName",downloadFile.getName());//文件名
        attributeStatus.put("path",downloadFile.getPath());
        attributeStatus.put("partitionName",downloadFile.getPartitionName());
        Map<String, Object> command= new HashMap<>();
        command.put("portNum", 1);
        command.put("eleType", 1256);
        command.put("attributeStatus", attributeStatus);
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("ctrlPassword", DeviceCache.getDevice().getPassword());//密码
        requestBody.put("forwardType", 101);
        requestBody.put("gwSn", UserCache.getUser().getBindGwSn());
        requestBody.put("userId", UserCache.getUser().getUserId());
        requestBody.put("command", command);

        WebSocketManage.getInstance().sendSocket(requestBody, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                }
            }
        });
    }

    @Override
    public void stop() {
        // Clearing the flag first releases doDownload's wait loop and silences any listener events
        // that the cancel triggers.
        isRuning = false;
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
        suspendDownload();
        PrintUtil.log("大文件分片下载（远程模式）停止文件下载");
    }

    @Override
    public void clean() {
        isRuning = false;
        // isDelete is set before the cancel so the listener's onCancel also deletes the cache.
        isDelete = true;
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }

        FileUtil.deleteDownFileCache(downloadFile);
        cleanDownloadFile();
        PrintUtil.log("大文件分片下载（远程模式）清除文件下载");

        // 先把所有的线程信息删除，（重新下载）
        mDatabase.remove(mId);
        mDatabase.removeConnections(mId);
    }

    /**
     * 创建数据库信息。
     *
     * @param totalLength 被下载文件的总大小
     * @param count       此文件将会下载的线程数
     */
    private void addDownLoadDB(long totalLength, int count) {
        long eachRegion = totalLength / count; // 按照线程总数将文件分成count份
        long startOffset = 0;
        long endOffset;
        // 创建了每一个线程的基本信息，包括起点。
        List<ConnectionModel> connectionModelList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                endOffset = 0;
            } else
                // 对于整个文件，计算每个线程的终点偏移量。
                endOffset = startOffset + eachRegion - 1;
            ConnectionModel connectionModel = new ConnectionModel();
            connectionModel.setId(mId);
            connectionModel.setIndex(i);
            connectionModel.setStartOffset(startOffset);
            connectionModel.setCurrentOffset(startOffset);
            connectionModel.setEndOffset(endOffset);
            connectionModelList.add(connectionModel);
            mDatabase.insertConnectionModel(connectionModel);
            startOffset += eachRegion;// 从第二次开始计算时，要以上次结束的位置为起点
        }
        // 创建数据库文件下载信息
        mModel = new FileDownloadModel();
        mModel.setUrl(mLocalUrl); // 文件下载路径，同步、续传时用到
        mModel.setPath(mPath, false); // 文件保存路径，同步、续传时用到
        mModel.setId(mId);// ID，唯一标识
        mModel.setSoFar(0L); // 已经下载的文件大小
        mModel.setTotal(totalLength); // 文件总大小
        mModel.setStatus((byte) 3);// 文件下载状态
        mModel.setConnectionCount(count);
        mDatabase.update(mModel);
    }

    /**
     * 当前分片下载完成
     */
    private void curSplitSuccess() {
        // Releases doDownload's wait loop with a successful slice.
        isCurSpitComplete = true;
        isCurSpitSuccess = true;
    }

    /**
     * 当分片下载失败时
     */
    private void curSplitFail(String errCode, String msg){
        // Releases the wait loop with a failed slice and reports the failure to the caller only
        // while running.
        isCurSpitComplete = true;
        isCurSpitSuccess = false;
        if (isRuning) {
            callBack.onFailure(errCode,msg);
        }
    }

    /**
     * 同步方法是需要经常操作的。
     */
    private long lastSyncBytes;
    /**
     * Absolute offset and elapsedRealtime of the last row update; 0 means there has been no update
     * yet in this slice.
     */
    private long lastSyncTimestamp;

    /**
     * Lets FileDownloadUtils.isNeedSync decide from the bytes and time since the last update, then
     * stores the absolute offset clamped to mCurEndOffsite.
     */
    private void checkAndSync() {
        long now = SystemClock.elapsedRealtime();
        long bytesDelta = (mCurStartOffset +curSplitDownSize) - lastSyncBytes;
        long timestampDelta = now - lastSyncTimestamp;
        if (FileDownloadUtils.isNeedSync(bytesDelta, timestampDelta)) {
            mDatabase.updateConnectionModel(mId, mCurIndex, (mCurStartOffset + curSplitDownSize>mCurEndOffsite)?mCurEndOffsite:(mCurStartOffset + curSplitDownSize));
            lastSyncBytes = mCurStartOffset +curSplitDownSize;
            lastSyncTimestamp = now;
        }
    }
}
