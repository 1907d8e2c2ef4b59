/*
 * Extends the SDK WebView so that, when it is built with a WebViewClient, its first page load is
 * preceded by a warm-up page. That constructor hides the view and installs its own client and
 * chrome client, which pass callbacks on to the caller's clients that the setters store. A first
 * loadUrl call schedules preLoadUrl instead of loading. preLoadUrl loads the warm-up page, then
 * stops and pauses it, then resumes and loads the real URL. doUpdateVisitedHistory then drops the
 * warm-up page from history, onPageFinished makes the view visible, and destroy sets a flag that
 * halts the pending delayed steps.
 */
package com.eldetec.android.h3cmagic.view.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.eldetec.android.h3cmagic.utils.WebViewUtil;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class CommonWebView extends WebView {

    /**
     * The caller's client in preload mode; the installed wrapper forwards to it and falls back to
     * the base behaviour while it is null.
     */
    private WebViewClient webViewClient;
    /**
     * The caller's chrome client, used by the chrome wrapper in the same way.
     */
    private WebChromeClient webChromeClient;
    /**
     * Set only by the constructor that takes a WebViewClient; it decides whether the setters
     * install or just store clients and whether the first loadUrl is delayed.
     */
    private boolean isSupportPreLoad = false;

    //是否为第一个预加载页面
    private boolean isFirstPreLoad = true;
    /**
     * Set in the last preLoadUrl step; until then, in preload mode, progress updates are not
     * passed on, so the caller sees no progress for the warm-up page.
     */
    private boolean isFirstPreLoadOver = false;
    //是否为第一个真实页面
    private boolean isFirstRealLoad = false;
    //第一个真实页面是否已加载完成
    private boolean isFirstRealLoadOver = false;
    // Set by destroy; pending delayed loads then do nothing.
    private boolean isDestroyed = false;

    /**
     * The plain constructors leave preload off, so the setters install clients directly and
     * loadUrl loads at once.
     */
    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Preload constructor: the caller's client is stored before the wrappers are installed, so
     * forwarding works from the first callback.
     */
    public CommonWebView(Context context, WebViewClient webViewClient) {
        super(context);
        this.webViewClient = webViewClient;
        // Set before the wrappers are installed so that any later setWebViewClient or
        // setWebChromeClient call only replaces the stored client and keeps the wrappers in place.
        isSupportPreLoad = true;
        // Hidden so the warm-up page is never seen; firstRealLoadFinish makes it visible after the
        // first real page finishes.
        setVisibility(View.INVISIBLE);
        // Installed through super because the overridden setter, with preload already on, would
        // only store this wrapper as the caller's client and it would then forward to itself.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // URLs containing the warm-up host or about:blank are skipped, so only a real URL
                // clears history; isFirstRealLoad is true only from the last preLoadUrl step until
                // this clears it, so the clear happens once.
                if (url != null && !url.contains("preload.vendor.example") && !url.contains("about:blank")) {
                    //进入第一个真实页面时清空历史记录，移除预加载页面
                    if(isFirstRealLoad) {
                        view.clearHistory();
                        isFirstRealLoad = false;
                    }
                }
                // Pattern used by the forwarding methods below: call the caller's client if one is
                // set, otherwise the base implementation.
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.doUpdateVisitedHistory(view, url, isReload);
                }else {
                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The caller is told the page finished before the visibility step runs.
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onPageFinished(webView, url);
                } else {
                    super.onPageFinished(webView, url);
                }

                //第一个真实页面加载完成之后，使页面可见
                if (url != null && !url.contains("preload.vendor.example") && !url.contains("about:blank")) {
                    // firstRealLoadFinish acts only on its first call in preload mode; later
                    // finished pages only reach the caller.
                    firstRealLoadFinish();
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Both onReceivedError overloads forward the same way, so the caller must override
                // whichever variant the SDK calls.
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onReceivedError(webView, webResourceRequest, webResourceError);
                } else {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onReceivedError(webView, errorCode, description, failingUrl);
                } else {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onDetectedBlankScreen(String s, int i) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onDetectedBlankScreen(s, i);
                } else {
                    super.onDetectedBlankScreen(s, i);
                }
            }

            @Override
            public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onReceivedLoginRequest(webView, realm, account, args);
                } else {
                    super.onReceivedLoginRequest(webView, realm, account, args);
                }
            }

            @Override
            public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onTooManyRedirects(webView, cancelMsg, continueMsg);
                } else {
                    super.onTooManyRedirects(webView, cancelMsg, continueMsg);
                }
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
                // Key handling returns the caller's decision when a client is set, otherwise the
                // base result.
                return CommonWebView.this.webViewClient != null?CommonWebView.this.webViewClient.shouldOverrideKeyEvent(webView, keyEvent):super.shouldOverrideKeyEvent(webView, keyEvent);
            }

            @Override
            public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onUnhandledKeyEvent(webView, keyEvent);
                } else {
                    super.onUnhandledKeyEvent(webView, keyEvent);
                }
            }

            @Override
            public void onScaleChanged(WebView webView, float oldScale, float newScale) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onScaleChanged(webView, oldScale, newScale);
                } else {
                    super.onScaleChanged(webView, oldScale, newScale);
                }
            }

            @Override
            public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onReceivedClientCertRequest(webView, clientCertRequest);
                } else {
                    super.onReceivedClientCertRequest(webView, clientCertRequest);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onReceivedSslError(webView, sslErrorHandler, sslError);
                } else {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
                } else {
                    super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
                }
            }

            @Override
            public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onFormResubmission(webView, dontResend, resend);
                } else {
                    super.onFormResubmission(webView, dontResend, resend);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
                // Each shouldInterceptRequest overload returns the caller's response, which may be
                // null, or the base result when there is no client.
                return CommonWebView.this.webViewClient != null?CommonWebView.this.webViewClient.shouldInterceptRequest(webView, webResourceRequest, bundle):super.shouldInterceptRequest(webView, webResourceRequest, bundle);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return CommonWebView.this.webViewClient != null?CommonWebView.this.webViewClient.shouldInterceptRequest(webView, webResourceRequest):super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return CommonWebView.this.webViewClient != null?CommonWebView.this.webViewClient.shouldInterceptRequest(webView, url):super.shouldInterceptRequest(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onPageStarted(webView, url, favicon);
                } else {
                    super.onPageStarted(webView, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // With a client, its return value decides; without one the URL is loaded in this
                // view and true is returned, so links open in this same view.
                boolean shouldOverrideUrlLoading = true;
                if (CommonWebView.this.webViewClient != null){
                    shouldOverrideUrlLoading =  CommonWebView.this.webViewClient.shouldOverrideUrlLoading(webView, url);
                } else {
                    webView.loadUrl(url);
                }
                return shouldOverrideUrlLoading;
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                } else {
                    super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                }
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                if (CommonWebView.this.webViewClient != null){
                    CommonWebView.this.webViewClient.onLoadResource(webView, url);
                } else {
                    super.onLoadResource(webView, url);
                }
            }
        });

        // Installed through super for the same reason as the client wrapper: the overridden setter
        // would only store it.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Dialog callbacks return the caller's handled flag, or the base result when no
                // chrome client is set.
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.onJsAlert(webView, url, message, jsResult):super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.onJsConfirm(webView, url, message, jsResult):super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.onJsPrompt(webView, url, message, defaultValue, jsPromptResult):super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.onJsBeforeUnload(webView, url, message, jsResult):super.onJsBeforeUnload(webView, url, message, jsResult);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
                } else {
                    super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
                }
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
                } else {
                    super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
                }
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onGeolocationPermissionsHidePrompt();
                } else {
                    super.onGeolocationPermissionsHidePrompt();
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                //非预加载的网页或者完成预加载的网页才显示进度条
                if (!isSupportPreLoad || isFirstPreLoadOver){
                    if (CommonWebView.this.webChromeClient != null){
                        CommonWebView.this.webChromeClient.onProgressChanged(webView, newProgress);
                    } else {
                        super.onProgressChanged(webView, newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onReceivedTitle(webView, title);
                } else {
                    super.onReceivedTitle(webView, title);
                }
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap icon) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onReceivedIcon(webView, icon);
                } else {
                    super.onReceivedIcon(webView, icon);
                }
            }

            @Override
            public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onReceivedTouchIconUrl(webView, url, precomposed);
                } else {
                    super.onReceivedTouchIconUrl(webView, url, precomposed);
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onShowCustomView(view, customViewCallback);
                } else {
                    super.onShowCustomView(view, customViewCallback);
                }
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onShowCustomView(view, requestedOrientation, customViewCallback);
                } else {
                    super.onShowCustomView(view, requestedOrientation, customViewCallback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onHideCustomView();
                } else {
                    super.onHideCustomView();
                }
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Window creation is decided by the caller's chrome client when one is set.
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.onCreateWindow(webView, isDialog, isUserGesture, resultMsg):super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onRequestFocus(WebView webView) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onRequestFocus(webView);
                } else {
                    super.onRequestFocus(webView);
                }
            }

            @Override
            public void onCloseWindow(WebView webView) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onCloseWindow(webView);
                } else {
                    super.onCloseWindow(webView);
                }
            }

            @Override
            public boolean onJsTimeout() {
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.onJsTimeout():super.onJsTimeout();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.onConsoleMessage(consoleMessage):super.onConsoleMessage(consoleMessage);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.getDefaultVideoPoster():super.getDefaultVideoPoster();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.getVideoLoadingProgressView():super.getVideoLoadingProgressView();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
                } else {
                    super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
                }
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.getVisitedHistory(callback);
                } else {
                    super.getVisitedHistory(callback);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                if (CommonWebView.this.webChromeClient != null){
                    CommonWebView.this.webChromeClient.openFileChooser(uploadFile, acceptType, capture);
                } else {
                    super.openFileChooser(uploadFile, acceptType, capture);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The caller's client decides whether it handles the file chooser; without one the
                // base result is returned.
                return CommonWebView.this.webChromeClient != null?CommonWebView.this.webChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams):super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * In preload mode this only stores the client for the wrapper to forward to; replacing the
     * wrapper would lose the history clearing and the visibility step.
     */
    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        if(!isSupportPreLoad){
            super.setWebViewClient(webViewClient);
        } else {
            this.webViewClient = webViewClient;
        }
    }

    /**
     * Same rule as setWebViewClient: in preload mode the chrome wrapper stays installed and only
     * the stored client changes.
     */
    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if(!isSupportPreLoad){
            super.setWebChromeClient(webChromeClient);
        } else {
            this.webChromeClient = webChromeClient;
        }
    }

    /**
     * A call made in preload mode while isFirstPreLoad is still true is diverted to preLoadUrl
     * after 200 ms; once preLoadUrl clears the flag, calls go straight to super.
     */
    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        if (isSupportPreLoad && isFirstPreLoad){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    preLoadUrl(url, additionalHttpHeaders);
                }
            }, 200);
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void loadUrl(final String url) {
        // Same check as the header variant; preLoadUrl gets null headers, which later selects the
        // single-argument loadUrl for the real page.
        if (isSupportPreLoad && isFirstPreLoad){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    preLoadUrl(url,null);
                }
            }, 200);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Timeline from the first loadUrl call: after 200 ms this loads the warm-up page, 1600 ms
     * later it is stopped and paused, and 400 ms after that the view is resumed and the real URL
     * loaded, about 2200 ms after the call. Each step checks isDestroyed first, so a destroyed
     * view gets no further loads.
     */
    private void preLoadUrl(final String url,final Map<String, String> additionalHttpHeaders){
        if (isDestroyed) {
            return;
        }
        // Cleared before anything loads, so the loadUrl call at the end goes straight to super
        // instead of scheduling another warm-up.
        isFirstPreLoad = false;
        //先加载预加载页面，提前开启页面渲染进程然后再执行网页的加载
        super.loadUrl("https://preload.vendor.example");
        // Runs 1600 ms after the warm-up load starts, giving it that long before it is stopped.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                //通过调用onPause函数来阻断webView的异步加载操作
                stopLoading();
                // Paired with WebViewUtil.onResume in the next step, which must run before the
                // real page loads.
                WebViewUtil.onPause(CommonWebView.this);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed) {
                            return;
                        }
                        // Both flags are set before the load: progress now reaches the caller, and
                        // doUpdateVisitedHistory will clear the warm-up entry on the first real
                        // URL.
                        isFirstPreLoadOver = true;
                        isFirstRealLoad = true;
                        WebViewUtil.onResume(CommonWebView.this);
                        //加载真实页面
                        if (additionalHttpHeaders != null) {
                            loadUrl(url, additionalHttpHeaders);
                        } else {
                            loadUrl(url);
                        }
                    }
                }, 400);
            }
        }, 1600);
    }

    /**
     * True once a page other than the warm-up or about:blank has finished in preload mode; it
     * stays false with the plain constructors.
     */
    public boolean isFirstRealLoadOver() {
        return isFirstRealLoadOver;
    }

    @Override
    public void destroy() {
        // Set before super.destroy so that delayed preLoadUrl steps already posted see it and
        // return.
        isDestroyed = true;
        super.destroy();
    }

    private void firstRealLoadFinish(){
        //第一个真实页面加载完成之后，使页面可见
        if(isSupportPreLoad && !isFirstRealLoadOver) {
            isFirstRealLoadOver = true;
            // The view becomes visible 500 ms after the first real page reports finished.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }
}
