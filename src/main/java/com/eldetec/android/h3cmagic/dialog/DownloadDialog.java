/*
 * Dialog fragment that follows one download record by id and shows its progress from broadcasts.
 * newInstance stores the id in the arguments. onCreate loads the record from DownloadDao, applies
 * the style and registers a receiver for DOWNLOAD_FILE_ACTION on the host activity, and onDestroy
 * unregisters it. Each broadcast holds a JSON string that is parsed into a map. Broadcasts for
 * other ids are ignored. A matching one copies state, progress, rate, remaining time and size into
 * the record, tells the optional OnDownloadListener about success or failure, and otherwise
 * redraws through updateView. On dismissal the listener receives the record, which may be null.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.LoadUtil;

import java.util.Map;

/**
 *  描述:下载界面
 */

public class DownloadDialog extends DialogFragment{
    private ProgressBar pb;
    private ImageView ivClose;
    private DownloadFile downloadFile;
    private TextView tvSize,tvRate;
    private OnDownloadListener listener;
    /**
     * Reset in onCreate and cleared at the end of each updateView run that has a record. Because
     * of this, the first in-progress broadcast uses the waiting display instead of numbers, and a
     * failure that arrives first shows zero progress.
     */
    private boolean isFirst = true;
    public static DownloadDialog newInstance(int downloadFileId){
        Bundle bundle = new Bundle();
        bundle.putInt("id",downloadFileId);
        DownloadDialog df = new DownloadDialog();
        df.setArguments(bundle);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no id was given. downloadFile then stays null, and every broadcast is skipped
        // because the id check needs a record.
        int id = getArguments().getInt("id",-1);
        if(id != -1){
            downloadFile = DownloadDao.getDownloadFileById(id);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.custom_dialog);
        isFirst = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOWNLOAD_FILE_ACTION");
        // Paired with the unregister call in onDestroy. Both go through getActivity(), so the
        // fragment must be attached at both points.
        getActivity().registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started, so its size is set here: full width
        // and a height that wraps the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_preview_download,container,false);
        initView(root);
        return root;
    }

    private void initView(View root){
        pb = (ProgressBar) root.findViewById(R.id.item_progress);
        ivClose  = (ImageView) root.findViewById(R.id.item_close);
        tvSize = (TextView) root.findViewById(R.id.item_download_size);
        tvRate = (TextView) root.findViewById(R.id.item_download_rate);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The bar's maximum is 100, so broadcast progress values are read on a 0 to 100 scale.
        pb.setMax(100);
        pb.setProgress(0);
        tvSize.setText(getString(R.string.wait_download));
        tvRate.setText("");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, the close icon included, so the listener gets the record with
        // the latest values copied from broadcasts.
        if(listener != null){
            listener.onDismiss(downloadFile);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("DOWNLOAD_FILE_ACTION".equals(action)) {
                String data = intent.getStringExtra("data");
                Map<String, String> downloadInfo = JSONUtil.getMapStr(data);
                // Expects numeric id, progress, uploadRate, residualTime and currentSize entries
                // in the map, because parseInt and parseLong are applied to them directly.
                int id = Integer.parseInt(downloadInfo.get("id"));
                String state = downloadInfo.get("state");
                if (downloadFile != null && downloadFile.getId() == id) {
                    // A broadcast with no state counts as in progress.
                    if(state == null){
                        state = LoadFileTypeEnum.IN.getState();
                    }
                    // Enum valueOf matches the string against constant names, so the state text
                    // must equal the name of a LoadFileTypeEnum constant.
                    downloadFile.setLoadType(LoadFileTypeEnum.valueOf(state).getType());
                    String msg = downloadInfo.get("msg");
                    // An empty or missing msg keeps any earlier failure message on the record.
                    if(!TextUtils.isEmpty(msg)){
                        downloadFile.setDownFailMsg(msg);
                    }
                    downloadFile.setCurrentProgress(Integer.parseInt(downloadInfo.get("progress")));
                    downloadFile.setDownRate(Long.parseLong(downloadInfo.get("uploadRate")));
                    downloadFile.setResidualTime(Long.parseLong(downloadInfo.get("residualTime")));
                    downloadFile.setDownloadSize(Long.parseLong(downloadInfo.get("currentSize")));
                    // On success the listener is notified without calling updateView. A failure
                    // both notifies the listener and redraws in red.
                    if(LoadFileTypeEnum.SUCCESS.getState().equals(state)){
                        if(listener != null){
                            listener.onSuccess(downloadFile);
                        }
                    }else if(LoadFileTypeEnum.FAILED.getState().equals(state)){
                        if(listener != null){
                            listener.onFailed(downloadFile);
                        }
                        updateView(state);
                    }else{
                        updateView(state);
                    }
                }
            }
        }
    };

    /**
     * 更新进度显示
     *
     * @param state 下载状态
     */
    private void updateView(String state) {
        if (downloadFile!= null) {
            if (LoadFileTypeEnum.IN.getState().equals(state)&& !isFirst) {// 正在下载
                pb.setProgress(downloadFile.getCurrentProgress());
                tvRate.setText(LoadUtil.getSpeedFromKB(downloadFile.getDownRate()));
                tvSize.setTextColor(getResources().getColor(R.color.normal_text_color));
                // Shows the downloaded size divided by 1024 next to the file's total size, both
                // formatted by FileUtil.getFileSize. For example, a downloadSize of 2048 is passed
                // in as 2.
                tvSize.setText(FileUtil.getFileSize(downloadFile.getDownloadSize() / 1024) + " / "
                        + FileUtil.getFileSize(downloadFile.getFileSize()));
            } else if(LoadFileTypeEnum.FAILED.getState().equals(state)){//下载失败
                if(isFirst){
                    pb.setProgress(0);
                }else{
                    pb.setProgress(downloadFile.getCurrentProgress());
                }
                tvRate.setText("");
                tvSize.setTextColor(Color.RED);
                // Uses the broadcast's failure message when there is one, and the generic
                // download_failed string otherwise.
                if(TextUtils.isEmpty(downloadFile.getDownFailMsg())){
                    tvSize.setText(getString(R.string.download_failed));
                }else{
                    tvSize.setText(downloadFile.getDownFailMsg());
                }

            }else{//等待中
                tvRate.setText("");
                tvSize.setTextColor(getResources().getColor(R.color.normal_text_color));
                tvSize.setText(getString(R.string.wait_download));
            }
            isFirst = false;
        }
    }

    public void setOnDownloadListener(OnDownloadListener listener){
        this.listener = listener;
    }

    public interface OnDownloadListener{
       void onSuccess(DownloadFile downloadFile);
       void onFailed(DownloadFile downloadFile);
       void onDismiss(DownloadFile downloadFile);

    }
}
