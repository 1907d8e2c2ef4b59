/*
 * Lists the routers bound to the signed-in account and lets the user switch the active router,
 * unbind one, or bind a new one. getInfo loads the bind history, drops unsupported serials, moves
 * mesh child routers into childDatas and shows the rest in datas with the currently bound router
 * first, and the adapter nests children under their primary router. Swipe-menu and long-click
 * actions record delPosition and open a confirmation dialog whose callback runs deleteBind. A row
 * click records swtichGwSn and switchPosition before the confirmed switchDev runs. A successful
 * switch or new bind sets isLoginDevice, unbinding the current router sets isunbindSelf, and both
 * flags decide where back navigation goes.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.dialog.DialogBind;
import com.eldetec.android.h3cmagic.dialog.RouterPswDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.service.UploadService;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.utils.WifiQueue.WifiRuestQueue;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RouterBindActivity extends BaseActivity {

	@FindViewById(id = R.id.lv_routerbind)
	private SwipeMenuListView listView;
	@FindViewById(id = R.id.btn_routerbind)
	private Button bindBtn;
	@FindViewById(id = R.id.routebind_back_btn)
	private ImageButton mBackView;

	private MyAdapter adapter;

	private YesOrNoDialog switchDevDialog;
	private YesOrNoDialog delDevice;
	private YesOrNoDialog delLastDevice;

	private DialogBind bindDialog;
	private Device device;

	private RouterPswDialog pwdDialog;
	private WaitDialog loading;

	/**
	 * Every supported serial from the last history load, children included. Each change is written
	 * back as JSON under the "gwSnHistory" key in StringCache.
	 */
	private List<String> gwSnHistory = new ArrayList<String>();

	/**
	 * Rows backing the adapter: only top-level routers, meaning those with no primaryRouteSn or
	 * whose primaryRouteSn is their own gwSn. Row positions from the list listeners index into
	 * this list.
	 */
	private List<Map<String, String>> datas;

	/**
	 * Mesh child routers whose primaryRouteSn names a different router. They are not rows
	 * themselves; getChildBySn looks them up by that primary serial.
	 */
	private List<Map<String, String>> childDatas;

	/**
	 * Set by onItemClick before the switch dialog opens and read later by switchDev, so both must
	 * refer to the same row.
	 */
	private String swtichGwSn;
	private int switchPosition = 0;
	/**
	 * Set when the unbind dialog is shown. It is read only when the user confirms, which is why
	 * setting it after show() still takes effect.
	 */
	private int delPosition = 0;

	/**
	 * The "type" intent extra. When it equals SWITCH_DEVCIE_NOCURDEVICE, this screen reports
	 * RESULT_OK to its caller instead of just closing.
	 */
	private String type;
	private final String SWITCH_DEVCIE_NOCURDEVICE = "FROM_MAIN";

	/**
	 * True once a switch or a new bind succeeds on this screen, so the caller can be told that a
	 * device is now active.
	 */
	private boolean isLoginDevice = false;
	/**
	 * True after the currently bound serial was unbound, either directly or as a child of a
	 * removed primary. Back navigation then opens SettingActivity.
	 */
	private boolean isunbindSelf = false;

	public static void actionStart(Context mContext) {
		Intent intent = new Intent(mContext, RouterBindActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routerbind);
		loading = new WaitDialog(mActivity);
		type = getIntent().getStringExtra("type");

		switchDevDialog = new YesOrNoDialog(mActivity, "确定切换至该设备？");
		delDevice = new YesOrNoDialog(mActivity, "确定要解除设备绑定关系？");
		delLastDevice = new YesOrNoDialog(mActivity, "该设备为唯一绑定设备，确定要解除绑定吗？");
		// Cancelling only redraws the list, which closes the swiped-open menu on the row.
		delDevice.setCallBack(new YesOrNoDialog.SelectCallBack() {

			@Override
			public void select(Boolean flag) {
				if(flag){
					deleteBind(delPosition);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		});
		// Shown instead of delDevice when just one row is left. Confirming may empty the list, and
		// deleteBind then opens the bind flow.
		delLastDevice.setCallBack(new YesOrNoDialog.SelectCallBack() {

			@Override
			public void select(Boolean flag) {
				if(flag){
					deleteBind(delPosition);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		});
		switchDevDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {

			@Override
			public void select(Boolean isSwitch) {
				if (isSwitch) {
					switchDev();
				}
			}
		});
		bindDialog = new DialogBind(mActivity);
		// A positive answer chains into the router password dialog; a negative one just hides the
		// spinner.
		bindDialog.setOnBindListener(new DialogBind.OnBindListener() {

			@Override
			public void isBindDevice(boolean isBind) {
				if (isBind) {
					pwdDialog.show();
				} else {
					loading.dismiss();
				}
			}
		});
		pwdDialog = new RouterPswDialog(mActivity);

		initView();

		getInfo(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Wi-Fi request queue is started again when this screen goes away, so other screens
		// can keep issuing requests.
		WifiRuestQueue.getInstance().startWifiRequestThreadWithTimeOut();
	}

	private void initView(){
		bindBtn.setOnClickListener(listener);
		datas = new ArrayList<Map<String, String>>();
		childDatas = new ArrayList<Map<String, String>>();
		adapter = new MyAdapter(mActivity, datas, R.layout.item_routerbind_for_mesh);
		listView.setAdapter(adapter);
		listView.setMenuCreator(new MySwipeMenuCreator(mActivity));
//设置滑动监听
		listView.setOnSwipeListener(swipeListener);
		listView.setOnMenuItemClickListener(menuItemClickListener);
//添加长按响应事件
		listView.setSwipOnItemLongClickListener(mLongClickListener);


		mBackView.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.routebind_back_btn:
					// Same routing as onBackPressed, except that the non-returning branches call
					// finish() directly.
					if (SWITCH_DEVCIE_NOCURDEVICE.equals(type)) {
						if(isLoginDevice){
							Intent intent = new Intent(mActivity, RouterBindActivity.class);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}else{
							finish();
						}
					} else {
						if(isunbindSelf){
							SettingActivity.actionStart(mActivity, 0,true);
						}else{
							finish();
						}
					}

					break;
				case R.id.btn_routerbind:
					// The spinner stays visible while LocalActivity runs; onActivityResult hides
					// it on cancel or reloads the list on success.
					loading.show();
					searchNewDev();
					break;
			}
		}
	};

	private void deleteBind(final int position) {
		// The serial is read before the asynchronous call so the callback still knows which router
		// was removed after datas shifts.
		final String gwSn = datas.get(position).get("gwSn");
		loading.show();
		UserBo.removeBind(gwSn, new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				// On success the router is removed from the device cache, the persisted history,
				// the list and any mesh children, in that order.
				if (result.isSuccess()) {
					DeviceCache.removeDevice(gwSn);
					gwSnHistory.remove(gwSn);
					String listString = JSONUtil.toString(gwSnHistory);
					StringCache.put("gwSnHistory", listString);

					datas.remove(position);
					adapter.notifyDataSetChanged();
					//解绑BL
					deleteBindList(gwSn);

					// When the last row is removed, the bound serial is cleared and LocalActivity
					// is opened with isDeleteDevice, using request code 0 so onActivityResult
					// handles its result.
					if (datas.size() == 0) {
						UserCache.clearUserBindGwSn();
						Intent intent = new Intent(mActivity, LocalActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("isDeleteDevice", true);
						startActivityForResult(intent, 0);
					}

					if(gwSn.equals(UserCache.getUser().getBindGwSn())){
						isunbindSelf = true;
						UserCache.clearUserBindGwSn();
					}
				} else if ("50002".equals(result.getRetCode())) {
					DeviceCache.removeDevice(gwSn);
					gwSnHistory.remove(gwSn);
					String listString = JSONUtil.toString(gwSnHistory);
					StringCache.put("gwSnHistory", listString);

					datas.remove(position);
					adapter.notifyDataSetChanged();
					//解绑BL
					deleteBindList(gwSn);
					if (datas.size() == 0) {
						UserCache.clearUserBindGwSn();
						Intent intent = new Intent(mActivity, LocalActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("isDeleteDevice", true);
						startActivityForResult(intent, 0);
					}
					if(gwSn.equals(UserCache.getUser().getBindGwSn())){
						isunbindSelf = true;
						UserCache.clearUserBindGwSn();
					}
				} else {
					result.printError();
				}
				loading.dismiss();
			}
		});
	}

	/**
	 * 删除bl
	 * @param gwSn
	 */
	private void deleteBindList(String gwSn){
		// Empty when the removed router has no mesh children, and then no server call is made.
		List<Map<String, String>> childs = getChildBySn(gwSn);
		if(childs.size() != 0){
			final List<String> gwList = new ArrayList<String>();
			for (int i = 0; i < childs.size(); i++) {
				gwList.add(childs.get(i).get("gwSn"));
			}
			UserBo.removeBindLists(gwList, new ResultCallBack() {

				@Override
				public void onSuccess(Result result) {
					if(result.isSuccess()){
						// Only a successful batch removal clears the bound serial, and only when
						// the current router was one of the children.
						if(gwList.contains(UserCache.getUser().getBindGwSn())){
							isunbindSelf = true;
							UserCache.clearUserBindGwSn();
						}
					}
				}
			});
		}
	}

	/**
	 * needShow is false when called from switchDev, which already owns the spinner and dismisses
	 * it itself.
	 */
	private void getInfo(final boolean needShow) {
		if (needShow) {
			loading.show();
		}
		UserBo.getListBindHistory(new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					// All three lists are rebuilt from scratch, so a reload never keeps stale
					// rows.
					gwSnHistory.clear();
					datas.clear();
					childDatas.clear();
					List<Map<String, String>> listMap = result.getListMap();
					Iterator<Map<String, String>> iterator = listMap.iterator();
					while (iterator.hasNext()){
						Map<String, String> map = iterator.next();
						String gwSn = map.get("gwSn");
						// Unsupported products are removed from the result and also left out of
						// the persisted history.
						if(!DeviceUtil.isSupport(gwSn)){//未支持的产品进行拦截
							iterator.remove();
							continue;
						}
						gwSnHistory.add(gwSn);

						String primaryRouteSn = map.get("primaryRouteSn");
						// Example: A(primary A), B(primary A), C(no primary), bound to C. This
						// gives history [A,B,C], childDatas [B], and datas [C] after the loop.
						if(!TextUtils.isEmpty(primaryRouteSn) && !primaryRouteSn.equals(gwSn)){
							childDatas.add(map);
							iterator.remove();
							continue;
						}
						// The bound router is added before anything else and removed from listMap,
						// so addAll below places it first: [C, A] in the example above.
						if(gwSn.equals(UserCache.getUser().getBindGwSn())){
							datas.add(map);
							iterator.remove();
						}
					}

					String listString = JSONUtil.toString(gwSnHistory);
					StringCache.put("gwSnHistory", listString);
					// What is left in listMap is every supported top-level router except the bound
					// one, in server order.
					datas.addAll(listMap);
					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
				if (needShow) {
					loading.dismiss();
				}
			}
		});
	}

	private void switchDev() {
		loading.show();
		// swtichGwSn and switchPosition were both set by onItemClick; the row at switchPosition
		// supplies the name and version stored on the cached device.
		UserBo.switchDevice(swtichGwSn, new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {

				if (result.isSuccess()) {
					// The new bound serial is written to the user cache first, because getInfo,
					// getRemoteDeviceInfo and the adapter all compare against it.
					User user = UserCache.getUser();
					user.setBindGwSn(swtichGwSn);
					UserCache.putUser(user);

					Device device = DeviceCache.getDevice(swtichGwSn);
					device.setGwSn(swtichGwSn);
					device.setGwName(datas.get(switchPosition).get("gwName"));
					device.setGwVersion(datas.get(switchPosition).get(
							"gwVersion"));



					DeviceCache.putDevice(device);

					//请求队列重启
					WifiRuestQueue.getInstance().startWifiRequestThread();
					//获取历史绑定设备
					getInfo(false);
					//WS请求队列重置
					WebSocketManage.getInstance().clearQueue();
					// Remote mode is set before the network probe. Its callback then either
					// switches the product service locally or, when still remote, fetches device
					// details over the socket.
					DeviceUtil.setRemote();
					NetWorkUtil netWorkUtil = new NetWorkUtil(true);
					netWorkUtil.get(new NetWorkUtil.NetWorkUtilCallback(){

						@Override
						public void broadDevices(List<Device> deviceList, boolean isLocal) {

							// Auto upload and download restart once the network state is known. In
							// local mode the spinner is closed here; in remote mode
							// getRemoteDeviceInfo closes it.
							UploadService.uploadHandle(LoadStateEnum.START_AUTO, null);
							DownloadService.uploadHandle(LoadStateEnum.START_AUTO, null);

							//	切换产品环境  切换 productService
							if(DeviceUtil.isLocal()){

								// The product service is switched only when it has no device or
								// holds a different serial than the cached one, which avoids
								// rebuilding it for the same router.
								if (ProductServiceFactory.getInstance().getCurDevice() == null || !ProductServiceFactory.getInstance().getCurDevice().getGwSn().equals(DeviceCache.getDevice().getGwSn()))
									ProductServiceFactory.getInstance().switchProduct(DeviceCache.getDevice());
								loading.dismiss();
							}else{//远程
								getRemoteDeviceInfo();
							}
						}
					},3);



					if(BooleanCache.is(Key.BACKUP_SWITCH(), false) ){
						Intent intent = new Intent(mActivity, BackupsService.class);
						mActivity.startService(intent);
					}

					// The product service is switched right away only when the cached device
					// already knows its product number and series; otherwise it is left to the
					// probe callback.
					if(!TextUtils.isEmpty(device.getGwPdtNumber()) && !TextUtils.isEmpty(device.getGwPdtSeriesId()))
						ProductServiceFactory.getInstance().switchProduct(device);

					isLoginDevice = true;
					isunbindSelf = false;

						DeviceUtil.updateBindManagerCapability();

					// When opened to pick a device, the screen returns RESULT_OK as soon as the
					// switch succeeds.
					if (SWITCH_DEVCIE_NOCURDEVICE.equals(type)) {
						Intent intent = new Intent(mActivity, RouterBindActivity.class);
						setResult(Activity.RESULT_OK, intent);
						finish();

					}
				} else if ("50002".equals(result.getRetCode())) {
					// The toast reports that the account-device binding does not exist. The row is
					// then removed locally, the same way deleteBind does it.
					PrintUtil.toastMakeText("账户与设备绑定关系不存在，无法切换");
					DeviceCache.removeDevice(swtichGwSn);
					gwSnHistory.remove(swtichGwSn);
					String listString = JSONUtil.toString(gwSnHistory);
					StringCache.put("gwSnHistory", listString);

					datas.remove(switchPosition);
					adapter.notifyDataSetChanged();
					loading.dismiss();

				} else {
					result.printError();
					loading.dismiss();
				}
			}
		});
	}

	/**
	 * 远程请求，刷新界面
	 */
	private void getRemoteDeviceInfo(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Asks for the currently bound router's details over the WebSocket using forwardType 105.
		params.put("forwardType", 105);
		params.put("gwSn", UserCache.getUser().getBindGwSn());
		WebSocketManage.getInstance().sendSocket(params, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				Device device = null;
				if (result.isSuccess()) {
					device = JSONUtil.getObj(result.getJson(), Device.class);
					if (device != null) {
						DeviceCache.putDevice(device);

						if (ProductServiceFactory.getInstance().getCurDevice() == null || !ProductServiceFactory.getInstance().getCurDevice().getGwSn().equals(device.getGwSn()))
							ProductServiceFactory.getInstance().switchProduct(device);

					}

				}
				// Any failure, whether an error result or an unparsable body, falls back to the
				// cached device for the bound serial and shows the switch-failed toast.
				if(device==null){
					Device d = DeviceCache.getDevice(UserCache.getUser().getBindGwSn());
					if (ProductServiceFactory.getInstance().getCurDevice() == null || !ProductServiceFactory.getInstance().getCurDevice().getGwSn().equals(d.getGwSn()))
						ProductServiceFactory.getInstance().switchProduct(d);
					PrintUtil.toastMakeText(mActivity.getResources().getString(R.string.switch_dev_fail));
				}
				loading.dismiss();
			}
		});
	}

	/**
	 * 添加新设备
	 */
	protected void searchNewDev() {
		// Request code 0 is shared with the bind flow opened from deleteBind; onActivityResult
		// handles both the same way.
		Intent intent = new Intent(mActivity, LocalActivity.class);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {


				// A successful bind counts as logging into a device, even when this screen was not
				// in pick mode.
				device =  (Device) data.getSerializableExtra("device");

				isLoginDevice = true;
				isunbindSelf = false;


				if (SWITCH_DEVCIE_NOCURDEVICE.equals(type)) {
					Intent intent = new Intent(mActivity, RouterBindActivity.class);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				// The list reloads even when finish() was just called, so cached history stays
				// current for later screens.
				getInfo(true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Closes the spinner that the bind button showed before starting LocalActivity.
				loading.dismiss();
			}
		}
	}

	private void addChildRoute(LinearLayout view,final List<Map<String, String>> childs){
		for (int i = 0; i < childs.size(); i++) {
			final Map<String, String> child = childs.get(i);
			// A fresh row is inflated for each child; callers clear the container first so
			// children do not stack up.
			View convertView = mInflater.inflate(R.layout.item_routerbind_for_child, null);
			TextView child_name = (TextView) convertView.findViewById(R.id.tv_child_routername);
			if(!TextUtils.isEmpty(child.get("gwName"))){
				child_name.setText(child.get("gwName"));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			// Only the last child gets the long connector line and the rest get the short one;
			// e.g. with three children, rows 0 and 1 are short and row 2 is long.
			if(i == childs.size() -1 ){
				convertView.findViewById(R.id.line_short).setVisibility(View.GONE);
				convertView.findViewById(R.id.line_long).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.line_short).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.line_long).setVisibility(View.GONE);
			}

			view.addView(convertView);
		}
	}


	/**
	 * Returns an empty list for an empty serial or when no child names it as primary. It never
	 * returns null, so callers can call size() safely.
	 */
	private List<Map<String, String>> getChildBySn(String sn){
		List<Map<String , String>> childs = new ArrayList<Map<String , String>>();
		if(!TextUtils.isEmpty(sn)){
			for (Map<String, String> child : childDatas) {
				if(sn.equals(child.get("primaryRouteSn"))){
					childs.add(child);
				}
			}
		}
		return childs;
	}


	@Override
	public void onBackPressed() {
		// In pick mode the caller gets RESULT_OK only if a device was switched to or bound;
		// otherwise back navigation is unchanged unless the bound router was unbound.
		if (SWITCH_DEVCIE_NOCURDEVICE.equals(type)) {
			if(isLoginDevice){
				Intent intent = new Intent(mActivity, RouterBindActivity.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				super.onBackPressed();
			}
		} else {
			if(isunbindSelf){
				SettingActivity.actionStart(mActivity, 0,true);
			}else{
				super.onBackPressed();
			}
		}
	}

	private class MyAdapter extends CommonAdapter<Map<String, String>> {

		public MyAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Map<String, String> item) {
			// tl_routerbind is fetched twice and the result is not used; the views come from the
			// recycled ViewHolder.
			TextView textView = holder.getView(R.id.tv_item_routerbind);
			holder.getView(R.id.tl_routerbind);
			ImageView currentBindImg = holder.getView(R.id.iv_current_bind);
			final TextView meshTv = holder.getView(R.id.mesh_img);
			final CheckBox meshCb = holder.getView(R.id.cb_smart_mesh);
			holder.getView(R.id.tl_routerbind);
			final TextView cbText = holder.getView(R.id.cb_text);
			final LinearLayout mesh_open = holder.getView(R.id.ll_smart_mesh_open);
			final LinearLayout ll_mesh_child_list = holder.getView(R.id.ll_mesh_child_list);

			// The expand state lives in the row's own map under "isOpen", so it survives view
			// recycling and list refreshes that reuse the same map.
			final Map<String, String> item2 = item;
			final String gwSn = item2.get("gwSn");
			final String primaryRouteSn = item2.get("primaryRouteSn");

			// The bound marker follows the user cache, so notifyDataSetChanged after a switch
			// moves it to the new row.
			if(gwSn.equals(UserCache.getUser().getBindGwSn())){
				currentBindImg.setVisibility(View.VISIBLE);
			}else{
				currentBindImg.setVisibility(View.GONE);
			}
			textView.setText(item2.get("gwName"));

			// The checkbox only shows state; taps on the whole mesh_open row toggle it.
			meshCb.setClickable(false);
			// Recycled views may still hold another row's children, so the container is emptied
			// before anything is added.
			ll_mesh_child_list.removeAllViews();
			// Only a primary mesh router, whose primaryRouteSn equals its own gwSn, shows the mesh
			// badge and the expand toggle.
			if(gwSn.equals(primaryRouteSn)){
				meshTv.setVisibility(View.VISIBLE);

				//显示adapter底部的mesh信息
					if(getChildBySn(gwSn).size() == 0){
						mesh_open.setVisibility(View.GONE);
					}else{
						//按item中isOpen的状态设置checkbox
						if(item2.containsKey("isOpen")){
							if("open".equals(item2.get("isOpen"))){
								meshCb.setChecked(true);
							}else{
								meshCb.setChecked(false);
							}
						}else{
							meshCb.setChecked(false);
						}
						if(meshCb.isChecked()){
							cbText.setText("收起");
							addChildRoute(ll_mesh_child_list, getChildBySn(gwSn));
						}else{
							cbText.setText("展开");
						}
						mesh_open.setVisibility(View.VISIBLE);
						mesh_open.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Toggling writes "open" or "close" into the row map and rebuilds
								// or clears the child views, so the list does not need to be
								// redrawn.
								meshCb.setChecked(!meshCb.isChecked());
								if(meshCb.isChecked()){
									item2.put("isOpen", "open");
									cbText.setText("收起");
									ll_mesh_child_list.removeAllViews();
									addChildRoute(ll_mesh_child_list, getChildBySn(gwSn));
								}else{
									item2.put("isOpen", "close");
									cbText.setText("展开");
									ll_mesh_child_list.removeAllViews();
								}
						}
					});
				}
			}else{
				meshTv.setVisibility(View.INVISIBLE);
				mesh_open.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Every row gets one red unbind action; the menu index is ignored in menuItemClickListener.
	 */
	class MySwipeMenuCreator implements SwipeMenuCreator {

		private Context mContext;

		public MySwipeMenuCreator(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem exitItem = new SwipeMenuItem(mContext);
			exitItem.setWidth(200);
			exitItem.setTitle("解绑");
			exitItem.setTitleSize(15);
			exitItem.setBackground(new ColorDrawable(Color.parseColor("#f75555")));
			exitItem.setTitleColor(Color.parseColor("#ffffff"));
			menu.addMenuItem(exitItem);
		}
	}

	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu,int index) {
			PrintUtil.log("onMenuItemClick  position = "+position+"  index= "+index);
			// Positions outside datas are ignored. The dialog is chosen by row count: with one row
			// left, delLastDevice warns that it is the only bound device.
			if(position >= 0 && position <= datas.size()-1){
				if(datas.size()>1){
					delDevice.show();
					delPosition = position;
				}else{
					delLastDevice.show();
					delPosition = position;
				}
			}
			// Returning true tells the swipe list the click was handled.
			return true;
		}
		@Override
		public void onMenuItem(int position, SwipeMenu menu) {
			PrintUtil.log("onMenuItem  position = "+position+"  menu="+menu);
		}
	};
	private SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {
		@Override
		public void onSwipeStart(int position) {
		}

		@Override
		public void onSwipeEnd(int position) {

		}

		@Override
		public void onItemClick(int position) {
			// Clicking the router that is already bound does nothing; any other row opens the
			// switch confirmation with that router's name.
			if(position >= 0 && position <= datas.size()-1){
				swtichGwSn = datas.get(position).get("gwSn");
				if(!swtichGwSn.equals(UserCache.getUser().getBindGwSn())){
					switchPosition = position;
					switchDevDialog.show(datas.get(position).get("gwName"),Color.parseColor("#f75555"));
				}
			}
		}
	};
	private SwipeMenuListView.OnItemLongClickListener mLongClickListener = new SwipeMenuListView.OnItemLongClickListener() {
		@Override
		public void onItemLongClick(int position) {
			// Long press runs the same unbind confirmation as the swipe menu's unbind action.
			if(position >= 0 && position <= datas.size() -1 ){
				if(datas.size()>1){
					delDevice.show();
					delPosition = position;
				}else{
					delLastDevice.show();
					delPosition = position;
				}
			}
		}
	};
}
