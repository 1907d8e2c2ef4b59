/*
 * Lets the user pick one of four Wi-Fi power levels and returns a level code and its label through
 * SelectCallback when OK is tapped. Codes run from 1 to 4, strongest to weakest: rd100 is 1, rd75
 * is 2, rd50 is 3 and rd25 is 4. The constructor checks the button for the incoming code, and the
 * group listener rewrites radioCtrl and powerCallback on each change, so OK reports the last
 * checked button.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;

public class ChildRouteWifiPowerPopup extends GeekPopupWindow {

    private String[] poewr = {"", "较强", "标准", "节能", "较弱"};
    private TextView tvOK;
    private String powerCallback;
    private RadioGroup radioGroup;
    /**
     * Current level code; the constructor replaces the default of 1 with the caller's value.
     */
    private int radioCtrl = 1;
    private int radioCtrlTemp;
    private RadioButton rd25;
    private RadioButton rd50;
    private RadioButton rd75;
    private RadioButton rd100;
    private SelectCallback callback;

    public ChildRouteWifiPowerPopup(GeekActivity activity, int power) {
        super(activity);
        radioCtrl = power;
        radioCtrlTemp = power;
        setContentView(R.layout.ppw_power, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        radioGroup = (RadioGroup) findViewById(R.id.rg_dlg_power);
        rd25 = (RadioButton) findViewById(R.id.rd25);
        rd50 = (RadioButton) findViewById(R.id.rd50);
        rd75 = (RadioButton) findViewById(R.id.rd75);
        rd100 = (RadioButton) findViewById(R.id.rd100);
        // setView runs before the change listener is attached, so checking the first button never
        // reaches the listener, and setView sets powerCallback itself instead.
        setView();
        tvOK = (TextView) findViewById(R.id.tvOK);
        // Each case pairs a code and a label the same way setView does, so changing one mapping
        // means changing both places.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rd25:
                        radioCtrl = 4;
                        powerCallback = "较弱";
                        break;
                    case R.id.rd50:
                        radioCtrl = 3;
                        powerCallback = "节能";
                        break;
                    case R.id.rd75:
                        radioCtrl = 2;
                        powerCallback = "标准";
                        break;
                    case R.id.rd100:
                        radioCtrl = 1;
                        powerCallback = "较强";
                        break;
                }
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // If the incoming power was outside 1 to 4, no button is checked, and OK
                    // reports that code with a null label until the user picks a level.
                    callback.selectCallback(powerCallback, radioCtrl);
                }
                dismiss();
            }
        });
    }

    private void setView() {
        switch (radioCtrl) {
            case 1:
                rd100.setChecked(true);
                powerCallback = "较强";
                break;
            case 2:
                rd75.setChecked(true);
                powerCallback = "标准";
                break;
            case 3:
                rd50.setChecked(true);
                powerCallback = "节能";
                break;
            case 4:
                rd25.setChecked(true);
                powerCallback = "较弱";
                break;
        }
    }

    public void setSelectCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public interface SelectCallback {
        void selectCallback(String powerCallback, int radioCtrl);
    }
}
