/*
 * Sets the hint text and device image on the phone-backup screen for the M product, through the
 * hook the base activity calls.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhoneBackupAty;

public class MPhoneBackupAty extends AbsPhoneBackupAty {


    @Override
    protected void initBackIcon() {
        backupHintTv.setText("连接设备Wi-Fi后\n自动将手机相册数据备份到Magic设备");
        backupDevcieImg.setImageResource(R.drawable.ic_tran);
    }


}
