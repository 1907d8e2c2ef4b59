/*
 * Builds one child per adapter item, in adapter order, so a child's index equals its data
 * position. setAdapter registers this layout as the adapter's listener and does the first build;
 * createTagView gives each tag the shared click handler.
 */
package com.eldetec.android.h3cmagic.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a TagAdapter. A tap on a tag marks it selected (one at a time, for
 * state_selected backgrounds) and reports it to the OnTagClickListener with its position. Views
 * inside a tag that handle their own clicks (check boxes, edit texts) keep them.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        // Detaching the old adapter stops its later notifications from rebuilding this layout.
        if (mTagAdapter != null) {
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        // Builds the tags at once; with a null adapter this only clears the children.
        onChanged();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    private View createTagView(int position) {
        View tagView = mTagAdapter.getView(this, position, mTagAdapter.getItem(position));
        // A view with its own click listener keeps it, so it is neither selected nor reported
        // here.
        if (!tagView.hasOnClickListeners()) {
            tagView.setOnClickListener(tagClickListener);
        }
        return tagView;
    }

    private final OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOfChild gives -1 when the view is no longer a child of this layout.
            int position = indexOfChild(v);
            if (position < 0) {
                return;
            }
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
            }
        }
    };

    @Override
    public void onChanged() {
        removeAllViews();
        if (mTagAdapter == null) {
            return;
        }
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            addView(createTagView(i));
        }
    }

    @Override
    public void onAdd(int position) {
        if (mTagAdapter == null || position < 0 || position >= mTagAdapter.getCount()) {
            return;
        }
        // Clamps the index so an insert past the current children appends: with 3 children and
        // position 5, the view goes to index 3.
        addView(createTagView(position), Math.min(position, getChildCount()));
    }

    @Override
    public void onRemove(int position) {
        // Checked against the children, not the adapter, because the list has already shrunk when
        // removieView is called.
        if (position >= 0 && position < getChildCount()) {
            removeViewAt(position);
        }
    }
}
