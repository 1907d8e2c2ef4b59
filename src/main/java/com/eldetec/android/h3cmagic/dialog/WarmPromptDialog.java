/*
 * Shows a centered notice dialog with one button and an optional title and content. Both
 * constructors first run onCreate to inflate the layout and find the text views. They then replace
 * the layout's default text only with non-empty arguments. The OK button reports true to an
 * optional PromptCallBack and dismisses; closing the dialog any other way reports nothing.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class WarmPromptDialog extends GeekDialog{

    private TextView titleTv;
    private TextView contentTv;
    private TextView okTv;
    private PromptCallBack callBack;

    public WarmPromptDialog setCallBack(PromptCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public WarmPromptDialog(GeekActivity mActivity,String text) {
        super(mActivity);
        onCreate();
        // Null or empty text leaves the layout's own content text in place.
        if (!TextUtils.isEmpty(text)) {
            contentTv.setText(text);
        }
    }


    public WarmPromptDialog(GeekActivity mActivity, String title,String text) {
        super(mActivity);
        onCreate();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            contentTv.setText(text);
        }
    }


    protected void onCreate() {
        setContentView(R.layout.dialog_warm_prompt,-2,-2);
        setGravity(Gravity.CENTER);
        titleTv=(TextView) this.findViewById(R.id.tv_dialog_title);
        contentTv=(TextView) this.findViewById(R.id.tv_dialog_content);
        okTv=(TextView) this.findViewById(R.id.tv_dialog_ok);

        // The listener reads the callBack field at click time, so setCallBack may be called after
        // construction.
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(true);
                }
                dismiss();
            }
        });
    }

    /**
     * Wraps setCanceledOnTouchOutside and returns this for chaining.
     */
    public WarmPromptDialog setCanceledOnTouch(boolean cancel){
        this.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public WarmPromptDialog setCanCancel(boolean canCancel){
        this.setCancelable(canCancel);
        return this;
    }

    public interface PromptCallBack {
        void select(Boolean result);
    }
}
