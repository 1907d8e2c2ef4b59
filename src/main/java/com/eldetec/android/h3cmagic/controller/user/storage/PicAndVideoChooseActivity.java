/*
 * Shows the phone's images and videos grouped into folders, lets the user select items in numbered
 * order, and uploads or deletes the selection. A media search runs off the main thread and is
 * handed MyHandler, which receives the folder list as message 65522, fills dataImageFolders and
 * shows one folder in the grid through resetPicData. Selection state lives on the shared
 * PhoneMediaInfo objects and in the ordered checkPhoto list, which the grid adapter, the item
 * listeners and the delete tasks all read and change. Deletion runs DeleteAsyncTask, then
 * DeleteCallBackAsyncTask, which prunes the deleted items from the in-memory lists and reloads
 * media when needed.
 */
package com.eldetec.android.h3cmagic.controller.user.storage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPicVideoActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.popup.PicAndVideoChoosePopup;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.utils.runnable.SearchMediaRunnable;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts the picture and video chooser; the upload, delete and wait-dialog plumbing it calls
 * (commitAlert, deleteFileWaitDialog, chooseFileWaitDialog, upPath, isTag) comes from
 * AbsFileChooseActivity.
 */
public class PicAndVideoChooseActivity extends AbsFileChooseActivity {

    @FindViewById(id = R.id.tv_picvidchoose_commit)
    private TextView commitTv;

    @FindViewById(id = R.id.tv_picvidchoose_chooseall)
    private TextView allChooseTv;

    @FindViewById(id = R.id.tv_picvidchoose_cancel)
    private TextView escTv;

    @FindViewById(id = R.id.ll_picvidchoose_folder)
    private View picvidChooseFolder;

    @FindViewById(id = R.id.tv_picvidchoose_foldername)
    private TextView folderNameTv;

    @FindViewById(id = R.id.bv_picvidchoose_back)
    private View back;

    @FindViewById(id = R.id.rl_picvidchoose_title)
    private View mPicVideoChooseTitle;

    @FindViewById(id = R.id.gv_picvidchoose_file)
    private GridView mGrideView;

    private PicAndVideoChoosePopup choosePp;

    private GridAdapter grideAdapter;

    /**
     * Per-item file info built from checkPhoto during a delete, kept index-aligned with checkPhoto
     * so a cancelled run can truncate both lists to the same prefix.
     */
    private List<FileInfo> checkFileList = new ArrayList<>();

    /**
     * Current selection in the order it was made; an item's position in this list matches the
     * number shown on its check box.
     */
    private List<PhoneMediaInfo> checkPhoto = new ArrayList<>();

    private AsyncTask<Void, Void, Integer> deleteTask;

    private AsyncTask<Void, Void, Void> deleteCallbackTask;

    /**
     * Items of the folder shown in the grid; the adapter holds this same list, so it is always
     * cleared and refilled in place, never reassigned.
     */
    private List<PhoneMediaInfo> picDatas;

    private List<ImageFolder> dataImageFolders = new ArrayList<>();

    private ImageFolder tempFolder;
    /**
     * Index into dataImageFolders of the folder shown in the grid; 0 after the first load.
     */
    private int tempPosition;

    private Handler mHandler;

    /**
     * Ensures the "last_time_app_start" timestamp is written at most once per activity instance,
     * either on leaving or on the first folder switch.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picvideo_choose);
        isTag = true;
        // Destination path for uploads, read from the "path" extra of the launching intent.
        upPath = getIntent().getStringExtra("path");
        // The handler must exist before initPic runs, because the search runnable is given it to
        // post its result.
        mHandler = new MyHandler(this);
        initView();
        picDatas = new ArrayList<>();
        // The adapter is bound to picDatas here, so later in-place changes to that list followed
        // by notifyDataSetChanged update the grid.
        grideAdapter = new GridAdapter(mActivity, picDatas, R.layout.item_list_picvideo);
        mGrideView.setAdapter(grideAdapter);
        initPic();
    }

    private void initView() {
        commitTv.setOnClickListener(listener);
        allChooseTv.setOnClickListener(listener);
        escTv.setOnClickListener(listener);
        back.setOnClickListener(listener);
        picvidChooseFolder.setOnClickListener(listener);
    }

    /** 删除文件 */
    @Override
    public void deleteFile() {
        // Cancelling the wait dialog cancels the task; the task then stops at its next isCancelled
        // check and reports through onCancelled.
        deleteTask = new DeleteAsyncTask(this);
        deleteFileWaitDialog = WaitDialog.longShow(mActivity, true, new WaitDialog.CancelCallBack() {
            @Override
            public void onCancel() {
                deleteTask.cancel(true);
            }
        });
        // Estimates the wait from the selection size using integer division, e.g. 600 items gives
        // 600 / 250 * 10 = 20 seconds, and 3100 items gives c = 2, shown as 2 to 3 minutes. Sizes
        // of 250 or fewer keep the dialog's default text.
        int size = checkPhoto.size();
        if (size > 250 && size < 1500) {
            deleteFileWaitDialog.setText("正在删除文件，大约需要" + size / 250 * 10 + "秒，请稍候");
        } else if (size > 1500) {
            int c = size / 1500;
            deleteFileWaitDialog.setText("正在删除文件，大约需要" + c + "到" + (c + 1) + "分钟，请稍候");
        }
        deleteTask.execute();
    }

    // 删除本地数据之后，同步数据 dataImageFolders , 和 picDatas
    private static class DeleteCallBackAsyncTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<PicAndVideoChooseActivity> mActivity;

        private DeleteCallBackAsyncTask(PicAndVideoChooseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * No background work is done; the task only defers the list syncing to onPostExecute,
         * which runs on the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            PicAndVideoChooseActivity activity = mActivity.get();
            if (activity != null) {
                // With 4000 or more deleted items every list is cleared instead of removing items
                // folder by folder; the empty folder list then triggers a full reload through
                // initPic below.
                if (activity.checkPhoto.size() >= 4000) {
                    activity.dataImageFolders.clear();
                    activity.picDatas.clear();
                    activity.checkPhoto.clear();
                } else {
                    // Drops the deleted items from every folder and moves each non-empty folder's
                    // cover to its first remaining image.
                    for (ImageFolder folder : activity.dataImageFolders) {
                        folder.images.removeAll(activity.checkPhoto);
                        if (!folder.images.isEmpty()) {
                            folder.cover = folder.images.get(0);
                        }
                    }
                    PrintUtil.log("end deletePhotoCallBack");
                    activity.picDatas.removeAll(activity.checkPhoto);
                    activity.checkPhoto.clear();
                }
            }
            if (activity != null) {
                PrintUtil.log("end deletePhotoCallBack " );
                // Dismisses the wait dialog that deleteFileCallBack showed before starting this
                // task.
                activity.chooseFileWaitDialog.dismiss();
                activity.grideAdapter.notifyDataSetChanged();
                // A non-zero position means a folder other than the first is shown, so the code
                // must find out whether that folder has just been emptied.
                if (activity.tempPosition > 0) {
                    if (activity.dataImageFolders.isEmpty()) {
                        activity.initPic();
                    } else {
                        // The emptiness check runs before empty folders are pruned, because
                        // pruning shifts indices and tempPosition would then point at a different
                        // folder.
                        boolean isEmpty = false;
                        if (activity.dataImageFolders.get(activity.tempPosition).images.isEmpty()) {
                            isEmpty = true;
                        }
                        Iterator<ImageFolder> iterator = activity.dataImageFolders.iterator();
                        while (iterator.hasNext()) {
                            ImageFolder folder = iterator.next();
                            if (folder.images.isEmpty()) {
                                iterator.remove();
                            }
                        }
                        // The shown folder is gone after pruning, so media is searched again
                        // rather than leaving an empty grid.
                        if (isEmpty) {
                            activity.initPic();
                        }
                    }
                } else {
                    // For the first folder only the case of no folders left forces a reload;
                    // otherwise empty folders are just removed from the list behind the popup.
                    if (activity.dataImageFolders.isEmpty()) {
                        activity.initPic();
                    } else {
                        Iterator<ImageFolder> iterator = activity.dataImageFolders.iterator();
                        while (iterator.hasNext()) {
                            ImageFolder folder = iterator.next();
                            if (folder.images.isEmpty()) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the selected files from storage and their matching MediaStore rows, and returns how
     * many selection entries it got through so that a cancelled run can be partly applied.
     */
    private static class DeleteAsyncTask extends AsyncTask<Void, Void, Integer> {
        private final WeakReference<PicAndVideoChooseActivity> mActivity;

        private DeleteAsyncTask(PicAndVideoChooseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onCancelled(Integer aInteger) {
            super.onCancelled(aInteger);
            PicAndVideoChooseActivity activity = mActivity.get();
            if (activity != null) {
                // A result of null or 0 means cancellation came before any deletion, so the whole
                // selection is dropped and the callback removes nothing from the grid.
                if (aInteger == null || aInteger == 0) {
                    activity.checkFileList.clear();
                    activity.checkPhoto.clear();
                } else if (aInteger < activity.checkFileList.size()) {
                    activity.checkFileList = activity.checkFileList.subList(0, aInteger);
                    activity.checkPhoto = activity.checkPhoto.subList(0, aInteger);
                }
                // Resets every shown item's check number and swaps the buttons back, as the cancel
                // button does.
                for (PhoneMediaInfo imgInfo : activity.picDatas) {
                    imgInfo.setCheckId(0);
                }
                activity.allChooseTv.setVisibility(View.VISIBLE);
                activity.escTv.setVisibility(View.INVISIBLE);
                PrintUtil.ToastMakeText("正在停止删除，请稍候");
                activity.deleteFileWaitDialog.dismiss();
                // Runs the same syncing step as a normal finish, so a partial delete still updates
                // the grid.
                activity.deleteFileCallBack();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            PicAndVideoChooseActivity activity = mActivity.get();
            if (activity != null) {
                FilenameFilter filenameFilter = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return false;
                    }
                };
                // The file list is rebuilt from the current selection on each run. Selected items
                // whose path gives no file info are kept as null entries, so positions match checkPhoto.
                activity.checkFileList.clear();
                // 通过路径读取file
                PrintUtil.log(" begin delete Photo. 1");
                // First pass: maps each selected item's load URL to file info, returning 0 if
                // cancelled so that onCancelled treats the run as having deleted nothing.
                for (PhoneMediaInfo imgInfo : activity.checkPhoto) {
                    if (isCancelled()) {
                        PrintUtil.log(" cancel select file");
                        return 0;
                    }
                    File f = new File(imgInfo.getLoadUrl());
                    FileInfo fileinfo = FileUtil.getFileInfoNoTimes(f, filenameFilter);
                    activity.checkFileList.add(fileinfo);
                }
                int index = 0;
                PrintUtil.log(" begin delete Photo.2 ");
                // Second pass: index counts the entries started, so the value returned on cancel
                // equals the number already deleted, null entries included.
                for (FileInfo fileInfo : activity.checkFileList) {
                    if (isCancelled()) {
                        PrintUtil.log(" cancelled delete photo");
                        return index;
                    }
                    index++;
                    if (fileInfo != null) {
                        // File type 5 is removed from the video media table and every other type
                        // from the image table, matched by the DATA column equal to the file path.
                        if (fileInfo.getFileType() == 5) {
                            FileUtil.delFile(fileInfo.filePath);
                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.MediaColumns.DATA + " = ?", new String[]{fileInfo.filePath});
                        } else {
                            FileUtil.delFile(fileInfo.filePath);
                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.MediaColumns.DATA + " = ?", new String[]{fileInfo.filePath});
                        }
                    }
                }
                PrintUtil.log("delete Photo finish");
                return activity.checkFileList.size();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer aInteger) {
            super.onPostExecute(aInteger);
            PicAndVideoChooseActivity activity = mActivity.get();
            if (activity != null) {
                activity.deleteFileWaitDialog.dismiss();
                activity.deleteFileCallBack();
            }
        }
    }

    private void deleteFileCallBack() {
        // The wait dialog shown here stays up until DeleteCallBackAsyncTask dismisses it at the
        // end of its onPostExecute.
        chooseFileWaitDialog.showSuper();
        deleteCallbackTask = new DeleteCallBackAsyncTask(this);
        deleteCallbackTask.execute();
    }

    /** 加载图片与视频 */
    private void initPic() {
        // The wait dialog is dismissed later by MyHandler when the result arrives empty, or by
        // resetPicData once a folder has been loaded.
        chooseFileWaitDialog.showSuper();
        SearchMediaRunnable searchMediaRunnable = new SearchMediaRunnable(mActivity, mHandler) {
        };
        ThreadManger.getInstance().startThread(searchMediaRunnable);
    }

    private void showPicVideoChoosePp() {
        // Shows the folder popup only after a search has created it and found at least one folder.
        if (choosePp != null && dataImageFolders != null && dataImageFolders.size() > 0) {
            choosePp.showAsDropDown(mPicVideoChooseTitle);
        }
    }

    /**
     * Loads a folder's items into the grid and preselects those newer than the stored
     * "last_time_app_start" value; the stored time is in milliseconds and getLastTime is
     * multiplied by 1000 before comparing. Preselected items are numbered 1, 2, 3 in list order
     * and become the new checkPhoto.
     */
    private void resetPicData(ImageFolder imageFolders) {
        picDatas.clear();
        checkPhoto.clear();
        escTv.setVisibility(View.GONE);
        allChooseTv.setVisibility(View.VISIBLE);
        picDatas.addAll(imageFolders.images);
        long time = StringCache.getLong("last_time_app_start");
        int index = 0;
        if (picDatas != null && !picDatas.isEmpty()) {
            for (PhoneMediaInfo imgInfo : picDatas) {
                if ((imgInfo.getLastTime() * 1000L) > time) {
                    index++;
                    imgInfo.setCheckCount(index);
                    checkPhoto.add(imgInfo);
                }
            }
        }
        grideAdapter.notifyDataSetChanged();
        chooseFileWaitDialog.dismiss();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bv_picvidchoose_back:
                    backDeal();
                    break;
                case R.id.ll_picvidchoose_folder:
                    // While the popup is open the title buttons are made unclickable; the popup's
                    // dismiss listener makes them clickable again.
                    if (choosePp != null && dataImageFolders != null && dataImageFolders.size() > 0) {
                        choosePp.showAsDropDown(mPicVideoChooseTitle);
                        allChooseTv.setClickable(false);
                        escTv.setClickable(false);
                        back.setClickable(false);
                        picvidChooseFolder.setClickable(false);
                    }
                    break;
                case R.id.tv_picvidchoose_cancel:
                    // Clears every check number in the shown folder and empties the selection,
                    // then shows "choose all" again.
                    for (PhoneMediaInfo imgInfo : picDatas) {
                        imgInfo.setCheckId(0);
                    }
                    checkPhoto.clear();
                    grideAdapter.notifyDataSetChanged();
                    allChooseTv.setVisibility(View.VISIBLE);
                    escTv.setVisibility(View.INVISIBLE);
                    break;
                case R.id.tv_picvidchoose_chooseall:
                    // Appends each item whose check count is below 1 and numbers it by the new
                    // selection size, e.g. with 3 already selected, two more items get 4 and 5.
                    // The buttons swap only if something ended up selected.
                    for (PhoneMediaInfo imgInfo : picDatas) {
                        if (imgInfo.getCheckCount() < 1) {
                            checkPhoto.add(imgInfo);
                            imgInfo.setCheckCount(checkPhoto.size());
                        }
                    }
                    if (!checkPhoto.isEmpty()) {
                        grideAdapter.notifyDataSetChanged();
                        allChooseTv.setVisibility(View.INVISIBLE);
                        escTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_picvidchoose_commit:
                    // Upload is refused when the connected device lacks the capability, before the
                    // selection is even checked.
                    if (!CompatibilityManager.getInstance().isSupportUpload()) {
                        CapabilityUtil.dontSupportFuncToast();
                        break;
                    }
                    if (checkPhoto.isEmpty()) {
                        PrintUtil.ToastMakeText("你还没有选中上传的文件");
                        break;
                    }
                    List<FileInfo> selectList = new ArrayList<>();
                    // Builds the upload list in selection order from each item's path, skipping
                    // null entries.
                    for (PhoneMediaInfo pi : checkPhoto) {
                        if (pi != null) {
                            selectList.add(new FileInfo(pi.getPath()));
                        }
                    }
                    commitAlert(selectList);
                    break;
            }
        }
    };

    /**
     * Binds one PhoneMediaInfo to a grid cell: upload overlay, duration badge, thumbnail and a
     * check box numbered by the item's check id.
     */
    private class GridAdapter extends CommonAdapter<PhoneMediaInfo> {

        private Context mContext;

        public GridAdapter(Context context, List<PhoneMediaInfo> datas, int layoutId) {
            super(context, datas, layoutId);
            mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, PhoneMediaInfo item) {
            View backUpLayout = holder.getView(R.id.view);
            backUpLayout.setVisibility(item.isUpLoaded() ? View.VISIBLE : View.GONE);
            ImageView imageView = (ImageView) holder.getView(R.id.imageview);
            TextView videoTv = ((TextView) holder.getView(R.id.during_time));
            View videoRl = holder.getView(R.id.rl_during_time);
            // 视频，显示文件时间
            if (item.getFileType() != 107) {
                videoRl.setVisibility(View.GONE);
            } else {
                videoRl.setVisibility(View.VISIBLE);
                videoTv.setText(TimeUtil.getHourMiniteSecondFromLong(item.duration));
            }
            IMGLoad.getInstance().displayImage(imageView, item);
            CheckBox checkBox = (CheckBox) holder.getView(top.zibin.luban.R.id.checkbox);
            checkBox.setChecked(item.getCheckId() > 0);
            checkBox.setText(item.getCheckId() > 0 ? String.valueOf(item.getCheckId()) : "");
            // New listeners are attached on each bind, because ViewHolder cells are reused and
            // each listener must hold the item now shown in that cell.
            holder.getView(R.id.layout).setOnClickListener(new GridItemClickListener(item, checkBox));
            imageView.setOnClickListener(new GridItemClickListener(item, checkBox));
        }
    }

    /**
     * Handles taps on a grid cell: a tap on the image opens the preview, and a tap on the cell
     * toggles selection while keeping the numbering continuous.
     */
    private class GridItemClickListener implements View.OnClickListener {

        PhoneMediaInfo item;
        CheckBox checkBox;

        private GridItemClickListener(PhoneMediaInfo item, CheckBox checkBox) {
            this.item = item;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview:
                    if (!new File(item.getLoadUrl()).exists()) {
                        PrintUtil.ToastMakeText("本地文件已不存在");
                    } else {
                        // The preview receives the shown list, the current selection and the
                        // tapped item.
                        ZoomPicVideoActivity.actionStart(mActivity, picDatas, checkPhoto, item, 1, true, null, "", 0);
                    }
                    break;
                case R.id.layout:
                    if (item.getCheckId() > 0) {
                        // Deselecting closes the gap in the numbering, e.g. with items numbered 1,
                        // 2 and 3, removing 2 turns 3 into 2 before the item itself is reset to 0.
                        checkPhoto.remove(item);
                        for (PhoneMediaInfo imgInfo : picDatas) {
                            if (imgInfo.getCheckId() > item.getCheckId()) {
                                imgInfo.setCheckId(imgInfo.getCheckId() - 1);
                            }
                        }
                        item.setCheckId(0);
                        checkBox.setChecked(false);
                        checkBox.setText("");
                        grideAdapter.notifyDataSetChanged();
                    } else {
                        // Only a file that still exists on disk can be selected; it is appended
                        // and gets the new selection size as its number.
                        if (!new File(item.getLoadUrl()).exists()) {
                            PrintUtil.ToastMakeText("本地文件已不存在");
                        } else {
                            checkPhoto.add(item);
                            item.setCheckId(checkPhoto.size());
                            checkBox.setChecked(true);
                            checkBox.setText(String.valueOf(checkPhoto.size()));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Back first closes an open folder popup; otherwise it stores the current time as the new
     * "last_time_app_start", at most once, and finishes the activity.
     */
    private void backDeal() {
        if (choosePp != null && choosePp.isShowing()) {
            choosePp.dismiss();
        } else {
            if (isFirst){
                StringCache.put("last_time_app_start", System.currentTimeMillis());
                isFirst = false;
            }
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        backDeal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful result for request 9 only redraws the grid from the current item
                // states.
                case 9:
                    grideAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Holds the activity weakly and applies the media search result on the main thread.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<PicAndVideoChooseActivity> mActivity;

        private MyHandler(PicAndVideoChooseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PicAndVideoChooseActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 65522:
                        final List<ImageFolder> imageFolders = (List<ImageFolder>) msg.obj;
                        activity.dataImageFolders.clear();
                        // The folder list is replaced in place because the popup was built with
                        // this same list.
                        activity.dataImageFolders.addAll(imageFolders);
                        // No folders, or an empty first folder, ends loading with the wait dialog
                        // dismissed and nothing shown.
                        if (imageFolders == null || imageFolders.isEmpty() || imageFolders.get(0).images == null || imageFolders.get(0).images.isEmpty()) {
                            activity.chooseFileWaitDialog.dismiss();
                            activity.escTv.setVisibility(View.GONE);
                            activity.allChooseTv.setVisibility(View.VISIBLE);
                            return;
                        }
                        // When a folder is remembered, it is shown again only if it still sits at
                        // the same index; otherwise the popup opens so the user can pick one.
                        if (activity.tempFolder != null) {
                            if (activity.tempPosition >= imageFolders.size() || !imageFolders.get(activity.tempPosition).equals(activity.tempFolder)) {
                                activity.showPicVideoChoosePp();
                            } else {
                                activity.resetPicData(imageFolders.get(activity.tempPosition));
                            }
                            return;
                        } else {
                            // First load: shows folder 0 and builds the popup with the
                            // folder-switch callback and a dismiss listener.
                            activity.tempPosition = 0;
                            activity.folderNameTv.setText(activity.dataImageFolders.get(0).name);
                            activity.resetPicData(imageFolders.get(0));
                            activity.choosePp = new PicAndVideoChoosePopup(activity, activity.dataImageFolders, activity.tempPosition).setPpCallback(new PicAndVideoChoosePopup.ChoosePicVideoPPCallback() {
                                @Override
                                public void onChoose(int position) {
                                    // Ignores an out-of-range position or the folder already
                                    // shown.
                                    if (position >= activity.dataImageFolders.size() || activity.tempPosition == position) {
                                        return;
                                    }
                                    if (activity.isFirst){
                                        StringCache.put("last_time_app_start", System.currentTimeMillis());
                                        activity.isFirst = false;
                                    }
                                    activity.tempPosition = position;
                                    activity.tempFolder = null;
                                    // Check counts in the new folder are set to -1 so that "choose
                                    // all" treats them as unselected. Because the timestamp may
                                    // just have been set to now, resetPicData then usually
                                    // preselects nothing.
                                    for (PhoneMediaInfo phoneMediaInfo : activity.dataImageFolders.get(activity.tempPosition).images) {
                                        phoneMediaInfo.setCheckCount(-1);
                                    }
                                    activity.folderNameTv.setText(activity.dataImageFolders.get(position).name);
                                    activity.resetPicData(activity.dataImageFolders.get(position));
                                }
                            });
                            activity.choosePp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // The buttons become clickable again 200 ms after the popup
                                    // closes, posted through commitTv's view queue.
                                    activity.commitTv.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.commitTv.setClickable(true);
                                            activity.allChooseTv.setClickable(true);
                                            activity.escTv.setClickable(true);
                                            activity.back.setClickable(true);
                                            activity.picvidChooseFolder.setClickable(true);
                                        }
                                    }, 200);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
