package com.alriro.xdkk.ydq.app.util.glide;

import android.content.Context;

import com.base.ResLibConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide cache maintenance. The disk cache is cacheDir/NovelReaderCache (CacheModule, named in the
 * manifest), the folder whose size the settings screen shows.
 */
public class GlideCatchUtil {
    public static class CacheModule implements GlideModule {
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "NovelReaderCache", 100 * 1024 * 1024));
        }

        @Override
        public void registerComponents(Context context, Glide glide) {
        }
    }

    private static final GlideCatchUtil instance = new GlideCatchUtil();

    public static GlideCatchUtil getInstance() {
        return instance;
    }

    /**
     * Clears the disk cache on a background thread (Glide refuses the main thread) and the memory
     * cache at once.
     */
    public boolean clearCacheDiskSelf() {
        try {
            Glide.get(ResLibConfig.CONTEXT).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ResLibConfig.CONTEXT).clearDiskCache();
                }
            }).start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
