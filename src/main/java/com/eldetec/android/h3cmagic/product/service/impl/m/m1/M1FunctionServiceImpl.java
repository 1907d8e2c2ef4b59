/*
 * Maps each M1 feature to the fragment, guide screen or activity class the app should use. The
 * storage-related getters share one rule: old firmware always gets the class, while newer firmware
 * gets it only when the device reports both general disk support and that feature's own storage
 * capability; otherwise they return null. Timing settings follow a looser rule, optimization is
 * always null, and system status is always offered.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m.m1;

import android.content.Context;

import com.eldetec.android.h3cmagic.controller.user.local.guide.GuideDeviceM1Activity;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsAdvancedSetImpl;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.product.service.impl.m.MFunctionServiceImpl;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;

public class M1FunctionServiceImpl extends MFunctionServiceImpl {

    @Override
    public AbsDeviceFragment getDeviceFragment() {
        return new M1DeviceFragment();
    }

    @Override
    public void getGuideActivity(Context context, Device device, int isSmach, int lastPackageNumCode) {
        GuideDeviceM1Activity.actionStart(context, device, isSmach);
    }

    @Override
    public AbsToolsFragment getToolsFragment() {
        return new M1ToolsFragment();
    }
    
    // Old firmware always offers the entry; newer firmware only when the capability is reported
    @Override
    public Class<?> getComputerAccess()
    {
        // Example: newer firmware with DISK_SURPORT but no COMPUTER_VISIT makes isStorage true, so
        // null is returned; if both are reported, isStorage is false and the M1 class is returned.
        boolean isStorage = !CompatibilityManager.getInstance().isOldversion();
        isStorage = isStorage && (!CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT) || !CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.COMPUTER_VISIT));
        return isStorage ?  null : M1ComputerAccessAty.class;
    }
    
    @Override
    public Class<?> getStorageBackup()
    {
        boolean isStorage = !CompatibilityManager.getInstance().isOldversion();
        // Same two-capability check as computer access, with DISK_BAK as the feature capability.
        isStorage = isStorage && (!CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT) || !CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_BAK));
        return isStorage ? null : M1StorageBackupAty.class;
    }
    
    @Override
    public Class<?> getPhoneBackup()
    {
        boolean isStorage = !CompatibilityManager.getInstance().isOldversion();
        isStorage = isStorage && (!CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT) || !CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.PHONE_BAK));
        return isStorage ?  null : M1PhoneBackupAty.class;
    }
    
    @Override
    public Class<?> getOptimization()
    {
        // Always null for M1, whatever the firmware or capabilities.
        return null;
    }
    
    @Override
    public Class<?> getStorageSet()
    {
        boolean isStorage = !CompatibilityManager.getInstance().isOldversion();
        isStorage = isStorage && (!CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_SURPORT) || !CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.DISK_MANAGE));
        return isStorage ? null : M1StorageSetAty.class;
    }
    
    @Override
    public Class<?> getTimingSet()
    {
        boolean isStorage = !CompatibilityManager.getInstance().isOldversion();
        // Unlike the storage getters, any one of these five timing capabilities is enough to keep
        // the class; null comes only when newer firmware reports none of them.
        isStorage = isStorage && !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.SLEEP_TIMING) &&
                !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.LED_TIMING) &&
                !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_SINGLE_TIMING) &&
                !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_MULTI_TIMING) &&
                !CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.COLOR_LED_TIMING);
        return isStorage ? null : M1TimingSetAty.class;
    }
    
    @Override
    public AbsAdvancedSetImpl getAdvancedSetInstance()
    {
        // A new screen object is created on each call, and it returns itself from its own
        // getAdvancedSetInstance.
        return new M1AdvancedSetAty();
    }
    
    @Override
    public Class<?> getSystemStatus() {
        return M1SystemStatusAty.class;
    }
    
}
