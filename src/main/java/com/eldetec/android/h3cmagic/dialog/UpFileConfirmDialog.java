/*
 * Asks whether to go ahead with a file upload and includes a checkbox whose state is reported with
 * the answer. If a callback is set, both buttons pass their choice and checkBox.isChecked() to it,
 * then dismiss.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;

public class UpFileConfirmDialog extends GeekDialog {
    private TextView okTv;
    private TextView escTv;
    private CheckBox checkBox;
    private UpFileConfirmCallback confirmCallback;


    public UpFileConfirmDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    protected void onCreate() {
        // The dialog is 300 dp wide converted to pixels, -2 wrap-content high, and centered.
        setContentView(R.layout.dialog_upfile_confirm, Window.toPx(300), -2);
        setGravity(Gravity.CENTER);

        escTv = (TextView) findViewById(R.id.tv_esc);
        okTv = (TextView) findViewById(R.id.tv_ok);
        // The checkbox id comes from the top.zibin.luban R class.
        checkBox = (CheckBox) findViewById(top.zibin.luban.R.id.checkbox);


        escTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmCallback != null) {
                    confirmCallback.select(false, checkBox.isChecked());
                }
                dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmCallback != null) {
                    confirmCallback.select(true, checkBox.isChecked());
                }
                dismiss();

            }
        });

    }

    /**
     * Returns this for chaining; with no callback set, both buttons just dismiss.
     */
    public UpFileConfirmDialog setConfirmCallback(UpFileConfirmCallback confirmCallback){
        this.confirmCallback = confirmCallback;
        return this;
    }

    /**
     * isupfile is true for the ok button and false for escape, and hasChecked is the checkbox
     * state at the moment of the tap.
     */
    public interface UpFileConfirmCallback {
        void select(boolean isupfile, boolean hasChecked);
    }
}
