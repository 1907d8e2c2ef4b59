/*
 * Shows the offline-download start screen: a grid of server-stored bookmarks plus a search box
 * that opens OfflineDownBrowserActivity. Each resume outside edit mode reloads bookmarkList
 * through UserBo and appends the shared addBookmark placeholder tile while the list is under
 * BOOKMARK_MAX. MyAdapter draws bookmarkList, and its tile clicks go through clickDeal and
 * longClickDeal. These either open the browser, open the add or update dialog, or switch into edit
 * mode. Every dialog callback calls UserBo, edits bookmarkList in place, then calls
 * notifyDataSetChanged. isEditMode decides what a tap does, whether delete icons show, and whether
 * the placeholder is in the list.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.offline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.dialog.OfflineDownAddLinkDialog;
import com.eldetec.android.h3cmagic.dialog.OfflineInputDialog;
import com.eldetec.android.h3cmagic.dialog.OfflineInputDialog.OfflineDialogCallback;
import com.eldetec.android.h3cmagic.dialog.RouterFileListDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog.SelectCallBack;
import com.eldetec.android.h3cmagic.entity.OfflineDownBookmark;
import com.eldetec.android.h3cmagic.popup.OfflineAddPopup;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.IMGHelper.ImgLoadCallBack;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ViewUtil;
import com.eldetec.android.h3cmagic.view.BackView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 离线下载主界面
 * 
 */
public class OfflineDownMainActivity extends BaseActivity implements
		OnLayoutChangeListener {

	private static final String TAG = "[OfflineDownMainActivity] ";

	/**
	 * Minimum time in milliseconds the wait dialog stays up after returning from the browser with
	 * RESULT_OK.
	 */
	private static final int DIALOG_DISMISS_LEAST_TIME = 2000;

	private static final int BROWSE_REQUEST_CODE = 1;

	/**
	 * Public, static and mutable, so it is shared by every instance. It starts at 16 and is
	 * overwritten by the server's "size" value whenever that value parses to a positive number.
	 */
	public static int BOOKMARK_MAX = 16;

	@FindViewById(id = R.id.bv_offlinemain_back)
	private BackView mBvBack;

	@FindViewById(id = R.id.tv_offlinemain_complete)
	private TextView mTvComplete;

	@FindViewById(id = R.id.tv_offlinemain_notice)
	private TextView mTvNotice;
	
	@FindViewById(id = R.id.rl_offlinemain_main)
	private RelativeLayout mRlMain;

	@FindViewById(id = R.id.gv_offlinemain_bookmark)
	private GridView mGvBookmark;

	@FindViewById(id = R.id.et_offlinemain_search)
	private EditText mEtSearch;

	@FindViewById(id = R.id.iv_offlinemain_clear)
	private ImageView mIvClear;

	@FindViewById(id = R.id.tv_offlinemain_search)
	private TextView mTvSearch;

	@FindViewById(id = R.id.iv_offlinemain_search)
	private ImageView mIvSearch;

	@FindViewById(id = R.id.ll_offlinemain_bottom_f)
	private RelativeLayout mRlBottom;

	@FindViewById(id = R.id.ll_offlinemain_bottom)
	private LinearLayout mLlBottom;

	@FindViewById(id = R.id.iv_offlinemain_down)
	private ImageView mIvDownload;

	@FindViewById(id = R.id.iv_offlinemain_add)
	private ImageView mIvAdd;

	private BaseAdapter gridAdapter;

	private WaitDialog waitDialog;

	private YesOrNoDialog deleteDialog;

	private OfflineInputDialog addDialog;

	private OfflineInputDialog updateDialog;

	/**
	 * Read by the adapter, onResume, onLayoutChange and clickDeal. Callers set it first and then
	 * call editMode() to apply it.
	 */
	boolean isEditMode = false;

	private long resumeTime;

	/**
	 * Holds the real bookmarks and, outside edit mode, at most one addBookmark placeholder, which
	 * the adapter draws as the add tile.
	 */
	private List<OfflineDownBookmark> bookmarkList = new ArrayList<OfflineDownBookmark>();

	/**
	 * The bookmark targeted by the delete and update dialogs. It is set just before either dialog
	 * is shown.
	 */
	private OfflineDownBookmark curBookmark;

	/**
	 * Placeholder with id -1, compared with equals() to tell the add tile apart from real
	 * bookmarks.
	 */
	private OfflineDownBookmark addBookmark;

	private Context mContext = null;

	private boolean hasFocus;

	/**
	 * True while the box is in search mode and false in go mode. It is flipped only when
	 * StringUtil.isNetworkAddress changes its answer, so the IME is restarted only on a real
	 * switch.
	 */
	private boolean isSearch = true;

	private boolean isFirst = true;

	/**
	 * Set by onActivityResult and read by the next bookmark query callback. onActivityResult runs
	 * before onResume, so the flag is already set when that query finishes.
	 */
	private boolean isBrowseBack = false;

	LayoutInflater mInflater;

	private OfflineAddPopup mAddPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_offline_main);
		// Created once per activity, so equals() checks on this instance are reliable across
		// reloads.
		addBookmark = new OfflineDownBookmark(-1,
				getString(R.string.bookmark_add));
		mContext = this;
		mInflater = LayoutInflater.from(this);
		init();
	}

	@Override
	protected void onResume() {
		// While editing, the reload is skipped so the list and its missing placeholder are not
		// replaced mid-edit.
		if (!isEditMode) {
			waitDialog.show();
		
			resumeTime = System.currentTimeMillis();
			ActivityManager.getActivity().add(this);
			UserBo.queryBookmark(new ResultCallBack() {

				@Override
				public void onSuccess(Result result) {
					// The list is cleared only after a successful query, so a failed query keeps
					// the bookmarks already shown.
					if (result.isSuccess()) {
						bookmarkList.clear();
						List<OfflineDownBookmark> listBookmark = result
								.getListObj(OfflineDownBookmark.class);
						if (listBookmark != null && !listBookmark.isEmpty()) {
							bookmarkList.addAll(listBookmark);
						}
					//	获取最大个数
						Map<String, String> mapStr = JSONUtil.getMapStr(result.getJson());
						try {
							int maxSize = Integer.parseInt(mapStr.get("size"));
							PrintUtil.log(TAG, "---get bookmark max size " + maxSize);
							// Integer.parseInt throws NumberFormatException on a missing or
							// non-numeric value, and the catch then keeps the previous maximum. A
							// zero or negative value is also ignored.
							if (maxSize>0){
								BOOKMARK_MAX = maxSize;
							}
						} catch (NumberFormatException e) {
							PrintUtil.log(TAG, "---get bookmark max size error");
						}

						// The placeholder is appended last, so the add tile sits at the end of the
						// grid. With max 16 and 16 bookmarks returned, no add tile is shown.
						if (bookmarkList.size() < BOOKMARK_MAX) {
							bookmarkList.add(addBookmark);
						}
					} else {
						// On failure the old list is kept. The contains() check stops a second
						// placeholder from being added when the previous load already left one.
						if (!bookmarkList.contains(addBookmark) && bookmarkList.size() < BOOKMARK_MAX) {
							bookmarkList.add(addBookmark);
						}
						// Return code 10002 shows no toast. Every other failure code shows the
						// load-failure message.
						if(!"10002".equals(result.getRetCode())){
							
							PrintUtil.toastMakeText(getString(R.string.bookmark_get_fail));
						}
					}
					gridAdapter.notifyDataSetChanged();
					long loadtime = System.currentTimeMillis() - resumeTime;
					// Keeps the dialog up for at least 2000 ms after a browser return. For
					// example, a load of 500 ms posts the dismiss 1500 ms later, while a 2500 ms
					// load dismisses at once.
					if (loadtime < DIALOG_DISMISS_LEAST_TIME && isBrowseBack) {
						isBrowseBack = false;
						mBvBack.postDelayed(new Runnable() {

							@Override
							public void run() {
								waitDialog.dismiss();

							}
						}, DIALOG_DISMISS_LEAST_TIME - loadtime);
					} else {
						isBrowseBack = false;
						waitDialog.dismiss();
					}
				}

			}, this);
		}

		super.onResume();
	}

	private void init() {
		gridAdapter = new MyAdapter();
		mGvBookmark.setAdapter(gridAdapter);
		waitDialog = new WaitDialog(this);
		this.deleteDialog = new YesOrNoDialog(this,
				getString(R.string.bookmark_del_alert));
		deleteDialog.setCallBack(new SelectCallBack() {

			@Override
			public void select(Boolean flag) {
				// Runs only when the user confirms. curBookmark was set by the tile's delete icon
				// in getView.
				if (flag) {
					waitDialog.show();
					UserBo.delBookmark(curBookmark.getWebsiteId(),
							new ResultCallBack() {

								@Override
								public void onSuccess(Result result) {
									waitDialog.dismiss();
									if (result.isSuccess()) {
										// The placeholder is not re-added here. editMode() puts it
										// back when edit mode ends and the list is under the
										// maximum.
										bookmarkList.remove(curBookmark);
										gridAdapter.notifyDataSetChanged();
									} else {
										if(!"10002".equals(result.getRetCode())){
										
											PrintUtil
													.toastMakeText(getString(R.string.bookmark_del_fail));
										}
									}
								}
							}, OfflineDownMainActivity.this);
				}
			}
		});

		addDialog = new OfflineInputDialog(this,
				getString(R.string.bookmark_add));
		addDialog.setDialogCallback(new OfflineDialogCallback() {

			@Override
			public void submit(final String name, final String link) {
				waitDialog.show();
				UserBo.addBookmark(name, link, new ResultCallBack() {

					@Override
					public void onSuccess(Result result) {
						waitDialog.dismiss();
						// Removing the placeholder first lets the new bookmark land before it.
						// With max 16 and 14 bookmarks plus the placeholder, the list becomes 15
						// bookmarks plus the placeholder; with 15 bookmarks it becomes 16 and the
						// placeholder is dropped.
						bookmarkList.remove(addBookmark);
						if (result.isSuccess()) {
						    OfflineDownBookmark bookmark = result
									.getObjByJson(OfflineDownBookmark.class);
							if (bookmark != null) {
								// The name and trimmed link come from the dialog input. The server
								// object supplies the remaining fields.
								bookmark.setWebsiteName(name);
								bookmark.setWebsiteUrl(link.trim());
								bookmarkList.add(bookmark);
							} else {
								PrintUtil
										.toastMakeText(getString(R.string.bookmark_add_fail));
							}
						}
						else{
							// Codes 20100 and 20101 each pick their own message. Code 10002 is
							// silent, and any other code gets the generic add-failure toast.
							if("20100".equals(result.getRetCode())){
								PrintUtil
								.toastMakeText(getString(R.string.offline_bookmark_limit));
							}else if("20101".equals(result.getRetCode())){
								PrintUtil
								.toastMakeText(getString(R.string.alert_website_bookmark_exist));
							}
							else{
								if(!"10002".equals(result.getRetCode())){
									PrintUtil
									.toastMakeText(getString(R.string.bookmark_add_fail));
								}
							}
						}

						// Runs on success and on failure, so the placeholder removed above is
						// always put back if there is room.
						if (bookmarkList.size() < BOOKMARK_MAX) {
							bookmarkList.add(addBookmark);
						}
						gridAdapter.notifyDataSetChanged();
					}

				}, OfflineDownMainActivity.this);
			}
		});
		updateDialog = new OfflineInputDialog(this,
				getString(R.string.bookmark_update));
		updateDialog.setDialogCallback(new OfflineDialogCallback() {

			@Override
			public void submit(final String name, final String link) {
				waitDialog.show();
				UserBo.updateBookmark(curBookmark.getWebsiteId(), name, link,
						new ResultCallBack() {

							@Override
							public void onSuccess(Result result) {
								waitDialog.dismiss();
								if (result.isSuccess()) {
									OfflineDownBookmark bookmark = result
											.getObjByJson(OfflineDownBookmark.class);
									if (bookmark != null) {
										// The entry is looked up with indexOf(curBookmark), which
										// depends on OfflineDownBookmark.equals. It is then
										// changed in place, so the adapter shows the new icon,
										// name and trimmed link after the refresh.
										OfflineDownBookmark temp = bookmarkList
												.get(bookmarkList
														.indexOf(curBookmark));
										temp.setIconUrl(bookmark.getIconUrl());
										temp.setWebsiteName(name);
										temp.setWebsiteUrl(link.trim());
									} else {
										PrintUtil
												.toastMakeText(getString(R.string.bookmark_update_fail));
									}
								}
								else if("20101".equals(result.getRetCode())){
									PrintUtil
											.toastMakeText(getString(R.string.alert_website_bookmark_exist));
								}
								else{
									if(!"10002".equals(result.getRetCode())){
										
										PrintUtil
												.toastMakeText(getString(R.string.bookmark_update_fail));
									}
								}
								gridAdapter.notifyDataSetChanged();
							}

						}, OfflineDownMainActivity.this);
			}
		});
		mAddPopup = new OfflineAddPopup(this);
		mAddPopup.setAddListener(new OfflineAddPopup.AddListener() {
			@Override
			public void setType(int type) {
				// Popup type 0 opens the link dialog and type 1 opens the router file list. Any
				// other type does nothing.
				if(type == 0){
					OfflineDownAddLinkDialog addLinkDialog = new  OfflineDownAddLinkDialog(
							mActivity, 0, null);
					addLinkDialog.show();
				}else if(type == 1){
					RouterFileListDialog mRouterFileListDialog = new RouterFileListDialog(
							mActivity);
					 mRouterFileListDialog.getDevices().show();
				}
			}
		});
		mIvAdd.setOnClickListener(listener);
		mIvDownload.setOnClickListener(listener);
		mEtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean focus) {
				hasFocus = focus;
				if (hasFocus) {
					// The clear icon shows only while the box has focus and holds text, and it is
					// hidden when focus leaves.
					mIvClear.setVisibility(mEtSearch.getText().length() > 0 ? View.VISIBLE
							: View.GONE);
				} else {
					mIvClear.setVisibility(View.GONE);
				}
			}
		});

		mEtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Ignored without focus, so programmatic text changes on an unfocused box do not
				// change the mode.
				if (hasFocus) {
					mIvClear.setVisibility(mEtSearch.getText().length() > 0 ? View.VISIBLE
							: View.GONE);
					if (StringUtil.isNetworkAddress(mEtSearch.getText()
							.toString())) {
						if (isSearch == true) {
							mTvSearch.setText(getString(R.string.go));
							mIvSearch.setImageResource(R.drawable.icon_net);
							mEtSearch.setImeOptions(EditorInfo.IME_ACTION_GO);
							mEtSearch.setImeActionLabel(
									getString(R.string.go),
									EditorInfo.IME_ACTION_GO);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// The IME reads its action and label only when input starts, so
							// restartInput is needed for the new Go or Search key to appear.
							imm.restartInput(mEtSearch);
							isSearch = false;
						}
					} else {
						if (isSearch == false) {
							mTvSearch
									.setText(getString(R.string.search));
							mIvSearch.setImageResource(R.drawable.icon_search);
							mEtSearch
									.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
							mEtSearch.setImeActionLabel(
									getString(R.string.search),
									EditorInfo.IME_ACTION_SEARCH);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.restartInput(mEtSearch);
							isSearch = true;
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEtSearch.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Reacts only to ENTER on key up, so one press opens the browser only once.
				// Returning false leaves the key to default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& keyEvent.getAction() == KeyEvent.ACTION_UP) {
					enterBrowseBySearch();
				}
				return false;
			}
		});
		mIvClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEtSearch.setText("");
				mEtSearch.requestFocus();
				mIvClear.setVisibility(View.GONE);
			}
		});
		mTvSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterBrowseBySearch();
			}
		});
		mTvComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isEditMode = false;
				editMode();
			}
		});
		mRlMain.addOnLayoutChangeListener(this);
		mBvBack.setClickRun(new Runnable() {

			@Override
			public void run() {
				OfflineDownMainActivity.this.finish();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isFirst limits this to the first focus gain. It fixes the main layout's height to the
		// visible display frame at that moment.
		if(hasFocus && isFirst){
			isFirst=false;
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			mRlMain.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, outRect.height()));

		}
	}

	@Override
	public void onBackPressed() {
		backDeal();
	}

	private void backDeal() {
		// In edit mode, back first leaves edit mode. Only a second back finishes the activity.
		if (isEditMode) {
			isEditMode = false;
			editMode();
		} else {
			finish();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (!isEditMode) {
			// Reads a drop in the main layout's bottom edge of more than a third of the screen as
			// the keyboard opening, and a matching rise as it closing. With screenHeight 1920 the
			// threshold is 640 px. The zero checks skip layouts that have no earlier bottom value.
			if (oldBottom != 0 && bottom != 0
					&& (oldBottom - bottom) > BaseApplication.screenHeight / 3) {
				PrintUtil.log("board up");
				mTvNotice.setVisibility(View.GONE);
			} else if (oldBottom != 0 && bottom != 0
					&& (bottom - oldBottom) > BaseApplication.screenHeight / 3) {
				// When the keyboard closes, toggling focusability drops focus from the search box
				// but keeps it tappable.
				if (mEtSearch.isFocusable()) {
					mEtSearch.setFocusable(false);
					mEtSearch.setFocusableInTouchMode(true);
				}
				mTvNotice.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked for hiding the keyboard. Other events go straight to the
		// window and then to onTouchEvent, the same path the default Activity dispatch takes.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true when the focused view is an EditText and the touch lies outside its bounds
	 * widened on the right by the clear icon's width. For example, with the box at (40,200), size
	 * 500×80 and a 60 px icon, the kept area is x 40–600 and y 200–280. On a true result, focus is
	 * dropped by the same focusable toggle as above.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = v.getWidth() + left + mIvClear.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				v.setFocusable(false);
				v.setFocusableInTouchMode(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Caches the tile's child views. It is stored as the recycled view's tag so getView skips
	 * findViewById on reuse.
	 */
	private class ViewHolder {
		private ImageView mPic;
		private ImageView mDelete;
		private TextView mDesc;
		private TextView mText;
		private FrameLayout mFlBlock;

		public ViewHolder(View convertView) {
			mPic = (ImageView) convertView.findViewById(R.id.iv_itemoffline_pic);
			mDelete = (ImageView) convertView
					.findViewById(R.id.iv_itemoffline_delete);
			mDesc = (TextView) convertView.findViewById(R.id.tv_itemoffline_desc);
			mText = (TextView) convertView.findViewById(R.id.iv_itemoffline_text);
			mFlBlock = (FrameLayout) convertView
					.findViewById(R.id.fl_itemoffline_gv);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_offlinemain_down:
				OfflineDownMainActivity.this.startActivity(new Intent(OfflineDownMainActivity.this,
						OffLineDownActivity.class));
				break;
			case R.id.iv_offlinemain_add:
				// Offsets of 69 and 10 dp are converted to pixels, so the popup opens up and to
				// the left of the add icon.
				mAddPopup.showAsDropDown(mIvAdd, -Window.toPx(69), -Window.toPx(10));
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Hides the keyboard, then opens the browser 100 ms later with the trimmed text, the bookmarks
	 * and BROWSE_REQUEST_CODE. Both search and go mode build the same intent. Empty input only
	 * shows a toast.
	 */
	private void enterBrowseBySearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0); // 强制隐藏键盘
		if (TextUtils.isEmpty(mEtSearch.getText())) {
			PrintUtil
					.toastMakeText(getString(R.string.alert_website_search_alert));
		} else {
			mEtSearch.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isSearch == true) {
						// 搜索
						Intent intent = new Intent(OfflineDownMainActivity.this,
								OfflineDownBrowserActivity.class);
						intent.putExtra("url", mEtSearch.getText().toString()
								.trim());
						intent.putExtra("favorite", getAllFavorites());
						OfflineDownMainActivity.this.startActivityForResult(
								intent, BROWSE_REQUEST_CODE);
					} else {
						// 跳转
						Intent intent = new Intent(OfflineDownMainActivity.this,
								OfflineDownBrowserActivity.class);
						intent.putExtra("url", mEtSearch.getText().toString()
								.trim());
						intent.putExtra("favorite", getAllFavorites());
						OfflineDownMainActivity.this.startActivityForResult(
								intent, BROWSE_REQUEST_CODE);
					}
				}
			}, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BROWSE_REQUEST_CODE && resultCode == RESULT_OK) {
			isBrowseBack = true;
		}
	}

	private void enterBrowseByBookmark(OfflineDownBookmark bookmark) {
		// Bookmarks with an empty URL are ignored. Otherwise the browser also gets the bookmark id
		// and a bookmark flag.
		if (!TextUtils.isEmpty(bookmark.getWebsiteUrl())) {
			Intent intent = new Intent(this,
					OfflineDownBrowserActivity.class);
			intent.putExtra("url", bookmark.getWebsiteUrl());
			intent.putExtra("id", bookmark.getWebsiteId());
			intent.putExtra("favorite", getAllFavorites());
			intent.putExtra("bookmark", true);
			this.startActivityForResult(intent, BROWSE_REQUEST_CODE);
		}
	}

	private ArrayList<String> getAllFavoriteUrls() {
		ArrayList<String> favorites = new ArrayList<String>();
		if (bookmarkList != null && !bookmarkList.isEmpty()) {
			for (OfflineDownBookmark odb : bookmarkList) {
				if (odb != null && !TextUtils.isEmpty(odb.getWebsiteUrl())) {
					favorites.add(odb.getWebsiteId() + "," + odb.getWebsiteUrl());
				}
			}
		}
		return favorites;
	}

	/**
	 * Returns a new list of the real bookmarks. It also removes the placeholder from bookmarkList
	 * itself, and the next query or editMode(false) puts it back.
	 */
	private ArrayList<OfflineDownBookmark> getAllFavorites() {
		ArrayList<OfflineDownBookmark> favorites = new ArrayList<OfflineDownBookmark>();
		if (bookmarkList != null && bookmarkList.contains(addBookmark)) {
			bookmarkList.remove(addBookmark);
		}
		favorites.addAll(bookmarkList);
		return favorites;
	}

	/**
	 * Draws bookmarkList directly, so callers must call notifyDataSetChanged after any change to
	 * that list.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bookmarkList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookmarkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OfflineDownBookmark temp = bookmarkList.get(position);
			ViewHolder viewHolder = null;
			// Only new views are sized. The height comes from ViewUtil.getItemWidth(4) and the
			// width fills the column; recycled views keep the size they were given.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_offlinedown_gridview, null);
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (params == null) {
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							ViewUtil.getItemWidth(4));
					convertView.setLayoutParams(params);
				} else {
					params.height = ViewUtil.getItemWidth(4);
					params.width = AbsListView.LayoutParams.MATCH_PARENT;
				}

				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (isEditMode) {
				viewHolder.mDelete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mDelete.setVisibility(View.GONE);
			}
			// The add tile shows a fixed drawable and no caption letter. Real bookmarks show the
			// first character of their name over the image.
			if (temp.equals(addBookmark)) {
				IMGLoad.getInstance().displayImage(viewHolder.mPic,
						R.drawable.icon_add_bookmark, "#@!addBookmark");
				viewHolder.mDesc.setText("");
			} else {
				if (temp.hasIconUrl()) {
					viewHolder.mDesc.setText(websiteNameFirstChar(temp
							.getWebsiteName()));
					final ViewHolder holder = viewHolder;
					IMGLoad.getInstance().displayImage(
							viewHolder.mPic,
							temp,
							0,
							new DisplayOption.Builder()
									.setLoadErrorResId(
											R.drawable.bg_offlinedown_blue)
									.setLoadingResId(
											R.drawable.bg_offlinedown_blue)
									.create(), new ImgLoadCallBack() {

								@Override
								public void getImgLoadCallBack(Boolean isSuccess) {
									// The first-character text is cleared only after the icon
									// loads. On failure the blue background keeps showing the
									// letter.
									if (isSuccess && holder != null
											&& holder.mDesc != null) {
										holder.mDesc.setText("");
									}
								}
							});
				} else {
					viewHolder.mDesc.setText(websiteNameFirstChar(temp
							.getWebsiteName()));
					// Bookmarks with no icon URL get a colour-based image from
					// displayImageMainColor, with the letter kept on top.
					IMGLoad.getInstance().displayImageMainColor(
							viewHolder.mPic,
							temp,
							new DisplayOption.Builder()
									.setLoadErrorResId(
											R.drawable.bg_offlinedown_blue)
									.setLoadingResId(
											R.drawable.bg_offlinedown_blue)
									.create());
				}
			}

			viewHolder.mText.setText(bookmarkList.get(position)
					.getWebsiteName());
			// Listeners are set again on every call because recycled views move between positions.
			// Each one captures the bookmark for the current position.
			viewHolder.mFlBlock.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickDeal(temp);
				}
			});
			viewHolder.mFlBlock
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							longClickDeal(temp);
							return true;
						}
					});
			viewHolder.mDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the target before showing the dialog, because the delete callback
					// reads curBookmark.
					curBookmark = temp;
					deleteDialog.show();
				}
			});
			return convertView;
		}

	}

	/**
	 * Applies the current isEditMode. Entering edit mode removes the placeholder and disables
	 * search, download and add. Leaving it enables them again and re-adds the placeholder if the
	 * list is under BOOKMARK_MAX.
	 */
	private void editMode() {
		if (isEditMode) {
			mLlBottom.setVisibility(View.VISIBLE);
			mTvNotice.setVisibility(View.GONE);
			mEtSearch.setClickable(false);
			mEtSearch.setFocusableInTouchMode(false);
			mTvSearch.setClickable(false);
			mIvDownload.setClickable(false);
			mIvAdd.setClickable(false);
			bookmarkList.remove(addBookmark);
			gridAdapter.notifyDataSetChanged();
		} else {
			mLlBottom.setVisibility(View.GONE);
			mTvNotice.setVisibility(View.VISIBLE);
			mEtSearch.setClickable(true);
			mEtSearch.setFocusableInTouchMode(true);
			mTvSearch.setClickable(true);
			mIvDownload.setClickable(true);
			mIvAdd.setClickable(true);
			if (bookmarkList.size() < BOOKMARK_MAX) {
				bookmarkList.add(addBookmark);
			}
			gridAdapter.notifyDataSetChanged();
		}
	}

	private boolean isKeyboardShown(View rootView) {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int heightDiff = rootView.getBottom() - r.bottom;
		boolean isKeyboardShown = heightDiff > BaseApplication.screenHeight/3;

		return isKeyboardShown;
	}

	/**
	 * Returns the first character of the name by reading the first UTF-8 byte as a sequence
	 * length. For example, "News" has a lead byte of 0x4E, which gives 1 byte and "N". A lead byte
	 * between 0xE0 and 0xEF gives 3 bytes. The (byte) casts matter because Java bytes are signed,
	 * so 0xE0 compares as -32. Any other lead byte falls back to substring(0, 1). An empty name or
	 * any exception gives "".
	 */
	private String websiteNameFirstChar(String str) {
		try {
			if(!TextUtils.isEmpty(str)){
				byte[] bytes = str.getBytes("UTF-8");
				if (bytes[0] >= 0 && bytes[0] <= 0x7F) {
					// new String(byte[]) decodes with the platform default charset, which is UTF-8
					// on Android.
					return new String(Arrays.copyOfRange(bytes, 0, 1));
				} else if (bytes[0] >= (byte) 0xC0 && bytes[0] <= (byte) 0xDF) {
					return new String(Arrays.copyOfRange(bytes, 0, 2));
				} else if (bytes[0] >= (byte) 0xE0 && bytes[0] <= (byte) 0xEF) {
					return new String(Arrays.copyOfRange(bytes, 0, 3));
				} else if (bytes[0] >= (byte) 0xF0 && bytes[0] <= (byte) 0xF7) {
					return new String(Arrays.copyOfRange(bytes, 0, 4));
				} else if (bytes[0] >= (byte) 0xF8 && bytes[0] <= (byte) 0xFB) {
					return new String(Arrays.copyOfRange(bytes, 0, 5));
				} else if (bytes[0] >= (byte) 0xFC && bytes[0] <= (byte) 0xFD) {
					return new String(Arrays.copyOfRange(bytes, 0, 6));
				} else {
					return str.substring(0, 1);
				}
			}
			else{
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e1) {
				e1.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * Returns the live list, placeholder included, not a copy.
	 */
	public List<OfflineDownBookmark> getBookmarkList() {
		return bookmarkList;
	}

	public OfflineDownBookmark getCurBookmark() {
		return curBookmark;
	}

	private void clickDeal(OfflineDownBookmark bookmark) {
		// In edit mode a tap opens the update dialog filled with the bookmark. Outside edit mode
		// the add tile opens an empty add dialog and any other tile opens the browser.
		if (isEditMode) {
			// 编辑
			curBookmark = bookmark;
			updateDialog.setLink(curBookmark.getWebsiteUrl());
			updateDialog.setName(curBookmark.getWebsiteName());
			updateDialog.show();
		} else {
			if (bookmark.equals(addBookmark)) {
				// 添加书签
				curBookmark = null;
				addDialog.setLink("");
				addDialog.setName("");
				addDialog.show();
			} else {
				// 跳转
				enterBrowseByBookmark(bookmark);
			}

		}
	}

	private void longClickDeal(OfflineDownBookmark bookmark) {
		// A long press on a real bookmark enters edit mode. The add tile and presses made while
		// already editing are ignored.
		if (!isEditMode && !bookmark.equals(addBookmark)) {
			isEditMode = true;
			editMode();
		}
	}

}
