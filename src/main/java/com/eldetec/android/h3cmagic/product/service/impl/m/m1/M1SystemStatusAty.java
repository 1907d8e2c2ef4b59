/*
 * System-status screen for M1: it supplies the product icon and Chinese warnings for factory reset
 * and restart, opens the password screen for the management password, and fetches disk partition
 * info to fill the storage list. The fetched list is kept whole in temp, while datas holds what is
 * shown, either the first partition or all of them depending on the isOPen flag. Every path
 * through the callback ends by calling dismiss.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import android.text.TextUtils;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.setting.RePwdActivity;
import com.eldetec.android.h3cmagic.product.service.impl.m.MSystemStatusAty;

import java.util.List;
import java.util.Map;

public class M1SystemStatusAty extends MSystemStatusAty {

    @Override
    protected int getProductIconId() {
        return R.drawable.ic_state_logo_m1;
    }
    
    @Override
    protected String restoreAlertMsg() {
        // Warns that factory reset drops every connection on the device, takes about a minute, and
        // needs reconfiguration afterwards.
        return "恢复出厂设置将会断开该设备上的所有连接，需要约1分钟恢复，恢复后需要重新配置";
    }
    
    @Override
    protected String resetAlertMsg() {
        // Warns that restarting cuts all current connections, with about a minute to recover.
        return "重启后将会中断当前所有的连接，需要1分钟恢复";
    }
    
    @Override
    protected int requestSize() {
        return 3;
    }

    @Override
    protected void modDeviceMgrPwd() {
        RePwdActivity.actionStart(mActivity, false);
    }
    
    @Override
    protected void getProductSpecInfo() {

        // Only the diskDeviceList field of the reply is used.
        WifiBo.getWifiInfo(1106, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String diskInfo = WifiBo.infoString(result, "diskDeviceList");
                    // 存储信息
                    PrintUtil.log("diskDeviceList = " + JSONUtil.toString(diskInfo));
                    if (!TextUtils.isEmpty(diskInfo)) {
                        // temp is refilled with the full parsed list so the expanded branch can
                        // copy every partition from it.
                        List<Map<String, String>> list = JSONUtil.getListMapStr(diskInfo);
                        temp.clear();
                        temp.addAll(list);
                        adapter.notifyDataSetChanged();
                        // 规则：
                        // 1.只有一个，直接显示
                        // 2.多个分区，根据展开状态显示第一个或全部
                        if (list.size() == 1) {
                            open.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            datas.clear();
                            datas.add(list.get(0));
                            adapter.notifyDataSetChanged();
                            dismiss();
                            return;
                        } else if (list.size() > 1) {
                            // Collapsed: e.g. three partitions show only the first, with the open
                            // control visible; expanded: all three are shown, with close visible.
                            if (!isOPen) {
                                open.setVisibility(View.VISIBLE);
                                close.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                datas.clear();
                                datas.add(list.get(0));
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

                // Reached when the request fails, the field is empty, or it parses to an empty
                // list; the whole storage section is then hidden.
                open.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                dismiss();
            }
        });
        // Runs right after the request is issued, not inside the callback, so the WAN section is
        // hidden for M1 whatever the reply.
        wanLayout.setVisibility(View.GONE);
    }
}
