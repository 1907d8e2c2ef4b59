/*
 * Settings menu fragment for F-type devices, built the same way as the B type but from
 * fragment_differ_f. It has an LED settings row and no optimization row. newInstance puts a
 * repeater status into the arguments, and onCreateView reads it back, then binds the rows to one
 * shared listener that switches on view id. Tapping user control only shows a toast here. The base
 * class's resume hooks drive the new-ROM and new-device marks.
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
import com.eldetec.android.h3cmagic.controller.user.setting.LedSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.StateSeeActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.TimeingSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.WanConfigActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.WifiSetActivity;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

/**
 *         F 型
 */
public class DifferDevice_F extends AbsDifferDevice {


    private View userCtrLayout;
    private View wifiLayout;
    private View wanConfigLayout;
    private View stateLayout;
    private View timeingLayout;
    private View ledctrlLayout;
    private View moreLayout;
    /**
     * Taken from the arguments when the view is created and overwritten by setRepeaterStatus.
     */
    private int repeaterStatus;
    private View mView;
    private View newRomImg;
    private View deviceLayout;
    private View newDeviceImg;

    /**
     * The arguments Bundle carries the status across system recreation of the fragment, where a
     * constructor parameter would be lost.
     */
    public static DifferDevice_F newInstance(int repeaterStatus) {
        Bundle args = new Bundle();
        args.putInt("repeaterStatus", repeaterStatus);
        DifferDevice_F fragment = new DifferDevice_F();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A null parent means no container layout params are applied to the inflated root.
        mView = inflater.inflate(R.layout.fragment_differ_f, null);
        // Throws if the fragment was not created through newInstance, because getArguments would
        // then be null.
        repeaterStatus = getArguments().getInt("repeaterStatus");

        // initView depends on mView already being inflated.
        initView();
        return mView;
    }

    protected void initView() {
        // The new-device row and its mark are looked up first; order does not matter, since all
        // lookups finish before any listener is attached.
        deviceLayout = mView.findViewById(R.id.layout_new_device);
        newDeviceImg = mView.findViewById(R.id.newdeviceImg);

        stateLayout = mView.findViewById(R.id.layout_state);
        userCtrLayout = mView.findViewById(R.id.layout_user_ctrl);
        wifiLayout = mView.findViewById(R.id.layout_wifi);
        wanConfigLayout = mView.findViewById(R.id.layout_wan_config);
        timeingLayout = mView.findViewById(R.id.layout_timeing);
        ledctrlLayout = mView.findViewById(R.id.layout_ledctrl);
        moreLayout = mView.findViewById(R.id.layout_more);
        newRomImg = mView.findViewById(R.id.newRomImg);

        // Each row uses the same clickListener, which decides what to do from view.getId().
        stateLayout.setOnClickListener(clickListener);
        userCtrLayout.setOnClickListener(clickListener);
        wifiLayout.setOnClickListener(clickListener);
        wanConfigLayout.setOnClickListener(clickListener);
        timeingLayout.setOnClickListener(clickListener);
        ledctrlLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        deviceLayout.setOnClickListener(clickListener);
    }

    @Override
    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }



    /**
     * Initialized at construction, so it is ready before initView runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_state:
                    startActivity(new Intent(getActivity(), StateSeeActivity.class));
                    break;
                case R.id.layout_user_ctrl:
                    // User control is not offered on this device type, unlike B and H, which run
                    // the repeater check from AbsDifferDevice.
                    PrintUtil.ToastMakeText("暂不支持此功能");
                    break;
                case R.id.layout_wifi:
                    startActivity(new Intent(getActivity(), WifiSetActivity.class));
                    break;
                case R.id.layout_wan_config:
                    // Remote sessions are stopped here with a toast, and the early return keeps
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
                case R.id.layout_ledctrl:
                    startActivity(new Intent(getActivity(), LedSetActivity.class));
                    break;
                case R.id.layout_more:
                    toUri(Key.WECHAT_SHOP_URL);
                    break;
                case R.id.layout_new_device:
                    Intent intent = new Intent(mActivity, LocalActivity.class);
                    // Opens LocalActivity with the extra "type" set to 1.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;

            }
        }
    };


    @Override
    public void isNewRom(boolean isNewRom) {
        // A new Handler binds to the calling thread's looper. The runnable sets the new-ROM mark
        // 2000 ms after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                newRomImg.setVisibility(isNewRom?View.VISIBLE:View.GONE);
            }
        }, 2000);

    }

    @Override
    public void isNewDevice(boolean isNewDevice) {

        // Skips the change when newdeviceImg is missing from the layout or not looked up yet.
        if(newDeviceImg!=null){

            newDeviceImg.setVisibility(isNewDevice?View.VISIBLE:View.GONE);
        }

    }
}
