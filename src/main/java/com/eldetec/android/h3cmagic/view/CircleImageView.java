/*
 * Draws the view's drawable as a filled circle through a BitmapShader instead of ImageView's usual
 * image drawing. onDraw turns the drawable into a bitmap with toBitmap and works out the circle
 * from the padded content box. It then scales and centres the bitmap with the shader matrix so the
 * bitmap covers the whole circle. With no drawable or no room inside the padding, drawing falls
 * back to ImageView's own.
 */
package com.eldetec.android.h3cmagic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cropped to the largest circle that fits the view (centre crop
 * into the circle). Used for user and device icons.
 */
public class CircleImageView extends ImageView {

    /**
     * Reused by every draw; onDraw replaces its shader each time, and anti-aliasing smooths the
     * circle's edge.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || contentW <= 0 || contentH <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Example: a 120x80 view with 10px padding on every side has a 100x60 content box, giving
        // radius 30 and centre (60, 40).
        float radius = Math.min(contentW, contentH) / 2f;
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;

        // Centre crop: scale the bitmap so its shorter side covers the circle's diameter.
        float diameter = radius * 2;
        // The larger factor makes the bitmap's shorter side reach the diameter. Example: a 200x100
        // bitmap and diameter 60 give max(0.3, 0.6) = 0.6, so it becomes 120x60 and the overflow
        // falls outside the circle.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // The translate comes after the scale so the scaled bitmap's centre lands on (cx, cy); in
        // the example the x offset is 60 - 120/2 = 0.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);

        // CLAMP only affects pixels beyond the bitmap's edges, and the centre crop keeps those
        // outside the circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables other than bitmaps are rendered into a new ARGB bitmap at their intrinsic
        // size, or the view's size when that is unknown. The minimum of 1px keeps createBitmap
        // from getting a zero size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
