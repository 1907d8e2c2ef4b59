package com.eldetec.android.h3cmagic.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.manager.ActivityManager;
import com.h3c.android.h3cmagic.R;

/**
 * Back button of the title bars. A tap runs the Runnable given to setClickRun, or finishes the
 * screen holding the view when none is set. When the layout gives it no children it shows the
 * word "返回" itself.
 */
public class BackView extends LinearLayout {

    private Runnable clickRun;

    public BackView(Context context) {
        super(context);
        initView(context);
    }

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setOnClickListener(clickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in the layout (an arrow, a label) are kept; an empty BackView gets a
        // plain label so the button always shows a word.
        if (getChildCount() == 0) {
            TextView label = new TextView(getContext());
            label.setText(R.string.view_back_text);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            label.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            label.setPadding(pad, 0, pad, 0);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Replaces the default finish; null restores it.
     */
    public void setClickRun(Runnable clickRun) {
        this.clickRun = clickRun;
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickRun != null) {
                clickRun.run();
                return;
            }
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            } else {
                ActivityManager.getActivity().finish();
            }
        }
    };

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
