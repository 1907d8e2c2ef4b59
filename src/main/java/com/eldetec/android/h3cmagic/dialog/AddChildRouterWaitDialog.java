/*
 * Shows a centered wait dialog while a child router is added, with an animated GIF and a text that
 * callers update through setWaitTime. The back key is swallowed, so the close icon is the only
 * user route out. That icon calls DismissCallBack.onCancel before dismissing so the caller can
 * stop its work; dismissing from code does not call onCancel.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

/**
 * 描述: 添加子路由器等待界面
 */

public class AddChildRouterWaitDialog extends GeekDialog {

    private DismissCallBack dismissCallBack;

    private ImageView close;
    private ImageView waitIv;
    private TextView waitTime;

    public AddChildRouterWaitDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    protected void onCreate() {

        setContentView(R.layout.dialog_add_router_wait, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        setGravity(Gravity.CENTER);

        close = (ImageView) findViewById(R.id.img_close);
        waitIv = (ImageView) findViewById(R.id.add_router_wait_iv);
        waitTime = (TextView) findViewById(R.id.add_router_wait_time);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onCancel runs before dismiss, so the caller hears of the cancel while the dialog
                // is still showing.
                if (dismissCallBack != null) {
                    dismissCallBack.onCancel();
                }
                dismiss();
            }
        });

        // Glide plays the drawable resource as an animated GIF in the wait image view.
        Glide.with(mActivity).load(R.drawable.add_router_wait_img).asGif().into(waitIv);
    }

    public void setWaitTime(String time) {
        // Null or empty input leaves the time shown last in place rather than clearing it.
        if (!TextUtils.isEmpty(time)) {
            waitTime.setText(time);
        }
    }

    public void setCallBack(DismissCallBack callBack) {
        dismissCallBack = callBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key so it cannot close the dialog; every other key
            // goes to GeekDialog.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public interface DismissCallBack {
        void onCancel();
    }

}
