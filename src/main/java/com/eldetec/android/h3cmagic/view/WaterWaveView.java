package com.eldetec.android.h3cmagic.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Decorative water surface: the lower part of the view is filled up to the water level with two
 * sine waves (one lighter behind the other); animateWave keeps them moving sideways.
 */
public class WaterWaveView extends View {

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** Fraction of the height that is water, 0..1. */
    private float waterLevel = 0.5f;
    /** Wave shift, 0..1 of a wave length. */
    private float phase;
    private ValueAnimator animator;

    public WaterWaveView(Context context) {
        super(context);
        init();
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        frontPaint.setStyle(Paint.Style.FILL);
        frontPaint.setColor(Color.argb(110, 255, 255, 255));
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(Color.argb(60, 255, 255, 255));
    }

    /**
     * @param waterLevel fraction of the height covered by water, clamped to 0..1
     */
    public void setWaterLevel(float waterLevel) {
        this.waterLevel = Math.max(0f, Math.min(1f, waterLevel));
        invalidate();
    }

    /**
     * Starts the endless sideways motion of the waves; a second call keeps the running one.
     */
    public void animateWave() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float amplitude = h * 0.05f;
        float surface = h * (1 - waterLevel);
        drawWave(canvas, w, h, surface, amplitude, phase + 0.25f, backPaint);
        drawWave(canvas, w, h, surface, amplitude, phase, frontPaint);
    }

    private void drawWave(Canvas canvas, int w, int h, float surface, float amplitude, float shift, Paint paint) {
        path.reset();
        path.moveTo(0, h);
        double omega = 2 * Math.PI / w;
        for (int x = 0; x <= w; x += 4) {
            float y = (float) (surface + amplitude * Math.sin(omega * x + 2 * Math.PI * shift));
            path.lineTo(x, y);
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
