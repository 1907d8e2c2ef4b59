/*
 * A TextView that claims focus at all times, so behaviour gated on focus, such as marquee
 * scrolling of ellipsized single-line text, runs even while another view holds real focus.
 */
package com.eldetec.android.h3cmagic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoticeTextView extends TextView {

    public NoticeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeTextView(Context context) {
        super(context);
    }

    // Always reports itself as focused
    @Override
    public boolean isFocused() {
        return true;
    }

}
