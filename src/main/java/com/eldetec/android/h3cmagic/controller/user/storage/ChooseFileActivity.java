/*
 * Lets the user pick phone files or local photos and pass them to an upload dialog, and holds the
 * code that deletes the picked items from the phone. A radio group switches between a directory
 * list, backed by fileList and adapter, and a photo grid, backed by picDatas and GridAdapter.
 * Background loads post to mHandler, which installs the results on the UI thread. Picks collect in
 * checkFileList or checkPhoto, and setBottomStatus makes the confirm button clickable only while
 * something is picked. Confirming runs getAllTag, which chains a device query and a tag query
 * before it opens UpFileDialog. tempPosition and tempFolder remember the shown album, so deletes
 * and reloads can come back to it.
 */
package com.eldetec.android.h3cmagic.controller.user.storage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.dialog.ChoosePhotoDialog;
import com.eldetec.android.h3cmagic.dialog.UpFileConfirmDialog;
import com.eldetec.android.h3cmagic.dialog.UpFileDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTags;
import com.eldetec.android.h3cmagic.entity.FileInfo;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.utils.runnable.LocalPhotoRunnable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择和上传文件
 */
public class ChooseFileActivity extends BaseActivity {

	private @FindViewById(id = R.id.back)
	View back;
	private @FindViewById(id = R.id.radiograoup)
	RadioGroup mRadioGroup;
	private ListView listView;// 文件列表
	private @FindViewById(id = R.id.gridView)
	GridView mGrideView;
	private @FindViewById(id = R.id.backTv)
	TextView backTv;
	private TextView allChooseTv, escTv;
	/**
	 * Files picked in the file tab, in the order they were checked. deletePhoto also rebuilds this
	 * list from checkPhoto, and it may then hold null entries, which getAllTag removes.
	 */
	private List<FileInfo> checkFileList = new ArrayList<FileInfo>();
	/**
	 * Rows of the current directory. MESSGAE_FILE_SUCCESS replaces the reference, and the adapter
	 * reads this field by position, so it always draws the newest list.
	 */
	private List<FileInfo> fileList = new ArrayList<FileInfo>();// 文件列表
	public WaitDialog chooseFileWaitDialog, deleteFileWaitDialog;// 等待层
	private @FindViewById(id = R.id.ll_upfile_back)
	View backUpLevelLayout;// 返回上级
	private @FindViewById(id = R.id.path)
	TextView pathTv;// 当前路径
	private Button okBtn;

	private UpFileDialog mUpFileDialog;
	/**
	 * The start directory. returnUpperLevel treats it as the root and never climbs above it.
	 */
	private String mCurrentPath = FileUtil.getParentOfDirectory();
	/**
	 * Upload path passed in the "path" extra. When it is non-empty, getAllTag uses it instead of
	 * the cached last path.
	 */
	private String upPath;// 指定的上传路径
	/**
	 * Navigation gate for the file list. MESSGAE_FILE_SUCCESS sets it back to true once a
	 * directory load has landed.
	 */
	private boolean isClickEable = true;

	private static final int MESSGAE_FILE_SUCCESS = 18;
	private static final int MESSGAE_PIC_SUCCESS = 19;
	/**
	 * Picked photos in pick order, so the check number a photo shows equals its position plus one.
	 */
	private List<PhoneMediaInfo> checkPhoto = new ArrayList<PhoneMediaInfo>();
	/**
	 * The same list instance is handed to GridAdapter in onCreate. It is always cleared and
	 * refilled in place, because reassigning it would cut it off from the grid.
	 */
	private List<PhoneMediaInfo> picDatas;//当前选择的相册数据
	private List<ImageFolder> dataImageFolders = new ArrayList<ImageFolder>();//相册集合
	private GridAdapter grideAdapter;
	/**
	 * Index into dataImageFolders of the album shown in the grid. 0 means the first album, and the
	 * delete and reload logic treats that case apart.
	 */
	private int tempPosition;//删除照片后点击X返回原来位置的坐标
	/**
	 * Set when a delete forces a full reload. Case 1 of mHandler uses it to go back to the same
	 * album if that album is still at tempPosition.
	 */
	private ImageFolder tempFolder;//临时的相册
	/**
	 * While true, case 1 of mHandler leaves dataImageFolders alone, so the open album chooser
	 * keeps the list it was built from.
	 */
	private boolean isPhotoDialogShow = false;//是否显示选择相册dialog
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upfile);
		chooseFileWaitDialog = new WaitDialog(mActivity);
		// Null or empty when the caller sent no path. That sends getAllTag to the cached last
		// upload location.
		upPath = getIntent().getStringExtra("path");
		backUpLevelLayout.setVisibility(View.GONE);
		initView();
		// adapter is a field initializer, so it already exists by the time onCreate runs.
		listView.setAdapter(adapter);
		picDatas = new ArrayList<PhoneMediaInfo>();
		// The grid and this activity share picDatas, so each notifyDataSetChanged shows in-place
		// edits.
		grideAdapter = new GridAdapter(mActivity, picDatas, R.layout.item_list_photo);
		mGrideView.setAdapter(grideAdapter);
		// Checking a button fires checkedChangeListener, which was registered in initView. That
		// call does the first load for whichever tab child 0 is.
		selectRadioButton(0);
	}
	/**
	 * 选中指定位置的RadioButton
	 * @param pos
	 */
	public void selectRadioButton(int pos) {
		// Relies on the child at pos being a RadioButton. A missing child gives null and a crash
		// on the next line.
		RadioButton rb = (RadioButton) mRadioGroup.getChildAt(pos); 
		rb.setChecked(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the first pause after creation writes the timestamp, because isFirst is then
		// cleared.
		if (isFirst) {
			StringCache.put("last_time_app_start",
					System.currentTimeMillis());
			isFirst = false;
		}
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_upfile);
		allChooseTv = (TextView) findViewById(R.id.tv_upfile_all_choose);
		escTv = (TextView) findViewById(R.id.tv_upfile_chooseall);
		okBtn = (Button) findViewById(R.id.btn_upfile_ok);
		backUpLevelLayout.setOnClickListener(listener);
		okBtn.setOnClickListener(listener);
		allChooseTv.setOnClickListener(listener);
		escTv.setOnClickListener(listener);
		back.setOnClickListener(listener);
		mRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
	          public void onCheckedChanged(RadioGroup group, int checkedId) {
		        switch (checkedId) {
		             case R.id.radio_pic:
		            	// Switching to photos drops the old picks and grid data before initPic
		            	// starts loading the albums.
		            	checkPhoto.clear();
			            picDatas.clear();
		            	backUpLevelLayout.setVisibility(View.GONE);
		            	listView.setVisibility(View.GONE);
		            	mGrideView.setVisibility(View.VISIBLE);
		            	initPic();
		            	backTv.setVisibility(View.VISIBLE);
		                 break;
		             case R.id.radio_file:
		            	checkFileList.clear();
		            	// The file tab always starts again at the root and hides nothing else. The
		            	// back-up row stays in whatever state it had.
		            	mCurrentPath = FileUtil.getParentOfDirectory();
		    			initMobileHardDisk();
		            	listView.setVisibility(View.VISIBLE);
		            	mGrideView.setVisibility(View.GONE);
		            	backTv.setVisibility(View.INVISIBLE);
		                 break;
		        }
		        //清空选中
		        setBottomStatus(false);
				// Both tabs start with nothing picked, so only the select-all control shows.
				escTv.setVisibility(View.GONE);
				allChooseTv.setVisibility(View.VISIBLE);
          }
	 };
	/**
	 * 点击事件集合
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// In the file tab the back button closes the screen at once, whatever the
				// directory depth.
				if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file) {
					finish();
				}else{
					// With no albums, or an empty first album, there is nothing to choose, so the
					// screen closes.
					if (dataImageFolders == null || dataImageFolders.isEmpty()
						|| dataImageFolders.get(0).images == null	|| dataImageFolders.get(0).images.isEmpty() ) {
						finish();
					}else {
						// Resets the check counts of the shown album to -1 before the chooser
						// opens. This needs tempPosition to be a valid index into
						// dataImageFolders.
						for(PhoneMediaInfo info:dataImageFolders.get(tempPosition).images){
							info.setCheckCount(-1); 
						}
	                	showChoosePhotoDialog();
					}
				}
				break;
			//取消全选
			case R.id.tv_upfile_chooseall:
				if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file) {
					checkFileList.clear();
					// Directories are never picked, so only file rows are unchecked.
					for (FileInfo fileInfo : fileList) {
						if (!fileInfo.IsDir) {
							fileInfo.isCheck = false;
						}
					}
					adapter.notifyDataSetChanged();
					allChooseTv.setVisibility(View.VISIBLE);
					escTv.setVisibility(View.INVISIBLE);
				} else {//相册
					// A check id of 0 shows as unchecked in GridAdapter.convert.
					for (PhoneMediaInfo phone : picDatas) {
						phone.setCheckId(0);
					}
					checkPhoto.clear();
					grideAdapter.notifyDataSetChanged();
					allChooseTv.setVisibility(View.VISIBLE);
					escTv.setVisibility(View.INVISIBLE);
				}
				//清空选中
		        setBottomStatus(false);
				break;
			case R.id.tv_upfile_all_choose:
				if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file) {
					checkFileList.clear();
					// Select-all rebuilds the list from scratch and skips directories.
					for (FileInfo fileInfo : fileList) {
						if (!fileInfo.IsDir) {
							fileInfo.isCheck = true;
							checkFileList.add(fileInfo);
						}
					}
					// A directory with only subfolders picks nothing, so the buttons stay as they
					// are and the confirm button is left unchanged.
					if (checkFileList.isEmpty()) {
						return;
					}
					adapter.notifyDataSetChanged();
					allChooseTv.setVisibility(View.INVISIBLE);
					escTv.setVisibility(View.VISIBLE);
				} else {
					// Appends each photo not yet numbered and numbers it by the new list size.
					// With 2 of 5 already picked, the other three get 3, 4 and 5.
					for (PhoneMediaInfo phone : picDatas) {
						if (phone.getCheckCount() < 1) {
							checkPhoto.add(phone);
							phone.setCheckCount(checkPhoto.size());
						}
					}
					if (checkPhoto.isEmpty()) {
						return;
					}
					grideAdapter.notifyDataSetChanged();
					allChooseTv.setVisibility(View.INVISIBLE);
					escTv.setVisibility(View.VISIBLE);
				}
				//选中全部
		        setBottomStatus(true);
				break;
			case R.id.ll_upfile_back:
				if (isClickEable) {
					returnUpperLevel();
				}
				break;
			case R.id.btn_upfile_ok:// 获取全部的tag
			    // The capability check runs before any selection check, so unsupported devices
			    // only see the toast.
			    if(!CompatibilityManager.getInstance().isSupportUpload()){
					CapabilityUtil.dontSupportFuncToast();
					break;
				}
				if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file) {
					if (checkFileList == null || checkFileList.size() <= 0) {
						PrintUtil.ToastMakeText("你还没有选中上传的文件");
						break;
					}else{
							getAllTag();
					}
				} else {
					if (checkPhoto.isEmpty()) {
						PrintUtil.ToastMakeText("你还没有选中上传的图片");
						break;
					}else{
						getAllTag();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
					// A finished directory load. resetChooseBtn drops the picks, which belong to
					// the old directory, before the new rows are installed.
					case MESSGAE_FILE_SUCCESS:
						resetChooseBtn();
						pathTv.setText("手机" +mCurrentPath);
						fileList = (List<FileInfo>) msg.obj;
						adapter.notifyDataSetChanged();
						// Lets the user navigate again now that the list is up to date.
						isClickEable = true;
						chooseFileWaitDialog.dismiss();
						break;

					case MESSGAE_PIC_SUCCESS:
						grideAdapter.notifyDataSetChanged();
						chooseFileWaitDialog.dismiss();
						break;
						//所有文件夹选择
					case 1:
						// Case 1 carries the album list. An empty list or empty first album leaves
						// the grid empty, with nothing picked.
						final List<ImageFolder> imageFolders = (List<ImageFolder>) msg.obj;
						//1.如果没有选项框直接替换，有选项框不替换
						if(!isPhotoDialogShow){//如果不显示
		                     dataImageFolders.clear();
		                     dataImageFolders.addAll(imageFolders);
						}
						if (imageFolders == null || imageFolders.isEmpty()) {
							 chooseFileWaitDialog.dismiss();
							//清空选中
					        setBottomStatus(false);
							escTv.setVisibility(View.GONE);
							allChooseTv.setVisibility(View.VISIBLE);
						}else {
							if(imageFolders.get(0).images==null||imageFolders.get(0).images.isEmpty()){
								chooseFileWaitDialog.dismiss();
								//清空选中
						        setBottomStatus(false);
								escTv.setVisibility(View.GONE);
								allChooseTv.setVisibility(View.VISIBLE);
							}else {
                                // With no remembered album, the first album is shown and
                                // tempPosition goes back to 0.
                                if(tempFolder ==null){
                                	tempPosition = 0;
                                	resetPicData(imageFolders.get(0));
                                }else {//有删除照片
                                	// After a delete reload, the user only comes back to the same
                                	// album if the same index still holds an equal folder.
                                	// Otherwise the chooser asks which album to show.
                                	if(tempPosition<imageFolders.size()&&imageFolders.get(tempPosition).equals(tempFolder)){
                                		resetPicData(imageFolders.get(tempPosition));
                                	}else {//弹出选择框
                                		showChoosePhotoDialog();
									}
                                	
								}
							}
						}
						break;
				default:
					break;
			}
			// Runs after every case, including unknown codes.
			super.handleMessage(msg);
		}
	};

	/**
	 * 文件列表适配器
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the tag, so the lookups and listeners in the
			// constructor run once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_upfile, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FileInfo fileInfo = fileList.get(position);

			IMGLoad.getInstance().displayImage(holder.logoItemImg, fileInfo);
			holder.nameItemTv.setText(fileInfo.fileName);
			holder.dateItemTv.setText(TimeUtil
					.getDateToStringOrder(fileInfo.ModifiedDate));
			// Directories get no checkbox. Tapping their row opens them instead.
			if (fileInfo.IsDir) {
				holder.checkUpFileBox.setVisibility(View.GONE);
			} else {
				holder.checkUpFileBox.setVisibility(View.VISIBLE);
				holder.checkUpFileBox.setChecked(fileInfo.isCheck);
			}
			// The holder's listeners are built once per recycled view, so they read the row's
			// current position from this tag, not from a captured value.
			holder.operationLayout.setTag(position);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return fileList.size();
		}

		class ViewHolder {
			TextView dateItemTv;// 时间
			TextView nameItemTv;// 名字
			ImageView logoItemImg;// 图标
			CheckBox checkUpFileBox;// 是否选择上传
			View operationLayout;// 选项卡布局

			public ViewHolder(View convertView) {
				dateItemTv = (TextView) convertView.findViewById(R.id.tvItemUpFileDate);
				nameItemTv = (TextView) convertView.findViewById(R.id.tvItemUpFileName);
				logoItemImg = (ImageView) convertView.findViewById(R.id.imgItemUPFile);
				checkUpFileBox = (CheckBox) convertView.findViewById(R.id.cbItemUPFile);
				operationLayout = convertView.findViewById(R.id.llItemUPFile);
				operationLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (isClickEable) {
											int position = Integer.valueOf(operationLayout.getTag().toString());
											FileInfo fileInfo = fileList.get(position);
											// Entering a directory shows the back-up row and
											// clears the confirm state. initMobileHardDisk then
											// replaces the rows, and the file picks go with them.
											if (fileInfo.IsDir) {
												backUpLevelLayout.setVisibility(View.VISIBLE);
												mCurrentPath = fileInfo.filePath;
												initMobileHardDisk();
												setBottomStatus(false);
											} else {
												FileTypeHelper.getInstance().click(mActivity,fileInfo);
											}
										}
									}
								});
				checkUpFileBox.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Checking or unchecking keeps checkFileList and isCheck
										// in step. The contains guard stops a file from being
										// added twice.
										int position = Integer.valueOf(operationLayout.getTag().toString());
										FileInfo fileInfo = fileList.get(position);
										if (checkUpFileBox.isChecked()) {
											if (!checkFileList.contains(fileInfo)) {
												checkFileList.add(fileInfo);
												fileInfo.isCheck = true;
											}
										} else {
											if (checkFileList.contains(fileInfo)) {
												checkFileList.remove(fileInfo);
												fileInfo.isCheck = false;
											}
										}
										// Confirm stays clickable only while at least one file is
										// picked.
										setBottomStatus((!checkFileList.isEmpty()));
									}
								});
			}
		}
	};
	/**
	 * 加载本地相册
	 */
	private void initPic() {
		// The wait dialog is dismissed in mHandler when the photo result arrives.
		chooseFileWaitDialog.showSuper();
		ThreadManger.getInstance().startThread(new LocalPhotoRunnable(mActivity, mHandler) {
					});
	}
	/**
	 * 加载当前目录下的文件
	 */
	private void initMobileHardDisk() {
		chooseFileWaitDialog.showSuper();
		// The list is emptied and redrawn before the background load so stale entries never show.
		// The worker loads the new list, and MESSGAE_FILE_SUCCESS installs it and redraws on the UI thread.
		fileList.clear();
		adapter.notifyDataSetChanged();// 刷新适配器
		ThreadManger.getInstance().startThread(new Runnable() {
			@Override
			public void run() {
				// The loaded list is handed to the UI thread, which replaces fileList before
				// the next notifyDataSetChanged.
				mHandler.obtainMessage(MESSGAE_FILE_SUCCESS,
						FileUtil.getFileListForUp(mCurrentPath)).sendToTarget();
			}
		});
	}

	/*
	 * 是否有图片
	 */
	private boolean guideFile(){
		// Stops at the first picked file whose path FileTypeHelper.isPic accepts. Null entries are
		// skipped.
		for(int i=0;i<checkFileList.size();i++){
			FileInfo fileInfo = checkFileList.get(i);
			if(fileInfo!=null&& FileTypeHelper.isPic(fileInfo.filePath)){
				return true;
			}
		}
		return false;
	}
	
	/*
	 * 确认后删除所选的文件或图片
	 */
	private void delPic() {
		// The prompt names files or pictures, depending on the tab that is checked when the dialog
		// is built.
		YesOrNoDialog fileDialog = new YesOrNoDialog(mActivity, "确认要从手机里删除所选中的" +
				(mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file ?"文件":"图片"));
		fileDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
			@Override
			public void select(Boolean flag) {
				// Only a yes answer deletes. The tab is checked again at that point to choose the
				// path.
				if (flag) {
					if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file) {
						deleteFile();
					} else {
						deletePhoto();
					}
				}
			}
		});
		fileDialog.show();
	}

	/**
	 * 删除手机中选中的文件
	 */
	private void deleteFile() {
		PrintUtil.log(" begin delete file. ");
		final AsyncTask<Void, Void, List<FileInfo>> task = new AsyncTask<Void, Void, List<FileInfo>>() {
			@Override
			protected List<FileInfo> doInBackground(Void... params) {
				// Counts the entries processed, so a cancelled run can report exactly those.
				int i = 0;
				for (FileInfo fileInfo : checkFileList) {
					// Cancellation is checked before each file, so a run stops between files and
					// never partway through one.
					if (isCancelled()) {
						PrintUtil.log(" cancelled delete file");
						break;
					}
					i++;
					if (fileInfo != null) {
						FileUtil.delFile(fileInfo.filePath);
						// Removes the media-store row whose DATA column equals the path. Single
						// quotes are doubled so the path stays one SQL string literal; for example
						// O'Hara becomes O''Hara.
						mActivity.getContentResolver().delete(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media.DATA
										+ " = '"
										+ fileInfo.filePath.replaceAll("'",
												"''") + "'", null);
					}
				}
				// A cancelled run returns the first i entries. If cancel lands after 3 of 10
				// files, only those 3 are later taken out of fileList.
				return isCancelled() ? checkFileList.subList(0, i)
						: checkFileList;
			}

			@Override
			protected void onCancelled(List<FileInfo> fList) {
				super.onCancelled();
				// Runs on the UI thread after a cancel. It removes the processed rows and drops
				// the rest of the picks.
				if (fList != null) fileList.removeAll(fList);
				checkFileList.clear();
				deleteFileCallBack();
			}

			@Override
			protected void onPostExecute(List<FileInfo> fList) {
				super.onPostExecute(fileList);
				PrintUtil.log(" end delete file. ");
				// On success, every picked file is taken out of the rows.
				fileList.removeAll(checkFileList);
				checkFileList.clear();
				deleteFileCallBack();
			}
		};
		// The dialog can be cancelled, and its callback interrupts the task.
		deleteFileWaitDialog = WaitDialog.longShow(mActivity, true,
				new WaitDialog.CancelCallBack() {
					@Override
					public void onCancel() {
						task.cancel(true);
					}
				});

		int size = checkFileList.size();
		// The estimate is 10 seconds per full 250 files. For 600 files, 600/250 = 2, so 20
		// seconds. Counts of 250 or fewer, and exactly 1500, keep the dialog's default text.
		if (size > 250 && size < 1500) {
			deleteFileWaitDialog.setText("正在删除文件，大约需要" + size/250 * 10 + "秒，请稍候");
		} else if (size > 1500) {
			// Above 1500 files the estimate is in minutes. For 4000 files, 4000/1500 = 2, so it
			// reads 2 to 3 minutes.
			int baseTime = size / 1500;
			deleteFileWaitDialog.setText("正在删除文件，大约需要" + baseTime + "到"
							+ (baseTime + 1) + "分钟，请稍候");
		}
		task.execute();
	}

	/**
	 * 删除文件回调
	 */
	private void deleteFileCallBack() {
		// Redraws the list after the rows are removed, and resets the buttons to nothing picked.
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
		mGrideView.setVisibility(View.GONE);
		setBottomStatus(false);
		escTv.setVisibility(View.GONE);
		allChooseTv.setVisibility(View.VISIBLE);
		deleteFileWaitDialog.dismiss();
	}

	/**
	 * 删除图片
	 */
	private void deletePhoto() {
		final AsyncTask<Void, Void,Integer> task = new AsyncTask<Void, Void, Integer>(){
			@Override
			protected void onCancelled(Integer count) {
				super.onCancelled(count);
				if(count == null || count ==0){
					checkFileList.clear();
					checkPhoto.clear();
				}else {
					if(count<checkFileList.size()){
						checkFileList = checkFileList.subList(0, count);
						checkPhoto = checkPhoto.subList(0, count);
					}
				}
				
				// Clears every grid number, because the picks are no longer being shown as
				// selected.
				for (PhoneMediaInfo phone : picDatas) {
					phone.setCheckId(0);
				}
				allChooseTv.setVisibility(View.VISIBLE);
				escTv.setVisibility(View.INVISIBLE);
				PrintUtil.ToastMakeText("正在停止删除，请稍候");
				deleteFileWaitDialog.dismiss();
				deletePhotoCallBack();
			}

			@Override
			protected Integer doInBackground(Void... arg0) {
				int i =0;
				FilenameFilter filter = new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return false;
						}
					};
				// Each selected photo is resolved to a FileInfo from its load URL, and photos that
				// give null are kept as null entries, so positions match checkPhoto. Deletion then
				// runs over that list.
				checkFileList.clear();
				PrintUtil.log(" begin delete Photo. 1");
				for (PhoneMediaInfo imgInfo : checkPhoto) {
					if (isCancelled()) {
						PrintUtil.log(" cancel select file");
						return i;
					}	
					// Each photo is resolved from its load URL, not from its path field.
					File file = new File(imgInfo.getLoadUrl());
					FileInfo fileinfo = FileUtil.getFileInfoNoTimes(file,filter);
					checkFileList.add(fileinfo);
				}
				PrintUtil.log(" begin delete Photo.2 ");
				for (FileInfo fileInfo : checkFileList) {
					if (isCancelled()) {
						PrintUtil.log(" cancelled delete photo");
						// A cancel in this second pass returns the number already handled, which
						// onCancelled uses to trim the lists.
						return i;
					}
					i++;
					if (fileInfo != null) {
						FileUtil.delFile(fileInfo.filePath);
						mActivity.getContentResolver().delete(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media.DATA
										+ " = '" + fileInfo.filePath.replaceAll("'", "''") + "'", null);
						
					}
				}
				PrintUtil.log("delete Photo finish");
				// Includes null entries, so it equals checkPhoto.size() on a full run.
				return checkFileList.size();
			}
			
			@Override
			protected void onPostExecute(Integer count) {
				super.onPostExecute(count);
				// The wait dialog is dismissed before the callback shows the photo-loading wait
				// dialog.
				deleteFileWaitDialog.dismiss();
				deletePhotoCallBack( );
			}
		};
		
		deleteFileWaitDialog = WaitDialog.longShow(mActivity, true, new WaitDialog.CancelCallBack() {
			@Override
			public void onCancel() {
				task.cancel(true);
			}
		});
		// The same time estimate as deleteFile, based on the number of picked photos.
		int size = checkPhoto.size();
		if (size > 250 && size < 1500) {
			deleteFileWaitDialog.setText("正在删除文件，大约需要" + size/250 * 10 + "秒，请稍候");
		} else if (size > 1500) {
			int baseTime = size / 1500;
			deleteFileWaitDialog.setText("正在删除文件，大约需要" + baseTime + "到"
							+ (baseTime + 1) + "分钟，请稍候");
		}
		task.execute();
	}
	/**
	 *删除相册回调操作
	 */
	private void deletePhotoCallBack(){
		// Shows the grid and prunes the album data on the UI thread, then decides between
		// redrawing, reloading and asking for an album.
		backUpLevelLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mGrideView.setVisibility(View.VISIBLE);
        chooseFileWaitDialog.showSuper();
		// All the pruning happens in onPreExecute, on the UI thread. doInBackground is empty, so
		// onPostExecute runs after the shared lists have been changed.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				
				// A positive tempPosition means an album other than the first is shown.
				if (tempPosition > 0) {
					// The album is rebuilt from the parent directory of the first picked photo and
					// compared with equals. This needs checkPhoto to be non-empty.
					File imageFile = new File( checkPhoto.get(0).path);
					File parendFile = imageFile.getParentFile();// 取出上一级目录
					ImageFolder imageFolder = new ImageFolder();
					imageFolder.name = parendFile.getName();// 取出当前图片文件夹的名
					imageFolder.path = parendFile.getAbsolutePath();// 取出当前图片所在的路径
					// With 4000 or more picks, the albums are not pruned. Everything is cleared
					// and tempFolder remembered, so onPostExecute finds no albums and calls
					// initPic, and case 1 then tries to come back to this album.
					if (checkPhoto.size() >= 4000) {
						tempFolder = imageFolder;
						dataImageFolders.clear();
						picDatas.clear();
						checkPhoto.clear();
						return;
					}else {
						// The first album is pruned first. If that empties it, the screen takes
						// the same clear-and-reload path.
						dataImageFolders.get(0).images.removeAll(checkPhoto);
						if(dataImageFolders.get(0).images.isEmpty()){//只有累计相册且已经选完
							tempFolder = imageFolder;
							dataImageFolders.clear();
							picDatas.clear();
							checkPhoto.clear();
							return;
						}else {
						 	// Otherwise only the matching album is pruned. The covers of the first
						 	// album and of that album move to their new first image.
						 	for (ImageFolder dataFolder : dataImageFolders) {
								if (dataFolder.equals(imageFolder)) {
									dataFolder.images.removeAll(checkPhoto);
									if (!dataImageFolders.isEmpty()&&!dataImageFolders.get(0).images.isEmpty()) {
										dataImageFolders.get(0).cover = dataImageFolders.get(0).images.get(0);
									}
									if (!dataFolder.images.isEmpty()) {
										dataFolder.cover = dataFolder.images.get(0);
									}
									break;
								}
							}
						}
					}
				}else{
					// When the first album is shown, a very large pick list also clears
					// everything. onPostExecute then sees no albums and reloads.
					if (checkPhoto.size() >= 4000) {
						dataImageFolders.clear();
						picDatas.clear();
						checkPhoto.clear();
						return;
					}else {
						// Removes the deleted photos from every album, drops albums left empty and
						// moves each remaining cover to its first image.
						for (Iterator<ImageFolder> it = dataImageFolders.iterator(); it.hasNext(); ) {
							ImageFolder dataFolder = it.next();
							dataFolder.images.removeAll(checkPhoto);
							if (dataFolder.images.isEmpty()) {
								it.remove();
							}else {
								dataFolder.cover = dataFolder.images.get(0);
							}
						}
					}
				}
				PrintUtil.log("end deletePhotoCallBack 11111");
				// Reached only on the pruning paths. The clearing paths return early with picDatas
				// already empty.
				picDatas.removeAll(checkPhoto);
				checkPhoto.clear();
				PrintUtil.log("end deletePhotoCallBack 2222");
			}
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			 @Override
			 protected void onPostExecute(Void result) {
				 super.onPostExecute(result);
				 PrintUtil.log("end deletePhotoCallBack ");
				 chooseFileWaitDialog.dismiss();

				 // After another album was shown: if that album became empty it is removed and the
				 // chooser opens, and if the album list is too short a full reload runs.
				 if(tempPosition>0){//有替换
					 if( !dataImageFolders.isEmpty() &&dataImageFolders.size()>tempPosition ){
						 if(dataImageFolders.get(tempPosition).images.isEmpty()){
							 dataImageFolders.remove(tempPosition);
							 showChoosePhotoDialog();
						 }else {
							 grideAdapter.notifyDataSetChanged();
						 }
					 }else {
						 grideAdapter.notifyDataSetChanged();
						 initPic();
					 }
				 }else{
					 // After the first album was shown, a reload runs only when no album is left.
					 grideAdapter.notifyDataSetChanged();
					 if(dataImageFolders.isEmpty()){
						 initPic();
					 }
				 }
			 }
		};
		task.execute();
	}

	private void showChoosePhotoDialog(){
		// Stays true until an album is picked, so case 1 of mHandler cannot swap out the list the
		// dialog shows.
		isPhotoDialogShow = true;
		ChoosePhotoDialog choosePhotoDialog = new ChoosePhotoDialog(mActivity, dataImageFolders);
		choosePhotoDialog.setDialogCallback(new ChoosePhotoDialog.ChoosePhotoDialogCallback() {
			@Override
			public void onChoose(int position) {
				// Positions past the end of the list are ignored, and then the flag stays set.
				if(position<dataImageFolders.size()){
					isPhotoDialogShow = false;
					tempPosition = position;
					// Clears tempFolder, so a later reload without a delete starts again at the
					// first album.
					tempFolder = null;
					resetPicData(dataImageFolders.get(position));
				}
			}
		});
		choosePhotoDialog.show();
	}
	
	/**
	 * 确认上传后获取所有TAGS
	 */
	private void getAllTag() {
		UpFileConfirmDialog confirmDialog = new UpFileConfirmDialog(mActivity);
		confirmDialog.setConfirmCallback(new UpFileConfirmDialog.UpFileConfirmCallback() {
			@Override
			public void select(boolean isConfirm, boolean isDelFiles) {
				if (isConfirm) {
					// Drops the null entries that deletePhoto can leave, and stamps every
					// remaining file with the delete-after-upload choice.
					Iterator<FileInfo> it = checkFileList.iterator();
					while (it.hasNext()) {
						FileInfo mFileInfo = it.next();
						if (mFileInfo == null) {
							it.remove();
						}else{
							mFileInfo.isDelFiles = isDelFiles ;
						}
					}
					chooseFileWaitDialog.show();
					// Upload needs a ready partition. If iteratorDevice finds none, the flow stops
					// with a toast.
					StorageBo.searchDevList(new StorageResultCallBack() {
						@Override
						public void onSuccess(StorageResult result) {
							if (result.isSuccess()) {
								List<DeviceInfos> deviceInfosList = result.getListObj(DeviceInfos.class);
								Partition mPartition = iteratorDevice(deviceInfosList);
								if (mPartition == null) {
									PrintUtil.toastMakeText("硬盘未就绪，操作失败");
									chooseFileWaitDialog.dismiss();
									return;
								}
								StorageBo.getTagList(0, new StorageResultCallBack() {
									@Override
									public void onSuccess(StorageResult result) {
										// A tag reply is accepted when it succeeded or reports
										// that loading is complete.
										if (result.isSuccess()
												|| result.isLoadComplete()) {
											List<DeviceTags> listTag = result.getListObj(DeviceTags.class);
											if (listTag != null && !listTag.isEmpty()) {
												List<DeviceTag> mTagList = listTag.get(0).getTags();
												String oldPartitionName = "";
												String oldUpPath = "";
												List<FileInfo> selectList = new ArrayList<FileInfo>();
												// The file tab passes its picks as they are. The
												// photo tab wraps the path of each non-null photo in
												// a new FileInfo.
												if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file) {
													selectList = checkFileList;
												}else {
													for(PhoneMediaInfo pi : checkPhoto){
														if(pi!=null){
															selectList.add(new FileInfo(pi.getPath()));
														}
													}
												}
												
												// Without a path from the caller, the cached
												// partition and path are used, falling back to the
												// first ready partition when nothing is cached.
												if(TextUtils.isEmpty(upPath)){
													oldPartitionName = StringCache.get(Key.LAST_UP_FILE_PARTITION());
													oldUpPath = StringCache.get(Key.LAST_UP_FILE_PATH());
													
													if (TextUtils.isEmpty(oldPartitionName)) {
														oldPartitionName = mPartition.getPartitionName();
													}else {
														oldPartitionName = StringCache.get(Key.LAST_UP_FILE_PARTITION());
														boolean isExist = false;
														if (deviceInfosList != null) {
															for (DeviceInfos deviceInfo : deviceInfosList) {
																if (deviceInfo.getPartitionList() != null) {
																	for (Partition tp : deviceInfo.getPartitionList()) {
																		if (oldPartitionName.equals(tp.getPartitionName())) {
																			isExist = true;
																			break;
																		}
																	}
																}
																if (isExist) {
																	break;
																}
															}
														}
														// 上次的分区已不存在时改用默认分区
														if (!isExist) {
															oldUpPath = "";
															oldPartitionName = mPartition.getPartitionName();
														}
													}
												} else {
													// With a path from the caller, that path is used,
													// together with the partition cached under
													// "partitionName".
													oldPartitionName = StringCache.get("partitionName");
													oldUpPath = upPath;
												}
												
												// The type code is 2 for files and 1 for photos, and
												// it is passed with the matching list.
												mUpFileDialog = new UpFileDialog(mActivity).setDeviceTagList(mTagList)
														.setData(mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file ? checkFileList : selectList,
																(mRadioGroup.getCheckedRadioButtonId() == R.id.radio_file ? 2 : 1))
														.setParttionName(oldPartitionName).setUpPath(oldUpPath).setDelFile(isDelFiles);
												mUpFileDialog.show();
											}
										} else {
											result.printError();
										}
										chooseFileWaitDialog.dismiss();
									}
								});
							} else {
								result.printError();
							}
							chooseFileWaitDialog.dismiss();
						}
					});
				}
			}
		}).show();
	}

	/**
	 * Returns the first partition of the first device of type 0 that has partitions. If there is
	 * none, it returns the first partition of any device. It returns null when the list is null,
	 * empty or has no partitions at all.
	 */
	private Partition iteratorDevice(List<DeviceInfos> deviceInfosList) {
		Partition mPartition = null;
		if (deviceInfosList != null && !deviceInfosList.isEmpty()) {
			// 优先取设备类型为0的分区
			for (DeviceInfos deviceInfo : deviceInfosList) {
				if (deviceInfo.getDeviceType() == 0) {
					List<Partition> list = deviceInfo.getPartitionList();
					if (list != null && !list.isEmpty()) {
						return list.get(0);
					}
				}
			}
			for (DeviceInfos deviceInfo : deviceInfosList) {
				List<Partition> list = deviceInfo.getPartitionList();
				if (list != null && !list.isEmpty()) {
					return list.get(0);
				}
			}
		}
		return mPartition;
	}
	/**
	 * 返回上级
	 */
	private void returnUpperLevel() {
		// At the root this does nothing, so repeated back presses stop there.
		if (!FileUtil.getParentOfDirectory().equals(mCurrentPath)) {
			if (isClickEable) {
				isClickEable = false;
				// Moves up one level; for example /a/b becomes /a.
				mCurrentPath = new File(mCurrentPath).getParent();
                initMobileHardDisk();
				// 清空flag状态
				setBottomStatus(false);
				// 是否隐藏[返回上级]
				if (FileUtil.getParentOfDirectory().equals(mCurrentPath)) {
					if (backUpLevelLayout.getVisibility() == View.VISIBLE) {
						backUpLevelLayout.setVisibility(View.GONE);
					}
				}
			}
			isClickEable = true;
		}
	}

	/**
	 * Resets the select-all controls and clears only the pick list. Per-file isCheck flags go away
	 * when fileList is replaced.
	 */
	private void resetChooseBtn() {
		escTv.setVisibility(View.INVISIBLE);
		allChooseTv.setVisibility(View.VISIBLE);
		checkFileList.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request 9 redraws the grid so its numbers match checkPhoto, and enables confirm
				// if anything is still picked.
				case 9:
					if(data!=null){
						if(!checkPhoto.isEmpty()){
							setBottomStatus(true);
						}
						grideAdapter.notifyDataSetChanged();
					}
					break;
					case 22:
						// Request 22 forwards the chosen path to the open upload dialog, if there
						// is one.
						String path = data.getStringExtra("path");
						if (mUpFileDialog != null) {
							mUpFileDialog.setUpPath(path);
						}
						break;
					default:
						break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed =true;
		// In the photo tab, back either closes the screen or resets the album and reopens the
		// chooser, like the back button. In the file tab it climbs one level while the back-up row
		// shows, or else finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		     if(mRadioGroup.getCheckedRadioButtonId() == R.id.radio_pic){
			      if (dataImageFolders == null || dataImageFolders.isEmpty()
					|| dataImageFolders.get(0).images == null	|| dataImageFolders.get(0).images.isEmpty() ) {
					  processed = super.onKeyDown(keyCode, event);
				 }else {
					 for(PhoneMediaInfo info:dataImageFolders.get(tempPosition).images){
						info.setCheckCount(-1); 
					 }
					 showChoosePhotoDialog();
				 }
		     }else{
			    if (backUpLevelLayout.getVisibility() == View.VISIBLE) {
				   returnUpperLevel();
			    }else {
				    finish();
			    }
		     }
         }else{
        	 processed = super.onKeyDown(keyCode, event);
		 }
		return processed;
	}
	
	/**
	 * Fills the grid with an album's images and pre-picks those marked new, numbered from 1. If
	 * only the 2nd and 5th are new, they get 1 and 2.
	 */
	private void resetPicData(ImageFolder imageFolder) {
		picDatas.clear();
		checkPhoto.clear();
		//清空选中
        setBottomStatus(false);
		escTv.setVisibility(View.GONE);
		allChooseTv.setVisibility(View.VISIBLE);
		
		picDatas.addAll(imageFolder.images);
		// picDatas is never null here, because it was filled just before.
		if (picDatas != null && !picDatas.isEmpty()) {
			int index = 1;
			for (PhoneMediaInfo phone : picDatas) {
				if (phone.isNew()) {
					phone.setCheckCount(index++);
					checkPhoto.add(phone);
				}
			}
		}
		if(checkPhoto != null && !checkPhoto.isEmpty()){
			setBottomStatus(true);
		}
		grideAdapter.notifyDataSetChanged();
		chooseFileWaitDialog.dismiss();
	}

	/**
	 * Switches clickability and background together, so the gray look always matches a disabled
	 * button.
	 */
	private void setBottomStatus(boolean status){
		if(status){
			okBtn.setClickable(true);
			okBtn.setBackgroundResource(R.drawable.bg_btn_main_login);
		}else{
			okBtn.setClickable(false);
			okBtn.setBackgroundResource(R.drawable.bg_btn_main_login_gray);
		}
	}

	/**
	 * One instance is bound per grid view. It keeps the photo and checkbox that view showed at
	 * bind time.
	 */
	private class GridItemClickListener  implements View.OnClickListener{
		CheckBox checkBox;
		PhoneMediaInfo item;

		private GridItemClickListener(PhoneMediaInfo item, CheckBox checkBox) {
			this.item = item;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.imageview) {
					File file = new File(item.getLoadUrl());
					// A photo whose file is gone is only reported and never opened.
					if (file == null || !file.exists()) {
						PrintUtil.ToastMakeText("本地图片已不存在");
						PrintUtil.log("本地图片已不存在");
					} else {
						ZoomPhotoActivity.actionStart(mActivity, picDatas, checkPhoto, item,1,true,null, "",0);
					}

			}else if (view.getId() == R.id.layout) {
				// Unpicking removes the photo and moves every higher number down by one. With
				// picks numbered 1, 2 and 3, removing 2 turns 3 into 2. The full redraw then shows
				// the new numbers.
				if (item.getCheckId() > 0) {
					checkPhoto.remove(item);
					for (PhoneMediaInfo tp : picDatas) {
						if (tp.getCheckId() > item.getCheckId()) tp.setCheckId(tp.getCheckId() - 1);
					}
					item.setCheckId(0);
					checkBox.setChecked(item.getCheckId() > 0);
					checkBox.setText(item.getCheckId() > 0 ? String.valueOf(item.getCheckId()): "");
					grideAdapter.notifyDataSetChanged();
				} else {
					// A photo whose file is gone cannot be picked.
					File file = new File(item.getLoadUrl());
					if (file == null || !file.exists()) {
						PrintUtil.log("本地图片已不存在");
						PrintUtil.ToastMakeText("本地图片已不存在");
						return;
					}
					// A new pick goes last and is numbered by the list size.
					checkPhoto.add(item);
					item.setCheckId(checkPhoto.size());
					checkBox.setChecked(item.getCheckId() > 0);
					checkBox.setText(item.getCheckId() > 0 ? String.valueOf(item
							.getCheckId()) : "");
				}
				// Confirm follows whether any photo is still picked.
				setBottomStatus(!checkPhoto.isEmpty());
			}
		}
	}


	/**
	 * 图片适配器
	 * 
	 */
	private class GridAdapter extends CommonAdapter<PhoneMediaInfo> {
		private Context mContext;
		public GridAdapter(Context context, List<PhoneMediaInfo> datas,
				int layoutId) {
			super(context, datas, layoutId);
			this.mContext = context;
		}

		/**
		 * Binds the uploaded badge, the image and the numbered checkbox. New listeners are set on
		 * each bind, so they always refer to the photo now shown.
		 */
		@Override
		public void convert(com.eldetec.android.h3cmagic.utils.ViewHolder holder,
				final PhoneMediaInfo item) {
			//已上传标识
			holder.getView(R.id.view).setVisibility(item.isUpLoaded()?View.VISIBLE:View.GONE);
				ImageView imageView = holder.getView(R.id.imageview);
				IMGLoad.getInstance().displayImage(imageView, item);
				final CheckBox checkBox = holder.getView(R.id.checkbox);
				checkBox.setChecked(item.getCheckId() > 0);
				checkBox.setText(item.getCheckId() > 0 ? String.valueOf(item
						.getCheckId()) : "");
				holder.getView(R.id.layout).setOnClickListener(new GridItemClickListener(item, checkBox));
				imageView.setOnClickListener(new GridItemClickListener(item, checkBox));
			}
	}
	
}
