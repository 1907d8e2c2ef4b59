/*
 * Reports total and free space for the data partition, external storage, and the directory given
 * by FileUtil.getParentOfDirectory. Each figure is a StatFs block count multiplied by the block
 * size. Overloads share the same arithmetic: those without a context return raw bytes, and those
 * taking an activity or context format the bytes with Formatter.formatFileSize.
 */
package com.eldetec.android.h3cmagic.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.h3cmagic.controller.BaseActivity;

import java.io.File;

public class MemoryManager {

    // 获取内部存储总空间大小
    public static long getDataTotalSize() {
        File dataDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(dataDir.getPath());
        long blockSize = sf.getBlockSize();
        long blocCount1 = sf.getBlockCount();
        // Both factors are long, so 4096-byte blocks times 10,000,000 blocks give 40,960,000,000
        // bytes without int overflow.
        return blockSize * blocCount1;

    }

    public static String getDataTotalSize(GeekActivity mActivity) {
        File dataDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(dataDir.getPath());
        long blockSize = sf.getBlockSize();
        long blocCount1 = sf.getBlockCount();
        long totalSize = blockSize * blocCount1;
        // Formatter chooses units and locale from the activity's resources.
        return Formatter.formatFileSize(mActivity, totalSize);

    }

    // 获取内部存储可用空间
    public static long getDataAvailSize() {
        // 获得手机内部部存储空间可用空间大小
        File dataDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(dataDir.getPath());
        long blockSize = sf.getBlockSize();
        // Available blocks are those usable by apps, which can be fewer than the free blocks
        // because StatFs excludes space reserved for root.
        long availebleBlocks = sf.getAvailableBlocks();
        return availebleBlocks * blockSize;

    }

    public static String getDataAvailSize(BaseActivity mActivity) {
        // 获得手机内部部存储空间可用空间大小
        File dataDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(dataDir.getPath());
        long blockSize = sf.getBlockSize();
        long availebleBlocks = sf.getAvailableBlocks();
        long length = blockSize * availebleBlocks;

        return Formatter.formatFileSize(mActivity, length);

    }

    // 获取外置存储可用空间
    public static long getExtralAvailSize() {
        // 获得手机外部部存储空间可用空间大小
        File externaldataDir = Environment.getExternalStorageDirectory();
        // StatFs throws IllegalArgumentException when the path cannot be queried, for example when
        // external storage is not mounted.
        StatFs externalsf = new StatFs(externaldataDir.getPath());
        long externalblockSize = externalsf.getBlockSize();
        long externalavailebleBlocks = externalsf.getAvailableBlocks();
        return externalavailebleBlocks * externalblockSize;

    }

    // 获取外置存储可用空间
    public static String getExtralAvailSize(BaseActivity mActivity) {
        // 获得手机外部部存储空间可用空间大小
        File externaldataDir = Environment.getExternalStorageDirectory();
        StatFs externalsf = new StatFs(externaldataDir.getPath());
        long externalblockSize = externalsf.getBlockSize();
        long externalavailebleBlocks = externalsf.getAvailableBlocks();
        long length = externalblockSize * externalavailebleBlocks;
        return Formatter.formatFileSize(mActivity, length);

    }

    /**
     * Description 获取内置存储器空间大小
     */
    public static String getTotalInternalMemorySize(Context mActivity) {
        // Measures the filesystem holding FileUtil's parent directory rather than the data
        // partition.
        String path = FileUtil.getParentOfDirectory();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long blocCount1 = stat.getBlockCount();
        return Formatter.formatFileSize(mActivity, blockSize * blocCount1);
    }


    /**
     * 获取内置存储器可用空间
     */
    public static String getAvailSize(Context context) {
        String path = FileUtil.getParentOfDirectory();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long blocCount1 = stat.getBlockCount();
        long availeSize = stat.getAvailableBlocks();
        Formatter.formatFileSize(context, blockSize * blocCount1);
        // Only the available space is returned; for example, 2,000,000 available blocks of 4096
        // bytes are formatted from 8,192,000,000 bytes.
        String availeMemory = Formatter.formatFileSize(context, availeSize * blockSize);
        return availeMemory;
    }

}
