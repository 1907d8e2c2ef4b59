/*
 * Shows hour (0–23) and minute (0–59) pickers for a single time. setEleTpye parses a
 * colon-separated string into the pickers. The save button sends eleTpye plus the picker texts
 * joined by ":" to SelectDistanceCallback.changeTime before closing; the close button only
 * dismisses. The hour and min fields hold the last parsed values and start at 0.
 */
package com.eldetec.android.h3cmagic.popup;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.utils.PrintUtil;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 定时
 * 
 * 
 */
public class TimeingPopup extends GeekPopupWindow {
	private TextView saveTv, closeTv;
	private NumberPicker pickerHour, pickerMin;
	private SelectDistanceCallback callback;
	private int hour = 0, min = 0;
	private int eleTpye;
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_ppwtiming_save:
				if (callback != null) {
					// Uses getValueStr, so the string carries the text each picker produces for
					// its value rather than the raw ints.
					String time = pickerHour.getValueStr() + ":"
							+ pickerMin.getValueStr();
					callback.changeTime(eleTpye, time);

				}
				dismiss();
				break;
			case R.id.close:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	public TimeingPopup(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.ppw_timepicker);
		saveTv = (TextView) findViewById(R.id.tv_ppwtiming_save);
		closeTv = (TextView) findViewById(R.id.close);
		pickerHour = (NumberPicker) findViewById(R.id.numpicker_hour);
		pickerMin = (NumberPicker) findViewById(R.id.numpicker_min);
		pickerHour.setMaxValue(23);
		pickerHour.setMinValue(0);
		pickerHour.setValue(hour, null);

		pickerMin.setMaxValue(59);
		pickerMin.setMinValue(0);
		pickerMin.setValue(min, null);
		saveTv.setOnClickListener(listener);
		closeTv.setOnClickListener(listener);
	}

	/**
	 * 当前的时间，，，解析后，在进行回显
	 * 
	 * @param currTime
	 *            当前的时间
	 */
	public void setEleTpye(int eleTpye, String currTime) {
		this.eleTpye = eleTpye;
		// Example: "07:45" gives hour 7 and min 45; null or "" gives 0 and 0.
		hour = getHour(currTime);
		min = getMinute(currTime);

		pickerHour.setValue(hour, null);
		pickerMin.setValue(min, null);

	}

	private int getHour(String currTime) {
		int hour = 0;
		if (!TextUtils.isEmpty(currTime)) {
			// Takes the text before the first colon. For a non-empty string without a colon,
			// indexOf returns -1 and substring throws StringIndexOutOfBoundsException; non-numeric
			// text makes parseInt throw NumberFormatException.
			String hourStr = currTime.substring(0, currTime.indexOf(":"));
			if (!TextUtils.isEmpty(hourStr)) {
				hour = Integer.parseInt(hourStr);
			}
		}

		return hour;
	}

	private int getMinute(String currTime) {
		int min = 0;
		if (TextUtils.isEmpty(currTime) == false) {
			// Takes everything after the first colon. Without a colon, indexOf + 1 is 0, so the
			// whole string is parsed, e.g. "30" gives 30; "12:30:00" gives "30:00", which parseInt
			// rejects.
			String minStr = currTime.substring(currTime.indexOf(":") + 1,
					currTime.length());
			PrintUtil.log("minStr" + minStr);
			if (TextUtils.isEmpty(minStr) == false) {
				min = Integer.parseInt(minStr);
			}
		}
		return min;
	}

	@Override
	public void setContentView(int layoutResID) {

		setContentView(layoutResID, -1, -2, true);

	}

	public void setSelectDistanceCallback(SelectDistanceCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置时间
	 */
	public interface SelectDistanceCallback {

		void changeTime(int eleType, String time);

	}

}
