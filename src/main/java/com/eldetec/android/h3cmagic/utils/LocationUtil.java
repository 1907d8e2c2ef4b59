package com.eldetec.android.h3cmagic.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Shows full-height popups just below an anchor. From Android 7 a popup of full height shown as a
 * drop-down covers the whole screen, so its height is cut to the space under the anchor first.
 */
public class LocationUtil {

    /**
     * Fits the popup's height to the space under anchor; the caller then shows it.
     */
    public static void popupLocal(View anchor, PopupWindow popupWindow) {
        if (anchor == null || popupWindow == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            int height = screenHeight - visible.bottom;
            if (height > 0) {
                popupWindow.setHeight(height);
            }
        }
    }

    /**
     * Fits the popup under anchor and shows it there, leaving the keyboard up so the user can
     * go on typing.
     */
    public static void popupLocalWithWrite(PopupWindow popupWindow, View anchor) {
        if (anchor == null || popupWindow == null || anchor.getWindowToken() == null) {
            return;
        }
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupLocal(anchor, popupWindow);
        popupWindow.showAsDropDown(anchor);
    }
}
