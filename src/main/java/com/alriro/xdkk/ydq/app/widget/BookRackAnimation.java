/*
 * Builds a one-second rotation that rocks an image view left and right with shrinking swings,
 * returned unstarted for the caller to start.
 */
package com.alriro.xdkk.ydq.app.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;

/**
 * Shake of the floating welfare icon: a short left-right rocking around its centre.
 */
public class BookRackAnimation {
    public static ObjectAnimator nope(ImageView view) {
        float[] angles = {0, -15, 15, -12, 12, -6, 6, 0};
        Keyframe[] frames = new Keyframe[angles.length];
        for (int i = 0; i < angles.length; i++) {
            // The eight angles get evenly spaced fractions i/7, about 143 ms apart over the 1000
            // ms run, and the sequence starts and ends at 0 degrees.
            frames[i] = Keyframe.ofFloat(i / (float) (angles.length - 1), angles[i]);
        }
        return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe(View.ROTATION, frames))
                .setDuration(1000);
    }
}
