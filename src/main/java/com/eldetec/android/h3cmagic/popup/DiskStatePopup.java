/*
 * Popup that shows the given disk warning text in a window whose width is the caller's ringPx and
 * whose height wraps the text.
 */
package com.eldetec.android.h3cmagic.popup;

import android.view.ViewGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;

/**
 * 显示磁盘提示内容的窗口
 */
public class DiskStatePopup extends GeekPopupWindow {

    private TextView textView;
    private String waringText;


    public DiskStatePopup(GeekActivity mActivity, int ringPx, String waringText) {
        super(mActivity);
        this.waringText = waringText;
        setContentView(R.layout.ppw_diskstate, ringPx, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        textView = (TextView) findViewById(R.id.tv_ppw_diskwaring);
        textView.setText(waringText);
    }
}
