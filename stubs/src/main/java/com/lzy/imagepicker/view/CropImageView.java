// Stand-in for ImagePicker (com.lzy.imagepicker): a small working replacement of the members this
// app calls, written from its callers.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image under a fixed crop frame (a rectangle or a circle) in the middle of the view; the
 * image is dragged and pinch-zoomed under it, never so far that the frame leaves the image.
 * {@link #getCropBitmap} cuts out what the frame covers.
 */
public class CropImageView extends View {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF focus = new RectF();
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private Style style = Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private boolean placed;
    private float lastX;
    private float lastY;
    private int activePointer = -1;

    public CropImageView(Context context) {
        super(context);
        shadePaint.setColor(0xAF000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFocusCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setFocusStyle(Style style) {
        this.style = style == null ? Style.RECTANGLE : style;
        placed = false;
        requestLayout();
        invalidate();
    }

    public void setFocusSize(int width, int height) {
        focusWidth = Math.max(1, width);
        focusHeight = Math.max(1, height);
        placed = false;
        requestLayout();
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placed = false;
    }

    /** Centres the frame and fits the image to cover it, once the view has a size. */
    private void place() {
        int w = getWidth();
        int h = getHeight();
        if (placed || bitmap == null || w == 0 || h == 0) {
            return;
        }
        float fw = Math.min(focusWidth, w);
        float fh = Math.min(focusHeight, h);
        if (style == Style.CIRCLE) {
            fw = fh = Math.min(fw, fh);
        }
        focus.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
        float scale = Math.max(minScale(), Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight()));
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        placed = true;
        keepFocusCovered();
    }

    private float minScale() {
        return Math.max(focus.width() / bitmap.getWidth(), focus.height() / bitmap.getHeight());
    }

    private RectF imageRect() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Scales up and moves the image so that it covers the whole frame. */
    private void keepFocusCovered() {
        if (bitmap == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float min = minScale();
        if (scale < min) {
            matrix.postScale(min / scale, min / scale, focus.centerX(), focus.centerY());
        }
        RectF image = imageRect();
        float dx = 0;
        float dy = 0;
        if (image.left > focus.left) {
            dx = focus.left - image.left;
        } else if (image.right < focus.right) {
            dx = focus.right - image.right;
        }
        if (image.top > focus.top) {
            dy = focus.top - image.top;
        } else if (image.bottom < focus.bottom) {
            dy = focus.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Drag on from whichever finger stays down first.
                int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                activePointer = event.getPointerId(keep);
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointer);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFocusCovered();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        place();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (style == Style.CIRCLE) {
            shade.addCircle(focus.centerX(), focus.centerY(), focus.width() / 2f, Path.Direction.CW);
        } else {
            shade.addRect(focus, Path.Direction.CW);
        }
        canvas.drawPath(shade, shadePaint);
        if (style == Style.CIRCLE) {
            canvas.drawCircle(focus.centerX(), focus.centerY(), focus.width() / 2f, borderPaint);
        } else {
            canvas.drawRect(focus, borderPaint);
        }
    }

    /**
     * The part of the image under the frame, scaled to outWidth x outHeight; null before the image
     * is shown.
     */
    public Bitmap getCropBitmap(int outWidth, int outHeight) {
        if (bitmap == null) {
            return null;
        }
        place();
        if (!placed) {
            return null;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF source = new RectF(focus);
        inverse.mapRect(source);
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(bitmap.getWidth(), Math.round(source.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        if (outWidth <= 0 || outHeight <= 0) {
            return cut;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(cut, outWidth, outHeight, true);
        if (scaled != cut && cut != bitmap) {
            cut.recycle();
        }
        return scaled;
    }
}
