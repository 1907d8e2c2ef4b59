/*
 * Lays its children side by side in one row and shows the menu by scrolling the whole layout
 * horizontally: scrollX 0 is closed and scrollX equal to menuWidth is fully open. onMeasure gives
 * the content the full width and sums the other children's widths into menuWidth.
 * onInterceptTouchEvent takes horizontal drags from the children, onTouchEvent follows the finger
 * within 0..menuWidth, and the lift snaps open or closed through animateTo. A static field records
 * the open row, so opening a row or touching another closes the previous one.
 */
package com.eldetec.android.h3cmagic.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * List row with a swipe menu. The first child is the content and fills the row; the other
 * children (e.g. a delete button) sit to its right and show when the row is dragged to the left.
 * A drag past half the menu width opens it, less closes it; a tap on the content of an open row
 * closes it. Only one row is open at a time.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * The row currently marked open; static, so it is shared by every instance.
     */
    private static SwipeMenuLayout openedLayout;

    /**
     * Minimum move in pixels before a drag counts, taken from the platform's view configuration.
     */
    private final int touchSlop;
    /**
     * Sum of the visible menu children's widths plus margins; also the largest scroll offset.
     */
    private int menuWidth;
    /**
     * lastX is the x of the previous move, so each move scrolls by the change since then.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        // Reset because measuring can run many times.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (i == 0) {
                // The content gets exactly the row width minus its margins, which puts the menu
                // children past the right edge.
                int childW = MeasureSpec.makeMeasureSpec(Math.max(0, width - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
                int childH = getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height);
                child.measure(childW, childH);
                contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        // Menu items take the content's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // A menu child's width follows its own layout width, bounded by the row width.
            int childW = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), lp.leftMargin + lp.rightMargin, lp.width);
            // Example: content 56px high and menu margins of 4px top and bottom give a 48px menu
            // child.
            int childH = MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            child.measure(childW, childH);
            // Example: two 80px buttons with no margins give menuWidth 160.
            menuWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right, so the menu starts at the content's right edge, out
        // of sight until scrolled.
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = getPaddingTop() + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left = cl + child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams are required because measure and layout cast every child's params to
        // it.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A new touch on another row closes the one that is open.
                if (openedLayout != null && openedLayout != this) {
                    openedLayout.smoothClose();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mostly horizontal move past the slop is taken, and only when there is a
                // menu; vertical moves stay with the scrolling list.
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Restarting lastX here makes the first scroll step start from this point, not
                    // from the down point.
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            // The content's visible part spans x < getWidth() - scrollX; e.g. width 400 and
            // scrollX 160 make taps left of 240 count as content taps.
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes it instead of clicking the content.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()
                        && Math.abs(ev.getX() - downX) < touchSlop) {
                    smoothClose();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down arrives here only when no child took it; returning true keeps the rest of
                // the gesture coming.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here a drag starts on horizontal distance alone, without the comparison against
                // vertical movement.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left raises scrollX. Example: scrollX 100, lastX 200 and x
                    // 170 give target 130, clamped to 0..menuWidth.
                    int target = (int) (getScrollX() + (lastX - ev.getX()));
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With menuWidth 160 the threshold is 80: a release at scrollX 81 opens and
                    // one at 80 closes.
                    if (getScrollX() > menuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Without a drag, the event goes to the default handling, so the row can still be clicked.
        return super.onTouchEvent(ev);
    }

    /**
     * Slides the menu out of sight.
     */
    public void smoothClose() {
        // The static mark is cleared at once, before the slide finishes.
        if (openedLayout == this) {
            openedLayout = null;
        }
        animateTo(0);
    }

    /**
     * Slides the menu fully into view.
     */
    public void smoothOpen() {
        if (openedLayout != null && openedLayout != this) {
            openedLayout.smoothClose();
        }
        // The row counts as open as soon as the slide starts.
        openedLayout = this;
        animateTo(menuWidth);
    }

    private void animateTo(int x) {
        // Cancelling keeps two animators from fighting over the scroll; the scroll stays where the
        // cancelled one left it.
        if (animator != null) {
            animator.cancel();
        }
        // Nothing to animate when already at the target.
        if (getScrollX() == x) {
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame scrolls the whole row to the animated offset.
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openedLayout == this) {
            // Clears the static mark so a detached row is neither closed later nor kept
            // referenced.
            openedLayout = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        // A recycled row comes back closed.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
