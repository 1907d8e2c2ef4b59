/*
 * Device page variant whose lower part lists connected users, and which shows live rates only when
 * the device reports repeater status 1. getRepeaterStatus() reads wifi info 1114, switches the
 * speed panel and polling loop on or off, passes the status to the user list, and then swaps in
 * the sub-fragment. init() configures the user-list fragment's parsers and flags.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.view.View;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AbsDeviceSubFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.DeviceUserListFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.IAccessUserAnalysis;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.IAccessUserSpeedAnalysis;

public abstract class AbsDeviceUserListFragment extends AbsDeviceFragment {

    @Override
    protected AbsDeviceSubFragment getDevicePartFragment() {
        // Creates the user-list sub-fragment only once, registering this page as its wait-dialog
        // callback.
        if (absDeviceSubFragment == null) {
            absDeviceSubFragment = new DeviceUserListFragment();
            absDeviceSubFragment.setWaitDialogCallback(this);
        }
        return absDeviceSubFragment;
    }

    /**
     * The cast relies on getDevicePartFragment() returning a DeviceUserListFragment, as this
     * class's version does.
     */
    protected void updateDevicePartFragment(int repeaterStatus) {
        ((DeviceUserListFragment) getDevicePartFragment()).setRepeaterStatus(repeaterStatus);
    }

    @Override
    protected void getRepeaterStatus() {
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    // The callback can arrive before the view exists, so the speed panel is only
                    // touched when mView is set.
                    if (mView != null) {
                        if (repeaterStatus != 1) {
                            mLlSpeed.setVisibility(View.INVISIBLE);
                            isRunning = false;
                            mView.removeCallbacks(speedRunnable);
                        } else {
                            mLlSpeed.setVisibility(View.VISIBLE);
                            isRunning = true;
                            // Removing any pending run before upSpeed() keeps repeated refreshes
                            // from stacking several polling loops.
                            mView.removeCallbacks(speedRunnable);
                            upSpeed();
                        }
                    }

                    // 要在getRepeaterStatusSuccess之前调用
                    updateDevicePartFragment(repeaterStatus);

                    // getRepeaterStatusSuccess() restarts the sub-fragment's refresh, which is why
                    // it comes after the status has been passed on.
                    getRepeaterStatusSuccess();
                } else
                    result.printError();

                // Runs on both success and failure, and is one of the two dismiss() calls that
                // requestSize() adds on top of the sub-fragment's count.
                dismiss();
            }
        });
    }

    /**
     * 初始化
     *
     * @param accessUserAnalysis      接入用户数据解析器
     * @param accessUserSpeedAnalysis 接入用户网速数据解析器
     * @param isOldVersion            是否老版本
     */
    public void init(IAccessUserAnalysis accessUserAnalysis, IAccessUserSpeedAnalysis accessUserSpeedAnalysis,
                     boolean isOldVersion, boolean routerBandWidth) {
        // Forwards the parsers and version flags to the cached user-list sub-fragment, creating it
        // if needed.
        DeviceUserListFragment mDeviceFragmentService = ((DeviceUserListFragment) getDevicePartFragment());
        mDeviceFragmentService.setAccessUserAnalysis(accessUserAnalysis);
        mDeviceFragmentService.setAccessUserSpeedAnalysis(accessUserSpeedAnalysis);
        mDeviceFragmentService.setOldVersion(isOldVersion);
        mDeviceFragmentService.setSurportSmartBandWidth(routerBandWidth);
    }

    @Override
    protected int requestSize() {
        // The extra 2 cover the dismiss() in the repeater-status callback above and the one in
        // refresh()'s system-message callback.
        return getDevicePartFragment().requestMaxSize() + 2;
    }

}
