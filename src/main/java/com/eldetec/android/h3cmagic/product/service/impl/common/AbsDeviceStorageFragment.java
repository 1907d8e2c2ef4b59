/*
 * Device page variant whose lower part is a storage sub-fragment and which never shows the live
 * speed panel.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.view.View;

import com.eldetec.android.h3cmagic.product.service.impl.common.device.AbsDeviceSubFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.DeviceStorageSubFragment;

/**
 * 带存储子页面的设备页
 */
public abstract class AbsDeviceStorageFragment extends AbsDeviceFragment {

    /**
     * Creates the storage sub-fragment only once, registering this page as its wait-dialog
     * callback.
     */
    @Override
    protected AbsDeviceSubFragment getDevicePartFragment() {
        if (absDeviceSubFragment == null) {
            absDeviceSubFragment = new DeviceStorageSubFragment();
            absDeviceSubFragment.setWaitDialogCallback(this);
        }
        return absDeviceSubFragment;
    }

    @Override
    protected void getRepeaterStatus() {
        // No status request is made: the speed loop is stopped and its panel hidden, with
        // INVISIBLE keeping its layout space. The method goes straight on to the sub-fragment, so
        // this path calls no dismiss().
        isRunning = false;
        mView.removeCallbacks(speedRunnable);
        mLlSpeed.setVisibility(View.INVISIBLE);
        getRepeaterStatusSuccess();
    }

    @Override
    protected int requestSize() {
        // The extra 1 covers the system-message callback in refresh(), which calls dismiss() once.
        return getDevicePartFragment().requestMaxSize() + 1;
    }
}
