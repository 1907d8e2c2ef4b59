/*
 * Runs the first step of a router setup wizard: the user either dials PPPoE with an account and
 * password or starts wired repeater (bridge) mode, and the device is then handed to a listener.
 * One Status field acts as the state machine. Dialog and network callbacks set it and usually call
 * setView, which rebuilds button visibility, enablement and text from it. Requests go over HTTP to
 * the gateway's LAN IP, using one read path and one control path keyed by eleType and gwSn. After
 * a control request is accepted, a poll method re-posts itself every two seconds until a final
 * state arrives, gated by the pppoeThread and bridgeThread flags; a 30 second countdown bounds
 * PPPoE dialing.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.user.local.BroadCastUtil;
import com.eldetec.android.h3cmagic.dialog.GuideDialog;
import com.eldetec.android.h3cmagic.dialog.PPPoEPasswordDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Device;

import java.util.HashMap;
import java.util.Map;

public class Guide_1_M1_Fragment extends GeekFragment {

	/**
	 * Receives guide1Pass with the current device on skip, on next, or once the bridge succeeds;
	 * while null, those actions do nothing.
	 */
	private Guide_1FragmentListener fragmentListener;

	private View mView = null;

	private TextView contentTv;
	private RadioButton pppoeCb;
	private RadioButton bridgeCb;
	private Button pppoeBtn;
	private Button bridgeBtn;
	private Button stopBtn;
	private Button nextBtn;
	private TextView passTv;
	private View pppoeView;
	private View bridgeView;
	
	private Device device;
	
	/**
	 * Both paths are appended to getDevUrl(); url_get reads the group chosen by eleType, and
	 * url_ctrl writes attributeStatus for that group.
	 */
	private String url_get = "ihomers/app/getguideinfo";
	private String url_ctrl = "ihomers/app/guidectrl";
	
	/**
	 * The device travels in the arguments bundle and is read back in onCreateView; a null device
	 * leaves the fragment in Factory and getInfo sends nothing.
	 */
	public static Guide_1_M1_Fragment newInstance(Device device){
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        Guide_1_M1_Fragment fragment = new Guide_1_M1_Fragment();
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_guide_1, null);
		device = (Device) getArguments().getSerializable("device");
		waitDialog = new WaitDialog(mActivity);
		broadDialog = new YesOrNoDialog(mActivity, "请重新连接Wi-Fi");
		broadDialog.setCallBack(selectCallBack);
		mPasswordDialog = new PPPoEPasswordDialog(mActivity);
		mPasswordDialog.setPasswordCallback(mPasswordCallback);
		// initial state from the device's factory configuration
		if (device == null) {
			status = Status.Factory;
		} else if (device.getGwFactoryCfg() == 1) {
			status = Status.Factory;
		} else if (device.getGwFactoryCfg() == 3) {
			// Only a factory config of 3 starts in Bridge_Error; a null device, 1 and every other
			// value fall to Factory until getInfo refines it.
			status = Status.Bridge_Error;
		} else {
			status = Status.Factory;
		}
		// initView must run before setView because setView dereferences the buttons it binds;
		// getInfo runs last since its callbacks call setView again.
		initView();
		setView();				//设置显示
		getInfo();
		return mView;
	}



	/**
	 * Creates the mode and stop-bridge dialogs and routes every bound button, text and radio to
	 * the single clickListener.
	 */
	private void initView() {
		pppoeBtn = (Button) mView.findViewById(R.id.btn_pppoe);
		bridgeBtn = (Button) mView.findViewById(R.id.btn_bridge);
		stopBtn = (Button) mView.findViewById(R.id.btn_stop);
		nextBtn = (Button) mView.findViewById(R.id.btn_next);
		passTv = (TextView) mView.findViewById(R.id.tv_pass);
		pppoeCb = (RadioButton) mView.findViewById(R.id.rd_pppoe);
		bridgeCb = (RadioButton) mView.findViewById(R.id.rd_bridge);
		guideDialog = new GuideDialog(mActivity);
		guideDialog.setNetTypeCallBack(netTypeCallBack);
		stopBridgeDialog = new YesOrNoDialog(mActivity, "确定停止中继?");
		stopBridgeDialog.setCallBack(stopBridgeCallback);
		
		bridgeBtn.setOnClickListener(clickListener);
		stopBtn.setOnClickListener(clickListener);
		passTv.setOnClickListener(clickListener);
		pppoeBtn.setOnClickListener(clickListener);
		nextBtn.setOnClickListener(clickListener);
		pppoeCb.setOnClickListener(clickListener);
		bridgeCb.setOnClickListener(clickListener);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer keeps onTick and onFinish from touching views after destruction;
		// clearing the handler drops a pending ten second broadcast timeout.
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		broadcastHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Factory and Bridge_prepare share one layout showing only the bridge button; each other state
	 * sets every control explicitly, so the screen depends only on status and not on the previous
	 * layout.
	 */
	private void setView() {
		switch (status) {
		case Factory:
		case Bridge_prepare:
			bridgeBtn.setVisibility(View.VISIBLE);
			stopBtn.setVisibility(View.GONE);
			pppoeBtn.setVisibility(View.GONE);
			pppoeBtn.setEnabled(true);
			pppoeBtn.setText("拨号上网");
			stopBtn.setEnabled(true);
			stopBtn.setText("停止中继");
			passTv.setEnabled(true);
			nextBtn.setVisibility(View.GONE);
			nextBtn.setEnabled(false);
			bridgeCb.setEnabled(true);
			pppoeCb.setEnabled(true);
			break;
		// Dialing shows a disabled PPPoE button driven by the countdown and disables the radios
		// and skip text so the mode can't change mid-dial.
		case PPPoE_progress:
			bridgeBtn.setVisibility(View.GONE);
			stopBtn.setVisibility(View.GONE);
			pppoeBtn.setVisibility(View.VISIBLE);
			pppoeBtn.setEnabled(false);
			if (countDownTimer != null) {
				countDownTimer.start();//开始计时
			}
			stopBtn.setEnabled(true);
			stopBtn.setText("停止中继");
			passTv.setEnabled(false);
			nextBtn.setVisibility(View.GONE);
			nextBtn.setEnabled(false);
			bridgeCb.setEnabled(false);
			pppoeCb.setEnabled(false);
			break;
		case PPPoE_OK:
			bridgeBtn.setVisibility(View.GONE);
			stopBtn.setVisibility(View.GONE);
			pppoeBtn.setVisibility(View.GONE);
			pppoeBtn.setEnabled(false);
			pppoeBtn.setText("拨号上网");
			stopBtn.setEnabled(true);
			stopBtn.setText("停止中继");
			passTv.setEnabled(true);
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setEnabled(true);
			bridgeCb.setEnabled(true);
			pppoeCb.setEnabled(true);
			break;
		case PPPoE_Fail:
			bridgeBtn.setVisibility(View.GONE);
			pppoeBtn.setVisibility(View.VISIBLE);
			pppoeBtn.setEnabled(true);
			pppoeBtn.setText("拨号上网");
			stopBtn.setVisibility(View.GONE);
			stopBtn.setEnabled(true);
			stopBtn.setText("停止中继");
			passTv.setEnabled(true);
			nextBtn.setVisibility(View.GONE);
			nextBtn.setEnabled(false);
			bridgeCb.setEnabled(true);
			pppoeCb.setEnabled(true);
			
			break;
		case PPPoE_prepare:
			bridgeBtn.setVisibility(View.GONE);
			stopBtn.setVisibility(View.GONE);
			pppoeBtn.setVisibility(View.VISIBLE);
			pppoeBtn.setEnabled(true);
			pppoeBtn.setText("拨号上网");
			stopBtn.setEnabled(true);
			stopBtn.setText("停止中继");
			passTv.setEnabled(true);
			nextBtn.setVisibility(View.GONE);
			nextBtn.setEnabled(false);
			bridgeCb.setEnabled(true);
			pppoeCb.setEnabled(true);
			
			break;
		case Bridge_OK:
			bridgeBtn.setVisibility(View.GONE);
			stopBtn.setVisibility(View.VISIBLE);
			pppoeBtn.setVisibility(View.GONE);
			pppoeBtn.setEnabled(true);
			pppoeBtn.setText("拨号上网");
			stopBtn.setEnabled(true);
			stopBtn.setText("停止中继");
			passTv.setEnabled(true);
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setEnabled(true);
			bridgeCb.setEnabled(true);
			pppoeCb.setEnabled(true);
			break;
		case Bridge_Error:
			bridgeBtn.setVisibility(View.GONE);
			stopBtn.setVisibility(View.VISIBLE);
			pppoeBtn.setVisibility(View.GONE);
			pppoeBtn.setEnabled(true);
			pppoeBtn.setText("拨号上网");
			stopBtn.setEnabled(true);
			stopBtn.setText("停止中继");
			passTv.setEnabled(true);
			nextBtn.setVisibility(View.GONE);
			nextBtn.setEnabled(false);
			bridgeCb.setEnabled(true);
			pppoeCb.setEnabled(true);
			break;
		// The stop button doubles as a disabled progress label while the repeater connects.
		case Bridge_progress:
			bridgeBtn.setVisibility(View.GONE);
			stopBtn.setVisibility(View.VISIBLE);
			pppoeBtn.setVisibility(View.GONE);
			stopBtn.setText("连接中......");
			stopBtn.setEnabled(false);
			passTv.setEnabled(false);
			nextBtn.setVisibility(View.GONE);
			nextBtn.setEnabled(false);
			bridgeCb.setEnabled(false);
			pppoeCb.setEnabled(false);
			break;
		}
	}

	/**
	 * Config 1 reads the PPPoE group (1011) to cache stored credentials; config 3 reads the
	 * repeater group (1016) and redraws; any other value sends nothing.
	 */
	private void getInfo() {
		if (device != null) {
			Map<String, Object> params = new HashMap<>();
			if (device.getGwFactoryCfg() == 1) {	//第一次配置
				params.put("eleType", 1011);
				params.put("gwSn", device.getGwSn());
				GeekHttp.getHttp().post(getDevUrl() + url_get, params, new WifiResultCallBack() {
					@Override
					public void onSuccess(WifiResult result) {
						if (result.isSuccess()) {
							String pppoeInfo = WifiBo.infoString(result, "pppoeInfo");
							if(!TextUtils.isEmpty(pppoeInfo)){
								Map<String,String> map = JSONUtil.getMapStr(pppoeInfo);
								// These cached values are only stored; the password dialog
								// callback overwrites them when the user dials.
								mBroadBandId = map.get("broadBandId");
								mBroadBandPsd = map.get("broadBandPsd");
							}
						}
					}

				});
			}else if(device.getGwFactoryCfg() == 3){	//中继
				Map<String, Object> params1 = new HashMap<>();
				params1.put("eleType", 1016);
				params1.put("gwSn", device.getGwSn());
				GeekHttp.getHttp().post(getDevUrl() + url_get, params1, new WifiResultCallBack() {
					@Override
					public void onSuccess(WifiResult result) {
						if (result.isSuccess()) {
							int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
							// repeaterStatus 1, 2, 3 and 4 map to prepare, progress, OK and error;
							// any other value keeps the current status but still redraws.
							if (repeaterStatus == 1) {
								status = Status.Bridge_prepare;
							}else if (repeaterStatus == 2){
								status = Status.Bridge_progress;
							}else if (repeaterStatus == 4){
								status = Status.Bridge_Error;
							}else if (repeaterStatus == 3){
								status = Status.Bridge_OK;
							}
							setView();
						}else{
							// A failed read is shown as Bridge_Error, which offers only the stop
							// button.
							status = Status.Bridge_Error;
							setView();
						}
					}
				});
			}

		}
	}
	/**
	 * Clearing a flag makes the next scheduled poll return without a request, which is how
	 * success, failure and the PPPoE timeout end each loop.
	 */
	private Boolean pppoeThread = false;
	private Boolean bridgeThread = false;
	
	/**
	 * Sends netPlayMode 1 with the credentials. Status moves to PPPoE_progress and setView runs
	 * before the request, so the countdown starts at once. Acceptance starts polling; rejection
	 * cancels the countdown and shows PPPoE_Fail.
	 */
	private void setPPPoE(String broadBandId, String broadBandPsd) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> attributeStatus = new HashMap<>();
		Map<String, Object> pppoeInfo = new HashMap<>();
		pppoeInfo.put("broadBandId", broadBandId);
		pppoeInfo.put("broadBandPsd", broadBandPsd);
		
		attributeStatus.put("netPlayMode", 1);
		attributeStatus.put("pppoeInfo", pppoeInfo);
		
		params.put("eleType", 1011);
		params.put("gwSn", device.getGwSn());
		params.put("attributeStatus", attributeStatus);
		
		status = Status.PPPoE_progress;
		setView();
		GeekHttp.getHttp().post(getDevUrl() + url_ctrl, params, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					pppoeThread = true;
					status = Status.PPPoE_progress;
					getPPPoEInfo();
				}else{
					status = Status.PPPoE_Fail;
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					setView();
					result.printError();
				}
				
			}

		});
		
	}
	
	/**
	 * Sends repeaterCtrl 2. On success the screen returns to Bridge_prepare and the user is asked
	 * to reconnect Wi-Fi. The wait dialog is dismissed in both outcomes.
	 */
	private void stopBridge() {
		waitDialog.showSuper();
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> attributeStatus = new HashMap<>();
		params.put("eleType", 1016);
		params.put("gwSn", device.getGwSn());
		attributeStatus.put("repeaterCtrl", 2);
		params.put("attributeStatus", attributeStatus);
		GeekHttp.getHttp().post(getDevUrl() + url_ctrl, params, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					status = Status.Bridge_prepare;
					setView();
					// The check keeps a second stop from stacking another reconnect dialog.
					if (!broadDialog.isShowing()) {
						broadDialog.show();
					}
				}else{
					result.printError();
				}
				waitDialog.dismiss();
				
			}

		});
	}
	
	/**
	 * Polls netPlayLink: 1 means connected and shows PPPoE_OK, 2 means still dialing and polls
	 * again in 2 s, 3 means bad credentials and shows PPPoE_Fail. A failed read also retries in 2
	 * s; any other value schedules no further poll.
	 */
	private void getPPPoEInfo() {
		if (pppoeThread) {
			Map<String, Object> params = new HashMap<>();
			params.put("gwSn", device.getGwSn());
			params.put("eleType", 1011);
			GeekHttp.getHttp().post(getDevUrl() + url_get, params, new WifiResultCallBack() {
				@Override
				public void onSuccess(WifiResult result) {
					if (result.isSuccess()) {
						int netPlayLink = WifiBo.infoInt(result, "netPlayLink");
						if(netPlayLink == 3){
							if (countDownTimer != null) {
								countDownTimer.cancel();
							}
							status = Status.PPPoE_Fail;
							setView();
							pppoeThread = false;
							PrintUtil.ToastMakeText("上网帐号或者密码错误");
						}else if (netPlayLink == 2) {
							// View.postDelayed runs the retry on the UI thread, so the callback
							// can update views directly.
							bridgeBtn.postDelayed(new Runnable() {
								@Override
								public void run() {
									getPPPoEInfo();
								}
							}, 2 * 1000);
						}else if (netPlayLink == 1 ) {
							pppoeThread = false;
							status = Status.PPPoE_OK;
							setView();
							if (countDownTimer != null) {
								countDownTimer.cancel();
							}
						}
					} else {
						bridgeBtn.postDelayed(new Runnable() {
							@Override
							public void run() {
								getPPPoEInfo();
							}
						}, 2 * 1000);
					}
				}
			});
		}
	}
	
	/**
	 * Sends repeaterCtrl 3 through postByTimeout with a timeout argument of 20. Acceptance starts
	 * polling; rejection returns to Bridge_prepare with a retry message.
	 */
	private void setBridge() {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> attributeStatus = new HashMap<>();
		params.put("eleType", 1016);
		attributeStatus.put("repeaterCtrl", 3);
		
		params.put("gwSn", device.getGwSn());
		params.put("attributeStatus", attributeStatus);
		status = Status.Bridge_progress;
		setView();
		GeekHttp.getHttp().postByTimeout(getDevUrl() + url_ctrl, params,20, new WifiResultCallBack() {
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					status = Status.Bridge_progress;
					setView();
					bridgeThread = true;
					getBridgeInfo();
				}else{
					status = Status.Bridge_prepare;
					setView();
					PrintUtil.ToastMakeText("中继失败,请重试");
				}
			}

		});
	}
	
	/**
	 * Polls repeaterStatus: 1 and 4 end the loop in prepare or error with a failure toast, 2
	 * re-arms the flag and polls again after 2 s, and 3 ends in Bridge_OK and moves on to
	 * getLanIp. A failed read retries without re-arming the flag.
	 */
	private void getBridgeInfo() {
		if (bridgeThread) {
			Map<String, Object> params = new HashMap<>();
			params.put("gwSn", device.getGwSn());
			params.put("eleType", 1016);
			GeekHttp.getHttp().post(getDevUrl() + url_get, params, new WifiResultCallBack() {
				@Override
				public void onSuccess(WifiResult result) {
					if (result.isSuccess()) {
						int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
						if (repeaterStatus == 1) {
							PrintUtil.ToastMakeText("中继失败,请重试");
							status = Status.Bridge_prepare;
							bridgeThread = false;
							setView();
						}else if (repeaterStatus == 2){
							status = Status.Bridge_progress;
							setView();
							bridgeBtn.postDelayed(new Runnable() {
								@Override
								public void run() {
									bridgeThread = true;
									getBridgeInfo();
								}
							}, 2 * 1000);
						}else if (repeaterStatus == 3){
							status = Status.Bridge_OK;
							bridgeThread = false;
							// No setView here, because getLanIp hands the device to the listener
							// next.
							getLanIp();
						}else if (repeaterStatus == 4){
							PrintUtil.ToastMakeText("中继失败,请重试");
							bridgeThread = false;
							status = Status.Bridge_Error;
							setView();
						}
						if (status == Status.Bridge_progress) {
						}
					} else {
						bridgeBtn.postDelayed(new Runnable() {
							@Override
							public void run() {
								getBridgeInfo();
							}
						}, 2 * 1000);
						result.printError();
					}
				}

			});
		}
	}
	
	/**
	 * Reads the LAN group (1017) and stores a non-empty lanIp on the device so later getDevUrl
	 * calls target it. Success is reported and guide1Pass called whether or not the read worked.
	 */
	private void getLanIp() {
		if (device != null) {
			Map<String, Object> params = new HashMap<>();
			params.put("eleType", 1017);
			params.put("gwSn", device.getGwSn());
			GeekHttp.getHttp().post(getDevUrl() + url_get, params, new WifiResultCallBack() {

				@Override
				public void onSuccess(WifiResult result) {
					if (result.isSuccess()) {
						String lanIp = WifiBo.infoString(result, "lanIp");
						if (!TextUtils.isEmpty(lanIp)) {
							device.setGwLanIp(lanIp);
						}
					} else {
						result.printError();
					}
					PrintUtil.ToastMakeText("有线中继成功");
					if(fragmentListener!=null){
						fragmentListener.guide1Pass(device);
					}
				}
			});
		}
	}

	/**
	 * Runs 30 s in 1 s ticks; with 25400 ms left, the integer division shows 25. onFinish clears
	 * pppoeThread so pending polls stop, then marks PPPoE_Fail.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(30000L, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			pppoeBtn.setEnabled(false);
			pppoeBtn.setText("拨号中... ，还剩 "+millisUntilFinished/1000+" 秒");
		}

		@Override
		public void onFinish() {
			PrintUtil.ToastMakeText("上网设置失败,请检查网络");
			pppoeBtn.setText("拨号上网");
			pppoeBtn.setClickable(true);
			pppoeThread = false;
			status = Status.PPPoE_Fail;
			setView();
		}
	
	};
	private GuideDialog guideDialog;
	private WaitDialog waitDialog;
	private YesOrNoDialog broadDialog;
	private PPPoEPasswordDialog mPasswordDialog;
	private YesOrNoDialog stopBridgeDialog;
	
	
	
	/**
	 * The mode dialog returns a Status directly, letting the user switch between the PPPoE and
	 * bridge layouts.
	 */
	private GuideDialog.GuideNetTypeCallBack netTypeCallBack = new GuideDialog.GuideNetTypeCallBack() {
		
		@Override
		public void netType(Status netType) {
			status = netType;
			setView();
		}
	};
	
	/**
	 * Handles the reconnect dialog: yes starts broadcast discovery, and no leaves the dialog
	 * closed.
	 */
	private YesOrNoDialog.SelectCallBack selectCallBack = new YesOrNoDialog.SelectCallBack() {
		
		@Override
		public void select(Boolean flag) {
			if (flag) {
				sendBroad();
			}
		}
	};
	
	private String mBroadBandId;
	private String mBroadBandPsd;
	/**
	 * Caches the entered credentials, then dials with them at once.
	 */
	private PPPoEPasswordDialog.PPPoePasswordCallback mPasswordCallback = new PPPoEPasswordDialog.PPPoePasswordCallback() {
		@Override
		public void getString(String id, String pwd) {
			mBroadBandId = id;
			mBroadBandPsd = pwd;
			setPPPoE(id, pwd);
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The ll_wanconfig case opens the mode chooser only outside bridge states: during
			// Bridge_progress it asks the user to wait, and in Bridge_Error or Bridge_OK it asks
			// them to stop the repeater first.
			switch (v.getId()) {
			case R.id.ll_wanconfig:
				if(status!=Status.Bridge_Error&&status!=Status.Bridge_OK){
					if(status==Status.Bridge_progress){
						PrintUtil.ToastMakeText("正在尝试中继中,请稍候");
						break;
					}
					guideDialog.show(status);
				}else{
					PrintUtil.ToastMakeText("请先停止中继");
				}
				break;
			case R.id.btn_pppoe:
				if(!mPasswordDialog.isShowing()){
					mPasswordDialog.show();
				}
				break;
			case R.id.btn_bridge:
				setBridge();
				break;
			case R.id.btn_stop:
				stopBridgeDialog.show();
				break;
			case R.id.btn_next:
				if(fragmentListener!=null){
					fragmentListener.guide1Pass(device);
				}
				break;
			// The skip text hands over the current device the same way the next button does.
			case R.id.tv_pass:
				if(fragmentListener!=null){
					fragmentListener.guide1Pass(device);
				}
				break;
			}
			
		}
	};
	
	
	private YesOrNoDialog.SelectCallBack stopBridgeCallback = new YesOrNoDialog.SelectCallBack() {
		
		@Override
		public void select(Boolean flag) {
			if (flag) {
				stopBridge();
			}
		}
	};
	/**
	 * Set by dataSetChanged when a reply with this device's gwSn arrives; the ten second timeout
	 * reads it to decide whether to ask again.
	 */
	private boolean flag = false;
	
	/**
	 * Resets flag, registers the handler with BroadCastUtil and broadcasts. After 10 s the wait
	 * dialog closes and, if no matching reply arrived, the reconnect dialog reopens so the user
	 * can retry.
	 */
	private void sendBroad() {
		waitDialog.showSuper();
		flag = false;
		BroadCastUtil.getInstance().setBroadcastHandler(broadcastHandler);
		BroadCastUtil.getInstance().sendBroadCast();
		broadcastHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				waitDialog.dismiss();
				if (!flag) {
					broadDialog.show();
				}
			}
		}, 10 * 1000);
	}
	
	/**
	 * Created without a Looper argument, so it binds to the creating thread's looper. Each message
	 * carries a JSON string in obj; null or empty payloads are ignored.
	 */
	private Handler broadcastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			PrintUtil.log("broadcastHandler = " + json);
			if (!TextUtils.isEmpty(json)) {
				dataSetChanged(json);
			}
		}

	};
	/**
	 * The local device shadows the field. The field is replaced only when gwSn matches, so replies
	 * from other gateways are ignored, and the new gwLanIp then feeds getDevUrl.
	 */
	private void dataSetChanged(String json) {
		Device device = JSONUtil.getObj(json, Device.class);
		if (device != null) {
			if (device.getGwSn().equals(this.device.getGwSn())) {
				this.device = device;
				flag = true;
				waitDialog.dismiss();
			}
		}
	}
	
	public static enum Status{
		Factory,PPPoE_prepare,PPPoE_OK,PPPoE_progress,PPPoE_Fail,Bridge_prepare,Bridge_progress,Bridge_OK,Bridge_Error;
	}
	private String getDevUrl() {
		if(device == null){
			return "";
		}
		String url = "http://" + device.getGwLanIp() + "/";
		return url;
	}
	/**
	 * Starts as Factory and is overwritten in onCreateView before the first setView.
	 */
	private Status status = Status.Factory;

	/**
	 * Returns this so it can be chained onto newInstance.
	 */
	public Guide_1_M1_Fragment setFragmentListener(Guide_1FragmentListener fragmentListener) {
		this.fragmentListener = fragmentListener;
		return this;
	}
	public interface Guide_1FragmentListener {
		void guide1Pass(Device device);
	}
}
