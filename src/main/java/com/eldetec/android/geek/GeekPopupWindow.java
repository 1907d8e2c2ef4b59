package com.eldetec.android.geek;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.eldetec.android.geek.view.InjectedView;

/**
 * 文件名：GeekPopupWindow
 * 描述：Geek PopupWindow BaseClass
 */
public class GeekPopupWindow extends PopupWindow {

    public final static int MATCH_PARENT = -1;
    public final static int WRAP_CONTENT = -2;

    public GeekActivity mActivity;
    public LayoutInflater mInflater;

    public GeekPopupWindow(GeekActivity activity) {
        super(activity);
        this.mActivity = activity;
        this.mInflater = activity.mInflater != null ? activity.mInflater : LayoutInflater.from(activity);
    }

    /**
     * Wraps its content and closes on a touch outside or the back key.
     */
    public void setContentView(int layout) {
        setContentView(layout, WRAP_CONTENT, WRAP_CONTENT, true);
    }

    /**
     * @param w      width in px, or MATCH_PARENT / WRAP_CONTENT
     * @param h      height in px, or MATCH_PARENT / WRAP_CONTENT
     * @param cancel true: a touch outside or the back key closes the popup (it takes the focus)
     */
    public void setContentView(int layout, int w, int h, boolean cancel) {
        View view = mInflater.inflate(layout, null);
        setContentView(view);
        setWidth(w);
        setHeight(h);
        setFocusable(cancel);
        setOutsideTouchable(cancel);
        // A background is needed for outside touches to reach the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        InjectedView.init(this, view);
    }

    public View findViewById(int id) {
        View contentView = getContentView();
        return contentView == null ? null : contentView.findViewById(id);
    }

}
