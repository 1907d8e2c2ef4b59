/*
 * Shows a radio list of storage targets: an app-directory row for phone storage plus one row per
 * partition of each device, pre-checked from IntegerCache and StringCache. Each showAsDropDown
 * clears the group, adds the app-directory row and calls refresh(). refresh() fetches device info
 * through GetDeviceInfos and appends partition rows through refreshView when the result arrives.
 * Tapping a row stores the choice (3 for the app directory; 1 plus the partition name for a
 * partition), tells SelectVisibleCallback with a label, and dismisses. A per-device link ejects
 * USB devices through StorageBo.popupUSB.
 */
package com.eldetec.android.h3cmagic.popup;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;
import com.eldetec.android.h3cmagic.utils.MemoryManager;

import java.util.List;

public class StorageDiskPopup extends GeekPopupWindow {

	private RadioGroup optionRg;
	private SelectVisibleCallback callback;

	public StorageDiskPopup(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.ppw_storage_disk);
		optionRg = (RadioGroup) findViewById(R.id.rgPopupStorageDisk);
	}

	public void setContentView(int resource) {
		setContentView(resource, -1, -2, true);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// Shown first so isShowing() is already true when refresh() checks it; the other order
		// would load no partitions.
		super.showAsDropDown(anchor);
		addPhoneView();
	}

	public interface SelectVisibleCallback {
		void selectVisible(int visibleType, String prompt);
	}

	public void setSelectVisibleCallback(SelectVisibleCallback callback) {
		this.callback = callback;
	}

	private void addPhoneView() {
		// Removes rows from an earlier showing, because refreshView only appends.
		optionRg.removeAllViews();
		View line = new View(mActivity);
		line.setBackgroundColor(Color.parseColor("#4ea6e5"));
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.item_diskpopop, null);
		RadioButton radioButton = (RadioButton) layout
				.findViewById(R.id.ra_diskpopup);
		radioButton.setText("APP目录(" + MemoryManager.getAvailSize(mActivity) + "可用,共"
				+ MemoryManager.getTotalInternalMemorySize(mActivity) + ")");
		if (IntegerCache.get() == 3) {
			radioButton.setChecked(true);
		}
		ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(-1,
				Window.toPx(1f));
		addView(layout, line, lineParams);
		radioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Acts only while the button is pressed, so check changes made in code
						// neither store a choice nor close the popup.
						if (buttonView.isPressed()) {
							IntegerCache.put(3);
							if (callback != null) {
								callback.selectVisible(IntegerCache.get(), "APP目录");
							}
							dismiss();
						}
					}
				});
		refresh();
	}

	public void refreshView(List<DeviceInfos> deviceInfoList) {
		if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
			for (DeviceInfos deviceInfos : deviceInfoList) {
				List<Partition> partitionList = deviceInfos.getPartitionList();
				if (partitionList == null || partitionList.size() == 0) {
					continue;
				}
				for (int i = 0; i < partitionList.size(); i++) {
					Partition partition = partitionList.get(i);
					LinearLayout layout = (LinearLayout) mInflater.inflate(
							R.layout.item_diskpopop, null);
					RadioButton radioButton = (RadioButton) layout
							.findViewById(R.id.ra_diskpopup);
					TextView textView = (TextView) layout
							.findViewById(R.id.tv_usb_pop);
					radioButton.setText(partition.getPartitionDisplayName()
							+ getMemory(partition));
					// A partition starts checked only when mode 3 (the app directory) is not
					// stored and its name equals the cached partitionName.
					if (IntegerCache.get() != 3
							&& StringCache.get("partitionName", "").equals(
									partition.getPartitionName())) {
						radioButton.setChecked(true);
					}

					// The eject link appears once per device, on its first partition, and only for
					// device type 1.
					if (deviceInfos.getDeviceType() == 1 && i == 0) {
						textView.setVisibility(View.VISIBLE);
					}
					LinearLayout line = new LinearLayout(mActivity);
					RadioGroup.LayoutParams lineParams = new RadioGroup.LayoutParams(
							-1, Window.toPx(1f));
					// A device's last partition gets a full-width colored divider. The other
					// dividers use the drawable and are inset on the left by Window.toPx(45f).
					if (i == (partitionList.size() - 1)) {
						line.setBackgroundColor(Color.parseColor("#4ea6e5"));
					} else {
						line.setBackgroundResource(R.drawable.bg_line_popou);
						lineParams.leftMargin = Window.toPx(45f);
						line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
					line.setLayoutParams(lineParams);
					radioButton
							.setOnCheckedChangeListener(new MyOnCheckedChangeListener(
									partition));
					textView.setOnClickListener(new MyOnChickListener(
							deviceInfos));
					addView(layout, line, lineParams);
				}
			}
		}
	}

	private void addView(LinearLayout layout, View line,
			ViewGroup.LayoutParams lineParams) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, Window.toPx(50f));
		optionRg.addView(layout, layoutParams);
		optionRg.addView(line, lineParams);
	}

	private class MyOnChickListener implements View.OnClickListener {

		DeviceInfos deviceInfos;

		public MyOnChickListener(DeviceInfos deviceInfos) {
			super();
			this.deviceInfos = deviceInfos;
		}

		@Override
		public void onClick(View v) {
			popupUSB(deviceInfos);
		}

	}

	private class MyOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		Partition partition;

		public MyOnCheckedChangeListener(Partition partition) {
			super();
			this.partition = partition;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.isPressed()) {
				// The mode is written before the callback, which reads it back from IntegerCache.
				// The label is 主硬盘 when the partition name equals the cached partitionNameMagic,
				// else the display name.
				IntegerCache.put(1);
				StringCache.put("partitionName", partition.getPartitionName());
				if (callback != null) {
					callback.selectVisible(
							IntegerCache.get(),
							partition.getPartitionName().equals(
									StringCache.get("partitionNameMagic")) ? "主硬盘"
									: partition.getPartitionDisplayName());
				}
				dismiss();
			}
		}
	}

	/**
	 * Identifies the device by brand and manufacturer info. On success it closes the popup and
	 * passes the current mode with the 内置硬盘 label; on failure it only prints the error.
	 */
	private void popupUSB(DeviceInfos deviceInfos) {
		StorageBo.popupUSB(deviceInfos.getDeviceBrand(),
				deviceInfos.getDeviceManuinfo(), new StorageResultCallBack() {
					@Override
					public void onSuccess(StorageResult result) {
						if (result.isSuccess()) {
							PrintUtil.ToastMakeText("安全弹出USB设备");
							StorageDiskPopup.this.dismiss();
							if (StorageDiskPopup.this.callback != null) {
								StorageDiskPopup.this.callback.selectVisible(IntegerCache.get(),
										"内置硬盘");
							}
						} else {
							result.printError();
						}
					}
				});
	}

	private String getMemory(Partition partition) {
		String s = getDiskSpace(partition.getRemainingSpace());
		String b = getDiskSpace(partition.getTotalSpace());
		return "(" + s + "可用,共" + b + ")";
	}

	private String getDiskSpace(long space) {
		// space is long, so the product is computed in long; e.g. 2048 becomes 2097152 before
		// FileUtil.getFileSize formats it.
		Long s = 1024 * space;
		return FileUtil.getFileSize(s);
	}

	public void refresh() {
		// The isShowing check is repeated in the callback because the popup may be dismissed
		// before the async result arrives.
		if (isShowing()) {
			GetDeviceInfos.INSTANCE
					.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {
						@Override
						public void getDeviceInfos(
								List<DeviceInfos> deviceInfoList) {
							if (isShowing()) {
								refreshView(deviceInfoList);
							}
						}
					});
		}
	}

}
