package com.eldetec.android.geek.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.eldetec.android.geek.GeekApplication;

/**
 * 文件名：GeekBitmap
 * 描述：Shows images in ImageViews through Glide. A path is a URL, a "file://" URI, a file path,
 * or "drawable://<resource id>" for an image of the app. Every load carries the path as its
 * signature, so images with different paths never share a cache entry.
 */
public class GeekBitmap {

    public static final String DRAWABLE = "drawable://";

    public static void display(ImageView imageView, String path) {
        if (imageView == null) {
            return;
        }
        load(path).dontAnimate().into(imageView);
    }

    /**
     * Crops the image to the view and rounds its corners by cornerRadiusPixels (0: square).
     */
    public static void display(ImageView imageView, int cornerRadiusPixels, String path) {
        if (imageView == null) {
            return;
        }
        Context context = GeekApplication.getContext();
        load(path).bitmapTransform(new CenterCrop(context), new RoundCorners(context, cornerRadiusPixels))
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Like display with corners, showing loadingResId while loading and when the image fails.
     */
    public static void displayAlbum(ImageView imageView, int cornerRadiusPixels, String path, int loadingResId) {
        if (imageView == null) {
            return;
        }
        Context context = GeekApplication.getContext();
        load(path).placeholder(loadingResId)
                .error(loadingResId)
                .bitmapTransform(new CenterCrop(context), new RoundCorners(context, cornerRadiusPixels))
                .dontAnimate()
                .into(imageView);
    }

    private static DrawableRequestBuilder<?> load(String path) {
        RequestManager manager = Glide.with(GeekApplication.getContext());
        DrawableRequestBuilder<?> request;
        Integer resId = drawableId(path);
        if (resId != null) {
            request = manager.load(resId);
        } else {
            request = manager.load(path);
        }
        return request.signature(new StringSignature(TextUtils.isEmpty(path) ? "" : path));
    }

    /**
     * The resource id of a "drawable://<id>" path, or null for any other path.
     */
    private static Integer drawableId(String path) {
        if (path == null || !path.startsWith(DRAWABLE)) {
            return null;
        }
        try {
            return Integer.valueOf(path.substring(DRAWABLE.length()).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Rounds the corners of the bitmap by a radius in px.
     */
    private static class RoundCorners extends BitmapTransformation {

        private final int radius;

        RoundCorners(Context context, int radius) {
            super(context);
            this.radius = Math.max(0, radius);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null || radius == 0) {
                return toTransform;
            }
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "GeekBitmap.RoundCorners(" + radius + ")";
        }
    }

}
