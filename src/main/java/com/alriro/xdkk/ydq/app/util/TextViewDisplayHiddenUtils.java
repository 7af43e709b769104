/*
 * Expands a TextView from its three-line default height to the height of all its lines over 350 ms
 * by setting the height on every animation frame.
 */
package com.alriro.xdkk.ydq.app.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * 展示隐藏text过长的内容
 */

public class TextViewDisplayHiddenUtils {

    //默认显示的行数
    public static int maxDescripLine =3;

    public static  void DisplayHidden(final TextView textView) {
        // The height is reset to three lines first, so each run starts from the collapsed size
        // even if the view was already expanded.
        textView.setHeight(maxDescripLine * textView.getLineHeight());//设置默认高度
        textView.clearAnimation();
        final int startValue = maxDescripLine * textView.getLineHeight();//显示内容TextView的默认高度
        // deltaValue is the extra height for the remaining lines. With a line height of 40 and 10
        // lines, startValue is 120 and deltaValue is 280, so halfway through the height is 260.
        // With fewer than 3 lines deltaValue is negative and the view shrinks.
        final int deltaValue = textView.getLineHeight() * textView.getLineCount() - startValue;
        RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(350);
        animation.setFillAfter(true);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                textView.setHeight((int) (startValue + deltaValue * interpolatedTime));
            }
        };
        a.setDuration(350);
        textView.startAnimation(a);
    }

}
