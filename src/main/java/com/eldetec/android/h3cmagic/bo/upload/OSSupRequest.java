/*
 * Uploads one file in remote mode in three steps. A websocket message registers the file's
 * metadata with eleType 1250. An OSS upload then sends the file body under a per-user catalog
 * path. A second websocket message with eleType 1252 reports the returned file URL. Each step
 * starts from the success callback of the one before, and all of them share the isRuning flag, so
 * stop() or clean() makes every later step and callback report do nothing; stop() also sends a
 * suspend notice (eleType 1253), while clean() sends a clear notice (eleType 1255).
 */
package com.eldetec.android.h3cmagic.bo.upload;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.UploadFile;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;
import com.eldetec.android.oss.OSSUpload;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传
 */
public class OSSupRequest implements H3CUploadRequest {
    /**
     * True from construction; only stop() and clean() set it false and nothing sets it back, so
     * once stopped, calling start() again sends nothing.
     */
    private boolean isRuning = true;
    private H3CUploadCallback callback;
    private UploadFile uploadFile;
    private String sessionId;
    /**
     * Set by upOss(); stop() and clean() cancel it and reset it to null so the same task is not
     * cancelled twice.
     */
    private OSSAsyncTask asyncTask = null;

    public OSSupRequest(String sessionId, UploadFile uploadFile, H3CUploadCallback callback) {
        this.uploadFile = uploadFile;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public boolean isLoad() {
        // Stays true after a successful upload, because success never clears the flag; only stop()
        // or clean() make this return false.
        return isRuning;
    }

    /**
     * 文件上传
     */
    @Override
    public OSSupRequest start() {
        ossUploadFile();
        return this;
    }

    /**
     * 阿里云文件上传 (第一步)
     */
    public void ossUploadFile() {
        // A request stopped before start() sends no metadata at all.
        if (!isRuning) {
            return;
        }
        PrintUtil.log("第一步：上传文件信息到云端");
        // attributeStatus describes the file; it is nested in command, which is nested in the
        // outer message carrying the device password and user identity, the same three-level shape
        // every message in this class uses.
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("fileCover", 2);
        attributeStatus.put("fileName", uploadFile.getName());
        attributeStatus.put("fileSize", uploadFile.getFileSize());
        // For videos the duration is read from the file's metadata as a string of milliseconds, so
        // "83000" becomes 83000; a missing or non-numeric value throws inside the try and falls
        // back to 0, and the retriever is released either way.
        if (FileTypeHelper.isVideo(uploadFile.getPath())) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(uploadFile.getPath());
                attributeStatus.put("timeLen", Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            } catch (Exception e) {
                attributeStatus.put("timeLen", 0);
            } finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                    PrintUtil.log("MediaMetadataRetriever release failed");
                }
            }
        } else {
            attributeStatus.put("timeLen", 0);
        }
        attributeStatus.put("latitude", uploadFile.getLatitude());
        attributeStatus.put("partitionName", uploadFile.getPartitionName());
        attributeStatus.put("longitude", uploadFile.getLongitude());
        attributeStatus.put("saveDir", uploadFile.getSaveDir());
        long pictureTime = uploadFile.getPictureTime();
        // Only a negative picture time is treated as unset and replaced by the current time; zero
        // is passed through unchanged.
        if (pictureTime < 0) {
            pictureTime = System.currentTimeMillis();
        }
        attributeStatus.put("time", TimeUtil.getDateToString(pictureTime, "yyyy-MM-dd HH:mm:ss"));
        attributeStatus.put("newTagNames", uploadFile.getNewTagNames());
        attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        attributeStatus.put("sessionId", sessionId);
        attributeStatus.put("tagRecoed", uploadFile.getTagRecoed());
        // Place names are added only when non-empty, whereas latitude and longitude above are
        // always sent, even when null.
        if (!TextUtils.isEmpty(uploadFile.getCountry())) {
            attributeStatus.put("country", uploadFile.getCountry());
        }
        if (!TextUtils.isEmpty(uploadFile.getProvince())) {
            attributeStatus.put("province", uploadFile.getProvince());
        }
        if (!TextUtils.isEmpty(uploadFile.getCity())) {
            attributeStatus.put("city", uploadFile.getCity());
        }
        if (!TextUtils.isEmpty(uploadFile.getCounty())) {
            attributeStatus.put("county", uploadFile.getCounty());
        }
        Map<String, Object> command = new HashMap<>();
        command.put("attributeStatus", attributeStatus);
        command.put("eleType", 1250);
        command.put("portNum", 1);
        Map<String, Object> message = new HashMap<>();
        message.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        message.put("forwardType", 101);
        message.put("gwSn", UserCache.getUser().getBindGwSn());
        message.put("userId", UserCache.getUser().getUserId());
        message.put("command", command);
        // Replies arriving after a stop are ignored; retCode "0" in the reply data moves on to the
        // OSS upload, any other retCode is reported as a failure with that code, and a failed
        // socket result reports its own code and message.
        WebSocketManage.getInstance().sendSocket(message, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (!isRuning) {
                    return;
                }
                if (result.isSuccess()) {
                    Map<String, String> jsonMap = JSONUtil.getMapStr(result.getData());
                    String msgCode = jsonMap.get("retCode");
                    if ("0".equals(msgCode)) {
                        upOss(uploadFile, sessionId);
                    } else {
                        callback.onFailure(msgCode, "分片上传失败");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.getRetCode(), result.getErrorMsg());
                    }
                    result.printError();
                }
            }
        });
    }

    /**
     * 上传文件到阿里云  (第二步)
     */
    private void upOss(UploadFile uploadFile, final String sessionId) {
        if (!isRuning) {
            return;
        }
        PrintUtil.log("第二步，上传文件到阿里云");
        // The OSS catalog is upload/<gwSn>/<userId>/<sign>/<partitionName>, where sign is computed
        // from the same gateway serial and user id.
        String sign = StringUtil.ossPathSign(UserCache.getUser().getBindGwSn(), UserCache.getUser().getUserId());
        String catalog = "upload/" + UserCache.getUser().getBindGwSn() + "/" + UserCache.getUser().getUserId() + "/" + sign + "/" + uploadFile.getPartitionName();
        // The returned task is stored so that stop() or clean() can cancel the transfer while it
        // is running.
        asyncTask = OSSUpload.getUpload().request(catalog, uploadFile.getPath(), new OSSUpload.OnOSSUploadCallbac() {
            @Override
            public void onSuccess(String fileUrl) {
                PrintUtil.log("onSuccess = " + fileUrl);
                // The caller is told of success as soon as the body is on OSS; the URL report in
                // step three runs afterwards, and its outcome never reaches the callback.
                if (callback != null && isRuning) {
                    callback.onSuccess();
                }
                upFileUrl(fileUrl, sessionId);
            }

            @Override
            public void onProgress(long currentSize, long totalSize, int pct) {
                if (callback != null && isRuning) {
                    callback.onProgress(currentSize, totalSize, pct);
                }
            }

            @Override
            public void onFailure() {
                // stop() clears isRuning, so remember the state before it
                boolean wasRunning = isRuning;
                // A failed OSS transfer goes through stop(), so it also clears the flag, cancels
                // the task and sends the suspend notice to the cloud.
                stop();
                if (callback != null && wasRunning) {
                    callback.onFailure("", "文件上传阿里云失败");
                }
            }
        });
    }

    /**
     * 把文件的URL上传到云端  (第三步)
     */
    private void upFileUrl(String fileUrl, String sessionId) {
        // If the request was stopped before OSS finished, neither the success callback nor this
        // URL report happens.
        if (!isRuning) {
            return;
        }
        PrintUtil.log("第三步：文件上传到阿里云，返回的 fileUrl上传到 云端 ");
        Map<String, Object> attributeStatus = new HashMap<>();
        // The OSS URL is sent as dwDir under the same session id that the metadata message
        // carried.
        attributeStatus.put("dwDir", fileUrl);
        attributeStatus.put("isFrag", false);
        attributeStatus.put("sessionId", sessionId);
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        Map<String, Object> command = new HashMap<>();
        command.put("attributeStatus", attributeStatus);
        command.put("eleType", 1252);
        command.put("portNum", 1);
        Map<String, Object> message = new HashMap<>();
        message.put("ctrlPassword", DeviceCache.getDevice().getPassword());
        message.put("forwardType", 101);
        message.put("gwSn", UserCache.getUser().getBindGwSn());
        message.put("userId", UserCache.getUser().getUserId());
        message.put("command", command);
        // The reply is only logged; it changes no state and calls nothing back.
        WebSocketManage.getInstance().sendSocket(message, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    PrintUtil.log("upFileUrl = " + result.getJson());
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 暂停分片上传通知
     */
    private void suspendUpload() {
        //attributeStatus 属性
        Map<String, Object> attributeStatus = new HashMap<>();
        // Sent only by stop(), including the stop triggered by an OSS failure; it carries just
        // user, session and gateway identity, and its reply is not acted upon.
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        attributeStatus.put("sessionId", sessionId);
        attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
        //command指令
        Map<String, Object> command = new HashMap<>();
        command.put("attributeStatus", attributeStatus);
        command.put("eleType", 1253);
        command.put("portNum", 1);
        Map<String, Object> message = new HashMap<>();
        message.put("ctrlPassword", DeviceCache.getDevice().getPassword());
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
     * 清除上传文件信息通知 (取消上传任务)
     */
    private void cleanUploadFile() {
        //attributeStatus 的属性
        Map<String, Object> attributeStatus = new HashMap<>();
        // Sent only by clean(); besides the session it repeats the size, name, save directory and
        // partition sent in the metadata step.
        attributeStatus.put("sessionId", sessionId);
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
        attributeStatus.put("size", uploadFile.getFileSize());
        attributeStatus.put("fileName", uploadFile.getName());
        attributeStatus.put("path", uploadFile.getSaveDir());
        attributeStatus.put("partitionName", uploadFile.getPartitionName());
        //command指令
        Map<String, Object> command = new HashMap<>();
        command.put("portNum", 1);
        command.put("eleType", 1255);
        command.put("attributeStatus", attributeStatus);
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("ctrlPassword", DeviceCache.getDevice().getPassword());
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
        // The flag is cleared first so any callback that runs afterwards is ignored; the suspend
        // notice is sent even if no OSS task was ever started.
        isRuning = false;
        suspendUpload();
        if (asyncTask != null) {
            asyncTask.cancel();
            asyncTask = null;
        }
        PrintUtil.log("文件上传(远程模式) 停止文件上传");
    }

    /**
     * 取消上传并通知云端清除上传文件信息
     */
    @Override
    public void clean() {
        // Unlike stop(), no suspend notice is sent; the OSS task is cancelled and then the clear
        // notice goes out.
        isRuning = false;
        if (asyncTask != null) {
            asyncTask.cancel();
            asyncTask = null;
        }
        cleanUploadFile();
        PrintUtil.log("文件上传(远程模式) 清除文件上传");
    }


}
