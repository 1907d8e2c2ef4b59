/*
 * Shows upload tasks in two tabs: unfinished uploads (type 1) and finished ones (type 2). getData
 * reads the records from UploadDao on a worker thread into the shared uploadFileList, then posts
 * to the main-thread handler to set the clear button and redraw the list. The adapter draws from
 * its own copy of uploadFileList, refreshed only in notifyDataSetChanged, so each change to the
 * shared list needs that call to appear. Progress broadcasts update matching entries by id unless
 * isStopReceiveBroad is set. Row checkboxes, popup start/stop/clear, swipe and long-press delete
 * change the list, the DAO records and the UploadService queue.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.R;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dao.UploadDao;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.UploadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.popup.UpDwonLoadPopup;
import com.eldetec.android.h3cmagic.service.UploadService;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.view.BackView;
import com.eldetec.android.h3cmagic.view.RoundProgressBar;
import com.eldetec.android.h3cmagic.view.SwipeMenuDeleteCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UpLoadActivity extends BaseActivity {

	@FindViewById(id = com.h3c.android.h3cmagic.R.id.back_view)
	private BackView backView;
	@FindViewById(id = com.h3c.android.h3cmagic.R.id.clear)
	private TextView clearTv;
	@FindViewById(id = com.h3c.android.h3cmagic.R.id.lvUpDwon)
	private SwipeMenuListView listView;
	@FindViewById(id = com.h3c.android.h3cmagic.R.id.rgUpDownLoad)
	private RadioGroup radioGroup;

	private UpDwonLoadPopup upDwonLoadPopup;
	private YesOrNoDialog deleteSingleDialog;
	private YesOrNoDialog deleteDialog;
	private WaitDialog waitDialog;
	/**
	 * Set by befDeleteFile to the long-pressed entry and read by the single-delete dialog's
	 * confirm callback, so it holds the pending target until the user answers.
	 */
	private UploadFile curUploadFile = null;
	/**
	 * 1 is the unfinished tab and 2 the finished tab; it picks the DAO query in getData, the row
	 * layout in getView, and whether deletes also send CLOSE to UploadService.
	 */
	private int type = 1;
	private Handler handler;
	/**
	 * Filled by worker threads and read on the main thread; the synchronized wrapper guards single
	 * calls, but loops over it must hold its lock, as the start and stop handlers do.
	 */
	private List<UploadFile> uploadFileList = Collections
			.synchronizedList(new ArrayList<UploadFile>());
	/**
	 * When true, the receiver drops progress broadcasts so late updates cannot overwrite the
	 * paused states set by stop-all; start actions, clear and onResume set it back to false.
	 */
	private boolean isStopReceiveBroad = false;

	/**
	 * Starts this activity with the given text in the "titleRadiaoText" extra.
	 */
	public static void actionStart(Context context, String titleRadiaoText) {
		Intent intent = new Intent(context, UpLoadActivity.class);
		intent.putExtra("titleRadiaoText", titleRadiaoText);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.h3c.android.h3cmagic.R.layout.activity_up_load);
		// Created on the main thread, so runnables posted from worker threads run where views and
		// the adapter may be touched.
		handler = new Handler();
		// Built before initView because initView ends in getData, which shows this dialog.
		waitDialog = new WaitDialog(mActivity);
		initView();
		backView.setClickRun(new Runnable() {
			@Override
			public void run() {
				// Every exit path, whether this back view, the back key or onDestroy, sets
				// RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/** 初始化view和adapter **/
	private void initView() {

		upDwonLoadPopup = new UpDwonLoadPopup(mActivity);
		upDwonLoadPopup.setOnclick(clickListener);

		// Its title and message are replaced in the clickListener close case to match the current
		// tab.
		deleteDialog = new YesOrNoDialog(mActivity, "确定清空？", "是否清除所有未上传的文件");
		deleteDialog.setCallBack(deleteListener);

		deleteSingleDialog = new YesOrNoDialog(mActivity, "确定删除？", "");
		// On confirm the entry saved in curUploadFile is deleted; on cancel the list is just
		// redrawn from uploadFileList.
		deleteSingleDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
			@Override
			public void select(Boolean flag) {
				if (flag) {
					deleteFile(curUploadFile);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});

		clearTv.setOnClickListener(clickListener);
		// adapter is assigned at field declaration, so it already exists when initView runs.
		listView.setAdapter(adapter);
		listView.setMenuCreator(new SwipeMenuDeleteCreator(mActivity));
		listView.setOnMenuItemClickListener(menuItemClickListener);
		listView.setOnSwipeListener(swipeListener);
		// A long press goes through befDeleteFile, which asks for confirmation, while the swipe
		// menu deletes at once.
		listView.setSwipOnItemLongClickListener(new SwipeMenuListView.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(int position) {
				befDeleteFile(position);
			}
		});
		adapter.notifyDataSetChanged();

		// Registered once per activity instance here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPLOAD_FILE_ACTION");
		registerReceiver(uploadReceiver, filter);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		// type starts at 1, so the first load shows the unfinished uploads.
		getData();
	}

	@Override
	protected void onDestroy() {
		setResult(RESULT_OK);
		unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		// 4 is KeyEvent.KEYCODE_BACK; the event is consumed after setting RESULT_OK and finishing.
		if (keyCode == 4) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	/**
	 * 设置当前选择框
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The first child of the group selects type 1 and the second type 2; any other id
			// leaves type as it was but still reloads.
			if (checkedId == group.getChildAt(0).getId()) {
				type = 1;
			} else if (checkedId == group.getChildAt(1).getId()) {
				type = 2;
			}
			getData();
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
			// Clicks act only on the finished tab, and the index is checked against uploadFileList
			// rather than the adapter copy.
			if (position >= uploadFileList.size() || position < 0
					|| 2 != type) {
				return;
			}
			try {
				UploadFile downloadFile = uploadFileList.get(position);
				String path = downloadFile.getPath();
				// Opens the local source file if it still exists, otherwise shows a toast that the
				// source file is missing; any exception is swallowed.
				if (new File(path).exists()) {
					FileTypeHelper.getInstance().click(mActivity, path);
				} else {
					PrintUtil.ToastMakeText("源文件不存在");
					PrintUtil.log("源文件不存在");
				}
			} catch (Exception e) {
			}
		}
	};

	/** 上传完成；列表消失 * */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPLOAD_FILE_ACTION")) {
				if (isStopReceiveBroad) {
					return;
				}
				// The extra "data" is a JSON string read as a map with keys id, state, msg,
				// fileSize, progress, uploadRate, residualTime and currentSize.
				String data = intent.getStringExtra("data");
				Map<String, String> uploadInfo = JSONUtil.getMapStr(data);
				int id = Integer.parseInt(uploadInfo.get("id"));
				String state = uploadInfo.get("state");
				// A probe holding only the id is matched against the list through
				// UploadFile.equals in contains and indexOf.
				UploadFile uploadFileTemp = new UploadFile(id);
				try {
					if (uploadFileList.contains(uploadFileTemp)) {
						int index = uploadFileList.indexOf(uploadFileTemp);
						UploadFile uploadFile = uploadFileList.get(index);
						// A SUCCESS state drops the entry from the list; every other state updates
						// its fields in place.
						if (LoadFileTypeEnum.SUCCESS.getState().equals(state)) {
							uploadFileList.remove(index);
						} else {
							// Only these three states change the load type;
							// LoadFileTypeEnum.valueOf then needs the state string to equal a
							// constant's name exactly.
							if (LoadFileTypeEnum.FAILED.getState().equals(state)
									|| LoadFileTypeEnum.IN.getState().equals(state)
									|| LoadFileTypeEnum.NOT.getState().equals(state)) {
								uploadFile.setLoadType(LoadFileTypeEnum.valueOf(state).getType());
							}
							if (!TextUtils.isEmpty(uploadInfo.get("msg"))) {
								uploadFile.setErrorMsg(uploadInfo.get("msg"));
							}
							if (!TextUtils.isEmpty(uploadInfo.get("fileSize"))) {
								uploadFile.setFileSize(Long.parseLong(uploadInfo.get("fileSize")));
							}
							// These four keys are parsed without checks; if one is missing or not
							// a number, the empty catch skips the remaining setters and the
							// redraw, while fields already set stay changed.
							uploadFile.setUploadProgress(Integer.parseInt(uploadInfo.get("progress")));
							uploadFile.setUploadRate(Long.parseLong(uploadInfo.get("uploadRate")));
							uploadFile.setResidualTime(Long.parseLong(uploadInfo.get("residualTime")));
							uploadFile.setUploadSize(Long.parseLong(uploadInfo.get("currentSize")));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * 创建listView适配器
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		// Main-thread copy of uploadFileList that getCount, getItem, getView and the row checkbox
		// all read, so a worker thread clearing the shared list does not change the count while
		// rows are drawn.
		private List<UploadFile> adapterFileList = new ArrayList<UploadFile>();

		@Override
		public int getCount() {
			return adapterFileList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public UploadFile getItem(int position) {
			UploadFile uploadFile = null;
			// An out-of-range position returns null, and getView then hands back the row
			// unchanged.
			if (position >= 0 && position < adapterFileList.size()) {
				uploadFile = adapterFileList.get(position);
			}
			return uploadFile;
		}

		@Override
		public void notifyDataSetChanged() {
			// Copies the shared list before the base notify, so each redraw sees one consistent
			// copy.
			adapterFileList.clear();
			adapterFileList.addAll(uploadFileList);
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder tag; position is rewritten on every bind so
			// the checkbox acts on the entry now shown in that row.
			if (convertView == null) {
				convertView = mInflater.inflate(com.h3c.android.h3cmagic.R.layout.item_up_down, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.position = position;
			UploadFile upLoadFileTemp = getItem(position);
			if (upLoadFileTemp != null) {
				FileTypeHelper.getInstance().setIcon(mActivity, upLoadFileTemp.getPath(), holder.icon);
				// The play overlay appears only when video management is supported by the storage
				// capability and the name is a video.
				if (CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE) && FileTypeHelper.isVideo(upLoadFileTemp.getName())) {
					holder.iconPlay.setVisibility(View.VISIBLE);
				} else {
					holder.iconPlay.setVisibility(View.GONE);
				}
				holder.nameTv.setText(upLoadFileTemp.getName());
				// The download box is always hidden here; the upload checkbox works as the start
				// and pause toggle.
				holder.downloadBox.setVisibility(View.INVISIBLE);
				holder.uploadCheckBox.setVisibility(View.VISIBLE);
				if (2 == type) {
					holder.uploadLayout.setVisibility(View.INVISIBLE);
					holder.timeTv.setVisibility(View.VISIBLE);
					holder.timeTv.setText(TimeUtil.getDateToStringOrder(upLoadFileTemp.getDate()));
					holder.waitingTv.setVisibility(View.GONE);
					holder.fileSizeTv.setVisibility(View.VISIBLE);
					// Size goes in as whole kilobytes by integer division: 2,097,152 bytes gives
					// 2048, and 1,500 bytes gives 1.
					holder.fileSizeTv.setText(FileUtil.getFileSize(upLoadFileTemp.getFileSize() / 1024));
				} else if (1 == type) {
					/* 设置是否正在上传 */
					holder.fileSizeTv.setVisibility(View.GONE);
					holder.uploadLayout.setVisibility(View.VISIBLE);
					holder.timeTv.setVisibility(View.GONE);
					holder.waitingTv.setVisibility(View.VISIBLE);
					// Starts with the "uploaded / total" text; the branches below replace it or
					// append a red status to it.
					holder.waitingTv.setText(getWaitingStr(upLoadFileTemp));
					/* 判断 正在上传\等待上传\失败\暂停 */
					// 判断当前是否正在运行,int state类型
					if (upLoadFileTemp.getLoadType() == LoadFileTypeEnum.IN.getType()) {
						// 设置界面显示
						setCurSpeedVisible(holder, true);
						// An IN entry shows speed, remaining time and progress, with the checkbox
						// ticked to mean running.
						setCurrProgress(holder, upLoadFileTemp);
						holder.uploadCheckBox.setChecked(true);
						holder.rateTv.setText(LoadUtil.getSpeedFromKB(upLoadFileTemp.getUploadRate()));
						holder.remainTimeTv.setText(LoadUtil.getTimeFromSecond(upLoadFileTemp.getResidualTime()));
					} else {
						// 隐藏速度显示条
						setCurSpeedVisible(holder, false);
						// A NOT entry hides the progress area and shows the waiting label in place
						// of the sizes.
						if (upLoadFileTemp.getLoadType() == LoadFileTypeEnum.NOT.getType()) {
							// 等待上传
							holder.uploadLayout.setVisibility(View.INVISIBLE);
							holder.uploadCheckBox.setChecked(false);
							holder.waitingTv.setText("等待上传");
						} else if (upLoadFileTemp.getLoadType() == LoadFileTypeEnum.SUSPEND.getType()) {
							// A SUSPEND entry keeps its progress and appends a red paused note
							// after the size text.
							setCurrProgress(holder, upLoadFileTemp);
							holder.uploadCheckBox.setChecked(false);
							holder.waitingTv.append(Html.fromHtml("<font color='red'>(上传暂停)</font>"));
						} else if (upLoadFileTemp.getLoadType() == LoadFileTypeEnum.FAILED.getType()) {
							// 上传失败，显示错误信息
							setCurrProgress(holder, upLoadFileTemp);
							holder.uploadCheckBox.setChecked(false);
							String msg = upLoadFileTemp.getErrorMsg();
							if (!TextUtils.isEmpty(msg)) {
								holder.waitingTv.append(Html.fromHtml("<font color='red'>(" + msg + ")</font>"));
							} else {
								holder.waitingTv.append(Html.fromHtml("<font color='red'>(上传失败)</font>"));
							}
						} else {
							// 未上传完成，设置状态为等待上传
							holder.uploadLayout.setVisibility(View.INVISIBLE);
							holder.uploadCheckBox.setChecked(false);
							holder.waitingTv.setText("等待上传");
						}
					}
				}
			}
			return convertView;
		}

		private void setCurrProgress(ViewHolder holder, UploadFile upLoadFileTemp) {
			// Resets the text to sizes first, so the callers' append adds a single status suffix.
			String currtProgressTv = getWaitingStr(upLoadFileTemp);
			holder.waitingTv.setText(currtProgressTv);
			holder.progressTv.setText(upLoadFileTemp.getUploadProgress() + "%");
			holder.progressBar.setProgress(upLoadFileTemp.getUploadProgress());
		}

		// For example, uploadSize 524,288 and fileSize 1,048,576 pass 512 and 1024 to
		// FileUtil.getFileSize, joined by " / ".
		private String getWaitingStr(UploadFile upLoadFileTemp) {
			if (upLoadFileTemp == null) {
				return "0KB / 0KB";
			}
			return FileUtil.getFileSize(upLoadFileTemp.getUploadSize() / 1024) + " / "
					+ FileUtil.getFileSize(upLoadFileTemp.getFileSize() / 1024);
		}

		// The speed title row and value row are always shown or hidden together.
		private void setCurSpeedVisible(ViewHolder holder, boolean isVisible) {
			if (isVisible) {
				holder.curspeedTitleLl.setVisibility(View.VISIBLE);
				holder.curspeedLl.setVisibility(View.VISIBLE);
			} else {
				holder.curspeedTitleLl.setVisibility(View.GONE);
				holder.curspeedLl.setVisibility(View.GONE);
			}
		}

		// One holder per inflated row, kept in the view tag and reused when the row is recycled.
		class ViewHolder {
			int position;
			ImageView icon;
			ImageView iconPlay;
			TextView nameTv;
			TextView timeTv;
			TextView rateTv;
			TextView remainTimeTv;
			RoundProgressBar progressBar;
			TextView progressTv;
			CheckBox downloadBox;
			CheckBox uploadCheckBox;
			View uploadLayout;
			TextView waitingTv;
			TextView typeTv;
			TextView fileSizeTv;
			LinearLayout curspeedTitleLl;
			LinearLayout curspeedLl;

			/**
			 * item布局中所有 View的初始化以及事件绑定。
			 *
			 * @param convertView
			 */
			public ViewHolder(View convertView) {
				icon = (ImageView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.img_item_updown);
				iconPlay = (ImageView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.img_item_updown_play);
				nameTv = (TextView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.tv_name_item_updwon);
				timeTv = (TextView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.tv_date_item_updown);
				rateTv = (TextView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.tv_speed_item_updown);
				remainTimeTv = (TextView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.tv_time_item_updown);
				progressBar = (RoundProgressBar) convertView.findViewById(com.h3c.android.h3cmagic.R.id.pb_item_updown);
				progressTv = (TextView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.tv_percent_item_updown);
				downloadBox = (CheckBox) convertView.findViewById(com.h3c.android.h3cmagic.R.id.cb_item_updown);
				uploadCheckBox = (CheckBox) convertView.findViewById(com.h3c.android.h3cmagic.R.id.cb_item_upload);
				uploadLayout = convertView.findViewById(com.h3c.android.h3cmagic.R.id.ll_visibility_item_updown);
				waitingTv = (TextView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.waiting);
				typeTv = (TextView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.tv_updown_item_updown);
				fileSizeTv = (TextView) convertView.findViewById(com.h3c.android.h3cmagic.R.id.tv_filesize);
				curspeedTitleLl = (LinearLayout) convertView.findViewById(com.h3c.android.h3cmagic.R.id.ll_updown_curspeed_title);
				curspeedLl = (LinearLayout) convertView.findViewById(com.h3c.android.h3cmagic.R.id.ll_updown_curspeed);
				// The shared row layout's type label is set to the upload-speed text once, when
				// the row is inflated.
				typeTv.setText("上传速度");
				progressBar.setProgress(0);
				// The listener reads position when clicked rather than when built, so after
				// recycling it targets the entry currently bound.
				uploadCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position < 0 || position >= adapterFileList.size()) {
							return;
						}
						UploadFile uploadFileTemp = adapterFileList.get(position);
						if (uploadFileTemp == null) {
							return;
						}
						final int id = uploadFileTemp.getId();
						// isChecked already holds the new state here: ticked means start this
						// upload, unticked means pause it.
						if (uploadCheckBox.isChecked()) {
							// 开始上传
							isStopReceiveBroad = false;
							// The start is sent only from the mobile-network alert callback; the
							// row then shows waiting until broadcasts report progress.
							NetWorkUtil.downOrUploadFor4GAlert(false, new NetWorkUtil.IDownUpAlertCallBack() {
								@Override
								public void downOrUp() {
									PrintUtil.log("开始上传，position是：" + position);
									UploadService.uploadHandle(LoadStateEnum.START, id);
									adapterFileList.get(position).setLoadType(LoadFileTypeEnum.NOT.getType());
									uploadLayout.setVisibility(View.INVISIBLE);
									waitingTv.setText("等待上传");
									setCurSpeedVisible(ViewHolder.this, true);
								}
							});
						} else {
							// 暂停上传
							PrintUtil.log("暂停上传，id是：" + id);
							// Pause updates the local entry first, sends STOP for this id only,
							// and redraws this row in place without a full notify.
							adapterFileList.get(position).setLoadType(LoadFileTypeEnum.SUSPEND.getType());
							UploadService.uploadHandle(LoadStateEnum.STOP, id);
							setCurSpeedVisible(ViewHolder.this, false);
							setCurrProgress(ViewHolder.this, adapterFileList.get(position));
							waitingTv.append(Html.fromHtml("<font color='red'>(上传暂停)</font>"));
						}
					}
				});
			}
		}
	};

	/**
	 * 在菜单listView的点击方法
	 */
	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItem(int position, SwipeMenu menu) {
		}

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Deletes the entry at that index in uploadFileList straight away; an exception, such
			// as a bad index, is swallowed and the menu still reports handled.
			try {
				deleteFile(uploadFileList.get(position));
			} catch (Exception e) {
			}
			return true;
		}
	};

	/** point菜单显示对话框 **/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// start, stop and close come from the popup; clear is the title text view that opens
			// the popup.
			switch (v.getId()) {
				case R.id.start:
					// 开始上传
					isStopReceiveBroad = false;
					waitDialog.showSuper();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// UI显示等待上传
							synchronized (uploadFileList) {
								for (UploadFile upLoadFile : uploadFileList) {
									// 跳过等待上传和正在上传的文件
									if (LoadFileTypeEnum.NOT.getType() != upLoadFile.getLoadType() 
											&& LoadFileTypeEnum.IN.getType() != upLoadFile.getLoadType()) {
										upLoadFile.setLoadType(LoadFileTypeEnum.NOT.getType());
									}
								}
								UploadDao.updateUploadFileNot();
							}
							// The service call and the redraw are posted to the main thread and
							// run only inside the mobile-network alert callback, where both
							// dialogs are dismissed too.
							handler.post(new Runnable() {
								@Override
								public void run() {
									NetWorkUtil.downOrUploadFor4GAlert(false,
											new NetWorkUtil.IDownUpAlertCallBack() {
										@Override
										public void downOrUp() {
											// 全部加入上传队列
											UploadService.uploadHandle(LoadStateEnum.START, null);
											adapter.notifyDataSetChanged();
											upDwonLoadPopup.dismiss();
											waitDialog.dismiss();
										}
									});
								}
							});
						}
					}).start();
					break;
				case com.h3c.android.h3cmagic.R.id.stop:
					// 停止上传
					waitDialog.showSuper();
					// Set before the worker starts, so broadcasts arriving during the stop do not
					// undo the paused states.
					isStopReceiveBroad = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Every entry becomes SUSPEND, whatever its state, and the DAO stores
							// the same change.
							synchronized (uploadFileList) {
								for (UploadFile upLoadFile : uploadFileList) {
									// 所有文件设置为暂停状态
									upLoadFile.setLoadType(LoadFileTypeEnum.SUSPEND.getType());
								}
								UploadDao.updateUploadFileSuspend();
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									// 上传服务中列表全部暂停
									UploadService.uploadHandle(LoadStateEnum.STOP, null);
									adapter.notifyDataSetChanged();
									upDwonLoadPopup.dismiss();
									waitDialog.dismiss();
								}
							});
						}
					}).start();
					break;
				case com.h3c.android.h3cmagic.R.id.close:
					isStopReceiveBroad = false;
					// The confirm text depends on the tab: unfinished uploads are dropped, while
					// on the finished tab only records go.
					if (uploadFileList != null && uploadFileList.size() >= 1) {
						if (1 == type) {
							deleteDialog.show("确定清空？", "有未完成上传的文件，确定清空？");
						} else {
							deleteDialog.show("确定清空？", "仅删除上传记录，不删除已上传的文件。");
						}
						upDwonLoadPopup.dismiss();
					} else {
						PrintUtil.ToastMakeText("当前没有数据");
						upDwonLoadPopup.dismiss();
					}
					break;
				case com.h3c.android.h3cmagic.R.id.clear:
					// The popup is set up for the current tab and shown under the clear view,
					// moved up by Window.toPx(20).
					upDwonLoadPopup.setShowView(type);
					upDwonLoadPopup.showAsDropDown(v, 0, -Window.toPx(20));
					break;
			}
		}
	};

	/**
	 * 菜单是否删除对话框
	 */
	private YesOrNoDialog.SelectCallBack deleteListener = new YesOrNoDialog.SelectCallBack() {
		@Override
		public void select(Boolean flag) {
			// On the unfinished tab the service is told to CLOSE all uploads before the records
			// are deleted; on the finished tab only the records are deleted.
			if (flag) {
				waitDialog.showSuper();
				if (1 == type) {
					UploadService.uploadHandle(LoadStateEnum.CLOSE, null);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 更新数据库
						if (1 == type) {
							UploadDao.deleteNotUploadFiles();
						} else {
							UploadDao.deleteSuccessUploadFiles();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								// After a clear the button is hidden, greyed and disabled, and the
								// shared list is emptied on the main thread before the redraw.
								clearTv.setVisibility(View.INVISIBLE);
								clearTv.setTextColor(Color.GRAY);
								clearTv.setEnabled(false);
								uploadFileList.clear();
								adapter.notifyDataSetChanged();
								waitDialog.dismiss();
								PrintUtil.ToastMakeText("清空成功");
							}
						});
					}
				}).start();
			}
		}
	};

	@Override
	protected void onResume() {
		// Returning to the activity lets progress broadcasts apply again even after a stop-all.
		isStopReceiveBroad = false;
		super.onResume();
	}

	/**
	 * 删除任务列表中的一条数据
	 */
	private void deleteFile(UploadFile uf) {
		// A null entry is ignored.
		if (uf == null) {
			return;
		}
		try {
			// 更新数据库
			UploadDao.deleteUploadFileById(uf.getId());
			uploadFileList.remove(uf);
			adapter.notifyDataSetChanged();
			// 停止上传
			if (1 == type) {
				UploadService.uploadHandle(LoadStateEnum.CLOSE, uf.getId());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 上传任务删除
	 */
	private void befDeleteFile(final int position) {
		try {
			// A negative position or an empty list ends here without a dialog.
			if (position < 0 || uploadFileList == null || uploadFileList.isEmpty()) {
				return;
			}
			// If the position is past the end, curUploadFile keeps whatever it held before.
			if (position < uploadFileList.size()) {
				curUploadFile = uploadFileList.get(position);
			}
			if (curUploadFile == null) {
				PrintUtil.toastMakeText("该任务不存在");
				return;
			}
		} catch (Exception e) {
			PrintUtil.toastMakeText("该任务不存在");
			return;
		}
		// On the unfinished tab the dialog shows the file name; on the finished tab it states that
		// only the upload record is removed.
		if (1 == type) {
			deleteSingleDialog.show("确定删除该任务？", curUploadFile.getName());
		} else {
			deleteSingleDialog.show("确定删除？", "仅删除上传记录，不删除已上传的文件。");
		}
	}

	/** 获取上传记录 */
	private void getData() {
		// Any type other than 1 or 2 loads nothing.
		if (1 == type) {
			getUploadFile();
		} else if (2 == type) {
			getLoadedFile();
		}
	}

	/** 获取未上传数据 */
	private void getUploadFile() {
		waitDialog.showSuper();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The DAO read runs off the main thread; the list is swapped under its lock, null
				// entries are dropped, and a null result leaves it empty.
				List<UploadFile> fileList = UploadDao.getNotUploadFiles();
				synchronized (uploadFileList) {
					uploadFileList.clear();
					// 去除数组中空元素
					if (fileList != null) {
						fileList.removeAll(Collections.singleton(null));
						uploadFileList.addAll(fileList);
					}
				}
				// Clear-button state and the redraw run on the main thread after the swap.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uploadFileList.size() > 0) {
							clearTv.setVisibility(View.VISIBLE);
							clearTv.setTextColor(Color.WHITE);
							clearTv.setEnabled(true);
						} else {
							clearTv.setVisibility(View.INVISIBLE);
							clearTv.setTextColor(Color.GRAY);
							clearTv.setEnabled(false);
						}
						adapter.notifyDataSetChanged();
						waitDialog.dismiss();
					}
				});
			}
		}).start();
	}

	/** 获取已上传数据 */
	private void getLoadedFile() {
		// Same flow as getUploadFile, but reads the finished upload records.
		waitDialog.showSuper();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 数据库获取已完成上传
				List<UploadFile> fileList = UploadDao.getSuccessUploadFiles();
				synchronized (uploadFileList) {
					uploadFileList.clear();
					if (fileList != null) {
						fileList.removeAll(Collections.singleton(null));
						uploadFileList.addAll(fileList);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// UI显示已上传
						if (uploadFileList != null && !uploadFileList.isEmpty()) {
							clearTv.setVisibility(View.VISIBLE);
							clearTv.setTextColor(Color.WHITE);
							clearTv.setEnabled(true);
						} else {
							clearTv.setVisibility(View.INVISIBLE);
							clearTv.setTextColor(Color.GRAY);
							clearTv.setEnabled(false);
						}
						adapter.notifyDataSetChanged();
						waitDialog.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * Reloads only while the unfinished tab is shown; on the finished tab it does nothing.
	 */
	public void refresh() {
		if (1 == type) {
			getUploadFile();
		}
	}
}
