/*
 * Inflates a back-button layout into this container and wires a tap on its back_black child. The
 * tap runs a Runnable set through setClickRun, or else finishes the activity returned by
 * ActivityManager.getActivity().
 */
package com.eldetec.android.h3cmagic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.manager.ActivityManager;

public class BackViewBlack extends LinearLayout {

    public BackViewBlack(Context context) {
        super(context);
        initView(context);
    }

    public BackViewBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BackViewBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_back_black, this, true);
        // clickListener is already set here: Java field initializers run after super() returns and
        // before the constructor calls initView.
        findViewById(R.id.back_black).setOnClickListener(clickListener);
    }
    private Runnable clickRun;

    public void setClickRun(Runnable clickRun) {
        this.clickRun = clickRun;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null clickRun is the default, so it closes the current activity; calling
            // setClickRun(null) brings that back.
            if (clickRun == null) {
                ActivityManager.getActivity().finish();
            } else {
                clickRun.run();
            }
        }
    };
}
