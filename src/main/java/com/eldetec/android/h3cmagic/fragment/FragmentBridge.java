/*
 * Shows a repeater screen whose only action is a close button. Tapping the button opens a
 * confirmation dialog, and confirming runs closeBridge, which sends the request through WifiBo
 * and, on success, updates the host activity and rechecks the network. The WAN value fields are
 * plain setter and getter storage with no checking.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.AttentionDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;

/**
 * 中继管理的页面
 */

@SuppressLint("ValidFragment")
public class FragmentBridge extends GeekFragment {

    private String broadBandId;
    private String broadBandPsd;
    private String ipAdress;
    private String mask;
    private String gateway;
    private String dns1;
    private String dns2;
    private View mView = null;
    private TextView closeTv;
    /**
     * Set only by the constructor. A value of 4 makes the close button visible; any other value,
     * including this default of -1, hides it.
     */
    private int oldIndex = -1;
    private WaitDialog waitDialog;
    private AttentionDialog attentionDialog;
    private YesOrNoDialog closeReperterDialog;
    /**
     * This is the only constructor, so the framework's no-argument re-creation path is not
     * available. The class's SuppressLint("ValidFragment") annotation silences the lint warning
     * about that.
     */
    public FragmentBridge(int oldIndex) {
        this.oldIndex = oldIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters declared on the layout's root
        // element are not applied.
        mView = inflater.inflate(R.layout.fragment_bridge, null);
        attentionDialog = new AttentionDialog(mActivity);
        String cancelApStr = "确定断开中继？";
        String cancelApStr1 = " 断开中继后，设备可能无法上网，需要重新设置上网方式";
        closeReperterDialog = new YesOrNoDialog(mActivity,cancelApStr, cancelApStr1,"#f75555");
        closeReperterDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean select) {
                // Only a confirm calls closeBridge; a cancel does nothing here.
                if (select) {
                    closeBridge();
                }
            }
        });
        waitDialog = new WaitDialog(mActivity);
        closeTv = (TextView) mView.findViewById(R.id.tv_bridge_colse);
        closeTv.setOnClickListener(clickListener);
        if(oldIndex ==4){
            closeTv.setVisibility(View.VISIBLE);
        }else{
            closeTv.setVisibility(View.GONE);
        }

        return mView;
    }



    /**
     * Created as a field initializer, so it already exists when onCreateView attaches it. Every
     * tap reopens the same dialog instance.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeReperterDialog.show();
        }
    };

    /**
     * Shows the wait dialog and sends setWireBridge(2) 100 ms later. On success it hides the close
     * button, sets the host's wire bridge to 1, and after 2 s dismisses the wait dialog and checks
     * the network again. On failure the wait dialog is dismissed and the error is printed.
     */
    private void closeBridge() {
        waitDialog.show();
        // The request is posted through closeTv's handler, so it runs on the main thread 100 ms
        // after the wait dialog is asked to show.
        closeTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiBo.setWireBridge(2,new WifiResultCallBack(){
                    @Override
                    public void onSuccess(WifiResult wifiResultBo) {
                        // The cast below requires the host activity to be an AbsWanConfigActivity;
                        // any other host throws ClassCastException on success.
                        if(wifiResultBo.isSuccess()){
                            attentionDialog.setTitleText("中继停止成功").show();
                            closeTv.setVisibility(View.GONE);
                            ((AbsWanConfigActivity)mActivity).setWirebridge(1);
                            closeTv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    waitDialog.dismiss();
                                    new NetWorkUtil().get();
                                }
                            }, 2000);
                        }else{
                            // On failure no attention dialog is shown; printError is the only
                            // report.
                            waitDialog.dismiss();
                            wifiResultBo.printError();
                        }
                    }
                });
            }
        },100);
    }

    /**
     * Returns exactly what setBroadBandId stored, and null until it is set.
     */
    public String getBroadBandId() {
        return broadBandId;
    }

    public void setBroadBandId(String speedId) {
        this.broadBandId = speedId;
    }


    public String getBroadBandPsd() {
        return broadBandPsd;
    }

    public void setBroadBandPsd(String speedPsd) {
        this.broadBandPsd = speedPsd;
    }


    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }
    public String getMask() {
        return mask;
    }

    public void setMask(String maskNet) {
        this.mask = maskNet;
    }


    public String getGateway() {
        return gateway;
    }

    public void setGateway(String defaultWay) {
        this.gateway = defaultWay;
    }


    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }


    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

}
