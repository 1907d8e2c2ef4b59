/*
 * Runs an in-app browser that spots links to hand to the offline download service and manages the
 * user's site bookmarks. Startup loads the start page twice. The first load runs in a hidden 1x1
 * WebView and is stopped after 1.4 seconds. The second is a real load with isFirstFakeRequest
 * cleared, and only after it finishes is the WebView added full size to the visible container.
 * websitePageStart sets the page-state flags and websiteLoadFinish clears them, and the WebView
 * callbacks check them so each load is finished once. Links from magnet navigations, page
 * downloads, long-pressed images and the clipboard all pass through downloadUrl and a confirm
 * dialog into addOfflineDown.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.offline;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.BaseApplication;
import com.eldetec.android.h3cmagic.dialog.MyAlertDialog;
import com.eldetec.android.h3cmagic.dialog.OfflineInputDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.OfflineDownBookmark;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.Validate;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载内置浏览器
 */
public class OfflineDownBrowserActivity extends BaseActivity implements View.OnLayoutChangeListener {
	private static final String TAG = "[OfflineDownBrowserActivity] ";
	//url加载中
	public static final int MSG_OPEN_URL = 0;
	public static final int MSG_INIT_UI = 1;

	//使能
	private final int disable = 120;
	/**
	 * Image alpha values for the back and forward buttons; setImageAlpha takes 0 to 255, so enable
	 * is fully opaque and disable dims the icon to less than half.
	 */
	private final int enable = 255;

	//地址默认
	private String initUrl;
	/**
	 * Stands for the bookmark the activity was opened from; the id -1 is replaced in onCreate by
	 * the "id" extra, and getWebsiteIds uses it as a fallback match for firstUrl.
	 */
	private OfflineDownBookmark initOfflineBookmark = new OfflineDownBookmark(-1);//初始书签
	/**
	 * Prefix for input that fullUpUrl does not treat as an address: the trimmed text is appended
	 * as-is, so "cats" becomes this prefix followed by cats, with no URL encoding.
	 */
	public static final String SEARCH_PRE = "http://www.baidu.com.cn/s?wd=";

	//进度
	private int progress = 1;
	private static final int LOADING = 0;//加载中
	private static final int LOADED = 1;//加载完成

	/**
	 * Set when onPageFinished lands on a magnet URL after a completed load; websiteLoadFinish then
	 * offers the link and clears it, and websitePageStart clears it on every new load.
	 */
	private boolean hasDownloadLink = false;//加载到下载链接

	/**
	 * Single slot shared by every link source. Both confirm dialogs read it only when OK is
	 * tapped, so whichever source wrote last is the link that gets added.
	 */
	private String downloadUrl = "";//点击的链接

	public static final int BROWSE_EDIT_REQUEST_CODE = 1;//编辑页请求

	/**
	 * False until a load completes. websiteLoadFinish sets it, and back, forward, refresh and the
	 * edit page reset it, so magnet detection in onPageFinished applies only to loads that did not
	 * start from those controls.
	 */
	private boolean isBrowseClick = false;//是否增添浏览器记录
	private boolean hasFocus;//键盘开启状态

	private MyAlertDialog addLinkDialog;//添加链接
	private MyAlertDialog addCopyLinkDialog;//添加剪贴板链接

	private long lastClipTime = 0l;//上次剪贴板时间
	private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;//剪贴板监听器
	private ClipboardManager manager;//系统剪贴板管理器

	@FindViewById(id = R.id.pb_offlinebrowse_progress) //进度条
	private ProgressBar mPageLoadingProgressBar;

	@FindViewById(id = R.id.rl_offlinebrowse_errorpage)//错误页
	private RelativeLayout mRlErrorPage;

	@FindViewById(id = R.id.rl_offlinebrowse_webView)//网页显示
	private RelativeLayout mRlWebview;

	@FindViewById(id = R.id.rl_offlinebrowse_webView_fake)//伪显示
	private RelativeLayout mRlWebviewFake;

	@FindViewById(id = R.id.rl_offlinebrowse_webView_all) // 大网页
	private RelativeLayout mRlWebviewAll;

	@FindViewById(id = R.id.rl_offlinebrowse_address_show) //中部地址
	private RelativeLayout mRlUrlShow;

	@FindViewById(id = R.id.tv_offlinebrowse_url)
	private TextView mTvUrl;

	@FindViewById(id = R.id.iv_offlinebrowse_refresh) //刷新
	private ImageView mIvRefresh;

	@FindViewById(id = R.id.iv_offlinebrowse_stop) //停止
	private ImageView mIvStop;

	private WebView mWebView;//浏览器

	@FindViewById(id = R.id.ib_offlinebrowse_forward) //前进
	private ImageButton mIbForward;

	@FindViewById(id = R.id.ib_offlinebrowse_back) //后退
	private ImageButton mIbBack;

	@FindViewById(id = R.id.ib_offlinebrowse_home) //返回按钮
	private ImageButton mIbHome;

	@FindViewById(id = R.id.ib_offlinebrowse_favorite) //书签
	private ImageButton mIbFavorite;

	@FindViewById(id = R.id.ib_offlinebrowse_down) // 离线下载
	private ImageButton mIbDownload;

	@FindViewById(id = R.id.ll_offlinebrowse_main) //主页
	private LinearLayout mLlMain;

	@FindViewById(id = R.id.ll_offlinebrowse_download) //离线下载按钮
	private LinearLayout mLlDownload;

	private List<OfflineDownBookmark> favorites;//书签集合

	private OfflineInputDialog addDialog;//添加书签dialog
	private YesOrNoDialog deleteDialog;//删除书签dialog

	/**
	 * URL of the first real page after startup, recorded in websiteLoadFinish; setFavoriteByUrl
	 * and getWebsiteIds treat it as bookmarked when the activity was opened from a bookmark.
	 */
	private String firstUrl;//第一个网页
	/**
	 * Id from the "id" extra, -1 when absent; deleting the bookmark with this id clears firstUrl
	 * so the entry-bookmark fallbacks stop matching.
	 */
	private int firstwebsiteId;//第一次的网页id

	private WaitDialog waitDialog;//进度对话框

	private boolean isFavorite = false;//是否是书签
	/**
	 * Cleared by the first completed real load, which is also when the address bar and bookmark
	 * button get their click handlers.
	 */
	private boolean isFirst = true; //是否是首次浏览
	/**
	 * True while the hidden first load runs; the WebView callbacks ignore their events until it is
	 * cleared.
	 */
	private boolean isFirstFakeRequest = true; // 是否是第一次伪请求
	/**
	 * Set about 1.2 seconds after the first real load finishes (200ms, then 500ms, then 500ms); it
	 * gates back and forward, title updates and the periodic check.
	 */
	private boolean isFirstFakeRequestFinish = false;// 第一次伪请求是否结束

	private boolean isRegisterClip = false;//注册ClipEvents是否
	/**
	 * True from the moment stopLoading or refresh pauses the WebView until it is resumed by
	 * stopLoading's timer or by topTabChange(LOADING).
	 */
	private boolean isWebsiteStop = false;//网页是否停止
	private boolean isWebsiteStart = false;//网页是否开始
	private boolean isWebsiteFinish = false;//网页是否完成
	private boolean isBookmarkIn;//是否收藏进来的
	/**
	 * Set by main-frame errors or a magnet landing. It cancels further navigations in
	 * shouldOverrideUrlLoading and makes websiteLoadFinish show the error page, until
	 * websitePageStart clears it.
	 */
	private boolean isLoadError = false;//加载失败
	private String curUrl;//浏览页面
	/**
	 * Only MSG_INIT_UI does work here; it runs init once the delay posted in onCreate has passed.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
					case MSG_INIT_UI:
						init();
						break;
					default:
						break;
			}
			super.handleMessage(msg);
		}
	};//handler

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a non-empty "url" extra the activity returns at once through setResult, which
		// finishes it before any layout is set.
		if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
			setResult();
			return;
		}

		// The window tweaks are best-effort: any exception is swallowed and the browser still
		// opens.
		try {
			//设置透明
			getWindow().setFormat(PixelFormat.TRANSLUCENT);

			//硬件加速
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			//设置窗口键盘设置
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} catch (Exception e) {
		}


		//获取url
		Intent intent = getIntent();
		if (intent != null) {
			initUrl = intent.getStringExtra("url");//初始浏览地址
			// The caller must pass the bookmark list as a serializable "favorite" extra; this same
			// list is mutated in place by the add and delete dialogs.
			favorites = (List<OfflineDownBookmark>) intent.getSerializableExtra("favorite");//获得书签集合
			if (TextUtils.isEmpty(initUrl) || favorites == null) {
				//信息错误，返回
				setResult();
				return;
			}

			// The "bookmark" extra marks entry from a saved bookmark; it lights the bookmark
			// button at once and enables the firstUrl fallbacks.
			isBookmarkIn = intent.getBooleanExtra("bookmark", false);
			firstwebsiteId = intent.getIntExtra("id", -1);
			initOfflineBookmark.setWebsiteId(firstwebsiteId);
		}

		//初始化view
		setContentView(R.layout.activity_offline_browse);

		// initBtnListenser runs before the WebView exists, which is why its back and forward
		// handlers check mWebView for null; init builds the WebView 200ms later through myHandler.
		waitDialog = new WaitDialog(this);

		//初始化按钮
		initBtnListenser();

		//webView初始化
		myHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 200);

		isBrowseClick = false;
	}

	public static Boolean isOfflineURL(String url) {
		if(TextUtils.isEmpty(url)) {
			return false;
		} else {
			/**
			 * 磁力链接
			 * magnet:?xt.1=urn:sha1:VX5YURMUPQ6S5DP5HQNTOTZXQUOIKZBY
			 */
			if(url.trim().startsWith("magnet")) {
				return true;
			} else if(url.trim().startsWith("http://")) {
				return true;
			} else if(url.trim().startsWith("https://")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Same prefix test limited to magnet; shouldOverrideUrlLoading and onPageFinished use it to
	 * send magnet links to the add-download dialog.
	 */
	public static Boolean isMagnetURL(String url) {
		if(TextUtils.isEmpty(url)) {
			return false;
		} else {
			/**
			 * 磁力链接
			 * magnet:?xt.1=urn:sha1:VX5YURMUPQ6S5DP5HQNTOTZXQUOIKZBY
			 */
			if(url.trim().startsWith("magnet")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 登陆剪贴板监听
	 */
	private void registerClipEvents() {
		// The flag keeps repeated onResume calls from adding the same listener twice; the manager
		// and the listener are created once and then reused.
		if(!isRegisterClip) {

			if(manager == null) {
				//获取剪贴板
				manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			}

			if(clipChangedListener == null) {
				clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {

					// Fires on every system clipboard change while registered. Events within 500ms
					// of the last handled one or of registration are dropped, so a copy made 300ms
					// after onResume is ignored. Only the first clip item's text is checked; a
					// valid link replaces downloadUrl and opens addCopyLinkDialog unless that
					// dialog is already showing.
					@Override
					public void onPrimaryClipChanged() {
						//500ms内不重复处理
						if(System.currentTimeMillis() - lastClipTime > 500) {
							lastClipTime = System.currentTimeMillis();

							PrintUtil.log(TAG, "clip changed in");

							//读取剪贴板内容
							if (manager != null
									&& manager.hasPrimaryClip()
									&& manager.getPrimaryClip() != null
									&& manager.getPrimaryClip().getItemCount() > 0) {

								CharSequence clipText = manager.getPrimaryClip()
										.getItemAt(0).getText();
								String addedText = clipText != null ? clipText.toString() : null;//剪贴板里的字符
								//链接校验，且未弹出弹窗
								if (!TextUtils.isEmpty(addedText) && !Validate.isInvalidOfflineURL(addedText)) {
									if(!addCopyLinkDialog.isShowing()) {
										//加链接
										downloadUrl = addedText;
										addCopyLinkDialog.show();
									}
								}
							}

						}
					}
				};
			}

			//注册时间回调
			lastClipTime = System.currentTimeMillis();
			manager.addPrimaryClipChangedListener(clipChangedListener);

			isRegisterClip = true;
		}
	}

	/**
	 * 注销剪贴板监听
	 */
	private void unregisterClipEvents() {
		// Paired with registerClipEvents through onPause, so the clipboard is watched only while
		// the browser is in front.
		if(isRegisterClip) {
			if(manager != null && clipChangedListener != null) {
				//注销剪贴板回调
				manager.removePrimaryClipChangedListener(clipChangedListener);
				isRegisterClip = false;
			}
		}
	}

	/**
	 * 设置前进后退按钮状态
	 *
	 * @param webView
	 */
	private void changGoBackForwardButton(WebView webView) {
		// Only changes the icons; the click handlers check canGoBack and canGoForward again
		// themselves.
		if (webView.canGoBack()) {
			mIbBack.setImageAlpha(enable);
		} else {
			mIbBack.setImageAlpha(disable);
		}

		if (webView.canGoForward()) {
			mIbForward.setImageAlpha(enable);
		} else {
			mIbForward.setImageAlpha(disable);
		}
	}

	/**
	 * 初始化进度条
	 */
	private void initProgressBar() {
		// Resets the bar to 1 and shows it; onProgressChanged then moves it and websiteLoadFinish
		// hides it.
		progress = 1;
		mPageLoadingProgressBar.setProgress(1);
		mPageLoadingProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 增加webView
	 */
	private void init() {
		//webView加载
		mWebView = new WebView(this,null);

		//设置webview
		mRlWebviewFake.addView(mWebView,new FrameLayout.LayoutParams(1,1));

		//加载，返回html文件
		mWebView.setWebViewClient(new WebViewClient() {
			// Events are ignored during the hidden first load. After that, a magnet URL is kept in
			// downloadUrl and the add dialog is offered, and true cancels the navigation. While
			// isLoadError is set every navigation is cancelled. Otherwise the load state is
			// started once, and false lets the WebView load the URL itself.
			@Override
			//点击链接跳转到本webview中
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PrintUtil.log(TAG, " -------------------shouldOverrideUrlLoading " +url);

				if(!isFirstFakeRequest) {
					if(isMagnetURL(url)) {
						//添加下载链接
						downloadUrl = url;

						if(!addLinkDialog.isShowing()) {
							addLinkDialog.show();
						}

						return true;//该状态下加载页面，disable加载
					} else if (isLoadError) {
						return true;//错误状态加载页面1
					} else {
						if (!isWebsiteStart) {
							websitePageStart();
						}
					}
				}

				return false;//加载页面1
			}

			// Finishing normally comes from progress 100. This path covers two cases: a magnet
			// page reached after a completed load sets hasDownloadLink and isLoadError, so
			// websiteLoadFinish stops it, shows the error page and offers the link; a load that
			// has already errored is finished here as well.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (!isFirstFakeRequest) {
					if (isBrowseClick && isMagnetURL(url)) {
						//加完web页并且跳转到磁力链页面
						if(!isWebsiteFinish) {
							PrintUtil.log("--  onPageFinished is magnet " + url);

							hasDownloadLink = true;
							downloadUrl = url;

							isLoadError = true;//错误状态
							websiteLoadFinish();
						}
					}  else if (isLoadError) {
						//错误
						if(!isWebsiteFinish) {
							PrintUtil.log("-- onPageFinished err " + url);
							websiteLoadFinish();
						}
					}
				}
			}

			@Override
			public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
				super.doUpdateVisitedHistory(webView, s, b);
			}

			@Override
			public void onLoadResource(WebView webView, String s) {
				super.onLoadResource(webView, s);
			}

			// This older callback is honoured only below API 23. From API 23 the request-based
			// variant below handles errors, so each API level marks a failure through one
			// callback.
			@Override
			public void onReceivedError(WebView webView, int i, String s, String s1) {
				super.onReceivedError(webView, i, s, s1);
				if (!isFirstFakeRequest && Build.VERSION.SDK_INT < 23) {
					PrintUtil.log(TAG, "-- onReceivedError --1---" + i + "------" + s + "------" + s1);
					isLoadError = true;
				}
			}

			// isForMainFrame filters out failed subresources such as an image, so only a failure
			// of the page itself sets isLoadError.
			@Override
			public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
				super.onReceivedError(webView, webResourceRequest, webResourceError);
				if (!isFirstFakeRequest && webResourceRequest.isForMainFrame()) {
					PrintUtil.log(TAG, "---  onReceivedError --2---" + webResourceRequest + "------" + webResourceError.getErrorCode());
					isLoadError = true;
				}
			}

			/**
			 * 网页开始加载页面
			 *
			 * @param webView
			 * @param s
			 * @param bitmap
			 */
			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
			}
		});

		//WebChromeClient
		mWebView.setWebChromeClient(new WebChromeClient() {
			IX5WebChromeClient.CustomViewCallback callback;
			View myVideoView;
			View myNormalView;

			// Below 100 the bar follows the progress. At 100 websiteLoadFinish runs once per load,
			// guarded by isWebsiteFinish. Nothing happens during the hidden first load.
			@Override
			/**
			 * 进度变化，达到100时页面加载完成
			 */
			public void onProgressChanged(WebView webView, int i) {
				super.onProgressChanged(webView, i);

				if (!isFirstFakeRequest) {
					if (i < 100) {
						mPageLoadingProgressBar.setProgress(i);

						PrintUtil.log(TAG, "-- process " + i + " title = " + webView.getTitle() + "--" + webView.getOriginalUrl() + "\n" + webView.getUrl());
					} else {
						PrintUtil.log(TAG, "-- process 100 title = " + webView.getUrl() + "--cur=  " + curUrl + "\n" + webView.getOriginalUrl());

						if (!isWebsiteFinish) {
							websiteLoadFinish();
						}
					}
				}
			}

			/**
			 * 获得网页的图标
			 *
			 * @param webView
			 * @param bitmap
			 */
			@Override
			public void onReceivedIcon(WebView webView, Bitmap bitmap) {
				super.onReceivedIcon(webView, bitmap);
			}

			/**
			 * 获取当前页面的标题
			 *
			 * @param webView
			 * @param s
			 */
			@Override
			public void onReceivedTitle(WebView webView, String s) {
				// Titles update the address bar only after the startup sequence has finished.
				super.onReceivedTitle(webView, s);
				PrintUtil.log(TAG, "--- ---onReceivedTitle -----"+s);
				if (isFirstFakeRequestFinish) {
					setmTvUrl();
				}
			}


			@Override
			public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
				return super.onJsConfirm(webView, s, s1, jsResult);
			}

			@Override
			public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
				return super.onJsAlert(null, s, s1, jsResult);
			}

			/**
			 * 退出全屏
			 */
			@Override
			public void onHideCustomView() {
				if (callback != null) {
					callback.onCustomViewHidden();
					callback = null;
				}
				if (myVideoView != null) {
					ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
					viewGroup.removeView(myVideoView);
					viewGroup.addView(myNormalView);
				}
			}
		});

		//下载链接监听
		mWebView.setDownloadListener(new DownloadListener() {
			// Downloads the page starts are offered for offline download when Validate accepts the
			// URL; if the add dialog is already open, the new URL is dropped.
			@Override
			public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
				if (!TextUtils.isEmpty(url) && !Validate.isInvalidOfflineURL(url)) {

					if (!addLinkDialog.isShowing()) {
						//加链接
						downloadUrl = url;

						PrintUtil.log(TAG, "--setDownloadListener url = " + url);
						addLinkDialog.show();
					}
				}
			}
		});

		//显示监听
		mWebView.setLongClickable(true);//开启长按点击事件
		//webView长按事件
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			// Only long presses on images or image links are handled, and the image source URL is
			// offered. Returning true consumes the press only when the dialog was opened;
			// otherwise the default long-press handling runs.
			@Override
			public boolean onLongClick(View view) {
				WebView.HitTestResult result = mWebView.getHitTestResult();
				if (null != result) {
					if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
							result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

						final String url = result.getExtra();//获取图片路径
						PrintUtil.log(TAG, "--setOnLongClickListener url = " + url);
						if(!TextUtils.isEmpty(url) && !Validate.isInvalidOfflineURL(url)) {

							if (!addLinkDialog.isShowing()) {
								//加链接
								downloadUrl = url;
								addLinkDialog.show();
								return true;
							}
						}
					}
				}
				return false;
			}
		});

		//设置
		WebSettings webSetting = mWebView.getSettings();
		// Enables file and content access, JavaScript, DOM storage and the app cache; the cache,
		// database and geolocation paths are app-private directories created by getDir with mode
		// 0.
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);

		webSetting.setDisplayZoomControls(false);//放大/缩小按钮
		webSetting.setUseWideViewPort(true);
		//支持多窗口
		webSetting.setSupportMultipleWindows(false);

		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);

		webSetting.setGeolocationEnabled(true);//Geolocation位置共享
		if (Build.VERSION.SDK_INT >= 21) {//Android5.0-API level 21支持Http https混合
			webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		//设置缓存
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(getDir("appcache", 0).getPath());
		webSetting.setDatabasePath(getDir("databases", 0).getPath());
		webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath()); // 设置定位的数据库路径
		//设置使用插件的状态
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		//可以访问内容
		webSetting.setAllowContentAccess(true);

		long start_time = System.currentTimeMillis();
		if (!TextUtils.isEmpty(initUrl)) {
			PrintUtil.log(TAG, "--initUrl = " + initUrl + "--full url = " + fullUpUrl(initUrl));
			//加载url
			/**
			 * 1. 加载初始化网页
			 * 2. 等1.4秒
			 * 3. 停止加载网页
			 * 4. 等600ms
			 * 5. 显示真实webview
			 * 6. 再次加载初始化网页
			 * 7. 清除之前历史记录
			 * 8. 等待1秒
			 * 9. 停止按钮可点击
			 */
			mIbHome.post(new Runnable() {
				// Timeline from this post: hidden load at 0ms; stop at 1400ms, with stopLoading
				// resuming the WebView at 1900ms; fake container cleared and real load at 2000ms;
				// stop button wired at 3000ms. Calling websitePageStart before each loadUrl sets
				// isWebsiteStart so the finish logic can run.
				@Override
				public void run() {
					//加载
					websitePageStart();
					mWebView.loadUrl(fullUpUrl(initUrl));
					//等待
					mIbHome.postDelayed(new Runnable() {
						@Override
						public void run() {
							//停止
							stopLoading();

							//移除伪显示webview
							mIbHome.postDelayed(new Runnable() {
								@Override
								public void run() {
									//显示真实页面
									mRlWebviewFake.removeAllViews();

									// isFirstFakeRequest is cleared before the second loadUrl so
									// its callbacks are no longer ignored; curUrl is set to the
									// expanded start URL.
									websitePageStart();
									curUrl = fullUpUrl(initUrl);
									isFirstFakeRequest = false;
									//resume
									mWebView.onResume();
									mWebView.resumeTimers();

									//二次加载页面
									mWebView.loadUrl(fullUpUrl(initUrl));
									//清空记录
									mWebView.clearHistory();

									//可点击
									mIbHome.postDelayed(new Runnable() {
										@Override
										public void run() {
											// The stop button has no listener before this point,
											// so taps during startup do nothing. After that, a tap
											// acts only while a load is running, then swaps to the
											// refresh icon and shows the title.
											mIvStop.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if (isWebsiteStart) {
														stopLoading();

														mIvRefresh.setVisibility(View.VISIBLE);
														mIvStop.setVisibility(View.GONE);
														mPageLoadingProgressBar.setVisibility(View.GONE);

														setmTvUrl();

														mRlUrlShow.setVisibility(View.VISIBLE);
													}
												}
											});
										}
									}, 1000);
								}
							}, 600);
						}
					}, 1400);
				}
			});
		}

		//同步Cookie
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();

		//对话框添加书签
		addDialog = new OfflineInputDialog(this, getString(R.string.bookmark_add));
		// On success the server's bookmark object is stored with the typed name and trimmed link,
		// and the icon is re-evaluated for the current page. Return code 20100 shows the limit
		// message, 20101 shows the already-exists message, 10002 shows nothing, and any other
		// failure shows the generic add failure.
		addDialog.setDialogCallback(new OfflineInputDialog.OfflineDialogCallback() {
			@Override
			public void submit(final String name, final String link) {
				waitDialog.show();

				UserBo.addBookmark(name, link, new ResultCallBack() {
					@Override
					public void onSuccess(Result result) {
						waitDialog.dismiss();

						if (result.isSuccess()) {
							//添加
							OfflineDownBookmark bookmark = result.getObjByJson(OfflineDownBookmark.class);
							if (bookmark != null) {
								bookmark.setWebsiteName(name);
								bookmark.setWebsiteUrl(link.trim());

								favorites.add(bookmark);

								if(!TextUtils.isEmpty(mWebView.getUrl())) {
									setFavoriteByUrl(mWebView.getUrl().trim());
								}
							} else {
								PrintUtil.toastMakeText(getString(R.string.bookmark_add_fail));
							}
						} else if ("20100".equals(result.getRetCode())) {
							PrintUtil.toastMakeText(getString(R.string.offline_bookmark_limit));
						} else if ("20101".equals(result.getRetCode())) {
							PrintUtil.toastMakeText(getString(R.string.alert_website_bookmark_exist));
						} else if (!"10002".equals(result.getRetCode())) {
							PrintUtil.toastMakeText(getString(R.string.bookmark_add_fail));
						}
					}
				}, OfflineDownBrowserActivity.this);
			}
		});

		//对话框删除书签
		deleteDialog = new YesOrNoDialog(this, getString(R.string.bookmark_del_alert));
		// Deletes only the first bookmark id that matches the current page; when no id matches,
		// nothing happens and no wait dialog appears.
		deleteDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {

			@Override
			public void select(Boolean flag) {
				if (flag) {
					List<Integer> list = getWebsiteIds(mWebView.getUrl());
					if (!list.isEmpty()) {
						waitDialog.show();

						final Integer id = list.get(0);

						PrintUtil.log(TAG, "--bookmark  del id = " + id);
						UserBo.delBookmark(id, new ResultCallBack() {
							@Override
							public void onSuccess(Result result) {
								if (result.isSuccess()) {
									//删除
									OfflineDownBookmark temp = new OfflineDownBookmark(id);
									// List.remove finds the entry through
									// OfflineDownBookmark.equals against this instance, which
									// carries only the id.
									favorites.remove(temp);

									// Deleting the entry bookmark clears firstUrl so
									// setFavoriteByUrl and getWebsiteIds stop matching it through
									// that fallback.
									if(id == firstwebsiteId) {
										firstUrl = "";
									}

									if(!TextUtils.isEmpty(mWebView.getUrl())) {
										setFavoriteByUrl(mWebView.getUrl().trim());
									}
								} else if (!"10002".equals(result.getRetCode())) {
									PrintUtil.toastMakeText(getString(R.string.bookmark_del_fail));
								}

								waitDialog.dismiss();
							}
						}, OfflineDownBrowserActivity.this);
					}
				}
			}
		});


		//添加下载弹窗
		addLinkDialog = new MyAlertDialog(this)
				.setTitle(getString(R.string.notice))
				.setMessage(getString(R.string.offline_download_add_link))
				.setCancel(getString(R.string.cancel))
				.setCallBack(new MyAlertDialog.SelectCallBack() {
					@Override
					public void select(Boolean flag) {
						if (flag) {
							//确定
							addOfflineDown(downloadUrl, 0);
						}
					}
				});
		// Both confirm dialogs need an explicit button press; on OK they call addOfflineDown with
		// forceDownload 0 and whatever downloadUrl holds at the moment of the tap.
		addLinkDialog.setCanceledOutside(false);

		//添加下载弹窗
		addCopyLinkDialog = new MyAlertDialog(this)
				.setTitle(getString(R.string.notice))
				.setMessage(getString(R.string.offline_download_found_link))
				.setCancel(getString(R.string.cancel))
				.setCallBack(new MyAlertDialog.SelectCallBack() {
					@Override
					public void select(Boolean flag) {
						if (flag) {
							//确定
							addOfflineDown(downloadUrl, 0);
						}
					}
				});
		addCopyLinkDialog.setCanceledOutside(false);
	}

	/**
	 * 初始化按钮
	 */
	private void initBtnListenser() {
		//按钮
		mIbBack.setImageAlpha(disable);//back
		mIbForward.setImageAlpha(disable);//forward

		//前进
		mIbForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Navigation is refused until startup finishes; resetting isBrowseClick keeps the
				// destination from being treated as a magnet landing.
				if (isFirstFakeRequestFinish && mWebView != null && mWebView.canGoForward()) {
					isBrowseClick = false;
					//改标题
					websitePageStart();
					mWebView.goForward();
				}
			}
		});

		//后退
		mIbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFirstFakeRequestFinish && mWebView != null && mWebView.canGoBack()) {
					isBrowseClick = false;
					//改标题
					websitePageStart();
					mWebView.goBack();
				}
			}
		});

		//刷新
		mIvRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isBrowseClick = false;
				//标志webview 停止
				isWebsiteStop = true;

				// stopLoading and the pause set isWebsiteStop. websitePageStart then calls
				// topTabChange(LOADING), which sees the flag and resumes the WebView before reload
				// runs, so the page is paused only while this handler runs.
				mWebView.stopLoading();
				mWebView.onPause();
				mWebView.pauseTimers();
				//刷新网页
				websitePageStart();

				mWebView.reload();//刷新
				mWebView.requestFocus();
			}
		});

		//标签
		if (isBookmarkIn) {
			// Entering from a bookmark lights the icon before any page loads; setFavoriteByUrl
			// re-evaluates it once loads complete.
			mIbFavorite.setImageResource(R.drawable.web_tab_collect);
			isFavorite = true;
		}

		//离线下载
		mLlDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(OfflineDownBrowserActivity.this, OffLineDownActivity.class));
			}
		});
		mIbDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(OfflineDownBrowserActivity.this, OffLineDownActivity.class));
			}
		});

		//home
		mIbHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns RESULT_OK to the caller and closes the browser, the same path the back
				// key takes once there is no history left.
				setResult();
			}
		});
	}

	/**
	 * 补全url
	 *
	 * @param url
	 * @return
	 */
	private String fullUpUrl(String url) {
		if (StringUtil.isNetworkAddress(url)) {
			url = url != null && !"".equals(url) && !url.trim().startsWith("http://") && !url.trim().startsWith("https://") ? "http://" + url.trim() : url.trim();
		} else {
			String searchInitUrl = SEARCH_PRE;
			searchInitUrl += url.trim();
			url = searchInitUrl;
		}
		return url;
	}

	/**
	 * 按键退出
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks WebView history once startup is done; otherwise the default handling leads to
		// onBackPressed, which finishes with a result.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (isFirstFakeRequestFinish && mWebView != null && mWebView.canGoBack()) {
				//改标题
				websitePageStart();
				mWebView.goBack();
				changGoBackForwardButton(mWebView);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 返回
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the edit page's result is handled. An empty "url" just returns focus to the page;
		// any other value is expanded by fullUpUrl and loaded as a new page.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case BROWSE_EDIT_REQUEST_CODE:
					//返回信息处理
					if (data != null) {
						String urlTemp = data.getStringExtra("url");

						if (TextUtils.isEmpty(urlTemp)) {
							//直接获取焦点
							mWebView.requestFocus();
						} else {
							isBrowseClick = false;
							//改标题
							websitePageStart();
							//判断是否加了http
							//是否是网址链接
							urlTemp = fullUpUrl(urlTemp);

							mWebView.loadUrl(urlTemp);
						}
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Resumes the WebView only if init has already created it, and restarts the 3-second bookmark
	 * check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//注册剪贴板回调
		registerClipEvents();

		if(mWebView != null) {
			mWebView.onResume();
			//恢复webView全局的JS
			mWebView.resumeTimers();
		}

		startThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//注销剪贴板回调
		unregisterClipEvents();

		if(mWebView != null) {
			mWebView.onPause();
			//让webView全局的JS也全程暂停
			mWebView.pauseTimers();
		}

		stopThread();
	}

	@Override
	protected void onDestroy() {
		// Dropping a pending MSG_INIT_UI keeps init from building a WebView after destruction.
		if(myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}

		// The WebView is stopped, paused and detached before destroy; mRlWebview holds it once
		// startup has finished.
		if(mWebView != null) {
			//暂停
			mWebView.stopLoading();
			mWebView.onPause();
			//让webView全局的JS也全程暂停
			mWebView.pauseTimers();
			mWebView.clearHistory();

			//销毁webView
			mWebView.removeAllViews();
			mWebView.destroyDrawingCache();
			mRlWebview.removeAllViews();

			mWebView.destroy();
		}

		if(manager != null) {
			manager.removePrimaryClipChangedListener(clipChangedListener);
		}
		super.onDestroy();
	}

	/**
	 * 改变标题
	 *
	 * @param type          0正在加载 1加载完毕
	 */
	private void topTabChange(int type) {
		// LOADING also undoes a pause left by stopLoading or refresh, because isWebsiteStop shows
		// the WebView is still paused.
		if (type == LOADING) {
			if (isWebsiteStop) {
				mWebView.onResume();
				//恢复webView全局的JS
				mWebView.resumeTimers();

				isWebsiteStop = false;
			}

			mIvStop.setVisibility(View.VISIBLE);
			mIvRefresh.setVisibility(View.GONE);
			mRlUrlShow.setVisibility(View.VISIBLE);
		} else if (type == LOADED) {
			mRlUrlShow.setVisibility(View.VISIBLE);
			mIvRefresh.setVisibility(View.VISIBLE);
			mIvStop.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否是书签
	 *
	 * @param url
	 * @return
	 */
	private boolean isFavorite(String url) {
		if (!TextUtils.isEmpty(url)) {
			url = url.toLowerCase().trim();

			String urlTemp = url;
			//去掉http://
			if (urlTemp.startsWith("http://") && urlTemp.length() > "http://".length()) {
				urlTemp = urlTemp.substring("http://".length());
			} else if (urlTemp.startsWith("https://") && urlTemp.length() > "https://".length()) {
				urlTemp = urlTemp.substring("https://".length());
			}

			if (!favorites.isEmpty()) {
				for (OfflineDownBookmark fav : favorites) {
					if (fav != null && fav.getWebsiteUrl() != null) {
						String link = fav.getWebsiteUrl();
						if (!TextUtils.isEmpty(link) && (link.toLowerCase().equals("http://" + urlTemp) || link.toLowerCase().equals("https://" + urlTemp) ||
								((link.toLowerCase() + "/").equals("http://" + urlTemp)) || ((link.toLowerCase() + "/").equals("https://" + urlTemp)))) {

							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * 根据url找到websiteId
	 *
	 * @param url
	 * @return
	 */
	private List<Integer> getWebsiteIds(String url) {
		// Collects ids of bookmarks whose link equals the lowercased, trimmed URL, or equals it
		// once a slash is appended, and skips negative ids. If none match and the activity came
		// from a bookmark, a case-sensitive firstUrl match falls back to the entry bookmark while
		// favorites still contains it.
		List<Integer> list = new ArrayList<>();
		if (!TextUtils.isEmpty(url) && !favorites.isEmpty()) {
			String urlLower = url.toLowerCase().trim();

			for (OfflineDownBookmark fav : favorites) {
				if (fav != null && fav.getWebsiteUrl() != null) {
					int bookmarkId = fav.getWebsiteId();
					String link = fav.getWebsiteUrl();
					if (!TextUtils.isEmpty(link) && ((link.toLowerCase().equals(urlLower))
							|| ((link.toLowerCase() + "/").equals(urlLower))) && bookmarkId >= 0) {
						list.add(bookmarkId);
					}
				}
			}

			if (list.isEmpty() && isBookmarkIn && !TextUtils.isEmpty(firstUrl) && (firstUrl.equals(url) || (firstUrl + "/").equals(url))) {
				if(favorites != null && favorites.contains(initOfflineBookmark)) {
					list.add(initOfflineBookmark.getWebsiteId());
				}
			}
		}

		return list;
	}

	/**
	 * 添加离线下载
	 *
	 * @param downloadUrl
	 */
	private void addOfflineDown(final String downloadUrl, final int forceDownload) {

		// Return code 143 reports that the link was already added. Code 144 asks for confirmation
		// and, on yes, retries the same URL with forceDownload 1. Other failures go to printError,
		// and the wait dialog is dismissed after every response.
		waitDialog.show(20);
		StorageBo.addOfflineDown(0, downloadUrl, forceDownload, new StorageResultCallBack() {

			@Override
			public void onSuccess(StorageResult result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText(getString(R.string.offline_download_add_success));
				} else if ("143".equals(result.getRetCode())) {
					// 重复添加下载
					PrintUtil.ToastMakeText(getString(R.string.offline_download_add_exist));
				} else if ("144".equals(result.getRetCode())) {
					// 风险任务,询问是否继续下载
					new MyAlertDialog(mActivity)
							.setTitle(getString(R.string.offline_download_task_completed))
							.setCallBack(new MyAlertDialog.SelectCallBack() {
								@Override
								public void select(Boolean flag) {
									if (flag) {
										addOfflineDown(downloadUrl, 1);
									}
								}
							}).show();
				} else {
					result.printError();
				}
				waitDialog.dismiss();
			}
		});
	}

	/**
	 * 标题栏
	 */
	private void setmTvUrl() {
		// Order of choice: a non-empty page title; otherwise, if the bar is still empty, the
		// expanded start URL; otherwise the expanded current URL. If none applies, the bar keeps
		// its text.
		if (mWebView.getTitle() != null && !"".equals(mWebView.getTitle())) {
			//有title
			mTvUrl.setText(mWebView.getTitle());
		} else if ("".equals(mTvUrl.getText().toString())) {
			mTvUrl.setText(fullUpUrl(initUrl));
		} else if (!TextUtils.isEmpty(mWebView.getUrl())) {
			mTvUrl.setText(fullUpUrl(mWebView.getUrl()));
		}
	}

	/**
	 * 网站加载完毕
	 */
	private void websiteLoadFinish() {
		// Runs once per load: websitePageStart sets isWebsiteStart, and this clears it and sets
		// isWebsiteFinish, so the progress and page-finished callbacks cannot repeat the UI work.
		// It also sets isBrowseClick to true here.
		if (isWebsiteStart && !isWebsiteFinish) {
			PrintUtil.log(TAG, "--------title: " + mWebView.getTitle() + "-----url=" + mWebView.getUrl() + "-----orig=" + mWebView.getOriginalUrl() + "---" + mWebView.canGoBack() + "--" + mWebView.canGoForward());

			//停止
			if (isLoadError) {
				stopLoading();
			}

			isBrowseClick = true;
			isWebsiteStart = false;
			isWebsiteFinish = true;
			curUrl = mWebView.getUrl();

			//200ms后
			mIbHome.postDelayed(new Runnable() {

				@Override
				public void run() {
					PrintUtil.log(TAG, "--------title:---" + mWebView.canGoBack() + "--" + mWebView.canGoForward() + "--" + mWebView.getUrl());

					// Back and forward icons stay dimmed until startup has finished.
					if (isFirstFakeRequestFinish) {
						changGoBackForwardButton(mWebView);
					}

					setmTvUrl();
					progress = 100;
					//加载完毕
					mPageLoadingProgressBar.setVisibility(View.GONE);

					//标签
					setFavoriteByUrl(mWebView.getUrl());

					topTabChange(LOADED);

					// A magnet landing is offered 200ms later and the WebView steps back off the
					// magnet page; the flag is cleared whether or not the URL passes Validate.
					if (hasDownloadLink) {
						//弹窗
						if (!TextUtils.isEmpty(downloadUrl) && !Validate.isInvalidOfflineURL(downloadUrl)) {
							//下载完页面
							mIbHome.postDelayed(new Runnable() {
								@Override
								public void run() {
									//添加下载链接
									if (!addLinkDialog.isShowing()) {
										addLinkDialog.show();

										//下载完页面
										if (mWebView != null && mWebView.canGoBack()) {
											//改标题
											websitePageStart();
											mWebView.goBack();
										}
									}
								}
							}, 200);
						}

						hasDownloadLink = false;//关闭
					}

					// The first real load wires the address bar to open
					// OfflineDownBrowserEditActivity for a result, wires the bookmark button and
					// records firstUrl. After 500ms it clears history and shows the WebView full
					// size, and after another 500ms it marks startup finished.
					if (isFirst) {
						isFirst = false;

						mRlUrlShow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(OfflineDownBrowserActivity.this, OfflineDownBrowserEditActivity.class);
								if (mWebView != null && mWebView.getUrl() != null) {
									intent.putExtra("url", mWebView.getUrl());
								} else {
									intent.putExtra("url", "");
								}

								startActivityForResult(intent, BROWSE_EDIT_REQUEST_CODE);
								overridePendingTransition(0, 0);
							}
						});

						//添加标签事件
						mIbFavorite.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Bookmark taps are ignored while a page loads. Adding is blocked
								// at OfflineDownMainActivity.BOOKMARK_MAX entries; otherwise the
								// dialog is prefilled with the page title and URL.
								if (!isWebsiteStart) {
									if (isFavorite) {
										//取消收藏
										if (!deleteDialog.isShowing()) {
											deleteDialog.show();
										}
									} else {
										//添加收藏
										if(favorites.size() >= OfflineDownMainActivity.BOOKMARK_MAX) {
											PrintUtil.toastMakeText(getString(R.string.offline_bookmark_limit));
										} else {
											if (!addDialog.isShowing()) {
												if (!TextUtils.isEmpty(mWebView.getTitle())) {
													addDialog.setName(mWebView.getTitle().trim());
												}

												if (!TextUtils.isEmpty(mWebView.getUrl())) {
													addDialog.setLink(mWebView.getUrl().trim());
												}

												addDialog.show();
											}
										}
									}
								}
							}
						});

						firstUrl = mWebView.getUrl();
						//等待
						mIbHome.postDelayed(new Runnable() {
							@Override
							public void run() {
								//清除历史记录
								mWebView.clearHistory();

								//显示webview
								mRlWebview.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

								mIbHome.postDelayed(new Runnable() {
									@Override
									public void run() {
										//setFinish
										isFirstFakeRequestFinish = true;
									}
								}, 500);
							}
						}, 500);
					}

					// The error page replaces the whole browser area, and its message overwrites
					// the title set above.
					if(isLoadError) {
						mRlErrorPage.setVisibility(View.VISIBLE);
						mRlWebviewAll.setVisibility(View.GONE);
						mTvUrl.setText(getString(R.string.offline_browse_load_error));
					} else {
						mRlWebviewAll.setVisibility(View.VISIBLE);
						mRlErrorPage.setVisibility(View.GONE);
					}
				}
			}, 200);
		}
	}

	/**
	 * 设置收藏
	 */
	private void setFavoriteByUrl(String url) {
		// The page counts as bookmarked during the first load when entered from a bookmark,
		// whenever it equals firstUrl in that mode, or when StringUtil.isBookmarkExist finds it in
		// favorites; the icon and isFavorite always change together.
		if ((isFirst && isBookmarkIn) || (isBookmarkIn && !TextUtils.isEmpty(firstUrl) && firstUrl.equals(url))
				|| StringUtil.isBookmarkExist(favorites, url, null)) {
			mIbFavorite.setImageResource(R.drawable.web_tab_collect);
			isFavorite = true;
		} else {
			mIbFavorite.setImageResource(R.drawable.web_tab_disable_collect);
			isFavorite = false;
		}
	}

	/**
	 * 返回
	 */
	private void setResult() {

		// The result intent only names OfflineDownMainActivity and carries no extras.
		Intent intent = new Intent(mActivity, OfflineDownMainActivity.class);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult();
		super.onBackPressed();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only logs. A bottom edge that moves by more than a third of the screen height counts as
		// the keyboard opening or closing: with screenHeight 1920 the threshold is 640, so bottom
		// going from 1800 to 1000 (a change of 800) logs board up. Zero bottoms are skipped.
		if(oldBottom != 0 && bottom != 0 && oldBottom - bottom > (BaseApplication.screenHeight)/3){
			PrintUtil.log(TAG, "---  board up ---");
		} else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > (BaseApplication.screenHeight)/3)){
			PrintUtil.log(TAG, "---  board down ---");
		}
	}

	/**
	 * 网页开始加载
	 */
	private void websitePageStart() {
		// Resets per-load state before any navigation: the bar starts at 1, the stop icon is
		// shown, a pending magnet offer and the error flag are cleared, and isWebsiteStart is set
		// so websiteLoadFinish runs for this load.
		PrintUtil.log(TAG, "-- start ");
		//改变状态
		initProgressBar();
		topTabChange(LOADING);
		hasDownloadLink = false;

		isWebsiteStart = true;
		if (isLoadError) {
			isLoadError = false;
		}
		isWebsiteFinish = false;
	}

	/**
	 * 停止页面
	 */
	private void stopLoading() {
		// Pauses the WebView and its timers, then resumes them after 500ms. isWebsiteStop marks
		// the window in which topTabChange(LOADING) may resume early.
		isWebsiteStop = true;
		mWebView.stopLoading();
		mWebView.onPause();
		//让webView全局的JS也全程暂停
		mWebView.pauseTimers();
		//等待
		mIbHome.postDelayed(new Runnable() {
			@Override
			public void run() {
				//开始
				mWebView.onResume();
				//恢复webView全局的JS
				mWebView.resumeTimers();

				isWebsiteStop = false;
			}
		}, 500);
	}

	private void startThread() {
		// Removing first keeps a single pending check, so repeated onResume calls do not stack
		// timers.
		stopThread();
		mIbHome.postDelayed(checkIsFavRunnable, 3000);
	}

	public void stopThread() {
		mIbFavorite.removeCallbacks(checkIsFavRunnable);
	}

	//定时刷新书签状态、标题和前进后退按钮
	private Runnable checkIsFavRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs every 3 seconds while resumed. It acts only after startup completes and the
			// WebView has a URL, then refreshes the bookmark icon, title and back and forward
			// icons, and posts itself again.
			if(!isFirstFakeRequest && !isFirst && isFirstFakeRequestFinish
					&& mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
				String lastUrl = mWebView.getUrl();

				setFavoriteByUrl(lastUrl);

				setmTvUrl();
				changGoBackForwardButton(mWebView);
			}

			startThread();
		}
	};

	/**
	 * Returns the live list the activity mutates, not a copy.
	 */
	public List<OfflineDownBookmark> getFavorites() {
		return favorites;
	}
}
