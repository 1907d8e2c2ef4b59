/*
 * Shows a single-button notice with an optional title and reports the confirm press through
 * AttentionCallBack after dismissing. The constructors differ only in what they set after
 * onCreate: a title, a title with a colour, or a stored cancelable flag. setTitleText and the
 * callback setter return this for chaining. show(Boolean) controls only whether a touch outside
 * closes the dialog.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

/**
 * 描述:页面提示dialog
 */

public class AttentionDialog extends GeekDialog {

    private TextView titleTv, textTv;
    private TextView saveTv;
    private AttentionCallBack attentionCallBack;
    private String text;
    private String title;
    private Boolean cancelable = true;

    public AttentionDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    public AttentionDialog(GeekActivity activity, Boolean cancelable) {
        super(activity);
        onCreate();
        this.cancelable = cancelable;
    }

    public AttentionDialog(GeekActivity activity, String title) {
        super(activity);
        onCreate();
        this.title = title;
        // An empty or null title keeps the title from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    public AttentionDialog(GeekActivity activity, String title, String titleColor) {
        super(activity);
        onCreate();
        this.title = title;
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            // The colour is applied only when a title is given; Color.parseColor throws
            // IllegalArgumentException for a colour string it does not recognise.
            titleTv.setTextColor(Color.parseColor(titleColor));
        }
    }


    protected void onCreate() {
        setContentView(R.layout.attention_dialog);
        titleTv = (TextView) findViewById(R.id.tv_attention_title);
        saveTv = (TextView) findViewById(R.id.tv_attention_ok);
        textTv = (TextView) findViewById(R.id.tv_attention_text);

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs after dismiss and always receives true, since the dialog has
                // no other button.
                dismiss();
                if (attentionCallBack != null) {
                    attentionCallBack.attention(true);
                }
            }
        });

    }

    public void show(Boolean cancelable) {
        // Only touch-outside cancelling is set here; back-key cancelling is left as it is.
        setCanceledOnTouchOutside(cancelable);
        super.show();
    }

    public AttentionDialog setTitleText(String title) {
        // Any non-empty title is shown in a fixed red, overriding a colour set by the constructor.
        if (!TextUtils.isEmpty(title) && title != null) {
            titleTv.setText(title);
            titleTv.setTextColor(Color.parseColor("#f75555"));
        }
        return this;
    }

    public AttentionDialog setAttentionCallBack(AttentionCallBack attentionCallBack) {
        this.attentionCallBack = attentionCallBack;
        return this;
    }

    public interface AttentionCallBack {
        void attention(Boolean confirmed);
    }

}
