package com.eldetec.android.h3cmagic.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The app's folders on the phone's shared storage and the file helpers its screens and services
 * use. Sizes named "KB" are in units of 1024 bytes.
 */
public class FileUtil {

    /** 手机存储根目录 */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** 应用目录（无结尾"/"） */
    public static final String FILEPATH = ROOT + "/RouterManager";

    /** 下载到手机的文件所在目录（无结尾"/"），本地文件浏览的根 */
    public static final String IMAGEPATH = FILEPATH + "/download";

    /** 影集编辑图片缓存目录（以"/"结尾） */
    public static final String ALBUM_CACHE = FILEPATH + "/editPic/";

    /** 云搬家公钥所在目录（以"/"结尾） */
    public static final String CLOUD_MOVEHOUSE_PUBKEY = FILEPATH + "/key/cloud/";

    /** 插件授权公钥所在目录（以"/"结尾） */
    public static final String COMMON_AUTHORITY_PUBKEY = FILEPATH + "/key/plugin/";

    private static final String UUID_FILE = FILEPATH + "/.uuid";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Size text of a value in KB, e.g. 512 → "512.00KB", 2048 → "2.00MB". */
    public static String getFileSize(long kb) {
        return formatBytes((double) kb * 1024);
    }

    public static String getFileSize(int kb) {
        return getFileSize((long) kb);
    }

    public static String getFileSize(double kb) {
        return formatBytes(kb * 1024);
    }

    /** Size text of a value in bytes (the disk-space callers convert KB to bytes first). */
    public static String getFileSize(Long bytes) {
        return formatBytes(bytes == null ? 0 : bytes.doubleValue());
    }

    private static String formatBytes(double bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return df.format(bytes) + "B";
        } else if (bytes < 1024d * 1024) {
            return df.format(bytes / 1024) + "KB";
        } else if (bytes < 1024d * 1024 * 1024) {
            return df.format(bytes / 1024 / 1024) + "MB";
        } else if (bytes < 1024d * 1024 * 1024 * 1024) {
            return df.format(bytes / 1024 / 1024 / 1024) + "GB";
        }
        return df.format(bytes / 1024 / 1024 / 1024 / 1024) + "TB";
    }

    /** Bytes held by a folder and everything below it; 0 when it does not exist. */
    public static Long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        File[] list = file.listFiles();
        if (list != null) {
            for (File f : list) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    public static boolean isFileExit(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes one file. */
    public static boolean delFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File f : list) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /** Deletes what an unfinished download left: name.temp and the downloader's name.nohttp. */
    public static void deleteDownFileCache(DownloadFile downloadFile) {
        if (downloadFile == null || TextUtils.isEmpty(downloadFile.getSavePath())
                || TextUtils.isEmpty(downloadFile.getName())) {
            return;
        }
        new File(downloadFile.getSavePath(), downloadFile.getName() + ".temp").delete();
        new File(downloadFile.getSavePath(), downloadFile.getName() + ".nohttp").delete();
    }

    /** The shared storage root (no trailing "/"): where phone browsing and backups start. */
    public static String getParentOfDirectory() {
        return ROOT;
    }

    /** A folder under the app folder, made if missing, e.g. path("/photo/") → FILEPATH + "/photo/". */
    public static String path(String sub) {
        String p = FILEPATH + sub;
        new File(p).mkdirs();
        return p;
    }

    /** Where a router file of partitionName/path is saved: IMAGEPATH/partition/path/ (made). */
    public static String getSavePath(String partitionName, String path) {
        return getSavePath(partitionName, path, true);
    }

    /**
     * As getSavePath(String,String); the folder is made only when createSavePath is true. Ends
     * with "/".
     */
    public static String getSavePath(String partitionName, String path, boolean createSavePath) {
        StringBuilder sb = new StringBuilder(IMAGEPATH).append('/');
        if (!TextUtils.isEmpty(partitionName)) {
            sb.append(partitionName);
        }
        if (!TextUtils.isEmpty(path)) {
            if (!path.startsWith("/")) sb.append('/');
            sb.append(path);
        }
        String p = sb.toString().replaceAll("/+", "/");
        if (!p.endsWith("/")) {
            p = p + "/";
        }
        if (createSavePath) {
            new File(p).mkdirs();
        }
        return p;
    }

    /** Folder for single pictures downloaded to share or save (made, ends with "/"). */
    public static String getDownloadPath() {
        String p = IMAGEPATH + "/";
        new File(p).mkdirs();
        return p;
    }

    /** Full path of a working file of the app, e.g. the resized avatar (folder made). */
    public static String getDownloadAbsPath(String name) {
        return path("/temp/") + name;
    }

    /** Extension without the dot, in lower case; "" when there is none. */
    public static String getExtFromFilename(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        if (dot > slash && dot < filename.length() - 1) {
            return filename.substring(dot + 1).toLowerCase();
        }
        return "";
    }

    /** The name without its extension. */
    public static String getNameFromFilename(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return filename;
        }
        int dot = filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }

    /** The last part of a path. */
    public static String getFileNameFromFilepath(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return filepath;
        }
        int slash = filepath.lastIndexOf('/');
        return slash >= 0 ? filepath.substring(slash + 1) : filepath;
    }

    /** A random name that keeps the extension of name, for names too long for the router. */
    public static String randomFileName(String name) {
        String ext = getExtFromFilename(name);
        String base = UUID.randomUUID().toString().replace("-", "");
        return TextUtils.isEmpty(ext) ? base : base + "." + ext;
    }

    /** A new session id of a transfer: 32 hex digits. */
    public static String getSessionId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The file's details (size in bytes, modified time), or null when it is not a readable file. */
    public static FileInfo GetFileInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        return toFileInfo(file);
    }

    /** The file's details when filter accepts it (and it exists), else null. */
    public static FileInfo getFileInfoNoTimes(File file, FilenameFilter filter) {
        if (file == null || !file.exists()) {
            return null;
        }
        if (filter != null && !filter.accept(file.getParentFile(), file.getName())) {
            return null;
        }
        return toFileInfo(file);
    }

    /** Modified time in ms of the file at path; 0 when missing. */
    public static long getImageLastModified(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return new File(path).lastModified();
    }

    /** The visible entries of a phone folder, folders first, each group by name. */
    public static List<FileInfo> getFileList(String dir) {
        List<FileInfo> list = new ArrayList<FileInfo>();
        if (TextUtils.isEmpty(dir)) {
            return list;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        for (File f : files) {
            if (!f.isHidden() && !f.getName().startsWith(".")) {
                list.add(toFileInfo(f));
            }
        }
        Collections.sort(list, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                if (a.IsDir != b.IsDir) {
                    return a.IsDir ? -1 : 1;
                }
                return a.fileName.compareToIgnoreCase(b.fileName);
            }
        });
        return list;
    }

    /** The visible files and folders of a folder, for upload and backup (folders are walked by the caller). */
    public static List<FileInfo> getFileListForUp(String dir) {
        List<FileInfo> list = new ArrayList<FileInfo>();
        if (TextUtils.isEmpty(dir)) {
            return list;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        for (File f : files) {
            if (!f.isHidden() && !f.getName().startsWith(".") && f.canRead()) {
                list.add(toFileInfo(f));
            }
        }
        return list;
    }

    private static FileInfo toFileInfo(File f) {
        FileInfo info = new FileInfo(f.getAbsolutePath());
        info.fileName = f.getName();
        info.IsDir = f.isDirectory();
        info.fileSize = f.isDirectory() ? 0 : f.length();
        info.ModifiedDate = f.lastModified();
        info.time = f.lastModified();
        info.canRead = f.canRead();
        info.canWrite = f.canWrite();
        info.isHidden = f.isHidden();
        if (info.IsDir) {
            String[] children = f.list();
            info.Count = children == null ? 0 : children.length;
        }
        return info;
    }

    /** length bytes of the file from offset, or null when they cannot all be read. */
    public static byte[] readStreamAsBytesArray(String path, long offset, int length) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            raf.seek(offset);
            byte[] data = new byte[length];
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The file path of a picture the gallery returned, or null. */
    public static String getRealPathFromUri(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The device uuid kept on shared storage, or null when none is saved. */
    public static String readUuid() {
        File file = new File(UUID_FILE);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] b = new byte[(int) Math.min(file.length(), 256)];
            int n = in.read(b);
            return n <= 0 ? null : new String(b, 0, n, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Keeps the device uuid on shared storage so it survives a reinstall. */
    public static void saveUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        new File(FILEPATH).mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(UUID_FILE);
            out.write(uuid.getBytes("UTF-8"));
        } catch (IOException ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
