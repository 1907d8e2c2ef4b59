/*
 * Contract for filling online and offline access-user lists, reporting through
 * IAccessUserCallback.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.device;

import android.os.Handler;

import java.util.List;

public interface IAccessUserAnalysis {
    public void getAccessUser(List<AccessUserInfo> onlineList, List<AccessUserInfo> offlineList, Handler handler, IAccessUserCallback callback);
}
