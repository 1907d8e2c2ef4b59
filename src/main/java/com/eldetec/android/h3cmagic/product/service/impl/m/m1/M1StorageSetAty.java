/*
 * Storage settings for M1, adding a warning that formatting erases the internal disk and restarts
 * the device, requiring reconnection.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import com.eldetec.android.h3cmagic.product.service.impl.common.ComStorageSetActivity;

public class M1StorageSetAty extends ComStorageSetActivity {

	@Override
	protected String getAlertMsg() {
		return "格式化将删除内置硬盘中的所有数据，格式化过程中将重启设备，请在设备重启后，重新连接设备";
	}

}
