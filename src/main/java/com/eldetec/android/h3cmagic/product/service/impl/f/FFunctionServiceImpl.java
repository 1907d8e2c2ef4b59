/*
 * Product function table for F devices. The app asks it which screens, fragments and settings
 * activities exist, and each getter answers with a class, a new fragment, or null where F offers
 * no such feature. The detail-page getters share one rule. When CompatibilityManager flags an old
 * version, LED, night light, Wi-Fi, timing and WAN screens are always available, while
 * black/white, smart band and mesh never are. Otherwise a screen appears only when CapabilityUtil
 * reports a matching router capability. Every result is computed on each call and nothing is
 * stored.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.eldetec.android.h3cmagic.controller.user.setting.LedSetActivity;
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
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

/**
 * F设备配置对象,每个产品都有的实现
 */
public class FFunctionServiceImpl implements IProductFunctionService {


    @Override
    public Class<?> getSystemStatus() {
        return FSystemStatusAty.class;
    }

    @Override
    public AbsDownloadFragment getDownloadFragment() {
        // F has no download tab, so callers receive null here.
        return null;
    }

    @Override
    public AbsStorageFragment getStorageFragment() {
        // F has no storage tab, so callers receive null here as well.
        return null;
    }

    @Override
    public AbsPhotoFragment getPhotoFragment() {
        // A fresh photo fragment is built on every call.
        return new FPhotoFragment();
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        FDeviceFragment mDeviceFragmentService = new FDeviceFragment();
        // Configured the same way as the default product's device fragment: access-user analysis
        // and speed values, the old-version flag, and smart bandwidth support.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

    @Override
    public void getGuideActivity(Context mContext, Device device, int guideActivtyType, int result) {
        // result is not passed on; only the context, the device and the guide type reach
        // FGuideActivity.
        FGuideActivity.actionStart(mContext, device, guideActivtyType);

    }

    /**
     * Left empty, so no access-user screen is started for any fragment or attr.
     */
    @Override
    public void startAccessUserSet(Fragment mFragment, AccessUserActivity.AccessUserAtyAttr attr) {
    }

    @Override
    public AbsToolsFragment getToolsFragment() {
        // A new tools fragment is created on each call.
        return new FToolsFragment();
    }

    //===================跳转到具体详情页=================================


    @Override
    public Class<?> getLedSwitch() {
        // Example: a newer device that reports only COLOR_LED_TIMING still gets ComLedSwitchAty,
        // while one that reports neither LED capability gets null.
        return (CompatibilityManager.getInstance().isOldversion())
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)
                ? ComLedSwitchAty.class : null;
    }

    @Override
    public Class<?> getBlackWhite() {
        // Old versions always get null here, the reverse of the LED rule; newer devices also need
        // BLACK_WHITE_MODE.
        return CompatibilityManager.getInstance().isOldversion()
                ? null : (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.BLACK_WHITE_MODE) ? ComBlackWhiteAty.class : null);
    }

    @Override
    public Class<?> getSmartBand() {
        // Same shape as black/white: null on old versions, otherwise decided by SMART_BAND_WIDTH.
        return CompatibilityManager.getInstance().isOldversion()
                ? null : (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH) ? ComSmartBandAty.class : null);
    }

    @Override
    public Class<?> getSmartMesh() {
        // Null on old versions; otherwise the mesh screen appears only with ROUTE_MESH.
        return CompatibilityManager.getInstance().isOldversion()
                ? null : (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH) ? ComSmartMeshAty.class : null);
    }

    /**
     * F offers no computer access, storage settings, storage backup or phone backup screen, and
     * each of these getters returns null.
     */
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
        // Night light follows the LED rule: always available on old versions, otherwise only with
        // LED_NIGHT_TIMING.
        return ((CompatibilityManager.getInstance().isOldversion()) || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_NIGHT_TIMING)
                ? LedSetActivity.class : null);
    }

    @Override
    public Class<?> getOptimization() {
        // No optimization screen is offered for F.
        return null;
    }

    @Override
    public Class<?> getWifiSet() {
        // Any one of the four Wi-Fi capabilities, normal or advanced on either band, is enough to
        // open FWifiSetActivity.
        return ((CompatibilityManager.getInstance().isOldversion())
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G)
                ? FWifiSetActivity.class : null);
    }

    @Override
    public AbsWiFiComSetFrag getWifiComSet() {
        // Common and advanced Wi-Fi fragments are both built fresh on each call.
        return new FWifiComSetFrag();
    }

    @Override
    public AbsWiFiSeniorSetFrag getWifiSeniorSet() {
        return new FWifiSeniorSetFrag();
    }

    @Override
    public Class<?> getTimingSet() {
        // These five checks match the items FTimingSetAty decides separately. As a result, the
        // screen opens exactly when at least one of its items would show: on old versions at least
        // LED and single Wi-Fi timing are on.
        return (CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING) ?
                FTimingSetAty.class : null);
    }

    @Override
    public Class<?> getWanSet() {
        // Any one of the five WAN modes (DHCP, PPPoE, static IP, wired or wireless relay) opens
        // the WAN config screen.
        return ((CompatibilityManager.getInstance().isOldversion())
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY)
                ? FWanConfigAty.class : null);
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        // A new FAdvancedSetAty is returned on each call, and its own getAdvancedSetInstance
        // returns that same object.
        return new FAdvancedSetAty();
    }
}
