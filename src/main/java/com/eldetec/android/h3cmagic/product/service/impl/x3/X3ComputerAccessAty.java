/*
 * Points the shared computer access screen at a bundled asset page by filling the inherited url
 * field in initUrl.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsComputerAccessAty;

public class X3ComputerAccessAty extends AbsComputerAccessAty {
    @Override
    protected void initUrl() {
        url = "file:///android_asset/computer.html";
    }
}
