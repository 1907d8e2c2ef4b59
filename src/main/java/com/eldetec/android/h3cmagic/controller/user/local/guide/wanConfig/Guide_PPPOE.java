/*
 * Collects a PPPoE broadband account and password in the setup guide, sends them to the device and
 * polls until the link reports an outcome. A click on the main button runs upInfo, which validates
 * the input, disables the button, starts a 30-second countdown and posts the settings. A
 * successful reply sets isThread and starts getInfo, which repeats its status query every 2
 * seconds while the link is still pending. The countdown, isThread and the button state are shared
 * by these paths: a final status, a failed request or the countdown's end re-enables the button
 * through setView. The host hears of state changes through mSetListener.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideActivity;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.HashMap;
import java.util.Map;

public class Guide_PPPOE extends GuideWanConfigAbsFragment {

    private EditText idEt;
    private EditText psdEt;
    private Button pppoeBtn;
    private ImageView psdHidden;
    private TextView diagramTv;
    private Device device;
    private String mBroadBandId;
    private String mBroadBandPsd;
    private View mView;
    /**
     * Gate for getInfo. It is set true once the settings are accepted and false when the countdown
     * finishes, so a queued re-poll that fires after that does nothing.
     */
    private boolean isThread = false;

    /**
     * Bounds the whole dial attempt to 30 seconds with one tick per second. upInfo starts it, and
     * the final outcomes in upInfo and getInfo cancel it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long l) {
            pppoeBtn.setEnabled(false);
            // l is the remaining milliseconds, so integer division shows whole seconds rounded
            // down; for example, 29400 shows 29.
            pppoeBtn.setText("拨号中... ，还剩 " + l / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            // Reached only when no outcome cancelled the timer. Clearing isThread here is what
            // stops the polling loop.
            PrintUtil.ToastMakeText("上网设置失败,请检查网络");
            pppoeBtn.setText("拨号上网");
            pppoeBtn.setClickable(true);
            setView(true);
            isThread = false;
        }
    };

    /**
     * The device travels as a serializable argument under "device". onCreateView reads it back
     * through getArguments, so an instance built without this factory would have no arguments to
     * read.
     */
    public static Guide_PPPOE newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        Guide_PPPOE fragment = new Guide_PPPOE();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The device is reread from the arguments each time the view is built.
        mView = inflater.inflate(R.layout.fragment_guide_pppoe, null);
        device = (Device) getArguments().getSerializable("device");
        initView();
        // The password starts masked. The eye toggle treats any method other than
        // HideReturnsTransformationMethod as masked, so this matches the initial icon state.
        psdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        psdEt.setSelection(0);
        return mView;
    }

    private void initView() {
        idEt = (EditText) mView.findViewById(R.id.et_pppoe_id);
        psdEt = (EditText) mView.findViewById(R.id.et_ppoe_pwd);
        psdHidden = (ImageView) mView.findViewById(R.id.img_pppoe_show);
        diagramTv = (TextView) mView.findViewById(R.id.tv_diagram);
        pppoeBtn = (Button) mView.findViewById(R.id.btn_pppoe);
        psdHidden.setOnClickListener(clickListener);
        diagramTv.setOnClickListener(clickListener);
        pppoeBtn.setOnClickListener(clickListener);
    }

    /**
     * true enables the button and relabels it; false only disables it. Either way the state is
     * forwarded to mSetListener, inherited from the base fragment, when one is set.
     */
    private void setView(boolean bool) {
        if (bool) {
            pppoeBtn.setEnabled(bool);
            pppoeBtn.setText("下一步");
        } else
            pppoeBtn.setEnabled(bool);
        if (mSetListener != null)
            mSetListener.select(bool);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pppoe_show: {
                    // The caret position is saved before the transformation method is switched and
                    // restored afterwards, so toggling visibility does not move the cursor.
                    int index = psdEt.getSelectionStart();
                    if (psdEt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        psdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        psdEt.setSelection(index);
                        psdHidden.setImageResource(R.drawable.ic_pwd_hide);
                    } else {
                        psdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        psdEt.setSelection(index);
                        psdHidden.setImageResource(R.drawable.ic_pwd_show);
                    }
                }
                break;
                case R.id.tv_diagram:
                    // The dialog comes from the base fragment.
                    showNetTypeDialog();
                    break;
                case R.id.btn_pppoe:
                    upInfo();
                    break;
            }
        }
    };

    private void upInfo() {
        mBroadBandId = idEt.getText().toString();
        mBroadBandPsd = psdEt.getText().toString();
        // The empty checks run first, so Validate.isInvalidPPPOE only sees non-empty text. A true result
        // from it rejects the value.
        if (TextUtils.isEmpty(mBroadBandId))
            PrintUtil.ToastMakeText("宽带账号不能为空");
        else if (TextUtils.isEmpty(mBroadBandPsd))
            PrintUtil.ToastMakeText("宽带密码不能为空");
        else if (Validate.isInvalidPPPOE(mBroadBandId))
            PrintUtil.ToastMakeText("宽带账号不支持\\\";及中文字符和空格，请重新输入");
        else if (Validate.isInvalidPPPOE(mBroadBandPsd))
            PrintUtil.ToastMakeText("宽带密码不支持\\\";及中文字符和空格，请重新输入");
        else {
            // Builds a nested body: eleType and gwSn at the top level, and attributeStatus holding
            // netPlayMode plus pppoeInfo with the two credentials.
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> attributestatus = new HashMap<>();
            Map<String, Object> pppoeInfo = new HashMap<>();
            pppoeInfo.put("broadBandId", mBroadBandId);
            pppoeInfo.put("broadBandPsd", mBroadBandPsd);

            attributestatus.put("netPlayMode", 1);
            attributestatus.put("pppoeInfo", pppoeInfo);
            params.put("eleType", 1011);
            params.put("gwSn", device.getGwSn());
            params.put("attributeStatus", attributestatus);
            // The button is disabled and the countdown started before the request goes out, so no
            // second click can send another request while this one is pending.
            setView(false);
            countDownTimer.start();
            GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/guidectrl", params, new WifiResultCallBack() {

                @Override
                public void onSuccess(WifiResult result) {
                    // Accepted settings switch to status polling. A rejected request ends the
                    // attempt at once, cancelling the timer and restoring the button.
                    if (result.isSuccess()) {
                        isThread = true;
                        getInfo();
                    } else {
                        setView(true);
                        countDownTimer.cancel();
                        result.printError();
                    }
                }
            });
        }
    }

    private void getInfo() {
        // Does nothing unless isThread is set; this is how the countdown's end stops a pending
        // re-poll.
        if (isThread) {
            Map<String, Object> params = new HashMap<>();
            params.put("gwSn", device.getGwSn());
            params.put("eleType", 1011);
            GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        // 3 is reported as a wrong account or password. 2 re-queries after 2000 ms
                        // through the button's handler. 1 hands the device to the listener and
                        // marks WAN configuration finished. Any other value leaves the countdown
                        // to run out and report failure.
                        int netPlayLink = WifiBo.infoInt(result, "netPlayLink");
                        if (netPlayLink == 3) {
                            countDownTimer.cancel();
                            setView(true);
                            PrintUtil.ToastMakeText("上网帐号或者密码错误");
                        } else if(netPlayLink == 2){
                            pppoeBtn.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getInfo();
                                }
                            }, 2000);
                        } else if(netPlayLink == 1) {
                            setView(true);
                            countDownTimer.cancel();
                            if (mSetListener != null)
                                mSetListener.setDevice(device);
                            if (mSetListener != null)
                                mSetListener.setWanConfigEnd(true);
                        }
                    } else {
                        // A failed status query ends the attempt immediately, unlike the pending
                        // case.
                        result.printError();
                        countDownTimer.cancel();
                        setView(true);
                    }
                }
            });
        }
    }


    /**
     * Stores prefilled credentials and writes them into the fields only if the view already
     * exists. upInfo rereads the fields, so the fields, not these strings, decide what is sent.
     */
    public void setMsg(String id, String psd) {
        mBroadBandId = id;
        mBroadBandPsd = psd;
        if (idEt != null) {
            idEt.setText(mBroadBandId);
        }
        if (psdEt != null) {
            psdEt.setText(mBroadBandPsd);
        }
    }
}
