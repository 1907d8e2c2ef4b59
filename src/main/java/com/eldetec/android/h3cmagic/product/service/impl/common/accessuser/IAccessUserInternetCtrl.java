/*
 * Sends one user's internet rule with an access mode; the outcome arrives later through the given
 * callback.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

public interface IAccessUserInternetCtrl {
	public void accessUserBaseInfo(AccessUserBaseInfo info,int accessMode,IAccUserInternetCtlCallback callback);
}
