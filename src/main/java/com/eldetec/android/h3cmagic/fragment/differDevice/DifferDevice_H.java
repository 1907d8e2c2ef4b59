/*
 * Settings menu fragment for H-type devices. It reuses the fragment_differ_b layout and has the
 * same rows as the B type, but has no newInstance factory and keeps no repeater status.
 * onCreateView inflates the layout and initView binds every row to one listener that opens the
 * matching settings activity, runs the inherited repeater check, or opens the shop page.
 * AbsDifferDevice calls isNewRom and isNewDevice on each resume to update the two marks.
 */
package com.eldetec.android.h3cmagic.fragment.differDevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.OptimizationActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.StateSeeActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.TimeingSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.WanConfigActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.WifiSetActivity;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

/**
 *         H型
 */
public class DifferDevice_H extends AbsDifferDevice {


    private View userCtrLayout;
    private View wifiLayout;
    private View wanConfigLayout;
    private View stateLayout;
    private View timeingLayout;
    private View optimizationLayout;
    private View smabaLayout;
    private View moreLayout;
    private View mView;
    private View newRomImg;
    private View newDeviceImg;
    private View deviceLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root gets no layout params from a container. The
        // fragment needs no arguments because none are read.
        mView = inflater.inflate(R.layout.fragment_differ_b, null);
        // Runs only after mView is set, since every findViewById call goes through it.
        initView();
        return mView;
    }

    protected void initView() {

        // Looking up the new-device row first is harmless; listeners are attached only after every
        // view is found.
        deviceLayout = mView.findViewById(R.id.layout_new_device);
        newDeviceImg = mView.findViewById(R.id.newdeviceImg);

        stateLayout = mView.findViewById(R.id.layout_state);
        userCtrLayout = mView.findViewById(R.id.layout_user_ctrl);
        wifiLayout = mView.findViewById(R.id.layout_wifi);
        wanConfigLayout = mView.findViewById(R.id.layout_wan_config);
        timeingLayout = mView.findViewById(R.id.layout_timeing);
        optimizationLayout = mView.findViewById(R.id.layout_optimization);
        smabaLayout = mView.findViewById(R.id.layout_samba);
        moreLayout = mView.findViewById(R.id.layout_more);
        newRomImg = mView.findViewById(R.id.newRomImg);

        // All rows point at the single clickListener, which dispatches on the view id.
        stateLayout.setOnClickListener(clickListener);
        userCtrLayout.setOnClickListener(clickListener);
        wifiLayout.setOnClickListener(clickListener);
        wanConfigLayout.setOnClickListener(clickListener);
        timeingLayout.setOnClickListener(clickListener);
        optimizationLayout.setOnClickListener(clickListener);
        smabaLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        deviceLayout.setOnClickListener(clickListener);

    }

    /**
     * Assigned during construction, so it is non-null by the time initView attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_state:
                    startActivity(new Intent(getActivity(), StateSeeActivity.class));
                    break;
                case R.id.layout_user_ctrl:
                    // AbsDifferDevice requests the repeater status and opens DevicActivity only
                    // when it equals 1.
                    getRouterRepeaterStatus();
                    break;
                case R.id.layout_wifi:
                    startActivity(new Intent(getActivity(), WifiSetActivity.class));
                    break;
                case R.id.layout_wan_config:
                    // When DeviceUtil reports remote mode, a toast is shown and the return stops
                    // WanConfigActivity from opening.
                    if(DeviceUtil.isRemote()){
                        PrintUtil.ToastMakeText("远程模式下不允许修改上网设置，请连接到当前设备的Wi-Fi再进行操作");
                        return;
                    }
                    startActivity(new Intent(getActivity(), WanConfigActivity.class));
                    break;
                case R.id.layout_timeing:
                    startActivity(new Intent(getActivity(), TimeingSetActivity.class));
                    break;

                case R.id.layout_optimization:
                    startActivity(new Intent(getActivity(), OptimizationActivity.class));
                    break;
                case R.id.layout_new_device:
                    // Opens LocalActivity with the extra "type" set to 1, the same entry the B and
                    // F types use.
                    Intent intent = new Intent(mActivity, LocalActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.layout_more:
                    toUri(Key.WECHAT_SHOP_URL);

                    break;

            }
        }
    };


    @Override
    public void isNewRom(boolean isNewRom) {
        // The runnable runs 2000 ms later on the looper of the thread that called isNewRom,
        // setting the new-ROM mark from the captured flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                newRomImg.setVisibility(isNewRom?View.VISIBLE:View.GONE);
            }
        }, 2000);

    }

    @Override
    public void isNewDevice(boolean isNewDevice) {

        // The null check leaves the mark untouched when newdeviceImg has not been found.
        if(newDeviceImg!=null){

            newDeviceImg.setVisibility(isNewDevice?View.VISIBLE:View.GONE);
        }

    }
}
