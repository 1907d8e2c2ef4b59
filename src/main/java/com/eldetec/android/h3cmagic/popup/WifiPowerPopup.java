/*
 * Shows a popup with four radio buttons for the transmit power level of one Wi-Fi band, 2.4G when
 * wifiType is 24 and 5G otherwise, and writes the chosen level to the device. The constructor
 * stores the levels and channels it is given and starts getInfo to read the current settings. It
 * then binds the views and checks the button for the current level. Picking a button changes only
 * that band's level, plus power and powerCallback. Tapping OK sends both bands' levels, channels
 * and hide states through WifiBo.setRadioChannel and passes the result to the SelectCallback.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;

public class WifiPowerPopup extends GeekPopupWindow {


	private RadioGroup radioGroup;
	private TextView tvOK;
	private RadioButton rd25,rd50,rd75,rd100;
	/**
	 * type 24为2.4G，其他为5G
	 */
	private int wifiType;
	/**
	 * Labels indexed by level 1 to 4, the same numbers the listener assigns, so index 0 is never
	 * picked.
	 */
	private String[] poewr = {"","较强","标准","节能","较弱"};
	private WaitDialog waitDialog;
	/**
	 * Levels run from 1 (rd100) to 4 (rd25), so a larger number means a weaker setting; both
	 * bands' levels and channels go out on every save.
	 */
	private int radioCtrl = 1,radioCtrl5G = 1,channelCtrl= 0,channelCtrl5G = 0;
	/**
	 * The hide states are only read in getInfo and sent back unchanged on save; power holds the
	 * level last picked in the listener.
	 */
	private int hideStatus,hideStatus5G,power;
	private String powerCallback;
	private SelectCallback callback;
	/**
	 * Snapshot of the levels passed in, replaced by the levels read back in getInfo, used when OK
	 * is tapped to tell whether anything changed.
	 */
	private int radioCtrlTemp,radioCtrl50Temp;
	public WifiPowerPopup(GeekActivity activity,int type,int radioCtrl24,int radioCtrl50,int channelCtrl24,int channelCtrl50) {
		super(activity);
		this.wifiType = type;
		this.radioCtrl = radioCtrl24;
		this.radioCtrl5G = radioCtrl50;
		this.channelCtrl = channelCtrl24;
		this.channelCtrl5G = channelCtrl50;

		radioCtrlTemp = radioCtrl24;
		radioCtrl50Temp = radioCtrl50;
		// The layout must be set before any of the findViewById calls below.
		setContentView(R.layout.ppw_power, -1, -2, true);
		waitDialog = new WaitDialog(mActivity);
		getInfo();
		radioGroup = (RadioGroup) findViewById(R.id.rg_dlg_power);
		rd25 = (RadioButton) findViewById(R.id.rd25);
		rd50 = (RadioButton) findViewById(R.id.rd50);
		rd75 = (RadioButton) findViewById(R.id.rd75);
		rd100 = (RadioButton) findViewById(R.id.rd100);
		setView();
		tvOK = (TextView) findViewById(R.id.tvOK);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: in 2.4G mode, picking rd50 sets radioCtrl to 3, power to 3 and
				// powerCallback to poewr[3], and radioCtrl5G keeps its value.
				if(wifiType == 24)
				{
					switch (checkedId) {
					case R.id.rd25:
						 radioCtrl = 4;
						 powerCallback = poewr[4];
						 power=4;
						break;
					case R.id.rd50:
						 radioCtrl = 3;
						 powerCallback = poewr[3];
						 power=3;
						break;
					case R.id.rd75:
						 radioCtrl = 2;
						 power=2;
						 powerCallback = poewr[2];
						break;
					case R.id.rd100:
						 radioCtrl = 1;
						 power=1;
						 powerCallback = poewr[1];
						break;
					default:
						break;
					}
				}else//5g
				{
					switch (checkedId) {
					case R.id.rd25:
						 radioCtrl5G = 4;
						 power=4;
						 powerCallback = poewr[4];
						break;
					case R.id.rd50:
						 radioCtrl5G = 3;
						 power=3;
						 powerCallback = poewr[3];
						break;
					case R.id.rd75:
						 radioCtrl5G = 2;
						 power=2;
						 powerCallback = poewr[2];
						break;
					case R.id.rd100:
						 radioCtrl5G = 1;
						 power=1;
						 powerCallback = poewr[1];
						break;
					default:
						break;
					}
				}
			}
		});


		tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When neither band's level differs from the snapshot, the popup just closes
				// without a network call.
				if(radioCtrlTemp == radioCtrl && radioCtrl50Temp == radioCtrl5G)
				{
					dismiss();
					return;
				}
				waitDialog.show();
				// Both bands are always sent, so the band not shown goes out with its stored
				// value; with radioCtrl 3 and radioCtrl5G unchanged at 1, only the 2.4G level
				// differs from before.
				WifiBo.setRadioChannel(radioCtrl,
						radioCtrl5G,
						channelCtrl, channelCtrl5G, hideStatus, hideStatus5G, new WifiResultCallBack() {

							@Override
							public void onSuccess(WifiResult result) {
								if(result.isSuccess())
								{
									// The caller gets the label and level only after the device
									// accepts the change; on failure the popup stays open and the
									// error is printed.
									if(callback!= null)
									{
										callback.selectCallback(powerCallback, power);
									}
									PrintUtil.toastMakeText("设置成功");
									waitDialog.dismiss();
									dismiss();
								}else {
									waitDialog.dismiss();
									result.printError();
								}
							}
						});
			}
		});
	}
	/**
	 * Levels 1 to 4 map to rd100, rd75, rd50 and rd25; any other value, such as -1, leaves no
	 * button checked.
	 */
	private void setView()
	{
		int index;
		if(wifiType == 24)
			index = radioCtrl;
		else {
			index = radioCtrl5G;
		}
		switch (index) {
		case 1://较强
			rd100.setChecked(true);
			break;
		case 2://标准
			rd75.setChecked(true);
			break;
		case 3://节能
			rd50.setChecked(true);
			break;
		case 4://较弱
			rd25.setChecked(true);
			break;

		default:
			break;
		}
	}
	/**
	 * Requests info code 1005 and, on success, replaces the levels, channels and hide states with
	 * the device's values; a level that is -1 stays -1 and is not read back.
	 */
	private void getInfo()
	{
		waitDialog.show();
		WifiBo.getWifiInfo(1005, new WifiResultCallBack() {

			@Override
			public void onSuccess(WifiResult result) {
				if(result.isSuccess())
				{
					if(radioCtrl != -1)
						radioCtrl = WifiBo.infoInt(result,"radioCtrl");
					if(radioCtrl5G != -1)
						radioCtrl5G = WifiBo.infoInt(result,"radioCtrl5G");
					// Resets the snapshot to the values just read, so the OK check compares the
					// user's choice against what the device reported.
					radioCtrlTemp = radioCtrl;
					radioCtrl50Temp = radioCtrl5G;
					channelCtrl = WifiBo.infoInt(result,"channelCtrl");
					channelCtrl5G = WifiBo.infoInt(result,"channelCtrl5G");
					hideStatus = WifiBo.infoInt(result,"hideStatus");
					hideStatus5G = WifiBo.infoInt(result,"hideStatus5G");
					waitDialog.dismiss();
				}else {
					waitDialog.dismiss();
					result.printError();
				}
			}
		});


	}
	public void setSelectCallback(SelectCallback callback)
	{
		this.callback = callback;
	}
	/**
	 * str receives the label from poewr and type receives the level number, 1 to 4.
	 */
	public interface SelectCallback
	{
		void selectCallback(String str,int type);
	}
}
