/*
 * Lets the user format the router's built-in disk, gated by three checks that run in order.
 * Tapping the format text view shows a wait dialog and queries router info 1113. A diskInit value
 * of 1 or 3 opens the warning dialog, and any other value only shows a toast. Confirming the
 * warning opens the password dialog. A non-empty password is checked against the gateway, and only
 * a successful check reaches diskInit, which issues the format request. All three dialogs are
 * built in onCreate and shared by the click listener and the callbacks.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.DiskInitDialog;
import com.eldetec.android.h3cmagic.dialog.RouterPswDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;

public class ComStorageSetActivity extends BaseActivity {

	@FindViewById(id = R.id.tv_formatDisk)
	public TextView formatTv;
	/**
	 * Shows the getAlertMsg text; its confirm callback opens pswDialog.
	 */
	private DiskInitDialog initDialog;

	private WaitDialog waitDialog;
	private RouterPswDialog pswDialog;
	
	/**
	 * Handles only the format text view's id; clicks from any other view fall through the switch
	 * and do nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_formatDisk:
				waitDialog.show();
				// The wait dialog is dismissed before branching, so it closes whether the query
				// succeeds, the disk is unrecognised or the request fails.
				WifiBo.getWifiInfo(1113, new WifiResultCallBack() {
					public void onSuccess(WifiResult result) {
						waitDialog.dismiss();
						if(result.isSuccess()){
							int diskInt = WifiBo.infoInt(result, "diskInit");
							if(diskInt ==1 || diskInt ==3){
								initDialog.show();
							}else{
								PrintUtil.toastMakeText("未识别内置硬盘，请确认内置硬盘已正确安装");
							}
						}else{
							result.printError();
						}
					}
				});
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage);
		// Injection fills formatTv from the layout, so it must run after setContentView and before
		// the listener is attached.
		InjectedView.initPublicFields(this);
		formatTv.setOnClickListener(listener);
		// The dialogs are created before any click can reach the listener, because the listener
		// and the dialog callbacks dereference these fields without null checks.
		initDialog = new DiskInitDialog(mActivity, getAlertMsg());
		waitDialog = new WaitDialog(mActivity);
		pswDialog = new RouterPswDialog(mActivity);
		initDialog.setInitInfo(new DiskInitDialog.DiskInitInfo() {
			
			public void diskInitInfo(Boolean isTrue) {
				if (isTrue) {
					pswDialog.show();
				}
			}
		});

		pswDialog.setCheckRoutPwdInfo(new RouterPswDialog.CheckRouterPwdInfoCallbak() {

			public void setInfoDialog(String data) {
				// An empty or null entry is ignored, so no password check is sent.
				if (!TextUtils.isEmpty(data)) {
					checkRouterPwd(data);
				}
			}
		});
	}
	
	protected void checkRouterPwd(String pwd) {
		// Only the MD5 digest of the password is sent, together with the gateway serial and LAN IP
		// from DeviceCache. A success goes straight to diskInit, and a failure shows a
		// wrong-password toast.
		WifiBo.gwPwdChenck(MD5Util.MD5Encode(pwd), DeviceCache.getDevice()
				.getGwSn(), DeviceCache.getDevice().getGwLanIp(),
				new WifiResultCallBack() {
					public void onSuccess(WifiResult result) {
						if (result.isSuccess()) {
							diskInit();
						} else {
							PrintUtil.ToastMakeText("设备管理密码错误");
							result.printError();
						}
					}
				});
	}
	
	private void diskInit() {
		waitDialog.show();
		// The request always targets disk number 1.
		int diskNo = 1;
		WifiBo.diskInit(diskNo, new WifiResultCallBack() {
			public void onSuccess(WifiResult result) {
				// Every branch dismisses the wait dialog. Return codes 135 (format not supported)
				// and 136 (format failed) get their own toasts, and any other failure goes to
				// printError.
				if (result.isSuccess()) {
					ComStorageSetActivity.this.waitDialog.dismiss();
					PrintUtil.ToastMakeText("硬盘已格式化，路由器将自动重启");
				} else if ("135".equals(result.getRetCode())) {
					PrintUtil.ToastMakeText("不支持格式化硬盘");
					ComStorageSetActivity.this.waitDialog.dismiss();
				} else if ("136".equals(result.getRetCode())) {
					PrintUtil.ToastMakeText("格式化硬盘失败");
					ComStorageSetActivity.this.waitDialog.dismiss();
				} else {
					result.printError();
					ComStorageSetActivity.this.waitDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * This is the warning passed to DiskInitDialog in onCreate; because it is protected, a
	 * subclass can override it.
	 */
	protected String getAlertMsg() {
		return "格式化将删除内置硬盘中的所有数据，格式化过程中将重启设备，请在设备重启后，重新连接设备Wi-Fi";
	}
}
