/*
 * Shows the same wait layout in a dialog that swallows the back key and has no timeout; onCreate,
 * called from the constructor, inflates the layout and keeps the content view so setContent can
 * change the message.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class WaitTwoDialog extends GeekDialog {
    private TextView contentTv;

    public WaitTwoDialog(GeekActivity activity) {
        super(activity);
        // onCreate must run before setContent, since contentTv is only assigned there.
        onCreate();
    }

    public static WaitTwoDialog show(GeekActivity activity) {
        WaitTwoDialog dialog = new WaitTwoDialog(activity);
        dialog.show();
        return dialog;
    }

    protected void onCreate() {
        setContentView(R.layout.dialog_wait, -1, -1, false);
        contentTv=(TextView) this.findViewById(R.id.content);
    }

    public void setContent(String content){
        contentTv.setText(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
