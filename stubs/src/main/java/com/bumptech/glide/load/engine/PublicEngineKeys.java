// Stand-in for the public EngineKey / EngineKeyFactory of the modified Glide 3.7.0 the app was
// written against: a small addition to the served glide-3.7.0.jar (not a copy of Glide), written
// from its one caller, utils/IMGHelper/DisplayImageUtil.
package com.bumptech.glide.load.engine;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.concurrent.ExecutorService;

/**
 * In the served jar EngineKey and EngineKeyFactory are package-private, so code outside this
 * package can neither name them nor install its own factory. The two public nested classes below
 * extend them (this file lives in their package), keeping their simple names so that a caller
 * importing {@code PublicEngineKeys.EngineKey} / {@code PublicEngineKeys.EngineKeyFactory} reads
 * exactly as against the modified Glide.
 */
public final class PublicEngineKeys {

    private PublicEngineKeys() {
    }

    /**
     * Glide's own engine key, reachable from outside the package. All of the key's behaviour
     * (equals, hashCode, disk cache digest, original key) is the jar's.
     */
    public static class EngineKey extends com.bumptech.glide.load.engine.EngineKey {
        public EngineKey(String id, com.bumptech.glide.load.Key signature, int width, int height, ResourceDecoder cacheDecoder,
                         ResourceDecoder sourceDecoder, Transformation transformation, ResourceEncoder encoder,
                         ResourceTranscoder transcoder, Encoder sourceEncoder) {
            super(id, signature, width, height, cacheDecoder, sourceDecoder, transformation, encoder, transcoder, sourceEncoder);
        }
    }

    /**
     * A factory the app can subclass to change how a load's key is built. The engine calls
     * {@link #buildKey}; by default it builds the same key Glide builds.
     */
    public static class EngineKeyFactory extends com.bumptech.glide.load.engine.EngineKeyFactory {
        public EngineKeyFactory() {
        }

        @Override
        public EngineKey buildKey(String id, com.bumptech.glide.load.Key signature, int width, int height, ResourceDecoder cacheDecoder,
                                  ResourceDecoder sourceDecoder, Transformation transformation, ResourceEncoder encoder,
                                  ResourceTranscoder transcoder, Encoder sourceEncoder) {
            return new EngineKey(id, signature, width, height, cacheDecoder, sourceDecoder, transformation, encoder, transcoder, sourceEncoder);
        }
    }

    /**
     * An engine like the one GlideBuilder makes, but asking {@code keyFactory} for every key.
     * The other collaborators are left null, so the engine creates its defaults.
     */
    public static Engine newEngine(MemoryCache memoryCache, DiskCache.Factory diskCacheFactory, ExecutorService diskCacheService,
                                   ExecutorService sourceService, EngineKeyFactory keyFactory) {
        return new Engine(memoryCache, diskCacheFactory, diskCacheService, sourceService, null, keyFactory, null, null, null);
    }
}
