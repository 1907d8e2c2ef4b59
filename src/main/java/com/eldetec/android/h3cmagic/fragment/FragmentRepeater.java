/*
 * Shows the device's repeater (Wi-Fi relay) state and the networks it can relay, and lets the user
 * connect to one or disconnect. onCreateView builds the views and dialogs, then getInfo asks
 * WifiBo for status and unpacks nested JSON for setVisibility, which switches between an "off"
 * layout with the network list and an "on" layout with the relayed network. Tapping a row opens a
 * password dialog whose callback calls setReperrater_F for the F100 product type or setReperrater
 * otherwise. Disconnecting goes through closeReperterDialog and colseReperater. The isThread flag
 * gates getInfo: onCreateView and onResume set it, and onPause and a starting disconnect clear it.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.AttentionDialog;
import com.eldetec.android.h3cmagic.dialog.RepeaterAttentionDialog;
import com.eldetec.android.h3cmagic.dialog.RepeaterDialog;
import com.eldetec.android.h3cmagic.dialog.RepeaterPwdDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.AbsWanConfigActivity;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上网方式 中继
 */
@Deprecated
public class FragmentRepeater extends GeekFragment {

    private View mView = null;
    private TextView addTv;

    private MyAdapter adapter;
    private ListView repeaterLv;

    private SwipeRefreshLayout refreshableView;

    // 警告dialog
    private YesOrNoDialog closeReperterDialog;

    /**
     * Row map of the network last tapped, taken directly from mDatas, so the password written into
     * it by setReperrater or setReperrater_F also lands in that list entry; the same map is sent
     * to WifiBo.setRepeaterCtrl.
     */
    private Map<String, Object> reperterMap;

    private Handler mHandler;

    private RepeaterPwdDialog pwdDialog;

    /**
     * Status code from the last getInfo reply, as handled by setVisibility: 1 not relaying, 2
     * relaying in progress, 3 relay connected, 4 shows the off layout without refreshing the list.
     */
    private int repeaterStatus;

    private int repeaterCtrl;

    private View ll_repeater_off;

    private View ll_repeater_on;

    // 下面开关的显示布局
    private View tv_repeater_colse;

    private TextView tv_repeater_wifiname;

    private ImageView img_repeater_wifisignal;

    private ImageView img_repeater_ok;

    private ImageView img_repeater_loading;

    /**
     * Indexed by a signal value, so only 0 to 3 are valid; for example, signal 1 picks ic_wifi1,
     * and both 0 and 3 pick ic_wifi3.
     */
    private int[] imgRouse = { R.drawable.ic_wifi3, R.drawable.ic_wifi1, R.drawable.ic_wifi2,
            R.drawable.ic_wifi3 };

    private String wifiPwd = "";

    private String wifiName;

    /**
     * Nothing in this class reassigns it, so the header icon for the relayed network is always
     * imgRouse[1], which is ic_wifi1.
     */
    private int wifiSignal = 1;

    private WaitDialog waitDialog;

    /**
     * Outcome of the last connect attempt: 0 failed, 1 succeeded, 2 the reply code was 10006. The
     * result callback sets it before dismissing the progress dialog, and the dialog's dismiss
     * listener reads it.
     */
    private int isRepeaterSuccess = 0;

    /**
     * When false, getInfo sends no request and only stops the refresh spinner.
     */
    private Boolean isThread;

    private AttentionDialog attentionDialog;

    private EditText pwdEt;

    /**
     * Set from outside through setOldIndex; a value of 4 blocks setReperrater for non-F100
     * devices.
     */
    private int oldIndex;

    /**
     * The same list instance is handed to the adapter, so setVisibility refills it in place rather
     * than replacing it; colseReperater also sends it with the disconnect request.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<Map<String, Object>>();

    private int encryptMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_repeater, null);

        closeReperterDialog = new YesOrNoDialog(mActivity, "确定断开中继？",
                " 断开中继后，设备可能无法上网，需要重新设置上网方式", "#f75555");
        // Only a confirmed choice disconnects, passing state 2 to WifiBo.setRepeaterCtrl.
        closeReperterDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {

            @Override
            public void select(Boolean flag) {
                if (flag) {
                    colseReperater(2);
                }
            }
        });

        attentionDialog = new AttentionDialog(mActivity, "设置成功，请重新连接Wi-Fi", "#f75555");

        refreshableView = (SwipeRefreshLayout
                ) mView.findViewById(R.id.pull_swipe_layout);
        // Pulling down re-runs getInfo, which stops the spinner on every path it takes.
        refreshableView.setOnRefreshListener(refreshListener);
        refreshableView.setColorSchemeResources(R.color.refreshableView);

        repeaterLv = (ListView) mView.findViewById(R.id.lv_repeater);

        // Bound to mDatas here; later list changes become visible only through
        // notifyDataSetChanged.
        adapter = new MyAdapter(mActivity, mDatas, R.layout.item_repeater);
        repeaterLv.setAdapter(adapter);

        tv_repeater_colse = mView.findViewById(R.id.tv_repeater_colse);

        ll_repeater_off = mView.findViewById(R.id.ll_repeater_off);

        ll_repeater_on = mView.findViewById(R.id.ll_repeater_on);

        tv_repeater_wifiname = (TextView) mView.findViewById(R.id.tv_repeater_wifiname);

        img_repeater_wifisignal = (ImageView) mView.findViewById(R.id.img_repeater_wifisignal);

        img_repeater_loading = (ImageView) mView.findViewById(R.id.img_repeater_loading);

        img_repeater_ok = (ImageView) mView.findViewById(R.id.img_repeater_ok);

        tv_repeater_colse.setOnClickListener(listener);

        // Shared wait dialog used only by colseReperater; each connect attempt creates its own
        // dialog.
        waitDialog = new WaitDialog(mActivity);
        // 是否更新中继状态
        isThread = true;

        // First status request; isThread was set just above, so it is always sent.
        getInfo();

        return mView;
    }

    /**
     * 获取中继状态及可中继的wifi列表
     */
    private void getInfo() {
        // When isThread is false, nothing is requested and the refresh spinner is stopped.
        if (isThread) {
            // Request code 1009. The reply is unpacked in stages: the "appliances" list, its first
            // element as a JSON map, that map's "attributeStatus" string as another map, then its
            // "wifiList" string as a list of row maps.
            WifiBo.getWifiInfo(1009, new WifiResultCallBack() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        // Stored before the appliances check, so getRepeaterStatus reflects the
                        // new code even when the reply carries no appliance and the views stay
                        // unchanged.
                        repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
                        List<String> appliances = JSONUtil.getListObj(result.getMap().get("appliances"), String.class);
                        // With no appliance there is nothing to show, so the spinner is stopped
                        // here because the return skips the stop at the end of the method.
                        if(appliances == null || appliances.isEmpty()){
                            refreshableView.setRefreshing(false);
                            return;
                        }
                        Map<String, String> applianceMap = JSONUtil.getMapStr(appliances.get(0));
                        String abc = applianceMap.get("attributeStatus");
                        Map<String, String> attributeStatusMap = JSONUtil.getMapStr(abc);
                        String wifiList = attributeStatusMap.get("wifiList");
                        List<Map<String, Object>> listMap = JSONUtil.getListMap(wifiList);
                        setVisibility(repeaterStatus, listMap);
                    } else {
                        result.printError();
                    }
                    // Reached after both success and failure, so a failed request does not leave
                    // the spinner running.
                    refreshableView.setRefreshing(false);
                }
            });
        } else {
            refreshableView.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isThread = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only blocks new getInfo requests; a reply already on its way still runs its callback.
        isThread = false;
    }

    /**
     * 根据中继状态判断需要显示的界面
     * 
     * @param state
     * @param list
     */
    private void setVisibility(int state, List<Map<String, Object>> list) {
        // A null list leaves every view as it was, whatever the state.
        if (list != null) {
            switch (state) {
            // 未开启中继，显示数据
                case 1:
                    ll_repeater_off.setVisibility(View.VISIBLE);
                    ll_repeater_on.setVisibility(View.GONE);
                    tv_repeater_colse.setVisibility(View.GONE);
                    img_repeater_loading.setVisibility(View.GONE);
                    img_repeater_ok.setVisibility(View.GONE);
                    if(!mDatas.isEmpty()){
                        mDatas.clear();
                    }
                    mDatas.addAll(list);
                    PrintUtil.log("可中继的列表  " + mDatas);
                    adapter.notifyDataSetChanged();
                    break;

                // 中继中
                case 2:
                    if (list != null) {
                        wifiName = (String) list.get(0).get("wifiName");
                    }
                    img_repeater_loading.setVisibility(View.VISIBLE);
                    img_repeater_ok.setVisibility(View.GONE);
                    ll_repeater_off.setVisibility(View.GONE);
                    ll_repeater_on.setVisibility(View.VISIBLE);
                    tv_repeater_colse.setVisibility(View.VISIBLE);
                    tv_repeater_wifiname.setText(wifiName);
                    img_repeater_wifisignal.setBackgroundResource(imgRouse[wifiSignal]);
                    break;
                // 已连接中继
                case 3:
                    if (list != null) {
                        wifiName = (String) list.get(0).get("wifiName");
                    }
                    img_repeater_loading.setVisibility(View.GONE);
                    img_repeater_ok.setVisibility(View.VISIBLE);
                    ll_repeater_off.setVisibility(View.GONE);
                    ll_repeater_on.setVisibility(View.VISIBLE);
                    tv_repeater_colse.setVisibility(View.VISIBLE);
                    tv_repeater_wifiname.setText(wifiName);
                    img_repeater_wifisignal.setBackgroundResource(imgRouse[wifiSignal]);
                    break;
                // Shows the off layout like state 1 but leaves mDatas untouched, so the previous
                // rows stay in the list.
                case 4:
                    ll_repeater_off.setVisibility(View.VISIBLE);
                    ll_repeater_on.setVisibility(View.GONE);
                    tv_repeater_colse.setVisibility(View.GONE);
                    img_repeater_loading.setVisibility(View.GONE);
                    img_repeater_ok.setVisibility(View.GONE);
                    tv_repeater_wifiname.setText(wifiName);
                    img_repeater_wifisignal.setBackgroundResource(imgRouse[wifiSignal]);
                    break;
            }
        }
    }

    /**
     * 断开中继
     * 
     * @param state
     */
    public void colseReperater(int state) {
        waitDialog.show(30);
        WifiBo.setRepeaterCtrl(30, state, mDatas, new WifiResultCallBack() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                // Stops getInfo from sending requests while the disconnect runs; the flag stays
                // false until onResume sets it again.
                isThread = false;
                PrintUtil.log("开始停止中继");
            }

            @Override
            public void onSuccess(String retCode, String resultStr) {
                PrintUtil.log("OnSucces    " + resultStr);
            }

            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();

                // Reply code 10006 is handled the same as success: the off layout is shown and the
                // host is told the status is now 1.
                if (result.isSuccess() || "10006".equals(result.getRetCode())) {
                    ll_repeater_off.setVisibility(View.VISIBLE);
                    ll_repeater_on.setVisibility(View.GONE);
                    tv_repeater_colse.setVisibility(View.GONE);
                    img_repeater_loading.setVisibility(View.GONE);
                    img_repeater_ok.setVisibility(View.GONE);
                    ((AbsWanConfigActivity) mActivity).setRepeaterStatus(1);
                    new NetWorkUtil().get();
                    // Once the user acknowledges, the app switches to remote mode, opens the
                    // system Wi-Fi settings and finishes the activity.
                    new AttentionDialog(mActivity).setTitleText("中继停止成功").setAttentionCallBack(new AttentionDialog.AttentionCallBack() {

                        @Override
                        public void attention(Boolean flag) {
                            DeviceUtil.setRemote(); // 切换到远程模式
                            mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            mActivity.finish();
                        }
                    }).show();
                } else {
                    result.printError();
                }

            }

        });
    }

    /**
     * 设置中继(连接指定wifi)
     * 
     * @param wifipwd
     */
    private void setReperrater(String wifipwd) {
        // Writes into the tapped row's map, so the password also stays in mDatas.
        reperterMap.put("wifiPwd", wifipwd); // 设置中继wifi密码，即无线接入点密码

        String newRepeaterName = (String) reperterMap.get("wifiName"); // 中继的wifi名称

        // The dismiss listener reports the outcome, so isRepeaterSuccess must be set before
        // dismiss is called in the result callback.
        final WaitDialog wDialog = new WaitDialog(mActivity); // 显示中继加载进度
        wDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dialog receives only whether the value equals 1, so a 10006 reply (2) opens
                // it with false, while 0 shows a retry toast instead.
                if (isRepeaterSuccess != 0) { // 0=中继失败, 1=中继成功，2=返回10006
                    new RepeaterAttentionDialog(mActivity, isRepeaterSuccess == 1, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    }).show();
                } else {
                    PrintUtil.toastMakeText("中继失败，请重试");
                }
            }
        });
        wDialog.show(35);

        WifiBo.setRepeaterCtrl(30, reperterMap, new WifiResultCallBack() {
            @Override
            public void onStart(int what) {
                super.onStart(what);

                // Refreshes the displayed status as soon as the request starts, provided isThread
                // is still true.
                getInfo(); // 请求中继状态，更新显示状态

            }

            @Override
            public void onSuccess(WifiResult result) {

                // A successful result whose code is not "0" still counts as a failure; 10006 is
                // checked only when the result is not a success.
                if (result.isSuccess()) {
                    if ("0".equals(result.getRetCode())) { // success
                        new NetWorkUtil().get();
                        isRepeaterSuccess = 1;
                    } else {
                        isRepeaterSuccess = 0;
                    }
                } else if ("10006".equals(result.getRetCode())) {
                    isRepeaterSuccess = 2;
                    new NetWorkUtil().get();
                } else {
                    isRepeaterSuccess = 0;
                    result.printError();
                }

                // Dismissing triggers the listener above, which shows the outcome.
                wDialog.dismiss();
            }
        });
    }

    /**
     * (F100)设置中继(连接指定wifi)
     * 
     * @param wifipwd
     */
    private void setReperrater_F(String wifipwd) {
        // Same flow as setReperrater, except that progress is shown with a RepeaterDialog; the
        // request and the result handling are identical.
        reperterMap.put("wifiPwd", wifipwd); // 设置中继wifi密码，即无线接入点密码

        String newRepeaterName = (String) reperterMap.get("wifiName"); // 中继的wifi名称

        final RepeaterDialog repeaterDialog = new RepeaterDialog(mActivity);
        repeaterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isRepeaterSuccess != 0) { // 0=中继失败, 1=中继成功，2=返回10006
                    new RepeaterAttentionDialog(mActivity, isRepeaterSuccess == 1, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            mActivity.finish();
                        }
                    }).show();
                } else {
                    PrintUtil.toastMakeText("中继失败，请重试");
                }
            }
        });
        repeaterDialog.show(35);

        WifiBo.setRepeaterCtrl(30, reperterMap, new WifiResultCallBack() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                getInfo(); // 请求中继状态，更新显示状态
            }

            @Override
            public void onSuccess(WifiResult result) {

                if (result.isSuccess()) {
                    if ("0".equals(result.getRetCode())) { // success
                        new NetWorkUtil().get();
                        isRepeaterSuccess = 1;
                    } else {
                        isRepeaterSuccess = 0;
                    }
                } else if ("10006".equals(result.getRetCode())) {
                    isRepeaterSuccess = 2;
                    new NetWorkUtil().get();
                } else {
                    isRepeaterSuccess = 0;
                    result.printError();
                }

                // Triggers the dismiss listener, which reads the isRepeaterSuccess value set just
                // above.
                repeaterDialog.dismiss();
            }
        });
    }

    /**
     * Only the close button is handled; in remote mode the click is logged and the confirmation
     * dialog is not shown.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 关闭中继开关
                case R.id.tv_repeater_colse:
                    if(DeviceUtil.isRemote()){
                        PrintUtil.log("远程模式禁止配置上网方式");
                        return;
                    }
                    closeReperterDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getInfo();
        }
    };

    /**
     * Builds one list row per network map, which needs the keys "wifiName", "wifiSignal" (an
     * Integer from 0 to 3) and "encryptMode" (an Integer).
     */
    private class MyAdapter extends CommonAdapter<Map<String, Object>> {

        public MyAdapter(Context context, List<Map<String, Object>> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, Object> item) {
            // Captured so that the click handler can fetch the matching entry from mDatas.
            final int position = holder.getmPosition();

            View layouMain = holder.getView(R.id.main_layout_repeater);

            holder.setText(R.id.tv_item_repeater, (String) item.get("wifiName"));

            holder.setImageResource(R.id.img_item_reperter,
                    imgRouse[(Integer) item.get("wifiSignal")]);

            View imgLock = holder.getView(R.id.img_item_lock);
            // encryptMode 0 marks an open network, so the lock icon is hidden; any other value
            // shows it.
            if ((Integer) item.get("encryptMode") == 0) {
                imgLock.setVisibility(View.GONE);
            } else {
                imgLock.setVisibility(View.VISIBLE);
            }
            layouMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored in remote mode, so no password dialog opens.
                    if(DeviceUtil.isRemote()){
                        return;
                    }
                    
                    reperterMap = mDatas.get(position);
                	String wifiName = (String) reperterMap.get("wifiName");
                	
                	// An open network tells the password dialog that no password is needed.
                	boolean isPwdEmpty = (Integer) reperterMap.get("encryptMode") == 0;// 中继不需要密码
                	
                    pwdDialog = new RepeaterPwdDialog(mActivity,wifiName,isPwdEmpty);
                    pwdDialog.setCallBack(new RepeaterPwdDialog.ReperterPwdCallBack() {

                        @Override
                        public void setReperterPwd(String pwd) {
                            if (reperterMap != null) {
                                // F100 is checked first, so the oldIndex check below never blocks
                                // it.
                                if(ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100.getProductTypeId()){
                                    setReperrater_F(pwd);
                                    return;
                                }
                                // For other products, oldIndex 4 refuses the connection and asks
                                // the user to disconnect first.
                                if (oldIndex != 4) {
                                    setReperrater(pwd);
                                } else {
                                    PrintUtil.ToastMakeText("当前处于中继模式，请先断开连接再设置");
                                }
                            }
                        }
                    });
                    pwdDialog.show();
                }
            });
        }
    }

    /**
     * Returns the live list the adapter displays, not a copy.
     */
    public List<Map<String, Object>> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<Map<String, Object>> mDatas) {
        this.mDatas = mDatas;
    }

    public int getRepeaterStatus() {
        return repeaterStatus;
    }

    /**
     * Stores the code only; the views change only on the next setVisibility call.
     */
    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }

    /**
     * Read only by the row click callback, where 4 blocks non-F100 connections.
     */
    public void setOldIndex(int index) {
        this.oldIndex = index;
    }

}
