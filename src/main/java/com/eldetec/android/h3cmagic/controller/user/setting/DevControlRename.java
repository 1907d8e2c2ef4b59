/*
 * Lets the user rename one access user and sends the change to the device before returning it to
 * the caller. actionStart passes the user's info and the screen attributes as serializable extras
 * and starts this screen with request code 1. On save, the new name is written into the info
 * object and sent through the attributes' internet-control interface, using the access mode the
 * attributes hold. Success returns RESULT_OK with the name in the "name" extra; failure restores
 * the old name and shows a message chosen by return code.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserActivity;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.AccessUserBaseInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.accessuser.IAccUserInternetCtlCallback;
import com.eldetec.android.h3cmagic.utils.Validate;

public class DevControlRename extends BaseActivity {
	@FindViewById(id = R.id.tv_save_routername)
	private TextView saveTV;
	@FindViewById(id = R.id.tv_title_routername)
	private TextView titleTv;
	@FindViewById(id = R.id.img_routername_clearedit)
	private ImageView clearImg;
	@FindViewById(id = R.id.et_rename_routername)
	private EditText editText;
	
	/**
	 * Supplies the internet-control interface and the user's access mode used for the save
	 * request.
	 */
	private AccessUserActivity.AccessUserAtyAttr atyAttr;
	/**
	 * Deserialized from the intent and changed in place when saving; its user name fills the edit
	 * box at start.
	 */
	private AccessUserBaseInfo baseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routername);
		baseInfo=(AccessUserBaseInfo)getIntent().getSerializableExtra("baseInfo");
		atyAttr=(AccessUserActivity.AccessUserAtyAttr)getIntent().getSerializableExtra("atyAttr");
		titleTv.setText("修改名称");
		editText.setText(baseInfo.getUserName());
		saveTV.setOnClickListener(listener);
		clearImg.setOnClickListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DevControlRename.this.setResult(RESULT_CANCELED);
		DevControlRename.this.finish();
	}

	public static void actionStart(Activity from, AccessUserBaseInfo baseInfo,AccessUserActivity.AccessUserAtyAttr atyAttr) {
		Intent i = new Intent(from, DevControlRename.class);
		i.putExtra("baseInfo", baseInfo);
		i.putExtra("atyAttr", atyAttr);
		from.startActivityForResult(i, 1);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_save_routername:
					// Saving goes ahead only when Validate.isInvalidDevName returns false for the
					// raw, untrimmed text.
					if (!Validate.isInvalidDevName(editText.getText().toString())) {
						waitDialogShow();
						
						String name = editText.getText().toString().trim();
						// If nothing is left after trimming, the user's MAC address is used as the
						// name.
						if(TextUtils.isEmpty(name)){
							name=baseInfo.getUserMac();
						}
						// The old name is kept because baseInfo is changed before the request, so
						// a failure can roll both the object and the edit box back.
						final String tempOldName=baseInfo.getUserName();
						baseInfo.setUserName(name);
						atyAttr.getInternetCtlInterface().accessUserBaseInfo(baseInfo, atyAttr.getAccessUserInfo().getUserAccessMode(), new IAccUserInternetCtlCallback() {
							
							@Override
							public void callback(boolean isSuccess, WifiResult result) {
								// The wait dialog is closed before branching, so it goes away on
								// both success and failure.
								waitDialog.dismiss();
								if (!isSuccess) {
									// Codes "36", "37", "78" and "79" each get their own list-full
									// message; any other failure code shows a generic message.
									if(result.getRetCode().equals("36")){
										PrintUtil.ToastMakeText("禁止上网列表已满");
									}else if(result.getRetCode().equals("37")){
										PrintUtil.ToastMakeText("允许上网列表已满");
									}else if(result.getRetCode().equals("78")){
										PrintUtil.ToastMakeText("禁止接入列表已满");
									}else if(result.getRetCode().equals("79")){
										PrintUtil.ToastMakeText("允许接入列表已满");
									}else{
										PrintUtil.ToastMakeText("设置失败");
									}
									baseInfo.setUserName(tempOldName);
									editText.setText(tempOldName);
								}else {
									Intent i = new Intent(DevControlRename.this, AccessUserActivity.class);
						    		i.putExtra("name", baseInfo.getUserName());
						    		// The caller reads the new name from the "name" extra; the
						    		// class named in this intent is not used by setResult.
						    		setResult(RESULT_OK, i);
						    		finish();
								}
							}
						});
					}
					break;
				case R.id.img_routername_clearedit:
					editText.setText("");
					break;
				default:
					break;
			}
		}
	};

}
