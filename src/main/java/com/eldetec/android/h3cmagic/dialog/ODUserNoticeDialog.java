/*
 * Shows a notice with a title, body text and two buttons, and reports the choice to an optional
 * SelectCallBack. OK reports true and the other button reports false. Any other dismissal, such as
 * back or an outside touch when allowed, also reports false through the dismiss listener. The
 * isOtherClick flag keeps a button press from being reported twice. Every way of showing resets
 * the flag to true, so it holds for a single showing.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.utils.ViewUtil;

public class ODUserNoticeDialog extends GeekDialog {

    private TextView saveTv, escTv, titleTv, textTv;
    /**
     * True while a dismissal would not come from a button; the buttons clear it so the dismiss
     * listener stays silent.
     */
    private boolean isOtherClick = true;
    private SelectCallBack callBack;
    private Handler mHandler = new Handler();

    public ODUserNoticeDialog(GeekActivity mActivity) {
        super(mActivity);
        onCreate();
    }

    protected void onCreate() {
        setContentView(R.layout.dialog_od_usernotice);
        titleTv = (TextView) findViewById(R.id.tv_dlg_odun_title);
        saveTv = (TextView) findViewById(R.id.tv_odun_ok);
        escTv = (TextView) findViewById(R.id.tv_odun_esc);
        textTv = (TextView) findViewById(R.id.tv_odun_text);

        escTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(false);
                }
                // Must be cleared before dismiss(); otherwise the dismiss listener would report
                // false a second time.
                isOtherClick = false;
                dismiss();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(true);
                }
                isOtherClick = false;
                dismiss();
            }
        });

        // Catches dismissals that did not come from a button and reports them as a refusal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isOtherClick && callBack != null) {
                    callBack.select(false);
                }
            }
        });

        // Default body text, built by ViewUtil.setSpan from the offline_notice string; any show
        // variant given non-empty text replaces it.
        ViewUtil.setSpan(textTv, mActivity.getString(R.string.offline_notice));
    }

    public void show(String text) {
        // Empty text keeps whatever body is already set, either the default or one from an earlier
        // show.
        if (!TextUtils.isEmpty(text)) textTv.setText(text);
        isOtherClick = true;
        show();
    }

    public void show(String title, String text) {

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textTv.setVisibility(View.VISIBLE);
            textTv.setText(text);
        } else {
            textTv.setVisibility(View.GONE);
        }
        isOtherClick = true;
        show();
    }

    public void show(String title, Spanned text) {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // An empty Spanned leaves both the body and its visibility unchanged.
        if (!TextUtils.isEmpty(text)) {
            textTv.setVisibility(View.VISIBLE);
            textTv.setText(text);
        }
        isOtherClick = true;
        show();
    }

    /**
     * 离线模式展示
     */
    public void show(String text, final int color) {
        if (!TextUtils.isEmpty(text)) {
            textTv.setText(text);
            // The color is applied only together with non-empty text, and it stays in effect for
            // later showings.
            textTv.setTextColor(color);
            textTv.setVisibility(View.VISIBLE);
        }
        // Showing is deferred by 10 ms on the handler created with the dialog, so the dialog
        // appears after the current message finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isOtherClick = true;
                show();
            }
        }, 10);
    }

    /**
     * Every show overload ends here, so isOtherClick is reset even when callers use the plain
     * show().
     */
    @Override
    public void show() {
        isOtherClick = true;
        super.show();
    }

    public ODUserNoticeDialog setCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public ODUserNoticeDialog setCanceledOnTouch(boolean canceledOnTouch) {
        this.setCanceledOnTouchOutside(canceledOnTouch);
        return this;
    }

    public ODUserNoticeDialog setCanCancel(boolean canCancel) {
        this.setCancelable(canCancel);
        return this;
    }

    public interface SelectCallBack {
        void select(Boolean isSelected);
    }
}
