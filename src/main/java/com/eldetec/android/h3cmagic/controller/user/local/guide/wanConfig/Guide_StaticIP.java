/*
 * Collects static WAN settings for a gateway (IP, mask, gateway and two DNS servers), checks them,
 * and sends them as one command. initView wires the diagram link to showNetTypeDialog and the
 * submit button to upInfo. upInfo reads the five fields and runs its checks in a fixed order,
 * stopping at the first failure with a toast. It then posts netPlayMode 3 with a staticInfo map to
 * guidectrl. setView keeps the button and the host's selection disabled until the response
 * arrives, and on success the host listener receives the device and the end of WAN configuration.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideActivity;
import com.eldetec.android.h3cmagic.utils.IPPoolUtil;
import com.eldetec.android.h3cmagic.utils.Nets;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:静态IP
 * ================================================
 */
public class Guide_StaticIP extends GuideWanConfigAbsFragment {
    private View mView;
    private Device device;
    private EditText ipEt, maskEt, gateWayEt, dns1Et, dns2Et;
    private TextView diagramTv;
    private Button staticIPBtn;
    /**
     * 获取实例
     */
    public static Guide_StaticIP newInstance(Device device) {
        // The Device is passed in the arguments under "device" and read back in onCreateView.
        // upInfo does nothing when it is null.
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        Guide_StaticIP fragment = new Guide_StaticIP();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guide_static_ip, null);
        device= (Device) getArguments().getSerializable("device");
        initView();
        return mView;
    }


    private void initView() {
        ipEt = (EditText) mView.findViewById(R.id.et_static_ip);
        maskEt = (EditText) mView.findViewById(R.id.et_static_mask);
        gateWayEt = (EditText) mView.findViewById(R.id.et_static_gateway);
        dns1Et = (EditText) mView.findViewById(R.id.et_static_dns1);
        dns2Et = (EditText) mView.findViewById(R.id.et_static_dns2);
        diagramTv=(TextView)mView.findViewById(R.id.tv_diagram);
        staticIPBtn=(Button)mView.findViewById(R.id.btn_static_ip);
        diagramTv.setOnClickListener(clickListener);
        staticIPBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_diagram:
                    showNetTypeDialog();
                    break;
                case R.id.btn_static_ip:
                    upInfo();
                    break;
            }
        }
    };

    /**
     * Sets the button's enabled state to the flag and, when a listener is set, mirrors that state
     * to the host through mSetListener.select.
     */
    private void setView(boolean isEnable) {
        if (isEnable) {
            staticIPBtn.setEnabled(isEnable);
        } else {
            staticIPBtn.setEnabled(isEnable);
        }
        if (mSetListener != null) {
            mSetListener.select(isEnable);
        }
    }

    private void upInfo() {
        if (device == null)
            return;
        String ip = ipEt.getText().toString();
        String mask = maskEt.getText().toString();
        String gateWay=gateWayEt.getText().toString();
        String dns1 = dns1Et.getText().toString();
        String dns2 = dns2Et.getText().toString();
        // Checks run in order: IP format, mask, gateway format, and IP not equal to gateway,
        // followed by range ends, segment checks and DNS. Each failure shows a toast and returns
        // before any request is sent.
        if (!Validate.isIp(ip)){
            PrintUtil.ToastMakeText("IP地址非法，请重新输入");
            return;
        }
        else if (Validate.isInvalidMask(mask)){}
        else if(!Validate.isGateway(gateWay))
        {
            PrintUtil.ToastMakeText("网关地址非法，请重新输入");
            return;
        }
        else  if(ip.equals(gateWay)){
            PrintUtil.ToastMakeText("IP地址不能与网关相同");
            return;
        }
        else{

            // getEndIP derives a Nets holding a start address and an end address from the gateway
            // and mask. Neither the IP nor the gateway may equal either one.
            Nets n=IPPoolUtil.getEndIP(gateWay,mask);
            if(ip.equals(n.getEndIP())||ip.equals(n.getStartIP())){
                PrintUtil.ToastMakeText("IP地址非法，请重新输入");
                return;
            }
            if(gateWay.equals(n.getEndIP())||gateWay.equals(n.getStartIP())){
                PrintUtil.ToastMakeText("网关地址非法，请重新输入");
                return;
            }
            PrintUtil.log("网段|广播");
            if(IPPoolUtil.checkSameSegment(ip,gateWay,mask)){
                PrintUtil.ToastMakeText("IP地址和网关不在同一网段，请重新输入");
                return;
            }//IP与LAN口同一网段
            if(!IPPoolUtil.checkSameSegment(ip,device.getGwLanIp(),mask)){
                PrintUtil.ToastMakeText("WAN口IP网段不能和LAN口网段相同");
                return ;
            }
            if (TextUtils.isEmpty(dns1))
                dns1 = "0.0.0.0";
            if (TextUtils.isEmpty(dns2))
                dns2 = "0.0.0.0";
            if (!(Validate.isZeroDNS(dns1) || Validate.isDNS(dns1))) {
                PrintUtil.ToastMakeText("首选DNS非法，请重新输入");
                return;
            }else if (!(Validate.isZeroDNS(dns2) || Validate.isDNS(dns2))) {
                PrintUtil.ToastMakeText("备用DNS非法，请重新输入");
                return;
            }
            if(!Validate.isZeroDNS(dns1)&&dns1.equals(dns2)) {
                PrintUtil.ToastMakeText("首选DNS和备用DNS不能设置成相同的地址，请重新输入");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> attributeStatus = new HashMap<>();
            Map<String, Object> staticInfo = new HashMap<>();
            staticInfo.put("ipAdress",ip);
            staticInfo.put("mask",mask);
            staticInfo.put("gateway",gateWay);
            staticInfo.put("dns1",dns1);
            staticInfo.put("dns2",dns2);
            attributeStatus.put("netPlayMode", 3);
            attributeStatus.put("staticInfo",staticInfo);
            // The body holds eleType 1011, the gateway serial, and attributeStatus.
            // attributeStatus holds netPlayMode 3 and staticInfo with the five strings.
            params.put("eleType",1011);
            params.put("gwSn",device.getGwSn());
            params.put("attributeStatus",attributeStatus);
            // Disabled before the post so a second tap cannot resend the command while the request
            // is pending.
            setView(false);
            GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/guidectrl", params, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result)
                {
                    // Re-enabled on any result. Only a successful result hands the device to the
                    // listener and marks WAN setup as ended.
                    setView(true);
                    if(result.isSuccess()){
                        if (mSetListener != null) {
                            mSetListener.setDevice(device);
                            mSetListener.setWanConfigEnd(true);
                        }
                    }else
                        result.printError();
                }
            });

        }

    }


}
