/*
 * An empty subclass: X3 storage uses the inherited storage fragment unchanged.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsStorageFragment;

public class X3StorageFragment extends AbsStorageFragment {
}
