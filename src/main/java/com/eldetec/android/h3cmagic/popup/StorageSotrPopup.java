/*
 * Shows three radio buttons for sorting stored items by time, size or name, and keeps the choice
 * in the shared static Key.indexSort. Tapping the field that is already sorted ascending flips it
 * to descending; any other tap selects that field ascending. The new value then goes to the
 * optional callback and the popup closes. On construction, the radio matching the current
 * Key.indexSort is checked, so reopening the popup shows the last choice.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.widget.RadioButton;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.h3cmagic.entity.Key;

/**
 * 我的存储 --》》排序方式选择
 * 
 * 
 */
public class StorageSotrPopup extends GeekPopupWindow {
	private RadioButton timeRd, sizeRd, nameRd;
	private SelectVisibleCallback callback;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rd_storage_stor_time:
				// Example: if indexSort is STOR_TIEM_ASC, a time tap sets STOR_TIEM_DESC; if it
				// was STOR_TIEM_DESC or any size or name value, it becomes STOR_TIEM_ASC.
				if (Key.indexSort == Key.STOR_TIEM_ASC) {
					Key.indexSort = Key.STOR_TIEM_DESC;
				} else {
					Key.indexSort = Key.STOR_TIEM_ASC;
				}
				break;
			case R.id.rd_storage_stor_size:
				if (Key.indexSort == Key.STOR_SIZE_ASC) {
					Key.indexSort = Key.STOR_SIZE_DESC;
				} else {
					Key.indexSort = Key.STOR_SIZE_ASC;
				}
				break;
			case R.id.rd_storage_stor_name:
				if (Key.indexSort == Key.STOR_NAME_ASC) {
					Key.indexSort = Key.STOR_NAME_DESC;
				} else {
					Key.indexSort = Key.STOR_NAME_ASC;
				}
				break;

			default:
				break;
			}


			// Key.indexSort is already updated here, so the new order is stored even when no
			// callback is registered.
			if (callback != null) {
				callback.selectLayoutSerchVisible(Key.indexSort);
			}
			dismiss();
		}
	};

	public StorageSotrPopup(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.ppw_storage_stor);
		nameRd = (RadioButton) findViewById(R.id.rd_storage_stor_name);
		sizeRd = (RadioButton) findViewById(R.id.rd_storage_stor_size);
		timeRd = (RadioButton) findViewById(R.id.rd_storage_stor_time);
		timeRd.setOnClickListener(clickListener);
		sizeRd.setOnClickListener(clickListener);
		nameRd.setOnClickListener(clickListener);
		// Must run after the three findViewById calls above, since it calls setChecked on those
		// fields.
		swicRadiokChecked();
	}

	@Override
	public void setContentView(int layoutResID) {

		// The -1 and -2 are the values of Android's MATCH_PARENT and WRAP_CONTENT layout
		// constants, passed to the same four-argument overload that SwitchDevPopup calls with
		// pixel sizes.
		setContentView(layoutResID, -1, -2, true);

	}

	/**
	 * 回显选中排序方式
	 */
	private void swicRadiokChecked() {

		// The three checks are independent. If indexSort matches none of the six constants, no
		// radio is checked.
		if (Key.indexSort == Key.STOR_NAME_ASC || Key.indexSort == Key.STOR_NAME_DESC) {
			nameRd.setChecked(true);
		}

		if (Key.indexSort == Key.STOR_SIZE_ASC || Key.indexSort == Key.STOR_SIZE_DESC) {

			sizeRd.setChecked(true);
		}

		if (Key.indexSort == Key.STOR_TIEM_ASC || Key.indexSort == Key.STOR_TIEM_DESC) {
			timeRd.setChecked(true);
		}

	}

	public void setSelectVisibleCallback(SelectVisibleCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置排序方式
	 */
	public interface SelectVisibleCallback {

		void selectLayoutSerchVisible(int indexSort);

	}

}
