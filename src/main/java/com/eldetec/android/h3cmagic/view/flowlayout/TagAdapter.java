package com.eldetec.android.h3cmagic.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout from a list. The adapter keeps the caller's list, so
 * after changing it the caller calls notifyDataChanged (rebuild every tag), or addView/removieView
 * to insert or drop the view of a single position.
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    interface OnDataChangedListener {
        void onChanged();

        void onAdd(int position);

        void onRemove(int position);
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** Rebuilds every tag view from the list. */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /** Inserts the view of the item now at this list position. */
    public void addView(int position) {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onAdd(position);
        }
    }

    /** Removes the tag view shown at this position. */
    public void removieView(int position) {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onRemove(position);
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
