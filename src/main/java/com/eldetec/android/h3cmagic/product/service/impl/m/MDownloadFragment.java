package com.eldetec.android.h3cmagic.product.service.impl.m;

import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDownloadFragment;

/**
 * 云下载
 */
public class MDownloadFragment extends AbsDownloadFragment {
}
