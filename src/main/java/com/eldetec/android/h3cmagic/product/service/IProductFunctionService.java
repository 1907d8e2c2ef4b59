package com.eldetec.android.h3cmagic.product.service;

/**
 * 产品的功能接口总类，IProductFunctionService例如：IStorageBackupService，
 * IToolsFragmentService，
 */
public interface IProductFunctionService
        extends IStorageFragmentService, IDownloadFragmentService, IPhotoFragmentService,
        IDeviceFragmentService, IToolsFragmentService, IStorageToolService, IRouterToolService,
        IPublicToolService,IDeviceGuideService,IAccessUserSetService {


}
