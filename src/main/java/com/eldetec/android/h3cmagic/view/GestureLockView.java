/*
 * Keeps the pattern as an ordered list of dot indexes 0..8. Touch events add indexes through
 * hitDot, which also links a skipped middle dot found by middleOf. onDraw paints lines between
 * consecutive indexes, a trailing line to the finger while drawing, and the nine dots. After the
 * lift the pattern stays on screen until the next touch, a call to clear, or the delayed clear
 * that showError posts. Dot centres and radius are recomputed in onSizeChanged from the view's
 * size.
 */
package com.eldetec.android.h3cmagic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture password pad of the lock screens: nine dots in a 3x3 grid, numbered 1 to 9 from the top
 * left. Dragging a finger over the dots links them; when the finger lifts, the listener gets the
 * linked dots as a digit string (e.g. "1235789"). showError paints the drawn pattern red for a
 * moment before it clears.
 */
public class GestureLockView extends View {

    public interface OnGestureListener {
        void onGestureComplete(String pattern);
    }

    private static final int NORMAL = Color.parseColor("#0280DA");
    private static final int ERROR = Color.parseColor("#F04B4B");

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Order matters: it sets the order of the drawn lines and of the reported digits. No index is
     * added twice, because hitDot skips dots that are already selected.
     */
    private final List<Integer> selected = new ArrayList<>();
    /**
     * Centre of dot i in view pixels, filled by onSizeChanged.
     */
    private final float[] centersX = new float[9];
    private final float[] centersY = new float[9];
    private float dotRadius;
    private float touchX, touchY;
    /**
     * True from a down until its up; only then do moves add dots and the finger line get drawn.
     */
    private boolean drawing;
    /**
     * Makes onDraw use the error colour for lines and selected dots until clear resets it.
     */
    private boolean error;
    private OnGestureListener listener;

    /**
     * Posted by showError; clear, a new showError and detachment remove it again.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GestureLockView(Context context) {
        super(context);
        init();
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /** Shows the drawn pattern in red, then clears it after 800 ms. */
    public void showError() {
        error = true;
        invalidate();
        // Removing first leaves a single pending clear, so repeated errors restart the 800 ms wait
        // instead of stacking.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, 800);
    }

    public void clear() {
        removeCallbacks(clearRunnable);
        selected.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default side is 280dp; taking the smaller resolved side keeps the view square.
        int def = (int) (280 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 300px side gives cell 100 and dot radius 20; index 4 (digit 5) sits at (150,
        // 150) and index 8 at (250, 250).
        float cell = Math.min(w, h) / 3f;
        dotRadius = cell / 5f;
        for (int i = 0; i < 9; i++) {
            centersX[i] = cell * (i % 3) + cell / 2f;
            centersY[i] = cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern and drops a pending error clear.
                clear();
                drawing = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                hitDot(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    hitDot(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    StringBuilder pattern = new StringBuilder();
                    for (int index : selected) {
                        // Index 0 becomes digit 1, so selected [0, 4, 8] is reported as "159".
                        pattern.append(index + 1);
                    }
                    invalidate();
                    // A lift that hit no dot reports nothing.
                    if (pattern.length() > 0 && listener != null) {
                        listener.onGestureComplete(pattern.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clear();
                break;
            default:
                break;
        }
        // Redraws on every event so the trailing line follows the finger.
        invalidate();
        return true;
    }

    private void hitDot(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (selected.contains(i)) {
                continue;
            }
            // The test compares squared distance with dotRadius squared times 2.25, a touch circle
            // 1.5 times the dot radius: 30px for a 20px dot.
            float dx = x - centersX[i];
            float dy = y - centersY[i];
            // The touch area is a little larger than the drawn dot.
            if (dx * dx + dy * dy <= dotRadius * dotRadius * 2.25f) {
                // A dot lying exactly between the last one and this one is linked on the way.
                if (!selected.isEmpty()) {
                    int last = selected.get(selected.size() - 1);
                    int middle = middleOf(last, i);
                    // The middle dot is added only if it is not linked yet, so crossing a used dot
                    // again does not repeat it.
                    if (middle >= 0 && !selected.contains(middle)) {
                        selected.add(middle);
                    }
                }
                // At most one dot is taken per event: the first unselected dot in range, in index
                // order.
                selected.add(i);
                return;
            }
        }
    }

    private static int middleOf(int a, int b) {
        // A middle dot exists only when the two row numbers and the two column numbers are both of
        // equal parity. Example: 0 and 8 give 4, 0 and 2 give 1, and 0 and 5 (row sum 1) give -1.
        // The m == a check covers a and b being the same dot.
        int ra = a / 3, ca = a % 3, rb = b / 3, cb = b % 3;
        if ((ra + rb) % 2 == 0 && (ca + cb) % 2 == 0) {
            int m = ((ra + rb) / 2) * 3 + (ca + cb) / 2;
            return m == a || m == b ? -1 : m;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One colour for both lines and selected dots, switched as a whole by the error flag.
        int color = error ? ERROR : NORMAL;
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1);
            int b = selected.get(i);
            canvas.drawLine(centersX[a], centersY[a], centersX[b], centersY[b], linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centersX[last], centersY[last], touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            // Unselected dots keep a fixed colour, whatever the error state.
            ringPaint.setColor(on ? color : Color.parseColor("#C8C8C8"));
            canvas.drawCircle(centersX[i], centersY[i], dotRadius, ringPaint);
            dotPaint.setColor(on ? color : Color.parseColor("#C8C8C8"));
            // The filled centre dot is a third of the ring's radius.
            canvas.drawCircle(centersX[i], centersY[i], dotRadius / 3f, dotPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending clear before the view leaves the window.
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }
}
