/*
 * Base activity that binds annotated view fields after each setContentView and stays listed in
 * ActivityManager from onCreate until onDestroy. Dialogs join and leave a list through addDialog
 * and removeDialog, both synchronized on that list; onDestroy empties it under the same lock and
 * dismisses the ones still showing outside the lock.
 */
package com.eldetec.android.geek;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.view.InjectedView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：GeekActivity
 * 描述：Geek Activity BaseClass. Registers itself with ActivityManager, binds the
 * {@link com.eldetec.android.geek.view.FindViewById} fields (all access levels) when the content
 * is set, and dismisses the dialogs it still shows when it is destroyed.
 */
public class GeekActivity extends FragmentActivity {

    public GeekActivity mActivity;
    public LayoutInflater mInflater;

    private final List<Dialog> dialogs = new ArrayList<Dialog>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so code run during it can already read them.
        mActivity = this;
        mInflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);
        ActivityManager.getActivity().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getActivity().add(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The decor view holds the inflated layout, since a layout id yields no view reference
        // here.
        InjectedView.init(this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        InjectedView.init(this, view);
    }

    public void addDialog(Dialog dialog) {
        synchronized (dialogs) {
            // Keeping each dialog once means it is dismissed at most once.
            if (!dialogs.contains(dialog)) {
                dialogs.add(dialog);
            }
        }
    }

    public void removeDialog(Dialog dialog) {
        synchronized (dialogs) {
            dialogs.remove(dialog);
        }
    }

    @Override
    protected void onDestroy() {
        List<Dialog> showing;
        synchronized (dialogs) {
            // The loop works on this copy, so a dismiss listener calling removeDialog cannot
            // change the list being iterated.
            showing = new ArrayList<Dialog>(dialogs);
            dialogs.clear();
        }
        for (Dialog dialog : showing) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    // the window may already be gone
                }
            }
        }
        ActivityManager.getActivity().remove(this);
        super.onDestroy();
    }

}
