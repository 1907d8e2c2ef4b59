/*
 * Prepares one album image and uploads it to OSS under a key grouped by day, then reports the
 * outcome through AlbumCreatUtilCallback. The work starts inside the constructor. upOSS first
 * picks a source: a screenshot of the view for covers, a local file, or a file downloaded first
 * through StorageBo. Most images then go through Luban compression before OSSUpload receives them.
 * The catalog field holds the upload key, and both listener fields read it. On success, picUrl in
 * albumImgInfo is overwritten with the full OSS address before the callback runs.
 */
package com.eldetec.android.h3cmagic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.oss.OSSUpload;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//生成并上传影集
public class AlbumCreatUtil {

    /**
     * Success is reported with an empty message and failure with a message for the user.
     */
    private AlbumCreatUtilCallback callback;
    /**
     * Extension including the dot, defaulting to ".png"; it is used both in the upload key and in
     * the cached cover file name.
     */
    private String format;
    private Context context;
    /**
     * When true and the format is not ".gif", a screenshot of ImageView is uploaded instead of the
     * stored file.
     */
    private boolean isCover;

    private AlbumImgInfo albumImgInfo;

    /**
     * The upload starts at once, so callback and albumImgInfo must be ready. This form leaves
     * ImageView unset, and the cover branch reads that field.
     */
    public AlbumCreatUtil(AlbumImgInfo albumImgInfo, AlbumCreatUtilCallback callback,boolean isCover, Context context) {
        this.albumImgInfo = albumImgInfo;
        this.callback = callback;
        this.context = context;
        this.isCover=isCover;
        getAlbumUrl();
    }

    public AlbumCreatUtil(AlbumImgInfo albumImgInfo,ImageView ImageView, AlbumCreatUtilCallback callback, boolean isCover, Context context) {
        this.albumImgInfo = albumImgInfo;
        this.ImageView=ImageView;
        this.callback = callback;
        this.context = context;
        this.isCover=isCover;
        getAlbumUrl();
    }
    /**
     * Source of the cover screenshot; only the second constructor assigns it.
     */
    private ImageView ImageView;
    public void getAlbumUrl() {
        PrintUtil.log("上传图片到阿里云");
        upOSS();
    }

    private void upOSS() {
        PrintUtil.log("上传影集");
        // A picture that is not rotated and already has a remote URL needs no upload, so success
        // is reported with no work done.
        if (!albumImgInfo.isRoate() && !TextUtils.isEmpty(albumImgInfo.getPicUrl())) {
            callback.getAlubmUrl(true, "");
        } else {
            format = ".png";
            String imgAddress;
            // The local path takes priority over picUrl when reading the extension.
            if (TextUtils.isEmpty(albumImgInfo.getPath())) {
                imgAddress = albumImgInfo.getPicUrl();
            } else {
                imgAddress = albumImgInfo.getPath();
            }
            // For example, a path ending "b.JPG" gives the format ".JPG" with its case kept, which
            // is why the gif checks lower-case it.
            if (!TextUtils.isEmpty(imgAddress) && !albumImgInfo.isRoute()) {
                if (imgAddress.lastIndexOf(".") != -1) {
                    format = imgAddress.substring(imgAddress.lastIndexOf("."), imgAddress.length());
                }
            }
            // Items with isRoute set take the extension from their name instead.
            if (!TextUtils.isEmpty(albumImgInfo.getName()) && albumImgInfo.isRoute()) {
                if (albumImgInfo.getName().lastIndexOf(".") != -1) {
                    format = albumImgInfo.getName().substring(albumImgInfo.getName().lastIndexOf("."), albumImgInfo.getName().length());
                }
            }
            String time = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

            String sessionId = FileUtil.getSessionId();

            String imgName = sessionId + format;

            String timeDir = time + "/";

            // The key is "album/yyyy/MM/dd/" plus the session id plus the format, so uploads are
            // grouped in day folders.
            catalog = "album/" + timeDir + imgName;

            // Gif covers skip the screenshot and fall through to the ordinary branches below.
            if (isCover&&!format.toLowerCase().equals(".gif")) {
               Bitmap bitmap = BitmapUtil.screenShot(ImageView);
                if(bitmap==null){
                    callback.getAlubmUrl(false, "封面异常");
                }else {
                    // The cached name is fixed per format, so each cover overwrites the previous
                    // one before compression reads it.
                    BitmapUtil.saveMyBitmap(bitmap, FileUtil.ALBUM_CACHE, "cover" + format, 100);
                    Luban.get(context.getApplicationContext())
                            .load(new File(FileUtil.ALBUM_CACHE,"cover" + format))
                            .putGear(3)
                            .setCompressListener(onCompressListener)
                            .launch();
                }
            } else {
                // Rotated images are read again from the local path and compressed before upload.
                if (albumImgInfo.isRoate()) {
                    Luban.get(context.getApplicationContext())
                            .load(new File(albumImgInfo.getPath()))
                            .putGear(3)
                            .setCompressListener(onCompressListener)
                            .launch();
                } else {
                    if (albumImgInfo.isRoute()) {
                        // The downloaded file is uploaded as it is, with no compression. If the
                        // download is cancelled, no result is reported.
                        StorageBo.downImg(albumImgInfo, new DownloadListener() {
                            @Override
                            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                            }

                            @Override
                            public void onProgress(int what, int progress, long fileCount) {

                            }

                            @Override
                            public void onFinish(int what, String filePath) {
                                PrintUtil.log("onDownloadSuccess");
                                OSSUpload.getUpload().requestAlbum(catalog, filePath, onOSSUploadCallbac);
                            }

                            @Override
                            public void onDownloadError(int what, Exception exception) {
                                PrintUtil.log("onDownloadError");
                                callback.getAlubmUrl(false, "图片加载未完成，请稍后重试");
                            }

                            @Override
                            public void onCancel(int what) {

                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(albumImgInfo.getPath())) {
                            // Gif files are uploaded from the path without compression; other
                            // types go through Luban first.
                            if(".gif".equals(format.toLowerCase())){
                                OSSUpload.getUpload().requestAlbum(catalog,albumImgInfo.getPath(), onOSSUploadCallbac);
                            }else {
                                Luban.get(context.getApplicationContext())
                                        .load(new File(albumImgInfo.getPath()))
                                        .putGear(3)
                                        .setCompressListener(onCompressListener)
                                        .launch();
                            }
                        } else {
                            // There is no local file to upload, so success is reported and picUrl
                            // stays unchanged.
                            callback.getAlubmUrl(true, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by all three compression branches; it uploads the compressed file under catalog.
     */
    private OnCompressListener onCompressListener = new OnCompressListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(File file) {
            OSSUpload.getUpload().requestAlbum(catalog,file.getAbsolutePath(), onOSSUploadCallbac);
        }

        @Override
        public void onError(Throwable e) {
            callback.getAlubmUrl(false, "影集生成失败，请重试");
        }
    };

    /**
     * Set in upOSS before any compression, download or upload starts, so the listeners see this
     * run's key.
     */
    private String catalog;

    private OSSUpload.OnOSSUploadCallbac onOSSUploadCallbac = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(long currentSize, long totalSize, int pct) {
            PrintUtil.log("上传图片阿里云  currentSize = " + currentSize + " totalSize = " + totalSize + " pct = " + pct);

        }

        @Override
        public void onSuccess(String fileUrl) {
            // fileUrl is relative; adding the root prefix gives the full address that callers read
            // after the callback.
            albumImgInfo.setPicUrl(Key.ALIYUN_OSS_ROOT_URL + fileUrl);
            callback.getAlubmUrl(true, "");
            PrintUtil.log("上传成功 返回的fileUrl =  " + fileUrl + "    " + Key.ALIYUN_OSS_ROOT_URL + fileUrl);

        }

        @Override
        public void onFailure() {
            PrintUtil.log("上传影集图片失败");
            callback.getAlubmUrl(false, "影集生成失败，请重试");
        }
    };

    public interface AlbumCreatUtilCallback {
        void getAlubmUrl(Boolean isSuccess, String message);
    }
}
