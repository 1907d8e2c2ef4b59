/*
 * Abstract base for device sub-screens: subclasses implement refresh, stopRefresh and a
 * per-request device limit, and may use a wait-dialog callback that owners inject through
 * setWaitDialogCallback.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.IWaitDialogCallback;

public abstract class AbsDeviceSubFragment extends GeekFragment {
	
	protected IWaitDialogCallback waitDialogCallback;
	
	public void setWaitDialogCallback(IWaitDialogCallback callback) {
		waitDialogCallback = callback;
	}
	
	public abstract void stopRefresh(); 
	
	public abstract void refresh();
	
	/*
	 * 每次请求最大设备数
	 * */
	public abstract int requestMaxSize(); 
	
}
