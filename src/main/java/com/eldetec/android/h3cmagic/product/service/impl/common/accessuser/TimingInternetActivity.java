/*
 * Shows and edits one user's scheduled-internet setting on the router, with the user given by the
 * userMac intent extra. Each resume reloads the setting with a 1044 "get" call into timingInternet
 * and into the shared timeRanges list behind the swipe list. Switch toggles and deletions send a
 * 1044 "set" carrying the full range list, and local state changes only after the router reports
 * success. Adding and editing open TimingInternetEditAty with the loaded TimingInternet; that
 * screen writes to the router itself, and the reload on resume brings its changes back here. After
 * each round trip the add button, the list visibility and the list height are recomputed.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.TimingInternet;
import com.eldetec.android.h3cmagic.entity.TimingInternetSegment;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.view.SwipeMenuDeleteCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时上网
 * 
 */
public class TimingInternetActivity extends BaseActivity {
	@FindViewById(id = R.id.cb_timing_internet_switch)
	public CheckBox mCbSwitch;
	@FindViewById(id = R.id.iv_timing_internet_add)
	public ImageView mIvAdd;
	@FindViewById(id = R.id.smlv_timing_internet_segment)
	public SwipeMenuListView mSmlvSegment;
	@FindViewById(id = R.id.tv_timing_internet_desc)
	public TextView mTvDesc;
	@FindViewById(id = R.id.timing_divider_1)
	public View divider1;
	@FindViewById(id = R.id.timing_divider_2)
	public View divider2;
	private SwipeLvAdapter adapter;
	/**
	 * Created once in onCreate and handed to the adapter; later code clears, refills and removes
	 * from it in place rather than assigning a new list.
	 */
	private List<TimingInternetSegment> timeRanges;
	private YesOrNoDialog delDialog;
	/**
	 * Row picked by the last swipe-menu tap, long press or item click. The delete dialog's
	 * callback removes this index, so it must be set before delDialog is shown.
	 */
	private int timeCurrent = 0;
	private WaitDialog myLoading;
	private String userMac;
	/**
	 * Last switch mode the router reported or accepted: 2 is on, 1 is off. Each successful load
	 * and each accepted toggle sets it, and a failed toggle restores the box to it.
	 */
	private int timeInternetCtrlMode;
	/**
	 * Setting from the last successful get, and null before one arrives; while it is null the
	 * switch sends nothing and the add button stays hidden.
	 */
	private TimingInternet timingInternet;
	/**
	 * A swipe-menu button tap only records the row and asks for confirmation; the removal itself
	 * happens in delDialog's callback.
	 */
	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			timeCurrent = position;
			delDialog.show();
			return true;
		}

		@Override
		public void onMenuItem(int position, SwipeMenu menu) {
			PrintUtil.log("onMenuItem  position = " + position + "  menu="
					+ menu);
		}
	};
	private SwipeMenuListView.OnItemLongClickListener mLongClickListener = new SwipeMenuListView.OnItemLongClickListener() {
		@Override
		public void onItemLongClick(int position) {
			// A long press takes the same confirm-then-delete path as the swipe-menu button.
			timeCurrent = position;
			delDialog.show();
			adapter.notifyDataSetChanged();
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
			// Opens the edit screen only for a row that exists in timeRanges and is not null; a
			// stale position does nothing.
			if (timeRanges != null) {
				if (timeRanges.size() > position) {
					if (timeRanges.get(position) != null) {
						try {
							TimingInternetSegment myserv = timeRanges
									.get(position);
							timeCurrent = position;
							// Passes the whole setting plus the row index; the edit screen finds
							// the range by indexing its list with this position.
							skipToEditAty(timingInternet, position, false);
						} catch (Exception nfe) {
							PrintUtil.log("[TimeingSetActivity][menuItemClickListener]"
									+ nfe.getMessage());
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_internet);
		// Must follow setContentView and come before any view field is touched, because the code
		// below uses those fields directly.
		InjectedView.initPublicFields(this);
		userMac = getIntent().getStringExtra("userMac");
		myLoading = new WaitDialog(mActivity);
		timeRanges = new ArrayList<>();
		adapter = new SwipeLvAdapter(mActivity, timeRanges,
				R.layout.item_time_internet_set);
		mSmlvSegment.setAdapter(adapter);
		mSmlvSegment.setMenuCreator(new SwipeMenuDeleteCreator(mActivity));
		mSmlvSegment.setDivider(getResources().getDrawable(
				R.color.listview_divider));
		mSmlvSegment.setDividerHeight(1);
		mSmlvSegment.setFooterDividersEnabled(false);
		mSmlvSegment.setOnSwipeListener(swipeListener);
		delDialog = new YesOrNoDialog(mActivity, "确定删除该时间段?", "");
		delDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
			@Override
			public void select(Boolean flag) {
				if (flag) {
					// Builds the new list on a copy, so timeRanges and the visible rows stay
					// unchanged if the router rejects it. Example: with three ranges and
					// timeCurrent 1, the set call sends ranges 0 and 2.
					List<TimingInternetSegment> temp = new ArrayList<TimingInternetSegment>();
					temp.addAll(timeRanges);
					// timeCurrent can point past the end if the list was reloaded after the tap;
					// no request is sent in that case.
					if (timeCurrent < temp.size()) {
						temp.remove(timeCurrent);
						myLoading.show();
						Map<String, Object> attributeStatus = new HashMap<String, Object>();
						attributeStatus.put("userMac", userMac);
						attributeStatus.put("timerPower",
								timingInternet.getTimerPower());
						attributeStatus.put("timeRanges", temp);
						// Sends the complete remaining list with the current power flag, not a
						// single-entry delete.
						WifiBo.routerConfig(1044, "set", attributeStatus,
								new WifiResultCallBack() {
									@Override
									public void onSuccess(WifiResult result) {
										if (result.isSuccess()) {
											PrintUtil.ToastMakeText("配置下发成功");
											// Mirrors the removal locally only after the router
											// accepts it, then points timingInternet at the same
											// list so later set calls and the edit screen see it.
											timeRanges.remove(timeCurrent);
											timingInternet
													.setTimeRanges(timeRanges);
											setCanAdd();
											setCanDelete();
											setListViewHeight();
										} else {
											result.printError();
										}
										adapter.notifyDataSetChanged();
										myLoading.dismiss();
									}
								});
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also picks up ranges the edit screen wrote to the router.
		getInfo();
	}

	/**
	 * 获取路由器 定时上网信息
	 */
	private void getInfo() {
		myLoading.show();
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		attributeStatus.put("userMac", userMac);
		WifiBo.routerConfig(1044, "get", attributeStatus,
				new WifiResultCallBack() {

					@Override
					public void onSuccess(WifiResult result) {
						if (result.isSuccess()) {
							// The list is cleared only on a successful reply; after a failure the
							// previous rows stay on screen.
							timeRanges.clear();
							String attributes = result.getMap().get(
									"attributeStatus");
							timingInternet = JSONUtil.getObj(attributes,
									TimingInternet.class);
							if (timingInternet != null) {
								List<TimingInternetSegment> timeRangesTemp = timingInternet
										.getTimeRanges();
								if (timeRangesTemp != null
										&& !timeRangesTemp.isEmpty()) {
									timeRanges.addAll(timeRangesTemp);
								}
								// Any timerPower other than "on", null included, counts as off.
								// These setChecked calls are not presses, so the switch listener
								// sends no set request for them.
								if ("on".equals(timingInternet.getTimerPower())) {
									timeInternetCtrlMode = 2;
									mCbSwitch.setChecked(true);
								} else {
									timeInternetCtrlMode = 1;
									mCbSwitch.setChecked(false);
								}
							}
							refreshSegment();
							adapter.notifyDataSetChanged();
						} else {
							result.printError();
						}
						// Runs after a failed reply too, so the add button and height follow
						// whatever was last loaded.
						setCanDelete();
						setCanAdd();
						setListViewHeight();
						myLoading.dismiss();
					}

				});
	}

	/**
	 * 刷新segment显示
	 */
	private void refreshSegment() {
		// Rows and both dividers show only while the switch is on, and the description text swaps
		// with them.
		if (mCbSwitch.isChecked()) {
			mSmlvSegment.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			mTvDesc.setText(getString(R.string.time_internet_open_msg));
		} else {
			mSmlvSegment.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			mTvDesc.setText(getString(R.string.time_internet_close_msg));
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mCbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isPressed filters out the programmatic setChecked calls in getInfo and in
				// switchPower's failure path, so only a user tap writes to the router.
				if (buttonView.isPressed()) {
					int i = isChecked ? 2 : 1;
					switchPower(i);
				}

			}
		});
		mIvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screen ignores position 0 when isAdd is true, because it appends the
				// new range at the end of the list.
				skipToEditAty(timingInternet, 0, true);
			}
		});
		setCanDelete();
		setCanAdd();

	}

	/**
	 * 切換定時上網總開關
	 * 
	 * @param ctrlMode
	 */
	private void switchPower(int ctrlMode) {
		// Without a loaded setting the tap sends nothing, and the box stays where the user left
		// it.
		if (timingInternet != null) {
			myLoading.show();
			Map<String, Object> attributeStatus = new HashMap<String, Object>();
			attributeStatus.put("userMac", userMac);
			attributeStatus.put("timerPower",
					ctrlMode == 2 ? "on" : "off");
			// Resends the existing ranges unchanged, so only the power flag differs from the
			// router's current state.
			attributeStatus.put("timeRanges", timingInternet.getTimeRanges());
			WifiBo.routerConfig(1044, "set", attributeStatus,
					new WifiResultCallBack() {
						@Override
						public void onSuccess(WifiResult result) {
							if (result.isSuccess()) {
								timeInternetCtrlMode = ctrlMode;
								timingInternet
										.setTimerPower(ctrlMode == 2 ? "on"
												: "off");
							} else {
								// Puts the box back to the last confirmed mode; because this is
								// not a press, the listener does not send another request.
								mCbSwitch
										.setChecked(2 == timeInternetCtrlMode);
								result.printError();
							}
							setCanDelete();
							setCanAdd();
							myLoading.dismiss();
							// Runs after either outcome, so list visibility always matches the
							// box.
							refreshSegment();
						}
					});
		}
	}

	/**
	 * 跳转到编辑界面
	 * 
	 * @param timingInternet
	 * @param position
	 * @param isAdd
	 */
	private void skipToEditAty(TimingInternet timingInternet, int position,
			boolean isAdd) {
		// Both adding and editing are refused while the switch is off.
		if (!mCbSwitch.isChecked()) {
			PrintUtil.ToastMakeText("请先打开定时上网开关");
		} else {
			Intent intent = new Intent(this, TimingInternetEditAty.class);
			intent.putExtra("isAdd", isAdd);
			intent.putExtra("timingInternet", timingInternet);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	/**
	 * segment 可删除功能
	 */
	private void setCanDelete() {
		mSmlvSegment.setOnMenuItemClickListener(menuItemClickListener);
		mSmlvSegment.setSwipOnItemLongClickListener(mLongClickListener);
	}

	/**
	 * 可添加功能
	 */
	private void setCanAdd() {
		if (timingInternet != null && timeRanges != null) {
			// Allows at most three ranges. With two ranges and the switch on, the add button
			// shows; with three, or with the switch off, it hides.
			if (timeRanges.size() < 3 && mCbSwitch.isChecked()) {
				mIvAdd.setVisibility(View.VISIBLE);
			} else {
				mIvAdd.setVisibility(View.GONE);
			}
		} else {
			mIvAdd.setVisibility(View.GONE);
		}
	}

	/**
	 * listview高度适配
	 */
	private void setListViewHeight() {
		if (timingInternet != null && timeRanges != null
				&& timeRanges.size() >= 0) {
			ViewGroup.LayoutParams lp = mSmlvSegment.getLayoutParams();
			// Makes the list tall enough for every row at 55dp each, so it never scrolls
			// internally. The dp value is cut to an int before multiplying: at density 2.0, three
			// rows give 110 × 3 = 330 px, and zero rows give height 0.
			lp.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 55, getResources()
							.getDisplayMetrics()) * timeRanges.size();
			mSmlvSegment.setLayoutParams(lp);

		}
	}

	/**
	 * 更新segment
	 * 
	 * @param position
	 * @param startHour
	 * @param endHour
	 * @param startMin
	 * @param endMin
	 * @param week
	 */
	private void updateTimeSegment(int position, int startHour, int endHour,
			int startMin, int endMin, int week) {
		// Updates the row's fields in place; a position at or past the list size is ignored.
		if (position < timeRanges.size()) {
			TimingInternetSegment segment = timeRanges.get(position);
			segment.setStartHour(startHour);
			segment.setStartMin(startMin);
			segment.setEndHour(endHour);
			segment.setEndMin(endMin);
			segment.setWeek(week);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加segment
	 * 
	 * @param segment
	 */
	private void timeRangesAdd(TimingInternetSegment segment) {
		// Null segments are skipped, so the list never holds a null added here.
		if (segment != null) {
			timeRanges.add(segment);
		}
	}

	private class SwipeLvAdapter extends CommonAdapter<TimingInternetSegment> {

		public SwipeLvAdapter(Context context,
				List<TimingInternetSegment> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, TimingInternetSegment item) {
			TextView time = holder.getView(R.id.tv_time_internet_time);
			TextView week = holder.getView(R.id.tv_time_internet_week);
			// Each hour and minute goes through StringUtil.unidigit and is joined as hour:minute;
			// the start and end strings fill the f_night_time_format pattern in that order.
			time.setText(String
					.format(getString(R.string.f_night_time_format),
							StringUtil.unidigit(item.getStartHour()) + ":"
									+ StringUtil.unidigit(item.getStartMin()),
							StringUtil.unidigit(item.getEndHour()) + ":"
									+ StringUtil.unidigit(item.getEndMin())));

			week.setText(StringUtil.transformWeek(item.getWeek()));
		}

	}

}
