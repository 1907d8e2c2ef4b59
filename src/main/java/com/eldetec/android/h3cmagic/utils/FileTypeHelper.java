/*
 * Sorts file paths and URLs into a FileCategory by extension, then uses the category to choose the
 * image shown in an ImageView and how a tapped file is opened. Pictures open in an in-app zoom
 * dialog; other files are sent through an ACTION_VIEW intent with a MIME type that depends on the
 * category. getCategoryFromPath is the shared classifier for both setIcon and click, while isPic,
 * isVideo and isPicOrVideo run simpler extension checks. The click overloads all end in the path
 * version, which first requires the file to exist. The extension tables are static arrays compared
 * case-insensitively through matchExts.
 */
package com.eldetec.android.h3cmagic.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekApplication;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.controller.user.storage.FilePreviewManager;
import com.eldetec.android.h3cmagic.dialog.ZoomDialog;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;

import java.io.File;
import java.util.Locale;

/**
 * desc : 文件帮助类
 */
public class FileTypeHelper {
    private static FileTypeHelper typeHelper;
    private static String APK_EXT = "apk";
    private static String[] MUSIC = new String[] {"mp3", "wav", "wma", "aif", "aac", "flac", "ape", "ra"};
    private static String[] ZIP_EXTS = new String[] { "zip", "rar" };
    private static String[] VIDEO_EXTS = new String[] { "mp4", "wmv",
            "mpg", "flv", "3gp", "vob", "webm", "asf", "swf", "mkv","mov","avi","rmvb"};
    private static String[] PICTURE_EXTS = new String[] { "jpg", "jpeg",
            "jpe", "tif", "tiff", "bmp", "png" ,"gif"};
    private static String[] DOCUMENT_EXTS = new String[] { "doc", "ppt",
            "docx", "pptx", "xls", "xlsx", "txt", "log", "pdf","ini","lrc" };
    private static String BT_EXT = "torrent";

    public enum FileCategory
    {
        All, Music, Video, Doc, Picture, Zip, Apk, Bt, Other
    }

    /**
     * Creates the shared instance lazily on the first call; the class has no instance fields, so
     * the instance exists only to reach setIcon and click.
     */
    public static final FileTypeHelper getInstance(){
        if(typeHelper == null){
            synchronized (FileTypeHelper.class){
                typeHelper = new FileTypeHelper();
            }
        }
        return typeHelper;
    }

    /**
     * Scans the array linearly and case-insensitively; a null ext matches nothing, because
     * equalsIgnoreCase(null) returns false.
     */
    private static boolean matchExts(String ext, String[] exts) {
        boolean found = false;
        for (String item : exts) {
            if (item.equalsIgnoreCase(ext)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean isPicOrVideo(FileInfo fileInfo) {
        if(null == fileInfo || TextUtils.isEmpty(fileInfo.filePath)) {
            return false;
        }

        boolean isPicOrVideo = false;
        String path = fileInfo.filePath;

        // The extension is the text after the last dot anywhere in the path, and query strings are
        // not stripped. A path with no dot or with a trailing dot, such as "movie.", yields false,
        // and "a.mp4?x=1" does not match here even though getCategoryFromPath classes it as Video.
        int dotPosition = path.lastIndexOf('.');
        if (dotPosition != -1 && dotPosition + 1 < path.length()) {
            String ext = path.substring(dotPosition + 1, path.length());

            if(matchExts(ext, VIDEO_EXTS)
                    || matchExts(ext, PICTURE_EXTS)) {
                isPicOrVideo = true;
            }
        }

        return isPicOrVideo;
    }

    public static boolean isPic(String path) {
        if(TextUtils.isEmpty(path)) {
            return false;
        }

        boolean isPic = false;
        // Applies the same extension rule against PICTURE_EXTS only; for example, "IMG_01.PNG" is
        // a picture.
        int dotPosition = path.lastIndexOf('.');
        if (dotPosition != -1 && dotPosition + 1 < path.length()) {
            String ext = path.substring(dotPosition + 1, path.length());

            if(matchExts(ext, PICTURE_EXTS)) {
                isPic = true;
            }
        }
        return isPic;
    }

    public static boolean isVideo(String path) {
        if(TextUtils.isEmpty(path)) {
            return false;
        }

        boolean isVideo = false;
        // Applies the same extension rule against VIDEO_EXTS only.
        int dotPosition = path.lastIndexOf('.');
        if (dotPosition != -1 && dotPosition + 1 < path.length()) {
            String ext = path.substring(dotPosition + 1, path.length());

            if(matchExts(ext, VIDEO_EXTS)) {
                isVideo = true;
            }
        }
        return isVideo;
    }

    /**
     * 设置下载文件的image icon
     * @param mActivity
     * @param downloadFile
     * @param icon
     */
    public void setIcon(GeekActivity mActivity, DownloadFile downloadFile, ImageView icon) {
        //设置image内容
        FileCategory fc = getCategoryFromPath(downloadFile.getDownloadUrl());
        // The file is classified by its download URL. Pictures show a thumbnail URL that
        // LoadUtil.getThumbnail builds from the file's name, path, partition and time; everything
        // else falls through to the path-based overload, using the URL itself as the path.
        if (fc == FileCategory.Picture){
            String imgUlr = LoadUtil.getThumbnail(downloadFile.getName(), downloadFile.getPath(), 1, downloadFile.getPartitionName(), downloadFile.getTime());
            IMGLoad.getInstance().displayImage(icon, imgUlr);
        }else {
            setIcon(mActivity, downloadFile.getDownloadUrl(), icon);
        }
    }

    /**
     * 设置文件的image icon
     * @param activity
     * @param fileInfo
     * @param fileImage
     */
    public void setIcon(GeekActivity activity, FileInfo fileInfo, ImageView fileImage) {
        String filePath = fileInfo.filePath;
        setIcon(activity, filePath, fileImage);
    }

    public void setIcon(GeekActivity activity, String filePath, ImageView fileImage) {
        //设置image内容
        FileCategory fc = getCategoryFromPath(filePath);
        // All has no branch.
        switch (fc)
        {
            // Every branch tags the view with filePath under R.id.image_tag before loading.
            // getCategoryFromPath never returns All, so All needs no case.
            case Picture:
                fileImage.setTag(R.id.image_tag, filePath);
                IMGLoad.getInstance().displayImage(fileImage, filePath);
                break;
            case Music:
                fileImage.setTag(R.id.image_tag, filePath);
                // Categories without a preview pass a fixed string together with their drawable
                // resource to IMGLoad.
                IMGLoad.getInstance().displayImage(fileImage, "magic&!~ic_storage_music", R.drawable.ic_storage_music);
                break;
            case Video:
                fileImage.setTag(R.id.image_tag, filePath);
                // With the VIDEO_MANAGE storage capability, Glide loads the path itself with a
                // StringSignature built from the path, so the cache key follows the file path;
                // otherwise a fixed video icon is shown.
                if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                    GenericRequestBuilder builder = Glide.with(GeekApplication.getContext()).load(filePath);
                    builder.placeholder(R.drawable.video_not_thumbnail).error(R.drawable.video_not_thumbnail);
                    builder.signature(new StringSignature(filePath));
                    builder.into(fileImage);
                }else {
                    IMGLoad.getInstance().displayImage(fileImage, "magic&!~ic_video", R.drawable.ic_video);
                }
                break;
            case Doc:
                fileImage.setTag(R.id.image_tag, filePath);
                IMGLoad.getInstance().displayImage(fileImage, "magic&!~ic_text", R.drawable.ic_text);
                break;
            case Zip:
                fileImage.setTag(R.id.image_tag, filePath);
                IMGLoad.getInstance().displayImage(fileImage,  "magic&!~ic_zip", R.drawable.ic_zip);
                break;
            case Apk:
                fileImage.setTag(R.id.image_tag, filePath);
                IMGLoad.getInstance().displayImage(fileImage,  "magic&!~ic_apk", R.drawable.ic_apk);
                break;
            case Bt:
                fileImage.setTag(R.id.image_tag, filePath);
                IMGLoad.getInstance().displayImage(fileImage,  "magic&!~ic_bt", R.drawable.ic_bt);
                break;
            case Other:
                fileImage.setTag(R.id.image_tag, filePath);
                IMGLoad.getInstance().displayImage(fileImage,  "magic&!~ic_other", R.drawable.ic_other);
                break;
        }
    }

    /**
     * 本地文件和图片放大预览
     * @param mActivity
     * @param fileInfo
     */
    public void click(GeekActivity mActivity, FileInfo fileInfo) {
        String filePath = fileInfo.filePath;
        click(mActivity, filePath);
    }
    /**
     * 云文件下载文件文件和图片放大预览
     * @param mActivity
     * @param downloadFile
     * @param checkFileLength 是否检查文件长度
     */
    public void click(GeekActivity mActivity, DownloadFile downloadFile, boolean checkFileLength) {
        // Opens savePath/name directly when the length check is off or the recorded size is
        // negative. Otherwise the file opens only when FilePreviewManager.isSameFileExists returns
        // 1 for this size; any other result shows a "file not exists" toast.
        if (!checkFileLength || downloadFile.getFileSizeByte() < 0) {
            click(mActivity, downloadFile.getSavePath() + "/" + downloadFile.getName());
        } else {
            if(FilePreviewManager.isSameFileExists(downloadFile, downloadFile.getFileSizeByte()) == 1) {
                click(mActivity, downloadFile.getSavePath() + "/" + downloadFile.getName());
            } else {
                PrintUtil.toastMakeText(mActivity.getString(R.string.file_not_exists));
            }
        }
    }

    /**
     * 文件和图片放大预览
     * @param mActivity
     * @param filePath
     */
    public void click(GeekActivity mActivity, String filePath) {
        // A missing file stops here with a toast, so no dialog or intent is built for it.
        if (!FileUtil.isFileExit(filePath)) {
            PrintUtil.toastMakeText(mActivity.getString(R.string.file_not_exists));
            return;
        }
        FileCategory fc = getCategoryFromPath(filePath);
        switch (fc)
        {
            case Picture:
                ZoomDialog zoomDialog = new ZoomDialog(mActivity);
                // The dialog receives the path plus a flag that is true only when
                // FileUtil.getExtFromFilename returns exactly "gif".
                zoomDialog.setUrl(filePath, "gif".equals(FileUtil.getExtFromFilename(filePath)));
                break;
            case Music:
                Intent musicIntent = new Intent(android.content.Intent.ACTION_VIEW);
                FileProviderUtil.setIntentDataAndType(mActivity, musicIntent, "audio/*", new File(filePath), false);
                if (musicIntent.resolveActivity(mActivity.getPackageManager()) == null) {
                    FileProviderUtil.setIntentDataAndType(mActivity, musicIntent, "*/*", new File(filePath), false);
                }
                startViewer(mActivity, musicIntent);
                break;
            case Video:
                Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW);
                FileProviderUtil.setIntentDataAndType(mActivity, videoIntent, "video/*", new File(filePath), false);
                if (videoIntent.resolveActivity(mActivity.getPackageManager()) == null) {
                    FileProviderUtil.setIntentDataAndType(mActivity, videoIntent, "*/*", new File(filePath), false);
                }
                startViewer(mActivity, videoIntent);
                break;
            case Doc:
                Intent docIntent = new Intent(android.content.Intent.ACTION_VIEW);
                String docExt = FileUtil.getExtFromFilename(filePath);
                String docType = docExt == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(docExt.toLowerCase(Locale.US));
                FileProviderUtil.setIntentDataAndType(mActivity, docIntent, docType != null ? docType : "text/plain", new File(filePath), false);
                if (docIntent.resolveActivity(mActivity.getPackageManager()) == null) {
                    FileProviderUtil.setIntentDataAndType(mActivity, docIntent, "*/*", new File(filePath), false);
                }
                startViewer(mActivity, docIntent);
                break;
            case Zip:
                Intent zipIntent = new Intent(android.content.Intent.ACTION_VIEW);
                // Every archive, rar files included, is first offered as "application/zip".
                FileProviderUtil.setIntentDataAndType(mActivity, zipIntent, "application/zip", new File(filePath), false);
                if (zipIntent.resolveActivity(mActivity.getPackageManager()) == null) {
                    FileProviderUtil.setIntentDataAndType(mActivity, zipIntent, "*/*", new File(filePath), false);
                }
                startViewer(mActivity, zipIntent);
                break;
            case Apk:
                Intent apkIntent = new Intent(android.content.Intent.ACTION_VIEW);
                FileProviderUtil.setIntentDataAndType(mActivity, apkIntent, "application/vnd.android.package-archive", new File(filePath), false);
                if (apkIntent.resolveActivity(mActivity.getPackageManager()) == null) {
                    FileProviderUtil.setIntentDataAndType(mActivity, apkIntent, "*/*", new File(filePath), false);
                }
                startViewer(mActivity, apkIntent);
                break;
            case Other:
            case Bt:
                try {
                    Intent otherIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    FileProviderUtil.setIntentDataAndType(mActivity, otherIntent, "*/*", new File(filePath), false);
                    mActivity.startActivity(otherIntent);
                }catch (Exception e){

                }
                break;
        }
    }


    /**
     * Only ActivityNotFoundException is caught here; other exceptions from startActivity propagate
     * to the caller.
     */
    private static void startViewer(GeekActivity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this file type.
        }
    }

    public static FileCategory getCategoryFromPath(String path) {
        // Null or empty paths, and paths without any dot, are classed as Other.
        if(TextUtils.isEmpty(path)) {
            return FileCategory.Other;
        }
        int dotPosition = path.lastIndexOf('.');
        if (dotPosition == -1) {
            return FileCategory.Other;
        }
        
        int end = path.lastIndexOf("?");
        if (end<=0||end<=dotPosition+1) {
        	end = path.length();
		}
        
        String ext = path.substring(dotPosition + 1, end);
        FileCategory category;
        // The checks run in a fixed order (apk, torrent, documents, archives, video, pictures,
        // music), and the first match decides; anything unmatched is Other, so All is never
        // returned.
        if (ext.equalsIgnoreCase(APK_EXT)) {
            category = FileCategory.Apk;
        }
        else if(ext.equalsIgnoreCase(BT_EXT)) {
            category = FileCategory.Bt;
        }
        else if (matchExts(ext, DOCUMENT_EXTS)) {
            category = FileCategory.Doc;
        } else if (matchExts(ext, ZIP_EXTS)) {
            category = FileCategory.Zip;
        } else if (matchExts(ext, VIDEO_EXTS)) {
            category = FileCategory.Video;
        } else if (matchExts(ext, PICTURE_EXTS)) {
            category = FileCategory.Picture;
        } else if (matchExts(ext, MUSIC)) {
            category = FileCategory.Music;
        } else {
            category = FileCategory.Other;
        }
        return category;
    }
    
    
}
