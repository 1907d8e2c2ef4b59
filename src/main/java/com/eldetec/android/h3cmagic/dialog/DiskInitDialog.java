/*
 * Confirmation dialog that shows a message from the caller and reports the user's answer as a
 * Boolean. The message is kept from the constructor and written into the content view in initView.
 * The two buttons share one listener: it passes true only for the ok button and false for the
 * cancel button, then dismisses.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;

/**
 * 磁盘初始化提示框
 */
@SuppressLint("ValidFragment")
public class DiskInitDialog extends BaseDialog {
    private TextView escTv;
    private TextView okTv;
    private TextView contentTv;
    private DiskInitInfo initInfo;
    private String alertMsg;
    
    /**
     * The DiskInitInfo callback is optional. If none is set, either button just closes the dialog.
     */
    private View.OnClickListener listener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(initInfo != null){
                initInfo.diskInitInfo(v.getId() == R.id.tv_ok);
            }
            dismiss();
        }
    };

    public DiskInitDialog(GeekActivity mActivity, String mes) {
        super(mActivity);
        this.alertMsg = mes;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_diskinit;
    }

    @Override
    public void initView(View view) {

        this.escTv = (TextView) view.findViewById(R.id.tv_esc);
        this.okTv = (TextView) view.findViewById(R.id.tv_ok);
        this.escTv.setOnClickListener(listener);
        this.okTv.setOnClickListener(listener);
        this.contentTv = (TextView) view.findViewById(R.id.disk_init_content);
        this.contentTv.setText(alertMsg);
    }
    
    public void setInitInfo(DiskInitInfo initInfo){
        this.initInfo = initInfo;
    }
    
    public interface DiskInitInfo{
        void diskInitInfo(Boolean isOk);
    }
 
}
