/*
 * Uploads one file directly to the gateway in local mode as a single POST to WifiURL.UPLOAD_FILE,
 * with the file's metadata as form fields and its bytes as a FileBinary. start() reports onStart
 * and calls doUpload(), which builds the request and adds it to the shared upload queue under the
 * file's id. Progress comes from the FileBinary listener, and the result comes from the queue's
 * response listener. The isUpload flag, cleared only by stop(), silences every callback, and
 * stop() also cancels the file body.
 */
package com.eldetec.android.h3cmagic.bo.upload;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.UploadFile;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.SimpleUploadListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import java.io.File;
import java.util.Map;

/**
 * 文件上传
 */
public class UploadFileRequest implements H3CUploadRequest {
    private FileBinary fileBinary;
    /**
     * Set false only by stop() and never reset, so a stopped request reports nothing further, even
     * if start() is called again.
     */
    private boolean isUpload = true;
    private H3CUploadCallback callback;
    private UploadFile uploadFile;

    public UploadFileRequest(UploadFile uploadFile, H3CUploadCallback callback) {
        this.uploadFile = uploadFile;
        this.callback = callback;
    }

    @Override
    public boolean isLoad() {
        return isUpload;
    }

    /**
     * 文件上传
     */
    @Override
    public UploadFileRequest start() {
        PrintUtil.log("UploadFileRequest: 开始上传, fileName=" + uploadFile.getName());
        if (isUpload) {
            callback.onStart();
        }
        doUpload();
        return this;
    }

    public void doUpload() {
        // A missing file ends the request with code "404" instead of building a request, and this
        // is reported only while the request has not been stopped.
        if (uploadFile == null) {
            if (callback != null) {
                if (isUpload)
                    callback.onFailure("404", "上传文件不能为空");
            }
            return;
        }
        String newTagNames = uploadFile.getNewTagNames();
        String tagIds = uploadFile.getTagIds();
        long time = uploadFile.getPictureTime();
        String longitude = uploadFile.getLongitude();
        String latitude = uploadFile.getLatitude();
        String country = uploadFile.getCountry();
        String province = uploadFile.getProvince();
        String city = uploadFile.getCity();
        String county = uploadFile.getCounty();
        Request<String> request = NoHttp.createStringRequest(WifiURL.UPLOAD_FILE, RequestMethod.POST);
        request.add("gwSn", UserCache.getUser().getBindGwSn());
        request.add("ctrlPassword", uploadFile.getCtrlPassword());
        request.add("partitionName", uploadFile.getPartitionName());
        if (!TextUtils.isEmpty(UserCache.getUser().getUserId())) {
            request.add("userId", UserCache.getUser().getUserId());
        }
        request.add("fileName", uploadFile.getName());
        // The duration is read from the video metadata in milliseconds; an unreadable or missing
        // value falls back to 0, and errors while releasing the retriever are ignored.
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
        request.add("fileSize", uploadFile.getFileSize());
        request.add("fileCover", "2");
        // Only a positive picture time is used; zero or a negative value falls back to the current
        // time, formatted to the second.
        if (time > 0) {
            request.add("time", TimeUtil.getDateToString(time, "yyyy-MM-dd HH:mm:ss"));
        } else {
            request.add("time", TimeUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }
        // Optional fields are left out when empty, while fileName, partitionName, saveDir and
        // tagRecoed are always added.
        if (!TextUtils.isEmpty(longitude)) {
            request.add("longitude", longitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            request.add("latitude", latitude);
        }
        request.add("saveDir", uploadFile.getSaveDir());
        if (!TextUtils.isEmpty(newTagNames)) {
            request.add("newTagNames", newTagNames);
        }
        if (!TextUtils.isEmpty(tagIds)) {
            request.add("tagIds", tagIds);
        }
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
        request.add("tagRecoed", uploadFile.getTagRecoed());
        fileBinary = new FileBinary(new File(uploadFile.getPath()));
        // The file id is used as the what value for both this progress listener and the queue
        // entry below, tying both listeners to the same file.
        fileBinary.setUploadListener(uploadFile.getId(), new SimpleUploadListener() {
            @Override
            public void onProgress(int what, int progress, long currentSize, long totalSize) {
                if (callback != null && isUpload) {
                    // The library's progress value is passed on as the last argument, after the
                    // current and total byte counts.
                    callback.onProgress(currentSize, totalSize, progress);
                }
            }
        });
        request.add("file", fileBinary);
        GeekHttp.getHttp().getUploadQueue().add(uploadFile.getId(), request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String msgObject = response.get();
                PrintUtil.log("UploadFileRequest: response=" + msgObject + ", fileName=" + uploadFile.getName());
                // A retCode of "0" is success; any other code is reported with the message that
                // Key.RETCODE holds for it, and a stopped request reports neither.
                Map<String, String> jsonMap = JSONUtil.getMapStr(msgObject);
                String retCode = jsonMap.get("retCode");
                if (isUpload) {
                    if ("0".equals(retCode)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        callback.onFailure(retCode, Key.RETCODE.get(retCode));
                    }
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // Every transport failure, whatever its cause or response code, is reported as
                // code "101" with the busy-queue message.
                if (callback != null && isUpload) {
                    callback.onFailure("101", "网关上传队列任务忙");
                }
            }
        });
    }


    @Override
    public void stop() {
        // The flag is cleared before cancelling so that progress or response events arriving later
        // are dropped; only the file body is cancelled here, and the queue entry is not touched.
        isUpload = false;
        if (fileBinary != null) {
            fileBinary.cancel();
        }
        PrintUtil.log(" 文件上传(本地模式) 取消文件上传");
    }

    @Override
    public void clean() {

    }

}
