/*
 * Edits one time range of a scheduled-internet setting, or creates a new one, and writes the whole
 * setting to the router with a 1044 "set" call. The TimingInternet from the intent is changed in
 * place. Saving adds or replaces the range at position and copies the four picker values into it;
 * deleting removes the range at position. Week choice is delegated to TimeInteWeekSelectAty, and
 * its result is written into segment. Once the router replies the screen closes, whether or not
 * the change was accepted.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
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
import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 定时上网编辑 页面
 * 
 */
public class TimingInternetEditAty extends BaseActivity {

	@FindViewById(id = R.id.tv_timing_internet_cancel)
	public TextView mTvCancel;
	@FindViewById(id = R.id.tv_timing_internet_save)
	public TextView mTvSave;
	@FindViewById(id = R.id.tv_timing_internet_title)
	public TextView mTvTitle;
	@FindViewById(id = R.id.np_timing_internet_start_hour)
	public NumberPicker mNpStartHour;
	@FindViewById(id = R.id.np_timing_internet_end_hour)
	public NumberPicker mNpEndHour;
	@FindViewById(id = R.id.np_timing_internet_r_start_min)
	public NumberPicker mNpStartMin;
	@FindViewById(id = R.id.np_timing_internet_end_min)
	public NumberPicker mNpEndMin;
	@FindViewById(id = R.id.ll_timing_internet_week)
	public LinearLayout mLlWeek;
	@FindViewById(id = R.id.tv_timing_internet_week)
	public TextView mTvWeek;
	@FindViewById(id = R.id.ll_timing_internet_delete)
	public RelativeLayout mRlDelete;
	@FindViewById(id = R.id.tv_timing_internet_delete)
	public TextView mTvDelete;
	private boolean isAdd;
	private TimingInternet timingInternet;
	/**
	 * The range shown on screen. It is a fresh default when adding or when position has no entry;
	 * otherwise it is the entry taken from the received list.
	 */
	private TimingInternetSegment segment;
	/**
	 * Index into timingInternet's ranges. Saving a new range moves it to the index where that
	 * range was appended.
	 */
	private int position;
	private YesOrNoDialog delDialog;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_timing_internet_cancel:
				finish();
				break;
			case R.id.tv_timing_internet_save:
				// Clears focus on all four pickers so typed text is taken in, and posts the save
				// 100 ms later so the pickers have settled before their values are read.
				mNpStartHour.clearFocus();
				mNpStartMin.clearFocus();
				mNpEndHour.clearFocus();
				mNpEndMin.clearFocus();
				mTvTitle.postDelayed(new Runnable() {
					@Override
					public void run() {
						saveSegment(false);
					}
				}, 100);
				break;
			case R.id.ll_timing_internet_week:
				Intent intent = new Intent(mActivity,
						TimeInteWeekSelectAty.class);
				// Sends the current week value; the choice comes back in onActivityResult under
				// the same key.
				intent.putExtra("week", segment.getWeek());
				startActivityForResult(intent, 0);

				break;
			case R.id.tv_timing_internet_delete:
				delDialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_internet_edit);
		InjectedView.initPublicFields(this);
		timingInternet = (TimingInternet) getIntent().getSerializableExtra(
				"timingInternet");
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		position = getIntent().getIntExtra("position", 0);
		// Falls back to a new range whenever there is no entry to edit at position, so segment is
		// never null below. That new range covers every day (127) from 00:00 to 00:00.
		if (isAdd || timingInternet == null
				|| timingInternet.getTimeRanges() == null
				|| position >= timingInternet.getTimeRanges().size()) {
			segment = new TimingInternetSegment();
			segment.setWeek(127);
			segment.setStartMin(0);
			segment.setStartHour(0);
			segment.setEndMin(0);
			segment.setEndHour(0);
		} else {
			segment = timingInternet.getTimeRanges().get(position);
		}
		mNpStartHour.setMaxValue(23);
		mNpEndHour.setMaxValue(23);
		mNpStartHour.setMinValue(0);
		mNpEndHour.setMinValue(0);

		mNpStartMin.setMaxValue(59);
		mNpEndMin.setMaxValue(59);
		mNpStartMin.setMinValue(0);
		mNpEndMin.setMinValue(0);

		if (isAdd) {
			mTvTitle.setText(mActivity.getResources().getString(R.string.add));
			mRlDelete.setVisibility(View.GONE);
			mTvDelete.setVisibility(View.GONE);
			mNpStartHour.setValue(0, null);
			mNpEndHour.setValue(0, null);
			mNpStartMin.setValue(0, null);
			mNpEndMin.setValue(0, null);
			mTvWeek.setText(StringUtil.transformWeek(segment.getWeek()));
		} else {
			mTvTitle.setText(mActivity.getResources().getString(R.string.edit));
			mNpStartHour.setValue(segment.getStartHour(), null);
			mNpEndHour.setValue(segment.getEndHour(), null);

			mNpStartMin.setValue(segment.getStartMin(), null);
			mNpEndMin.setValue(segment.getEndMin(), null);
			mTvWeek.setText(StringUtil.transformWeek(segment.getWeek()));
			mRlDelete.setVisibility(View.VISIBLE);
			mTvDelete.setVisibility(View.VISIBLE);
			// The delete action is wired up only in edit mode.
			mTvDelete.setOnClickListener(listener);

		}
		mTvCancel.setOnClickListener(listener);
		mTvSave.setOnClickListener(listener);
		mLlWeek.setOnClickListener(listener);
		delDialog = new YesOrNoDialog(mActivity, "确定删除该时间段?", "");
		delDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
			@Override
			public void select(Boolean flag) {
				if (flag) {
					// Removes the range from the received list, then saves with isDelete true,
					// which skips picker validation and copying.
					if (!isAdd && timingInternet != null
							&& timingInternet.getTimeRanges() != null
							&& position < timingInternet.getTimeRanges().size()) {
						timingInternet.getTimeRanges().remove(position);
						saveSegment(true);
					}
				}

			}
		});
		waitDialog = new WaitDialog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing week extra gives 0.
		int weektemp = data.getIntExtra("week", 0);
		segment.setWeek(weektemp);
		mTvWeek.setText(StringUtil.transformWeek(weektemp));
	}

	/**
	 * 存储定时上网信息
	 */
	private void saveSegment(boolean isDelete) {
		waitDialog.show();
		if (!isDelete) {
			// Rejects a range whose end is not after its start within one day. For example,
			// 08:30–08:30 and 22:00–06:00 fail, while 08:30–08:31 passes.
			if (mNpStartHour.getValue() > mNpEndHour.getValue()
					|| (mNpStartHour.getValue() == mNpEndHour.getValue() && mNpStartMin
							.getValue() >= mNpEndMin.getValue())) {
				PrintUtil.toastMakeText(getResources().getString(
						R.string.timing_internet_segment_warn));
				waitDialog.dismiss();
				return;
			}
			// New ranges are appended, and position then points at the new entry: with two
			// existing ranges it goes to index 2, and with no list it becomes 0 in a fresh list.
			if (isAdd || timingInternet.getTimeRanges() == null
					|| position >= timingInternet.getTimeRanges().size()) {
				if (timingInternet.getTimeRanges() == null) {
					timingInternet.setTimeRanges(new ArrayList<TimingInternetSegment>());
					position = 0;
				} else {
					position = timingInternet.getTimeRanges().size();
				}
				timingInternet.getTimeRanges().add(segment);
			} else {
				if (timingInternet.getTimeRanges() != null
						&& position < timingInternet.getTimeRanges().size()) {
					timingInternet.getTimeRanges().set(position, segment);
				}
			}
			// Picker times are copied into the stored range only after validation, so a rejected
			// save leaves the range's times unchanged.
			timingInternet.getTimeRanges().get(position)
					.setStartHour(mNpStartHour.getValue());
			timingInternet.getTimeRanges().get(position)
					.setStartMin(mNpStartMin.getValue());
			timingInternet.getTimeRanges().get(position)
					.setEndHour(mNpEndHour.getValue());
			timingInternet.getTimeRanges().get(position)
					.setEndMin(mNpEndMin.getValue());
		}
		Map<String, Object> attributeStatus = new HashMap<String, Object>();
		// userMac comes from the received setting object, not from an intent extra.
		attributeStatus.put("userMac", timingInternet.getUserMac());
		attributeStatus.put("timerPower", timingInternet.getTimerPower());
		attributeStatus.put("timeRanges", timingInternet.getTimeRanges());
		WifiBo.routerConfig(1044, "set", attributeStatus,
				new WifiResultCallBack() {
					@Override
					public void onSuccess(WifiResult result) {
						// A failure is only reported, even though the local list already holds the
						// change. The screen closes either way, and the list screen's reload on
						// resume then shows the router's state.
						if (!result.isSuccess()) {
							result.printError();
						}
						waitDialog.dismiss();
						TimingInternetEditAty.this.finish();
					}
				});
	}
}
