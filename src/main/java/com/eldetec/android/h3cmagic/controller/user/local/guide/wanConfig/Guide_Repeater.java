/*
 * Shows the Wi-Fi networks a gateway reports and lets the user make the gateway repeat one of
 * them. onCreateView reads the Device from the fragment arguments, and initView builds the dialogs
 * and the list and then calls getInfo. getInfo posts to the device's getguideinfo endpoint and
 * copies the wifiList of the first appliance into data, which backs the adapter. Tapping a row
 * opens RepeaterPwdDialog, and its callback calls upInfo to post the chosen entry to guidectrl.
 * The response callback sets repeaterStatus and dismisses repeaterDialog, and that dialog's
 * dismiss listener reads repeaterStatus to decide whether to end the guide.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.RepeaterAttentionDialog;
import com.eldetec.android.h3cmagic.dialog.RepeaterDialog;
import com.eldetec.android.h3cmagic.dialog.RepeaterPwdDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideActivity;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:中继
 * ================================================
 */
public class Guide_Repeater extends GuideWanConfigAbsFragment {
    private View mView;
    private WaitDialog waitDialog;
    private Device device;
    private TextView diagramTv, titleTv;
    private ListView mListView;
    private MyAdapter mAdapter;
    private boolean isRefresh = false;
    /**
     * Backing list shared with mAdapter. getInfo clears and refills it in place, so the adapter
     * keeps the same reference. Its entries are the raw maps later handed to upInfo.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Indexed directly by an entry's wifiSignal value, so only values 0 to 3 map to an icon.
     */
    private int imgRouse[] = {R.drawable.ic_wifi3,R.drawable.ic_wifi1, R.drawable.ic_wifi2, R.drawable.ic_wifi3};
    public RepeaterDialog repeaterDialog;
    /**
     * Outcome of the last repeater request: 1 before any request, 2 while waiting, 3 on success, 5
     * when retCode is "10006", and 4 on any other failure. The dismiss listener set in upInfo
     * branches on it.
     */
    private int repeaterStatus = 1;
    private SwipeRefreshLayout refreshableView;
    /**
     * 获取实例
     */
    public static Guide_Repeater newInstance(Device device) {
        // The Device travels in the arguments Bundle under "device", and onCreateView reads it
        // back from there, so the fragment must be created through this method.
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        Guide_Repeater fragment = new Guide_Repeater();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guide_repeater, null);
        device = (Device) getArguments().getSerializable("device");
        initView();
        return mView;
    }


    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        repeaterDialog=new RepeaterDialog(mActivity);
        diagramTv = (TextView) mView.findViewById(R.id.tv_diagram);
        titleTv = (TextView) mView.findViewById(R.id.tv_title);
        refreshableView = (SwipeRefreshLayout) mView.findViewById(R.id.refreshable_view);
        diagramTv.setOnClickListener(clickListener);
        mListView = (ListView) mView.findViewById(R.id.list_view);
        mAdapter = new MyAdapter(mActivity, data, R.layout.item_repeater);
        mListView.setAdapter(mAdapter);
        // Loads the list once at creation; later loads come from swipe-to-refresh.
        getInfo(device);
        refreshableView.setOnRefreshListener(refreshListener);
        refreshableView .setColorSchemeResources(R.color.refreshableView);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // isRefresh is true from the start of getInfo until its response arrives, so a swipe
            // during a load does not start a second request.
            if (!isRefresh)
                getInfo(device);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_diagram:
                    showNetTypeDialog();
                    break;
            }
        }
    };



    private void setView(boolean isEnable) {
    }

    public void getInfo(Device device) {
        // Shows the wait dialog only if it is not already showing, so repeated calls do not stack
        // it.
        if (waitDialog.isShowing() == false)
            waitDialog.show(10);
        if (device == null)
            return;
        titleTv.setVisibility(View.VISIBLE);
        isRefresh = true;
        Map<String, Object> params = new HashMap<>();
        params.put("eleType", 1009);
        params.put("gwSn", device.getGwSn());
        // The request body carries eleType 1009 and the gateway serial. The URL is the device base
        // address from AbsGuideActivity plus the getguideinfo path.
        GeekHttp.getHttp().post(AbsGuideActivity.getDevUrl(device) + "ihomers/app/getguideinfo", params, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    List<String> appliances = JSONUtil.getListObj(result.getMap().get("appliances"), String.class);
                    // An empty or missing appliances list ends the refresh but leaves the current
                    // rows on screen.
                    if (appliances == null || appliances.isEmpty()) {
                        isRefresh = false;
                        refreshableView .setRefreshing(false);
                        return;
                    }
                    // Only the first appliance is read. Its attributeStatus is itself a JSON
                    // string, and the wifiList field inside it is a further JSON string, parsed
                    // into one map per network.
                    Map<String, String> mapAppliances = JSONUtil.getMapStr(appliances.get(0));
                    Map<String, String> attributeStatus = JSONUtil.getMapStr(mapAppliances.get("attributeStatus"));
                    String wifiList = attributeStatus.get("wifiList");
                    List<Map<String, Object>> listMap = JSONUtil.getListMap(wifiList);
                    data.clear();
                    data.addAll(listMap);
                    mAdapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
                // Reached after both a successful and a failed result, so the spinner stops either
                // way.
                isRefresh = false;
                refreshableView .setRefreshing(false);
            }
        });
    }

    private class MyAdapter extends CommonAdapter<Map<String, Object>> {

        public MyAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, Object> item) {
            holder.getmPosition();
            View layouMain = holder.getView(R.id.main_layout_repeater);
            holder.setText(R.id.tv_item_repeater, (String) item.get("wifiName"));
            // Example: an entry with wifiSignal 2 shows ic_wifi2. The cast requires the parsed
            // value to be an Integer.
            holder.setImageResource(R.id.img_item_reperter, imgRouse[(int) item.get("wifiSignal")]);
            View imgLock = holder.getView(R.id.img_item_lock);
            // encryptMode 0 hides the lock icon; any other value shows it.
            if ((int) item.get("encryptMode") == 0) {
                imgLock.setVisibility(View.GONE);
            } else
                imgLock.setVisibility(View.VISIBLE);
            // A new listener is created on each bind and captures this row's map, so a recycled
            // row view acts on the item it currently shows.
            layouMain.setOnClickListener(new ItemClickListener(holder, item));
        }
    }


    private class ItemClickListener implements View.OnClickListener {
        ViewHolder holder;
        Map<String, Object> item;

        private ItemClickListener(ViewHolder holder, Map<String, Object> item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                String wifiName = (String) item.get("wifiName");
                // The flag passed to RepeaterPwdDialog is true only for encryptMode 0, the same
                // test that hides the lock icon.
                boolean isdirectSet = (((int) item.get("encryptMode") == 0) ? true : false);
                RepeaterPwdDialog pwdDialog=new RepeaterPwdDialog(mActivity,wifiName,isdirectSet);
                pwdDialog.setCallBack(new RepeaterPwdDialog.ReperterPwdCallBack() {
                    @Override
                    public void setReperterPwd(String wifiPwd) {
                        // The entered password is passed on together with the tapped map itself.
                        upInfo(item,wifiPwd);
                    }
                }).show();
            }
        }
    }


    private void upInfo(Map<String, Object> item,String wifiPwd) {
        if (item == null || device == null)
            return;
        // Writes the password into the map taken from data, so the adapter's entry now holds it
        // too. That same entry is sent as the one-element wifiList.
        item.put("wifiPwd", wifiPwd);
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> attributeStatus = new HashMap<>();
        List<Map<String, Object>> wifiList = new ArrayList<>();
        wifiList.add(item);
        params.put("eleType", 1009);
        // The command nests attributeStatus, holding repeaterCtrl 1 and the one-entry wifiList,
        // under params beside eleType 1009 and the gateway serial.
        attributeStatus.put("repeaterCtrl", 1);
        attributeStatus.put("wifiList",wifiList);
        params.put("gwSn", device.getGwSn());
        params.put("attributeStatus", attributeStatus);
        setView(false);
        String s=(String) item.get("wifiName");
        // The listener is attached before show, so it sees the dismiss of this request's dialog.
        repeaterDialog .setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Status 2 means no response has arrived yet, and 4 means a failure that was
                // already reported in a toast. In both cases the user stays on this page.
                if(repeaterStatus==2||repeaterStatus==4)
                    return ;
                // For status 3 or 5 the host is given the device and told WAN setup has ended. The
                // attention dialog receives true only for 3.
                if (mSetListener != null) {
                    mSetListener.setDevice(device);
                    mSetListener.setWanConfigEnd(true);
                }
                new RepeaterAttentionDialog(mActivity, (repeaterStatus==3), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The attention dialog's button opens the system Wi-Fi settings and
                        // finishes the hosting activity.
                        setView(true);
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        mActivity.finish();
                    }
                }).show();

            }
        });
        repeaterDialog .show(35);
        // Set after show and before the request, so a dismiss that happens before the response
        // reads 2 and does nothing.
        repeaterStatus=2;
        // Passes 30 as the timeout argument of postByTimeout.
        GeekHttp.getHttp().postByTimeout(AbsGuideActivity.getDevUrl(device) + "ihomers/app/guidectrl", params,30, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    repeaterStatus=3;

                } else
                {
                    // Example: a failed result with retCode "10006" sets status 5. Dismissing the
                    // dialog then still proceeds as the end of setup, and no toast is shown.
                    if(result.getRetCode().equals("10006"))
                        repeaterStatus=5;
                    else {
                        repeaterStatus=4;
                        PrintUtil.ToastMakeText("中继失败,请重试");

                    }

                }
                // Dismissing here fires the dismiss listener, which now reads 3, 4 or 5.
                hideProgressDialog();
            }
        });
    }

    protected void hideProgressDialog(){
        // Dismisses only a dialog that is showing, and ignores any exception from dismiss, so a
        // late response cannot throw from here.
        if(repeaterDialog!=null&&repeaterDialog.isShowing()) {
            try {
                repeaterDialog.dismiss();
            }catch (Exception e){}
        }
    }

}
