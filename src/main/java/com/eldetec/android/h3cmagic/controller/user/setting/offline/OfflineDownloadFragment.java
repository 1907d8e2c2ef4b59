/*
 * Shows the in-progress offline download tasks from StorageBo in a list and lets the user change
 * or delete single tasks. getInfo loads the list once behind a wait dialog. Its callback and every
 * poll response call startThread, which posts threadRunnable five seconds later, and onPause
 * cancels the pending post. Both loaders copy the downloading list of the first OfflineInfo into
 * datas, the list MyAdapter binds. Row actions send a one-entry list of taskID maps to
 * StorageBo.offlineDownCtrl.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.offline;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.OfflineLoadOnLongClickDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.OfflineDownInfo;
import com.eldetec.android.h3cmagic.entity.OfflineInfo;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineDownloadFragment extends GeekFragment {

    private ListView mListView;
    public static final int DEL = 1;//删除
    public static final int START = 2;//开始
    public static final int PAUSE = 3;//暂停
    private MyAdapter mAdapter;
    private WaitDialog mWaitDialog;

    /**
     * No arguments are read back anywhere, so the Bundle is empty.
     */
    public static OfflineDownloadFragment newInstance() {
        Bundle args = new Bundle();

        OfflineDownloadFragment fragment = new OfflineDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the first entry of the last non-empty successful response and is kept across polls, so
     * a later empty response leaves the previous value in place.
     */
    private OfflineInfo offlineInfo;
    /**
     * Handed to MyAdapter and refilled in place with clear and addAll, so the adapter only needs
     * notifyDataSetChanged after each update.
     */
    private List<OfflineDownInfo> datas = new ArrayList<>();


    /**
     * Polling task: fetches the list again and reschedules itself through startThread after every
     * response while the fragment is resumed, so one refresh is pending at a time until stopThread
     * is called.
     */
    private Runnable threadRunnable = new Runnable() {
        @Override
        public void run() {
            StorageBo.getDownLoadList(0, 0, new StorageResultCallBack() {
                @Override
                public void onSuccess(StorageResult result) {
                    if (result.isSuccess()) {
                        List<OfflineInfo> obj = result.getListObj(OfflineInfo.class);
                        if (obj != null && !obj.isEmpty()) {
                            offlineInfo = obj.get(0);
                        }
                        // If a successful response is empty and no earlier entry exists, nothing
                        // changes; if an earlier entry exists, its downloading list is copied into
                        // datas again.
                        if (offlineInfo != null) {
                            if (offlineInfo.getDLingList() != null) {
                                datas.clear();
                                datas.addAll(offlineInfo.getDLingList());
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {

                        // A failed response marked load-complete empties the list here, while
                        // getInfo leaves datas as it is in that case.
                        if (result.isLoadComplete()) {
                            datas.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            result.printError();
                        }

                    }

                    if (isResumed()) {
                        startThread();
                    }
                }

            });

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = setContentView(inflater, R.layout.fragment_offline_download, container);

        mListView = (ListView) view.findViewById(R.id.listView);
        // The adapter gets the same datas instance that the poll and delete callbacks modify.
        mAdapter = new MyAdapter(mActivity, datas, R.layout.item_offline_down);
        mListView.setAdapter(mAdapter);

        // The dialog must exist before getInfo runs, because getInfo shows it at once.
        mWaitDialog = new WaitDialog(mActivity);

        // This runs on every view creation. Polling can start both from this callback and from
        // onResume, but startThread removes any pending post first, so the two calls collapse into
        // one.
        getInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops here and starts again in onResume. A response that arrives while paused
        // does not reschedule it.
        stopThread();
    }

    /**
     * Returns this so callers can chain it with stopThread.
     */
    public OfflineDownloadFragment getInfo() {

        mWaitDialog.show();
        StorageBo.getDownLoadList(0, 0, new StorageResultCallBack() {

            @Override
            public void onSuccess(StorageResult result) {
                if (result.isSuccess()) {
                    List<OfflineInfo> obj = result.getListObj(OfflineInfo.class);
                    if (obj != null && !obj.isEmpty()) {
                        offlineInfo = obj.get(0);
                    }

                    if (offlineInfo != null) {
                        if (offlineInfo.getDLingList() != null) {
                            datas.clear();
                            datas.addAll(offlineInfo.getDLingList());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                } else {

                    // On failure, errors are printed only when the result is not marked
                    // load-complete; datas is left as it is.
                    if (!result.isLoadComplete()) {
                        result.printError();
                    }

                }
                // The dialog is dismissed on both the success and failure paths, before polling is
                // scheduled.
                mWaitDialog.dismiss();
                if (isResumed()) {
                    startThread();
                }
            }
        });

        return this;
    }

    /**
     * Removing the pending post before adding a new one keeps at most one refresh queued. The
     * delay is 5000 ms.
     */
    private void startThread() {
        stopThread();
        mListView.postDelayed(threadRunnable, 5000);
    }

    public OfflineDownloadFragment stopThread() {
        // The list view serves as the message queue, so this needs onCreateView to have set
        // mListView.
        mListView.removeCallbacks(threadRunnable);
        return this;
    }


    private class MyAdapter extends CommonAdapter<OfflineDownInfo> {

        public MyAdapter(Context context, List<OfflineDownInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final OfflineDownInfo item) {


            // The divider line is hidden only on the first row.
            holder.getView(R.id.line).setVisibility(holder.getmPosition() == 0 ? View.GONE : View.VISIBLE);
            // The speed is divided by 1000 before formatting; for example, a speed of 2500000
            // passes 2500 to FileUtil.getFileSize.
            holder.setText(R.id.tvItemOfflineSpeed, FileUtil.getFileSize(item.getSpeed()/1000)+"/s");
            final ImageView icon = (ImageView) holder.getView(R.id.imgItemOfflienDown);
            holder.setText(R.id.tvItemOffLineName, item.getTaskName());

            IMGLoad.getInstance().displayImage(icon, item);

            holder.getView(R.id.ll_storage_item).setVisibility(View.GONE);
            holder.setText(R.id.tvItemOffineDate, item.getState());
            holder.setText(R.id.tv_speed, getSpeed(item));
            holder.setText(R.id.tvTime, getTime(item));

            final CheckBox statusCb = (CheckBox) holder.getView(R.id.cb_status);
            // The box is checked only when the status is 0. On a recycled view, the old listener
            // sees this change but returns early because the button is not pressed.
            statusCb.setChecked(item.getStatus() == 0);

            RoundProgressBar progressBar = (RoundProgressBar) holder.getView(R.id.pb_speed);
            // Math.abs keeps a negative ratio from reaching the progress bar.
            progressBar.setProgress(Math.abs(getProgress(item)));

            View loading = holder.getView(R.id.img_loading);
            // Status 6 shows the loading image and hides both the checkbox and the progress bar.
            loading.setVisibility(item.getStatus() == 6 ? View.VISIBLE : View.INVISIBLE);
            statusCb.setVisibility(item.getStatus() == 6 ? View.INVISIBLE : View.VISIBLE);
            progressBar.setVisibility(item.getStatus() == 6 ? View.INVISIBLE : View.VISIBLE);
            // The adapter position is captured now and resolved against datas only when the long
            // click happens.
            holder.getView(R.id.itemLayout).setOnLongClickListener(new LongClick(holder.getmPosition()));

            // A new listener is bound each time, so it always holds the item shown in this row.
            statusCb.setOnCheckedChangeListener(new ChangeClickListener(holder, item));
            // The play icon needs both the video-manage storage capability and a file type of 5.
            holder.getView(R.id.imgItemoffline_play).setVisibility((CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE) && item.getFileType() == 5) ? View.VISIBLE : View.GONE);

        }

        private class LongClick implements View.OnLongClickListener {

            int mPosition;

            public LongClick(int position) {
                this.mPosition = position;
            }

            @Override
            public boolean onLongClick(View v) {
                // The position is captured at bind time, so it indexes whatever datas holds when
                // the long click happens. The task is taken here, so a poll that changes datas
                // while a dialog is open does not change which task is restarted or deleted.
                final OfflineDownInfo item = OfflineDownloadFragment.this.datas.get(mPosition);
                // Tasks with status 4 get a choice dialog, where choice 5 restarts and any other
                // choice deletes. All other statuses go straight to the delete confirmation.
                if (item.getStatus() == 4) {
                    new OfflineLoadOnLongClickDialog(mActivity, new OfflineLoadOnLongClickDialog.OfflineLoadOnLongClickDialogCallback() {
                        @Override
                        public void select(int type) {
                            if (type == 5) {
                                restart(item);
                            } else {
                                del(mPosition, item);
                            }
                        }
                    }).show();
                } else {
                    del(mPosition, item);
                }
                // Returning false leaves the long-click event unconsumed.
                return false;
            }
        }

        private int getProgress(OfflineDownInfo item) {
            if (item != null && item.getCompLen() >= 0 && item.getTotlLen() > 0) {
                // Example: 30 of 120 gives 25. A non-positive total or a negative completed length
                // gives 0.
                return (int) ((item.getCompLen() * 100) / item.getTotlLen());
            }
            return 0;
        }

        private class ChangeClickListener implements CompoundButton.OnCheckedChangeListener {

            ViewHolder holder;
            OfflineDownInfo item;

            private ChangeClickListener(ViewHolder holder, OfflineDownInfo item) {
                this.holder = holder;
                this.item = item;
            }

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // Only a change made by the user's touch reaches the server, so setChecked and
                // toggle calls made from code are ignored.
                if (!buttonView.isPressed()) {
                    return;
                }

                if ("6".equals(item.getState())) {
                    PrintUtil.ToastMakeText("正在获取种子文件，请稍后操作");
                    // The box is flipped back because the user's touch already changed it.
                    buttonView.toggle();
                    return;
                }

                Map<String, String> map = new HashMap<>();
                map.put("taskID", String.valueOf(item.getTaskID()));
                List<Map<String, String>> list = new ArrayList<>();
                list.add(map);

                // Status 4 always sends operation 5. Otherwise the new checked state picks the
                // operation: checked sends 2 and unchecked sends 3.
                StorageBo.offlineDownCtrl(item.getStatus() == 4 ? 5 : (isChecked ? 2 : 3), 1, list, new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        if (!result.isSuccess()) {
                            result.printError();
                            // On failure the box is flipped back to match the task's state on the
                            // server.
                            buttonView.toggle();
                        }
                    }
                });
            }
        }


        private String getSpeed(OfflineDownInfo item) {

            long totalLength = item.getTotlLen();

            // Returns the completed percentage as text, such as "25%" for 30 of 120. A zero total
            // gives "0%" and avoids a division by zero.
            return totalLength == 0 ? "0%" : (((item.getCompLen() * 100) / totalLength) + "%");

        }


        private String getTime(OfflineDownInfo item) {
            // A zero speed shows a fixed placeholder. Otherwise the remaining length is divided by
            // the speed, using absolute values; for example, a total of 1000, 400 completed and a
            // speed of 100 pass 6 to TimeUtil.getDeadTime.
            return item.getSpeed() == 0 ? "99:99:99" : TimeUtil.getDeadTime((Math.abs(item.getTotlLen()) - Math.abs(item.getCompLen())) / Math.abs(item.getSpeed()));
        }
    }


    /**
     * Changes only local statuses and sends nothing to the server. Operation 7 sets every status
     * to 0, which checks each box, and any other value sets 2. The next poll replaces these
     * statuses.
     */
    public void ctrlAll(int op) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (OfflineDownInfo item : datas) {
            item.setStatus(op == 7 ? 0 : 2);
        }

        mAdapter.notifyDataSetChanged();
    }


    private void restart(final OfflineDownInfo item) {
        mWaitDialog.show(20);
        Map<String, String> map = new HashMap<>();
        map.put("taskID", String.valueOf(item.getTaskID()));
        List<Map<String, String>> list = new ArrayList<>();
        list.add(map);

        // Sends operation 5 for this one task. datas is not changed here, so the row updates only
        // on the next poll.
        StorageBo.offlineDownCtrl(5, 1, list, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if (!result.isSuccess()) {
                    result.printError();
                }
                mWaitDialog.dismiss();
            }
        });
    }

    private void del(final int mPosition, final OfflineDownInfo item) {

        // Nothing is sent until the user confirms in this dialog.
        new MyAlertDialog(mActivity).setTitle("删除任务将同时删除临时下载文件，确定删除吗？")
                .setCommit("确定").setCancel("取消").setCallBack(new MyAlertDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {
                        if (!flag) {
                            return;
                        }
                        // Polling stops once the user confirms, so a refresh cannot reorder datas
                        // while the delete is in progress.
                        stopThread();
                        // If the list has shrunk below the captured position, the method returns
                        // with polling still stopped until startThread is called again.
                        if (mPosition >= datas.size()) {
                            return;
                        }


                        mWaitDialog.show(20);
                        Map<String, String> map = new HashMap<>();
                        map.put("taskID", String.valueOf(item.getTaskID()));
                        List<Map<String, String>> list = new ArrayList<>();
                        list.add(map);

                        StorageBo.offlineDownCtrl(4, 1, list, new StorageResultCallBack() {
                            @Override
                            public void onSuccess(StorageResult result) {
                                if (result.isSuccess()) {
                                    // The bounds are checked again because datas may have changed
                                    // while the request was pending.
                                    if (mPosition >= datas.size()) {
                                        return;
                                    }
                                    // The row is removed by its captured position, not by matching
                                    // the task, and the next poll confirms the result.
                                    datas.remove(mPosition);
                                    mAdapter.notifyDataSetChanged();
                                    PrintUtil.ToastMakeText("删除成功");
                                } else {
                                    result.printError();
                                }
                                // Polling resumes only if the fragment is still in the foreground,
                                // whatever the result.
                                if (isResumed()) {
                                    startThread();
                                }
                                mWaitDialog.dismiss();
                            }
                        });
                    }
                }).show();

    }
}
