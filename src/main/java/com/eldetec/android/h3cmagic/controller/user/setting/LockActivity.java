package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.view.GestureLockView;

/**
 * App lock screen, opened over the app when it comes back from the background (BaseActivity) or
 * at start (WelcomeActivity) while the gesture password is on. The right pattern closes it. Back
 * sends the app to the background instead of passing the lock. After MAX_TRIES wrong patterns, or
 * on "忘记手势密码", the gesture password is dropped and the user must sign in again.
 */
public class LockActivity extends BaseActivity {

    public static final int MAX_TRIES = 5;

    @FindViewById(id = R.id.tv_lock_account)
    private TextView accountTv;
    @FindViewById(id = R.id.tv_lock_hint)
    private TextView hintTv;
    @FindViewById(id = R.id.glv_lock)
    private GestureLockView lockView;
    @FindViewById(id = R.id.tv_lock_forget)
    private TextView forgetTv;

    private int failCount = 0;
    private YesOrNoDialog forgetDialog;

    public static void acitonStart(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        // A lock screen already on top is reused rather than stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        if (TextUtils.isEmpty(StringCache.get(StringUtil.getLockKey()))) {
            // No gesture password is stored, so there is nothing to check.
            finish();
            return;
        }
        String account = StringCache.get("last_user_Id");
        accountTv.setText(account == null ? "" : account);
        hintTv.setText(R.string.views_lock_input);
        lockView.setOnGestureListener(new GestureLockView.OnGestureListener() {
            @Override
            public void onGestureComplete(String pattern) {
                check(pattern);
            }
        });
        forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetDialog();
            }
        });
    }

    private void check(String pattern) {
        String stored = StringCache.get(StringUtil.getLockKey());
        if (stored != null && stored.equals(MD5Util.MD5Encode(pattern))) {
            lockView.clear();
            finish();
            return;
        }
        failCount++;
        lockView.showError();
        hintTv.setTextColor(Color.parseColor("#F04B4B"));
        if (failCount >= MAX_TRIES) {
            hintTv.setText(R.string.views_lock_too_many);
            relogin();
        } else {
            hintTv.setText(getString(R.string.views_lock_wrong, MAX_TRIES - failCount));
        }
    }

    private void showForgetDialog() {
        if (forgetDialog == null) {
            forgetDialog = new YesOrNoDialog(mActivity, getString(R.string.views_lock_forget_msg))
                    .setCallBack(new YesOrNoDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {
                                relogin();
                            }
                        }
                    });
        }
        forgetDialog.show();
    }

    /**
     * Drops the gesture password and the signed-in user (as signing out does), then shows the
     * start screen for signing in again.
     */
    private void relogin() {
        StringCache.remove(StringUtil.getLockKey());
        BooleanCache.put(StringUtil.getIsLockKey(), false);
        BooleanCache.put("key_is_setting_activity", false);
        StringCache.remove("gwSnHistory");
        UserCache.clean();
        DeviceUtil.setRemote();
        DeviceCache.clean();
        MainActivity.actionStart(mActivity, true);
        ActivityManager.getActivity().finishAll();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The lock cannot be passed by Back; the app goes to the background instead.
        moveTaskToBack(true);
    }
}
