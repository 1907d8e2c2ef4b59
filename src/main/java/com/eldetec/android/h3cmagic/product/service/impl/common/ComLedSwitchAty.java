/*
 * Shows a screen where the user turns the router's LED and color LED on or off, hiding each row
 * the router's capabilities do not support. Each resume reads the current mode of every supported
 * LED type, keeping a wait dialog up until all of those reads have answered, then attaches one
 * shared listener to both checkboxes. When the user taps a box, the listener sends the new mode
 * and flips the box back if the router reports failure.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class ComLedSwitchAty extends BaseActivity {
    @FindViewById(id = R.id.ll_ledswitch_led)
    public LinearLayout mLlLed;
    @FindViewById(id = R.id.ll_color_ledswitch_led)
    public LinearLayout mLlColorLed;
    @FindViewById(id = R.id.cb_ledswitch_led)
    public CheckBox mCbLed;
    @FindViewById(id = R.id.cb_color_ledswitch_led)
    public CheckBox mCbColorLed;

    protected WaitDialog waitDialog;

    /**
     * Number of LED info reads still awaiting an answer. It is reset in onResume and counted down
     * by dismissWaitDialog.
     */
    private int requestSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_switch);
        InjectedView.initPublicFields(this);
        waitDialog = new WaitDialog(mActivity);

        mLlLed.setVisibility(isSupportLed() ? View.VISIBLE : View.GONE);
        mLlColorLed.setVisibility(isSupportColorLed() ? View.VISIBLE : View.GONE);
    }

    private int getRequestSize() {
        int size = 0;
        if (isSupportLed()) size++;
        if (isSupportColorLed()) size++;
        return size;
    }

    private boolean isSupportLed() {
        // The plain LED row is offered whenever the compatibility manager reports an old version,
        // even without the LED_TIMING capability.
        return CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING);
    }

    private boolean isSupportColorLed() {
        return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The counter must be set before either request is sent, so early answers count down from
        // the right total. With both types supported it starts at 2: the first answer leaves 1 and
        // the dialog stays up, and the second reaches 0 and dismisses it.
        requestSize = getRequestSize();
        if (isSupportLed()) {
            waitDialog.show();
            WifiBo.getWifiInfo(1010, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        final int ledMode = WifiBo.infoInt(result, "ledMode");
                        if (mCbLed != null) {
                            // Mode 2 shows as checked and any other value as unchecked, matching
                            // the 2 or 1 the listener sends.
                            mCbLed.setChecked(ledMode == 2);
                        }
                    } else {
                        result.printError();
                    }
                    // The count drops on failure as well as success, so a failed read cannot leave
                    // the dialog showing.
                    dismissWaitDialog();
                }
            });
        }

        if (isSupportColorLed()) {
            waitDialog.show();
            WifiBo.getWifiInfo(1024, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        final int ledMode = WifiBo.infoInt(result, "ledMode");
                        if (mCbColorLed != null) {
                            mCbColorLed.setChecked(ledMode == 2);
                        }
                    } else {
                        result.printError();
                    }
                    dismissWaitDialog();
                }
            });
        }

        // Calling setChecked from the read callbacks still fires this listener, but the isPressed
        // check below ignores those calls, so no write is sent.
        intiView();
    }

    // Dismisses the dialog once all pending info requests have answered.
    private void dismissWaitDialog() {
        // The guard stops the counter from going further below zero when extra answers arrive.
        if (requestSize >= 0) {
            if (--requestSize <= 0) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }
    }

    private void intiView() {
        mCbLed.setOnCheckedChangeListener(changeListener);
        mCbColorLed.setOnCheckedChangeListener(changeListener);
    }

    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only react to changes made by the user, not by setChecked/toggle.
            if (buttonView.isPressed()) {
                switch (buttonView.getId()) {
                    case R.id.cb_ledswitch_led:
                        waitDialog.show();
                        // Checked sends mode 2 and unchecked sends mode 1.
                        WifiBo.setLedMode(isChecked ? 2 : 1, new WifiResultCallBack() {
                            @Override
                            public void onSuccess(WifiResult result) {
                                if (!result.isSuccess()) {
                                    // On failure, toggle restores the box's previous state. The
                                    // listener ignores this change because the box is not pressed.
                                    mCbLed.toggle();
                                }
                                // The dialog is dismissed directly here rather than through the
                                // requestSize counter, which only tracks the reads made in
                                // onResume.
                                waitDialog.dismiss();
                            }
                        });
                        break;
                    case R.id.cb_color_ledswitch_led:
                        waitDialog.show();
                        WifiBo.setColorLedMode(isChecked ? 2 : 1, new WifiResultCallBack() {
                            @Override
                            public void onSuccess(WifiResult result) {
                                if (!result.isSuccess()) {
                                    mCbColorLed.toggle();
                                }
                                waitDialog.dismiss();
                            }
                        });
                        break;
                }
            }
        }
    };
}
