/*
 * Lets the user browse the folders of a router storage partition page by page and use the folder
 * on screen as a target. In "choose" mode it returns that path to the caller. In "move" or "copy"
 * mode it sends the intent's items there one at a time. initData loads the first page of a folder
 * into dataList through StorageBo, and the scroll listener appends later pages; both share
 * currentPath, lastPath and pageNumber. Move and copy walk itemList with the shared index, and
 * each server reply decides whether to advance, ask before overwriting, retry later, count a
 * failure or quit.
 */
package com.eldetec.android.h3cmagic.controller.user.storage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.FileNewDialog;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.WaitTwoDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.DeviceInfos;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.GetDeviceInfos;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.view.Listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MoveActivity extends BaseActivity{
	

	@FindViewById(id=R.id.img_move_back)
	private ImageView backImg;
	@FindViewById(id=R.id.ll_move_back)
	private View backLayout;
	@FindViewById(id=R.id.btn_move_new)
	private Button newBtn;
	@FindViewById(id=R.id.tv_move_esc)
	private TextView escTv;
	@FindViewById(id=R.id.tv_move_path)
	private TextView pathTv;
	@FindViewById(id=R.id.lv_move)
	private ListView listview;
	@FindViewById(id=R.id.btn_move)
	private Button moveBtn;
	@FindViewById(id=R.id.btn_choose)
	private Button chooseBtn;
	@FindViewById(id=R.id.btn_copy)
	private Button copyBtn;
	@FindViewById(id=R.id.img_load_again)
	private View loadAgain;
	@FindViewById(id=R.id.img_add_empty)
	private View loadEmpty;
	
	private WaitDialog waitDialog;
	/**
	 * Rows of the folder on screen, which the adapter reads directly. A successful first-page load
	 * replaces the list and load-more appends to it.
	 */
	private List<RouterFileInfo> dataList = new ArrayList<RouterFileInfo>();
	/**
	 * Folder on screen and the destination of move, copy and choose. It starts at "/", and folder
	 * clicks build it with a trailing slash.
	 */
	private String currentPath = "/";
	/**
	 * Last folder that loaded successfully. A failed load copies it back into currentPath so the
	 * path label and the target stay in step.
	 */
	private String lastPath = "/";
	/**
	 * Next page to request. initData resets it to 1, and it goes up only after a page that brought
	 * rows.
	 */
	private int pageNumber = 1;
	/**
	 * Items to move or copy, taken from the intent's "data" extra. It stays empty in choose mode.
	 */
	private List<RouterFileInfo> itemList = new ArrayList<RouterFileInfo>();
	private String type;
	private WaitTwoDialog contentWaitDialog;
	/**
	 * failedNum counts items skipped after codes 111, 122 or 124, and failedFileName keeps the
	 * first skipped name for the closing message.
	 */
	private int failedNum=0;
	private String failedFileName="";
	/**
	 * Position in itemList of the item being processed, shared by the move and copy loops.
	 */
	private int index=0;
	/**
	 * Partition being browsed, which is also passed as the target partition of every move or copy.
	 */
	private String partitionName;
	private Partition mPartition;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move);
		
		mPartition = (Partition) getIntent().getSerializableExtra("partition");
		// Without a partition extra the cached name is used. It may still be empty, and
		// initHardDisk handles that case.
		partitionName = mPartition==null?StringCache.get("partitionName"):mPartition.getPartitionName();
		
		intiView();
		
		initHardDisk();
		
		// Pagination hangs on the list's scroll events; loadMoreCallBack fetches the page held in
		// pageNumber.
		LoadMoreListener loadMoreListener = new LoadMoreListener(listview, mInflater, loadMoreCallBack);
		listview.setOnScrollListener(loadMoreListener);
	}

	/**
	 * 绑定控件和数据对象
	 */
	private void intiView() {
		waitDialog = new WaitDialog(mActivity);
		contentWaitDialog = new WaitTwoDialog(mActivity);
		backLayout.setVisibility(View.GONE);
		backLayout.setOnClickListener(listener );
		newBtn.setOnClickListener(listener);
		escTv.setOnClickListener(listener);
		moveBtn.setOnClickListener(listener);
		chooseBtn.setOnClickListener(listener);
		copyBtn.setOnClickListener(listener);
		loadAgain.setOnClickListener(listener);
		loadEmpty.setOnClickListener(listener);
		// The mode decides which single action button is shown. Only move and copy read the data
		// extra.
		type = getIntent().getStringExtra("type");
		if ("move".equals(type)) {
			itemList = (List<RouterFileInfo>) getIntent().getSerializableExtra("data");
			moveBtn.setVisibility(View.VISIBLE);
		}else if("choose".equals(type)){
			chooseBtn.setVisibility(View.VISIBLE);
		}else if ("copy".equals(type)) {
			itemList = (List<RouterFileInfo>) getIntent().getSerializableExtra("data");
			copyBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化硬盘
	 */
	private void initHardDisk() {

		// The adapter is attached before the first load so later notifyDataSetChanged calls reach
		// the list.
		listview.setAdapter(hardAdapter);
		hardAdapter.notifyDataSetChanged();
		
		// With no partition name known yet, device info is fetched first so the cache can supply
		// the name before the first listing.
		if(TextUtils.isEmpty(partitionName)){
			GetDeviceInfos.INSTANCE.getDeviceInfos(new GetDeviceInfos.DeviceInfosCallBack() {
				
				@Override
				public void getDeviceInfos(List<DeviceInfos> deviceInfoList) {
					partitionName = StringCache.get("partitionName");
					initData(currentPath);
				}
			});
		}else{
			initData(currentPath);
		}
		
		
	}

	/**
	 * Loads the first page of path and replaces the shown rows; an empty path becomes "/". The
	 * wait dialog covers the request and is dismissed on every reply.
	 */
	private void initData(String path) {
		listview.setVisibility(View.VISIBLE);
		loadEmpty.setVisibility(View.GONE);
		pageNumber = 1;
		currentPath = TextUtils.isEmpty(path)?"/":path;

		waitDialog.show();

		StorageBo.getResource(partitionName,currentPath, 2, Key.STOR_NAME_DESC,1, 1,
				"", pageNumber, 1,
				new StorageResultCallBack() {

					@Override
					public void onSuccess(StorageResult result) {
						// A load-complete reply on the first page is treated as an empty folder:
						// the list is hidden and the empty placeholder is shown.
						if (result.isLoadComplete()) {
							listview.setVisibility(View.GONE);
							loadEmpty.setVisibility(View.VISIBLE);
							loadAgain.setVisibility(View.GONE);
							pathTv.setText(currentPath);
							// The back row is shown only below the root. For example, "/a/" shows
							// it and "/" hides it.
							if ("/".equals(currentPath) && backLayout.getVisibility()==View.VISIBLE) {
								backLayout.setVisibility(View.GONE);
							}
							if (!"/".equals(currentPath) && backLayout.getVisibility()==View.GONE) {
								backLayout.setVisibility(View.VISIBLE);
							}
							lastPath = currentPath;
						}else if (result.isSuccess()) {
							loadAgain.setVisibility(View.GONE);
							// dataList is replaced, and pageNumber becomes 2 so the next scroll
							// asks for the second page.
							dataList = result.getListObj(RouterFileInfo.class);
							hardAdapter.notifyDataSetChanged();
							pageNumber++;
							pathTv.setText(currentPath);
							if ("/".equals(currentPath) && backLayout.getVisibility()==View.VISIBLE) {
								backLayout.setVisibility(View.GONE);
							}
							if (!"/".equals(currentPath) && backLayout.getVisibility()==View.GONE) {
								backLayout.setVisibility(View.VISIBLE);
							}
							lastPath = currentPath;
							// The jump to the top of the new folder is posted with a 100 ms delay
							// rather than made at once.
							listview.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									listview.setSelection(0);
								}
							},100);
							
						} else {
							// On failure the target rolls back to the folder still on screen. For
							// example, a failed click into "/a/b/" leaves currentPath at "/a/".
							// The retry button is then shown.
							currentPath = lastPath;
							loadAgain.setVisibility(View.VISIBLE);
							result.printError();
						}
						waitDialog.dismiss();
					}
	
				});

	}

	/**
	 *  文件夹命名成功监听
	 */
	private FileNewDialog.AddSingleFolderListener folderListener = new FileNewDialog.AddSingleFolderListener() {
		
		// After a folder is created in currentPath, the listing is reloaded so it shows up.
		@Override
		public void success() {
			initData(currentPath);
		}
	};
	

	/**
	 * Adapter over dataList. getItem and getItemId both return the position, not the file.
	 */
	private BaseAdapter hardAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_storage, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RouterFileInfo fileInfo = dataList.get(position);
			if (fileInfo != null) {
				// The per-row item layout is hidden on every row.
				holder.itemLayout.setVisibility(View.GONE);
				holder.dateItemTv.setText(fileInfo.getTime());
				holder.nameItemTv.setText(fileInfo.getName());
				// The row position is stored on the hidden points image, because the click
				// listener is bound once per inflated view while recycling changes which row that
				// view shows.
				holder.pointsItemImg.setTag(position);
				IMGLoad.getInstance().displayImage(holder.logoItemImg, fileInfo, DeviceUtil.isGwSupportThumbnailSmall());
				// Type 1 rows are treated as folders: they show no size, and only they can be
				// opened.
				if (fileInfo.getType()==1) {
					holder.fileSizeTv.setText("");
				}else {
					holder.fileSizeTv.setText(FileUtil.getFileSize(fileInfo.getFileSize()));
				}
			}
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
			return dataList.size();
		}
		
		class ViewHolder {
			
			View itemLayout;
			TextView fileSizeTv;
			ImageView logoItemImg;
			TextView nameItemTv;
			TextView dateItemTv;
			ImageView pointsItemImg;

			public ViewHolder(View convertView){
				dateItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_date);
				nameItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_name);
				logoItemImg = (ImageView) convertView.findViewById(R.id.img_item_storage_logo);
				pointsItemImg = (ImageView) convertView.findViewById(R.id.img_item_storage_points);
				itemLayout = convertView.findViewById(R.id.ll_storage_item);
				fileSizeTv = (TextView) convertView.findViewById(R.id.file_size);
				pointsItemImg.setVisibility(View.GONE);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) pointsItemImg.getTag();
						RouterFileInfo fileInfo = dataList.get(position);
						if (fileInfo.getType()==1) {
							String path = fileInfo.getPath();
							String nextPath="";
							// Joins the parent path and the name with exactly one slash and a
							// trailing slash. For example, "/a" plus "b" and "/a/" plus "b" both
							// give "/a/b/".
							if (path.substring(path.length()-1, path.length()).equals("/")) {
								nextPath = fileInfo.getPath()+fileInfo.getName()+"/";
							}else {
								nextPath = fileInfo.getPath()+"/"+fileInfo.getName()+"/";
							}

							initData(nextPath);
						} 
					}
				});
			}
		}
	};

	/**
	 *  按钮监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_move_esc:
				finish();
				break;
			case R.id.ll_move_back:
				returnUpperLevel();
				break;
			case R.id.btn_move_new:
				// The dialog creates a folder in currentPath on this partition. Its focus is set
				// 500 ms after it is shown.
				final FileNewDialog fileNewDialog = new FileNewDialog(mActivity,currentPath,partitionName);
				fileNewDialog.setAddSingleFileListener(folderListener);
				fileNewDialog.show();
				newBtn.postDelayed(new Runnable() {

					@Override
					public void run() {
						fileNewDialog.setFocusable();
					}
				}, 500);
				break;
			case R.id.btn_move:
				// When judgeBtn rejects the target, only a toast appears. Otherwise the run starts
				// at the first item without forcing an overwrite.
				if (judgeBtn()) {
					PrintUtil.toastMakeText("不支持");
				}else {
					index = 0;
					contentWaitDialog.show();
					move(1);
				}
				
				break;
			case R.id.btn_choose:
				// Choose mode returns the folder on screen under the "path" extra.
				Intent intent = new Intent();
				intent.putExtra("path", currentPath);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.btn_copy:
				if (judgeBtn()) {
					PrintUtil.toastMakeText("不支持");
				}else {
					index = 0;
					contentWaitDialog.show();
					copy(1);
				}
				
				break;
			case R.id.img_load_again:
				initData(currentPath);
				break;
			default:
				break;
			}

		}
	};


	/**
	 *   加载更多数据
	 */
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			// The folder this page belongs to is captured at request time, so a reply that arrives
			// after the user changed folders is not mixed into the new list.
			final String requestPath = currentPath;
			StorageBo.getResource(partitionName,requestPath,2,Key.STOR_NAME_DESC, 1, 1, "",pageNumber, 1, new StorageResultCallBack() {


				@Override
				public void onSuccess(StorageResult result) {
					if (!TextUtils.equals(requestPath, currentPath)) {
						// The folder changed while this page was loading; the page is dropped.
					} else if (result.isSuccess()) {
						List<RouterFileInfo> moreDate = result.getListObj(RouterFileInfo.class);
						// An empty page leaves pageNumber unchanged, so the next scroll asks for
						// the same page again.
						if (moreDate == null || moreDate.size() < 1) {
							PrintUtil.ToastMakeText("没有更多数据");
						} else {
							dataList.addAll(moreDate);
							hardAdapter.notifyDataSetChanged();
							pageNumber++;
						}
					}else{
						result.printError();
					}
					// The footer is hidden in every branch, including a dropped page.
					if (footerView != null)
						footerView.setVisibility(View.GONE);
				}
			});

		}
	};


	/**
	 *  移动文件
	 */
	private void move(final int forceProc) {
		// Drives the move loop. Once index passes the end the activity finishes with RESULT_OK
		// even if some items failed. Otherwise the dialog shows progress (for example "1 / 3" with
		// index 1 of 3 items) and the item at index is sent.
		if (index >= itemList.size()) {// 全部处理完毕
			setResult(RESULT_OK);
			contentWaitDialog.dismiss();
			if (failedNum>0) {
				StringBuilder build = new StringBuilder();
				build.append("\"");
				// The first failed name is cut to 32 characters plus "...". With failedNum 3, the
				// count is added after the name.
				build.append(failedFileName.length()>32 ? failedFileName.substring(0,32)+"...":failedFileName);
				build.append("\"");
				//更多
				build.append(failedNum>1?"等"+failedNum+"个":"");
				//文件或文件夹
				build.append("文件或文件夹移动失败。");
				
				new MyAlertDialog(this).setMessage(build.toString())
				.setWithoutCancelBtn().setCanceledOutside(false)
				.setMyCancel(false)
				.setCallBack(new MyAlertDialog.SelectCallBack() {
					
					@Override
					public void select(Boolean flag) {
						finish();
					}
				}).show();
				return;
			}
			finish();
			return;
		}else{
			contentWaitDialog.setContent("已完成 "+index+" / "+itemList.size());
			move(itemList.get(index),forceProc);
		}
	}
	
	/**
	 * Sends one move request after a 100 ms post. Type 1 items go as fileType 1 and all others as
	 * 2, and action 1 marks a move, where copy sends 2. forceProc is 1 on a first attempt and 2
	 * after the user accepts an overwrite.
	 */
	private void move(final RouterFileInfo item, final int forceProc) {
		if (null==item) {
			return ;
		}
		final int fileType = item.getType() == 1 ? 1 : 2;
		
		listview.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				StorageBo.fileSetting(item.getName(), item.getPath(), currentPath, "", 1, forceProc, fileType,StringCache.get("partitionName"),partitionName, new StorageResultCallBack() {
					
					@Override
					public void onSuccess(StorageResult result) {
						// Success moves to the next item. Each step goes through a posted request
						// and a callback, so the recursion does not build up the stack.
						if (result.isSuccess()) {
							
							index++;
							move(forceProc);
						}else if("104".equals(result.getRetCode())&& 2==fileType){
							new YesOrNoDialog(mActivity, "该文件已经存在，确定覆盖？", "").setCanceledOnTouch(true)
							.setCallBack(new YesOrNoDialog.SelectCallBack() {
								
								@Override
								public void select(Boolean flag) {
									if (flag) {
										move(2);
									}else{
										index++;
										move(1);
									}
								}
							}).show();
							
						}else if("105".equals(result.getRetCode())&& 1==fileType){
							new YesOrNoDialog(mActivity, "该文件夹已经存在，确定覆盖？", "").setCanceledOnTouch(true)
							.setCallBack(new YesOrNoDialog.SelectCallBack() {
								
								@Override
								public void select(Boolean flag) {
									if (flag) {
										move(2);
									} else {
										index++;
										move(1);
									}
								}
							}).show();
						}else if ("134".equals(result.getRetCode())) {
							// For code 134, a single item ends the activity with the error. In a
							// batch the item is skipped without being counted in failedNum.
							if (1==itemList.size()) {
								result.printError();
								quit();
							}else {
								index++;
								move(forceProc);
							}
						}else if ("111".equals(result.getRetCode())||"122".equals(result.getRetCode())
								||"124".equals(result.getRetCode())) {
							
							// Codes 111, 122 and 124 print the error each time. A single item ends
							// the run, while a batch counts the item and continues.
							result.printError();
							if (1==itemList.size()) {
								quit();
							}else {
								failedNum++;
								if (failedNum==1) {
									failedFileName = itemList.get(index).getName();
								}
								index++;
								move(forceProc);
							}
						}else if ("123".equals(result.getRetCode())) {// 首项失败则退出，否则稍后重试
							// For code 123, the first item ends the run. A later item is resent at
							// the same index every 3 seconds, with no limit on retries.
							if (index==0) {
								result.printError();
								quit();
							}else {
								listview.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										move(forceProc);
									}
								}, 3000);
							}
							
						}else{
							// Any other code ends the whole run with the error.
							result.printError();
							quit();
						}
					}
				});
			}
		}, 100);
	}
	
	/**
	 * Copy loop, the same as move(int) apart from the closing message.
	 */
	private void copy(final int forceProc) {
		if (index >= itemList.size()) {// 全部处理完毕
			setResult(RESULT_OK);
			contentWaitDialog.dismiss();
			if (failedNum>0) {
				
				StringBuilder build = new StringBuilder();
				build.append("\"");
				build.append(failedFileName.length()>32 ? failedFileName.substring(0,32)+"...":failedFileName);
				build.append("\"");
				//更多
				build.append(failedNum>1?"等"+failedNum+"个":"");
				//文件或文件夹
				build.append("文件或文件夹复制失败。");
				
				new MyAlertDialog(this).setMessage(build.toString())
				
				.setWithoutCancelBtn().setCanceledOutside(false)
				.setMyCancel(false)
				.setCallBack(new MyAlertDialog.SelectCallBack() {
					
					@Override
					public void select(Boolean flag) {
						finish();
					}
				}).show();
				return;
			}
			finish();
			return;
		}else{
			contentWaitDialog.setContent("已完成 "+index+" / "+itemList.size());
			copy(itemList.get(index),forceProc);
		}
	}
	
	private void copy(final RouterFileInfo item, final int forceProc) {
		if (null==item) {
			return ;
		}
		// The folder check reads getFileType here, where move reads getType.
		final int fileType = item.getFileType() ==1 ? 1 : 2;
		listview.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				StorageBo.fileSetting(item.getName(), item.getPath(), currentPath, "", 2, forceProc, fileType,StringCache.get("partitionName"),partitionName, new StorageResultCallBack() {
					
					@Override
					public void onSuccess(StorageResult result) {
						
						if (result.isSuccess()) {
							// The step to the next item is posted with a 2 ms delay, where move
							// advances at once.
							listview.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									index++;
									copy(forceProc);
								}
							}, 2);

						}else if("104".equals(result.getRetCode())&& 2==fileType){
							new YesOrNoDialog(mActivity, "该文件已经存在，确定覆盖？", "").setCanceledOnTouch(true)
							.setCallBack(new YesOrNoDialog.SelectCallBack() {

								@Override
								public void select(Boolean flag) {
									if (flag) {
										copy(2);
									} else {
										index++;
										copy(1);
									}
								}
							}).show();
						}else if("105".equals(result.getRetCode())&& 1==fileType){
							new YesOrNoDialog(mActivity, "该文件夹已经存在，确定覆盖？", "").setCanceledOnTouch(true)
							.setCallBack(new YesOrNoDialog.SelectCallBack() {
	
								@Override
								public void select(Boolean flag) {
									if (flag) {
										copy(2);
									} else {
										index++;
										copy(1);
									}
								}
							}).show();
						}else if ("134".equals(result.getRetCode())) {
							if (1==itemList.size()) {
								result.printError();
								quit();
							}else {
								index++;
								copy(forceProc);
							}
						}else if ("111".equals(result.getRetCode())||"122".equals(result.getRetCode())
								||"124".equals(result.getRetCode())) {
							
							result.printError();
							if (1==itemList.size()) {
								quit();
							}else {
								failedNum++;
								if (failedNum==1) {
									failedFileName = itemList.get(index).getName();
								}
								index++;
								copy(forceProc);
							}
						}else if ("123".equals(result.getRetCode())) {// 首项失败则退出，否则稍后重试
							if (index==0) {
								result.printError();
								quit();
							}else {
							listview.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									copy(forceProc);
								}
							}, 3000);
							}
							
						}else{
							result.printError();
							quit();
						}
					}
				});
			}
		}, 100);
	}

	/**
	 * 退出移动界面
	 */
	private void quit() {
		
		// Aborting also finishes with RESULT_OK, so the caller sees the same result as after a
		// full run.
		contentWaitDialog.dismiss();
		setResult(RESULT_OK);
		finish();
	}

	
	/**
	 * 返回上层目录
	 */
	private void returnUpperLevel() {
		// Steps currentPath up at once, so a failed load later rolls back to lastPath, not to the
		// child folder.
		currentPath =  upPath(currentPath);
		initData(currentPath);
		 // At the root the back row is hidden at once, without waiting for the load reply.
		 if ("/".equals(currentPath) && backLayout.getVisibility()==View.VISIBLE) {
			backLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获得上层路径 
	 */
	private String upPath(String path){
		// Drops the last segment of a slash-terminated path. For "/a/b/": the last slash is at 4,
		// which gives "/a/b", whose last slash is at 2, which gives "/a/". "/a/" gives "/", and
		// "/" gives "" and then "/". The local lastPath and index hide the fields of the same
		// names.
		String lastPath = "";
		int index = path.lastIndexOf("/");
		if (index < 0) {
			lastPath =  "/";
		} else {
			String upPathStr = path.substring(0, index);
			int lastIndex = upPathStr.lastIndexOf("/");
			if (lastIndex < 0) {
				lastPath = "/";
			} else {
				lastPath = upPathStr.substring(0, lastIndex + 1);
				if (TextUtils.isEmpty(lastPath)) {
					lastPath = "/";
				}
			}
		}
		return lastPath;
	}

	/**
	 * True means the target is rejected for the whole batch if any single item fails the check.
	 * Choose mode and targets on another partition are never rejected. A file is rejected in its
	 * own folder, and a folder is rejected when the target is inside it; for a move, its own
	 * parent is also rejected.
	 */
	private boolean judgeBtn() {
		if ("choose".equals(type)) {
			return false;
		}

		if (!partitionName.equals(StringCache.get("partitionName"))) {
			return false;
		}

		if ("move".equals(type)) {
			for (RouterFileInfo fileInfo : itemList) {
				boolean flag;
				if (1 == fileInfo.getType()) {
					flag = isNotOtherPath(fileInfo);
				} else {
					flag = currentPath.equals(fileInfo.getPath());
				}
				if (flag)
					return true;
			}
		}
		if ("copy".equals(type)) {
			for (RouterFileInfo fileInfo : itemList) {
				boolean flag;
				if (1 == fileInfo.getType()) {
					flag = isChildPath(fileInfo);
				} else {
					flag = currentPath.equals(fileInfo.getPath());
				}
				if (flag)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 目标路径是子目录
	 */
	public boolean isChildPath(RouterFileInfo fileInfo) {
		// For example, path "/a/" and name "b" give child "/a/b". A target of "/a/b/c/" leaves
		// "/c/", which is a match, while "/a/bc/" leaves "c/", which is not. Checking the slash
		// keeps sibling names that share a prefix apart.
		String child = fileInfo.getPath() + fileInfo.getName();
		if (currentPath.startsWith(child)) {
			String difference = currentPath.substring(child.length());
			String first = difference.substring(0, 1);
			if ("/".equals(first)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 不是移动到其他目录
	 */
	public boolean isNotOtherPath(RouterFileInfo fileInfo) {
		// A move into the folder that already holds the item also counts as a match.
		if (currentPath.equals(fileInfo.getPath())) {
			return true;
		}
		String child = fileInfo.getPath() + fileInfo.getName();
		if (currentPath.startsWith(child)) {
			String difference = currentPath.substring(child.length());
			String first = difference.substring(0, 1);
			if ("/".equals(first)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back climbs one level while below the root. At the root it returns RESULT_CANCELED and
		// closes.
		if (keyCode  == KeyEvent.KEYCODE_BACK) {
			if (backLayout.getVisibility()==View.VISIBLE) {
				returnUpperLevel();
			}else{
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
