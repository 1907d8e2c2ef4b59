/*
 * Integer constants tagging file kinds for branching; the codes are not contiguous, with 7 unused
 * and a second range from 100 to 107, where 105 to 107 are returned by PhoneMediaInfo.getFileType
 * for phone media.
 */
package com.eldetec.android.h3cmagic.entity.fileEntity;

/**
 * 文件类型
 */
public class FileType {
    public final static int TYPE_FOLDER = 1;
    public final static int TYPE_FILE = 2;
    public final static int TYPE_IMG = 3;
    public final static int TYPE_MUSIC = 4;
    public final static int TYPE_VIDEO = 5;
    public final static int TYPE_BT = 6;
    public final static int TYPE_OTHER_VIDEO = 8;
    public final static int TYPE_DOC = 101;
    public final static int TYPE_ZIP = 102;
    public final static int TYPE_APK = 103;
    public final static int TYPE_GIF = 100;
    public final static int TYPE_OTHER = 104;

    public final static int TYPE_LOCAL_IMG = 105;
    public final static int TYPE_LOCAL_GIF = 106;
    public final static int TYPE_LOCAL_VIDEO = 107;
}
