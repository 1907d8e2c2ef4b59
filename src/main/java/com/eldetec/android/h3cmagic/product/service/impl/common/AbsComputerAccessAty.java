/*
 * Shows a help page in a WebView and passes it the router's LAN address. onCreate sets up the
 * WebView, lets the subclass set url through initUrl, shows the wait dialog and asks for eleType
 * 1107. The reply's callback picks an address and loads url with that address appended, and
 * onPageFinished then closes the dialog. The back key steps back through the page history first.
 * onDestroy tears the WebView down and clears the field, which a late callback checks.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;

import java.util.Map;

/**
 * 电脑访问: a help page from the assets that tells how to open the router's disk from a computer.
 * The router's LAN address (eleType 1107 "lanInfo", else the cached one) is handed to the page as
 * "?#ip=...". Each model says which page in initUrl.
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class AbsComputerAccessAty extends BaseActivity {

    /** Default LAN address of the routers, shown when none is known. */
    private static final String DEFAULT_LAN_IP = "192.168.124.1";

    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.webview)
    private WebView webView;

    /** Page to show; set by initUrl. */
    protected String url;

    /**
     * Sets {@link #url} to the model's page.
     */
    protected abstract void initUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titleTv.setText(R.string.views_computer_access);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView; returning true keeps the system from
                // handling the link anywhere else.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // waitDialog belongs to the base activity and is shown by waitDialogShow below; it
                // is checked for null before it is closed.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PrintUtil.ToastMakeText("访问错误");
            }
        });

        // initUrl must run before the 1107 callback, because that callback appends the address to
        // url.
        initUrl();
        waitDialogShow();
        // 1107: 获取局域网信息
        WifiBo.getWifiInfo(1107, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                // The reply can arrive after the screen has closed; onDestroy sets webView to
                // null, so this check stops a load into a destroyed view.
                if (isFinishing() || webView == null) {
                    return;
                }
                String ip = null;
                if (result.isSuccess()) {
                    Map<String, String> lanInfo = JSONUtil.getMapStr(WifiBo.infoString(result, "lanInfo"));
                    ip = lanInfo == null ? null : lanInfo.get("ip");
                } else {
                    result.printError();
                }
                // The address is chosen in this order: the reply's lanInfo ip, then the cached
                // device's gateway LAN address, then DEFAULT_LAN_IP.
                if (TextUtils.isEmpty(ip) && DeviceCache.getDevice() != null) {
                    ip = DeviceCache.getDevice().getGwLanIp();
                }
                if (TextUtils.isEmpty(ip)) {
                    ip = DEFAULT_LAN_IP;
                }
                webView.loadUrl(url + "?#ip=" + ip);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves one page back inside the WebView while it has history, and only after that
        // falls through to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy, and the field is set to null so
            // that the pending callback and onKeyDown both find null.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
