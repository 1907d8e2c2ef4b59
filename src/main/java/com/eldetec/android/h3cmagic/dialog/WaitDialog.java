/*
 * Shows a full-screen waiting dialog that ignores the back key. The plain show path posts a
 * delayed runnable on the dialog's own handler to dismiss it after a number of seconds, and
 * dismiss removes that runnable again. longShow shows through showSuper instead, which skips the
 * timer, and can reveal a cancel button that reports to a CancelCallBack.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class WaitDialog extends GeekDialog {

    /**
     * Checks isShowing first, so a timer that fires after the dialog has already closed does
     * nothing.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing())
                WaitDialog.this.dismiss();
        }
    };
    /**
     * Created on the constructing thread, so the auto-dismiss runs on that thread's looper.
     */
    private Handler handler = new Handler();

    public WaitDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_wait, -1, -1, false);
    }

    public static WaitDialog show(GeekActivity activity) {
        WaitDialog dialog = new WaitDialog(activity);
        dialog.show();
        return dialog;
    }

    public static WaitDialog longShow(GeekActivity activity, boolean canCancel,
                                      final CancelCallBack callBack) {
        WaitDialog dialog = new WaitDialog(activity);
        // The cancel button becomes visible only when canCancel is true, but its listener is
        // always set; a tap only calls the callback and does not dismiss the dialog.
        RelativeLayout cancelBtn = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);
        if (canCancel) {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
        // Using showSuper rather than show posts no auto-dismiss timer, so the dialog stays open
        // until the caller dismisses it.
        dialog.showSuper();
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from closing the wait dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void show() {
        // Default timeout of 10 seconds.
        show(10);
    }

    // Shows the dialog and dismisses it automatically after the given number of seconds
    public void show(int time) {
        super.show();
        // Seconds are converted to milliseconds, so show(10) posts the runnable 10000 ms ahead.
        handler.postDelayed(dismissRunnable, time * 1000);
    }

    /**
     * 设置显示提示文字
     *
     * @param text
     */
    public void setText(String text) {
        TextView tv=(TextView) this.findViewById(R.id.content);
        tv.setText(text);
    }

    public interface CancelCallBack {
        void onCancel();
    }

    public void showSuper() {
        super.show();
    }

    public void dismiss() {
        super.dismiss();
        // Removing the pending runnable stops an earlier timer from closing the dialog after it is
        // shown again.
        handler.removeCallbacks(dismissRunnable);
    }
}
