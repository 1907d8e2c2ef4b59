/*
 * Keeps one process-wide record of the current Device and of the product function service that
 * matches it. getInstance lazily creates the single instance. switchProduct stores the device and
 * swaps the service based on the type that ProductUtil returns. It then calls WifiURL.setHost and
 * makes a SettingActivity refresh or mark its fragment for refresh. Until switchProduct first
 * runs, the getters return a BFunctionServiceImpl and a null device.
 */
package com.eldetec.android.h3cmagic.product.factory;

import android.app.Activity;

import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.service.IProductFunctionService;
import com.eldetec.android.h3cmagic.product.service.impl.b.BFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.b.b3.B3FunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.b.b5.B5FunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.def.DefFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.f.FFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.h.HFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.h.h200.H200FunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.m.MFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.m.m1.M1FunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.r.RFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.r.r160.R160FunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.r.r200.R200FunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.r.r2pro.R2ProFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.r.r2prog.R2ProgFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.r.r2prot.R2ProtFunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.r.r300.R300FunctionServiceImpl;
import com.eldetec.android.h3cmagic.product.service.impl.x3.X3FunctionServiceImpl;
import com.eldetec.android.h3cmagic.utils.ProductUtil;

/**
 * 根据不同的产品处理配置
 *
 */
public class ProductServiceFactory {
	/**
	 * 当前产品功能服务
	 */
	private IProductFunctionService productFunctionService = new BFunctionServiceImpl();
	
	/**
	 * 当前设备
	 */
	private Device curDevice;
	
	/**
	 * volatile lets other threads see a fully built instance under the double-checked lock in
	 * getInstance.
	 */
	private static volatile ProductServiceFactory instance;
	
	private ProductServiceFactory(){}
	
	public static ProductServiceFactory getInstance()
	{
		// The outer check skips locking once the instance exists; the inner check, inside the
		// lock, stops two threads that both saw null from each building one.
		if(instance == null)
		{
			synchronized (ProductServiceFactory.class) 
			{
				if(instance == null)
				{
					instance = new ProductServiceFactory();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * 切换设备依据不同的产品实现产品切换
	 * @param device
	 */
	public void switchProduct(Device device){
		// device must not be null, since getGwName is called on it right away.
		curDevice = device;
		PrintUtil.log("切换到新设备--"+curDevice.getGwName());
		// Several types share one implementation; for example PDT_TYPE_R2T, PDT_TYPE_R2D and
		// PDT_TYPE_R2_R2M all get RFunctionServiceImpl. Any type not listed falls to
		// DefFunctionServiceImpl, and each call builds a new service object.
		switch (ProductUtil.getDeviceType(device)){
			case PDT_TYPE_X3:
			case PDT_TYPE_X3_PRO:
				productFunctionService = new X3FunctionServiceImpl();
				break;
			case PDT_TYPE_R160:
				productFunctionService = new R160FunctionServiceImpl();
				break;
			case PDT_TYPE_H200:
			case PDT_TYPE_MC101G:
				productFunctionService = new H200FunctionServiceImpl();
				break;
			case PDT_TYPE_H100:
				productFunctionService = new HFunctionServiceImpl();
				break;
			case PDT_TYPE_R200:
			case PDT_TYPE_R200G:
				productFunctionService = new R200FunctionServiceImpl();
				break;
			case PDT_TYPE_R300G:
				productFunctionService = new R300FunctionServiceImpl();
				break;
			case PDT_TYPE_R2PRO:
				productFunctionService = new R2ProFunctionServiceImpl();
				break;
			case PDT_TYPE_R2T:
			case PDT_TYPE_R2D:
			case PDT_TYPE_R2_R2M:
				productFunctionService = new RFunctionServiceImpl();
				break;
			case PDT_TYPE_R2PROT:
				productFunctionService = new R2ProtFunctionServiceImpl();
				break;
			case PDT_TYPE_R2PROD:
			case PDT_TYPE_R2PROG:
				productFunctionService = new R2ProgFunctionServiceImpl();
				break;
			case PDT_TYPE_F100:
				productFunctionService = new FFunctionServiceImpl();
				break;
			case PDT_TYPE_F1_F1M:
				productFunctionService = new FFunctionServiceImpl();
				break;
			case PDT_TYPE_B3:
				productFunctionService = new B3FunctionServiceImpl();
				break;
			case PDT_TYPE_B1_B1M:
			case PDT_TYPE_B1ST:
				productFunctionService = new BFunctionServiceImpl();
				break;
			case PDT_TYPE_M1:
			case PDT_TYPE_M1_HD:
				productFunctionService = new M1FunctionServiceImpl();
				break;
			case PDT_TYPE_M2:
			case PDT_TYPE_M2_HD:
				productFunctionService = new MFunctionServiceImpl();
				break;
			case PDT_TYPE_B5:
				productFunctionService = new B5FunctionServiceImpl();
				break;
			default://默认
				productFunctionService = new DefFunctionServiceImpl();
				break;
		}

		// Called on every switch, whatever the type, after both curDevice and the service have
		// been replaced.
		WifiURL.setHost();

		// If the activity returned here is a SettingActivity, its fragment refreshes at once;
		// otherwise an open SettingActivity found by class is only flagged, which leaves the
		// refresh to that activity.
		Activity topAty = ActivityManager.getActivity().get();
		//当前处于设置页面
		if(topAty!=null && topAty instanceof  SettingActivity){
			 ((SettingActivity)topAty).refreshFragment();
		}else {
			//存在设置页面，标记刷新
			Activity settingAty = ActivityManager.getActivity().get(SettingActivity.class);
			if(settingAty!=null){
				((SettingActivity)settingAty).setNeedRefreshFragment(true);
			}
		}
	}
	
	
	
	/**
	 * Returns whatever service the last switchProduct chose, so a reference held across a device
	 * switch points to the old product's service.
	 */
	public IProductFunctionService getProductFunctionService() {
		return productFunctionService;
	}
	
	/**
	 * Null until switchProduct has run.
	 */
	public Device getCurDevice() {
		return curDevice;
	}
	
	
}
