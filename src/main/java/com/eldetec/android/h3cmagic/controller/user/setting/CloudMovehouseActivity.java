/*
 * Shows a web page inside an activity, and provides a nested helper that, before opening the
 * activity, walks the user through server authorization, public-key download and registration. The
 * activity reads a "url" extra and builds its web view 50 ms after onCreate. Its progress bar
 * follows load progress until it is first hidden, and back presses step through web history.
 * Authority.open() either goes straight to register() when a per-user local flag is set, or asks
 * the server through checkAuth() and, if needed, the addAuth() confirmation dialog. register()
 * needs the downloaded key file and fetches it through getPubKey() when it is absent. On success
 * callCloudMoveHouseService() encrypts the user and device identifiers into a query parameter and
 * starts this activity with the full URL; the shared wait dialog is dismissed on each end branch
 * shown.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.utils.EncryptUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.WebViewUtil;
import com.eldetec.android.h3cmagic.view.BackView;
import com.eldetec.android.h3cmagic.view.web.CommonWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class CloudMovehouseActivity extends BaseActivity {

	@FindViewById(id = R.id.bv_cloud_movehouse_back)
	private BackView mBvBack;
	@FindViewById(id = R.id.wv_cloud_movehouse_content)
	private FrameLayout mFlContent;
	@FindViewById(id = R.id.tv_cloud_movehouse_close)
	private TextView mTvClose;
	@FindViewById(id = R.id.pb_movehouse_progress)
	private ProgressBar progressBar;
	/**
	 * Used only to post the delayed initWeb call.
	 */
	private Handler handler;

	private String url;

	/**
	 * Stays null until the delayed runnable runs, so back presses before then do nothing because
	 * backDeal checks for null.
	 */
	private CommonWebView mWvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_cloud_movehouse);
		url = getIntent().getStringExtra("url");
		handler = new Handler();
		// The web view is created and attached after onCreate has returned, not during it.
		handler.postDelayed(new Runnable() {
			public void run() {
				initWeb();
			}
		}, 50);
		// The bar starts visible at 1 because the chrome client updates it only while it is
		// visible.
		progressBar.setVisibility(View.VISIBLE);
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
				CloudMovehouseActivity.this.finish();
			}
		});
	}

	private void initWeb() {
		// The subclass hides the progress bar when the view becomes visible after its first real
		// load has finished.
		mWvContent = new CommonWebView(this, (WebViewClient) null) {
			protected void onVisibilityChanged(View changedView, int visibility) {
				super.onVisibilityChanged(changedView, visibility);
				if (isFirstRealLoadOver() && visibility == View.VISIBLE) {
					CloudMovehouseActivity.this.progressBar.setVisibility(View.GONE);
				}
			}
		};
		mWvContent.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Once the bar is hidden, later navigations no longer show progress. For example,
				// the first load reaches 100 and the bar goes GONE, so a later page reporting 30
				// is ignored.
				if (CloudMovehouseActivity.this.progressBar.getVisibility() == View.VISIBLE) {
					CloudMovehouseActivity.this.progressBar.setProgress(newProgress);
					CloudMovehouseActivity.this.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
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
		if (mWvContent != null) {
			// Before the first real load completes, back closes the screen; after that it closes
			// only when WebViewUtil.goBack reports that there was no history to go back to.
			if (!mWvContent.isFirstRealLoadOver() || !WebViewUtil.goBack(mWvContent)) {
				finish();
			}
		}
	}

	public void onBackPressed() {
		backDeal();
	}

	protected void onResume() {
		WebViewUtil.onResume(mWvContent);
		super.onResume();
	}

	protected void onPause() {
		WebViewUtil.onPause(mWvContent);
		super.onPause();
	}

	protected void onDestroy() {
		WebViewUtil.onDestroy(mWvContent);
		super.onDestroy();
	}

	/**
	 * Runs the authorization, key and registration chain against the server for a host activity,
	 * sharing one wait dialog across the asynchronous steps.
	 */
	public static class Authority {

		private GeekActivity mActivity;

		private WaitDialog waitDialog;

		public Authority(GeekActivity activity, WaitDialog waitDialog) {
			this.mActivity = activity;
			this.waitDialog = waitDialog;
		}

		public void open() {
			if (!isAlive()) {
				return;
			}
			// 验证是否有本地授权
			if (BooleanCache.isDefFalse(StringCache.get("last_user_Id") + "cloudMovehome")) {
				register();
			} else {
				// 检查授权
				checkAuth();
			}
		}

		private boolean isAlive() {
			return !(mActivity == null || mActivity.isDestroyed());
		}

		private void checkAuth() {
			UserBo.cloudMovehouseCheckAuth(new ResultCallBack() {
				public void onSuccess(Result result) {
					// Only code "20005" is treated as already authorized; any other code closes
					// the wait dialog and asks the user.
					if ("20005".equals(result.getRetCode())) {
						// 已授权
						BooleanCache.put(StringCache.get("last_user_Id") + "cloudMovehome", true);
						if (checkPubKey()) {
							// 注册
							register();
						} else {
							// 下载公钥
							getPubKey();
						}

					} else {
						waitDialog.dismiss();
						// 提示未授权
						addAuth();
					}
				}
			}, mActivity);
		}

		private void addAuth() {
			new YesOrNoDialog(mActivity, "使用云搬家功能需要进行授权，确定授权吗？").setCallBack(new YesOrNoDialog.SelectCallBack() {
				@Override
				public void select(Boolean isYes) {
					if (isYes) {
						// The wait dialog is shown again because checkAuth dismissed it before
						// opening this confirmation.
						waitDialog.show(30);
						// 开启授权功能
						UserBo.cloudMovehouseAddAuth(new ResultCallBack() {

							public void onSuccess(Result result) {
								// Plain success and code "20110" both count as authorized. "20112"
								// stops with a message, and any other failure reopens this dialog,
								// so the user can retry until they decline.
								if (result.isSuccess() || "20110".equals(result.getRetCode())) {
									BooleanCache.put(StringCache.get("last_user_Id") + "cloudMovehome", true);
									if (checkPubKey()) {
										// 注册
										register();
									} else {
										// 下载公钥
										getPubKey();
									}
								} else if ("20112".equals(result.getRetCode())) {
									PrintUtil.toastMakeText("暂不支持该插件");
									waitDialog.dismiss();
								} else {
									PrintUtil.toastMakeText("用户授权失败");
									waitDialog.dismiss();
									addAuth();
								}

							}

						}, mActivity);
					}

				}
			}).show();
		}

		// 检查是否下载了公钥
		private boolean checkPubKey() {
			return FileUtil.isFileExit(FileUtil.CLOUD_MOVEHOUSE_PUBKEY + "key.pub");
		}

		// 获取公钥
		private void getPubKey() {
			UserBo.cloudMovehouseDownloadPubKey(new ResultCallBack() {
				@Override
				public void onSuccess(Result result) {
					if (result.isSuccess()) {
						register();
					} else {
						waitDialog.dismiss();
						PrintUtil.toastMakeText("获取公钥文件失败");
					}
				}
			});
		}

		// 注册
		private void register() {
			if (checkPubKey()) {
				String key = "";
				try {
					File file = new File(FileUtil.CLOUD_MOVEHOUSE_PUBKEY + "key.pub");
					key = MD5Util.getFileMD5(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UserBo.cloudMovehouseRegister(key, new ResultCallBack() {
					public void onSuccess(Result result) {
						if (result.isSuccess()) {
							// 调用相关服务
							String url = result.getMap() == null ? "" : result.getMap().get("url");
							callCloudMoveHouseService(url);
						} else {
							// "20111" downloads the key again and then registers again through
							// getPubKey; "20006" sends the user back to the authorization dialog.
							if ("20111".equals(result.getRetCode())) {
								getPubKey();
							} else if ("20112".equals(result.getRetCode())) {
								waitDialog.dismiss();
								PrintUtil.toastMakeText("暂不支持该插件");
							} else if ("20006".equals(result.getRetCode())) {
								// 后台未授权，重新授权
								waitDialog.dismiss();
								addAuth();
							} else {
								waitDialog.dismiss();
								PrintUtil.toastMakeText("云平台注册失败");
							}
						}
					}
				}, mActivity);
			} else {
				getPubKey();
			}
		}

		// 调用云搬家地址
		private void callCloudMoveHouseService(String url) {
			if (TextUtils.isEmpty(url)) {
				url = "http://app.imwallet.com/web/login/huaSan/home";
			}
			// 获取需要加密的信息
			String param = "phone:" + StringCache.get("last_user_Id", "") + ",routeDeviceId:" + UserCache.getUser().getBindGwSn();
			String suf_url = null;
			try {
				suf_url = "?user=" + EncryptUtil.publicEncryptBase64(param, EncryptUtil.loadPublicKey());
				PrintUtil.log("callCloudMoveHouseService  = " + param + "--\n---" + suf_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			waitDialog.dismiss();
			// The activity is started only if the host activity has not been destroyed while the
			// requests were running.
			if (isAlive()) {
				Intent intent = new Intent(mActivity, CloudMovehouseActivity.class);
				intent.putExtra("url", url + suf_url);
				mActivity.startActivity(intent);
			}
		}

	}

}
