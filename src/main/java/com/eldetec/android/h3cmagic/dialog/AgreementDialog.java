/*
 * Shows a non-cancelable agreement prompt and reports the user's answer through SelectCallBack.
 * Its default body is a string resource with two clickable, theme-coloured ranges, each opening
 * WebViewActivity on a document page. The isOtherClick flag ties the parts together: every show
 * path sets it to true, both buttons set it to false before dismissing, and the dismiss listener
 * reports select(false) only while it is still true. So each dismissal yields at most one
 * callback, whether it came from a button or elsewhere. The show overloads can replace the linked
 * body with plain text.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.controller.user.WebViewActivity;

public class AgreementDialog extends GeekDialog {


    private TextView escTv;
    private TextView saveTv;
    private TextView titleTv;
    private TextView textTv;
    /**
     * True means the next dismissal did not come from either button; read by the dismiss listener
     * and reset to true on every show.
     */
    private boolean isOtherClick = true;
    private SelectCallBack callBack;
    private Handler mHandler = new Handler();

    public AgreementDialog(GeekActivity mActivity) {
        super(mActivity);
        onCreate();
    }


    protected void onCreate() {
        setContentView(R.layout.dialog_agreement);
        titleTv = (TextView) findViewById(R.id.tv_dlg_agreement_title);
        saveTv = (TextView) findViewById(R.id.tv_agreement_ok);
        escTv = (TextView) findViewById(R.id.tv_agreement_esc);
        textTv= (TextView) findViewById(R.id.tv_agreement_text);

        // Cancel reports false itself and clears isOtherClick before dismiss, so the dismiss
        // listener does not report a second false.
        escTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack!=null){
                    callBack.select(false);
                }
                isOtherClick = false;
                dismiss();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack!=null){
                    callBack.select(true);
                }
                isOtherClick = false;
                dismiss();

            }
        });

        // Catches dismissals from any other source and treats them as a refusal. Examples are
        // dismiss() called by the owner, or back and outside touches once setCanCancel or
        // setCanceledOnTouch enable them.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(isOtherClick) {
                    if(callBack!=null){
                        callBack.select(false);
                    }
                }
            }
        });

        // The spans below use fixed character offsets into this resource text. The string must be
        // at least 95 characters long, or setSpan throws IndexOutOfBoundsException, and editing
        // the text means moving the offsets too.
        String userAgreementStr = mActivity.getString(R.string.user_agreement_msg);
        SpannableStringBuilder ssb = new SpannableStringBuilder(userAgreementStr);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mActivity,WebViewActivity.class);
                intent.putExtra("URL","http://app.example/html/protocol-v2.html");
                intent.putExtra("TITLE","用户协议");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline; the colour comes from the separate
                // ForegroundColorSpan on the same range.
                ds.setUnderlineText(false);
            }
        };

        // The first link covers characters 82 up to but not including 88; the second covers 89 to
        // 95, leaving one character between them.
        ssb.setSpan(clickableSpan1, 82, 88, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("URL", "https://app.example/html/privacy-memory.html");
                intent.putExtra("TITLE", "隐私政策");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ssb.setSpan(clickableSpan2, 89, 95, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.theme_color));

        ssb.setSpan(foregroundColorSpan, 82, 88, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.theme_color));
        ssb.setSpan(foregroundColorSpan1, 89, 95, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpan handlers; without it the
        // ranges would only be coloured.
        textTv.setMovementMethod(LinkMovementMethod.getInstance());
        textTv.setText(ssb);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * A non-empty description replaces the linked agreement text with plain text, which also
     * removes the clickable links. An empty one keeps whatever text was shown last.
     */
    public void show(String description){
        if(!TextUtils.isEmpty(description)){
            textTv.setText(description);
            textTv.setVisibility(View.VISIBLE);
        }
        isOtherClick = true;
        show();
    }

    /**
     * Unlike the other overloads, an empty description hides the body view. That GONE state lasts
     * into later show calls until one of them sets a non-empty description.
     */
    public void show(String title,String description){
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        if(!TextUtils.isEmpty(description)){
            textTv.setVisibility(View.VISIBLE);
            textTv.setText(description);

        }else{
            textTv.setVisibility(View.GONE);
        }

        isOtherClick = true;
        show();
    }

    public void show(String title, Spanned description){
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        if(!TextUtils.isEmpty(description)){
            textTv.setVisibility(View.VISIBLE);
            textTv.setText(description);

        }
        isOtherClick = true;
        show();
    }

    /**
     * Applies the text and colour at once but shows the dialog 10 milliseconds later through the
     * handler created with the dialog. The flag is set again inside the delayed runnable.
     */
    public void show(String text,int textColor){
        if(!TextUtils.isEmpty(text)){
            textTv.setText(text);
            textTv.setTextColor(textColor);
            textTv.setVisibility(View.VISIBLE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isOtherClick = true;
                show();
            }
        }, 10);
    }

    @Override
    public void show() {
        isOtherClick = true;
        super.show();
    }

    /**
     * The setters return this so they can be chained before show.
     */
    public AgreementDialog setCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }
    public AgreementDialog setCanceledOnTouch(boolean cancel) {
        this.setCanceledOnTouchOutside(cancel);
        return this;
    }
    public  AgreementDialog setCanCancel(boolean canCancel){
        this.setCancelable(canCancel);
        return this;
    }

    public interface SelectCallBack{
        void select(Boolean confirmed);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it does not recognise.
     */
    public void setTitleColor(String titleColor) {
        if(titleTv!=null){
            titleTv.setTextColor(Color.parseColor(titleColor));
        }
    }
}
