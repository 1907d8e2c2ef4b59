/*
 * A confirm dialog with either a commit/cancel button pair or a single commit button, set up by
 * chained setters that each return the dialog. Each button reports the choice to the optional
 * SelectCallBack (true for either commit button, false for cancel) and then dismisses. The text
 * setters ignore null or empty strings, which leaves the layout's own text in place.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class MyAlertDialog extends GeekDialog {

    private TextView cancelTv, commitTv, messageTv, commitTv2, titleTv;
    private LinearLayout withCancelBlock,withoutCancelBlock;
    private String title, text;

    private boolean isOtherClick = true;
    private SelectCallBack callBack;

    public MyAlertDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_alert);
        titleTv=(TextView)findViewById(R.id.titleTv);
        commitTv = (TextView) findViewById(R.id.commitTv);
        cancelTv = (TextView) findViewById(R.id.cancelTv);
        messageTv = (TextView) findViewById(R.id.messageTv);
        commitTv2=(TextView) findViewById(R.id.commitTv2);
        withCancelBlock = (LinearLayout) findViewById(R.id.with_cancel_btn_layout);
        withoutCancelBlock = (LinearLayout) findViewById(R.id.without_cancel_btn_layout);
        // The two-button block is shown by default; setWithoutCancelBtn swaps it for the
        // single-button block.
        withCancelBlock.setVisibility(View.VISIBLE);
        withoutCancelBlock.setVisibility(View.GONE);

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(true);
                }
                dismiss();
            }
        });
        // commitTv2 sits in the single-button block and behaves exactly like commitTv.
        commitTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(true);
                }
                dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.select(false);
                }
                dismiss();
            }
        });
    }

    /**
     * Changes only the label in the two-button block; commitTv2 keeps its layout text.
     */
    public MyAlertDialog setCommit(String text) {
        if (commitTv != null && !TextUtils.isEmpty(text)) {
            commitTv.setText(text);
        }
        return this;
    }

    public MyAlertDialog setCancel(String text) {
        if (cancelTv != null && !TextUtils.isEmpty(text)) {
            cancelTv.setText(text);
        }
        return this;
    }

    public MyAlertDialog setMessage(String text) {
        if (messageTv != null && !TextUtils.isEmpty(text)) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(text);
        }
        return this;
    }

    /**
     * setTitle hides messageTv, so call order matters: setMessage after setTitle shows both, while
     * setTitle after setMessage hides the message.
     */
    public MyAlertDialog setTitle(String text) {
        if (titleTv != null && !TextUtils.isEmpty(text)) {
            titleTv.setVisibility(View.VISIBLE);
            messageTv.setVisibility(View.GONE);
            titleTv.setText(text);
        }
        return this;
    }

    public MyAlertDialog setCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }


    public MyAlertDialog setWithoutCancelBtn() {
        withCancelBlock.setVisibility(View.GONE);
        withoutCancelBlock.setVisibility(View.VISIBLE);
        return this;
    }

    public interface SelectCallBack {
        void select(Boolean isSelected);
    }

    /**
     * Closing by an outside touch or by back does not go through the button listeners, so the
     * callback is not called in those cases.
     */
    public MyAlertDialog setCanceledOutside(boolean canceledOutside){
        this.setCanceledOnTouchOutside(canceledOutside);
        return this;
    }
    public MyAlertDialog setMyCancel(boolean isCancel){
        this.setCancelable(isCancel);
        return this;
    }
}
