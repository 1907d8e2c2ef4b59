/*
 * Gives the shared user-list fragment the m2 router logo as its default device icon; all list
 * behaviour is inherited.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class MDeviceFragment extends AbsDeviceUserListFragment {

    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_m2;
    }
}
