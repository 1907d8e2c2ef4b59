/*
 * Fills the M product's system status screen: it supplies the logo and the rename action, then
 * sends two device queries whose callbacks each call dismiss. Query 1106 fills the disk list, and
 * query 1114 reads repeaterStatus to decide whether the WAN section shows. requestSize gives the
 * base class a count of 4.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import android.text.TextUtils;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterNameAcitivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsSystemStatusAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

import java.util.List;
import java.util.Map;

public class MSystemStatusAty extends AbsSystemStatusAty{

    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo;
    }

    @Override
    protected void modProductName() {
        RouterNameAcitivity.actionStart(mActivity);
    }

    @Override
    protected void getProductSpecInfo() {

        WifiBo.getWifiInfo(1106, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // diskDeviceList arrives as a JSON string, and each element becomes a map of
                    // string fields. temp keeps the full parsed list, while datas holds what the
                    // list view shows.
                    String diskDeviceList = WifiBo.infoString(result, "diskDeviceList");
                    PrintUtil.log("diskDeviceList = " + JSONUtil.toString(diskDeviceList));
                    if (!TextUtils.isEmpty(diskDeviceList)) {
                        List<Map<String, String>> listMapStr = JSONUtil.getListMapStr(diskDeviceList);
                        temp.clear();
                        temp.addAll(listMapStr);
                        adapter.notifyDataSetChanged();

                        // With one disk, that disk is shown and both the expand and collapse
                        // controls are hidden.
                        if (listMapStr.size() == 1) {
                            open.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            datas.clear();
                            datas.add(listMapStr.get(0));
                            adapter.notifyDataSetChanged();
                            dismiss();
                            // Returning here skips the hide-everything fallback below.
                            return;

                        } else if (listMapStr.size() > 1) {
                            if (!isOPen) {
                                open.setVisibility(View.VISIBLE);
                                close.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                datas.clear();
                                datas.add(listMapStr.get(0));
                                adapter.notifyDataSetChanged();
                            } else {
                                open.setVisibility(View.GONE);
                                close.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                datas.clear();
                                datas.addAll(temp);
                                adapter.notifyDataSetChanged();
                            }
                            dismiss();
                            return;

                        }
                    }
                } else {
                    result.printError();
                }

                // Reached on failure, on an empty string or on an empty parsed list; hides the
                // list and both controls.
                open.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                dismiss();

            }
        });


        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");

                    // The WAN section appears only when repeaterStatus is 1 and the firmware is
                    // old or the router reports WAN capability; for example, status 1 on new
                    // firmware without the WAN flag hides it.
                    if (repeaterStatus == 1 && (CompatibilityManager.getInstance().isOldversion() || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WAN))) {
                        wanLayout.setVisibility(View.VISIBLE);

                    } else {
                        wanLayout.setVisibility(View.GONE);
                    }
                } else {
                    result.printError();
                }
                // Runs on both success and failure, so each query's callback calls dismiss.
                dismiss();
            }
        });

    }

    @Override
    protected int requestSize() {
        return 4;
    }

}
