/*
 * Asks for confirmation before leaving the album editor, using the shared yes/no layout with a
 * fixed title warning that edits will not be saved. Cancel only dismisses. Confirm dismisses and
 * then finishes the hosting activity, so the caller needs no callback.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

/**
 * 描述: 影集页面退出时提示Dialog
 */

public class AlbumBackDialog extends GeekDialog {

    private TextView text,titletv;
    private View confirmTv, cancelTv;


    public AlbumBackDialog(GeekActivity activity) {
        super(activity);

        onCreate();
    }

    protected void onCreate(){
        setContentView(R.layout.dialog_yes_or_no);
        setGravity(Gravity.CENTER);
        // Uses the bottom slide animation although the dialog is centered.
        setAnimations(R.style.DialogAnimBottom);
        titletv = (TextView) findViewById(R.id.tv_dlg_yesno_title);
        text = (TextView) findViewById(R.id.tv_yesno_text);
        titletv.setText("影集编辑中，退出后不会保存，确定退出？");
        // Confirm and cancel are plain views, since only their clicks matter; the body text view
        // is looked up but keeps the text from the layout.
        confirmTv = findViewById(R.id.tv_yesno_ok);
        cancelTv = findViewById(R.id.tv_yesno_esc);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mActivity.finish();
            }
        });
    }

}
