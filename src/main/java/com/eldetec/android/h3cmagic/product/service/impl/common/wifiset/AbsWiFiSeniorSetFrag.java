/*
 * Declares the base type for the advanced Wi-Fi fragment, which receives the repeater state.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.wifiset;

import com.eldetec.android.geek.GeekFragment;

public abstract class AbsWiFiSeniorSetFrag extends GeekFragment {


    public abstract void setWirelessRepeater(boolean status);
}
