/*
 * Maps each feature of the B router family to a screen class, a fragment or a launch call, so
 * shared UI can ask one IProductFunctionService what to show. Several Class getters follow the
 * same rule: when CompatibilityManager reports an old version, a fixed default applies; otherwise
 * CapabilityUtil router flags decide, and null signals that the feature is unsupported. The
 * storage, download, computer-access, backup and night-light features return null outright. Each
 * non-null fragment getter creates a new instance per call, so every caller gets its own object.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.eldetec.android.h3cmagic.controller.user.setting.OptimizationActivity;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.IProductFunctionService;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDownloadFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsStorageFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComBlackWhiteAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComLedSwitchAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComSmartBandAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.ComSmartMeshAty;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiComSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiSeniorSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiComSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiSeniorSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWifiSetActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class BFunctionServiceImpl implements IProductFunctionService {

    /**
     * Always returns the B system status screen, whatever the version or capability flags.
     */
    @Override
    public Class<?> getSystemStatus() {
        return BSystemStatusAty.class;
    }

    /**
     * B products have no download fragment, so null is returned unconditionally.
     */
    @Override
    public AbsDownloadFragment getDownloadFragment() {
        return null;
    }

    /**
     * B products have no storage fragment, so null is returned unconditionally.
     */
    @Override
    public AbsStorageFragment getStorageFragment() {
        return null;
    }

    /**
     * The returned BPhotoFragment checks its own upload, storage and album support against the
     * DISK_SURPORT storage flag.
     */
    @Override
    public AbsPhotoFragment getPhotoFragment() {
        return new BPhotoFragment();
    }

    /**
     * Builds a fresh BDeviceFragment and initialises it before returning it. init receives the
     * access-user analysis and the speed analysis from CompatibilityManager, the old-version flag,
     * and whether the router supports SMART_BAND_WIDTH. SMART_BAND_WIDTH is the same flag that
     * gates getSmartBand.
     */
    @Override
    public AbsDeviceFragment getDeviceFragment() {
        BDeviceFragment mDeviceFragmentService = new BDeviceFragment();
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(
                        CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

    /**
     * Delegates to BGuideAcivity.actionStart, which puts the device and type into intent extras
     * and starts the activity from the given context.
     */
    @Override
    public void getGuideActivity(Context act, Device device, int type, int activityCode) {
        BGuideAcivity.actionStart(act,device,type);
    }

    @Override
    public AbsToolsFragment getToolsFragment() {
        return new BToolsFragment();
    }

    /**
     * Hands off directly to AccessUserActivity.startAty; the B product adds no behaviour of its
     * own.
     */
    @Override
    public void startAccessUserSet(Fragment fragment, AccessUserActivity.AccessUserAtyAttr attr) {
        AccessUserActivity.startAty(fragment, attr);
    }

    /**
     * Unlike the other gated getters, an old version enables the LED screen here rather than
     * blocking it. The screen is offered when the version is old, or when the router reports
     * either LED_TIMING or COLOR_LED_TIMING.
     */
    @Override
    public Class<?> getLedSwitch() {
        Class<?> ledSwitch = null;

        if(CompatibilityManager.getInstance().isOldversion() ||
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING) ||
                CapabilityUtil.isRouterSupport(
                        CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)) {
            ledSwitch = ComLedSwitchAty.class;
        }
        return ledSwitch;
    }

    @Override
    public Class<?> getBlackWhite() {
        // Starts as null, so any path that does not find BLACK_WHITE_MODE leaves the feature off.
        Class<?> blackWhite = null;
        if(CompatibilityManager.getInstance().isOldversion()){
            //老版本不支持
            blackWhite = null;
        }else {
            //判断是否支持
            if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.BLACK_WHITE_MODE)){
                //支持
                blackWhite = ComBlackWhiteAty.class;
            }
        }
        return blackWhite;
    }

    @Override
    public Class<?> getSmartBand() {
        // Uses the same gate as the black/white screen, keyed on SMART_BAND_WIDTH instead.
        Class<?> smartBand = null;
        if(CompatibilityManager.getInstance().isOldversion()){
            //老版本不支持
            smartBand = null;
        }else {
            //判断是否支持
            if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH)){
                //支持
                smartBand = ComSmartBandAty.class;
            }
        }
        return smartBand;
    }

    @Override
    public Class<?> getSmartMesh() {
        // Old versions get null; newer ones get ComSmartMeshAty only when the router reports
        // ROUTE_MESH.
        Class<?> smartMesh = null;
        if(CompatibilityManager.getInstance().isOldversion()){
            //老版本不支持
            smartMesh = null;
        }else {
            if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH)){
                //支持
                smartMesh = ComSmartMeshAty.class;
            }
        }
        return smartMesh;
    }

    /**
     * 获取该产品的电脑访问设置Class
     */
    @Override
    public Class<?> getComputerAccess() {
        return null;
    }

    /**
     * 获取存储设置的Class
     */
    @Override
    public Class<?> getStorageSet() {
        return null;
    }

    /**
     * 获取存储备份的Class
     */
    @Override
    public Class<?> getStorageBackup() {
        return null;
    }

    /**
     * 获取手机备份的Class
     */
    @Override
    public Class<?> getPhoneBackup() {
        return null;
    }

    /**
     * Night light is never offered for B products, whatever the version or capability flags.
     */
    @Override
    public Class<?> getNightLightAty() {
        return null;
    }

    /**
     * Inverts the black/white pattern: old versions get OptimizationActivity by default, while
     * newer ones get it only with the OPTIMIZATION flag.
     */
    @Override
    public Class<?> getOptimization() {
        Class<?> optimization = null;
        if (CompatibilityManager.getInstance().isOldversion()) {
            //老版本默认支持
            optimization = OptimizationActivity.class;
        } else {
            if (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.OPTIMIZATION)) {
                optimization = OptimizationActivity.class;
            }
        }
        return optimization;
    }



    /**
     * Any one of the four Wi-Fi flags is enough, covering normal or advanced settings with or
     * without the 5G variant. For example, a newer router that reports only WIFI_ADVANCE_5G still
     * gets ComWifiSetActivity.
     */
    @Override
    public Class<?> getWifiSet() {
        Class<?> wifiSet = null;
        if(CompatibilityManager.getInstance().isOldversion()){
            //老版本默认支持
            wifiSet = ComWifiSetActivity.class;
        }else{
            if(CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL)||
                    CapabilityUtil.isRouterSupport(
                            CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)||
                    CapabilityUtil.isRouterSupport(
                            CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE)||
                    CapabilityUtil.isRouterSupport(
                            CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G)){
                wifiSet = ComWifiSetActivity.class;
            }
        }
        return wifiSet;
    }

    /**
     * Always returns a new common fragment and is not gated by version or capabilities, unlike
     * getWifiSet.
     */
    @Override
    public AbsWiFiComSetFrag getWifiComSet() {
        return new ComWiFiComSetFrag();
    }

    /**
     * Also ungated, and also returns a new fragment on each call.
     */
    @Override
    public AbsWiFiSeniorSetFrag getWifiSeniorSet() {
        return new ComWiFiSeniorSetFrag();
    }

    /**
     * Timing settings appear when any one of five timing flags is set. For example, LED_TIMING
     * alone yields BTimingSetAty, so a router with only LED timing shows both this screen and the
     * LED switch screen.
     */
    @Override
    public Class<?> getTimingSet() {
        Class<?> timingSet = null;
        if (CompatibilityManager.getInstance().isOldversion()) {
            //老版本默认支持
            timingSet = BTimingSetAty.class;
        } else {
            if (CapabilityUtil.isRouterSupport(
                            CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING) ||
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING) ||
                    CapabilityUtil.isRouterSupport(
                            CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING) ||
                    CapabilityUtil.isRouterSupport(
                            CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING) ||
                    CapabilityUtil.isRouterSupport(
                            CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)) {
                timingSet = BTimingSetAty.class;
            }
        }
        return timingSet;
    }

    /**
     * Any of the five WEB_* connection-mode flags (DHCP, PPPoE, static IP, wired relay or wireless
     * relay) enables BWanConfigAty; old versions get it by default.
     */
    @Override
    public Class<?> getWanSet() {
        Class<?> wanTimingSet = null;
        if (CompatibilityManager.getInstance().isOldversion()) {
            //老版本默认支持
            wanTimingSet = BWanConfigAty.class;
        } else {
            if (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP) ||
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE) ||
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP) ||
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY) ||
                    CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY)) {
                wanTimingSet = BWanConfigAty.class;
            }
        }
        return wanTimingSet;
    }

    /**
     * Creates a new BAdvancedSet on each call, while BAdvancedSet.getAdvancedSetInstance returns
     * that same object.
     */
    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        return new BAdvancedSet();
    }


}
