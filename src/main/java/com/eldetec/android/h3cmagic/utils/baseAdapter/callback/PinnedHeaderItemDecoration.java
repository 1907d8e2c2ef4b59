/*
 * Draws a copy of the current section's header row over the top of a RecyclerView and turns taps
 * on it into header clicks. onDrawOver does the work each frame: it follows the adapter and its
 * data observer, and finds the header at or above the first visible row. It binds a private view
 * holder to that header when the position or the data changed, then draws it pushed up by any
 * following header that reaches it. The touch listener added in attach hit-tests against
 * mPinnedHolder and mPinnedTop as last drawn. An optional one-pixel divider goes under each row.
 */
package com.eldetec.android.h3cmagic.utils.baseAdapter.callback;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Keeps the section header (the nearest row above the first visible one whose view type is the
 * header type) drawn at the top of a RecyclerView, pushed up by the next header, and reports
 * clicks on its views. Positions given to the listeners are data positions: adapter positions less
 * the adapter's header views (getDataPositionOffset).
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHeaderType;
    private final boolean mEnableDivider;
    private final OnHeaderFixedListener mHeaderFixedListener;
    private final int[] mClickIds;
    private final boolean mDisableHeaderClick;
    private final OnHeaderClickListener mHeaderClickListener;

    private RecyclerView mParent;
    private RecyclerView.Adapter mAdapter;
    /**
     * Created by the adapter but never added to the RecyclerView, so it is measured, laid out and
     * drawn here by hand, and kept across frames to be rebound.
     */
    private RecyclerView.ViewHolder mPinnedHolder;
    /**
     * Set by the observer or by an adapter swap; forces a rebind on the next draw even when the
     * header position has not changed.
     */
    private boolean mPinnedStale;
    /**
     * Adapter position bound into mPinnedHolder, or -1 when none. It is compared each frame to
     * detect a section change.
     */
    private int mPinnedAdapterPosition = -1;
    /**
     * Data position of the previous pinned header, passed to onHeaderReady as the old value; it is
     * -1 before the first header.
     */
    private int mLastDataPosition = -1;
    private int mDataPositionOffset;
    /**
     * Vertical offset of the last draw: 0, or negative when pushed up. The touch code subtracts it
     * so that hit tests match the screen.
     */
    private int mPinnedTop;
    private final Paint mDividerPaint = new Paint();
    /** Any change the adapter reports may be the pinned row's, so the pinned view is bound again. */
    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mPinnedStale = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mPinnedStale = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mPinnedStale = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mPinnedStale = true;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mPinnedStale = true;
        }
    };

    /**
     * Builder values are copied once into final fields, so the settings cannot change after
     * create.
     */
    private PinnedHeaderItemDecoration(Builder builder) {
        mHeaderType = builder.headerType;
        mEnableDivider = builder.enableDivider;
        mHeaderFixedListener = builder.headerFixedListener;
        mClickIds = builder.clickIds;
        mDisableHeaderClick = builder.disableHeaderClick;
        mHeaderClickListener = builder.headerClickListener;
        mDividerPaint.setColor(Color.parseColor("#e5e5e5"));
    }

    /**
     * How many views the adapter shows before its data (its header views).
     */
    public int getDataPositionOffset() {
        return mDataPositionOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves one pixel below every item, the strip onDraw paints.
        if (mEnableDivider) {
            outRect.set(0, 0, 0, 1);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!mEnableDivider) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, mDividerPaint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Runs before anything else so that the touch listener exists from the first draw.
        attach(parent);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // When the adapter is swapped, the observer moves to the new adapter and a rebind is
        // forced, so the pinned view never shows the old adapter's data.
        if (adapter != mAdapter) {
            if (mAdapter != null) {
                mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
            }
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mAdapterObserver);
            }
            mPinnedStale = true;
        }
        // With no adapter or no rows the holder is dropped, so nothing is drawn and the touch
        // listener, which checks for null, lets taps pass.
        if (adapter == null || parent.getChildCount() == 0) {
            mPinnedHolder = null;
            return;
        }
        mDataPositionOffset = adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getHeaderLayoutCount() : 0;
        // NO_POSITION (-1) for the top child makes the search below run zero times, so nothing is
        // pinned.
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = -1;
        // Searches backward from the first visible row, clamped to the last item. E.g. with the
        // first visible row at 7 and headers at 3 and 9, 3 is pinned; if row 7 is itself a header,
        // 7 is pinned.
        for (int p = Math.min(first, adapter.getItemCount() - 1); p >= 0; p--) {
            if (adapter.getItemViewType(p) == mHeaderType) {
                headerPosition = p;
                break;
            }
        }
        // The position is reset so that the next header found counts as a change and fires the
        // listener.
        if (headerPosition < 0) {
            mPinnedHolder = null;
            mPinnedAdapterPosition = -1;
            return;
        }
        if (mPinnedHolder == null || headerPosition != mPinnedAdapterPosition || mPinnedStale) {
            if (mPinnedHolder == null) {
                mPinnedHolder = adapter.createViewHolder(parent, mHeaderType);
            }
            int dataPosition = headerPosition - mDataPositionOffset;
            // Fires only when the section changes, with the old and new data positions. E.g. with
            // offset 1 and the header moving from adapter position 4 to 9, it reports (3, 8).
            if (mPinnedAdapterPosition != headerPosition && mHeaderFixedListener != null) {
                int last = mLastDataPosition;
                mLastDataPosition = dataPosition;
                mPinnedAdapterPosition = headerPosition;
                mHeaderFixedListener.onHeaderReady(last, dataPosition);
            }
            mPinnedAdapterPosition = headerPosition;
            mLastDataPosition = dataPosition;
            // Bound after the listener, which may mark the row as the header.
            mPinnedStale = false;
            adapter.bindViewHolder(mPinnedHolder, headerPosition);
            // Measured and laid out on each rebind, because the holder has no parent to do it.
            layoutHeader(parent, mPinnedHolder.itemView);
        }
        View header = mPinnedHolder.itemView;
        int headerHeight = header.getHeight();
        mPinnedTop = 0;
        // Looks for the first header below the pinned one. If its top is within headerHeight, the
        // pinned view moves up by the overlap: height 60 and a next-header top of 40 give
        // mPinnedTop -20.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > headerPosition && pos != RecyclerView.NO_POSITION && adapter.getItemViewType(pos) == mHeaderType) {
                if (child.getTop() < headerHeight) {
                    mPinnedTop = child.getTop() - headerHeight;
                }
                break;
            }
        }
        // Save and restore keep the translation from reaching other drawing on the canvas.
        int save = c.save();
        // The header was laid out at x 0 with the content width, so it is shifted by the left
        // padding; top padding is not applied.
        c.translate(parent.getPaddingLeft(), mPinnedTop);
        header.draw(c);
        c.restoreToCount(save);
    }

    private void layoutHeader(RecyclerView parent, View header) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Height is exact when the layout params give a positive one; otherwise it is unspecified,
        // so the view picks its own height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    private void attach(RecyclerView parent) {
        // Runs once per RecyclerView; a different parent gets a listener of its own.
        if (mParent == parent) {
            return;
        }
        mParent = parent;
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private boolean mDownInHeader;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (mDisableHeaderClick || mPinnedHolder == null) {
                    return false;
                }
                boolean inHeader = inHeader(e);
                // DOWN is never intercepted, so scrolling and taps on rows still start; it only
                // records where the gesture began.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownInHeader = inHeader;
                    return false;
                }
                // A click needs both DOWN and UP inside the header. Returning true from
                // dispatchClick intercepts the UP, so the row beneath does not receive it.
                if (e.getAction() == MotionEvent.ACTION_UP && mDownInHeader && inHeader) {
                    mDownInHeader = false;
                    return dispatchClick(e);
                }
                return false;
            }
        });
    }

    private boolean inHeader(MotionEvent e) {
        View header = mPinnedHolder.itemView;
        // Undoes the draw offset, so y is in header coordinates.
        float y = e.getY() - mPinnedTop;
        return y >= 0 && y < header.getHeight() && e.getX() >= 0 && e.getX() < header.getWidth() + mParent.getPaddingLeft();
    }

    /**
     * Reports a click on the first of the click ids whose view lies under the touch.
     */
    private boolean dispatchClick(MotionEvent e) {
        View header = mPinnedHolder.itemView;
        int x = (int) (e.getX() - mParent.getPaddingLeft());
        int y = (int) (e.getY() - mPinnedTop);
        if (mClickIds != null) {
            for (int id : mClickIds) {
                // Missing or invisible views are skipped. Ids are tried in the order given, and
                // the first hit wins.
                View v = header.findViewById(id);
                if (v == null || v.getVisibility() != View.VISIBLE) {
                    continue;
                }
                Rect r = new Rect();
                // The view's drawing rect is moved into the header's coordinates, which needs the
                // header root to be a ViewGroup whenever click ids are set.
                v.getDrawingRect(r);
                ((ViewGroup) header).offsetDescendantRectToMyCoords(v, r);
                if (r.contains(x, y)) {
                    if (mHeaderClickListener != null) {
                        // Reports the data position, i.e. the adapter position less the header
                        // views.
                        mHeaderClickListener.onHeaderClick(v, id, mPinnedAdapterPosition - mDataPositionOffset);
                    }
                    return true;
                }
            }
        }
        // A tap elsewhere on the pinned header is taken too, so the row under it gets nothing.
        return true;
    }

    /**
     * Everything defaults to off or null: no divider, no listeners, no click ids, and header taps
     * still consumed.
     */
    public static class Builder {
        private final int headerType;
        private boolean enableDivider;
        private OnHeaderFixedListener headerFixedListener;
        private int[] clickIds;
        private boolean disableHeaderClick;
        private OnHeaderClickListener headerClickListener;

        /**
         * @param headerType the adapter view type of the header rows
         */
        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder enableDivider(boolean enableDivider) {
            this.enableDivider = enableDivider;
            return this;
        }

        public Builder setHeaderFixedListener(OnHeaderFixedListener listener) {
            this.headerFixedListener = listener;
            return this;
        }

        /**
         * The varargs array is stored as given, and its order decides which id wins where views
         * overlap.
         */
        public Builder setClickIds(int... clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        /**
         * When true the touch listener ignores every event, so taps reach the rows under the
         * pinned header.
         */
        public Builder disableHeaderClick(boolean disable) {
            this.disableHeaderClick = disable;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener listener) {
            this.headerClickListener = listener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
