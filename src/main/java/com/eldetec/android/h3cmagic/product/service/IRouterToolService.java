package com.eldetec.android.h3cmagic.product.service;

/**
 * 路由器具service类
 */
public interface IRouterToolService
        extends ISystemStatusService, ILedSwitchService,IBlackWhiteService, ISmartBandService,
        INightLightSetService, IOptimizationService, IWifiSetService, IWifiComSetService,
        IWifiSeniorSetService, ITimingSetService, IWansetService,ISmartMeshService {

}
