/*
 * Queues local files for upload to the gateway and gateway files for download, and builds the URLs
 * and display strings the transfer screens use. Each add method runs on a new thread. It reads the
 * records not yet transferred from UploadDao or DownloadDao, builds an entity for each input item,
 * drops items whose path plus name is already queued, saves the rest, and posts a follow-up step
 * to the caller's Handler. On that Handler's thread, NetWorkUtil's mobile-data alert gates the
 * start step. The start step sends a result Message (what 0, 1 or 2) back to the same Handler and
 * starts the transfer service when anything new was saved. URL builders choose the LAN address or
 * a remote address from DeviceUtil.isLocal().
 */
package com.eldetec.android.h3cmagic.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.dao.UploadDao;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.UploadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.service.UploadService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadUtil {
    /**
     * Built once, when the class is first loaded, from the cached device's LAN IP and port 20016;
     * every local URL below starts with it.
     */
    public static String ImgUrl = "http://" + DeviceCache.getDevice().getGwLanIp() + ":20016/";

    /**
     * 获取上传文件集合
     */
    private static Set<String> getUploadFileKeySet() {
        // Keys are path plus name of each upload record not yet finished, the same key the add
        // methods build, so a file already waiting is not saved twice; a null list gives an empty
        // set.
        List<UploadFile> uploadFiles = UploadDao.getNotUploadFiles();
        Set<String> fileKeySet = new HashSet<>();
        if (uploadFiles != null) {
            // Removes every null entry from the DAO's list, which would otherwise make getPath()
            // throw inside the loop.
            uploadFiles.removeAll(Collections.singleton(null));
            for (UploadFile file : uploadFiles) {
                String key = file.getPath() + file.getName();
                fileKeySet.add(key);
            }
        }
        return fileKeySet;
    }

    /**
     * 获取下载文件集合
     */
    public static Set<String> getDownloadFileKeySet() {
        // Same path-plus-name keys as the upload set, built from download records not yet
        // finished; a null list gives an empty set.
        List<DownloadFile> downloadFiles = DownloadDao.getNotDownloadFiles();
        Set<String> fileKeySet = new HashSet<>();
        if (downloadFiles != null) {
            // 将空元素过滤掉
            downloadFiles.removeAll(Collections.singleton(null));
            for (DownloadFile file : downloadFiles) {
                String key = file.getPath() + file.getName();
                fileKeySet.add(key);
            }
        }
        return fileKeySet;
    }

    /**
     * 添加文件到上传列表
     *
     * @param data      需要上传的本地文件集合
     * @param nameSpace 空间名称
     * @param path      上传路径
     */
    public static void addUpFile(final List<FileInfo> data, final String nameSpace, final String path,
                                 final boolean isDelFiles, final Handler endHandler) {
        // Database reads and writes run on this new thread; only the follow-up step is posted
        // through endHandler, so everything from the network alert onward runs on the Handler's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> uploadFileKeySet = getUploadFileKeySet();
                final List<UploadFile> files = new ArrayList<>();
                // Password, combined user id (user id followed by gateway serial) and auto-label
                // switch are read once and copied into every record of this batch.
                String password = DeviceCache.getDevice().getPassword();
                String userId = UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn();
                boolean isAutoLabel = BooleanCache.isDefTrue(Key.AUTO_LABEL_SWITCH());
                for (FileInfo info : data) {
                    // Tag ids and new tag names are empty and tagRecoed is 0 here, unlike
                    // addUpImage.
                    UploadFile uploadFile = getUploadFile(nameSpace, FileUtil.getFileNameFromFilepath(info.filePath), info.filePath,
                            path, "", "", isDelFiles, 0, password, userId, isAutoLabel);
                    if (uploadFile != null) {
                        String key = uploadFile.getPath() + uploadFile.getName();
                        // The key set is read once before the loop and is not updated inside it,
                        // so the filter only drops items already in the database.
                        if (!uploadFileKeySet.contains(key)) {
                            files.add(uploadFile);
                        }
                    }
                }
                // Nothing is written when every item was filtered; beforeUpload still runs so the
                // caller gets the duplicate message.
                if (files.size() > 0) {
                    UploadDao.saveUploadFiles(files);
                }
                // With a null endHandler the records are saved, but no alert, message or service
                // start follows from here.
                if (endHandler != null) {
                    endHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // data is the whole request and files holds only the new records;
                            // startUpload compares their sizes to choose the message.
                            beforeUpload(data, files, endHandler);
                        }
                    });
                }

            }
        }).start();

    }


    /**
     * 上传图片至网关
     *
     * @param data      需要上传的本地文件集合
     * @param nameSpace 空间名称
     * @param path      上传路径
     * @param tagIds    关联标签ID，多个用逗号隔开
     * @param tagNames  新建标签，名称，多个用逗号隔开
     */
    public static void addUpImage(final List<FileInfo> data, final String nameSpace, final String path,
                                  final String tagIds, final String tagNames, final boolean isDelFiles, final Handler endHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> uploadFileKeySet = getUploadFileKeySet();
                final List<UploadFile> files = new ArrayList<>();
                String password = DeviceCache.getDevice().getPassword();
                String userId = UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn();
                boolean isAutoLabel = BooleanCache.isDefTrue(Key.AUTO_LABEL_SWITCH());
                for (int i = 0; i < data.size(); i++) {
                    FileInfo info = data.get(i);
                    UploadFile uploadFile = getUploadFile(nameSpace, FileUtil.getFileNameFromFilepath(info.filePath), info.filePath,
                            path, tagIds, tagNames, isDelFiles, (i == 0 ? 1 : 0), password, userId, isAutoLabel);
                    if (uploadFile != null) {
                        String key = uploadFile.getPath() + uploadFile.getName();
                        if (!uploadFileKeySet.contains(key)) {
                            files.add(uploadFile);
                        }
                    }
                }
                if (files.size() > 0) {
                    UploadDao.saveUploadFiles(files);
                }
                if (endHandler != null) {
                    endHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            beforeUpload(data, files, endHandler);
                        }
                    });
                }
            }
        }).start();

    }

    public static void addDownLoadFile(final List<RouterFileInfo> data, final Handler endHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DownloadFile> files = new ArrayList<>();
                Set<String> downloadFileKeySet = getDownloadFileKeySet();
                String userId = UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn();
                for (RouterFileInfo info : data) {
                    // The display size is passed as a string for getDownloadFile to parse, and the
                    // byte size, which may be null, is passed separately.
                    DownloadFile file = getDownloadFile(info.getName(), info.getPath(), info.getTime(),
                            info.getPartitionName(), String.valueOf(info.getFileSize()), userId, info.getFileSizeByte());
                    if (file != null) {
                        String key = file.getPath() + file.getName();
                        if (!downloadFileKeySet.contains(key)) {
                            files.add(file);
                        }
                    }
                }
                if (files.size() > 0) {
                    DownloadDao.saveDownloadFiles(files);
                }
                // As with uploads, a null handler means the records are saved but not started
                // here.
                if (endHandler == null) {
                    return;
                } else {
                    endHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            beforeDownload(data, files, endHandler);
                        }
                    });
                }

            }
        }).start();
    }

    public static void addDownLoadImage(final List<DevicePhotoInfo> data, final Handler endHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DownloadFile> files = new ArrayList<>();
                Set<String> downloadFileKeySet = getDownloadFileKeySet();
                String userId = UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn();
                for (DevicePhotoInfo info : data) {
                    // Same flow as addDownLoadFile, except that photos supply their modification
                    // time through getMtime().
                    DownloadFile file = getDownloadFile(info.getName(), info.getPath(), info.getMtime(),
                            info.getPartitionName(), String.valueOf(info.getFileSize()), userId, info.getFileSizeByte());
                    if (file != null) {
                        String key = file.getPath() + file.getName();
                        if (!downloadFileKeySet.contains(key)) {
                            files.add(file);
                        }
                    }
                }
                if (files.size() > 0) {
                    DownloadDao.saveDownloadFiles(files);
                }
                if (endHandler == null) {
                    return;
                } else {
                    endHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            beforeDownload(data, files, endHandler);
                        }
                    });
                }
            }
        }).start();
    }

    public static DownloadFile getDownloadFile(String name, String path, String time, String partitionName,
                                               String fileSize, String userId, @Nullable Long fileSizeByte) {
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setResume("Y");
        downloadFile.setUserId(userId);
        downloadFile.setLoadType(LoadFileTypeEnum.NOT.getType());
        downloadFile.setName(name);
        downloadFile.setTime(time);
        downloadFile.setPath(path);
        // The local target is derived from the partition name and gateway path by
        // FileUtil.getSavePath.
        downloadFile.setSavePath(FileUtil.getSavePath(partitionName, path));
        // An empty or null fileSize leaves the size unset; a non-numeric one makes Long.parseLong
        // throw NumberFormatException into the calling thread.
        if (!TextUtils.isEmpty(fileSize)) {
            downloadFile.setFileSize(Long.parseLong(fileSize));
        }
        // The URL depends on whether the phone is on the gateway LAN at the moment the record is
        // built.
        downloadFile.setDownloadUrl(getDownloadUrl(name, path, partitionName, time));
        downloadFile.setPartitionName(partitionName);
        // A null or negative byte size is stored as -1; for example, null gives -1 and 0 stays 0.
        if (fileSizeByte != null && fileSizeByte >= 0) {
            downloadFile.setFileSizeByte(fileSizeByte);
        } else {
            fileSizeByte = -1L;
            downloadFile.setFileSizeByte(fileSizeByte);
        }
        return downloadFile;
    }


    public static DownloadFile getDownloadFile(String name, String path, String time, String partitionName,
                                               String fileSize, String userId, @Nullable Long fileSizeByte, boolean createSavePath) {
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setResume("Y");
        downloadFile.setUserId(userId);
        downloadFile.setLoadType(LoadFileTypeEnum.NOT.getType());
        downloadFile.setName(name);
        downloadFile.setTime(time);
        downloadFile.setPath(path);
        // The only difference from the first overload: createSavePath is passed on to
        // FileUtil.getSavePath.
        downloadFile.setSavePath(FileUtil.getSavePath(partitionName, path, createSavePath));
        if (!TextUtils.isEmpty(fileSize)) {
            downloadFile.setFileSize(Long.parseLong(fileSize));
        }
        downloadFile.setDownloadUrl(getDownloadUrl(name, path, partitionName, time));
        downloadFile.setPartitionName(partitionName);
        if (fileSizeByte != null && fileSizeByte >= 0) {
            downloadFile.setFileSizeByte(fileSizeByte);
        } else {
            fileSizeByte = -1L;
            downloadFile.setFileSizeByte(fileSizeByte);
        }
        return downloadFile;
    }

    private static UploadFile getUploadFile(String nameSpace, String name, String loadurl, String path,
                                            String tagIds, String newTagNames, boolean isDelFiles, int tagRecoed,
                                            String password, String userId, boolean isAutoLabel) {
        UploadFile uploadFile = new UploadFile();
        uploadFile.setCtrlPassword(password);
        uploadFile.setUserId(userId);
        // Path holds the full local source path (loadurl), while saveDir holds the gateway target
        // directory and partitionName holds the space.
        uploadFile.setPath(loadurl);
        uploadFile.setPartitionName(nameSpace);
        uploadFile.setTagIds(tagIds);
        uploadFile.setNewTagNames(newTagNames);
        // Flags are stored as "Y" or "N" strings, and tagRecoed as "1" or "0".
        uploadFile.setIsDelFiles(isDelFiles ? "Y" : "N");
        uploadFile.setSaveDir(path);
        uploadFile.setLoadType(LoadFileTypeEnum.NOT.getType());
        uploadFile.setDate(System.currentTimeMillis());
        uploadFile.setTagRecoed(String.valueOf(tagRecoed));
        uploadFile.setAutoLabel(isAutoLabel ? "Y" : "N");
        try {
            // Lengths are UTF-8 byte counts, so a Chinese character counts as 3 bytes; lenPath
            // adds 1 for the separator between space name and directory.
            int lenName = name.getBytes("UTF-8").length;
            int lenPath = path.getBytes("UTF-8").length + nameSpace.getBytes("UTF-8").length + 1;
            //文件名超过199字节以及将前缀计算在内的路径和文件名超过260字节，即随机生成一个名称替换
            if (lenName > 199 || lenName + lenPath > 260) {
                String unicode = FileUtil.randomFileName(loadurl);
                uploadFile.setName(unicode);
            } else {
                uploadFile.setName(name);
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch exists only because
            // getBytes declares the checked exception.
            uploadFile.setName(name);
        }
        return uploadFile;
    }

    public static String getPlayVideoPtah(String name, String path, String nameSpace) {
        String url = null;
        // In remote mode no URL is built: a toast is shown and null is returned, so callers must
        // handle null.
        if (DeviceUtil.isLocal()) {
            url = StringUtil.formatURLPaht(ImgUrl + "download_level0" + path + name + "?partitionName=" + nameSpace);
        } else {
            PrintUtil.ToastMakeText("远程模式下不支持视频及音频播放");
        }
        return url;
    }

    public static String getLocalPlayVideoPath(String name, String path, String nameSpace) {
        // Always builds the LAN level-0 URL, whatever the current mode.
        String url = StringUtil.formatURLPaht(ImgUrl + "download_level0" + path + name + "?partitionName=" + nameSpace);
        return url;
    }

    public static String getDownloadUrl(String name, String path, String nameSpace, String time) {
        // Example on the LAN: name a.jpg, path /pic/ and space S give ImgUrl +
        // "download_level0/pic/a.jpg?partitionName=S" before formatURLPaht; remote mode delegates
        // to Key.getRemoteDownUrl, which also takes the time.
        String url = DeviceUtil.isLocal()
                ? StringUtil.formatURLPaht(ImgUrl + "download_level0" + path + name + "?partitionName=" + nameSpace)
                : StringUtil.formatURLPaht(Key.getRemoteDownUrl(path, name, nameSpace, time));
        return url;
    }

    public static String getThumbnail(String name, String path, int level, String nameSpace, String time) {
        // Locally the level goes into the path segment; remotely, level 0 maps to the full
        // download URL, 2 to the small thumbnail, and any other value to the normal thumbnail.
        String url = DeviceUtil.isLocal()
                ? StringUtil.formatURLPaht(ImgUrl + "download_level" + level + path + name + "?partitionName=" + nameSpace)
                : level == 0 ? StringUtil.formatURLPaht(Key.getRemoteDownUrl(path, name, nameSpace, time))
                : level == 2 ? StringUtil.formatURLPaht(Key.getRemoteThumbnailSmall(path, name, nameSpace, time))
                : StringUtil.formatURLPaht(Key.getRemoteThumbnail(path, name, nameSpace, time));
        return url;
    }

    /**
     * 秒数转换为时分秒
     */
    public static String getTimeFromSecond(long time) {
        String timeStr = "00:00:00";
        long hour;
        long minute;
        long second;
        // Zero or negative input returns "00:00:00".
        if (time <= 0) {
            return timeStr;
        } else {
            // Examples: 125 s gives minute 2 and second 5, "00:02:05"; 3725 s gives minute 62,
            // then hour 1, minute 2 and second 3725 - 3600 - 120 = 5, "01:02:05".
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // From 100 hours (360000 s) upward, the result is capped at "99:59:59" so the hour
                // stays two digits.
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * 将网速转化为字符串
     */
    public static String getSpeedFromKB(long speed) {
        // Input is in KB/s. Values up to 999 print as they are; from 1000 upward the value is
        // divided by 1024, so 1000 prints "1.0MB/s" and 1500 prints "1.5MB/s". String.format uses
        // the default locale for the decimal separator.
        if (speed <= 0) {
            return "0KB/s";
        } else if (speed < 1000) {
            return speed + "KB/s";
        } else {
            double speeds = 1.0 * speed / 1024;
            return String.format("%.1fMB/s", speeds);
        }
    }

    public static String unitFormat(long i) {
        String retStr = null;
        // Pads 0 to 9 to two digits, so 5 becomes "05"; negatives and values of 10 or more print
        // unchanged.
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    private static void beforeDownload(final List<?> objs, final List<DownloadFile> dfs, final Handler endHandler) {
        // true selects the download alert; startDownLoad runs only from this callback, so if the
        // callback never fires, no message is sent and the service is not started.
        NetWorkUtil.downOrUploadFor4GAlert(true, new NetWorkUtil.IDownUpAlertCallBack() {
            @Override
            public void downOrUp() {
                startDownLoad(objs, dfs, endHandler);
            }
        });
    }

    private static void startDownLoad(List<?> objs, List<DownloadFile> dfs, Handler endHandler) {
        // Message codes: 0 when a single requested item was already queued, 1 when several were
        // requested and some were filtered (for example, 5 requested and 3 new), and 2 when every
        // requested item was new.
        if (objs.size() == 1 && dfs.size() <= 0) {
            Message.obtain(endHandler, 0, "任务正在进行，请勿重复下载").sendToTarget();
        } else {
            if (objs.size() > 1 && objs.size() > dfs.size()) {
                Message.obtain(endHandler, 1, "已加入下载列表，已过滤下载重复的文件").sendToTarget();
            } else {
                // An empty request produces no message.
                if (dfs.size() > 0) {
                    Message.obtain(endHandler, 2, dfs != null && !dfs.isEmpty()
                            ? "已加入下载列表，下载位置：" + FileUtil.IMAGEPATH : "已加入下载列表").sendToTarget();
                }
            }
        }
        // The service is started whenever at least one new record was saved, including alongside
        // message 1.
        if (dfs.size() > 0) {
            DownloadService.uploadHandle(LoadStateEnum.START, null);
        }
    }

    private static void beforeUpload(final List<?> objs, final List<UploadFile> dfs, final Handler endHandler) {
        // false selects the upload alert; startUpload runs only from this callback.
        NetWorkUtil.downOrUploadFor4GAlert(false, new NetWorkUtil.IDownUpAlertCallBack() {
            @Override
            public void downOrUp() {
                startUpload(objs, dfs, endHandler);
            }
        });
    }

    private static void startUpload(final List<?> data, List<UploadFile> files, Handler endHandler) {
        // Same message codes as downloads, without the save location in message 2.
        if (data.size() == 1 && files.size() <= 0) {
            Message.obtain(endHandler, 0, "任务正在进行，请勿重复上传").sendToTarget();
        } else {
            if (data.size() > 1 && data.size() > files.size()) {
                Message.obtain(endHandler, 1, "已加入上传列表，已过滤上传重复的文件").sendToTarget();
            } else {
                if (files.size() > 0) {
                    Message.obtain(endHandler, 2, "已加入上传列表").sendToTarget();
                }
            }
        }
        if (files.size() > 0) {
            UploadService.uploadHandle(LoadStateEnum.START, null);
        }
        // 存放数据库
        if (data != null && data.size() > 0) {
            // Marks the source files in BooleanCache on another thread: phone media by load URL,
            // and plain FileInfo items only when FileTypeHelper classifies the path as a picture.
            // Every requested item is marked, including those filtered as duplicates.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> keyList = new ArrayList<>();
                    for (Object obj : data) {
                        if (obj != null && obj instanceof PhoneMediaInfo) {
                            keyList.add(((PhoneMediaInfo) obj).getLoadUrl());
                        } else if (obj != null && obj instanceof FileInfo) {
                            FileTypeHelper.getInstance();
                            if (FileTypeHelper.getCategoryFromPath(((FileInfo) obj).filePath)
                                    == FileTypeHelper.FileCategory.Picture) {
                                keyList.add(((FileInfo) obj).filePath);
                            }
                        }
                    }
                    BooleanCache.putMulti(keyList, true);
                }
            }).start();
        }

    }


}
