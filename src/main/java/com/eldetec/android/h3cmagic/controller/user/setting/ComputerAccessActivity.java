/*
 * Shows a bundled HTML page in a platform WebView, picking the asset by device type and passing
 * the router's LAN IP to it in the URL fragment. The page is loaded only after the 1107 device
 * query returns, and a wait dialog covers the screen until a page finishes loading. The IP comes
 * from the device reply; failing that, from the cached gateway; failing that, from a fixed
 * default. Link clicks stay inside the view, and the back key steps through its history.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;

import top.zibin.luban.R;

/**
 * @deprecated
 */
@Deprecated
public class ComputerAccessActivity extends BaseActivity {
	@FindViewById(id = R.id.title)
	private TextView titleTv;
	@FindViewById(id = com.h3c.android.h3cmagic.R.id.webview)
	private WebView webView;
	private String url;
	private WaitDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.h3c.android.h3cmagic.R.layout.activity_webview);
		titleTv.setText("电脑访问");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// LOAD_NO_CACHE makes each load bypass the web cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		dialog = WaitDialog.show(mActivity);
		initUrl();
		dialog.show();
		// 1107: 获取局域网信息
		WifiBo.getWifiInfo(1107, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				// The IP comes from the reply's "lanInfo" JSON on success or from the cached
				// device's LAN IP on failure, and the fixed address is used when either gives an
				// empty value.
				String ip = null;
				if (result.isSuccess()) {
					String lanInfo = WifiBo.infoString(result, "lanInfo");
					ip = JSONUtil.getMapStr(lanInfo).get("ip");
				} else {
					result.printError();
					ip = DeviceCache.getDevice().getGwLanIp();
				}
				if (TextUtils.isEmpty(ip)) {
					ip = "192.168.124.1";
				}
				ip = "?#ip=" + ip;
				webView.loadUrl(url + ip);
			}
		});

		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first walks the web history and falls through to the default key handling only when
		// there is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading it keeps every followed link inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs on every finished page, so later navigations also call dismiss.
			dialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			PrintUtil.ToastMakeText("访问错误");
		}
	}

	private void initUrl() {
		// M1 and M1_HD devices get computer_m1.html; every other type gets computer.html.
		if (ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1 || ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {
			url = "file:///android_asset/computer_m1.html";
		} else {
			url = "file:///android_asset/computer.html";
		}
	}
}
