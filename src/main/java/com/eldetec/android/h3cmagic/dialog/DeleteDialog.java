/*
 * Confirmation dialog for deleting a file or folder, built on the shared yes/no layout with a
 * fixed title and warning text. Both buttons report through DeleteListener.confirm and then close
 * the dialog. The argument tells them apart: confirm sends the stored tag and cancel sends a fixed
 * string.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class DeleteDialog extends GeekDialog {

    private TextView titletv, text;
    private View confirmTv, cancelTv;
    private DeleteListener deleteListener;
    private String tag;
    public DeleteDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    protected void onCreate() {
        setContentView(R.layout.dialog_yes_or_no);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimBottom);

        titletv = (TextView) findViewById(R.id.tv_dlg_yesno_title);
        text = (TextView) findViewById(R.id.tv_yesno_text);

        titletv.setText("确定删除该文件或文件夹？");
        text.setText("删除后不可恢复");
        text.setVisibility(View.VISIBLE);

        confirmTv = findViewById(R.id.tv_yesno_ok);
        cancelTv = findViewById(R.id.tv_yesno_esc);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener!=null) {
                    // Cancel passes the literal "cancelTv", so a listener cannot tell cancel from
                    // confirm when the tag set with setTag is that same string.
                    deleteListener.confirm("cancelTv");
                }
                dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener!=null) {
                    // Sends whatever setTag stored last, which is null if setTag was never called.
                    deleteListener.confirm(tag);
                }
                dismiss();
            }
        });

    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Replaces the default question set in onCreate; the last call wins.
     */
    public void setTitle(String title) {
        titletv.setText(title);
    }


    public interface DeleteListener{
        void confirm(String tag);
    }
}
