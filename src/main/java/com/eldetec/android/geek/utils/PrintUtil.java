package com.eldetec.android.geek.utils;

import android.app.Activity;
import android.widget.Toast;

import com.eldetec.android.geek.manager.ActivityManager;
import com.socks.library.KLog;

/**
 * 打印信息工具类
 * 
 */
public class PrintUtil {
	
	/**
	 * One Toast is shared by every call, so a new message replaces the text on screen instead of
	 * queueing behind the previous toast.
	 */
	private static Toast mToast = null;

	/**
	 * 显示Toast
	 * 
	 * @param text
	 */
	public static void toastMakeText(String text) {
		// Uses the activity currently held by ActivityManager. If its reference has been cleared,
		// nothing is shown.
		Activity activity = ActivityManager.getActivity().get();
		if (activity != null) {
			toastMakeText(activity, text);
		}
	}
	
	/**
	 * 显示Toast
	 * 
	 * @param activity
	 * @param text
	 */
	public static void toastMakeText(Activity activity, String text) {
		if(mToast==null) {
			// The toast is bound to the application context of the activity passed on the first
			// call. Later calls reuse it, even if they pass a different activity.
			mToast = Toast.makeText(activity.getApplicationContext(),
					text, Toast.LENGTH_LONG);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}
	
	/**
	 * 同 toastMakeText
	 */
	public static void ToastMakeText(String text) {
		toastMakeText(text);
	}

	/**
	 * 同 toastMakeText
	 */
	public static void ToastMakeText(Activity activity, String text) {
		toastMakeText(activity, text);
	}

	/**
	 * Hides the toast but keeps the instance, so the next message reuses it.
	 */
	public static void toastCancel() {
		if (mToast != null){
			mToast.cancel();
		}
	}

	public static void log(Object msg) {
		KLog.d("Geek", String.valueOf(msg));
	}

	public static void log(String key, String msg){
		KLog.d(key, msg);
	}
}
