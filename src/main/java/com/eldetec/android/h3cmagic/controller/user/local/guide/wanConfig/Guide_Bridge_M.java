/*
 * Drives the repeater step of the setup wizard for the Device given in the fragment arguments, and
 * sets the image the network-type dialog shows. A start tap sends a control request; getInfo then
 * polls every 2000 ms via pollRunnable on startBtn until a final status arrives. On success
 * getLanIp reads the gateway LAN address and passes the updated device to the listener. setView
 * keeps the button and the listener's select callback in step, and onDestroyView drops any queued
 * poll.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能中继
 */
public class Guide_Bridge_M extends GuideWanConfigAbsFragment {
    private View mView;
    private TextView diagramTv;
    private Button startBtn;
    private Button stopBtn;
    /**
     * Initial status read by initView: 1 shows the start button, 2 locks it and polls immediately,
     * and any other value swaps in the stop button.
     */
    private int repeaterStatus = 1;

    private Device device;

    /**
     * Queued on startBtn with a delay, so the poll runs on the main thread and removeCallbacks on
     * the same view can cancel it.
     */
    private final Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            getInfo();
        }
    };

    /**
     * Puts the device in the arguments as Serializable. onCreateView casts it back unchecked, so
     * create instances through this method.
     */
    public static Guide_Bridge_M newInstance(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        Guide_Bridge_M fragment = new Guide_Bridge_M();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guide_bridge, null);
        device = (Device) getArguments().getSerializable("device");
        initView();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Removing the queued poll keeps getInfo from running after the view is torn down.
        startBtn.removeCallbacks(pollRunnable);
        super.onDestroyView();
    }

    private void initView() {
        diagramTv = ((TextView) mView.findViewById(R.id.tv_diagram));
        startBtn = ((Button) mView.findViewById(R.id.btn_bridge));
        stopBtn = ((Button) mView.findViewById(R.id.btn_stop));
        diagramTv.setOnClickListener(clickListener);
        startBtn.setOnClickListener(clickListener);
        stopBtn.setOnClickListener(clickListener);
        if (repeaterStatus == 1) {
            startBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.GONE);
        } else if (repeaterStatus == 2) {//中继中
            setView(false);
            getInfo();
        } else {
            startBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.VISIBLE);
        }
        // Stores the drawable used by the no-argument showNetTypeDialog that the diagram click
        // calls.
        setNetTypeImgResourceId(R.drawable.ic_m_wantype_guide_bridge);
    }

    /**
     * A true flag gives "Next step" and an enabled button; false gives "Connecting......" and a
     * disabled one. The listener's select gets the flag either way.
     */
    private void setView(boolean flag) {
        if (flag) {
            startBtn.setText("下一步");
            startBtn.setEnabled(true);
        } else {
            startBtn.setText("连接中......");
            startBtn.setEnabled(false);
        }
        if (mSetListener != null) {
            mSetListener.select(flag);
        }
    }

    //开始智能中继
    private void upInfo() {
        // Nothing is sent without a device. The button is locked first, so a second tap cannot
        // start another request while this one is pending.
        if (device != null) {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> attributeStatus = new HashMap<>();
            params.put("eleType", 1016);
            attributeStatus.put("repeaterCtrl", 3);
            params.put("gwSn", device.getGwSn());
            params.put("attributeStatus", attributeStatus);
            setView(false);
            // Sent with a timeout value of 30. On success polling begins; otherwise the button is
            // unlocked and a network-failure toast appears.
            GeekHttp.getHttp().postByTimeout(AbsGuideActivity.getDevUrl(device) + "ihomers/app/guidectrl", params, 30, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        getInfo();
                    } else {
                        setView(true);
                        PrintUtil.ToastMakeText("中继失败，请检测网络");
                    }
                }
            });
        }
    }

    /**
     * Reads the repeater status and chooses the next step. Trace: 2 locks the button and schedules
     * another poll 2000 ms later, looping until 1, 3 or 4 arrives. 3 calls getLanIp, 1 and 4
     * unlock with a failure toast, and other codes stop polling and leave the button as is.
     */
    private void getInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("gwSn", device.getGwSn());
        params.put("eleType", 1016);
        GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // Shadows the field of the same name, which this reply does not change.
                    int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    if (repeaterStatus == 1) {//初始化状态
                        PrintUtil.ToastMakeText("中继失败，请检测网络");
                        setView(true);
                    } else if (repeaterStatus == 2) {//中继中
                        setView(false);
                        // There is no reschedule after the view is gone, which ends the loop when
                        // the page is left.
                        if (getView() != null) {
                            startBtn.postDelayed(pollRunnable, 2000);
                        }
                    } else if (repeaterStatus == 3) {//成功
                        setView(false);
                        getLanIp();
                    } else if (repeaterStatus == 4) {//配置失败
                        PrintUtil.ToastMakeText("中继失败，请检测网络");
                        setView(true);
                    }
                } else {
                    setView(true);
                    result.printError();
                }
            }

        });
    }

    /**
     * Called after status 3. Any reply unlocks the button. An empty lanIp returns before the
     * listener hears anything, so the step is neither ended nor failed.
     */
    private void getLanIp() {
        if (device != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("eleType", 1017);
            params.put("gwSn", device.getGwSn());
            GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    setView(true);
                    if (result.isSuccess()) {
                        String lanIp = WifiBo.infoString(result, "lanIp");
                        if (TextUtils.isEmpty(lanIp))
                            return;
                        // Updates the argument device in place, then calls setDevice before
                        // setWanConfigEnd(true), so the listener already holds the new address.
                        device.setGwLanIp(lanIp);
                        if (mSetListener != null) {
                            mSetListener.setDevice(device);
                        }
                        if (mSetListener != null) {
                            mSetListener.setWanConfigEnd(true);
                        }
                        PrintUtil.ToastMakeText("有线中继成功");

                    } else {
                        result.printError();
                        if (mSetListener != null) {
                            mSetListener.setWanConfigEnd(false);
                        }
                    }
                }
            });
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_diagram:
                    showNetTypeDialog();
                    break;
                case R.id.btn_bridge:
                    upInfo();
                    break;
            }
        }
    };

    /**
     * Only valid after onCreateView, since it uses both buttons. For status 2 this enables the
     * button with "Next step" and starts no polling, whereas initView locks it and polls. Returns
     * this for chaining.
     */
    public Guide_Bridge_M setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
        if (repeaterStatus == 1) {
            startBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.GONE);
        } else if (repeaterStatus == 2) {
            setView(true);
        } else {
            startBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
