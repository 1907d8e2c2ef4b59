/*
 * Declares one call that opens access-user settings from a support Fragment, passing an
 * AccessUserActivity.AccessUserAtyAttr along with it.
 */
package com.eldetec.android.h3cmagic.product.service;

import android.support.v4.app.Fragment;

import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserActivity;

public interface IAccessUserSetService {
    public void startAccessUserSet(Fragment fragment, AccessUserActivity.AccessUserAtyAttr attr);
}
