/*
 * Declares a single no-argument refresh() hook for implementers.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

public interface IRefresh {
	public void refresh();
}
