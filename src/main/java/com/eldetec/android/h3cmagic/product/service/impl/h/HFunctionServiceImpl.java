/*
 * Maps each product feature to a screen class, a fragment or null for this product line. Eight of
 * the class-returning methods decide from isOldversion and CapabilityUtil router checks, choosing
 * between a feature class and null. Download, storage, computer access, storage set, storage
 * backup, phone backup and night light always return null. The photo, device, tools, Wi-Fi and
 * advanced getters build a new object on each call.
 */
package com.eldetec.android.h3cmagic.product.service.impl.h;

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
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWifiSetActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class HFunctionServiceImpl implements IProductFunctionService {
    @Override
    public Class<?> getSystemStatus() {
        return HSystemStatusAty.class;
    }

    @Override
    public AbsDownloadFragment getDownloadFragment() {
        // There is no download fragment for this product; callers receive null.
        return null;
    }


    @Override
    public AbsStorageFragment getStorageFragment() {
        return null;
    }

    @Override
    public AbsPhotoFragment getPhotoFragment() {
        return new HPhotoFragment();
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        //设备列表
        HDeviceFragment mDeviceFragmentService = new HDeviceFragment();
        // init receives two access-user analysis values from CompatibilityManager, the
        // isOldversion flag and SMART_BAND_WIDTH support, all read at the moment the fragment is
        // built.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(), CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH)
        );
        return mDeviceFragmentService;
    }

    @Override
    public void getGuideActivity(Context context, Device device, int type, int seq) {
        // seq is not passed on; only context, device and type reach the guide activity.
        HGuideActivity.actionStart(context, device, type);
    }

    @Override
    public void startAccessUserSet(Fragment fragment, AccessUserActivity.AccessUserAtyAttr atyAttr) {
        AccessUserActivity.startAty(fragment, atyAttr);
    }

    @Override
    public AbsToolsFragment getToolsFragment() {
        return new HToolsFragment();
    }

    @Override
    public Class<?> getLedSwitch() {
        // With isOldversion true the LED screen is always offered; otherwise either LED_TIMING or
        // COLOR_LED_TIMING is enough.
        return (CompatibilityManager.getInstance().isOldversion() ||
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING) ||
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)) ? ComLedSwitchAty.class : null;
    }

    @Override
    public Class<?> getBlackWhite() {
        // The reverse of the LED rule: isOldversion true yields null here, so this screen needs
        // isOldversion false and BLACK_WHITE_MODE support.
        return (!CompatibilityManager.getInstance().isOldversion() && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.BLACK_WHITE_MODE)) ? ComBlackWhiteAty.class : null;
    }

    @Override
    public Class<?> getSmartBand() {
        // Same form as getBlackWhite: the class is returned only when isOldversion is false and
        // SMART_BAND_WIDTH is supported.
        return (!CompatibilityManager.getInstance().isOldversion() && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH)) ? ComSmartBandAty.class : null;
    }

    @Override
    public Class<?> getSmartMesh() {
        // Same form again, keyed on ROUTE_MESH.
        return (!CompatibilityManager.getInstance().isOldversion() && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH)) ? ComSmartMeshAty.class : null;
    }

    @Override
    public Class<?> getComputerAccess() {
        return null;
    }

    @Override
    public Class<?> getStorageSet() {
        return null;
    }

    @Override
    public Class<?> getStorageBackup() {
        return null;
    }

    @Override
    public Class<?> getPhoneBackup() {
        return null;
    }

    @Override
    public Class<?> getNightLightAty() {
        return null;
    }

    @Override
    public Class<?> getOptimization() {
        // By De Morgan this returns OptimizationActivity when isOldversion is true or OPTIMIZATION
        // is supported, and null only when both are false.
        return (!CompatibilityManager.getInstance().isOldversion() && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.OPTIMIZATION)) ? null : OptimizationActivity.class;
    }

    @Override
    public Class<?> getWifiSet() {
        // Null only when isOldversion is false and none of the four Wi-Fi capabilities is
        // supported; e.g. a router reporting only WIFI_ADVANCE_5G still gets ComWifiSetActivity.
        return (!CompatibilityManager.getInstance().isOldversion()
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G)) ? null : ComWifiSetActivity.class;
    }

    @Override
    public AbsWiFiComSetFrag getWifiComSet() {
        return new HWifiComSetFrag();
    }

    @Override
    public AbsWiFiSeniorSetFrag getWifiSeniorSet() {
        return new HWiFiSeniorSetFrag();
    }

    /**
     * Same negated form as getWifiSet: null only when isOldversion is false and all five timing
     * capabilities are absent.
     */
    @Override
    public Class<?> getTimingSet() {
        //任一定时功能支持即提供定时设置
        return (!CompatibilityManager.getInstance().isOldversion() && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)) ? null : HTimingSetAty.class;
    }

    @Override
    public Class<?> getWanSet() {
        // Same form over the five WAN types (DHCP, PPPoE, static IP and both relay types);
        // isOldversion true always yields HWanConfigAty.
        return (!CompatibilityManager.getInstance().isOldversion()
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY)
                && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY)) ? null : HWanConfigAty.class;
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        // A new HAdvancedSetAty on each call; that class returns itself from its own
        // getAdvancedSetInstance.
        return new HAdvancedSetAty();
    }
}
