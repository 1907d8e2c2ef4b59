/*
 * Hosts the Wi-Fi settings screen, with one frame that swaps between the basic and advanced
 * fragments supplied by the product factory under a two-button radio group. onCreate inflates the
 * layout, injects the annotated views, gets both fragments, sets up the tabs and then fetches the
 * repeater state to hand to the advanced fragment. The save button only reaches the basic
 * fragment's saveInfo, and asks for confirmation first unless the connection is remote.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.wifiset;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ComWifiSetActivity extends BaseActivity {

    /**
     * These annotated fields are filled by InjectedView.initPublicFields in onCreate. initView
     * uses them first, so that call must come before initView.
     */
    @FindViewById(id = R.id.rg_wifi)
    public RadioGroup radioGroup;
    @FindViewById(id = R.id.rd_wifi_currency)
    public RadioButton currencyRd;
    @FindViewById(id = R.id.rd_wifi_senior)
    public RadioButton seniorRd;
    @FindViewById(id = R.id.tv_wifi_save)
    public TextView saveTv;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private List<Fragment> fragmentArry;

    protected WaitDialog waitDialog;

    /**
     * Stays 0 until getInfo succeeds. Values 2 and 3 are passed on as "repeater on".
     */
    protected int repeaterStatus;

    // 基本Wi-Fi Frag
    private AbsWiFiComSetFrag wiFiComSetFrag;
    // 高级Wi-Fi Frag
    protected AbsWiFiSeniorSetFrag wiFiSeniorSetFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_set);
        InjectedView.initPublicFields(this);
        waitDialog = new WaitDialog(mActivity);

        // 添加 Wi-Fi Fragment
        wiFiComSetFrag = ProductServiceFactory.getInstance().getProductFunctionService().getWifiComSet();
        // Both fragments come from the factory. The advanced one may be null, which getInfo checks
        // before calling it.
        wiFiSeniorSetFrag = ProductServiceFactory.getInstance().getProductFunctionService().getWifiSeniorSet();
        initView();
        getInfo();
    }

    /**
     * 获取信息
     */
    protected void getInfo() {
        waitDialog.show();
        // Both branches reach the null check and the dismiss. On failure the repeater flag is
        // computed from the previous repeaterStatus (0 at first, giving false).
        WifiBo.getWifiInfo(1009, new WifiResultCallBack() {
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                } else {
                    result.printError();
                }
                if (wiFiSeniorSetFrag != null) {
                    wiFiSeniorSetFrag.setWirelessRepeater(repeaterStatus == 2 || repeaterStatus == 3);
                }
                waitDialog.dismiss();
            }
        });

    }


    protected void initView() {
        manager = getSupportFragmentManager();
        // After the activity is recreated the manager may already hold a fragment in the frame.
        // That instance replaces the factory one so the save button and tabs act on the fragment
        // being shown.
        Fragment restored = manager.findFragmentById(R.id.frame_wifi);
        if (restored instanceof AbsWiFiComSetFrag) {
            wiFiComSetFrag = (AbsWiFiComSetFrag) restored;
        } else if (restored instanceof AbsWiFiSeniorSetFrag) {
            wiFiSeniorSetFrag = (AbsWiFiSeniorSetFrag) restored;
        }
        fragmentArry = new ArrayList<Fragment>();
        fragmentArry.add(wiFiComSetFrag);
        fragmentArry.add(wiFiSeniorSetFrag);
        // The basic fragment is added only when nothing was restored, which keeps a second copy
        // from being stacked into the frame.
        if (restored == null) {
            transaction = manager.beginTransaction();
            transaction.add(R.id.frame_wifi, fragmentArry.get(0));
            transaction.commit();
        }
        // The default tab is checked before the listener is attached, so this initial check
        // triggers no replace.
        radioGroup.check(R.id.rd_wifi_currency);
        radioGroup.setOnCheckedChangeListener(changeListener);
        saveTv.setOnClickListener(listener);
    }

    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rd_wifi_currency:
                    saveTv.setVisibility(View.VISIBLE);
                    replace(wiFiComSetFrag);
                    break;
                case R.id.rd_wifi_senior:
                    // The save button is hidden on the advanced tab because it only ever calls the
                    // basic fragment's saveInfo.
                    saveTv.setVisibility(View.GONE);
                    replace(wiFiSeniorSetFrag);
                    break;
            }
        }
    };

    private void replace(Fragment fragment) {
        // Skips the transaction when the fragment is already attached, such as when its own tab is
        // selected again.
        if (!fragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_wifi, fragment).commit();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            // Remote sessions save at once. Otherwise a dialog warns the operation may disconnect
            // Wi-Fi ("该操作可能导致Wi-Fi断开，是否继续？"), and saveInfo runs only when the user says yes.
            if(DeviceUtil.isRemote()){
                wiFiComSetFrag.saveInfo();
            } else {
                new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "").setCanceledOnTouch(true).setCallBack(new YesOrNoDialog.SelectCallBack() {
                    public void select(Boolean flag) {
                        if (flag) {
                            wiFiComSetFrag.saveInfo();
                        }
                    }
                }).show();
            }
        }
    };
}
