/*
 * Thin wrappers around Glide that load a URL or other model into an ImageView without the fade-in,
 * each with its own extra. Covers show a default book image as placeholder and on error. The dim
 * variant tints the image and center-crops it.
 */
package com.alriro.xdkk.ydq.app.util.glide;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.alriro.xdkk.ydq.app.R;
import com.bumptech.glide.Glide;

/**
 * Image loading of covers, avatars and the dimmed header backgrounds.
 */
public class GlideHelperUtil {
    public static void initUserHeadImage(Context context, Object url, ImageView view) {
        Glide.with(context).load(url).dontAnimate().into(view);
    }

    public static void initBookConverImage(Context context, Object url, ImageView view) {
        Glide.with(context).load(url).placeholder(R.mipmap.ic_book_detault_img)
                .error(R.mipmap.ic_book_detault_img).dontAnimate().into(view);
    }

    /**
     * The cover as a darkened background.
     */
    public static void initDimImage(Context context, String url, ImageView view) {
        // A black tint at alpha 120 of 255 is set on the view itself, so it stays on top of
        // whatever image loads later.
        view.setColorFilter(Color.argb(120, 0, 0, 0));
        Glide.with(context).load(url).centerCrop().dontAnimate().into(view);
    }
}
