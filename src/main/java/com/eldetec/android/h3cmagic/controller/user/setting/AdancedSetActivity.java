/*
 * Builds the advanced settings screen: onCreate binds listeners to the annotated views, loads the
 * stored switch states from the boolean, integer and string caches, and starts a background thread
 * that measures the cache folders. That thread posts the formatted size through mHandler, so the
 * text view is only updated on the main thread. Row clicks open web pages, the bind, lock and
 * about screens, or dialogs. The dialog callbacks write back to the caches, clear cached files,
 * place a phone call after a permission check, or log the user out. onResume reads the gesture
 * flag again, so a change made in the lock screen shows when the user returns.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import com.eldetec.android.getui.GetuiPushInstance;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.IntegerCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;
import com.eldetec.android.h3cmagic.dialog.DialogPattern;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.ThreadManger;

import java.io.File;

/**
 * 高级设置Activity
 *
 */
@Deprecated
public class AdancedSetActivity extends BaseActivity {

	/**
	 * Request code for the CALL_PHONE request; onRequestPermissionsResult matches it to finish a
	 * call that was waiting for the grant.
	 */
	private static final int REQUEST_PERMISSION =200;
	/**
	 * Number dialed by both call paths and shown in the confirmation text of phoneDialog.
	 */
	private String servicePhone = "4001234567";
	
	/**
	 * Shown only for the M0 product type; onCreate sets its visibility.
	 */
	@FindViewById(id = R.id.wifi_upload_download_layout)
	private View wifi_upload_download_layout ;

	@FindViewById(id = R.id.push_switch)
	private CheckBox pushSwitchCb;

	@FindViewById(id = R.id.cb_gesture)
	private CheckBox gestureCb;

	@FindViewById(id = R.id.cb_netWork_state)
	private CheckBox netWorkStateCb;

	@FindViewById(id = R.id.cb_access)
	private CheckBox accessModeCb;

	@FindViewById(id = R.id.lock_layout)
	private View lock_layout;

	/**
	 * Mirrors the integer cache key "accessMode"; a value of 1 shows the access box as checked,
	 * any other value as unchecked.
	 */
	private int accessMode;

	@FindViewById(id = R.id.ll_advanced_cache)
	private View cacheLayout;

	@FindViewById(id = R.id.ll_advanced_pattern)
	private View patternLayout;

	@FindViewById(id = R.id.ll_advanced_help)
	private View helpView;
	
	@FindViewById(id = R.id.ll_advanced_bind)
	private View bindLayout;


	@FindViewById(id = R.id.ll_advanced_about)
	private View aboutLayout;

	@FindViewById(id = R.id.ll_user_agreement)
	private View agreementLayout;

	@FindViewById(id = R.id.ll_user_privacy)
	private View privacyLayout;
	@FindViewById(id = R.id.ll_advanced_lock)
	private View lockLayout;

	@FindViewById(id = R.id.tv_cachesize)
	private TextView cacheSizeTv;

	

	@FindViewById(id = R.id.advanced_logout)
	private TextView logout;

	

	private YesOrNoDialog delCacheDialog;

	private WaitDialog waitDialog;

	private YesOrNoDialog phoneDialog;

	/**
	 * Created on the first logout click and reused on later clicks, so its callback is attached
	 * only once.
	 */
	private YesOrNoDialog logoutDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_advanced);
		initView();

		// The default is passed as the string "1", so a fresh install starts in mode 1 with the
		// box checked.
		accessMode = IntegerCache.get("accessMode", "1");
		accessModeCb.setChecked(accessMode == 1);

		waitDialog = new WaitDialog(mActivity);

		delCacheDialog = new YesOrNoDialog(mActivity,
				"确定清理缓存？（不会删除已下载文件）");

		phoneDialog = new YesOrNoDialog(mActivity, "确定拨打电话  " + servicePhone + " ?");
		// selectCallBack handles the permission check and the dialing once the user confirms.
		phoneDialog.setCallBack(selectCallBack);

		delCacheDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
			@Override
			public void select(Boolean flag) {
				if (flag) {
					delCache();
				}
			}
		});

		// Folder sizes are summed off the main thread; the result comes back as a what=0 message
		// to mHandler.
		ThreadManger.getInstance().startThread(CacheSizeRunnable);

		// For example, an M0 product makes the row visible, and every other product id hides it.
		wifi_upload_download_layout.setVisibility(ProductUtil.getProductTypeId()!=ProductionType.PDT_TYPE_M0.getProductTypeId() ? View.GONE: View.VISIBLE);


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Defaults to false when the key is absent. The lock row is visible only while gesture
		// lock is on.
		gestureCb.setChecked(BooleanCache.isDefFalse(StringUtil.getIsLockKey()));
		lockLayout.setVisibility(gestureCb.isChecked() ? View.VISIBLE : View.GONE);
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

		// These two boxes use the checked-change listener, which ignores changes the user did not
		// press. The setChecked calls in initView and onResume therefore do not trigger its
		// dialogs.
		gestureCb.setOnCheckedChangeListener(changeListener);

		netWorkStateCb.setOnCheckedChangeListener(changeListener);

		// Push is treated as on until the user turns it off.
		pushSwitchCb.setChecked(BooleanCache.is(Key.PUSH_SWITCH(),true));

		// Wi-Fi-only transfer is on by default.
		netWorkStateCb.setChecked(BooleanCache.isDefTrue(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH()));

		// The box has already toggled when onClick runs, so isChecked() there returns the new
		// state.
		pushSwitchCb.setOnClickListener(listener);
		logout.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ll_advanced_bind:
					// A true "Localconfig" flag blocks binding; the user is sent to MainActivity
					// with a prompt instead.
					if (BooleanCache.isDefFalse("Localconfig")) {
						PrintUtil.ToastMakeText("请先登录");
						startActivity(new Intent(mActivity, MainActivity.class));
					} else {
						RouterBindActivity.actionStart(mActivity);
					}
					break;
				case R.id.push_switch:
					BooleanCache.put(Key.PUSH_SWITCH(), pushSwitchCb.isChecked());
					// Restarts or stops the push service to match the state just stored.
					if (pushSwitchCb.isChecked()) {
						GetuiPushInstance.rstartPush(mActivity);
					} else {
						GetuiPushInstance.stopPush(mActivity);
					}
					break;

				case R.id.ll_advanced_lock:
					if (BooleanCache.isDefFalse("Localconfig")) {
						PrintUtil.ToastMakeText("未登录账号情况下，无法使用手势密码");
					} else {
						LockSetActivity.acitonStart(mActivity);
					}
					break;

				case R.id.ll_advanced_pattern:
				// A tap on the check box has already flipped it, so toggle() restores the old
				// state and the box changes only through the dialog result. Example: the box is
				// checked, the tap unchecks it, toggle rechecks it, and the user then picks mode
				// 2, so setChecked(false) runs.
				case R.id.cb_access:
					if (view.getId() == R.id.cb_access) {
						accessModeCb.toggle();
					}
					// The dialog opens on the stored mode, not on the box state.
					DialogPattern patternDialog = new DialogPattern(mActivity, IntegerCache.get("accessMode", "1"));
					patternDialog.show();
					patternDialog.setCallBack(new DialogPattern.AccessModeCallBack() {
						@Override
						public void getAccessMode(int accessMode) {
							IntegerCache.put("accessMode", accessMode);
							accessModeCb.setChecked(accessMode == 1);
						}
					});
					break;
				case R.id.ll_advanced_help:
					Intent intent = new Intent(mActivity, WebViewActivity.class);
					// M1 and M1 HD are matched by device type first; the other products are
					// matched by product type id, and any unmatched id falls back to the B page.
					if (ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1 ||
							ProductUtil.getDeviceType() == ProductionType.PDT_TYPE_M1_HD) {
						intent.putExtra("URL", "file:///android_asset/question_M1.html");
					}else{
						if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_M0.getProductTypeId()) {
							intent.putExtra("URL", "file:///android_asset/question_M.html");
						} else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_F100.getProductTypeId()) {
							intent.putExtra("URL", "file:///android_asset/question_F.html");
						} else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_H100.getProductTypeId()) {
							intent.putExtra("URL", "file:///android_asset/question_H.html");
						} else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_X3.getProductTypeId()) {
							intent.putExtra("URL", "file:///android_asset/question_x3.html");
						} else if (ProductUtil.getProductTypeId() == ProductionType.PDT_TYPE_R160.getProductTypeId()) {
							intent.putExtra("URL", "file:///android_asset/question_R160.html");
						} else {
							//其余的都是B征的
							intent.putExtra("URL", "file:///android_asset/question_B.html");
						}
					}
					intent.putExtra("TITLE", "使用帮助");
					startActivity(intent);
					break;

				case R.id.ll_advanced_cache:
					delCacheDialog.show();
					break;

				case R.id.ll_user_agreement:
					Intent webIntent = new Intent(mActivity, WebViewActivity.class);
					webIntent.putExtra("URL", "http://portal.example/html/protocol-v2.html");
					webIntent.putExtra("TITLE", "用户协议");
					startActivity(webIntent);
					break;

				case R.id.ll_user_privacy:
					Intent webIntent1 = new Intent(mActivity, WebViewActivity.class);
					webIntent1.putExtra("URL", "https://portal.example/html/privacy-memory.html");
					webIntent1.putExtra("TITLE", "隐私政策");
					startActivity(webIntent1);
					break;

				case R.id.ll_advanced_about:
					AboutActivity.actionStart(AdancedSetActivity.this.mActivity);
					break;

				case R.id.advanced_logout:
					if (logoutDialog == null) {
						logoutDialog = new YesOrNoDialog(mActivity, "确定退出？");
						logoutDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
							@Override
							public void select(Boolean flag) {
								if (flag) {
									//删除token
									String deviceToken = UserCache.getUser().getGeTuiClientId();
									if(!TextUtils.isEmpty(deviceToken)){
										deleteTokenBind(deviceToken);
									}
									//切换账号时设为false
									BooleanCache.put("key_is_setting_activity",false);
									//注销账号时清空本地之前登录过的网关列表
									StringCache.remove("gwSnHistory");
									BooleanCache.put("is_show_hbgd",false);
									UserCache.clean();
									DeviceUtil.setRemote();
									boolean clean = DeviceCache.clean();
									PrintUtil.log("清除设备  "+  clean);
									// This screen finishes before MainActivity opens with the true
									// flag, so back navigation does not return to these settings.
									finish();
									MainActivity.actionStart(AdancedSetActivity.this.mActivity,true);
								}
							}
						});
					}
					logoutDialog.show();
					break;
			}
		}
	};
	/**
	 * 删除token
	 */
	private void deleteTokenBind(String deviceToken) {
		// Fire-and-forget: the success callback is empty, so logout goes on whatever the server
		// answers.
		UserBo.deleteTokenBind(deviceToken, new ResultCallBack() {
			@Override
			public void onSuccess(Result result) {

			}
		});
	}

	private void contanct() {
		phoneDialog.show();
	}

	/**
	 * Handles the network-state and gesture boxes. Only changes made by a press are acted on.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton compoundButton, boolean b) {
			// The isPressed check also filters out the compoundButton.toggle() in the cancel
			// branch below, so undoing the switch does not reopen the dialog.
			if (compoundButton.isPressed()) {
				switch (compoundButton.getId()) {
					case R.id.cb_netWork_state:{
						if(!b){
							// Turning the switch off needs confirmation. The dialog cannot be
							// cancelled, so one of the two branches always runs. Declining flips
							// the box back to checked, and the cache is written only when the user
							// confirms.
							new YesOrNoDialog(AdancedSetActivity.this.mActivity, "关闭时会在4G状态下进行上传/下载，会使用大量流量，是否确认关闭？","")
									.setCanCancel(false)
									.setCallBack(new YesOrNoDialog.SelectCallBack() {
										@Override
										public void select(Boolean flag) {
											if(flag){
												BooleanCache.put(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(),false);
											}else{
												compoundButton.toggle();
											}
										}
									})
									.show();
						}else{
							// Turning the switch back on is stored at once, with no dialog.
							BooleanCache.put(Key.WIFI_UPLOAD_DOWNLOAD_SWITCH(),true);
						}
						break;
					}
					case R.id.cb_gesture: {
						if (BooleanCache.isDefFalse("Localconfig")) {
							PrintUtil.ToastMakeText("未登录账号情况下，无法使用手势密码");
						} else {
							String string = StringCache.get(StringUtil.getLockKey());
							// Enabling with no stored pattern opens LockSetActivity and leaves the
							// flag as it was; onResume reads it again on return. In all other
							// cases the flag is written directly.
							if (b && TextUtils.isEmpty(string)) {
								LockSetActivity.acitonStart(AdancedSetActivity.this.mActivity);
							} else {
								BooleanCache.put(StringUtil.getIsLockKey(), b);
							}
							// Disabling also removes the stored pattern, so enabling later goes
							// through LockSetActivity again.
							if (!b) {
								StringCache.remove(StringUtil.getLockKey());
								PrintUtil.ToastMakeText("关闭手势密码成功");
							}
							lockLayout.setVisibility(b ? View.VISIBLE : View.GONE);
						}
						break;
					}
				}
			}
		}
	};

	/**
	 * Runs when the call dialog closes; it acts only on a confirm.
	 */
	private YesOrNoDialog.SelectCallBack selectCallBack = new YesOrNoDialog.SelectCallBack() {
		@Override
		public void select(Boolean flag) {
			if (flag) {

				PackageManager pkManager = getPackageManager();
				// If the permission is already granted, the call starts at once and the contact is
				// reported to the server. Otherwise the request is made, and the flow continues in
				// onRequestPermissionsResult with REQUEST_PERMISSION.
				boolean  permision = pkManager.checkPermission("android.permission.CALL_PHONE", getPackageName()) == PackageManager.PERMISSION_GRANTED;
				if (permision) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
					startActivity(intent);

					User user = UserCache.getUser();
					PrintUtil.log(user);
					// The result of the contact report is ignored.
					UserBo.contact(new ResultCallBack() {
						@Override
						public void onSuccess(Result result) {

						}
					});
				}else {


					ActivityCompat.requestPermissions( mActivity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION);

				}
			}
		}
	};


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION:
				//再次检测权限，确保权限已申请成功
				boolean	storageAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (storageAccepted) {
					// Same steps as the granted branch of selectCallBack: dial, log the user,
					// report the contact.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
					startActivity(intent);
					User user = UserCache.getUser();
					PrintUtil.log(user);
					UserBo.contact(new ResultCallBack() {
						@Override
						public void onSuccess(Result result) {

						}
					});

				} else {
					PrintUtil.ToastMakeText("权限被禁止，无法打开拨号功能");
				}
				break;

		}
	}

	private void goToWebView(int i) {
		// The referrer is chosen from the device type; grouped cases share one value. For example,
		// PDT_TYPE_M2_HD gives "Magic%20M2", and unlisted types fall back to "Magic%20B".
		String pagereferrer;
		switch (ProductUtil.getDeviceType()) {
			case PDT_TYPE_M1:
			case PDT_TYPE_M1_HD:
				pagereferrer = "Magic%20M1";
				break;
			case PDT_TYPE_M2:
			case PDT_TYPE_M2_HD:
				pagereferrer = "Magic%20M2";
				break;
			case PDT_TYPE_B1_B1M:
			case PDT_TYPE_B1ST:
				pagereferrer = "Magic%20B";
				break;
			case PDT_TYPE_B3:
				pagereferrer = "Magic%20B3";
				break;
			case PDT_TYPE_B5:
				pagereferrer = "Magic%20B5";
				break;
			case PDT_TYPE_R2_R2M:
				pagereferrer = "Magic%20R2Plus";
				break;
			case PDT_TYPE_R2PRO:
				pagereferrer = "Magic%20R2PlusPro";
				break;
			case PDT_TYPE_R200:
				pagereferrer = "Magic%20R200";
				break;
			case PDT_TYPE_R160:
				pagereferrer = "Magic%20R160";
				break;
			case PDT_TYPE_R200G:
				pagereferrer = "Magic%20R200G";
				break;
			case PDT_TYPE_R300G:
				pagereferrer = "Magic%20R300";
				break;
			case PDT_TYPE_R2PROG:
				pagereferrer = "Magic%20R2PlusProG";
				break;
			case PDT_TYPE_R2PROT:
				pagereferrer = "Magic%20R2PlusProT";
				break;
			case PDT_TYPE_F1_F1M:
				pagereferrer = "Magic%20F";
				break;
			default:
				pagereferrer = "Magic%20B";
				break;
		}
		// The query string is built by hand, with the user id, the cached "last_user_Id" and the
		// bound gateway serial added without encoding.
		String url = "http://support.example/daheng/chatClient/chatbox.jsp?companyID=8960&configID=20&";
		url += "pagereferrer=" + pagereferrer + "&popForH3c=1&fromChaterInfoBox=1&";
		url += "name=" + UserCache.getUser().getUserId() + "&";
		url += "phone2=" + StringCache.get("last_user_Id") + "&";
		url += "deviceCode=" + UserCache.getUser().getBindGwSn() + "&";
		url += "enterurl=%e9%ad%94%e6%9c%af%e5%ae%b6App";
		PrintUtil.log(url);
		Intent intent = new Intent(mActivity, WebViewActivity.class);
		intent.putExtra("TITLE", "在线客服");
		intent.putExtra("URL", url);
		startActivity(intent);
	}

	/**
	 * 清除缓存
	 */
	private void delCache() {
		// The work is posted 100 ms later on the UI thread, so the wait dialog can show before the
		// deletions start.
		waitDialog.showSuper();
		cacheLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				IMGLoad.getInstance().clearImageMemoryCache();

				IMGLoad.getInstance().clearImageDiskCache();
				// Each of the three paths is handled the same way: a plain file is deleted
				// directly, and a directory is emptied through DeleteFile and then removed itself.
				File delFile = new File(FileUtil.FILEPATH + "/editPic/");
				if (delFile.isFile()) {
					delFile.delete();
				}
				if (delFile.isDirectory()) {
					File[] listFiles = delFile.listFiles();
					// A null listing, which File.listFiles returns on an I/O error, is treated
					// like an empty folder, and the folder itself is still deleted.
					if (listFiles == null || listFiles.length == 0) {
					} else {
						for (File f : listFiles) {

							DeleteFile(f);
						}
					}
					delFile.delete();
				}

				File delFile1 = new File(FileUtil.FILEPATH + "/temp/");
				if (delFile1.isFile()) {

					delFile1.delete();
				}
				if (delFile1.isDirectory()) {
					File[] listFiles = delFile1.listFiles();
					if (listFiles == null || listFiles.length == 0) {
					} else {
						for (File f : listFiles) {

							DeleteFile(f);
						}
					}
					delFile1.delete();
				}

				File delFile2 = new File(FileUtil.FILEPATH + "/cache/imageCache");
				if (delFile2.isFile()) {

					delFile2.delete();
				}
				if (delFile2.isDirectory()) {
					File[] listFiles = delFile2.listFiles();
					if (listFiles == null || listFiles.length == 0) {
					} else {
						for (File f : listFiles) {

							DeleteFile(f);
						}

					}
					delFile2.delete();
				}
				PrintUtil.ToastMakeText("缓存已清空");
				// The label is set to zero directly rather than measured again.
				cacheSizeTv.setText("0KB");
				waitDialog.dismiss();
			}
		}, 100);
	}

	/**
	 * 删除文件
	 */
	private void DeleteFile(File file) {
		// Depth-first: children are removed before their parent, because File.delete fails on a
		// directory that is not empty.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			// A null listing is handled like an empty directory, so a delete of the folder itself
			// is still tried.
			if (listFiles == null || listFiles.length == 0) {
				file.delete();
			} else {
				for (File f : listFiles) {
					DeleteFile(f);
				}
				file.delete();
			}
		}
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage
	 * updates the view there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what=0 messages, posted by CacheSizeRunnable, carry a size string in obj.
			if (msg.what == 0) {
				String fileSize = (String) msg.obj;
				cacheSizeTv.setText(fileSize);
			}
		}
	};

	// 圖片緩存runnable
	private Runnable CacheSizeRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Four folder sizes are summed; photoCache is counted here but is not among the
				// folders delCache removes.
				Long thumbLen = FileUtil.getFolderSize(new File(FileUtil.FILEPATH + "/photoCache/"));
				thumbLen += FileUtil.getFolderSize(new File(FileUtil.FILEPATH + "/editPic/"));
				thumbLen += FileUtil.getFolderSize(new File(FileUtil.FILEPATH + "/temp/"));
				thumbLen += FileUtil.getFolderSize(new File(FileUtil.FILEPATH + "/cache/imageCache"));
				// Integer division turns bytes into whole kilobytes before formatting, for example
				// 1536 bytes gives 1.
				String cacheSize = FileUtil.getFileSize(thumbLen / (1024));
				// An empty formatted size is not posted, so the label keeps its current text.
				if (!TextUtils.isEmpty(cacheSize)) {
					Message.obtain(mHandler, 0, cacheSize).sendToTarget();
				}
			} catch (Exception e) {
				// On any error the stack trace is printed and the label stays unchanged.
				e.printStackTrace();
			}

		}
	};
}
