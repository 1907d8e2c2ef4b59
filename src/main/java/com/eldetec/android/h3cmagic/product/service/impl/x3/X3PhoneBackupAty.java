/*
 * Sets the phone backup hint to a two-line message about backing up the phone album to the device
 * after joining its Wi-Fi, and shows the X3 image.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhoneBackupAty;

public class X3PhoneBackupAty extends AbsPhoneBackupAty {
    @Override
    protected void initBackIcon() {
        backupHintTv.setText("连接设备Wi-Fi后\n自动将手机相册数据备份到Magic设备");
        backupDevcieImg.setImageResource(R.drawable.ic_tran_x3);
    }
}
