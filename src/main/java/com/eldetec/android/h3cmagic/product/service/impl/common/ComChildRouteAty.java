/*
 * Shows one mesh child router handed in through the intent and lets the user switch its 2.4G and
 * 5G Wi-Fi on or off, pick each band's power level from a popup, and open a rename screen. Every
 * change is written with WifiBo.routerConfig(1080, "set") carrying the full set of route fields,
 * and each success re-reads the router with getInfo, which replaces childRoute and redraws through
 * intiView. childRoute is the shared state: band status is set on it before a request and reverted
 * from the checkbox on failure, while power is written to it only after success. Turning a band
 * off first needs confirmation in a dialog.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.ChildRouterNameAcitivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.SmartMeshInfo;
import com.eldetec.android.h3cmagic.entity.SmartMeshRoute;
import com.eldetec.android.h3cmagic.popup.ChildRouteWifiPowerPopup;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.util.HashMap;
import java.util.Map;

public class ComChildRouteAty extends BaseActivity {

	/**
	 * The route being shown and edited; its status and power fields feed every set request, and
	 * getInfo replaces the whole object.
	 */
	private SmartMeshRoute childRoute;

	private YesOrNoDialog close24Dialog;

	private YesOrNoDialog close50Dilaog;

	@FindViewById(id = R.id.child_state_new_img)
	public ImageView mIvNew;

	@FindViewById(id = R.id.ll_child_route_rename)
	public LinearLayout mLlRename;

	@FindViewById(id = R.id.tv_child_route_name)
	public TextView mTvName;

	@FindViewById(id = R.id.tv_child_route_mac)
	public TextView mTvMac;

	@FindViewById(id = R.id.tv_child_route_ip)
	public TextView mTvIp;

	@FindViewById(id = R.id.tv_child_route_net)
	public TextView mTvNet;

	@FindViewById(id = R.id.tv_child_route_type)
	public TextView mTvType;

	@FindViewById(id = R.id.tv_child_route_version)
	public TextView mTvVersion;

	@FindViewById(id = R.id.cb_wifi24)
	public CheckBox wifi24Cb;

	@FindViewById(id = R.id.cb_wifi50)
	public CheckBox wifi50Cb;

	@FindViewById(id = R.id.sv_child_route_main)
	public View mView;

	@FindViewById(id = R.id.tv_power_24)
	public TextView power24;

	@FindViewById(id = R.id.tv_power_50)
	public TextView power50;

	@FindViewById(id = R.id.ll_wifi_24)
	public View layoutWifi24;

	@FindViewById(id = R.id.ll_wifi_50)
	public View layoutWifi50;

	@FindViewById(id = R.id.ll_power_24)
	public View layoutPower24;

	@FindViewById(id = R.id.ll_power_50)
	public View layoutPower50;

	protected WaitDialog waitDialog;

	/**
	 * Power labels indexed by a band's power value 0 to 4; a value of 5 hides that band's power
	 * row instead (see setWifiCapability).
	 */
	private String[] radio = new String[] { "无", "较强", "标准", "节能", "较弱" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_route_set);
		InjectedView.initPublicFields(this);
		waitDialog = new WaitDialog(mActivity);
		// The route arrives as a Serializable extra under "child".
		childRoute = (SmartMeshRoute) getIntent().getSerializableExtra("child");

		// When DeviceUtil.isRemote() is true the warning body is left empty.
		close24Dialog = new YesOrNoDialog(mActivity, "确定关闭2.4G Wi-Fi？", DeviceUtil.isRemote() ? "" : "该操作可能导致Wi-Fi断开，是否继续");
		close50Dilaog = new YesOrNoDialog(mActivity, "确定关闭5G Wi-Fi？", DeviceUtil.isRemote() ? "" : "该操作可能导致Wi-Fi断开，是否继续");

		close24Dialog.setCallBack(new YesOrNoDialog.SelectCallBack() {

			@Override
			public void select(Boolean flag) {
				// By now the checkbox is already unchecked, so confirming stores status 1 and
				// sends it; cancelling toggles it back to checked, which the listener ignores
				// because the button is not pressed.
				if (flag) {
					childRoute.setWifiStatus(wifi24Cb.isChecked() ? 2 : 1);
					closeWifi(24);
				} else {
					wifi24Cb.toggle();
				}
			}
		});
		close50Dilaog.setCallBack(new YesOrNoDialog.SelectCallBack() {

			@Override
			public void select(Boolean flag) {
				if (flag) {
					childRoute.setWifi5GStatus(wifi50Cb.isChecked() ? 2 : 1);
					closeWifi(50);
				} else {
					wifi50Cb.toggle();
				}
			}
		});
		wifi24Cb.setOnCheckedChangeListener(changeListener);
		wifi50Cb.setOnCheckedChangeListener(changeListener);
		mLlRename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChildRouterNameAcitivity.actionStart(ComChildRouteAty.this, childRoute);
			}
		});
		layoutPower24.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Power can only be changed while the band's checkbox is on; local users are
				// warned first, while remote ones go straight to the popup.
				if (!wifi24Cb.isChecked()) {
					PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
				} else {
					if (DeviceUtil.isRemote()) {
						showPowerPopWindow(24);
					} else {
						new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "").setCallBack(new YesOrNoDialog.SelectCallBack() {

							@Override
							public void select(Boolean flag) {
								if (flag) {
									showPowerPopWindow(24);
								}
							}
						}).setCanceledOnTouch(true).show();
					}
				}
			}
		});
		layoutPower50.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!wifi50Cb.isChecked()) {
					PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
				} else {
					if (DeviceUtil.isRemote()) {
						showPowerPopWindow(50);
					} else {
						new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "").setCallBack(new YesOrNoDialog.SelectCallBack() {

							@Override
							public void select(Boolean flag) {
								if (flag) {
									showPowerPopWindow(50);
								}
							}
						}).setCanceledOnTouch(true).show();
					}
				}
			}
		});

		intiView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the rename result: request code 1 with RESULT_OK carries the new name in the
		// "name" extra, which is shown at once and then confirmed by reloading through getInfo.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				String name = data.getStringExtra("name");
				childRoute.setRouteName(name);
				mTvName.setText(name);
				getInfo();
				break;
			}
			break;
		}
	}

	private void intiView() {
		// Draws nothing if no "child" extra was supplied. Status 2 checks a band's checkbox; a
		// power value below 5 picks a label, e.g. getWifiPower() 2 shows radio[2], while 5 leaves
		// the label as it was.
		if (childRoute != null) {
			wifi24Cb.setChecked(childRoute.getWifiStatus() == 2);
			wifi50Cb.setChecked(childRoute.getWifi5GStatus() == 2);
			if (childRoute.getWifiPower() < 5) {
				power24.setText(radio[childRoute.getWifiPower()]);
			}
			if (childRoute.getWifi5GPower() < 5) {
				power50.setText(radio[childRoute.getWifi5GPower()]);
			}

			mTvName.setText(childRoute.getRouteName());
			mTvMac.setText(childRoute.getRouteMac());
			// Any value that Validate.isIp rejects is shown as "未知".
			if (Validate.isIp(childRoute.getRouteIp())) {
				mTvIp.setText(childRoute.getRouteIp());
			} else {
				mTvIp.setText("未知");
			}
			mTvType.setText(childRoute.getDeviceType());
			mTvVersion.setText(childRoute.getCurrentVersion());
			// Update status 1 shows the new-version badge; any other value hides it.
			if (childRoute.getUpdateStatus() == 1) {
				mIvNew.setVisibility(View.VISIBLE);
			} else {
				mIvNew.setVisibility(View.GONE);
			}
			setWifiCapability();
		}
	}

	/**
	 * Status 3 hides the whole band row and power 5 hides that band's power row; every other value
	 * shows them.
	 */
	private void setWifiCapability() {
		if (childRoute.getWifiStatus() == 3) {
			layoutWifi24.setVisibility(View.GONE);
		} else {
			layoutWifi24.setVisibility(View.VISIBLE);
		}

		if (childRoute.getWifi5GStatus() == 3) {
			layoutWifi50.setVisibility(View.GONE);
		} else {
			layoutWifi50.setVisibility(View.VISIBLE);
		}

		if (childRoute.getWifiPower() == 5) {
			layoutPower24.setVisibility(View.GONE);
		} else {
			layoutPower24.setVisibility(View.VISIBLE);
		}

		if (childRoute.getWifi5GPower() == 5) {
			layoutPower50.setVisibility(View.GONE);
		} else {
			layoutPower50.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The popup opens preselected with the band's current power; its callback shows the chosen
	 * label at once and sends the new value for that band together with the other band's current
	 * power, since each set carries both.
	 */
	private void showPowerPopWindow(final int type) {
		if (type == 24) {
			ChildRouteWifiPowerPopup wifiPowerPopup24 = new ChildRouteWifiPowerPopup(mActivity, childRoute.getWifiPower());
			wifiPowerPopup24.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			wifiPowerPopup24.setSelectCallback(new ChildRouteWifiPowerPopup.SelectCallback() {

				@Override
				public void selectCallback(String object, int power) {
					power24.setText(object);
					setChildRouteInfo(24, power, childRoute.getWifi5GPower());
				}
			});
		} else {
			ChildRouteWifiPowerPopup wifiPowerPopup50 = new ChildRouteWifiPowerPopup(mActivity, childRoute.getWifi5GPower());
			wifiPowerPopup50.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			wifiPowerPopup50.setSelectCallback(new ChildRouteWifiPowerPopup.SelectCallback() {

				@Override
				public void selectCallback(String object, int power) {
					power50.setText(object);
					setChildRouteInfo(50, childRoute.getWifiPower(), power);
				}
			});
		}
	}

	/**
	 * Reads config 1080 with the route MAC as readMode, replaces childRoute with the first router
	 * returned, then redraws; a failed or empty reply leaves childRoute and the screen unchanged,
	 * with no message and no wait dialog.
	 */
	private void getInfo() {
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("readMode", childRoute.getRouteMac());
		WifiBo.routerConfig(1080, "get", attributeStatus, new WifiResultCallBack() {

			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					String attributes = result.getMap().get("attributeStatus");
					SmartMeshInfo smartMeshInfo = JSONUtil.getObj(attributes, SmartMeshInfo.class);
					if (smartMeshInfo != null && smartMeshInfo.getRouterList() != null && smartMeshInfo.getRouterList().size() != 0) {
						childRoute = smartMeshInfo.getRouterList().get(0);
						intiView();
					}
				}
			}
		});
	}

	/**
	 * Sends the whole childRoute snapshot, so callers set the wanted band status on childRoute
	 * first; it is used both to turn a band on and to turn it off. On failure the band's checkbox
	 * is toggled back and the status recomputed from it, e.g. a failed switch-off rechecks the box
	 * and stores 2 again.
	 */
	private void closeWifi(final int type) {
		waitDialog.show();
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("routeMac", childRoute.getRouteMac());
		attributeStatus.put("routeName", childRoute.getRouteName());
		attributeStatus.put("wifiStatus", childRoute.getWifiStatus());
		attributeStatus.put("wifiPower", childRoute.getWifiPower());
		attributeStatus.put("wifi5GStatus", childRoute.getWifi5GStatus());
		attributeStatus.put("wifi5GPower", childRoute.getWifi5GPower());
		WifiBo.routerConfig(1080, "set", attributeStatus, new WifiResultCallBack() {

			@Override
			public void onSuccess(WifiResult result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("设置成功");
					getInfo();
				} else {
					if (type == 24) {
						if (wifi24Cb != null) {
							wifi24Cb.toggle();
							childRoute.setWifiStatus(wifi24Cb.isChecked() ? 2 : 1);
						}
					} else {
						if (wifi50Cb != null) {
							wifi50Cb.toggle();
							childRoute.setWifi5GStatus(wifi50Cb.isChecked() ? 2 : 1);
						}
					}
					result.printError();
				}
			}
		});
	}

	/**
	 * Reacts only to touches. Switching a band on sets status 2 and sends at once; switching it
	 * off waits for the matching confirmation dialog.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 控件点击事件
			if (buttonView.isPressed()) {
				switch (buttonView.getId()) {
				case R.id.cb_wifi24:
					if (!isChecked) {
						close24Dialog.show();
					} else {
						childRoute.setWifiStatus(2);
						closeWifi(24);
					}
					break;
				case R.id.cb_wifi50:
					if (!isChecked) {
						close50Dilaog.show();
					} else {
						childRoute.setWifi5GStatus(2);
						closeWifi(50);
					}
					break;
				}
			}
		}
	};

	/**
	 * childRoute's power is written only on success, and only for values below 5; on failure the
	 * band's label, already changed by the popup, is restored from childRoute's unchanged power. A
	 * success also reloads through getInfo.
	 */
	private void setChildRouteInfo(final int type, final int wifiPower, final int wifi5GPower) {
		waitDialog.show();
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("routeMac", childRoute.getRouteMac());
		attributeStatus.put("routeName", childRoute.getRouteName());
		attributeStatus.put("wifiStatus", childRoute.getWifiStatus());
		attributeStatus.put("wifiPower", wifiPower);
		attributeStatus.put("wifi5GStatus", childRoute.getWifi5GStatus());
		attributeStatus.put("wifi5GPower", wifi5GPower);
		WifiBo.routerConfig(1080, "set", attributeStatus, new WifiResultCallBack() {

			@Override
			public void onSuccess(WifiResult result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("设置成功");
					if (type == 24) {
						if (wifiPower < 5) {
							power24.setText(radio[wifiPower]);
							childRoute.setWifiPower(wifiPower);
						}
					} else {
						if (wifi5GPower < 5) {
							power50.setText(radio[wifi5GPower]);
							childRoute.setWifi5GPower(wifi5GPower);
						}
					}
					getInfo();
				} else {
					if (type == 24) {
						if (childRoute.getWifiPower() < 5) {
							power24.setText(radio[childRoute.getWifiPower()]);
						}
					} else {
						if (childRoute.getWifi5GPower() < 5) {
							power50.setText(radio[childRoute.getWifi5GPower()]);
						}
					}
					result.printError();
				}
			}
		});
	}
}
