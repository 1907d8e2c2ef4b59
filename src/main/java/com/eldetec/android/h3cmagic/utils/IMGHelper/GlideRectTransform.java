/*
 * A Glide BitmapTransformation that throws away the decoded picture's pixels. It returns a solid
 * bitmap filled with the picture's dominant colour, found with Palette, drawn as a plain or
 * rounded rectangle. transform hands the work to paletteDeal, and getId builds Glide's cache key
 * from the width, height and radius fields. When the width or height field is not positive,
 * paletteDeal overwrites it with the shorter side of the bitmap it is given.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRectTransform extends BitmapTransformation {
    private int rectWidth, rectHeight,round;
    /**
     * Leaves width, height and round at 0, so the output is a square with sharp corners sized from
     * the input.
     */
    public GlideRectTransform(Context context) {
        super( context );
    }

    public GlideRectTransform(Context context, int width, int height,int round) {
        super(context);
        this.rectWidth = width;
        this.rectHeight = height;
        this.round = round;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output size comes only from the fields.
        return paletteDeal(pool, toTransform);
    }

    private Bitmap paletteDeal(BitmapPool pool, Bitmap toTransform) {
        Bitmap retBitmap = null;
        if(toTransform == null)
            return retBitmap;
        Palette.Builder paletteBuilder = Palette.from(toTransform);
        Palette palette = paletteBuilder.generate();
        // This colour is used when Palette finds no dominant swatch.
        int defColor = 0xFF2C85FF;
        int mainColor = palette.getDominantColor(defColor);

        // For example, an 800x600 input with width 0 gives a side of 600 and a 600x600 result.
        int curRadius = Math.min(toTransform.getWidth(), toTransform.getHeight());
        rectWidth = rectWidth <= 0?curRadius:rectWidth;
        rectHeight = rectHeight <= 0?curRadius:rectHeight;
        // A pooled bitmap of the right size and config is reused if one is available; otherwise a
        // new one is allocated.
        Bitmap result = pool.get(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        // 用图片主色填充整个目标区域
        paint.setColor(mainColor);
        // round serves as both the x and y corner radius.
        if(round > 0){
            RectF rectF = new RectF(0f, 0f, rectWidth, rectHeight);
            canvas.drawRoundRect(rectF, round, round, paint);
        }else{
            canvas.drawRect(0, 0, rectWidth, rectHeight,paint);
        }
        return result;
    }


    @Override
    public String getId() {
        // The key changes whenever the fields change, including after paletteDeal fills in zero
        // sizes.
        return getClass().getName() + "(" + rectWidth + "," + rectHeight + "," + round + ")";
    }
}
