/*
 * Decides, for each X3 feature, which Activity class or fragment the app should open, or returns
 * null when the connected router cannot offer it. Nearly every gate reads the same two shared
 * sources on each call. The first is the CompatibilityManager singleton's isOldversion() flag,
 * which switches most features off when true. The second is CapabilityUtil's router and storage
 * capability checks. Nothing is cached, so results follow the capability state loaded at the
 * moment of the call. Callers must handle null from any class getter and from the storage and
 * download fragment getters.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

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
import com.eldetec.android.h3cmagic.product.service.impl.common.ComStorageSetActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiComSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiSeniorSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiComSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiSeniorSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWifiSetActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class X3FunctionServiceImpl implements IProductFunctionService {
    @Override
    public Class<?> getSystemStatus() {
        return X3SystemStatusAty.class;
    }

    @Override
    public AbsStorageFragment getStorageFragment() {
        // Storage needs isOldversion() false and disk support. If either check fails, the caller
        // gets null rather than an empty fragment. Video support is a separate capability, passed
        // in as a flag.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)) {
            AbsStorageFragment fragment = new X3StorageFragment();
            fragment.setSupportVedio(CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE));
            return fragment;
        } else {
            return null;
        }
    }

    @Override
    public AbsDownloadFragment getDownloadFragment() {
        // Offline download adds a third check to the storage conditions, so disk support alone is
        // not enough without OFFLINE_DOWN.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.OFFLINE_DOWN)) {
            return new X3DownloadFragment();
        } else {
            return null;
        }
    }

    @Override
    public AbsPhotoFragment getPhotoFragment() {
        // Unlike storage, the photo fragment is built with no version or disk check, so it is
        // never null. Its own isSupport methods test disk support instead.
        AbsPhotoFragment photoFragment = new X3PhotoFragment();
        photoFragment.setSupportVedio(CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE));
        return photoFragment;
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        X3DeviceFragment mDeviceFragmentService = new X3DeviceFragment();
        // The new fragment is inited with access-user analysis, speed analysis, the old-version
        // flag and smart bandwidth support, all read fresh on this call.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

    @Override
    public void getGuideActivity(Context context, Device device, int type, int seq) {
        // Only the device and type are forwarded, and seq is not passed to the guide activity.
        X3GuideActivity.actionStart(context, device, type);
    }

    @Override
    public void startAccessUserSet(Fragment fragment, AccessUserActivity.AccessUserAtyAttr atyAttr) {
        // Delegates straight to the shared access user screen, launched from the given fragment
        // with the given attributes.
        AccessUserActivity.startAty(fragment, atyAttr);
    }

    @Override
    public AbsToolsFragment getToolsFragment() {
        // The tools fragment is built on every call with no capability gate.
        return new X3ToolsFragment();
    }


    /**
     * Because && binds tighter than ||, the condition reads as (not old and LED_TIMING) or
     * COLOR_LED_TIMING. So COLOR_LED_TIMING support alone returns the LED screen even when
     * isOldversion() is true, while plain LED_TIMING counts only when it is false.
     */
    @Override
    public Class<?> getLedSwitch() {
        //有一个满足即可
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING))
            return ComLedSwitchAty.class;
        return null;
    }

    @Override
    public Class<?> getBlackWhite() {
        // Both conditions must hold: isOldversion() false and BLACK_WHITE_MODE supported.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.BLACK_WHITE_MODE))
            return ComBlackWhiteAty.class;
        return null;
    }

    @Override
    public Class<?> getSmartBand() {
        // Smart bandwidth needs isOldversion() false and SMART_BAND_WIDTH, the same capability
        // passed to the device fragment's init.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH))
            return ComSmartBandAty.class;
        return null;
    }

    @Override
    public Class<?> getSmartMesh() {
        // Mesh needs isOldversion() false and ROUTE_MESH.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH))
            return ComSmartMeshAty.class;
        return null;
    }

    @Override
    public Class<?> getComputerAccess() {
        // Computer access uses the X3-specific screen and needs isOldversion() false, disk support
        // and COMPUTER_VISIT.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.COMPUTER_VISIT))
            return X3ComputerAccessAty.class;
        return null;
    }

    @Override
    public Class<?> getStorageSet() {
        // Storage settings use the shared screen with the same three-part gate as computer access,
        // but with DISK_MANAGE as the last check.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_MANAGE))
            return ComStorageSetActivity.class;
        return null;
    }

    @Override
    public Class<?> getStorageBackup() {
        // This service never offers a storage backup screen and always returns null.
        return null;
    }

    @Override
    public Class<?> getPhoneBackup() {
        // Phone backup follows the same three-part storage gate, with PHONE_BAK as the last check,
        // and opens the X3 backup screen.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.PHONE_BAK))
            return X3PhoneBackupAty.class;
        return null;
    }


    @Override
    public Class<?> getNightLightAty() {
        // This service never offers a night light screen and always returns null.
        return null;
    }

    @Override
    public Class<?> getOptimization() {
        // Optimization needs isOldversion() false and OPTIMIZATION.
        if (!CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.OPTIMIZATION)) {
            return OptimizationActivity.class;
        }
        return null;
    }

    /**
     * Unlike the LED gate, the parentheses here make isOldversion() false mandatory. After that,
     * any one of WIFI_NORMAL, WIFI_NORMAL_5G, WIFI_ADVANCE or WIFI_ADVANCE_5G is enough.
     */
    @Override
    public Class<?> getWifiSet() {
        // 只要有一个在 就显示wifi
        if (!CompatibilityManager.getInstance().isOldversion()
                && (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G))) {
            return ComWifiSetActivity.class;
        }
        return null;
    }

    @Override
    public AbsWiFiComSetFrag getWifiComSet() {
        // Built new on every call with no version or capability check.
        return new ComWiFiComSetFrag();
    }

    @Override
    public AbsWiFiSeniorSetFrag getWifiSeniorSet() {
        // Built new on every call with no version or capability check, like the common WiFi
        // fragment above.
        return new ComWiFiSeniorSetFrag();
    }

    /**
     * The timing screen needs isOldversion() false plus any one of five timing capabilities.
     * Because LED_TIMING and COLOR_LED_TIMING are among them, a router offering the LED screen on
     * a non-old version also gets this one.
     */
    @Override
    public Class<?> getTimingSet() {
        // 只要有一个在 就显示
        if (!CompatibilityManager.getInstance().isOldversion()
                && (CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING))) {
            return X3TimingSetAty.class;
        }
        return null;
    }

    @Override
    public Class<?> getWanSet() {
        // WAN config opens when isOldversion() is false and the router supports any one of the
        // DHCP, PPPoE, static IP, wired relay or wireless relay web setups.
        if (!CompatibilityManager.getInstance().isOldversion() && (
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP) ||
                        CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE) ||
                        CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP) ||
                        CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY) ||
                        CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY))) {
            return X3WanConfigAty.class;
        }
        return null;
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        // Returns a new advanced-set object on each call, and that object's own
        // getAdvancedSetInstance returns itself.
        return new X3AdvancedSetAty();
    }
}
