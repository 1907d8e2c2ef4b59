/*
 * Supplies the X3 model's parts of the shared system status screen: its product icon, the rename
 * action, a request count and two extra status queries. getProductSpecInfo sends two asynchronous
 * WifiBo requests, and their callbacks update views and lists held by the base class. The first
 * callback fills temp with the full disk list and fills datas with what the list view shows,
 * choosing the collapsed or expanded layout from isOPen. The second callback stores repeaterStatus
 * and decides whether the WAN section stays visible.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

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

public class X3SystemStatusAty extends AbsSystemStatusAty {
    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_x3;
    }

    @Override
    protected void modProductName() {
        RouterNameAcitivity.actionStart(mActivity);
    }

    @Override
    protected int requestSize() {
        // Fixed count of 4 handed to the base class, though only two requests below call dismiss()
        // in this subclass.
        return 4;
    }

    @Override
    protected void getProductSpecInfo() {
        // disk device list
        WifiBo.getWifiInfo(1106, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // The do-while(false) lets a non-empty string leave early with break; a failed
                // request or an empty string falls through to hide the open and close buttons and
                // the list.
                do {
                    if (result.isSuccess()) {
                        String str = WifiBo.infoString(result, "diskDeviceList");
                        PrintUtil.log("diskDeviceList = " + JSONUtil.toString(str));
                        if (!TextUtils.isEmpty(str)) {
                            List<Map<String, String>> diskDeviceList = JSONUtil.
                                    getListMapStr(str);
                            // temp keeps every returned disk so the expanded view can be rebuilt
                            // from it, while datas holds only the rows the adapter shows.
                            temp.clear();
                            temp.addAll(diskDeviceList);
                            adapter.notifyDataSetChanged();
                            // A single disk needs no expand or collapse button, so both buttons
                            // are hidden and that one disk is shown.
                            if (diskDeviceList.size() == 1) {
                                open.setVisibility(View.GONE);
                                close.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                datas.clear();
                                datas.add(diskDeviceList.get(0));
                                adapter.notifyDataSetChanged();
                            } else if (diskDeviceList.size() > 1) {
                                // With several disks the collapsed state shows only the first row
                                // plus the open button: three disks with isOPen false leave datas
                                // with one entry, while isOPen true puts all three in datas and
                                // shows close.
                                if (!isOPen) {
                                    open.setVisibility(View.VISIBLE);
                                    close.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    datas.clear();
                                    datas.add(diskDeviceList.get(0));
                                    adapter.notifyDataSetChanged();
                                } else {
                                    open.setVisibility(View.GONE);
                                    close.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.VISIBLE);
                                    datas.clear();
                                    datas.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty parsed list hides the section, as a failed request
                                // does.
                                open.setVisibility(View.GONE);
                                close.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                            }
                            break;
                        }
                    } else {
                        result.printError();
                    }
                    open.setVisibility(View.GONE);
                    close.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } while (false);
                // Runs once per response, success or not, after the view updates.
                dismiss();
            }
        });

        WifiBo.getWifiInfo(1114, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                    // The WAN layout appears only when repeaterStatus is 1, the device is not
                    // flagged as an old version and the router reports WAN support; any other mix
                    // hides both WAN views, and a failed request leaves their visibility as it
                    // was.
                    if (repeaterStatus == 1 && !CompatibilityManager.getInstance().isOldversion()
                            && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WAN)
                            ) {
                        wanLayout.setVisibility(View.VISIBLE);
                    } else {
                        wanLayout.setVisibility(View.GONE);
                        mLlWan2.setVisibility(View.GONE);
                    }
                } else {
                    result.printError();
                }
                dismiss();
            }
        });
    }

}
