/*
 * Shows a two-button confirmation dialog that reports a Boolean through SelectCallBack. The
 * constructors differ only in which of title, body text, button labels, colors and alignment they
 * set after onCreate inflates the layout. The isOtherClick flag links the parts: each show variant
 * sets it true, and a button tap reports its own result and clears the flag before dismissing. The
 * dismiss listener reports false only while the flag is still true, so each close sends one answer
 * to a set callback.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class YesOrNoDialog extends GeekDialog {

    private TextView titleTv;
    private TextView saveTv;
    private TextView escTv;
    private TextView textTv;
    private SelectCallBack callBack;
    /**
     * Starts true, so a dismissal that is not a button tap counts as "no"; it is set true again
     * before each show.
     */
    private boolean isOtherClick=true;

    /**
     * Used only by show(String, int), to delay showing.
     */
    private Handler mHandler=new Handler();

    public YesOrNoDialog(GeekActivity mActivity) {
        super(mActivity);
        onCreate();
    }

    public YesOrNoDialog(GeekActivity mActivity, String title) {
        super(mActivity);
        onCreate();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }


    public YesOrNoDialog(GeekActivity mActivity, String title,String text) {
        super(mActivity);
        onCreate();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textTv.setText(text);
            // The body view becomes visible only for non-empty text; otherwise its visibility from
            // the layout applies.
            textTv.setVisibility(View.VISIBLE);
        }
    }

    public YesOrNoDialog(GeekActivity mActivity, String title,String text,String textColor) {
        super(mActivity);
        onCreate();

        // All three strings must be non-empty, or none of title, text or color is applied;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            textTv.setText(text);
            textTv.setVisibility(View.VISIBLE);
            textTv.setTextColor(Color.parseColor(textColor));
        }
    }

    public YesOrNoDialog(GeekActivity mActivity, String title, String text, String saveStr, String escStr) {
        super(mActivity);
        onCreate();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textTv.setText(text);
            textTv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(saveStr)) {
            saveTv.setText(saveStr);
        }
        if (!TextUtils.isEmpty(escStr)) {
            escTv.setText(escStr);
        }
    }

    public YesOrNoDialog(GeekActivity mActivity, String title, String text, String saveStr, String escStr,int escStrColor) {
        super(mActivity);
        onCreate();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textTv.setText(text);
            textTv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(saveStr)) {
            saveTv.setText(saveStr);
        }
        if (!TextUtils.isEmpty(escStr)) {
            escTv.setText(escStr);
            // escStrColor is a color int, applied only when escStr is non-empty.
            escTv.setTextColor(escStrColor);
        }
    }

    public YesOrNoDialog(GeekActivity mActivity, String title, String text, String saveStr, String escStr,
                         boolean textAlignLeft) {
        super(mActivity);
        onCreate();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textTv.setText(text);
            textTv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(saveStr)) {
            saveTv.setText(saveStr);
        }
        if (!TextUtils.isEmpty(escStr)) {
            escTv.setText(escStr);
        }
        if (textAlignLeft) {
            // Only the body text is left-aligned; the title keeps its layout gravity.
            textTv.setGravity(Gravity.LEFT);
        }
    }


    protected void onCreate() {
        // No size arguments are passed here, unlike the other dialogs, so sizing is left to
        // GeekDialog's one-argument setContentView.
        setContentView(R.layout.dialog_yes_or_no);
        titleTv = (TextView) this.findViewById(R.id.tv_dlg_yesno_title);
        saveTv = (TextView) this.findViewById(R.id.tv_yesno_ok);
        escTv = (TextView) this.findViewById(R.id.tv_yesno_esc);
        textTv = (TextView) this.findViewById(R.id.tv_yesno_text);
        // The callback runs first, then the flag is cleared before dismiss, so the dismiss
        // listener does not send a second, false answer.
        escTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(false);
                }
                isOtherClick=false;
                dismiss();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(true);
                }
                isOtherClick=false;
                dismiss();
            }
        });

        // Dismissing without either button counts as a "no"
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Reached for any close not started by a button since the last show, such as a
                // cancel or a dismiss called from code.
                if(isOtherClick && callBack!=null){
                    callBack.select(false);
                }
            }
        });
    }

    public void show(String description){
        if (!TextUtils.isEmpty(description)) {
            textTv.setText(description);
            textTv.setVisibility(View.VISIBLE);
        }
        isOtherClick=true;
        show();
    }

    public void show(String title, String description){
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(description)) {
            textTv.setVisibility(View.VISIBLE);
            textTv.setText(description);
        } else {
            // Unlike the other show variants, this one hides the body for an empty description, so
            // text left over from an earlier call is not shown.
            textTv.setVisibility(View.GONE);
        }
        isOtherClick=true;
        show();
    }


    public void show(String title, Spanned description){
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // TextUtils.isEmpty accepts any CharSequence, and the Spanned is set as is, so its styling
        // is kept.
        if (!TextUtils.isEmpty(description)) {
            textTv.setVisibility(View.VISIBLE);
            textTv.setText(description);
        }
        isOtherClick=true;
        show();
    }

    public void show(String text, int textColor){
        if (!TextUtils.isEmpty(text)) {
            textTv.setText(text);
            textTv.setTextColor(textColor);
            textTv.setVisibility(View.VISIBLE);
        }

        // Shows the dialog 10 ms later on the handler's thread rather than at once; the flag is
        // set inside the runnable just before show.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isOtherClick=true;
                YesOrNoDialog.this.show();
            }
        },10);
    }

    @Override
    public void show() {
        isOtherClick=true;
        super.show();
    }

    public YesOrNoDialog setCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public YesOrNoDialog setCanceledOnTouch(boolean cancel){
        this.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public YesOrNoDialog setCanCancel(boolean canCancel){
        this.setCancelable(canCancel);
        return this;
    }

    public void setTitleColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // strings it cannot parse.
        if (titleTv != null)
            titleTv.setTextColor(Color.parseColor(color));
    }

    public interface SelectCallBack {
        /**
         * true for the confirm button; false for the cancel button or any other close.
         */
        void select(Boolean result);
    }
}
