/*
 * Shows and changes a router's "power" attribute, either "black" or "white", through
 * WifiBo.routerConfig with config 1046. Each onResume reads it with "get", and updateStatus
 * mirrors the stored value into two mutually exclusive radio buttons. Tapping a row or a radio
 * calls changeMode, which sends "set" and records the new value only when the router accepts it. A
 * wait dialog covers every request and is dismissed in its callback.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;

import java.util.HashMap;
import java.util.Map;

public class ComBlackWhiteAty extends BaseActivity {

	@FindViewById(id = R.id.rl_blackwhite_white)
	public RelativeLayout mRlWhite;
	@FindViewById(id = R.id.rb_blackwhite_white)
	public RadioButton mRbWhite;

	@FindViewById(id = R.id.rl_blackwhite_black)
	public RelativeLayout mRlBlack;

	@FindViewById(id = R.id.rb_blackwhite_black)
	public RadioButton mRbBlack;

	/**
	 * Last confirmed value of the router's power attribute; it stays null until the first
	 * successful get, and updateStatus treats anything other than "white", null included, as
	 * black.
	 */
	private String power;

	protected WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blackwhite);
		InjectedView.initPublicFields(this);
		waitDialog = new WaitDialog(mActivity);

	}

	@Override
	protected void onResume() {
		super.onResume();
		waitDialog.show();
		// Fetches with an empty attribute map; on failure power keeps its previous value, but
		// updateStatus still runs so the radios always reflect power and the dialog is closed.
		WifiBo.routerConfig(1046, "get", new HashMap<String, Object>(), new WifiResultCallBack() {

			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					String attributes = result.getMap().get("attributeStatus");
					Map<String, String> mapStr = JSONUtil.getMapStr(attributes);
					power = mapStr.get("power");
				} else {
					result.printError();
				}
				updateStatus();
				waitDialog.dismiss();
			}
		});
		intiView();
	}

	private void intiView() {
		mRbBlack.setOnCheckedChangeListener(changeListener);
		mRbWhite.setOnCheckedChangeListener(changeListener);
		mRlBlack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mRbBlack.isChecked()) {
					changeMode(true);
				}
			}
		});

		mRlWhite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mRbWhite.isChecked()) {
					changeMode(false);
				}
			}
		});
	}

	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only user touches count: the setChecked calls made by updateStatus happen while the
			// button is not pressed, so they do not send another set request.
			if (buttonView.isPressed()) {
				if (buttonView.getId() == R.id.rb_blackwhite_white) {
					mRbBlack.setChecked(false);
					changeMode(false);
				} else if (buttonView.getId() == R.id.rb_blackwhite_black) {
					mRbWhite.setChecked(false);
					changeMode(true);
				}
			}
		}
	};

	private void updateStatus() {
		if ("white".equals(power)) {
			mRbWhite.setChecked(true);
			mRbBlack.setChecked(false);
		} else {
			mRbBlack.setChecked(true);
			mRbWhite.setChecked(false);
		}
	}

	/**
	 * power changes only on success; on any failure updateStatus redraws the radios from the old
	 * value, undoing the user's tap. A retCode of "77" prints the result's error, while other
	 * failures show a toast.
	 */
	private void changeMode(final boolean isBlack) {
		waitDialog.show();
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("power", isBlack ? "black" : "white");

		WifiBo.routerConfig(1046, "set", attributeStatus, new WifiResultCallBack() {

			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					power = isBlack ? "black" : "white";
				} else if ("77".equals(result.getRetCode())) {
					result.printError();
				} else {
					PrintUtil.ToastMakeText("设置失败");
				}

				updateStatus();
				waitDialog.dismiss();
			}
		});
	}
}
