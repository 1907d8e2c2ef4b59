package com.eldetec.android.h3cmagic;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.Phone;

/** Test helper for the disk and transfer screens: reading list rows, tapping rows and popups. */
final class Disk {

    /** The list's own rows (no footer), each as its item view, as the adapter binds it. */
    static List<View> rows(android.widget.AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The texts of one view of each row. */
    static List<String> texts(android.widget.AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The row whose view `id` shows the text (or starts with it); waits for it. */
    static View row(android.widget.AbsListView list, int id, String text) {
        View[] found = new View[1];
        Host.waitFor("a row " + text, () -> {
            for (View row : rows(list)) {
                if (((TextView) row.findViewById(id)).getText().toString().startsWith(text)) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A view of the popup the app showed last (waits for it to show). */
    static View inPopup(int id) {
        View[] found = new View[1];
        Host.waitFor("a popup with " + id, () -> {
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            found[0] = popup != null && popup.isShowing() ? shown(popup.getContentView(), id) : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** The view of the showing popup whose text starts with the given words (waits for it). */
    static TextView inPopup(String words) {
        TextView[] found = new TextView[1];
        Host.waitFor("a popup with " + words, () -> {
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            found[0] = popup != null && popup.isShowing() ? find(popup.getContentView(), words) : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen's shown view with that id (when several views share it, as fragments' lists do). */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(android.app.Activity screen, int id) {
        return (T) shown(screen.getWindow().getDecorView(), id);
    }

    /** The first view with the id that is not hidden (rows of a popup share ids). */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view under root whose text starts with the given words, or null. */
    static TextView find(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(words)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((android.view.ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A long press on the list's row at that position. */
    static void longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        Phone.step();
    }

    /** A finger's tap: the view is pressed while it is clicked. */
    static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        Phone.step();
    }

    private Disk() {
    }
}
