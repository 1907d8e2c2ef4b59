// Stand-in for handmark PullToRefresh (com.handmark.pulltorefresh.library): a small working
// replacement of the members this app calls, written from its callers.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;

/**
 * Wraps a scrolling view (the "refreshable view") between a header, hidden above it, and a footer,
 * hidden below it. Dragging down while the view is scrolled to its top pulls the header into sight;
 * dragging up at its bottom pulls the footer. Released past the header's (footer's) height, the
 * header (footer) stays showing "refreshing" and the listener's onPullDownToRefresh
 * (onPullUpToRefresh) runs; {@link #onRefreshComplete()} hides it again. The {@link Mode} says
 * which of the two pulls are allowed.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_MS = 200;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Unlike the library's Mode, there is no MANUAL_REFRESH_ONLY value here.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mIndicatorHeight;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    /** The pull in progress or being refreshed: true for the header, false for the footer. */
    private boolean mPullingHeader = true;
    private int mState = STATE_RESET;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private float mLastY;
    private float mLastX;
    private ValueAnimator mScrollAnimator;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());

        mHeader = new Indicator(context, R.string.ptr_pull_down, R.string.ptr_release_down, R.string.ptr_refreshing);
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mIndicatorHeight);
        headerParams.topMargin = -mIndicatorHeight;
        addView(mHeader, headerParams);

        mRefreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mFooter = new Indicator(context, R.string.ptr_pull_up, R.string.ptr_release_up, R.string.ptr_loading);
        LayoutParams footerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mIndicatorHeight);
        footerParams.bottomMargin = -mIndicatorHeight;
        addView(mFooter, footerParams);
    }

    /**
     * Makes the wrapped view; attrs are the ones this view was inflated with.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view is scrolled to its very bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * Ends the refresh in progress, if any, and hides the header (footer).
     */
    public final void onRefreshComplete() {
        // The library acts only while refreshing. This stub also resets the indicators and scrolls
        // back when nothing is refreshing, as long as no drag is in progress.
        if (mState == STATE_REFRESHING || !mIsBeingDragged) {
            setState(STATE_RESET);
            smoothScrollTo(0);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches pass straight to the wrapped view in this stub. The library by
        // default consumes them instead, so the list cannot scroll during a refresh.
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            mIsBeingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mLastX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    return true;
                }
                float dy = event.getY() - mLastY;
                float dx = event.getX() - mLastX;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mMode.showHeader() && isReadyForPullStart()) {
                        startDrag(true, event.getY());
                    } else if (dy < 0 && mMode.showFooter() && isReadyForPullEnd()) {
                        startDrag(false, event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    private void startDrag(boolean header, float y) {
        mIsBeingDragged = true;
        mPullingHeader = header;
        mInitialY = mLastY = y;
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over an empty list.
                mInitialY = mLastY = event.getY();
                mLastX = event.getX();
                return mMode.showHeader() && isReadyForPullStart() || mMode.showFooter() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float dy = event.getY() - mLastY;
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0 && mMode.showHeader() && isReadyForPullStart()) {
                            startDrag(true, event.getY());
                        } else if (dy < 0 && mMode.showFooter() && isReadyForPullEnd()) {
                            startDrag(false, event.getY());
                        }
                    }
                }
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Here only an UP starts a refresh, and it does so even with no listener set;
                    // the view then stays refreshing until onRefreshComplete. The library treats
                    // CANCEL like UP, and it resets instead of refreshing when no listener is set.
                    if (mState == STATE_RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setState(STATE_REFRESHING);
                        smoothScrollTo(mPullingHeader ? -mIndicatorHeight : mIndicatorHeight);
                        callRefreshListener();
                    } else {
                        setState(STATE_RESET);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int scroll;
        if (mPullingHeader) {
            scroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        }
        scrollTo(0, scroll);
        if (scroll != 0) {
            setState(Math.abs(scroll) >= mIndicatorHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener2 == null) {
            return;
        }
        if (mPullingHeader) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }

    private void setState(int state) {
        mState = state;
        Indicator indicator = mPullingHeader ? mHeader : mFooter;
        indicator.show(state);
        if (state == STATE_RESET) {
            mHeader.show(STATE_RESET);
            mFooter.show(STATE_RESET);
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /**
     * The header or footer: a label, with a spinner while refreshing.
     */
    private static class Indicator extends LinearLayout {
        private final ProgressBar progress;
        private final TextView label;
        private final int pullText;
        private final int releaseText;
        private final int refreshingText;

        Indicator(Context context, int pullText, int releaseText, int refreshingText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LayoutParams progressParams = new LayoutParams(size, size);
            progressParams.rightMargin = size / 2;
            addView(progress, progressParams);
            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(0xff999999);
            addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            show(STATE_RESET);
        }

        void show(int state) {
            progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            label.setText(state == STATE_REFRESHING ? refreshingText : state == STATE_RELEASE_TO_REFRESH ? releaseText : pullText);
        }
    }
}
