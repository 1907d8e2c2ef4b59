/*
 * Signs a user in with a mobile number and password, then opens the settings screen. onCreate
 * wires the input fields, the show-password toggle, the Enter key and two clickable policy links,
 * and both the login button and Enter call login(). A successful login starts a chain of
 * callbacks: it caches the user and the last mobile number, uploads the push client id and fetches
 * the bind history. If a gateway is bound, the chain searches the network for it and, when the
 * connection is not local, asks for its details over the WebSocket and then over HTTP. Every path
 * that reaches gotoNext closes the wait dialog, opens settings and finishes this activity.
 */
package com.eldetec.android.h3cmagic.controller.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.DialogBind;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.RemoteDeviceInfo;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.UuidHelper;
import com.eldetec.android.h3cmagic.utils.Validate;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity{

	@FindViewById(id= R.id.et_regi1_phone)
	private EditText phoneEt;
	
	@FindViewById(id= R.id.et_login_pwd)
	private EditText pwdEt;
	
	@FindViewById(id= R.id.pwd_hidden)
	private ImageView hiddenPwd;
	
	@FindViewById(id= R.id.tv_forgetpwd)
	private TextView forgetPwdTv;
	
	@FindViewById(id= R.id.btn_login)
	private Button loginBtn;

	@FindViewById(id = R.id.tv_user_agreement)
	private TextView userAgreementTv;

	/**
	 * Shown when a login request starts and dismissed either on a failed login result or in
	 * gotoNext, so it stays up for the whole post-login chain.
	 */
	private WaitDialog waitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Prefills the phone field with the mobile number saved after the last successful login.
		if (!TextUtils.isEmpty(StringCache.get("last_user_Id"))) {
			phoneEt.setText(StringCache.get("last_user_Id"));
		}

		waitDialog = new WaitDialog(mActivity);
		loginBtn.setOnClickListener(listener);
		hiddenPwd.setOnClickListener(listener);
		forgetPwdTv.setOnClickListener(listener);
		dialogBind = new DialogBind(mActivity);
		dialogBind.setOnBindListener(bindListener);
		
		// Both fields share keyListener, so pressing Enter in either one submits the login.
		phoneEt.setOnKeyListener(keyListener);
		pwdEt.setOnKeyListener(keyListener);

		phoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Turns the login button on when the untrimmed text is exactly 11 characters long;
				// the password is not looked at here.
				if (s.toString().length()==11){
					loginBtn.setBackgroundResource(R.drawable.bg_btn_login_enable);
					loginBtn.setEnabled(true);
					loginBtn.setTextColor(Color.WHITE);
				}

			}
		});

		pwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the phone watcher, this one trims the number before the 11-character test
				// and also requires a non-empty password.
				if (phoneEt.getText().toString().trim().length()==11&&!TextUtils.isEmpty(s.toString())){
					loginBtn.setBackgroundResource(R.drawable.bg_btn_login_enable);
					loginBtn.setEnabled(true);
					loginBtn.setTextColor(Color.WHITE);
				}
			}
		});



		// Starts with the password masked, which is the state the toggle in onClick treats as
		// hidden; setSelection(0) puts the cursor at the start.
		pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdEt.setSelection(0);

		String userAgreementStr = getString(R.string.login_agree_user_agreement_when_login);
		SpannableStringBuilder ssb = new SpannableStringBuilder(userAgreementStr);
		ClickableSpan clickableUser = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("URL", "http://app.example/html/protocol-v2.html");
				intent.putExtra("TITLE","用户协议");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan clickablePrivate = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent1 = new Intent(mActivity, WebViewActivity.class);
				intent1.putExtra("URL","https://app.example/html/privacy-memory.html");
				intent1.putExtra("TITLE","隐私政策");
				startActivity(intent1);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		// Both spans count back from the end of the string. For a 30-character text the user span
		// covers indexes 17 to 22 and the privacy span covers 24 to 29, with index 23 left plain.
		// The resource text therefore has to end with the two link words laid out that way.
		ssb.setSpan(clickableUser, userAgreementStr.length() -13, userAgreementStr.length() - 7,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.setSpan(clickablePrivate, userAgreementStr.length() - 6, userAgreementStr.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorUser = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
		ForegroundColorSpan foregroundColorPrivate = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
		ssb.setSpan(foregroundColorUser, userAgreementStr.length() -13, userAgreementStr.length() - 7,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.setSpan(foregroundColorPrivate, userAgreementStr.length() - 6, userAgreementStr.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what makes the ClickableSpans react to taps; without it the text
		// would only be coloured.
		userAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
		userAgreementTv.setText(ssb);

		UuidHelper.checkDevUuid(this);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pwd_hidden:
				// The cursor position is saved first because swapping the transformation method
				// can move the selection, and it is restored after each swap.
				int curPos = pwdEt.getSelectionStart();
				
				// Compares by identity against the shared instance. If the text is currently
				// visible it is masked again; otherwise it is revealed, and the icon follows.
				if (pwdEt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
					pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwdEt.setSelection(curPos);
					hiddenPwd.setImageResource(R.drawable.ic_pwd_hide);
				} else {
					pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwdEt.setSelection(curPos);
					hiddenPwd.setImageResource(R.drawable.ic_pwd_show);
				}
				break;
				case R.id.btn_login:
					login();
					break;
				case R.id.tv_forgetpwd:
					//跳转到找回密码页面
					Regi_1Activity.actionStart(mActivity,2);
					break;
			default:
				break;
			}
		}
	};
	
	private View.OnKeyListener keyListener = (v,keyCode,event)->{
		boolean onKey = false;
		
		// 66 is KeyEvent.KEYCODE_ENTER. Login runs only on ACTION_DOWN, but the key is reported as
		// handled for both down and up, so the field does not process Enter itself.
		if (keyCode == 66) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				login();
			}
			onKey = true;
		}
		
		return onKey;
	};
	
	
	/**
	 * 登录
	 */
	private void login() {
		// Both inputs are trimmed. Login goes ahead only when isInvalidMobileNoHint and
		// isInvalidPassword both return false and the password is not empty.
		final String mobileNo = phoneEt.getText().toString().trim();
		String password = pwdEt.getText().toString().trim();
		
		if (!Validate.isInvalidMobileNoHint(mobileNo)) {
			if (TextUtils.isEmpty(password)) {
				PrintUtil.ToastMakeText("密码不能为空");
			} else {
				if (!Validate.isInvalidPassword(password)) {
					// Clears the device cache before signing in. From here the wait dialog stays
					// up until a failed result or gotoNext.
					DeviceCache.clean();
					waitDialog.show();
					UserBo.login(mobileNo, password, UuidHelper.getDevUuid(this),new ResultCallBack() {

							@Override
							public void onSuccess(Result result) {
								if(result.isSuccess()){
									String getuiClientId = StringCache.get("GETUI_CLIENT_ID");
									// On success, the push client id stored under GETUI_CLIENT_ID
									// is attached to the parsed user before it is cached, and the
									// mobile number is saved for the next prefill. The token
									// upload and the bind-history request then start; only the
									// bind-history callback carries navigation on.
									User user = JSONUtil.getObj(result.getData(), User.class);
									user.setGeTuiClientId(getuiClientId);
									UserCache.putUser(user);
									StringCache.put("last_user_Id",mobileNo);
									uploadDeviceToken(getuiClientId);
									getListBindHistory(user);
								}else{
									if(result.getRetCode().equals("20001")){	// 密码错误
										waitDialog.dismiss();
										PrintUtil.ToastMakeText("用户名或密码错误");
									}else{
										waitDialog.dismiss();
										result.printError();	
									}
								}
							}
						}
					);
				}
			}
		}
	}
	
	/**
	 * Writes the user's bound gateway serial and name into the cached device, then scans the
	 * network. A local result goes straight to gotoNext; otherwise the remote path fetches device
	 * details first.
	 */
	private void getDevice(User user) {
		Device device = DeviceCache.getDevice();
		
		device.setGwSn(user.getBindGwSn());
		device.setGwName(user.getGwName());
		
		DeviceCache.putDevice(device);
		DeviceUtil.updateBindManagerCapability();
		
		new NetWorkUtil().get(new NetWorkUtil.NetWorkUtilCallback() {

			@Override
			public void broadDevices(List<Device> list, boolean isLocalNetwork) {
				if (DeviceUtil.isLocal()) {
					gotoNext(list);
				} else {
					getRemoteDeviceInfo(user, list);
				}				
			}
			
		}, 3);
	}
	
	/**
	 * Sends the push client id to the server. The result is not acted on, so navigation does not
	 * wait for it.
	 */
	private void uploadDeviceToken(String clientId) {
		UserBo.uploadDeviceToken(null, clientId, new ResultCallBack() {
			
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					
				}
			}
		});
	}
	
	/**
	 * Continues whether or not the history request succeeds. With no bound gateway it goes
	 * straight to gotoNext; otherwise it goes to getDevice.
	 */
	private void getListBindHistory(User user) {
		UserBo.getListBindHistory(new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					List<Map<String, String>> listMap = result.getListMap();
					// Only serials accepted by DeviceUtil.isSupport are saved, as a JSON list
					// under gwSnHistory. An empty or missing history leaves any earlier value in
					// place.
					if (listMap != null && !listMap.isEmpty()) {
						List<String> list = new ArrayList<>();
						for (Map<String, String> map : listMap) {
							String s = map.get("gwSn");
							if (DeviceUtil.isSupport(s)) {
								list.add(s);
							}
						}
						String listString = JSONUtil.toString(list);
						StringCache.put("gwSnHistory", listString);
					}
				}
				
				if (TextUtils.isEmpty(user.getBindGwSn())) {
					gotoNext(null);
				} else {
					getDevice(user);
				}
			}
			
		});
	}

	/**
	 * Last step of every successful path. list is null when no scan ran. Finishing here means the
	 * back key does not return to the login screen.
	 */
	private void gotoNext(List<Device> list) {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		
		BooleanCache.put("Localconfig", false);
		SettingActivity.actionStart(mActivity, 0, NetWorkUtil.isNewDevice(list));
		finish();
	}
	
	/**
	 * Binds a Device returned through onActivityResult. On success it records the serial on the
	 * cached user, caches the device, marks the connection local and refreshes the bind history
	 * before leaving. On failure it only prints the error and stays on this screen.
	 */
	private void bindRouter(final Device device) {
		final String gwSn = device.getGwSn();
		String gwName = device.getGwName();
		String gwVersion = device.getGwVersion();
		
		UserBo.bind(gwSn, gwName, gwVersion, new ResultCallBack() {
			
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					User user = UserCache.getUser();
					user.setBindGwSn(gwSn);
					UserCache.putUser(user);
					DeviceCache.putDevice(device);
					
					DeviceUtil.setLocal();
					
					UserCache.refreshUserBindHistory(device.getGwSn());

					gotoNext(null);
				} else {
					result.printError();
				}
			}
		});
	}
	
	/**
	 * The gateway serial is read from UserCache, which the login success handler has already
	 * filled. A failed WebSocket reply falls back to getDeviceInfo over HTTP, and both branches
	 * end in gotoNext.
	 */
	private void getRemoteDeviceInfo(final User user, final List<Device> list) {
		Map<String, Object> params = new HashMap<>();
		params.put("forwardType", 105);
		params.put("gwSn", UserCache.getUser().getBindGwSn());
		WebSocketManage.getInstance().sendSocket(params, new WifiResultCallBack() {
			
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					Device device = JSONUtil.getObj(result.getJson(), Device.class);
					if (device != null) {
						DeviceCache.putDevice(device);
					}

					gotoNext(list);
				} else {
					getDeviceInfo(user.getBindGwSn(), list);
				}
			}
		});
	}
	
	private void getDeviceInfo(final String gwSn, final List<Device> list) {
		final Device device = DeviceCache.getDevice(gwSn);
		
		// The server is queried only when the cached device is missing or lacks a product number
		// or series id. If the device is null the reply is ignored, but gotoNext still runs.
		if (device == null || TextUtils.isEmpty(device.getGwPdtNumber()) || TextUtils.isEmpty(device.getGwPdtSeriesId())) {
			UserBo.getDeviceInfo(gwSn, new ResultCallBack() {
				
				@Override
				public void onSuccess(Result result) {
					if (result.isSuccess()) {
						RemoteDeviceInfo remoteDeviceInfo = result.getObj(RemoteDeviceInfo.class);
						if (remoteDeviceInfo != null && device != null) {
							device.setGwPdtNumber(String.valueOf(remoteDeviceInfo.getGwPdtNumber()));
							device.setGwPdtSeriesId(String.valueOf(remoteDeviceInfo.getGwPdtSeriesId()));
							DeviceCache.putDeviceWithNewPassWord(device);
						}
					}
					
					gotoNext(list);
				}
			});
		} else {
			gotoNext(list);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 brings back a chosen Device. RESULT_OK binds it and RESULT_CANCELED only
		// shows a hint.
		switch (requestCode) {
		case 0:
			
			if (resultCode == Activity.RESULT_OK) {
				Device device = (Device) data.getSerializableExtra("device");
				bindRouter(device);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				PrintUtil.ToastMakeText("请绑定设备后操作");
			}
			break;
		}
	}
	
	/****************绑定流程*************************************/
	private DialogBind dialogBind;
	/**
	 * Only logs when the dialog reports no binding; a successful bind does nothing here.
	 */
	private DialogBind.OnBindListener bindListener = new DialogBind.OnBindListener() {
		
		@Override
		public void isBindDevice(boolean isBind) {
			if (!isBind) {
				PrintUtil.log("什么也做不了");
			}
		}
	};
}
