package com.alriro.xdkk.ydq.app.util.glide;

import com.base.ResLibConfig;
import com.bumptech.glide.Glide;

/**
 * Glide cache maintenance.
 */
public class GlideCatchUtil {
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
