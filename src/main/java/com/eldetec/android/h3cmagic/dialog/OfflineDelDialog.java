/*
 * Asks whether to delete a task, with a check box for also deleting its file, and reports both
 * answers to an optional callback. Each button passes the check box state along with true for OK
 * or false for cancel, then dismisses. Dismissing the dialog any other way reports nothing.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class OfflineDelDialog extends GeekDialog {

    private TextView escTv, okTv;
    private CheckBox checkBox;
    private TextView titleTv;

    public OfflineDelDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_upfile_confirm);
        setGravity(Gravity.CENTER);

        escTv = (TextView) findViewById(R.id.tv_esc);
        okTv = (TextView) findViewById(R.id.tv_ok);
        checkBox = (CheckBox) findViewById(top.zibin.luban.R.id.checkbox);
        titleTv = (TextView) findViewById(R.id.textView);
        // Fixed labels replace the texts of the shared dialog_upfile_confirm layout.
        titleTv.setText("确定删除此任务？");
        checkBox.setText("同时删除该文件");

        escTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelDialogCallback != null) {
                    // The check state is passed on cancel too; only isDel tells the two buttons
                    // apart.
                    mDelDialogCallback.select(false, checkBox.isChecked());
                }
                dismiss();
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelDialogCallback != null) {
                    mDelDialogCallback.select(true, checkBox.isChecked());
                }
                dismiss();
            }
        });
    }

    private OfflineDelDialogCallback mDelDialogCallback;

    public OfflineDelDialog setDelDialogCallback(OfflineDelDialogCallback delDialogCallback) {
        mDelDialogCallback = delDialogCallback;
        return this;
    }

    /**
     * isDel is true only for the OK button, and isCheck is the check box state at the moment of
     * the click.
     */
    public interface OfflineDelDialogCallback {
        void select(boolean isDel, boolean isCheck);
    }
}
