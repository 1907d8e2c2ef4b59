/*
 * Shows the user's download tasks in two tabs: unfinished transfers (type 1) and finished ones
 * (type 2). Each load reads the chosen set from DownloadDao into downloadFileMap, a synchronized
 * LinkedHashMap keyed by task id. The adapter copies that map into downloadFileList every time
 * notifyDataSetChanged runs, so list positions always index that snapshot. Start, stop, clear and
 * delete actions update the map and the database, call DownloadService, and refresh the list;
 * worker threads post their UI work back through handler. A broadcast receiver applies progress
 * and state messages to the tasks already in the map.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.popup.UpDwonLoadPopup;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.view.BackView;
import com.eldetec.android.h3cmagic.view.RoundProgressBar;
import com.eldetec.android.h3cmagic.view.SwipeMenuDeleteCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载
 */
public class DownLoadActivity extends BaseActivity {

    @FindViewById(id = R.id.back_view)
    private BackView backView;
    @FindViewById(id = R.id.clear)
    private TextView clearTv;
    @FindViewById(id = R.id.rgUpDownLoad)
    private RadioGroup radioGroup;
    @FindViewById(id = R.id.lvUpDwon)
    private SwipeMenuListView listView;

    /**
     * Confirms clearing the whole current tab; clickListener replaces its title and message with
     * tab-specific text each time it is shown.
     */
    private YesOrNoDialog deleteDialog;
    /**
     * Confirms deleting one task; befDeleteFile sets its text and curDownFile just before showing
     * it.
     */
    private YesOrNoDialog deleteSingleDialog;
    private WaitDialog waitDialog;
    private UpDwonLoadPopup upDwonLoadPopup;

    /**
     * Task chosen by a long press, kept here until deleteSingleDialog reports the user's answer.
     */
    private DownloadFile curDownFile = null;
    /**
     * Created in onCreate on the main thread, so the worker threads in deleteListener and
     * clickListener can post UI changes back to it.
     */
    private Handler handler;
    /**
     * Selects the tab; loading, row drawing, single delete and clear-all each branch on this
     * value.
     */
    private int type = 1;//1下载中，2已下载
    /**
     * Snapshot of the map's values rebuilt by adapter.notifyDataSetChanged; list, swipe and
     * long-press positions index this list, not the map.
     */
    private List<DownloadFile> downloadFileList = new ArrayList<DownloadFile>();
    /**
     * Key is the task id; LinkedHashMap keeps the DAO's order. Iterating values() still needs a
     * synchronized block on the map, which each worker-thread loop below holds.
     */
    private Map<Integer, DownloadFile> downloadFileMap = Collections.synchronizedMap(new LinkedHashMap<Integer, DownloadFile>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load);
        // initView registers the receiver and loads the first tab before handler exists; that is
        // fine because only worker threads started later by user actions post to handler.
        initView();
        handler = new Handler();

        waitDialog = new WaitDialog(mActivity);
        // Returns RESULT_OK and finishes, the same result onKeyDown gives for the hardware back
        // key.
        backView.setClickRun(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    private void initView() {
        upDwonLoadPopup = new UpDwonLoadPopup(mActivity);
        upDwonLoadPopup.setOnclick(clickListener);

        deleteDialog = new YesOrNoDialog(mActivity, "确定清空？", "是否清除所有下载的文件");

        deleteDialog.setCallBack(deleteListener);
        deleteSingleDialog = new YesOrNoDialog(mActivity, "确定删除？", "");
        // Yes deletes the task held in curDownFile. No just rebuilds the list from the map so the
        // rows redraw unchanged.
        deleteSingleDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    deleteFile(curDownFile);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        clearTv.setOnClickListener(clickListener);
        // adapter is a field initializer, and every initializer runs when the object is built, so
        // it is non-null here even though it is declared further down.
        listView.setAdapter(adapter);
        // Swipe menus come from SwipeMenuDeleteCreator; menuItemClickListener deletes a row at
        // once, with no confirmation.
        listView.setMenuCreator(new SwipeMenuDeleteCreator(mActivity));
        listView.setOnMenuItemClickListener(menuItemClickListener);
        listView.setOnSwipeListener(swipeListener);
        // A long press goes through befDeleteFile, which asks for confirmation before anything is
        // deleted.
        listView.setSwipOnItemLongClickListener(new SwipeMenuListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                befDeleteFile(position);
            }
        });
        adapter.notifyDataSetChanged();
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        //加入广播去接收文件信息的具体是否更新状态
        IntentFilter filter = new IntentFilter();
        filter.addAction("DOWNLOAD_FILE_ACTION");
        registerReceiver(downloadReceiver, filter);
        // type starts at 1, so the unfinished tab is loaded first.
        getDownloadFile();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Back finishes with RESULT_OK and returns true, so the default back handling never runs;
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_OK);
            this.finish();
            rs = true;
        } else {
            rs = super.onKeyDown(keyCode, event);
        }
        return rs;
    }


    /**
     * The first radio child selects type 1 and the second selects type 2. Any other id leaves type
     * unchanged, but getData still reloads the current tab.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == group.getChildAt(0).getId()) {
                type = 1;
            } else if (checkedId == group.getChildAt(1).getId()) {
                type = 2;
            }
            getData();
        }
    };

    private void getData() {
        if (1 == type) {
            getDownloadFile();
        } else if (2 == type) {
            getLoadedFile();
        }
    }


    /**
     * Rebuilds the map from DownloadDao.getNotDownloadFiles on the calling thread under the map
     * lock. Null entries are skipped, and a repeated id keeps the later entry. The clear button is
     * then shown only when tasks exist, and notifyDataSetChanged copies the map into the list.
     */
    private void getDownloadFile() {
        synchronized (downloadFileMap) {
            downloadFileMap.clear();

            List<DownloadFile> fileList = DownloadDao.getNotDownloadFiles();
            if (fileList != null && fileList.size() > 0) {
                for (DownloadFile downloadFile : fileList) {
                    if (downloadFile != null)
                        downloadFileMap.put(downloadFile.getId(), downloadFile);
                }
            }
        }
        // For example, with zero tasks the clear text is hidden, grayed and disabled, so the popup
        // cannot open on an empty tab.
        if (downloadFileMap.size() > 0) {
            clearTv.setVisibility(View.VISIBLE);
            clearTv.setTextColor(Color.WHITE);
            clearTv.setEnabled(true);
        } else {
            clearTv.setVisibility(View.INVISIBLE);
            clearTv.setTextColor(Color.GRAY);
            clearTv.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as getDownloadFile, but it reads the finished tasks from
     * getSuccessDownloadFiles; the visibility test is written the other way round but gives the
     * same result.
     */
    private void getLoadedFile() {
        synchronized (downloadFileMap) {
            downloadFileMap.clear();
            List<DownloadFile> fileList = DownloadDao.getSuccessDownloadFiles();
            if (fileList != null && fileList.size() > 0) {
                for (DownloadFile downloadFile : fileList) {
                    if (downloadFile != null)
                        downloadFileMap.put(downloadFile.getId(), downloadFile);
                }
            }
        }

        if (downloadFileMap == null || downloadFileMap.isEmpty()) {
            clearTv.setVisibility(View.INVISIBLE);
            clearTv.setTextColor(Color.GRAY);
            clearTv.setEnabled(false);
        } else {
            clearTv.setVisibility(View.VISIBLE);
            clearTv.setTextColor(Color.WHITE);
            clearTv.setEnabled(true);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Removes the database record and the map entry, stops the transfer when in the unfinished
     * tab, deletes the cached file, and redraws. A null task is ignored.
     */
    private void deleteFile(DownloadFile df) {
        if (null != df) {
            DownloadDao.deleteDownloadFileById(df.getId());
            downloadFileMap.remove(df.getId());
            if (type == 1) {
                // Only the unfinished tab can have a live transfer for this id, so only that tab
                // tells the service to close it.
                DownloadService.uploadHandle(LoadStateEnum.CLOSE, df.getId());
            }
            FileUtil.deleteDownFileCache(df);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The position indexes downloadFileList. A negative position or an empty list returns
     * silently; a null entry or an exception shows a "task does not exist" toast instead of the
     * dialog.
     */
    private void befDeleteFile(int postion) {
        try {
            if (postion < 0 || downloadFileList == null || downloadFileList.isEmpty())
                return;
            if (postion < downloadFileList.size()) {
                curDownFile = downloadFileList.get(postion);
            }
            if (curDownFile == null) {
                PrintUtil.toastMakeText("该任务不存在");
                return;
            }
        } catch (Exception e) {
            PrintUtil.toastMakeText("该任务不存在");
            return;
        }
        // In the unfinished tab the dialog names the task; in the finished tab it warns that only
        // the record is removed and the downloaded file stays.
        if (1 == type) {
            deleteSingleDialog.show("确定删除该任务？", curDownFile.getName());
        } else {
            deleteSingleDialog.show("确定删除？", "仅删除下载记录，不删除已下载的文件。");
        }
    }

    /**
     * Public reload hook that acts only while the unfinished tab is showing; in the finished tab
     * nothing happens.
     */
    public void refresh() {
        if (1 == type)
            getDownloadFile();
    }

    /**
     * 删除监听的回调函数
     */
    private YesOrNoDialog.SelectCallBack deleteListener = new YesOrNoDialog.SelectCallBack() {
        // On yes: shows the wait dialog and, for the unfinished tab, first tells the service to
        // close with a null id on the main thread. A worker thread then deletes the tab's database
        // rows, plus cache files for unfinished tasks, and posts the UI reset back to the main
        // thread.
        @Override
        public void select(Boolean flag) {
            if (flag) {
                waitDialog.showSuper();
                if (1 == type) {
                    DownloadService.uploadHandle(LoadStateEnum.CLOSE, null);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (1 == type) {
                            DownloadDao.deleteNotDownloadFiles();
                            // The map lock is required to iterate values() of a synchronized map;
                            // it also keeps other locked loops from changing entries during the
                            // walk.
                            synchronized (downloadFileMap) {
                                for (DownloadFile df : downloadFileMap.values()) {
                                    FileUtil.deleteDownFileCache(df);
                                }
                            }
                        } else {
                            DownloadDao.deleteSuccessDownloadFiles();
                        }
                        // Views may only be touched on the main thread, and handler is bound to it
                        // because it was created in onCreate.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The map is emptied only after the database work, so the cache
                                // loop above still sees every entry; it is cleared here instead of
                                // reloaded because the rows are already gone.
                                downloadFileMap.clear();
                                adapter.notifyDataSetChanged();
                                clearTv.setVisibility(View.INVISIBLE);
                                clearTv.setTextColor(Color.GRAY);
                                clearTv.setEnabled(false);
                                waitDialog.dismiss();
                                PrintUtil.ToastMakeText("清空成功");
                            }
                        });
                    }
                }).start();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The popup's close action opens the clear-all confirmation only when the tab
                // holds at least one task, with wording that depends on the tab; otherwise it
                // shows a no-data toast.
                case R.id.close:
                    if (downloadFileMap != null && downloadFileMap.size() >= 1) {
                        if (1 == type) {
                            deleteDialog.show("确定清空？", "有未完成下载的文件，确定清空？");
                        } else {
                            deleteDialog.show("确定清空？", "仅删除下载记录，不删除已下载的文件。");
                        }
                        upDwonLoadPopup.dismiss();
                    } else {
                        PrintUtil.ToastMakeText("当前没有数据");
                    }
                    break;
                // Start-all: a worker sets every task that is neither NOT nor IN (for example
                // SUSPEND or FAILED) back to NOT and saves that with updateDownloadFileNot. Back
                // on the main thread, the service is started only from the network alert's
                // callback, which also closes the popup and the wait dialog.
                case R.id.start:
                    waitDialog.showSuper();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (downloadFileMap) {
                                for (DownloadFile downloadFile : downloadFileMap.values()) {
                                    if (LoadFileTypeEnum.NOT.getType() != downloadFile.getLoadType() && LoadFileTypeEnum.IN.getType() != downloadFile.getLoadType()) {
                                        downloadFile.setLoadType(LoadFileTypeEnum.NOT.getType());
                                    }
                                }
                            }
                            DownloadDao.updateDownloadFileNot();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    NetWorkUtil.downOrUploadFor4GAlert(true, new NetWorkUtil.IDownUpAlertCallBack() {
                                        @Override
                                        public void downOrUp() {
                                            DownloadService.uploadHandle(LoadStateEnum.START, null);
                                            adapter.notifyDataSetChanged();
                                            upDwonLoadPopup.dismiss();
                                            waitDialog.dismiss();
                                        }
                                    });
                                }
                            });

                        }
                    }).start();
                    break;
                // Stop-all: the service is told to stop on the main thread before the worker marks
                // every task in the map SUSPEND and saves that, so the service is already stopping
                // when the rows are redrawn as paused.
                case R.id.stop:
                    waitDialog.showSuper();
                    DownloadService.uploadHandle(LoadStateEnum.STOP, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (downloadFileMap) {
                                for (DownloadFile downloadFile : downloadFileMap.values()) {
                                    downloadFile.setLoadType(LoadFileTypeEnum.SUSPEND.getType());
                                }
                            }
                            DownloadDao.updateDownloadFileSuspend();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    upDwonLoadPopup.dismiss();
                                    waitDialog.dismiss();
                                }
                            });

                        }
                    }).start();
                    break;
                // Opens the action popup configured for the current tab, anchored under the clear
                // text and shifted up by 20 converted by Window.toPx.
                case R.id.clear:
                    upDwonLoadPopup.setShowView(type);
                    upDwonLoadPopup.showAsDropDown(v, 0, -Window.toPx(20.0f));
                    break;
            }
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public void onMenuItem(int postion, SwipeMenu menu) {
        }

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            try {
                deleteFile(downloadFileList.get(position));
            } catch (Exception e) {
            }
            return true;
        }

    };

    private SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {

        @Override
        public void onSwipeStart(int position) {
        }

        @Override
        public void onSwipeEnd(int position) {

        }

        @Override
        public void onItemClick(final int position) {
            if (position < downloadFileMap.size() && position >= 0) {
                if (2 == type) {
                    DownloadFile df = downloadFileList.get(position);
                    if (df.getFileSizeByte() >= 0) {
                        FileTypeHelper.getInstance().click(mActivity, df, true);
                    } else {
                        String path = df.getSavePath();
                        FileTypeHelper.getInstance().click(mActivity, path + "/" + df.getName());
                    }
                }
            }
        }

    };


    /**
     * Rows come only from downloadFileList. getItem and getItemId both return the position, not
     * the task, so callers must look tasks up in the list themselves.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return downloadFileList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            downloadFileList.clear();
            downloadFileList.addAll(downloadFileMap.values());
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_up_down, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.position = position;

            //刷新界面内容
            DownloadFile downloadFile = downloadFileList.get(position);

            // The thumbnail request depends on whether the device reports small-thumbnail support;
            // the play badge needs both video-manage storage capability and a video file name.
            IMGLoad.getInstance().displayImage(holder.icon, downloadFile, DeviceUtil.isGwSupportThumbnailSmall());
            //判断是否显示播放图标
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE) && FileTypeHelper.isVideo(downloadFile.getName())) {
                holder.iconPlay.setVisibility(View.VISIBLE);
            } else {
                holder.iconPlay.setVisibility(View.GONE);
            }

            holder.nameTv.setText(downloadFile.getName());

            // Finished rows show date and size and hide the progress block; the download-only
            // widgets are hidden rather than left with stale values from a reused row.
            if (2 == type) {
                holder.uploadLayout.setVisibility(View.INVISIBLE);
                holder.timeTv.setVisibility(View.VISIBLE);
                holder.timeTv.setText(TimeUtil.getDateToStringOrder(downloadFile.getDate()));
                holder.waitingTv.setVisibility(View.GONE);
                holder.fileSizeTv.setVisibility(View.VISIBLE);
                holder.fileSizeTv.setText(FileUtil.getFileSize(downloadFile.getFileSize()));
            } else if (1 == type) {
                holder.fileSizeTv.setVisibility(View.GONE);
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.timeTv.setVisibility(View.GONE);
                holder.waitingTv.setVisibility(View.VISIBLE);
                // Every unfinished row first shows the transferred and total size. The SUSPEND and
                // FAILED branches reset the text through setCurrProgress and then append a red
                // note, so the note is added only once.
                holder.waitingTv.setText(getWaitingStr(downloadFile));
                // IN shows speed, remaining time and progress with the checkbox ticked. NOT and
                // any unknown state show "waiting for download" with progress hidden. SUSPEND and
                // FAILED show progress with a red note.
                if (downloadFile.getLoadType() == LoadFileTypeEnum.IN.getType()) {
                    setCurSpeedVisible(holder, true);

                    setCurrProgress(holder, downloadFile);

                    holder.checkBox.setChecked(true);
                    holder.rateTv.setText(LoadUtil.getSpeedFromKB(downloadFile.getDownRate()));
                    holder.remainTimeTv.setText(LoadUtil.getTimeFromSecond(downloadFile.getResidualTime()));
                } else {
                    setCurSpeedVisible(holder, false);
                    if (downloadFile.getLoadType() == LoadFileTypeEnum.NOT.getType()) {
                        holder.uploadLayout.setVisibility(View.INVISIBLE);
                        holder.checkBox.setChecked(false);
                        holder.waitingTv.setText("等待下载");
                    } else if (downloadFile.getLoadType() == LoadFileTypeEnum.SUSPEND.getType()) {
                        setCurrProgress(holder, downloadFile);

                        holder.checkBox.setChecked(false);
                        holder.waitingTv.append(Html.fromHtml("<font color='red'>(下载暂停)</font>"));
                    } else if (downloadFile.getLoadType() == LoadFileTypeEnum.FAILED.getType()) {
                        setCurrProgress(holder, downloadFile);

                        holder.checkBox.setChecked(false);
                        String failStr = downloadFile.getDownFailMsg();
                        if (!TextUtils.isEmpty(failStr)) {
                            // htmlEncode escapes the service message so characters such as < in it
                            // are shown as text, not read as markup by Html.fromHtml.
                            holder.waitingTv.append(Html.fromHtml("<font color='red'>(" + TextUtils.htmlEncode(failStr) + ")</font>"));
                        } else {
                            holder.waitingTv.append(Html.fromHtml("<font color='red'>(下载失败)</font>"));
                        }
                    } else {
                        holder.uploadLayout.setVisibility(View.INVISIBLE);
                        holder.checkBox.setChecked(false);
                        holder.waitingTv.setText("等待下载");
                    }
                }
            }
            return convertView;
        }

        // Resets the status text to the size string and shows the same integer progress as a
        // percent label and on the round bar.
        private void setCurrProgress(ViewHolder viewHolder, DownloadFile downloadFile) {
            String currtProgressTv = getWaitingStr(downloadFile);
            viewHolder.waitingTv.setText(currtProgressTv);
            viewHolder.progressTv.setText(downloadFile.getCurrentProgress() + "%");
            viewHolder.progressBar.setProgress(downloadFile.getCurrentProgress());
        }

        // The two sizes use different units: downloadSize is divided by 1024 with integer division
        // (5120 becomes 5, 1500 becomes 1) before formatting, while fileSize is formatted
        // unchanged. A null task gives "0KB / 0KB".
        private String getWaitingStr(DownloadFile downloadFile) {
            String result = "";
            if (downloadFile != null) {
                result = FileUtil
                        .getFileSize(downloadFile.getDownloadSize() / 1024)
                        + " / "
                        + FileUtil.getFileSize(downloadFile.getFileSize());
            } else {
                result = "0KB / 0KB";
            }
            return result;
        }

        // INVISIBLE rather than GONE keeps the speed area's space, so row heights do not change
        // when a transfer starts or stops.
        private void setCurSpeedVisible(ViewHolder viewHolder,
                                        boolean visible) {
            if (visible) {
                viewHolder.curspeedTitleLl.setVisibility(View.VISIBLE);
                viewHolder.curspeedLl.setVisibility(View.VISIBLE);
            } else {
                viewHolder.curspeedTitleLl.setVisibility(View.INVISIBLE);
                viewHolder.curspeedLl.setVisibility(View.INVISIBLE);
            }
        }

        // Caches a row's child views; position is updated by getView on each bind because the row
        // view is reused.
        private class ViewHolder {
            ImageView icon, iconPlay;
            TextView waitingTv, timeTv, nameTv, progressTv, rateTv, remainTimeTv;
            CheckBox checkBox;
            View uploadLayout;
            RoundProgressBar progressBar;
            TextView fileSizeTv;
            int position;
            LinearLayout curspeedTitleLl, curspeedLl;

            public ViewHolder(View convertView) {
                icon = (ImageView) convertView.findViewById(R.id.img_item_updown);
                iconPlay = (ImageView) convertView.findViewById(R.id.img_item_updown_play);
                nameTv = (TextView) convertView.findViewById(R.id.tv_name_item_updwon);
                timeTv = (TextView) convertView.findViewById(R.id.tv_date_item_updown);
                rateTv = (TextView) convertView.findViewById(R.id.tv_speed_item_updown);
                remainTimeTv = (TextView) convertView.findViewById(R.id.tv_time_item_updown);
                progressBar = (RoundProgressBar) convertView.findViewById(R.id.pb_item_updown);
                progressTv = (TextView) convertView.findViewById(R.id.tv_percent_item_updown);
                checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_updown);
                uploadLayout = convertView.findViewById(R.id.ll_visibility_item_updown);
                waitingTv = (TextView) convertView.findViewById(R.id.waiting);

                fileSizeTv = (TextView) convertView.findViewById(R.id.tv_filesize);

                curspeedTitleLl = (LinearLayout) convertView.findViewById(R.id.ll_updown_curspeed_title);
                curspeedLl = (LinearLayout) convertView.findViewById(R.id.ll_updown_curspeed);
                // Ticking the checkbox starts only this task after the network alert's callback,
                // marks it NOT in the map and shows "waiting". Unticking marks it SUSPEND, stops
                // it and shows progress with a red paused note. Both update this row directly
                // without redrawing the list.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The id is read when the user clicks, using the holder's current
                        // position, and the same id is later used to look the task up in the map.
                        final int id = downloadFileList.get(position).getId();
                        if (checkBox.isChecked()) {
                            NetWorkUtil.downOrUploadFor4GAlert(true, new NetWorkUtil.IDownUpAlertCallBack() {
                                @Override
                                public void downOrUp() {
                                    DownloadService.uploadHandle(LoadStateEnum.START, id);
                                    downloadFileMap.get(id).setLoadType(LoadFileTypeEnum.NOT.getType());
                                    uploadLayout.setVisibility(View.INVISIBLE);
                                    waitingTv.setText("等待下载");
                                    setCurSpeedVisible(ViewHolder.this, true);
                                }
                            });
                        } else {
                            downloadFileMap.get(id).setLoadType(LoadFileTypeEnum.SUSPEND.getType());
                            DownloadService.uploadHandle(LoadStateEnum.STOP, id);
                            setCurSpeedVisible(ViewHolder.this, false);
                            setCurrProgress(ViewHolder.this, downloadFileList.get(position));
                            waitingTv.append(Html.fromHtml("<font color='red'>(下载暂停)</font>"));
                        }
                    }
                });
            }
        }
    };

    /**
     * Registered without a Handler, so onReceive runs on the main thread, the same thread that
     * draws the list. Empty data or JSON that cannot be parsed is ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DOWNLOAD_FILE_ACTION".equals(intent.getAction())) {
                String data = intent.getStringExtra("data");
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                Map<String, String> dateMap = JSONUtil.getMapStr(data);
                if (dateMap == null) {
                    return;
                }
                // Integer.parseInt and Long.parseLong throw NumberFormatException for missing or
                // malformed numbers, which skips the redraw. Values set before the bad field stay
                // on the task.
                try {
                    updateDownloadFile(dateMap);
                } catch (NumberFormatException e) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        }

        // Only ids already in the map are updated, so messages for tasks not shown in the current
        // tab have no effect. SUCCESS removes the task from the map. Any other state updates
        // progress, speed, remaining time and downloaded size; only FAILED or IN also change the
        // load type.
        private void updateDownloadFile(Map<String, String> dateMap) {
            {
                int id = Integer.parseInt(dateMap.get("id"));
                String state = dateMap.get("state");
                DownloadFile downloadFile = downloadFileMap.get(id);
                if (downloadFile != null) {
                    if (LoadFileTypeEnum.SUCCESS.getState().equals(state)) {
                        downloadFileMap.remove(id);
                    } else {
                        if (LoadFileTypeEnum.FAILED.getState().equals(state) || LoadFileTypeEnum.IN.getState().equals(state)) {
                            // valueOf looks up the enum constant by its name, so this assumes the
                            // state string also matches the constant's name.
                            downloadFile.setLoadType(LoadFileTypeEnum.valueOf(state).getType());
                        }
                        // An empty or missing msg keeps any earlier failure message rather than
                        // clearing it.
                        String failMsg = dateMap.get("msg");
                        if (!TextUtils.isEmpty(failMsg)) {
                            downloadFile.setDownFailMsg(failMsg);
                        }
                        // The keys must be present as numbers: progress as an int; uploadRate,
                        // residualTime and currentSize as longs. currentSize feeds getWaitingStr,
                        // which divides it by 1024.
                        downloadFile.setCurrentProgress(Integer.parseInt(dateMap.get("progress")));
                        downloadFile.setDownRate(Long.parseLong(dateMap.get("uploadRate")));
                        downloadFile.setResidualTime(Long.parseLong(dateMap.get("residualTime")));
                        downloadFile.setDownloadSize(Long.parseLong(dateMap.get("currentSize")));
                    }
                }
            }
        }
    };
}
