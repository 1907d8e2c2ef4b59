/*
 * Points the shared computer-access screen at the bundled computer.html asset by setting the
 * inherited url field.
 */
package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsComputerAccessAty;

public class MComputerAccessAty extends AbsComputerAccessAty {
    @Override
    protected void initUrl() {
        url = "file:///android_asset/computer.html";
    }
}
