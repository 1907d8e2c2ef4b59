/*
 * Generic prompt with a content line, an optional description line and two buttons that report a
 * yes or no choice through SelectCallBack. The constructors and show overloads fill in the texts,
 * and an empty or null string leaves the layout's existing text. The save button reports true and
 * the escape button reports false, while the close icon and an outside tap dismiss without calling
 * back. Every button dismisses the dialog after handling.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class TagMgrDialog extends GeekDialog{

    private TextView titleTv, contentTv, saveTv, escTv, descripTv;
    private ImageView closeIv;
    private boolean isOtherClick = true;
    private SelectCallBack callBack;
    /**
     * This Handler is bound to the constructing thread's looper and delays show(String, int) by 10
     * ms.
     */
    private Handler mHandler = new Handler();

    public interface SelectCallBack {
        public void select(Boolean flag);
    }

    public TagMgrDialog(GeekActivity mActivity) {
        super(mActivity);
        onCreate();
    }

    public TagMgrDialog(GeekActivity mActivity, String content){
        super(mActivity);
        onCreate();
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
    }

    public TagMgrDialog(GeekActivity mActivity, String content,String descrip){
        super(mActivity);
        onCreate();
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
        if(!TextUtils.isEmpty(descrip)){
            descripTv.setText(descrip);
            descripTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three strings must be non-empty for any of them to apply. textColor goes through
     * Color.parseColor, e.g. "#FF0000", which throws IllegalArgumentException on an unparsable
     * value.
     */
    public TagMgrDialog(GeekActivity mActivity, String content,String descrip, String textColor){
        super(mActivity);
        onCreate();
        if(!TextUtils.isEmpty(descrip) && !TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(content)){
            contentTv.setText(content);
            descripTv.setText(descrip);
            descripTv.setVisibility(View.VISIBLE);
            descripTv.setTextColor(Color.parseColor(textColor));
        }
    }

    /**
     * Each empty or null argument keeps the layout's text; for example, passing null for saveStr
     * keeps the default save label.
     */
    public TagMgrDialog(GeekActivity mActivity, String content,String descrip, String saveStr, String escStr){
        super(mActivity);
        onCreate();
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
        if(!TextUtils.isEmpty(descrip)){
            descripTv.setText(descrip);
            descripTv.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(saveStr)){
            saveTv.setText(saveStr);
        }
        if (!TextUtils.isEmpty(escStr)){
            escTv.setText(escStr);
        }
    }

    protected void onCreate() {
        setContentView(R.layout.dialog_tag_mgr);
        titleTv = (TextView) findViewById(R.id.tv_tagdialog_title);
        contentTv = (TextView) findViewById(R.id.tv_tagdialog_content);
        saveTv = (TextView) findViewById(R.id.tv_tagdialog_add);
        escTv = (TextView) findViewById(R.id.tv_tagdialog_del);
        descripTv = (TextView) findViewById(R.id.tv_tagdialog_discrip);
        closeIv = (ImageView) findViewById(R.id.iv_tagdialog_close);
        escTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.select(false);
                }
                isOtherClick = false;
                dismiss();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.select(true);
                }
                isOtherClick = false;
                dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOtherClick = false;
                dismiss();
            }
        });
        // An outside tap also dismisses, without calling the callback.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Sets the description text but leaves its visibility alone, so the text appears only if the
     * line was already made visible.
     */
    public void show(String description) {
        if (!TextUtils.isEmpty(description)) {
            descripTv.setText(description);
        }
        isOtherClick = true;
        show();
    }

    /**
     * Unlike the other overloads, this one hides the description line when description is empty,
     * which clears a description left from an earlier show.
     */
    public void show(String content, String description){
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }

        if (!TextUtils.isEmpty(description)) {
            descripTv.setVisibility(View.VISIBLE);
            descripTv.setText(description);
        }else {
            descripTv.setVisibility(View.GONE);
        }

        isOtherClick = true;
        show();

    }
    /**
     * An empty description leaves the line's text and visibility as they were.
     */
    public void show(String content, Spanned description) {
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        if(!TextUtils.isEmpty(description)) {
            descripTv.setVisibility(View.VISIBLE);
            descripTv.setText(description);
        }
        isOtherClick = true;
        show();
    }

    /**
     * Shows the dialog 10 ms later through the handler, so this method returns before it appears.
     * textColor is a resolved ARGB color int.
     */
    public void show(String text, int textColor) {
        if (!TextUtils.isEmpty(text)) {
            descripTv.setText(text);
            descripTv.setTextColor(textColor);
            descripTv.setVisibility(View.VISIBLE);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isOtherClick = true;
                TagMgrDialog.this.show();
            }
        }, 10);


    }

    @Override
    public void show() {
        isOtherClick = true;
        super.show();
    }

    /**
     * Returns this for chaining; with no callback set, the buttons only dismiss.
     */
    public TagMgrDialog setCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

}
