/*
 * Lets the user browse the phone's local storage one folder at a time, tick files, and then pass
 * them to commitAlert for upload or delete them. Each folder listing is read by FileUtil on a
 * ThreadManger worker thread and posted through MyHandler. On the main thread, MyHandler swaps in
 * fileList, resets the selection and reopens navigation. The isCanOpenFolder flag is cleared
 * whenever a folder load starts and set again only by that handler, so taps that enter or leave a
 * folder are ignored while a listing is pending. checkFileList holds the ticked files, shared by
 * the buttons, the row checkboxes, the upload check and the MyAsyncTask that deletes them in the
 * background.
 */
package com.eldetec.android.h3cmagic.controller.user.storage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.ThreadManger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择类
 */
public class FileChooseActivity extends AbsFileChooseActivity {

    /**
     * The what code for messages that carry a finished folder listing, a List<FileInfo> in obj,
     * from the worker thread to MyHandler.
     */
    private static final int MESSGAE_FILE_SUCCESS = 0x12;

    // 确认挑选上传完成
    @FindViewById(id = R.id.tv_filechoose_commit)
    private TextView commitTv;
    //全选
    @FindViewById(id = R.id.tv_filechoose_chooseall)
    private TextView allChooseTv;
    //取消
    @FindViewById(id = R.id.tv_filechoose_cancel)
    private TextView escTv;
    //返回上一目录
    @FindViewById(id = R.id.ll_filechoose_fileback)
    private View backUpLevelLayout;
    //listView
    @FindViewById(id = R.id.lv_filechoose_upfile)
    private ListView listView;
    //选中的列表项目
    private List<FileInfo> checkFileList = new ArrayList<>();
    //当前目录的文件列表
    private List<FileInfo> fileList = new ArrayList<>();
    /**
     * False while a folder listing is loading. Both navigation paths check it and clear it before
     * starting a load, and only MyHandler sets it back to true, which stops two loads from racing
     * to overwrite mCurrentPath.
     */
    private boolean isCanOpenFolder = true;
    //路径
    @FindViewById(id = R.id.tv_filechoose_path)
    private TextView pathTv;
    @FindViewById(id = R.id.ll_filechoose_back)
    private View back;
    /**
     * Holds the running delete task so that the wait dialog's cancel callback can call
     * cancel(true) on it.
     */
    private AsyncTask<Void, Void, List<FileInfo>> task;

    /**
     * Absolute path of the folder being shown. It starts at the root from
     * FileUtil.getParentOfDirectory(), which is also the bound that returnUpperLevel will not
     * climb past.
     */
    private String mCurrentPath = FileUtil.getParentOfDirectory();
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here on the main thread, so the handler is bound to the main looper and listing
        // results are applied on the UI thread.
        mHandler = new MyHandler(this);
        setContentView(R.layout.activity_file_choose);
        // The view opens at the root, where there is no upper level to go back to.
        backUpLevelLayout.setVisibility(View.GONE);
        initView();
        listView.setAdapter(adapter);
        mCurrentPath = FileUtil.getParentOfDirectory();
        // Loads the root listing asynchronously; the list stays empty until MyHandler delivers it.
        initMobileHardDisk();

    }

    private void initView() {
        // Every header and footer control shares one listener, which tells them apart by view id.
        backUpLevelLayout.setOnClickListener(listener);
        commitTv.setOnClickListener(listener);
        allChooseTv.setOnClickListener(listener);
        escTv.setOnClickListener(listener);
        back.setOnClickListener(listener);
    }

    /**
     * 设置是否能点击
     */
    private void setBottomStatus(boolean status) {
        if (status) {
            commitTv.setClickable(true);
        } else {
            commitTv.setClickable(false);
        }
    }

    /**
     * 初始化手机内存
     */
    private void initMobileHardDisk() {
        // Shows the wait dialog and empties the list first, so the old folder's rows disappear and
        // cannot be tapped while the new listing is read; MyHandler dismisses the dialog later.
        chooseFileWaitDialog.showSuper();
        fileList.clear();
        adapter.notifyDataSetChanged();
        ThreadManger.getInstance().startThread(
                new Runnable() {
                    @Override
                    public void run() {
                        //判断路径的变化获取文件夹
                        List<FileInfo> list = FileUtil.getFileListForUp(mCurrentPath);
                        // The listing is built on a worker thread and handed to MyHandler, which
                        // swaps the field reference and notifies the adapter on the main thread,
                        // so rows are never redrawn from this thread.
                        mHandler.obtainMessage(MESSGAE_FILE_SUCCESS, list).sendToTarget();
                    }
                }
        );
    }

    /**
     * 返回上一级目录
     */
    private void returnUpperLevel() {
        // Does nothing at the root or while a listing is still loading.
        if (!FileUtil.getParentOfDirectory().equals(mCurrentPath) && isCanOpenFolder) {
            isCanOpenFolder = false;
            // Moves up one level; for example a/b/c becomes a/b.
            mCurrentPath = new File(mCurrentPath).getParent();


            initMobileHardDisk();

            // The selection is dropped with the new listing, so the commit button stays disabled
            // until a file is ticked again.
            setBottomStatus(false);
            // Hides the back-up row once the climb has reached the root.
            if (FileUtil.getParentOfDirectory().equals(mCurrentPath) && backUpLevelLayout.getVisibility() == View.VISIBLE) {
                backUpLevelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重置删除按钮
     */
    private void resetChooseBtn() {
        // Restores the select-all state. It is called for every new listing, so no ticks carry
        // over between folders.
        escTv.setVisibility(View.INVISIBLE);
        allChooseTv.setVisibility(View.VISIBLE);
        checkFileList.clear();
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_filechoose_back:
                    finish();
                    break;

                //取消
                case R.id.tv_filechoose_cancel:
                    // Only files can be ticked, so folder entries are left alone.
                    checkFileList.clear();
                    for (FileInfo info : fileList) {
                        if (!info.IsDir) {
                            info.isCheck = false;
                        }
                    }
                    adapter.notifyDataSetChanged();

                    allChooseTv.setVisibility(View.VISIBLE);
                    escTv.setVisibility(View.INVISIBLE);

                    setBottomStatus(false);
                    break;

                //全选
                case R.id.tv_filechoose_chooseall:
                    // Rebuilds the selection from scratch, so repeated select-all taps never add
                    // duplicates.
                    checkFileList.clear();
                    for (FileInfo info : fileList) {
                        if (!info.IsDir) {
                            info.isCheck = true;
                            checkFileList.add(info);
                        }
                    }
                    // In a folder with no files, whether empty or holding only subfolders, nothing
                    // changes and the buttons keep their state.
                    if (!checkFileList.isEmpty()) {
                        adapter.notifyDataSetChanged();

                        allChooseTv.setVisibility(View.INVISIBLE);
                        escTv.setVisibility(View.VISIBLE);

                        setBottomStatus(true);
                    }
                    break;
                //返回上一级目录
                case R.id.ll_filechoose_fileback:
                    if (isCanOpenFolder) {
                        returnUpperLevel();
                    }
                    break;

                //提交
                case R.id.tv_filechoose_commit:
                    // The capability check runs before the selection check, so an unsupported
                    // device gets that toast even when files are ticked.
                    if (!CompatibilityManager.getInstance().isSupportUpload()) {
                        CapabilityUtil.dontSupportFuncToast();
                        return;
                    }

                    if (checkFileList != null && checkFileList.size() > 0) {

                        // commitAlert is inherited from the base activity and receives the shared
                        // selection list itself.
                        commitAlert(checkFileList);

                    } else {
                        PrintUtil.ToastMakeText("你还没有选中上传的文件");
                    }
                    break;

            }
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the FileInfo; the code reads fileList directly
            // instead.
            return position;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Views are inflated once and reused; the holder and its listeners stay bound to
                // the view as it moves between rows.
                convertView = mInflater.inflate(R.layout.item_upfile, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FileInfo data = fileList.get(position);

            IMGLoad.getInstance().displayImage(holder.logoItemImg, data);
            holder.nameItemTv.setText(data.fileName);
            holder.dateItemTv.setText(TimeUtil.getDateToStringOrder(data.ModifiedDate));

            if (data.IsDir) {
                holder.checkUpFileBox.setVisibility(View.GONE);
            } else {
                holder.checkUpFileBox.setVisibility(View.VISIBLE);
                // The tick comes from the model's isCheck, so a recycled view never shows the tick
                // of the row it showed before.
                holder.checkUpFileBox.setChecked(data.isCheck);
            }

            //不支持视频管理时隐藏视频播放图标（文件类型5为视频）
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE) && data.getFileType() == 5) {
                holder.logoItemPlayImg.setVisibility(View.VISIBLE);
            } else {
                holder.logoItemPlayImg.setVisibility(View.GONE);
            }


            // The row's current position is kept on the tag because the ViewHolder click listeners
            // are created once per view and must read which row the view shows now.
            holder.operationLayout.setTag(position);
            return convertView;
        }

        class ViewHolder {
            TextView dateItemTv;
            TextView nameItemTv;
            ImageView logoItemImg;
            CheckBox checkUpFileBox;
            View operationLayout;
            ImageView logoItemPlayImg;

            public ViewHolder(View v) {
                dateItemTv = (TextView) v.findViewById(R.id.tvItemUpFileDate);
                nameItemTv = (TextView) v.findViewById(R.id.tvItemUpFileName);
                logoItemImg = (ImageView) v.findViewById(R.id.imgItemUPFile);
                checkUpFileBox = (CheckBox) v.findViewById(R.id.cbItemUPFile);
                operationLayout = v.findViewById(R.id.llItemUPFile);
                logoItemPlayImg = (ImageView) v.findViewById(R.id.imgItemUPFile_play);

                operationLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while a listing is loading.
                        if (!isCanOpenFolder) {
                            return;
                        }

                        int position = (Integer) operationLayout.getTag();
                        FileInfo info = fileList.get(position);
                        if (info.IsDir) {
                            // Entering a folder locks navigation until MyHandler delivers the new
                            // listing, and it shows the back-up row since there is now a parent to
                            // return to.
                            isCanOpenFolder = false;
                            backUpLevelLayout.setVisibility(View.VISIBLE);
                            mCurrentPath = info.filePath;
                            initMobileHardDisk();
                            setBottomStatus(false);
                        } else {
                            // Tapping a file opens it through FileTypeHelper instead of ticking
                            // it; only the checkbox changes the selection.
                            FileTypeHelper.getInstance().click(mActivity, info);
                        }
                    }
                });


                checkUpFileBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The box has already toggled when this runs, so isChecked() gives the new
                        // state. The contains checks keep the list and the isCheck flag in step
                        // without adding duplicates.
                        int position = (Integer) operationLayout.getTag();
                        FileInfo info = fileList.get(position);

                        //选中状态
                        if (checkUpFileBox.isChecked()) {
                            if (!checkFileList.contains(info)) {
                                checkFileList.add(info);
                                info.isCheck = true;
                            }
                        } else {
                            if (checkFileList.contains(info)) {
                                checkFileList.remove(info);
                                info.isCheck = false;
                            }
                        }
                        //设置上传按钮是否可以点击
                        setBottomStatus(!checkFileList.isEmpty());
                    }
                });
            }
        }
    };

    /**
     * 子线程删除列表文件
     */
    @Override
    public void deleteFile() {
        PrintUtil.log(" begin delete file. ");
        // A new task is made for every delete because an AsyncTask can be executed only once; the
        // cancel callback reads the field, so it reaches this task.
        task = new MyAsyncTask(this);
        deleteFileWaitDialog = WaitDialog.longShow(mActivity, true, new WaitDialog.CancelCallBack() {
            @Override
            public void onCancel() {
                task.cancel(true);
            }
        });

        // The estimate grows in steps: 600 files gives 600/250*10 = 20 seconds, and 3200 files
        // gives minute 2 and the text 2到3分钟. With 250 or fewer files the dialog keeps its default
        // text.
        int fileNum = checkFileList.size();
        //根据文件数量提示大约需要的删除时间
        if (fileNum > 250 && fileNum < 1500) {
            deleteFileWaitDialog.setText("正在删除文件，大约需要" + fileNum / 250 * 10 + "秒，请稍候");
        } else if (fileNum >= 1500) {
            int minute = fileNum / 1500;
            deleteFileWaitDialog.setText("正在删除文件，大约需要" + minute + "到" + (minute + 1) + "分钟，请稍候");
        }
        task.execute();
    }

    /**
     * 删除完成的回调
     */
    private void deleteFileCallBack() {
        // Redraws after the task has removed entries from fileList, then resets the controls to
        // the no-selection state.
        adapter.notifyDataSetChanged();

        listView.setVisibility(View.VISIBLE);
        setBottomStatus(false);

        escTv.setVisibility(View.GONE);
        allChooseTv.setVisibility(View.VISIBLE);

        deleteFileWaitDialog.dismiss();
    }

    /**
     * Deletes the ticked files off the main thread and afterwards removes them from the visible
     * list on the main thread. The weak reference lets a closed activity be collected; if it is
     * gone when the work starts, nothing is deleted.
     */
    private static class MyAsyncTask extends AsyncTask<Void, Void, List<FileInfo>> {

        private final WeakReference<FileChooseActivity> mActivity;

        private MyAsyncTask(FileChooseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected List<FileInfo> doInBackground(Void... params) {
            FileChooseActivity activity = mActivity.get();
            if (activity != null) {

                int count = 0;
                // count is raised before each deletion and cancellation is checked before that, so
                // after a break count equals the number of entries already handled.
                for (FileInfo fileInfo : activity.checkFileList) {
                    if (isCancelled()) {
                        PrintUtil.log(" cancelled delete file");
                        break;
                    }
                    ++count;
                    if (fileInfo != null) {
                        FileUtil.delFile(fileInfo.filePath);
                        // Also removes the file's row from the MediaStore images table, matching
                        // the _data column by path with single quotes doubled as SQL string
                        // literals require.
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = '" + fileInfo.filePath.replaceAll("'", "''") + "'", null);
                    }
                }
                // A cancelled run returns only the handled prefix. For example, cancelling after 3
                // of 10 files yields the first 3, so only those leave the on-screen list.
                return isCancelled() ? activity.checkFileList.subList(0, count) : activity.checkFileList;
            } else {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onCancelled(List<FileInfo> fileInfoList) {
            super.onCancelled();
            FileChooseActivity activity = mActivity.get();
            if (activity != null) {
                // On cancel, the list is trimmed only by the files actually handled, yet the whole
                // selection is cleared and the dialog is closed through deleteFileCallBack.
                activity.fileList.removeAll(fileInfoList);
                activity.checkFileList.clear();
                activity.deleteFileCallBack();
            }
        }

        @Override
        protected void onPostExecute(List<FileInfo> fileInfoList) {
            FileChooseActivity activity = mActivity.get();
            if (activity != null) {
                super.onPostExecute(activity.fileList);
                PrintUtil.log(" end delete file. ");
                // After a full run, every selected entry is removed from the listing before the
                // selection is cleared; the order matters because removeAll reads checkFileList.
                activity.fileList.removeAll(activity.checkFileList);
                activity.checkFileList.clear();
                activity.deleteFileCallBack();
            }
        }
    }

    /**
     * Applies folder listings on the main thread; the weak reference drops results for an activity
     * that is gone.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<FileChooseActivity> mActivity;

        private MyHandler(FileChooseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FileChooseActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MESSGAE_FILE_SUCCESS:
                        activity.resetChooseBtn();
                        activity.pathTv.setText("手机" + activity.mCurrentPath);
                        // The listing replaces fileList outright instead of filling it, so the
                        // worker thread never writes to the list the adapter reads.
                        activity.fileList = (List<FileInfo>) msg.obj;
                        activity.adapter.notifyDataSetChanged();
                        // Navigation is reopened only here, once the new rows are in place.
                        activity.isCanOpenFolder = true;
                        activity.chooseFileWaitDialog.dismiss();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
