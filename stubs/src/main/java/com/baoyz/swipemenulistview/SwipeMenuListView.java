// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, the modified fork the app used): a
// small working replacement of the members this app calls, written from its callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left on a horizontal swipe to show the menu the
 * {@link SwipeMenuCreator} made for them. A swipe past half the menu's width leaves it open; a
 * touch anywhere else closes it. Rows swipe only while an {@link OnMenuItemClickListener} is set,
 * so clearing that listener turns the menus off.
 *
 * <p>Reported positions are adapter positions (header views not counted):
 * <ul>
 * <li>a menu button tap: {@link OnMenuItemClickListener#onMenuItemClick}; returning false closes
 * the menu, true leaves it open (it closes when the adapter reports a data change or on the next
 * touch);</li>
 * <li>a menu swiped open: {@link OnMenuItemClickListener#onMenuItem};</li>
 * <li>swipe start and end and a plain tap on a row: {@link OnSwipeListener} (the tap also goes
 * to an AdapterView.OnItemClickListener set as usual);</li>
 * <li>a long press on a row: the listener given to {@link #setSwipOnItemLongClickListener}.</li>
 * </ul>
 */
public class SwipeMenuListView extends ListView {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;
    private static final int TOUCH_SWALLOW = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_NONE;
    private SwipeMenuRow mTouchRow;
    private float mStartOffset;
    private SwipeMenuRow mOpenRow;
    private ListAdapter mObservedAdapter;
    /** Any change of the caller's data closes the open menu at once. */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeAtOnce();
        }

        @Override
        public void onInvalidated() {
            closeAtOnce();
        }
    };

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
        if (onMenuItemClickListener == null) {
            closeOpenMenu();
        }
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    /**
     * Null turns long presses off.
     */
    public void setSwipOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int adapterPosition = position - getHeaderViewsCount();
                if (!(view instanceof SwipeMenuRow)) {
                    return false;
                }
                closeOpenMenu();
                listener.onItemLongClick(adapterPosition);
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeOpenMenu();
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = false;
        if (view instanceof SwipeMenuRow && mOnSwipeListener != null) {
            mOnSwipeListener.onItemClick(position - getHeaderViewsCount());
            handled = true;
        }
        return super.performItemClick(view, position, id) || handled;
    }

    private void closeOpenMenu() {
        if (mOpenRow != null) {
            mOpenRow.smoothClose();
            mOpenRow = null;
        }
    }

    private void closeAtOnce() {
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    private boolean canSwipe(SwipeMenuRow row) {
        return row != null && row.hasMenu() && mOnMenuItemClickListener != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                mTouchRow = rowAt(ev.getX(), ev.getY());
                if (mOpenRow != null && mOpenRow.getOffset() > 0) {
                    boolean onMenu = mTouchRow == mOpenRow && mOpenRow.isOverMenu(ev.getX() - mOpenRow.getLeft());
                    if (!onMenu) {
                        // A touch outside the open menu only closes it.
                        closeOpenMenu();
                        mTouchState = TOUCH_SWALLOW;
                        return true;
                    }
                }
                mStartOffset = mTouchRow != null ? mTouchRow.getOffset() : 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchState == TOUCH_SWALLOW) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_NONE) {
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        mTouchState = TOUCH_Y;
                    } else if (Math.abs(dx) > mTouchSlop && canSwipe(mTouchRow)) {
                        mTouchState = TOUCH_X;
                        // The list (and the row's own views) stop treating this as a tap, long
                        // press or scroll, and no parent takes it over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (mOpenRow != null && mOpenRow != mTouchRow) {
                            closeOpenMenu();
                        }
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchRow.getPosition());
                        }
                    }
                }
                if (mTouchState == TOUCH_X) {
                    mTouchRow.setOffset(mStartOffset - dx);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int state = mTouchState;
                mTouchState = TOUCH_NONE;
                if (state == TOUCH_SWALLOW) {
                    return true;
                }
                if (state == TOUCH_X) {
                    SwipeMenuRow row = mTouchRow;
                    if (row.getOffset() > row.getMenuWidth() / 2f) {
                        boolean wasOpen = row == mOpenRow;
                        row.smoothOpen();
                        mOpenRow = row;
                        if (!wasOpen && mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItem(row.getPosition(), row.getMenu());
                        }
                    } else {
                        row.smoothClose();
                        if (mOpenRow == row) {
                            mOpenRow = null;
                        }
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(row.getPosition());
                    }
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeMenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuRow ? (SwipeMenuRow) child : null;
    }

    private void onMenuClick(SwipeMenuRow row, int index) {
        if (mOnMenuItemClickListener == null) {
            return;
        }
        boolean keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.smoothClose();
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /**
     * Wraps each row view of the caller's adapter in a {@link SwipeMenuRow}; everything else is
     * the caller's adapter.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuRow row;
            if (convertView instanceof SwipeMenuRow) {
                row = (SwipeMenuRow) convertView;
                // A relayout hands rows back for the same item; only a row moving to another
                // item closes (data changes close the open menu through the observer).
                if (row.getPosition() != position) {
                    row.close();
                    if (row == mOpenRow) {
                        mOpenRow = null;
                    }
                }
                row.setContentView(mAdapter.getView(position, row.getContentView(), parent));
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeMenuRow(getContext(), mAdapter.getView(position, null, parent), menu, new SwipeMenuRow.OnMenuClick() {
                    @Override
                    public void onMenuClick(SwipeMenuRow clicked, int index) {
                        SwipeMenuListView.this.onMenuClick(clicked, index);
                    }
                });
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * A menu button was tapped; index is the button's place in the menu. Return true to
         * leave the menu open.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);

        /**
         * The row's menu was swiped open.
         */
        void onMenuItem(int position, SwipeMenu menu);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);

        /**
         * A plain tap on a row.
         */
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
