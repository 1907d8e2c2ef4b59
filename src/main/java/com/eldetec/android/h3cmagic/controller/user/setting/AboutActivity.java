/*
 * Shows the about screen and turns rapid taps into two hidden actions. Tapping the version text
 * quickly enough reveals build details, the host address and a server-address popup. Tapping the
 * logo quickly enough switches KLog output on or off. Both views send their taps through one
 * listener into showVersion. showVersion keeps a single tap counter and the time of the last tap
 * in fields, and the two views share that counter.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.URL;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.popup.ModServerAddressPopup;
import com.socks.library.KLog;

public class AboutActivity extends BaseActivity
{
    @FindViewById(id = R.id.tv_versionName)
    private TextView versionNameTv;
    @FindViewById(id = R.id.tv_about_version)
    private View versionTv;
    @FindViewById(id = R.id.iv_about_pub)
    private View mIvPub;
    @FindViewById(id = R.id.tv_time)
    private TextView createTimeTv;
    @FindViewById(id = R.id.ll_abouth3c_des)
    private View abouth3cDesLl;
    /**
     * Counts taps that come less than 2000 ms after the previous tap. Both views share this
     * counter, so mixing taps on them adds to the same count.
     */
    private int mSecretNumber = 0;
    /**
     * Uptime of the previous tap. Because it starts at 0, the first tap normally counts as slow
     * and does not raise the count.
     */
    private long mLastClickTime = 0;
    private long chickTime = 0;
    /**
     * Starts false, so the first switch on this screen calls KLog.init(true).
     */
    private boolean isLogOpen = false;

    public static void actionStart(Context context){
        Intent intent = new Intent(context,AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_h3c);
        initView();
    }

    private void initView(){
        versionTv.setOnClickListener(listener);
        mIvPub.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
            switch (v.getId()){
                case R.id.tv_about_version:
                    showVersion(true);
                    break;
                case R.id.iv_about_pub:
                    showVersion(false);
                    break;
            }
        }

    };

    /**
     * With quick taps on the version text, tap 1 resets the count to 0 and taps 2 to 6 raise it to
     * 1 to 5, so the popup opens on tap 6. With quick taps on the logo, the log switch happens on
     * tap 11, when the count reaches 10.
     */
    private void showVersion(boolean isModServer)
    {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        mLastClickTime = currentClickTime;
        if (elapsedTime < 2000)
        {
            ++mSecretNumber;
            if (5 == mSecretNumber && isModServer)
            {
                versionNameTv.setText(getResources().getString(
                        R.string.app_version_detail));
                String app_time = getResources().getString(R.string.app_build_time);
                createTimeTv.setText(app_time + "\n" + URL.HOST);
                ModServerAddressPopup modPop = new ModServerAddressPopup(mActivity);
                modPop.setFocusable(false);
                modPop.setOutsideTouchable(false);
                modPop.showAtLocation(abouth3cDesLl, Gravity.BOTTOM, 0, 0);
            }
            if (10 == mSecretNumber && !isModServer){
                if (isLogOpen){
                    KLog.init(false);
                    PrintUtil.toastMakeText("-----log is close------");
                    isLogOpen = false;
                }else{
                    KLog.init(true);
                    PrintUtil.toastMakeText("-----log is open------");
                    isLogOpen = true;
                }
            }else if (mSecretNumber >= 10){
                mSecretNumber = 0;
            }
        }else{
            // A gap of 2000 ms or more starts the run again.
            mSecretNumber = 0;
        }
    }
}
