/*
 * Offline download screen whose behavior all comes from the shared download fragment.
 */
package com.eldetec.android.h3cmagic.product.service.impl.x3;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDownloadFragment;

public class X3DownloadFragment extends AbsDownloadFragment {

}
