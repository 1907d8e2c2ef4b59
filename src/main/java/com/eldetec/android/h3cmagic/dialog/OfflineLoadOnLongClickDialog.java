package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

/**
 * Choice shown on a long press on a failed offline download task: download it again or delete
 * it. The choice goes back as the task control code (5 restart, 1 delete, as in
 * OffLineDownActivity's CTRL_* codes); cancel reports nothing.
 */
public class OfflineLoadOnLongClickDialog extends GeekDialog {

    public static final int TYPE_RESTART = 5;
    public static final int TYPE_DELETE = 1;

    private final OfflineLoadOnLongClickDialogCallback callback;

    public OfflineLoadOnLongClickDialog(GeekActivity activity, OfflineLoadOnLongClickDialogCallback callback) {
        super(activity);
        this.callback = callback;
        setContentView(R.layout.dialog_offline_long_click, WRAP_CONTENT, WRAP_CONTENT, true);
        setGravity(Gravity.CENTER);
        findViewById(R.id.tv_offline_longclick_restart).setOnClickListener(listener);
        findViewById(R.id.tv_offline_longclick_delete).setOnClickListener(listener);
        findViewById(R.id.tv_offline_longclick_cancel).setOnClickListener(listener);
    }

    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (callback == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_offline_longclick_restart:
                    callback.select(TYPE_RESTART);
                    break;
                case R.id.tv_offline_longclick_delete:
                    callback.select(TYPE_DELETE);
                    break;
                default:
                    break;
            }
        }
    };

    public interface OfflineLoadOnLongClickDialogCallback {
        /**
         * @param type 5 restart the task, 1 delete it
         */
        void select(int type);
    }
}
