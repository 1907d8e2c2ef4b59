/*
 * Maps each optional router feature to the screen class or fragment that handles it, and returns
 * null where the feature is hidden for this family. Most gates combine CompatibilityManager's
 * old-version flag with the router capabilities read through CapabilityUtil. Old-version routers
 * get the LED, optimization, Wi-Fi, timing and WAN screens without any capability check. The
 * black/white list, smart bandwidth and mesh screens need newer firmware plus the matching
 * capability. Callers must treat a null class or fragment as "feature absent".
 */
package com.eldetec.android.h3cmagic.product.service.impl.r;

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
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.CommonGuideActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiComSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.AbsWiFiSeniorSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiComSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWiFiSeniorSetFrag;
import com.eldetec.android.h3cmagic.product.service.impl.common.wifiset.ComWifiSetActivity;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class RFunctionServiceImpl implements IProductFunctionService {
    @Override
    public Class<?> getLedSwitch() {
        // An old-version router always gets the LED screen; on newer firmware either plain or
        // colour LED timing capability is enough.
        if (CompatibilityManager.getInstance().isOldversion() || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING) || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)) {
            return ComLedSwitchAty.class;
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getBlackWhite() {
        // Old-version routers never get this screen, because the capability check is skipped once
        // the old-version test fails; newer routers need the black/white mode capability.
        if (!CompatibilityManager.getInstance().isOldversion() && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.BLACK_WHITE_MODE)) {
            return ComBlackWhiteAty.class;
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getComputerAccess() {
        // Fixed null: computer access is not offered for this family, and the same holds for
        // storage settings, storage backup and phone backup below.
        return null;
    }

    @Override
    public Class<?> getSystemStatus() {
        // System status is always available and uses this family's own status screen.
        return RSystemStatusAty.class;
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
    public Class<?> getSmartBand() {
        // Follows the same rule as the black/white list: newer firmware plus the smart bandwidth
        // capability.
        if (!CompatibilityManager.getInstance().isOldversion() && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH)) {
            return ComSmartBandAty.class;
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getSmartMesh() {
        // Mesh follows the same rule: it needs newer firmware and the route mesh capability.
        if (!CompatibilityManager.getInstance().isOldversion() && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH)) {
            return ComSmartMeshAty.class;
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getNightLightAty() {
        return null;
    }

    @Override
    public Class<?> getOptimization() {
        // Same shape as the LED gate: old versions always get optimization, and newer ones need
        // the capability.
        if (CompatibilityManager.getInstance().isOldversion() || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.OPTIMIZATION)) {
            return OptimizationActivity.class;
        } else {
            return null;
        }
    }

    @Override
    public AbsDownloadFragment getDownloadFragment() {
        // The download and storage tabs are absent, but the photo tab is still built; its own disk
        // checks decide whether upload, storage and album appear.
        return null;
    }

    @Override
    public AbsStorageFragment getStorageFragment() {
        return null;
    }

    @Override
    public AbsPhotoFragment getPhotoFragment() {
        return new RPhotoFragment();
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        // A new fragment is built on every call and initialised before it is returned. The init
        // call passes the access-user analysis objects, the old-version flag and the smart
        // bandwidth capability.
        RDeviceFragment mDeviceFragmentService = new RDeviceFragment();
        mDeviceFragmentService.init(
                CompatibilityManager.getInstance().getAccessUserAnalysis(),
                CompatibilityManager.getInstance().getAccessUserSpeedAnly(),
                CompatibilityManager.getInstance().isOldversion(),
                CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

    @Override
    public void getGuideActivity(Context mContext, Device device, int routerHardVer, int routerSoftVerSeq) {
        // Starts the shared guide screen directly instead of returning a class the way the other
        // getters do.
        CommonGuideActivity.actionStart(mContext, device,routerHardVer);
    }

    @Override
    public Class<?> getWifiSet() {
        // An old version, or any one of the four Wi-Fi capabilities (normal, normal 5G, advance,
        // advance 5G), enables the Wi-Fi screen.
        if (CompatibilityManager.getInstance().isOldversion() || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL) || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G) || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE) || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G)) {
            return ComWifiSetActivity.class;
        } else {
            return null;
        }
    }

    @Override
    public AbsWiFiComSetFrag getWifiComSet() {
        // Each call returns a new instance of the shared fragment.
        return new ComWiFiComSetFrag();
    }

    @Override
    public AbsWiFiSeniorSetFrag getWifiSeniorSet() {
        return new ComWiFiSeniorSetFrag();
    }

    @Override
    public void startAccessUserSet(Fragment mContext, AccessUserActivity.AccessUserAtyAttr accessAtyAttr) {
        AccessUserActivity.startAty(mContext, accessAtyAttr);
    }

    @Override
    public Class<?> getTimingSet() {
        // The condition is negated: the result is null only when the firmware is new and none of
        // the five timing capabilities is present. For example, new firmware that reports only
        // WIFI_MULTI_TIMING still yields RTimingSetAty.
        if (!CompatibilityManager.getInstance().isOldversion() && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING) && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING) && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING) && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING) && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)) {
            return null;
        } else {
            return RTimingSetAty.class;
        }
    }

    @Override
    public AbsToolsFragment getToolsFragment() {
        return new RToolsFragment();
    }

    @Override
    public Class<?> getWanSet() {
        // Same pattern for WAN: the result is null only on new firmware that lacks all five web
        // connection modes. An old-version router gets RWanConfigAty regardless of its
        // capabilities.
        if (!CompatibilityManager.getInstance().isOldversion() && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP) && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE) && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP) && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY) && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY)) {
            return null;
        } else {
            return RWanConfigAty.class;
        }
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        // Each call returns a new advanced-settings object.
        return new RAdvancedSetAty();
    }
}
