package com.base.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.base.widget.LoadingII;

/**
 * Hides a loading view at once while it fades out on screen (the parent keeps drawing it until
 * the fade ends).
 */
public class SmoothTool {
    public static final int DURATION = 300;

    public static void exec(LoadingII view) {
        if (view.getVisibility() == View.VISIBLE) {
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(DURATION);
            view.startAnimation(fade);
        }
        view.setVisibility(View.GONE);
    }
}
