/*
 * Shows the user's browsing bookmarks in a grid, lets the user add, rename and delete them through
 * UserBo calls, and opens OfflineDownBrowserActivity from a typed address or a tapped bookmark.
 * onActivityCreated injects the annotated views and calls init, which builds the adapter, the
 * wait, add, update and delete dialogs and every listener; onResume then reloads the list, so init
 * must have run first. bookmarkList backs MyAdapter and, outside edit mode, ends with the
 * addBookmark tile while it holds fewer than BOOKMARK_MAX entries. isEditMode is switched by a
 * long press, the complete button or the back key, and editMode() applies it to the views and the
 * list.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.controller.user.setting.offline.OffLineDownActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.offline.OfflineDownBrowserActivity;
import com.eldetec.android.h3cmagic.dialog.OfflineDownAddLinkDialog;
import com.eldetec.android.h3cmagic.dialog.OfflineInputDialog;
import com.eldetec.android.h3cmagic.dialog.RouterFileListDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.OfflineDownBookmark;
import com.eldetec.android.h3cmagic.popup.OfflineAddPopup;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.IMGHelper.ImgLoadCallBack;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class AbsDownloadFragment extends GeekFragment {
    /**
     * Upper limit on grid entries, add tile included. It is static and mutable: onResume
     * overwrites it with any positive "size" returned by the bookmark query, so the new value is
     * shared by every instance.
     */
    public static int BOOKMARK_MAX = 16;
    private static final int BROWSE_REQUEST_CODE = 1;
    /**
     * Shortest time in milliseconds the wait dialog stays up when the list is refreshed after
     * returning from the browser.
     */
    private static final int DIALOG_DISMISS_LEAST_TIME = 2000;
    @FindViewById(id = R.id.ll_offlinemain_bottom)
    public LinearLayout mLlBottom;
    @FindViewById(id = R.id.tv_offlinemain_search)
    public TextView mTvSearch;
    @FindViewById(id = R.id.et_offlinemain_search)
    public EditText mEtSearch;
    @FindViewById(id = R.id.gv_offlinemain_bookmark)
    public GridView mGvBookmark;
    @FindViewById(id = R.id.iv_offlinemain_search)
    public ImageView mIvSearch;
    @FindViewById(id = R.id.iv_offlinemain_clear)
    public ImageView mIvClear;
    @FindViewById(id = R.id.iv_offlinemain_down)
    public ImageView mIvDownload;
    @FindViewById(id = R.id.iv_offlinemain_add)
    public ImageView mIvAdd;
    @FindViewById(id = R.id.tv_offlinemain_notice)
    public TextView mTvNotice;
    @FindViewById(id = R.id.tv_offlinemain_cornner_complete)
    public TextView mTvComplete;
    @FindViewById(id = R.id.ll_offlinemain_bottom_f)
    public RelativeLayout mRlBottom;
    @FindViewById(id = R.id.rl_offlinemain_main)
    public RelativeLayout mRlMain;
    /**
     * Package-private so code in the same package can read it; when true, cells show delete icons,
     * the add tile is removed and taps open the update dialog.
     */
    boolean isEditMode = false;
    /**
     * Placeholder entry with id -1 that draws the "add" cell; the adapter and clickDeal recognise
     * it through equals, so it must exist before the grid is first drawn.
     */
    private OfflineDownBookmark addBookmark;// 最后添加按钮
    private OfflineInputDialog addDialog;// 添加书签
    private OfflineInputDialog updateDialog;// 修改书签
    private WaitDialog waitDialog;
    private YesOrNoDialog deleteDialog;// 删除书签
    /**
     * Single list behind the grid adapter; every change must be followed by
     * gridAdapter.notifyDataSetChanged() for the grid to show it.
     */
    private List<OfflineDownBookmark> bookmarkList = new ArrayList<OfflineDownBookmark>();
    /**
     * Tracks which action the search box currently offers, so the text watcher only restyles the
     * box when input switches between a network address and plain search text.
     */
    private boolean isSearch = true;// true 搜索
    /**
     * Target of the delete and update dialogs; it is set just before either dialog is shown, and
     * the dialog callbacks read it when the server answers.
     */
    private OfflineDownBookmark curBookmark;
    private BaseAdapter gridAdapter;
    /**
     * Mirror of the search box focus, kept by the focus listener so the text watcher only updates
     * the clear icon and action while the box is focused.
     */
    private boolean hasFocus;

    LayoutInflater mInflater;
    private View rootView;
    /**
     * Set by onActivityResult after the browser returns RESULT_OK, and cleared by the next
     * successful reload in onResume once it has applied the minimum dialog time.
     */
    private boolean isBrowseBack = false;
    private long resumeTime;//记录用户 恢复该Fragment时间
    private static final String TAG = "[FragmentOfflineDownload] ";
    private OfflineAddPopup mAddPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = setContentView(inflater, R.layout.fragment_offline_main, container);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be injected before init(), because init attaches the adapter and listeners to
        // these fields.
        InjectedView.initPublicFields(this, rootView);
        // The placeholder is built before init so the adapter's equals checks and the first
        // onResume reload can use it.
        addBookmark = new OfflineDownBookmark(-1,
                getString(R.string.bookmark_add));
        mInflater = LayoutInflater.from(mActivity);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the fragment is visible and not in edit mode, so a resume does not
        // rebuild the list and put the add tile back during editing.
        if (this.isVisible() && !isEditMode) {
            waitDialog.show();
            resumeTime = System.currentTimeMillis();
            // 请求书签列表
            UserBo.queryBookmark(new ResultCallBack() {

                @Override
                public void onSuccess(Result result) {
                    // The list is cleared only after a successful query, so a failed query keeps
                    // the bookmarks already shown.
                    if (result.isSuccess()) {
                        bookmarkList.clear();
                        List<OfflineDownBookmark> listBookmark = result.getListObj(OfflineDownBookmark.class);
                        if (listBookmark != null && !listBookmark.isEmpty())
                            bookmarkList.addAll(listBookmark);
                        // A missing or non-numeric "size" value makes parseInt throw
                        // NumberFormatException, which is caught so the previous BOOKMARK_MAX
                        // stays in force.
                        Map<String, String> mapStr = JSONUtil.getMapStr(result.getJson());
                        try {
                            int maxSize = Integer.parseInt(mapStr.get("size"));
                            PrintUtil.log(TAG, "---get bookmark max size " + maxSize);
                            if (maxSize > 0) BOOKMARK_MAX = maxSize;
                        } catch (NumberFormatException e) {
                            PrintUtil.log(TAG, "---get bookmark max size error");
                        }
                        // For example, with a limit of 16, a reply of 5 bookmarks gives 6 cells (5
                        // plus the add tile), while 16 bookmarks give 16 cells and no add tile.
                        if (bookmarkList.size() < BOOKMARK_MAX) {
                            bookmarkList.add(addBookmark);
                        }
                    } else {
                        // On failure the existing entries are kept; the contains check stops a
                        // second add tile being appended on repeated failed reloads.
                        if (!bookmarkList.contains(addBookmark) && bookmarkList.size() < BOOKMARK_MAX) {
                            bookmarkList.add(addBookmark);
                        }
                        // Return code 10002 suppresses the failure toast; every other failed code
                        // shows it.
                        if (!"10002".equals(result.getRetCode())) {
                            PrintUtil.toastMakeText(mActivity.getString(
                                    R.string.bookmark_get_fail));
                        }
                    }
                    gridAdapter.notifyDataSetChanged();

                    // For example, a reload that finishes 500 ms after resuming from the browser
                    // keeps the dialog up for another 1500 ms, so it is shown for 2000 ms in
                    // total; a reload that takes longer, or a normal resume, dismisses it at once.
                    long loadtime = System.currentTimeMillis() - resumeTime;
                    //判断是否为返回刷新
                    if (loadtime < DIALOG_DISMISS_LEAST_TIME && isBrowseBack) {
                        isBrowseBack = false;
                        mGvBookmark.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                waitDialog.dismiss();
                            }
                        }, DIALOG_DISMISS_LEAST_TIME - loadtime);
                    } else{
                        waitDialog.dismiss();
                    }
                }
            }, mActivity);
        }
    }

    private void init() {
        // The adapter reads bookmarkList directly, so later changes only need
        // notifyDataSetChanged.
        gridAdapter = new MyAdapter();
        mGvBookmark.setAdapter(gridAdapter);

        waitDialog = new WaitDialog(mActivity);
        // 初始化删除书签对话框
        deleteDialog = new YesOrNoDialog(mActivity,
                mActivity.getString(R.string.bookmark_del_alert));
        deleteDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                // Only a confirmed choice sends the delete request, for the bookmark that the
                // cell's delete icon stored in curBookmark.
                if (flag) {
                    waitDialog.show();
                    UserBo.delBookmark(curBookmark.getWebsiteId(),
                            new ResultCallBack() {
                                @Override
                                public void onSuccess(Result result) {
                                    waitDialog.dismiss();
                                    if (result.isSuccess()) {
                                        // The add tile is not touched here; deletion happens in
                                        // edit mode, where it is absent, and editMode() puts it
                                        // back on exit if there is room.
                                        bookmarkList.remove(curBookmark);
                                        gridAdapter.notifyDataSetChanged();
                                    } else {
                                        if (!"10002".equals(result.getRetCode())) {
                                            PrintUtil.toastMakeText(mActivity.getString(
                                                    R.string.bookmark_del_fail));
                                        }
                                    }
                                }
                            }, mActivity);
                }
            }
        });
        // 初始化添加书签对话框
        addDialog = new OfflineInputDialog(mActivity,
                mActivity.getString(R.string.bookmark_add));
        addDialog.setDialogCallback(new OfflineInputDialog.OfflineDialogCallback() {

            @Override
            public void submit(final String name, final String link) {
                waitDialog.show();
                // The callback removes the add tile first, appends the saved bookmark, then
                // re-appends the tile, so the add cell always stays last.
                UserBo.addBookmark(name, link, new ResultCallBack() {
                    @Override
                    public void onSuccess(Result result) {
                        waitDialog.dismiss();
                        bookmarkList.remove(addBookmark);
                        if (result.isSuccess()) {
                            // The server reply supplies the new bookmark object, such as its id,
                            // while the name and trimmed link come from what the user typed.
                            OfflineDownBookmark bookmark = result
                                    .getObjByJson(OfflineDownBookmark.class);
                            if (bookmark != null) {
                                bookmark.setWebsiteName(name);
                                bookmark.setWebsiteUrl(link.trim());
                                bookmarkList.add(bookmark);
                            } else {
                                PrintUtil.toastMakeText(mActivity
                                        .getString(R.string.bookmark_add_fail));
                            }
                        } else {
                            // Codes 20100 and 20101 each show their own message, code 10002 shows
                            // none, and every other failure shows the generic add failure.
                            if ("20100".equals(result.getRetCode())) {
                                PrintUtil
                                        .toastMakeText(mActivity.getString(
                                                R.string.offline_bookmark_limit));
                            } else if ("20101".equals(result.getRetCode())) {
                                PrintUtil
                                        .toastMakeText(mActivity.getString(
                                                R.string.alert_website_bookmark_exist));
                            } else {
                                if (!"10002".equals(result.getRetCode())) {
                                    PrintUtil.toastMakeText(mActivity
                                            .getString(
                                                    R.string.bookmark_add_fail));
                                }
                            }
                        }
                        // For example, with a limit of 16, going from 14 to 15 saved bookmarks
                        // re-adds the tile (16 cells), while going from 15 to 16 leaves it out.
                        if (bookmarkList.size() < BOOKMARK_MAX) {
                            bookmarkList.add(addBookmark);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                }, mActivity);
            }
        });
        // 初始化更新书签对话框
        updateDialog = new OfflineInputDialog(mActivity,
                mActivity.getString(R.string.bookmark_update));
        updateDialog.setDialogCallback(new OfflineInputDialog.OfflineDialogCallback() {

            @Override
            public void submit(final String name, final String link) {
                waitDialog.show();
                // The update targets curBookmark, which clickDeal set before showing this dialog
                // in edit mode.
                UserBo.updateBookmark(curBookmark.getWebsiteId(), name, link,
                        new ResultCallBack() {
                            @Override
                            public void onSuccess(Result result) {
                                waitDialog.dismiss();
                                if (result.isSuccess()) {
                                    OfflineDownBookmark bookmark = result
                                            .getObjByJson(OfflineDownBookmark.class);
                                    if (bookmark != null) {
                                        // The entry in the list is changed in place: its icon URL
                                        // comes from the reply, and its name and trimmed link come
                                        // from the dialog input.
                                        OfflineDownBookmark temp = bookmarkList
                                                .get(bookmarkList
                                                        .indexOf(curBookmark));
                                        temp.setIconUrl(bookmark.getIconUrl());
                                        temp.setWebsiteName(name);
                                        temp.setWebsiteUrl(link.trim());
                                    } else {
                                        PrintUtil.toastMakeText(mActivity
                                                .getString(
                                                        R.string.bookmark_update_fail));
                                    }
                                } else {
                                    if ("20101".equals(result.getRetCode())) {
                                        PrintUtil
                                                .toastMakeText(mActivity
                                                        .getString(
                                                                R.string.alert_website_bookmark_exist));
                                    } else {
                                        if (!"10002".equals(result.getRetCode())) {
                                            PrintUtil.toastMakeText(mActivity
                                                    .getString(
                                                            R.string.bookmark_update_fail));
                                        }
                                    }
                                }
                                // The grid is refreshed on both success and failure, so a failed
                                // update simply redraws the old values.
                                gridAdapter.notifyDataSetChanged();
                            }
                        }, mActivity);
            }
        });
        //初始化底部栏 添加和下载
        mAddPopup = new OfflineAddPopup(mActivity);
        // Type 0 opens the add-link dialog; type 1 opens the router file list dialog; any other
        // value does nothing.
        mAddPopup.setAddListener(new OfflineAddPopup.AddListener() {
            @Override
            public void setType(int type) {
                //type == 0 链接
                if (type == 0) {
                    OfflineDownAddLinkDialog addLinkDialog = new OfflineDownAddLinkDialog(mActivity, 0, null);
                    addLinkDialog.show();
                } else if (type == 1) {
                    RouterFileListDialog mRouterFileListDialog = new RouterFileListDialog(mActivity);
                    mRouterFileListDialog.getDevices().show();
                }
            }
        });
        //底部栏按钮监听
        mIvAdd.setOnClickListener(listener);
        mIvDownload.setOnClickListener(listener);
        //搜索框监听
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean focus) {
                // Focus decides whether the clear icon shows: it appears only while the box is
                // focused and has text, and it hides on focus loss.
                hasFocus = focus;
                if (hasFocus) {
                    mIvClear.setVisibility(mEtSearch.getText().length() > 0 ? View.VISIBLE
                            : View.GONE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
        //搜索框监听文字改变 改变搜索提示文字
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke rechecks whether the text is a network address, but the button
                // label, icon and keyboard action change only on a switch between the two states,
                // as guarded by isSearch.
                if (hasFocus) {
                    mIvClear.setVisibility(mEtSearch.getText().length() > 0 ? View.VISIBLE
                            : View.GONE);
                    if (StringUtil.isNetworkAddress(mEtSearch.getText().toString())) {
                        if (isSearch) {
                            mTvSearch.setText(getString(R.string.go));
                            mIvSearch.setImageResource(R.drawable.icon_net);
                            mEtSearch.setImeOptions(EditorInfo.IME_ACTION_GO);
                            mEtSearch.setImeActionLabel(getString(R.string.go),
                                    EditorInfo.IME_ACTION_GO);
                            InputMethodManager imm = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Restarting input makes the keyboard pick up the new IME action and
                            // label, which a plain setImeOptions call does not apply to an already
                            // open keyboard.
                            imm.restartInput(mEtSearch);
                            isSearch = false;
                        }
                    } else {
                        if (!isSearch) {
                            mTvSearch.setText(getString(R.string.search));
                            mIvSearch.setImageResource(R.drawable.icon_search);
                            mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                            mEtSearch.setImeActionLabel(
                                    getString(R.string.search),
                                    EditorInfo.IME_ACTION_SEARCH);
                            InputMethodManager imm = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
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
        //键盘完成 进入浏览器
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Any of the send, done, search or go actions, or an Enter key release, opens the
                // browser with the typed text.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_UP == event
                        .getAction())) {
                    enterBrowseBySearch();
                }
                // Returning false leaves the event to the default handling as well.
                return false;
            }
        });
        mIvClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text and asking for focus leaves the box ready for new input; the
                // icon is hidden at once rather than waiting for the watcher.
                mEtSearch.setText("");
                mEtSearch.requestFocus();
                mIvClear.setVisibility(View.GONE);
            }
        });
        mTvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterBrowseBySearch();
            }
        });
        // The complete button only leaves edit mode; in normal mode it does nothing.
        mTvComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    isEditMode = false;
                    editMode();
                }
            }
        });
    }

    /**
     * 返回键恢复
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the key was used to leave edit mode, so the caller can tell
        // whether the back key still needs handling.
        boolean flag = false;
        if (isEditMode) {
            isEditMode = false;
            editMode();
            flag = true;
        }
        return flag;
    }

    /**
     * 隐藏软键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Decides whether a touch falls outside the search box, for hiding the soft keyboard; a
        // null or non-EditText view always gives false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            // The hit area is widened by the clear icon's width: a box at left 20 with width 300
            // and a 40-wide icon accepts touches whose x lies between 20 and 360.
            int right = v.getWidth() + left + mIvClear.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // When the touch is outside, the box drops its focus and is made focusable in
                // touch mode again, so a later tap can refocus it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    /**
     * 通过搜索框输入的地址进入浏览器.
     */
    private void enterBrowseBySearch() {
        // The keyboard is hidden before the empty check, so it closes even when only the
        // empty-input toast follows.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        if (TextUtils.isEmpty(mEtSearch.getText())) {
            PrintUtil.toastMakeText(getString(R.string.alert_website_search_alert));
        } else {
            // The launch runs 100 ms later and sends the trimmed text as "url" and the bookmark
            // list as "favorite", with request code BROWSE_REQUEST_CODE so onActivityResult can
            // recognise the return.
            mEtSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSearch) {
                        Intent intent = new Intent(mActivity, OfflineDownBrowserActivity.class);
                        intent.putExtra("url", mEtSearch.getText().toString().trim());
                        intent.putExtra("favorite", getAllFavorites());
                        mActivity.startActivityForResult(intent, BROWSE_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(mActivity, OfflineDownBrowserActivity.class);
                        intent.putExtra("url", mEtSearch.getText().toString().trim());
                        intent.putExtra("favorite", getAllFavorites());
                        mActivity.startActivityForResult(intent, BROWSE_REQUEST_CODE);
                    }
                }
            }, 100);
        }
    }

    /**
     * 从浏览器页面返回之后的操作.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the browser request sets the flag that onResume uses to
        // keep the wait dialog up for the minimum time.
        if (requestCode == BROWSE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            this.isBrowseBack = true;
        }
    }

    /**
     * 通过书签进入浏览器.
     *
     * @param bookmark the bookmark
     */
    private void enterBrowseByBookmark(OfflineDownBookmark bookmark) {
        // Bookmarks with an empty URL are ignored; otherwise the browser gets the URL, the id, the
        // bookmark list and a "bookmark" flag set to true.
        if (!TextUtils.isEmpty(bookmark.getWebsiteUrl())) {
            Intent intent = new Intent(mActivity, OfflineDownBrowserActivity.class);
            intent.putExtra("url", bookmark.getWebsiteUrl());
            intent.putExtra("id", bookmark.getWebsiteId());
            intent.putExtra("favorite", getAllFavorites());
            intent.putExtra("bookmark", true);
            mActivity.startActivityForResult(intent, BROWSE_REQUEST_CODE);
        }
    }

    /**
     * 将现有书签的url放入到ArrayList中.
     *
     * @return the all favorite urls
     */
    private ArrayList<String> getAllFavoriteUrls() {
        // Builds entries of the form id,url for each bookmark with a non-empty URL; for example,
        // id 7 with URL u gives "7,u".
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
     * 将现有书签信息放入.
     *
     * @return the all favorites
     */
    private ArrayList<OfflineDownBookmark> getAllFavorites() {
        ArrayList<OfflineDownBookmark> favorites = new ArrayList<OfflineDownBookmark>();
        // This removes the add tile from bookmarkList itself, not only from the copy; the tile
        // returns on the next onResume reload or on leaving edit mode.
        if (bookmarkList != null && bookmarkList.contains(addBookmark)) {
            bookmarkList.remove(addBookmark);
        }
        favorites.addAll(bookmarkList);
        return favorites;
    }

    /**
     * 底部栏下载和添加按钮点击处理
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared handler for the two bottom buttons, told apart by view id: download opens
            // OffLineDownActivity, add shows the popup.
            switch (v.getId()) {
                case R.id.iv_offlinemain_down:
                    startActivity(new Intent(mActivity, OffLineDownActivity.class));
                    break;
                case R.id.iv_offlinemain_add:
                    // The popup's offsets are given in dp and converted to pixels, moving it 69
                    // left and 10 up from the add button.
                    mAddPopup.showAsDropDown(mIvAdd, -Window.toPx(69.0F),
                            -Window.toPx(10.0F));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 编辑模式.
     */
    private void editMode() {
        // Applies isEditMode to the screen, so callers set the flag first and then call this
        // method.
        if (isEditMode) {
            mLlBottom.setVisibility(View.VISIBLE);
            mTvNotice.setVisibility(View.GONE);
            mEtSearch.setClickable(false);
            mEtSearch.setFocusableInTouchMode(false);
            mTvSearch.setClickable(false);
            mIvDownload.setClickable(false);
            mIvAdd.setClickable(false);
            // Entering edit mode removes the add tile so only real bookmarks show delete icons;
            // leaving re-adds it only below BOOKMARK_MAX.
            bookmarkList.remove(addBookmark);
            gridAdapter.notifyDataSetChanged();
            mTvComplete.setVisibility(View.VISIBLE);
            mIvAdd.setVisibility(View.GONE);
            mIvDownload.setVisibility(View.GONE);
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
            mTvComplete.setVisibility(View.GONE);
            mIvAdd.setVisibility(View.VISIBLE);
            mIvDownload.setVisibility(View.VISIBLE);
        }
    }

    // 是否显示键盘
    private boolean isKeyboardShown(View rootView) {
        // Compares the root view's bottom with the bottom of the visible window frame; a gap
        // larger than a third of BaseApplication.screenHeight counts as the keyboard being shown.
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = rootView.getBottom() - r.bottom;
        // For example, with screenHeight 1920 the threshold is 640, so a gap of 800 returns true
        // and a gap of 100 returns false.
        return heightDiff > BaseApplication.screenHeight / 3;
    }

    // 按UTF-8首字节判断字符长度，取名称的第一个字符
    private String websiteNameFirstChar(String name) {
        // Returns the first character of the name, using the UTF-8 lead byte to tell how many
        // bytes that character spans; an empty or null name gives "".
        if (!TextUtils.isEmpty(name)) {
            try {
                byte[] b = name.getBytes("UTF-8");
                // For example, a name starting with an ASCII letter has a lead byte of 0x7f or
                // less and yields one byte, while a character whose lead byte is 0xe4 falls in
                // 0xe0–0xef and yields three bytes.
                if ((b[0] & 0xff) >= 0x00 && (b[0] & 0xff) <= 0x7f) {
                    return new String(Arrays.copyOfRange(b, 0, 1));
                } else if ((b[0] & 0xff) >= 0xc0 && (b[0] & 0xff) <= 0xdf) {
                    return new String(Arrays.copyOfRange(b, 0, 2));
                } else if ((b[0] & 0xff) >= 0xe0 && (b[0] & 0xff) <= 0xef) {
                    return new String(Arrays.copyOfRange(b, 0, 3));
                } else if ((b[0] & 0xff) >= 0xf0 && (b[0] & 0xff) <= 0xf7) {
                    return new String(Arrays.copyOfRange(b, 0, 4));
                } else if ((b[0] & 0xff) >= 0xf8 && (b[0] & 0xff) <= 0xfb) {
                    return new String(Arrays.copyOfRange(b, 0, 5));
                } else if ((b[0] & 0xff) >= 0xfc && (b[0] & 0xff) <= 0xfd) {
                    return new String(Arrays.copyOfRange(b, 0, 6));
                } else {
                    // Lead bytes outside the listed ranges fall back to the first UTF-16 char of
                    // the name.
                    return name.substring(0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    return "";
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Returns the live list, add tile included when present, so changes made by a caller reach the
     * grid after notifyDataSetChanged.
     */
    public List<OfflineDownBookmark> getBookmarkList() {
        return bookmarkList;
    }

    public OfflineDownBookmark getCurBookmark() {
        return curBookmark;
    }

    /**
     * 内部类. ViewHolder 加强listView的性能 本身
     */
    private class ViewHolder {
        /**
         * Caches one grid cell's child views; it is stored as the cell's tag so recycled cells
         * skip findViewById.
         */
        private FrameLayout mFlBlock;
        private ImageView mPic;
        private ImageView mDelete;
        private TextView mDesc;
        private TextView mText;

        public ViewHolder(View convertView) {
            mPic = (ImageView) convertView
                    .findViewById(R.id.iv_itemoffline_pic);
            mDelete = (ImageView) convertView
                    .findViewById(R.id.iv_itemoffline_delete);
            mDesc = (TextView) convertView.findViewById(R.id.tv_itemoffline_desc);
            mText = (TextView) convertView.findViewById(R.id.iv_itemoffline_text);
            mFlBlock = (FrameLayout) convertView.findViewById(R.id.fl_itemoffline_gv);
        }
    }

    /**
     * 书签适配器.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Draws each bookmarkList entry as a cell, showing the add tile, an icon image, or a
         * first-letter placeholder, and routes taps to clickDeal, longClickDeal and the delete
         * dialog.
         */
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
            // Every item reports id 0, so the grid gets no stable ids from this adapter.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The entry is captured as final so the cell's listeners act on the bookmark that was
            // bound at this position.
            final OfflineDownBookmark temp = bookmarkList.get(position);
            ViewHolder viewHolder;
            // Only newly inflated cells get their height set from ViewUtil.getItemWidth(4) and a
            // holder; recycled cells reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_offlinedown_gridview, null);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView
                        .getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getItemWidth(4));
                    convertView.setLayoutParams(params);
                } else {
                    params.height = ViewUtil.getItemWidth(4);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Delete icons follow edit mode, so every notifyDataSetChanged after a mode switch
            // redraws them.
            if (isEditMode) {
                viewHolder.mDelete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDelete.setVisibility(View.GONE);
            }
            // The add tile gets a fixed drawable under a fixed cache key and no letter.
            if (temp.equals(addBookmark)) {
                IMGLoad.getInstance().displayImage(viewHolder.mPic, R.drawable.icon_add_bookmark,
                        "#@!addBookmark");
                viewHolder.mDesc.setText("");
            } else {
                // The first letter is shown while the icon loads; the callback clears it once the
                // image loads, so a failed load keeps the letter over the blue fallback.
                if (temp.hasIconUrl()) {
                    viewHolder.mDesc.setText(websiteNameFirstChar(temp
                            .getWebsiteName()));
                    final ViewHolder holder = viewHolder;
                    IMGLoad.getInstance().displayImage(viewHolder.mPic, temp, 0,
                            new DisplayOption.Builder().setLoadErrorResId(R.drawable.bg_offlinedown_blue)
                                    .setLoadingResId(R.drawable.bg_offlinedown_blue).create(),
                            new ImgLoadCallBack() {
                                @Override
                                public void getImgLoadCallBack(Boolean isSuccess) {
                                    if (isSuccess) {
                                        if (holder != null && holder.mDesc != null)
                                            holder.mDesc.setText("");
                                    }
                                }
                            });
                } else {
                    // Without an icon URL the cell keeps the first letter and loads a colour-based
                    // image through displayImageMainColor.
                    viewHolder.mDesc.setText(websiteNameFirstChar(temp
                            .getWebsiteName()));
                    IMGLoad.getInstance().displayImageMainColor(viewHolder.mPic, temp,
                            new DisplayOption.Builder().setLoadErrorResId(R.drawable.bg_offlinedown_blue)
                                    .setLoadingResId(R.drawable.bg_offlinedown_blue).create());
                }
            }
            viewHolder.mText.setText(bookmarkList.get(position).getWebsiteName());
            // Taps and long presses are bound on the cell's frame rather than through the grid's
            // item listeners.
            viewHolder.mFlBlock.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickDeal(temp);
                }
            });
            viewHolder.mFlBlock.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    longClickDeal(temp);
                    return true;
                }
            });
            // Stores the cell's bookmark as curBookmark before showing the shared delete dialog,
            // whose callback deletes whatever curBookmark holds.
            viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    curBookmark = temp;
                    deleteDialog.show();
                }
            });
            return convertView;
        }
    }

    /**
     * 点击处理.
     *
     * @param bookmark the bookmark
     */
    private void clickDeal(OfflineDownBookmark bookmark) {
        // In edit mode any tap opens the update dialog pre-filled with the bookmark; outside it,
        // the add tile opens an empty add dialog and any other cell opens the browser.
        if (isEditMode) {
            curBookmark = bookmark;
            updateDialog.setLink(curBookmark.getWebsiteUrl());
            updateDialog.setName(curBookmark.getWebsiteName());
            updateDialog.show();
        } else {
            if (bookmark.equals(addBookmark)) {
                curBookmark = null;
                addDialog.setLink("");
                addDialog.setName("");
                addDialog.show();
            } else {
                enterBrowseByBookmark(bookmark);
            }
        }

    }

    /**
     * 长点击处理.
     *
     * @param bookmark the bookmark
     */
    private void longClickDeal(OfflineDownBookmark bookmark) {
        // A long press enters edit mode only from normal mode and not on the add tile.
        if (!isEditMode && !bookmark.equals(addBookmark)) {
            isEditMode = true;
            editMode();
        }
    }
}
