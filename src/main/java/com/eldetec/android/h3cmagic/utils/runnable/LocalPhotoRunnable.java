/*
 * Scans the external MediaStore image table and groups picture files by their parent directory for
 * display as albums. run reads the last stored app start time and marks each picture new when its
 * modification time is later. It then appends the picture to a folder entry keyed by directory,
 * and finally puts an "all images" folder in front holding every kept picture. The folder list is
 * posted to the Handler once, even if the query threw. The list is created in the constructor and
 * not cleared in run, so a second run of the same instance appends to the first run's folders.
 */
package com.eldetec.android.h3cmagic.utils.runnable;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.h3c.android.h3cmagic.R;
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
import java.util.List;

public class LocalPhotoRunnable implements Runnable {
    public static final int ARG1 = 1;

    Context mContext;
    Handler mHandler;
    private Cursor cursor;
    private List<ImageFolder> imageFolders;

    public LocalPhotoRunnable(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        imageFolders = new ArrayList<ImageFolder>();
    }

    @Override
    public void run() {
        PrintUtil.log("cursor ", "1:启动  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
        List<PhoneMediaInfo> data =new ArrayList<PhoneMediaInfo>();
        ArrayList<PhoneMediaInfo> allImages = new ArrayList<PhoneMediaInfo>();


        // Set by AlbumPhotoRunnable in milliseconds; when uploads are unsupported, Long.MAX_VALUE
        // makes every isNew comparison below false, since an int seconds value times 1000 stays
        // far below it.
        long time = StringCache.getLong("last_time_app_start");
        if(!CompatibilityManager.getInstance().isSupportUpload()){
            time = Long.MAX_VALUE;
        }
        String[] projectionPhotos = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};
        try {
            //获取image表并按时间排序
            cursor = MediaStore.Images.Media.query(mContext.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, "", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            PrintUtil.log("cursor ", "2:查询数据库结束 " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
            if (cursor != null) {
                while (cursor.moveToNext()) { //遍历取出图片并按所在文件夹归类
                    int dataColumn = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(dataColumn);

                    // Skips rows with no path, paths under FileUtil.ALBUM_CACHE, and files that
                    // FileTypeHelper does not treat as pictures.
                    if(path!=null&&!path.contains(FileUtil.ALBUM_CACHE)&&FileTypeHelper.isPic(path)) {
                        PhoneMediaInfo imgInfo =new PhoneMediaInfo();
                        imgInfo.setPath(path);
                        int indexModify = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                        long dateModified = cursor.getInt(indexModify);
                        imgInfo.setUpLoaded(BooleanCache.isDefFalse(path));
                        // DATE_MODIFIED is in seconds, so it is scaled to milliseconds first: with
                        // time 4000, a value of 5 gives 5000 and counts as new, while a value of 4
                        // does not.
                        imgInfo.setNew(dateModified * 1000  > time );
                        imgInfo.setLastTime(dateModified);
                        data.add(imgInfo);
                        // The same object goes into both lists and into its directory folder, so a
                        // change to one entry shows everywhere.
                        allImages.add(imgInfo);
                        //获取当前文件的名字和父路径
                        File imageFile = new File(path);
                        File imageParentFile = imageFile.getParentFile();
                        ImageFolder imageFolder = new ImageFolder();
                        imageFolder.name = imageParentFile.getName();
                        imageFolder.path = imageParentFile.getAbsolutePath();
                        // contains and indexOf use ImageFolder.equals, so that method decides
                        // which directory entries count as the same folder; the first picture met
                        // becomes the cover, and since rows come in DATE_TAKEN DESC order that is
                        // the most recently taken one.
                        if (!imageFolders.contains(imageFolder)) {
                            ArrayList<PhoneMediaInfo> images = new ArrayList<>();
                            images.add(imgInfo);  // 将第一个图片 显示在相册上
                            imageFolder.cover = imgInfo;
                            imageFolder.images = images;
                            imageFolders.add(imageFolder);
                        } else {
                          ImageFolder folder =  imageFolders.get(imageFolders.indexOf(imageFolder));
                            folder.images.add(imgInfo);
                        }
                    }
                }
            }
            PrintUtil.log("cursor ", "3:遍历数据结束  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                PrintUtil.log("cursor ", "4:close  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));
            }
        }
        // Only built when at least one picture was kept, so an empty scan posts an empty list;
        // index 0 keeps this combined folder first, with the newest picture as its cover.
        if(data.size()>0){
            ImageFolder allImagesFolder = new ImageFolder();
            allImagesFolder.name = mContext.getResources().getString(R.string.all_images);
            allImagesFolder.path = "/";
            allImagesFolder.cover = allImages.get(0);
            allImagesFolder.images = allImages;
            imageFolders.add(0, allImagesFolder);
        }
        Message message = mHandler.obtainMessage(ARG1);
        message.arg1 = ARG1;
        message.obj = imageFolders;

        mHandler.sendMessage(message);
        PrintUtil.log("cursor ", "5:发送数据结束  " + TimeUtil.getDateToStringss(System.currentTimeMillis()));

    }

    /**
     * Returns the file's modification time in milliseconds, or 0 when the file does not exist.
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
}
