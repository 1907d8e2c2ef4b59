/*
 * Gives DialogFragment subclasses a fixed lifecycle. onCreateView inflates the layout from
 * getLayoutId, removes the title bar, calls getStyle to fill in gravity, size and animation, then
 * passes the view to initView. onResume later applies those style fields to the window on a
 * transparent background. Subclasses override getStyle to change the defaults. findViewByid works
 * only after onCreateView has stored the view.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.eldetec.android.geek.GeekActivity;

public abstract class BaseDialog extends DialogFragment {

    /**
     * dlg view
     */
    protected View view;
    /**
     * dlg 的基本信息 layout
     */
    protected int layoutId;
    protected int gravity;
    protected GeekActivity mActivity;
    protected int width;
    protected int height;
    protected int anumStyleResID;

    /**
     * 页面view 初始化方法，子类实现
     */
    public abstract void initView(View view);

    public BaseDialog(GeekActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 获得layoutID
     */
    public abstract int getLayoutId();

    /**
     * dialog 创建view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getStyle must run here, before onResume reads width, height, gravity and anumStyleResID.
        getStyle();
        initView(view);
        return view;
    }

    protected View findViewByid(int viewID) {
        return view.findViewById(viewID);
    }

    public void show() {

        // Shows through the host activity's support fragment manager with a null tag, so the
        // fragment cannot later be found by tag.
        this.show(mActivity.getSupportFragmentManager(), null);
    }

    /**
     * 获得控件风格
     */
    protected void getStyle() {
        gravity = Gravity.CENTER;
        width = WindowManager.LayoutParams.WRAP_CONTENT;
        height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero means no window animation; onResume skips setWindowAnimations for it.
        anumStyleResID = 0;
    }

    /**
     * 设置大小
     */
    @Override
    public void onResume() {
        super.onResume();
        android.view.Window window = getDialog().getWindow();
        // The transparent background removes the default window backdrop, so only the inflated
        // layout is drawn at the size and gravity set below.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        window.setLayout(width, height);
        window.setGravity(gravity);
        if (0 != anumStyleResID) {
            window.setWindowAnimations(anumStyleResID);
        }

    }

}
