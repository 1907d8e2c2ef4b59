package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.view.GestureLockView;

/**
 * Sets the gesture password of the app lock: the user draws a pattern of at least four dots, then
 * draws it again. On a match its MD5 is kept under StringUtil.getLockKey() and the lock switch
 * (StringUtil.getIsLockKey()) is turned on; leaving earlier changes nothing, so the settings
 * screens show the switch off again.
 */
public class LockSetActivity extends BaseActivity {

    /** Fewest dots a pattern must link. */
    public static final int MIN_POINTS = 4;

    @FindViewById(id = R.id.tv_lockset_hint)
    private TextView hintTv;
    @FindViewById(id = R.id.glv_lockset)
    private GestureLockView lockView;
    @FindViewById(id = R.id.tv_lockset_reset)
    private TextView resetTv;

    /** The pattern of the first drawing; null while waiting for it. */
    private String firstPattern;

    public static void acitonStart(Context context) {
        Intent intent = new Intent(context, LockSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_set);
        lockView.setOnGestureListener(new GestureLockView.OnGestureListener() {
            @Override
            public void onGestureComplete(String pattern) {
                onPattern(pattern);
            }
        });
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        reset();
    }

    private void reset() {
        firstPattern = null;
        lockView.clear();
        resetTv.setVisibility(View.INVISIBLE);
        showHint(getString(R.string.views_lock_draw), false);
    }

    private void onPattern(String pattern) {
        if (firstPattern == null) {
            if (pattern.length() < MIN_POINTS) {
                showHint(getString(R.string.views_lock_too_short), true);
                lockView.showError();
                return;
            }
            firstPattern = pattern;
            lockView.clear();
            resetTv.setVisibility(View.VISIBLE);
            showHint(getString(R.string.views_lock_draw_again), false);
        } else if (firstPattern.equals(pattern)) {
            StringCache.put(StringUtil.getLockKey(), MD5Util.MD5Encode(pattern));
            BooleanCache.put(StringUtil.getIsLockKey(), true);
            PrintUtil.toastMakeText(mActivity, getString(R.string.views_lock_set_ok));
            finish();
        } else {
            showHint(getString(R.string.views_lock_not_same), true);
            lockView.showError();
            firstPattern = null;
            resetTv.setVisibility(View.INVISIBLE);
        }
    }

    private void showHint(String text, boolean error) {
        hintTv.setText(text);
        hintTv.setTextColor(error ? Color.parseColor("#F04B4B") : Color.parseColor("#333333"));
    }
}
