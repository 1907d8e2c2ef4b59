/*
 * Builds a device-settings screen as a fragment. onCreateView inflates the layout, reads
 * repeaterStatus from the arguments that newInstance stored, and calls initView. initView looks up
 * each tile, sizes the scroll area and the four row containers, and gives every tile the one
 * shared clickListener. That listener sends each tile to an activity, a local web page, a notice
 * dialog or an inherited helper, and some of these routes depend on remote mode or on cached
 * flags. Callers can later change state through setRepeaterStatus, isNewRom and isNewDevice; the
 * last two show or hide badge views.
 */
package com.eldetec.android.h3cmagic.fragment.differDevice;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.CloudMovehouseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.OptimizationActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBakActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.StorageSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.TimeingSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.TranSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.WanConfigActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.WifiSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.offline.OfflineDownMainActivity;
import com.eldetec.android.h3cmagic.dialog.ODUserNoticeDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.ViewUtil;

import java.util.Map;

public class DifferDevice_M extends AbsDifferDevice {
    
    private View mView;
    private View newRomImg;
    private View newDeviceImg;
    private View deviceLayout;
    private View stateLayout;
    private View diskLayout;
    private View moreLayout;
    private View diskBakLayout;
    private View cloudLayout;
    private View offlineLayout;
    private View timeingLayout;
    private View userCtrLayout;
    private View wifiLayout;
    private View wanConfigLayout;
    private View phoneBakLayout;
    private View optimizationLayout;
    private View smabaLayout;
    private int repeaterStatus;
    
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    
    /**
     * Stores repeaterStatus in the argument Bundle rather than a constructor, so Android keeps it
     * when the fragment is recreated; onCreateView reads it back under the same "repeaterStatus"
     * key.
     */
    public static DifferDevice_M newInstance(int repeaterStatus) {
        
        Bundle args = new Bundle();
        args.putInt("repeaterStatus", repeaterStatus);
        DifferDevice_M fragment = new DifferDevice_M();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params declared on its root are not
        // applied; initView sets explicit params on the children that need a fixed size.
        mView = inflater.inflate(R.layout.fragment_differ_m, null);
        // Expects the fragment to come from newInstance: getArguments() is dereferenced directly,
        // and getInt returns 0 if the key is absent.
        repeaterStatus = getArguments().getInt("repeaterStatus");
        initView();
        return mView;
    }
    
    protected void initView() {
        deviceLayout = mView.findViewById(R.id.layout_new_device);
        newDeviceImg = mView.findViewById(R.id.newdeviceImg);
        stateLayout = mView.findViewById(R.id.layout_state);
        
        diskLayout = mView.findViewById(R.id.layout_disk);
        diskBakLayout = mView.findViewById(R.id.layout_disk_bak);
        phoneBakLayout = mView.findViewById(R.id.layout_phone_bak);
        userCtrLayout = mView.findViewById(R.id.layout_user_ctrl);
        wifiLayout = mView.findViewById(R.id.layout_wifi);
        wanConfigLayout = mView.findViewById(R.id.layout_wan_config);
        timeingLayout = mView.findViewById(R.id.layout_timeing);
        offlineLayout = mView.findViewById(R.id.layout_offline);
        optimizationLayout = mView.findViewById(R.id.layout_optimization);
        
        smabaLayout = mView.findViewById(R.id.layout_samba);
        moreLayout = mView.findViewById(R.id.layout_more);
        cloudLayout = mView.findViewById(R.id.layout_cloud);
        newRomImg = mView.findViewById(R.id.newRomImg);
        
        View scrollView = mView.findViewById(R.id.sv_device_m);
        
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The scroll area gets the visible window height minus 320 dp. For example, a 1800 px
        // frame at density 3 gives 1800 - 960 = 840 px. This requires mActivity to be attached
        // with a decor view before initView runs.
        int height = frame.height() - ViewUtil.dip2px(320);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        
        // the rows are needed by the layout listener even before a height is known
        view1 = mView.findViewById(R.id.ll_line_one);
        view2 = mView.findViewById(R.id.ll_line_two);
        view3 = mView.findViewById(R.id.ll_line_three);
        view4 = mView.findViewById(R.id.ll_line_four);
        
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                PrintUtil.log("lee frameheight = " + frameHeight);
                // Setting layout params inside onLayoutChange starts another layout pass.
                // Comparing against the stored frameHeight means the four rows are resized only
                // when the root height really changes, so the next pass stops here.
                if (frameHeight != bottom - top) {
                    frameHeight = bottom - top;
                    int height = (frameHeight - Window.toPx(2)) / 3;
                    view1.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth, height));
                    view2.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth, height));
                    view3.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth, height));
                    view4.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth, height));
                }
            }
        });
        
        // frameHeight is held by the fragment. When a height is already recorded, the rows are
        // sized at once instead of waiting for the first layout pass. This path takes 2 dp off,
        // like the listener, for example (900 - 6) / 3 = 298 px.
        if (frameHeight > 0) {
            height = (frameHeight - Window.toPx(2)) / 3;
            view1.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth, height));
            view2.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth, height));
            view3.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth, height));
            view4.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth, height));
        }
        
        // Every tile shares the same listener, which dispatches on the view id. A new tile needs
        // both a setOnClickListener call here and a matching case in clickListener.
        stateLayout.setOnClickListener(clickListener);
        diskLayout.setOnClickListener(clickListener);
        diskBakLayout.setOnClickListener(clickListener);
        phoneBakLayout.setOnClickListener(clickListener);
        userCtrLayout.setOnClickListener(clickListener);
        wifiLayout.setOnClickListener(clickListener);
        wanConfigLayout.setOnClickListener(clickListener);
        timeingLayout.setOnClickListener(clickListener);
        offlineLayout.setOnClickListener(clickListener);
        optimizationLayout.setOnClickListener(clickListener);
        smabaLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        deviceLayout.setOnClickListener(clickListener);
        cloudLayout.setOnClickListener(clickListener);
        
        
        
    }
    
    /**
     * Each case opens one destination for one tile id. Ids with no case fall through the switch
     * and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_new_device:
                    Intent intentNew = new Intent(mActivity, LocalActivity.class);
                    intentNew.putExtra("type", 1);
                    startActivity(intentNew);
                    break;
                
                case R.id.layout_state:
                    // The target activity for the status tile is not fixed here: it is the class
                    // returned by the product function service, so it can differ by product.
                    Class<?> atyName = ProductServiceFactory.getInstance().getProductFunctionService().getSystemStatus();
                    Intent intentT = new Intent(mActivity, atyName);
                    startActivity(intentT);
                    break;
                
                case R.id.layout_wan_config:
                    // In remote mode the WAN settings stay closed, and a toast asks the user to
                    // join the device's Wi-Fi first. Only a local connection opens
                    // WanConfigActivity.
                    if (DeviceUtil.isRemote()) {
                        PrintUtil.ToastMakeText("远程模式下不允许修改上网设置，请连接到当前设备的Wi-Fi再进行操作");
                    } else {
                        startActivity(new Intent(getActivity(), WanConfigActivity.class));
                    }
                    break;
                
                case R.id.layout_wifi:
                    startActivity(new Intent(getActivity(), WifiSetActivity.class));
                    break;
                
                case R.id.layout_optimization:
                    startActivity(new Intent(getActivity(), OptimizationActivity.class));
                    break;
                
                case R.id.layout_timeing:
                    startActivity(new Intent(getActivity(), TimeingSetActivity.class));
                    break;
                
                case R.id.layout_user_ctrl:
                    // This tile opens nothing directly; it calls the inherited
                    // getRouterRepeaterStatus.
                    getRouterRepeaterStatus();
                    break;
                
                
                case R.id.layout_more:
                    toUri(Key.WECHAT_SHOP_URL);
                    break;
                
                case R.id.layout_offline:
                    // The notice flag key is the cached last user id followed by "offlineNotice",
                    // so each user has a separate flag. Once the flag reads true, the dialog is
                    // skipped and the list opens at once.
                    if (BooleanCache.isDefFalse(StringCache.get("last_user_Id") + "offlineNotice")) {
                        startActivity(new Intent(getActivity(), OfflineDownMainActivity.class));
                    } else {
                        new ODUserNoticeDialog(mActivity).setCallBack(new ODUserNoticeDialog.SelectCallBack() {
                            @Override
                            public void select(Boolean check) {
                                // Only a checked selection stores the flag and opens the offline
                                // list. Any other choice leaves the flag unset, so the dialog
                                // appears again on the next tap.
                                if (check) {
                                    BooleanCache.put(StringCache.get("last_user_Id") + "offlineNotice", true);
                                    startActivity(new Intent(getActivity(), OfflineDownMainActivity.class));
                                }
                            }
                        }).show();
                    }
                    break;
                
                case R.id.layout_phone_bak:
                    // When the "Localconfig" flag reads true, a toast asks the user to log in and
                    // MainActivity opens instead of TranSetActivity. The disk backup tile uses the
                    // same gate.
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请先登录");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), TranSetActivity.class));
                    }
                    
                    break;
                
                case R.id.layout_samba:
                    getLanIP();
                    break;
                
                case R.id.layout_disk:
                    startActivity(new Intent(getActivity(), StorageSetActivity.class));
                    break;
                
                case R.id.layout_disk_bak:
                    if (BooleanCache.isDefFalse("Localconfig")) {
                        PrintUtil.ToastMakeText("请登录后操作");
                        startActivity(new Intent(mActivity, MainActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), RouterBakActivity.class));
                    }
                    break;
                
                case R.id.layout_cloud:
                    startActivity(new Intent(getActivity(), CloudMovehouseActivity.class));
                    break;
            }
            
        }
    };
    
    @Override
    public void setRepeaterStatus(int repeaterStatus) {
        // Replaces the value that onCreateView read from the arguments, so later readers of
        // repeaterStatus see the latest status pushed by the caller.
        this.repeaterStatus = repeaterStatus;
    }
    
    @Override
    public void isNewRom(final boolean isVisible) {
        // The badge change is posted to the view's queue and applied one second later on the UI
        // thread. newRomImg is used without a check, so initView must already have run.
        newRomImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                newRomImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }, 1000);
    }
    
    @Override
    public void isNewDevice(boolean isVisible) {
        // The null check lets this be called before initView; such a call has no effect.
        if (newDeviceImg != null) {
            newDeviceImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    private void getLanIP() {
        // Requests info with code 1107; the page is opened only from this asynchronous callback.
        WifiBo.getWifiInfo(1107, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // The IP is chosen in order: the "ip" field of the parsed lanInfo JSON on success,
                // the cached device gateway LAN IP on failure, and a fixed default whenever the
                // result is null or empty.
                String ip = "";
                if (result.isSuccess()) {
                    String lanInfo = WifiBo.infoString(result, "lanInfo");
                    Map lan = JSONUtil.getMapStr(lanInfo);
                    ip = (String) lan.get("ip");
                } else {
                    result.printError();
                    ip = DeviceCache.getDevice().getGwLanIp();
                }
                if (TextUtils.isEmpty(ip)) {
                    ip = "192.168.124.1";
                }
                ip = "?#ip=" + ip;
                Intent i = new Intent(mActivity, WebViewActivity.class);
                i.putExtra("URL", "file:///android_asset/computer.html" + ip);
                i.putExtra("TITLE", "电脑访问");
                startActivity(i);
            }
        });
    }
}
