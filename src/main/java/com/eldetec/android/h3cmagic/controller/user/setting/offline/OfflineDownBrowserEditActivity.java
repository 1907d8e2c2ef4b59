/*
 * Screen for editing a website address that hands the text back to the activity that started it.
 * onCreate fills the field from the "url" extra and, after a delay, selects the text, focuses the
 * field and opens the keyboard. While the user types, a watcher switches the icon and the keyboard
 * action between go and search, depending on whether the text is a network address. The keyboard
 * action, history, cancel and back all end in setResult(boolean), which returns RESULT_OK with a
 * "url" extra and finishes.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.utils.StringUtil;

/**
 * 网站编辑
 */
public class OfflineDownBrowserEditActivity extends BaseActivity  implements View.OnLayoutChangeListener{
	private static final String TAG = "[OfflineDownBrowserEditActivity] ";
	@FindViewById(id = R.id.rl_offlinebrowseedit_address_input)
	private RelativeLayout mRlUrlInput;
	@FindViewById(id = R.id.et_offlinebrowseedit_url)
	private EditText mEtUrl;
	@FindViewById(id = R.id.rl_offlinebrowseedit_history)
	private RelativeLayout mRlHistory;
	@FindViewById(id = R.id.iv_offlinebrowseedit_title)
	private ImageView mIvTitle;
	@FindViewById(id = R.id.iv_offlinebrowseedit_clear)
	private ImageView mIvClear;
	@FindViewById(id = R.id.ll_offlinebrowseedit_cancel)
	private LinearLayout mLlCancel;
	@FindViewById(id = R.id.ll_offlinebrowseedit_main)
	private LinearLayout mLlMain;
	/**
	 * True while the keyboard offers search and false while it offers go; the field starts out in
	 * go mode. The watcher acts only when this flag must flip, so restartInput runs once per mode
	 * change, not on every keystroke.
	 */
	private boolean isSearch = false;
	private String initUrl;
	/**
	 * Mirrors the field's focus as reported by the focus listener. Text changes made while the
	 * field is unfocused are ignored by the watcher.
	 */
	private boolean hasFocus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure here is swallowed, so the layout below is still set.
		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager
					.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {

		}
		setContentView(R.layout.activity_offline_browse_website_edit);
		Intent intent = getIntent();
		if (intent != null) {
			initUrl = intent.getStringExtra("url");
		}
		if (!TextUtils.isEmpty(initUrl)) {
			mEtUrl.setText(initUrl);
		}
		// The work runs on the UI thread 200 ms after onCreate queues it, so the field is already
		// shown when focus and the keyboard are requested.
		mEtUrl.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEtUrl.selectAll();
				mEtUrl.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtUrl, 0);
			}
		}, 200);
		initBtnListenser();
		mLlMain.addOnLayoutChangeListener(this);
	}

	private void initBtnListenser() {
		mIvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtUrl.setText("");
				mEtUrl.requestFocus();
			}
		});
		mEtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				OfflineDownBrowserEditActivity.this.hasFocus = hasFocus;
				if (hasFocus) {
					PrintUtil.log(TAG, "focus");
				} else {
					// If focus moved to the clear button, the keyboard stays open, so tapping
					// clear and typing again needs no reopen.
					if (!mIvClear.hasFocus()) {
						PrintUtil.log(TAG, "not focus");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		});

		mEtUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Go and search both return the typed text. Returning false lets the editor also
				// apply its default handling of the action.
				if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
					setResult(true);
					if (mEtUrl.isFocusable()) {
						mEtUrl.setFocusable(false);
						mEtUrl.setFocusableInTouchMode(true);
					}

				}
				return false;
			}
		});

		mEtUrl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (OfflineDownBrowserEditActivity.this.hasFocus) {
					// Empty text forces go mode; otherwise StringUtil.isNetworkAddress picks go
					// for addresses and search for anything else. For example, typing into an
					// empty field in go mode switches to search only when the first text is not an
					// address.
					if (TextUtils.isEmpty(mEtUrl.getText().toString())) {
						if (isSearch) {
							mIvTitle.setImageResource(R.drawable.icon_net);
							mEtUrl.setImeOptions(EditorInfo.IME_ACTION_GO);
							mEtUrl.setImeActionLabel(getString(R.string.go), EditorInfo.IME_ACTION_GO);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context
									.INPUT_METHOD_SERVICE);
							imm.restartInput(mEtUrl);
							isSearch = false;
						}
					} else {
						if (StringUtil.isNetworkAddress(mEtUrl.getText().toString())) {
							if (isSearch) {
								mIvTitle.setImageResource(R.drawable.icon_net);
								mEtUrl.setImeOptions(EditorInfo.IME_ACTION_GO);
								mEtUrl.setImeActionLabel(getString(R.string.go), EditorInfo.IME_ACTION_GO);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context
										.INPUT_METHOD_SERVICE);
								imm.restartInput(mEtUrl);
								isSearch = false;
							}
						} else {
							if (!isSearch) {
								mIvTitle.setImageResource(R.drawable.icon_search);
								mEtUrl.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
								mEtUrl.setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context
										.INPUT_METHOD_SERVICE);
								imm.restartInput(mEtUrl);
								isSearch = true;
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		mRlHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				setResult(false);
			}
		});
		mLlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				setResult(false);
			}
		});

	}

	private String fullUpUrl(String url) {
		if (url == null || "".equals(url)) {
			return url;
		}
		if (!(url.trim().startsWith("http://") || url.trim().startsWith("https://"))) {
			url = "http://" + url;
		}
		return url;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The keyboard is judged open or closed when the bottom edge moves by more than a third of
		// BaseApplication.screenHeight. With a screen height of 1920 the threshold is 640, so a
		// bottom edge going from 1800 to 1000 (a change of 800) logs "board up". A zero bottom
		// skips the check, and the method only writes logs.
		if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom > BaseApplication.screenHeight / 3)){
			PrintUtil.log(TAG, "---  board up ---");
		}else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > BaseApplication.screenHeight / 3)){
			PrintUtil.log(TAG, "---  board down ---" + mEtUrl.isFocusable());
		}
	}

	/**
	 * Overloads Activity.setResult with a boolean. With true and non-empty text, the trimmed text
	 * is returned; otherwise the "url" extra is "". The result code is always RESULT_OK and the
	 * activity finishes. The intent names OfflineDownMainActivity but serves only as result data.
	 */
	private void setResult(boolean isLoad) {
		Intent intent = new Intent(mActivity, OfflineDownMainActivity.class);
		if (isLoad && mEtUrl != null && mEtUrl.getText() != null && !TextUtils.isEmpty(mEtUrl.getText().toString())) {
			intent.putExtra("url", mEtUrl.getText().toString().trim());
		} else {
			intent.putExtra("url", "");
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK with an empty url instead of the default back behaviour. The log
		// after finish still runs.
		setResult(false);
		PrintUtil.log(TAG, "---  onBackPressed ---" + mEtUrl.isFocusable());
	}

	@Override
	protected void onPause() {
		// Turns off the transition animation whenever the screen pauses, including when it closes.
		overridePendingTransition(0, 0);
		super.onPause();
	}
}
