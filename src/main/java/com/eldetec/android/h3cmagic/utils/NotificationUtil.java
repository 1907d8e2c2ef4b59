package com.eldetec.android.h3cmagic.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * Whether the system draws notifications on a dark background, so custom notification text can
 * be white there and black elsewhere.
 */
public class NotificationUtil {

    /**
     * True when the primary text colour of the system notification style is light.
     */
    public static boolean isDarkNotificationTheme(Context context) {
        int color = Color.BLACK;
        try {
            int[] attrs = {android.R.attr.textColor};
            android.content.res.TypedArray a = context.obtainStyledAttributes(
                    android.R.style.TextAppearance_Material_Notification_Title, attrs);
            color = a.getColor(0, Color.BLACK);
            a.recycle();
        } catch (Exception e) {
            return false;
        }
        return !isSimilarColor(Color.BLACK, color);
    }

    private static boolean isSimilarColor(int baseColor, int color) {
        int r = Math.abs(Color.red(baseColor) - Color.red(color));
        int g = Math.abs(Color.green(baseColor) - Color.green(color));
        int b = Math.abs(Color.blue(baseColor) - Color.blue(color));
        return Math.sqrt(r * r + g * g + b * b) < 180.0;
    }
}
