package com.eldetec.android.h3cmagic;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.dialog.WaitDialog;


import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Phone;

/** Test helper for the router's pages: what a screen shows, a finger's tap, the last toast. */
final class Pages {

    /** The texts the user sees under a view, top to bottom. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view under root whose text is the given one. */
    static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup && root.isShown()) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text, and returns that view. */
    static View shown(View root, String text) {
        View[] found = new View[1];
        Host.waitFor("\"" + text + "\" on the screen", () -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    /** A finger's tap: down and up on the view, so the app sees it pressed (switches check this). */
    static void touch(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at a point of the view. */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Phone.step();
    }

    /**
     * Waits until the app's wait dialog (its spinner) is gone, as a user does before the next tap.
     * A closed screen's dialog is gone with its window.
     */
    static void settled() {
        Host.waitFor("the spinner to go", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && dialog instanceof WaitDialog && !((WaitDialog) dialog).mActivity.isDestroyed()));
    }

    /** The user waits a while, the phone's clock following the real one (nothing to watch meanwhile). */
    static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        Host.waitFor(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    /** The row of a list that holds the given view. */
    static View row(View list, View inside) {
        View row = inside;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A finger's swipe to the left across a row of a list, which opens its menu. */
    static void swipeLeft(View list, View row) {
        long now = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
        Phone.idle(500);
    }

    /** Waits for a toast with that text. */
    static void toast(String text) {
        Host.waitFor("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Pages() {
    }
}
