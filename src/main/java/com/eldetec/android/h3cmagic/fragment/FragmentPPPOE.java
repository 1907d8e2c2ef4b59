/*
 * Lets the user enter a PPPoE account and password, with an icon that toggles the password between
 * hidden and visible. upInfo sends the WAN values held in the fields to WifiBo, then getInfo polls
 * the dial status every 2 s and writes the outcome into an attention dialog. Once the view exists,
 * the account and password getters read and check the edit fields. upInfo itself sends the values
 * stored through the setters, so typed text reaches the device only after it is passed back
 * through the setters.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.AttentionDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.Validate;

public class FragmentPPPOE extends GeekFragment {


    /**
     * Setter-held values. onCreateView copies broadBandId and broadBandPsd into the edit fields,
     * so they must be set before the view is created to appear there. upInfo sends all seven.
     */
    private String broadBandId;
    private String broadBandPsd;
    private String ipAdress;
    private String mask;
    private String gateway;
    private String dns1;
    private String dns2;

    private EditText idEt;
    private EditText pwdEt;
    private ImageView pppoeShwoImg;

    private View mView = null;
    private WaitDialog waitDialog;
    private AttentionDialog attentionDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pppoe, null);
        waitDialog = new WaitDialog(mActivity);
        attentionDialog = new AttentionDialog(mActivity);
        idEt = (EditText) mView.findViewById(R.id.et_pppoe_id);
        pwdEt = (EditText) mView.findViewById(R.id.et_ppoe_pwd);
        // The toggle below compares against this exact combined value, so the field starts hidden.
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pppoeShwoImg = (ImageView)mView. findViewById(R.id.img_pppoe_show);
        idEt.setText(broadBandId);
        pwdEt.setText(broadBandPsd);
        pppoeShwoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor position is saved first and restored after setInputType, so switching
                // visibility leaves the cursor where it was.
                int selection1 = pwdEt.getSelectionStart();
                // Any input type other than this exact pair counts as visible, so the next tap
                // switches it back to hidden.
                if (pwdEt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {//判断标志位是否是隐藏
                    //如果选中，显示密码
                    pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEt.setSelection(selection1);
                    pppoeShwoImg.setImageResource(R.drawable.ic_pwd_show);
                } else {
                    //否则隐藏密码
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pppoeShwoImg.setImageResource(R.drawable.ic_pwd_hide);
                    pwdEt.setSelection(selection1);
                }
            }
        });
        return mView;
    }


    /**
     * waitDialog and attentionDialog are created in onCreateView, so calling upInfo before the
     * view exists throws NullPointerException.
     */
    public void upInfo() {
        waitDialog.show();
        WifiBo.setWanConfig(1,ipAdress,mask, gateway, dns1,dns2, broadBandId, broadBandPsd,new WifiResultCallBack(){
            @Override
            public void onSuccess(WifiResult wifiResultBo) {
                if(wifiResultBo.isSuccess()){
                    waitDialog.dismiss();
                    // The attention dialog stays open while getInfo polls, and its showing state
                    // is what keeps the polling going.
                    attentionDialog.setTitleText("设备拨号中...");
                    attentionDialog.show(false);

                    getInfo();
                }else{
                    waitDialog.dismiss();
                    wifiResultBo.printError();
                }
            }
        });
    }

    /**
     * Each call asks WifiBo for info 1011 and reads "netPlayLink". A value of 1 or 3 sets a final
     * message; 2 schedules another call 2 s later, but only while the attention dialog is still
     * showing; any other value leaves the title unchanged. Example: replies 2, 2, 1 give two
     * re-polls and then the success title, and dismissing the dialog during a 2 stops the chain.
     */
    private void getInfo() {
        WifiBo.getWifiInfo(1011, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    int connect = WifiBo.infoInt(result, "netPlayLink");
                    if(connect ==1){
                        attentionDialog.setTitleText("拨号成功");
                    }else if(connect ==2){
                        attentionDialog.setTitleText("设备拨号中...");
                        pwdEt.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(attentionDialog.isShowing()){
                                    getInfo();
                                }
                            }
                        }, 2000);
                    }else if(connect ==3){
                        attentionDialog.setTitleText("宽带账号或者密码错误");
                    }


                } else {
                    // A failed request ends polling. The reply's error message is shown, or a
                    // fixed fallback when it is null.
                    attentionDialog.setTitleText(result.getErrorMsg()==null?"拨号失败":result.getErrorMsg());
                }
            }
        });
    }

    /**
     * With a view, the field text is checked. Empty text, or text that Validate.isInvalidPPPOE flags,
     * shows a toast and returns "". Checks run on the untrimmed text and the result is trimmed.
     * Before the view exists, the setter's value is returned unchecked.
     */
    public String getBroadBandId() {
        if(mView !=null){
            if(TextUtils.isEmpty(idEt.getText().toString())){
                PrintUtil.ToastMakeText("宽带账号不能为空");
                return "";
            }else{
                // Validate.isInvalidPPPOE returning true means the text is rejected.
                if(Validate.isInvalidPPPOE(idEt.getText().toString()) ){
                    PrintUtil.ToastMakeText("宽带账号不支持\\\";及中文字符和空格，请重新输入");
                    return "";
                }else{
                    // Whitespace-only text passes the empty check; if Validate does not flag it,
                    // it comes back trimmed to an empty string without a toast.
                    return idEt.getText().toString().trim();
                }
            }
        }else{
            // Before the view exists, this is null if setBroadBandId was never called.
            return broadBandId;
        }
    }

    public void setBroadBandId(String speedId) {
        this.broadBandId = speedId;
    }


    /**
     * Applies the same checks, messages and trimming as getBroadBandId to the password field, with
     * the same fallback to the setter's value before the view exists.
     */
    public String getBroadBandPsd() {
        if(mView !=null){
            if(TextUtils.isEmpty(pwdEt.getText().toString())){
                PrintUtil.ToastMakeText("宽带密码不能为空");
                return "";
            }else{
                if(Validate.isInvalidPPPOE(pwdEt.getText().toString()) ){
                    PrintUtil.ToastMakeText("宽带密码不支持\\\";及中文字符和空格，请重新输入");
                    return "";
                }else{
                    return pwdEt.getText().toString().trim();
                }
            }
        }else{
            return broadBandPsd;
        }
    }

    public void setBroadBandPsd(String speedPsd) {
        this.broadBandPsd = speedPsd;
    }


    /**
     * The remaining getters and setters are plain storage; upInfo passes these address values to
     * setWanConfig as they stand.
     */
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
