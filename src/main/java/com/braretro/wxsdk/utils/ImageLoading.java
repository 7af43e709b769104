/*
 * showImg wraps a URL in a Task, and Task.execute downloads it with the OkHttpUtils client,
 * decodes it on OkHttp's callback thread and posts the Bitmap to the Target through MAIN. The
 * static helpers convert dp to pixels and read the close-button bitmap from assets. The Target is
 * called only on success, so callers get no signal for an empty URL, a network error, a non-2xx
 * status or an undecodable body.
 */
package com.braretro.wxsdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into a Bitmap off the main thread; the Target gets it on the main thread. A
 * failed load is dropped.
 */
public class ImageLoading {
    /**
     * The ads' close button image in assets.
     */
    public static final String CLOSE_ASSET = "wxsdk_ad_close.png";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Task showImg(String url) {
        return new Task(url);
    }

    public static int dip2px(Activity activity, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.0, so 5 px rather than 4.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The close button bitmap, or null when the asset is missing.
     */
    public static Bitmap getAssets(Activity activity) {
        try {
            InputStream in = activity.getAssets().open(CLOSE_ASSET);
            try {
                // decodeStream also returns null for data it cannot decode, so null here can mean
                // an unreadable asset as well as a missing one.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the stream is released even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static class Task {
        private final String url;

        Task(String url) {
            this.url = url;
        }

        public void execute(final Target target) {
            // A null or empty URL returns at once, and the target is never called.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Request request = new Request.Builder().url(url).build();
            OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final Bitmap bitmap;
                    try {
                        // Decoding happens before close because the byte stream can't be read
                        // after the response is closed. A non-2xx status yields null without
                        // reading the body.
                        bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    } finally {
                        response.close();
                    }
                    // A null bitmap, from a bad status or undecodable data, is not posted.
                    if (bitmap != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onBitmapLoaded(bitmap);
                            }
                        });
                    }
                }
            });
        }
    }
}
