/*
 * Shows a repeater information dialog that the back key cannot close and that closes itself after
 * a delay. The no-argument show() uses a 10-second delay, and showSuper() shows the dialog with no
 * timer.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.os.Handler;
import android.view.KeyEvent;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class RepeaterDialog extends GeekDialog {

	public RepeaterDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_repeater_info, -2, -1,false);
	}

	public static RepeaterDialog show(GeekActivity activity){
		RepeaterDialog dialog = new RepeaterDialog(activity);
		dialog.show();
		return dialog;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the dialog open until the timer or the code dismisses it.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void show() {
		show(10);
	}
	/**
	 * The time parameter is in seconds and is multiplied into milliseconds, so show(10) closes the
	 * dialog 10000 ms later.
	 */
	public void show(int time){
		super.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check avoids a second dismiss if the dialog was closed before the timer
				// fired.
				if (isShowing()) {
					dismiss();
				}
			}
		}, time*1000);
	}
	public void showSuper(){
		super.show();
	}
}
