/*
 * Shows and edits the router's smart bandwidth setting. On each resume it reads configuration 1045
 * with WifiBo.routerConfig "get", parses the returned attributeStatus JSON into smartBandInfo, and
 * draws the switch and one or two WAN sections from it. The user can toggle the switch, pick a
 * package per WAN through SmartbandComboPopup (which prefills the up and down speeds), or type
 * speeds directly. Save checks each visible WAN's speeds against its package limit and sends a
 * "set" for the same configuration. It then updates smartBandInfo locally, reloads it from the
 * router, or rolls back the package choices, with smartBandInfo and the combo fields as the state
 * the callbacks share.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.BandWidth;
import com.eldetec.android.h3cmagic.entity.SmartBandInfo;
import com.eldetec.android.h3cmagic.popup.SmartbandComboPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 路由器 - 智能套餐
 */
public class ComSmartBandAty extends BaseActivity {

    @FindViewById(id = R.id.cb_smart_band_switch)
    public CheckBox mCbSwitch;//智能流控开关

    @FindViewById(id = R.id.ll_smart_band_wan1)
    public LinearLayout mLlWan1;//外网1

    @FindViewById(id = R.id.tv_smart_band_wan1_title)
    public TextView mTvWan1Title;//外网1的标题

    @FindViewById(id = R.id.ll_smart_band_wan2)
    public LinearLayout mLlWan2;//外网2

    @FindViewById(id = R.id.ll_smart_band_wan1_combo)
    public LinearLayout mLlWan1Combo;//外网1的套餐

    @FindViewById(id = R.id.ll_smart_band_wan2_combo)
    public LinearLayout mLlWan2Combo;//外网2的套餐

    @FindViewById(id = R.id.tv_smart_band_wan1_combo)
    public TextView mTvWan1Combo;//外网1的套餐

    @FindViewById(id = R.id.tv_smart_band_wan2_combo)
    public TextView mTvWan2Combo;//外网2的套餐

    @FindViewById(id = R.id.et_smart_band_wan1_down)
    public EditText mEtWan1Down;//外网1下行带宽

    @FindViewById(id = R.id.tv_smart_band_wan1_down_unit)
    public TextView mTvWan1DownUnit;//外网1下行单位

    @FindViewById(id = R.id.et_smart_band_wan1_up)
    public EditText mEtWan1Up;//外网1上行带宽

    @FindViewById(id = R.id.tv_smart_band_wan1_up_unit)
    public TextView mTvWan1UpUnit;//外网1上行单位

    @FindViewById(id = R.id.et_smart_band_wan2_down)
    public EditText mEtWan2Down;//外网2下行带宽

    @FindViewById(id = R.id.tv_smart_band_wan2_down_unit)
    public TextView mTvWan2DownUnit;//外网2下行单位

    @FindViewById(id = R.id.et_smart_band_wan2_up)
    public EditText mEtWan2Up;//外网2上行带宽

    @FindViewById(id = R.id.tv_smart_band_wan2_up_unit)
    public TextView mTvWan2UpUnit;//外网2上行单位

    @FindViewById(id = R.id.tv_smart_band_save)
    public TextView mTvSave;//保存按钮

    /**
     * Stays null until a "get" succeeds; while it is null the save click does nothing and initView
     * turns the switch off and hides both WAN sections.
     */
    private SmartBandInfo smartBandInfo;//智能流控信息
    /**
     * Package codes (operType) for each WAN, taken from entries 0 and 1 of the loaded list and
     * replaced by popup choices; as int fields they are 0 before any load.
     */
    private int wan1Combo;//外网1套餐
    private int wan2Combo;//外网2套餐

    /**
     * Set to the previous code each time a package is picked, and to the loaded code after each
     * successful get; a failed save copies these back into wan1Combo and wan2Combo.
     */
    private int wan1ComboOld;
    private int wan2ComboOld;


    /**
     * Shown in onResume and before a save request, and dismissed from the router callbacks,
     * including the reload path after switching on.
     */
    protected WaitDialog waitDialog;

    private boolean isClickCompleteKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_band);
        InjectedView.initPublicFields(this);

        waitDialog = new WaitDialog(mActivity);

        // changeListener is assigned by a field initializer, so it already exists when onCreate
        // runs even though it is declared further down.
        mCbSwitch.setOnCheckedChangeListener(changeListener);

        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save is ignored until the configuration has been loaded, because runMode and,
                // with the switch off, the band list are copied from smartBandInfo.
                if (smartBandInfo != null) {
                    // A fresh object is built instead of editing smartBandInfo, so a failed save
                    // leaves the loaded state intact for initView to restore.
                    final SmartBandInfo bandInfoTemp = new SmartBandInfo();
                    bandInfoTemp.setPower(mCbSwitch.isChecked() ? "on" : "off");
                    bandInfoTemp.setRunMode(smartBandInfo.getRunMode());
                    // With the switch on, only the WAN sections that are currently visible add an
                    // entry, WAN1 first and then WAN2; a hidden section sends nothing.
                    if(mCbSwitch.isChecked()){
                        bandInfoTemp.setWanBandWidth(new ArrayList<BandWidth>());
                        BandWidth bandWithTemp1 = new BandWidth();
                        BandWidth bandWithTemp2 = new BandWidth();
                        if (mLlWan1.getVisibility() == View.VISIBLE) {
                            // Empty fields count as 0 and are then rejected by the range check.
                            // Example: if the chosen package had a speedLimit of 100, down 50 with
                            // up 101 fails because up > 100. A toast then gives the range
                            // 1-100Mbps, and the click returns before the wait dialog shows or
                            // anything is sent.
                            long down = TextUtils.isEmpty(mEtWan1Down.getText().toString()) ? 0 : Long.parseLong(mEtWan1Down.getText().toString());
                            long up = TextUtils.isEmpty(mEtWan1Up.getText().toString()) ? 0 : Long.parseLong(mEtWan1Up.getText().toString());
                            BandWidth.WanComboEnum wanComboEnum = BandWidth.WanComboEnum.get(wan1Combo);
                            if (down < 1 || down > wanComboEnum.speedLimit || up < 1 || up > wanComboEnum.speedLimit) {
                                PrintUtil.toastMakeText(wanComboEnum.name+"套餐上下行带宽范围为1-"+wanComboEnum.speedLimit+"Mbps");
                                return;
                            }
                            // Down is stored as Rx and up as Tx, the same mapping wanbandSet uses
                            // when it fills the fields; the range check bounds both by speedLimit
                            // before the cast.
                            bandWithTemp1.setRx((int) down);
                            bandWithTemp1.setTx((int) up);
                            bandWithTemp1.setOperType(wan1Combo);
                            bandInfoTemp.getWanBandWidth().add(bandWithTemp1);
                            if(down==0){
                                mEtWan1Down.setText("0");
                            }
                            if(up==0){
                                mEtWan1Up.setText("0");
                            }
                        }

                        // WAN2 gets the same validation and packing with its own package code; a
                        // failure here aborts the whole save even if WAN1 passed.
                        if (mLlWan2.getVisibility() == View.VISIBLE) {
                            long down = TextUtils.isEmpty(mEtWan2Down.getText().toString()) ? 0 : Long.parseLong(mEtWan2Down.getText().toString());
                            long up = TextUtils.isEmpty(mEtWan2Up.getText().toString()) ? 0 : Long.parseLong(mEtWan2Up.getText().toString());
                            BandWidth.WanComboEnum wanComboEnum = BandWidth.WanComboEnum.get(wan2Combo);
                            if (down < 1 || down > wanComboEnum.speedLimit || up < 1 || up > wanComboEnum.speedLimit) {
                                PrintUtil.toastMakeText(wanComboEnum.name + "套餐上下行带宽范围为1-" + wanComboEnum.speedLimit + "Mbps");
                                return;
                            }
                            bandWithTemp2.setRx((int) down);
                            bandWithTemp2.setTx((int) up);
                            bandWithTemp2.setOperType(wan2Combo);
                            bandInfoTemp.getWanBandWidth().add(bandWithTemp2);
                            if(down==0){
                                mEtWan2Down.setText("0");
                            }
                            if(up==0){
                                mEtWan2Up.setText("0");
                            }
                        }
                    }else {
                        // With the switch off, the last loaded band list is sent unchanged, so the
                        // edited fields are not included in the request.
                        bandInfoTemp.setWanBandWidth(smartBandInfo.getWanBandWidth());
                    }

                    waitDialog.show();

                    // The request carries exactly power, runMode and wanBandWidth, with the list
                    // of BandWidth objects placed in the map as is.
                    final Map<String, Object> attributeStatus = new HashMap<String, Object>();
                    attributeStatus.put("power", bandInfoTemp.getPower());
                    attributeStatus.put("runMode", bandInfoTemp.getRunMode());
                    attributeStatus.put("wanBandWidth", bandInfoTemp.getWanBandWidth());
                    WifiBo.routerConfig(1045, "set", attributeStatus, new WifiResultCallBack() {
                        @Override
                        public void onSuccess(WifiResult result) {
                            if (result.isSuccess()) {
                                PrintUtil.ToastMakeText("保存成功");
                                // If the switch was already on, or the new state is off, the sent
                                // values are copied into smartBandInfo and the view is redrawn
                                // from them.
                                if ("on".equals(smartBandInfo.getPower()) || !"on".equals(bandInfoTemp.getPower())) {
                                    smartBandInfo.setPower(bandInfoTemp.getPower());
                                    smartBandInfo.setRunMode(bandInfoTemp.getRunMode());
                                    smartBandInfo.setWanBandWidth(bandInfoTemp.getWanBandWidth());
                                } else {
                                    // 从关闭切换为开启时重新获取配置
                                    getSmartBandInfo();
                                    // Returning here skips initView and dismiss;
                                    // getSmartBandInfo's callback does both when the reload ends,
                                    // so the dialog stays up in the meantime.
                                    return;
                                }
                            } else {
                                result.printError();

                                // smartBandInfo was not changed, so initView below refills the
                                // fields with the last loaded values, and the package codes are
                                // rolled back to the previous choice.
                                wan1Combo = wan1ComboOld;
                                wan2Combo = wan2ComboOld;
                            }
                            // This runs after both success and failure. The setChecked call inside
                            // initView does not trigger changeListener's work, because that change
                            // does not come from a press.
                            initView();
                            waitDialog.dismiss();
                        }
                    });
                }
            }
        });

        // Tapping a unit label focuses its field and opens the soft keyboard for it; the three
        // handlers below do the same for the other fields.
        mTvWan1UpUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtWan1Up.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtWan1Up, 0);
            }
        });

        mTvWan1DownUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtWan1Down.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtWan1Down, 0);
            }
        });

        mTvWan2UpUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtWan2Up.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtWan2Up, 0);
            }
        });

        mTvWan2DownUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtWan2Down.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtWan2Down, 0);
            }
        });

        // When a field gains focus the cursor moves to the end of its text, so typing appends; the
        // next three listeners repeat this for the other fields.
        mEtWan1Up.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) mEtWan1Up.setSelection(mEtWan1Up.getText().length());
            }
        });

        mEtWan1Down.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) mEtWan1Down.setSelection(mEtWan1Down.getText().length());
            }
        });

        mEtWan2Up.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) mEtWan2Up.setSelection(mEtWan2Up.getText().length());
            }
        });

        mEtWan2Down.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) mEtWan2Down.setSelection(mEtWan2Down.getText().length());
            }
        });

        // Opens the package picker preselected with WAN1's current code. A choice overwrites both
        // speed fields with the package's upSpeed and downSpeed and sets its label, but nothing is
        // sent until save.
        mLlWan1Combo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartbandComboPopup comboPopup = new SmartbandComboPopup(mActivity, wan1Combo);
                comboPopup.setCallback(new SmartbandComboPopup.ComboCallback() {
                    @Override
                    public void setComboIndex(int combo) {
                        final BandWidth.WanComboEnum wanComboEnum = BandWidth.WanComboEnum.get(combo);
                        mEtWan1Up.setText(String.valueOf(wanComboEnum.upSpeed));
                        mEtWan1Down.setText(String.valueOf(wanComboEnum.downSpeed));
                        mTvWan1Combo.setText(wanComboEnum.name);

                        wan1ComboOld = wan1Combo;
                        wan1Combo = combo;
                    }
                });
                comboPopup.showAtLocation(mLlWan1Combo, Gravity.BOTTOM, 0, 0);
            }
        });

        // The same picker for WAN2; it changes only wan2Combo, wan2ComboOld and WAN2's fields.
        mLlWan2Combo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartbandComboPopup comboPopup = new SmartbandComboPopup(mActivity, wan2Combo);
                comboPopup.setCallback(new SmartbandComboPopup.ComboCallback() {
                    @Override
                    public void setComboIndex(int combo) {
                        final BandWidth.WanComboEnum wanComboEnum = BandWidth.WanComboEnum.get(combo);
                        mEtWan2Up.setText(String.valueOf(wanComboEnum.upSpeed));
                        mEtWan2Down.setText(String.valueOf(wanComboEnum.downSpeed));
                        mTvWan2Combo.setText(wanComboEnum.name);

                        wan2ComboOld = wan2Combo;
                        wan2Combo = combo;
                    }
                });
                comboPopup.showAtLocation(mLlWan2Combo, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Reloads on every resume, so coming back to the screen discards unsaved edits; the dialog
     * shown here is dismissed in getSmartBandInfo's callback whether or not the request succeeds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        waitDialog.show();
        getSmartBandInfo();
    }

    /**
     * Sends an empty "get" for configuration 1045 and parses the attributeStatus string from the
     * result into smartBandInfo. Package codes come from entry 0 and, only when the list has
     * exactly two entries, from entry 1; a null entry keeps the previous code. On failure the
     * error is printed, and smartBandInfo and the view stay as they were.
     */
    private void getSmartBandInfo() {
        final Map<String, Object> attributeStatus = new HashMap<String, Object>();
        WifiBo.routerConfig(1045, "get", attributeStatus, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String attributes = result.getMap().get("attributeStatus");
                    // smartBandInfo is replaced before any check, so a parse that yields null
                    // makes initView turn the switch off and hide both sections.
                    smartBandInfo = JSONUtil.getObj(attributes, SmartBandInfo.class);

                    if (smartBandInfo != null && smartBandInfo.getWanBandWidth() != null && !smartBandInfo.getWanBandWidth().isEmpty()) {
                        if (smartBandInfo.getWanBandWidth().get(0) != null) {
                            wan1Combo = smartBandInfo.getWanBandWidth().get(0).getOperType();
                            wan1ComboOld = wan1Combo;
                        }
                        if (smartBandInfo.getWanBandWidth().size() == 2 && smartBandInfo.getWanBandWidth().get(1) != null) {
                            wan2Combo = smartBandInfo.getWanBandWidth().get(1).getOperType();
                            wan2ComboOld = wan2Combo;
                        }
                    }

                    initView();
                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Draws the saved state: with no info the switch is off and both sections are hidden;
     * otherwise the switch is on only when power equals "on", and wanbandSet fills the sections.
     */
    private void initView() {
        if (smartBandInfo == null) {
            mCbSwitch.setChecked(false);
            mLlWan1.setVisibility(View.GONE);
            mLlWan2.setVisibility(View.GONE);
        } else {
            final boolean isChecked = "on".equals(smartBandInfo.getPower());
            mCbSwitch.setChecked(isChecked);
            wanbandSet(isChecked);
        }
    }

    /**
     * Shows the WAN sections for the given switch state from smartBandInfo, not from the edit
     * fields. With the switch on and entries 0 and 1 both non-null, both sections show and WAN1
     * gets the first-of-two title. With only entry 0 usable, WAN2 is hidden and WAN1 gets the
     * general title; otherwise, or with the switch off, both are hidden. Fields get Tx as up and
     * Rx as down, and labels come from each entry's operType.
     */
    private void wanbandSet(boolean isChecked) {
        if (smartBandInfo != null) {
            if (isChecked && smartBandInfo.getWanBandWidth() != null && !smartBandInfo.getWanBandWidth().isEmpty()) {
                if (smartBandInfo.getWanBandWidth().size() > 1 && smartBandInfo.getWanBandWidth().get(0) != null && smartBandInfo.getWanBandWidth().get(1) != null) {
                    mLlWan2.setVisibility(View.VISIBLE);
                    mLlWan1.setVisibility(View.VISIBLE);
                    mTvWan1Title.setText(getString(R.string.smart_band_set_wan1));
                    mEtWan1Up.setText(String.valueOf(smartBandInfo.getWanBandWidth().get(0).getTx()));
                    mEtWan1Down.setText(String.valueOf(smartBandInfo.getWanBandWidth().get(0).getRx()));
                    mEtWan2Up.setText(String.valueOf(smartBandInfo.getWanBandWidth().get(1).getTx()));
                    mEtWan2Down.setText(String.valueOf(smartBandInfo.getWanBandWidth().get(1).getRx()));
                    mTvWan1Combo.setText(BandWidth.WanComboEnum.get(smartBandInfo.getWanBandWidth().get(0).getOperType()).name);
                    mTvWan2Combo.setText(BandWidth.WanComboEnum.get(smartBandInfo.getWanBandWidth().get(1).getOperType()).name);
                } else if (smartBandInfo.getWanBandWidth().get(0) != null) {
                    mLlWan2.setVisibility(View.GONE);
                    mLlWan1.setVisibility(View.VISIBLE);
                    mTvWan1Title.setText(getString(R.string.smart_band_set));
                    mEtWan1Up.setText(String.valueOf(smartBandInfo.getWanBandWidth().get(0).getTx()));
                    mEtWan1Down.setText(String.valueOf(smartBandInfo.getWanBandWidth().get(0).getRx()));
                    mTvWan1Combo.setText(BandWidth.WanComboEnum.get(smartBandInfo.getWanBandWidth().get(0).getOperType()).name);
                } else {
                    mLlWan1.setVisibility(View.GONE);
                    mLlWan2.setVisibility(View.GONE);
                }
            } else {
                mLlWan1.setVisibility(View.GONE);
                mLlWan2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reacts only to presses, so the programmatic setChecked from initView is filtered out by
     * isPressed. A user toggle only shows or hides sections, and switching on refills the fields
     * from the loaded data; nothing is sent until save.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {
                wanbandSet(mCbSwitch.isChecked());
            }
        }
    };
}
