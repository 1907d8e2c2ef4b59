/*
 * Two-choice popup that reports which row was tapped through AddListener.setType, 0 for the link
 * row and 1 for the bt row, and then closes; with no listener set, a tap only closes it.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;
import android.widget.LinearLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;

public class OfflineAddPopup extends GeekPopupWindow {

    private LinearLayout mLink;
    private LinearLayout mBt;

    private AddListener addListener;

    public OfflineAddPopup(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.ppw_offline_add);
        mLink = (LinearLayout) findViewById(R.id.ll_offlineadd_link);
        mBt = (LinearLayout) findViewById(R.id.ll_offlineadd_bt);
        mLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null) {
                    addListener.setType(0);
                }
                dismiss();
            }
        });
        mBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null) {
                    addListener.setType(1);
                }
                dismiss();
            }
        });
    }

    /**
     * May be set after construction, because the click handlers read the field when a tap happens.
     */
    public void setAddListener(AddListener addListener) {
        this.addListener = addListener;
    }

    public interface AddListener {
        void setType(int position);
    }
}
