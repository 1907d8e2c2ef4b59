/*
 * Wi-Fi settings screen with a general tab and an advanced tab. The advanced tab uses
 * FragmentWiFiSeniorH on H100 devices and FragmentWiFiSenior on all others. onCreate first reads
 * repeaterStatus from the device, using code 1114 on R160 and 1015 otherwise. Only a successful
 * reply runs initView, which passes the status to all three fragments, shows the general fragment
 * and wires the tabs and the save button. On failure the error is printed and the screen stays
 * unwired. Save calls currency.upinfo, after a Wi-Fi-disconnect confirmation unless the device is
 * remote.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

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
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.fragment.FragmentWiFiCurrency;
import com.eldetec.android.h3cmagic.fragment.FragmentWiFiSenior;
import com.eldetec.android.h3cmagic.fragment.FragmentWiFiSeniorH;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WifiSetActivity extends BaseActivity {
    @FindViewById(id = R.id.rg_wifi)
    private RadioGroup radioGroup;
    @FindViewById(id = R.id.tv_wifi_save)
    private TextView saveTv;
    @FindViewById(id = R.id.rd_wifi_currency)
    private RadioButton currencyRd;
    @FindViewById(id = R.id.rd_wifi_senior)
    private RadioButton seniorRd;

    /**
     * initView may replace this instance with the fragment the FragmentManager restored into
     * frame_wifi, so save always reaches the instance on screen.
     */
    private FragmentWiFiCurrency currency = new FragmentWiFiCurrency();
    //普通版
    private FragmentWiFiSenior senior = new FragmentWiFiSenior();
    //H系列
    private FragmentWiFiSeniorH seniorH = new FragmentWiFiSeniorH();
    /**
     * Holds the general fragment at index 0 and the advanced one at index 1. Only index 0 is read
     * here.
     */
    private List<Fragment> fragmentArry;
    /**
     * Filled from the device reply before initView hands it to the fragments.
     */
    private int repeaterStatus;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_set);
        waitDialog = new WaitDialog(mActivity);

        getInfo();
    }

    private void getInfo() {
        waitDialog.show();
        // Both branches read the same "repeaterStatus" key and dismiss the wait dialog whether or
        // not the request succeeded.
        if (ProductUtil.getDeviceType()== ProductionType.PDT_TYPE_R160){
            WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()){
                        repeaterStatus = WifiBo.infoInt(result,"repeaterStatus");

                        initView();
                    }else result.printError();
                    waitDialog.dismiss();
                }
            });

        }else {
            WifiBo.getWifiInfo(1015, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()){
                        repeaterStatus = WifiBo.infoInt(result,"repeaterStatus");
                        initView();
                    }else result.printError();
                    waitDialog.dismiss();
                }
            });

        }
    }

    private void initView() {
        // The reply can arrive after the activity is closing or destroyed. In that case no
        // fragment transaction is started.
        if (!isFinishing() && !isDestroyed()){
            // After recreation, frame_wifi may already hold a fragment. A restored general
            // fragment is reused so that save reaches the visible instance.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.frame_wifi);
            if (restored instanceof FragmentWiFiCurrency) currency = (FragmentWiFiCurrency) restored;

            fragmentArry = new ArrayList<>();
            fragmentArry.add(currency);
            if (ProductUtil.getProductTypeId()== ProductionType.PDT_TYPE_H100.getProductTypeId()){
                //H系列
                fragmentArry.add(seniorH);
            }else {
                fragmentArry.add(senior);
            }

            // The status goes to all three fragments, although only two of them are in
            // fragmentArry.
            if (currency!=null) currency.setRepeaterStatus(repeaterStatus);
            if (senior!=null) senior.setRepeaterStatus(repeaterStatus);
            if (seniorH!=null) seniorH.setRepeaterStatus(repeaterStatus);

            manager=getSupportFragmentManager();
            transaction=manager.beginTransaction();
            // The general fragment is added only when the container is empty, so a restored
            // fragment is not stacked under a second one.
            if (restored == null) transaction.add(R.id.frame_wifi, fragmentArry.get(0));
            transaction.commit();
            // The listener is attached before check, so the initial check runs changeListener.
            // That shows the save button and calls replace(currency).
            radioGroup.setOnCheckedChangeListener(changeListener);
            radioGroup.check(R.id.rd_wifi_currency);

            saveTv.setOnClickListener(listener);
        }
    }

    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rd_wifi_currency:
                    saveTv.setVisibility(View.VISIBLE);
                    replace(currency);
                    break;
                case R.id.rd_wifi_senior:
                    // Save is hidden on the advanced tab, so the save listener only ever acts for
                    // the general tab.
                    saveTv.setVisibility(View.GONE);

                    if (ProductUtil.getProductTypeId()== ProductionType.PDT_TYPE_H100.getProductTypeId()){
                        //H系列
                        replace(seniorH);
                    }else {
                        replace(senior);
                    }
                    break;
            }
        }
    };

    private void replace(Fragment fragment) {
        // Skipped when the fragment is already added. Otherwise replace removes whatever currently
        // occupies frame_wifi.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_wifi, fragment).commit();
        }
    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When DeviceUtil.isRemote() is true, save runs immediately. Otherwise a new
            // confirmation dialog is built on each tap, and answering no does nothing.
            if (DeviceUtil.isRemote()) {
                currency.upinfo();
            } else {
                new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "")
                        .setCanceledOnTouch(true).setCallBack(new YesOrNoDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean ans) {
                        if (ans) {
                            currency.upinfo();
                        }
                    }
                }).show();
            }

        }
    };
}
