/*
 * Lets the user edit the upstream and downstream bandwidth and the package (combo) for one or two
 * router WAN lines. Each time the screen resumes, it shows a wait dialog and fetches the current
 * settings with router config 1045 "get". The reply fills bandInfo and the combo indices, and
 * initView then shows one or two WAN sections. Picking a combo in the popup overwrites that line's
 * fields with the combo's preset speeds. Save checks each visible line against its combo's speed
 * limit and sends the list with config 1047 "set". bandInfo is only replaced by the fetch; Save
 * builds a separate object.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.gboost;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.BandWidth;
import com.eldetec.android.h3cmagic.entity.BandWidthSetInfo;
import com.eldetec.android.h3cmagic.popup.SmartbandComboPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能宽带套餐设置页面
 */
public class BandwidthComboSetAty extends BaseActivity {

	/**
	 * Shared by the load in onResume and by Save; each path dismisses it in its own callback.
	 */
	protected WaitDialog waitDialog;
	/**
	 * 保存
	 */
	@FindViewById(id = R.id.tv_band_width_save)
	public TextView mTvSave;

	@FindViewById(id = R.id.ll_band_width_wan1)
	public LinearLayout mLlWan1;
	@FindViewById(id = R.id.ll_band_width_wan2)
	public LinearLayout mLlWan2;
	@FindViewById(id = R.id.tv_band_width_wan1_title)
	public TextView mTvWan1Title;
	@FindViewById(id = R.id.et_band_width_wan1_up)
	public EditText mEtWan1Up;
	@FindViewById(id = R.id.et_band_width_wan1_down)
	public EditText mEtWan1Down;
	@FindViewById(id = R.id.et_band_width_wan2_up)
	public EditText mEtWan2Up;
	@FindViewById(id = R.id.et_band_width_wan2_down)
	public EditText mEtWan2Down;
	@FindViewById(id = R.id.tv_band_width_wan1_up_unit)
	public TextView mTvWan1UpUnit;
	@FindViewById(id = R.id.tv_band_width_wan1_down_unit)
	public TextView mTvWan1DownUnit;
	@FindViewById(id = R.id.tv_band_width_wan2_up_unit)
	public TextView mTvWan2UpUnit;
	@FindViewById(id = R.id.tv_band_width_wan2_down_unit)
	public TextView mTvWan2DownUnit;
	@FindViewById(id = R.id.ll_band_width_wan1_combo)
	public LinearLayout mLlWan1Combo;
	@FindViewById(id = R.id.ll_band_width_wan2_combo)
	public LinearLayout mLlWan2Combo;
	@FindViewById(id = R.id.tv_band_width_wan1_combo)
	public TextView mTvWan1Combo;
	@FindViewById(id = R.id.tv_band_width_wan2_combo)
	public TextView mTvWan2Combo;

	/**
	 * 带宽设置信息
	 */
	private BandWidthSetInfo bandInfo;
	/**
	 * 套餐索引
	 */
	private int wan2Combo,wan1Combo,wan1ComboOld,wan2ComboOld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_band_combo);
		// Must run after setContentView so the annotated public view fields resolve against the
		// inflated layout; every listener below dereferences them.
		InjectedView.initPublicFields(this);
		waitDialog = new WaitDialog(mActivity);
		// 保存
		mTvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing is sent until a fetch has produced at least one WAN entry, so tapping
				// Save before the first load completes does nothing.
				if (bandInfo == null || bandInfo.getWanBandWidth() == null
						|| bandInfo.getWanBandWidth().isEmpty()) {
					return;
				}

				// A fresh object is sent so the fetched bandInfo stays intact for the failure
				// path, which redraws the fields from it.
				BandWidthSetInfo bandInfoTemp = new BandWidthSetInfo();
				bandInfoTemp.setWanBandWidth(new ArrayList<BandWidth>());
				BandWidth bandWithTemp1 = new BandWidth();
				BandWidth bandWithTemp2 = new BandWidth();
				// Only visible sections are sent, so a single-line router yields a one-element
				// list and a dual-line router yields two, in WAN1 then WAN2 order.
				if (mLlWan1.getVisibility() == View.VISIBLE) {
					long down1;
					// An empty field counts as 0, which then fails the lower bound below.
					if (TextUtils.isEmpty(mEtWan1Down.getText().toString())) {
						down1 = 0;
					} else {
						down1 = Long.parseLong(mEtWan1Down.getText().toString());
					}
					long up1;
					if (TextUtils.isEmpty(mEtWan1Up.getText().toString())) {
						up1 = 0;
					} else {
						up1 = Long.parseLong(mEtWan1Up.getText().toString());
					}
					// The range is 1 to the combo's speedLimit, inclusive, for both directions.
					// For example, with a limit of 100, down 100 and up 50 pass, but down 101 or
					// up 0 shows the range toast and aborts the whole save.
					BandWidth.WanComboEnum wan1ComboEnum = BandWidth.WanComboEnum.get(wan1Combo);
					if ((down1 < 1 || down1 > wan1ComboEnum.speedLimit)
							|| (up1 < 1 || up1 > wan1ComboEnum.speedLimit)) {
						PrintUtil.toastMakeText(wan1ComboEnum.name + "套餐上下行带宽范围为1-" + wan1ComboEnum.speedLimit + "Mbps");
						return;
					}
					// Rx carries the downstream field and Tx the upstream field, matching how
					// wanbandSet fills the fields from getRx and getTx. The cast is reached only
					// after the bounds check.
					bandWithTemp1.setRx((int) down1);
					bandWithTemp1.setTx((int) up1);
					// The combo index sent is the current selection, which may come from the popup
					// rather than the fetched value.
					bandWithTemp1.setOperType(wan1Combo);
					bandInfoTemp.getWanBandWidth().add(bandWithTemp1);
					if (down1 == 0) {
						mEtWan1Down.setText("0");
					}
					if (up1 == 0) {
						mEtWan1Up.setText("0");
					}
				}

				// WAN2 follows the same rules with its own combo limit. A WAN2 failure returns
				// before anything is sent, even when WAN1 passed.
				if (mLlWan2.getVisibility() == View.VISIBLE) {
					long down2;
					if (TextUtils.isEmpty(mEtWan2Down.getText().toString())) {
						down2 = 0;
					} else {
						down2 = Long.parseLong(mEtWan2Down.getText().toString());
					}
					long up2;
					if (TextUtils.isEmpty(mEtWan2Up.getText().toString())) {
						up2 = 0;
					} else {
						up2 = Long.parseLong(mEtWan2Up.getText().toString());
					}
					BandWidth.WanComboEnum wan2ComboEnum = BandWidth.WanComboEnum.get(wan2Combo);
					if ((down2 < 1 || down2 > wan2ComboEnum.speedLimit)
							|| (up2 < 1 || up2 > wan2ComboEnum.speedLimit)) {
						PrintUtil.toastMakeText(wan2ComboEnum.name + "套餐上下行带宽范围为1-" + wan2ComboEnum.speedLimit + "Mbps");
						return;
					}
					bandWithTemp2.setRx((int) down2);
					bandWithTemp2.setTx((int) up2);
					bandWithTemp2.setOperType(wan2Combo);
					bandInfoTemp.getWanBandWidth().add(bandWithTemp2);
					if (down2 == 0) {
						mEtWan2Down.setText("0");
					}
					if (up2 == 0) {
						mEtWan2Up.setText("0");
					}
				}

				waitDialog.show();
				Map<String, Object> attributeStatus = new HashMap<>();
				attributeStatus.put("wanBandWidth", bandInfoTemp.getWanBandWidth());
				// The attribute key "wanBandWidth" carries the list just built. The callback runs
				// once the router answers and drives the dialog's dismissal.
				WifiBo.routerConfig(1047, "set", attributeStatus,
						new WifiResultCallBack() {
							@Override
							public void onSuccess(WifiResult r) {
								if (r.isSuccess()) {
									waitDialog.dismiss();
									PrintUtil.ToastMakeText("保存成功");
									// On success the screen closes, so no reload is needed here.
									finish();

								} else {
									waitDialog.dismiss();
									r.printError();
									// Popup choices are discarded by restoring the indices from
									// the last fetch. initView then rewrites the text fields and
									// combo names from the unchanged bandInfo, so what is shown
									// again matches the router.
									wan1Combo =wan1ComboOld;
									wan2Combo =wan2ComboOld;
									initView();
								}
							}
						});
			}
		});
		// Tapping a unit label focuses its field and opens the soft keyboard, so the label acts as
		// part of the input. The three listeners below do the same for their own fields.
		mTvWan1UpUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEtWan1Up.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtWan1Up, 0);
			}
		});
		mTvWan1DownUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEtWan1Down.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtWan1Down, 0);
			}
		});
		mTvWan2UpUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEtWan2Up.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtWan2Up, 0);
			}
		});
		mTvWan2DownUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEtWan2Down.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtWan2Down, 0);
			}
		});
		// On gaining focus the cursor moves to the end of the text, so typing appends to the
		// existing number. The next three listeners repeat this for the other fields.
		mEtWan1Up.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					mEtWan1Up.setSelection(mEtWan1Up.getText().length());
				}
			}
		});
		mEtWan1Down.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					mEtWan1Down.setSelection(mEtWan1Down.getText().length());
				}
			}
		});
		mEtWan2Up.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					mEtWan2Up.setSelection(mEtWan2Up.getText().length());
				}
			}
		});
		mEtWan2Down.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					mEtWan2Down.setSelection(mEtWan2Down.getText().length());
				}
			}
		});
		mLlWan1Combo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup opens only when the fetch returned a first entry, so the combo cannot
				// be changed before data loads.
				if (bandInfo == null || bandInfo.getWanBandWidth() == null
						|| bandInfo.getWanBandWidth().size() <= 0
						|| bandInfo.getWanBandWidth().get(0) == null) {
					return;
				}
				// The popup starts on the current selection, which may be an unsaved earlier
				// choice.
				SmartbandComboPopup comboPopup = new SmartbandComboPopup(mActivity, wan1Combo);
				comboPopup.setCallback(new SmartbandComboPopup.ComboCallback() {
					@Override
					public void setComboIndex(int combo) {
						// A new combo replaces both speed fields with its preset upSpeed and
						// downSpeed and records the index. Nothing reaches the router until Save.
						BandWidth.WanComboEnum wanComboEnum = BandWidth.WanComboEnum.get(combo);
						mEtWan1Up.setText(String.valueOf(wanComboEnum.upSpeed));
						mEtWan1Down.setText(String.valueOf(wanComboEnum.downSpeed));
						mTvWan1Combo.setText(wanComboEnum.name);
						wan1Combo = combo;
					}
				});
				comboPopup.showAtLocation(mLlWan1Combo, Gravity.BOTTOM, 0, 0);
			}
		});
		mLlWan2Combo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// WAN2 needs a second fetched entry, which mirrors the condition wanbandSet uses
				// to show the WAN2 section.
				if (bandInfo == null || bandInfo.getWanBandWidth() == null
						|| bandInfo.getWanBandWidth().size() <= 1
						|| bandInfo.getWanBandWidth().get(1) == null) {
					return;
				}
				SmartbandComboPopup comboPopup = new SmartbandComboPopup(mActivity, wan2Combo);
				comboPopup.setCallback(new SmartbandComboPopup.ComboCallback() {
					@Override
					public void setComboIndex(int combo) {
						BandWidth.WanComboEnum wanComboEnum = BandWidth.WanComboEnum.get(combo);
						mEtWan2Up.setText(String.valueOf(wanComboEnum.upSpeed));
						mEtWan2Down.setText(String.valueOf(wanComboEnum.downSpeed));
						mTvWan2Combo.setText(wanComboEnum.name);
						wan2Combo = combo;
					}
				});
				comboPopup.showAtLocation(mLlWan2Combo, Gravity.BOTTOM, 0, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume reloads the settings when returning to the screen, which
		// discards unsaved edits.
		waitDialog.show();
		getSmartBandInfo();
	}

	/**
	 * 获取当前带宽设置信息
	 *
	 */
	private void getSmartBandInfo() {
		Map<String, Object> attributeStatus = new HashMap<>();
		WifiBo.routerConfig(1045, "get", attributeStatus,
				new WifiResultCallBack() {
					@Override
					public void onSuccess(WifiResult r) {
						// The reply's "attributeStatus" string is parsed as JSON. If parsing
						// yields null, initView hides both sections.
						if (r.isSuccess()) {
							String attributes = r.getMap().get("attributeStatus");
							bandInfo = JSONUtil.getObj(attributes, BandWidthSetInfo.class);
							if (bandInfo != null && bandInfo.getWanBandWidth() != null
									&& !bandInfo.getWanBandWidth().isEmpty()) {
								if (bandInfo.getWanBandWidth().get(0) != null) {
									// The Old copies keep the fetched indices so a failed save can
									// restore them.
									wan1Combo = bandInfo.getWanBandWidth().get(0).getOperType();
									wan1ComboOld = wan1Combo;
								}
								// The second index is read only when the list has exactly two
								// entries, so with a longer list wan2Combo keeps its earlier value
								// while wanbandSet still shows WAN2.
								if (bandInfo.getWanBandWidth().size() == 2
										&& bandInfo.getWanBandWidth().get(1) != null) {
									wan2Combo = bandInfo.getWanBandWidth().get(1).getOperType();
									wan2ComboOld = wan2Combo;
								}
							}
							initView();
						} else {
							r.printError();
						}
						// Dismissed on both success and failure, so a failed fetch does not leave
						// the dialog up.
						waitDialog.dismiss();
					}
				});

	}

	/**
	 * Called after a fetch and after a failed save; both WAN sections stay hidden until data
	 * exists.
	 */
	private void initView() {
		if (bandInfo == null) {
			mLlWan1.setVisibility(View.GONE);
			mLlWan2.setVisibility(View.GONE);
		} else {
			wanbandSet();
		}
	}

	/**
	 * wan带宽设置
	 */
	private void wanbandSet() {
		if (bandInfo == null || bandInfo.getWanBandWidth() == null
				|| bandInfo.getWanBandWidth().isEmpty()) {
			return;
		}
		// Both lines are shown only when the first two entries are non-null. A size-one list, or a
		// null second entry, falls through to the single-line layout.
		if (bandInfo.getWanBandWidth().size() > 1
				&& bandInfo.getWanBandWidth().get(0) != null
				&& bandInfo.getWanBandWidth().get(1) != null) {
			// 双线路参数都不为空时 显示双线路
			mLlWan2.setVisibility(View.VISIBLE);
			mLlWan1.setVisibility(View.VISIBLE);
			// The dual layout uses the WAN1-specific title, and the single layout uses the generic
			// one. This is the only visible difference in the title between the two layouts.
			mTvWan1Title.setText(getString(R.string.smart_band_set_wan1));
			mEtWan1Up.setText(String.valueOf(bandInfo.getWanBandWidth().get(0).getTx()));
			mEtWan1Down.setText(String.valueOf(bandInfo.getWanBandWidth().get(0).getRx()));
			mEtWan2Up.setText(String.valueOf(bandInfo.getWanBandWidth().get(1).getTx()));
			mEtWan2Down.setText(String.valueOf(bandInfo.getWanBandWidth().get(1).getRx()));
			// The combo name comes from the fetched operType, not from wan1Combo. After a failed
			// save it matches only because the indices were restored first.
			mTvWan1Combo.setText(BandWidth.WanComboEnum.get(bandInfo.getWanBandWidth().get(0).getOperType()).name);
			mTvWan2Combo.setText(BandWidth.WanComboEnum.get(bandInfo.getWanBandWidth().get(1).getOperType()).name);
		} else if (bandInfo.getWanBandWidth().get(0) != null) {
			// 当双线路索引为空时 或者双线路参数不齐全时
			mLlWan2.setVisibility(View.GONE);
			mLlWan1.setVisibility(View.VISIBLE);
			// Only WAN1 is filled. WAN2 stays hidden, so Save ignores its fields.
			mTvWan1Title.setText(getString(R.string.smart_band_set));
			mEtWan1Up.setText(String.valueOf(bandInfo.getWanBandWidth().get(0).getTx()));
			mEtWan1Down.setText(String.valueOf(bandInfo.getWanBandWidth().get(0).getRx()));
			mTvWan1Combo.setText(BandWidth.WanComboEnum.get(bandInfo.getWanBandWidth().get(0).getOperType()).name);
		} else {
			// 如果默认的都为空则 不用显示了
			mLlWan1.setVisibility(View.GONE);
			// With a null first entry nothing is shown, and Save would send an empty list.
			mLlWan2.setVisibility(View.GONE);
		}
	}

}
