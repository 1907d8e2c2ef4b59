/*
 * Builds a router dashboard fragment. newInstance stores the repeater status in the arguments
 * bundle, and onCreateView inflates the layout, reads that status back and wires each of the eight
 * tiles to one shared click listener. Most tile clicks open a settings activity. User control
 * instead calls the base class's getRouterRepeaterStatus, and more opens the shop URL through
 * toUri. The host pushes state later through setRepeaterStatus, isNewRom and isNewDevice, and the
 * last two toggle the two badge images, so they only work once onCreateView has created the views.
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

public class DifferDevice_R extends AbsDifferDevice {
    /**
     * Delay in milliseconds before isNewRom applies its badge visibility, so the badge changes 2
     * seconds after the call.
     */
    private static final int DELAY_TIME = 2000;


    private View mView;
    private View deviceLayout;      //新设备layout
    private View userCtrLayout;     //用户控制
    private View stateLayout;       //设备状态
    private View wifiLayout;        //wifi设置
    private View wanConfigLayout;   //上网设置
    private View timeingLayout;     //定时上网
    private View optimizationLayout;    //优化设备
    private View moreLayout;    //更多
    private View newDeviceImg;  //new新设备图片
    private View newRomImg;     //new新版本图片
    /**
     * Set from the arguments in onCreateView and replaced by any later setRepeaterStatus call.
     */
    private int repeaterStatus; //中继状态

    /**
     * Carries the status under the key repeaterStatus, and onCreateView reads that same key, so
     * the two strings must stay in step. Putting it in fragment arguments rather than a
     * constructor field lets the value survive fragment re-creation.
     */
    public static DifferDevice_R newInstance(int repeaterStatus){
        Bundle bundle = new Bundle();
        bundle.putInt("repeaterStatus", repeaterStatus);
        DifferDevice_R d = new DifferDevice_R();
        d.setArguments(bundle);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_differ_r, null);
        // Assumes the fragment was built with newInstance; with no arguments bundle this call
        // throws a NullPointerException.
        repeaterStatus = getArguments().getInt("repeaterStatus");
        // initView must run after mView is assigned, because every lookup goes through it.
        initView();
        return mView;
    }

    protected void initView() {
        deviceLayout = mView.findViewById(R.id.layout_new_device);
        newDeviceImg = mView.findViewById(R.id.newdeviceImg);
        stateLayout = mView.findViewById(R.id.layout_state);
        userCtrLayout = mView.findViewById(R.id.layout_user_ctrl);
        wifiLayout = mView.findViewById(R.id.layout_wifi);
        wanConfigLayout = mView.findViewById(R.id.layout_wan_config);
        timeingLayout = mView.findViewById(R.id.layout_timeing);
        optimizationLayout = mView.findViewById(R.id.layout_optimization);
        moreLayout = mView.findViewById(R.id.layout_more);
        newRomImg = mView.findViewById(R.id.newRomImg);
        // Every tile shares clickListener, which dispatches on the view id; the two badge images
        // get no listener.
        stateLayout.setOnClickListener(clickListener);
        userCtrLayout.setOnClickListener(clickListener);
        wifiLayout.setOnClickListener(clickListener);
        wanConfigLayout.setOnClickListener(clickListener);
        timeingLayout.setOnClickListener(clickListener);
        optimizationLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        deviceLayout.setOnClickListener(clickListener);
    }

    @Override
    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }

    @Override
    public void isNewRom(final boolean flag) {
        // A new Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread, where the Runnable then changes the view. For
        // example, isNewRom(true) shows the badge 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                newRomImg.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        }, DELAY_TIME);
    }

    @Override
    public void isNewDevice(boolean flag) {
        // Guards against a call made before initView has found the view; in that case the flag is
        // dropped, not remembered.
        if (newDeviceImg  != null)
        newDeviceImg.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 每个视图都需要给一个点击监听事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_state:     //设备状态
                    startActivity(new Intent(getActivity(), StateSeeActivity.class));
                    break;
                case R.id.layout_new_device://新设备
                    // Passes type 1 as an int extra, and LocalActivity decides what the value
                    // means.
                    Intent intent = new Intent(mActivity, LocalActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.layout_wan_config:    //上网设置
                    // In remote mode the WAN settings screen is blocked, and a toast tells the
                    // user to join this device's Wi-Fi first.
                    if (DeviceUtil.isRemote()) {
                        PrintUtil.ToastMakeText("远程模式下不允许修改上网设置，请连接到当前设备的Wi-Fi再进行操作");
                    } else {
                        startActivity(new Intent(getActivity(), WanConfigActivity.class));
                    }
                    break;
                case R.id.layout_wifi:  //wifi设置
                    startActivity(new Intent(getActivity(), WifiSetActivity.class));
                    break;
                case R.id.layout_optimization:  //优化设备
                    startActivity(new Intent(getActivity(), OptimizationActivity.class));
                    break;
                case R.id.layout_timeing: //定时上网
                    startActivity(new Intent(getActivity(), TimeingSetActivity.class));
                    break;
                case R.id.layout_user_ctrl: //用户控制
                    // Opens no screen here; the base class method takes over from this point.
                    getRouterRepeaterStatus();
                    break;
                case R.id.layout_more:  //更多
                    toUri(Key.WECHAT_SHOP_URL);
                    break;
            }
        }
    };


}
