/*
 * Lets the user choose the days of the week a schedule applies to, either every day or any set of
 * single days, and returns the choice to the caller as a bitmask. onCreate reads the incoming
 * "week" extra, turns it into a label with StringUtil.transformWeek and ticks boxes by searching
 * that label for day names and group words. Taps on checkboxes, rows and labels all go through
 * selectEveryday and selectNotEveryday, which keep the everyday box and the day boxes apart and
 * colour each label black when ticked, gray otherwise. Leaving by the back view or the back key
 * calls setResult, which encodes the boxes and finishes.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.view.BackView;

public class TimeInteWeekSelectAty extends BaseActivity {

	/**
	 * Back view whose click runs setResult, so it returns the selection instead of cancelling.
	 */
	@FindViewById(id = R.id.bv_timinte_week_back)
	public BackView mBvBack;
	
	/**
	 * Rows holding each checkbox; clickListener treats a tap on a row the same as a tap on its
	 * label.
	 */
	@FindViewById(id = R.id.rl_timinte_week_everyday)
	public RelativeLayout mRlEveryday;
	@FindViewById(id = R.id.rl_timinte_week_monday)
	public RelativeLayout mRlMonday;
	@FindViewById(id = R.id.rl_timinte_week_tuesday)
	public RelativeLayout mRlTuesday;
	@FindViewById(id = R.id.rl_timinte_week_wednesday)
	public RelativeLayout mRlWednesday;
	@FindViewById(id = R.id.rl_timinte_week_thursday)
	public RelativeLayout mRlThursday;
	@FindViewById(id = R.id.rl_timinte_week_friday)
	public RelativeLayout mRlFriday;
	@FindViewById(id = R.id.rl_timinte_week_saturday)
	public RelativeLayout mRlSaturday;
	@FindViewById(id = R.id.rl_timinte_week_sunday)
	public RelativeLayout mRlSunday;
	
	/**
	 * The everyday box and the seven day boxes; the handlers below keep everyday ticked exactly
	 * when no day box is ticked.
	 */
	@FindViewById(id = R.id.cb_timinte_week_everyday)
	public CheckBox mCbEveryday;
	@FindViewById(id = R.id.cb_timinte_week_monday)
	public CheckBox mCbMonday;
	@FindViewById(id = R.id.cb_timinte_week_tuesday)
	public CheckBox mCbTuesday;
	@FindViewById(id = R.id.cb_timinte_week_wednesday)
	public CheckBox mCbWednesday;
	@FindViewById(id = R.id.cb_timinte_week_thursday)
	public CheckBox mCbThursday;
	@FindViewById(id = R.id.cb_timinte_week_friday)
	public CheckBox mCbFriday;
	@FindViewById(id = R.id.cb_timinte_week_saturday)
	public CheckBox mCbSaturday;
	@FindViewById(id = R.id.cb_timinte_week_sunday)
	public CheckBox mCbSunday;
	
	/**
	 * Labels coloured black when their box is ticked and gray when not; they are also click
	 * targets.
	 */
	@FindViewById(id = R.id.tv_timinte_week_everyday)
	public TextView mTvEveryday;
	@FindViewById(id = R.id.tv_timinte_week_monday)
	public TextView mTvMonday;
	@FindViewById(id = R.id.tv_timinte_week_tuesday)
	public TextView mTvTuesday;
	@FindViewById(id = R.id.tv_timinte_week_wednesday)
	public TextView mTvWednesday;
	@FindViewById(id = R.id.tv_timinte_week_thursday)
	public TextView mTvThursday;
	@FindViewById(id = R.id.tv_timinte_week_friday)
	public TextView mTvFriday;
	@FindViewById(id = R.id.tv_timinte_week_saturday)
	public TextView mTvSaturday;
	@FindViewById(id = R.id.tv_timinte_week_sunday)
	public TextView mTvSunday;
	
	/**
	 * Bitmask built by setResult; it is reset to 0 there on each call and read nowhere else.
	 */
	private int week = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_internet_week);
		InjectedView.initPublicFields(this);
		// A missing extra gives 0, which is treated below as every day.
		int weekTemp = getIntent().getIntExtra("week", 0);
		// The back view returns the current selection with RESULT_OK, the same as the back key.
		mBvBack.setClickRun(new Runnable() {
			@Override
			public void run() {
				setResult();
			}
		});
		
		// Checkbox changes only act when the user presses the box itself, so the programmatic
		// setChecked calls made here and in the helpers pass through without effect.
		mCbEveryday.setOnCheckedChangeListener(changeListener);
		mCbMonday.setOnCheckedChangeListener(changeListener);
		mCbTuesday.setOnCheckedChangeListener(changeListener);
		mCbWednesday.setOnCheckedChangeListener(changeListener);
		mCbThursday.setOnCheckedChangeListener(changeListener);
		mCbFriday.setOnCheckedChangeListener(changeListener);
		mCbSaturday.setOnCheckedChangeListener(changeListener);
		mCbSunday.setOnCheckedChangeListener(changeListener);
		
		// Rows and labels share one click listener, which toggles the matching day box in code and
		// updates the state itself.
		mRlMonday.setOnClickListener(clickListener);
		mRlTuesday.setOnClickListener(clickListener);
		mRlWednesday.setOnClickListener(clickListener);
		mRlThursday.setOnClickListener(clickListener);
		mRlFriday.setOnClickListener(clickListener);
		mRlSaturday.setOnClickListener(clickListener);
		mRlSunday.setOnClickListener(clickListener);
		mRlEveryday.setOnClickListener(clickListener);
		
		mTvEveryday.setOnClickListener(clickListener);
		mTvMonday.setOnClickListener(clickListener);
		mTvTuesday.setOnClickListener(clickListener);
		mTvWednesday.setOnClickListener(clickListener);
		mTvThursday.setOnClickListener(clickListener);
		mTvFriday.setOnClickListener(clickListener);
		mTvSaturday.setOnClickListener(clickListener);
		mTvSunday.setOnClickListener(clickListener);
		
		// Default label for a 0 mask; any other mask is rendered by StringUtil.transformWeek and
		// searched for words.
		String weekStr = "每天"; 
		if (weekTemp != 0) {
			weekStr = StringUtil.transformWeek(weekTemp);
		}
		// When the label contains 每天 (every day) the everyday state wins and no day box is ticked.
		if (weekStr.contains("每天")) {
			selectEveryday();
		} else {
			// Each day is ticked if its own name appears, or if the label contains 工作日 (workdays)
			// for Monday to Friday or 周末 (weekend) for Saturday and Sunday.
			if (weekStr.contains("周一") || weekStr.contains("工作日")) {
				mCbMonday.setChecked(true);
			}
			if (weekStr.contains("周二") || weekStr.contains("工作日")) {
				mCbTuesday.setChecked(true);
			}
			if (weekStr.contains("周三") || weekStr.contains("工作日")) {
				mCbWednesday.setChecked(true);
			}
			if (weekStr.contains("周四") || weekStr.contains("工作日")) {
				mCbThursday.setChecked(true);
			}
			if (weekStr.contains("周五") || weekStr.contains("工作日")) {
				mCbFriday.setChecked(true);
			}
			if (weekStr.contains("周六") || weekStr.contains("周末")) {
				mCbSaturday.setChecked(true);
			}
			if (weekStr.contains("周日") || weekStr.contains("周末")) {
				mCbSunday.setChecked(true);
			}
			// Each call recolours one day's label and settles the everyday box; if no word matched
			// at all, everyday ends up ticked.
			selectNotEveryday(mCbMonday);
			selectNotEveryday(mCbTuesday);
			selectNotEveryday(mCbWednesday);
			selectNotEveryday(mCbThursday);
			selectNotEveryday(mCbFriday);
			selectNotEveryday(mCbSaturday);
			selectNotEveryday(mCbSunday);
		}
	}
	
	/**
	 * Encodes the ticked boxes into the week mask, returns it with RESULT_OK under the "week" key
	 * and closes the activity. For Monday, Wednesday and Sunday the sum is 2 + 8 + 1 = 11.
	 */
	private void setResult(){
		// 按位组合：bit0 周日，bit1~bit6 周一至周六
		week = 0;
		if (mCbEveryday.isChecked()) {
			// Everyday sets all seven bits: 2^7 - 1 = 127, the same value as ticking all seven
			// days one by one.
			week = (int)Math.pow(2, 7) - 1;
		} else {
			if (mCbMonday.isChecked()) {
				week += 2;
			}
			if (mCbTuesday.isChecked()) {
				week += 4;
			}
			if (mCbWednesday.isChecked()) {
				week += 8;
			}
			if (mCbThursday.isChecked()) {
				week += 16;
			}
			if (mCbFriday.isChecked()) {
				week += 32;
			}
			if (mCbSaturday.isChecked()) {
				week += 64;
			}
			if (mCbSunday.isChecked()) {
				week += 1;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("week", week);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Puts the screen in the everyday state: ticks everyday, unticks every day box and grays their
	 * labels. These setChecked calls are not presses, so changeListener ignores them.
	 */
	private void selectEveryday(){
		mCbEveryday.setChecked(true);
		mTvEveryday.setTextColor(getResources().getColor(R.color.textcolor_black));
		mCbMonday.setChecked(false);
		mCbTuesday.setChecked(false);
		mCbWednesday.setChecked(false);
		mCbThursday.setChecked(false);
		mCbFriday.setChecked(false);
		mCbSaturday.setChecked(false);
		mCbSunday.setChecked(false);
		mTvMonday.setTextColor(getResources().getColor(R.color.textcolor_gray));
		mTvTuesday.setTextColor(getResources().getColor(R.color.textcolor_gray));
		mTvWednesday.setTextColor(getResources().getColor(R.color.textcolor_gray));
		mTvThursday.setTextColor(getResources().getColor(R.color.textcolor_gray));
		mTvFriday.setTextColor(getResources().getColor(R.color.textcolor_gray));
		mTvSaturday.setTextColor(getResources().getColor(R.color.textcolor_gray));
		mTvSunday.setTextColor(getResources().getColor(R.color.textcolor_gray));
	}
	
	/**
	 * First syncs the everyday box with the day boxes, ticking it only when none is ticked, so
	 * clearing the last day falls back to every day; then recolours the label of the given view.
	 * The switch matches checkbox ids only, so callers must pass the day checkbox, not its row or
	 * label.
	 */
	private void selectNotEveryday(View view){
		 if (mCbMonday.isChecked() || mCbTuesday.isChecked() || mCbWednesday.isChecked()
				|| mCbThursday.isChecked() || mCbFriday.isChecked()
				|| mCbSaturday.isChecked() || mCbSunday.isChecked()) {
			mCbEveryday.setChecked(false);
			mTvEveryday.setTextColor(getResources().getColor(R.color.textcolor_gray));
		} else {
			mCbEveryday.setChecked(true);
			mTvEveryday.setTextColor(getResources().getColor(R.color.textcolor_black));
		}
		 
		switch (view.getId()) {
		case R.id.cb_timinte_week_monday:
			if (mCbMonday.isChecked()) {
				mTvMonday.setTextColor(getResources().getColor(R.color.textcolor_black));
			} else {
				mTvMonday.setTextColor(getResources().getColor(R.color.textcolor_gray));
			}
			break;
		case R.id.cb_timinte_week_tuesday:
			if (mCbTuesday.isChecked()) {
				mTvTuesday.setTextColor(getResources().getColor(R.color.textcolor_black));
			} else {
				mTvTuesday.setTextColor(getResources().getColor(R.color.textcolor_gray));
			}
			break;
		case R.id.cb_timinte_week_wednesday:
			if (mCbWednesday.isChecked()) {
				mTvWednesday.setTextColor(getResources().getColor(R.color.textcolor_black));
			} else {
				mTvWednesday.setTextColor(getResources().getColor(R.color.textcolor_gray));
			}
			break;
		case R.id.cb_timinte_week_thursday:
			if (mCbThursday.isChecked()) {
				mTvThursday.setTextColor(getResources().getColor(R.color.textcolor_black));
			} else {
				mTvThursday.setTextColor(getResources().getColor(R.color.textcolor_gray));
			}
			break;
		case R.id.cb_timinte_week_friday:
			if (mCbFriday.isChecked()) {
				mTvFriday.setTextColor(getResources().getColor(R.color.textcolor_black));
			} else {
				mTvFriday.setTextColor(getResources().getColor(R.color.textcolor_gray));
			}
			break;
		case R.id.cb_timinte_week_saturday:
			if (mCbSaturday.isChecked()) {
				mTvSaturday.setTextColor(getResources().getColor(R.color.textcolor_black));
			} else {
				mTvSaturday.setTextColor(getResources().getColor(R.color.textcolor_gray));
			}
			break;
		case R.id.cb_timinte_week_sunday:
			if (mCbSunday.isChecked()) {
				mTvSunday.setTextColor(getResources().getColor(R.color.textcolor_black));
			} else {
				mTvSunday.setTextColor(getResources().getColor(R.color.textcolor_gray));
			}
			break;

		// Any other id leaves the day labels unchanged; the everyday label was already set above.
		default:
			break;
		}
	}
	
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {//监听CheckBox的自身状态改变事件
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reacts only to a user press on the box itself, which filters out the programmatic
			// changes made by the helpers and by clickListener.
			if (buttonView.isPressed()) {
				switch (buttonView.getId()) {
				case R.id.cb_timinte_week_everyday:
					if (isChecked) {
						selectEveryday();
					} else  {
						// Pressing a ticked everyday box is undone here, so everyday can only be
						// cleared by choosing a single day.
						mCbEveryday.toggle();
					}
					break;
				case R.id.cb_timinte_week_monday:
				case R.id.cb_timinte_week_tuesday:
				case R.id.cb_timinte_week_wednesday:
				case R.id.cb_timinte_week_thursday:
				case R.id.cb_timinte_week_friday:
				case R.id.cb_timinte_week_saturday:
				case R.id.cb_timinte_week_sunday:
					// The box has already changed state, so only the everyday sync and the label
					// colour remain to be done.
					selectNotEveryday(buttonView);
					break;

				default:
					break;
				}
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {//监听CheckBox所在行及文字的点击事件
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_timinte_week_everyday:
			case R.id.tv_timinte_week_everyday:
				// A tap when everyday is already ticked does nothing, matching the checkbox
				// behaviour.
				if (!mCbEveryday.isChecked()) {
					selectEveryday();
				}
				break;
			case R.id.rl_timinte_week_monday:
			case R.id.tv_timinte_week_monday:
				// Flips the Monday box in code and then calls selectNotEveryday directly, because
				// changeListener skips changes that are not presses.
				if (mCbMonday.isChecked()) {
					mCbMonday.setChecked(false);
				} else {
					mCbMonday.setChecked(true);
				}
				selectNotEveryday(mCbMonday);
				break;
			case R.id.rl_timinte_week_tuesday:
			case R.id.tv_timinte_week_tuesday:
				if (mCbTuesday.isChecked()) {
					mCbTuesday.setChecked(false);
				} else {
					mCbTuesday.setChecked(true);
				}
				selectNotEveryday(mCbTuesday);
				break;
			case R.id.rl_timinte_week_wednesday:
			case R.id.tv_timinte_week_wednesday:
				if (mCbWednesday.isChecked()) {
					mCbWednesday.setChecked(false);
				} else {
					mCbWednesday.setChecked(true);
				}
				selectNotEveryday(mCbWednesday);
				break;
			case R.id.rl_timinte_week_thursday:
			case R.id.tv_timinte_week_thursday:
				if (mCbThursday.isChecked()) {
					mCbThursday.setChecked(false);
				} else {
					mCbThursday.setChecked(true);
				}
				selectNotEveryday(mCbThursday);
				break;
			case R.id.rl_timinte_week_friday:
			case R.id.tv_timinte_week_friday:
				if (mCbFriday.isChecked()) {
					mCbFriday.setChecked(false);
				} else {
					mCbFriday.setChecked(true);
				}
				selectNotEveryday(mCbFriday);
				break;
			case R.id.rl_timinte_week_saturday:
			case R.id.tv_timinte_week_saturday:
				if (mCbSaturday.isChecked()) {
					mCbSaturday.setChecked(false);
				} else {
					mCbSaturday.setChecked(true);
				}
				selectNotEveryday(mCbSaturday);
				break;
			case R.id.rl_timinte_week_sunday:
			case R.id.tv_timinte_week_sunday:
				// Same toggle-then-sync pattern as Monday, for Sunday.
				if (mCbSunday.isChecked()) {
					mCbSunday.setChecked(false);
				} else {
					mCbSunday.setChecked(true);
				}
				selectNotEveryday(mCbSunday);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The back key also confirms rather than cancels: setResult finishes the activity itself, so
	 * super.onBackPressed is not called.
	 */
	@Override
	public void onBackPressed() {
		setResult();
	}
}
