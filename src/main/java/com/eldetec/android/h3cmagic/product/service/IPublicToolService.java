package com.eldetec.android.h3cmagic.product.service;

/**
 * 公用工具类service类
 */

public interface IPublicToolService extends IAdvancedSetService {

}
