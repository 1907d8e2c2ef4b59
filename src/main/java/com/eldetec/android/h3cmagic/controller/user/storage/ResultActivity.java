/*
 * Shows storage search results for a folder and lets the user open subfolders, load further pages
 * and act on each entry. A keyword from the search field or from the history popup goes to
 * initData, which asks StorageBo for page 1 and replaces resultList. The scroll listener's
 * loadMore callback then appends later pages using currentPath, lastKeywords and pageNumber. The
 * adapter binds resultList and wires per-row open, preview, download, copy, move, rename and
 * delete actions. selectPosition, shared by the adapter, the delete dialog, deleteFileFolder and
 * onActivityResult, marks the row being acted on, while level and currentPath drive the back
 * button.
 */
package com.eldetec.android.h3cmagic.controller.user.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.DeleteDialog;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.ODUserNoticeDialog;
import com.eldetec.android.h3cmagic.dialog.PartitionListDialog;
import com.eldetec.android.h3cmagic.dialog.RennameDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.ZoomDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.Partition;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.popup.SearchHisPopup;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.LoadUtil;
import com.eldetec.android.h3cmagic.utils.LocationUtil;
import com.eldetec.android.h3cmagic.view.Listener.LoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 */
public class ResultActivity extends BaseActivity {

	@FindViewById(id = R.id.content)
	private EditText contentEt;
	@FindViewById(id = R.id.ll_storage_back)
	private View backLayout;
	@FindViewById(id = R.id.cancel)
	private View cancelTv;
	@FindViewById(id = R.id.listview)
	private ListView listView;
	@FindViewById(id = R.id.tv_storage_path)
	private TextView pathTv;
	/**
	 * loadEmpty replaces the list when a load returns retCode "110"; loadAgain appears when a load
	 * fails, and its click reruns initData.
	 */
	@FindViewById(id = R.id.img_add_empty)
	private View loadEmpty;
	@FindViewById(id = R.id.img_load_again)
	private View loadAgain;

	/**
	 * Request codes for the MoveActivity copy and move flows, matched again in onActivityResult.
	 */
	private final int MOVE_TAG = 10;
	private final int LOAD_TAG = 11;
	private final int COPY_TAG = 12;

	// 搜索结果列表
	private List<RouterFileInfo> resultList = new ArrayList<RouterFileInfo>();
	/**
	 * 文件预览
	 */
	private FilePreviewManager filePreviewManager;
	/**
	 * 层级关系
	 */
	private int level = 1;
	/**
	 * 页码
	 */
	private int pageNumber = 1;
	/**
	 * Overwritten in onCreate from the "orderBy" extra and sent unchanged with every getResource
	 * request, so page 2 and later keep the first page's order.
	 */
	private int orderBy = Key.STOR_NAME_DESC;
	/**
	 * 展开item的索引
	 */
	private int selectPosition = -1;
	/**
	 * 当前路径
	 */
	private String currentPath;
	/**
	 * 删除提示
	 */
	private DeleteDialog deleteDialog;
	/**
	 * 重命名对话框
	 */
	private RennameDialog rennameDialog;

	/**
	 * 预览图片
	 */
	private ZoomDialog zoomDialog;

	/**
	 * 等待对话框
	 */
	private WaitDialog waitDialog;

	/**
	 * Anchor view that LocationUtil uses to place the search history popup.
	 */
	@FindViewById(id = R.id.line)

	private View line;
	/**
	 * 搜索框的历史弹出窗
	 */
	private SearchHisPopup searchHisPopup;
	private Boolean isSearch = true;

	/**
	 * 上次成功加载的路径
	 */
	private String lastPath = "/";
	private String lastCurrentPath;
	/**
	 * Keyword of the latest initData call, kept so loadMore asks for later pages of the same
	 * search; folder browsing passes null, which is stored as "".
	 */
	private String lastKeywords = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		// The extra must be a numeric string: Integer.parseInt throws NumberFormatException on
		// null or non-digits, so the activity fails in onCreate without it.
		orderBy = Integer.parseInt(getIntent().getStringExtra("orderBy"));
		// Folder the search runs in; upPath later splits it on "/", so back navigation needs it to
		// be non-null.
		currentPath = getIntent().getStringExtra("path");

		// 等待对话框
		waitDialog = new WaitDialog(mActivity);
		// 删除提示
		deleteDialog = new DeleteDialog(mActivity);
		// One listener handles both the cancel button and the confirm button of the delete dialog.
		deleteDialog.setDeleteListener(deleteListener);

		/** 预览图片 */
		zoomDialog = new ZoomDialog(mActivity);

		this.searchHisPopup = new SearchHisPopup(mActivity);
		// The popup asks for the input method and resizes with it, so the soft keyboard can stay
		// open for the field while the history list is shown.
		searchHisPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		searchHisPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		searchHisPopup.setSearchHistoryListener(searchHistoryListener);

		// 绑定listview与adapter
		listView.setAdapter(hardAdapter);
		hardAdapter.notifyDataSetChanged();
		// 创建loadMoreListener的对象和给listview添加滚动事件监听
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);

		cancelTv.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
		loadAgain.setOnClickListener(clickListener);
		contentEt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions may arrive with a null event, so the null check must come before
				// reading the key code; returning false leaves the default editor handling in
				// place.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String content = contentEt.getText().toString().trim();
					// Blank or whitespace-only input is ignored, so neither a request nor a
					// history entry is added for it.
					if (!TextUtils.isEmpty(content)) {
						isSearch = true;
						// The search runs in the folder now shown, and level is left as it is.
						initData(currentPath, content);
						searchHisPopup.addHistory(content);
						searchHisPopup.dismiss();
						closeSoftInput();
					}
				}
				return false;
			}
		});

		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = contentEt.getText().toString().trim();
				// Clearing the field reopens the history popup unless it is already showing.
				if (TextUtils.isEmpty(content)) {
					if (!searchHisPopup.isShowing()) {
						LocationUtil.popupLocalWithWrite(searchHisPopup, line);
					}
				}

			}
		});

		// 延时1s弹出搜索历史
		final Handler handler = new Handler();
		// The first history popup is posted to run after onCreate has returned instead of being
		// shown while the activity is still being created.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LocationUtil.popupLocalWithWrite(searchHisPopup, line);
			}
		}, 1000);
	}

	/* 关闭输入法 */
	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard with no extra conditions.
		imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0); // 隐藏键盘
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back, so the default finish does not also run; closing
			// activities is left to ActivityManager.finishExceptOne.
			ActivityManager.getActivity().finishExceptOne(SettingActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Loads page 1 for path and replaces the list. currentPath is set before the reply arrives,
	 * and on failure it is put back to lastPath. Example: lastPath "/a/" and a failed load of
	 * "/a/b/" leave currentPath at "/a/".
	 */
	private void initData(String path, String keywords) {
		listView.setVisibility(View.VISIBLE);
		loadEmpty.setVisibility(View.GONE);
		pageNumber = 1;
		lastCurrentPath = currentPath;
		currentPath = path;
		lastKeywords = TextUtils.isEmpty(keywords) ? "" : keywords;
		// A null keyword becomes "" here, the same as in lastKeywords, so this first page and
		// later loadMore pages send the same keyword.
		StorageBo.getResource(path, 2, orderBy, 1, 1, TextUtils.isEmpty(keywords) ? "" : keywords, pageNumber, 1, new StorageResultCallBack() {

			@Override
			public void onSuccess(StorageResult result) {
				// This code is checked before isSuccess. The list is hidden and the empty view
				// shown, but resultList itself is kept and not cleared.
				if ("110".equals(result.getRetCode())) {
					listView.setVisibility(View.GONE);
					loadEmpty.setVisibility(View.VISIBLE);
					loadAgain.setVisibility(View.GONE);
					pathTv.setText(currentPath);
					// The back layout is hidden at "/" and shown elsewhere, but level 1 hides it
					// in every case. Example: a search in "/music/" at level 1 leaves it hidden;
					// opening "/music/a/" at level 2 shows it.
					if ("/".equals(currentPath) && backLayout.getVisibility() == View.VISIBLE) {
						backLayout.setVisibility(View.GONE);
					}
					if (!"/".equals(currentPath) && backLayout.getVisibility() == View.GONE) {
						backLayout.setVisibility(View.VISIBLE);
					}
					if (level == 1) {
						backLayout.setVisibility(View.GONE);
					}
					// An empty folder still counts as a successful load, so a later failure rolls
					// back to it.
					lastPath = currentPath;
					PrintUtil.ToastMakeText("暂无数据");
				} else if (result.isSuccess()) {
					loadAgain.setVisibility(View.GONE);
					// Old indexes point into the list being replaced, so any expanded row is
					// dropped.
					selectPosition = -1;
					resultList = result.getListObj(RouterFileInfo.class);
					hardAdapter.notifyDataSetChanged();
					// After page 1, pageNumber is 2, which is the page loadMore asks for next.
					pageNumber++;
					pathTv.setText(currentPath);
					if ("/".equals(currentPath) && backLayout.getVisibility() == View.VISIBLE) {
						backLayout.setVisibility(View.GONE);
					}
					if (!"/".equals(currentPath) && backLayout.getVisibility() == View.GONE) {
						backLayout.setVisibility(View.VISIBLE);
					}
					if (level == 1) {
						backLayout.setVisibility(View.GONE);
					}

					lastPath = currentPath;
					if ("110".equals(result.getRetCode())) {
						PrintUtil.ToastMakeText("暂无数据");
					}

				} else {
					// The old list stays on screen. Because currentPath is rolled back, a retry
					// through loadAgain reloads the last good folder rather than the failed one.
					loadAgain.setVisibility(View.VISIBLE);
					currentPath = lastPath;
				}
			}
		});
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_load_again:
				// A retry uses the text now in the field, which may differ from lastKeywords.
				initData(currentPath, contentEt.getText().toString().trim());
				break;
			case R.id.ll_storage_back:
				returnUpperLevel();
				break;
			case R.id.cancel:
				if (searchHisPopup.isShowing()) {
					searchHisPopup.dismiss();
				}
				// The caller gets RESULT_OK on cancel.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

	/**
	 * 返回上一级目录
	 */
	private void returnUpperLevel() {
		// level is lowered before reloading. When it reaches 1 with the back layout showing, the
		// search is rerun with the field's text. Above level 1 the parent is listed with no
		// keyword. At level 1 with the back layout already hidden, nothing is reloaded.
		level--;
		currentPath = upPath(currentPath);
		if (level == 1 && backLayout.getVisibility() == View.VISIBLE) {
			backLayout.setVisibility(View.GONE);
			initData(currentPath, contentEt.getText().toString().trim());
		} else if (level != 1) {
			initData(currentPath, null);
		}
	}

	/**
	 * 上一级目录的路径
	 * 
	 * @param path
	 *            当前目录
	 * @return 上一级目录的路径
	 */
	private String upPath(String path) {
		// Expects paths ending in "/", as the folder click builds them. Example: "/a/b/" cuts to
		// "/a/b", then keeps up to its last "/" to give "/a/". "/a/" gives "/"; "/" or a path with
		// no slash gives "/".
		int index = path.lastIndexOf("/");
		String lastPath;
		if (index < 0) {
			lastPath = "/";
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
	 * 删除文件(夹)
	 */
	private void deleteFileFolder() {
		// selectPosition must already point at the row. It is set by a long press or by expanding
		// the row menu, and the menu's delete item relies on that. The callback reads
		// selectPosition again when the reply comes, so it must not change while the request is
		// pending.
		RouterFileInfo item = resultList.get(selectPosition);
		// Type 1 entries, which the row click opens as folders, are sent as 1; every other type is
		// sent as 2.
		int fileType = item.getType() == 1 ? 1 : 2;
		StorageBo.fileSetting(item.getName(), item.getPath(), "", "", 3, 1, fileType, new StorageResultCallBack() {
			@Override
			public void onSuccess(StorageResult result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("删除成功");
					resultList.remove(selectPosition);
					selectPosition = -1;
					hardAdapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
			}
		});
	}

	/**
	 * Set by the rename dialog and read again in the rename callback, both for the request and to
	 * update the item on success.
	 */
	private String newname;
	/**
	 * 重命名提示框
	 */
	private RennameDialog.RenameListener renameListener = new RennameDialog.RenameListener() {
		@Override
		public void success(String newName, int position) {
			// Renames from the dialog are always sent with forceProc 1.
			newname = newName;
			rename(position, 1);
		}
	};

	/**
	 * 重命名
	 * 
	 * @param position
	 *            item索引
	 * @param forceProc
	 *            是否强制重命名
	 */
	private void rename(int position, int forceProc) {
		// The item is captured here, so the success callback renames that same object even if
		// resultList has changed by then.
		final RouterFileInfo item = resultList.get(position);
		final int fileType = item.getType() == 1 ? 1 : 2;
		StorageBo.fileSetting(item.getName(), item.getPath(), "", newname, 4, forceProc, fileType, new StorageResultCallBack() {

			@Override
			public void onSuccess(StorageResult result) {
				if (result.isSuccess()) {
					item.setName(newname);
					hardAdapter.notifyDataSetChanged();
					PrintUtil.ToastMakeText("重命名成功");
					rennameDialog.dismiss();
				} else if ("104".equals(result.getRetCode()) && 2 == fileType) {
					PrintUtil.ToastMakeText("该文件已经存在,请重新命名");
				} else if ("105".equals(result.getRetCode()) && 1 == fileType) {
					PrintUtil.ToastMakeText("该文件夹已经存在,请重新命名");
				} else {
					rennameDialog.dismiss();
					result.printError();
				}
			}
		});
	}

	/**
	 * 预览图片
	 * 
	 * @param dataList
	 *            数据
	 * @param item
	 *            当前对象
	 */
	private void showPic(List<RouterFileInfo> dataList, RouterFileInfo item) {
		// Only types 3 and 100 are passed, the same types the row click routes here, so the viewer
		// pages through those entries starting from item.
		List<RouterFileInfo> data = new ArrayList<RouterFileInfo>();
		for (RouterFileInfo mRouterFileInfo : dataList) {
			if (mRouterFileInfo.getType() == 3 || mRouterFileInfo.getType() == 100) {
				data.add(mRouterFileInfo);
			}
		}
		ZoomPhotoActivity.actionStart(mActivity, data, new ArrayList<>(), item, 3, false, null, "", 0);

	}

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		@Override
		public void loadMore(final View footerView) {
			// Uses the current folder and the keyword that loaded the first page. pageNumber only
			// advances when a page brings at least one entry.
			final String requestPath = currentPath;
			StorageBo.getResource(requestPath, 2, orderBy, 1, 1, lastKeywords, pageNumber, 1, new StorageResultCallBack() {
				@Override
				public void onSuccess(StorageResult result) {
					// The comparison uses the folder captured when the request was sent.
					if (!TextUtils.equals(requestPath, currentPath)) {
						// The folder changed while this page was loading; the page is dropped.
					} else if (result.isSuccess()) {
						List<RouterFileInfo> moreDate = result.getListObj(RouterFileInfo.class);
						if (moreDate == null || moreDate.size() < 1) {
							PrintUtil.ToastMakeText("没有更多数据");
						} else {
							// Appending leaves existing indexes valid, so selectPosition is left
							// as it is.
							resultList.addAll(moreDate);
							hardAdapter.notifyDataSetChanged();
							pageNumber++;
						}

					} else {
						result.printError();
					}

					// The footer is hidden in every branch, including for a dropped page.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});

		}
	};

	/**
	 * getItem returns the boxed index, not the entry; row actions read the entry from resultList
	 * through the index tag.
	 */
	private BaseAdapter hardAdapter = new BaseAdapter() {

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
			return resultList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled. The ViewHolder listeners are created once per inflated view and
			// read the row index from the tag that is reset on every bind, so a recycled view
			// always acts on the entry it now shows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_storage, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RouterFileInfo fileInfo = resultList.get(position);
			holder.itemLayout.setVisibility(View.GONE);

			holder.nameItemTv.setText(fileInfo.getName());
			// Only the row at selectPosition shows its action menu; any other recycled view has it
			// collapsed.
			if (position != selectPosition) {
				holder.itemLayout.setVisibility(View.GONE);
			} else {
				holder.itemLayout.setVisibility(View.VISIBLE);
			}
			holder.dateItemTv.setText(fileInfo.getTime());

			holder.pointsItemImg.setTag(position);
			IMGLoad.getInstance().displayImage(holder.logoItemImg, fileInfo, DeviceUtil.isGwSupportThumbnailSmall());

			// Folders (type 1) and zero-size entries show an empty size field; others are
			// formatted by FileUtil.getFileSize.
			if (fileInfo.getType() == 1 || fileInfo.getFileSize() == 0) {
				holder.fileSizeTv.setText("");
			} else {
				holder.fileSizeTv.setText(FileUtil.getFileSize(fileInfo.getFileSize()));
			}

			return convertView;
		}

		// Holds one row's views and attaches every row action once, when the view is first
		// inflated.
		class ViewHolder {
			TextView dateItemTv, nameItemTv, copyItemTv, delItemTv, downItemTv, moveItemTv, rennameItemTv;
			ImageView logoItemImg, pointsItemImg;
			View itemLayout;
			TextView fileSizeTv;

			public ViewHolder(View convertView) {
				dateItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_date);
				nameItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_name);
				logoItemImg = (ImageView) convertView.findViewById(R.id.img_item_storage_logo);
				pointsItemImg = (ImageView) convertView.findViewById(R.id.img_item_storage_points);
				copyItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_copy);
				delItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_del);
				downItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_down);
				moveItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_move);
				rennameItemTv = (TextView) convertView.findViewById(R.id.tv_item_storage_renname);
				itemLayout = convertView.findViewById(R.id.ll_storage_item);

				fileSizeTv = (TextView) convertView.findViewById(R.id.file_size);

				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {

						int position = (int) pointsItemImg.getTag();
						if (position > resultList.size()) {
							return true;
						}
						// A long press marks the row so that a confirmed delete in
						// deleteFileFolder removes this entry.
						selectPosition = position;
						RouterFileInfo item = resultList.get(position);
						if (item.getType() == 1) {
							deleteDialog.setTitle("确定删除选中的文件夹？");
						} else {
							deleteDialog.setTitle("确定删除选中的文件？");
						}
						deleteDialog.show();
						return true;
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (int) pointsItemImg.getTag();
						final RouterFileInfo item = resultList.get(position);

						// Opening a folder raises level and loads it with no keyword. Example:
						// path "/a" with name "b" gives "/a/b/", and "/a/" also gives "/a/b/". The
						// trailing "/" is what upPath expects. The item's path must be non-empty,
						// or substring throws.
						if (item.getType() == 1) {
							level++;
							String path = item.getPath();

							// 如果路径最后是/，不用添加斜杠，否则添加
							String nextPath;
							if (path.substring(path.length() - 1, path.length()).equals("/")) {
								nextPath = item.getPath() + item.getName() + "/";
							} else {
								nextPath = item.getPath() + "/" + item.getName() + "/";
							}
							isSearch = false;
							initData(nextPath, null);
						} else if (item.getType() == 3 || item.getType() == 100) {
							showPic(resultList, item);
						} else if (item.getType() == 6) {// 如果是离线文件，则走下载流程
							// The key joins the cached user id with "offlineNotice". Accepting the
							// notice dialog stores true under it before starting the offline task.
							if (BooleanCache.isDefFalse(StringCache.get("last_user_Id") + "offlineNotice")) {
								addOfflineDown(item, 0);
							} else {
								new ODUserNoticeDialog(mActivity).setCallBack(new ODUserNoticeDialog.SelectCallBack() {
									@Override
									public void select(Boolean flag) {
										if (flag) {
											BooleanCache.put(StringCache.get("last_user_Id") + "offlineNotice", true);
											addOfflineDown(item, 0);
										}
									}
								}).show();
							}
						} else {
							// Created on first use and reused for later previews.
							if (filePreviewManager == null) {
								filePreviewManager = new FilePreviewManager(mActivity);
							}

							filePreviewManager.open(item);
						}

					}
				});

				pointsItemImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Collapsing clears the selection and restores a one-line, ellipsized
						// name. Expanding sets selectPosition and refreshes the list, so a
						// previously expanded row collapses when it is bound again.
						switch (itemLayout.getVisibility()) {
						case View.VISIBLE:
							selectPosition = -1;
							itemLayout.setVisibility(View.GONE);
							nameItemTv.setMaxLines(1);
							nameItemTv.setEllipsize(TextUtils.TruncateAt.END);
							break;
						case View.GONE:
							int position = (int) pointsItemImg.getTag();
							selectPosition = position;
							notifyDataSetChanged();
						
							// Rows at or below the second-to-last visible one are scrolled to sit
							// Window.toPx(280) from the top, so the expanded row is not left at
							// the bottom edge.
							if(position >= listView.getLastVisiblePosition()-1){
								listView.setSelectionFromTop(position, Window.toPx(280));
							}
								

							nameItemTv.setMaxLines(Integer.MAX_VALUE);
							nameItemTv.setEllipsize(null);
							break;
						}
					}
				});

				downItemTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (int) pointsItemImg.getTag();
						RouterFileInfo item = resultList.get(position);
						if (item.getType() == 1) {
							PrintUtil.ToastMakeText("暂不支持文件夹下载");
						} else {
							List<RouterFileInfo> list = new ArrayList<RouterFileInfo>();
							list.add(item);
							// Single-file download; progress messages come back through mHandler
							// as toast text.
							LoadUtil.addDownLoadFile(list, mHandler);
						}
					}
				});

				copyItemTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (int) pointsItemImg.getTag();
						final List<RouterFileInfo> list = new ArrayList<RouterFileInfo>();
						list.add(resultList.get(position));

						// Copy does not change selectPosition, because a copied entry stays in the
						// list; onActivityResult changes nothing for COPY_TAG.
						new PartitionListDialog(mActivity).setCallback(new PartitionListDialog.PartitionListDialogCallback() {
							@Override
							public void select(Partition partition) {
								Intent moveIntent = new Intent(mActivity, MoveActivity.class);
								moveIntent.putExtra("type", "copy");
								moveIntent.putExtra("partition", partition);
								moveIntent.putExtra("data", (Serializable) (list));
								startActivityForResult(moveIntent, COPY_TAG);
							}
						}).show();
					}
				});

				rennameItemTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (int) pointsItemImg.getTag();
						RouterFileInfo item = resultList.get(position);

						String ext = FileUtil.getExtFromFilename(item.getName());

						int type = (item.getType() == 1 ? 248 : 200);
						// A new dialog is built on each click and stored in the field so the
						// rename callback can dismiss it.
						rennameDialog = new RennameDialog(mActivity, item, type);
						rennameDialog.setRenameListener(renameListener, position, ext);
						rennameDialog.show();

						// Focus is requested 500 ms after show rather than immediately.
						rennameItemTv.postDelayed(new Runnable() {
							@Override
							public void run() {
								rennameDialog.setFocusable();
							}

						}, 500);

					}
				});

				moveItemTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (int) pointsItemImg.getTag();
						// Move records the row so onActivityResult can remove it once MoveActivity
						// returns RESULT_OK.
						selectPosition = position;
						final List<RouterFileInfo> list = new ArrayList<RouterFileInfo>();
						list.add(resultList.get(position));

						new PartitionListDialog(mActivity).setCallback(new PartitionListDialog.PartitionListDialogCallback() {
							@Override
							public void select(Partition partition) {
								Intent moveIntent = new Intent(mActivity, MoveActivity.class);
								moveIntent.putExtra("type", "move");
								moveIntent.putExtra("partition", partition);
								moveIntent.putExtra("data", (Serializable) (list));
								startActivityForResult(moveIntent, MOVE_TAG);
							}
						}).show();
					}
				});

				delItemTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (int) pointsItemImg.getTag();
						RouterFileInfo item = resultList.get(position);
						if (item.getType() == 1) {
							deleteDialog.setTitle("确定删除选中的文件夹？");
						} else {
							deleteDialog.setTitle("确定删除选中的文件？");
						}
						deleteDialog.show();

					}
				});

			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String, or the cast throws ClassCastException.
			String obj = (String) msg.obj;
			PrintUtil.toastMakeText(obj);
			int what = msg.what;
		}
	};

	private DeleteDialog.DeleteListener deleteListener = new DeleteDialog.DeleteListener() {
		@Override
		public void confirm(String tag) {
			// The "cancelTv" tag clears the selection and collapses the menu; any other tag
			// deletes the selected entry.
			if ("cancelTv".equals(tag)) {
				selectPosition = -1;
				hardAdapter.notifyDataSetChanged();
			} else {
				deleteFileFolder();
			}
		}
	};

	/**
	 * 搜索历史的item点击回调
	 */
	private SearchHisPopup.SearchHistoryListener searchHistoryListener = new SearchHisPopup.SearchHistoryListener() {
		@Override
		public void search(String content) {
			// The text is non-empty, so the change does not reopen the popup; the search then runs
			// in the current folder.
			contentEt.setText(content);
			isSearch = true;
			initData(currentPath, content);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MOVE_TAG) {
			if (resultCode == RESULT_OK) {
				String keywords = contentEt.getText().toString().trim();
				// The bounds check skips the removal if the list was replaced while MoveActivity
				// was open.
				if (selectPosition > -1 && selectPosition < resultList.size()) {
					resultList.remove(selectPosition);
					hardAdapter.notifyDataSetChanged();
					selectPosition = -1;
				}
			}
		} else if (requestCode == COPY_TAG) {
			if (resultCode == RESULT_OK) {
				String keywords = contentEt.getText().toString().trim();
			}
		}
	}

	/**
	 * 添加离线任务
	 */
	private void addOfflineDown(final RouterFileInfo fileInfo, final int forceDownload) {
		// The wait dialog is dismissed after every reply, whatever its code.
		waitDialog.show(20);
		// A "/" is added between path and name when the path lacks one; the partition name and
		// path must carry their other slashes.
		StorageBo.addOfflineDown(1, "var/tmp/usb/" + fileInfo.getPartitionName() + fileInfo.getPath() + (fileInfo.getPath().endsWith("/") ? "" : "/") + fileInfo.getName(), forceDownload, new StorageResultCallBack() {
			@Override
			public void onSuccess(StorageResult result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("新建离线任务成功");
				} else if ("143".equals(result.getRetCode())) {
					PrintUtil.ToastMakeText("任务正在下载，请勿重复创建");
				} else if ("144".equals(result.getRetCode())) {
					// Confirming sends the same file again with forceDownload 1; this retry shows
					// the wait dialog again on its own.
					new MyAlertDialog(mActivity).setTitle("任务下载完成，是否重新下载？").setCallBack(new MyAlertDialog.SelectCallBack() {
						@Override
						public void select(Boolean flag) {
							if (flag) {
								addOfflineDown(fileInfo, 1);
							}
						}
					}).show();
				} else {
					result.printError();
				}
				waitDialog.dismiss();
			}
		});
	}

}
