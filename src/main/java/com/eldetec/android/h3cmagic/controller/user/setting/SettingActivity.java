/*
 * Drives the main tabbed screen shown after login, where five tabs (the photo menu checkbox,
 * storage, router, download and tools) each swap a product-specific fragment into frame_set.
 * onCreate asks the server for the last login and stores the bound gateway serial. That answer
 * decides whether to prompt about a new LAN device, ask the user to pick a device from history, or
 * offer binding; the callback then runs the ad query, time sync, tab setup, product switch and
 * update check, and registers the NEW_DEVICE receiver. The fragments are built by refreshFragment
 * from ProductServiceFactory's function service; onResume calls it only while needRefreshFragment
 * is set. Tab clicks and onRestart first make sure the current device has route capability,
 * refetching it through getDevice when it does not.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.dialog.DialogBind;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.ODUserNoticeDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.UpdateInfo;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDeviceFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsDownloadFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsPhotoFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsStorageFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.service.UpdateService;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {
	/**
	 * Values for the "type" extra; only MAIN lets onCreate start the backup service, and LOACL is
	 * also passed on to LocalActivity by the bind dialog listener.
	 */
	public static final int LOACL = 1;
	public static final int MAIN = 0;
	private static final String TYPE = "type";
	/**
	 * Request code for RouterBindActivity; a RESULT_CANCELED reply makes onActivityResult prompt
	 * for a device again.
	 */
	private static final int ROUTEBIND_REQUEST = 136;

	/**
	 * The start request is issued before the tracked activities are finished; the new instance's
	 * onCreate then calls finishExceptTop as well.
	 */
	public static void actionStart(Context context, int type,
			boolean isNewDevice) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.putExtra(TYPE, type);
		intent.putExtra("isNewDevice", isNewDevice);
		context.startActivity(intent);
		LOCK_ACTIVITY_ENABLE = true;
		ActivityManager.getActivity().finishAll();
	}

	@FindViewById(id = R.id.bg_set)
	private View bottomTitle;
	@FindViewById(id = R.id.ll_set)
	private View bottomLayout;
	@FindViewById(id = R.id.cb_menu)
	private CheckBox menuCb;
	@FindViewById(id = R.id.rd_storage)
	private RadioButton storageRd;
	@FindViewById(id = R.id.rd_router)
	private RadioButton routerRd;
	@FindViewById(id = R.id.rb_activity_setting_download)
	private RadioButton mRbDownload;
	@FindViewById(id = R.id.rb_activity_setting_tool)
	private RadioButton mRbTool;
	@FindViewById(id = R.id.rl_setting_main)
	private RelativeLayout mRlMain;

	/**
	 * These stay null until refreshFragment fills them from the product function service, and any
	 * of them can stay null when the product offers no such fragment; the storage and download
	 * tabs toast and uncheck themselves in that case.
	 */
	private AbsPhotoFragment photoFragement;
	private AbsStorageFragment storageFragment;
	private AbsDeviceFragment deviceFragment;
	private AbsDownloadFragment downloadFragment;
	private AbsToolsFragment toolFragment;

	private long mExitTime = 0;
	private boolean isNewDevice = false;

	private DialogBind bindDialog;

	private boolean isFirst = true;

	/**
	 * Read from the "type" extra, defaulting to MAIN.
	 */
	private int type;

	/**
	 * Set from outside through setNeedRefreshFragment; onResume rebuilds every fragment while it
	 * is true, refreshFragment clears it, and onRestart skips its device check while it is true.
	 */
	private boolean needRefreshFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// chickId has to be restored before the rest of startup, because iniView uses it to
		// re-check the tab that was selected before the activity was recreated; its default of 0
		// matches no tab, so the menu tab is chosen.
		if (savedInstanceState != null) {
			chickId = savedInstanceState.getInt("chickId");
		}
		super.onCreate(savedInstanceState);
		ActivityManager.getActivity().finishExceptTop();
		setContentView(R.layout.activity_setting);
		waitDialog = new WaitDialog(mActivity);
		// 无论是新设备还是旧设备，都要去查询是否有新版本APP及获取公告更新时间
		type = getIntent().getIntExtra(TYPE, MAIN);
		isNewDevice = getIntent().getBooleanExtra("isNewDevice", false);
		// All remaining startup work runs inside this callback, so the tabs get their click
		// listener and the receiver gets registered only once the server has answered.
		UserBo.queryLastLogin(new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					User u = JSONUtil.getObj(result.getData(), User.class);
					User pre = UserCache.getUser();
					// A non-empty serial from the server replaces the cached one, and a null or
					// empty one clears it to "", which sends the flow below into the no-device
					// branch.
					if (u != null && u.getBindGwSn() != null
							&& !"".equals(u.getBindGwSn()))
						pre.setBindGwSn(u.getBindGwSn());
					else
						pre.setBindGwSn("");
					UserCache.putUser(pre);
				} else {
					result.printError();
				}
				// 如果设置打开了，而且就自己的照片取启动该服务
				if (BooleanCache.isDefFalse(Key.BACKUP_SWITCH())
						&& type == MAIN) {
					startService(new Intent(mActivity, BackupsService.class));
				}
				// 更改设备能力标识
				DeviceUtil.updateBindManagerCapability();
				// 判断是否有默认设备
				if (!TextUtils.isEmpty(UserCache.getUser().getBindGwSn())
						&& DeviceUtil.isSupport(UserCache.getUser()
								.getBindGwSn())) {
					// When LocalActivity already reported a new router, the dialog is shown at
					// once; otherwise a network scan runs and the dialog appears only if
					// NetWorkUtil.isNewDevice finds one among the results.
					if (isNewDevice && !UserCache.isLoggedOut()) {
						// localActiviy检测到了新路由器
						if (UserCache.isLoggedOut()) {
							return;
						}
						showNewDeviceDialog();
					} else if (!UserCache.isLoggedOut()) {
						// 无法唯一确定路由器，提示是不是否有新路由器
						new NetWorkUtil().get(
								new NetWorkUtil.NetWorkUtilCallback() {
									@Override
									public void broadDevices(
											List<Device> devices,
											boolean isLoacal) {
										if (NetWorkUtil
												.isNewDevice(devices)) {
											showNewDeviceDialog();
										}
									}
								}, 3);
					}
				} else {
					// gwSnHistory holds a JSON list of previously bound serials; if it is absent
					// or the list is empty, the user is offered binding rather than the device
					// list.
					String string = StringCache.get("gwSnHistory");
					List<String> list = JSONUtil
							.getListObj(string, String.class);
					if (list != null && !list.isEmpty()) {
						showSwitchDeviceDialog();
					} else {
						bindDialog = new DialogBind(mActivity);
						bindDialog.setOnBindListener(bindListener);
						bindDialog.show();
					}
				}
				// 1.AD
				queryAdInfo();

				// 2.校时
				timeSynchronization();

				// The cached device is what switchProduct uses to choose the product
				// implementation for the fragments built later.
				Device d = DeviceCache.getDevice();
				iniView();
				ProductServiceFactory.getInstance().switchProduct(d);

				// 3.app升级
				updateAPP();
				// Registration is skipped if the activity was destroyed while the query was
				// pending, and hasRegisterReceiver tells onDestroy whether to unregister, since
				// unregistering a receiver that was never registered throws
				// IllegalArgumentException.
				if (!isDestroyed()) {
					IntentFilter ifilter = new IntentFilter();
					ifilter.addAction("NEW_DEVICE");
					registerReceiver(newDeviceReceiver, ifilter);
					hasRegisterReceiver = true;
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (hasRegisterReceiver) {
			unregisterReceiver(newDeviceReceiver);
			hasRegisterReceiver = false;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the id of the first checked tab in this order; if none is checked, the earlier
		// chickId is saved unchanged.
		if (menuCb.isChecked()) {
			chickId = menuCb.getId();
		} else if (storageRd.isChecked()) {
			chickId = storageRd.getId();
		} else if (routerRd.isChecked()) {
			chickId = routerRd.getId();
		} else if (mRbDownload.isChecked()) {
			chickId = mRbDownload.getId();
		} else if (mRbTool.isChecked()) {
			chickId = mRbTool.getId();
		}
		outState.putInt("chickId", chickId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Non-cancelable dialog; confirming opens LocalActivity with type 4 under NEW_DEVICEW_TAG, a
	 * code that onActivityResult only forwards to the storage fragment when the storage tab is
	 * checked and the result is OK.
	 */
	private void showNewDeviceDialog() {
		MyAlertDialog alert = null;
		if (alert == null) {
			alert = new MyAlertDialog(mActivity).setTitle("提示")
					.setMessage("局域网内发现了新设备，是否现在去绑定？").setCommit("立即绑定")
					.setCancel("取消").setCallBack(new MyAlertDialog.SelectCallBack() {

						@Override
						public void select(Boolean obj) {
							if (obj) {
								// 到localActivity界面
								Intent intent = new Intent(SettingActivity.this,
										LocalActivity.class);
								intent.putExtra(TYPE, 4);
								startActivityForResult(intent, NEW_DEVICEW_TAG);
							}
						}
					});
			alert.setCancelable(false);
		}
		if (alert != null && !alert.isShowing()) {
			alert.show();
		}
	}

	/**
	 * Confirming opens the router list for ROUTEBIND_REQUEST; cancelling logs the user out by
	 * dropping the push token binding, clearing user, device and history caches, switching to
	 * remote mode, and returning to MainActivity.
	 */
	private void showSwitchDeviceDialog() {
		MyAlertDialog alert = new MyAlertDialog(mActivity).setTitle("提示")
				.setMessage("当前无管理设备，请先登录设备").setCommit("设备列表").setCancel("取消")
				.setCallBack(new MyAlertDialog.SelectCallBack() {

					@Override
					public void select(Boolean obj) {
						if (obj) {
							Intent intent = new Intent(mActivity,
									RouterBindActivity.class);
							// Unlike the other launches, the TYPE extra here is a String rather
							// than an int.
							intent.putExtra(TYPE, "FROM_MAIN");
							startActivityForResult(intent,
									SettingActivity.ROUTEBIND_REQUEST);
						} else {

							// 退出先清除设备列表在数据库得的token
							String deviceToken = UserCache.getUser()
									.getGeTuiClientId();
							if (!TextUtils.isEmpty(deviceToken)) {
								deleteTokenBind(deviceToken);
							}
							// onResume sets this flag back to true each time the screen resumes.
							BooleanCache.put("key_is_setting_activity", false);
							StringCache.remove("gwSnHistory");

							BooleanCache.put("is_show_hbgd", false);

							UserCache.clean();
							DeviceUtil.setRemote();
							boolean clean = DeviceCache.clean();
							PrintUtil.log("清除设备  " + clean);
							finish();
							MainActivity.actionStart(mActivity, true);
						}
					}
				});
		alert.setCancelable(false);
		if (alert != null && !alert.isShowing()) {
			alert.show();
		}
	}

	private void deleteTokenBind(String deviceToken) {
		// The server's reply is not examined.
		UserBo.deleteTokenBind(deviceToken, new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
			}
		});
	}

	// 校时
	private void timeSynchronization() {
		final Device device = DeviceCache.getDevice();
		// Time sync is requested only when the cached device has a LAN IP.
		if (device != null && !TextUtils.isEmpty(device.getGwLanIp())) {
			WifiBo.timeSynchronization(new WifiResultCallBack() {

				@Override
				public void onSuccess(WifiResult result) {
					if (result.isSuccess()) {
						// 校时成功
					}
				}
			});
		}

	}

	/**
	 * When the server's updateTime differs from the cached AD_UPDATE_TIME, the ad detail URL from
	 * the same reply is stored.
	 */
	private void queryAdInfo() {
		UserBo.queryAdInfo(new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					Map<String, String> map = result.getMap();
					String newTime = map.get("updateTime");
					String oldTime = StringCache.get("AD_UPDATE_TIME");
					if (!newTime.equals(oldTime)) {
						StringCache.put("AD_DETAIL_URL",
								map.get("adDetailUrl"));
					}
				}
			}
		});
	}

	/**
	 * Shows an update dialog only when the reply's UpdateInfo says an update exists; confirming
	 * starts UpdateService with the version URL unless the message code is 4, and records that the
	 * upgrade was clicked.
	 */
	private void updateAPP() {

		UserBo.updateAPP(new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					final UpdateInfo info = result.getObj(UpdateInfo.class);
					if (info.isUpdate()) {
						YesOrNoDialog dialog = new YesOrNoDialog(
								SettingActivity.this.mActivity, "发现新版本",
								info.getReleaseNotes(), "更新", "", true)
								.setCanceledOnTouch(true).setCallBack(
										new YesOrNoDialog.SelectCallBack() {

											@Override
											public void select(Boolean obj) {
												if (obj) {
													if (info.getMsgCode() != 4) {
														BooleanCache
																.put("key_is_click_app_upgrade",
																		true);
														Intent intent = new Intent(
																mActivity,
																UpdateService.class);
														intent.putExtra("URL",
																info.getVerURL());
														startService(intent);
														PrintUtil
																.ToastMakeText("正在下载最新版APP");
													}
												}
											}
										});
						dialog.show();
					}

				}
			}
		});

	}

	/**
	 * Refreshes only the first fragment, in the order photo, storage, device, tools, that is both
	 * added and visible; the download fragment is not among them.
	 */
	@Override
	public void refreshViewAfterPsw() {
		if (photoFragement != null && photoFragement.isAdded()
				&& photoFragement.isVisible())
			photoFragement.refresh();
		else if (storageFragment != null && storageFragment.isAdded()
				&& storageFragment.isVisible())
			storageFragment.refresh();
		else if (deviceFragment != null && deviceFragment.isAdded()
				&& deviceFragment.isVisible()) {
			deviceFragment.refresh();
		} else if (toolFragment != null && toolFragment.isAdded()
				&& toolFragment.isVisible()) {
			toolFragment.refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BooleanCache.put("key_is_setting_activity", true);

		// 判断用户或者设备是否有变化，如果有变化，刷新相应的fragment
		if (needRefreshFragment) {
			refreshFragment();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Checks the device again only when no fragment rebuild is pending and the user has a
		// bound serial; a device without route capability is refetched behind the wait dialog and
		// the product is switched to whatever device is then cached.
		if (!needRefreshFragment && !TextUtils.isEmpty(UserCache.getUser().getBindGwSn())) {
			Device curDevice = ProductServiceFactory.getInstance().getCurDevice();
			if(!isDeviceComplete(curDevice)){//表示当前设备没有路由配置信息，需要重新获取
				waitDialog.show();
				getDevice(new NetWorkUtil.NetWorkUtilCallback() {
					@Override
					public void broadDevices(List<Device> devices, boolean isLoacal) {
						// 切换设备
						if(DeviceCache.getDevice() != null){
							ProductServiceFactory.getInstance().switchProduct(DeviceCache.getDevice());
						}
						waitDialog.dismiss();
					}
				});
			}
		}
		
	}

	/**
	 * setChecked does not fire the OnClickListener, so this restores the tab states without
	 * switching fragments; refreshFragment later shows the fragment whose tab is checked.
	 */
	private void iniView() {
		menuCb.setOnClickListener(listener);
		routerRd.setOnClickListener(listener);
		mRbDownload.setOnClickListener(listener);
		mRbTool.setOnClickListener(listener);
		storageRd.setOnClickListener(listener);
		routerRd.setChecked(false);
		menuCb.setChecked(false);
		mRbDownload.setChecked(false);
		mRbTool.setChecked(false);
		storageRd.setChecked(false);

		// 恢复View位置
		if (chickId == storageRd.getId()) {
			storageRd.setChecked(true);
		} else if (chickId == routerRd.getId()) {
			routerRd.setChecked(true);
		} else if (chickId == mRbDownload.getId()) {
			// 离线下载
			mRbDownload.setChecked(true);
		} else if (chickId == mRbTool.getId()) {
			// 工具
			mRbTool.setChecked(true);
		} else {
			menuCb.setChecked(true);
		}
	}

	/**
	 * While the storage fragment is in multi-select mode, the bottom bar and the menu button are
	 * hidden, and they return when the mode ends.
	 */
	private AbsStorageFragment.MultiseletDelFileListener multiseletDelFileListener = new AbsStorageFragment.MultiseletDelFileListener() {

		@Override
		public void muliselectType(boolean muliselect) {
			bottomTitle.setVisibility(muliselect ? View.GONE : View.VISIBLE);
			bottomLayout.setVisibility(muliselect ? View.GONE : View.VISIBLE);
			menuCb.setVisibility(muliselect ? View.GONE : View.VISIBLE);
		}
	};

	/**
	 * Selecting the menu tab always shows the photo fragment.
	 */
	private void setMenuState() {
		storageRd.setChecked(false);
		routerRd.setChecked(false);
		mRbDownload.setChecked(false);
		mRbTool.setChecked(false);
		menuCb.setChecked(true);
		switchFragment(photoFragement, R.id.frame_set);
	}

	/**
	 * One listener instance serves all five tabs, so retryCount is shared by them.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		// Example: the first click on an incomplete device sees 0, refetches, raises it to 1 and
		// clicks again; the second pass takes the else branch, resets it to 0 and acts, so each
		// click refetches at most once even if the device stays incomplete.
		private int retryCount = 0;

		@Override
		public void onClick(final View v) {
			// 校验设备信息是否完整
			if(!isDeviceComplete(ProductServiceFactory.getInstance().getCurDevice()) && retryCount < 1){
				// A CompoundButton has already toggled before onClick runs, and performClick will
				// toggle it again, so the state is reverted here to end up toggled only once.
				if(v instanceof CompoundButton){
					((CompoundButton) v).setChecked(!((CompoundButton) v).isChecked());
				}
				waitDialog.show();
				getDevice(new NetWorkUtil.NetWorkUtilCallback() {
					@Override
					public void broadDevices(List<Device> devices, boolean isLoacal) {
						// 切换设备
						if(DeviceCache.getDevice() != null){
							ProductServiceFactory.getInstance().switchProduct(DeviceCache.getDevice());
						}
						waitDialog.dismiss();
						retryCount ++;
						v.performClick();
					}
				});
				
			}else{
				retryCount = 0;
				click(v);
			}
			
			
		}
		// Each case unchecks the other tabs before switching; every case except the router tab
		// also stops the device fragment's data fetching.
		private void click(View v){
			switch (v.getId()) {
			case R.id.rd_storage:// 硬盘管理
				if (storageFragment == null) {
					PrintUtil.toastMakeText("该设备不支持此功能");
					storageRd.setChecked(false);
					return;
				}
				routerRd.setChecked(false);
				menuCb.setChecked(false);
				mRbDownload.setChecked(false);
				mRbTool.setChecked(false);
				switchFragment(storageFragment, R.id.frame_set);
				if (deviceFragment != null) {
					deviceFragment.stopGetData();
				}
				break;
			case R.id.rb_activity_setting_download:
				if (downloadFragment == null) {
					PrintUtil.toastMakeText("该设备不支持此功能");
					mRbDownload.setChecked(false);
					return;
				}
				// The notice flag is kept per user by prefixing last_user_Id, and it is false
				// until the user accepts, so the notice shows on each download click until then;
				// declining unchecks the download tab.
				if (!BooleanCache.isDefFalse(StringCache
						.get("last_user_Id") + "offlineNotice")) {
					ODUserNoticeDialog noticeDialog = new ODUserNoticeDialog(
							mActivity);
					noticeDialog
							.setCallBack(new ODUserNoticeDialog.SelectCallBack() {

								@Override
								public void select(Boolean flag) {
									if (flag) {
										BooleanCache.put(StringCache
												.get("last_user_Id")
												+ "offlineNotice", true);
										storageRd.setChecked(false);
										menuCb.setChecked(false);
										routerRd.setChecked(false);
										mRbTool.setChecked(false);
										switchFragment(downloadFragment,
												R.id.frame_set);
										if (deviceFragment != null) {
											deviceFragment.stopGetData();
										}
									} else {
										mRbDownload.setChecked(false);
									}
								}
							});
					noticeDialog.show();
				} else {
					storageRd.setChecked(false);
					menuCb.setChecked(false);
					routerRd.setChecked(false);
					mRbTool.setChecked(false);
					switchFragment(downloadFragment, R.id.frame_set);
					if (deviceFragment != null) {
						deviceFragment.stopGetData();
					}
				}
				break;
			// This case shows the device fragment, so it does not stop that fragment's data
			// fetching.
			case R.id.rd_router:// 路由器去管理
				storageRd.setChecked(false);
				menuCb.setChecked(false);
				mRbDownload.setChecked(false);
				mRbTool.setChecked(false);
				switchFragment(deviceFragment, R.id.frame_set);
				break;
			case R.id.rb_activity_setting_tool:
				storageRd.setChecked(false);
				menuCb.setChecked(false);
				routerRd.setChecked(false);
				mRbDownload.setChecked(false);
				switchFragment(toolFragment, R.id.frame_set);
				if (deviceFragment != null) {
					deviceFragment.stopGetData();
				}
				break;
			case R.id.cb_menu:
				setMenuState();
				if (deviceFragment != null) {
					deviceFragment.stopGetData();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request code 255 used by the new-device dialog.
	 */
	public static final int NEW_DEVICEW_TAG = 0xff;
	private int chickId;
	private boolean hasRegisterReceiver = false;
	private WaitDialog waitDialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes first to the storage or download fragment when its tab is checked and it
		// consumes the key; otherwise the task moves to the background, so back never finishes
		// this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (storageRd.isChecked() && storageFragment != null
					&& storageFragment.onKeyDown(keyCode, event)) {
			} else if (mRbDownload.isChecked() && downloadFragment != null
					&& downloadFragment.onKeyDown(keyCode, event)) {
			} else {
				moveTaskToBack(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The serial, device and local mode are cached before the server call, and the success path
	 * writes them again and also records the serial in the bind history.
	 */
	private void bindRouter(final Device device) {
		final String sn = device.getGwSn();
		final String name = device.getGwName();
		final String version = device.getGwVersion();
		User u = UserCache.getUser();
		u.setBindGwSn(sn);
		UserCache.putUser(u);
		DeviceCache.putDevice(device);
		DeviceUtil.setLocal();

		// bindDialog may be null here if the activity was recreated after the dialog's listener
		// started request code 0.
		if (bindDialog != null) {
			bindDialog.dismiss();
		}
		// Nothing is undone when the bind fails, so the values cached above stay in place.
		UserBo.bind(sn, name, version, new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					User u = UserCache.getUser();
					u.setBindGwSn(sn);
					UserCache.putUser(u);
					DeviceCache.putDevice(device);
					UserCache.refreshUserBindHistory(device.getGwSn());
					DeviceUtil.setLocal();
					deviceFragment.onResume();
				}
			}
		});

	}

	/**
	 * Opens LocalActivity with request code 0; onActivityResult binds the device it returns, or
	 * asks the user to bind one if it was cancelled.
	 */
	private DialogBind.OnBindListener bindListener = new DialogBind.OnBindListener() {
		@Override
		public void isBindDevice(boolean isbind) {
			if (isbind) {
				Intent i = new Intent(mActivity, LocalActivity.class);
				i.putExtra(TYPE, LOACL);
				startActivityForResult(i, 0);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving the router list without choosing (RESULT_CANCELED) prompts again, the same way
		// onCreate does.
		if (requestCode == ROUTEBIND_REQUEST) {// 从选择绑定的路由器界面转过来
			if (resultCode == Activity.RESULT_CANCELED) {
				String string = StringCache.get("gwSnHistory");
				List<String> list = JSONUtil
						.getListObj(string, String.class);
				if (list != null && !list.isEmpty()) {
					PrintUtil.ToastMakeText("请登录设备后操作");
					showSwitchDeviceDialog();
				} else {
					bindDialog = new DialogBind(mActivity);
					bindDialog.setOnBindListener(bindListener);
					bindDialog.show();
				}
			}
		} else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Device device = (Device) data.getSerializableExtra("device");
			bindRouter(device);
		} else if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
			PrintUtil.ToastMakeText("请绑定设备后操作");
		} else if (storageFragment != null && storageRd != null
				&& storageRd.isChecked() && resultCode == Activity.RESULT_OK) {
			storageFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The new-device dot is updated only while the activity on top of ActivityManager is a
	 * SettingActivity, and only on the router or tools tab.
	 */
	private BroadcastReceiver newDeviceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("NEW_DEVICE")) {
				boolean hasNewDevice = intent.getBooleanExtra("hasNewDevice",
						false);
				 Activity activity =
				 ActivityManager.getActivity().get();
				 if (activity != null && activity instanceof SettingActivity) {
						if (routerRd.isChecked()&& deviceFragment != null) {
							deviceFragment.setDotDeviceNew(hasNewDevice);
						}else if(mRbTool.isChecked()&& toolFragment != null){
							toolFragment.setDotDeviceNew(hasNewDevice);
						}
				 }
			}
		}

	};

	/**
	 * Each of the five fragments is removed, fetched again from the product function service, and
	 * shown again if its tab is checked, so the tabs follow a product switch; the storage fragment
	 * also gets the multi-select listener and the device fragment gets the wait dialog.
	 */
	public void refreshFragment() {

		if (storageFragment != null) {
			removeFragment(storageFragment);
		}
		storageFragment = ProductServiceFactory.getInstance()
				.getProductFunctionService().getStorageFragment();
		if (storageFragment != null) {
			storageFragment.setMultiseletDelFileListener(multiseletDelFileListener);// 多选按钮监听
			if (storageRd.isChecked()) {
				switchFragment(storageFragment, R.id.frame_set);
			}
		}

		if (downloadFragment != null) {
			removeFragment(downloadFragment);
		}
		downloadFragment = ProductServiceFactory.getInstance()
				.getProductFunctionService().getDownloadFragment();
		if (downloadFragment != null) {
			if (mRbDownload.isChecked()) {
				switchFragment(downloadFragment, R.id.frame_set);
			}
		}

		if (photoFragement != null) {
			removeFragment(photoFragement);
		}
		photoFragement = ProductServiceFactory.getInstance()
				.getProductFunctionService().getPhotoFragment();
		if (photoFragement != null) {
			if (menuCb.isChecked()) {
				// setMenuState is what puts the new photo fragment into frame_set.
				setMenuState();
			}
		}

		if (deviceFragment != null) {
			removeFragment(deviceFragment);
		}
		deviceFragment = ProductServiceFactory.getInstance()
				.getProductFunctionService().getDeviceFragment();
		if (deviceFragment != null) {
			deviceFragment.setWaitDialog(waitDialog);
			if (routerRd.isChecked()) {
				switchFragment(deviceFragment, R.id.frame_set);
			}
		}
		if (toolFragment != null) {
			removeFragment(toolFragment);
		}
		toolFragment = ProductServiceFactory.getInstance()
				.getProductFunctionService().getToolsFragment();
		if (toolFragment != null) {
			if (mRbTool.isChecked()) {
				switchFragment(toolFragment, R.id.frame_set);
			}
		}
		needRefreshFragment = false;
	}

	public AbsPhotoFragment getPhotoFragement() {
		return photoFragement;
	}

	/**
	 * Lets other code request that the next onResume rebuild the fragments.
	 */
	public void setNeedRefreshFragment(boolean needRefreshFragment) {
		this.needRefreshFragment = needRefreshFragment;
	}

	// 判断设备信息是否完整
	public static boolean isDeviceComplete(Device device){
		if(device != null && !TextUtils.isEmpty(device.getGwRouteCapability())){
			return true;
		}else {
			return false;
		}
	}

	// 重新获取设备信息
	public void getDevice(final NetWorkUtil.NetWorkUtilCallback callback){
		// Local results go straight to the callback; otherwise the device is asked for over the
		// web socket with forwardType 105 and the bound serial, a parsed device replaces the
		// cached one, and the callback runs whether or not that request succeeded.
		new NetWorkUtil(true).get(new NetWorkUtil.NetWorkUtilCallback() {

			@Override
			public void broadDevices(final List<Device> devices, final boolean isLoacal) {
				if (isLoacal) {
					if (callback != null) {
						callback.broadDevices(devices, isLoacal);
					}
					return;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("forwardType", 105);
				map.put("gwSn", UserCache.getUser().getBindGwSn());
				WebSocketManage.getInstance().sendSocket(map,
						new WifiResultCallBack() {

							@Override
							public void onSuccess(WifiResult result) {
								if (result.isSuccess()) {
									Device d = JSONUtil.getObj(result.getJson(),
											Device.class);
									if (d != null) {
										DeviceCache.putDevice(d);
									}
								}
								if (callback != null) {
									callback.broadDevices(devices, isLoacal);
								}
							}
						});
			}
		}, 3);
		
	}
}
