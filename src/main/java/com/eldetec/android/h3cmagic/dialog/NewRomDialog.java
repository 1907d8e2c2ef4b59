/*
 * Shows a fixed notice from dialog_newrom with one text button that dismisses it; nothing is
 * reported back.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;

@SuppressLint("ValidFragment")
public class NewRomDialog extends BaseDialog{

    public NewRomDialog(GeekActivity mActivity) {
        super(mActivity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_newrom;
    }

    @Override
    public void initView(View view) {
        // The button is looked up through the inherited findViewByid, not through the view
        // parameter.
        okTv = (TextView)findViewByid(R.id.tv_dlg_newrom);
        okTv.setOnClickListener(listener);
    }

    private TextView okTv;
    private View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
