/*
 * Stores a clamped percent and turns it into a sweep angle in onDraw. A full ring is stroked
 * first, then the arc on top of it, starting at -90 degrees (the top) and sweeping 360 × progress
 * / 100 degrees clockwise. Progress access is synchronized, and setProgress uses postInvalidate,
 * which may be called off the UI thread.
 */
package com.eldetec.android.h3cmagic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress indicator for transfer rows: a grey ring with a blue arc from the top,
 * clockwise, covering progress/100 of the circle.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = 2.5f * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#0280DA"));
    }

    /**
     * @param progress percent; values outside 0..100 are clamped
     */
    public synchronized void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default 24dp on each side; resolveSize gives way to exact or at-most specs from the
        // parent.
        int def = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke stays inside the view; at density 2
        // the stroke is 5px and the inset 2.5px.
        float half = ringPaint.getStrokeWidth() / 2;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float d = Math.min(w, h);
        // Centres the largest square in the padded content box; e.g. 60x40 content gives d = 40
        // and moves it 10px right.
        float left = getPaddingLeft() + (w - d) / 2 + half;
        float top = getPaddingTop() + (h - d) / 2 + half;
        oval.set(left, top, left + d - 2 * half, top + d - 2 * half);
        canvas.drawOval(oval, ringPaint);
        // Example: progress 25 sweeps 90 degrees, from the top to the right side.
        canvas.drawArc(oval, -90, 360f * getProgress() / MAX, false, arcPaint);
    }
}
