/*
 * Uploads one local file to a gateway in resumable pieces. The gateway is first asked over the
 * shared WebSocket where the upload should resume. Each piece of at most 256 KiB is then pushed to
 * OSS, and the gateway is told that piece's URL and offset. The three steps chain through their
 * callbacks, so start() only begins the loop, and each confirmed piece triggers reading the next
 * until the piece that reaches fileLength reports success. All steps share the isUpload flag,
 * which stop() or clean() clears to silence later work, and one errorCount retry budget.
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
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;
import com.eldetec.android.oss.OSSUpload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one file and one sessionId and cannot be restarted, because nothing sets
 * isUpload back to true.
 */
public class MultiOSSupRequest implements H3CUploadRequest {

    private UploadFile uploadFile;//要上传的文件
    /**
     * Sent in every gateway message (file info, piece, suspend, clean) so the gateway can tie them
     * to one upload session.
     */
    private String sessionId;
    /**
     * Filled by start(), not the constructor, and stays 0 until then. Every end-of-file test and
     * the progress percentage use it.
     */
    private long fileLength = 0;//文件总长度
    /**
     * 262144 bytes. The last piece may be shorter, and this bound keeps the int cast of the piece
     * size in range.
     */
    private final long partSize = 256 * 1024;//每片大小

    /**
     * Starts true and is only ever set false, by stop() and clean(). The steps check it so a
     * stopped upload sends nothing more and stops reporting to the callback.
     */
    private boolean isUpload = true;

    /**
     * The OSS task of the piece in flight, kept so stop() and clean() can cancel it. It is
     * replaced for each piece and never cleared.
     */
    private OSSAsyncTask asyncTask = null;

    /**
     * Receives whole-file progress, one onSuccess after the last piece, or failures as a code and
     * a message.
     */
    private H3CUploadCallback callback;

    /**
     * Only stores its arguments; nothing is read or sent until start().
     */
    public MultiOSSupRequest(UploadFile uploadFile, String sessionId, H3CUploadCallback callback) {
        this.uploadFile = uploadFile;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    /**
     * Reports isUpload, so it stays true after onSuccess and after most failures; only stop() and
     * clean() make it false.
     */
    @Override
    public boolean isLoad() {
        return isUpload;
    }

    @Override
    public MultiOSSupRequest start() {
        // Read here so every later step compares against the same size.
        this.fileLength = uploadFile.getFileSize();

        getUploadFileInfo();
        // Returns as soon as the first request is sent; the result arrives later through the
        // callback.
        return this;
    }

    /**
     * 第一步：获取要上传的文件信息
     */
    private void getUploadFileInfo() {
        // Step one sends the file's attributes as eleType 1250. The gateway answers with
        // start_offset, the byte where the upload should resume, so a partly uploaded file
        // continues instead of restarting at 0.
        if (isUpload) {
            PrintUtil.log("MultiOSSupRequest: 第一步：获取要上传的文件信息");

            Map<String, Object> attributeStatus = new HashMap<>();
            attributeStatus.put("fileCover", 2);
            attributeStatus.put("fileName", uploadFile.getName());
            //如果是视频获取到视频时长
            if (FileTypeHelper.isVideo(uploadFile.getPath())) {
                // The duration is read as a millisecond string. Any exception, such as an
                // unreadable file or a missing value, stores 0 instead, and release() runs in
                // finally so the retriever is freed even when parsing fails.
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(uploadFile.getPath());
                        attributeStatus.put("timeLen", Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    } finally {
                        mmr.release();
                    }
                } catch (Exception e) {
                    attributeStatus.put("timeLen", 0);
                }
            } else {
                attributeStatus.put("timeLen", 0);
            }

            attributeStatus.put("fileSize", uploadFile.getFileSize());
            attributeStatus.put("latitude", uploadFile.getLatitude());
            attributeStatus.put("partitionName", uploadFile.getPartitionName());
            attributeStatus.put("longitude", uploadFile.getLongitude());
            attributeStatus.put("saveDir", uploadFile.getSaveDir());
            attributeStatus.put("tagRecoed", uploadFile.getTagRecoed());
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
            long pictureTime = uploadFile.getPictureTime();
            // A negative time is replaced by the current time; zero and positive values are kept
            // as they are.
            if (pictureTime < 0) {
                pictureTime = System.currentTimeMillis();
            }
            attributeStatus.put("time", TimeUtil.getDateToString(pictureTime, "yyyy-MM-dd HH:mm:ss"));
            attributeStatus.put("newTagNames", uploadFile.getNewTagNames());
            attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
            attributeStatus.put("userId", UserCache.getUser().getUserId());
            attributeStatus.put("sessionId", sessionId);
            Map<String, Object> command = new HashMap<>();
            command.put("attributeStatus", attributeStatus);
            command.put("eleType", 1250);
            command.put("portNum", 1);

            Map<String, Object> message = new HashMap<>();
            // Every gateway message uses this envelope: device password, forwardType 101, gwSn and
            // userId, with the command nested inside.
            message.put("ctrlPassword", DeviceCache.getDevice().getPassword());
            message.put("forwardType", 101);
            message.put("gwSn", UserCache.getUser().getBindGwSn());
            message.put("userId", UserCache.getUser().getUserId());
            message.put("command", command);
            WebSocketManage.getInstance().sendSocket(message, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        Map<String, String> resultMap = JSONUtil.getMapStr(result.getData());
                        String msgCode = resultMap.get("retCode");
                        // Only a retCode of "0" with a non-empty attributeStatus list moves on,
                        // using the first entry's start_offset. For example, a reply with 262144
                        // resumes at the second piece. Any other reply falls through to onFailure
                        // with the gateway's retCode, which may be null if the key is absent.
                        if ("0".equals(msgCode)) {
                            List<Map<String, Object>> attributeStatus = JSONUtil.getListMap(resultMap.get("attributeStatus"));
                            if (attributeStatus.size() > 0) {
                                long state_file_size = Long.parseLong(attributeStatus.get(0).get("start_offset").toString());
                                getFileSplit(state_file_size);
                                return;
                            }
                        }
                        if (isUpload) {
                            callback.onFailure(msgCode, "分片上传失败");
                        }
                    } else {
                        // A failed send repeats the whole request. errorCount is shared with the
                        // other steps and a success never resets it, so the fifth failure counted
                        // across the upload reports failure here, without calling stop().
                        PrintUtil.log("MultiOSSupRequest: 获取文件信息失败,重新获取");
                        errorCount++;
                        if (errorCount == 5) {
                            errorCount = 0;
                            if (isUpload) {
                                callback.onFailure(result.getRetCode(), result.getErrorMsg());
                            }
                        } else {
                            getUploadFileInfo();
                        }
                    }
                }
            });
        }
    }

    /**
     * 断点续传，获取要上传文件的大小，再从文件中取出未上传那部分
     */
    private void getFileSplit(long stateFileSize) {
        // Example: with fileLength 600000 at offset 524288, 75712 bytes remain, so the piece is
        // 75712 bytes rather than 262144.
        if (isUpload) {
            // An offset at or past fileLength has nothing left to send, and fails like an unreadable
            // piece.
            if (stateFileSize < fileLength) {
                //获取要上传文件的这一片的大小
                int fileSplitSize = (int) Math.min(partSize, (fileLength - stateFileSize));
                //读取出要上传的这一片部分文件
                byte[] partData = FileUtil.readStreamAsBytesArray(uploadFile.getPath(), stateFileSize, fileSplitSize);
                // A null read ends the upload through onFailure with an empty code, without
                // retrying or calling stop().
                if (partData != null) {
                    uploadFileOSS(partData, stateFileSize, fileSplitSize);
                } else {
                    if (isUpload) {
                        callback.onFailure("", "分片上传失败");
                    }
                }
            } else {
                callback.onFailure("", "分片上传失败");
            }
        }
    }

    /**
     * 第二步 上传文件到OSS
     */

    private void uploadFileOSS(byte[] partData, final long stateFileSize, int fileSplitSize) {
        // Step two gives each piece its own object: the key is the catalog (gwSn, userId, a sign
        // from StringUtil.ossPathSign, and the partition) followed by the piece name.
        if (isUpload) {
            PrintUtil.log("MultiOSSupRequest: 第二步 上传分片文件到OSS");
            //上传数据到OSS oss路径
            String sign = StringUtil.ossPathSign(UserCache.getUser().getBindGwSn(), UserCache.getUser().getUserId());
            String catalog = "upload/" + UserCache.getUser().getBindGwSn() + "/" + UserCache.getUser().getUserId() + "/" + sign + "/" + uploadFile.getPartitionName() + "/";
            String fileName = uploadFile.getName();
            // The offset goes before the last dot, so "a.b.jpg" at offset 262144 becomes
            // "a.b~262144.jpg". A name without a dot just gets "~262144" appended.
            if (fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "~" + stateFileSize + fileName.substring(fileName.lastIndexOf("."));
            } else {
                fileName = fileName + "~" + stateFileSize;
            }
            // Overwrites asyncTask, so stop() and clean() can only cancel the latest piece's task.
            asyncTask = OSSUpload.getUpload().request(catalog + fileName, partData, new OSSUpload.OnOSSUploadCallbac() {
                // Progress covers the whole file, not the piece, and the library's own pct is
                // ignored. For example, offset 262144 with 131072 bytes sent and fileLength 600000
                // gives 393216 / 600000 * 100 = 65.536, cut to 65.
                @Override
                public void onProgress(long currentSize, long totalSize, int pct) {
                    //当前上传的分片进度
                    double currentProgress = (double) (stateFileSize + currentSize) / fileLength * 100;
                    int p = (int) currentProgress;
                    if (isUpload) {
                        callback.onProgress((stateFileSize + currentSize), fileLength, p);
                    }
                }

                // The gateway hears about a piece only after OSS has accepted it. The isUpload
                // check is left to sendFileSplitInfo.
                @Override
                public void onSuccess(String fileUrl) {
                    sendFileSplitInfo(fileUrl, stateFileSize, fileSplitSize);
                }

                // A retry resends the same bytes from memory without rereading the file. The fifth
                // counted failure reports 10001 and calls stop(), which also sends the suspend
                // message. This is the only failure path that stops the upload.
                @Override
                public void onFailure() {
                    PrintUtil.log("MultiOSSupRequest: 上传文件分片信息到OSS失败,重新上传");
                    errorCount++;
                    if (errorCount == 5) {
                        errorCount = 0;
                        if (isUpload) {
                            callback.onFailure("10001", "上传文件分片信息到OSS失败");
                        }
                        stop();
                    } else {
                        uploadFileOSS(partData, stateFileSize, fileSplitSize);
                    }
                }
            });
        }
    }

    /**
     * 第三步 发送文件信息到路由器
     */
    private void sendFileSplitInfo(String fileURL, final long stateFileSize, final int fileSplitSize) {
        // Step three sends eleType 1252 with isFrag true, dwDir set to the piece's OSS URL,
        // fileName taken after its last "/", and start_offset plus fileDataLen so the gateway can
        // place the piece in the file.
        if (isUpload) {
            PrintUtil.log("MultiOSSupRequest: 第三步 发送分片文件信息");

            Map<String, Object> attributeStatus = new HashMap<>();
            attributeStatus.put("userId", UserCache.getUser().getUserId());
            attributeStatus.put("sessionId", sessionId);
            attributeStatus.put("isFrag", true);
            attributeStatus.put("dwDir", fileURL);
            attributeStatus.put("fileName", fileURL.substring(fileURL.lastIndexOf("/") + 1));
            attributeStatus.put("start_offset", stateFileSize);
            attributeStatus.put("fileDataLen", fileSplitSize);
            // Example: with fileLength 600000, the last piece ends at 600000, and 600000 >= 600000
            // marks the end. The same test appears in the success handler below, so both must stay
            // in step.
            attributeStatus.put("isFileEnd", (stateFileSize + fileSplitSize) >= fileLength);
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
            WebSocketManage.getInstance().sendSocket(message, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (isUpload) {
                        // The whole reply is ignored once isUpload is false. On success the offset
                        // advances by exactly fileSplitSize, so the next piece starts where this
                        // one ended, for example 262144 + 262144 = 524288.
                        if (result.isSuccess()) {
                            //文件已经上传到OSS，当前片是否是最后一片
                            if ((stateFileSize + fileSplitSize) >= fileLength) {
                                callback.onSuccess();
                                //当前文件的片段是最后一片，表示文件上传成功
                            } else {
                                //文件未上传完，再次获取下一片
                                getFileSplit((stateFileSize + fileSplitSize));
                            }
                        } else {
                            // A retry resends the same URL and offset without touching OSS again.
                            // The fifth counted failure reports 10001 but, unlike step two, does
                            // not call stop().
                            PrintUtil.log("MultiOSSupRequest: 发送分片文件信息失败,重新发送");
                            errorCount++;
                            if (errorCount == 5) {
                                errorCount = 0;
                                callback.onFailure("10001", "发送分片文件信息失败");
                            } else {
                                sendFileSplitInfo(fileURL, stateFileSize, fileSplitSize);
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Sends eleType 1253 for this sessionId. The reply is checked but nothing is done with it, so
     * stop() never learns whether the gateway received it.
     */
    private void suspendUpload() {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        attributeStatus.put("sessionId", sessionId);
        attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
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
     * Sends eleType 1255, identifying the file by session, size, name, save directory and
     * partition. As with suspendUpload, the reply has no effect.
     */
    private void cleanUploadFile() {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("sessionId", sessionId);
        attributeStatus.put("userId", UserCache.getUser().getUserId());
        attributeStatus.put("gwSn", UserCache.getUser().getBindGwSn());
        attributeStatus.put("size", uploadFile.getFileSize());
        attributeStatus.put("fileName", uploadFile.getName());
        attributeStatus.put("path", uploadFile.getSaveDir());
        attributeStatus.put("partitionName", uploadFile.getPartitionName());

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

    /**
     * Incremented by failures in all three steps and reset only when it reaches 5. A success
     * leaves it as it is, so earlier failures still count later.
     */
    private int errorCount = 0;

    /**
     * Clears isUpload before sending the suspend message and cancelling the task, so replies that
     * arrive afterwards do nothing. It works even before start(), because a null asyncTask is
     * skipped.
     */
    @Override
    public void stop() {
        isUpload = false;
        //停止上传
        suspendUpload();
        //停止OSS上传
        if (asyncTask != null)
            asyncTask.cancel();
        PrintUtil.log("大文件分片上传(远程模式) 停止文件上传");
    }

    /**
     * Works like stop(), but sends the clean message (eleType 1255) in place of the suspend
     * message.
     */
    @Override
    public void clean() {
        isUpload = false;
        //停止OSS上传
        if (asyncTask != null)
            asyncTask.cancel();
        cleanUploadFile();
        PrintUtil.log("大文件分片上传(远程模式) 清除文件上传");
    }

}
