/*
 * Shows stop, start and close views. All click handling comes from the caller through setOnclick,
 * and setShowView shows or hides the stop and start views.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.View;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;

/**
 * 编辑弹出框
 *
 */
public class UpDwonLoadPopup extends GeekPopupWindow {
    private View stopV, startV, closeV;

    public UpDwonLoadPopup(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.ppw_up_down_load);
        stopV = findViewById(R.id.stop);
        // The start view is looked up with the support design library's R.id.start rather than the
        // app's R class.
        startV = findViewById(android.support.design.R.id.start);
        closeV = findViewById(R.id.close);
    }

    /**
     * Until this is called, the three views have no listeners. One listener serves all three, so
     * it has to tell them apart by view id.
     */
    public void setOnclick(View.OnClickListener clickListener) {
        stopV.setOnClickListener(clickListener);
        startV.setOnClickListener(clickListener);
        closeV.setOnClickListener(clickListener);
    }

    /**
     * int type 1 开始暂停可见  其他 不可见
     *
     * @param type
     */
    public void setShowView(int type) {
        // Only type 1 shows stop and start; any other value, e.g. 0 or 2, hides both with GONE.
        // The close view is never changed.
        if (type == 1) {
            stopV.setVisibility(View.VISIBLE);
            startV.setVisibility(View.VISIBLE);
        } else {
            stopV.setVisibility(View.GONE);
            startV.setVisibility(View.GONE);
        }
    }
}
