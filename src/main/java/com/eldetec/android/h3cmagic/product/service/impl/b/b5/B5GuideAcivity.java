/*
 * Starts the B5 setup guide with the device and package type as intent extras named "device" and
 * "type", and supplies B5GuideStep1Fragment as the first step.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b.b5;

import android.content.Context;
import android.content.Intent;

import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideStep1Fragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideActivity;

public class B5GuideAcivity extends CommonGuideActivity {

	public static void actionStart(Context context, Device device, int pkgType) {
		Intent intent = new Intent(context, B5GuideAcivity.class);
		intent.putExtra("device", device);
		intent.putExtra("type", pkgType);
		// The Intent is built without extra flags, so it starts from whatever context the caller
		// passes.
		context.startActivity(intent);
	}

	@Override
	protected AbsGuideStep1Fragment getStep1Fragment() {
		// The device comes from the base activity's device field; it is not read from the intent
		// here.
		return B5GuideStep1Fragment.newInstance(device);
	}
}
