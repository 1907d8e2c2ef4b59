/*
 * Sets the information image on the storage-backup screen for the M product, through the hook the
 * base activity calls.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsStorageBackupActivity;

public class MStorageBackupAty extends AbsStorageBackupActivity {

    @Override
    protected void intBackIcon() {
        ivInfo.setImageResource(R.drawable.ic_bak_bg);

    }



}
