/*
 * Storage-backup screen for M1; its only change is showing the M1 backup background image in the
 * info view.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsStorageBackupActivity;

public class M1StorageBackupAty extends AbsStorageBackupActivity {

	@Override
	protected void intBackIcon() {
		ivInfo.setImageResource(R.drawable.ic_bak_bg_m1);		
	}
	
}
