/*
 * Collects the paths of images in the device's external MediaStore, newest taken first, and posts
 * them to a Handler. run queries the image table and keeps each row whose file exists on disk with
 * a non-zero length, wrapping it in an AlbumImgInfo. On an instance's first scan that gets a
 * cursor, it stores the current time under "last_time_app_start", the key LocalPhotoRunnable and
 * SearchMediaRunnable read to mark new media. The list is posted even when the query throws,
 * possibly empty.
 */
package com.eldetec.android.h3cmagic.utils.runnable;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoRunnable implements Runnable {
    public static final int ARG1 = 1;
    Context mContext;
    Handler mHandler;
    private Cursor cursor;
    /**
     * Cleared after the first scan that gets a cursor, so later runs of the same instance leave
     * the stored start time alone.
     */
    private boolean isFirst =true;

    public AlbumPhotoRunnable(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        List<AlbumImgInfo> data =new ArrayList<AlbumImgInfo>();

        StringCache.getLong("last_time_app_start");
        String[] projectionPhotos = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATA};
        try {
            //获取image表并按时间排序
            cursor = MediaStore.Images.Media.query(mContext.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, "", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) { //遍历取出图片路径
                    int dataColumn = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(dataColumn);
                    if (path == null) {
                        continue;
                    }
                    File file =new File(path);
                    // Rows can point at files that were deleted or are empty; both are dropped
                    // here, so only files with content at scan time are listed.
                    if(file.exists()&&file.length()>0) {
                        AlbumImgInfo imgInfo =new AlbumImgInfo();
                        imgInfo.setPath(path);
                       data.add(imgInfo);
                    }
                }
                if(isFirst) {
                    // Stored in milliseconds; the other runnables compare it with DATE_MODIFIED
                    // seconds multiplied by 1000.
                    StringCache.put("last_time_app_start", System.currentTimeMillis());
                    isFirst = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached even after an exception, so the receiver gets whatever was gathered; what and
        // arg1 both carry ARG1.
        Message message = mHandler.obtainMessage(ARG1);
        message.arg1 = ARG1;
        message.obj = data;

        mHandler.sendMessage(message);

    }
}
