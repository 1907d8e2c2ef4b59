/*
 * Hosts a full-screen web page under a title bar whose text, color and progress-bar drawable come
 * from intent extras. The web view is built in initWeb, which is posted 50 ms after onCreate and
 * reposted by onResume while it does not exist yet; onPause cancels a pending post. A progress bar
 * runs from 1 until the page reports 100, or until the view becomes visible after its first real
 * load. The back arrow and the system back key share backDeal, which steps back through page
 * history and closes the screen when there is none; the close text always finishes.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.gboost;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.utils.WebViewUtil;
import com.eldetec.android.h3cmagic.view.BackView;
import com.eldetec.android.h3cmagic.view.web.CommonWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class GameboostWebviewActivity extends BaseActivity {

    @FindViewById(id = R.id.bv_gameboost_back)
    private BackView mBvBack;
    @FindViewById(id = R.id.tv_gameboost_title)
    private TextView mTvTitle;
    @FindViewById(id = R.id.tv_gameboost_close)
    private TextView mTvClose;

    @FindViewById(id = R.id.rl_gameboost_title)
    private RelativeLayout mRlTitle;
    @FindViewById(id = R.id.fl_gameboost_content)
    private FrameLayout mFlContent;

    @FindViewById(id = R.id.pb_gameboost_progress)
    private ProgressBar progressBar;

    private CommonWebView mWvContent;

    private String url;
    private int titleBackgroud;
    private int progressBarDrawable;
    private String title;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_gameboost_webview);


        // titleBackgroud is a color value and progressBarDrawable a drawable resource id; 0 for
        // either keeps the layout's default.
        url = getIntent().getStringExtra("url");
        titleBackgroud = getIntent().getIntExtra("titleBackgroud", 0);
        progressBarDrawable = getIntent().getIntExtra("progressBarDrawable", 0);
        title = getIntent().getStringExtra("title");

        if (titleBackgroud != 0) {
            mRlTitle.setBackgroundColor(titleBackgroud);
        }

        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        handler = new Handler();
        // The web view is not created here; mWvContent stays null until initWebRunnable runs on
        // this handler.
        handler.postDelayed(initWebRunnable, 50);

        if (progressBarDrawable != 0) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, progressBarDrawable));
        }
        progressBar.setVisibility(View.VISIBLE);
        // Starts at 1 so the bar shows before the first progress report.
        progressBar.setProgress(1);
        mBvBack.setClickRun(new Runnable() {
            @Override
            public void run() {
                backDeal();
            }
        });


        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private Runnable initWebRunnable = new Runnable() {
        @Override
        public void run() {
            initWeb();
        }
    };

    private void initWeb() {
        // The cast selects the constructor overload that takes a WebViewClient. The override hides
        // the progress bar when the view becomes visible again after its first real load.
        mWvContent = new CommonWebView(this, (WebViewClient) null) {
            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                if (isFirstRealLoadOver() && visibility == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress is applied only while the bar is visible, so once it is hidden at 100
                // or by the visibility override, it stays hidden for later navigations.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });

        WebViewUtil.init(this, mWvContent);
        mFlContent.addView(mWvContent);
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            mWvContent.loadUrl(url);
        }
    }

    private void backDeal() {
        // Before the web view exists, back does nothing. Before its first real load ends, back
        // closes the screen. After that it navigates back, and closes only when WebViewUtil.goBack
        // returns false.
        if (mWvContent == null) {
            return;
        }
        if (!mWvContent.isFirstRealLoadOver()) {
            finish();
            return;
        }
        if (!WebViewUtil.goBack(mWvContent)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backDeal();
    }

    @Override
    protected void onResume() {
        WebViewUtil.onResume(mWvContent);
        // Creation that onPause cancelled before it ran is scheduled again here.
        if (mWvContent == null) {
            handler.removeCallbacks(initWebRunnable);
            handler.postDelayed(initWebRunnable, 50);
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        WebViewUtil.onPause(mWvContent);
        super.onPause();
        // Removing the pending post keeps initWeb from running while the screen is paused.
        handler.removeCallbacks(initWebRunnable);
    }

    @Override
    protected void onDestroy() {
        WebViewUtil.onDestroy(mWvContent);
        super.onDestroy();
    }

}
