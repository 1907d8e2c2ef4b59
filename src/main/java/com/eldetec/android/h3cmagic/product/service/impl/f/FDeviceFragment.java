/*
 * Device user-list screen for F devices, which have no live network speed. Instead of polling
 * repeater status, it hides the speed row, stops the speed refresh loop and reports success
 * straight away, and it uses the F logo as the default icon.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceUserListFragment;

public class FDeviceFragment extends AbsDeviceUserListFragment {

    @Override
    protected int getDeviceDefaultIcon() {
        return R.drawable.ic_router_logo_f1;
    }

    @Override
    protected int requestSize() {
        return 1;
    }

    @Override
    protected void getRepeaterStatus() {
            //F设备没有实时网速---------------
            mLlSpeed.setVisibility(View.INVISIBLE);
            // Clearing isRunning and removing speedRunnable from the view's queue stops any
            // pending speed refresh before the part fragment is updated and success is reported.
            isRunning = false;
            mView.removeCallbacks(speedRunnable);
            updateDevicePartFragment(2);
            getRepeaterStatusSuccess();
            //F设备没有实时网速END---------------

    }
}
