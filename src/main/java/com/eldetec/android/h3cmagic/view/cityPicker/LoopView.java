package com.eldetec.android.h3cmagic.view.cityPicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical list of texts with the chosen one in the middle row between two lines.
 * Dragging or flinging moves the list; when it comes to rest it snaps to the nearest row and
 * reports that index to the listener. Normally the list wraps around (the last item is followed
 * by the first); setIsChannel(true) makes it a plain list with ends, as for channel numbers and
 * other option lists where a wrap would be confusing.
 */
public class LoopView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<String> items = new ArrayList<>();
    private boolean isChannel;
    private OnItemSelectedListener listener;
    private GestureDetector gestureDetector;
    private ValueAnimator animator;

    /** Scroll position in rows: 2.0 means item 2 sits in the middle row. */
    private float offset;
    private int selectedIndex = -1;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.parseColor("#AFAFAF"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offset = clampOffset(offset + distanceY / rowHeight());
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Travel about a third of a second at the fling speed, then snap.
                float rows = -velocityY / rowHeight() * 0.3f;
                animateTo(Math.round(clampOffset(offset + rows)));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on a row above or below the middle brings that row to the middle.
                float rowsFromCenter = (e.getY() - getHeight() / 2f) / rowHeight();
                animateTo(Math.round(clampOffset(offset + Math.round(rowsFromCenter))));
                return true;
            }
        });
    }

    /**
     * true: the list has ends and does not wrap around.
     */
    public void setIsChannel(boolean isChannel) {
        this.isChannel = isChannel;
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        offset = clampOffset(offset);
        requestLayout();
        invalidate();
    }

    /**
     * @param size text size in sp
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px * 1.15f);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    /**
     * Puts the given item in the middle row without calling the listener.
     */
    public void setInitPosition(int position) {
        stopAnimation();
        if (position < 0) {
            position = 0;
        }
        if (!items.isEmpty()) {
            position = Math.min(position, items.size() - 1);
        }
        offset = position;
        selectedIndex = position;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Index of the item in the middle row. */
    public int getSelectedItem() {
        return normalize(Math.round(offset));
    }

    private float rowHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * 2f;
    }

    private int normalize(int index) {
        int n = items.size();
        if (n == 0) {
            return 0;
        }
        return ((index % n) + n) % n;
    }

    private float clampOffset(float value) {
        if (items.isEmpty()) {
            return 0;
        }
        if (isChannel) {
            return Math.max(0, Math.min(items.size() - 1, value));
        }
        return value;
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(final float target) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    offset = target;
                    invalidate();
                    notifySelected();
                }
            }
        });
        animator.start();
    }

    private void notifySelected() {
        if (items.isEmpty()) {
            return;
        }
        int index = getSelectedItem();
        // Keeps the offset small after many turns of a wrapping list.
        offset = index;
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && animator == null) {
            animateTo(Math.round(offset));
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        int first = (int) Math.floor(offset) - VISIBLE_ROWS / 2 - 1;
        int last = (int) Math.ceil(offset) + VISIBLE_ROWS / 2 + 1;
        for (int i = first; i <= last; i++) {
            if (isChannel && (i < 0 || i >= items.size())) {
                continue;
            }
            float y = centerY + (i - offset) * row;
            float distance = Math.abs(i - offset);
            Paint paint = distance < 0.5f ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            String text = items.get(normalize(i));
            canvas.drawText(text == null ? "" : text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
