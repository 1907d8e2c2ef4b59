package com.eldetec.android.h3cmagic.controller.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.utils.WebViewUtil;
import com.eldetec.android.h3cmagic.view.BackView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the web page given by the "URL" extra under the title given by "TITLE" (agreements, help
 * pages from the assets, the online service). Back goes back in the page history first; the close
 * word leaves at once.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

    @FindViewById(id = R.id.bv_webview_back)
    private BackView mBvBack;
    @FindViewById(id = R.id.tv_webview_title)
    private TextView mTvTitle;
    @FindViewById(id = R.id.tv_webview_close)
    private TextView mTvClose;
    @FindViewById(id = R.id.pb_webview_progress)
    private ProgressBar progressBar;
    @FindViewById(id = R.id.fl_webview_content)
    private FrameLayout mFlContent;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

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

        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this screen, not in another browser.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The caller's title wins; the page's own title is used only when none was given.
                if (TextUtils.isEmpty(mTvTitle.getText()) && !TextUtils.isEmpty(pageTitle)) {
                    mTvTitle.setText(pageTitle);
                }
            }
        });
        WebViewUtil.init(this, mWebView);
        mFlContent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar.setProgress(1);
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            // Asset pages ("file:///android_asset/...") and full addresses load as given; a bare
            // host gets "http://".
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            mWebView.loadUrl(url);
        }
    }

    /**
     * Goes back one page, or leaves the screen when there is no earlier page.
     */
    private void backDeal() {
        if (mWebView == null || !WebViewUtil.goBack(mWebView)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backDeal();
    }

    @Override
    protected void onResume() {
        WebViewUtil.onResume(mWebView);
        super.onResume();
    }

    @Override
    protected void onPause() {
        WebViewUtil.onPause(mWebView);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        WebViewUtil.onDestroy(mWebView);
        mWebView = null;
        super.onDestroy();
    }
}
