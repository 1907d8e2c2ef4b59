/*
 * Supplies the default router logo as the device icon; all other behaviour of the user-list screen
 * comes from the parent class.
 */
package com.eldetec.android.h3cmagic.product.service.impl.def;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

/**
 * 默认设备界面
 */
public class DefDeviceFragment extends AbsDeviceUserListFragment {
    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_default;
    }
}
