/*
 * Shows the offline-download home screen: a search box that opens a browser activity, and a grid
 * of bookmarks stored on the server that can be opened, added, renamed or deleted. Each resume
 * outside edit mode reloads the list through UserBo.queryBookmark and rebuilds bookmarkList. The
 * shared addBookmark placeholder tile is appended whenever the list is below BOOKMARK_MAX. The
 * add, update and delete dialogs built in init change that same list after their server calls,
 * then refresh MyAdapter. A long press enters edit mode, and the complete button or onKeyDown
 * leaves it; onCreateView must run init before onResume uses waitDialog and gridAdapter.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.app.Activity;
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

/**
 * 离线下载界面
 */

public class FragmentOfflineDownload extends GeekFragment implements View.OnLayoutChangeListener{

    private static final String TAG = "[FragmentOfflineDownload] ";
    /**
     * Request code passed to startActivityForResult by both browse paths and matched in
     * onActivityResult to detect a return from the browser.
     */
    private static final int BROWSE_REQUEST_CODE = 1;
    /**
     * Minimum time in milliseconds the wait dialog stays visible after returning from the browser
     * with RESULT_OK.
     */
    private static final int DIALOG_DISMISS_LEAST_TIME = 2000;
    /**
     * Grid capacity; the placeholder tile is shown only while bookmarkList.size() is below it. It
     * is static and mutable: onResume overwrites it with a positive server "size" value, so the
     * new value outlives this fragment instance within the process.
     */
    public static int BOOKMARK_MAX = 16;
    /**
     * Drop-down shown under the add icon; its two choices are handled in the setType callback set
     * up in init.
     */
    private OfflineAddPopup mAddPopup;
    @FindViewById(id = R.id.iv_offlinemain_down)
    private ImageView mIvDownload;
    @FindViewById(id = R.id.iv_offlinemain_add)
    private ImageView mIvAdd;
    @FindViewById(id = R.id.tv_offlinemain_search)
    private TextView mTvSearch;
    @FindViewById(id = R.id.iv_offlinemain_search)
    private ImageView mIvSearch;
    @FindViewById(id = R.id.et_offlinemain_search)
    private EditText mEtSearch;
    @FindViewById(id = R.id.iv_offlinemain_clear)
    private ImageView mIvClear;

    @FindViewById(id = R.id.tv_offlinemain_notice)
    private TextView mTvNotice;

    @FindViewById(id = R.id.rl_offlinemain_main)
    private RelativeLayout mRlMain;

    @FindViewById(id = R.id.gv_offlinemain_bookmark)
    private GridView mGvBookmark;

    @FindViewById(id = R.id.ll_offlinemain_bottom)
    private LinearLayout mLlBottom;

    @FindViewById(id = R.id.ll_offlinemain_bottom_f)
    private RelativeLayout mRlBottom;

    @FindViewById(id = R.id.ll_offlinemain_complete)
    private LinearLayout mLlComplete;

    /**
     * While true, onResume skips reloading, tiles show delete badges, a tile click opens the
     * update dialog and onLayoutChange does nothing.
     */
    boolean isEditMode = false;

    /**
     * Backing list of MyAdapter: server bookmarks in order, followed by addBookmark when there is
     * room and edit mode is off.
     */
    private List<OfflineDownBookmark> bookmarkList = new ArrayList<OfflineDownBookmark>();

    /**
     * True while the search text is not recognised as a network address. onTextChanged flips it
     * only on a transition, so the IME is reconfigured once per change of kind rather than on
     * every keystroke.
     */
    private boolean isSearch = true;
    private BaseAdapter gridAdapter;

    /**
     * Placeholder tile with id -1, created once in onCreateView. The same instance is added and
     * removed everywhere, so equals checks and remove calls match it.
     */
    private OfflineDownBookmark addBookmark;

    private YesOrNoDialog deleteDialog ;
    private OfflineInputDialog addDialog;
    private OfflineInputDialog updateDialog;
    /**
     * Target of the update and delete dialogs; set by clickDeal in edit mode or by a tile's delete
     * badge, and set to null before the add dialog opens.
     */
    private OfflineDownBookmark curBookmark;
    private WaitDialog waitDialog;

    /**
     * Set when onResume starts a load, so the callback can measure how long the query took.
     */
    private long resumeTime;

    /**
     * Set by onActivityResult after a RESULT_OK return from the browser and cleared by onResume
     * when it delays the dialog dismissal.
     */
    private boolean isBrowseBack = false;

    /** 搜索框是否获得焦点 */
    private boolean hasFocus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = setContentView(inflater, R.layout.fragment_offline_main, container);
        // Built here rather than at field initialisation because getString needs the fragment
        // attached.
        addBookmark = new OfflineDownBookmark(-1, getString(R.string.bookmark_add));

        // Inflater used by MyAdapter.getView; it must be set before the grid first renders.
        mInflater = LayoutInflater.from(mActivity);
        init();
        return mView;
    }

    @Override
    public void onResume() {

        // In edit mode the reload is skipped; a reload would replace the list being edited and
        // re-add the placeholder tile.
        if(!isEditMode){

            waitDialog.show();

            resumeTime = System.currentTimeMillis();//记录进来时的时间戳，在对话框消失时进行比较

            UserBo.queryBookmark(new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {

                    // Cleared before the success check, so a failed query leaves the grid empty,
                    // without even the placeholder tile.
                    bookmarkList.clear();

                    if(result.isSuccess()){

                        List<OfflineDownBookmark> listBookmark = result.getListObj(OfflineDownBookmark.class);

                        if(listBookmark != null && !listBookmark.isEmpty()){
                            bookmarkList.addAll(listBookmark);
                        }

                        // The limit is read from the "size" field of the raw JSON. A missing value
                        // makes parseInt(null) throw NumberFormatException, which is caught and
                        // keeps the previous limit; zero or negative values are ignored too.
                        Map<String, String> mapStr = JSONUtil.getMapStr(result.getJson());
                        String key = "size";

                        try{
                            int maxSize = Integer.parseInt(mapStr.get(key));
                            PrintUtil.log(TAG, "---get bookmark max size " + maxSize);
                            if(maxSize > 0){
                                BOOKMARK_MAX = maxSize;
                            }
                        }catch (NumberFormatException e){
                            PrintUtil.log(TAG, "---get bookmark max size error");
                        }

                        // Example: with a limit of 16, fifteen bookmarks give sixteen tiles
                        // including the add tile, while sixteen bookmarks show no add tile.
                        if(bookmarkList.size() < BOOKMARK_MAX){
                            bookmarkList.add(addBookmark);
                        }

                    }else{
                        // Return code 10002 fails silently; any other failure code shows the
                        // load-failed toast.
                        if(!"10002".equals(result.getRetCode())){
                            PrintUtil.toastMakeText(mActivity.getString(R.string.bookmark_get_fail));
                        }
                    }

                    gridAdapter.notifyDataSetChanged();

                    // The wait dialog stays up for at least DIALOG_DISMISS_LEAST_TIME after a
                    // return from the browser with RESULT_OK. For example, a 500 ms load is
                    // dismissed 1500 ms later.
                    long loadtime = System.currentTimeMillis() - resumeTime;

                    // Both conditions must hold for the delayed path; otherwise the dialog closes
                    // as soon as the data is applied.
                    if(loadtime < DIALOG_DISMISS_LEAST_TIME && isBrowseBack){
                        isBrowseBack = false;
                        // Posting through a view runs the dismissal on the UI thread after the
                        // remaining time.
                        mLlComplete.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                waitDialog.dismiss();
                            }
                        }, DIALOG_DISMISS_LEAST_TIME - loadtime);
                    }else{
                        waitDialog.dismiss();
                    }

                }
            }, mActivity);
        }

        super.onResume();
    }

    LayoutInflater mInflater;
    private void init(){

        // The adapter reads bookmarkList directly, so every change below is followed by
        // notifyDataSetChanged.
        gridAdapter = new MyAdapter();

        mGvBookmark.setAdapter(gridAdapter);

        waitDialog = new WaitDialog(mActivity);

        deleteDialog = new YesOrNoDialog(mActivity, mActivity.getString(R.string.bookmark_del_alert));
        // flag is true when the user confirms the deletion.
        deleteDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {

                if(flag){

                    waitDialog.show();

                    // curBookmark was set by the tile's delete badge just before the dialog was
                    // shown.
                    UserBo.delBookmark(curBookmark.getWebsiteId(), new ResultCallBack() {
                        @Override
                        public void onSuccess(Result result) {

                            waitDialog.dismiss();

                            if(result.isSuccess()){
                                // The entry is removed only after the server confirms; removal
                                // matches by equals, and the placeholder is not touched here.
                                bookmarkList.remove(curBookmark);
                                gridAdapter.notifyDataSetChanged();
                            }else{
                                if(!"10002".equals(result.getRetCode())){
                                    PrintUtil.toastMakeText(mActivity.getString(R.string.bookmark_del_fail));
                                }
                            }
                        }
                    }, mActivity);
                }
            }
        });

        addDialog = new OfflineInputDialog(mActivity, mActivity.getString(R.string.bookmark_add));
        // Runs after the user submits name and link in the add dialog opened by clickDeal on the
        // placeholder tile.
        addDialog.setDialogCallback(new OfflineInputDialog.OfflineDialogCallback() {
            @Override
            public void submit(final String name, final String link) {
                waitDialog.show();

                UserBo.addBookmark(name, link, new ResultCallBack() {
                    @Override
                    public void onSuccess(Result result) {
                        waitDialog.dismiss();

                        //添加之前移除加号
                        bookmarkList.remove(addBookmark);

                        // The response supplies the new entry, such as its id and icon, while the
                        // name and trimmed link shown are the ones the user typed.
                        if(result.isSuccess()){

                            OfflineDownBookmark bookmark = result.getObjByJson(OfflineDownBookmark.class);

                            if(bookmark != null){
                                bookmark.setWebsiteName(name);
                                bookmark.setWebsiteUrl(link.trim());

                                bookmarkList.add(bookmark);
                            }else{
                                PrintUtil.toastMakeText(mActivity.getString(R.string.bookmark_add_fail));
                            }

                        }else{
                            //书签达到上限
                            if("20100".equals(result.getRetCode())){
                                PrintUtil.toastMakeText(mActivity.getString(R.string.offline_bookmark_limit));
                            }else if("20101".equals(result.getRetCode())){
                                //书签存在
                                PrintUtil.toastMakeText(mActivity.getString(R.string.alert_website_bookmark_exist));
                            }else if(!"10002".equals(result.getRetCode())){
                                PrintUtil.toastMakeText(mActivity.getString(R.string.bookmark_add_fail));
                            }
                        }

                        // The placeholder goes back to the end only if there is still room. Adding
                        // the sixteenth of sixteen allowed bookmarks therefore drops the add tile.
                        if(bookmarkList.size() < BOOKMARK_MAX){
                            bookmarkList.add(addBookmark);
                        }

                        gridAdapter.notifyDataSetChanged();
                    }
                }, mActivity);
            }
        });

        updateDialog = new OfflineInputDialog(mActivity, mActivity.getString(R.string.bookmark_update));
        // Runs after the user edits a bookmark that clickDeal opened in edit mode.
        updateDialog.setDialogCallback(new OfflineInputDialog.OfflineDialogCallback() {
            @Override
            public void submit(final String name, final String link) {
                waitDialog.show();
                UserBo.updateBookmark(curBookmark.getWebsiteId(), name, link, new ResultCallBack() {
                    @Override
                    public void onSuccess(Result result) {
                        waitDialog.dismiss();

                        if(result.isSuccess()){
                            OfflineDownBookmark bookmark = result.getObjByJson(OfflineDownBookmark.class);

                            if(bookmark != null){

                                // The existing list entry is updated in place, so the tile keeps
                                // its position. Only the icon URL is taken from the response; the
                                // name and trimmed link come from the dialog.
                                OfflineDownBookmark temp = bookmarkList.get(bookmarkList.indexOf(curBookmark));

                                temp.setIconUrl(bookmark.getIconUrl());
                                temp.setWebsiteName(name);
                                temp.setWebsiteUrl(link.trim());
                            }else{
                                PrintUtil.toastMakeText(mActivity.getString(R.string.bookmark_update_fail));
                            }
                        }else{
                            if("20101".equals(result.getRetCode())){
                                //书签存在
                                PrintUtil.toastMakeText(mActivity.getString(R.string.alert_website_bookmark_exist));
                            }else if(!"10002".equals(result.getRetCode())){
                                PrintUtil.toastMakeText(mActivity.getString(R.string.bookmark_update_fail));
                            }
                        }

                        gridAdapter.notifyDataSetChanged();
                    }
                }, mActivity);
            }
        });

        mAddPopup = new OfflineAddPopup(mActivity);
        mAddPopup.setAddListener(new OfflineAddPopup.AddListener() {
            @Override
            public void setType(int type) {

                // Type 0 opens the add-link dialog and type 1 opens the router file list; other
                // values do nothing.
                if(type == 0){
                    OfflineDownAddLinkDialog addLinkDialog = new OfflineDownAddLinkDialog(mActivity, 0, null);
                    addLinkDialog.show();
                }else if (type == 1){
                    RouterFileListDialog mRouterFileListDialog = new RouterFileListDialog(mActivity);
                    mRouterFileListDialog.getDevices().show();
                }

            }

        });

        // One shared listener dispatches on the view id for the download and add icons.
        mIvAdd.setOnClickListener(listener);
        mIvDownload.setOnClickListener(listener);
        //搜索框控制
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                // Cached so the TextWatcher reacts only while the box has focus and ignores text
                // set programmatically while unfocused.
                hasFocus = b;
                if(hasFocus){
                    // The clear icon shows only when the box is focused and holds text.
                    mIvClear.setVisibility(mEtSearch.getText().length() > 0 ? View.VISIBLE : View.GONE);
                }else{
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: once the typed text passes StringUtil.isNetworkAddress, the button
                // becomes "go" with the net icon and IME_ACTION_GO. Deleting back to plain words
                // restores the search label, icon and IME_ACTION_SEARCH.
                if (hasFocus) {
                    mIvClear.setVisibility(mEtSearch.getText().length() > 0 ? View.VISIBLE : View.GONE);
                    if (StringUtil.isNetworkAddress(mEtSearch.getText().toString())) {
                        if (isSearch) {
                            mTvSearch.setText(getString(R.string.go));
                            mIvSearch.setImageResource(R.drawable.icon_net);
                            mEtSearch.setImeOptions(EditorInfo.IME_ACTION_GO);
                            mEtSearch.setImeActionLabel(getString(R.string.go), EditorInfo.IME_ACTION_GO);

                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // restartInput makes the visible keyboard pick up the new IME action
                            // and label immediately.
                            imm.restartInput(mEtSearch);
                            isSearch = false;
                        }
                    } else {
                        if (!isSearch) {
                            mTvSearch.setText(getString(R.string.search));
                            mIvSearch.setImageResource(R.drawable.icon_search);
                            mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                            mEtSearch.setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);

                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.restartInput(mEtSearch);
                            isSearch = true;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Enter opens the browser on key up only, so one press triggers once. Returning false
        // leaves the event to the default handling.
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        enterBrowseBySearch();
                    }
                }
                return false;
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refocusing keeps the keyboard up for new input; the clear icon is hidden because
                // the text is now empty.
                mEtSearch.setText("");
                mEtSearch.requestFocus();
                mIvClear.setVisibility(View.GONE);
            }
        });

        //进入浏览页面
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterBrowseBySearch();
            }
        });

        //监听键盘变化
        mRlMain.addOnLayoutChangeListener(this);

        //完成监听,点击后退出编辑模式
        mLlComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode and restores the normal screen through editMode.
                if(isEditMode){
                    isEditMode = false;
                    editMode();
                }
            }
        });

    }

    /**
     * Leaves edit mode on any key code. It returns true only when it did so, so a caller can fall
     * back to its own handling otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;

        if(isEditMode){
            isEditMode = false;
            editMode();
            flag = true;
        }

        return flag;
    }

    /**
     * 键盘弹出监听
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keyboard changes are ignored in edit mode, where editMode already controls the notice
        // text.
        if(!isEditMode){
            // A shrink of the layout bottom by more than a third of the screen height counts as
            // the keyboard opening. Example: with screenHeight 1920, the threshold is 640 px. Zero
            // bottoms, as on the first layout, are skipped.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > (BaseApplication.screenHeight/3)) {
                PrintUtil.log("board up");
                mTvNotice.setVisibility(View.GONE);
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > (BaseApplication.screenHeight/3)) {

                // When the keyboard closes, toggling focusability drops focus from the search box,
                // so the focus listener hides the clear icon, while focusableInTouchMode lets the
                // next tap refocus it.
                if (mEtSearch.isFocusable()){
                    mEtSearch.setFocusable(false);
                    mEtSearch.setFocusableInTouchMode(true);
                }

                mTvNotice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断按下位置是否在输入框区域外，若在区域外则应隐藏输入法
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        // Only an EditText is tested; any other view or null returns false.
        if (v != null && (v instanceof EditText)) {

            int[] leftTop = {0, 0};
            int left, top, bottom, right;

            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            //输入框区域，右边界包含清除按钮宽度
            left = leftTop[0];
            top = leftTop[1];
            bottom = top + v.getHeight();
            // Example: a box at x 40 that is 600 px wide, next to a 60 px clear button, gives
            // right = 700. Taps on the clear button then count as inside, so the keyboard stays
            // up.
            right = left + v.getWidth() + mIvClear.getWidth();

            // The comparisons are strict, so a tap exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // As a side effect, a tap outside also takes focus away from the box before
                // returning true.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }

        return false;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.iv_offlinemain_down:
                    startActivity(new Intent(mActivity, OffLineDownActivity.class));
                    break;
                case R.id.iv_offlinemain_add:
                    // Window.toPx converts the dp offsets so the popup appears 69 dp to the left
                    // of and 10 dp above the icon's bottom-left corner.
                    mAddPopup.showAsDropDown(mIvAdd, -Window.toPx(69.0F), -Window.toPx(10.0F));
                    break;

            }

        }
    };

    /**
     * 搜索进入
     */
    private void enterBrowseBySearch() {

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any check, so it closes even when the text is empty and
        // only the toast appears.
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        if (TextUtils.isEmpty(mEtSearch.getText())) {
            PrintUtil.toastMakeText(getString(R.string.alert_website_search_alert));
        } else {
            // The launch waits 100 ms after hiding the keyboard. The intent carries the trimmed
            // text as "url" and a snapshot of the bookmarks as "favorite", whatever the value of
            // isSearch.
            mEtSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSearch) {
                        Intent intent = new Intent(mActivity, OfflineDownBrowserActivity.class);
                        intent.putExtra("url", mEtSearch.getText().toString().trim());
                        intent.putExtra("favorite", getAllFavorites());
                        // Started through the activity with BROWSE_REQUEST_CODE; onActivityResult
                        // here watches for that code.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for this request sets the flag used by the next onResume load.
        if(requestCode == BROWSE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            isBrowseBack = true;
        }
    }

    /**
     * 点击书签进入
     */
    private void enterBrowseByBookmark(OfflineDownBookmark bookmark){
        // Bookmarks with an empty URL do nothing on click. The extras add the bookmark id and a
        // "bookmark" flag set to true on top of the search path's extras.
        if(!TextUtils.isEmpty(bookmark.getWebsiteUrl())){
            Intent intent = new Intent(mActivity, OfflineDownBrowserActivity.class);
            intent.putExtra("url", bookmark.getWebsiteUrl());
            intent.putExtra("id", bookmark.getWebsiteId());
            intent.putExtra("favorite", getAllFavorites());
            intent.putExtra("bookmark", true);
            mActivity.startActivityForResult(intent, BROWSE_REQUEST_CODE);
        }
    }

    /**
     * 获取所有收藏链接，格式为 "id,url"
     */
    private ArrayList<String> getAllFavoriteUrls(){

        ArrayList<String> favorites = new ArrayList<String>();

        if(bookmarkList != null && !bookmarkList.isEmpty()){
            for(OfflineDownBookmark odb : bookmarkList){
                if(odb != null && !TextUtils.isEmpty(odb.getWebsiteUrl())){
                    favorites.add(odb.getWebsiteId() + "," + odb.getWebsiteUrl());
                }
            }
        }

        return favorites;
    }

    /**
     * 获取所有收藏链接
     */
    private ArrayList<OfflineDownBookmark> getAllFavorites(){

        ArrayList<OfflineDownBookmark> favorites = new ArrayList<OfflineDownBookmark>();

        if(bookmarkList != null && bookmarkList.contains(addBookmark)){
            bookmarkList.remove(addBookmark);
        }

        favorites.addAll(bookmarkList);

        return favorites;
    }

    /**
     * Applies the current isEditMode to the screen, so callers set the flag first. Entering hides
     * the placeholder and disables the search box, search button and top icons. Leaving restores
     * them and re-adds the placeholder if the list is below BOOKMARK_MAX.
     */
    private void editMode(){
        if(isEditMode){
            mLlBottom.setVisibility(View.VISIBLE);
            mTvNotice.setVisibility(View.GONE);
            mEtSearch.setClickable(false);
            mEtSearch.setFocusableInTouchMode(false);
            mTvSearch.setClickable(false);
            mIvDownload.setClickable(false);
            mIvAdd.setClickable(false);
            bookmarkList.remove(addBookmark);
            gridAdapter.notifyDataSetChanged();
            mLlComplete.setVisibility(View.VISIBLE);
        }else{
            mLlBottom.setVisibility(View.GONE);
            mTvNotice.setVisibility(View.VISIBLE);
            mEtSearch.setClickable(true);
            mEtSearch.setFocusableInTouchMode(true);
            mTvSearch.setClickable(true);
            mIvDownload.setClickable(true);
            mIvAdd.setClickable(true);

            if(bookmarkList.size() < BOOKMARK_MAX){
                bookmarkList.add(addBookmark);
            }

            gridAdapter.notifyDataSetChanged();

            mLlComplete.setVisibility(View.GONE);
        }
    }

    /**
     * Measures how far the visible window frame ends above the root view's bottom. Example: on a
     * 1920 px screen, a gap over 640 px counts as a shown keyboard.
     */
    private boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > BaseApplication.screenHeight/3;
    }

    /**
     * Returns the first character of the name for the letter drawn on a tile. The UTF-8 lead byte,
     * read as a signed Java byte, gives the sequence length. Example: "home" starts with 0x68 and
     * yields "h", while a CJK name starting with 0xE4 (-28) copies three bytes. The copied bytes
     * are decoded with the platform default charset.
     */
    private String websiteNameFirstChar(String name) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(name)) {
                byte[] bytes = name.getBytes("UTF-8");

                if (bytes[0] >= 0 && bytes[0] <= 127) {//单字节

                    result = new String(Arrays.copyOfRange(bytes, 0, 1));//英文字符
                } else if (bytes[0] >= -64 && bytes[0] <= -33) {//双字节

                    result = new String(Arrays.copyOfRange(bytes, 0, 2));
                } else if (bytes[0] >= -32 && bytes[0] <= -17) {//三字节

                    result = new String(Arrays.copyOfRange(bytes, 0, 3));//汉字 日文符号
                } else if (bytes[0] >= -16 && bytes[0] <= -9) {//四字节

                    result = new String(Arrays.copyOfRange(bytes, 0, 4));
                } else if (bytes[0] >= -8 && bytes[0] <= -5) {//五字节

                    result = new String(Arrays.copyOfRange(bytes, 0, 5));
                } else if (bytes[0] >= -4 && bytes[0] <= -3) {//六字节

                    result = new String(Arrays.copyOfRange(bytes, 0, 6));
                }else{
                    // Lead bytes outside the listed ranges fall back to the first UTF-16 char.
                    result = name.substring(0, 1);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;

    }

    /**
     * Returns the live list backing the grid, not a copy, so changes made by a caller show up in
     * the grid.
     */
    public List<OfflineDownBookmark> getBookmarkList() {
        return bookmarkList;
    }

    public OfflineDownBookmark getCurBookmark() {
        return curBookmark;
    }

    /**
     * In edit mode the placeholder is absent, so every tile there opens the update dialog
     * prefilled with its current values. Outside edit mode, the placeholder opens an empty add
     * dialog and any other tile opens the browser.
     */
    private void clickDeal(OfflineDownBookmark bookmark){
        if(isEditMode){

            curBookmark = bookmark;

            updateDialog.setLink(curBookmark.getWebsiteUrl());
            updateDialog.setName(curBookmark.getWebsiteName());

            updateDialog.show();

        }else if(bookmark.equals(addBookmark)){

            curBookmark = null;

            addDialog.setLink("");
            addDialog.setName("");
            addDialog.show();
        }else{
            enterBrowseByBookmark(bookmark);
        }
    }

    /**
     * Long-pressing the placeholder, or any tile while already editing, does nothing.
     */
    private void longClickDeal(OfflineDownBookmark bookmark){
        if(!isEditMode && !bookmark.equals(addBookmark)){
            isEditMode = true;
            editMode();
        }
    }

    /**
     * Caches a grid cell's child views in its tag, so recycled cells skip the findViewById
     * lookups.
     */
    private class ViewHolder{

        private ImageView mPic;
        private ImageView mDelete;
        private TextView mDesc;
        private TextView mText;
        private FrameLayout mFlBlock;

        public ViewHolder(View convertView) {

            mPic = (ImageView)convertView.findViewById(R.id.iv_itemoffline_pic);
            mDelete = (ImageView)convertView.findViewById(R.id.iv_itemoffline_delete);
            mDesc = (TextView)convertView.findViewById(R.id.tv_itemoffline_desc);
            mText = (TextView)convertView.findViewById(R.id.iv_itemoffline_text);
            mFlBlock = (FrameLayout)convertView.findViewById(R.id.fl_itemoffline_gv);

        }
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return bookmarkList.size();
        }

        @Override
        public Object getItem(int i) {
            return bookmarkList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0; the grid works from positions and the captured bookmark
            // objects instead.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            final OfflineDownBookmark temp = bookmarkList.get(i);

            ViewHolder viewHolder = null;

            if(view == null){

                // Inflating with a null parent leaves the layout params null, so the first branch
                // below normally supplies a full-width cell whose height comes from
                // ViewUtil.getItemWidth(4).
                view = mInflater.inflate(R.layout.item_offlinedown_gridview, null);

                AbsListView.LayoutParams params = (AbsListView.LayoutParams)view.getLayoutParams();

                if(params == null){
                    params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.getItemWidth(4));
                    view.setLayoutParams(params);
                }else{
                    params.height = ViewUtil.getItemWidth(4);
                    params.width = AbsListView.LayoutParams.MATCH_PARENT;
                }

                viewHolder = new ViewHolder(view);

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }

            // Recycled cells are reset on every bind, so the delete badge always matches the
            // current mode.
            if(isEditMode){
                viewHolder.mDelete.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mDelete.setVisibility(View.GONE);
            }

            if(temp.equals(addBookmark)){
                // The placeholder shows the fixed add drawable and no letter.
                IMGLoad.getInstance().displayImage(viewHolder.mPic, R.drawable.icon_add_bookmark, "#@!addBookmark");
                viewHolder.mDesc.setText("");
            }else if(temp.hasIconUrl()){

                viewHolder.mDesc.setText(websiteNameFirstChar(temp.getWebsiteName()));
                final ViewHolder holder = viewHolder;
                IMGLoad.getInstance().displayImage(viewHolder.mPic, temp, 0,
                        new DisplayOption.Builder()
                                .setLoadErrorResId(R.drawable.bg_offlinedown_blue)
                                .setLoadingResId(R.drawable.bg_offlinedown_blue)
                                .create(),new ImgLoadCallBack() {
                            @Override
                            public void getImgLoadCallBack(Boolean isSuccess) {
                            if(isSuccess && holder != null && holder.mDesc != null){
                                holder.mDesc.setText("");
                            }
                            }
                        });
            }else{
                // For a bookmark without an icon URL, the image comes from displayImageMainColor
                // and the first letter stays on top of it.
                viewHolder.mDesc.setText(websiteNameFirstChar(temp.getWebsiteName()));
                IMGLoad.getInstance().displayImageMainColor(viewHolder.mPic, temp,
                        new DisplayOption.Builder()
                                .setLoadErrorResId(R.drawable.bg_offlinedown_blue)
                                .setLoadingResId(R.drawable.bg_offlinedown_blue)
                                .create());
            }

            viewHolder.mText.setText(bookmarkList.get(i).getWebsiteName());
            // Listeners are set again on every bind because a recycled cell may now show a
            // different bookmark; each captures this position's bookmark in temp.
            viewHolder.mFlBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clickDeal(temp);

                }
            });

            viewHolder.mFlBlock.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    longClickDeal(temp);

                    return true;
                }
            });

            viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bookmark is recorded before the confirmation dialog opens, because the
                    // dialog's callback deletes curBookmark.
                    curBookmark = temp;
                    deleteDialog.show();
                }
            });
            return view;
        }
    }
}
