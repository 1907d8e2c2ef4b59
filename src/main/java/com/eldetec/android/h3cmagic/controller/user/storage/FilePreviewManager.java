/*
 * Opens a file from device storage, picked as a RouterFileInfo or a DevicePhotoInfo, in the
 * quickest way the code allows. If a local copy of the same byte length already sits in the save
 * folder, it opens that copy through FileTypeHelper. If not, and DeviceUtil.isLocal() is true,
 * audio (type 4) or video (type 5) is streamed through an ACTION_VIEW intent. Any other file goes
 * through a confirm dialog and is then downloaded with DownloadDao and DownloadService. The field
 * currentDownloadFile is cleared by each open with a known size, set by download, and read again
 * by the download dialog's dismiss callback. Files with no byte size, or a negative one, skip the
 * local-copy check and can only be streamed.
 */
package com.eldetec.android.h3cmagic.controller.user.storage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.dialog.DownloadDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：[预览文件管理类] 对已知的文件类型，在线打开预览，无需下载到本地
 */
public class FilePreviewManager {
    /* 本地已存在目标文件 */
    public final static int FILE_EXISTS = 1;
    /* 本地存在同名文件但不是目标文件 */
    public final static int FILE_EXISTS_DIFF_CONTENT = 2;
    /* 本地不存在目标文件 */
    public final static int FILE_NOT_EXISTS = 3;

    /**
     * Log tag passed to every KLog call in this class.
     */
    private static final String TAG = "FPM";
    /**
     * Host activity: it supplies strings and the fragment manager, and it launches the view
     * intents.
     */
    private GeekActivity mActivity;
    /**
     * Task row found in the DAO for the file now being downloaded, or null; the dismiss listener
     * uses its id to stop the task.
     */
    private DownloadFile currentDownloadFile;
    /**
     * Built once in the constructor; shown only while device infos are fetched because the cached
     * partitionName is empty.
     */
    private WaitDialog waitDialog;

    public FilePreviewManager(GeekActivity geekActivity){
        mActivity = geekActivity;
        waitDialog =new WaitDialog(mActivity);
    }

    /**
     * 预览RouterFileInfo
     * @param info
     */
    public void open(RouterFileInfo info){
        // A known, non-negative size is needed to compare with a local file; a null size goes to
        // the streaming-only branch.
        if(info.getFileSizeByte()!=null && info.getFileSizeByte() >= 0){
            currentDownloadFile = null;
            // 本地文件基本信息与相关逻辑
            String userId = UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn();
            DownloadFile downloadFile = LoadUtil.getDownloadFile(info.getName(), info.getPath(), info.getTime(),
                    info.getPartitionName(), String.valueOf(info.getFileSize()), userId,
                    info.getFileSizeByte(), false);
            // The result picks the branch below; FILE_EXISTS_DIFF_CONTENT and FILE_NOT_EXISTS are
            // also passed on so downloadAndOpen can choose its prompt.
            int fileExitType =  isSameFileExists(downloadFile,info.getFileSizeByte()); // 判断本地文件状态

            if(fileExitType==FILE_EXISTS){
                // 本地存在并是目标文件，直接打开
                FileTypeHelper.getInstance().click(mActivity, downloadFile.getSavePath() + "/" + downloadFile.getName());
            } else {
                // 若支持边下边播，则直接播放，否则下载并打开本地文件
                String url = LoadUtil.getLocalPlayVideoPath(info.getName(), info.getPath(), info.getPartitionName());
                // 动态生成的播放地址
                if(!openIfCanPreview(info.getType(),url)){
                    // 不满足预览要求的先下载再打开
                    downloadAndOpen(downloadFile,fileExitType,info.getFileSizeByte());
                }
            }
        }else{
            //原视频地址可以实现音视频的边下边播（4-音乐，5-视频）
            if(info.getType()==4 || info.getType()==5){
                // This path uses the original address from getPlayVideoPtah; if it is null, or the
                // player can't be opened, nothing happens, because no download is offered without
                // a size.
                String localUrl = LoadUtil.getPlayVideoPtah(info.getName(), info.getPath(), info.getPartitionName());
                if(localUrl!=null){
                    // The boolean result is ignored here, since there is no fallback for a file of
                    // unknown size.
                    openIfCanPreview(info.getType(),localUrl);
                }
            }
        }
    }

    /**
     * 预览DevicePhotoInfo
     * @param info
     */
    public void open(DevicePhotoInfo info){
        // Same flow as the RouterFileInfo overload, but it reads the mtime and getFileType
        // accessors.
        if(info.getFileSizeByte()!=null && info.getFileSizeByte() >= 0){
            currentDownloadFile = null;
            // 本地文件基本信息与相关逻辑
            String userId = UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn();
            DownloadFile downloadFile = LoadUtil.getDownloadFile(info.getName(), info.getPath(), info.getMtime(),
                    info.getPartitionName(), String.valueOf(info.getFileSize()), userId,
                    info.getFileSizeByte(), false);
            int fileExitType = isSameFileExists(downloadFile,info.getFileSizeByte());  // 判断本地文件状态

            if(fileExitType==FILE_EXISTS){
                // 本地存在并是目标文件，直接打开
                FileTypeHelper.getInstance().click(mActivity, downloadFile.getSavePath() + "/" + downloadFile.getName());
            } else {
                // 若支持边下边播，则直接播放，否则下载并打开本地文件
                String url = LoadUtil.getLocalPlayVideoPath(info.getName(), info.getPath(), info.getPartitionName());
                // 动态生成的播放地址
                if(!openIfCanPreview(info.getFileType(),url)){
                    // 不满足预览要求的先下载再打开
                    downloadAndOpen(downloadFile,fileExitType,info.getFileSizeByte());
                }
            }
        }else{
            //原视频地址可以实现音视频的边下边播（4-音乐，5-视频）
            if(info.getFileType()==4 || info.getFileType()==5){
                String localUrl = LoadUtil.getPlayVideoPtah(info.getName(), info.getPath(), info.getPartitionName());
                if(localUrl!=null){
                    openIfCanPreview(info.getFileType(),localUrl);
                }
            }
        }
    }

    /**
     * 判断本地是否已存在与目标文件相同的文件
     * @param downloadFile
     * @return FILE_EXISTS                 - 本地已存在目标文件
     *         FILE_EXISTS_DIFF_CONTENT    - 本地存在同名文件但不是目标文件
     *         FILE_NOT_EXISTS             - 本地不存在目标文件
     */
    public static int isSameFileExists(DownloadFile downloadFile ,long fileSizeInBytes){
        // Starts as FILE_NOT_EXISTS, so a missing save folder also yields FILE_NOT_EXISTS.
        int isExists = FILE_NOT_EXISTS;
        File saveDir = new File(downloadFile.getSavePath());
        if(saveDir.exists()){
            // 目标文件夹已存在，判断是否存在与本地相同的文件
            File fileExist = new File(downloadFile.getSavePath(),downloadFile.getName());
            if(fileExist.exists()){
                // 对同名文件通过长度进行粗略判断
                isExists = (fileExist.length() == fileSizeInBytes)?FILE_EXISTS:FILE_EXISTS_DIFF_CONTENT;
            }
        }
        return isExists;
    }

    /**
     * 本地模式下音乐、视频可以直接在线预览，直接打开
     * @param type
     * @param url
     * @return true-可以直接在线预览，false-不可以直接在线预览
     */
    private boolean openIfCanPreview(int type, String url){

        // Outside local mode this returns false, which sends the caller to downloadAndOpen.
        if (DeviceUtil.isLocal()) {
            if (type == 4) {
                KLog.d(TAG, "本地模式，音乐，在线打开");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "audio/*");
                // ActivityNotFoundException means no installed app takes this MIME type; returning
                // false lets the caller download the file instead.
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            } else if (type == 5) {
                KLog.d(TAG, "本地模式，视频，在线打开");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "video/*");
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 下载并打开文件
     * @param downloadFile
     */
    private void downloadAndOpen(final DownloadFile downloadFile, final int fileExitType, final long fileSizeBytes){
        // The prompt warns about overwriting when a same-name file with another length exists;
        // otherwise it only says the file will be downloaded and then opened.
        YesOrNoDialog dialog = new YesOrNoDialog(mActivity,mActivity.getString(R.string.notice),
                mActivity.getString(fileExitType==FILE_EXISTS_DIFF_CONTENT?R.string.override_file_then_download_tips:R.string.download_then_open_tips));
        // Touching outside the dialog doesn't close it, so the user must answer yes or no; a "no"
        // does nothing.
        dialog.setCanceledOnTouch(false)
                .setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
            if (flag) {
                // The stale same-name file is deleted first so the download doesn't land on it; in
                // the other case the save folder is created if missing, and the mkdirs result is
                // not checked.
                if(fileExitType==FILE_EXISTS_DIFF_CONTENT){
                    File file = new File(downloadFile.getSavePath(), downloadFile.getName());
                    FileUtil.deleteFile(file);
                }else{
                    File saveDir = new File(downloadFile.getSavePath());
                    if(!saveDir.exists()){
                        saveDir.mkdirs();
                    }
                }

                // The download starts only from the downOrUp callback of this network alert
                // helper.
                NetWorkUtil.downOrUploadFor4GAlert(true, new NetWorkUtil.IDownUpAlertCallBack() {
                    @Override
                    public void downOrUp() {
                        // An empty cached partitionName makes the code fetch device infos first;
                        // the returned list is ignored, and download runs once the callback
                        // arrives.
                        if(TextUtils.isEmpty(StringCache.get("partitionName"))){
                            waitDialog.show();
                            GetDeviceInfos.INSTANCE.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {
                                @Override
                                public void getDeviceInfos(List<DeviceInfos> deviceInfos) {
                                    waitDialog.dismiss();
                                    download(downloadFile,fileSizeBytes);
                                }
                            });
                        }else{
                            download(downloadFile,fileSizeBytes);
                        }
                    }
                });
            }
            }
        });
        dialog.show();
    }

    private void download(DownloadFile downloadFile, long fileSizeBytes){
        // The local state is checked again, because a file may have finished between the open call
        // and this callback; in that case it simply opens.
        int fileExitType = isSameFileExists(downloadFile,fileSizeBytes);
        if(fileExitType==FILE_EXISTS){
            KLog.d(TAG, "下载任务早已完成，直接打开");
            FileTypeHelper.getInstance().click(mActivity, downloadFile.getSavePath() + "/" + downloadFile.getName());
        }else{
            // An unfinished task with the same signature and userId is resumed with START instead
            // of being queued twice.
            currentDownloadFile = findDownloadFileInDAO(downloadFile);
            if (null != currentDownloadFile) {
                KLog.d(TAG, "下载任务已存在，继续下载");
                DownloadService.uploadHandle(LoadStateEnum.START, currentDownloadFile.getId());
            } else {
                KLog.d(TAG, "文件为第一次下载，创建下载任务");
                List<DownloadFile> list = new ArrayList<>();
                list.add(downloadFile);
                // The new task is saved and then looked up again, so currentDownloadFile carries
                // the stored row and its id.
                DownloadDao.saveDownloadFiles(list);
                currentDownloadFile = findDownloadFileInDAO(downloadFile);
                if (null != currentDownloadFile) {
                    DownloadService.uploadHandle(LoadStateEnum.START, currentDownloadFile.getId());
                }
            }

            // A progress dialog appears only when isWIFIUploadDownload is false; otherwise the
            // task runs in the background and is not opened from here.
            if (null != currentDownloadFile && !NetWorkUtil.isWIFIUploadDownload()) {
                // 如果不是wifi网络，则弹出下载等待框
                final DownloadDialog dialog = DownloadDialog.newInstance(currentDownloadFile.getId());
                dialog.setOnDownloadListener(new DownloadDialog.OnDownloadListener() {
                    @Override
                    public void onSuccess(DownloadFile downloadFile) {
                        // dismissAllowingStateLoss is used when the fragment is not resumed, since
                        // a plain dismiss after the state is saved throws IllegalStateException.
                        if (dialog.isResumed()) dialog.dismiss();
                        else dialog.dismissAllowingStateLoss();
                        FileTypeHelper.getInstance().click(mActivity, downloadFile.getSavePath() + "/" + downloadFile.getName());
                    }

                    @Override
                    public void onFailed(DownloadFile downloadFile) {

                    }

                    @Override
                    public void onDismiss(DownloadFile downloadFile) {
                        // On a dismiss without success, a failed task only shows the pause toast,
                        // while a running one is stopped first through currentDownloadFile's id.
                        if (LoadFileTypeEnum.SUCCESS.getType() != downloadFile.getLoadType()) {
                                if(LoadFileTypeEnum.FAILED.getType() == downloadFile.getLoadType()){
                                    PrintUtil.toastMakeText(mActivity.getString(R.string.download_pause_tips));
                                }
                                else {
                                    DownloadService.uploadHandle(LoadStateEnum.STOP, currentDownloadFile.getId());//停止任务
                                    PrintUtil.toastMakeText(mActivity.getString(R.string.download_pause_tips));
                                }
                        }
                    }
                });
                dialog.show(mActivity.getSupportFragmentManager(), null);
            }
        }
    }


    /**
     * 数据库根据signature和userId查询
     * @param downloadFile
     * @return
     */
    private DownloadFile findDownloadFileInDAO(DownloadFile downloadFile){
        // Only the tasks returned by getNotDownloadFiles are searched, and the first one matching
        // both signature and userId is returned; with no match, download creates a new task.
        List<DownloadFile> downloadFiles = DownloadDao.getNotDownloadFiles();
        if (null != downloadFiles) {
            for (int i = 0; i < downloadFiles.size(); i++) {
                DownloadFile tempDownloadFile = downloadFiles.get(i);
                if (tempDownloadFile.getSignature().equals(downloadFile.getSignature())
                        && tempDownloadFile.getUserId().equals(downloadFile.getUserId())) {
                    return tempDownloadFile;
                }
            }
        }
        return null;
    }
}
