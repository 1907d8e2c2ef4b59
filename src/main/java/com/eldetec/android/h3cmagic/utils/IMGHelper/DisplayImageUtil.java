/*
 * Loads images into Android ImageView widgets through Glide, choosing the placeholder, decoding,
 * caching and transforms from a URL, a resource id, a DisplayOption, or a DisplayImageHelper's
 * file type and size level. The constructor configures Glide once, with a disk cache and an engine
 * key factory that keys cached entries by each request's signature, which is why every load path
 * sets a signature. Most display calls first tag the view with the URL they asked for. After a
 * failure, the inner BaseFileRequestListener checks that tag to decide whether a delayed remote
 * retry still belongs to this view. While the device is remote, that listener asks RemoteThumbnail
 * for the image and calls the matching displayImage overload again after 2000 ms;
 * PreFileRequestListener makes the thumbnail request for preloads without touching any view. Cache
 * clearing and request pausing pass straight to Glide, with each kind of clearing run only on the
 * thread Glide requires for it.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.KeyFactoryGlide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.PublicEngineKeys.EngineKey;
import com.bumptech.glide.load.engine.PublicEngineKeys.EngineKeyFactory;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekApplication;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.utils.CapabilityUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.utils.ViewUtil;

import java.io.File;

/**
 * Holds no per-call state beyond the context, so one instance can serve any number of views. Glide
 * itself is configured only if nothing has set it up before the constructor runs.
 */
public class DisplayImageUtil implements DisplayHelper {
    /**
     * The application context, taken at construction. It is used to build the Glide setup and to
     * reach Glide when clearing the disk cache, while most other methods call
     * GeekApplication.getContext() each time.
     */
    private Context mContext = GeekApplication.getContext();

    /**
     * Applies Glide's global setup only when Glide is not yet set up; later instances leave the
     * existing configuration untouched.
     */
    public DisplayImageUtil() {
        if (!Glide.isSetup()) {
            GlideBuilder builder = new GlideBuilder(mContext);
            // 1024 * 1024 * 250 = 262,144,000 bytes, a 250 MiB limit for the disk cache kept in
            // the photoCache folder under FileUtil.FILEPATH.
            DiskCache diskCache = DiskLruCacheWrapper.get(new File(FileUtil.FILEPATH + "/photoCache/"), 1024 * 1024 * 250);
            builder.setDiskCache(diskCache);
            // Puts signature.toString() where the model id would go when the engine key is built,
            // so the URL plays no part in the key. Two requests with equal signatures and equal
            // size, decoders, transformation and encoders therefore share one cached entry. This
            // is why each load below sets a StringSignature, and why the level overloads append
            // the level to it.
            builder.setEngineKeyFactory(new EngineKeyFactory() {
                @Override
                public EngineKey buildKey(String id, Key signature, int width, int height, ResourceDecoder cacheDecoder, ResourceDecoder sourceDecoder, Transformation transformation, ResourceEncoder encoder, ResourceTranscoder transcoder, Encoder sourceEncoder) {
                    return super.buildKey(signature.toString(), signature, width, height, cacheDecoder, sourceDecoder, transformation, encoder, transcoder, sourceEncoder);
                }
            });

            // Installs the builder as Glide's configuration; the isSetup() check above keeps this
            // from running once Glide already exists.
            Glide.setup(builder);
        }
    }

    /**
     * Simplest URL load: it uses the loading drawable as both placeholder and error image, with no
     * fade. A null view does nothing.
     */
    @Override
    public void displayImage(ImageView view, String imageUrl) {
        if(view != null) {
            // Keeps the tag current even though this overload adds no listener, so a delayed retry
            // from an earlier BaseFileRequestListener on this view finds the tag changed and skips
            // its reload.
            view.setTag(R.id.image_tag, imageUrl);
            // When imageUrl is null or empty, TextUtils.isEmpty picks view.toString() as the
            // signature, so the key factory never gets an empty key string and the cached entry
            // follows the view rather than the URL.
            Glide.with(GeekApplication.getContext()).load(imageUrl)
                    .placeholder(R.drawable.ic_imgload_loading)
                    .error(R.drawable.ic_imgload_loading)
                    .signature(new StringSignature(TextUtils.isEmpty(imageUrl) ? view.toString() : imageUrl))
                    .dontAnimate()
                    .into(view);
        }
    }

    /**
     * Like the plain URL load but with no placeholder or error drawables, and it reports the
     * outcome to callBack when one is given. It never retries.
     */
    @Override
    public void displayImage(ImageView imageView, String imageUrl, final ImgLoadCallBack callBack) {
        if(imageView != null) {
            imageView.setTag(R.id.image_tag, imageUrl);
            DrawableTypeRequest<String> request = Glide.with(GeekApplication.getContext()).load(imageUrl);
            // Without a callback no listener is set and the request behaves like a plain load.
            if (callBack != null) {
                request.listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // An ImgAsBitmapLoadCallBack gets its two-argument method with a null
                        // bitmap; any other callback gets the one-argument form.
                        if (callBack instanceof ImgAsBitmapLoadCallBack) {
                            ((ImgAsBitmapLoadCallBack) callBack).getImgLoadCallBack(false, null);
                        } else {
                            callBack.getImgLoadCallBack(false);
                        }
                        // Returning false leaves Glide's own failure handling in place, so the
                        // view still gets Glide's error handling; the callback only observes.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // For a bitmap callback, the bitmap comes from a GlideBitmapDrawable or,
                        // for a GIF result, from the first frame of the GifDrawable. A resource of
                        // any other GlideDrawable type matches neither branch, and the callback is
                        // not called at all.
                        if (callBack instanceof ImgAsBitmapLoadCallBack) {
                            if (resource instanceof GlideBitmapDrawable) {
                                ((ImgAsBitmapLoadCallBack) callBack).getImgLoadCallBack(true, ((GlideBitmapDrawable) resource).getBitmap());
                            } else if (resource instanceof GifDrawable) {
                                ((ImgAsBitmapLoadCallBack) callBack).getImgLoadCallBack(true, ((GifDrawable) resource).getFirstFrame());
                            }
                        } else {
                            callBack.getImgLoadCallBack(true);
                        }
                        // false lets Glide set the drawable on the view as usual after the
                        // callback returns.
                        return false;
                    }
                });
            }
            // The signature is applied after the listener and before into(), since into() starts
            // the request with the settings gathered so far.
            request.signature(new StringSignature(TextUtils.isEmpty(imageUrl) ? imageView.toString() : imageUrl))
                    .into(imageView);
        }
    }

    /**
     * Loads a URL as a Bitmap, taking its caching, placeholder, error image and optional rounded
     * crop from option. option must not be null, since its fields are read directly.
     */
    @Override
    public void displayImage(ImageView view, String imageUrl, DisplayOption option) {
        int defaultResId = R.drawable.ic_imgload_loading;
        // Unlike the other URL loads, this one leaves the view's image_tag as it was.
        if(view != null) {

            // Worked choices: a null skipMemoryCache gives false; diskCacheStrategy true gives
            // DiskCacheStrategy.NONE and false gives ALL, so the flag means skip the disk cache.
            // An mLoadingResId or mLoadErrorResId of 0 falls back to the loading drawable. For
            // example, an option with diskCacheStrategy false, mLoadingResId 0 and a nonzero
            // mLoadErrorResId caches with ALL, shows the loading drawable first and shows that
            // error resource on failure.
            BitmapTypeRequest<String> request = (BitmapTypeRequest) Glide.with(GeekApplication.getContext())
                    .load(imageUrl)
                    .asBitmap()
                    .skipMemoryCache(option.skipMemoryCache == null ? false : option.skipMemoryCache)
                    .diskCacheStrategy(option.diskCacheStrategy ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                    .placeholder(option.mLoadingResId == 0 ? R.drawable.ic_imgload_loading : option.mLoadingResId)
                    .error(option.mLoadErrorResId != 0 ? option.mLoadErrorResId : defaultResId);
            // The transforms run in the order given: CenterCrop fills the target size first, then
            // GlideRoundTransform is applied with the value 10.
            if (option.isCircle) {
                request.transform(new CenterCrop(GeekApplication.getContext()), new GlideRoundTransform(GeekApplication.getContext(), 10));
            }
            request.signature(new StringSignature(TextUtils.isEmpty(imageUrl) ? view.toString() : imageUrl));
            request.into(view);

        }
    }

    /**
     * Shows a drawable resource as an ARGB_8888 Bitmap, with the given signature as its cache key.
     * A null view, or a null or empty signature, returns at once without loading.
     */
    @Override
    public void displayImage(ImageView imageView, int resource, String signature) {
        // The signature is required here because the key factory builds keys from it, and there is
        // no URL to fall back to.
        if (imageView == null || signature == null || "".equals(signature)) {
            return;
        }
        // Uses the view's own context rather than the application context, so this request belongs
        // to whatever request manager Glide.with returns for that context.
        Glide.with(imageView.getContext())
            .load(resource)
            .asBitmap()
            .signature(new StringSignature(signature))
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(imageView);
    }

    /**
     * 根据类型显示图片显示类型
     *
     * @param view
     * @param info
     */
    @Override
    public void displayImage(ImageView view, DisplayImageHelper info) {
        // Loads a DisplayImageHelper by its file type, each type having its own decode mode,
        // placeholders, listener and cache strategy, and takes the signature from
        // info.getSignature(). A null view does nothing; info must be non-null.
        if(view != null) {
            // Records getLoadUrl() so BaseFileRequestListener can check, 2000 ms after a failure,
            // that the view still belongs to this info before retrying.
            view.setTag(R.id.image_tag, info.getLoadUrl());
            GenericRequestBuilder mRequestBuilder;
            // Type 100 loads as a GIF, keeps the source data on disk with DiskCacheStrategy.SOURCE
            // and attaches the retrying listener. Type 106 below uses the same decode and caching
            // with no listener, so its failures are never retried.
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(view, info));
                mRequestBuilder.dontAnimate();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                // Type 3 loads as a drawable with the retrying listener. The GlideBitmapDrawable
                // type argument only types the listener; onResourceReady still checks the actual
                // class of the result.
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info));
                mRequestBuilder.dontAnimate();

            } else if (info.getFileType() == 105) {
                // Type 105 gets placeholders only: no listener, no fade suppression and the
                // default disk caching.
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
            } else if (info.getFileType() == 107 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                // Types 107 and 5 load their URL only when CapabilityUtil reports VIDEO_MANAGE
                // support, and they use the video placeholder; only type 5 also retries on
                // failure. Without that support, both fall through to the final else.
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.video_not_thumbnail)
                        .error(R.drawable.video_not_thumbnail);
            } else if (info.getFileType() == 5 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.video_not_thumbnail)
                        .error(R.drawable.video_not_thumbnail);
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info));
                mRequestBuilder.dontAnimate();
            } else {
                // Every type not matched above, including 107 and 5 on a device without
                // VIDEO_MANAGE, loads info.getResourceId() instead of a URL, with no placeholder
                // or listener.
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }
            // The key factory turns this string into the cache key, so two infos with equal
            // signatures share cached images even if their URLs differ.
            mRequestBuilder.signature(new StringSignature(info.getSignature()));
            mRequestBuilder.into(view);
        }
    }

    /**
     * Follows the same type dispatch as displayImage(view, info), except that type 107 is loaded
     * without checking VIDEO_MANAGE support; only type 5 still depends on it.
     */
    @Override
    public void displayImageForBackup(ImageView imageView, DisplayImageHelper info) {
        if(imageView != null) {
            imageView.setTag(R.id.image_tag, info.getLoadUrl());
            GenericRequestBuilder mRequestBuilder;
            // A failed type 100 or type 3 load here retries through displayImage(view, info), not
            // through this method, because its listener carries no level, option or callback.
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(imageView, info));
                mRequestBuilder.dontAnimate();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info));
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 105) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
            } else if (info.getFileType() == 107) {
                // With no capability check, type 107 always loads its URL with the video
                // placeholder.
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.video_not_thumbnail)
                        .error(R.drawable.video_not_thumbnail);
            } else if (info.getFileType() == 5 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.video_not_thumbnail)
                        .error(R.drawable.video_not_thumbnail);
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info));
                mRequestBuilder.dontAnimate();
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getResourceId());
            }
            mRequestBuilder.signature(new StringSignature(info.getSignature()));
            mRequestBuilder.into(imageView);
        }
    }

    /**
     * 按级别显示图片
     * @param view
     * @param info
     * @param level
     */
    @Override
    public void displayImage(ImageView view,DisplayImageHelper info,int level) {
        // Loads the image for a size level: the URL comes from info.getImageUrl(level), the large
        // mipmap placeholders are used, and the signature includes the level. Branches follow
        // displayImage(view, info), except that type 105 also turns off the fade.
        if(view != null) {
            // Tags the level URL, which BaseFileRequestListener compares with getImageUrl(level)
            // before retrying.
            view.setTag(R.id.image_tag, info.getImageUrl(level));
            GenericRequestBuilder mRequestBuilder;
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level)).asGif();
                mRequestBuilder
                        .placeholder(R.mipmap.ic_loading_large)
                        .error(R.mipmap.ic_loading_large);
                // Passing level makes a failed load retry through this same overload instead of
                // the one without a level.
                mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(view, info,level));
                mRequestBuilder.dontAnimate();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level)).asGif();
                mRequestBuilder
                        .placeholder(R.mipmap.ic_loading_large)
                        .error(R.mipmap.ic_loading_large);
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level));
                mRequestBuilder
                        .placeholder(R.mipmap.ic_loading_large)
                        .error(R.mipmap.ic_loading_large);
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info,level));
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 105) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level));
                mRequestBuilder
                        .placeholder(R.mipmap.ic_loading_large)
                        .error(R.mipmap.ic_loading_large);
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 107 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level));
                mRequestBuilder
                        .placeholder(R.mipmap.video_not_thumbnail)
                        .error(R.mipmap.video_not_thumbnail);
            } else if (info.getFileType() == 5 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level));
                mRequestBuilder
                        .placeholder(R.mipmap.video_not_thumbnail)
                        .error(R.mipmap.video_not_thumbnail);
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info,level));
                mRequestBuilder.dontAnimate();
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }
            // Appending "level" and the level keeps each size apart in the cache. For example,
            // signature "a1" gives "a1level2" at level 2 and "a1level0" at level 0, so the two
            // sizes of one image never share a key.
            mRequestBuilder.signature(new StringSignature(info.getSignature() + "level" + level));
            mRequestBuilder.into(view);
        }
    }

    /**
     * Same as the level overload above, plus an optional callback passed into the listeners for
     * types 100, 3 and 5. Types 106, 105 and 107 never report to callBack.
     */
    @Override
    public void displayImage(ImageView imageView, DisplayImageHelper info, int level, ImgLoadCallBack callBack) {
        if(imageView != null) {
            imageView.setTag(R.id.image_tag, info.getImageUrl(level));
            GenericRequestBuilder mRequestBuilder;
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level)).asGif();
                mRequestBuilder
                        .placeholder(R.mipmap.ic_loading_large)
                        .error(R.mipmap.ic_loading_large);
                // With a callback, the listener reports to it and retries through this overload;
                // without one, it retries through displayImage(view, info, level).
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(imageView, info,level,callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(imageView, info,level));
                }
                mRequestBuilder.dontAnimate();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level)).asGif();
                mRequestBuilder
                        .placeholder(R.mipmap.ic_loading_large)
                        .error(R.mipmap.ic_loading_large);
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level));
                mRequestBuilder
                        .placeholder(R.mipmap.ic_loading_large)
                        .error(R.mipmap.ic_loading_large);
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info,level,callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info,level));
                }
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 105) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level));
                mRequestBuilder
                        .placeholder(R.mipmap.ic_loading_large)
                        .error(R.mipmap.ic_loading_large);
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 107 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level));
                mRequestBuilder
                        .placeholder(R.mipmap.video_not_thumbnail)
                        .error(R.mipmap.video_not_thumbnail);
            } else if (info.getFileType() == 5 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level));
                mRequestBuilder
                        .placeholder(R.mipmap.video_not_thumbnail)
                        .error(R.mipmap.video_not_thumbnail);
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info,level,callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info,level));
                }
                mRequestBuilder.dontAnimate();
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }
            mRequestBuilder.signature(new StringSignature(info.getSignature() + "level" + level));
            mRequestBuilder.into(imageView);
        }
    }

    /**
     * Level load with an option and an optional callback. The branches set no placeholders
     * themselves, leaving those to option, and only types 100, 106, 3 and 105 load a URL; every
     * other type, 107 and 5 included, loads info.getResourceId().
     */
    @Override
    public void displayImage(ImageView view, DisplayImageHelper info, int level, @NonNull DisplayOption option, ImgLoadCallBack callBack) {
        int defaultResId = R.drawable.ic_imgload_loading;
        if(view != null) {
            view.setTag(R.id.image_tag, info.getImageUrl(level));
            GenericRequestBuilder mRequestBuilder;
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level)).asGif();
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(view, info,level,option,callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(view, info,level,option));
                }
                mRequestBuilder.dontAnimate();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level)).asGif();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                // Level 0 of type 3 is decoded as a Bitmap preferring ARGB_8888, while other
                // levels load as drawables. The listener handles both results, since
                // onResourceReady checks for Bitmap as well as GlideBitmapDrawable.
                if (level == 0) {
                    mRequestBuilder = Glide.with(GeekApplication.getContext())
                            .load(info.getImageUrl(level))
                            .asBitmap()
                            .format(DecodeFormat.PREFER_ARGB_8888);
                } else {
                    mRequestBuilder = Glide.with(GeekApplication.getContext())
                            .load(info.getImageUrl(level));
                }
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info,level,option,callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info,level,option));
                }
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 105) {
                // Type 105 always decodes as an ARGB_8888 Bitmap and gets no listener, so its
                // failures are not retried.
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level))
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888);
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }

            // The option block runs last, so its diskCacheStrategy call replaces the
            // DiskCacheStrategy.SOURCE set for types 100 and 106: a true flag gives NONE and false
            // gives ALL. With a null option none of these calls run, and the request has no
            // placeholder or error image.
            if(option != null) {
                // A null drawable falls back to the loading resource; the resource-id placeholder
                // and error calls further down run after these drawable calls.
                if(option.mLoadingDrawable == null) {
                    mRequestBuilder.placeholder(R.drawable.ic_imgload_loading);
                } else {
                    mRequestBuilder.placeholder(option.mLoadingDrawable);
                }

                if(option.mLoadErrorDrawable == null) {
                    mRequestBuilder.error(R.drawable.ic_imgload_loading);
                } else {
                    mRequestBuilder.error(option.mLoadErrorDrawable);
                }

                // A null option.skipMemoryCache is treated as false, as in the other overloads.
                mRequestBuilder.skipMemoryCache(option.skipMemoryCache == null ? false : option.skipMemoryCache)
                        .diskCacheStrategy(option.diskCacheStrategy ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                        .placeholder(option.mLoadingResId == 0 ? R.drawable.ic_imgload_loading : option.mLoadingResId)
                        .error(option.mLoadErrorResId != 0 ? option.mLoadErrorResId : defaultResId);
            }

            // Uses the same level-suffixed signature as the other level overloads, so this load
            // shares cache keys with them when the other key parts also match.
            mRequestBuilder.signature(new StringSignature(info.getSignature() + "level" + level));
            mRequestBuilder.into(view);
        }
    }

    /**
     * Same as the overload above, without a callback. The listeners for types 100 and 3 carry both
     * level and option, so a retry comes back to this overload.
     */
    @Override
    public void displayImage(ImageView view, DisplayImageHelper info, int level, @NonNull DisplayOption option) {
        int defaultResId = R.drawable.ic_imgload_loading;
        if(view != null) {
            view.setTag(R.id.image_tag, info.getImageUrl(level));
            GenericRequestBuilder mRequestBuilder;
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level)).asGif();
                mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(view, info,level,option));
                mRequestBuilder.dontAnimate();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level)).asGif();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                // As above, level 0 of type 3 is decoded as an ARGB_8888 Bitmap and other levels
                // as drawables.
                if (level == 0) {
                    mRequestBuilder = Glide.with(GeekApplication.getContext())
                            .load(info.getImageUrl(level))
                            .asBitmap()
                            .format(DecodeFormat.PREFER_ARGB_8888);
                } else {
                    mRequestBuilder = Glide.with(GeekApplication.getContext())
                            .load(info.getImageUrl(level));
                }
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info,level,option));
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 105) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getImageUrl(level))
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888);
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }

            // The option settings come last here too, overriding the SOURCE strategy of types 100
            // and 106 and supplying every placeholder and error image.
            if(option != null) {
                if(option.mLoadingDrawable == null) {
                    mRequestBuilder.placeholder(R.drawable.ic_imgload_loading);
                } else {
                    mRequestBuilder.placeholder(option.mLoadingDrawable);
                }

                if(option.mLoadErrorDrawable == null) {
                    mRequestBuilder.error(R.drawable.ic_imgload_loading);
                } else {
                    mRequestBuilder.error(option.mLoadErrorDrawable);
                }

                mRequestBuilder.skipMemoryCache(option.skipMemoryCache == null ? false : option.skipMemoryCache)
                        .diskCacheStrategy(option.diskCacheStrategy ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                        .placeholder(option.mLoadingResId == 0 ? R.drawable.ic_imgload_loading : option.mLoadingResId)
                        .error(option.mLoadErrorResId != 0 ? option.mLoadErrorResId : defaultResId);
            }

            mRequestBuilder.signature(new StringSignature(info.getSignature() + "level" + level));
            mRequestBuilder.into(view);
        }
    }

    /**
     * Loads a URL by file type, styled wholly by option. option must not be null, since its fields
     * and isCircle are read directly. Types other than 100, 106, 3 and 105 load
     * info.getResourceId().
     */
    @Override
    public void displayImage(ImageView view, DisplayImageHelper info, DisplayOption option) {
        int defaultResId = R.drawable.ic_imgload_loading;
        if(view != null) {
            view.setTag(R.id.image_tag, info.getLoadUrl());
            // Starts as null, but every branch assigns it, so the calls after the if-chain always
            // have a builder.
            GenericRequestBuilder mRequestBuilder = null;
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(view, info, option));
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info, option));
            } else if (info.getFileType() == 105) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }

            // Set after the branches, so for types 100 and 106 the option's strategy replaces
            // SOURCE. For example, option.diskCacheStrategy false gives ALL for a GIF.
            mRequestBuilder.skipMemoryCache(option.skipMemoryCache == null ? false : option.skipMemoryCache)
                    .diskCacheStrategy(option.diskCacheStrategy ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                    .placeholder(option.mLoadingResId == 0 ? R.drawable.ic_imgload_loading : option.mLoadingResId)
                    .error(option.mLoadErrorResId != 0 ? option.mLoadErrorResId : defaultResId);

            // The isCircle flag applies GlideCircleTransform here, whereas the URL overload with
            // an option uses CenterCrop plus GlideRoundTransform for the same flag.
            if(option.isCircle) {
                mRequestBuilder.transform(new GlideCircleTransform(GeekApplication.getContext()));
            }

            mRequestBuilder.signature(new StringSignature(info.getSignature()));
            mRequestBuilder.into(view);
        }
    }

    /**
     * Follows the same type dispatch as displayImage(view, info), with callBack handed to the
     * listeners of types 100, 3 and 5 when it is non-null.
     */
    @Override
    public void displayImage(ImageView imageView, DisplayImageHelper info, ImgLoadCallBack callBack) {
        if(imageView != null) {
            imageView.setTag(R.id.image_tag, info.getLoadUrl());
            GenericRequestBuilder mRequestBuilder;
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                // Because the callback goes into the listener, a retry after failure comes back
                // through this overload and reports to the callback again.
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(imageView, info,callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(imageView, info));
                }
                mRequestBuilder.dontAnimate();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info, callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info));
                }
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 105) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
            } else if (info.getFileType() == 107 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.video_not_thumbnail)
                        .error(R.drawable.video_not_thumbnail);
            } else if (info.getFileType() == 5 && CapabilityUtil.isStorageSupport(CapabilityUtil.CapabilityStorageEnum.VIDEO_MANAGE)) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.video_not_thumbnail)
                        .error(R.drawable.video_not_thumbnail);
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info, callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info));
                }
                mRequestBuilder.dontAnimate();
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }
            mRequestBuilder.signature(new StringSignature(info.getSignature()));
            mRequestBuilder.into(imageView);
        }
    }

    /**
     * Option-styled URL load with an optional callback. Like displayImage(view, info, option), it
     * has no 107 or 5 branch, so those types load info.getResourceId(), and it calls dontAnimate
     * for no type.
     */
    @Override
    public void displayImage(ImageView view, DisplayImageHelper info, DisplayOption option, ImgLoadCallBack callBack) {
        int defaultResId = R.drawable.ic_imgload_loading;
        if(view != null) {
            view.setTag(R.id.image_tag, info.getLoadUrl());
            GenericRequestBuilder mRequestBuilder;
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(view, info, option, callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(view, info, option));
                }
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                if (callBack != null) {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info, option, callBack));
                } else {
                    mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(view, info, option));
                }
            } else if (info.getFileType() == 105) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }

            // option is read without a check here as well; its strategy replaces SOURCE for types
            // 100 and 106.
            mRequestBuilder.skipMemoryCache(option.skipMemoryCache == null ? false : option.skipMemoryCache)
                    .diskCacheStrategy(option.diskCacheStrategy ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                    .placeholder(option.mLoadingResId == 0 ? R.drawable.ic_imgload_loading : option.mLoadingResId)
                    .error(option.mLoadErrorResId != 0 ? option.mLoadErrorResId : defaultResId);

            if(option.isCircle) {
                mRequestBuilder.transform(new GlideCircleTransform(GeekApplication.getContext()));
            }

            mRequestBuilder.signature(new StringSignature(info.getSignature()));
            mRequestBuilder.into(view);
        }
    }

    /**
     * Fetches info.getLoadUrl() into Glide's caches without a view. On failure, if the device is
     * remote, the attached listener asks for a remote thumbnail.
     */
    @Override
    public void preLoadImage(DisplayImageHelper info) {
        GenericRequestBuilder mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                info.getLoadUrl());
        // Level 1 with isRemote true: on failure PreFileRequestListener calls RemoteThumbnail with
        // level 1 if DeviceUtil.isRemote() is true at that moment; on success it marks an
        // AlbumImgInfo complete.
        mRequestBuilder.listener(new PreFileRequestListener<GlideBitmapDrawable>(info, 1, true));
        // The signature is the load URL, not info.getSignature(). Because the key factory keys by
        // signature, a later display reuses this entry only when its own signature string equals
        // this URL and the other key parts match.
        mRequestBuilder.signature(new StringSignature(info.getLoadUrl()));
        // SOURCE keeps the fetched original data on disk.
        mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // preload() starts the request with no view, so the result is only kept in Glide's caches.
        mRequestBuilder.preload();
    }

    /**
     * Follows a type dispatch like displayImage(view, info), but types 106 and 105 get a
     * PreFileRequestListener with isRemote false, which on success marks an AlbumImgInfo complete
     * and on failure does nothing. Types 107 and 5 have no branch and load info.getResourceId().
     */
    @Override
    public void displayImageWithState(ImageView imageView, DisplayImageHelper info) {
        if(imageView != null) {
            imageView.setTag(R.id.image_tag, info.getLoadUrl());
            GenericRequestBuilder mRequestBuilder;
            if (info.getFileType() == 100) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.listener(new BaseFileRequestListener<GifDrawable>(imageView, info));
                mRequestBuilder.dontAnimate();
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 106) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl()).asGif();
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                // isRemote false means this type gets no thumbnail request and no retry; the
                // listener only records completion.
                mRequestBuilder.listener(new PreFileRequestListener<GifDrawable>(info, 1, false));
                mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else if (info.getFileType() == 3) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                mRequestBuilder.listener(new BaseFileRequestListener<GlideBitmapDrawable>(imageView, info));
                mRequestBuilder.dontAnimate();
            } else if (info.getFileType() == 105) {
                mRequestBuilder = Glide.with(GeekApplication.getContext())
                        .load(info.getLoadUrl());
                mRequestBuilder
                        .placeholder(R.drawable.ic_imgload_loading)
                        .error(R.drawable.ic_imgload_loading);
                // Same status-only listener for type 105, which gets no fade suppression here.
                mRequestBuilder.listener(new PreFileRequestListener<GlideBitmapDrawable>(info, 1, false));
            } else {
                mRequestBuilder = Glide.with(GeekApplication.getContext()).load(
                        info.getResourceId());
            }
            mRequestBuilder.signature(new StringSignature(info.getSignature()));
            mRequestBuilder.into(imageView);
        }
    }

    /**
     * Clears Glide's disk cache, which Glide does not allow on the main thread. From the main
     * thread the work goes to a ThreadManger thread; from any other thread it runs in place.
     */
    @Override
    public void clearImageDiskCache() {
        try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ThreadManger.getInstance().startThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(mContext).clearDiskCache();
                        }
                    });
                } else {
                    // Already off the main thread, so this call blocks the caller until the cache
                    // is cleared.
                    Glide.get(mContext).clearDiskCache();
                }

        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller learns nothing of a failure. A
            // failure inside the started thread does not reach this catch.
            e.printStackTrace();
        }
    }

    /**
     * Glide's clearMemory must run on the main thread, so this does nothing when called from any
     * other thread.
     */
    @Override
    public void clearImageMemoryCache() {
        try {
            if(Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(GeekApplication.getContext()).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes requests on the application-context request manager. Requests started with another
     * context, as in the resource-id overloads that use the view's context, may belong to a
     * different manager.
     */
    @Override
    public void resumeRequests() {
        Glide.with(GeekApplication.getContext()).resumeRequests();
    }

    /**
     * Pauses the application-context requests, which covers every load here made through
     * GeekApplication.getContext().
     */
    @Override
    public void pauseRequests() {
        Glide.with(GeekApplication.getContext()).pauseRequests();
    }

    /**
     * Same as the resource-id overload taking (int, String), with the two arguments in the other
     * order.
     */
    @Override
    public void displayImage(ImageView imageView, String signature, int resource) {
        if (imageView == null || signature == null || "".equals(signature)) {
            return;
        }
        Glide.with(imageView.getContext())
            .load(resource)
            .asBitmap()
            .signature(new StringSignature(signature))
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(imageView);
    }

    /**
     * Loads the load URL as a Bitmap styled by option and shaped by GlideRectTransform. Nothing
     * happens if the view, info or option is null.
     */
    @Override
    public void displayImageMainColor(ImageView imageView, DisplayImageHelper info, DisplayOption option) {
        int defaultResId = R.drawable.ic_imgload_loading;
        if(imageView != null && info != null && option != null) {
            imageView.setTag(R.id.image_tag, info.getLoadUrl());
            GenericRequestBuilder mRequestBuilder;
            mRequestBuilder = Glide.with(GeekApplication.getContext())
                    .load(info.getLoadUrl())
                    .asBitmap();
            mRequestBuilder.skipMemoryCache(option.skipMemoryCache == null ? false : option.skipMemoryCache)
                    .diskCacheStrategy(option.diskCacheStrategy ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                    .placeholder(option.mLoadingResId == 0 ? R.drawable.ic_imgload_loading : option.mLoadingResId)
                    .error(option.mLoadErrorResId != 0 ? option.mLoadErrorResId : defaultResId);

            // The first two arguments are both 50 dp and the third is 2 dp, each converted to
            // pixels by ViewUtil.dip2px, so the values scale with screen density.
            mRequestBuilder.transform(new GlideRectTransform(GeekApplication.getContext(), ViewUtil.dip2px(50), ViewUtil.dip2px(50), ViewUtil.dip2px(2)));
            mRequestBuilder.signature(new StringSignature(info.getSignature()));
            mRequestBuilder.into(imageView);
        }
    }

    /**
     * Loads a user icon URL, with the user icon as placeholder and error image. An empty URL is
     * keyed by the view's toString, as in the plain URL load.
     */
    @Override
    public void displayUserIcon(ImageView imageView, String loadUrl) {
        if (imageView != null) {
            imageView.setTag(R.id.image_tag, loadUrl);
            Glide.with(GeekApplication.getContext()).load(loadUrl)
                    .placeholder(R.drawable.ic_usericon)
                    .error(R.drawable.ic_usericon)
                    .signature(new StringSignature(TextUtils.isEmpty(loadUrl) ? imageView.toString() : loadUrl))
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Listener for file loads. On failure while remote, it requests a remote thumbnail and redoes
     * the display; on success, it marks an AlbumImgInfo complete and reports to any callback.
     * Which of option, level and callBack were passed decides which displayImage overload a retry
     * uses.
     */
    private class BaseFileRequestListener<T> implements RequestListener<String, T> {
        ImageView imageView;
        DisplayImageHelper info;
        DisplayOption option;
        /**
         * -1 marks a load with no size level, so retries use the overloads without a level.
         */
        int level = -1;
        ImgLoadCallBack callBack;

        /**
         * Each constructor fills a subset of the fields; the rest stay null, or -1 for level, and
         * onException reads those values to pick the overload for a retry.
         */
        private BaseFileRequestListener(ImageView imageView, DisplayImageHelper info) {
            this.imageView = imageView;
            this.info = info;
        }

        private BaseFileRequestListener(ImageView imageView, DisplayImageHelper info, int level) {
            this.imageView = imageView;
            this.info = info;
            this.level = level;
        }

        private BaseFileRequestListener(ImageView imageView, DisplayImageHelper info, int level, DisplayOption option) {
            this.imageView = imageView;
            this.info = info;
            this.level = level;
            this.option = option;
        }

        private BaseFileRequestListener(ImageView imageView, DisplayImageHelper info, int level, DisplayOption option, ImgLoadCallBack callBack) {
            this.imageView = imageView;
            this.info = info;
            this.level = level;
            this.callBack = callBack;
            this.option = option;
        }

        private BaseFileRequestListener(ImageView imageView, DisplayImageHelper info, int level, ImgLoadCallBack callBack) {
            this.imageView = imageView;
            this.info = info;
            this.level = level;
            this.callBack = callBack;
        }

        private BaseFileRequestListener(ImageView imageView, DisplayImageHelper info, DisplayOption option) {
            this.imageView = imageView;
            this.info = info;
            this.option = option;
        }

        private BaseFileRequestListener(ImageView imageView, DisplayImageHelper info, DisplayOption option, ImgLoadCallBack callBack) {
            this.imageView = imageView;
            this.callBack = callBack;
            this.info = info;
            this.option = option;
        }

        private BaseFileRequestListener(ImageView imageView, DisplayImageHelper info, ImgLoadCallBack callBack) {
            this.imageView = imageView;
            this.info = info;
            this.callBack = callBack;
        }

        /**
         * Returns false after its work, so Glide still shows the error image. callBack hears about
         * the failure at once, before any scheduled retry runs.
         */
        @Override
        public boolean onException(Exception e, String model, Target<T> target, boolean isFirstResource) {
            //远程时本地（例如缩略图）加载失败，向后台请求后重新加载
            if (DeviceUtil.isRemote()) {
                // postDelayed runs the retry through the view's message queue 2000 ms later; the
                // view is held by this listener until then.
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another image during the delay, so the
                        // retry goes ahead only if its tag still equals getLoadUrl() or
                        // getImageUrl(level). getImageUrl is called only when the first comparison
                        // fails.
                        if (info.getLoadUrl().equals(imageView.getTag(R.id.image_tag)) || info.getImageUrl(level).equals(imageView.getTag(R.id.image_tag))) {
                            // Requests the thumbnail for this info and level, then reloads
                            // straight away without waiting for that request's result.
                            RemoteThumbnail.getInstance().getRemoteThumbnail(info,level);
                            // With level -1 the retry uses an overload without a level; for
                            // example, callBack set and option null calls displayImage(imageView,
                            // info, callBack). A retry that fails again schedules another one 2000
                            // ms later, for as long as the device stays remote and the tag still
                            // matches.
                            if (level == -1) {
                                if (callBack != null) {
                                    if (option == null) {
                                        displayImage(imageView, info, callBack);
                                    } else {
                                        displayImage(imageView, info, option, callBack);
                                    }
                                } else if (option != null) {
                                    displayImage(imageView, info, option);
                                } else {
                                    displayImage(imageView, info);
                                }
                            } else {
                                // With a level, the same choice by callBack and option picks one
                                // of the four level overloads. For example, level 2 with no
                                // callBack and no option calls displayImage(imageView, info, 2).
                                if (callBack != null) {
                                    if (option == null) {
                                        displayImage(imageView, info, level, callBack);
                                    } else {
                                        displayImage(imageView, info, level, option, callBack);
                                    }
                                } else if (option != null) {
                                    displayImage(imageView, info, level, option);
                                } else {
                                    displayImage(imageView, info, level);
                                }
                            }
                        }
                    }
                }, 2000);
            }
            // The failure callback runs whether or not a retry was scheduled.
            if (callBack != null) {
                if (callBack instanceof ImgAsBitmapLoadCallBack) {
                    ((ImgAsBitmapLoadCallBack)callBack).getImgLoadCallBack(false, null);
                } else {
                    callBack.getImgLoadCallBack(false);
                }
            }
            return false;
        }

        /**
         * Returns false, which lets Glide put the resource into the view after this runs.
         */
        @Override
        public boolean onResourceReady(T resource, String model, Target<T> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Marks an AlbumImgInfo as fully shown; other DisplayImageHelper types are left
            // unchanged.
            if (info instanceof AlbumImgInfo) {
                ((AlbumImgInfo) info).setIsShowComplete(true);
            }
            if (callBack != null) {
                if (callBack instanceof ImgAsBitmapLoadCallBack) {
                    // An ImgAsBitmapLoadCallBack receives a plain Bitmap, the bitmap of a
                    // GlideBitmapDrawable or the first frame of a GifDrawable. For other resource
                    // types it is not called.
                    if (resource instanceof Bitmap) {
                        ((ImgAsBitmapLoadCallBack) callBack).getImgLoadCallBack(true, (Bitmap) resource);
                    } else if (resource instanceof GlideBitmapDrawable) {
                        ((ImgAsBitmapLoadCallBack) callBack).getImgLoadCallBack(true, ((GlideBitmapDrawable) resource).getBitmap());
                    } else if (resource instanceof GifDrawable) {
                        ((ImgAsBitmapLoadCallBack) callBack).getImgLoadCallBack(true, ((GifDrawable) resource).getFirstFrame());
                    }
                } else {
                    callBack.getImgLoadCallBack(true);
                }
            }
            return false;
        }
    }

    /**
     * Listener for preloads and status-only loads. It has no view and never retries: on failure it
     * makes a thumbnail request when enabled, and on success it marks completion.
     */
    private class PreFileRequestListener<T> implements RequestListener<String, T> {
        DisplayImageHelper info;
        int level = -1;
        /**
         * Set by the caller: preLoadImage passes true and displayImageWithState passes false.
         */
        boolean isRemote = false;

        private PreFileRequestListener(DisplayImageHelper info, int level, boolean isRemote) {
            this.info = info;
            this.level = level;
            this.isRemote = isRemote;
        }

        @Override
        public boolean onException(Exception e, String model, Target<T> target, boolean isFirstResource) {
            // Both the flag and DeviceUtil.isRemote() must hold at failure time, and the image is
            // not reloaded afterwards.
            if (isRemote) {
                if (DeviceUtil.isRemote()) {
                    RemoteThumbnail.getInstance().getRemoteThumbnail(info,level);
                }
            }
            // Returns false, which keeps Glide's own failure handling.
            return false;
        }

        /**
         * Marks completion the same way as BaseFileRequestListener, with no callback to report to.
         */
        @Override
        public boolean onResourceReady(T resource, String model, Target<T> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (info instanceof AlbumImgInfo) {
                ((AlbumImgInfo) info).setIsShowComplete(true);
            }
            return false;
        }
    }
}
