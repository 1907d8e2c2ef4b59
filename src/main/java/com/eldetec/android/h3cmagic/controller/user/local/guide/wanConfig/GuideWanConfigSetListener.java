/*
 * Callbacks a WAN-setup fragment uses to report button state, the updated device and the final
 * result.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig;

import com.eldetec.android.h3cmagic.entity.Device;

public interface GuideWanConfigSetListener {
    void select(boolean isEnable);

    void setWanConfigEnd(boolean isSuc);

    void setDevice(Device device);
}
