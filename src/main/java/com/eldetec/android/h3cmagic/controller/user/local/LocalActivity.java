/*
 * Finds devices on the local network by broadcast and lists the supported ones. Primary routes are
 * rows, and their child routes show in an expandable list inside each row. On a tap it checks the
 * router password, then acts according to the launch type: local login, sleep, bind, guide or
 * login. onResume and a pull-to-refresh both clear the shared state, register broadcastHandler and
 * send a broadcast. Each JSON reply passes through dataSetChanged and getListData into mainRoutes
 * or childGroupsMap, and MyAdapter renders mainRoutes. A tap runs clickDevice, then a password
 * dialog, then checkPwd, and ends in local setup, bindDevice or a result returned to the caller.
 */
package com.eldetec.android.h3cmagic.controller.user.local;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.bo.wifi.WifiURL;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.LoginActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.RouterPswDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.UpdateInfo;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.service.NetWorkService;
import com.eldetec.android.h3cmagic.service.UpdateService;
import com.eldetec.android.h3cmagic.service.UploadService;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.PackageUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.utils.WifiQueue.WifiRuestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalActivity  extends BaseActivity{

	/**
	 * Request code that onActivityResult checks before forwarding a returned device to this
	 * activity's caller.
	 */
	public static final int GUIDE_M1=0x00ff;
	@FindViewById(id=R.id.local_back_btn)
	private ImageButton mBackView;
	@FindViewById(id=R.id.listview) 
 	private ListView listView;
	@FindViewById(id=R.id.pull_layout)
	private SwipeRefreshLayout refreshableView;
	@FindViewById(id=R.id.textview)
	private TextView textView;
	@FindViewById(id=top.zibin.luban.R.id.title)
	private TextView title;

	/**
	 * datas holds every accepted device of the current scan and is used only to drop repeats by
	 * serial. mainRoutes is the adapter's backing list, so it must be cleared in place and never
	 * reassigned.
	 */
	private List<Device> datas,mainRoutes=new ArrayList<Device>();
	private RouterPswDialog pswDialog;
	private WaitDialog waitDialog;
	private YesOrNoDialog yesNo;
	/**
	 * onResume and onRefresh set this false before registering the handler, so replies that arrive
	 * after them stop the refresh spinner.
	 */
	private boolean isFirst=true;
	/**
	 * Launch mode read from the intent, defaulting to BROAD_DEVICE_LOCAL. It selects the row
	 * label, the click flow and the branch taken after a correct password.
	 */
	private int type=0;
	private boolean isDeleteDevice=false;
	/**
	 * Launch modes passed as the "type" extra. Only BROAD_DEVICE_GUIDE is public.
	 */
	private static final int BROAD_DEVICE_LOCAL = 0;
	private static final int BROAD_DEVICE_BIND = 1;
	private static final int BROAD_DEVICE_LOGIN = 2;
	private static final int BROAD_DEVICE_SLEEP = 3;
	public static final int BROAD_DEVICE_GUIDE = 4;
	/**
	 * Static map from a primary route serial to the child devices reported under it. It is shared
	 * by all instances and cleared on every resume and refresh.
	 */
	private static Map<String,Set<Device>> childGroupsMap=new HashMap<String, Set<Device>>();
	/**
	 * Expanded or collapsed state per primary serial. convert reads it when a recycled row is
	 * rebound, so the checkbox keeps the user's choice.
	 */
	private static Map<String,Boolean> opeanStateMap=new HashMap<String, Boolean>();
	private MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		
	    // The back-button behaviour in onBackPressed and the back view depends on isDeleteDevice.
	    // actionStart never sets it, so it is false unless another launcher adds the extra.
	    type=getIntent().getIntExtra("type", BROAD_DEVICE_LOCAL);
	    isDeleteDevice=getIntent().getBooleanExtra("isDeleteDevice", false);
	    if(type!=BROAD_DEVICE_LOCAL){
	    	title.setText("设备发现");
	    }
        datas=new ArrayList<Device>();
	    // The adapter only sees mainRoutes, so child routes never get rows of their own. They are
	    // drawn inside their primary's row by addChildRoute.
	    adapter=new MyAdapter(mActivity, mainRoutes, R.layout.item_local_for_mesh);
	    listView.setAdapter(adapter);
	    refreshableView.setOnRefreshListener(refreshListener);
	    refreshableView.setColorSchemeResources(R.color.refreshableView);
	    yesNo=new YesOrNoDialog(mActivity, "本地模式登录", "本地模式下进行登录，您将无法进行存储和影集等相关操作，是否继续");
	    pswDialog=new RouterPswDialog(mActivity);
	    waitDialog=new WaitDialog(mActivity);

		BooleanCache.put("key_is_setting_activity", false);
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does the same as onBackPressed, so the on-screen back button and the system back
				// key act alike.
				if (isDeleteDevice) {
					SettingActivity.actionStart(mActivity, BROAD_DEVICE_LOCAL,true);
				}else {
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets all scan state before the new broadcast, so replies fill the lists from empty and
		// the serial dedupe in dataSetChanged starts fresh.
		isFirst=false;
		datas.clear();
		mainRoutes.clear();
		childGroupsMap.clear();
		opeanStateMap.clear();
		adapter.notifyDataSetChanged();
		// After 1000*10 = 10000 ms, stops the spinner and shows the empty message only if no row
		// arrived. Otherwise the handler has already stopped the spinner and only the header text
		// is set.
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mainRoutes==null||mainRoutes.isEmpty()){
					refreshableView.setRefreshing(false);
					textView.setText("未搜索到设备，请确认已将手机连接到设备所在的Wi-Fi");
					PrintUtil.ToastMakeText("未搜索到任何设备！请确认已连接设备所在的wifi，下拉可重新尝试");
				}else
					textView.setText("已为您搜索到设备:");
			}
		}, 1000*10);
        // The DeviceUtil registry is cleared only when NetWorkService reports a normal network.
        // Each new device is then added back by dataSetChanged.
        if(NetWorkService.isNetWorkNormal())
        	DeviceUtil.clearDevices();
        // The handler is set before sending, so every reply to this broadcast is delivered to this
        // activity's handler.
        BroadCastUtil.getInstance().setBroadcastHandler(broadcastHandler);
        BroadCastUtil.getInstance().sendBroadCast();
	}
	

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Non-local launches report RESULT_CANCELED when destroyed. Sleep mode also starts the
    	// wifi request thread with its timeout variant.
    	if(type!=BROAD_DEVICE_LOCAL){
    		if(type==BROAD_DEVICE_SLEEP)
    			WifiRuestQueue.getInstance().startWifiRequestThreadWithTimeOut();
    		setResult(RESULT_CANCELED);
    		finish();
    	}
    }



	/**
	 * Starts the screen with startActivity rather than for a result, so a RESULT_OK set by
	 * checkPwd or bindDevice reaches no caller through this path.
	 */
	public static void actionStart(Context mContext,int type){
		Intent intent=new Intent(mContext, LocalActivity.class);
		intent.putExtra("type", type);
		mContext.startActivity(intent);		
	}
	/**仅仅显示 支持的路由器*/
	private void dataSetChanged(String json){
		Device device=JSONUtil.getObj(json, Device.class);
		Boolean isNew=true;
		if(device!=null&&DeviceUtil.isSupport(device.getGwSn())){
			for(Device d:datas){
				if(device.getGwSn().equals(d.getGwSn()))
					isNew=false;
			}
			if(isNew){
				DeviceUtil.addDevice(device);
				textView.setText("已为您搜索到设备:");
				datas.add(device);
				getListData(device);
				adapter.notifyDataSetChanged();
			}
		}
	}



	private Handler broadcastHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is expected to be the reply JSON string. Empty replies are skipped, but they
			// still stop the spinner when isFirst is false.
			String json=(String) msg.obj;
			PrintUtil.log(json);
			if(!TextUtils.isEmpty(json)){
				dataSetChanged(json);
			}
			if(!isFirst)
				refreshableView.setRefreshing(false);
		};
	};
	/**
	 * Sorts a device into the list model. An empty primary serial makes a standalone row, and a
	 * serial equal to its primary serial makes a primary row. Any other device is a child, stored
	 * under its primary serial.
	 */
	private void getListData(Device device){
		if(TextUtils.isEmpty(device.getGwPrimaryRouteSn())){
			mainRoutes.add(device);
		}else{
			if(device.getGwSn().equals(device.getGwPrimaryRouteSn())){
				mainRoutes.add(device);
				Set<Device> set=childGroupsMap.get(device.getGwSn());
				// A primary that is already bound triggers binding of any unbound children
				// collected before it arrived. Example: child C of P replies first and waits in
				// childGroupsMap under P. When bound P arrives, C is bound here.
				if(NetWorkUtil.isBind(device)&&set!=null)
					for(Device d:set)
						if(!NetWorkUtil.isBind(d))
							bindChildDevice(d);
			}else{
				Set<Device> set=childGroupsMap.get(device.getGwPrimaryRouteSn());
				if(set==null){
					set=new HashSet<Device>();
					childGroupsMap.put(device.getGwPrimaryRouteSn(), set);
				}else{
					// Removes an entry with the same serial through the iterator, which avoids a
					// ConcurrentModificationException. The match is by serial rather than by
					// Device equality, so the newer object replaces the older one.
					Iterator<Device> iterator=set.iterator();
					while(iterator.hasNext()){
						Device d=iterator.next();
						if(d.getGwSn().equals(device.getGwSn()))
							iterator.remove();
					}
				}
				set.add(device);
				// This covers the case where the primary is already listed: an unbound child is
				// bound at once if its primary is bound.
				for(Device mainDevice:mainRoutes){
					if(mainDevice.getGwSn().equals(device.getGwPrimaryRouteSn())){
						if(NetWorkUtil.isBind(mainDevice)&&!NetWorkUtil.isBind(device)){
							bindChildDevice(device);
						}
					}
				}
			}
		}
	}
	private class MyAdapter extends CommonAdapter<Device>{

		public MyAdapter(Context context, List<Device> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final Device device) {
			View view= holder.getView(R.id.layout_local);
			TextView now_Tv=(TextView)holder.getView(R.id.tv_now);
			final ImageView img=(ImageView)holder.getView(R.id.img);
			TextView mesh_Tv=(TextView)holder.getView(R.id.mesh_img);
			CheckBox mesh_Cb=(CheckBox)holder.getView(R.id.cb_smart_mesh);
			final LinearLayout ll_mesh_child_list=(LinearLayout)holder.getView(R.id.ll_mesh_child_list);
			setRouteImg(device,img);
			holder.setText(R.id.tv_routername, device.getGwName());
			// Picks the status label for the launch mode. Bind and guide show a factory label for
			// any factory config value other than 2; otherwise they show bound or new. The other
			// modes hide the label.
			if(type==BROAD_DEVICE_LOCAL){
				now_Tv.setVisibility(View.GONE);
			}else if(type==BROAD_DEVICE_BIND){
				if(device.getGwFactoryCfg()!= 2){
					now_Tv.setVisibility(View.VISIBLE);
					now_Tv.setText("出厂模式");
				}else{
					if(NetWorkUtil.isBind(device)){
						now_Tv.setVisibility(View.VISIBLE);
						now_Tv.setText("已绑定的设备");
					}else{
						now_Tv.setVisibility(View.VISIBLE);
						now_Tv.setText("新的设备");
					}
				}
			}else if(type==BROAD_DEVICE_LOGIN){
				now_Tv.setVisibility(View.GONE);
			}else if(type==BROAD_DEVICE_SLEEP){
				now_Tv.setVisibility(View.GONE);
			}else if(type==BROAD_DEVICE_GUIDE){
				if(device.getGwFactoryCfg()!= 2){
					now_Tv.setVisibility(View.VISIBLE);
					now_Tv.setText("出厂模式");
				}else{
					if(NetWorkUtil.isBind(device)){
						now_Tv.setVisibility(View.VISIBLE);
						now_Tv.setText("已绑定的设备");
					}else{
						now_Tv.setVisibility(View.VISIBLE);
						now_Tv.setText("新的设备");
					}
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A device whose factory config is not 2 is offered configuration instead of a
					// login. Accepting switches the product service to this device and opens its
					// guide activity with the arguments 3 and BROAD_DEVICE_LOCAL.
					if(device.getGwFactoryCfg()!=2){
						new YesOrNoDialog(mActivity, "当前设备是出厂配置，是否配置？", "")
						.setCallBack(new YesOrNoDialog.SelectCallBack() {
							@Override
							public void select(Boolean flag) {
								if(flag){
									ProductServiceFactory.getInstance().switchProduct(device);
									ProductServiceFactory.getInstance().getProductFunctionService().getGuideActivity(mActivity, device, 3, BROAD_DEVICE_LOCAL);
								}
							}
						})
						.setCanceledOnTouch(true)
						.show();
					}else{
						// Compares the app with the device's minimum supported app version after
						// removing "V". For example, "V2.1" becomes "2.1". If that version or the
						// app's version name is empty, the click goes straight through. The update
						// prompt appears only when compareVersion returns 1.
						String ver=device.getGwSupportAndroidVer();
						if(!TextUtils.isEmpty(ver))
							ver=ver.replace("V", "");
						if(TextUtils.isEmpty(ver)){
							clickDevice(device);
						}else{
							if(TextUtils.isEmpty(PackageUtil.getVersionName()))
								clickDevice(device);
							else if(StringUtil.compareVersion(ver, PackageUtil.getVersionName())==1){
								new AlertDialog.Builder(mActivity)
								.setTitle("版本更新提示")
								.setMessage("APP版本过低，与设备版本不适配，请您先升级APP")
								.setCancelable(false)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										//更新app
										UserBo.updateAPP(new ResultCallBack() {
											@Override
											public void onSuccess(Result result) {
												if (result.isSuccess()) {
													UpdateInfo info=result.getObj(UpdateInfo.class);
													if(info!=null&&info.getMsgCode()!=4){
														BooleanCache.put("key_is_click_app_upgrade", true);
														Intent intent=new Intent(mActivity,UpdateService.class);
														intent.putExtra("URL",info.getVerURL());
														startService(intent);
														PrintUtil.ToastMakeText("正在下载最新版APP");
													}
												}
											}
										});
										clickDevice(device);
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										clickDevice(device);
									}
								}).show();
							}
							else
								clickDevice(device);
						}
						
					}
				}
			});
			// Row views are recycled, so child rows from a previous binding must be removed before
			// rebuilding.
			ll_mesh_child_list.removeAllViews();
			// The labelled block lets break skip all checkbox setup when a primary has no
			// children. The checkbox is hidden while the mesh marker stays visible.
			id:
			if(device.getGwSn().equals(device.getGwPrimaryRouteSn())){
				mesh_Tv.setVisibility(View.VISIBLE);
				if(childGroupsMap.get(device.getGwSn())==null||childGroupsMap.get(device.getGwSn()).size()==0){
					mesh_Cb.setVisibility(View.INVISIBLE);
					break id;
				}
				// Restores the expanded state saved in opeanStateMap. A primary with no saved
				// entry starts collapsed.
				if(opeanStateMap.containsKey(device.getGwSn())){
					if(opeanStateMap.get(device.getGwSn())){
						mesh_Cb.setChecked(true);
					}else{
						mesh_Cb.setChecked(false);
					}
				}else{
					mesh_Cb.setChecked(false);
				}
				if(mesh_Cb.isChecked()){
					Set<Device> set=childGroupsMap.get(device.getGwSn());
					addChildRoute(ll_mesh_child_list,set);
				}
				mesh_Cb.setVisibility(View.VISIBLE);
				mesh_Cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// isPressed filters out programmatic setChecked calls made during
						// rebinding. Those can reach a stale listener left from the row's previous
						// device, and this check stops them from overwriting another device's
						// state.
						if(buttonView.isPressed()){
							if(isChecked){
								opeanStateMap.put(device.getGwSn(), true);
								ll_mesh_child_list.removeAllViews();
								Set<Device> set=childGroupsMap.get(device.getGwSn());
								addChildRoute(ll_mesh_child_list, set);
							}
							else{
								opeanStateMap.put(device.getGwSn(), false);
								ll_mesh_child_list.removeAllViews();
							}
						}
					}
				});
			}else{	
				mesh_Tv.setVisibility(View.INVISIBLE);
				mesh_Cb.setVisibility(View.INVISIBLE);
			}
		}
		
		
	}
	/**
	 * Inflates one child row per device in the set. The last child gets the long connector line
	 * and every other child gets the short one. Order follows HashSet iteration, not arrival
	 * order.
	 */
	private void addChildRoute(LinearLayout view,Set<Device> set){
		for(Iterator<Device> iterator=set.iterator();iterator.hasNext();){
			Device mDevice=iterator.next();
			View convertView=mInflater.inflate(R.layout.item_mesh_child_route, null);
			ImageView child_img=(ImageView)convertView.findViewById(R.id.child_img);
			setRouteImg(mDevice,child_img);
			TextView child_name=(TextView)convertView.findViewById(R.id.tv_child_routername);
			child_name.setText(mDevice.getGwName());
			if(iterator.hasNext()){
				convertView.findViewById(R.id.line_short).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.line_long).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.line_short).setVisibility(View.GONE);
				convertView.findViewById(R.id.line_long).setVisibility(View.VISIBLE);
			}
			view.addView(convertView);
		}
	}
	
	private void setRouteImg(Device dev,ImageView imageView){
			// Maps the product type from ProductUtil to a logo, with several types sharing one
			// drawable. Any type not listed gets the default logo.
			switch(ProductUtil.getDeviceType(dev)){
			case PDT_TYPE_M1:
			case PDT_TYPE_M1_HD:
				imageView.setImageResource(R.drawable.ic_local_logo_m1);
				break;
			case PDT_TYPE_M2:
			case PDT_TYPE_M2_HD:
				imageView.setImageResource(R.drawable.ic_local_logo);
				break;
			case PDT_TYPE_B1_B1M:
			case PDT_TYPE_B1ST:
				imageView.setImageResource(R.drawable.ic_local_logo_b1);
				break;
			case PDT_TYPE_B3:
				imageView.setImageResource(R.drawable.ic_local_logo_b3);
				break;
			case PDT_TYPE_B5:
				imageView.setImageResource(R.drawable.ic_local_logo_b5);
				break;
			case PDT_TYPE_R2_R2M:
			case PDT_TYPE_R2D:
			case PDT_TYPE_R2T:
				imageView.setImageResource(R.drawable.ic_local_logo_r2_plus);
				break;
			case PDT_TYPE_R160:
				imageView.setImageResource(R.drawable.ic_local_logo_r_160);
				break;
			case PDT_TYPE_R2PRO:
				imageView.setImageResource(R.drawable.ic_local_logo_pro);
				break;
			case PDT_TYPE_R200:
			case PDT_TYPE_R200G:
				imageView.setImageResource(R.drawable.ic_local_logo_r_200);
				break;
			case PDT_TYPE_R300G:
				imageView.setImageResource(R.drawable.ic_local_logo_r_300);
				break;
			case PDT_TYPE_R2PROG:
			case PDT_TYPE_R2PROT:
			case PDT_TYPE_R2PROD:
				imageView.setImageResource(R.drawable.ic_local_logo_r2plus_pro_g);
				break;
			case PDT_TYPE_F1_F1M:
			case PDT_TYPE_F100:
				imageView.setImageResource(R.drawable.ic_local_logo_f1);
				break;
			case PDT_TYPE_H100:
				imageView.setImageResource(R.drawable.ic_local_logo_h_100);
				break;
			case PDT_TYPE_H200:
			case PDT_TYPE_MC101G:
				imageView.setImageResource(R.drawable.ic_local_logo_h_200);
				break;
			case PDT_TYPE_X3:
			case PDT_TYPE_X3_PRO:
				imageView.setImageResource(R.drawable.ic_local_logo_x3);
				break;
			default:
				imageView.setImageResource(R.drawable.ic_local_logo_default);
				break;
			}
	}	
	/**
	 * Starts the password flow for the launch mode. Local mode first asks for confirmation, while
	 * sleep mode goes straight to the password dialog. Bind and guide refuse devices that are
	 * already bound and otherwise ask for confirmation, and login mode opens the password dialog
	 * directly. Every path leads to checkPwd with a non-empty password.
	 */
	private void clickDevice(final Device device){
		if(type==BROAD_DEVICE_LOCAL){
			yesNo.setCallBack(new YesOrNoDialog.SelectCallBack() {
				@Override
				public void select(Boolean flag) {
					if(flag){
						pswDialog.setCheckRoutPwdInfo(new RouterPswDialog.CheckRouterPwdInfoCallbak() {
							@Override
							public void setInfoDialog(String pwd) {
								if(!TextUtils.isEmpty(pwd))
									checkPwd(pwd, device);
							}
						});
						pswDialog.show(device);
					}
				}
			}).show();
		}else if(type==BROAD_DEVICE_SLEEP){
			pswDialog.setCheckRoutPwdInfo(new RouterPswDialog.CheckRouterPwdInfoCallbak() {
				@Override
				public void setInfoDialog(String pwd) {
					if(!TextUtils.isEmpty(pwd))
						checkPwd(pwd, device);
				}
			});
			pswDialog.show(device);
		}else if(type==BROAD_DEVICE_BIND){
			if(NetWorkUtil.isBind(device)){
	            PrintUtil.ToastMakeText("已绑定过的设备");
			}else
				showBindDialog(device);
		}else if(type==BROAD_DEVICE_GUIDE){
			if(NetWorkUtil.isBind(device)){
	            PrintUtil.ToastMakeText("已绑定过的设备");
			}else
				showBindDialog(device);
		}else if(type==BROAD_DEVICE_LOGIN){
			pswDialog.setCheckRoutPwdInfo(new RouterPswDialog.CheckRouterPwdInfoCallbak() {
				@Override
				public void setInfoDialog(String pwd) {
					if(!TextUtils.isEmpty(pwd))
						checkPwd(pwd, device);
				}
			});
			// Shows the wait dialog, then after 100 ms swaps it for the password dialog.
			waitDialog.show();
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					waitDialog.dismiss();
					pswDialog.show(device);
				}
			}, 100);
		}
	}
	/**展示弹出框*/
	private void showBindDialog(final Device device) {
		new YesOrNoDialog(mActivity, "确定绑定该设备？", "", "绑定","").setCallBack(new YesOrNoDialog.SelectCallBack() {
			@Override
			public void select(Boolean flag) {
				if(flag){
					pswDialog.setCheckRoutPwdInfo(new RouterPswDialog.CheckRouterPwdInfoCallbak() {
						@Override
						public void setInfoDialog(String pwd) {
							if(!TextUtils.isEmpty(pwd))
								checkPwd(pwd, device);
						}
					});
					waitDialog.show();
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							waitDialog.dismiss();
							pswDialog.show(device);
						}
					}, 100);
				}
			}
		}).setCanceledOnTouch(true).show();
	}

	/**
	 * Sends the MD5 of the password with the serial and LAN IP for a local check. The raw-string
	 * callback parses the reply into a WifiResult. If parsing fails, it builds a failure result
	 * with retCode "20002". Either way it hands the result to the WifiResult overload, which does
	 * the per-mode handling.
	 */
	private void checkPwd(final String pwd,final Device device){
		if(!TextUtils.isEmpty(pwd)){
			waitDialog.show();
			WifiBo.gwCheckPwdLocal(MD5Util.MD5Encode(pwd), device.getGwSn(), device.getGwLanIp(), new WifiResultCallBack() {
				@Override
				public void onSuccess(String retCode, String resultStr) {
					waitDialog.dismiss();
					WifiResult result= JSONUtil.getObj(resultStr,WifiResult.class);
					if(result==null){
						result=new WifiResult();
						result.setRetCode("20002");
						result.setErrorMsg("数据异常");
					}else{
						result.setData(resultStr);
						result.setJson(resultStr);
					}
					onSuccess(result);
				}
				@Override
				public void onSuccess(WifiResult result) {
					if(result.isSuccess()){
						device.setPassword(MD5Util.MD5Encode(pwd));
						// Local and sleep modes store the device with its hashed password and
						// switch to local mode. They record the serial as the user's bound
						// gateway, finish, start the request queue, switch product and open
						// SettingActivity.
						if(type==BROAD_DEVICE_LOCAL||type==BROAD_DEVICE_SLEEP){
							DeviceCache.putDeviceWithNewPassWord(device);
							DeviceUtil.setLocal();
							User user=UserCache.getUser();
				    	   	user.setBindGwSn(device.getGwSn());
				    	   	UserCache.putUser(user);
							finish();
							 BooleanCache.put("Localconfig", true);
			    	   		WifiRuestQueue.getInstance().startWifiRequestThread();
			    	   		ProductServiceFactory.getInstance().switchProduct(device);
							SettingActivity.actionStart(mActivity, BROAD_DEVICE_BIND, false);
						}else if(type==BROAD_DEVICE_BIND||type==BROAD_DEVICE_GUIDE){
							 // The plain password is passed on, and bindDevice hashes it itself
							 // only after the bind succeeds.
							 bindDevice(device,pwd);
						}else if(type==BROAD_DEVICE_LOGIN){
							// Login mode saves the device and bound serial, then returns the
							// device to the caller with RESULT_OK.
							DeviceCache.putDeviceWithNewPassWord(device);
							User user=UserCache.getUser();
							user.setBindGwSn(device.getGwSn());
							UserCache.putUser(user);
				    	    Intent intent=new Intent(mActivity, LoginActivity.class);
				    	    intent.putExtra("device", device);
							setResult(RESULT_OK,intent);
							finish();
						}
					}
					else{
						// On a wrong password, every mode except local runs a NetWorkUtil fetch
						// before showing the toast.
						if(type!=BROAD_DEVICE_LOCAL){
							new NetWorkUtil().get();
						}
						PrintUtil.ToastMakeText("密码不正确");
					}
				}
			});
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards a device returned by the guide to this activity's own caller. It reads data
		// without a null check when the result is RESULT_OK.
		if(requestCode==GUIDE_M1&&resultCode==RESULT_OK){
			Device device=(Device) data.getSerializableExtra("device");
			Intent intent=new Intent(mActivity, LocalActivity.class);
			intent.putExtra("device", device);
			setResult(RESULT_OK,intent);
			finish();
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
     * 绑定新设备
     */
	private void bindDevice(final Device device,final String pwd){
		final WaitDialog waitDialog=new WaitDialog(mActivity);
    	waitDialog.show(30);
    	PrintUtil.log("bindDevice 1",TimeUtil.getDateToStringss(System.currentTimeMillis()));
    	UserBo.bind(device.getGwSn(), device.getGwName(), device.getGwVersion(),new ResultCallBack() {
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("成功绑定新设备");
    	    	   	WifiRuestQueue.getInstance().startWifiRequestThread();
    	   			User user=UserCache.getUser();
    	   			user.setBindGwSn(device.getGwSn());
    	   			UserCache.putUser(user);
    	    	    device.setPassword(MD5Util.MD5Encode(pwd));
    	   			DeviceCache.putDeviceWithNewPassWord(device);
    	   			UserCache.refreshUserBindHistory(device.getGwSn());
    	   			// The backup service starts only when the backup switch is on. The switch
    	   			// counts as off when never set.
    	   			if (BooleanCache.is(Key.BACKUP_SWITCH(), false)) {
	    	   			 Intent intent=new Intent(mActivity, BackupsService.class);
	    	   			 startService(intent);
					}
    	   			WifiURL.setHost();
    	   			NetWorkUtil util=new NetWorkUtil();
    	   			util.get(new NetWorkUtil.NetWorkUtilCallback() {
						@Override
						public void broadDevices(List<Device> devices,boolean isLocal) {
							UploadService.uploadHandle(LoadStateEnum.START_AUTO,null);
							DownloadService.uploadHandle(LoadStateEnum.START_AUTO,null);
						}
    	   			},3);
					bindChildDeviceList(device.getGwSn());
    	   			ProductServiceFactory.getInstance().switchProduct(device);
					DeviceUtil.updateBindManagerCapability();

					Intent intent=new Intent(mActivity, LocalActivity.class);
					intent.putExtra("device", device);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					NetWorkUtil util=new NetWorkUtil();
					util.get();
					PrintUtil.toastMakeText("绑定失败，请检查设备是否联网");
				}
				waitDialog.dismiss();
			}

		});
	}

	/**
	 * Binds every child collected under gwSn in one bindList request, each as a map of gwSn,
	 * gwName and gwVersion. It sends nothing for an empty serial or no children, and the result is
	 * not acted on.
	 */
	private void bindChildDeviceList(String gwSn){
		if(TextUtils.isEmpty(gwSn)||childGroupsMap.get(gwSn)==null||childGroupsMap.get(gwSn).size()==0 )
			return;
		List<Map<String, String>> gwList= new ArrayList<Map<String,String>>();
		for(Device device:childGroupsMap.get(gwSn)){
			Map<String, String> map= new HashMap<String, String>();
			map.put("gwSn", device.getGwSn());
			map.put("gwName", device.getGwName());
			map.put("gwVersion", device.getGwVersion());
			gwList.add(map);
		}
		UserBo.bindList(gwList, new ResultCallBack() {
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
				}
			}
		});
	}
	/**
     * 绑定新设备
     */
	private void bindChildDevice(final Device device){
		List<Map<String, String>> gwList= new ArrayList<Map<String,String>>();
		Map<String, String> map= new HashMap<String, String>();
		map.put("gwSn", device.getGwSn());
		map.put("gwName", device.getGwName());
		map.put("gwVersion", device.getGwVersion());
		gwList.add(map);
		UserBo.bindList(gwList, new ResultCallBack() {
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// After a device deletion, back reopens SettingActivity in local mode instead of returning
		// to the previous screen.
		if (isDeleteDevice){
			SettingActivity.actionStart(mActivity, BROAD_DEVICE_LOCAL,true);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Pull-to-refresh repeats the scan sequence from onResume: reset state, arm the 10000 ms empty
	 * check, clear the registry if the network is normal, then register the handler and broadcast.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			isFirst=false;
			datas.clear();
			mainRoutes.clear();
			childGroupsMap.clear();
			opeanStateMap.clear();
			adapter.notifyDataSetChanged();
			textView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mainRoutes==null||mainRoutes.isEmpty()){
						refreshableView.setRefreshing(false);
						textView.setText("未搜索到设备，请确认已将手机连接到设备所在的Wi-Fi");
						PrintUtil.ToastMakeText("未搜索到任何设备！请确认已连接设备所在的Wi-Fi，下拉可重新尝试");
					}else
						textView.setText("已为您搜索到设备:");
				}
			}, 1000*10);
            if(NetWorkService.isNetWorkNormal())
            	DeviceUtil.clearDevices();
            BroadCastUtil.getInstance().setBroadcastHandler(broadcastHandler);
            BroadCastUtil.getInstance().sendBroadCast();
			
		}
	};
}
