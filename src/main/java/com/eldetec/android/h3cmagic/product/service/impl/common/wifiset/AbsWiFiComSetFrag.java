/*
 * Declares the base type for the basic Wi-Fi settings fragment, which the host activity asks to
 * save.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.wifiset;

import com.eldetec.android.geek.GeekFragment;

public abstract class AbsWiFiComSetFrag extends GeekFragment {

    protected abstract void saveInfo();
}
