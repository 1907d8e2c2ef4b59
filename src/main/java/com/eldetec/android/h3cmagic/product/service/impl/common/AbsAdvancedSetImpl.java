/*
 * Abstract base for advanced-settings services, where each product reports flow-control support
 * and supplies its help page URL.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import com.eldetec.android.h3cmagic.product.service.IAdvancedSetService;

public abstract class AbsAdvancedSetImpl implements IAdvancedSetService {

    /**
     * 是否支持流控设置
     */
    public abstract boolean isSupportFlowCtrl();

    public abstract String getHelpUrl();

}
