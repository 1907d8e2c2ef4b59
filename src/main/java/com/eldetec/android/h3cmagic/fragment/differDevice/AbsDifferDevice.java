/*
 * Base fragment for the device-specific settings pages. On every resume it requests WifiBo info
 * 1004 and passes isNewRom whether versionStatus equals 2, then passes DeviceUtil.hasNewDevice()
 * to isNewDevice, so each subclass only decides how to show those two flags. Subclasses also use
 * toUri to open a web address through a browser chooser, and getRouterRepeaterStatus to gate the
 * user-control page on the router's repeater status.
 */
package com.eldetec.android.h3cmagic.fragment.differDevice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.setting.DevicActivity;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

/**
 *         差异化基类
 */
public abstract class AbsDifferDevice extends GeekFragment {

    /**
     * Page height saved by setHeight and kept for subclasses.
     */
    protected int frameHeight;
    protected AbsOnClickListener mAbsOnClickListener;

    @Override
    public void onResume() {
        super.onResume();
        // The result comes back in the callback. A versionStatus of 2 shows the new-ROM mark and
        // any other value hides it. A failed request only prints its error and leaves the mark as
        // it was.
        WifiBo.getWifiInfo(1004, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if(result.isSuccess()){
                    int versionStatus = WifiBo.infoInt(result,"versionStatus");
                    isNewRom(versionStatus == 2);
                }else{
                    result.printError();
                }
            }
        });
        // Runs as soon as the request is issued, without waiting for its result.
        isNewDevice(DeviceUtil.hasNewDevice());
    }


    /**
     * Does nothing by default; DifferDevice_B and DifferDevice_F override it to store the status.
     */
    public void setRepeaterStatus(int repeaterStatus) {

    }

    protected void toUri(String uri) {
        if(!uri.startsWith("http")){
            uri = "http://"+uri;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(uri);
        intent.setData(content_url);
        // The chooser makes the user pick a browser for the VIEW intent each time.
        startActivity(Intent.createChooser(intent,"请选择浏览器"));

    }

    /**
     * 保存页面高度
     */
    public void setHeight(int height){
        this.frameHeight = height;
    }


    /**
     * 获取中继状态
     */
    protected void getRouterRepeaterStatus() {
        // Only repeaterStatus 1 opens DevicActivity; any other value shows a toast instead. A
        // failed request only prints its error.
        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if(result.isSuccess()){
                    int repeaterStatus = WifiBo.infoInt(result,"repeaterStatus");
                    if(repeaterStatus==1){
                        DevicActivity.actionStart(getActivity());
                    }else{
                        PrintUtil.ToastMakeText("中继模式不支持接入用户控制");
                    }
                }else{
                    result.printError();
                }
            }
        });
    }

    /**
     * Receives true only when the 1004 result has versionStatus 2.
     */
    public abstract void isNewRom(boolean flag);
    public abstract void isNewDevice(boolean flag);

    public interface AbsOnClickListener {
        public void onClick(View view);
    }

}
