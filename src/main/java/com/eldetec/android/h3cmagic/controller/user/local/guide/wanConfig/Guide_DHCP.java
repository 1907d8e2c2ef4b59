/*
 * Runs the DHCP step of the setup wizard. Tapping the DHCP button sends one control request for
 * the Device from the fragment arguments and locks the button while it is pending. On success it
 * hands the device to the listener and reports the step finished. There is no polling; the diagram
 * text opens the network-type dialog.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * DHCP
 */
public class Guide_DHCP extends GuideWanConfigAbsFragment {
    private View mView;
    private TextView diagramTv;
    private Button dhcpBtn;
    private Device device;

    /**
     * Passes the device as a Serializable argument that onCreateView reads back without checking.
     */
    public static Guide_DHCP newInstance(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        Guide_DHCP fragment = new Guide_DHCP();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guide_dhcp, null);
        device = (Device) getArguments().getSerializable("device");
        initView();
        return mView;
    }

    private void initView() {
        diagramTv = ((TextView) mView.findViewById(R.id.tv_diagram));
        dhcpBtn = ((Button) mView.findViewById(R.id.btn_dhcp));
        diagramTv.setOnClickListener(clickListener);
        dhcpBtn.setOnClickListener(clickListener);
    }

    /**
     * Both branches set the button's enabled state to the flag itself. The same flag goes to the
     * listener's select, so the host can follow the request state.
     */
    private void setView(boolean isEnable) {
        if (isEnable) {
            dhcpBtn.setEnabled(isEnable);
        } else {
            dhcpBtn.setEnabled(isEnable);
        }
        if (mSetListener != null) {
            mSetListener.select(isEnable);
        }
    }

    /**
     * Builds a payload with eleType 1011, netPlayMode 2, and an empty broadband id and password.
     * It calls getGwSn directly, so the device must already be set from the arguments.
     */
    private void upInfo() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> attributeStatus = new HashMap<>();
        Map<String, Object> pppoeInfo = new HashMap<>();
        pppoeInfo.put("broadBandId", "");
        pppoeInfo.put("broadBandPsd", "");
        attributeStatus.put("netPlayMode", 2);
        attributeStatus.put("pppoeInfo", pppoeInfo);
        params.put("eleType", 1011);
        params.put("gwSn", device.getGwSn());
        params.put("attributeStatus", attributeStatus);
        setView(false);
        GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/guidectrl", params, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // Unlocks the button on any reply. On success, setDevice runs before
                // setWanConfigEnd(true), and both run only when a listener is set. On failure the
                // error is printed and the listener is not told.
                setView(true);
                if (result.isSuccess()) {
                    if (mSetListener != null) {
                        mSetListener.setDevice(device);
                        mSetListener.setWanConfigEnd(true);
                    }
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * Routes the diagram text to the base class dialog and the DHCP button to upInfo.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_diagram:
                    showNetTypeDialog();
                    break;
                case R.id.btn_dhcp:
                    upInfo();
                    break;
            }
        }
    };
}
