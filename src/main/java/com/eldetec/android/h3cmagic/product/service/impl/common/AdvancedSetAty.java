/*
 * Drives the advanced settings screen. onCreate sets the layout, injects the annotated views,
 * attaches one shared click listener and one checked-change listener, restores the access mode and
 * starts a background scan of the cache size, whose result comes back through mHandler. onResume
 * re-reads state that other screens can change: the gesture lock flag, the flow-control rows, and
 * bind-manager support, which is cached as Y or N after a server query. Toggles persist to
 * BooleanCache or IntegerCache. Cache clearing and logout each go through a confirm dialog, and
 * logout wipes the user and device caches before returning to MainActivity.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.getui.GetuiPushInstance;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.AboutActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.LockSetActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBindActivity;
import com.eldetec.android.h3cmagic.dialog.DialogPattern;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ThreadManger;

import java.io.File;

/**
 * 高级设置
 */
public class AdvancedSetAty extends BaseActivity {

	@FindViewById(id = R.id.ll_advanced_help)
	public View helpView;

	@FindViewById(id = R.id.ll_advanced_cache)
	public View cacheLayout;

	@FindViewById(id = R.id.ll_advanced_pattern)
	public View patternLayout;

	@FindViewById(id = R.id.ll_advanced_lock)
	public View lockLayout;

	@FindViewById(id = R.id.ll_advanced_bindman)
	public View bindMan;

	@FindViewById(id = R.id.lock_layout)
	public View lock_layout;

	@FindViewById(id = R.id.cb_access)
	public CheckBox accessModeCb;

	@FindViewById(id = R.id.ll_advanced_bind)
	public View bindLayout;

	@FindViewById(id = R.id.ll_advanced_about)
	public View aboutLayout;

	@FindViewById(id = R.id.ll_user_agreement)
	private View agreementLayout;

	@FindViewById(id = R.id.ll_user_privacy)
	private View privacyLayout;

	@FindViewById(id = R.id.cb_gesture)
	public CheckBox gestureCb;

	@FindViewById(id = R.id.tv_cachesize)
	public TextView cacheSizeTv;
	@FindViewById(id = R.id.advance_ll_auto_label)
	public View mLlAutoLabel;
	@FindViewById(id = R.id.push_switch)
	public CheckBox pushSwitchCb;
	@FindViewById(id = R.id.advanced_logout)
	public TextView logout;
	@FindViewById(id = R.id.cb_netWork_state)
	public CheckBox netWorkStateCb;

	//4g路由专用
	@FindViewById(id = R.id.wifi_upload_download_layout)
	public View wifi_upload_download_layout;
	
	@FindViewById(id = R.id.cb_auto_label)
	public CheckBox autoLabelCb;
	private WaitDialog waitDialog;

	private YesOrNoDialog delCacheDialog;
	private YesOrNoDialog logoutDialog;
	private int accessMode;

	/**
	 * Built on the activity's thread, so handleMessage runs there and can touch cacheSizeTv; only
	 * what == 0, carrying the formatted size string, is handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String fileSize = (String) msg.obj;
				cacheSizeTv.setText(fileSize);
			}
		};
	};

	/**
	 * Runs on a ThreadManger thread, so it must not touch views; it posts its result to mHandler
	 * instead.
	 */
	private Runnable CacheSizeRunnable = new Runnable() {

		@Override
		public void run() {
			try {

				// Sums four folders under FileUtil.FILEPATH, so the shown size covers photoCache
				// as well as the three folders delCache clears; any exception drops the update and
				// leaves the label as it was.
				Long size = FileUtil.getFolderSize(new File(FileUtil.FILEPATH
						+ "/photoCache/"));// 根目录下photoCache的缓存大小
				size += FileUtil.getFolderSize(new File(FileUtil.FILEPATH
						+ "/editPic/"));// 根目录下editPic的缓存大小
				size += FileUtil.getFolderSize(new File(FileUtil.FILEPATH
						+ "/temp/"));// 根目录下temp的缓存大小
				size += FileUtil.getFolderSize(new File(FileUtil.FILEPATH
						+ "/cache/imageCache"));// 根目录下cache的缓存大小

				// The byte total is divided by 1024 before formatting; for example, 3,145,728
				// summed bytes reach getFileSize as 3072.
				String fileSize = FileUtil.getFileSize(size / 1024L);

				// An empty formatted string sends no message, so the label keeps its previous
				// text.
				if (!TextUtils.isEmpty(fileSize)) {
					Message.obtain(mHandler, 0, fileSize).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_advanced);

		// Must come before initView, which dereferences the injected fields to attach listeners.
		InjectedView.initPublicFields(this);

		initView();

		// The default "1" means a fresh install starts with the box checked, because the box is
		// checked exactly when the mode equals 1.
		accessMode = IntegerCache.get("accessMode", "1");
		accessModeCb.setChecked(accessMode == 1 ? true : false);

		waitDialog = new WaitDialog(mActivity);
		delCacheDialog = new YesOrNoDialog(mActivity,
				"确定清理缓存？（不会删除已下载文件）");

		delCacheDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
			@Override
			public void select(Boolean flag) {
				if (flag) {
					delCache();
				}
			}
		});

		// Starts the size scan once per creation; returning from another screen does not rescan.
		ThreadManger.getInstance().startThread(CacheSizeRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//是否显示4g独有功能
		if (ProductServiceFactory.getInstance().getProductFunctionService().getAdvancedSetInstance().isSupportFlowCtrl()){
			wifi_upload_download_layout.setVisibility(View.VISIBLE);
			mLlAutoLabel.setVisibility(View.VISIBLE);
		} else {
			mLlAutoLabel.setVisibility(View.GONE);
			wifi_upload_download_layout.setVisibility(View.GONE);
		}
		// Re-read on every resume because LockSetActivity may have stored the flag since the box
		// was last drawn; the lock row is shown only while the flag is on.
		gestureCb.setChecked(BooleanCache.isDefFalse(StringUtil
				.getIsLockKey()));
		lockLayout.setVisibility(gestureCb.isChecked() ? View.VISIBLE
				: View.GONE);

		// Hidden first, so the row stays hidden while the server query below is pending.
		bindMan.setVisibility(View.GONE);
		if ("Y".equals(StringCache.get("is_support_bind_manager"))) {
			bindMan.setVisibility(View.VISIBLE);
		} else if ("N".equals(StringCache.get("is_support_bind_manager"))) {
			bindMan.setVisibility(View.GONE);
		} else {
			// Reached only when no Y or N is cached yet; a success caches Y.
			UserBo.isSupportBindManager(new ResultCallBack() {
				
				@Override
				public void onSuccess(Result result) {
					if (result.isSuccess()) {
						StringCache.put("is_support_bind_manager", "Y");
						bindMan.setVisibility(View.VISIBLE);
					} else {
						// A retCode of 50003 is cached as N and is not asked again. Any other
						// failure hides the row without caching, so the next onResume queries
						// again.
						if ("50003".equals(result.getRetCode())) {
							StringCache.put("is_support_bind_manager", "N");
							bindMan.setVisibility(View.GONE);
						} else {
							bindMan.setVisibility(View.GONE);
						}
					}
				}
			});
		}
		
	}

	private void initView() {
		helpView.setOnClickListener(listener);
		cacheLayout.setOnClickListener(listener);
		patternLayout.setOnClickListener(listener);
		bindLayout.setOnClickListener(listener);
		aboutLayout.setOnClickListener(listener);
		agreementLayout.setOnClickListener(listener);
		privacyLayout.setOnClickListener(listener);
		lockLayout.setOnClickListener(listener);
		accessModeCb.setOnClickListener(listener);
		gestureCb.setOnCheckedChangeListener(changeListener);
		netWorkStateCb.setOnCheckedChangeListener(changeListener);

		// Push defaults to on and Wi-Fi transfer to on when nothing is stored.
		pushSwitchCb.setChecked(BooleanCache.is(Key.PUSH_SWITCH(), true));
		netWorkStateCb.setChecked(BooleanCache.isDefTrue(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH()));
		pushSwitchCb.setOnClickListener(listener);
		logout.setOnClickListener(listener);

		// The listener is attached before setChecked, so this programmatic change also calls it,
		// but the isPressed guard stops it from writing to the cache.
		autoLabelCb.setOnCheckedChangeListener(changeListener);
		autoLabelCb.setChecked(BooleanCache.isDefTrue(Key.AUTO_LABEL_SWITCH()));
		bindMan.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves every clickable row; unknown ids fall to the empty default.
			switch (v.getId()) {
			case R.id.ll_advanced_help:
				Intent intent = new Intent(mActivity,
						WebViewActivity.class);
				intent.putExtra("URL", ProductServiceFactory.getInstance().getProductFunctionService().getAdvancedSetInstance().getHelpUrl());
				intent.putExtra("TITLE", "使用帮助");
				startActivity(intent);

				break;
			case R.id.ll_advanced_cache:
				delCacheDialog.show();
				break;
			case R.id.cb_access:
				// The click has already flipped the box; toggling again restores it, so the box
				// keeps showing the stored mode. With no break, the case continues into the
				// pattern dialog, which decides the new value.
				accessModeCb.toggle();
			case R.id.ll_advanced_pattern:
				DialogPattern patternDialog = new DialogPattern(mActivity,
						IntegerCache.get("accessMode", "1"));
				patternDialog.show();
				patternDialog
						.setCallBack(new DialogPattern.AccessModeCallBack() {

							@Override
							public void getAccessMode(int accessMode) {

								// The chosen mode is stored before the box is updated, so onCreate
								// restores the same state next time.
								IntegerCache.put("accessMode", accessMode);
								accessModeCb.setChecked(accessMode == 1 ? true
										: false);
							}
						});
				break;
			case R.id.ll_advanced_bind:
				// When the Localconfig flag is set, binding is refused with a login prompt and
				// MainActivity is opened instead.
				if (BooleanCache.isDefFalse("Localconfig")) {
					PrintUtil.ToastMakeText("请先登录");
					startActivity(new Intent(mActivity, MainActivity.class));
				} else {
					RouterBindActivity.actionStart(mActivity);
				}
				break;
			case R.id.ll_advanced_bindman:
				// Bind management opens only outside remote mode, as reported by DeviceUtil.
				if (DeviceUtil.isRemote() == true) {
					PrintUtil.ToastMakeText("远程模式不允许管理绑定关系");
				} else {
					startActivity(new Intent(mActivity, BindedUserManagerAty.class));
				}

				break;
			case R.id.push_switch:
				// A click on a CheckBox toggles it before onClick runs, so isChecked here is
				// already the new state, which is both stored and applied to the push service.
				BooleanCache.put(Key.PUSH_SWITCH(),
						pushSwitchCb.isChecked());

				if (pushSwitchCb.isChecked()) {
					GetuiPushInstance.rstartPush(mActivity);
				} else {
					GetuiPushInstance.stopPush(mActivity);
				}
				break;
			case R.id.ll_user_agreement:
				Intent intent1 = new Intent(mActivity,
						WebViewActivity.class);
				intent1.putExtra("URL", "http://app.example/html/protocol-v2.html");
				intent1.putExtra("TITLE", "用户协议");
				startActivity(intent1);
				break;
			case R.id.ll_user_privacy:
				Intent intent2 = new Intent(mActivity, WebViewActivity.class);
				intent2.putExtra("URL", "https://app.example/html/privacy-memory.html");
				intent2.putExtra("TITLE", "隐私政策");
				startActivity(intent2);
				break;
			case R.id.ll_advanced_about:
				AboutActivity.actionStart(mActivity);
				break;
			case R.id.ll_advanced_lock:
				if (BooleanCache.isDefFalse("Localconfig")) {
					PrintUtil.ToastMakeText("未登录账号情况下，无法使用手势密码");
				} else {
					LockSetActivity.acitonStart(mActivity);
				}

				break;
			case R.id.advanced_logout:
				// Built lazily on the first logout tap and reused afterwards, so the callback is
				// registered once.
				if (logoutDialog == null) {
					logoutDialog = new YesOrNoDialog(mActivity,
							"确定退出？");
					logoutDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {

						@Override
						public void select(Boolean flag) {
							if (flag) {
								// The push client id is read before UserCache.clean below, which
								// clears the user it comes from; an empty id skips the unbind
								// request.
								String deviceToken = UserCache.getUser()
										.getGeTuiClientId();
								if (!TextUtils.isEmpty(deviceToken)) {
									deleteTokenBind(deviceToken);
								}
								BooleanCache.put("key_is_setting_activity",
										false);
								StringCache.remove("gwSnHistory");
								BooleanCache.put("is_show_hbgd", false);
								// Clears the user and device caches and switches DeviceUtil to
								// remote mode before finishing, then MainActivity is started with
								// true.
								UserCache.clean();
								DeviceUtil.setRemote();
								boolean clean = DeviceCache.clean();
								PrintUtil.log("清除设备  " + clean);
								finish();
								MainActivity.actionStart(mActivity, true);
							}
						}
					});
				}
				logoutDialog.show();
				break;
			default:
				break;
			}
		}
	};

	//删除已经绑定的  user Token
	private void deleteTokenBind(String deviceToken) {
		// Fire-and-forget: the callback ignores the result, and logout continues without waiting
		// for it.
		UserBo.deleteTokenBind(deviceToken, new ResultCallBack() {
			
			@Override
			public void onSuccess(Result result) {
			}
		});
	}

	private void delCache() {
		// The work is posted 100 ms later on the view's UI thread, after the wait dialog is shown;
		// deletion then runs on that thread.
		waitDialog.showSuper();
		cacheLayout.postDelayed(new Runnable() {

			@Override
			public void run() {

				// 清除本地图片缓存
				IMGLoad.getInstance().clearImageMemoryCache();
				IMGLoad.getInstance().clearImageDiskCache();

				// Each target may exist as a plain file or as a directory. A file is deleted
				// directly; a directory has each child removed through DeleteFile and is then
				// deleted itself.
				File editPic = new File(FileUtil.FILEPATH + "/editPic/");
				if (editPic.isFile()) {
					editPic.delete();
				}
				if (editPic.isDirectory()) {
					File childFile[] = editPic.listFiles();
					if (childFile == null || childFile.length == 0) {
					} else {
						for (File file : childFile) {
							DeleteFile(file);
						}
					}
					editPic.delete();
				}

				File temp = new File(FileUtil.FILEPATH + "/temp/");
				if (temp.isFile()) {
					temp.delete();
				}
				if (temp.isDirectory()) {
					File childFile[] = temp.listFiles();
					if (childFile == null || childFile.length == 0) {
					} else {
						for (File file : childFile) {
							DeleteFile(file);
						}
					}
					temp.delete();
				}

				File imageCache = new File(FileUtil.FILEPATH
						+ "/cache/imageCache");
				if (imageCache.isFile()) {
					imageCache.delete();
				}
				if (imageCache.isDirectory()) {
					File childFile[] = imageCache.listFiles();
					if (childFile == null || childFile.length == 0) {
					} else {
						for (File file : childFile) {
							DeleteFile(file);
						}
					}
					imageCache.delete();
				}

				PrintUtil.ToastMakeText("缓存已清空");
				// Set to 0KB without rescanning, although photoCache, which the size scan counts,
				// is not deleted here.
				cacheSizeTv.setText("0KB");
				waitDialog.dismiss();
			}
		}, 100);

	}

	/**
	 * Deletes depth-first, because a directory must be emptied before its own delete can succeed.
	 * A null listing is treated like an empty one, and the directory delete is attempted anyway.
	 */
	private void DeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				DeleteFile(f);
			}
			file.delete();
		}
	}

	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				boolean isChecked) {

			// Only user touches pass. Programmatic setChecked calls from initView and onResume,
			// and the toggle reverts below, are filtered out so they are not stored again.
			if (buttonView.isPressed()) {
				switch (buttonView.getId()) {
				case R.id.cb_gesture:

					if (BooleanCache.isDefFalse("Localconfig")) {
						PrintUtil.ToastMakeText("未登录账号情况下，无法使用手势密码");
					} else {
						// Turning the lock on with no saved pattern opens LockSetActivity without
						// storing the flag; that screen is left to set it, and onResume re-reads
						// it. Otherwise the flag is stored as is.
						String string = StringCache.get(StringUtil.getLockKey());
						if (isChecked && TextUtils.isEmpty(string)) {
							LockSetActivity.acitonStart(mActivity);
						} else {
							BooleanCache.put(StringUtil.getIsLockKey(),
									isChecked);
						}
						// Turning the lock off also deletes the saved pattern, so turning it on
						// later forces a new one.
						if (!isChecked) {
							StringCache.remove(StringUtil.getLockKey());
							PrintUtil.ToastMakeText("关闭手势密码成功");
						}
						lockLayout.setVisibility(isChecked ? View.VISIBLE
								: View.GONE);
					}

					break;
				case R.id.cb_auto_label:
					if (!isChecked) {
						// Turning auto label off waits for confirmation before storing false.
						// Cancelling toggles the box back on, and because the box is not pressed
						// then, the listener does not store anything.
						new YesOrNoDialog(mActivity,
								"关闭时不会在视频或图片上传时打上地址标签，是否确认关闭？", "")
								.setCanCancel(false)
								.setCallBack(new YesOrNoDialog.SelectCallBack() {
									@Override
									public void select(Boolean flag) {
										if (flag) {
											BooleanCache.put(
													Key.AUTO_LABEL_SWITCH(),
													false);
										} else {
											buttonView.toggle();
										}
									}
								}).show();
					} else {
						BooleanCache.put(Key.AUTO_LABEL_SWITCH(), true);
					}
					break;
				case R.id.cb_netWork_state:
					// Same confirm-or-revert flow as auto label, for the Wi-Fi-only upload and
					// download switch; turning it on is stored immediately.
					if (!isChecked) {
						new YesOrNoDialog(mActivity,
								"关闭时会在4G状态下进行上传/下载，会使用大量流量，是否确认关闭？", "")
								.setCanCancel(false)
								.setCallBack(new YesOrNoDialog.SelectCallBack() {
									@Override
									public void select(Boolean flag) {
										if (flag) {
											BooleanCache.put(
													Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(),
													false);
										} else {
											buttonView.toggle();
										}
									}
								}).show();
					} else {
						BooleanCache.put(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(), true);
					}
					break;
				default:
					break;
				}
			}
		}
	};

}
