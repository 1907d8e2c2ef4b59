/*
 * Offers two choices and a cancel button in a small wrap-content popup, and reports the choice as
 * a string through an optional listener. Every button closes the popup. Only the two choice
 * buttons call the listener, with "male" or "fmale".
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.view.ViewGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;

public class SexPopup extends GeekPopupWindow {

    private View manTv;
    private View womanTv;
    private View escTv;
    public SexPopup(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.ppw_sex,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        manTv=findViewById(R.id.tv_sex_man);
        womanTv=findViewById(R.id.tv_sex_women);
        escTv=findViewById(R.id.tv_sex_esc);

        manTv.setOnClickListener(clickListener);
        womanTv.setOnClickListener(clickListener);
        escTv.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all three buttons by switching on the view id; the listener is always
     * called before dismiss.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_sex_man:
                    if(sexListener!=null){
                        sexListener.getSex("male");
                    }
                    dismiss();
                    break;
                case R.id.tv_sex_women:
                    if(sexListener!=null){
                        sexListener.getSex("fmale");
                    }
                    dismiss();
                    break;
                case R.id.tv_sex_esc:
                    dismiss();
                    break;
            }
        }
    };

    public interface SetSexListener{
        void getSex(String sex);
    }

    /**
     * Optional; while it is null, the choice buttons just close the popup.
     */
    private SetSexListener sexListener;
    public void setSexListener(SetSexListener sexListener) {
        this.sexListener = sexListener;
    }
}
