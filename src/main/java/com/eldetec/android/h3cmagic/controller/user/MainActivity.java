/*
 * Landing screen that sends the user to login, registration or local maintenance. The isStartOver
 * extra is read at creation and again on each new intent, and it decides what leaving does. When
 * it is false, both the back key and the back arrow open the lock screen and close this page. When
 * it is true, the arrow is hidden and the back key must be pressed twice within two seconds to
 * stop the update service, cancel its notification and end the process.
 */
package com.eldetec.android.h3cmagic.controller.user;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.LockActivity;
import com.eldetec.android.h3cmagic.service.UpdateService;
import com.eldetec.android.h3cmagic.view.BackViewBlack;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页
 *
 */
public class MainActivity extends BaseActivity {
	
	@FindViewById(id = R.id.btn_main_sigi)
	private Button regiBtn;
	
	@FindViewById(id = R.id.btn_main_login)
	private Button loginBtn;
	
	@FindViewById(id = R.id.back)
	private View back;
	
	@FindViewById(id = R.id.tv_local)
	private TextView localTv;
	
	/**标记第一次点击返回键的时间**/
	private long mExitTime = 0;
	
	/**
	 * Set from the launching intent; onKeyDown reads it to choose between the lock screen and the
	 * double-press exit.
	 */
	private boolean isStartOver = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	
		
		isStartOver = getIntent().getBooleanExtra("isStartOver", false);
		
		back.setVisibility(isStartOver ? View.GONE : View.VISIBLE);
		initView();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the settings-screen flag every time this page comes back to the front.
		BooleanCache.put("key_is_setting_activity", false);
	}


	private void initView() {
		regiBtn.setOnClickListener(listener);
		loginBtn.setOnClickListener(listener);
		localTv.setOnClickListener(listener);
		((BackViewBlack) back).setClickRun(new Runnable() {

			@Override
			public void run() {
				LockActivity.acitonStart(mActivity);
				finish();
			}
		});
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_main_login:
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				break;
				case R.id.btn_main_sigi:
					//跳转到注册页面
					Regi_1Activity.actionStart(mActivity,1);

					break;
				case R.id.tv_local:
					//跳转到本地维护页面
					LocalActivity.actionStart(mActivity, 0);
					break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Passing true hides the back arrow and switches the back key to the double-press exit.
	 */
	public static void actionStart(Context mContext, boolean isStartOver) {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("isStartOver", isStartOver);
		mContext.startActivity(intent);
	}
	
    /**
     * Runs when an existing instance is reused, so the flag and the arrow's visibility are
     * refreshed from the new intent instead of keeping the values set in onCreate.
     */
    @Override  
    protected void onNewIntent(Intent intent) {  
    	super.onNewIntent(intent);
    	
    	isStartOver = intent.getBooleanExtra("isStartOver", false);
    	
    	back.setVisibility(isStartOver ? View.GONE : View.VISIBLE);
    }
	
	@SuppressLint("NewApi") 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		
		//返回键：未设置 isStartOver 时进入锁屏页，否则两秒内连按两次退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isStartOver) {
				LockActivity.acitonStart(mActivity);
				finish();
			} else {
				// mExitTime starts at 0, so the first press always shows the hint. A second press
				// within 2000 ms exits; a later press restarts the window.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	                mExitTime = System.currentTimeMillis();  
				} else {
					PrintUtil.ToastMakeText("退出程序");
					
					Intent service = new Intent(mActivity, UpdateService.class);
					stopService(service);
					
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(1001);
					
					// Analytics is told the process is ending before finishAffinity closes this
					// task's activities and System.exit stops the process.
					MobclickAgent.onKillProcess(this); 
					finishAffinity();
					System.exit(0);
				}
			}
			
		} else {
			// Keys other than back keep their default handling.
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
	}
}
