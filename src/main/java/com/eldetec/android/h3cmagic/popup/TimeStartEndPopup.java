/*
 * Shows four number pickers for a start and an end time (hours 0–23, minutes 0–59), seeded from
 * the constructor arguments. Submit passes eleTpye and the four values to
 * StartEndTimeSubmitCallback.changeTime and closes; cancel only closes. Because dismiss is
 * overridden to call callback.cancel, every call to dismiss, including the one after a submit,
 * ends with cancel.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 时段设置专用-----------带开始和结束时间的选择框
 */
public class TimeStartEndPopup extends GeekPopupWindow {
	private StartEndTimeSubmitCallback callback;
	private  NumberPicker pickerStartHour;
	private  NumberPicker pickerEndHour;
	private  NumberPicker pickerStartMin;
	private  NumberPicker pickerEndMin;
	private  int eleTpye;
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.time_tv_submit:
					if (callback != null) {
						// The argument order is start hour, end hour, start minute, end minute,
						// following the interface. For example, 08:30–17:45 arrives as (8, 17, 30,
						// 45).
						callback.changeTime(eleTpye, pickerStartHour.getValue(), pickerEndHour.getValue(),pickerStartMin.getValue(),  pickerEndMin.getValue());
					}
					dismiss();
					break;
				case R.id.time_tv_cancel:
					dismiss();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * eleTpye is not interpreted here; it is stored and handed back unchanged in changeTime.
	 */
	public TimeStartEndPopup(GeekActivity mActivity, int eleTpye, int startHour, int endHour, int startMin, int endMin , StartEndTimeSubmitCallback callback) {
		super(mActivity);
		setContentView(R.layout.ppw_time_start_end_picker);
		this.eleTpye = eleTpye;
		this.callback = callback;
		
		TextView saveTv = (TextView) findViewById(R.id.time_tv_submit);
		TextView closeTv = (TextView) findViewById(R.id.time_tv_cancel);
		pickerStartHour = (NumberPicker) findViewById(R.id.time_numpicker_start_hour);
		pickerStartMin = (NumberPicker) findViewById(R.id.time_numpicker_start_min);
		pickerEndHour = (NumberPicker) findViewById(R.id.time_numpicker_end_hour);
		pickerEndMin = (NumberPicker) findViewById(R.id.time_numpicker_end_min);
		
		// Hours span 0–23 and minutes 0–59. The bounds are set before each initial setValue, so
		// the seeded value is checked against the configured range.
		pickerStartHour.setMaxValue(23);
		pickerEndHour.setMaxValue(23);
		pickerStartHour.setMinValue(0);
		pickerEndHour.setMinValue(0);
		pickerStartHour.setValue(startHour, null);
		pickerEndHour.setValue(endHour, null);
		pickerStartMin.setMaxValue(59);
		pickerEndMin.setMaxValue(59);
		pickerStartMin.setMinValue(0);
		pickerEndMin.setMinValue(0);
		pickerStartMin.setValue(startMin, null);
		pickerEndMin.setValue(endMin, null);
		saveTv.setOnClickListener(listener);
		closeTv.setOnClickListener(listener);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(layoutResID, -1, -2, true);
	}
	
	@Override
	public void dismiss() {
		// On submit, changeTime has already run before dismiss, so the callback sees changeTime
		// followed by cancel.
		if (callback != null) {
			callback.cancel();
		}
		super.dismiss();
	}
	
	public interface StartEndTimeSubmitCallback {
		
		void changeTime(int eleType, int startHour, int endHour, int startMin, int endMin);
		
		void cancel();
	}
}
