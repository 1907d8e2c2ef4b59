/*
 * Shows one client connected to the router and lets the user change it: name, MAC and IP, live
 * speed, upload and download limits, internet permission, the internet time entry and wireless
 * access. A fragment opens it through startAty, passing an AccessUserAtyAttr that carries the
 * client record, the feature flags and the implementations that read and write router settings. On
 * each resume up to two async loads start: base info from a router config query, and the current
 * speed limit. requestsize counts them, and when it reaches zero dismissDialog hides the wait
 * dialog and intiView builds every row from the loaded data. While the screen is resumed, a
 * runnable fetches live speed and reposts itself every 3 s, and onPause stops it. Edits go through
 * the editor action listener and the checkbox listener, which call the implementations and undo
 * the UI on failure; finish returns the possibly updated base info to the caller.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.accessuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.controller.user.setting.DevControlRename;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AccessUserCtrlEnum;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AccessUserInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.AccessUserSpeedInfo;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.IAccessUserSpeedAnalysis;
import com.eldetec.android.h3cmagic.product.service.impl.common.device.IAccessUserSpeedCallback;
import com.eldetec.android.h3cmagic.utils.NetRate;
import com.eldetec.android.h3cmagic.utils.Validate;
import com.eldetec.android.h3cmagic.utils.WifiUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also watches layout changes of the scroll view, which onLayoutChange uses to tell when the soft
 * keyboard has closed.
 */
public class AccessUserActivity extends BaseActivity implements View.OnLayoutChangeListener {
    /**
     * Result extra key under which finish hands accessUserBaseInfo back to the launching screen.
     */
    public static final    String                EXTRA_ACCESS_INFO = "accessUserBaseInfo";
    /**
     * Request code that startAty passes to startActivityForResult, so the launching fragment can
     * match the result to this screen.
     */
    public static final    int                   REQUEST_CODE      = 241;
    /**
     * Unit label shown beside a limit, but only when the limit lies between 1 and 12500.
     */
    private static final   String                SPEED_UNIT        = "KB/s";
    /**
     * Name, MAC, IP and control values for the client. It is set from the router reply in onResume
     * or by initBaseInfo, and read by intiView, the listeners, getUserSpeed and finish. intiView
     * dereferences it, so it must be non-null before requestsize reaches zero.
     */
    protected              AccessUserBaseInfo    accessUserBaseInfo;
    /**
     * One dialog shared by the initial load, the speed-limit save and both checkbox saves.
     */
    protected              WaitDialog            waitDialog;
    /**
     * Launch settings read from the "atyAttr" extra in onCreate; every visibility decision in
     * intiView comes from these flags.
     */
    private                AccessUserAtyAttr     atyAttr;
    /**
     * Last known speed limit. It stays null until a fetch succeeds, and while it is null the limit
     * rows show placeholders and any save is refused.
     */
    private                AccessUserSpeedLimitInfo speedLimitInfo;
    /**
     * Live-speed poll that reschedules itself, created once in onCreate and started from intiView.
     */
    private                Runnable              getUserSpeedRunnable;
    /**
     * Set in onResume and cleared in onPause; the poll reposts itself only while this is true.
     */
    private                boolean               isRunning;
    /**
     * MAC of the phone running the app. isPhomeSelf compares it with the shown MAC so the user
     * cannot block their own device.
     */
    private                String                phomeMac;
    /**
     * Loads still pending in onResume, plus one held by onResume itself. dismissDialog lowers it
     * and builds the view once it reaches zero.
     */
    private                int                   requestsize       = 0;
    /**
     * Set when the action key is pressed in a limit editor. refreshSpeedLimit consumes it by
     * skipping exactly one redraw.
     */
    private                boolean               isClickCompleteKey;

    ////////////////////////////////////////////////
    // 							界面控件
    ////////////////////////////////////////////////

    @FindViewById(id = R.id.ll_access_user_main) public LinearLayout    mLlMain;
    /**
     * onCreate registers this view's layout changes, which are used to detect the keyboard
     * closing.
     */
    @FindViewById(id = R.id.sv_access_user_main) public ScrollView      mSvMain;
    @FindViewById(id = R.id.tv_access_user_name) public TextView        mTvName;
    @FindViewById(id = R.id.ll_access_user_rename) public LinearLayout    mLlRename;
    @FindViewById(id = R.id.tv_access_user_mac) public TextView        mTvMac;
    @FindViewById(id = R.id.tv_access_user_ip) public TextView        mTvIp;
    @FindViewById(id = R.id.ll_access_user_nowspeed) public LinearLayout    mLlNowspeed;
    @FindViewById(id = R.id.iv_access_user_upspeed) public ImageView         mIvUpspeed;
    @FindViewById(id = R.id.tv_access_user_upspeed) public TextView          mTvUpspeed;
    @FindViewById(id = R.id.iv_access_user_downspeed) public ImageView         mIvDownspeed;
    @FindViewById(id = R.id.tv_access_user_downspeed) public TextView          mTvDownspeed;
    /**
     * Spacer under the speed group. intiView hides it when the live-speed row and both limit rows
     * are all gone.
     */
    @FindViewById(id = R.id.space_below_speed) public Space             mDividerSpeed;
    ///////////////////////////////////////////////////////////
    @FindViewById(id = R.id.ll_access_user_upspeed_limit)
    public LinearLayout    mLlUpspeedLimit;
    /**
     * Upload (tx) limit editor. When no limit in range is set, the mTvUpspeedNull placeholder
     * takes its place.
     */
    @FindViewById(id = R.id.et_access_user_upspeed_limit)
    public EditText        mEtUpspeedLimit;
    @FindViewById(id = R.id.tv_access_user_upspeed_null)
    public TextView        mTvUpspeedNull;
    @FindViewById(id = R.id.tv_access_user_upspeed_unit)
    public TextView        mTvUpspeedUnit;
    @FindViewById(id = R.id.ll_access_user_downspeed_limit)
    public LinearLayout    mLlDownspeedLimit;
    /**
     * Download (rx) limit editor, paired with the mTvDownspeedNull placeholder in the same way as
     * the upload row.
     */
    @FindViewById(id = R.id.et_access_user_downspeed_limit)
    public EditText        mEtDownspeedLimit;
    @FindViewById(id = R.id.tv_access_user_downspeed_null)
    public TextView        mTvDownspeedNull;
    @FindViewById(id = R.id.tv_access_user_downspeed_unit)
    public TextView        mTvDownspeedUnit;
    @FindViewById(id = R.id.ll_access_user_allow_internet)
    public LinearLayout    mLlAllowInternet;
    /**
     * Checked means the internet control value is the allow name. Toggling it by hand sends the
     * change through changeListener.
     */
    @FindViewById(id = R.id.cb_access_user_internet) public CheckBox        mCbInternet;
    /**
     * Shown by internetTimeSet only while internet access is allowed. Tapping it opens the timing
     * screen for this MAC.
     */
    @FindViewById(id = R.id.ll_access_user_internet_time)
    public LinearLayout    mLlInternetTime;
    /**
     * Spacer under the internet group. It is hidden when both the internet row and the time row
     * are gone.
     */
    @FindViewById(id = R.id.space_below_internet) public Space             mDividerInternet;
    @FindViewById(id = R.id.ll_access_user_allow_access) public LinearLayout    mLlAllowAccess;
    /**
     * Wireless access checkbox, handled by the same shared changeListener as the internet
     * checkbox.
     */
    @FindViewById(id = R.id.cb_access_user_access) public CheckBox        mCbAccess;

    /**
     * The attributes travel as a Serializable extra, so every object they hold, including the
     * interface implementations, must be serializable for the intent to be written. The result
     * comes back to the fragment under REQUEST_CODE.
     */
    public static void startAty(Fragment fragment, AccessUserAtyAttr atyAttr) {
        Intent intent = new Intent(fragment.getActivity(), AccessUserActivity.class);
        intent.putExtra("atyAttr", atyAttr);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_user);
        // Called after setContentView and before any view field below is used.
        InjectedView.initPublicFields(this);
        atyAttr = (AccessUserAtyAttr) getIntent().getSerializableExtra("atyAttr");
        // Each run fetches live speed once, then reposts itself 3000 ms later on mLlRename's queue
        // while isRunning is true. onPause clears the flag and also removes a post that is already
        // queued.
        getUserSpeedRunnable = new Runnable() {
            @Override
            public void run() {
                getUserSpeed();
                if (isRunning) {
                    mLlRename.postDelayed(getUserSpeedRunnable, 3000);
                }
            }
        };
        // Read once per creation. isPhomeSelf compares it with the MAC shown on screen.
        phomeMac = WifiUtil.getInstance().getMac(mActivity);
        waitDialog = new WaitDialog(mActivity);
        // onLayoutChange uses this listener to notice the keyboard collapsing, then resets the
        // limit editors.
        mSvMain.addOnLayoutChangeListener(this);
    }

    ////////////////////////////////////////////////
    // 							初始化
    ////////////////////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();
        // Without a client record nothing loads, the wait dialog never opens and the poll is never
        // started, because intiView would dereference the record.
        if (atyAttr.getAccessUserInfo() == null) {
            return;
        }
        isRunning = true;
        waitDialog.show();
        // Starts at one for onResume's own dismissDialog call near the end, so the view cannot be
        // built while a request below is still being sent. Example: both requests are sent, giving
        // 3; the final call drops it to 2; each callback lowers it, and the last one reaches 0 and
        // builds the view.
        requestsize = 1;
        // Only newer firmware that supports interface1027 reads base info from the router.
        // Otherwise the base info comes from the list entry that was passed in.
        if (!atyAttr.isOldVersion() && atyAttr.isSupportInterface1027()) {
            requestsize++;
            Map<String, Object> attributeStatus = new HashMap<>();
            attributeStatus.put("userMac", atyAttr.getAccessUserInfo().getMac());
            // Router config query 1043 with "get" for this MAC. The reply map's "attributeStatus"
            // entry is parsed from JSON into AccessUserBaseInfo.
            WifiBo.routerConfig(1043, "get", attributeStatus, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult result) {
                    if (result.isSuccess()) {
                        String attributes = result.getMap().get("attributeStatus");
                        AccessUserBaseInfo baseInfo = JSONUtil.getObj(attributes, AccessUserBaseInfo.class);
                        // A failed call or JSON that cannot be parsed falls back to initBaseInfo,
                        // so intiView still has base info to show.
                        if (baseInfo != null) {
                            accessUserBaseInfo = baseInfo;
                        } else {
                            initBaseInfo();
                        }
                    } else {
                        initBaseInfo();
                    }
                    // Counts this request as finished whether it succeeded or not.
                    dismissDialog();
                }
            });
        } else {
            initBaseInfo();
        }
        // The limit is fetched only when limiting is supported and an implementation was supplied.
        // A failure or null reply leaves speedLimitInfo as it was, possibly still null.
        if (atyAttr.isSupportSpeedLimit() && atyAttr.getSpeedLimitInterface() != null) {
            requestsize++;
            atyAttr.getSpeedLimitInterface().getSpeedLimit(atyAttr.getAccessUserInfo().getMac(), atyAttr.getAccessUserInfo().getIp(), new IAccessUserSpeedLimitCallback() {
                @Override
                public void callback(boolean isSuccess, AccessUserSpeedLimitInfo speedLimitInfo, WifiResult result) {
                    if (isSuccess && speedLimitInfo != null) {
                        AccessUserActivity.this.speedLimitInfo = speedLimitInfo;
                    }
                    dismissDialog();
                }
            });
        }
        // Releases onResume's own count. If no request was sent, this builds the view at once.
        dismissDialog();
        // One immediate speed fetch. It returns early while accessUserBaseInfo is still null, as
        // on a first resume with the router query still pending.
        getUserSpeed();
    }

    /**
     * Called once per finished load and once by onResume. When the count reaches zero or below, it
     * hides the wait dialog and rebuilds the whole view with intiView.
     */
    private void dismissDialog() {
        requestsize--;
        if (requestsize <= 0) {
            waitDialog.dismiss();
            intiView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag stops a run already in progress from reposting, and removeCallbacks
        // drops a run that is already queued.
        isRunning = false;
        mLlRename.removeCallbacks(getUserSpeedRunnable);
    }

    /**
     * Rebuilds every row from accessUserBaseInfo, speedLimitInfo and the atyAttr flags. It runs
     * after each resume's loads finish, so listeners and the poll are set up again every time.
     */
    private void intiView() {
        mTvName.setText(accessUserBaseInfo.getUserName());
        mLlRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rename screen. The new name returns through onActivityResult.
                DevControlRename.actionStart(AccessUserActivity.this, accessUserBaseInfo, atyAttr);
            }
        });
        mTvMac.setText(accessUserBaseInfo.getUserMac());
        // An IP that fails Validate.isIp shows "未知". The speed-limit check below compares the text
        // with the same literal, so the two strings must stay identical.
        if (Validate.isIp(accessUserBaseInfo.getUserIp())) {
            mTvIp.setText(accessUserBaseInfo.getUserIp());
        } else {
            mTvIp.setText("未知");
        }
        // 速度
        if (atyAttr.isSpeedSummary() && atyAttr.getAccessUserInfo().isOnline()
                && atyAttr.getRepeaterStatus() != 2) {
            // The live-speed row appears only when speed summary is on, the client is online and
            // repeaterStatus is not 2.
            mLlNowspeed.setVisibility(View.VISIBLE);
            // Fills the row with the list entry's rates (rx as download, tx as upload) until the
            // first poll answers.
            setSpeed(atyAttr.getAccessUserInfo().getRxRate(),
                    atyAttr.getAccessUserInfo().getTxRate());
            // Starts the poll. intiView runs on every resume, so the previous chain must already
            // have been removed by onPause.
            mLlRename.post(getUserSpeedRunnable);
        } else {
            mLlNowspeed.setVisibility(View.GONE);
        }
        // 限速
        if (atyAttr.isSupportSpeedLimit()
                && atyAttr.getRepeaterStatus() == 1
                && !"未知".equals(mTvIp.getText().toString())) {
            // up
            if (!atyAttr.isSupportSpeedLimitDown() || atyAttr.isSupportSpeedLimitAll()) {
                // The limit section needs limiting support, repeaterStatus 1 and a known IP.
                // Within it, the upload row is hidden only when download-only limiting is
                // supported. Example: down=true and all=false shows only the download row;
                // all=true shows both.
                mLlUpspeedLimit.setVisibility(View.VISIBLE);
                // Pressing send or done, or releasing Enter, in this editor saves the upload
                // limit.
                mEtUpspeedLimit.setOnEditorActionListener(editorActionListener);
                // Tapping the unit focuses the editor, puts the cursor at the end and opens the
                // keyboard.
                mTvUpspeedUnit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEtUpspeedLimit.requestFocus();
                        mEtUpspeedLimit.setSelection(mEtUpspeedLimit.getText().length());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEtUpspeedLimit, 0);
                    }
                });
                // Tapping the placeholder swaps it for an empty editor and opens the keyboard, so
                // a first limit can be typed.
                mTvUpspeedNull.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTvUpspeedNull.setVisibility(View.GONE);
                        mTvUpspeedUnit.setVisibility(View.VISIBLE);
                        mEtUpspeedLimit.setVisibility(View.VISIBLE);
                        mEtUpspeedLimit.setText("");
                        mEtUpspeedLimit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEtUpspeedLimit, 0);
                    }
                });
            } else {
                mLlUpspeedLimit.setVisibility(View.GONE);
            }
            // down
            mLlDownspeedLimit.setVisibility(View.VISIBLE);
            // Fills both limit rows from speedLimitInfo, or shows placeholders when it is null,
            // unless a pending isClickCompleteKey makes the call skip.
            refreshSpeedLimit();
            mEtDownspeedLimit.setOnEditorActionListener(editorActionListener);
            mTvDownspeedUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtDownspeedLimit.requestFocus();
                    mEtDownspeedLimit.setSelection(mEtDownspeedLimit.getText().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtDownspeedLimit, 0);
                }
            });
            mTvDownspeedNull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvDownspeedNull.setVisibility(View.GONE);
                    mTvDownspeedUnit.setVisibility(View.VISIBLE);
                    mEtDownspeedLimit.setVisibility(View.VISIBLE);
                    mEtDownspeedLimit.setText("");
                    mEtDownspeedLimit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtDownspeedLimit, 0);
                }
            });
        } else {
            // Both limit rows are hidden when limiting is off, repeaterStatus is not 1 or the IP
            // is unknown.
            mLlDownspeedLimit.setVisibility(View.GONE);
            mLlUpspeedLimit.setVisibility(View.GONE);
        }
        // 是否禁止上网
        if (atyAttr.isOldVersion()
                || (atyAttr.isSupportInternetCtrl() && (AccessUserCtrlEnum.FORBID.getName().equals(accessUserBaseInfo.getInternetAllowCtrl())
                || AccessUserCtrlEnum.ALLOW.getName().equals(accessUserBaseInfo.getInternetAllowCtrl())))) {
            // On old versions the row is offered for any value. Otherwise it needs internet
            // control support and a value that exactly equals the allow or forbid name. In both
            // cases it appears only when repeaterStatus is 1.
            if (atyAttr.getRepeaterStatus() == 1) {
                mLlAllowInternet.setVisibility(View.VISIBLE);
                // Checked only for the allow name, compared ignoring case. Any other value,
                // including null, leaves it unchecked.
                if (AccessUserCtrlEnum.ALLOW.getName().equalsIgnoreCase(accessUserBaseInfo.getInternetAllowCtrl())) {
                    mCbInternet.setChecked(true);
                } else {
                    mCbInternet.setChecked(false);
                }
                // The shared listener reacts only to a user's press. The setChecked calls above
                // therefore send nothing.
                mCbInternet.setOnCheckedChangeListener(changeListener);
            } else {
                mLlAllowInternet.setVisibility(View.GONE);
                // Removing the listener keeps a hidden checkbox from sending changes.
                mCbInternet.setOnCheckedChangeListener(null);
            }
        } else {
            mLlAllowInternet.setVisibility(View.GONE);
            mCbInternet.setOnCheckedChangeListener(null);
        }
        // 上网时限
        internetTimeSet();
        // 限制接入
        if (!atyAttr.isOldVersion() &&
                (atyAttr.getAccessUserInfo().getUserAccessMode() == 1
                        || atyAttr.getAccessUserInfo().getUserAccessMode() == 2)
                && atyAttr.isSupportWirelessCtrl() && atyAttr.isSupportInterface1027()
                && (AccessUserCtrlEnum.FORBID.getName().equals(accessUserBaseInfo.getWirelessAllowCtrl())
                || AccessUserCtrlEnum.ALLOW.getName().equals(accessUserBaseInfo.getWirelessAllowCtrl()))) {
            // Wireless access needs a newer version, access mode 1 or 2, wireless control support,
            // interface1027 support and a value that exactly equals allow or forbid.
            mLlAllowAccess.setVisibility(View.VISIBLE);
            // Same rule as the internet box: only the allow name, ignoring case, leaves it
            // checked.
            if (AccessUserCtrlEnum.ALLOW.getName().equalsIgnoreCase(accessUserBaseInfo.getWirelessAllowCtrl())) {
                mCbAccess.setChecked(true);
            } else {
                mCbAccess.setChecked(false);
            }
            mCbAccess.setOnCheckedChangeListener(changeListener);
        } else {
            mLlAllowAccess.setVisibility(View.GONE);
            mCbAccess.setOnCheckedChangeListener(null);
        }
        // Runs after all rows are set, so the visibilities it reads are final for this pass.
        if (mLlNowspeed.getVisibility() == View.GONE && mLlDownspeedLimit.getVisibility() == View.GONE &&
                mLlUpspeedLimit.getVisibility() == View.GONE) {
            mDividerSpeed.setVisibility(View.GONE);
        } else {
            mDividerSpeed.setVisibility(View.VISIBLE);
        }
        // Relies on internetTimeSet having already run above, so the time row's visibility is
        // current.
        if (mLlAllowInternet.getVisibility() == View.GONE && mLlInternetTime.getVisibility() == View.GONE) {
            mDividerInternet.setVisibility(View.GONE);
        } else {
            mDividerInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The time row needs the internet row to be visible and checked, support for internet time and
     * repeaterStatus 1. It runs again after a successful internet change, so allowing shows it and
     * forbidding hides it.
     */
    private void internetTimeSet() {
        if (mLlAllowInternet.getVisibility() == View.VISIBLE && mCbInternet.isChecked()
                && atyAttr.isSupportInternetTime()
                && atyAttr.getRepeaterStatus() == 1) {
            mLlInternetTime.setVisibility(View.VISIBLE);
            mLlInternetTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the phone's own MAC, isPhomeSelf shows its toast and no screen opens.
                    if (isPhomeSelf()) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, TimingInternetActivity.class);
                    // Sends the MAC exactly as displayed, with whitespace trimmed.
                    intent.putExtra("userMac", mTvMac.getText().toString().trim());
                    mActivity.startActivity(intent);
                }
            });
        } else {
            mLlInternetTime.setVisibility(View.GONE);
        }
    }

    /**
     * Builds base info from the list entry only when none exists yet. Info loaded on an earlier
     * resume, or changed by a save or rename, is kept.
     */
    private void initBaseInfo() {
        if (accessUserBaseInfo == null) {
            accessUserBaseInfo = new AccessUserBaseInfo();
            accessUserBaseInfo.setUserName(atyAttr.getAccessUserInfo().getName());
            accessUserBaseInfo.setUserMac(atyAttr.getAccessUserInfo().getMac());
            accessUserBaseInfo.setUserIp(atyAttr.getAccessUserInfo().getIp());
            accessUserBaseInfo.setInternetAllowCtrl(atyAttr.getAccessUserInfo().getInternetAllowCtrl());
            accessUserBaseInfo.setWirelessAllowCtrl(atyAttr.getAccessUserInfo().getWirelessAllowCtrl());
        }
    }

    /**
     * 限速编辑框回车键监听
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Treats send, done or the release of Enter as a save. The Enter key-down is ignored,
            // so one press saves only once.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && KeyEvent.ACTION_UP == event.getAction())) {
                // Makes the next refreshSpeedLimit call do nothing; see that method.
                isClickCompleteKey = true;
                // Only the direction that matches the view id is parsed. The other direction stays
                // 0 and is not sent.
                int txRate = 0;
                int rxRate = 0;
                // Empty text becomes 0. Text that is not a number, or one too large for an int,
                // raises NumberFormatException, which shows the range toast.
                try {
                    if (R.id.et_access_user_upspeed_limit == v.getId()) {
                        if (TextUtils.isEmpty(mEtUpspeedLimit.getText().toString().trim())) {
                            txRate = 0;
                        } else {
                            txRate = Integer.parseInt(mEtUpspeedLimit.getText().toString().trim());
                        }
                    } else if (R.id.et_access_user_downspeed_limit == v.getId()) {
                        if (TextUtils.isEmpty(mEtDownspeedLimit.getText().toString().trim())) {
                            rxRate = 0;
                        } else {
                            rxRate = Integer.parseInt(mEtDownspeedLimit.getText().toString().trim());
                        }
                    }
                } catch (NumberFormatException e) {
                    PrintUtil.toastMakeText("限速范围为1-12500");
                    refreshSpeedLimit();
                    // Returns without saving. refreshSpeedLimit above cleared the flag it just set
                    // instead of redrawing.
                    return false;
                }
                // Parsed values below 0 or above 12500 are rejected. Example: 20000 shows the
                // toast, while empty text becomes 0 and passes this check.
                if (txRate < 0 || txRate > 12500 || rxRate < 0 || rxRate > 12500) {
                    PrintUtil.toastMakeText("限速范围为1-12500");
                    refreshSpeedLimit();
                } else if (speedLimitInfo == null) {
                    PrintUtil.ToastMakeText("限速设置失败");
                    refreshSpeedLimit();
                } else {
                    // Copies the current record and replaces only the edited direction. Example:
                    // with tx 100 and rx 200, typing 500 in the download editor sends tx 100 and
                    // rx 500.
                    final AccessUserSpeedLimitInfo temp = new AccessUserSpeedLimitInfo();
                    temp.setBandStatus(speedLimitInfo.getBandStatus());
                    temp.setUserIp(speedLimitInfo.getUserIp());
                    temp.setUserMac(speedLimitInfo.getUserMac());
                    if (R.id.et_access_user_upspeed_limit == v.getId()) {
                        temp.setTxRateLimit(txRate);
                        temp.setRxRateLimit(speedLimitInfo.getRxRateLimit());
                    } else if (R.id.et_access_user_downspeed_limit == v.getId()) {
                        temp.setTxRateLimit(speedLimitInfo.getTxRateLimit());
                        temp.setRxRateLimit(rxRate);
                    }
                    if (atyAttr.getSpeedLimitInterface() != null) {
                        waitDialog.show();
                        atyAttr.getSpeedLimitInterface().setSpeedLimit(temp,
                                new IAccessUserSpeedLimitCallback() {
                                    @Override
                                    public void callback(boolean isSuccess,
                                                         AccessUserSpeedLimitInfo speedLimitInfo,
                                                         WifiResult result) {
                                        // On success the copy that was sent becomes the current
                                        // limit. The callback's own speedLimitInfo argument is
                                        // ignored.
                                        if (isSuccess) {
                                            AccessUserActivity.this.speedLimitInfo = temp;
                                        } else if ("76".equals(result.getRetCode())) {
                                            result.printError();
                                        } else {
                                            PrintUtil.ToastMakeText("限速设置失败");
                                        }
                                        refreshSpeedLimit();
                                        // The dialog closes 200 ms later, and only if it is still
                                        // showing at that point.
                                        mLlMain.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (waitDialog.isShowing()) {
                                                    waitDialog.dismiss();
                                                }
                                            }
                                        }, 200);
                                    }
                                });
                    } else {
                        // No implementation was supplied, so nothing is sent and the editors are
                        // only reset.
                        refreshSpeedLimit();
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        }
    };

    /**
     * Redraws both limit rows from speedLimitInfo, or shows both placeholders when it is null. A
     * pending isClickCompleteKey is cleared instead, so the first call after an action key press
     * changes nothing. The next call, for example from onLayoutChange when the keyboard closes,
     * redraws.
     */
    private void refreshSpeedLimit() {
        if (isClickCompleteKey) {
            isClickCompleteKey = false;
        } else {
            if (speedLimitInfo != null) {
                refreshUpSpeed();
                refreshDownSpeed();
            } else {
                mTvUpspeedNull.setVisibility(View.VISIBLE);
                mTvUpspeedUnit.setVisibility(View.GONE);
                mEtUpspeedLimit.setVisibility(View.GONE);
                mTvDownspeedNull.setVisibility(View.VISIBLE);
                mTvDownspeedUnit.setVisibility(View.GONE);
                mEtDownspeedLimit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only 1 to 12500 counts as a set limit and is shown with its unit. Zero, negatives and larger
     * values show the placeholder and clear the editor. Example: tx 0 shows the upload
     * placeholder.
     */
    private void refreshUpSpeed() {
        if (speedLimitInfo.getTxRateLimit() >= 1 && speedLimitInfo.getTxRateLimit() <= 12500) {
            mTvUpspeedNull.setVisibility(View.GONE);
            mTvUpspeedUnit.setText(SPEED_UNIT);
            mTvUpspeedUnit.setVisibility(View.VISIBLE);
            mEtUpspeedLimit.setVisibility(View.VISIBLE);
            mEtUpspeedLimit.setText(speedLimitInfo.getTxRateLimit() + "");
        } else {
            mTvUpspeedNull.setVisibility(View.VISIBLE);
            mTvUpspeedUnit.setVisibility(View.GONE);
            mEtUpspeedLimit.setVisibility(View.GONE);
            mEtUpspeedLimit.setText("");
        }
    }

    /**
     * Applies the same 1 to 12500 rule as refreshUpSpeed to the download (rx) limit.
     */
    private void refreshDownSpeed() {
        if (speedLimitInfo.getRxRateLimit() >= 1 && speedLimitInfo.getRxRateLimit() <= 12500) {
            mTvDownspeedNull.setVisibility(View.GONE);
            mTvDownspeedUnit.setText(SPEED_UNIT);
            mTvDownspeedUnit.setVisibility(View.VISIBLE);
            mEtDownspeedLimit.setVisibility(View.VISIBLE);
            mEtDownspeedLimit.setText(speedLimitInfo.getRxRateLimit() + "");
        } else {
            mTvDownspeedNull.setVisibility(View.VISIBLE);
            mTvDownspeedUnit.setVisibility(View.GONE);
            mEtDownspeedLimit.setVisibility(View.GONE);
            mEtDownspeedLimit.setText("");
        }
    }

    /**
     * Shared by both checkboxes, which it tells apart by view id. The isPressed check limits it to
     * changes made while the button is pressed, so setChecked calls in intiView never send
     * requests.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {
                if (R.id.cb_access_user_internet == buttonView.getId()
                        && atyAttr.getInternetCtlInterface() != null) {
                    // For the phone itself the tap is undone at once, after isPhomeSelf has shown
                    // its toast.
                    if (isPhomeSelf()) {
                        mCbInternet.toggle();
                    } else {
                        // The record is updated from the new checkbox state before the request, so
                        // the full base info sent already carries the change.
                        accessUserBaseInfo.setInternetAllowCtrl(mCbInternet.isChecked() ?
                                AccessUserCtrlEnum.ALLOW.getName() : AccessUserCtrlEnum.FORBID.getName());
                        waitDialog.show();
                        atyAttr.getInternetCtlInterface().accessUserBaseInfo(accessUserBaseInfo,
                                atyAttr.getAccessUserInfo().getUserAccessMode(),
                                new IAccUserInternetCtlCallback() {
                                    @Override
                                    public void callback(boolean isSuccess, WifiResult result) {
                                        // The dialog closes before the result is handled, on
                                        // success or failure.
                                        waitDialog.dismiss();
                                        if (!isSuccess) {
                                            // On failure the box is toggled back and a toast is
                                            // chosen by return code: "36", "37", "78" and "79"
                                            // each have their own "list is full" message, and
                                            // anything else gets the generic one. The record is
                                            // then re-synced from the reverted box.
                                            mCbInternet.toggle();
                                            if (result.getRetCode().equals("36")) {
                                                PrintUtil.ToastMakeText("禁止上网列表已满");
                                            } else if (result.getRetCode().equals("37")) {
                                                PrintUtil.ToastMakeText("允许上网列表已满");
                                            } else if (result.getRetCode().equals("78")) {
                                                PrintUtil.ToastMakeText("禁止接入列表已满");
                                            } else if (result.getRetCode().equals("79")) {
                                                PrintUtil.ToastMakeText("允许接入列表已满");
                                            } else {
                                                PrintUtil.ToastMakeText("设置失败");
                                            }
                                            accessUserBaseInfo.setInternetAllowCtrl(mCbInternet.isChecked() ?
                                                    AccessUserCtrlEnum.ALLOW.getName() : AccessUserCtrlEnum.FORBID.getName());
                                        } else {
                                            // On success the time row is re-evaluated, since it
                                            // depends on this box being checked.
                                            internetTimeSet();
                                        }
                                    }
                                });
                    }
                }
                // Same flow for wireless access, but without the access mode. A success changes
                // nothing further.
                if (R.id.cb_access_user_access == buttonView.getId() && atyAttr.getWirelessCtrlInterface() != null) {
                    if (isPhomeSelf()) {
                        mCbAccess.toggle();
                    } else {
                        accessUserBaseInfo.setWirelessAllowCtrl(mCbAccess.isChecked() ?
                                AccessUserCtrlEnum.ALLOW.getName() : AccessUserCtrlEnum.FORBID.getName());
                        waitDialog.show();
                        atyAttr.getWirelessCtrlInterface().accessUserBaseInfo(accessUserBaseInfo,
                                new IAccessUserWirelessCtrlCallback() {
                                    @Override
                                    public void callback(boolean isSuccess, WifiResult result) {
                                        waitDialog.dismiss();
                                        if (!isSuccess) {
                                            mCbAccess.toggle();
                                            if (result.getRetCode().equals("36")) {
                                                PrintUtil.ToastMakeText("禁止上网列表已满");
                                            } else if (result.getRetCode().equals("37")) {
                                                PrintUtil.ToastMakeText("允许上网列表已满");
                                            } else if (result.getRetCode().equals("78")) {
                                                PrintUtil.ToastMakeText("禁止接入列表已满");
                                            } else if (result.getRetCode().equals("79")) {
                                                PrintUtil.ToastMakeText("允许接入列表已满");
                                            } else {
                                                PrintUtil.ToastMakeText("设置失败");
                                            }
                                            accessUserBaseInfo.setWirelessAllowCtrl(mCbAccess.isChecked() ?
                                                    AccessUserCtrlEnum.ALLOW.getName() : AccessUserCtrlEnum.FORBID.getName());
                                        }
                                    }
                                });
                    }
                }
            }
        }
    };

    /**
     * Compares ignoring case. An empty or missing phone MAC never matches. On a match the toast is
     * shown here, so callers only have to abort or revert.
     */
    private boolean isPhomeSelf() {
        boolean flag = false;
        String userMac = mTvMac.getText().toString().trim();
        if (!TextUtils.isEmpty(phomeMac) && phomeMac.equalsIgnoreCase(userMac)) {
            PrintUtil.ToastMakeText("本机不允许修改");
            flag = true;
        }
        return flag;
    }

    ////////////////////////////////////////////////
    // 							设备通信
    ////////////////////////////////////////////////

    private void setSpeed(int rxRate, int txRate) {
        // Negative rates become 0 before formatting.
        rxRate = rxRate < 0 ? 0 : rxRate;
        txRate = txRate < 0 ? 0 : txRate;
        // The first two strings of each NetRate result are joined with a space. tx fills the
        // upload text and rx fills the download text.
        String[] upspeed = NetRate.getNetRate().getMB(txRate);
        String[] downspeed = NetRate.getNetRate().getMB(rxRate);
        mIvDownspeed.setVisibility(View.VISIBLE);
        mIvUpspeed.setVisibility(View.VISIBLE);
        mTvUpspeed.setText(upspeed[0] + " " + upspeed[1]);
        mTvDownspeed.setText(downspeed[0] + " " + downspeed[1]);
    }

    /**
     * 获取用户实时速度
     */
    private void getUserSpeed() {
        // Needs base info for the MAC and a speed analysis implementation. Otherwise the call is
        // skipped, including on every poll tick.
        if (accessUserBaseInfo == null || atyAttr.getiAccessUserSpeedAnalysis() == null) {
            return;
        }
        atyAttr.getiAccessUserSpeedAnalysis().getAccessUserSpeed(accessUserBaseInfo.getUserMac(), new IAccessUserSpeedCallback() {
            @Override
            public void accessUserSpeedCallback(boolean isSuccess, List<AccessUserSpeedInfo> speedInfoList, WifiResult result) {
                // Only the first entry is used. A null or empty list leaves the last shown values.
                // Rates arrive as strings, and text that is not an integer is logged and ignored.
                if (speedInfoList != null && !speedInfoList.isEmpty()) {
                    AccessUserSpeedInfo speedInfo = speedInfoList.get(0);
                    if (speedInfo != null) {
                        try {
                            setSpeed(Integer.parseInt(speedInfo.getRxRate()), Integer.parseInt(speedInfo.getTxRate()));
                        } catch (NumberFormatException e) {
                            PrintUtil.log("The rate is not int!");
                        }
                    }
                }
            }
        });
    }

    ////////////////////////////////////////////////
    // 							功能
    ////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, not requestCode. Any RESULT_OK result is treated as a rename
        // carrying a "name" extra.
        switch (resultCode) {
            case RESULT_OK:
                String name = data.getStringExtra("name");
                accessUserBaseInfo.setUserName(name);
                mTvName.setText(name);
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 软键盘收起
        if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > BaseApplication.screenHeight / 3) {
            refreshSpeedLimit();
            mEtUpspeedLimit.clearFocus();
            mEtDownspeedLimit.clearFocus();
            // Both editors stay unfocusable for 50 ms so the cleared focus cannot land back on
            // either of them. The runnable below restores focusability.
            mEtUpspeedLimit.setFocusable(false);
            mEtUpspeedLimit.setFocusableInTouchMode(false);
            mEtDownspeedLimit.setFocusableInTouchMode(false);
            mEtDownspeedLimit.setFocusable(false);
            mTvName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEtUpspeedLimit.setFocusable(true);
                    mEtUpspeedLimit.setFocusableInTouchMode(true);
                    mEtDownspeedLimit.setFocusableInTouchMode(true);
                    mEtDownspeedLimit.setFocusable(true);
                }
            }, 50);
        }
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK with the current base info, so a rename or control change made
        // here reaches the caller whenever the screen closes through finish.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACCESS_INFO, accessUserBaseInfo);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Launch attributes passed between screens as a Serializable intent extra. Its flags decide
     * which rows intiView shows and which loads onResume starts, and the interface fields do the
     * router reads and writes.
     */
    public static class AccessUserAtyAttr implements Serializable {
        private AccessUserInfo accessUserInfo;         // 设备信息
        private IAccessUserSpeedAnalysis iAccessUserSpeedAnalysis;  // 设备速度分析接口
        /**
         * intiView shows the limit, internet and time rows only when this is 1, and hides live
         * speed when it is 2.
         */
        private int repeaterStatus;                      // 中继模式
        private boolean isOldVersion = false;          // 是否是旧版
        private boolean isSpeedSummary;                // 是否请求设备的实时速度
        private boolean isSupportInternetCtrl = false; // 是否支持禁止上网
        private IAccessUserInternetCtrl internetCtlInterface;         // 禁止上网实现类
        /**
         * Together with a newer version, it lets onResume query base info from the router, and it
         * is one of the conditions for the wireless access row.
         */
        private boolean isSupportInterface1027;               // 是否支持1027接口
        // 限速
        private boolean isSupportSpeedLimitAll;            // 是否支持上下行限速
        /**
         * With this true and the "all" flag false, only the download limit row is shown.
         */
        private boolean isSupportSpeedLimitDown;           // 是否支持限速(下载)
        private IAccessUserSpeedLimit speedLimitInterface;  // 限速实现类
        // 上网时限
        private boolean isSupportInternetTime;          // 是否支持上网时限
        private boolean isSupportWirelessCtrl;          // 是否支持无线信号控制
        private IAccessUserWirelessCtrl wirelessCtrlInterface;// 无线信号控制实现类

        public AccessUserInfo getAccessUserInfo() {
            return accessUserInfo;
        }

        public void setAccessUserInfo(AccessUserInfo accessUserInfo) {
            this.accessUserInfo = accessUserInfo;
        }

        public int getRepeaterStatus() {
            return repeaterStatus;
        }

        public void setRepeaterStatus(int repeaterStatus) {
            this.repeaterStatus = repeaterStatus;
        }

        public boolean isSpeedSummary() {
            return isSpeedSummary;
        }

        public void setSpeedSummary(boolean speedSummary) {
            isSpeedSummary = speedSummary;
        }

        public boolean isOldVersion() {
            return isOldVersion;
        }

        public void setOldVersion(boolean oldVersion) {
            isOldVersion = oldVersion;
        }

        public boolean isSupportInternetCtrl() {
            return isSupportInternetCtrl;
        }

        public void setSupportInternetCtrl(boolean supportInternetCtrl) {
            isSupportInternetCtrl = supportInternetCtrl;
        }

        public IAccessUserInternetCtrl getInternetCtlInterface() {
            return internetCtlInterface;
        }

        public void setInternetCtlInterface(IAccessUserInternetCtrl internetCtlInterface) {
            this.internetCtlInterface = internetCtlInterface;
        }

        public boolean isSupportInterface1027() {
            return isSupportInterface1027;
        }

        public void setSupportInterface1027(boolean supportInterface1027) {
            isSupportInterface1027 = supportInterface1027;
        }

        public boolean isSupportSpeedLimitAll() {
            return isSupportSpeedLimitAll;
        }

        public void setSupportSpeedLimitAll(boolean supportSpeedLimitAll) {
            isSupportSpeedLimitAll = supportSpeedLimitAll;
        }

        public boolean isSupportSpeedLimitDown() {
            return isSupportSpeedLimitDown;
        }

        public void setSupportSpeedLimitDown(boolean supportSpeedLimitDown) {
            isSupportSpeedLimitDown = supportSpeedLimitDown;
        }

        /**
         * True when either limiting flag is set. With both false, no limit is fetched and no limit
         * row appears.
         */
        public boolean isSupportSpeedLimit() {
            return isSupportSpeedLimitDown || isSupportSpeedLimitAll;
        }

        public IAccessUserSpeedLimit getSpeedLimitInterface() {
            return speedLimitInterface;
        }

        public void setSpeedLimitInterface(IAccessUserSpeedLimit speedLimitInterface) {
            this.speedLimitInterface = speedLimitInterface;
        }

        public boolean isSupportInternetTime() {
            return isSupportInternetTime;
        }

        public void setSupportInternetTime(boolean supportInternetTime) {
            isSupportInternetTime = supportInternetTime;
        }

        public boolean isSupportWirelessCtrl() {
            return isSupportWirelessCtrl;
        }

        public void setSupportWirelessCtrl(boolean supportWirelessCtrl) {
            isSupportWirelessCtrl = supportWirelessCtrl;
        }

        public IAccessUserWirelessCtrl getWirelessCtrlInterface() {
            return wirelessCtrlInterface;
        }

        public void setWirelessCtrlInterface(IAccessUserWirelessCtrl wirelessCtrlInterface) {
            this.wirelessCtrlInterface = wirelessCtrlInterface;
        }

        public IAccessUserSpeedAnalysis getiAccessUserSpeedAnalysis() {
            return iAccessUserSpeedAnalysis;
        }

        public void setiAccessUserSpeedAnalysis(IAccessUserSpeedAnalysis iAccessUserSpeedAnalysis) {
            this.iAccessUserSpeedAnalysis = iAccessUserSpeedAnalysis;
        }
    }
}
