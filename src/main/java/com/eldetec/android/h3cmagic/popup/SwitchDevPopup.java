/*
 * Shows a list of the devices the user has bound over a dimmed activity window, lets the user
 * switch the managed device, and reports outcomes through SwtichDevCallBack. The constructor
 * requests the bind history via UserBo.getListBindHistory. The response fills datas with filtered
 * rows plus a trailing "+" row, and MyAdapter renders them. A tap on a row does one of three
 * things: it shows a toast for the already-bound device, hands "+" straight to the callback, or
 * closes the popup and, after one second, asks UserBo.switchDevice to switch, then updates
 * UserCache and DeviceCache. The response handler also refreshes the bound device's cached name
 * and stores every returned gwSn as JSON under "gwSnHistory".
 */
package com.eldetec.android.h3cmagic.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备切换弹出框
 * 
 */
public class SwitchDevPopup extends GeekPopupWindow {
	private SwtichDevCallBack callBack;
	private ListView listView;
	private List<Map<String, String>> datas;
	private MyAdapter adapter;

	public SwitchDevPopup(final GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.ppw_switch_router, Window.toPx(200),
				Window.toPx(200), true);
		// Dimming and the 0.6 alpha are turned on here and undone by the dismiss listener below,
		// which restores alpha 1.0 and clears the flag.
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		 setBackgroundAlpha(0.6f);
	
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setBackgroundAlpha(1.0f);
				mActivity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			}
		});
		datas = new ArrayList<Map<String, String>>();
		adapter = new MyAdapter(mActivity, datas, R.layout.item_switchrouter);
		listView = (ListView) findViewById(R.id.lv_switch);
		listView.setAdapter(adapter);
		getInfo();
	}

	/**
	 * Changes the alpha of the whole activity window, not the popup itself.
	 */
	private void setBackgroundAlpha(float bgAlpha) { 
	    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();    
	    lp.alpha = bgAlpha; 
	    mActivity.getWindow().setAttributes(lp); 
	} 
	private void getInfo() {
		// Cleared before the request so that a repeated call starts from an empty list.
		datas.clear();

		UserBo.getListBindHistory(new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					
					datas.addAll(result.getListMap());
					
					// Iterator.remove lets rows be dropped while looping without a
					// ConcurrentModificationException. A row is dropped when DeviceUtil.isSupport
					// rejects its gwSn, or when its primaryRouteSn is non-empty and differs from
					// its own gwSn. For example, gwSn "A" with primaryRouteSn "B" is removed, but
					// with primaryRouteSn "A" or an empty one it stays.
					for (Iterator<Map<String, String>> iterator = datas.iterator(); iterator.hasNext();) {
						Map<String, String> map = iterator.next();
						if(DeviceUtil.isSupport(map.get("gwSn")) == false){
							iterator.remove();
							// 已移除，不能再次移除
							continue;
						}
						String primaryRouteSn = map.get("primaryRouteSn");
						if(!TextUtils.isEmpty(primaryRouteSn) && !primaryRouteSn.equals(map.get("gwSn"))){
							iterator.remove();
						}
					}
					// The "+" row is a marker: convert draws it at text size 30, and the click
					// handler passes "+" to the callback instead of switching.
					Map<String, String> map = new HashMap<String, String>();
					map.put("gwName", "+");
					map.put("gwSn", "+");
					datas.add(map);
					
					adapter.notifyDataSetChanged();

					// Reads the response list again rather than datas, so the cache updates below
					// also cover rows filtered out of the display.
					List<Map<String, String>> listMap = result.getListMap();
					if (listMap != null && !listMap.isEmpty()) {
						List<String> list = new ArrayList<String>();
						for (Map<String, String> map1 : listMap) {
							String gwSn = map1.get("gwSn");
							list.add(gwSn);
							// When a returned row is the user's bound device and carries a
							// non-empty gwName that differs from the cached one, the cached Device
							// is renamed, saved, and updateGwName is invoked.
							if (UserCache.getUser().getBindGwSn().equals(gwSn)) {
								Device device = DeviceCache.getDevice();
								String gwName = map1.get("gwName");
								if (!TextUtils.isEmpty(gwName)
										&& !gwName.equals(device.getGwName())) {
									device.setGwName(gwName);
									DeviceCache.putDevice(device);
									callBack.updateGwName();
								}
							}
						}
						// The full gwSn list, filtered rows included, is saved as a JSON string
						// under the "gwSnHistory" key of StringCache.
						String listString = JSONUtil.toString(list);
						StringCache.put("gwSnHistory",
								listString);
					}

				} else {
					result.printError();
				}

			}
		});
	}

	/**
	 * 切换设备;
	 * 
	 * @param item
	 * 
	 */
	private void switchDev(final Map<String, String> item) {
       // new Handler() binds to the calling thread's Looper. Because this is reached from a row
       // click on the UI thread, the switch request starts there 1000 ms after the tap.
       new Handler().postDelayed(new Runnable() {
		
		@Override
		public void run() {
			UserBo.switchDevice(item.get("gwSn"), new ResultCallBack() {

				@Override
				public void onSuccess(Result result) {
					// On success, the user cache gets the new gwSn and gwName first, then the
					// per-device entry is updated, and only then is the callback told and bind
					// capability refreshed. On failure, only the callback and the error log run.
					if (result.isSuccess()) {
						User user = UserCache.getUser();
						user.setBindGwSn(item.get("gwSn"));
						user.setGwName(item.get("gwName"));
						UserCache.putUser(user);
	
						Device device = DeviceCache.getDevice(item.get("gwSn"));
						PrintUtil.log("调用云平台切换设备接口成功  gwsn= "+device.getGwSn()+"--ip = "+device.getGwLanIp());

						device.setGwSn(item.get("gwSn"));
						device.setGwName(item.get("gwName"));
						device.setGwVersion(item.get("gwVersion"));
						DeviceCache.putDevice(device);
						
						if(callBack != null){
							callBack.setSwtichDevCallBack(true ,item.get("gwSn"));
						}
	
						DeviceUtil.updateBindManagerCapability();
					} else {
						if(callBack != null){
							callBack.setSwtichDevCallBack(false ,item.get("gwSn"));
						}
						result.printError();
					}
	
				}
			});
			
		}
	}, 1000);
	
	}

	private class MyAdapter extends CommonAdapter<Map<String, String>> {
		private SparseBooleanArray array = new SparseBooleanArray();

		public MyAdapter(Context context, List<Map<String, String>> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final Map<String, String> item) {
			TextView tv = (TextView) holder.getView(R.id.tv_item_switchrouter);
			tv.setText(item.get("gwName"));
			String gwSn = item.get("gwSn");
			// The bound device is drawn in blue (#0280da) and every other row in grey (#565664).
			// The comparison reads UserCache each time a row is bound, so the highlight follows
			// the latest switch.
			if (gwSn.equals(UserCache.getUser().getBindGwSn())) {
				tv.setTextColor(Color.parseColor("#0280da"));
			}else{
				tv.setTextColor(Color.parseColor("#565664"));
			}
			if("+".equals(gwSn)){
				tv.setTextSize(30);
			}else{
				tv.setTextSize(14);
				
			}

			holder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The already-bound check runs before the "+" check. If no callback is set, a
					// "+" tap goes down the same dismiss-and-switch path as a device row.
					if (UserCache.getUser().getBindGwSn()
							.equals(item.get("gwSn"))) {
						PrintUtil.toastMakeText("已是当前管理设备");
						return;
					}
					else{
						if(callBack != null && "+".equals(item.get("gwSn"))){
							dismiss();
							callBack.setSwtichDevCallBack(true ,item.get("gwSn"));
							return;
						}
						
					}
					dismiss();
					showDialog();
					switchDev(item);
					
				}
			});

		}

	}

	/**
	 * Stores the listener that both the row click handler and the switch response report to.
	 */
	public void getSwtichDevCallBack(SwtichDevCallBack callBack) {
		this.callBack = callBack;
	}

	public interface SwtichDevCallBack {
		/**
		 * success is true with the target gwSn after a completed switch, false after a failed one,
		 * and true with "+" when the "+" row is tapped.
		 */
		public void setSwtichDevCallBack(Boolean success ,String gwSn);

		public void updateGwName();
	}

	public void showDialog() {
		
	}

}
