/*
 * A base dialog bound to a GeekActivity. It registers itself with the activity when built and
 * unregisters in onStop. It reuses the activity's inflater and sizes its window explicitly after
 * inflating the content. show, dismiss and cancel reach the platform only while the activity is
 * alive, so calls made while it finishes or after it is destroyed do nothing.
 */
package com.eldetec.android.geek;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.eldetec.android.geek.view.InjectedView;

/**
 * 文件名：GeekDialog
 * 描述：Geek Dialog BaseClass
 */
public class GeekDialog extends Dialog {

    /**
     * These have the same values as the platform layout constants, for passing as w and h to
     * setContentView.
     */
    public final static int MATCH_PARENT = -1;
    public final static int WRAP_CONTENT = -2;

    public LayoutInflater mInflater;
    public GeekActivity mActivity;

    public GeekDialog(GeekActivity activity) {
        super(activity, R.style.FullScreenDialog);
        this.mActivity = activity;
        this.mActivity.addDialog(this);
        this.mInflater = this.mActivity.mInflater;
    }

    public void setContentView(int layout, int w, int h) {
        setContentView(layout, w, h, true);
    }

    public void setContentView(int layout, int w, int h, boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        // Inflating with a null root drops the root view's own layout params, so the size comes
        // only from the setLayout call below.
        View view = mInflater.inflate(layout, null);
        setContentView(view);
        getWindow().setLayout(w, h);

        InjectedView.init(this, view);
    }

    protected void setAnimations(int styleRes) {
        getWindow().setWindowAnimations(styleRes);
    }

    protected void setGravity(int g) {
        getWindow().setGravity(g);
    }

    @Override
    public void show() {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) super.show();
    }

    @Override
    public void dismiss() {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) super.dismiss();
    }

    @Override
    public void cancel() {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) super.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivity.removeDialog(this);
    }

}
