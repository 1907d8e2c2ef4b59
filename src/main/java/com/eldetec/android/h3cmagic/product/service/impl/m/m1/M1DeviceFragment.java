/*
 * Device storage fragment for the M1 model; it only supplies the M1 router logo as the default
 * device icon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceStorageFragment;

public class M1DeviceFragment extends AbsDeviceStorageFragment {

	@Override
	protected int getDeviceDefaultIcon() {
		return R.drawable.ic_router_logo_m1;
	}

}
