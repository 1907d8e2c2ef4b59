package com.eldetec.android.h3cmagic.utils;

import android.content.res.Resources;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Sizes in pixels and styled text for views.
 */
public class ViewUtil {

    /** dp to pixels on this screen. */
    public static int dip2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** The width of one of columns equal columns across the screen, in pixels. */
    public static int getItemWidth(int columns) {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        return columns <= 0 ? width : width / columns;
    }

    /**
     * Shows text that may hold simple HTML marks (bold, colour, links) as styled text; links can
     * be tapped.
     */
    public static void setSpan(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text == null ? "" : Html.fromHtml(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
