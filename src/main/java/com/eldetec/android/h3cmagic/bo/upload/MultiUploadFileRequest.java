/*
 * Uploads one local file to the device in parts of at most 10 MiB, resuming from the offset the
 * server reports. start() posts a JSON query for the file's stored offset. When the reply has
 * retCode "0" and a non-empty attributeStatus list, the first entry's start_offset is where
 * reading begins. Each part is read from disk and posted as multipart with an X-Content-Range
 * header. A "0" reply starts the next part at offset plus part length, until the end reaches
 * fileLength and onSuccess fires. The isUpload flag is shared by every callback; stop() or clean()
 * clears it, which halts the chain and silences the callback, while fileBinary holds the part in
 * flight so it can be cancelled.
 */
package com.eldetec.android.h3cmagic.bo.upload;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.UploadFile;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.yolanda.nohttp.ByteArrayBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.SimpleUploadListener;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiUploadFileRequest implements H3CUploadRequest {
    private H3CUploadCallback callback;
    /**
     * Read once from uploadFile in the constructor; it drives the range header, the progress
     * percentage and the end-of-file test.
     */
    private long fileLength;
    private UploadFile uploadFile;
    /**
     * Replaced by getBinary for every part, so it always refers to the most recent part handed to
     * the queue; stop() and clean() cancel it.
     */
    private ByteArrayBinary fileBinary;
    private String sessionId;
    /**
     * Equals 10,485,760 bytes, small enough that the int cast of a part length in getFileSplit
     * cannot overflow.
     */
    private final long partSize=10*1024*1024;
    /**
     * Starts true and is only ever set false, by stop() or clean(); once cleared, start() sends
     * nothing, because getUploadFileInfo checks it first.
     */
    private boolean isUpload=true;
    public MultiUploadFileRequest(UploadFile uploadFile, String sessionId,H3CUploadCallback callback) {
        this.uploadFile = uploadFile;
        this.sessionId = sessionId;
        this.callback = callback;
        fileLength = uploadFile.getFileSize();
    }

    @Override
    public boolean isLoad() {
        // Remains true after onSuccess, since success does not touch the flag.
        return isUpload;
    }

    @Override
    public MultiUploadFileRequest start() {
        // Returns at once; the offset query and every part upload run asynchronously on the shared
        // upload queue.
        getUploadFileInfo();
        return this;
    }

    /**
     * 获取已上传分片大小
     */

    private void getUploadFileInfo(){
        if (!isUpload){return;}
        Map<String,Object> attributeStatus=new HashMap<>();
        // The fixed fields identify the file on the server; the region fields below are added only
        // when non-empty.
        attributeStatus.put("type",1);                //固定为1
        attributeStatus.put("size",uploadFile.getFileSize()); //文件大小
        attributeStatus.put("isFrag",2);              //分片标记
        attributeStatus.put("name",uploadFile.getName());// 文件名
        attributeStatus.put("path",uploadFile.getSaveDir());// 服务器存放目录
        attributeStatus.put("partitionName", uploadFile.getPartitionName());// 分区名
        attributeStatus.put("tagRecoed",uploadFile.getTagRecoed());// 文件标记
        if (!TextUtils.isEmpty(uploadFile.getCountry())){
            attributeStatus.put("country",uploadFile.getCountry());// 国家
        }
        if (!TextUtils.isEmpty(uploadFile.getProvince())){
            attributeStatus.put("province",uploadFile.getProvince());// 省或直辖市
        }
        if (!TextUtils.isEmpty(uploadFile.getCity())){
            attributeStatus.put("city",uploadFile.getCity());// 城市
        }
        if (!TextUtils.isEmpty(uploadFile.getCounty())){
            attributeStatus.put("county",uploadFile.getCounty());// 区名
        }
        Map<String,Object> command=new HashMap<>();
        command.put("portNum", 1);  //端口 固定为1
        command.put("eleType", 1271); //操作的类型
        command.put("attributeStatus", attributeStatus);

        Map<String,Object> requestBody=new HashMap<>();
        requestBody.put("ctrlPassword",DeviceCache.getDevice().getPassword());
        requestBody.put("gwSn", UserCache.getUser().getBindGwSn());
        requestBody.put("userId", UserCache.getUser().getUserId());
        requestBody.put("command", command);

        // Queued with what = 0, unlike part uploads, which use the file id.
        Request<String> request= NoHttp.createStringRequest(WifiURL.UPLOAD_MULTI_FILE_INFO, RequestMethod.POST);
        request.setDefineRequestBody(JSONUtil.toString(requestBody),"application/json");
        GeekHttp.getHttp().getUploadQueue().add(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                String result=response.get();
                PrintUtil.log("MultiUploadFileRequest getUploadFileInfo = " + result);
                Map<String,String> resultMap= JSONUtil.getMapStr(result);
                // A retCode of "0" with an empty attributeStatus list falls through and reports a
                // failure carrying code "0".
                if ("0".equals(resultMap.get("retCode"))){
                    List<Map<String,Object>> attributeStatus=JSONUtil.getListMap(resultMap.get("attributeStatus"));
                    if (attributeStatus.size() > 0) {
                        // Example: a start_offset of 20971520 means two full 10 MiB parts are
                        // already stored, so reading resumes with the third part.
                        getFileSplit(Long.parseLong(attributeStatus.get(0).get("start_offset").toString()));
                        return;
                    }
                }
                if (isUpload) {
                    callback.onFailure(resultMap.get("retCode"), Key.RETCODE.get(resultMap.get("retCode")));
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                PrintUtil.log("MultiUploadFileRequest:获取信息失败,重新获取");
                if (isUpload) {
                    // The HTTP response code becomes the failure code; this listener makes no
                    // further request.
                    callback.onFailure(String.valueOf(responseCode), "获取文件信息失败");
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 从stateFileSize处读取文件段并上传
     */
    private void getFileSplit(long stateFileSize){
        PrintUtil.log("MultiUploadFileRequest stateFileSize = " + stateFileSize);
        // Returns with no callback when stopped. An offset that has already reached fileLength
        // reads nothing and fails like an unreadable part. Completion is reported only from a part
        // response.
        if (!isUpload){return;}
        // Example: for a 26,214,400-byte file at offset 20,971,520, min(10,485,760, 5,242,880)
        // gives a final part of 5,242,880 bytes; an offset at or past fileLength gives zero or
        // less, and nothing is read.
        int partLength = (int) Math.min(partSize, fileLength - stateFileSize);// 每次分片大小
        byte[] partData = partLength > 0 ? FileUtil.readStreamAsBytesArray(uploadFile.getPath(), stateFileSize, partLength) : null;
        if (partData != null) {
            uploadSplitFile(partData, stateFileSize, partLength);
        } else {
            // The eleType 1270 command is sent before the failure is reported; it goes out even if
            // isUpload is already false.
            cleanUploadFile();
            if (isUpload) {
                callback.onFailure("404", "获取文件分片失败");
            }
        }
    }

    /**
     * 分片二进制包
     */
    private ByteArrayBinary getBinary(byte[] partData,long stateFileSize){
        String fileName=uploadFile.getName();
        if (fileName.contains(".")){
            // lastIndexOf keeps earlier dots, so "a.b.mp4" at offset 10485760 becomes
            // "a.b~10485760.mp4".
            fileName=fileName.substring(0,fileName.lastIndexOf("."))+"~"+stateFileSize+fileName.substring(fileName.lastIndexOf("."));
        }else{
            fileName=fileName+"~"+stateFileSize;
        }
        fileBinary=new ByteArrayBinary(partData,fileName);
        // The listener is registered under the file id, the same what the part request is queued
        // with.
        fileBinary.setUploadListener(uploadFile.getId(), new SimpleUploadListener() {
            @Override
            public void onProgress(int what, int partProgress, long bytesWrite, long totalSize) {
                // Progress covers the whole file, not just this part: (10,485,760 + 5,242,880) /
                // 26,214,400 × 100 truncates to 60.
                int progress = (int) ((Double.valueOf(stateFileSize + bytesWrite) / Double.valueOf(fileLength)) * 100);
                if (isUpload) {
                    callback.onProgress(stateFileSize + bytesWrite, fileLength, progress);
                }
            }
        });
        return fileBinary;
    }

    /**
     * 上传分片文件
     */
    private void uploadSplitFile( byte[] partData, final long stateFileSize, final int fileSplitSize){
        if (!isUpload){return;}
        String newTagNames = uploadFile.getNewTagNames();
        String tagIds=uploadFile.getTagIds();

        long time = uploadFile.getPictureTime();
        String longitude = uploadFile.getLongitude();
        String latitude = uploadFile.getLatitude();
        String country = uploadFile.getCountry();
        String province = uploadFile.getProvince();
        String city = uploadFile.getCity();
        String county = uploadFile.getCounty();
        MultiUploadRequest request = new MultiUploadRequest(WifiURL.UPLOAD_FILE, RequestMethod.POST);
        // For the first part of a 26,214,400-byte file this yields "bytes 0-10485760/26214400".
        request.addHeader("X-Content-Range", "bytes " + stateFileSize + "-" + (stateFileSize + fileSplitSize) + "/" + fileLength );
        request.addHeader("Session-ID", sessionId);
        request.add("gwSn", UserCache.getUser().getBindGwSn());
        // This password comes from the UploadFile, while the offset query and the cleanup command
        // take it from DeviceCache.
        request.add("ctrlPassword", uploadFile.getCtrlPassword());
        request.add("partitionName", uploadFile.getPartitionName());
        request.add("userId", UserCache.getUser().getUserId());
        request.add("fileName", uploadFile.getName());

        // 视频文件附带时长
        if (FileTypeHelper.isVideo(uploadFile.getPath())) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(uploadFile.getPath());
                request.add("timeLen", Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).intValue());
            } catch (Exception e) {
                request.add("timeLen", 0);
            } finally {
                try {
                    mmr.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            request.add("timeLen", 0);
        }

        // The total file size is sent with every part; the part's own span travels only in the
        // X-Content-Range header.
        request.add("fileSize", uploadFile.getFileSize()); // 文件大小
        request.add("fileCover", "2");                     // 是否覆盖

        // A picture time of zero or less is replaced by the current time, in the same format.
        if (time > 0) {
            request.add("time", TimeUtil.getDateToString(time, "yyyy-MM-dd HH:mm:ss"));
        } else {
            request.add("time", TimeUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (!TextUtils.isEmpty(longitude)) {
            request.add("longitude", longitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            request.add("latitude", latitude);
        }
        request.add("saveDir", uploadFile.getSaveDir());
        if (!TextUtils.isEmpty(newTagNames)){
            request.add("newTagNames", newTagNames);
        }
        if (!TextUtils.isEmpty(tagIds)){
            request.add("tagIds",tagIds);
        }

        PrintUtil.log("上传参数:省"+province+":市"+city+":区"+county);
        if (!TextUtils.isEmpty(country)) {
            request.add("country", country);
        }
        if (!TextUtils.isEmpty(province)) {
            request.add("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            request.add("city", city);
        }
        if (!TextUtils.isEmpty(county)) {
            request.add("county", county);
        }

        // getBinary also stores this part in fileBinary, so a stop() that arrives during the
        // transfer cancels exactly this part.
        request.add("file", getBinary(partData, stateFileSize));
        GeekHttp.getHttp().getUploadQueue().add(uploadFile.getId(), request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                PrintUtil.log("MultiUploadFileRequest: response="+response.get());
                Map<String, String> map = JSONUtil.getMapStr(response.get());
                String msgCode = map.get("retCode");
                if (isUpload) {
                    if ("0".equals(msgCode)) {
                        // Example: 20,971,520 + 5,242,880 = 26,214,400 ≥ fileLength, so onSuccess
                        // fires. Otherwise the next part is read only after this reply, so parts
                        // go out strictly one at a time.
                        if ((stateFileSize + fileSplitSize) >= fileLength) {
                            callback.onSuccess();
                        } else {
                            //继续分片上传
                            getFileSplit(stateFileSize+fileSplitSize);
                        }
                    } else {
                        // A non-zero retCode ends the chain; calling start() again re-queries the
                        // stored offset and continues from there.
                        callback.onFailure(msgCode, Key.RETCODE.get(msgCode));
                    }
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                PrintUtil.log("MultiUploadFileRequest:分片上传失败重新上传");
                if (isUpload) {
                    // Network failure ends the chain without sending the cleanup command.
                    callback.onFailure(String.valueOf(responseCode), "分片上传失败");
                }
            }
        });
    }

    /**
     * 清除文件上传
     */
    private void cleanUploadFile(){
        // Sends the same identity fields as the offset query, without tags or region, under
        // eleType 1270 with forwardType 101. It does not check isUpload, and all four listener
        // methods are empty, so its result is never seen.
        Map<String,Object> attributeStatus=new HashMap<>();
        attributeStatus.put("type",1);
        attributeStatus.put("size",uploadFile.getFileSize()); //文件大小
        attributeStatus.put("isFrag",2);
        attributeStatus.put("name",uploadFile.getName());//  文件名
        attributeStatus.put("path",uploadFile.getSaveDir());// 服务器存放目录
        attributeStatus.put("partitionName", uploadFile.getPartitionName());// 分区名

        Map<String,Object> command=new HashMap<>();
        command.put("portNum", 1);
        command.put("eleType", 1270);
        command.put("attributeStatus", attributeStatus);

        Map<String,Object> requestBody=new HashMap<>();
        requestBody.put("ctrlPassword",DeviceCache.getDevice().getPassword());
        requestBody.put("forwardType",101);
        requestBody.put("gwSn", UserCache.getUser().getBindGwSn());
        requestBody.put("userId", UserCache.getUser().getUserId());
        requestBody.put("command", command);

        Request<String> request= NoHttp.createStringRequest(WifiURL.UPLOAD_MULTI_FILE_INFO, RequestMethod.POST);
        request.setDefineRequestBody(JSONUtil.toString(requestBody),"application/json");
        GeekHttp.getHttp().getUploadQueue().add(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {

            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public void stop() {
        // The flag is cleared first so that replies still queued are ignored, then the part in
        // flight is cancelled.
        isUpload=false;
        if (fileBinary!=null){
            fileBinary.cancel();
        }
        PrintUtil.log("大文件分片上传(本地模式) 停止文件上传");
    }

    @Override
    public void clean() {
        isUpload=false;
        if (fileBinary!=null){
            fileBinary.cancel();
        }
        // Unlike stop(), this also sends the eleType 1270 command for the file.
        cleanUploadFile();
        PrintUtil.log("大文件分片上传(本地模式) 清除文件上传");
    }
}
