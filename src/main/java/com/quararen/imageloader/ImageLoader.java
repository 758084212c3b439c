/*
 * Wraps Glide behind a small builder. init() sizes the engine's caches once, and with() starts a
 * fresh loader bound to a context. The chained setters record the request, and into() turns them
 * into one Glide request for the view.
 */
package com.quararen.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.quararen.imageloader.config.GlobalConfig;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import android.graphics.drawable.Drawable;

/** Loads images into views through Glide: with(context).load(url).placeholder(res).error(res).into(view). */
public class ImageLoader {
    /** The Glide engine. */
    public static final String ENGINE_GLIDE = "glide";

    /**
     * Glide's manager for the context given to with(), so requests follow that context's
     * lifecycle.
     */
    private final RequestManager manager;
    private String url;
    private int placeholder;
    private int error;

    private ImageLoader(Context context) {
        manager = Glide.with(context);
    }

    /** Sets up the engine with the config's cache sizes; runs once, before the first load. */
    public static void init(Context context, GlobalConfig.Builder config) {
        // The memory budget divides before it multiplies: a 256 MB heap (268,435,456 bytes) at 20
        // percent gives 2,684,354 × 20 = 53,687,080 bytes. The disk size is computed in long, so
        // 250 MB becomes 262,144,000 bytes.
        Glide.init(context, new GlideBuilder()
                .setMemoryCache(new LruResourceCache(Runtime.getRuntime().maxMemory() / 100 * config.memoryCachePercent))
                .setDiskCache(new InternalCacheDiskCacheFactory(context, config.diskCacheMb * 1024 * 1024)));
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(@DrawableRes int res) {
        placeholder = res;
        return this;
    }

    public ImageLoader error(@DrawableRes int res) {
        error = res;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> request = manager.load(url);
        // Zero means no resource was given, since 0 is never a valid resource id; those options
        // are then left to Glide's defaults.
        if (placeholder != 0) request = request.placeholder(placeholder);
        if (error != 0) request = request.error(error);
        request.into(view);
    }
}
