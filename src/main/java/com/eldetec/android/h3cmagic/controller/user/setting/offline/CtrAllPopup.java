/*
 * Drop-down menu of bulk task actions: start all, pause all and delete all. Each button sends a
 * fixed operation code to the CtrAllCallback given to the constructor and then closes the popup.
 * Before anchoring, showAsDropDown(View, int) decides from the list type which buttons and divider
 * lines are visible.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.offline;

import android.view.View;
import android.view.ViewGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.utils.Window;

public class CtrAllPopup extends GeekPopupWindow {
    /**
     * Only TYPE_END is tested below, so TYPE_LOAD or any other value shows the start and pause
     * buttons and hides delete.
     */
    public static final int TYPE_LOAD=1,TYPE_END=2;
    private View  start,pause,del,line1,line2;

    public CtrAllPopup(GeekActivity mActivity,final CtrAllCallback ctrAllCallback) {
        super(mActivity);
        setContentView(R.layout.ppw_offline_ctr, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The callback is read when a button is clicked, not when the listener is set, and each
        // listener checks it for null. With a null callback a click only dismisses the popup.
        this.mCtrAllCallback=ctrAllCallback;
        start=findViewById(R.id.start);
        pause=findViewById(R.id.pause);
        del=findViewById(R.id.del);
        line1=findViewById(R.id.line1);
        line2=findViewById(R.id.line2);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtrAllCallback!=null){
                    // The 7 must match OffLineDownActivity.CTRL_START_ALL. These codes are plain
                    // literals, so changing either side alone breaks the link.
                    mCtrAllCallback.select(7);
                }
                dismiss();
            }
        });
        findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtrAllCallback!=null){
                    // The 8 must match OffLineDownActivity.CTRL_PAUST_ALL.
                    mCtrAllCallback.select(8);
                }
                dismiss();
            }
        });
        findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtrAllCallback!=null){
                    // The 6 must match OffLineDownActivity.CTRL_DEL_ALL, which the activity
                    // confirms with a dialog before it acts.
                    mCtrAllCallback.select(6);
                }
                dismiss();
            }
        });
    }



    public void showAsDropDown(View anchor,int type) {
        if (type==TYPE_END){
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            start.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            del.setVisibility(View.VISIBLE);
        }else {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            start.setVisibility(View.VISIBLE);
            pause.setVisibility(View.VISIBLE);
            del.setVisibility(View.GONE);
        }
        // The popup is shifted up by Window.toDp(25) so that it overlaps its anchor instead of
        // hanging below it.
        super.showAsDropDown(anchor, 0, -Window.toDp(25));
    }

    private CtrAllCallback mCtrAllCallback;

    public interface CtrAllCallback{
        void select(int opType);
    }
}
