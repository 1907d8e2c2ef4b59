/*
 * Bundles per-request display settings: loading and error placeholders as resource ids or
 * drawables, memory and disk cache flags, circular cropping, and corner radius. Instances come
 * only from the nested Builder, whose create() copies each builder field into a new DisplayOption.
 * The resulting fields are public and can still be reassigned after creation.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

import android.graphics.drawable.Drawable;

import com.h3c.android.h3cmagic.R;

public class DisplayOption {
    public int mLoadingResId;
    public int mLoadErrorResId;
    public Drawable mLoadingDrawable;
    public Drawable mLoadErrorDrawable;
    /**
     * These two are boxed Booleans. They are non-null unless a null was passed to the matching
     * builder setter.
     */
    public Boolean skipMemoryCache;
    public Boolean diskCacheStrategy;
    public boolean isCircle = false;
    public int mCornerRadiusPixels = 0;

    /**
     * Private, so every instance goes through Builder.create().
     */
    private DisplayOption(Builder build) {
        diskCacheStrategy = build.diskCacheStrategy;
        mLoadErrorResId = build.loadErrorResId;
        mLoadingResId = build.loadingResId;
        skipMemoryCache = build.skipMemoryCache;
        isCircle = build.isCircle;
        mCornerRadiusPixels = build.cornerRadiusPixels;
        mLoadErrorDrawable = build.loadErrorDrawable;
        mLoadingDrawable = build.loadingDrawable;
    }


    public static class Builder {
        /**
         * Both placeholders default to the same loading drawable, so a failed load shows the
         * loading image unless setLoadErrorResId is called.
         */
        private int loadingResId = R.drawable.ic_imgload_loading;
        private int loadErrorResId = R.drawable.ic_imgload_loading;
        /**
         * The drawables default to null, meaning only the resource ids are set.
         */
        private Drawable loadingDrawable;
        private Drawable loadErrorDrawable;
        private Boolean skipMemoryCache = false;
        private Boolean diskCacheStrategy = false;
        private boolean isCircle = false;
        /**
         * A radius of 0, with isCircle false, means plain uncropped corners.
         */
        private int cornerRadiusPixels = 0;
        public Builder setLoadingResId(int resId) {
            loadingResId = resId;
            return this;
        }

        public Builder setLoadErrorResId(int loadErrorResId) {
            this.loadErrorResId = loadErrorResId;
            return this;
        }

        /**
         * A null argument is stored as is and later copied into the option unchanged.
         */
        public Builder setSkipMemoryCache(Boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setDiskCacheStrategy(Boolean diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setCircle(boolean circle) {
            isCircle = circle;
            return this;
        }

        public Builder setCornerRadiusPixels(int px) {
            cornerRadiusPixels = px;
            return this;
        }

        public Builder setLoadErrorDrawable(Drawable loadErrorDrawable) {
            this.loadErrorDrawable = loadErrorDrawable;
            return this;
        }

        public Builder setLoadingDrawable(Drawable loadingDrawable) {
            this.loadingDrawable = loadingDrawable;
            return this;
        }

        /**
         * Each call builds a fresh option from the builder's current state, so one builder can
         * produce several options.
         */
        public DisplayOption create() {
            return new DisplayOption(this);
        }
    }
}
