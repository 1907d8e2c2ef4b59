/*
 * Searches the external MediaStore image and video tables, optionally restricted to one path
 * prefix, and groups the results into folder entries for a Handler. run calls searchImage then
 * searchVideo. Both fill the shared imageFolders list, keyed by parent directory, along with the
 * allImage and allVideo lists. run then optionally prepends combined folders, sorts every folder
 * newest first and resets each cover. When uploads are unsupported no query runs and the folder
 * list is posted as it stands. The lists are fields filled by each run and never cleared, so a
 * second run of one instance adds the same media again.
 */
package com.eldetec.android.h3cmagic.utils.runnable;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchMediaRunnable implements Runnable {
    /**
     * Sent as both what and arg1 of the result message, whose obj is the list of ImageFolder.
     */
    public static final int SEARCH_MEDIA_RUNABLE = 0xFFF2;
    Context mContext;
    Handler mHandler;
    private Cursor cursorImage;
    private Cursor cursorVideo;
    ArrayList<PhoneMediaInfo> allVideo = new ArrayList<>();
    ArrayList<PhoneMediaInfo> allImage = new ArrayList<>();
    /**
     * Directory folders from both searches share this list; an ImageFolder equal to an existing
     * one reuses it, so a directory holding pictures and videos yields one entry.
     */
    private List<ImageFolder> imageFolders;
    /**
     * Null unless a path constructor was used, in which case both queries match DATA by prefix.
     */
    private String selection;
    private String[] selectionArgs;
    /**
     * When false, run posts only the per-directory folders, without the three combined ones.
     */
    private boolean isNeedAllFoloder = true;

    public SearchMediaRunnable(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        imageFolders = new ArrayList<ImageFolder>();
    }

    public SearchMediaRunnable(Context mContext, Handler mHandler, String path) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        imageFolders = new ArrayList<ImageFolder>();
        // A LIKE pattern of path plus %, so "/sdcard/DCIM" matches "/sdcard/DCIM/a.jpg" and also
        // "/sdcard/DCIM2/b.jpg"; any % or _ inside path also acts as a wildcard.
        selection = MediaStore.MediaColumns.DATA + " like ?";
        selectionArgs = new String[]{path + "%"};
    }

    public SearchMediaRunnable(Context mContext, Handler mHandler, String path, boolean isNeedAllFoloder) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        imageFolders = new ArrayList<ImageFolder>();
        selection = MediaStore.MediaColumns.DATA + " like ?";
        selectionArgs = new String[]{path + "%"};
        this.isNeedAllFoloder = isNeedAllFoloder;
    }

    /**
     * Searches every image and video with no path filter, choosing whether combined folders are
     * added.
     */
    public SearchMediaRunnable(Context mContext, Handler mHandler, boolean isNeedAllFoloder) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        imageFolders = new ArrayList<ImageFolder>();
        this.isNeedAllFoloder = isNeedAllFoloder;
    }

    @Override
    public void run() {
        PrintUtil.log("cursor ", "1:启动  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
        // Start time stored by AlbumPhotoRunnable, in milliseconds; media modified after it are
        // marked new.
        long time = StringCache.getLong("last_time_app_start");
        if (!CompatibilityManager.getInstance().isSupportUpload()) {
            time = Long.MAX_VALUE;
        }

        // Without upload support no query runs; the folder list, still empty on a first run, is
        // posted straight away.
        if (!CompatibilityManager.getInstance().isSupportUpload()) {
            Message message = mHandler.obtainMessage(SEARCH_MEDIA_RUNABLE);
            message.arg1 = SEARCH_MEDIA_RUNABLE;
            message.obj = imageFolders;
            mHandler.sendMessage(message);
        } else {
            // Images run first, so directories found among pictures come before video-only
            // directories in the list.
            searchImage(time);
            searchVideo(time);
            if (isNeedAllFoloder) {
                // Each add at index 0 pushes the earlier ones back, so the final order is images
                // and videos, all videos, all images, then the directory folders.
                if (allImage.size() > 0) {
                    ImageFolder allImagesFolder = new ImageFolder();
                    allImagesFolder.name = "所有图片";
                    allImagesFolder.path = "/";
                    allImagesFolder.images = allImage;
                    allImagesFolder.cover = allImage.get(0);
                    imageFolders.add(0, allImagesFolder);
                }

                if (allVideo.size() > 0) {
                    ImageFolder allVideoFolder = new ImageFolder();
                    allVideoFolder.name = "所有视频";
                    allVideoFolder.path = "/";
                    allVideoFolder.images = allVideo;
                    allVideoFolder.cover = allVideo.get(0);
                    imageFolders.add(0, allVideoFolder);
                }
                // This folder gets its own new list holding every image then every video, so it is
                // sorted separately from allImage and allVideo; its cover is only set in the sort
                // loop below.
                if (allImage.size() > 0 || allVideo.size() > 0) {
                    ImageFolder allMediaFolder = new ImageFolder();
                    allMediaFolder.name = "图片和视频";
                    allMediaFolder.path = "/";
                    allMediaFolder.images=new ArrayList<PhoneMediaInfo>();
                    allMediaFolder.images.addAll(allImage);
                    allMediaFolder.images.addAll(allVideo);
                    imageFolders.add(0, allMediaFolder);
                }
            }

            PrintUtil.log("cursor ", "开始:sort  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));

            // The queries give no sort order, so ordering comes only from here: each non-empty
            // folder is sorted by lastTime descending and its first entry becomes the cover, e.g.
            // lastTimes 5, 9, 7 become 9, 7, 5 with the 9 entry as cover.
            for (ImageFolder folder : imageFolders) {
                if (folder.images != null && folder.images.size() > 0) {
                    folder.images = sort(folder.images);
                    folder.cover = folder.images.get(0);
                }
            }
            PrintUtil.log("cursor ", "结束:sort  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));


            // obj refers to the same list this runnable keeps, not a copy.
            Message message = mHandler.obtainMessage(SEARCH_MEDIA_RUNABLE);
            message.arg1 = SEARCH_MEDIA_RUNABLE;
            message.obj = imageFolders;
            mHandler.sendMessage(message);
            PrintUtil.log("cursor ", "5:发送数据结束  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
        }

    }

    /**
     * Fills allImage and the directory folders from the image table, using the constructor's
     * selection when one was set.
     */
    private void searchImage(long time) {
        String[] projectionPhotos = {MediaStore.MediaColumns.DATA
                , MediaStore.MediaColumns.DATE_MODIFIED
                , MediaStore.MediaColumns.MIME_TYPE
        };

        PrintUtil.log("cursorImage ", "2:查询数据库开始 " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
        // An exception ends the scan early but keeps the entries already added; the cursor is
        // closed in finally either way.
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            //获取image表
            cursorImage = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos
                    , selection != null ? selection : null
                    , selectionArgs != null ? selectionArgs : null, null);
            if (cursorImage != null) {
                while (cursorImage.moveToNext()) { //遍历取出图片并按所在文件夹归类
                    int dataColumn = cursorImage
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = cursorImage.getString(dataColumn);

                    // Drops rows with no path, paths containing FileUtil.FILEPATH followed by a
                    // slash, and files FileTypeHelper does not accept as pictures.
                    if (path != null && !path.contains(FileUtil.FILEPATH + "/") && FileTypeHelper.isPic(path)) {
                        PhoneMediaInfo imgInfo = new PhoneMediaInfo();
                        imgInfo.setPath(path);
                        int indexModify = cursorImage.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                        long dateModified = cursorImage.getInt(indexModify);
                        int indexMtype = cursorImage.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                        String mType = cursorImage.getString(indexMtype);
                        // The uploaded flag is looked up in BooleanCache with the full path as
                        // key.
                        imgInfo.setUpLoaded(BooleanCache.isDefFalse(path));
                        // DATE_MODIFIED is in seconds while time is in milliseconds, hence the
                        // scaling: with time 4000, a value of 5 is new and 4 is not.
                        imgInfo.setNew(dateModified * 1000 > time);
                        imgInfo.setLastTime(dateModified);
                        imgInfo.mimeType = mType;
                        allImage.add(imgInfo);

                        //获取当前文件的名字和父路径
                        File imageFile = new File(path);
                        File imageParentFile = imageFile.getParentFile();
                        ImageFolder imageFolder = new ImageFolder();
                        imageFolder.name = imageParentFile.getName();
                        imageFolder.path = imageParentFile.getAbsolutePath();
                        // ImageFolder.equals decides whether this directory already has an entry;
                        // the first item met is only a provisional cover until run re-sorts.
                        if (!imageFolders.contains(imageFolder)) {
                            ArrayList<PhoneMediaInfo> images = new ArrayList<>();
                            images.add(imgInfo);  // 将第一个图片 显示在相册上
                            imageFolder.cover = imgInfo;
                            imageFolder.images = images;
                            imageFolders.add(imageFolder);
                        } else {
                            ImageFolder folder = imageFolders.get(imageFolders.indexOf(imageFolder));
                            folder.images.add(imgInfo);
                        }
                    }
                }
            }
            PrintUtil.log("cursorImage ", "3:遍历数据结束  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorImage != null) {
                cursorImage.close();
                PrintUtil.log("cursorImage ", "4:close  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Same pass as searchImage but over the video table; it also reads DURATION, requires
     * FileTypeHelper.isVideo, and adds to allVideo and to the same imageFolders list.
     */
    private void searchVideo(long time) {
        String[] mediaColumns = {MediaStore.MediaColumns.DATA
                , MediaStore.MediaColumns.DATE_MODIFIED
                , MediaStore.MediaColumns.MIME_TYPE
                , MediaStore.Video.VideoColumns.DURATION
        };


        PrintUtil.log("cursorVideo ", "2:查询数据库开始 " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            cursorVideo = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    , mediaColumns
                    , selection != null ? selection : null
                    , selectionArgs != null ? selectionArgs : null, null);
            if (cursorVideo != null) {
                while (cursorVideo.moveToNext()) { //遍历取出
                    int dataColumn = cursorVideo
                            .getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = cursorVideo.getString(dataColumn);
                    if (path != null && !path.contains(FileUtil.FILEPATH + "/") && FileTypeHelper.isVideo(path)) {
                        PhoneMediaInfo videoInfo = new PhoneMediaInfo();

                        int indexDate = cursorVideo.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                        int indexDuration = cursorVideo.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                        int indexType = cursorVideo.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
                        long date = cursorVideo.getInt(indexDate);
                        // Read as an int and widened, so the value keeps the unit MediaStore
                        // stores for duration, milliseconds.
                        long duration = cursorVideo.getInt(indexDuration);
                        String mType = cursorVideo.getString(indexType);

                        videoInfo.setPath(path);
                        videoInfo.setUpLoaded(BooleanCache.isDefFalse(path));
                        videoInfo.setNew(date * 1000 > time);
                        videoInfo.setLastTime(date);
                        videoInfo.duration = duration;
                        videoInfo.mimeType = mType;

                        allVideo.add(videoInfo);
                        //获取当前文件的名字和父路径
                        File videoParentFile = new File(path).getParentFile();
                        ImageFolder videoFolder = new ImageFolder();
                        videoFolder.name = videoParentFile.getName();
                        videoFolder.path = videoParentFile.getAbsolutePath();
                        // Videos join an existing folder when an equal ImageFolder already exists,
                        // including one made by searchImage, so mixed directories appear once.
                        if (!imageFolders.contains(videoFolder)) {
                            ArrayList<PhoneMediaInfo> images = new ArrayList<>();
                            images.add(videoInfo);  // 将第一个视频 显示在相册上
                            videoFolder.cover = videoInfo;
                            videoFolder.images = images;
                            imageFolders.add(videoFolder);
                        } else {
                            ImageFolder folder = imageFolders.get(imageFolders.indexOf(videoFolder));
                            folder.images.add(videoInfo);
                        }
                    }
                }
            }
            PrintUtil.log("cursorVideo ", "3:遍历数据结束  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorVideo != null) {
                cursorVideo.close();
                PrintUtil.log("cursorVideo ", "4:close  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Looks up a video id in the video thumbnails table and returns the first row's DATA; returns
     * null when there is no row or when the query throws, since the exception is swallowed.
     */
    private String getthumbPath(int id) {
        String videoThumbColumns[] = {
                MediaStore.Video.Thumbnails.DATA
                , MediaStore.Video.Thumbnails.VIDEO_ID
        };
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor thumbCursor = null;
        String thumbPath = null;
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            thumbCursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI
                    , videoThumbColumns
                    , selection
                    , selectionArgs, null);

            if (thumbCursor != null && thumbCursor.moveToFirst()) {
                int thumbdatAColumn = thumbCursor
                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                thumbPath = thumbCursor.getString(thumbdatAColumn);
            }
        } catch (Exception e) {

        } finally {
            if (thumbCursor != null) {
                thumbCursor.close();
            }
        }

        return thumbPath;
    }

    /**
     * Modification time of the file in milliseconds, or 0 when the file is missing.
     */
    public long getImageLastModified(String path) {
        File f = new File(path);
        if (!f.exists()) {
            return 0;
        }
        return f.lastModified();
    }

    public long getImageLastModified(PhoneMediaInfo imageInfo) {
        File f = new File(imageInfo.getPath());
        if (!f.exists()) {
            return 0;
        }
        return f.lastModified();
    }

    /**
     * Sorts the given list in place with mComparator and returns the same list; null passes
     * through as null.
     */
    public ArrayList<PhoneMediaInfo> sort(ArrayList<PhoneMediaInfo> data) {
        if (data == null) {
            return null;
        }
        Collections.sort(data, mComparator);
        return data;
    }

    // 按修改时间倒序排列
    private Comparator mComparator = new Comparator<PhoneMediaInfo>() {
        // Compares the second argument to the first, giving descending lastTime; equal times
        // return 0, and because Collections.sort is stable such items keep their prior order.
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public int compare(PhoneMediaInfo imageInfo, PhoneMediaInfo t1) {
            return Long.compare(t1.getLastTime(), imageInfo.getLastTime());
        }
    };
}
