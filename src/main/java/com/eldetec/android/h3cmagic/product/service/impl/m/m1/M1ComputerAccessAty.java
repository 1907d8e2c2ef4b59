/*
 * Computer-access screen whose only M1 change is setting its url field to a bundled asset page.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsComputerAccessAty;

public class M1ComputerAccessAty extends AbsComputerAccessAty {

	@Override
	protected void initUrl() {
		url="file:///android_asset/computer_m1.html";
	}

}
