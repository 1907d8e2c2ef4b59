// Stand-in for GlideBuilder.setEngineKeyFactory of the modified Glide 3.7.0 the app was written
// against: a small subclass of the served jar's GlideBuilder (not a copy of Glide), written from
// its one caller, utils/IMGHelper/DisplayImageUtil.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.PublicEngineKeys;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;

import java.util.concurrent.ExecutorService;

/**
 * Holds {@link GlideBuilder}, a GlideBuilder of the same simple name that also takes an engine key
 * factory. It lives in Glide's package to reach the builder's package-private setEngine and
 * createGlide.
 */
public final class KeyFactoryGlide {

    private KeyFactoryGlide() {
    }

    public static class GlideBuilder extends com.bumptech.glide.GlideBuilder {
        private final Context context;
        private PublicEngineKeys.EngineKeyFactory engineKeyFactory;
        // The jar's builder keeps these private, so the setters are watched to know what was set.
        private MemoryCache memoryCache;
        private DiskCache.Factory diskCacheFactory;
        private ExecutorService sourceService;
        private ExecutorService diskCacheService;

        public GlideBuilder(Context context) {
            super(context);
            this.context = context.getApplicationContext();
        }

        /**
         * Every key the engine builds comes from this factory. Null keeps Glide's own keys.
         */
        public GlideBuilder setEngineKeyFactory(PublicEngineKeys.EngineKeyFactory engineKeyFactory) {
            this.engineKeyFactory = engineKeyFactory;
            return this;
        }

        @Override
        public com.bumptech.glide.GlideBuilder setMemoryCache(MemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return super.setMemoryCache(memoryCache);
        }

        // setDiskCache(DiskCache) of the jar wraps its argument in a factory and comes here.
        @Override
        public com.bumptech.glide.GlideBuilder setDiskCache(DiskCache.Factory diskCacheFactory) {
            this.diskCacheFactory = diskCacheFactory;
            return super.setDiskCache(diskCacheFactory);
        }

        @Override
        public com.bumptech.glide.GlideBuilder setResizeService(ExecutorService service) {
            this.sourceService = service;
            return super.setResizeService(service);
        }

        @Override
        public com.bumptech.glide.GlideBuilder setDiskCacheService(ExecutorService service) {
            this.diskCacheService = service;
            return super.setDiskCacheService(service);
        }

        /**
         * With a key factory set, the engine is built here from the same parts (and the same
         * defaults) the jar's builder would use, then handed to it; the rest is the jar's.
         */
        @Override
        Glide createGlide() {
            if (engineKeyFactory != null) {
                if (sourceService == null) {
                    setResizeService(new FifoPriorityThreadPoolExecutor(Math.max(1, Runtime.getRuntime().availableProcessors())));
                }
                if (diskCacheService == null) {
                    setDiskCacheService(new FifoPriorityThreadPoolExecutor(1));
                }
                if (memoryCache == null) {
                    setMemoryCache(new LruResourceCache(new MemorySizeCalculator(context).getMemoryCacheSize()));
                }
                if (diskCacheFactory == null) {
                    setDiskCache(new InternalCacheDiskCacheFactory(context));
                }
                setEngine(PublicEngineKeys.newEngine(memoryCache, diskCacheFactory, diskCacheService, sourceService, engineKeyFactory));
            }
            return super.createGlide();
        }
    }
}
