package com.eldetec.android.geek;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.view.InjectedView;

/**
 * 文件名：GeekFragment
 * 描述：Geek Fragment BaseClass. mActivity is the GeekActivity it is attached to;
 * setContentView inflates the layout and binds its
 * {@link com.eldetec.android.geek.view.FindViewById} fields; child fragments are switched by
 * hiding and showing them.
 */
public class GeekFragment extends Fragment {

    public GeekActivity mActivity;
    public LayoutInflater mInflater;

    private Fragment tempFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GeekActivity) {
            mActivity = (GeekActivity) context;
        }
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflates the layout into container (not attached) and binds the annotated fields.
     *
     * @return the inflated view, to be returned from onCreateView
     */
    public View setContentView(LayoutInflater inflater, int layout, ViewGroup container) {
        View view = inflater.inflate(layout, container, false);
        InjectedView.init(this, view);
        return view;
    }

    /**
     * Adds the first child fragment into the view layoutId.
     */
    protected void setDefaultFragment(Fragment fm, int layoutId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(layoutId, fm).commitAllowingStateLoss();
        tempFragment = fm;
    }

    /**
     * Hides the current child fragment and shows {@code to}, adding it into layoutId the first
     * time. Switching to the current fragment does nothing.
     */
    protected void switchFragment(Fragment to, int layoutId) {
        if (to == null || to == tempFragment) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (tempFragment != null) {
            transaction.hide(tempFragment);
        }
        if (!to.isAdded()) {
            transaction.add(layoutId, to);
        } else {
            transaction.show(to);
        }
        transaction.commitAllowingStateLoss();
        tempFragment = to;
    }

}
