/*
 * Shows a router firmware upgrade progress dialog that cannot be cancelled. upRom asks for the
 * upgrade to start. On success it begins a polling loop: every 500 ms it queries the upgrade
 * status and passes it to setState. Statuses 1 and 2 advance the bar and schedule the next poll,
 * and every other status, or a failed query, closes the dialog. Any status callback hears each
 * polled value before the dialog acts on it.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;

public class RomUpingDialog extends GeekDialog {
	private TextView titleTv;
	private SeekBar upingSeekBar;
	private int updateStatus;
	/**
	 * The progress value is local to the dialog and advances by a fixed step on each poll, so it
	 * does not come from the router.
	 */
	private int progress = 0;
	private WaitDialog waitDialog;
	private RomUpingDialogCallback mCallback;
	public RomUpingDialog(GeekActivity mActivity) {
		super(mActivity);
		onCreate();
	}

	protected void onCreate() {
		setContentView(R.layout.dialog_rom_uping, -2, -2);
		titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText("系统正在更新，请不要进行任何操作，更新后会自动重启");
		titleTv.setTextColor(Color.parseColor("#f75555"));
		upingSeekBar = (SeekBar)findViewById(R.id.seekbar_rom_uping);
		// The seek bar is disabled so it only displays progress and the user cannot drag it.
		upingSeekBar.setEnabled(false);
		setCancelable(false);
		waitDialog = new WaitDialog(mActivity);
	}
	// 查询一次升级状态
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			WifiBo.getWifiInfo(1003, new WifiResultCallBack() {
				
				@Override
				public void onSuccess(WifiResult result) {
					if (result.isSuccess()) {
						updateStatus =WifiBo.infoInt(result, "updateStatus");
						setState(updateStatus);
					}else if ("71".equals(result.getRetCode())) {
						result.printError();
						dismiss();
					}else if ("10006".equals(result.getRetCode())) {
						updateStatus =WifiBo.infoInt(result, "updateStatus");
						dismiss();
					}else{
						result.printError();
						dismiss();
					}
				}
			});
		}
	};
	/**
	 * Posting through the title view delays each status query by 500 ms, which spaces out the
	 * polls.
	 */
	public void getInfo(){
		titleTv.postDelayed(mRunnable, 500);
	}
	
	public void upRom(){
		// Resetting to zero lets a reused dialog start the bar from empty.
		progress =0;
		WifiBo.setUpgradeStart(2, new WifiResultCallBack() {
			
			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					getInfo();
				}else {
					dismiss();
					result.printError();
				}
			}
		});
	}
	
	
	protected void setState(int updateStatus) {
		if (mCallback!=null) {
			mCallback.updateStatus(updateStatus);
		}
		switch (updateStatus) {
		case 0:
			dismiss();
			break;
		case 1:
			// The bar is only set while below 100. For example, after 19 in-progress polls
			// progress is 95 and is shown, and the 20th poll reaches 100, so the bar stays at 95
			// while polling goes on.
			progress +=5;
			if (progress<100) {
				upingSeekBar.setProgress(progress);
			}
			getInfo();
			break;
		case 2:
			progress +=5;
			if (progress<100) {
				upingSeekBar.setProgress(progress);
			}
			getInfo();
			break;
		case 3:
			//升级成功
			dismiss();
			PrintUtil.ToastMakeText("路由升级成功");
			break;
		case 4:
			//下载失败
			dismiss();
			PrintUtil.ToastMakeText("版本下载失败，请检测网络后再尝试");
			break;
		case 5:
			//升级失败
			dismiss();
			PrintUtil.ToastMakeText("升级失败");
			break;
		case 6:
			//升级失败
			dismiss();
			PrintUtil.ToastMakeText("升级失败，请稍候再尝试");
			break;
		case 7:
			//升级成功，重启中
			waitDialog.show();
			PrintUtil.ToastMakeText("路由升级成功，重启中。。。");
			dismiss();
			break;
		default:
			dismiss();
			break;
		}
	}
	public interface RomUpingDialogCallback{
		//状态回调
		void updateStatus(int state);
	}
	
	/**
	 * Returns this for chaining. The callback also receives terminal statuses, before the dialog
	 * closes.
	 */
	public RomUpingDialog setCallback(RomUpingDialogCallback callback){
		this.mCallback =callback;
		return this;
	}
	
}
