package com.braretro.wxsdk.utils;

import android.graphics.Bitmap;

/**
 * Receives a bitmap from ImageLoading, on the main thread.
 */
public abstract class Target {
    public abstract void onBitmapLoaded(Bitmap bitmap);
}
