/*
 * Declares a single no-argument dismiss() hook for implementers.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

public interface IWaitDialogCallback {
	public void dismiss();
}
