/*
 * Base fragment for a tools screen that shows feature tiles in a four-column grid and routes each
 * tap to a settings screen, a web page, a phone call or a game-accelerator flow. Subclasses supply
 * the tiles through getShowItems, and the static getItemsByAbility builds a list that keeps a tile
 * only when the reported router or storage capabilities allow it. onCreateView inflates the
 * layout, builds the RecyclerView and adapter, loads the tiles and creates the wait dialog, in
 * that order. Each onResume calls refresh, which requests version and repeater status and updates
 * the badges on two tiles. Clicks go through handleOnClick, which checks the shared isRepeater
 * flag and remote mode before opening screens, and async callbacks return early once the host
 * activity is gone.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.CloudMovehouseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.gboost.ChinaGBoostActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.gboost.GameboostWebviewActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.GridRecyclerAdapter;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.TabBean;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing IRefresh through refresh lets a holder of this fragment trigger the same status
 * reload that onResume runs.
 */
public abstract class AbsToolsFragment extends GeekFragment implements IRefresh {
    /**
     * Inflated in onCreateView and used by initView to find the grid, so it is null before the
     * view exists.
     */
    protected View root;
    protected RecyclerView recyclerView;
    /**
     * Built in initView over the items list; initItems later hands it the real tile list through
     * setDatas.
     */
    protected GridRecyclerAdapter adapter;
    /**
     * Created at the end of onCreateView, so refresh and the click handlers, which all run after
     * the view exists, can show and dismiss it.
     */
    protected WaitDialog waitDialog;
    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CALL_PERMISSION = 200;
    /**
     * Engine ids passed to WifiBo.getGBoostStatus and compared inside its callback to choose which
     * accelerator page to open.
     */
    private final int GAME_TYPE_CHINA=1;//国服
    private final int GAME_TYPE_UU=2;//UU
    private final int GAME_TYPE_FAN=3;//帆游

    /**
     * Starts items as an empty list so initView can build the adapter before initItems supplies
     * the real tiles.
     */
    public AbsToolsFragment() {
        items = new ArrayList<>();
    }

    /**
     * Holds the tiles after initItems, header entries included; hasNewVersion and setDotDeviceNew
     * index it with positions returned by the adapter.
     */
    protected List<TabBean> items;
    /**
     * Read by the handlers for tile codes 17, 19, 24 and by tryOpenGBoost to refuse those screens
     * while true; this class never sets it, so it stays false unless a subclass changes it.
     */
    protected boolean isRepeater = false;

    /**
     * Called from refresh right after the wait dialog is shown.
     */
    protected abstract void getRepeaterStatus();
    /**
     * Called once per view creation from initItems; the returned list is then wrapped with a
     * header before it reaches the adapter.
     */
    protected abstract List<TabBean> getShowItems();

    /**
     * Builds the tile codes in display order; every code added here also appears as a case in
     * handleOnClick. For example, a router reporting only WIFI_NORMAL and no storage support
     * yields 11, 1, 3, 25, 12, 13, 14, 15.
     */
    public static List<TabBean> getItemsByAbility(){
        List<TabBean> items = new ArrayList<>();
        // Tiles 11 and 1 are added for every device, ahead of any capability checks.
        items.add(new TabBean(11));
        items.add(new TabBean(1));
        // Any one of the five WAN modes is enough to show tile 2.
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP)
            ||CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE)
            ||CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP)
            ||CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY)
            ||CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY)){
            items.add(new TabBean(2));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL)
            ||CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)
            ||CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE)
            ||CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G)){
            items.add(new TabBean(3));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.OPTIMIZATION)){
            items.add(new TabBean(4));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)){
            items.add(new TabBean(16));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_NIGHT_TIMING)){
            items.add(new TabBean(18));
        }
        // LED_TIMING also adds tile 16 above, so a device with only that capability gets both 16
        // and 5.
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING)
            || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)
            || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING)
            || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING)){
            items.add(new TabBean(5));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.BLACK_WHITE_MODE)){
            items.add(new TabBean(17));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH)){
            items.add(new TabBean(19));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.GBOOST_CHINA)){
            items.add(new TabBean(21));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.GBOOST_UU)){
            items.add(new TabBean(22));
        }
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.GBOOST_FANGYOU)){
            items.add(new TabBean(23));
        }
        // Tile 25 is unconditional and is placed before the mesh tile, so mesh follows it whenever
        // ROUTE_MESH is supported.
        items.add(new TabBean(25));
        if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH)){
            items.add(new TabBean(24));
        }
        // Disk tiles 7, 8 and 9 need DISK_SURPORT plus their own flag; without DISK_SURPORT none
        // of them appear, whatever the inner flags say.
        if(CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)) {
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_MANAGE)) {
                items.add(new TabBean(7));
            }
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_BAK)){
                items.add(new TabBean(8));
            }
            if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.PHONE_BAK)){
                items.add(new TabBean(9));
            }
        }
        // The tile for code 20 depends only on CLOUD_HOME and does not need DISK_SURPORT.
        if(CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.CLOUD_HOME)){
            items.add(new TabBean(20));
        }
        // Tile 10 needs both flags together, unlike tile 20 just above.
        if(CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
            &&CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.COMPUTER_VISIT)) {
            items.add(new TabBean(10));
        }
        // The last four tiles are always present and always close the list.
        items.add(new TabBean(12));
        items.add(new TabBean(13));
        items.add(new TabBean(14));
        items.add(new TabBean(15));

        return items;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        root = inflater.inflate(R.layout.fragment_tools, container, false);
        // initView must run first: initItems calls adapter.setDatas, and the adapter is only
        // created in initView.
        initView();
        initItems();
        waitDialog=new WaitDialog(mActivity);
        return root;
    }

    protected void initView() {
        recyclerView = (RecyclerView) root.findViewById(R.id.tools_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new GridRecyclerAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnTabClickListener(tabClickListener);
    }

    protected void initItems() {
        // The field is reassigned to the wrapped list, and that same reference goes to the
        // adapter, so positions from findItemPosition are read back from items in the badge
        // methods.
        items = getShowItems();
        items = GridRecyclerAdapter.wrapDatasWithHeader(items);
        adapter.setDatas(items);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads status each time the fragment returns to the foreground, not only on first
        // creation.
        refresh();
    }

    @Override
    public void refresh() {
        // Skips all requests while the fragment is not added and visible, so a hidden tab does not
        // pop the wait dialog.
        if (isVisible()) {
            WifiBo.getWifiInfo(1004, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if(result.isSuccess()){
                        // A versionStatus of 2 turns the system-status badge on; any other value,
                        // 0 for example, turns it off.
                        int versionStatus = WifiBo.infoInt(result, "versionStatus");
                        hasNewVersion(versionStatus == 2);
                    }else{
                        // On a failed request the badge keeps its current state and only the error
                        // is printed.
                        result.printError();
                    }
                }
            });
            // Shown before getRepeaterStatus is called; this class has no matching dismiss in
            // refresh.
            waitDialog.show();
            getRepeaterStatus();
            // Runs synchronously, unlike the version query, so the local-config badge updates
            // before the version result arrives.
            setDotDeviceNew(DeviceUtil.hasNewDevice());
        }
    }

    /**
     * Field initializers run before the constructor body, so the listener exists by the time
     * initView registers it; long presses are ignored.
     */
    private GridRecyclerAdapter.OnTabClickListener tabClickListener = new GridRecyclerAdapter.OnTabClickListener() {
        @Override
        public void onClick(int position, TabBean bean) {
            handleOnClick(position, bean);
        }

        @Override
        public void onLongClick(int position, TabBean bean) {

        }
    };

    /**
     * Targets the tile whose code is 1; returns quietly when no such tile is shown (position -1).
     */
    protected void hasNewVersion(boolean hasNew) {
        final int pos = adapter.findItemPosition(1);
        // Only writes and notifies when the badge value actually changes, which avoids a redraw of
        // that cell on every refresh.
        if (pos != -1 && items.get(pos).showBadge != hasNew) {
            items.get(pos).showBadge = hasNew;
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Most cases ask the product function service for an activity class and show the
     * unsupported-function toast when it returns null, so a product can hide a feature by
     * returning null.
     */
    protected void handleOnClick(int position, TabBean bean) {
        switch (bean.subType) {
            case 11://本地配置
                Intent intent = new Intent(mActivity, LocalActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case 2://上网设置
                // The null check comes before the remote-mode check, so an unsupported product
                // gets the unsupported toast even in remote mode.
                Class<?> wanSetAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getWanSet();
                if (wanSetAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                if(DeviceUtil.isRemote())
                    PrintUtil.ToastMakeText("远程模式下不允许修改上网设置，请连接到当前设备的Wi-Fi再进行操作");
                else
                    startActivity(new Intent(mActivity, wanSetAtyName));
                break;
            case 3://Wi-Fi设置
                Class<?> wifiSetAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getWifiSet();
                if (wifiSetAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, wifiSetAtyName));
                break;
            case 1://系统状态
                Class<?> atyName = ProductServiceFactory.getInstance().getProductFunctionService().getSystemStatus();
                startActivity(new Intent(mActivity, atyName));
                break;
            case 4://优化
                Class<?> optimizationAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getOptimization();
                if (optimizationAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, optimizationAtyName));
                break;
            case 7://存储设置
                Class<?> storageSetAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getStorageSet();
                if (storageSetAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, storageSetAtyName));
                break;
            case 5://定时设置
                Class<?> timingSetAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getTimingSet();
                if (timingSetAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, timingSetAtyName));
                break;
            case 9://手机备份
                // Tiles 9 and 8 are gated on the "Localconfig" flag: when BooleanCache.isDefFalse
                // reports true, the user is sent to MainActivity instead of the backup screen.
                if (BooleanCache.isDefFalse("Localconfig")) {
                    PrintUtil.ToastMakeText("请先登录");
                    startActivity(new Intent(mActivity, MainActivity.class));
                    break;
                }
                Class<?> phoneBackupAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getPhoneBackup();
                if (phoneBackupAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, phoneBackupAtyName));
                break;
            case 10://电脑访问
                Class<?> pcVisitAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getComputerAccess();
                if (pcVisitAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, pcVisitAtyName));
                break;
            case 8://存储备份
                if (BooleanCache.isDefFalse("Localconfig")) {
                    PrintUtil.ToastMakeText("请登录后操作");
                    startActivity(new Intent(mActivity, MainActivity.class));
                    break;
                }
                Class<?> storageBackupAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getStorageBackup();
                if (storageBackupAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, storageBackupAtyName));
                break;
            case 12://在线客服
                openOnlineService();
                break;
            case 13://联系我们
                // Built once and reused, with the number fixed into its message at creation; the
                // confirm result arrives in selectCallBack.
                if (phoneDialog== null) {
                    phoneDialog = new YesOrNoDialog(mActivity, "确定拨打电话  " + servicePhone + " ?");
                    phoneDialog.setCallBack(selectCallBack);
                }
                phoneDialog.show();
                break;
            case 14://高级设置
                startActivity(new Intent(mActivity, AdvancedSetAty.class));
                break;
            case 15://商城
                toUri(Key.WECHAT_SHOP_URL);
                break;
            case 16://LED灯定时
                Class<?> ledAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getLedSwitch();
                if (ledAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, ledAtyName));
                break;
            case 17://非法接入
                Class<?> blackwhiteAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getBlackWhite();
                if (blackwhiteAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                // Repeater mode is checked only after the class lookup, so an unsupported product
                // still sees the unsupported toast first.
                if(isRepeater){
                    PrintUtil.ToastMakeText("当前为中继模式，暂不支持该项配置");
                }else{
                    startActivity(new Intent(mActivity, blackwhiteAtyName));
                }
                break;
            case 19://智能带宽
                Class<?> smartBandAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getSmartBand();
                if (smartBandAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                if(isRepeater){
                    PrintUtil.ToastMakeText("当前为中继模式，暂不支持该项配置");
                }else{
                    startActivity(new Intent(mActivity, smartBandAtyName));
                }
                break;
            case 20://云搬家
                // The dialog stays up while the storage device list is fetched.
                waitDialog.show(30);
                StorageBo.searchDevList(new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        // The response can arrive after the activity has been destroyed; returning
                        // early keeps the dialog and toast calls off a dead window.
                        if(mActivity==null|| mActivity.isDestroyed())
                            return;
                        if(result.isSuccess()){
                            List<DeviceInfos> deviceInfosList = result.getListObj(DeviceInfos.class);
                            if(deviceInfosList==null || deviceInfosList.isEmpty()){
                                waitDialog.dismiss();
                                PrintUtil.toastMakeText("未接入存储设备");
                            }else{
                                // With at least one device the wait dialog is passed on to
                                // CloudMovehouseActivity.Authority instead of being dismissed
                                // here, so that flow decides when it closes.
                                new CloudMovehouseActivity.Authority(mActivity,waitDialog).open();
                            }
                        }else {
                            waitDialog.dismiss();
                            result.printError();
                        }
                    }
                });
                break;
            case 18://夜灯
                Class<?> nightLightAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getNightLightAty();
                if (nightLightAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                startActivity(new Intent(mActivity, nightLightAtyName));
                break;
            case 21://国服加速
               tryOpenGBoost(GAME_TYPE_CHINA);
                break;
            case 22://UU加速器
                tryOpenGBoost(GAME_TYPE_UU);
                break;
            case 23://帆游加速器
                // Remote mode is checked here, before tryOpenGBoost, so GAME_TYPE_FAN is refused
                // remotely even before the repeater check or the status request.
                if(DeviceUtil.isRemote())
                    PrintUtil.ToastMakeText("远程模式下暂不支持配置帆游加速器");
                else{
                    tryOpenGBoost(GAME_TYPE_FAN);
                }
                break;
            case 24://Mesh组网
                Class<?> smartMeshAtyName = ProductServiceFactory.getInstance().getProductFunctionService().getSmartMesh();
                if (smartMeshAtyName == null) {
                    CapabilityUtil.dontSupportFuncToast();
                    break;
                }
                if(isRepeater){
                    PrintUtil.ToastMakeText("当前为中继模式，暂不支持该项配置");
                }else{
                    startActivity(new Intent(mActivity, smartMeshAtyName));
                }
                break;
            case 25://宽带提速
                if(DeviceUtil.isRemote()){
                    PrintUtil.ToastMakeText("远程模式下暂不支持配置宽带提速");
                }else{
                    Map<String,String> params = new HashMap<>();
                    // The bound gateway serial is sent as the gwSn query parameter, and the URL is
                    // forced to plain http by the overload below.
                    params.put("gwSn", UserCache.getUser().getBindGwSn());
                    toUri(Key.BAND_SPEED_UP_URL,true,params);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the router which accelerator is running before opening one, so only one accelerator is
     * active at a time; the wait dialog is shown here and dismissed on each path through the
     * callback's handled statuses and errors.
     */
    private void tryOpenGBoost(final int gameEngineId){
        if(isRepeater){
            PrintUtil.ToastMakeText("当前为中继模式，暂不支持该项配置");
            return;
        }
        // The repeater check above returns before this, so no dialog or request happens in
        // repeater mode.
        waitDialog.show(30);
        WifiBo.getGBoostStatus(gameEngineId, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if(mActivity ==null||mActivity.isDestroyed())
                    return;
                if(result.isSuccess()){
                    JSONObject obj = JSON.parseObject(result.getJson());
                    // The status comes from attributeStatus.status in the response JSON, parsed
                    // with fastjson; 0 means no accelerator is on.
                    final int status =obj.getJSONObject("attributeStatus").getInteger("status");
                    switch (status){
                        case 0://关闭
                            // With status 0 the branch depends on which tile was tapped:
                            // GAME_TYPE_FAN opens the webUrl from the response, GAME_TYPE_UU first
                            // runs ComAuthority, and GAME_TYPE_CHINA opens ChinaGBoostActivity
                            // directly.
                            if(gameEngineId == GAME_TYPE_FAN){
                                waitDialog.dismiss();
                                String webUrl = obj.getJSONObject("attributeStatus").getString("webUrl");
                                // An empty or null webUrl leaves the user on this screen with a
                                // toast rather than opening a blank page.
                                if(TextUtils.isEmpty(webUrl)){
                                    PrintUtil.toastMakeText("未获取到加速器的网址");
                                }else{
                                    Intent intentFanyou=new Intent(mActivity,GameboostWebviewActivity.class);
                                    intentFanyou.putExtra("url",webUrl);
                                    intentFanyou.putExtra("titleBackgroud",getResources().getColor(R.color.gameboost_fanyou_title));
                                    intentFanyou.putExtra("progressBarDrawable",R.drawable.gray_bg_progressbar);
                                    intentFanyou.putExtra("title",getResources().getString(R.string.fan_gameboost_title));
                                    AbsToolsFragment.this.startActivity(intentFanyou);
                                }
                            }else if(gameEngineId == GAME_TYPE_UU) {
                                // The dialog stays open during authorization and is closed in the
                                // callback; the web page opens only on success, using the url that
                                // callback returns.
                                new ComAuthority().authority(FileUtil.COMMON_AUTHORITY_PUBKEY,"uugame.key","uuNetEase", "UU加速器登录失败，请重试", new ComAuthority.IAuthorityCallback() {
                                    @Override
                                    public void callbadk(boolean isSuccess, String url) {
                                        if(isSuccess){
                                            Intent intentUU = new Intent(mActivity,GameboostWebviewActivity.class);
                                            intentUU.putExtra("url",url);
                                            intentUU.putExtra("titleBackgroud",getResources().getColor(R.color.gameboost_uu_title));
                                            intentUU.putExtra("title",getResources().getString(R.string.uu_gameboost_title));
                                            AbsToolsFragment.this.startActivity(intentUU);
                                        }
                                        waitDialog.dismiss();
                                    }
                                });
                            }else if (gameEngineId == GAME_TYPE_CHINA) {
                                // Dismissed before the activity starts, since ChinaGBoostActivity
                                // needs no extra request.
                                waitDialog.dismiss();
                                Intent intentCn=new Intent(mActivity,ChinaGBoostActivity.class);
                                AbsToolsFragment.this.startActivity(intentCn);
                            }else {
                                waitDialog.dismiss();
                            }
                            break;
                        // Statuses 1 to 3 mean another accelerator is already on; for example,
                        // tapping the UU tile while status is 1 dismisses the dialog and asks the
                        // user to turn the running one off first.
                        case 1: //打开（国服）
                            waitDialog.dismiss();
                            PrintUtil.toastMakeText("国服加速已开启，请关闭后再开启当前加速器");
                            break;
                        case 2: //打开（UU）
                            waitDialog.dismiss();
                            PrintUtil.toastMakeText("UU加速器已开启，请关闭后再开启当前加速器");
                            break;
                        case 3: //打开（帆游）
                            waitDialog.dismiss();
                            PrintUtil.toastMakeText("帆游加速器已开启，请关闭后再开启当前加速器");
                            break;
                        default:
                            break;
                    }
                }else{
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }

    protected void toUri(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Wrapping in a chooser makes Android ask which browser to use each time instead of using
        // a saved default.
        startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }

    /**
     * Optionally downgrades https to http and appends params as a query string before handing off
     * to the one-argument toUri.
     */
    protected void toUri(String url,boolean forceByHttp,Map<String,String> params){
        //强制使用http
        if(forceByHttp && url.startsWith("https://")){
            url = url.replaceFirst("https://","http://");
        }
        if(params !=null && params.size()>0){
            StringBuilder sb = new StringBuilder(url);
            sb.append("?");
            // Keys and values are appended as they are, without URL encoding, and HashMap gives no
            // fixed order for several parameters.
            for(Map.Entry<String,String> entry:params.entrySet()){
                sb.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");
            }
            sb.deleteCharAt(sb.length()-1);
            url = sb.toString();
        }
        toUri(url);
    }

    /**
     * Used both in the confirm dialog text and in the tel: URI, so both show the same number.
     */
    private String servicePhone = "4000000000";
    private YesOrNoDialog phoneDialog;
    /**
     * Runs when the call-confirm dialog closes; a false flag does nothing.
     */
    private YesOrNoDialog.SelectCallBack selectCallBack=new YesOrNoDialog.SelectCallBack() {
        @Override
        public void select(Boolean flag) {
            if (flag) {
                boolean hasCallPermission;
                PackageManager pkgManager = getContext().getPackageManager();
                String sdcardPermission = Manifest.permission.CALL_PHONE;
                // Checks CALL_PHONE for this app's own package through PackageManager; when it is
                // missing the call is deferred to onRequestPermissionsResult.
                hasCallPermission = pkgManager.checkPermission(sdcardPermission, getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (hasCallPermission) {
                    // ACTION_CALL dials at once without the dialer confirm screen, which is why
                    // the CALL_PHONE grant is needed first.
                    Intent intent = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
                    startActivity(intent);
                    User user=UserCache.getUser();
                    PrintUtil.log(user);
                    // The contact request's result is ignored; it is sent after the dial intent
                    // has started.
                    UserBo.contact(new ResultCallBack() {
                        @Override
                        public void onSuccess(Result result) {
                        }
                    });
                }else{
                    // The fragment's requestPermissions is used so the result comes back to this
                    // fragment's onRequestPermissionsResult with REQUEST_CALL_PERMISSION.
                    requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CALL_PERMISSION);
                }
            }
        }
    };

    /**
     * Repeats the dial-and-report steps of selectCallBack once the CALL_PHONE grant comes back;
     * other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION: {
                // An empty grantResults array, as on a cancelled request, counts as denied.
                boolean CallPhoneAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(CallPhoneAccepted){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
                    startActivity(intent);
                    User user=UserCache.getUser();
                    PrintUtil.log(user);
                    //联系我们
                    UserBo.contact(new ResultCallBack() {
                        @Override
                        public void onSuccess(Result result) {
                        }
                    });
                }else{
                    PrintUtil.ToastMakeText("权限被禁止，无法打开拨号功能");
                }
                break;
            }
        }
    }

    /**
     * Builds the online-service chat URL by string concatenation, carrying the product name, user
     * id, last stored user id and bound gateway serial as query values, then opens it in
     * WebViewActivity.
     */
    private void openOnlineService(){
        // The "%20" is a percent-encoded space, while the product name after it is appended
        // without encoding.
        String pagereferrer=("Magic%20"+ProductUtil.getDeviceType().getProductName());
        String url="http://help.vendor.example/daheng/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=20&";
        url+="pagereferrer="+pagereferrer+"&popForH3c=1&fromChaterInfoBox=1&";
        url+="name="+UserCache.getUser().getUserId()+"&";
        url+="phone2="+StringCache.get("last_user_Id")+"&";
        url+="deviceCode="+UserCache.getUser().getBindGwSn()+"&";
        // This value is already percent-encoded, so it is appended without further encoding.
        url+="enterurl=%e9%ad%94%e6%9c%af%e5%ae%b6App";
        PrintUtil.log(url);
        Intent intent=new Intent(mActivity,WebViewActivity.class);
        intent.putExtra("TITLE","在线客服");
        intent.putExtra("URL",url);
        startActivity(intent);
    }

    /**
     * Same change-only badge update as hasNewVersion, but for the tile whose code is 11; refresh
     * drives it from DeviceUtil.hasNewDevice.
     */
    public void setDotDeviceNew(boolean hasnew){
        final int pos = adapter.findItemPosition(11);
        if (pos != -1 && items.get(pos).showBadge != hasnew) {
            items.get(pos).showBadge = hasnew;
            adapter.notifyItemChanged(pos);
        }
    }
}
