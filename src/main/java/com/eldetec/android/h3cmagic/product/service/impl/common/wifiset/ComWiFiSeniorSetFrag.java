/*
 * Shows and edits a router's advanced Wi-Fi settings for the 2.4G and 5G bands: on/off state,
 * hidden SSID, transmit power, channel and Wi-Fi sleep. onCreateView builds the confirmation
 * dialogs and the 5G channel list, wires the widgets in initView, then getInfo fires four WifiBo
 * reads whose callbacks fill the int fields and set the widgets. Each user change goes through
 * changeListener or the click listener, usually behind a confirmation dialog, and is sent with
 * WifiBo. Setters send whole tuples built from the shared fields, so every field must hold the
 * device's current value. On failure the callback toggles the widget back and recomputes its
 * field.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.wifiset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.popup.ChannelCtrlPopup;
import com.eldetec.android.h3cmagic.popup.WifiPowerPopup;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 常规的无线管理
 */
public class ComWiFiSeniorSetFrag  extends AbsWiFiSeniorSetFrag {

	/**
	 * 5G on/off state sent with wifiStatusCtrl by closeWifi; 2 means on and 1 means off, the same
	 * encoding used by the other status fields here.
	 */
	private int wifi5GStatusCtrl;
	/**
	 * Read by the 1012 request and only passed back unchanged to WifiBo.setSSID in hiddenWifi.
	 */
	private int dualBandFlag;
	/**
	 * Like the other deprecated fields below, filled from the 1012 response and only used to
	 * rebuild the full setSSID call in hiddenWifi.
	 */
	@Deprecated
	private String defaultName;
	@Deprecated
	private String wifiName;
	@Deprecated
	private String wifiNameGuest;
	@Deprecated
	private String wifiName5G;
	@Deprecated
	private String wifiName5GGuest;
	@Deprecated
	private String wifiNewPassword;
	@Deprecated
	private String wifiNewPassword5G;
	private CheckBox hiddenCb50;
	private CheckBox wifi24Cb;
	private CheckBox wifi50Cb;
	private TextView power24;
	private TextView power50;
	private CheckBox sleepCb;
	private TextView channel24Tv;
	private TextView channel50Tv;
	private View layoutChannel24;
	private View layoutChannel50;

	/**
	 * Root view inflated in onCreateView; initView and the popups look up their views inside it.
	 */
	private View mView = null;
	/**
	 * Power levels for each band, used as indexes into radio and sent whole with every
	 * setRadioChannel call.
	 */
	private int radioCtrl;
	private int radioCtrl5G;
	/**
	 * Channel numbers for each band; 0 is displayed as automatic.
	 */
	private int channelCtrl;
	private int channelCtrl5G;
	/**
	 * Power labels indexed by radioCtrl and radioCtrl5G; the value must be 0 to 4, and 0 gives an
	 * empty label.
	 */
	private String radio[] = new String[]{"", "较强", "标准", "节能", "较弱"};

	/**
	 * Per-band hidden state from the 1005 request, 2 for hidden; sent by hideWifi and upInfo
	 * through setRadioChannel.
	 */
	private int hideStatus;
	private int hideStatus5G;
	/**
	 * Hidden state from the 1012 request, used only by the deprecated setSSID path; an empty value
	 * is read as 1.
	 */
	private int wifiHideStatus;
	private int wifiHideStatus5G;
	/**
	 * 2.4G on/off state; closeWifi always sends it together with wifi5GStatusCtrl, so both must be
	 * current.
	 */
	private int wifiStatusCtrl;
	/**
	 * Sleep flag from the 1110 request, 2 meaning enabled.
	 */
	private int wifiDormancyEnable;
	private WaitDialog waitDialog;
	private YesOrNoDialog close24Dialog;
	private YesOrNoDialog close50Dilaog;
	private TextView mChannelAlarm;
	private View layoutBlockwifi50;
	private View layoutBlockwifi24;
	/**
	 * Set from outside through setWirelessRepeater; while true, the 2.4G toggle, the sleep toggle
	 * and the 2.4G channel row refuse changes.
	 */
	private boolean isWirelessRepeater;
	private View layoutPower24;
	private View layoutPower50;
	private View layoutHideWifi24;
	private View layoutHideWifi50;
	private CheckBox wifiHideCb24;
	private CheckBox wifiHideCb50;

	/**
	 * @return 是否支持24G
	 */
	protected boolean isSupport24G() {
		// Band, channel and hide support all come from the router's capability list, checked once
		// in initView.
		return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE);
	}

	/**
	 * @return 是否支持5G
	 */
	protected boolean isSupport5G() {
		return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_ADVANCE_5G);
	}

	protected boolean isSupportHideWifi() {
		return CapabilityUtil.isRouterSupport(CapabilityUtil.CapabilityRouterEnum.WIFI_HIDE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The dialogs and listeners below capture fields, so they are built here before initView
		// and getInfo run.
		mView = inflater.inflate(R.layout.fragment_wifi_senior, null);
        waitDialog = new WaitDialog(mActivity);
		// For remote devices the second dialog line is empty, because the warning about losing
		// Wi-Fi does not apply.
		close24Dialog = new YesOrNoDialog(mActivity, "确定关闭2.4G Wi-Fi？"
				, DeviceUtil.isRemote() ? "" : "该操作可能导致Wi-Fi断开，是否继续");
		close50Dilaog = new YesOrNoDialog(mActivity, "确定关闭5G Wi-Fi？", DeviceUtil.isRemote() ? "" : "该操作可能导致Wi-Fi断开，是否继续");
		sleepDialog = new YesOrNoDialog(mActivity, "确定开启Wi-Fi休眠?");
		sleepDialog.setCallBack(selectCallBack);
		close24Dialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
			@Override
			public void select(Boolean flag) {
				// At this point the box is already unchecked, so confirming computes 1 (off) for
				// the 2.4G status; cancelling toggles the box back to checked.
				if (flag) {
					wifiStatusCtrl = wifi24Cb.isChecked() ? 2 : 1;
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
                            wifi5GStatusCtrl = wifi50Cb.isChecked() ? 2 : 1;
							closeWifi(50);
						} else {
                            wifi50Cb.toggle();
						}
					}
				});

		// Cleared first so a re-created view does not append the 5G channels twice; channleList50
		// is filled by its field initializer before this runs.
		channelList50.clear();
		for (int i = 0; i < channleList50.length; i++) {
			int j = channleList50[i];
			channelList50.add(j);
		}
		initView();
		getInfo();
		return mView;
	}

	/**
	 * Returns true here, so the 2.4G channel row is hidden only when the whole 2.4G block is.
	 */
	protected boolean isSupportChannel24() {
		return true;
	}

	private void initView() {
		hiddenCb50 = mView.findViewById(R.id.cb_hidden_50);

		wifi24Cb = mView.findViewById(R.id.cb_wifi24);
		wifi50Cb = mView.findViewById(R.id.cb_wifi50);
		power24 = mView.findViewById(R.id.tv_power_24);
		power50 = mView.findViewById(R.id.tv_power_50);
		sleepCb = mView.findViewById(R.id.cb_sleep);
		layoutChannel24 = mView.findViewById(R.id.ll_channel_24);
		layoutChannel50 = mView.findViewById(R.id.ll_channel_50);
		channel24Tv = mView.findViewById(R.id.tv_channel_24);
		channel50Tv = mView.findViewById(R.id.tv_channel_50);
		layoutPower24 = mView.findViewById(R.id.ll_power_24);
		layoutPower50 = mView.findViewById(R.id.ll_power_50);
		mChannelAlarm = mView.findViewById(R.id.tv_channel_alarm);
		layoutBlockwifi50 = mView.findViewById(R.id.ll_block_wifi50);
		layoutBlockwifi24 = mView.findViewById(R.id.ll_block_wifi24);
		layoutHideWifi24 = mView.findViewById(R.id.ll_wifi_hide24);
		layoutHideWifi50 = mView.findViewById(R.id.ll_wifi_hide50);
        wifiHideCb24 = mView.findViewById(R.id.cb_wifi_hide24);
        wifiHideCb50 = mView.findViewById(R.id.cb_wifi_hide50);

        wifiHideCb24.setOnCheckedChangeListener(changeListener);
        wifiHideCb50.setOnCheckedChangeListener(changeListener);
		wifi24Cb.setOnCheckedChangeListener(changeListener);
		wifi50Cb.setOnCheckedChangeListener(changeListener);
		hiddenCb50.setOnCheckedChangeListener(changeListener);
		sleepCb.setOnCheckedChangeListener(changeListener);
		layoutPower24.setOnClickListener(listener);
		layoutPower50.setOnClickListener(listener);
		layoutChannel24.setOnClickListener(listener);
		layoutChannel50.setOnClickListener(listener);

        // If 2.4G is unsupported the whole 2.4G block is hidden and the channel check is skipped.
        if (!isSupport24G()) {
            layoutBlockwifi24.setVisibility(View.GONE);
        }else if (!isSupportChannel24()){
            layoutChannel24.setVisibility(View.GONE);
        }
		if (!isSupport5G()){
			layoutBlockwifi50.setVisibility(View.GONE);
		}
		// The per-band hide rows are made visible only when the router reports hide support.
		if (isSupportHideWifi()){
			layoutHideWifi24.setVisibility(View.VISIBLE);
			layoutHideWifi50.setVisibility(View.VISIBLE);
		}
	}

	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			// Only presses by the user are handled; setChecked from getInfo and the toggle calls
			// that roll back failures do not re-enter this listener.
			if (!buttonView.isPressed()) {
				return;
			}
			switch (buttonView.getId()) {
				case R.id.cb_wifi24:
					// In repeater mode the box is flipped back at once, since the change is not
					// allowed.
					if (isWirelessRepeater) {
                        wifi24Cb.toggle();
						PrintUtil.ToastMakeText("当前是中继模式，不支持该操作");
						return;
					}
					// Turning a band off needs confirmation; turning it on sends right away with
					// status 2.
					if (!isChecked) {
						close24Dialog.show();
					} else {
						wifiStatusCtrl = 2;
						closeWifi(24);
					}

					break;
				case R.id.cb_wifi50:
					if (!isChecked) {
						close50Dilaog.show();
					} else {
						wifi5GStatusCtrl = 2;
						closeWifi(50);
					}

					break;
				case R.id.cb_wifi_hide24:
					// Hiding is refused while the band is off; the toggle restores the box because
					// the press already changed it.
					if (!wifi24Cb.isChecked()) {
						PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
                        wifiHideCb24.toggle();
						return;
					}
					// Hiding asks for confirmation, and cancelling toggles the box back; showing
					// the SSID again is sent at once.
					if (isChecked) {
						new YesOrNoDialog(mActivity, "确定隐藏2.4G Wi-Fi？", getString(R.string.hide_wifi_tips)).setCallBack(new YesOrNoDialog.SelectCallBack() {
							@Override
							public void select(Boolean flag) {
								if (flag) {
									hideWifi(isChecked, true);
								} else {
                                    wifiHideCb24.toggle();
								}

							}
						}).show();
					} else {
						hideWifi(isChecked, true);
					}
					break;
				case R.id.cb_wifi_hide50:
					if (!wifi50Cb.isChecked()) {
						PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
                        wifiHideCb50.toggle();
						return;
					}
					if (isChecked) {
						new YesOrNoDialog(mActivity, "确定隐藏5G Wi-Fi？", getString(R.string.hide_wifi_tips)).setCallBack(new YesOrNoDialog.SelectCallBack() {
							@Override
							public void select(Boolean flag) {
								if (flag) {
									hideWifi(isChecked, false);
								} else {
                                    wifiHideCb50.toggle();
								}

							}
						}).show();
					} else {
						hideWifi(isChecked, false);
					}
					break;
				// Deprecated single box that sets both bands' hidden state through setSSID.
				case R.id.cb_hidden_50:
					hiddenWifi(isChecked);
					break;
				case R.id.cb_sleep:
					if (isWirelessRepeater) {
						sleepCb.toggle();
						PrintUtil.ToastMakeText("当前是中继模式，不支持该操作");
						return;
					}
					// Enabling sleep goes through sleepDialog and selectCallBack; disabling asks a
					// separate confirmation unless the device is remote, and a cancel toggles the
					// box back.
					if (isChecked) {
						sleepDialog.show();
					} else {
						final boolean isCheck = isChecked;
						if (DeviceUtil.isRemote()) {
							setSleep(isChecked);
						} else {
							new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "")
									.setCallBack(new YesOrNoDialog.SelectCallBack() {
										@Override
										public void select(Boolean flag) {
											if (flag) {
												setSleep(isCheck);
											} else {
												buttonView.toggle();
											}
										}
									}).setCanceledOnTouch(true).show();
						}
					}
					break;
			}
		}
	};

	/**
	 * Sends only the sleep flag; on failure the box is toggled back and the flag recomputed from
	 * it so both agree.
	 */
	private void setSleep(boolean isChecked) {
		waitDialog.show();
		wifiDormancyEnable = isChecked ? 2 : 1;
		WifiBo.setWifiDomancyEnable(wifiDormancyEnable, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
                waitDialog.dismiss();
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("设备配置下发成功");
				} else {
					sleepCb.toggle();
					wifiDormancyEnable = sleepCb.isChecked() ? 2 : 1;
					result.printError();
				}
			}
		});
	}

	/**
	 * Empty hook called last by getInfo.
	 */
	protected void getCapwapStatus() {

	}

	private YesOrNoDialog sleepDialog;

	/**
	 * Result of sleepDialog: confirming enables sleep, cancelling unchecks the box again.
	 */
	private YesOrNoDialog.SelectCallBack selectCallBack = new YesOrNoDialog.SelectCallBack() {
		@Override
		public void select(Boolean flag) {
			if (flag) {
				setSleep(true);
			} else {
                sleepCb.toggle();
			}
		}
	};

	/**
	 * Fires four independent reads (request codes 1012, 1001, 1005 and 1110) whose callbacks may
	 * arrive in any order; the wait dialog shown after the first read is dismissed only by the
	 * 1001 callback.
	 */
	private void getInfo() {

		WifiBo.getWifiInfo(1012, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					dualBandFlag = WifiBo.infoInt(result, "dualBandFlag");
					defaultName = WifiBo.infoString(result, "defaultName");
					String admin = WifiBo.infoString(result, "admin");
					String guest = WifiBo.infoString(result, "guest");
					Map<String, String> guestMap = JSONUtil.getMapStr(guest);
					wifiNameGuest = guestMap.get("wifiName");
					wifiName5GGuest = guestMap.get("wifiName5G");
					Map<String, String> adminMap = JSONUtil.getMapStr(admin);
					wifiName = adminMap.get("wifiName");
					wifiName5G = adminMap.get("wifiName5G");
					wifiNewPassword = adminMap.get("wifiNewPassword");
					wifiNewPassword5G = adminMap.get("wifiNewPassword5G");
					String wifiHideStatusString = adminMap.get("wifiHideStatus");
					// A missing or empty hide status is treated as 1, not hidden; a non-numeric
					// value would make parseInt throw.
					wifiHideStatus = TextUtils.isEmpty(wifiHideStatusString) ? 1 : Integer.parseInt(wifiHideStatusString);
					String wifiHideStatus5GString = adminMap.get("wifiHideStatus5G");
					wifiHideStatus5G = TextUtils.isEmpty(wifiHideStatus5GString) ? 1 : Integer.parseInt(wifiHideStatus5GString);
					// The deprecated 5G-labelled box mirrors wifiHideStatus, the 2.4G value from
					// this response.
					hiddenCb50.setChecked(wifiHideStatus != 2 ? false : true);
				}
			}
		});
		waitDialog.show();

		WifiBo.getWifiInfo(1001, new WifiResultCallBack() {

			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					wifiStatusCtrl = WifiBo.infoInt(result, "wifiStatusCtrl");
					wifi5GStatusCtrl = WifiBo.infoInt(result, "wifi5GStatusCtrl");
					// setChecked here does not trigger changeListener, because the box is not
					// pressed.
					wifi24Cb.setChecked(wifiStatusCtrl == 2);
					wifi50Cb.setChecked(wifi5GStatusCtrl == 2 ? true : false);
                    waitDialog.dismiss();
				} else {
					result.printError();
                    waitDialog.dismiss();
				}
			}
		});

		WifiBo.getWifiInfo(1005, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					radioCtrl = WifiBo.infoInt(result, "radioCtrl");
					radioCtrl5G = WifiBo.infoInt(result, "radioCtrl5G");
					channelCtrl = WifiBo.infoInt(result, "channelCtrl");
					channelCtrl5G = WifiBo.infoInt(result, "channelCtrl5G");
					int chanWrnMsg = WifiBo.infoInt(result, "chanWrnMsg");
					hideStatus = WifiBo.infoInt(result, "hideStatus");
					hideStatus5G = WifiBo.infoInt(result, "hideStatus5G");
                    wifiHideCb24.setChecked(hideStatus == 2 ? true : false);
                    wifiHideCb50.setChecked(hideStatus5G == 2 ? true : false);

					// Initial labels show 0 as "AUTO"; for example channelCtrl 6 shows "6" and
					// radioCtrl 2 shows the standard power label.
					power24.setText(radio[radioCtrl]);
					power50.setText(radio[radioCtrl5G]);
					channel24Tv.setText(channelCtrl == 0 ? "AUTO" : String.valueOf(channelCtrl));
					channel50Tv.setText(channelCtrl5G == 0 ? "AUTO" : String.valueOf(channelCtrl5G));

					// Codes 1 to 5 each show a different interference warning with a suggested
					// channel range; any other code hides the warning.
					switch (chanWrnMsg) {
						case 1:
							mChannelAlarm.setVisibility(View.VISIBLE);
							mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议将上级路由器切换至6-13信道。");
							break;
						case 2:
							mChannelAlarm.setVisibility(View.VISIBLE);
							mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议切换至6-13信道或AUTO。");
							break;
						case 3:
							mChannelAlarm.setVisibility(View.VISIBLE);
							mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议将上级路由器切换至10-13信道。");
							break;
						case 4:
							mChannelAlarm.setVisibility(View.VISIBLE);
							mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议切换至10-13信道或AUTO。");
							break;
						case 5:
							mChannelAlarm.setVisibility(View.VISIBLE);
							mChannelAlarm.setText("注意: 检测到内置硬盘对所选信道存在干扰，建议执行一键优化。");
							break;
						default:
							mChannelAlarm.setVisibility(View.GONE);
							break;
					}
				} else {
					result.printError();
				}
			}
		});

		WifiBo.getWifiInfo(1110, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					wifiDormancyEnable = WifiBo.infoInt(result, "wifiDormancyEnable");
					sleepCb.setChecked(wifiDormancyEnable == 2);
				} else {
					result.printError();
				}
			}
		});
		getCapwapStatus();
	}

	@Deprecated
	private void hiddenWifi(boolean isChecked) {
		waitDialog.show();
		wifiHideStatus = isChecked ? 2 : 1;
		wifiHideStatus5G = wifiHideStatus;
		WifiBo.setSSID(dualBandFlag, defaultName, wifiName, wifiHideStatus, wifiNewPassword, wifiName5G
				, wifiHideStatus5G, wifiNewPassword5G, wifiNameGuest, wifiName5GGuest, new WifiResultCallBack() {
					@Override
					public void onSuccess(WifiResult result) {
						waitDialog.dismiss();
						if (result.isSuccess()) {
							PrintUtil.ToastMakeText("设置成功");
						} else {
							hiddenCb50.toggle();
							result.printError();
						}
					}
				});
	}

	/**
	 * Updates only the chosen band's hide status, then sends it with the current power and channel
	 * values of both bands.
	 */
	private void hideWifi(boolean isChecked, final boolean is24) {
		if (is24) {
			hideStatus = isChecked ? 2 : 1;
		} else {
			hideStatus5G = isChecked ? 2 : 1;
		}
        waitDialog.show();
        WifiBo.setRadioChannel(radioCtrl, radioCtrl5G, channelCtrl, channelCtrl5G, hideStatus,
                hideStatus5G, new WifiResultCallBack() {
					@Override
					public void onSuccess(WifiResult result) {
						if (result.isSuccess()) {
							PrintUtil.ToastMakeText("设置成功");
						} else {
							result.printError();
							if (is24) {
								// The rollback is posted to the checkbox's queue, which runs it on
								// the UI thread, and recomputes the status from the box so field
								// and widget agree again.
								wifiHideCb24.post(new Runnable() {
									@Override
									public void run() {
                                        wifiHideCb24.toggle();
                                        hideStatus = wifiHideCb24.isChecked() ? 2 : 1;
									}
								});
							} else {
								wifiHideCb50.post(new Runnable() {
									@Override
									public void run() {
                                        wifiHideCb50.toggle();
                                        hideStatus5G = wifiHideCb50.isChecked() ? 2 : 1;
									}
								});
							}
						}
						waitDialog.dismiss();
					}
				});
	}


	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// 2.4G rows need the band on and isSupCtrlInRepeater, which returns true here so that
			// check never blocks; 5G rows only need the band on.
			if (v.getId() == R.id.ll_power_24 || v.getId() == R.id.ll_channel_24) {
				if (!wifi24Cb.isChecked()) {
					PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
					return;
				}
				if (!isSupCtrlInRepeater()) {
					PrintUtil.ToastMakeText("控制模式下，请在上级设备修改");
					return;
				}
			}
			if (v.getId() == R.id.ll_power_50 || v.getId() == R.id.ll_channel_50) {
				if (!wifi50Cb.isChecked()) {
					PrintUtil.toastMakeText("Wi-Fi关闭下，不允许修改");
					return;
				}
			}
			// Remote devices skip the connection-loss warning; locally the action runs only after
			// confirmation, and cancelling does nothing.
			if (DeviceUtil.isRemote()) {
				click(v);
			} else {
				new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "")
						.setCallBack(new YesOrNoDialog.SelectCallBack() {
							@Override
							public void select(Boolean flag) {
								if (flag) {
									click(v);
								}
							}
						}).setCanceledOnTouch(true).show();
			}
		}

		// Dispatches the confirmed click to the power or channel popup for the clicked row.
		private void click(View v) {
			switch (v.getId()) {
				case R.id.ll_power_24:
					// The popup receives all four current power and channel values; this callback
					// only updates the label and radioCtrl and sends nothing itself.
					final WifiPowerPopup wifiPowerPopup24 = new WifiPowerPopup(mActivity, 24, radioCtrl, radioCtrl5G, channelCtrl, channelCtrl5G);
					wifiPowerPopup24.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
					wifiPowerPopup24.setSelectCallback(new WifiPowerPopup.SelectCallback() {
						@Override
						public void selectCallback(String object, int power) {
							power24.setText(object);
							radioCtrl = power;
						}
					});
					break;
				case R.id.ll_power_50:
					final WifiPowerPopup wifiPowerPopup50 = new WifiPowerPopup(mActivity, 50, radioCtrl, radioCtrl5G, channelCtrl, channelCtrl5G);
					wifiPowerPopup50.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
					wifiPowerPopup50.setSelectCallback(new WifiPowerPopup.SelectCallback() {
						@Override
						public void selectCallback(String object, int power) {
							power50.setText(object);
							radioCtrl5G = power;
						}
					});
					break;
				case R.id.ll_channel_24:
					// Channel selection for 2.4G is refused in repeater mode, a check not made for
					// 5G.
					if (isWirelessRepeater) {
						PrintUtil.ToastMakeText("当前是中继模式，不支持该操作");
						return;
					}
					ChannelCtrlPopup popup24 = new ChannelCtrlPopup(mActivity, channelCtrl, 24);
					popup24.setCallback(new ChannelCtrlPopup.ChannelCallback() {
						@Override
						public void setChannel(int channel) {
							// The previous channel is kept so upInfo can restore it if the device
							// rejects the change; index 3 marks the 2.4G band.
							final int lastChannel = channelCtrl;
							channelCtrl = channel;
							upInfo(3, lastChannel);
						}
					});
					popup24.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
					break;

				case R.id.ll_channel_50:
					// the 5G popup works with the position in channelList50, not the channel number
					int channelSel = channelList50.indexOf(channelCtrl5G);
					// A channel not in the list falls back to index 0, which is channel 0.
					// Example: channelCtrl5G 149 gives index 9; picking index 10 stores 153.
					if (channelSel == -1) channelSel = 0;
					ChannelCtrlPopup popup50 = new ChannelCtrlPopup(mActivity, channelSel, 50);
					popup50.setCallback(new ChannelCtrlPopup.ChannelCallback() {
						@Override
						public void setChannel(int channel) {
							final int lastChannel = channelCtrl5G;
							channelCtrl5G = channelList50.get(channel);
							upInfo(4, lastChannel);
						}
					});
					popup50.showAtLocation((View) mView.findViewById(R.id.wifi_main), Gravity.BOTTOM, 0, 0);
					break;
			}
		}
	};

	/**
	 * Sends both band states at once; i (24 or 50) only says which box to roll back if the request
	 * fails.
	 */
	private void closeWifi(final int i) {
        waitDialog.show(20);
		WifiBo.setWifiStatusCtrl(20, wifiStatusCtrl, wifi5GStatusCtrl, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
                    waitDialog.dismiss();
				} else {
					// Rollback toggles the box back and derives the status from it, so a failed
					// off request leaves the band shown on with status 2.
					if (i == 24) {
						if (wifi24Cb != null) {
                            wifi24Cb.toggle();
                            wifiStatusCtrl = wifi24Cb.isChecked() ? 2 : 1;
						}
					} else {
						if (wifi50Cb != null) {
                            wifi50Cb.toggle();
                            wifi5GStatusCtrl = wifi50Cb.isChecked() ? 2 : 1;
						}
					}
                    waitDialog.dismiss();
					result.printError();
				}
			}
		});
	}

	/**
	 * index 3 means the 2.4G channel changed and 4 the 5G channel; on failure only that channel is
	 * restored, and the label keeps its old text because setView runs only on success.
	 */
	private void upInfo(final int index, final int lastChannel) {
        waitDialog.show();
		WifiBo.setRadioChannel(radioCtrl, radioCtrl5G, channelCtrl, channelCtrl5G, hideStatus, hideStatus5G,
				new WifiResultCallBack() {
					@Override
					public void onSuccess(WifiResult result) {
						if (result.isSuccess()) {
							setView();
							PrintUtil.ToastMakeText("设备配置下发成功");
						} else {
							if (index == 3) channelCtrl = lastChannel;
							if (index == 4) channelCtrl5G = lastChannel;
							result.printError();
						}
                        waitDialog.dismiss();
					}
				});
	}


	/**
	 * After a successful change, 0 is shown as the Chinese word for automatic rather than "AUTO".
	 */
	private void setView() {
		channel24Tv.setText(channelCtrl == 0 ? "自动" : String.valueOf(channelCtrl));
		channel50Tv.setText(channelCtrl5G == 0 ? "自动" : String.valueOf(channelCtrl5G));
	}

	/**
	 * 5G channel numbers copied into channelList50; position 0 is channel 0, the automatic
	 * setting.
	 */
	private int channleList50[] = {0, 36, 40, 44, 48, 52, 56, 60, 64, 149, 153, 157, 161, 165};

	private List<Integer> channelList50 = new ArrayList<>();


	@Override
	public void setWirelessRepeater(boolean wirelessRepeater) {
		isWirelessRepeater = wirelessRepeater;
	}

	/**
	 * Returns true here, so the 2.4G power and channel rows are not blocked by this check.
	 */
	protected boolean isSupCtrlInRepeater() {
		return true;
	}
}
