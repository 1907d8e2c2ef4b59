/*
 * Shows and controls the router's wireless repeater mode inside an AbsWanConfigActivity. getInfo
 * fetches the repeater status and the scanned Wi-Fi list, then setVisibility picks which panel to
 * show from repeaterStatus and fills the adapter's list. Tapping a network opens a password dialog
 * whose callback calls setRepeater, which sends the chosen network map and shows a wait dialog;
 * dismissing that dialog reports the outcome stored in isRepeaterSuccess. The close button asks
 * for confirmation, then colseReperater sends control value 2 and resets the panels. The isThread
 * flag, cleared on pause and when closing starts, decides whether getInfo queries the device at
 * all.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.wanset;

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
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.AttentionDialog;
import com.eldetec.android.h3cmagic.dialog.RepeaterAttentionDialog;
import com.eldetec.android.h3cmagic.dialog.RepeaterPwdDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 无线中继
 */
public class ComWirelessRepeaterFrag extends GeekFragment {

    /**
     * Outcome of the last setRepeater call, read when the wait dialog is dismissed: 1 for a
     * successful result with return code "0", 2 for a failed result with code "10006", and 0 for
     * any other result.
     */
    protected int isRepeaterSuccess = 0;
    private View mView = null;
    private ListView repeaterLv;
    /**
     * Signal icons indexed by a level; indexes 0 and 3 share the same drawable, so each list
     * entry's wifiSignal must lie in 0..3 to pick an icon.
     */
    private int[] imgRouse = new int[]{R.drawable.ic_wifi3, R.drawable.ic_wifi1, R.drawable.ic_wifi2, R.drawable.ic_wifi3};// 设置wifi信号
    private String wifiPwd = "";
    private RepeaterPwdDialog pwdDialog;// 输入中继密码对话框
    private EditText pwdEt;
    private int encryptMode;// 获得Wi-Fi 的加密方式
    private MyAdapter adapter;// 中继列表的适配器
    /**
     * Only assigned here, so the connected panel in setVisibility always shows imgRouse[1].
     */
    private int wifiSignal = 1;// Wi-Fi的信号强度

    private AttentionDialog attentionDialog;// 设置成功的提示框

    private int repeaterCtrl; // 中继状态

    private TextView addTv;// 添加按钮

    /**
     * The network entry the user last tapped. It is the same map object held in mDatas, so
     * setRepeater's put of "wifiPwd" also changes that list entry.
     */
    protected Map<String, Object> reperterMap;

    /**
     * Backing list for the adapter; setVisibility clears and refills this same list object, then
     * notifyDataSetChanged redraws the rows.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<Map<String, Object>>();

    private YesOrNoDialog closeReperterDialog;// 关闭中继模式对话框

    private View tv_repeater_colse;// 关闭中继的"关闭中继"字样

    private View ll_repeater_off;// 无中继的背景

    private View ll_repeater_on;// 中继开的背景

    private int repeaterStatus;// 当前设备的中继状态

    /**
     * Set from outside through setOldIndex; a value of 4 makes setRepeater refuse with a toast
     * instead of sending anything.
     */
    private int oldIndex;

    private TextView tv_repeater_wifiname;// 中继成功，路由器的wifi名称

    private String wifiName;// wifi名称

    private ImageView img_repeater_wifisignal;// wifi的信号

    private ImageView img_repeater_loading;// 连接页面的图片

    private ImageView img_repeater_ok;// 连接成功后的图片;

    private SwipeRefreshLayout refreshableView;

    /**
     * Gate for getInfo: true from onCreateView and onResume, false from onPause and from the start
     * of colseReperater. While false, a refresh only stops the spinner.
     */
    private Boolean isThread;

    private Handler mHandler;

    private WaitDialog waitDialog; // 等待对话框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_repeater, null);
        // A true answer in this dialog is the only path to colseReperater, which is called with
        // control value 2.
        closeReperterDialog = new YesOrNoDialog(mActivity, "确定断开中继？", " 断开中继后，设备可能无法上网，需要重新设置上网方式", "#f75555");
        closeReperterDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean booleanValue) {
                if (booleanValue) {
                    colseReperater(2);
                }
            }
        });
        attentionDialog = new AttentionDialog(mActivity, "设置成功，请重新连接Wi-Fi", "#f75555");

        refreshableView = (SwipeRefreshLayout) mView.findViewById(R.id.pull_swipe_layout);
        refreshableView.setOnRefreshListener(refreshListener);
        refreshableView.setColorSchemeResources(R.color.refreshableView);

        repeaterLv = (ListView) mView.findViewById(R.id.lv_repeater);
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

        waitDialog = new WaitDialog(mActivity);

        // Must be set before getInfo, or the first fetch would only clear the refresh indicator.
        isThread = true;
        getInfo();
        return mView;
    }

    protected void getInfo() {
        if (isThread) {
            WifiBo.getWifiInfo(1009, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        // The status is kept locally and pushed to the hosting activity, so that
                        // activity must be an AbsWanConfigActivity or the cast throws
                        // ClassCastException.
                        repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");

                        AbsWanConfigActivity configActivity = (AbsWanConfigActivity) mActivity;
                        configActivity.setRepeaterStatus(repeaterStatus);
                        // A missing or empty appliance list clears the refresh indicator and
                        // returns; only the first appliance is read.
                        List<String> appliances = JSONUtil.getListObj(result.getMap().get("appliances"), String.class);
                        if (appliances == null || appliances.isEmpty()) {
                            refreshableView.setRefreshing(false);
                            return;
                        }
                        // The Wi-Fi list is nested JSON text: appliances[0] is parsed to a map,
                        // its "attributeStatus" string is parsed again, and its "wifiList" string
                        // becomes the row list passed to setVisibility.
                        Map<String, String> applicancesMap = JSONUtil.getMapStr(appliances.get(0));
                        String attributeStatus = applicancesMap.get("attributeStatus");
                        Map<String, String> attrMap = JSONUtil.getMapStr(attributeStatus);
                        String wifiList = attrMap.get("wifiList");
                        List<Map<String, Object>> listMap = JSONUtil.getListMap(wifiList);
                        setVisibility(repeaterStatus, listMap);

                    } else {
                        result.printError();
                    }
                    // Reached on both the success and error branches, so the spinner stops however
                    // the request ends. The empty-appliances branch clears it itself and leaves
                    // the panels as they were.
                    refreshableView.setRefreshing(false);
                }
            });
        } else {
            refreshableView.setRefreshing(false);
        }
    }

    /**
     * Pull-to-refresh reruns getInfo, which still honours isThread.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getInfo();
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_repeater_colse:// 关闭中继模式
                    // Remote mode blocks the close action; only a log line is written, so the user
                    // sees no message.
                    if (DeviceUtil.isRemote()) {
                        PrintUtil.log("远程模式禁止配置上网方式");
                        return;
                    }
                    closeReperterDialog.show();
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        isThread = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isThread = false;

    }

    /**
     * Chooses panels from repeaterStatus. Status 1 shows the scan list and refills mDatas.
     * Statuses 2 and 3 show the connected panel with the first entry's wifiName and differ only in
     * the loading versus ok image. Status 4 shows the list panel without refreshing the rows. A
     * null list, or any other status, leaves every view untouched.
     */
    private void setVisibility(int repeaterStatus, List<Map<String, Object>> listMap) {
        if (listMap != null) {
            switch (repeaterStatus) {
                case 1:
                    ll_repeater_off.setVisibility(View.VISIBLE);
                    ll_repeater_on.setVisibility(View.GONE);
                    tv_repeater_colse.setVisibility(View.GONE);
                    img_repeater_loading.setVisibility(View.GONE);
                    img_repeater_ok.setVisibility(View.GONE);
                    // Clearing and adding keeps the list object that was passed to the adapter
                    // constructor, rather than swapping in listMap.
                    if (!mDatas.isEmpty()) {
                        mDatas.clear();
                    }
                    mDatas.addAll(listMap);
                    PrintUtil.log("可中继的列表  " + mDatas);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    if (listMap != null) {
                        wifiName = (String) listMap.get(0).get("wifiName");
                    }
                    img_repeater_loading.setVisibility(View.VISIBLE);
                    img_repeater_ok.setVisibility(View.GONE);
                    ll_repeater_off.setVisibility(View.GONE);
                    ll_repeater_on.setVisibility(View.VISIBLE);
                    tv_repeater_colse.setVisibility(View.VISIBLE);
                    tv_repeater_wifiname.setText(wifiName);
                    img_repeater_wifisignal.setBackgroundResource(imgRouse[wifiSignal]);
                    break;
                case 3:
                    if (listMap != null) {
                        wifiName = (String) listMap.get(0).get("wifiName");
                    }
                    img_repeater_loading.setVisibility(View.GONE);
                    img_repeater_ok.setVisibility(View.VISIBLE);
                    ll_repeater_off.setVisibility(View.GONE);
                    ll_repeater_on.setVisibility(View.VISIBLE);
                    tv_repeater_colse.setVisibility(View.VISIBLE);
                    tv_repeater_wifiname.setText(wifiName);
                    img_repeater_wifisignal.setBackgroundResource(imgRouse[wifiSignal]);
                    break;
                case 4:
                    ll_repeater_off.setVisibility(View.VISIBLE);
                    ll_repeater_on.setVisibility(View.GONE);
                    tv_repeater_colse.setVisibility(View.GONE);
                    img_repeater_loading.setVisibility(View.GONE);
                    img_repeater_ok.setVisibility(View.GONE);
                    // The name and icon keep whatever an earlier status 2 or 3 response set, since
                    // this case reads nothing from listMap.
                    tv_repeater_wifiname.setText(wifiName);
                    img_repeater_wifisignal.setBackgroundResource(imgRouse[wifiSignal]);
                    break;
            }
        }
    }

    /**
     * 内部类,设置wifi的列表
     */
    private class MyAdapter extends CommonAdapter<Map<String, Object>> {

        /**
         * @param context   上下文
         * @param mDatas    数据源
         * @param layoutId  布局Id
         */
        public MyAdapter(Context context, List<Map<String, Object>> mDatas,
                         int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, Object> map) {
            // The row's position is captured here so the click handler reads the entry at that
            // index from mDatas when the tap happens.
            final int position = holder.getmPosition();
            View layouMain = holder.getView(R.id.main_layout_repeater);
            holder.setText(R.id.tv_item_repeater, (String) map.get("wifiName"));
            // The entry's wifiSignal is unboxed as an Integer and used directly as the imgRouse
            // index.
            holder.setImageResource(R.id.img_item_reperter, imgRouse[(Integer) map.get("wifiSignal")]);

            View imgLock = holder.getView(R.id.img_item_lock);
            int encryptMode = (Integer) map.get("encryptMode");
            // Matches the click handler's rule: encryptMode 0 means no password, so the lock is
            // hidden; any other value shows it.
            if (encryptMode == 0) {
                imgLock.setVisibility(View.GONE);
            } else {
                imgLock.setVisibility(View.VISIBLE);
            }
            layouMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In remote mode, taps on rows are ignored without feedback.
                    if (DeviceUtil.isRemote()) {
                        return;
                    }
                    // 点动当前item布局
                    reperterMap = mDatas.get(position);
                    String wifiName = (String) reperterMap.get("wifiName");

                    // Tells the password dialog whether a password is needed; for example, an
                    // entry with encryptMode 0 gives true.
                    boolean isPwdEmpty = (Integer) reperterMap.get("encryptMode") == 0;

                    pwdDialog = new RepeaterPwdDialog(mActivity, wifiName, isPwdEmpty);
                    pwdDialog.setCallBack(new RepeaterPwdDialog.ReperterPwdCallBack() {

                        @Override
                        public void setReperterPwd(String wifiPwd) {
                            // The callback relies on reperterMap still holding the tapped entry,
                            // because setRepeater writes the password into it.
                            if (reperterMap != null) {
                                setRepeater(wifiPwd);
                            }
                        }
                    });
                    pwdDialog.show();

                }
            });
        }

    }

    public List<Map<String, Object>> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<Map<String, Object>> mDatas) {
        this.mDatas = mDatas;
    }

    public int getRepeaterStatus() {
        return repeaterStatus;
    }

    public void setRepeaterStatus(int repeaterStatus) {
        this.repeaterStatus = repeaterStatus;
    }

    public void setOldIndex(int oldIndex) {
        this.oldIndex = oldIndex;
    }

    protected void setRepeater(String wifiPwd) {
        // With oldIndex 4, the method stops here with a toast, so no request is sent and no wait
        // dialog appears.
        if (oldIndex == 4) {
            PrintUtil.ToastMakeText("当前处于中继模式，请先断开连接再设置");
        } else {
            reperterMap.put("wifiPwd", wifiPwd);
            String wifiName = (String) reperterMap.get("wifiName");
            // The wait dialog is created before the request so its dismiss listener is already
            // attached when the callback dismisses it.
            final GeekDialog dialog = getRepeaterDialog();
            WifiBo.setRepeaterCtrl(30, reperterMap, new WifiResultCallBack() {
                @Override
                public void onStart(int what) {
                    super.onStart(what);
                    // Starting the request also triggers a status refresh through getInfo, which
                    // does nothing beyond stopping the spinner while isThread is false.
                    getInfo();
                }

                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        // Status 2 is pushed to the activity only for a successful result with
                        // code "0"; a successful result with any other code counts as failure.
                        if ("0".equals(result.getRetCode())) {
                            //中继成功
                            new NetWorkUtil().get();
                            isRepeaterSuccess = 1;
                            AbsWanConfigActivity configActivity = (AbsWanConfigActivity) mActivity;
                            configActivity.setRepeaterStatus(2);
                        } else {
                            //中继失败
                            isRepeaterSuccess = 0;
                        }
                    } else {
                        // A failed result with code "10006" still reaches the attention dialog,
                        // with the success flag false, and runs NetWorkUtil.get like the success
                        // path.
                        if ("10006".equals(result.getRetCode())) {
                            isRepeaterSuccess = 2;
                            new NetWorkUtil().get();
                        } else {
                            isRepeaterSuccess = 0;
                            result.printError();
                        }
                    }
                    // Dismissing runs dialogDismissListener, so isRepeaterSuccess has to be set
                    // above before this call.
                    dialog.dismiss();
                }
            });
        }
    }

    protected GeekDialog getRepeaterDialog() {
        WaitDialog dialog = new WaitDialog(mActivity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogDismissListener();
            }
        });
        // The dismiss listener fires for any dismissal and reads whatever isRepeaterSuccess holds
        // at that moment.
        dialog.show(35);
        return dialog;
    }

    protected void dialogDismissListener() {
        // Values 1 and 2 both open RepeaterAttentionDialog, passing true only for 1; its button
        // opens the system Wi-Fi settings and finishes the hosting activity. Value 0 only shows a
        // retry toast.
        if (isRepeaterSuccess != 0) {
            new RepeaterAttentionDialog(mActivity, isRepeaterSuccess == 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    mActivity.finish();
                }
            }).show();
        } else {
            PrintUtil.toastMakeText("中继失败，请重试");
        }
    }

    /**
     * 断开中继，repeaterCtrl 为下发的中继控制值
     */
    public void colseReperater(int repeaterCtrl) {
        // The wait dialog is shown before the request and dismissed first in onSuccess, whatever
        // the result.
        waitDialog.show(30);
        WifiBo.setRepeaterCtrl(30, repeaterCtrl, mDatas, new WifiResultCallBack() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
                // Keeps getInfo from querying the device until onResume sets the flag again, so a
                // pull-to-refresh during the close only stops the spinner.
                isThread = false;
                PrintUtil.log("开始停止中继");
            }

            @Override
            public void onSuccess(String retCode, String retMsg) {
                PrintUtil.log("OnSucces    " + retMsg);
            }

            @Override
            public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
                // A failure with code "10006" is handled the same as success: the list panel
                // returns, the activity's status becomes 1, and the attention dialog is shown.
                if (result.isSuccess() || "10006".equals(result.getRetCode())) {
                    ll_repeater_off.setVisibility(View.VISIBLE);
                    ll_repeater_on.setVisibility(View.GONE);
                    tv_repeater_colse.setVisibility(View.GONE);
                    img_repeater_loading.setVisibility(View.GONE);
                    img_repeater_ok.setVisibility(View.GONE);
                    ((AbsWanConfigActivity) mActivity).setRepeaterStatus(1);
                    NetWorkUtil nwu = new NetWorkUtil();
                    nwu.get();
                    new AttentionDialog(mActivity).setTitleText("中继停止成功").setAttentionCallBack(new AttentionDialog.AttentionCallBack() {

                        @Override
                        public void attention(Boolean booleanValue) {
                            // Confirming the dialog calls DeviceUtil.setRemote, then opens the
                            // system Wi-Fi settings and finishes the hosting activity.
                            DeviceUtil.setRemote();
                            mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            mActivity.finish();
                        }
                    }).show();
                } else {
                    // Any other failure only logs the error; the panels stay as they were, and
                    // isThread stays false, so refreshing is disabled until the fragment resumes.
                    result.printError();
                }
            }

        });
    }

}
