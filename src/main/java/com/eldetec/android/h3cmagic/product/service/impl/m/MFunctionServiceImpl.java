/*
 * Implements IProductFunctionService directly, answering each feature with a screen class, a new
 * fragment, or null when the router cannot offer it. Most gates follow one pattern:
 * CompatibilityManager's old-version flag turns the feature on outright, otherwise CapabilityUtil
 * router or storage capabilities decide. Every such storage gate needs DISK_SURPORT on newer
 * routers. getBlackWhite, getSmartBand and getSmartMesh invert this and are always off on old
 * versions. Each getter re-reads both sources, and fragment getters build a new instance whenever
 * they return one.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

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

public class MFunctionServiceImpl implements IProductFunctionService {

    @Override
    public Class<?> getSystemStatus() {
        return MSystemStatusAty.class;
    }

    @Override
    public AbsStorageFragment getStorageFragment() {
        // Stays null unless the router is old-version or reports DISK_SURPORT. Video is set
        // separately, so an old-version router without VIDEO_MANAGE gets the fragment with video
        // off.
        AbsStorageFragment mStorageFragmentService = null;
        if (CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)) {
            mStorageFragmentService = new MStorageFragment();
            mStorageFragmentService.setSupportVedio(
                    CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE));
        }
        return mStorageFragmentService;
    }

    @Override
    public AbsDownloadFragment getDownloadFragment() {

        // The && is grouped inside the parentheses, so a newer router needs both DISK_SURPORT and
        // OFFLINE_DOWN. For example, disk support without offline download gives null, while any
        // old-version router gets the fragment.
        return CompatibilityManager.getInstance().isOldversion()
                || (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.OFFLINE_DOWN)) ?
                new MDownloadFragment() : null;
    }

    @Override
    public AbsPhotoFragment getPhotoFragment() {
        // Always created, with no disk or old-version check; only the video flag depends on
        // VIDEO_MANAGE.
        AbsPhotoFragment photoFragment = new MPhotoFragment();
        photoFragment.setSupportVedio(
                CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE));

        return photoFragment;
    }

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        MDeviceFragment mDeviceFragmentService = new MDeviceFragment();
        // Before returning the fragment, init gives it the access-user analysis and speed values
        // from CompatibilityManager, the old-version flag and SMART_BAND_WIDTH support.
        mDeviceFragmentService.init(CompatibilityManager.getInstance().getAccessUserAnalysis()
                , CompatibilityManager.getInstance().getAccessUserSpeedAnly()
                , CompatibilityManager.getInstance().isOldversion()
                , CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH));
        return mDeviceFragmentService;
    }

    @Override
    public void getGuideActivity(Context context, Device device, int type, int seq) {
        // seq is not forwarded; only type reaches MGuideActivity.
        MGuideActivity.actionStart(context, device, type);
    }

    @Override
    public void startAccessUserSet(Fragment fragment, AccessUserActivity.AccessUserAtyAttr attr) {
        AccessUserActivity.startAty(fragment, attr);
    }

    @Override
    public AbsToolsFragment getToolsFragment() {
        return new MToolsFragment();
    }

    @Override
    public Class<?> getLedSwitch() {
        // Either LED_TIMING or COLOR_LED_TIMING is enough on a newer router.
        return CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)
                ? ComLedSwitchAty.class : null;
    }

    @Override
    public Class<?> getBlackWhite() {
        // Unlike most gates here, an old-version router never gets this screen, whatever its
        // capabilities.
        return !CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.BLACK_WHITE_MODE)
                ? ComBlackWhiteAty.class : null;
    }

    @Override
    public Class<?> getSmartBand() {
        // Same old-version exclusion as getBlackWhite, gated on SMART_BAND_WIDTH.
        return !CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SMART_BAND_WIDTH)
                ? ComSmartBandAty.class : null;
    }

    @Override
    public Class<?> getSmartMesh() {
        // Same old-version exclusion as getBlackWhite, gated on ROUTE_MESH.
        return !CompatibilityManager.getInstance().isOldversion()
                && CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.ROUTE_MESH)
                ? ComSmartMeshAty.class : null;
    }

    @Override
    public Class<?> getComputerAccess() {
        // Newer routers need both DISK_SURPORT and COMPUTER_VISIT; old-version routers always
        // qualify.
        return CompatibilityManager.getInstance().isOldversion()
                || (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.COMPUTER_VISIT))
                ? MComputerAccessAty.class : null;
    }

    @Override
    public Class<?> getStorageSet() {
        // Newer routers need both DISK_SURPORT and DISK_MANAGE; old-version routers always
        // qualify.
        return CompatibilityManager.getInstance().isOldversion()
                || (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_MANAGE))
                ? ComStorageSetActivity.class : null;
    }

    @Override
    public Class<?> getStorageBackup() {
        // Newer routers need both DISK_SURPORT and DISK_BAK; old-version routers always qualify.
        return CompatibilityManager.getInstance().isOldversion()
                || (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_BAK))
                ? MStorageBackupAty.class : null;
    }

    @Override
    public Class<?> getPhoneBackup() {
        // Newer routers need both DISK_SURPORT and PHONE_BAK; old-version routers always qualify.
        return CompatibilityManager.getInstance().isOldversion()
                || (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT)
                && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.PHONE_BAK))
                ? MPhoneBackupAty.class : null;
    }

    @Override
    public Class<?> getNightLightAty() {
        // Returns null unconditionally, so the night-light screen is never offered by this
        // service.
        return null;
    }

    @Override
    public Class<?> getOptimization() {
        // Enabled on old-version routers or when OPTIMIZATION is reported.
        return CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.OPTIMIZATION)
                ? OptimizationActivity.class : null;
    }

    @Override
    public Class<?> getWifiSet() {
        // Any one of the four WIFI_* capabilities is enough to open the shared Wi-Fi settings
        // screen.
        return CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_NORMAL_5G)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G)
                ? ComWifiSetActivity.class : null;
    }

    @Override
    public AbsWiFiComSetFrag getWifiComSet() {
        // Returns the plain common fragment, without the old-version overrides that
        // HWifiComSetFrag adds.
        return new ComWiFiComSetFrag();
    }

    @Override
    public AbsWiFiSeniorSetFrag getWifiSeniorSet() {
        return new ComWiFiSeniorSetFrag();
    }

    @Override
    public Class<?> getTimingSet() {
        // Any one of five timing capabilities enables the screen. LED_TIMING and COLOR_LED_TIMING
        // also gate getLedSwitch.
        return CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING)
                ? MTimingSetAty.class : null;
    }

    @Override
    public Class<?> getWanSet() {
        // Uses the same five WAN checks as the H200 service but returns MWanConfigAty.
        return CompatibilityManager.getInstance().isOldversion()
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_DHCP)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_PPPoE)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_STATIC_IP)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRED_RELAY)
                || CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WEB_WIRELESS_RELAY)
                ? MWanConfigAty.class : null;
    }

    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance() {
        // Builds a new MAdvancedSetAty on each call; that object's own getAdvancedSetInstance then
        // returns itself.
        return new MAdvancedSetAty();
    }
}
